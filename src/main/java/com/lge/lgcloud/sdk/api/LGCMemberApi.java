package com.lge.lgcloud.sdk.api;

import android.content.Context;

import com.lge.lgcloud.sdk.Exception.ServerCheckException;
import com.lge.lgcloud.sdk.config.LGCConfig;
import com.lge.lgcloud.sdk.encrypt.SHA512Encrypt;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.response.common.LGCSSPTermResponse;
import com.lge.lgcloud.sdk.response.common.LGCTermResponse;
import com.lge.lgcloud.sdk.response.member.LGCChangeToEmailIdResponse;
import com.lge.lgcloud.sdk.response.member.LGCLoginResponse;
import com.lge.lgcloud.sdk.response.member.LGCProfileResponse;
import com.lge.lgcloud.sdk.session.LGCSession;

import java.util.HashMap;

/**
 * This class provides interface of memeber API.
 * Here is the list of interface.
 * 1. addUser
 * 2. changeToEmailID
 * 3. changePassword
 * 4. checkDuplicateEmail
 * 5. getProfile
 * 6. login
 * 7. logout
 * 8. remindEmailID
 * 9. renew
 * 10. sendAuthMail
 * 11. serviceJoin
 * 12. updateEmailID
 * 13. changePasswordMail
 * 14. serviceAgreeLGCloudTerms
 * 15. serviceAgreeSSPTerms
 */
public class LGCMemberApi extends LGCBaseApi {
    // #######################################################
    // ## DEFAULT FIELD TYPE ##
    // #######################################################
    private Context mContext;

    // #######################################################
    // ## CONSTRUCTOR ##
    // #######################################################
    public LGCMemberApi(Context context) {
        super(context);

        // The context is kept for the session and config lookups below. Each request reads the
        // session key or country code through it at the moment the method runs.
        mContext = context;
    }

    // #######################################################
    // ## PUBLIC FUNCTIONS ##
    // #######################################################
    /**
     * This interface adds user.
     * The given country code is also stored in the session.
     *
     * @param login
     * @param password
     * @param countryCode country code, also sent as the lgcloud-country header
     * @param email
     * @param phoneNumber
     * @param isLGCloudTermsAgreed agreement value for the lgcloud term
     * @param isSSPTermsAgreed ssp terms whose agreement is sent
     * @return {@link LGCResponse}
     * @throws InterruptedException
     * @throws ServerCheckException
     * @throws Exception
    */
    public LGCResponse addUserSync(String login, String password,
            String countryCode, String email, String phoneNumber, int isLGCloudTermsAgreed, LGCSSPTermResponse isSSPTermsAgreed)
            throws InterruptedException, ServerCheckException, Exception {
        // The capacity 9 is only a sizing hint. With the default load factor of 0.75 it becomes a
        // table of 16 slots that resizes above 12 entries, so the eight entries put below never
        // trigger a resize. Adding fields needs no change here.
        HashMap<String, String> paramMap = new HashMap<String, String>(9);
        paramMap.put("login", login);
        paramMap.put("password", password);
        paramMap.put("country_code", countryCode);
        paramMap.put("email", email);
        paramMap.put("phone_number", phoneNumber);
        // toAgreeJSONString is called directly on the terms object. A null isSSPTermsAgreed throws
        // NullPointerException here, before the session country code is set and before any request
        // is sent.
        paramMap.put("clsBaseForJoin", isSSPTermsAgreed.toAgreeJSONString());
        // The int is sent as its decimal text; for example, 1 becomes "1". This method places no
        // range limit on the value.
        paramMap.put("lgCloudTermsAgreed", String.valueOf(isLGCloudTermsAgreed));
        String confirmWebsite = LGCConfig.getInstance(mContext).getConfirmWebsite(mContext, countryCode);
        paramMap.put("web_url", confirmWebsite);

        HashMap<String, String> headerParam = new HashMap<String, String>(1);
        // Only add_user sends a header; every other request in this class passes null as the
        // header map. The header carries the same value as the country_code body field.
        headerParam.put("lgcloud-country", countryCode);

        // The country code is written to the session before the request is made, so it stays
        // stored even if add_user fails or throws. changeToEmailId, sendAuthMail and serviceJoin
        // read it back from the session, so this call decides the confirm website and country code
        // those calls use later.
        LGCSession.getInstance().setCountryCode(mContext, countryCode);
        return startRequestSync("add_user/", paramMap, headerParam, LGCResponse.class);
    }

