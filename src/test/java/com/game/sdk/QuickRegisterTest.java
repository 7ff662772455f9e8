/*
 * Covers quick registration. The quick screen fills in a generated account and password.
 * Registering shows them on a result screen and saves an image of them under the app's files
 * directory. Logging in from there passes the identity check and reaches the game's callback. A
 * second test registers the generated name on the server first, to reach the name-taken path.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.game.sdk.domain.LogincallBack;
import com.game.sdk.ui.dialog.ShowVoucherAnimDialog;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.ui.mainUI.LoginQuickActivity;
import com.game.sdk.ui.mainUI.LoginQuickResultActivity;

import org.junit.Test;

public class QuickRegisterTest extends SdkTestBase {

    @Test
    public void generatedAccountRegistersShowsItselfAndLogsIn() {
        YXFSDKManager.getInstance(game).showLogin(game, true, listener);
        waitForStart(game, LoginPhoneActivity.class);
        LoginPhoneActivity phone = next(game, LoginPhoneActivity.class);
        // This control on the phone screen starts the quick registration screen.
        click(phone, "ll_quick_back");
        LoginQuickActivity quick = next(phone, LoginQuickActivity.class);
        TextView account = view(quick, "et_account");
        // The account is generated asynchronously, so the test waits until it has at least 6
        // characters.
        waitFor("generated account", () -> account.getText().length() >= 6);
        String name = account.getText().toString();
        String password = ((TextView) view(quick, "et_pwd")).getText().toString();
        assertTrue(view(quick, "btn_login").isEnabled());

        click(quick, "btn_login");
        waitForStart(quick, LoginQuickResultActivity.class);
        LoginQuickResultActivity result = next(quick, LoginQuickResultActivity.class);
        assertEquals(name, ((TextView) view(result, "tv_pwd_email_name_value")).getText().toString());
        assertEquals(password, ((TextView) view(result, "tv_pwd_email_add_value")).getText().toString());

        // One second of looper time lets the result screen save its account image before the file
        // is checked.
        idleFor(1000);
        assertTrue(new java.io.File(result.getFilesDir(),
                "游戏Fan/账号/" + name + ".png").length() > 0);

        click(result, "btn_login");
        passIdentityCheck();
        waitForDialog(ShowVoucherAnimDialog.class);
        // Three seconds of looper time past the notice lead on to the game's loginSuccess
        // callback.
        idleFor(3000);
        waitFor("loginSuccess", () -> !received.isEmpty());
        // As with phone accounts, the username adds "_1001" and the token is the one the server
        // issued for that name.
        assertEquals(name + "_1001", ((LogincallBack) received.get(0)).username);
        assertEquals(server.tokenOf(name), ((LogincallBack) received.get(0)).udtoken);
    }

    @Test
    public void takenNameShowsServerMessage() {
        YXFSDKManager.getInstance(game);
        LoginQuickActivity quick = org.robolectric.Robolectric.buildActivity(LoginQuickActivity.class).setup().get();
        TextView account = view(quick, "et_account");
        waitFor("generated account", () -> account.getText().length() >= 6);
        String name = account.getText().toString();
        // Registering the name first makes the server reject the screen's request. The button
        // stays enabled for another try.
        register(name);
        click(quick, "btn_login");
        waitForToast("账号已存在");
        assertTrue(view(quick, "btn_login").isEnabled());
    }
}
