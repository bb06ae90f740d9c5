/*
 * Builds and creates storage folders for the app: a download root on external storage, a
 * per-member cache under it, and image and SMI caches under the app's private data folder. Each
 * getter computes its path, calls initDir so the folder exists, then returns the path ending in a
 * slash.
 */
package com.lge.lgcloud.constSet;

import android.content.Context;
import android.os.Environment;

import com.lge.lgcloud.sdk.session.LGCSession;

import java.io.File;

public class FilePathConstSet {
    public static final String DIR_DOWNLOAD_ROOT = Environment.getExternalStorageDirectory().getPath() + "/LGCloud/";
    public static final String DIR_NOT_SUPPORT_CACHE = Environment.getExternalStorageDirectory().getPath() + "/LGCloud/" ;

    static {
        initDir(DIR_DOWNLOAD_ROOT);
        initDir(DIR_NOT_SUPPORT_CACHE);
    }

    public static String getNotSupportCachePath(Context context){
        // Scopes the cache by the session's member number, giving each member a separate folder.
        String path = DIR_NOT_SUPPORT_CACHE + "/.Cache/" + LGCSession.getInstance().getMemberNum(context) + "/";
        initDir(path);
        return path;
    }

    /**
     * Returns the image cache directory, creating it if it doesn't exist.
     */
    public static String getImageCachePath(Context context) {
        String path = getRootPath(context) + "ImageCache/";
        initDir(path);
        return path;
    }

    public static String getSMICachePath(Context context) {
        String path = getRootPath(context) + "SMICache/";
        initDir(path);
        return path;
    }

    private static void initDir(String path) {
        File cacheDir = new File(path);
        // mkdirs also creates missing parent folders; an existing folder is left as it is.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }


    private static String getRootPath(Context context) {
        // For a package named p this yields <data dir>/data/p/LGCloud/, inside the app's private
        // storage.
        return Environment.getDataDirectory().getAbsolutePath() + "/data/" + context.getPackageName() + "/LGCloud/";
    }
}
