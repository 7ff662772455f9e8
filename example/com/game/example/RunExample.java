package com.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;

/**
 * Runs GameActivity on Robolectric (Android's host here) against the stand-in platform server, and
 * prints what the SDK did: the screen it opened for a new player, then what the game's listener got
 * when the player backed out of it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        SdkServer server = SdkServer.start(0, 1);
        // Set before the Activity is built, because onCreate already calls showLogin.
        System.setProperty("sdk.link", server.baseUrl());
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Intent opened = null;
        // Up to 500 rounds with 10 ms of sleep each, about 5 s in all. Each round runs pending
        // main-looper tasks, then checks whether a screen was started.
        for (int i = 0; i < 500 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(game).getNextStartedActivity();
            Thread.sleep(10);
        }
        if (opened == null) {
            throw new AssertionError("the SDK opened no screen");
        }
        System.out.println("sdk: opened " + opened.getComponent().getClassName());
        // The screen is built from the started Intent, so its extras reach it.
        Activity screen = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName())
                .asSubclass(Activity.class), opened).setup().get();
        // Backing out should reach the game's loginError listener.
        screen.onBackPressed();
        server.stop();
    }
}