    /**
     * This interface adds user.
     * The given country code is also stored in the session.
     *
     * @param requestTag
     *      set request tag to differentiate each request in delegate function
     * @param login
     * @param password
     * @param countryCode
     *      country code, also sent as the lgcloud-country header
     * @param email
     * @param phoneNumber
     * @param isLGCloudTermsAgreed
     *      agreement value for the lgcloud term
     * @param isSSPTermsAgreed
     *      ssp terms whose agreement is sent
     * @param delegate
     *      object implementing LGCApiDelegate to catch response
     */
    public void addUserAsync(int requestTag, String login, String password, String countryCode,
            String email, String phoneNumber, int isLGCloudTermsAgreed, LGCSSPTermResponse isSSPTermsAgreed,
            LGCApiDelegate<LGCResponse> delegate) {
        // This map must stay identical to the one built in addUserSync so that both paths send the
        // same add_user request.
        HashMap<String, String> paramMap = new HashMap<String, String>(9);
        paramMap.put("login", login);
        paramMap.put("password", password);
        paramMap.put("country_code", countryCode);
        paramMap.put("email", email);
        paramMap.put("phone_number", phoneNumber);
        // A null isSSPTermsAgreed throws NullPointerException here on the caller's thread, before
        // the country code is stored and before startRequestAsync is reached, so the delegate is
        // never called.
        paramMap.put("clsBaseForJoin", isSSPTermsAgreed.toAgreeJSONString());
        paramMap.put("lgCloudTermsAgreed", String.valueOf(isLGCloudTermsAgreed));
        String confirmWebsite = LGCConfig.getInstance(mContext).getConfirmWebsite(mContext, countryCode);
        paramMap.put("web_url", confirmWebsite);

        HashMap<String, String> headerParam = new HashMap<String, String>(1);
        headerParam.put("lgcloud-country", countryCode);

        // As in addUserSync, the session country code is set before the request is queued. It is
        // therefore stored whether or not the asynchronous call later succeeds.
        LGCSession.getInstance().setCountryCode(mContext, countryCode);
        startRequestAsync(requestTag, "add_user/", paramMap, headerParam,
                LGCResponse.class, delegate);
    }

    /**
     * This interface changes ID to emailID.
     *
     * @param login
     * @param emailID
     * @param password
     * @param email
     * @param phoneNumber
     * @return {@link LGCChangeToEmailIdResponse}
     * @throws InterruptedException
     * @throws ServerCheckException
     * @throws Exception
     */
    public LGCChangeToEmailIdResponse changeToEmailIdSync(String login, String emailID,
            String password, String email, String phoneNumber)
                    throws InterruptedException, ServerCheckException, Exception {
        HashMap<String, String> paramMap = new HashMap<String, String>(5);
        paramMap.put("login", login);
        paramMap.put("emailID", emailID);
        // The password goes through SHA512Encrypt.encryption before it is put in the map.
        // loginSync and updateEmailIdSync apply the same call to their password argument.
        paramMap.put("password", SHA512Encrypt.encryption(password));
        paramMap.put("email", email);
        paramMap.put("phone_number", phoneNumber);
        // The confirm website is chosen by the country code stored in the session, not by an
        // argument. It follows the last setCountryCode call, such as the one in addUserSync.
        String confirmWebsite = LGCConfig.getInstance(mContext).getConfirmWebsite(mContext,
                LGCSession.getInstance().getCountryCode(mContext));
        paramMap.put("web_url", confirmWebsite);

        // The cast relies on startRequestSync returning an instance of the class passed as its
        // last argument. If the class argument and the cast disagree, this throws
        // ClassCastException at run time.
        return (LGCChangeToEmailIdResponse) startRequestSync(
                "changeToEmailID/", paramMap, null,
                LGCChangeToEmailIdResponse.class);
    }

