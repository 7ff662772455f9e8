/*
 * Hashes bytes with MD5 and returns 32 lowercase hex characters, two per digest byte with any
 * leading zero kept, e.g. 0x0a gives "0a". Every Java platform must provide MD5.
 */
package com.game.sdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具
 */
public class CryptoHelper {

    /** MD5, 小写十六进制 */
    public static String encryptMD5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
