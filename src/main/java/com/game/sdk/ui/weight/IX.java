/*
 * Exposes @JavascriptInterface methods that page script in a WebView can call, each acting on the
 * Activity given to the constructor. Some return data as strings, such as session and game info
 * read from SDKAppService statics, app-availability checks as "true"/"false", and a signature
 * value. Others change state: the clipboard, the "is_auto_login" flag in the "config" preferences
 * (read by getBaseData, written by setAutoLogin), and the static click counters. The rest launch
 * intents, other apps, shares and downloads through KeFuUtil and YXFSDKManager, or pass payment
 * status to the SDK's static listener. webviewGoBack only has an effect after setWebView has
 * supplied the WebView.
 */
package com.game.sdk.ui.weight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.OnPayStatusChanged;
import com.game.sdk.domain.PayResult;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.KeFuUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.SignUtils;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class IX {

    /**
     * Used as the Context for preferences, system services and dialogs, and finished by
     * onCloseView and exitGame.
     */
    private Activity instance;
    /**
     * Null until setWebView is called; only webviewGoBack reads it.
     */
    private WebView mWebView;
    private static final String TAG = "ix_log";

    public IX(Activity activity) {
        instance = activity;
    }

    public void setWebView(WebView webView) {
        mWebView = webView;
    }

    /**
     * 获取user，app，version 等信息
     *
     * @return
     */
    @JavascriptInterface
    public String getBaseData() {
        SharedPreferences sp = instance.getSharedPreferences("config", Context.MODE_PRIVATE);

        // Same file and key that setAutoLogin writes; until the page sets it, auto-login reads as
        // enabled.
        boolean is_auto_login = sp.getBoolean("is_auto_login", true);
        JSONObject json = new JSONObject();
        try {
            // Only JSONException is caught, so a null user or game info object in SDKAppService
            // surfaces as a NullPointerException from this call.
            json.put("token", SDKAppService.yxfUserInfo.memkey);
            json.put("userId", SDKAppService.yxfUserInfo.uid);
            json.put("username", SDKAppService.yxfUserInfo.username);
            json.put("gameUsername", SDKAppService.gameUserInfo.gameUsername);
            json.put("gameUserid", SDKAppService.gameUserInfo.gameUserid);
            json.put("gameid", SDKAppService.gameid);
            json.put("agent", SDKAppService.agentid);
            json.put("imeil", SDKAppService.dm.imeil);
            // Encoded as "yes"/"no", the same words setAutoLogin accepts.
            json.put("isAutoLogin", is_auto_login ? "yes" : "no");
            json.put("version", "5.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }


    /**
     * 把文字拷贝到剪贴板
     *
     * @param text
     */
    @JavascriptInterface
    public void onClipboard(String text) {
        // Below API 11 the older android.text clipboard is used; later versions set a plain-text
        // ClipData with a null label.
        if (Build.VERSION.SDK_INT < 11) {
            android.text.ClipboardManager textClip = (android.text.ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
            textClip.setText(text);
        } else {
            android.content.ClipboardManager textClip = (android.content.ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
            textClip.setPrimaryClip(ClipData.newPlainText(null, text));
        }
        ToastUtils.showToast(instance, Tip.COPY_SUCC);
    }


    @JavascriptInterface
    public void onChangeUserAvatar() {

    }

    /**
     * 联系客服
     *
     * @param jsonString
     */
    @JavascriptInterface
    public void onCustomerService(String jsonString) {
        LogUtil.getInstance(TAG).d("onCustomerService jsonString==" + jsonString);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // An absent or JSON-null field becomes "", which matches no branch, so an unknown or
            // missing type does nothing. Malformed JSON is only printed.
            String type = jsonObject.isNull("type") ? "" : jsonObject.getString("type");
            String value = jsonObject.isNull("value") ? "" : jsonObject.getString("value");
            if ("wechat".equals(type)) {
                KeFuUtil.initWeChat(instance, value);
            } else if ("phone".equals(type)) {
                KeFuUtil.initPhone(instance, value);
            } else if ("qq".equals(type)) {
                KeFuUtil.initQQ(instance, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 文字提示
     *
     * @param jsonString
     */
    @JavascriptInterface
    public void onHandleTip(String jsonString) {
        LogUtil.getInstance(TAG).d("onHandleTip jsonString==" + jsonString);
    }

    /**
     * 关闭页面
     */
    @JavascriptInterface
    public void onCloseView() {
        instance.finish();
    }

    /**
     * 统计用户使用各个模块数
     *
     * @param text
     */
    @JavascriptInterface
    public void userEven(String text) {
        LogUtil.getInstance(TAG).d("userEven text==" + text);
        // Each known module name bumps its own static counter in SDKAppService; any other text is
        // ignored.
        if ("packages".equals(text)) {
            SDKAppService.click_packages++;
        } else if ("pay".equals(text)) {
            SDKAppService.click_pay++;
        } else if ("floatball".equals(text)) {
            SDKAppService.click_floatball++;
        } else if ("account".equals(text)) {
            SDKAppService.click_account++;
        } else if ("message".equals(text)) {
            SDKAppService.click_message++;
        } else if ("strategy".equals(text)) {
            SDKAppService.click_strategy++;
        } else if ("service".equals(text)) {
            SDKAppService.click_service++;
        }
    }

    /**
     * 设置自动登录
     *
     * @param text "yes or no"
     */
    @JavascriptInterface
    public void setAutoLogin(String text) {
        LogUtil.getInstance(TAG).d("setAutoLogin text==" + text);
        SharedPreferences sp = instance.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Anything other than exactly "yes", including null, stores false; commit writes
        // synchronously before returning.
        if ("yes".equals(text)) {
            edit.putBoolean("is_auto_login", true);
        } else {
            edit.putBoolean("is_auto_login", false);
        }
        edit.commit();
    }

    @JavascriptInterface
    public void leaveWebview(String url) {
        try {
            // Accepts an intent: URI. Adding the BROWSABLE category and clearing component and
            // selector make the intent resolve only by its action, data and categories, never by a
            // named class. Parse errors and a missing target activity are printed and ignored.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);
            instance.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证手机是否安装buff
     */
    @JavascriptInterface
    public String isBuffAvailable() {
        // The check's boolean is returned to script as the string "true" or "false".
        if (KeFuUtil.isBuffAvailable(instance)) {
            return "true";
        } else {
            return "false";
        }
    }

    /**
     * 打开buff
     */
    @JavascriptInterface
    public void openBuffApp() {
        KeFuUtil.openBuffApp(instance);
    }

    /**
     * 跳转到buff的游戏详情页
     */
    @JavascriptInterface
    public void openBuffGameInfoActivity(String classifygameId) {
        KeFuUtil.openBuffGameInfoActivity(instance,classifygameId);
    }

    /**
     * 验证手机是否安装某个app
     *
     * @param packageName
     * @return
     */
    @JavascriptInterface
    public String isAppAvailable(String packageName) {
        if (KeFuUtil.isAppAvailable(instance, packageName)) {
            return "true";
        } else {
            return "false";
        }
    }

    /**
     * 用包名打开Android的某个app
     *
     * @param packageName
     */
    @JavascriptInterface
    public void openApp(String packageName) {
        KeFuUtil.openApp(instance, packageName);
    }

    /**
     * 用包名加类名打开Android的某个app（用于跳转到指定的activity）
     *
     * @param packageName
     */
    @JavascriptInterface
    public void openAppActivity(String packageName, String activityName) {
        KeFuUtil.openAppActivity(instance, packageName, activityName);
    }

    /**
     * 分享到QQ好友
     *
     * @param content
     */
    @JavascriptInterface
    public void shareToQQFriend(String content) {
        KeFuUtil.shareToQQFriend(instance, content);
    }

    /**
     * 分享到微信好友
     *
     * @param content
     */
    @JavascriptInterface
    public void shareToWxFriend(String content) {
        KeFuUtil.shareToWxFriend(instance, content);
    }

    /**
     * 分享到微信朋友圈
     *
     * @param imgpath
     */
    @JavascriptInterface
    public void shareToTimeLine(String imgpath) {
        // The path string is wrapped in a File as given, without checking that it exists.
        KeFuUtil.shareToTimeLine(instance, new File(imgpath));
    }

    /**
     * 下载
     *
     * @param downloadUrl
     */
    @JavascriptInterface
    public long gotoDownload(String downloadUrl, String fileName, String title) {
        // The download manager is set up with this Activity before Download runs, and the id that
        // Download returns goes back to the page.
        YXFSDKManager.setmDownloadM(instance);
        long downLoadId = YXFSDKManager.Download(downloadUrl, fileName, title);
        return downLoadId;
    }

    /**
     * 获取下载进度
     *
     * @param downloadUrl
     */
    @JavascriptInterface
    public String getDownloadProcess4Url(String downloadUrl) {
        return "";
    }

    /**
     * 获取签名的MD5String
     *
     * @return
     */
    @JavascriptInterface
    public String getsignMD5String() {

        String signMD5String = SignUtils.getSign(instance);
        Log.e("sign_value", signMD5String + "");
        return signMD5String;

    }

    /**
     * 打开新的Webview
     *
     * @param url
     */
    @JavascriptInterface
    public void jumpNewFullWebView(String url, String isLand) {
        // Concatenating with "" turns a null url into the literal text "null".
        FloatWebActivity.jump(instance, url + "", isLand);
    }

    /**
     * 把WebView的支付状态回调给游戏
     *
     * @param order
     * @param status
     */
    @JavascriptInterface
    public void onPayStatusChange(String order, String status) {
        Log.e("ix_log", "onPayStatusChange() called with: order = [" + order + "], status = [" + status + "]");
        // With no listener registered, the status is dropped. Status "0" maps to PAY_SUCCESS, "1"
        // to PAY_FAIL, "2" to PAY_CANCEL and "3" to PAY_OTHER; any other value is ignored.
        if (YXFSDKManager.sOnPayStatusChanged != null) {
            switch (status) {
                case "0":
                    YXFSDKManager.sOnPayStatusChanged.onPayStatusChanged(new PayResult(OnPayStatusChanged.PAY_SUCCESS, order));
                    break;
                case "1":
                    YXFSDKManager.sOnPayStatusChanged.onPayStatusChanged(new PayResult(OnPayStatusChanged.PAY_FAIL, order));
                    break;
                case "2":
                    YXFSDKManager.sOnPayStatusChanged.onPayStatusChanged(new PayResult(OnPayStatusChanged.PAY_CANCEL, order));
                    break;
                case "3":
                    YXFSDKManager.sOnPayStatusChanged.onPayStatusChanged(new PayResult(OnPayStatusChanged.PAY_OTHER, order));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 返回上一页
     */
    @JavascriptInterface
    public void webviewGoBack() {
        // WebView methods must run on its UI thread, so the check and goBack are posted there.
        // With no WebView set, or no history, nothing happens.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });
    }

    /**
     * 退出sdk
     */
    @JavascriptInterface
    public void exitGame(String message) {
        // The dialog cannot be cancelled, so only "确定" closes it. That button finishes this
        // Activity and then passes the Activity held by YXFSDKManager to JSUtils.LoginOutDialog. A
        // null message shows as "null".
        final AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        builder.setMessage(message + "")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        instance.finish();
                        Activity acontext = YXFSDKManager.getAcontext();
                        JSUtils.LoginOutDialog(acontext);
                    }
                }).setCancelable(false);
        // 对话框须在主线程创建, 而页面调用桥接方法时在其后台线程
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        });
    }
}