    /**
     * This interface changes ID to emailID.
     *
     * @param requestTag
     *      set request tag to differentiate each request in delegate function
     * @param login
     * @param emailID
     * @param password
     * @param email
     * @param phoneNumber
     * @param delegate
     *      object implementing LGCApiDelegate to catch response
     */
    public void changeToEmailIdAsync(int requestTag, String login, String emailID,
            String password, String email, String phoneNumber,
            LGCApiDelegate<LGCChangeToEmailIdResponse> delegate) {
        HashMap<String, String> paramMap = new HashMap<String, String>(5);
        paramMap.put("login", login);
        paramMap.put("emailID", emailID);
        paramMap.put("password", SHA512Encrypt.encryption(password));
        paramMap.put("email", email);
        paramMap.put("phone_number", phoneNumber);
        String confirmWebsite = LGCConfig.getInstance(mContext).getConfirmWebsite(mContext,
                LGCSession.getInstance().getCountryCode(mContext));
        paramMap.put("web_url", confirmWebsite);

        startRequestAsync(requestTag, "changeToEmailID/", paramMap, null,
                LGCChangeToEmailIdResponse.class, delegate);
    }

    /**
     * This interface change password to new password.
     *
     * @param oldPassword
     * @param newPassword
     * @return {@link LGCResponse}
     * @throws InterruptedException
     * @throws ServerCheckException
     * @throws Exception
     */
    public LGCResponse changePasswordSync(String oldPassword, String newPassword)
            throws InterruptedException, ServerCheckException, Exception {
        HashMap<String, String> paramMap = new HashMap<String, String>(3);
        paramMap.put("session_key", LGCSession.getInstance().getSessionKey(mContext));
        // Only the old password is passed through SHA512Encrypt.encryption here. The two fields
        // are built differently, so a change to one does not carry over to the other.
        paramMap.put("old_password", SHA512Encrypt.encryption(oldPassword));
        paramMap.put("new_password", newPassword);

        return startRequestSync("change_password/", paramMap,
                null, LGCResponse.class);
    }

    /**
     * This interface change password to new password.
     *
     * @param requestTag
     *      set request tag to differentiate each request in delegate function
     * @param oldPassword
     * @param newPassword
     * @param delegate
     *      object implementing LGCApiDelegate to catch response
     */
    public void changePasswordAsync(int requestTag, String oldPassword, String newPassword,
            LGCApiDelegate<LGCResponse> delegate) {
        HashMap<String, String> paramMap = new HashMap<String, String>(3);
        // The session key is read when this method is called and copied into the map. A key stored
        // in the session after this point does not affect the queued request.
        paramMap.put("session_key", LGCSession.getInstance().getSessionKey(mContext));
        paramMap.put("old_password", SHA512Encrypt.encryption(oldPassword));
        paramMap.put("new_password", newPassword);

        startRequestAsync(requestTag, "change_password/", paramMap, null,
                LGCResponse.class, delegate);
    }

    /**
     * This interface checks duplicate email.
     *
     * @param duplicateEmail
     * @return {@link LGCResponse}
     * @throws InterruptedException
     * @throws ServerCheckException
     * @throws Exception
     */
    public LGCResponse checkDuplicateEmailSync(String duplicateEmail)
            throws InterruptedException, ServerCheckException, Exception {
        HashMap<String, String> paramMap = new HashMap<String, String>(1);
        paramMap.put("email", duplicateEmail);

        return startRequestSync("check_duplicate_email/",
                paramMap, null, LGCResponse.class);
    }

    /**
     * This interface checks duplicate email.
     *
     * @param requestTag
     *      set request tag to differentiate each request in delegate function
     * @param duplicateEmail
     * @param delegate
     *      object implementing LGCApiDelegate to catch response
     */
    public void checkDuplicateEmailAsync(int requestTag, String duplicateEmail,
            LGCApiDelegate<LGCResponse> delegate) {
        HashMap<String, String> paramMap = new HashMap<String, String>(1);
        paramMap.put("email", duplicateEmail);

        startRequestAsync(requestTag, "check_duplicate_email/",
                paramMap, null, LGCResponse.class, delegate);
    }

    /**
     * This interface gets member's profile from session key.
     *
     * @return {@link LGCProfileResponse}
     * @throws InterruptedException
     * @throws ServerCheckException
     * @throws Exception
     */
    public LGCProfileResponse getProfileSync()
            throws InterruptedException, ServerCheckException, Exception {
        HashMap<String, String> paramMap = new HashMap<String, String>(1);
        paramMap.put("session_key", LGCSession.getInstance().getSessionKey(mContext));

        // The cast must match LGCProfileResponse.class passed below, or a ClassCastException
        // follows at run time.
        return (LGCProfileResponse) startRequestSync("get_profile/", paramMap,
                null, LGCProfileResponse.class);
    }

