package com.lge.lgcloud.sdk.encrypt;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SHA1Encrypt {

    /** HMAC-SHA1 of the UTF-8 bytes of data, keyed with the UTF-8 bytes of key. */
    public static byte[] toHMac(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        return mac.doFinal(data.getBytes("UTF-8"));
    }
}
