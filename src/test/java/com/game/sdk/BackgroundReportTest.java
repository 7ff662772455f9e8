/*
 * Tests of work the SDK does after login without player input. They cover periodic unread-count
 * and click reporting, forced logout when the session is taken over, an upload racing with new
 * clicks, and teardown on logout.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.ui.asyTask.GetRedPointTask;
import com.game.sdk.ui.asyTask.UploadClickDataTask;
import com.game.sdk.util.GetDataImpl;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BackgroundReportTest extends SdkTestBase {

    @Test
    public void everyFiveMinutesUnreadCountAndClicksAreReported() {
        loginNewPlayer(newPhone());
        // Logging in alone triggers an unread-count fetch, and the test server is expected to
        // report one notice.
        waitFor("unread count", () -> SDKAppService.redNoticesCount == 1);
        SDKAppService.click_pay = 5;
        SDKAppService.click_floatball = 2;
        // Advancing the clock five minutes lets the periodic upload run, which is expected to
        // bring both counters to zero.
        idleFor(5 * 60 * 1000);
        waitFor("clicks sent", () -> SDKAppService.click_pay == 0 && SDKAppService.click_floatball == 0);
    }

    @Test
    public void signInElsewhereEndsTheSession() throws Exception {
        String phone = newPhone();
        loginNewPlayer(phone);
        // Requesting a new memkey for the same user stands for a sign-in on another device, so the
        // next red-point check is expected to end the session.
        GetDataImpl.getInstance(game).getMemkey("{\"userId\":\"" + SDKAppService.yxfUserInfo.uid + "\"}");
        new GetRedPointTask(game, game).execute();
        waitFor("logged out", () -> !SDKAppService.isLogin);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登陆失效", ((TextView) view(dialog, "tv_tip_title")).getText().toString());
        // Cancelling the expired-login dialog exits and sends the player to the home screen.
        expectExit(() -> view(dialog, "btn_cancel").performClick());
        Intent home = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.CATEGORY_HOME, home.getCategories().iterator().next());
    }

    @Test
    public void clickMadeDuringUploadSurvivesIt() throws Exception {
        YXFSDKManager.getInstance(game);
        SDKAppService.yxfUserInfo = new YxfUserInfo();
        SDKAppService.yxfUserInfo.uid = "1";
        SDKAppService.click_pay = 5;
        UploadClickDataTask upload = new UploadClickDataTask(game, game);
        upload.execute();
        // get waits for the upload's result. The 5 clicks sent are then removed, while the 2 added
        // afterwards must survive.
        assertEquals(0, upload.get().code);
        SDKAppService.click_pay += 2;
        waitFor("upload done", () -> upload.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertEquals(2, SDKAppService.click_pay);
    }

    @Test
    public void logoutEndsSessionBallServiceAndShake() {
        loginNewPlayer(newPhone());
        YXFSDKManager sdk = YXFSDKManager.getInstance(game);
        // Drains any earlier stopped-service record, so the next one read is the one caused by
        // logout.
        shadowOf(game).getNextStoppedService();
        org.junit.Assert.assertNotNull(floatBall());
        sdk.LoginOut(false);
        org.junit.Assert.assertNull(floatBall());
        assertFalse(SDKAppService.isLogin);
        assertEquals(SDKAppService.class.getName(), shadowOf(game).getNextStoppedService().getComponent().getClassName());
        assertEquals(null, sdk.mShakeListener);
        // LoginOut(true) also exits and finishes the game activity.
        expectExit(() -> YXFSDKManager.getInstance(game).LoginOut(true));
        assertEquals(true, game.isFinishing());
    }
}