    /**
     * This interface gets member's profile from session key.
     *
     * @param requestTag
     *      set request tag to differentiate each request in delegate function
     * @param delegate
     *      object implementing LGCApiDelegate to catch response
     */
    public void getProfileAsync(int requestTag, LGCApiDelegate<LGCProfileResponse> delegate) {
        HashMap<String, String> paramMap = new HashMap<String, String>(1);
        // The session key is captured now, not when the asynchronous request runs.
        paramMap.put("session_key", LGCSession.getInstance().getSessionKey(mContext));

        startRequestAsync(requestTag, "get_profile/",
                paramMap, null, LGCProfileResponse.class, delegate);
    }

    /**
     * This interface logs the user in.
     *
     * @param login
     * @param password
     * @return {@link LGCLoginResponse}
     * @throws InterruptedException
     * @throws ServerCheckException
     * @throws Exception
     */
    public LGCLoginResponse loginSync(String login, String password)
            throws InterruptedException, ServerCheckException, Exception {
        HashMap<String, String> paramMap = new HashMap<String, String>(2);
        paramMap.put("login", login);
        // The password is passed through SHA512Encrypt.encryption, as in changeToEmailId and
        // updateEmailId, so all of these send the password in the same encoded form.
        paramMap.put("password", SHA512Encrypt.encryption(password));

        // The cast must match LGCLoginResponse.class passed below, or a ClassCastException follows
        // at run time.
        return (LGCLoginResponse) startRequestSync("login/", paramMap, null,
                LGCLoginResponse.class);
    }

    /**
     * This interface logs the user in.
     *
     * @param requestTag
     *      set request tag to differentiate each request in delegate function
     * @param login
     * @param password
     * @param delegate
     *      object implementing LGCApiDelegate to catch response
     */
    public void loginAsync(int requestTag, String login, String password,
            LGCApiDelegate<LGCLoginResponse> delegate) {
        HashMap<String, String> paramMap = new HashMap<String, String>(2);
        paramMap.put("login", login);
        paramMap.put("password", SHA512Encrypt.encryption(password));

        startRequestAsync(requestTag, "login/", paramMap, null,
                LGCLoginResponse.class, delegate);
    }

    /**
     * This interface logouts user.
     *
     * @return {@link LGCResponse}
     * @throws InterruptedException
     * @throws ServerCheckException
     * @throws Exception
     */
    public LGCResponse logoutSync()
            throws InterruptedException, ServerCheckException, Exception {
        HashMap<String, String> paramMap = new HashMap<String, String>(1);
        paramMap.put("session_key", LGCSession.getInstance().getSessionKey(mContext));

        return startRequestSync("logout/", paramMap, null, LGCResponse.class);
    }

    /**
     * This interface logouts user.
     *
     * @param requestTag
     *      set request tag to differentiate each request in delegate function
     * @param delegate
     *      object implementing LGCApiDelegate to catch response
     */
    public void logoutAsync(int requestTag, LGCApiDelegate<LGCResponse> delegate) {
        HashMap<String, String> paramMap = new HashMap<String, String>(1);
        // The session key is captured at call time, so the logout request names the session that
        // was current when this method was called.
        paramMap.put("session_key", LGCSession.getInstance().getSessionKey(mContext));

        startRequestAsync(requestTag, "logout/", paramMap, null,
                LGCResponse.class, delegate);
    }

    /**
     * This interface remind emailID.
     *
     * @param email
     * @return {@link LGCResponse}
     * @throws InterruptedException
     * @throws ServerCheckException
     * @throws Exception
     */
    public LGCResponse remindEmailIdSync(String email)
            throws InterruptedException, ServerCheckException, Exception {
        HashMap<String, String> paramMap = new HashMap<String, String>(1);
        paramMap.put("email", email);

        return startRequestSync("remind_emailID/", paramMap, null,
                LGCResponse.class);
    }

