/*
 * Runs a quick-registration screen: on start it asks the server for a generated account and
 * password, fills them into the two inputs, and lets the user edit and submit them.
 * QuickLoginAsyTask fills the fields. The text watchers enable the login button once both values
 * are long enough. onClick then starts UserLoginAccountAsyTask, which on success hands the
 * returned credentials to LoginAccPwdAsyTask. The phone, code, acc and pwd extras received at
 * start are only sent back unchanged when the user returns to the screen chosen by the type extra.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.asyTask.LoginAccPwdAsyTask;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginQuickActivity extends Activity implements View.OnClickListener {

    /**
     * Holds this activity. It is set in onCreate and used as the Context for resources, toasts and
     * the async tasks.
     */
    private Activity instance;
    private static final String TAG = "-----LoginPhoneActivity-----";
    private EditText et_account, et_pwd;
    private ImageView iv_finish, iv_del;
    private Button btn_login;
    private SharedPreferences sp;
    /**
     * Selects the screen backFather returns to: 1 for the phone login screen, 2 for the
     * account/password screen, and any other value just closes. It defaults to 1 when the extra is
     * absent.
     */
    private int type;
    /**
     * Values received from the launching screen and forwarded back through setSameIntentData. The
     * acc and pwd here are separate from what the inputs show.
     */
    private String phone, acc, pwd, ccode;
    private TextView tv_protocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (YXFSDKManager.getInstance(LoginQuickActivity.this).isLandscape())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // Layout and view ids are looked up by name through MResource, and onClick compares
        // clicked ids against the same lookups.
        setContentView(MResource.getIdentifier(this, "layout", "yxf_activity_login_quick"));
        instance = LoginQuickActivity.this;
        YXFSDKManager.getInstance(instance).getWindow(instance, 20);

        // initView must run before initData, because initData starts QuickLoginAsyTask and its
        // result is written into et_account and et_pwd.
        initView();
        initData();
    }

    private void initView() {
        et_account = (EditText) findViewById(MResource.getIdentifier(instance, "id", "et_account"));
        et_pwd = (EditText) findViewById(MResource.getIdentifier(instance, "id", "et_pwd"));
        iv_finish = (ImageView) findViewById(MResource.getIdentifier(instance, "id", "iv_finish"));
        btn_login = (Button) findViewById(MResource.getIdentifier(instance, "id", "btn_login"));
        iv_del = (ImageView) findViewById(MResource.getIdentifier(instance, "id", "iv_del"));

        tv_protocol = (TextView) findViewById(MResource.getIdentifier(instance, "id", "tv_protocol"));
        tv_protocol.setText(Html.fromHtml("<u>游戏fan平台用户服务协议</u>"));
        iv_finish.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        iv_del.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        listenEditext();
    }

    private void initData() {
        sp = instance.getSharedPreferences("config", Context.MODE_PRIVATE);
        type = getIntent().getIntExtra("type", 1);
        phone = getIntent().getStringExtra("phone");
        ccode = getIntent().getStringExtra("code");
        acc = getIntent().getStringExtra("acc");
        pwd = getIntent().getStringExtra("pwd");
        // Fetches generated credentials right away, with no retry. A failed request leaves the
        // inputs for the user to fill.
        new QuickLoginAsyTask().execute();
    }

    /**
     * 监听输入框
     */
    private void listenEditext() {
        // Focus handling for et_pwd is passed to the SDK manager; only the account field gets the
        // delete-icon logic below.
        YXFSDKManager.getInstance(instance).focusEt(et_pwd);
        et_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The delete icon shows only while the account field is focused and holds
                // non-blank text. It hides whenever focus leaves.
                if (hasFocus) {
                    if (!"".equals(et_account.getText().toString().trim())) {
                        iv_del.setVisibility(View.VISIBLE);
                    }
                } else {
                    iv_del.setVisibility(View.INVISIBLE);
                }
            }
        });


        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Setting text from code, as QuickLoginAsyTask does, also triggers this watcher,
                // so generated credentials update the button state.
                if (!"".equals(s.toString())) {
                    if (et_account.isFocused()) {
                        iv_del.setVisibility(View.VISIBLE);
                    }

                    // Both trimmed values must be longer than 5 characters. For example, account
                    // "abc123" (6) with password "12345" (5) keeps the button disabled, and one
                    // more password character enables it.
                    if (!"".equals(et_pwd.getText().toString().trim()) && et_pwd.getText().toString().trim().length() > 5 && s.toString().trim().length() > 5) {
                        sameStepRed();
                    } else {
                        sameStep();
                    }

                } else {
                    iv_del.setVisibility(View.INVISIBLE);
                    sameStep();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the account watcher, so the button reflects both fields whichever one
                // changed last.
                if (!"".equals(s.toString().trim()) && !"".equals(et_account.getText().toString().trim()) && s.toString().trim().length() > 5 && et_account.getText().toString().trim().length() > 5) {
                    sameStepRed();
                } else {
                    sameStep();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Gives the login button its enabled look. sameStep is the disabled counterpart, and the
     * watchers keep the enabled state in step with the inputs.
     */
    private void sameStepRed() {
        btn_login.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "yxf_lin_shape_red"));
        btn_login.setTextColor(Color.parseColor("#35280B"));
        btn_login.setEnabled(true);
    }

    private void sameStep() {
        btn_login.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "yxf_bt_in_gray"));
        btn_login.setTextColor(Color.parseColor("#FFFFFF"));
        btn_login.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Clearing both fields fires both watchers, which disable the login button.
        if (v.getId() == MResource.getIdentifier(instance, "id", "iv_del")) {
            et_account.setText("");
            et_pwd.setText("");
        } else if (v.getId() == MResource.getIdentifier(instance, "id", "iv_finish")) {
            // Leaving requires a connection; without one the user stays here and sees a toast.
            if (!NetworkImpl.isNetWorkConneted(instance)) {
                ToastUtils.showToast(instance, Tip.NET_WORSE);
                return;
            }
            backFather();

        } else if (v.getId() == MResource.getIdentifier(instance, "id", "btn_login")) {
            String account = et_account.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                ToastUtils.showToast(LoginQuickActivity.this, Tip.USERNAME_EMPTY);
                et_account.requestFocus();
                return;
            }
            String pwd = et_pwd.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                // A blank password falls back to the field's hint text, so the hint is sent as the
                // password.
                pwd = et_pwd.getHint().toString().trim();
            }
            // Stays disabled while the request runs. UserLoginAccountAsyTask re-enables it only on
            // a non-zero result code. On a null result it stays disabled until the inputs change.
            btn_login.setEnabled(false);
            new UserLoginAccountAsyTask(account, pwd).execute();
        } else if (v.getId() == MResource.getIdentifier(instance, "id", "tv_protocol")) {
            if (!NetworkImpl.isNetWorkConneted(instance)) {
                ToastUtils.showToast(instance, Tip.NET_WORSE);
                return;
            }
            Intent intent = new Intent(instance, FloatWebActivity.class);
            // The protocol page opens in FloatWebActivity, which receives the url and isCenter
            // extras.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", "http://hybrid.example/#/potocol");
            intent.putExtra("isCenter", "protocol");
            instance.startActivity(intent);
        }
    }

    public class QuickLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {
        public QuickLoginAsyTask() {
        }

        protected ResultCode doInBackground(Void... params) {
            ResultCode code = null;
            try {
                // Any exception is swallowed and leaves code null, which onPostExecute reports as
                // a network error.
                code = GetDataImpl.getInstance(instance).quickAccountPwd("");
                if (code != null) {
                    LogUtil.getInstance(TAG).d("获取随机生成账号密码-----code = " + code.code);
                    LogUtil.getInstance(TAG).d("获取随机生成账号密码-----msg = " + code.message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return code;
        }

        protected void onPostExecute(ResultCode code) {
            super.onPostExecute(code);
            try {
                // The dismiss is wrapped in its own try, so a failure there does not skip handling
                // the result.
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (code == null) {
                ToastUtils.showToast(instance, Tip.NET_WORSE);
                return;
            }
            if (code.code == 0) {
                et_account.setText(code.username);
                et_pwd.setText(code.password);
            } else {
                // Server error messages are shown only when DialogUtil.flag is false.
                if (!DialogUtil.flag) {
                    ToastUtils.showToast(instance, code.message);
                }
            }
        }
    }


    public class UserLoginAccountAsyTask extends AsyncTask<Void, Void, ResultCode> {
        private String account;
        private String pwd;

        public UserLoginAccountAsyTask(String account, String pwd) {
            this.account = account;
            this.pwd = pwd;
        }


        protected ResultCode doInBackground(Void... params) {
            ResultCode code = null;
            try {
                // Builds the request body. device is always the string "2". agent, imeil,
                // deviceinfo and gameid are read from SDKAppService static state, which must
                // already be set.
                JSONObject jsonStr = new JSONObject();
                jsonStr.put("username", account);
                jsonStr.put("password", pwd);
                jsonStr.put("device", "2");
                jsonStr.put("agent", SDKAppService.agentid);
                jsonStr.put("imeil", SDKAppService.dm.imeil);
                jsonStr.put("deviceinfo", SDKAppService.dm.deviceinfo);
                jsonStr.put("gameid", SDKAppService.gameid);
                // 日志中不输出明文密码
                JSONObject logJson = new JSONObject(jsonStr.toString());
                logJson.put("password", "***");
                LogUtil.getInstance(TAG).d("快递注册登录-----jsonStr = " + logJson);
                code = GetDataImpl.getInstance(instance).quickLogin(jsonStr.toString());
                if (code != null) {
                    LogUtil.getInstance(TAG).d("快递注册登录-----code = " + code.code);
                    LogUtil.getInstance(TAG).d("快递注册登录-----msg = " + code.message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }

        protected void onPostExecute(ResultCode code) {
            super.onPostExecute(code);
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (code == null) {
                ToastUtils.showToast(instance, Tip.NET_WORSE);
                return;
            }
            if (code.code == 0) {
                // Takes the first yxfUserList entry, so a successful result must carry at least
                // one. Inside this inner class, pwd resolves to the task's own field, the password
                // just submitted, while phone, ccode and acc are the activity's values.
                new LoginAccPwdAsyTask(code.yxfUserList.get(0).username,
                        code.yxfUserList.get(0).password, instance, 3, phone, ccode, acc, pwd).execute();
            } else {
                btn_login.setEnabled(true);
                if (!DialogUtil.flag) {
                    ToastUtils.showToast(instance, code.message);
                }
            }
        }
    }

    /**
     * Copies the four extras received at start into the intent for the previous screen.
     */
    private void setSameIntentData(Intent intent) {
        intent.putExtra("phone", phone);
        intent.putExtra("code", ccode);
        intent.putExtra("acc", acc);
        intent.putExtra("pwd", pwd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity; backFather then starts the previous
        // screen and calls finish again.
        super.onBackPressed();
        backFather();
    }

    /**
     * Starts the screen chosen by type, then finishes. For a type other than 1 or 2 it only
     * finishes.
     */
    private void backFather() {
        if (type == 1) {//返回手机登录
            Intent intent = new Intent(instance, LoginPhoneActivity.class);
            setSameIntentData(intent);
            startActivity(intent);
        } else if (type == 2) {//返回账号密码登录
            Intent intent = new Intent(instance, LoginPwdActivity.class);
            setSameIntentData(intent);
            startActivity(intent);
        }
        finish();
    }
}
