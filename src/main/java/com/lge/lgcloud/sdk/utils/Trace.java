/*
 * Logging entry points for debug, print and error messages; each body is empty, so calls have no
 * effect.
 */
package com.lge.lgcloud.sdk.utils;

public class Trace {

    private static final String LOGTYPE = "::LG Cloud Trace::";

    public static void Debug(final String msg) {
    }

    public static void Print(final String msg) {
    }

    public static void Error(final String msg) {
    }

}
