/*
 * Reads a single terms record from the first child of the reply. The tag name of each grandchild
 * element picks which field its text fills, and the two apply dates are parsed from an eight-digit
 * year, month and day pattern into epoch milliseconds. Language and country come from the reply's
 * own attributes. toAgreeJSONString then packs language, type and version into a one-element JSON
 * array.
 */
package com.lge.lgcloud.sdk.response.common;

import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.xml.XMLElement;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LGCSSPTermResponse extends LGCResponse {

    private String mLanguage;
    private String mCountry;

    private String mTermType;
    private String mVersion;
    private String mServiceCode;
    private String mTitle;
    private String mContents;
    private long mApplyStartDate;
    private long mApplyEndDate;

    public LGCSSPTermResponse(XMLElement element) {
        super(element);

        mCountry = element.getAttribute("country");
        mLanguage = element.getAttribute("language");

        // With no child element, every term field stays null and both dates stay 0.
        if (element.getChildSize() > 0) {
            XMLElement tbElement = element.getChild(0);

            // The parser uses the default time zone, so the stored milliseconds mark local
            // midnight of the given day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

            int size = tbElement.getChildSize();
            // Tag names match ignoring case and unknown tags are skipped. When a tag appears
            // twice, the field keeps the later value.
            for (int i = 0; i < size; i++) {
                XMLElement child = tbElement.getChild(i);
                String name = child.getName();
                String value = child.getValue();

                if (name.equalsIgnoreCase("clsType")) {
                    mTermType = value;
                }

                else if (name.equalsIgnoreCase("clsVer")) {
                    mVersion = value;
                }

                else if (name.equalsIgnoreCase("srvcCode")) {
                    mServiceCode = value;
                }

                else if (name.equalsIgnoreCase("clsTitle")) {
                    mTitle = value;
                }

                else if (name.equalsIgnoreCase("clsCnts")) {
                    mContents = value;
                }

                else if (name.equalsIgnoreCase("aplyStartDate")) {
                    try {
                        // A value that fails to parse leaves the field unchanged, which is 0 if
                        // nothing was parsed before, because the ParseException is swallowed.
                        mApplyStartDate = sdf.parse(value).getTime();
                    } catch (ParseException e) {
                    }
                }

                else if (name.equalsIgnoreCase("aplyEndDate")) {
                    try {
                        mApplyEndDate = sdf.parse(value).getTime();
                    } catch (ParseException e) {
                    }
                }

            }
        }

    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContents() {
        return mContents;
    }

    public String getServiceCode() {
        return mServiceCode;
    }

    public String getVersion() {
        return mVersion;
    }

    public long getApplyStartDate() {
        return mApplyStartDate;
    }

    public long getApplyEndDate() {
        return mApplyEndDate;
    }

    public String getTermType() {
        return mTermType;
    }

    /**
     * Returns an empty string if building the JSON throws; intrClsYn is always set to Y, while the
     * other three keys come from the parsed fields.
     */
    public String toAgreeJSONString() {
        String jsonString = "";

        try {
            JSONArray arr = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("clsLang", mLanguage);
            obj.put("clsType", mTermType);
            obj.put("intrClsYn", "Y");
            obj.put("clsVer", mVersion);

            arr.put(obj);

            jsonString = arr.toString();
        } catch (JSONException e) {
        }

        return jsonString;
    }

}