    /**
     * This interface remind emailID.
     *
     * @param requestTag
     *      set request tag to differentiate each request in delegate function
     * @param email
     * @param delegate
     *      object implementing LGCApiDelegate to catch response
     */
    public void remindEmailIdAsync(int requestTag, String email,
            LGCApiDelegate<LGCResponse> delegate) {
        HashMap<String, String> paramMap = new HashMap<String, String>(1);
        paramMap.put("email", email);

        startRequestAsync(requestTag, "remind_emailID/", paramMap, null,
                LGCResponse.class, delegate);
    }

    /**
     * This interface renews the session.
     *
     * @return {@link LGCResponse}
     * @throws InterruptedException
     * @throws ServerCheckException
     * @throws Exception
     */
    public LGCResponse renewSync()
            throws InterruptedException, ServerCheckException, Exception {
        LGCSession lgcSession = LGCSession.getInstance();
        String sessionKey = lgcSession.getSessionKey(mContext);
        HashMap<String, String> paramMap = new HashMap<String, String>(1);
        paramMap.put("session_key", sessionKey);

        return startRequestSync("renew/", paramMap, null, LGCResponse.class);
    }

    /**
     * This interface renews the session.
     *
     * @param requestTag
     *      set request tag to differentiate each request in delegate function
     * @param delegate
     *      object implementing LGCApiDelegate to catch response
     */
    public void renewAsync(int requestTag, LGCApiDelegate<LGCResponse> delegate) {
        LGCSession lgcSession = LGCSession.getInstance();
        // The key is read once, when this method runs. The request that later executes carries
        // that value even if the session changes in between.
        String sessionKey = lgcSession.getSessionKey(mContext);
        HashMap<String, String> paramMap = new HashMap<String, String>(1);
        paramMap.put("session_key", sessionKey);

        startRequestAsync(requestTag, "renew/", paramMap, null,
                LGCResponse.class, delegate);
    }

    /**
     * This interface sends mail for authentication.
     *
     * @param emailID
     * @return {@link LGCResponse}
     * @throws InterruptedException
     * @throws ServerCheckException
     * @throws Exception
     */
    public LGCResponse sendAuthMailSync(String emailID)
            throws InterruptedException, ServerCheckException, Exception {
        HashMap<String, String> paramMap = new HashMap<String, String>(2);
        paramMap.put("emailID", emailID);
        // The web_url depends on the session country code, so the auth mail carries the confirm
        // website of whatever country was last stored.
        String confirmWebsite = LGCConfig.getInstance(mContext).getConfirmWebsite(mContext,
                LGCSession.getInstance().getCountryCode(mContext));
        paramMap.put("web_url", confirmWebsite);

        return startRequestSync("send_auth_mail/", paramMap, null,
                LGCResponse.class);
    }

    /**
     * This interface sends mail for authentication.
     *
     * @param requestTag
     *      set request tag to differentiate each request in delegate function
     * @param emailID
     * @param delegate
     *      object implementing LGCApiDelegate to catch response
     */
    public void sendAuthMailAsync(int requestTag, String emailID,
            LGCApiDelegate<LGCResponse> delegate) {
        HashMap<String, String> paramMap = new HashMap<String, String>(2);
        paramMap.put("emailID", emailID);
        String confirmWebsite = LGCConfig.getInstance(mContext).getConfirmWebsite(mContext,
                LGCSession.getInstance().getCountryCode(mContext));
        paramMap.put("web_url", confirmWebsite);

        startRequestAsync(requestTag, "send_auth_mail/", paramMap, null,
                LGCResponse.class, delegate);
    }

    /**
     * This interface do join service.
     *
     * @param loginID
     * @param password
     * @param phoneNumber
     * @param emailID
     * @param isLGCloudTermsAgreed
     * @param isSSPTermsAgreed
     * @return {@link LGCResponse}
     * @throws InterruptedException
     * @throws ServerCheckException
     * @throws Exception
     */
    public LGCResponse serviceJoinSync(String loginID, String password,
            String phoneNumber, String emailID, int isLGCloudTermsAgreed,
            LGCSSPTermResponse isSSPTermsAgreed)
                    throws InterruptedException, ServerCheckException, Exception {
        LGCSession lgcSession = LGCSession.getInstance();
        HashMap<String, String> paramMap = new HashMap<String, String>(7);
        paramMap.put("login", loginID);
        // The password is put in the map exactly as given. Unlike loginSync, no
        // SHA512Encrypt.encryption call is made here.
        paramMap.put("password", password);
        paramMap.put("clsBaseForJoin", isSSPTermsAgreed.toAgreeJSONString());
        paramMap.put("lgCloudTermsAgreed", String.valueOf(isLGCloudTermsAgreed));
        // The country code is not a parameter here. It is whatever the session last stored, for
        // example through addUserSync, and it is read when this method runs.
        paramMap.put("country_code", lgcSession.getCountryCode(mContext));
        paramMap.put("phone_number", phoneNumber);
        paramMap.put("email", emailID);

        return startRequestSync("service_join/", paramMap, null,
                LGCResponse.class);
    }

