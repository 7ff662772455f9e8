/*
 * Covers the payment entry point. A valid order from a logged-in player opens FloatWebActivity on
 * a URL built from the order fields. The page's JavaScript bridge passes pay status changes to the
 * listener given to setOnPayStatusChanged. Invalid calls are refused with toasts and start no
 * activity. order builds a complete parameter map, which tests then edit.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.game.sdk.domain.PayResult;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.weight.IX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PayTest extends SdkTestBase {

    /**
     * Each call returns a new mutable map, so a test can remove a key without affecting other
     * orders. Only money varies between calls.
     */
    private static HashMap<String, Object> order(String money) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("roleId", "r1");
        params.put("money", money);
        params.put("serverId", "s1");
        params.put("productName", "钻石");
        params.put("productDesc", "60钻石");
        // The "*" here appears as "-" in the pay URL asserted below.
        params.put("attach", "a*b");
        params.put("sign", "sig");
        params.put("uId", "u1");
        return params;
    }

    @Test
    public void payPageReportsEachStatusAndItsClosing() {
        // Payment needs a logged-in player; the second test shows the toast given otherwise.
        loginNewPlayer(newPhone());
        List<PayResult> results = new ArrayList<>();
        YXFSDKManager.setOnPayStatusChanged(results::add);
        YXFSDKManager.getInstance(game).showPay(game, order("6"));

        Intent intent = shadowOf(game).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("ispay", false));
        // The path holds serverId, roleId, money, attach, productName, productDesc, sign and uId,
        // in that order.
        assertEquals("https://sdk.pay.example/cp/s1/r1/6/a-b/钻石/60钻石/sig/u1", intent.getStringExtra("url"));
        ActivityController<FloatWebActivity> page = Robolectric.buildActivity(FloatWebActivity.class, intent).setup();
        // The page registers an IX object named "ix" on its WebView. Calling it directly does what
        // the page's script would do.
        IX ix = (IX) shadowOf((WebView) view(page.get(), "wx")).getJavascriptInterface("ix");
        for (String status : new String[]{"0", "1", "2", "3", "9"}) {
            ix.onPayStatusChange("o-" + status, status);
        }
        page.destroy();

        // Five results are expected from five status calls plus the page's destroy. The third
        // result must carry order "o-2", so the "2" call reports status 3.
        int[] expected = {1, 2, 3, 5, 0};
        assertEquals(expected.length, results.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], results.get(i).getStatus());
        }
        assertEquals("o-2", results.get(2).getOrder());
    }

    @Test
    public void badOrdersAreRefusedWithTips() {
        YXFSDKManager sdk = YXFSDKManager.getInstance(game);
        sdk.showPay(game, order("6"));
        waitForToast("请先登录！");
        // After the not-logged-in refusal, login is set and each later call breaks one thing: the
        // missing sign, money that is not a number, and the old six-string overload.
        SDKAppService.isLogin = true;
        HashMap<String, Object> noSign = order("6");
        noSign.remove("sign");
        sdk.showPay(game, noSign);
        waitForToast("签名不能为空");
        sdk.showPay(game, order("6.5元"));
        waitForToast("请输入金额,金额为数字");
        sdk.showPay(game, "r", "6", "s", "p", "d", "a");
        waitForToast("此支付方法已经过时,请使用新的方法");
        // None of the refused calls started an activity.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
