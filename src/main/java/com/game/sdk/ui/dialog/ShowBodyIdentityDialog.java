/*
 * Collects a real name and ID card number, submits them for the current user and then completes
 * login through the SDK manager. onCreate inflates the layout and finds its views, scanning the
 * view tree when an id lookup fails. It also adds text watchers that enable the submit button and
 * applies the shut mode. Submitting shows a progress dialog and runs the submitIdentity task,
 * whose result either finishes login or shows the server's message. Closing, cancelling and a
 * successful submission all end in loginSucc; the forced mode (shut 0) hides the close icon and
 * blocks cancelling.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowBodyIdentityDialog extends Dialog {

    private static final String TAG = "-----ShowBodyIdentityDialog-----";
    /**
     * Serves as the dialog context and for resource lookups, toasts and the SDK manager; when it
     * is null, onCreate returns before building any view and the dialog stays empty.
     */
    Activity mAcontext;
    //0 不能关闭，强制实名认证
    //1 可以关闭，功能性进入实名认证
    public int shut = 0;
    ImageView iv_finish;
    EditText username_edt,identity_edt;
    Button btn_login;
    public ShowBodyIdentityDialog(int themeResId, int shut, Activity acontext) {
        super(acontext, themeResId);
        this.shut = shut;
        mAcontext=acontext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mAcontext == null) {
            LogUtil.getInstance(TAG).d("身份认证-----ShowBodyIdentityDialog========= ");
            return;
        }

        // Layout and ids are resolved by name at runtime through MResource, so the layout must
        // contain resources under exactly these names.
        View rootView = LayoutInflater.from(mAcontext).inflate(MResource.getIdentifier(mAcontext,"layout","yxf_dialog_identity"), null);
        setContentView(rootView);
        YXFSDKManager.getInstance(mAcontext).getDialogWindow(this, 20);
        iv_finish = findViewById(MResource.getIdentifier(mAcontext,"id","iv_finish"));
        username_edt = findViewById(MResource.getIdentifier(mAcontext,"id","username_edt"));
        identity_edt = findViewById(MResource.getIdentifier(mAcontext,"id","identity_edt"));
        btn_login = findViewById(MResource.getIdentifier(mAcontext,"id","btn_login"));
        // Fallback for null id lookups: getAllChildViews lists descendants depth-first, so the
        // first Button becomes btn_login and the first ImageView becomes iv_finish; views already
        // found by id are kept.
        List<View> views = getAllChildViews(rootView);
        for (View m : views) {
            if (m instanceof Button) {
                if (btn_login == null) {
                    btn_login = (Button) m;
                    Log.e("ShowBodyIdentityDialog", "btn_login is null");
                }
            } else if (m instanceof ImageView) {
                if (iv_finish == null) {
                    iv_finish = (ImageView) m;
                    Log.e("ShowBodyIdentityDialog", "iv_finish is null");
                }
        }}
        listenEditext();
        // When shut is 1 this listener is replaced below by one that does the same thing, so a
        // cancel always ends in loginSucc.
        setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                loginSucc();

            }
        });
        if (iv_finish!=null){
            // In forced mode the close icon is hidden, so the dialog offers no close control.
            if (shut==0){
                iv_finish.setVisibility(View.GONE);
            }else {
                iv_finish.setVisibility(View.VISIBLE);
            }
            iv_finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    loginSucc();

                }
            });
        }
        if(btn_login!=null){
            btn_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String username = username_edt.getText().toString().trim();
                    final String identity = identity_edt.getText().toString().trim();
                    if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(identity)) {
                        // Applies the same length rule as the text watchers: a 17-character ID is
                        // rejected here and 18 or more passes. No further format check is made.
                        if (identity.length() < 18) {
                            ToastUtils.showToast(mAcontext, "身份证长度不正确");
                            return;
                        }
                        //1.提交认证
                        DialogUtil.showDialog(mAcontext, "正在认证，请稍候...");
                        // The pool task only starts submitIdentity; the request itself runs in
                        // doInBackground and the outcome is handled in onPostExecute.
                        ThreadPoolManager.getInstance().addTask(new Runnable() {
                            @Override
                            public void run() {
                                new submitIdentity(username,identity).execute();
                            }
                        });



                    } else {
                        ToastUtils.showToast(mAcontext, "姓名和身份证号码不能为空");
                    }

                }
            });
        }

        // Forced mode: back presses and outside taps cannot dismiss the dialog, and is_auto_login
        // in the private config preferences is set to false with a synchronous commit.
        if (shut == 0) {
            setCancelable(false);
            //获取SharedPreferences
            SharedPreferences sp = mAcontext.getSharedPreferences("config", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("is_auto_login", false);
            editor.commit();
        } else {
            setCancelable(true);
            setCanceledOnTouchOutside(true);
            setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    loginSucc();
                }
            });
        }
    }

    /**
     * Shared exit path for the close icon, cancelling and successful verification. It reports
     * login to the SDK manager with argument 2 and the global login callback, then dismisses, even
     * if no verification was submitted.
     */
    public void loginSucc() {

        YXFSDKManager.getInstance(mAcontext).LoginSuccess(mAcontext, 2, SDKAppService.logincallBack, true,false);

        dismiss();
    }
    /**
     * Runs one verification request. A new instance is created for each submit because an
     * AsyncTask can execute only once.
     */
    private class submitIdentity extends AsyncTask<Void, Void, ResultCode> {
        String username,identity;

        private submitIdentity(String username, String identity) {
            this.username = username;
            this.identity = identity;
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            // Stays null when building the JSON throws, and onPostExecute then returns without
            // showing anything.
            ResultCode resultCode = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", SDKAppService.yxfUserInfo.uid);
                jsonObject.put("cardNo", identity);
                jsonObject.put("realName", username);

                LogUtil.getInstance("-----ShowBodyIdentityDialog-----").d("userId=" + SDKAppService.yxfUserInfo.uid);

                resultCode = GetDataImpl.getInstance(mAcontext).submitIdentity(jsonObject.toString());
                if (resultCode != null) {
                    LogUtil.getInstance("-----ShowBodyIdentityDialog-----").d("身份认证-----code = " + resultCode.code);
                    LogUtil.getInstance("-----ShowBodyIdentityDialog-----").d("身份认证-----msg = " + resultCode.message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resultCode;
        }

        @Override
        protected void onPostExecute(ResultCode resultCode) {
            super.onPostExecute(resultCode);

                // The progress dialog is closed before the result is checked, so it disappears in
                // every case; a null result leaves this dialog open with no message.
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (resultCode == null) {
                    return;
                } else {
                    // Code 0 counts as success and leads to loginSucc. Any other code keeps the
                    // dialog open and shows the server's message so the user can correct the
                    // input.
                    if (resultCode.code == 0) {
                        ToastUtils.showToast(mAcontext, Tip.IDENTITY_SUCC);
                        loginSucc();
                    }else{
                        ToastUtils.showToast(mAcontext, resultCode.message);
                    }
                }

        }
    }

    /**
     * Both watchers apply the same rule on every edit: the button turns red and enabled only when
     * the name is non-empty and the trimmed ID has at least 18 characters. For example, a
     * 17-character ID gives grey and an 18-character ID gives red.
     */
    private void listenEditext() {
        username_edt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                if (!"".equals(arg0.toString()) && !"".equals(identity_edt.getText().toString().trim()) && identity_edt.getText().toString().trim().length()>17) {
                    sameStepRed();
                } else {
                    sameStep();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        identity_edt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

                if (!"".equals(arg0.toString()) && !"".equals(username_edt.getText().toString()) && arg0.toString().trim().length()>17) {
                    sameStepRed();
                } else {
                    sameStep();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

    }

    /*
     * 按钮显示可用状态 （红）
     */
    private void sameStepRed() {
        // The null check is needed because the button may still be missing after the fallback
        // scan.
        if (btn_login!=null) {
            btn_login.setEnabled(true);
            btn_login.setBackgroundResource(MResource.getIdentifier(mAcontext,"drawable","yxf_lin_shape_red"));;
            btn_login.setTextColor(Color.parseColor("#35280B"));
        }
    }

    /*
     * 按钮显示不可用状态 （灰）
     */
    private void sameStep() {
        if(btn_login!=null){
            btn_login.setEnabled(false);
            btn_login.setBackgroundResource(MResource.getIdentifier(mAcontext,"drawable","yxf_bt_in_gray"));;
            btn_login.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * 递归子View
     */
    public static List<View> getAllChildViews(View view) {
        // Collects every descendant but not the view itself, each parent before its children; for
        // example, root(A(B), C) yields [A, B, C]. A view that is not a ViewGroup gives an empty
        // list.
        List<View> allchildren = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                allchildren.add(viewchild);
                allchildren.addAll(getAllChildViews(viewchild));
            }
        }

        return allchildren;
    }
}
