package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.ui.weight.ModifyAvatarPopWin;
import com.game.sdk.util.Tip;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

public class UserCentreTest extends SdkTestBase {

    private ActivityController<FloatWebActivity> centre;

    private FloatWebActivity openCentre() {
        YXFSDKManager.getInstance(game);
        SDKAppService.yxfUserInfo = new YxfUserInfo();
        SDKAppService.yxfUserInfo.uid = "7";
        SDKAppService.yxfUserInfo.memkey = "token-7";
        SDKAppService.gameUserInfo = new GameUserInfo();
        SDKAppService.gameUserInfo.gameUserid = "g7";
        Intent intent = new Intent(game, FloatWebActivity.class)
                .putExtra("url", "https://sdk.example/oauth").putExtra("isCenter", "false");
        centre = Robolectric.buildActivity(FloatWebActivity.class, intent).setup();
        return centre.get();
    }

    private static ShadowWebView web(Activity a) {
        return shadowOf((WebView) view(a, "wx"));
    }

    @Test
    public void pageLoadsWithBridgeThatReadsAndSetsSdkState() throws Exception {
        FloatWebActivity page = openCentre();
        assertEquals("https://sdk.example/oauth", web(page).getLastLoadedUrl());
        assertTrue(!SDKAppService.isDoingJob);
        IX ix = (IX) web(page).getJavascriptInterface("ix");

        JSONObject base = new JSONObject(ix.getBaseData());
        assertEquals("token-7", base.getString("token"));
        assertEquals("g7", base.getString("gameUserid"));
        assertEquals("yes", base.getString("isAutoLogin"));
        ix.setAutoLogin("no");
        assertEquals("no", new JSONObject(ix.getBaseData()).getString("isAutoLogin"));

        ix.onClipboard("QQ12345");
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("QQ12345", clip.getPrimaryClip().getItemAt(0).getText().toString());
        waitForToast(Tip.COPY_SUCC);

        ix.userEven("pay");
        ix.userEven("message");
        assertEquals(1, SDKAppService.click_pay);
        assertEquals(1, SDKAppService.click_message);

        ix.onCustomerService("{\"type\":\"phone\",\"value\":\"10086\"}");
        assertEquals("tel:10086", shadowOf(page).getNextStartedActivity().getDataString());
        assertEquals("false", ix.isAppAvailable("com.no.such.app"));

        ix.jumpNewFullWebView("https://sdk.example/full", "h");
        Intent full = shadowOf(page).getNextStartedActivity();
        assertEquals("h", full.getStringExtra(FloatWebActivity.HS));
        assertTrue(ix.gotoDownload("https://sdk.example/x.apk", "x", "X") >= 0);

        ix.onCloseView();
        assertTrue(page.isFinishing());
        centre.destroy();
        assertTrue(SDKAppService.isDoingJob);
    }

    @Test
    public void pageScriptAsksToExitTheGame() throws Exception {
        FloatWebActivity page = openCentre();
        IX ix = (IX) web(page).getJavascriptInterface("ix");
        // a page's script reaches the bridge on a thread of the WebView's own
        Thread script = new Thread(() -> ix.exitGame("再见"));
        script.start();
        script.join();
        android.app.AlertDialog ask = waitForDialog(android.app.AlertDialog.class);
        assertEquals("再见", shadowOf(ask).getMessage().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("page closes", page::isFinishing);
    }

    @Test
    public void payLinksGoToTheirApps() {
        FloatWebActivity page = openCentre();
        WebView wv = view(page, "wx");
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(wv, "weixin://wap/pay?prepay=1"));
        waitForToast("请先安装手机微信");
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(wv, "alipays://platformapi/startApp?x=1"));
        waitForToast("请先安装手机支付宝");

        shadowOf(page.getPackageManager()).installPackage(ForgetPasswordTest.packageInfo("com.tencent.mm"));
        web(page).getWebViewClient().shouldOverrideUrlLoading(wv, "weixin://wap/pay?prepay=1");
        assertEquals("weixin://wap/pay?prepay=1", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void avatarPopupOffersPhotoAndPicture() {
        FloatWebActivity page = openCentre();
        ModifyAvatarPopWin popup = new ModifyAvatarPopWin(page, page);
        popup.showAtLocation((android.view.View) view(page, "wx"), android.view.Gravity.BOTTOM, 0, 0);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(com.game.sdk.util.MResource.getIdentifier(page, "id", "tv_photo")).performClick();
        assertTrue(popup.isShowing());
    }

    @Test
    public void fileInputGetsThePickedFile() {
        FloatWebActivity page = openCentre();
        WebView wv = view(page, "wx");
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> picked[0] = value;
        web(page).getWebChromeClient().onShowFileChooser(wv, callback, null);

        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(5173, request.requestCode);
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/1")));
        assertEquals("content://media/external/images/1", picked[0][0].toString());
    }
}
