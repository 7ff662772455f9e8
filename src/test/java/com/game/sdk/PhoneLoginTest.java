package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.sdk.db.impl.NewUserLoginInfodao;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.ui.dialog.ShowBodyIdentityDialog;
import com.game.sdk.ui.dialog.ShowLoginAnimDialog;
import com.game.sdk.ui.dialog.ShowVoucherAnimDialog;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;

import org.junit.Test;

public class PhoneLoginTest extends SdkTestBase {

    @Test
    public void newPlayerLogsInWithSmsCode() {
        String phone = newPhone();
        YXFSDKManager.getInstance(game).showLogin(game, true, listener);
        waitForStart(game, LoginPhoneActivity.class);
        LoginPhoneActivity login = next(game, LoginPhoneActivity.class);

        type(login, "et_phone", phone);
        click(login, "bt_vetify");
        waitForToast("验证码已发送");
        type(login, "et_vetify", server.codeSentTo(phone));
        click(login, "btn_login");

        ShowBodyIdentityDialog identity = waitForDialog(ShowBodyIdentityDialog.class);
        ((android.widget.EditText) view(identity, "username_edt")).setText("张三");
        ((android.widget.EditText) view(identity, "identity_edt")).setText("110101199003077777");
        view(identity, "btn_login").performClick();
        waitForDialog(ShowLoginAnimDialog.class);
        idleFor(5000);
        waitForDialog(ShowVoucherAnimDialog.class);
        idleFor(3000);

        waitFor("loginSuccess", () -> !received.isEmpty());
        LogincallBack cb = (LogincallBack) received.get(0);
        assertEquals(server.tokenOf("m" + phone), cb.udtoken);
        assertEquals("m" + phone + "_1001", cb.username);
        assertTrue(SDKAppService.isLogin);
        assertTrue(NewUserLoginInfodao.getInstance(game).findUserLoginInfoByName("m" + phone));
    }
}
