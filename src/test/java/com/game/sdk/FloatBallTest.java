/*
 * Robolectric tests of the floating ball shown after login. They check that a tap opens the user
 * centre and that a drag snaps the ball to the nearer screen edge. Dropping the ball on the
 * launcher area hides it, a first-run tip goes away on drag or timeout, and a shake brings a
 * hidden ball back. Touches are built as MotionEvents and dispatched straight to the ball view.
 * Positions are read from the window layout params of the ball's parent.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.MResource;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

public class FloatBallTest extends SdkTestBase {

    /**
     * Marks the player as logged in so that showFloatView adds the ball, then returns the ball
     * view.
     */
    private View showBall() {
        SDKAppService.isLogin = true;
        YXFSDKManager.getInstance(game).showFloatView();
        return floatBall();
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at a point relative to the view, with no meta state and equal
        // down and event times.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void tapOnNeverDraggedBallOpensUserCentre() {
        SDKAppService.redNoticesCount = 2;
        View ball = showBall();
        // The unread badge lives in the ball's parent and shows redNoticesCount as text.
        assertEquals("2", ((TextView) ((View) ball.getParent()).findViewById(
                MResource.getIdentifier(game, "id", "infor_count"))).getText().toString());
        // a ball away from the left edge whose launcher was never created (it was never dragged)
        ((WindowManager.LayoutParams) ((View) ball.getParent()).getLayoutParams()).x = 100;
        // A movement of 2 px by 1 px between down and up counts as a tap, not a drag.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_UP, 12, 11);
        Intent centre = waitForStart(game, FloatWebActivity.class);
        // Opening from the ball passes isCenter as the string "false", counts one ball click and
        // removes the ball.
        assertEquals("false", centre.getStringExtra("isCenter"));
        assertEquals(1, SDKAppService.click_floatball);
        assertNull(floatBall());
    }

    @Test
    public void dragSnapsToNearerEdgeAndDropsTheFirstTip() {
        View ball = showBall();
        PopupWindow tip = shadowOf(game.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        int width = DimensionUtil.getWidth(game);
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        // Dropping near the right edge is expected to snap x to the full screen width once 300 ms
        // of animation have passed, with y at 140.
        touch(ball, MotionEvent.ACTION_MOVE, width - 30, 150);
        touch(ball, MotionEvent.ACTION_UP, width - 30, 150);
        idleFor(300);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ((View) ball.getParent()).getLayoutParams();
        assertEquals(width, lp.x);
        assertEquals(140, lp.y);
        // The first drag also closes the tip and stores is_show_float_order as false, so the tip
        // is not shown again.
        assertFalse(tip.isShowing());
        assertFalse(game.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("is_show_float_order", true));

        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        // A drop at x 40 is nearer the left edge, so x snaps to 0.
        touch(ball, MotionEvent.ACTION_MOVE, 40, 300);
        touch(ball, MotionEvent.ACTION_UP, 40, 300);
        idleFor(300);
        assertEquals(0, lp.x);
    }

    @Test
    public void firstTipLeavesAfterTenSeconds() {
        showBall();
        PopupWindow tip = shadowOf(game.getApplication()).getLatestPopupWindow();
        // Ten seconds of idle time closes the tip without any drag.
        idleFor(10000);
        assertFalse(tip.isShowing());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void dropOnLauncherHidesBallAndTipRemembersChoice() {
        View ball = showBall();
        int height = DimensionUtil.getHeight(game);
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        // A drop at mid-width, 40 px above the bottom, lands on the launcher. This hides the ball
        // and opens a tip dialog.
        touch(ball, MotionEvent.ACTION_MOVE, DimensionUtil.getWidth(game) / 2f, height - 40);
        touch(ball, MotionEvent.ACTION_UP, DimensionUtil.getWidth(game) / 2f, height - 40);
        assertNull(floatBall());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // Choosing tv_tip_none stores is_show_float_tip as false. A later showTip opens no new
        // dialog, so the latest dialog is still the old one.
        view(tip, "tv_tip_none").performClick();
        assertFalse(tip.isShowing());
        assertFalse(game.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("is_show_float_tip", true));

        YXFSDKManager.getInstance(game).showTip();
        assertEquals(tip, ShadowDialog.getLatestDialog());
    }

    @Test
    public void shakeShowsTheBallAgain() {
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // The accelerometer has to exist before the SDK is created, or ShakeListener registers
        // nothing.
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        showBall();
        YXFSDKManager.getInstance(game).removeFloatView();
        assertNull(floatBall());

        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A reading of exactly 1 g stays under the 2.5 threshold, so the ball stays hidden. The
        // next reading, 3 g, passes the threshold and brings the ball back.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
                new float[]{0, 0, SensorManager.GRAVITY_EARTH}).build());
        assertNull(floatBall());
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
                new float[]{3 * SensorManager.GRAVITY_EARTH, 0, 0}).build());
        assertNotNull(floatBall());
    }
}
