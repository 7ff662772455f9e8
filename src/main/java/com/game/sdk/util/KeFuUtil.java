/*
 * Helpers that hand the user off to other installed apps, identified by the QQ, WECHAT, ALIPAY and
 * BUFF package constants. They check whether a package is installed, launch it or one of its
 * activities, open a chat, clipboard copy or dialer for customer service, and share text or an
 * image. Launches go through start, which adds FLAG_ACTIVITY_NEW_TASK and turns
 * ActivityNotFoundException into a "not installed" toast instead of a crash.
 */
package com.game.sdk.util;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 客服及其它应用(QQ、微信、支付宝、buff)
 */
public class KeFuUtil {

    private static final String QQ = "com.tencent.mobileqq";
    private static final String WECHAT = "com.tencent.mm";
    private static final String ALIPAY = "com.eg.android.AlipayGphone";
    private static final String BUFF = "com.game.buff";

    public static String stringToMD5(String string) {
        // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
        // that setting.
        return CryptoHelper.encryptMD5(string.getBytes());
    }

    public static boolean isAppAvailable(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not visible as
            // installed, and that is mapped to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeixinAvilible(Context context) {
        return isAppAvailable(context, WECHAT);
    }

    public static boolean checkAliPayInstalled(Context context) {
        return isAppAvailable(context, ALIPAY);
    }

    public static boolean isBuffAvailable(Context context) {
        return isAppAvailable(context, BUFF);
    }

    public static void openApp(Context context, String packageName) {
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // activity, which is handled here with a toast before start is reached.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            ToastUtils.showToast(context, "未安装该应用");
            return;
        }
        start(context, intent);
    }

    /**
     * If the package or activity name does not resolve, start catches the failure and shows the
     * same toast as for a missing app.
     */
    public static void openAppActivity(Context context, String packageName, String activityName) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, activityName));
        start(context, intent);
    }

    public static void openBuffApp(Context context) {
        openApp(context, BUFF);
    }

    public static void openBuffGameInfoActivity(Context context, String classifygameId) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(BUFF);
        if (intent == null) {
            ToastUtils.showToast(context, "未安装该应用");
            return;
        }
        // The classifygameId extra rides on the BUFF launcher intent, so the activity that intent
        // opens receives it.
        intent.putExtra("classifygameId", classifygameId);
        start(context, intent);
    }

    /** QQ客服: 打开与该QQ号的对话 */
    public static void initQQ(Context context, String qq) {
        // Checking the package first gives a specific install prompt instead of the generic toast
        // in start.
        if (!isAppAvailable(context, QQ)) {
            ToastUtils.showToast(context, "请先安装手机QQ");
            return;
        }
        // qq is appended unchanged to the fixed URI prefix.
        start(context, new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
    }

    /** 微信客服: 复制微信号并打开微信 */
    public static void initWeChat(Context context, String wechat) {
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The ID is copied first because openApp passes nothing to the opened app; the user pastes
        // it there.
        clip.setPrimaryClip(ClipData.newPlainText(null, wechat));
        ToastUtils.showToast(context, "微信号已复制");
        openApp(context, WECHAT);
    }

    /** 电话客服: 拨号 */
    public static void initPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed and the user still
        // presses call.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void shareToQQFriend(Context context, String content) {
        shareText(context, QQ, "com.tencent.mobileqq.activity.JumpActivity", content);
    }

    public static void shareToWxFriend(Context context, String content) {
        shareText(context, WECHAT, "com.tencent.mm.ui.tools.ShareImgUI", content);
    }

    /** 分享图片到微信朋友圈 */
    public static void shareToTimeLine(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        intent.setType("image/*");
        // The authority is this app's package name plus .sdkinsapk. It must be declared as a
        // FileProvider whose paths cover the file, otherwise getUriForFile throws before start is
        // reached.
        intent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(context, context.getPackageName() + ".sdkinsapk", file));
        // Grants the receiving app read access to that content URI for this intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent);
    }

    /**
     * Targets one named activity in the given package with plain text in EXTRA_TEXT. If that
     * activity does not resolve, start shows the not-installed toast.
     */
    private static void shareText(Context context, String packageName, String activityName, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(packageName, activityName));
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Lets a non-Activity context start an activity. It is added on every call, whether or not
        // context is an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, "未安装该应用");
        }
    }
}
