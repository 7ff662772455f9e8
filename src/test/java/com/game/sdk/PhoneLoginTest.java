/*
 * Runs the SMS-code login screen against the server started by the base class. It covers the full
 * first login and its callback, the notice after it, input checks, the resend countdown with voice
 * code, the saved-number drop-down, the back key, and choosing among several accounts. Tests read
 * codes and tokens from the server to compare them with what the SDK reports. They run the main
 * looper while SDK background work goes on.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.game.sdk.db.impl.NewUserLoginInfodao;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.asyTask.GetVoucherTask;
import com.game.sdk.ui.dialog.ShowVertifyDialog;
import com.game.sdk.ui.dialog.ShowVoucherAnimDialog;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.ui.dialog.ShowVertifyVoiceDialog;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.ui.mainUI.LoginYxfSeleAccActivity;
import com.game.sdk.ui.weight.NumberPickerView;
import com.game.sdk.util.Tip;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNumberPicker;
import org.robolectric.shadows.ShadowToast;

public class PhoneLoginTest extends SdkTestBase {

    @Test
    public void newPlayerLogsInWithSmsCode() {
        String phone = newPhone();
        LogincallBack cb = loginNewPlayer(phone);

        // A new number gets the account "m" plus the number. The callback username adds "_1001",
        // and the token must be the one the server issued for that account.
        assertEquals(server.tokenOf("m" + phone), cb.udtoken);
        assertEquals("m" + phone + "_1001", cb.username);
        assertEquals(SDKAppService.gameUserInfo.gameUserid, cb.userId);
        assertTrue(SDKAppService.isLogin);
        // The login is saved locally under the account name, and the float ball is placed in a
        // window.
        assertTrue(NewUserLoginInfodao.getInstance(game).findUserLoginInfoByName("m" + phone));
        assertNotNull(floatBall());

        // the notice check that ends each login, for a game that is closing meanwhile
        received.clear();
        // The game activity is finished first, to check that GetVoucherTask still delivers the
        // loginSuccess callback while the game is closing. received was cleared, so a size of 1
        // means exactly one new callback.
        game.finish();
        new GetVoucherTask(game, game).execute();
        waitFor("loginSuccess", () -> received.size() == 1);
    }

    @Test
    public void tapOnNoticeOpensItsMessageAndMarksItRead() throws Exception {
        ShowVoucherAnimDialog notice = reachNotice(newPhone());
        view(notice, "rl_voucher_anim").performClick();
        Intent page = waitForStart(game, FloatWebActivity.class);
        assertTrue(page.getStringExtra("url").startsWith("https://sdk.example/oauth/message/"));
        assertTrue(received.get(0) instanceof LogincallBack);
        String unread = "{\"userId\":\"" + SDKAppService.yxfUserInfo.uid + "\"}";
        // After the tap, the test polls getVoucher for this user until its code is no longer 0.
        waitFor("read record", () -> GetDataImpl.getInstance(game).getVoucher(unread).code != 0);
    }

    private LoginPhoneActivity openLogin() {
        // Creates the SDK manager for the game, because the screen is built directly rather than
        // through showLogin.
        YXFSDKManager.getInstance(game);
        return Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
    }

    @Test
    public void emptyOrWrongNumberAndCodeAreRefused() {
        LoginPhoneActivity login = openLogin();
        // Each click checks one rule: the empty number, a 5-digit number (on both buttons), no
        // code, then a 2-digit code.
        click(login, "btn_login");
        assertEquals("-[  " + Tip.PHONE_EMPTY + "  ]-", ShadowToast.getTextOfLatestToast());
        type(login, "et_phone", "12345");
        click(login, "btn_login");
        assertEquals("-[  " + Tip.PHONE_FALSE + "  ]-", ShadowToast.getTextOfLatestToast());
        click(login, "bt_vetify");
        assertEquals("-[  " + Tip.PHONE_FALSE + "  ]-", ShadowToast.getTextOfLatestToast());
        type(login, "et_phone", newPhone());
        click(login, "btn_login");
        assertEquals("-[  " + Tip.SEND_CODE_EMPTY + "  ]-", ShadowToast.getTextOfLatestToast());
        type(login, "et_vetify", "12");
        // Two digits keep the button disabled, but a click still validates. Four digits enable it,
        // and the code is then refused asynchronously.
        assertFalse(view(login, "btn_login").isEnabled());
        click(login, "btn_login");
        assertEquals("-[  " + Tip.SEND_CODE_LESS + "  ]-", ShadowToast.getTextOfLatestToast());
        type(login, "et_vetify", "0000");
        assertTrue(view(login, "btn_login").isEnabled());
        click(login, "btn_login");
        waitForToast("验证码错误");
    }

    @Test
    public void resendAfterCountdownOffersVoiceCode() {
        LoginPhoneActivity login = openLogin();
        String phone = newPhone();
        type(login, "et_phone", phone);
        click(login, "bt_vetify");
        waitForToast("验证码已发送");
        Button send = view(login, "bt_vetify");
        // After 30 seconds of looper time the button reads 29s. After 31 more the countdown is
        // over and it offers resend.
        idleFor(30000);
        assertEquals("29s", send.getText().toString());
        idleFor(31000);
        assertEquals("重新发送", send.getText().toString());

        // A resend now asks how to send, and the voice option asks for confirmation.
        send.performClick();
        ShowVertifyDialog choice = waitForDialog(ShowVertifyDialog.class);
        view(choice, "btn_voice").performClick();
        ShowVertifyVoiceDialog voice = waitForDialog(ShowVertifyVoiceDialog.class);
        // The SMS code is kept so the wait below can tell when the server has issued a new one for
        // the voice request.
        String smsCode = server.codeSentTo(phone);
        view(voice, "btn_yes").performClick();
        waitFor("voice code", () -> !smsCode.equals(server.codeSentTo(phone)));
        // The countdown starts again once the voice code is sent.
        waitFor("countdown again", () -> send.getText().toString().endsWith("s"));
    }

    @Test
    public void savedNumbersDropDownDeletes() {
        NewUserLoginInfodao dao = NewUserLoginInfodao.getInstance(game);
        dao.saveUserLoginInfo("1", "", "", "", "13900000001", "u1", "p1", "", "");
        dao.saveUserLoginInfo("2", "", "", "", "13900000002", "u2", "p2", "", "");
        LoginPhoneActivity login = openLogin();
        // Deleting row 0 removes u2, the record saved second, so the list shows it first. Deleting
        // it also clears the phone field, and one row is left.
        ListView list = deleteSaved(login, 0);
        assertEquals("", ((android.widget.TextView) view(login, "et_phone")).getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(dao.findUserLoginInfoByName("u2"));
        assertTrue(dao.findUserLoginInfoByName("u1"));
    }

    @Test
    public void backReportsLoginError() {
        LoginPhoneActivity.loginListener = listener;
        openLogin().onBackPressed();
        // The back key reports a login error with code 1 to the listener.
        assertEquals(1, ((LoginErrorMsg) received.get(0)).code);
    }

    @Test
    public void severalAccountsArePickedFrom() throws Exception {
        // Two accounts are registered on the server and passed to the picker screen as a
        // ResultCode, with type 1.
        ResultCode two = new ResultCode();
        two.yxfUserList = new java.util.ArrayList<>();
        for (String name : new String[]{"pick" + newPhone(), "pick" + newPhone()}) {
            two.yxfUserList.add(register(name));
        }
        YXFSDKManager.getInstance(game).showLogin(game, true, listener);
        waitForStart(game, LoginPhoneActivity.class);
        Intent intent = new Intent(game, LoginYxfSeleAccActivity.class).putExtra("ResultCode", two).putExtra("type", 1);
        LoginYxfSeleAccActivity picker = Robolectric.buildActivity(LoginYxfSeleAccActivity.class, intent).setup().get();
        NumberPickerView wheel = view(picker, "picker");
        ((ShadowNumberPicker) org.robolectric.shadow.api.Shadow.extract(wheel)).getOnValueChangeListener()
                .onValueChange(wheel, 0, 1);
        click(picker, "btn_login");

        // The picked account then passes the identity check and logs in as the second account,
        // with the float manager created.
        passIdentityCheck();
        waitFor("login", () -> SDKAppService.isLogin);
        assertEquals(two.yxfUserList.get(1).username, SDKAppService.yxfUserInfo.username);
        assertNotNull(FloatManager.getInstance(game));
    }
}
