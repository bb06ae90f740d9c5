/*
 * Reads the common result attributes of a server reply element into fields once, in the
 * constructor, and exposes them through getters. Every response class here extends it and calls
 * this constructor first, so these attributes are read before any subclass-specific data.
 */
package com.lge.lgcloud.sdk.response;

import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCResponse {

    private String mStatus = null;
    private String mMessage = null;
    private boolean mIsSuccess = false;
    private String mSSPErrorCode = null;
    private String mLGCECErrorCode = null;
    private String mCountryCode = null;
    private String mMessageDetail = null;

    public LGCResponse(XMLElement element) {
        mStatus = element.getAttribute("status");
        // Success is true only when the status attribute is the text 1. The null check keeps a
        // missing status from throwing, and such a reply counts as a failure.
        mIsSuccess = (mStatus != null && mStatus.equalsIgnoreCase("1")) ? true : false;
        mMessage = element.getAttribute("message");
        mSSPErrorCode = element.getAttribute("ssp_error_code");
        mLGCECErrorCode = element.getAttribute("lgc_error_code");
        mMessageDetail = element.getAttribute("message_detailed");
        mCountryCode = element.getAttribute("country_code");
    }

    public String getStatus() {
        return mStatus;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public String getSSPErrorCode() {
        return mSSPErrorCode;
    }

    public String getLGCECErrorCode() {
        return mLGCECErrorCode;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getMessageDetail() {
        return mMessageDetail;
    }

}
