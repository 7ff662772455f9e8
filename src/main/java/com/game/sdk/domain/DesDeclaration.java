/*
 * Holds an 8-byte key and an 8-byte IV, both filled from SecureRandom when an instance is built,
 * so each instance has its own pair. The getters return the arrays themselves, not copies.
 */
package com.game.sdk.domain;

import java.security.SecureRandom;

/**
 * DES加密声明: 本次运行的秘钥、向量及秘钥字符
 */
public class DesDeclaration {

    private final byte[] keyValue = new byte[8];
    private final byte[] iv = new byte[8];

    public DesDeclaration() {
        SecureRandom random = new SecureRandom();
        random.nextBytes(keyValue);
        random.nextBytes(iv);
    }

    public byte[] getKeyValue() {
        return keyValue;
    }

    public byte[] getIv() {
        return iv;
    }

    /**
     * Hex-encodes the key high nibble first in lowercase, so 8 bytes give 16 chars. The & 0xF
     * masks the sign bits, so a byte of -1 gives 'f','f'.
     */
    public char[] getK() {
        char[] k = new char[keyValue.length * 2];
        for (int i = 0; i < keyValue.length; i++) {
            k[i * 2] = Character.forDigit((keyValue[i] >> 4) & 0xF, 16);
            k[i * 2 + 1] = Character.forDigit(keyValue[i] & 0xF, 16);
        }
        return k;
    }
}
