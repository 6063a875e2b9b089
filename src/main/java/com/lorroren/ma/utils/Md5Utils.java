package com.lorroren.ma.utils;

import java.security.MessageDigest;

/**
 * MD5工具类
 */
public final class Md5Utils {

    private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();

    private Md5Utils() {
    }

    /**
     * 转换成32位大写的md5值，null返回null
     */
    public static String md5_32U(String str) {
        if (str == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Constants.DEFAULT_CHARSET_NAME));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[i * 2] = HEX_UPPER[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX_UPPER[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
