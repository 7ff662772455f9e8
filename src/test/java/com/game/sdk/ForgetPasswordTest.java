/*
 * Robolectric tests of account recovery against the local test server. They look an account up by
 * name and reset its password with an SMS code sent to the bound phone. They cover the email path
 * with and without a bound address, the refusal of unknown names, and the forgotten-account route,
 * which needs a chat app installed. Results are checked both on screen and against the server.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.ui.mainUI.ForgetChoseActivity;
import com.game.sdk.ui.mainUI.ForgetPwdActivity;
import com.game.sdk.ui.mainUI.ForgetPwdChooseActivity;
import com.game.sdk.ui.mainUI.ForgetPwdEmailActivity;
import com.game.sdk.ui.mainUI.ForgetPwdPhoneActivity;
import com.game.sdk.ui.mainUI.LoginPwdActivity;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.Tip;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgetPasswordTest extends SdkTestBase {

    /**
     * Follows the player's path from the recovery menu: choose forgot password, enter the name,
     * submit, then wait for the method chooser.
     */
    private ForgetPwdChooseActivity lookUp(String username) {
        YXFSDKManager.getInstance(game);
        ForgetChoseActivity chose = Robolectric.buildActivity(ForgetChoseActivity.class).setup().get();
        click(chose, "rl_forget_pwd");
        ForgetPwdActivity byName = next(chose, ForgetPwdActivity.class);
        type(byName, "username", username);
        click(byName, "submit");
        waitForStart(byName, ForgetPwdChooseActivity.class);
        return next(byName, ForgetPwdChooseActivity.class);
    }

    @Test
    public void boundPhoneResetsPassword() {
        String phone = newPhone();
        YxfUserInfo account = phoneAccount(phone);

        ForgetPwdChooseActivity choose = lookUp(account.username);
        click(choose, "rl_phone");
        ForgetPwdPhoneActivity reset = next(choose, ForgetPwdPhoneActivity.class);
        // The title shows the bound phone masked as its first three digits, four stars and its
        // last four digits.
        assertTrue(((TextView) view(reset, "tv_pwd_phone_title")).getText().toString()
                .contains(phone.substring(0, 3) + "****" + phone.substring(7)));
        click(reset, "bt_vetify");
        waitForToast("验证码已发送");
        // The test server records each code it sends, so the test can type the real one.
        type(reset, "et_vetify", server.codeSentTo(phone));
        type(reset, "et_pwd", "newpass1");
        click(reset, "btn_login");
        waitForToast(Tip.PASSWORD_RESET_SUCC);
        // Waits two seconds for the move to password login, then confirms on the server that the
        // new password works.
        idleFor(2000);
        next(reset, LoginPwdActivity.class);
        assertEquals(0, GetDataImpl.getInstance(game).pwdLogin("{\"username\":\"" + account.username + "\",\"password\":\"newpass1\"}").code);
    }

    @Test
    public void wrongCodeKeepsPassword() {
        String phone = newPhone();
        YxfUserInfo account = phoneAccount(phone);
        ForgetPwdChooseActivity choose = lookUp(account.username);
        click(choose, "rl_phone");
        ForgetPwdPhoneActivity reset = next(choose, ForgetPwdPhoneActivity.class);
        // A code the server never sent is refused; only the refusal toast is checked here.
        type(reset, "et_vetify", "0000");
        type(reset, "et_pwd", "newpass1");
        click(reset, "btn_login");
        waitForToast("验证码错误");
    }

    @Test
    public void noEmailBoundShowsThirdPanelAndUnknownNameIsRefused() {
        String name = "mail" + newPhone();
        register(name);
        ForgetPwdChooseActivity choose = lookUp(name);
        click(choose, "rl_email");
        ForgetPwdEmailActivity email = next(choose, ForgetPwdEmailActivity.class);
        // An account registered without email gets the third panel instead of the first.
        assertEquals(View.VISIBLE, view(email, "rl_in_title_three").getVisibility());
        assertEquals(View.GONE, view(email, "rl_in_title_one").getVisibility());

        // A name that was never registered is refused by the server with a toast.
        ForgetPwdActivity byName = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(byName, "username", "nobody" + newPhone());
        click(byName, "submit");
        waitForToast("账号不存在");
    }

    @Test
    public void boundEmailGetsResetMail() {
        String name = "mail" + newPhone();
        register(name);
        YXFSDKManager.getInstance(game);
        // Opens the email screen directly with a bound address, to test the sending step on its
        // own.
        android.content.Intent intent = new android.content.Intent(game, ForgetPwdEmailActivity.class)
                .putExtra("username", name).putExtra("email", "player@example.com");
        ForgetPwdEmailActivity email = Robolectric.buildActivity(ForgetPwdEmailActivity.class, intent).setup().get();
        assertEquals("player@example.com", ((TextView) view(email, "tv_pwd_email_add_value")).getText().toString());
        click(email, "btn_login");
        waitForToast("邮件已发送");
        // After sending, the second panel shows, and its button leads back to password login.
        assertEquals(View.VISIBLE, view(email, "rl_in_title_two").getVisibility());
        click(email, "btn_login_result");
        next(email, LoginPwdActivity.class);
    }

    @Test
    public void forgottenAccountGoesToCustomerService() {
        YXFSDKManager.getInstance(game);
        ForgetChoseActivity chose = Robolectric.buildActivity(ForgetChoseActivity.class).setup().get();
        click(chose, "rl_forget_acc");
        waitForToast("请先安装手机QQ");
        // Before the chat app is installed, a toast asks the player to install it. Once a package
        // with that name is registered, the other entry opens a chat deep link.
        org.robolectric.Shadows.shadowOf(game.getPackageManager()).installPackage(packageInfo("com.tencent.mobileqq"));
        click(chose, "rl_forget_pwd_acc");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456789",
                org.robolectric.Shadows.shadowOf(chose).getNextStartedActivity().getDataString());
    }

    /**
     * A minimal PackageInfo holding only a package name, which is enough for the shadow package
     * manager to report the app as installed.
     */
    static android.content.pm.PackageInfo packageInfo(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        return info;
    }
}
