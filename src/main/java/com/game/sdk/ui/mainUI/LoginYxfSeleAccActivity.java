/*
 * Lets the user choose one of several accounts delivered in the "ResultCode" intent extra and log
 * in with it. initView fills the NumberPickerView with the usernames and keeps the username and
 * password fields in step with the picker, while initData stores the phone, code, acc and pwd
 * extras. The login button starts LoginAccPwdAsyTask with the chosen credentials, the "type" extra
 * and those four values. Closing or going back reopens LoginPhoneActivity for type 1 or
 * LoginPwdActivity for type 2, passing the same four extras, and then finishes this screen.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.asyTask.LoginAccPwdAsyTask;
import com.game.sdk.ui.weight.NumberPickerView;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginYxfSeleAccActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "-----LoginPhoneActivity-----";

    private Activity instance;
    private ImageView iv_finish;
    private Button btn_login;
    private NumberPickerView picker;
    private int type;
    private ResultCode resultCode;
    private String phone, acc, code, pwd;
    private String username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (YXFSDKManager.getInstance(this).isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(MResource.getIdentifier(this, "layout",
                "yxf_activity_login_sele_acc"));
        // Kept as the Context for resource lookups, toasts, dialogs and the login task.
        instance = LoginYxfSeleAccActivity.this;
        YXFSDKManager.getInstance(instance).getWindow(instance, 20);
        initView();
        initData();
    }

    private void initView() {
        iv_finish = (ImageView) findViewById(MResource.getIdentifier(instance, "id","iv_finish"));
        picker = (NumberPickerView) findViewById(MResource.getIdentifier(instance, "id", "picker"));
        btn_login = (Button) findViewById(MResource.getIdentifier(instance, "id", "btn_login"));
        iv_finish.setOnClickListener(this);
        btn_login.setOnClickListener(this);

        // A missing "type" extra counts as 1, so it takes the LoginPhoneActivity path.
        type = getIntent().getIntExtra("type", 1);
        // Needs a non-null ResultCode with at least one entry in yxfUserList; otherwise the get(0)
        // calls below throw. Until the picker moves, the first account's credentials are the ones
        // used for login.
        resultCode = (ResultCode) getIntent().getSerializableExtra("ResultCode");
        username = resultCode.yxfUserList.get(0).username;
        password = resultCode.yxfUserList.get(0).password;

        List<String> data = new ArrayList<>();
        for (int i = 0; i < resultCode.yxfUserList.size(); i++) {
            data.add(resultCode.yxfUserList.get(i).username);
        }
        // Usernames keep list order, so picker index i starts out matching yxfUserList index i.
        Object[] array = data.toArray(new Object[data.size()]);
        picker.setSelection(0);
        picker.setSelector(array);
        picker.setListener(new NumberPickerView.OnValueChanged() {
            @Override
            public void onValueChanged(int posi, Object value) {
                String text = value + "";
                LogUtil.getInstance(TAG).d("LoginYxfSeleAccActivity-----text = " + text);
                int position = 0;
                // Maps the picked text back to an account by username rather than by posi. The
                // first match wins, so with usernames [a, b, a], picking the third entry selects
                // index 0. When nothing matches, position stays 0.
                for (int i = 0; i < resultCode.yxfUserList.size(); i++) {
                    if (resultCode.yxfUserList.get(i).username.equals(text)) {
                        position = i;
                        break;
                    }
                }
                LogUtil.getInstance(TAG).d("LoginYxfSeleAccActivity-----position = " + position);
                LogUtil.getInstance(TAG).d("LoginYxfSeleAccActivity-----username = " + resultCode.yxfUserList.get(position).username);

                username = resultCode.yxfUserList.get(position).username;
                password = resultCode.yxfUserList.get(position).password;
            }
        });
    }

    /**
     * These four values are never read on this screen; they are only forwarded to the login task
     * or back to the previous screen.
     */
    private void initData() {
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        acc = getIntent().getStringExtra("acc");
        pwd = getIntent().getStringExtra("pwd");
    }

    @Override
    public void onClick(View v) {
        // View ids come from MResource by name rather than from R, so each click looks them up
        // again to compare.
        if (v.getId() == MResource.getIdentifier(instance, "id", "iv_finish")) {
            // Closing needs a network connection; when offline, a toast is shown and the screen
            // stays open.
            if (!NetworkImpl.isNetWorkConneted(instance)) {
                ToastUtils.showToast(instance, Tip.NET_WORSE);
                return;
            }
            backFather();
        } else if (v.getId() == MResource.getIdentifier(instance, "id", "btn_login")) {
            DialogUtil.showDialog(instance, "正在登录...");
            // Only types 1 and 2 start a task, and the two branches differ only in the type
            // argument passed on.
            if (type == 1) {
                new LoginAccPwdAsyTask(username, password, instance,1,phone,code,acc,pwd).execute();
            } else if (type == 2) {
                new LoginAccPwdAsyTask(username, password, instance,2,phone,code,acc,pwd).execute();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The default handling runs first, then backFather opens the previous screen and calls finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backFather();
    }

    private void backFather(){
        if (type == 1) {
            Intent intent = new Intent(instance, LoginPhoneActivity.class);
            setSameIntentData(intent);
            startActivity(intent);
        } else if (type == 2) {
            Intent intent = new Intent(instance, LoginPwdActivity.class);
            setSameIntentData(intent);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Forwards the four values read in initData unchanged.
     */
    private void setSameIntentData(Intent intent){
        intent.putExtra("phone", phone);
        intent.putExtra("code", code);
        intent.putExtra("acc", acc);
        intent.putExtra("pwd", pwd);
    }
}
