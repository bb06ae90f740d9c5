/*
 * Copies the attributes of the first terms child of the reply into fields. These are language,
 * country, the terms and privacy texts in HTML and plain forms, and a numeric version and id.
 */
package com.lge.lgcloud.sdk.response.common;

import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

import java.util.List;

public class LGCTermResponse extends LGCResponse {

    private String mLanguage;
    private String mCountry;
    private String mHtml;
    private String mPpHtml;
    private int mVersion;
    private String mPpText;
    private String mText;
    private int mId;

    public LGCTermResponse(XMLElement element) {
        super(element);

        List<XMLElement> list = element.getChild("terms");
        // With no terms child, all strings stay null and version and id stay 0, not -1; -1 comes
        // from the converter fallback only when a terms element exists.
        if (list != null && list.size() > 0) {
            // Only the first terms element is read; any later ones are ignored.
            XMLElement termsElement = list.get(0);

            mLanguage = termsElement.getAttribute("language");
            mCountry = termsElement.getAttribute("country");
            mHtml = termsElement.getAttribute("html");
            mPpHtml = termsElement.getAttribute("pp_html");

            // For example, a terms element without a version attribute has -1 passed as the
            // fallback here.
            mVersion = LGCConvertUtils.convertToInt(termsElement.getAttribute("version"), -1);

            mPpText = termsElement.getAttribute("pp_text");
            mText = termsElement.getAttribute("text");

            mId = LGCConvertUtils.convertToInt(termsElement.getAttribute("id"), -1);

        }

    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getHtml() {
        return mHtml;
    }

    public String getPpHtml() {
        return mPpHtml;
    }

    public int getVersion() {
        return mVersion;
    }

    public String getPpText() {
        return mPpText;
    }

    public String getText() {
        return mText;
    }

    public int getId() {
        return mId;
    }

}
