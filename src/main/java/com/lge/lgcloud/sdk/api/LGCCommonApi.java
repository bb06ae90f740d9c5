/*
 * Wraps a set of cloud-service endpoints as pairs of methods: a blocking "Sync" method that
 * returns the typed response, and an "Async" method that passes a caller-chosen work id and a
 * delegate along instead. Each method builds a map of string query parameters, and sometimes a map
 * of headers. It then hands the endpoint path, both maps (or null) and the expected response class
 * to startRequestSync or startRequestAsync, which it inherits from LGCBaseApi. Some calls read the
 * country, language or session key from the LGCSession singleton at call time, using the stored
 * Context. Both methods of a pair build the same maps, except for the get_term pair.
 */
package com.lge.lgcloud.sdk.api;

import android.content.Context;

import com.lge.lgcloud.sdk.Exception.ServerCheckException;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.response.common.LGCAppCategoryResponse;
import com.lge.lgcloud.sdk.response.common.LGCAppResponse;
import com.lge.lgcloud.sdk.response.common.LGCCounryCodesResponse;
import com.lge.lgcloud.sdk.response.common.LGCFAQCategoryResponse;
import com.lge.lgcloud.sdk.response.common.LGCFAQResponse;
import com.lge.lgcloud.sdk.response.common.LGCLanguageResponse;
import com.lge.lgcloud.sdk.response.common.LGCNoticeResponse;
import com.lge.lgcloud.sdk.response.common.LGCPopupResponse;
import com.lge.lgcloud.sdk.response.common.LGCSSPTermResponse;
import com.lge.lgcloud.sdk.response.common.LGCTermResponse;
import com.lge.lgcloud.sdk.response.common.LGCUpgradeResponse;
import com.lge.lgcloud.sdk.response.common.LGCVersionResponse;
import com.lge.lgcloud.sdk.session.LGCSession;

import java.util.HashMap;

/**
 * Holds no request state beyond the Context, so every call builds fresh maps and one instance can
 * issue any mix of these requests.
 */
public class LGCCommonApi extends LGCBaseApi {

    // Member Variables.
    private Context     mContext    ;

