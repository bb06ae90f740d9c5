/*
 * Sends signed POST requests to the configured server and builds LGCResponse objects from the XML
 * replies, either blocking the caller or on a worker thread whose results are posted to the main
 * thread. Each call first fetches the server time, signs the request with it, then sends it
 * through a connector that generateConnector fills with shared parameters and headers.
 * handleReponse then updates the LGCSession singleton from the reply and may ask for one retry.
 * Async requests are tracked per tag, so a newer request or cancelRequest interrupts the older
 * thread. Server-check exceptions are broadcast as an Intent.
 */
package com.lge.lgcloud.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lge.lgcloud.sdk.Exception.ServerCheckException;
import com.lge.lgcloud.sdk.config.LGCConfig;
import com.lge.lgcloud.sdk.encrypt.Base64Coder;
import com.lge.lgcloud.sdk.encrypt.SHA1Encrypt;
import com.lge.lgcloud.sdk.http.HttpConnector;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.response.member.LGCLoginResponse;
import com.lge.lgcloud.sdk.session.LGCSession;
import com.lge.lgcloud.sdk.utils.LGCApiUtils;
import com.lge.lgcloud.sdk.utils.StringUtils;
import com.lge.lgcloud.sdk.utils.Trace;
import com.lge.lgcloud.sdk.xml.XMLDocument;
import com.lge.lgcloud.sdk.xml.XMLElement;

