/*
 * Mixed static helpers for the SDK. They copy manifest configuration into SDKAppService's static
 * fields, build device and version strings, validate and mask phone numbers, and check pay
 * arguments, reporting the first missing one by toast. None of them keeps state of its own.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.sdk.SDKAppService;

/**
 * 通用工具
 */
public class Util {

    private static final String TAG = "-----Util-----";

    /** 从清单文件的meta-data读取gameid、appid、agent */
    public static void getGameAndAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null) {
                LogUtil.getInstance(TAG).e("清单文件没有配置gameid、appid、agent");
                return;
            }
            // String.valueOf turns a missing key into the text "null" and a numeric meta-data
            // value into its decimal text, so these fields are never Java null after this point.
            SDKAppService.gameid = String.valueOf(meta.get("YXF_GAMEID"));
            SDKAppService.appid = String.valueOf(meta.get("YXF_APPID"));
            SDKAppService.agentid = String.valueOf(meta.get("YXF_AGENT"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getUserUa(Context context) {
        // For example, manufacturer X, model Y and release 10 give "X Y Android 10".
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /** 应用的版本号 */
    public static String getVersionCode(Context context) {
        try {
            // versionCode is an int turned into text; an unknown package gives "0".
            return String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /** 是否为11位大陆手机号 */
    public static boolean isPhoneRule(String phone) {
        // matches must cover the whole string: a 1, then a digit from 3 to 9, then nine more
        // digits. For example, 13812345678 passes, while 12812345678 and 138123456789 fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** 隐藏手机号中间四位 */
    public static String SpiltPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps characters 0 to 2 and everything from index 7 on, so 13812345678 becomes
        // 138****5678. Strings longer than 11 keep their extra tail, and shorter ones are returned
        // unchanged.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** 检查支付参数, 缺少时提示并返回false */
    public static boolean checkPayParam(Context context, String roleid, String money, String serverid,
                                        String productname, String productdesc, String attach,
                                        String sign, String uid) {
        // names and values are parallel arrays. Only the first empty value, in this order, is
        // reported; for example, if both money and sign are missing, only the money message is
        // shown.
        String[] names = {"角色ID", "金额", "区服ID", "商品名称", "商品描述", "自定义参数", "签名", "用户ID"};
        String[] values = {roleid, money, serverid, productname, productdesc, attach, sign, uid};
        for (int i = 0; i < values.length; i++) {
            if (TextUtils.isEmpty(values[i])) {
                ToastUtils.showToast(context, names[i] + "不能为空");
                return false;
            }
        }
        return true;
    }
}
