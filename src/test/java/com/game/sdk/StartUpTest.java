package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;

public class StartUpTest extends SdkTestBase {

    @Test
    public void startSavesDeviceInfoAndReadsManifestIds() {
        YXFSDKManager.getInstance(game);

        SharedPreferences sp = game.getSharedPreferences("config", Context.MODE_PRIVATE);
        assertTrue(sp.getBoolean("isFirstSaveDM", false));
        assertEquals(SDKAppService.dm.imeil, sp.getString("imeil", null));
        assertEquals("1001", SDKAppService.gameid);
        assertEquals("default", SDKAppService.agentid);
        assertEquals(SDKAppService.class.getName(),
                shadowOf(game).getNextStartedService().getComponent().getClassName());
        assertNotNull(SDKAppService.keyValue);
    }
}