import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class LGCBaseApi {

    /**
     * Callbacks for async requests, all run through mHandler on the main thread. An exception
     * thrown by onResponse is caught and passed to onError for the same tag.
     */
    public interface LGCApiDelegate<Response extends LGCResponse> {
        public void onResponse(int requestTag, Response response) throws Exception;

        public void onError(int requestTag, Exception error);

        public void onCanceled(int requestTag);
    }

    private Context mContext;
    /**
     * Bound to the main looper, so delegate calls and handleReponse for async requests run on the
     * main thread whichever thread started the request.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * startRequestAsync cancels any existing entry before storing its own, so each tag has at most
     * one tracked thread; sync requests use tag -1 and are never stored.
     */
    private SparseArray<Thread> mHttpThreadMap = new SparseArray<Thread>();

    protected LGCBaseApi(Context context) {
        this.mContext = context;
    }

    /**
     * Blocking entry point that allows one retry. A ServerCheckException is broadcast through
     * handlerServerCheckException and then rethrown, so the caller still sees it; other exceptions
     * pass through unchanged.
     */
    protected LGCResponse startRequestSync(String command,
                                           HashMap<String, String> params,
                                           HashMap<String, String> headerParams,
                                           Class<? extends LGCResponse> responseClass)
            throws InterruptedException, ServerCheckException, Exception {
        try {
            return startRequestSync(command, params, headerParams,
                                    responseClass, true);
        } catch (ServerCheckException e) {
            handlerServerCheckException(e);
            throw e;
        }
    }

    /**
     * Builds and sends the request on the calling thread, then lets handleReponse update the
     * session. When it asks for a retry, the request is rebuilt and resent with canRetry false, so
     * the recursion stops after one extra call; rebuilding the connector makes the headers pick up
     * session changes such as a new country code.
     */
    private LGCResponse startRequestSync(final String command, HashMap<String, String> params,
                                         HashMap<String, String> headerParams, Class responseClass,
                                         boolean canRetry)
        throws InterruptedException, Exception {
        LGCConfig config = LGCConfig.getInstance(mContext);
        String url = config.getServerUrl(mContext) + command;
        HttpConnector connector = generateConnector(
                                      -1,
                                      url, params, headerParams);
        XMLElement rootElement = sendRequest(connector);
        LGCResponse response = generateResponse(responseClass, rootElement);

        if (handleReponse(command, response, canRetry)) {
            response = startRequestSync(command, params, headerParams,
                                        responseClass, false);
        }
        return response;
    }

    /**
     * Returns at once and reports through the delegate on the main thread, allowing one retry.
     */
    protected void startRequestAsync(final int requestTag, final String command,
                                     HashMap<String, String> params,
                                     HashMap<String, String> headerParams,
                                     final Class<? extends LGCResponse> responseClass,
                                     final LGCApiDelegate<? extends LGCResponse> delegate) {
        startRequestAsync(requestTag, command, params, headerParams, responseClass, delegate, true);
    }

    private void startRequestAsync(final int requestTag, final String command,
                                   final HashMap<String, String> params,
                                   final HashMap<String, String> headerParams,
                                   final Class responseClass,
                                   final LGCApiDelegate delegate,
                                   final boolean canRetry) {
        // Interrupts and drops any thread still registered under this tag, so a repeated tag
        // supersedes the earlier request.
        cancelRequest(requestTag);

        LGCConfig config = LGCConfig.getInstance(mContext);
        String url = config.getServerUrl(mContext) + command;
        final HttpConnector connector = generateConnector(requestTag, url, params, headerParams);

        // Network work and response construction run on this worker; only session handling and
        // delegate calls are posted to the main thread.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    final XMLElement rootElement = sendRequest(connector);
                    final LGCResponse response = generateResponse(responseClass, rootElement);

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                if (handleReponse(command, response, canRetry)) {
                                    // The retry reuses the tag, so it re-registers the tag with a
                                    // new worker started with canRetry false.
                                    startRequestAsync(requestTag, command, params,
                                                      headerParams, responseClass, delegate, false);
                                } else {
                                    try {
                                        if (delegate != null) {
                                            delegate.onResponse(requestTag, response);
                                        }
                                    } catch (Exception e) {
                                        if (delegate != null) {
                                            delegate.onError(requestTag, e);
                                        }
                                    }
                                }
                            } catch (InterruptedException e) {
                                if (delegate != null) {
                                    delegate.onCanceled(requestTag);
                                }
                            }
                        }
                    });

                } catch (final InterruptedException e) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (delegate != null) {
                                delegate.onCanceled(requestTag);
                            }
                        }
                    });

                } catch (final ServerCheckException e) {
                    handlerServerCheckException(e);
                } catch (final Exception e) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (delegate != null) {
                                delegate.onError(requestTag, e);
                            }

                        }
                    });

                }

            }

        });
        mHttpThreadMap.put(requestTag, thread);
        thread.start();

    }

    /**
     * Interrupts the thread stored for the tag and forgets it; a tag with no stored thread is
     * ignored.
     */
    public void cancelRequest(int requestTag) {
        Thread httpThread = mHttpThreadMap.get(requestTag);
        if (httpThread != null) {
            httpThread.interrupt();
            mHttpThreadMap.remove(requestTag);
        }
    }

    /**
     * Instantiates the response type reflectively, so every response class passed in needs a
     * public constructor taking an XMLElement; otherwise getConstructor throws and the caller
     * receives that exception.
     */
    private LGCResponse generateResponse(Class responseClass, XMLElement rootElement)
        throws Exception {
        @SuppressWarnings("rawtypes")
        Constructor<LGCResponse> responseContructor = responseClass
                .getConstructor(XMLElement.class);
        return responseContructor.newInstance(rootElement);

    }

    /**
     * Creates a POST connector for the URL. Entries whose key or value is empty by
     * StringUtils.isEmpty are skipped. The device description parameter and the app key and
     * country headers are then always added, including on the datetime request.
     */
    private HttpConnector generateConnector(int requestTag, String url,
                                            HashMap<String, String> params,
                                            HashMap<String, String> headerParams) {

        HttpConnector connector = new HttpConnector(url, requestTag);
        connector.setMethod(HttpConnector.Method.POST);

        if (params != null) {
            Set<Map.Entry<String, String>> paramSet = params.entrySet();
            for (Map.Entry<String, String> paramEntry : paramSet) {
                try {
                    String key = paramEntry.getKey();
                    String value = paramEntry.getValue();
                    if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
                        continue;
                    }
                    connector.addParam(key, value);
                } catch (Exception e) {

                }
            }
        }

        if (headerParams != null) {
            Set<Map.Entry<String, String>> headerParamSet = headerParams.entrySet();
            for (Map.Entry<String, String> paramEntry : headerParamSet) {
                String key = paramEntry.getKey();
                String value = paramEntry.getValue();
                if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
                    continue;
                }
                connector.addHeaderParam(key, value);
            }
        }

        String deviceDescription = LGCApiUtils.getDeviceDescription(mContext);

        Trace.Error("DeviceDescription: " + deviceDescription);
        connector.addParam("device_description", deviceDescription);

        LGCSession session = LGCSession.getInstance();
        connector.addHeaderParam("lgcloud-x-app-key", LGCConfig.getInstance(mContext)
                                 .getApplicationKey());
        // The country is read from the session when the connector is built, which is why a retry
        // after a country update gets the new value.
        connector.addHeaderParam("lgcloud-country", session.getCountryCode(mContext));

        return connector;
    }

    /**
     * Makes two round trips: first a call to "datetime/" for the server time, then the real
     * request signed with that time. The date reply counts as a success when the first character
     * of its status attribute is "1": "100" passes, while "200" throws "Failed get server time".
     * An empty status makes substring throw.
     */
    private XMLElement sendRequest(HttpConnector connector) throws InterruptedException,
    ServerCheckException, Exception {
        LGCConfig config = LGCConfig.getInstance(mContext);
        String url = config.getServerUrl(mContext)
                + "datetime/";

        HttpConnector signatureConnector = generateConnector(-1, url,
                                           null, null);
        String dateResponse = signatureConnector.sendRequestSync();

        XMLDocument document = new XMLDocument(dateResponse);

        XMLElement rootElement = document.parse();
        String status = rootElement.getAttribute("status").substring(0, 1);
        if ("1".equals(status)) {

            int size = rootElement.getChildSize();
            // Scans the children for the one named "date", ignoring case; if none exists, the
            // request is sent with no signature or date header.
            for (int i = 0; i < size; i++) {
                XMLElement childElement = rootElement.getChild(i);
                String nameAttribute = childElement.getAttribute("name");
                if ("date".equalsIgnoreCase(nameAttribute)) {
                    String date = childElement.getAttribute("value");

                    // Sign the API path together with the server time
                    String fullURL = connector.getFullURL();
                    String signedString = LGCApiUtils.getApiFromUrl(fullURL)
                                          + "\n" + date;

                    // HMAC of the signed string with the config's secret key, Base64-encoded; line
                    // breaks from encodeLines are removed so the value fits in one header.
                    String signature = Base64Coder
                                       .encodeLines(SHA1Encrypt.toHMac(signedString,
                                               config.getSecretKey())).replaceAll("\\n", "");
                    connector.addHeaderParam("lgcloud-x-signature", signature);
                    connector.addHeaderParam("date", date);
                    break;
                }
            }

        } else {
            throw new Exception("Failed get server time");
        }

        String result = connector.sendRequestSync();
        return new XMLDocument(result).parse();
    }

    /**
     * Applies a reply to the shared session and returns true when the caller should resend the
     * request. Login data is stored before the success check, so it is written even when the login
     * fails. For the login command the response must be an LGCLoginResponse, or the casts throw.
     */
    private boolean handleReponse(String command, LGCResponse response, boolean canRetry)
        throws InterruptedException {
        boolean retry = false;
        LGCSession session = LGCSession.getInstance();

        if ("login/".equalsIgnoreCase(command)) {
            String sessionKey = ((LGCLoginResponse) response).getSessionKey();
            String countryCode = ((LGCLoginResponse) response).getCountryCode();
            String memberNum = ((LGCLoginResponse) response).getMbrNum();

            String serviceName = ((LGCLoginResponse) response).getServiceName();
            String serviceUrl = ((LGCLoginResponse) response).getServiceUrl();
            String email = ((LGCLoginResponse) response).getEmail();
            Date joinDate = ((LGCLoginResponse) response).getJoinDate();

            int lgCloudTermsAgreed = ((LGCLoginResponse) response).getLgCloudTermsAgreed();
            boolean isClsAgYn = ((LGCLoginResponse) response).isClsAgrYn();

            // Login and renew times both start at the same instant. A nonzero terms value counts
            // as agreed. Both term flags are written every time, while the other fields overwrite
            // the session only when present.
            long loginTime = System.currentTimeMillis();
            session.setLoginTime(mContext, loginTime);
            session.setRenewTime(mContext, loginTime);
            session.setAgreeCloudTerms(mContext, (lgCloudTermsAgreed != 0));
            session.setAgreeAccountTerms(mContext, isClsAgYn);

            if (!TextUtils.isEmpty(memberNum)) {
                session.setMemberNum(mContext, memberNum);
            }

            if (!TextUtils.isEmpty(sessionKey))
                session.setSessionKey(mContext, sessionKey, true);

            if (!TextUtils.isEmpty(countryCode))
                session.setCountryCode(mContext, countryCode);

            if (!TextUtils.isEmpty(serviceName))
                session.setServiceName(mContext, serviceName);

            if (!TextUtils.isEmpty(serviceUrl))
                session.setServiceUrl(mContext, serviceUrl);

            if (!TextUtils.isEmpty(email))
                session.setEmail(mContext, email);

            if (joinDate != null)
                session.setJoinDate(mContext, joinDate);
        }

        if (response.isSuccess()) {
            if ("renew/".equalsIgnoreCase(command)) {
                session.setRenewTime(mContext, System.currentTimeMillis());
            }
        } else {
            String message = response.getMessage();
            String messageDetail = response.getMessageDetail();
            String sspErrorCode = response.getSSPErrorCode();
            response.getLGCECErrorCode();

            // This error code carries a corrected country code. It is saved so the rebuilt request
            // sends the new lgcloud-country header, and a retry is requested only on the first
            // attempt.
            if ("USR.2410".equalsIgnoreCase(sspErrorCode)) {
                session.setCountryCode(mContext, response.getCountryCode());
                if (canRetry) {
                    retry = true;
                }
            } else {
                // Any other failure whose message or detail contains "expire", in any case, clears
                // the stored session.
                if ((message != null && message.toLowerCase().contains("expire"))
                    || (messageDetail != null && messageDetail.toLowerCase().contains("expire"))) {
                    LGCSession.getInstance().clearSession(mContext);
                }
            }
        }
        return retry;
    }

    /**
     * Broadcasts the server-check end time under BUNDLE_LONG_TIME to receivers of this action;
     * both the sync and async paths use it.
     */
    private void handlerServerCheckException(ServerCheckException e) {
        Intent intent = new Intent("com.lge.lgcloud.sdk.action.SERVER_CHECK");
        intent.putExtra("BUNDLE_LONG_TIME", e.getEndTime());
        mContext.sendBroadcast(intent);
    }
}
