package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.game.sdk.db.DBHelper;
import com.game.sdk.db.impl.NewUserLoginInfodao;
import com.game.sdk.ui.mainUI.PermissonActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartUpTest extends SdkTestBase {

    @Test
    public void startSavesDeviceInfoAndReadsManifestIds() {
        YXFSDKManager.getInstance(game);

        SharedPreferences sp = game.getSharedPreferences("config", Context.MODE_PRIVATE);
        assertTrue(sp.getBoolean("isFirstSaveDM", false));
        assertEquals(SDKAppService.dm.imeil, sp.getString("imeil", null));
        assertEquals("1001", SDKAppService.gameid);
        assertEquals("2001", SDKAppService.appid);
        assertEquals("default", SDKAppService.agentid);
        assertEquals(SDKAppService.class.getName(),
                shadowOf(game).getNextStartedService().getComponent().getClassName());
        assertNotNull(SDKAppService.keyValue);
    }

    @Test
    public void nextStartReadsSavedDeviceInfo() {
        game.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstSaveDM", true).putString("imeil", "saved-imei").putString("mac", "m").commit();
        YXFSDKManager.getInstance(game);
        assertEquals("saved-imei", SDKAppService.dm.imeil);
        assertEquals("m", SDKAppService.dm.mac);
    }

    @Test
    public void missingPermissionsAreAskedFor() {
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        YXFSDKManager.getInstance(game);
        Intent intent = waitForStart(game, PermissonActivity.class);
        assertEquals(java.util.Arrays.asList(Manifest.permission.CAMERA),
                intent.getStringArrayListExtra("needRequest"));

        ActivityController<PermissonActivity> asking = Robolectric.buildActivity(PermissonActivity.class, intent).setup();
        Activity activity = asking.get();
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstInstallMovesOldAccounts() {
        SQLiteDatabase old = new DBHelper(game, "userlogin.db", null, 1).getWritableDatabase();
        old.execSQL("insert into userlogin(username,password) values(?,?)", new Object[]{"olduser", "oldpwd"});
        old.execSQL("insert into userlogin(username,password) values(?,?)", new Object[]{"nopwd", ""});
        old.close();

        YXFSDKManager.getInstance(game);
        NewUserLoginInfodao dao = NewUserLoginInfodao.getInstance(game);
        waitFor("migration", () -> dao.findUserLoginInfoByName("olduser"));
        assertEquals("oldpwd", dao.getPwdByUsername("olduser"));
        assertEquals(1, dao.getUserLoginInfo().size());
        assertTrue(!game.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isfir_inst", true));
    }

    @Test
    public void serviceGoesToForeground() {
        SDKAppService service = Robolectric.buildService(SDKAppService.class).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(shadowOf(service).getLastForegroundNotificationId() != 0);
    }
}
