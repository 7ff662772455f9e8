/*
 * Creates the SDK manager in onCreate, registers a pay-status listener through a static setter,
 * then asks the SDK to show its login screen with a login listener. Both listeners only print what
 * they receive to standard output. Because the pay listener goes through a static method, it is
 * not tied to the sdk instance obtained on the line before.
 */
package com.game.example;

import android.app.Activity;
import android.os.Bundle;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPayStatusChanged;
import com.game.sdk.domain.PayResult;

/** A game's own Activity: it starts the SDK and asks it for a login. */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YXFSDKManager sdk = YXFSDKManager.getInstance(this);
        YXFSDKManager.setOnPayStatusChanged(new OnPayStatusChanged() {
            @Override
            public void onPayStatusChanged(PayResult payResult) {
                System.out.println("game: pay status " + payResult.getStatus() + " order " + payResult.getOrder());
            }
        });
        sdk.showLogin(this, true, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallback) {
                // LogincallBack's toString lists username, userId and udtoken, so the token
                // appears in this output.
                System.out.println("game: loginSuccess " + logincallback);
            }

            @Override
            public void loginError(LoginErrorMsg errorMsg) {
                System.out.println("game: loginError " + errorMsg);
            }
        });
    }
}
