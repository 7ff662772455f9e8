/*
 * Builds a RoleInfo from six text inputs on each button press, passes it to
 * YXFSDKManager.getRoleInfo, and echoes the sent values into one TextView. The TextView is stored
 * in a static field, so the static setInfo methods can add later results to it from outside the
 * activity once onCreate has run. onClick first clears the view and then writes the request dump,
 * which setInfo needs, because it appends only to text that is not empty.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.util.Constants;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

/**
 * Form for entering role fields and submitting them through getRoleInfo. Each of the five buttons
 * passes its role event, Constants.TYPE_CREATE_ROLE to TYPE_EXIT_GAME (1 to 5), as the third argument.
 */
public class GetInfoActivity extends Activity implements View.OnClickListener {

    private Button one,two,three,four,five;
    private EditText role_name,  level,service_id,service_name,vip,roleid;
    /**
     * Static, so setInfo can reach it without an instance; it stays null, and setInfo does
     * nothing, until onCreate has run.
     */
    private static TextView text;
    private static final String TAG = "-----GetInfoActivity-----";
    private Activity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //判断横竖屏
        if(YXFSDKManager.getInstance(this).isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(MResource.getIdentifier(this, "layout", "yxf_activity_getinfo"));
        instance = GetInfoActivity.this;
        one = (Button) findViewById(MResource.getIdentifier(instance, "id", "one"));
        two = (Button) findViewById(MResource.getIdentifier(instance, "id", "two"));
        three = (Button) findViewById(MResource.getIdentifier(instance, "id", "three"));
        four = (Button) findViewById(MResource.getIdentifier(instance, "id", "four"));
        five = (Button) findViewById(MResource.getIdentifier(instance, "id", "five"));

        role_name = (EditText) findViewById(MResource.getIdentifier(instance, "id", "role_name"));
        level = (EditText) findViewById(MResource.getIdentifier(instance, "id", "level"));
        service_id = (EditText) findViewById(MResource.getIdentifier(instance, "id", "service_id"));
        service_name = (EditText) findViewById(MResource.getIdentifier(instance, "id", "service_name"));
        vip = (EditText) findViewById(MResource.getIdentifier(instance, "id", "vip"));
        roleid = (EditText) findViewById(MResource.getIdentifier(instance, "id", "roleid"));
        text = (TextView)findViewById(MResource.getIdentifier(instance, "id", "info"));
        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        five.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        text.setText("");
        // Each press builds a new RoleInfo from the raw field text, with no trimming or checks, so
        // empty inputs are sent as empty strings.
        final RoleInfo roleinfo = new RoleInfo();
        roleinfo.setRoleName(role_name.getText().toString());
        roleinfo.setRoleVIP(vip.getText().toString());
        roleinfo.setRoleLevel(level.getText().toString());
        roleinfo.setServerID(service_id.getText().toString());
        roleinfo.setServerName(service_name.getText().toString());
        roleinfo.setRoleID(roleid.getText().toString());
        // The request is shown before getRoleInfo is called, giving setInfo text to append its
        // result to.
        text.setText("传递参数 = \n" + roleinfo.toString());
        // Each branch compares the view id with one button and passes the matching role event
        // constant and a new listener.
        if (null != one && one.getId() == v.getId()) {
            YXFSDKManager.getInstance(instance).getRoleInfo(instance, roleinfo, Constants.TYPE_CREATE_ROLE, new RoleListener());
        }
        if (null != two && two.getId() == v.getId()) {
            YXFSDKManager.getInstance(instance).getRoleInfo(instance, roleinfo, Constants.TYPE_SELECT_SERVER, new RoleListener());
        }
        if (null != three && three.getId() == v.getId()) {
            YXFSDKManager.getInstance(instance).getRoleInfo(instance, roleinfo, Constants.TYPE_ENTER_GAME, new RoleListener());
        }
        if (null != four && four.getId() == v.getId()) {
            YXFSDKManager.getInstance(instance).getRoleInfo(instance, roleinfo, Constants.TYPE_LEVEL_UP, new RoleListener());
        }
        if (null != five && five.getId() == v.getId()) {
            YXFSDKManager.getInstance(instance).getRoleInfo(instance, roleinfo, Constants.TYPE_EXIT_GAME, new RoleListener());
        }
    }

    /**
     * Both callbacks only log the RolecallBack; what reaches the screen comes through setInfo.
     */
    public class RoleListener implements onRoleListener{

        @Override
        public void onSuccess(RolecallBack result) {
            LogUtil.getInstance(TAG).d("提交用户信息成功" + result.toString());
        }

        @Override
        public void onError(RolecallBack result) {
            LogUtil.getInstance(TAG).d("提交用户信息失败" + result.toString());
        }
    }

    /**
     * If the view is empty, msg stays "" and the view is cleared again. After onClick it holds the
     * request dump, so the result goes on a new line after "返回结果 = ".
     */
    public static void setInfo(RoleResult result){
        String msg = "";
        if(text == null){
            return;
        }if(!TextUtils.isEmpty(text.getText().toString())){
            msg = text.getText().toString() + '\n' + "返回结果 = " + '\n' + result.toString();
        }
        text.setText(msg);
    }
    /**
     * Same append rule as the RoleResult overload, but the string is added under the existing text
     * with no label.
     */
    public static void setInfo(String result){
        String msg = "";
        if(text == null){
            return;
        }if(!TextUtils.isEmpty(text.getText().toString())){
            msg = text.getText().toString() + '\n' + result;
        }
        text.setText(msg);
    }
}
