/*
 * Drives the identity-check dialog through the SDK manager in its forced and closable forms, and
 * drives the login splash that follows a login. Each test starts from the state the base class
 * resets. waitForDialog runs the main looper until the expected dialog is the latest one and is
 * showing.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.ui.dialog.ShowBodyIdentityDialog;
import com.game.sdk.ui.dialog.ShowLoginAnimDialog;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class IdentityTest extends SdkTestBase {

    @Test
    public void forcedCheckCannotBeClosedAndRefusesBadInput() {
        // Passing false gives the forced form. Its close icon is hidden, back cannot cancel it,
        // and showing it turns off the stored auto-login flag.
        YXFSDKManager.getInstance(game).showIdentityDialog(false);
        ShowBodyIdentityDialog dialog = waitForDialog(ShowBodyIdentityDialog.class);
        assertEquals(View.GONE, view(dialog, "iv_finish").getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        // getBoolean defaults to true here, so this passes only if "is_auto_login" was written as
        // false.
        assertFalse(game.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("is_auto_login", true));

        View submit = view(dialog, "btn_login");
        ((TextView) view(dialog, "identity_edt")).setText("110101199003077777");
        assertFalse(submit.isEnabled());
        submit.performClick();
        assertEquals("-[  姓名和身份证号码不能为空  ]-", ShadowToast.getTextOfLatestToast());
        ((TextView) view(dialog, "username_edt")).setText("张三");
        assertTrue(submit.isEnabled());
        ((TextView) view(dialog, "identity_edt")).setText("11010119900307");
        assertFalse(submit.isEnabled());
        submit.performClick();
        assertEquals("-[  身份证长度不正确  ]-", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void closableCheckClosesIntoLogin() {
        // The splash that follows shows the current user's nickname, as the last test checks, so a
        // user info object must exist first.
        SDKAppService.yxfUserInfo = new YxfUserInfo();
        YXFSDKManager.getInstance(game).showIdentityDialog(true);
        ShowBodyIdentityDialog dialog = waitForDialog(ShowBodyIdentityDialog.class);
        assertEquals(View.VISIBLE, view(dialog, "iv_finish").getVisibility());
        // Closing this form leads straight to ShowLoginAnimDialog and dismisses the identity
        // dialog.
        view(dialog, "iv_finish").performClick();
        waitForDialog(ShowLoginAnimDialog.class);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tapOnLoginSplashSwitchesToPhoneLogin() {
        LoginPhoneActivity.loginListener = listener;
        SDKAppService.yxfUserInfo = new YxfUserInfo();
        SDKAppService.yxfUserInfo.nickname = "老玩家";
        YXFSDKManager.getInstance(game).showLoginAnimDialog();
        ShowLoginAnimDialog splash = waitForDialog(ShowLoginAnimDialog.class);
        assertEquals("老玩家", ((TextView) view(splash, "tv_name1")).getText().toString());
        // Tapping the splash interrupts the automatic login. The phone screen opens, and even
        // after five seconds of looper time nobody is logged in and the listener has heard
        // nothing.
        view(splash, "ll_login_anim1").performClick();

        waitForStart(game, LoginPhoneActivity.class);
        idleFor(5000);
        assertFalse(SDKAppService.isLogin);
        assertTrue(received.isEmpty());
    }
}
