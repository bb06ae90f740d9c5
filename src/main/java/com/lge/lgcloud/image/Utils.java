/*
 * Tells whether the device runs a given platform release or later by comparing
 * Build.VERSION.SDK_INT.
 */
package com.lge.lgcloud.image;

import android.os.Build;

/**
 * Platform level checks for ImageCache.
 */
public class Utils {

	public static boolean hasHoneycombMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
