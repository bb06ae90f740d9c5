package com.lge.lgcloud.encrypt;

/** The app's name for the SDK's MD5 hash; it hands on to com.lge.lgcloud.sdk.encrypt.MD5Hash. */
public class MD5Hash {

    public static String hash(String text) {
        return com.lge.lgcloud.sdk.encrypt.MD5Hash.hash(text);
    }
}
