/*
 * Builds request and client description strings. getApiFromUrl keeps the URL from its "/1/"
 * segment onward, sorts the query parameters through getOrderedParm and escapes the result with
 * percentEncode. getDeviceDescription joins the app version, upper-cased language, network subtype
 * and device name.
 */
package com.lge.lgcloud.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Arrays;
import java.util.Locale;

public class LGCApiUtils {

    public static String getApiFromUrl(String Url) {

        StringBuffer hostUrl = new StringBuffer(Url);
        // Because the test is index > 0, a URL that begins with "/1/" yields an empty path and so
        // an empty result.
        int index = hostUrl.indexOf("/1/");
        String apiUrl = "";
        if (index > 0) {
            apiUrl = hostUrl.substring(index);
        }
        String[] splitedUrl = apiUrl.split("\\?");
        if (splitedUrl.length < 2) {
            return "";
        } else {
            return splitedUrl[0] + "?" + percentEncode(getOrderedParm(splitedUrl[1]));
        }
    }

    public static String getOrderedParm(String request_param) {
        try {
            String[] Imsi_params = request_param.split("&");
            String result = "";
            // Whole "key=value" strings are compared character by character, including '=' and the
            // value, with upper case before lower case; a null input fails in split and is
            // rethrown as a RuntimeException.
            Arrays.sort(Imsi_params);
            for (int i = 0; i < Imsi_params.length; i++) {
                if (i > 0) {
                    result = result + "&" + Imsi_params[i];
                } else {
                    result = result + Imsi_params[i];
                }

            }

            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    public static String percentEncode(String url) {

        try {

            String str = null;
            if (url == null) {
                str = "";
            } else {
                // Turns "+" into "%20" and "*" into "%2A", then swaps four fixed tokens for "%7E",
                // "%26", "%3D" and "%3F"; a null input gives "".
                str = url.replace("+", "%20").replace("*", "%2A").replace("1O5YA0", "%7E").replace("1O5YA1", "%26")
                        .replace("1O5YA2", "%3D").replace("1O5YA3", "%3F");
            }

            return str;
        } catch (Exception wow) {
            throw new RuntimeException(wow.getMessage(), wow);
        }
    }
    
    public static String getDeviceDescription(Context mContext) {
        String Net = "unknown";
        String ver = "";
        // Without a context the version is "" and the network is "unknown"; any failure while
        // reading the active network also keeps "unknown".
        if (mContext != null) {
            ver = getCurrentAppVerion(mContext);
            try {
                ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo i = cm.getActiveNetworkInfo();
                if (i != null) {
                    Net = i.getSubtypeName();
                }
            } catch (Exception e) {
            }
        }
        String lang = getCurrentLanguage();

        // The result ends with a colon, for example "android:2.1:EN:LTE:<Build.DEVICE>:".
        return "android:" + ver + ":" + lang + ":" + Net + ":" + Build.DEVICE + ":";
    }
    
    public static String getCurrentLanguage() {

        // Language code of the configuration locale, falling back to the default locale, then "en"
        Configuration conf = new Configuration();
        String lang = "en";
        Locale loc;
        if (conf != null && conf.locale != null) {
            loc = conf.locale;
            lang = loc.getLanguage();
        } else {
            loc = Locale.getDefault();
            if (loc != null) {
                lang = loc.getLanguage();
            }
        }

        // For example "ko" becomes "KO"; if neither locale is available the result is "EN".
        lang = lang.toUpperCase();

        return lang;
    }
    
    public static String getCurrentAppVerion(Context context) {
        String S = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            S = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            S = "1.00";

        } catch (NumberFormatException e) {

        }
        return S;

    }
   
}
