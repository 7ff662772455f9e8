/*
 * Runs the phone-based password reset screen: it reads the account's username, mobile and email
 * from the launching intent, asks the server for an SMS code, and then submits the new password
 * together with that code. The confirm button is enabled or disabled live by two text watchers,
 * and onClick checks the input again before starting the reset task. Two AsyncTasks do the network
 * calls off the UI thread and report back through toasts, the progress dialog and the countdown on
 * the send-code button. The close icon and the back key both go back to ForgetPwdChooseActivity
 * with the same three extras.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdPhoneActivity extends Activity implements View.OnClickListener {

    /**
     * The activity itself, used as the Context for resource lookups, dialogs, toasts and intents,
     * including from the inner AsyncTasks.
     */
    private Activity instance;
    private static final String TAG = "-----ForgetPwdActivity-----";

    private EditText et_pwd, et_vetify;
    private TextView tv_pwd_phone_title;
    /**
     * The timer is built in initView but only started after a code send succeeds, and onDestroy
     * cancels it.
     */
    private CountDownTimer cdt;
    private Button bt_vetify;
    private Button btn_login;

    /**
     * These three fields are filled from the intent extras and passed back unchanged when leaving
     * for ForgetPwdChooseActivity; username and mobile also go into the reset request.
     */
    private String username;
    private String mobile;
    private String email;
    private ImageView iv_finish;
    private RelativeLayout rl_in_title_two, rl_in_title_one;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //判断横竖屏
        if(YXFSDKManager.getInstance(this).isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(MResource.getIdentifier(this, "layout", "yxf_activity_forget_chose_pwd_phone"));
        instance = ForgetPwdPhoneActivity.this;
        YXFSDKManager.getInstance(instance).getWindow(instance, 20);
        // initView must run first, because initData and initOnClick both dereference the view
        // fields it assigns.
        initView();
        initData();
        initOnClick();
    }

    private void initOnClick() {
        iv_finish.setOnClickListener(this);
        bt_vetify.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        mobile = intent.getStringExtra("mobile");
        email = intent.getStringExtra("email");

        // With a null or empty mobile the second title block is shown; otherwise the first block
        // shows the number as formatted by Util.SpiltPhone.
        if (mobile == null || "".equals(mobile)) {
            rl_in_title_one.setVisibility(View.GONE);
            rl_in_title_two.setVisibility(View.VISIBLE);
        } else {
            rl_in_title_one.setVisibility(View.VISIBLE);
            rl_in_title_two.setVisibility(View.GONE);
            tv_pwd_phone_title.setText("已向" + Util.SpiltPhone(mobile) + "发送验证码，请注意查收");
        }
    }

    private void initView() {

        iv_finish = (ImageView) findViewById(MResource.getIdentifier(instance, "id", "iv_finish"));
        tv_pwd_phone_title = (TextView) findViewById(MResource.getIdentifier(instance, "id", "tv_pwd_phone_title"));

        rl_in_title_two = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id", "rl_in_title_two"));
        rl_in_title_one = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id", "rl_in_title_one"));

        et_vetify = (EditText) findViewById(MResource.getIdentifier(instance, "id", "et_vetify"));
        et_pwd = (EditText) findViewById(MResource.getIdentifier(instance, "id", "et_pwd"));

        bt_vetify = (Button) findViewById(MResource.getIdentifier(instance, "id", "bt_vetify"));
        btn_login = (Button) findViewById(MResource.getIdentifier(instance, "id", "btn_login"));

        // This only constructs the countdown; nothing ticks until cdt.start() is called in
        // sendcodeAsyTask.
        dealTimeCount();
        listenEditext();
    }

    private void dealTimeCount() {
        // The timer runs 60 s in 1 s steps, and onTick receives the milliseconds left, so l =
        // 42300 shows "42s" through integer division.
        cdt = new CountDownTimer(60000, 1000) {// 60秒钟
            public void onFinish() {// 倒计时结束后要执行的操作
                // The button is made clickable again only here; each tick makes it unclickable, so
                // a resend is possible only after the full minute.
                bt_vetify.setClickable(true);
                bt_vetify.setText("重新发送");
                bt_vetify.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "yxf_bt_in_green"));
            }

            public void onTick(long l) {// 计时过程中
                bt_vetify.setClickable(false); // 防止重复点击
                bt_vetify.setText(l / 1000 + "s");
            }
        };

    }

    private void listenEditext() {
        // Both watchers apply the same rule: confirm is enabled only when the code text is exactly
        // 4 characters (not trimmed) and the trimmed password is longer than 5. For example,
        // "1234" with "abc123" enables it, while "1234" with "abc12" disables it.
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ("".equals(s.toString())) {
                    sameStep();//设置确认不可点击
                } else {
                    if (et_vetify.getText().toString().length() == 4 && s.toString().trim().length() > 5) {
                        sameStepRed();//设置确认可以点击
                    } else {
                        sameStep();//设置确认不可点击
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // This watcher fires on code edits and re-checks the password field, so editing either
        // field keeps the button state current.
        et_vetify.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!"".equals(s.toString()) && s.toString().length() == 4 && et_pwd.getText().toString().trim().length() > 5) {
                    sameStepRed();//设置确认可以点击
                } else {
                    sameStep();//设置确认不可点击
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
     * Enabled state uses the red background with dark text; sameStep is its opposite, disabled
     * with the gray background and white text.
     */
    private void sameStepRed() {
        btn_login.setEnabled(true);
        btn_login.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "yxf_lin_shape_red"));
        btn_login.setTextColor(Color.parseColor("#35280B"));
    }

    private void sameStep() {
        btn_login.setEnabled(false);
        btn_login.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "yxf_bt_in_gray"));
        btn_login.setTextColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    public void onClick(View v) {

        // Closing rebuilds the chooser intent with the same extras that onBackPressed uses.
        if (v.getId() == MResource.getIdentifier(instance, "id", "iv_finish")) {//关闭
            Intent intent = new Intent(instance, ForgetPwdChooseActivity.class);
            intent.putExtra("username", username);
            intent.putExtra("mobile", mobile);
            intent.putExtra("email", email);
            instance.startActivity(intent);
            finish();
        } else if (v.getId() == MResource.getIdentifier(instance, "id", "bt_vetify")) {//验证码
            // The dialog opened here is dismissed in sendcodeAsyTask.onPostExecute.
            DialogUtil.showDialog(instance, Tip.SEND_CODE);
            new sendcodeAsyTask().execute();
        } else if (v.getId() == MResource.getIdentifier(instance, "id", "btn_login")) {//确认

            // The counter goes up on every confirm tap before any validation, so rejected submits
            // are counted too.
            SDKAppService.click_submitMobile++;

            String pwd = et_pwd.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.showToast(this, Tip.PASSWORD_EMPTY);
                et_pwd.requestFocus();
                return;
            }

            String vetify = et_vetify.getText().toString().trim();
            if (TextUtils.isEmpty(vetify)) {
                ToastUtils.showToast(this, Tip.SEND_CODE_EMPTY);
                et_vetify.requestFocus();
                return;
            }

            // The code is trimmed before this check, unlike in the text watcher, so "1234 " passes
            // here but keeps the button disabled there.
            if (vetify.length() != 4) {
                ToastUtils.showToast(this, Tip.SEND_CODE_LESS);
                et_vetify.requestFocus();
                return;
            }

            DialogUtil.showDialog(instance, "正在修改...");
            new ForGetPasAsyTask(pwd, vetify).execute();

        }

    }

    /**
     * Runs the reset request in the background; it reads the username and mobile fields of the
     * activity and its own password and code fields.
     */
    private class ForGetPasAsyTask extends AsyncTask<Void, Void, ResultCode> {
        String pwd;
        String vertify;

        public ForGetPasAsyTask(String pwd, String vertify) {
            this.pwd = pwd;
            this.vertify = vertify;
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            // The result stays null if JSON building throws or GetDataImpl returns null, and
            // onPostExecute treats null as a network failure.
            ResultCode resultCode = null;
            try {
                // 封装数据
                org.json.JSONObject object = new JSONObject();
                object.put("mobile", mobile);
                object.put("username", username);
                object.put("code", vertify);

                // 密码在记录日志之后再放入，避免写进日志
                LogUtil.getInstance(TAG).d("通过手机号找回密码-----object = " + object);
                object.put("password", pwd);
                resultCode = GetDataImpl.getInstance(instance).ForGetPasByPhone(object.toString());

                if (null != resultCode) {
                    LogUtil.getInstance(TAG).d("通过手机号找回密码-----code = " + resultCode.code);
                    LogUtil.getInstance(TAG).d("通过手机号找回密码-----msg = " + resultCode.message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resultCode;
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (result == null) {
                ToastUtils.showToast(instance, Tip.NET_WORSE);
                return;
            }

            // Code 0 means success; the switch to LoginPwdActivity is delayed 2000 ms, so the
            // success toast shows on this screen for that long.
            if (result.code == 0) {
                ToastUtils.showToast(instance, Tip.PASSWORD_RESET_SUCC);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(instance, LoginPwdActivity.class);
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 2000);
            } else {
                // A failure message from the server is toasted only while DialogUtil.flag is
                // false.
                if (!DialogUtil.flag) {
                    ToastUtils.showToast(instance, result.message);
                }
            }
        }
    }

    /**
     * Asks the server to send the reset SMS, with only the username in the request body.
     */
    private class sendcodeAsyTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... params) {
            ResultCode resultCode = null;
            try {
                JSONObject jsonStr = new JSONObject();
                jsonStr.put("username", username);
                LogUtil.getInstance(TAG).d("手机获取验证码------jsonStr = " + jsonStr);
                resultCode = GetDataImpl.getInstance(instance).getPwdSms(jsonStr.toString());
                if (null != resultCode) {
                    LogUtil.getInstance(TAG).d("手机获取验证码-----code = " + resultCode.code);
                    LogUtil.getInstance(TAG).d("手机获取验证码-----message = " + resultCode.message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resultCode;
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result == null) {
                ToastUtils.showToast(instance, Tip.NET_WORSE);
                return;
            }
            // The server message is toasted for both success and failure codes, subject to
            // DialogUtil.flag.
            if (!DialogUtil.flag) {
                ToastUtils.showToast(instance, result.message);
            }
            // Only on success is the title shown, the countdown started and the button turned
            // gray; the timer's onFinish sets the green background again.
            if (result.code == 0) {
                tv_pwd_phone_title.setVisibility(View.VISIBLE);
                cdt.start();
                bt_vetify.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "yxf_bt_in_gray"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the chooser screen is reopened with the stored extras.
        super.onBackPressed();

        Intent intent = new Intent(instance, ForgetPwdChooseActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("mobile", mobile);
        intent.putExtra("email", email);
        instance.startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching the button once the activity is
        // destroyed.
        if (cdt != null) {
            cdt.cancel();
        }
    }
}
