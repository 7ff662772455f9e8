/*
 * Robolectric tests of password login against the local SdkServer. They cover logging in by
 * account name or by bound phone, local checks and server error messages, deleting saved accounts
 * from the drop-down, and picking among several game accounts. Helpers from SdkTestBase find views
 * by id name, type text, click, wait for toasts and started activities, and collect login
 * callbacks in received.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.game.sdk.db.impl.NewUserLoginInfodao;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.ui.mainUI.LoginGameSeleAccActivity;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.ui.mainUI.LoginPwdActivity;
import com.game.sdk.ui.weight.NumberPickerView;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNumberPicker;

import server.SdkServer;

import static org.robolectric.Shadows.shadowOf;

public class AccountLoginTest extends SdkTestBase {

    /**
     * Reaches the password screen the way a player does: showLogin opens phone login first, and
     * its ll_pwd_back link leads to the password screen.
     */
    private LoginPwdActivity openPwdLogin() {
        YXFSDKManager.getInstance(game).showLogin(game, true, listener);
        waitForStart(game, LoginPhoneActivity.class);
        LoginPhoneActivity phone = next(game, LoginPhoneActivity.class);
        click(phone, "ll_pwd_back");
        return next(phone, LoginPwdActivity.class);
    }

    @Test
    public void accountAndPasswordLogIn() {
        // newPhone serves as a unique suffix, so each run registers a fresh name.
        String name = "acc" + newPhone();
        register(name);
        LoginPwdActivity login = openPwdLogin();
        type(login, "et_account", name);
        type(login, "et_pwd", "secret1");
        click(login, "btn_login");
        // After login an identity check has to be passed and a voucher dialog appears. The login
        // callback arrives only after a further three seconds of idle time.
        passIdentityCheck();
        waitForDialog(com.game.sdk.ui.dialog.ShowVoucherAnimDialog.class);
        idleFor(3000);
        waitFor("loginSuccess", () -> !received.isEmpty());
        // The callback is expected to carry the game account name, formed here as the account name
        // followed by _1001.
        assertEquals(name + "_1001", ((LogincallBack) received.get(0)).username);
    }

    @Test
    public void phoneNumberAsNameUsesItsAccount() throws Exception {
        String phone = newPhone();
        // phoneAccount creates an account bound to this phone. Logging in with the phone number as
        // the name has to resolve to that account's own username.
        YxfUserInfo account = phoneAccount(phone);
        LoginPwdActivity login = openPwdLogin();
        type(login, "et_account", phone);
        type(login, "et_pwd", account.password);
        click(login, "btn_login");
        passIdentityCheck();
        waitFor("login", () -> SDKAppService.isLogin);
        assertEquals(account.username, SDKAppService.yxfUserInfo.username);
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        String name = "acc" + newPhone();
        register(name);
        LoginPwdActivity login = openPwdLogin();
        // An empty name is reported before an empty password, and both are caught before any
        // request. Only the wrong password reaches the server.
        click(login, "btn_login");
        waitForToast(Tip.USERNAME_EMPTY);
        type(login, "et_account", name);
        click(login, "btn_login");
        waitForToast(Tip.PASSWORD_EMPTY);
        type(login, "et_pwd", "wrong-password");
        click(login, "btn_login");
        waitForToast("账号或密码错误");
    }

    @Test
    public void savedAccountsDropDownDeletes() {
        NewUserLoginInfodao dao = NewUserLoginInfodao.getInstance(game);
        // Two saved logins are stored. Deleting drop-down row 1 is expected to remove saved1,
        // leave one row, and fill the account field with saved2.
        dao.saveUserLoginInfo("1", "", "", "", "", "saved1", "p1", "", "");
        dao.saveUserLoginInfo("2", "", "", "", "", "saved2", "p2", "", "");
        LoginPwdActivity login = openPwdLogin();
        ListView list = deleteSaved(login, 1);
        assertEquals("saved2", ((android.widget.TextView) view(login, "et_account")).getText().toString());
        assertFalse(dao.findUserLoginInfoByName("saved1"));
        assertEquals(1, list.getAdapter().getCount());
    }

    private LoginGameSeleAccActivity gamePicker() {
        String name = "acc" + newPhone();
        // Builds a login result with two game accounts by hand and opens the picker with it as
        // type 2, skipping the login screens.
        ResultCode two = new ResultCode();
        two.yxfUserInfo = register(name);
        two.gameUserList = new ArrayList<>();
        for (String id : new String[]{"g1", "g2"}) {
            GameUserInfo g = new GameUserInfo();
            g.gameUserid = id;
            g.gameUsername = name + id;
            two.gameUserList.add(g);
        }
        // Called only for its side effects, so the SDK exists before the activity starts.
        YXFSDKManager.getInstance(game);
        Intent intent = new Intent(game, LoginGameSeleAccActivity.class).putExtra("ResultCode", two).putExtra("type", 2);
        return Robolectric.buildActivity(LoginGameSeleAccActivity.class, intent).setup().get();
    }

    @Test
    public void severalGameAccountsArePickedFrom() {
        LoginGameSeleAccActivity picker = gamePicker();
        // The wheel's change listener is fired directly, moving from index 0 to 1, so the second
        // account, g2, becomes the selection.
        NumberPickerView wheel = view(picker, "picker");
        ((ShadowNumberPicker) Shadow.extract(wheel)).getOnValueChangeListener().onValueChange(wheel, 0, 1);
        click(picker, "btn_login");
        passIdentityCheck();
        waitFor("login", () -> SDKAppService.isLogin);
        assertEquals("g2", SDKAppService.gameUserInfo.gameUserid);
    }

    @Test
    public void failedTokenRequestLetsThePlayerRetry() throws Exception {
        LoginGameSeleAccActivity picker = gamePicker();
        // The port is whatever follows the last colon of the base URL, kept so the server can be
        // restarted on the same port.
        int port = Integer.parseInt(server.baseUrl().replaceAll(".*:", ""));
        server.stop();
        try {
            click(picker, "btn_login");
            // The button stays disabled while the request runs and is enabled again after the
            // network-failure toast, so the player can retry.
            assertFalse(view(picker, "btn_login").isEnabled());
            waitForToast(Tip.NET_WORSE);
            assertTrue(view(picker, "btn_login").isEnabled());
        } finally {
            // Restarting in finally keeps the server available for later tests even when an
            // assertion fails.
            server = SdkServer.start(port, 1);
        }
    }
}
