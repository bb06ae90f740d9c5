package com.lge.lgcloud.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lge.lgcloud.sdk.utils.LGCApiUtils;

/**
 * App version and store helpers.
 */
public class VersionUtils {

    /**
     * The installed versionName, as the SDK reports it in its requests.
     */
    public static String getVersionName(Context context) {
        return LGCApiUtils.getCurrentAppVerion(context);
    }

    /**
     * Opens this app's store page through the market: scheme. The result comes back to
     * onActivityResult under requestCode; a negative code asks for none, as startActivity does.
     */
    public static void startMarketActivity(Activity activity, int requestCode) {
        Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
        marketLaunch.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivityForResult(marketLaunch, requestCode);
    }
}
