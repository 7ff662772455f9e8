/*
 * Checks role reporting through getRoleInfo. A complete role reaches onSuccess with code 0, and an
 * empty role ID comes back through onError with a message. A third report is started, and the test
 * sets DialogUtil.flag after that report's first background task finishes, before waiting for its
 * result. The GetInfoActivity form is also driven, and its text shows the request and the result.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.ui.mainUI.GetInfoActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RoleReportTest extends SdkTestBase {

    @Test
    public void roleIsReportedAndErrorsComeBack() {
        loginNewPlayer(newPhone());
        List<String> calls = new ArrayList<>();
        // Records each callback as a string, so order and content can be asserted after both
        // reports.
        onRoleListener roleListener = new onRoleListener() {
            @Override
            public void onSuccess(RolecallBack result) {
                calls.add("ok " + result.code);
            }

            @Override
            public void onError(RolecallBack result) {
                calls.add("error " + result.msg);
            }
        };
        RoleInfo role = new RoleInfo();
        role.setRoleID("r1");
        role.setRoleName("勇者");
        role.setServerID("s1");
        role.setServerName("一区");
        role.setRoleLevel("10");
        role.setRoleVIP("1");
        YXFSDKManager.getInstance(game).getRoleInfo(game, role, Constants.TYPE_ENTER_GAME, roleListener);
        waitFor("report", () -> calls.size() == 1);
        // An empty role ID makes the level-up report come back through onError with the message
        // asserted below.
        role.setRoleID("");
        YXFSDKManager.getInstance(game).getRoleInfo(game, role, Constants.TYPE_LEVEL_UP, roleListener);
        waitFor("refusal", () -> calls.size() == 2);
        assertEquals("ok 0", calls.get(0));
        assertEquals("error 角色ID和区服ID不能为空", calls.get(1));

        // another request fails while this report is under way
        role.setRoleID("r1");
        // The completed count is sampled so the loop can spin until the report's first task on the
        // test's own executor has finished. Only then is DialogUtil.flag set.
        long done = tasks.getCompletedTaskCount();
        YXFSDKManager.getInstance(game).getRoleInfo(game, role, Constants.TYPE_ENTER_GAME, roleListener);
        while (tasks.getCompletedTaskCount() == done) {
            Thread.yield();
        }
        DialogUtil.flag = true;
        waitFor("report", () -> calls.size() == 3);
        assertEquals("ok 0", calls.get(2));
    }

    @Test
    public void formShowsRequestAndResult() {
        loginNewPlayer(newPhone());
        GetInfoActivity form = Robolectric.buildActivity(GetInfoActivity.class).setup().get();
        type(form, "roleid", "r9");
        type(form, "service_id", "s9");
        // After filling in role and server IDs, the "five" button sends a report. The info text
        // then holds the request with trackingId 5 and a RoleResult with code 0.
        click(form, "five");
        TextView info = view(form, "info");
        waitFor("result", () -> info.getText().toString().contains("返回结果"));
        assertTrue(info.getText().toString().contains("\"trackingId\":5"));
        assertTrue(info.getText().toString().contains("RoleResult{code=0"));
    }
}