    /**
     * This interface do join service.
     *
     * @param requestTag
     *      set request tag to differentiate each request in delegate function
     * @param loginID
     * @param password
     * @param phoneNumber
     * @param emailID
     * @param isLGCloudTermsAgreed
     * @param isSSPTermsAgreed
     * @param delegate
     *      object implementing LGCApiDelegate to catch response
     */
    public void serviceJoinAsync(int requestTag, String loginID, String password,
            String phoneNumber, String emailID, int isLGCloudTermsAgreed,
            LGCSSPTermResponse isSSPTermsAgreed, LGCApiDelegate<LGCResponse> delegate) {
        LGCSession lgcSession = LGCSession.getInstance();
        HashMap<String, String> paramMap = new HashMap<String, String>(7);
        paramMap.put("login", loginID);
        // The map must match serviceJoinSync field for field, including the session-derived
        // country_code.
        paramMap.put("password", password);
        paramMap.put("clsBaseForJoin", isSSPTermsAgreed.toAgreeJSONString());
        paramMap.put("lgCloudTermsAgreed", String.valueOf(isLGCloudTermsAgreed));
        // The country code comes from the session at call time, not from the arguments. A later
        // change to the session does not alter a request already built here.
        paramMap.put("country_code", lgcSession.getCountryCode(mContext));
        paramMap.put("phone_number", phoneNumber);
        paramMap.put("email", emailID);

        startRequestAsync(requestTag, "service_join/", paramMap,
                null, LGCResponse.class, delegate);
    }

    /**
     * This interface updates emailID to new emailID.
     *
     * @param fromEmailID
     * @param toEmailID
     * @param password
     * @return {@link LGCResponse}
     * @throws InterruptedException
     * @throws ServerCheckException
     * @throws Exception
     */
    public LGCResponse updateEmailIdSync(String fromEmailID, String toEmailID,
            String password)
                    throws InterruptedException, ServerCheckException, Exception {
        HashMap<String, String> paramMap = new HashMap<String, String>(3);
        paramMap.put("emailID", fromEmailID);
        paramMap.put("toEmailID", toEmailID);
        paramMap.put("password", SHA512Encrypt.encryption(password));

        return startRequestSync("update_EmailID/", paramMap, null,
                LGCResponse.class);
    }

    /**
     * This interface updates emailID to new emailID.
     *
     * @param requestTag
     *      set request tag to differentiate each request in delegate function
     * @param fromEmailID
     * @param toEmailID
     * @param password
     * @param delegate
     *      object implementing LGCApiDelegate to catch response
     */
    public void updateEmailIdAsync(int requestTag, String fromEmailID, String toEmailID,
            String password, LGCApiDelegate<LGCResponse> delegate) {
        HashMap<String, String> paramMap = new HashMap<String, String>(3);
        paramMap.put("emailID", fromEmailID);
        paramMap.put("toEmailID", toEmailID);
        paramMap.put("password", SHA512Encrypt.encryption(password));

        startRequestAsync(requestTag, "update_EmailID/", paramMap, null,
                LGCResponse.class, delegate);
    }

    /**
     * This interface requests the change password mail.
     *
     * @param emailID
     * @return {@link LGCResponse}
     * @throws InterruptedException
     * @throws ServerCheckException
     * @throws Exception
     */
    public LGCResponse changePasswordMailSync(String emailID)
            throws InterruptedException, ServerCheckException, Exception {
        HashMap<String, String> paramMap = new HashMap<String, String>(1);
        // The email ID is sent under the "login" key, not "emailID" as in sendAuthMail. The key
        // name is part of the request format and differs from the parameter name.
        paramMap.put("login", emailID);

        return startRequestSync("change_password_mail/", paramMap, null,
                LGCResponse.class);
    }

