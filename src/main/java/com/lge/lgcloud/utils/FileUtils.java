package com.lge.lgcloud.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * File helpers: readable sizes, local paths of shared or picked URIs, extensions.
 */
public class FileUtils {

    private static final String[] SIZE_UNITS = { "B", "KB", "MB", "GB", "TB" };

    /**
     * Size in the largest unit that keeps the value at 1 or more: 512 gives "512 B", 1536 gives
     * "1.5 KB".
     */
    public static String convertFileSizeFormat(long size) {
        if (size < 1024) {
            return size + " " + SIZE_UNITS[0];
        }
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, SIZE_UNITS[unit]);
    }

    /**
     * The file path behind a file:// URI, or the DATA column of a content:// URI. Null for any
     * other scheme or when the provider has no such row.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if ("file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(scheme)) {
            String[] projection = { MediaStore.MediaColumns.DATA };
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * The extension without its dot ("jpg"), or "" when the path has none.
     */
    public static String getFileExtension(String path) {
        String extension = LGCListUtils.getExtension(path, false);
        return extension.length() > 0 ? extension.substring(1) : extension;
    }
}
