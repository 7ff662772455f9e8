/*
 * Covers what showLogin and checkVer do around the login screens. No network gives a toast. A
 * stored account logs in by itself only while "is_auto_login" is true. An offered update is
 * downloaded in the app, opened in a browser, or declined, which ends the process.
 * SdkServer.updateMethod chooses the download path on the server side and is set back to "0" after
 * each test.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.game.sdk.domain.LogincallBack;
import com.game.sdk.ui.dialog.ShowDownApkDialog;
import com.game.sdk.ui.dialog.ShowDowningDialog;
import com.game.sdk.ui.dialog.ShowLoginAnimDialog;
import com.game.sdk.ui.dialog.ShowVoucherAnimDialog;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.KeFuUtil;
import com.game.sdk.util.Tip;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.SdkServer;

public class ShowLoginTest extends SdkTestBase {

    /**
     * Sets the server back to in-app downloads, so a test that changes updateMethod does not
     * affect later ones.
     */
    @After
    public void inAppUpdates() {
        SdkServer.updateMethod = "0";
    }

    @Test
    public void noNetworkShowsTip() {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, showLogin shows the network toast and starts no activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        YXFSDKManager.getInstance(game).showLogin(game, true, listener);
        waitForToast(Tip.NET_WORSE);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void lastAccountLogsInByItselfUnlessAutoLoginIsOff() throws Exception {
        String phone = newPhone();
        LogincallBack first = loginNewPlayer(phone);
        // freshSdk clears the SDK statics as a new launch would, but the account saved by the
        // first login stays. showLogin therefore goes to the splash and the notice without the
        // phone screen.
        freshSdk();
        received.clear();
        game.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("is_auto_login", true).commit();

        YXFSDKManager.getInstance(game).showLogin(game, true, listener);
        waitForDialog(ShowLoginAnimDialog.class);
        idleFor(5000);
        waitForDialog(ShowVoucherAnimDialog.class);
        idleFor(3000);
        waitFor("auto login", () -> !received.isEmpty());
        // The automatic login reports the same user ID and server token as the first login.
        assertEquals(first.userId, ((LogincallBack) received.get(0)).userId);
        assertEquals(server.tokenOf("m" + phone), ((LogincallBack) received.get(0)).udtoken);

        freshSdk();
        // With the preference false, the same stored account leads to the phone login screen
        // instead.
        game.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("is_auto_login", false).commit();
        YXFSDKManager.getInstance(game).showLogin(game, true, listener);
        waitForStart(game, LoginPhoneActivity.class);
    }

    private ShowDownApkDialog offerUpdate() {
        // Lowering the installed version code to 0 is what makes checkVer show the update dialog
        // in these tests.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).versionCode = 0;
        YXFSDKManager.checkVer(game);
        return waitForDialog(ShowDownApkDialog.class);
    }

    @Test
    public void newerVersionDownloadsInAppAndInstalls() {
        view(offerUpdate(), "btn_yes").performClick();
        // The in-app download ends by starting an install intent with the APK MIME type, while the
        // downloading dialog is shown.
        waitFor("install", () -> {
            Intent i = shadowOf(game).peekNextStartedActivity();
            return i != null && "application/vnd.android.package-archive".equals(i.getType());
        });
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ShowDowningDialog));
        String url = server.baseUrl() + "/download/game-1.apk";
        // The file is named by the MD5 of the download URL, with ".apk", under FILE_PATH_DOWN.
        assertTrue(new File(Constants.FILE_PATH_DOWN + KeFuUtil.stringToMD5(url) + ".apk").length() > 0);
    }

    @Test
    public void browserDownloadsWhenAskedOrWithoutStorage() {
        // With updateMethod "1", accepting opens the download URL in a browser through
        // ACTION_VIEW.
        SdkServer.updateMethod = "1";
        view(offerUpdate(), "btn_yes").performClick();
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.baseUrl() + "/download/game-1.apk", browser.getDataString());

        SdkServer.updateMethod = "0";
        // Even with updateMethod "0", taking away storage write permission falls back to the
        // browser with the same URL.
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        view(offerUpdate(), "btn_yes").performClick();
        assertEquals(server.baseUrl() + "/download/game-1.apk", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void declinedUpdateEndsTheGame() {
        ShowDownApkDialog offer = offerUpdate();
        // Declining calls System.exit, which expectExit catches. The game is left finishing and
        // not logged in.
        expectExit(() -> view(offer, "btn_no").performClick());
        assertTrue(game.isFinishing());
        assertTrue(!SDKAppService.isLogin);
    }
}