    /**
     * This interface requests the change password mail.
     *
     * @param requestTag
     *      set request tag to differentiate each request in delegate function
     * @param emailID
     * @param delegate
     *      object implementing LGCApiDelegate to catch response
     */
    public void changePasswordMailAsync(int requestTag, String emailID,
            LGCApiDelegate<LGCResponse> delegate) {
        HashMap<String, String> paramMap = new HashMap<String, String>(1);
        // The "login" key is used for the email ID here, as in changePasswordMailSync. Both
        // variants must use the same key.
        paramMap.put("login", emailID);

        startRequestAsync(requestTag, "change_password_mail/",
                paramMap, null, LGCResponse.class, delegate);
    }

    /**
     * This interface sends the user's agreement to LGCloud Terms.
     *
     * @param response
     * @return {@link LGCResponse}
     * @throws InterruptedException
     * @throws ServerCheckException
     * @throws Exception
     */
    public LGCResponse serviceAgreeLGCloudTermsSync(LGCTermResponse response)
            throws InterruptedException, ServerCheckException, Exception {
        HashMap<String, String> paramMap = new HashMap<String, String>(4);
        paramMap.put("session_key", LGCSession.getInstance().getSessionKey(mContext));
        // String.valueOf turns the version into text, so it is sent as a string like every other
        // field. A null response throws NullPointerException here, after the session key is read
        // but before any request is sent.
        paramMap.put("version", String.valueOf(response.getVersion()));
        paramMap.put("country_code", response.getCountry());
        paramMap.put("language", response.getLanguage());

        return startRequestSync("service_agree_lg_cloud_terms/", paramMap, null,
                LGCResponse.class);
    }

    /**
     * This interface sends the user's agreement to LGCloud Terms.
     *
     * @param requestTag
     *      set request tag to differentiate each request in delegate function
     * @param response
     * @param delegate
     *      object implementing LGCApiDelegate to catch response
     */
    public void serviceAgreeLGCloudTermsAsync(int requestTag, LGCTermResponse response,
            LGCApiDelegate<LGCResponse> delegate) {
        HashMap<String, String> paramMap = new HashMap<String, String>(4);
        paramMap.put("session_key", LGCSession.getInstance().getSessionKey(mContext));
        // All term fields come from the response object. A null response throws
        // NullPointerException here on the caller's thread, and the delegate is never called.
        paramMap.put("version", String.valueOf(response.getVersion()));
        paramMap.put("country_code", response.getCountry());
        paramMap.put("language", response.getLanguage());

        startRequestAsync(requestTag, "service_agree_lg_cloud_terms/",
                paramMap, null, LGCResponse.class, delegate);
    }

    /**
     * This interface sends the user's agreement to SSP Terms.
     *
     * @param response
     * @return {@link LGCResponse}
     * @throws InterruptedException
     * @throws ServerCheckException
     * @throws Exception
     */
    public LGCResponse serviceAgreeSSPTermsSync(LGCSSPTermResponse response)
            throws InterruptedException, ServerCheckException, Exception {
        HashMap<String, String> paramMap = new HashMap<String, String>(2);
        paramMap.put("session_key", LGCSession.getInstance().getSessionKey(mContext));
        // The agreement list is built by toAgreeJSONString, the same call addUser and serviceJoin
        // use for clsBaseForJoin, but here it is sent under the "termAgrList" key.
        paramMap.put("termAgrList", response.toAgreeJSONString());

        return startRequestSync("service_agree_ssp_terms/", paramMap, null,
                LGCResponse.class);
    }

    /**
     * This interface sends the user's agreement to SSP Terms.
     *
     * @param requestTag
     *      set request tag to differentiate each request in delegate function
     * @param response
     * @param delegate
     *      object implementing LGCApiDelegate to catch response
     */
    public void serviceAgreeSSPTermsAsync(int requestTag, LGCSSPTermResponse response,
            LGCApiDelegate<LGCResponse> delegate) {
        HashMap<String, String> paramMap = new HashMap<String, String>(2);
        paramMap.put("session_key", LGCSession.getInstance().getSessionKey(mContext));
        // A null response throws NullPointerException here, before the request is queued.
        paramMap.put("termAgrList", response.toAgreeJSONString());

        startRequestAsync(requestTag, "service_agree_ssp_terms/",
                paramMap, null, LGCResponse.class, delegate);
    }
}