    // Constructor
    public LGCCommonApi(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Sends limit and offset as decimal strings, so limit 20 and offset 40 become "20" and "40".
     * The cast depends on the base class returning an instance of the class passed as the last
     * argument. Failures come from startRequestSync as the declared exceptions.
     */
    public LGCAppResponse getAppSync(int limit,int offset) throws InterruptedException, ServerCheckException, Exception {
        // The capacity given to each map here and below is only an initial size. Adding more keys
        // than that still works, as HashMap grows.
        HashMap<String, String> parameters = new HashMap<String, String>(2);
        parameters.put("limit", String.valueOf(limit));
        parameters.put("offset", String.valueOf(offset));

        return (LGCAppResponse) startRequestSync("get_app/", parameters, null,
                LGCAppResponse.class);
    }

    /**
     * Builds the same parameters as getAppSync but does not return a response. workId and the
     * delegate go unchanged to startRequestAsync, which delivers the typed result.
     */
    public void getAppAsync(final int workId,int limit,int offset,LGCApiDelegate<LGCAppResponse> delegate) {
        HashMap<String, String> parameters = new HashMap<String, String>(2);
        parameters.put("limit", String.valueOf(limit));
        parameters.put("offset", String.valueOf(offset));

        startRequestAsync(workId, "get_app/", parameters, null,
                LGCAppResponse.class, delegate);
    }


    /**
     * Only one of the two parameters is optional: id may be null, while language is always put.
     */
    public LGCAppCategoryResponse getAppCategorySync(String id,String language) throws InterruptedException, ServerCheckException, Exception {
        HashMap<String, String> parameters = new HashMap<String, String>(2);
        // A null id leaves the "id" key out of the map altogether instead of sending it with no
        // value.
        if ( id != null ) {
            parameters.put("id", id);
        }
        // No null check here. A null language is stored as a null map value, and what is sent then
        // depends on the base class.
        parameters.put("language", language);
        return (LGCAppCategoryResponse) startRequestSync("get_appcategory/", parameters, null,
                LGCAppCategoryResponse.class);
    }

    /**
     * Applies the same rule as the Sync variant: "id" is added only when non-null, and "language"
     * is always added.
     */
    public void getAppCategoryAsync(final int workId,String id ,String language,LGCApiDelegate<LGCAppCategoryResponse> delegate) {
        HashMap<String, String> parameters = new HashMap<String, String>(2);
        if ( id != null ) {
            parameters.put("id", id);
        }
        parameters.put("language", language);

        startRequestAsync(workId, "get_appcategory/", parameters, null,
                LGCAppCategoryResponse.class, delegate);
    }

    /**
     * Uses one country code in two places: as the "code" query parameter and as the
     * "lgcloud-country" header.
     */
    public LGCCounryCodesResponse getCountryCodesSync(String code) throws InterruptedException,
            ServerCheckException, Exception {
        HashMap<String, String> parameters = new HashMap<String, String>(1);
        parameters.put("code", code);

        // The header map is built only for endpoints that need the country header. Endpoints that
        // don't need it pass null for headers.
        HashMap<String, String> headers = new HashMap<String, String>(1);
        headers.put("lgcloud-country", code);

        return (LGCCounryCodesResponse) startRequestSync("get_country_codes/", parameters, headers,
                LGCCounryCodesResponse.class);
    }

    /**
     * Builds the same parameter and header maps as getCountryCodesSync before dispatching
     * asynchronously.
     */
    public void getCountryCodesAsync(final int workId, String code, LGCApiDelegate<LGCCounryCodesResponse> delegate) {
        HashMap<String, String> parameters = new HashMap<String, String>(1);
        parameters.put("code", code);

        HashMap<String, String> headers = new HashMap<String, String>(1);
        headers.put("lgcloud-country", code);

        startRequestAsync(workId, "get_country_codes/", parameters, headers,
                LGCCounryCodesResponse.class, delegate);
    }




    /**
     * Puts both app and language unconditionally, so null arguments go into the map as null
     * values.
     */
    public LGCFAQResponse getFAQSync(String app,String language) throws InterruptedException, ServerCheckException, Exception {
        HashMap<String, String> parameters = new HashMap<String, String>(2);
        parameters.put("app", app);
        parameters.put("language", language);
        return (LGCFAQResponse) startRequestSync("get_faq/", parameters, null,
                LGCFAQResponse.class);
    }

    public void getFAQAsync(final int workId,String app ,String language,LGCApiDelegate<LGCFAQResponse> delegate) {
        HashMap<String, String> parameters = new HashMap<String, String>(2);
        parameters.put("app", app);
        parameters.put("language", language);

        startRequestAsync(workId, "get_faq/", parameters, null,
                LGCFAQResponse.class, delegate);
    }

    /**
     * Converts limit and offset to decimal strings exactly as getAppSync does, but targets the FAQ
     * category endpoint.
     */
    public LGCFAQCategoryResponse getFAQCategorySync(int limit,int offset) throws InterruptedException, ServerCheckException, Exception {
        HashMap<String, String> parameters = new HashMap<String, String>(2);
        parameters.put("limit", String.valueOf(limit));
        parameters.put("offset", String.valueOf(offset));
        return (LGCFAQCategoryResponse) startRequestSync("get_faq_category/", parameters, null,
                LGCFAQCategoryResponse.class);
    }

    public void getFAQCategoryAsync(final int workId, int limit,int offset,LGCApiDelegate<LGCFAQCategoryResponse> delegate) {
        HashMap<String, String> parameters = new HashMap<String, String>(2);
        parameters.put("limit", String.valueOf(limit));
        parameters.put("offset", String.valueOf(offset));

        startRequestAsync(workId, "get_faq_category/", parameters, null,
                LGCFAQCategoryResponse.class, delegate);
    }

    /**
     * Takes no arguments and passes null for both the parameter and header maps.
     */
    public LGCLanguageResponse  getLanguageSync() throws InterruptedException, ServerCheckException, Exception {
        return (LGCLanguageResponse) startRequestSync("get_language/", null, null,
                LGCLanguageResponse.class);
    }

    public void getLanguageAsync(final int workId,LGCApiDelegate<LGCLanguageResponse> delegate) {
        startRequestAsync(workId, "get_language/", null, null,
                LGCLanguageResponse.class, delegate);
    }

    /**
     * The argument order here is (offset, limit), the reverse of getAppSync. So getNoticeSync(0,
     * 20) sends offset "0" and limit "20".
     */
    public LGCNoticeResponse getNoticeSync(int offset, int limit) throws InterruptedException, ServerCheckException, Exception {
        // Reads country and language from the session on every call, so a change in the session
        // affects the next request without a new instance.
        LGCSession session = LGCSession.getInstance();

        HashMap<String, String> parameters = new HashMap<String, String>(4);
        // The country code lookup takes the stored Context. The language lookup takes none.
        parameters.put("country", session.getCountryCode(mContext) );
        parameters.put("language", session.getLanguageCode());
        parameters.put("limit", String.valueOf(limit));
        parameters.put("offset", String.valueOf(offset));
        return (LGCNoticeResponse) startRequestSync("get_notice/", parameters, null,
                LGCNoticeResponse.class);
    }

    /**
     * Builds the same four parameters from the session as getNoticeSync, with the same (offset,
     * limit) argument order.
     */
    public void getNoticeAsync(final int workId, int offset,int limit, LGCApiDelegate<LGCNoticeResponse> delegate) {

        LGCSession session = LGCSession.getInstance();

        HashMap<String, String> parameters = new HashMap<String, String>(4);
        parameters.put("country", session.getCountryCode(mContext) );
        parameters.put("language", session.getLanguageCode());
        parameters.put("limit", String.valueOf(limit));
        parameters.put("offset", String.valueOf(offset));

        startRequestAsync(workId, "get_notice/", parameters, null,
                LGCNoticeResponse.class, delegate);
    }

    /**
     * Matches getNoticeSync except for the endpoint path and the response class.
     */
    public LGCPopupResponse getPopupSync(int offset, int limit) throws InterruptedException, ServerCheckException, Exception {
        LGCSession session = LGCSession.getInstance();

        HashMap<String, String> parameters = new HashMap<String, String>(4);
        parameters.put("country", session.getCountryCode(mContext) );
        parameters.put("language", session.getLanguageCode());
        parameters.put("limit", String.valueOf(limit));
        parameters.put("offset", String.valueOf(offset));
        return (LGCPopupResponse) startRequestSync("get_popup/", parameters, null,
                LGCPopupResponse.class);
    }

    /**
     * Asynchronous form of getPopupSync, with the same session-derived country and language and
     * the same (offset, limit) order.
     */
    public void getPopupAsync(final int workId, int offset,int limit, LGCApiDelegate<LGCPopupResponse> delegate) {

        LGCSession session = LGCSession.getInstance();

        HashMap<String, String> parameters = new HashMap<String, String>(4);
        parameters.put("country", session.getCountryCode(mContext) );
        parameters.put("language", session.getLanguageCode());
        parameters.put("limit", String.valueOf(limit));
        parameters.put("offset", String.valueOf(offset));

        startRequestAsync(workId, "get_popup/", parameters, null,
                LGCPopupResponse.class, delegate);
    }

    /**
     * Uses the same parameters as getPopupSync against a separate endpoint, and parses the result
     * into the same LGCPopupResponse class.
     */
    public LGCPopupResponse getPopupMobileSync(int offset, int limit) throws InterruptedException, ServerCheckException, Exception {
        LGCSession session = LGCSession.getInstance();

        HashMap<String, String> parameters = new HashMap<String, String>(4);
        parameters.put("country", session.getCountryCode(mContext) );
        parameters.put("language", session.getLanguageCode());
        parameters.put("limit", String.valueOf(limit));
        parameters.put("offset", String.valueOf(offset));
        return (LGCPopupResponse) startRequestSync("get_popup_mobile/", parameters, null,
                LGCPopupResponse.class);
    }

    /**
     * Asynchronous form of getPopupMobileSync, built the same way.
     */
    public void getPopupMobileAsync(final int workId, int offset,int limit, LGCApiDelegate<LGCPopupResponse> delegate) {

        LGCSession session = LGCSession.getInstance();

        HashMap<String, String> parameters = new HashMap<String, String>(4);
        parameters.put("country", session.getCountryCode(mContext) );
        parameters.put("language", session.getLanguageCode());
        parameters.put("limit", String.valueOf(limit));
        parameters.put("offset", String.valueOf(offset));

        startRequestAsync(workId, "get_popup_mobile/", parameters, null,
                LGCPopupResponse.class, delegate);
    }

    /**
     * Sends only country and language. No paging parameters are added in this variant.
     */
    public LGCTermResponse getTermSync(String country,String language) throws InterruptedException, ServerCheckException, Exception {
        HashMap<String, String> parameters = new HashMap<String, String>(2);
        parameters.put("country", country);
        parameters.put("language", language);
        return (LGCTermResponse) startRequestSync("get_term/", parameters, null,
                LGCTermResponse.class);
    }

    /**
     * Unlike getTermSync, this variant also sends fixed paging values, so the two methods of the
     * pair do not send the same request.
     */
    public void getTermAsync(final int workId,String country ,String language,LGCApiDelegate<LGCTermResponse> delegate) {
        HashMap<String, String> parameters = new HashMap<String, String>(2);
        parameters.put("country", country);
        parameters.put("language", language);
        // Paging is fixed to limit "20" and offset "0". Callers cannot request other pages through
        // this method.
        parameters.put("limit", "20");
        parameters.put("offset", "0");

        startRequestAsync(workId, "get_term/", parameters, null,
                LGCTermResponse.class, delegate);
    }


    /**
     * The country value goes out twice: as the "country_code" parameter, not "country" as in
     * getTermSync, and as the "lgcloud-country" header. The result is parsed into the same
     * LGCTermResponse class.
     */
    public LGCTermResponse serviceGetLgCloudTermsSync(String country,
            String language) throws InterruptedException, ServerCheckException,
            Exception {
        HashMap<String, String> parameters = new HashMap<String, String>(2);
        parameters.put("country_code", country);
        parameters.put("language", language);

        HashMap<String, String> headers = new HashMap<String, String>(1);
        headers.put("lgcloud-country", country);

        return (LGCTermResponse) startRequestSync("service_get_lg_cloud_terms/", parameters, headers,
                LGCTermResponse.class);
    }

    /**
     * Builds the same "country_code" parameter and header maps as serviceGetLgCloudTermsSync.
     */
    public void serviceGetLgCloudTermsAsync(final int workId,String country, String language,
            LGCApiDelegate<LGCTermResponse> delegate) {
        HashMap<String, String> parameters = new HashMap<String, String>(2);
        parameters.put("country_code", country);
        parameters.put("language", language);

        HashMap<String, String> headers = new HashMap<String, String>(1);
        headers.put("lgcloud-country", country);

        startRequestAsync(workId, "service_get_lg_cloud_terms/",parameters,
                headers, LGCTermResponse.class, delegate);
    }

    /**
     * Adds a fixed third parameter to country and language, and sends the country in the
     * "lgcloud-country" header as well.
     */
    public LGCSSPTermResponse serviceGetSSPTermsSync(String country,
            String language) throws InterruptedException, ServerCheckException,
            Exception {
        HashMap<String, String> parameters = new HashMap<String, String>(3);
        parameters.put("country", country);
        parameters.put("language", language);
        // "req_cond" is always the literal "001". Neither method of this pair lets the caller
        // change it.
        parameters.put("req_cond", "001");

        HashMap<String, String> headers = new HashMap<String, String>(1);
        headers.put("lgcloud-country", country);

        return (LGCSSPTermResponse) startRequestSync("service_get_ssp_terms/", parameters, headers,
                LGCSSPTermResponse.class);
    }

    /**
     * Builds the same three parameters, including the fixed "req_cond", and the same header as
     * serviceGetSSPTermsSync.
     */
    public void serviceGetSSPTermsAsync(final int workId, String country,
            String language, LGCApiDelegate<LGCSSPTermResponse> delegate) {
        HashMap<String, String> parameters = new HashMap<String, String>(3);
        parameters.put("country", country);
        parameters.put("language", language);
        parameters.put("req_cond", "001");

        HashMap<String, String> headers = new HashMap<String, String>(1);
        headers.put("lgcloud-country", country);

        startRequestAsync(workId, "service_get_ssp_terms/", parameters, headers,
                LGCSSPTermResponse.class, delegate);
    }




    /**
     * Sends no parameters or headers; both maps are passed as null.
     */
    public LGCUpgradeResponse upgradeSync() throws InterruptedException, ServerCheckException, Exception {
        return (LGCUpgradeResponse) startRequestSync("upgrade/", null, null,
                LGCUpgradeResponse.class);
    }

    public void upgradeAsync(final int workId,LGCApiDelegate<LGCUpgradeResponse> delegate) {
        startRequestAsync(workId, "upgrade/", null, null,
                LGCUpgradeResponse.class, delegate);
    }

    /**
     * Like getLanguageSync, it passes null for both maps and changes only the path and the
     * response class.
     */
    public LGCVersionResponse getVersionSync() throws InterruptedException, ServerCheckException, Exception {
        return (LGCVersionResponse) startRequestSync("get_version/", null, null,
                LGCVersionResponse.class);
    }

    public void getVersionAsync(final int workId, LGCApiDelegate<LGCVersionResponse> delegate) {
        startRequestAsync(workId, "get_version/", null, null,
                LGCVersionResponse.class, delegate);
    }


    /**
     * Returns the result of startRequestSync directly with no cast, since the caller only needs
     * the base LGCResponse.
     */
    public LGCResponse setSubTitleParamsRtsSync() throws InterruptedException, ServerCheckException, Exception {

        HashMap<String, String> parameters = new HashMap<String, String>(2);
        // "subEnabled" is always sent as "0". Neither this method nor its async form takes a value
        // for it.
        parameters.put("subEnabled", "0");
        // The session key is fetched from the session singleton with the stored Context on each
        // call, so it reflects the session at request time.
        parameters.put("session_key", LGCSession.getInstance().getSessionKey(mContext) );

        return startRequestSync("set_subtitle_params_rts/", parameters,null , LGCResponse.class);
    }


    /**
     * Builds the same fixed "subEnabled" value and the same current session key as
     * setSubTitleParamsRtsSync, then dispatches asynchronously with the base LGCResponse class.
     */
    public void setSubTitleParamsRtsAsync(final int workId,  LGCApiDelegate<LGCResponse> delegate) {

        HashMap<String, String> parameters = new HashMap<String, String>(2);
        parameters.put("subEnabled", "0");
        parameters.put("session_key", LGCSession.getInstance().getSessionKey(mContext) );

        startRequestAsync(workId, "set_subtitle_params_rts/", parameters, null,
                LGCResponse.class, delegate);
    }

}
