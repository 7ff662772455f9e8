/*
 * Computes the MD5 of the app's first signing certificate through CryptoHelper.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * 应用签名
 */
public class SignUtils {

    /** 应用签名证书的MD5, 取不到时为"" */
    public static String getSign(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // No signatures and an unknown package both fall through to the empty string.
            if (signatures != null && signatures.length > 0) {
                return CryptoHelper.encryptMD5(signatures[0].toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
