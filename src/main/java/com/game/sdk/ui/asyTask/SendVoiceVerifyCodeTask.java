/*
 * Sends a phone number to the server for a voice verification code in the background. Back on the
 * main thread, it closes the shared dialog, shows the server's message as a toast, and calls the
 * listener's taskVoice when the reply code is 0. A null result shows Tip.NET_WORSE instead and
 * skips the listener.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.os.AsyncTask;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送语音验证码
 */
public class SendVoiceVerifyCodeTask extends AsyncTask<Void, Void, ResultCode> {

    private static final String TAG = "-----SendVoiceVerifyCodeTask-----";
    /**
     * mContext is only passed to GetDataImpl.getInstance, while toasts go through mActivity, so
     * the two may be different Activities.
     */
    private Activity mContext;
    private Activity mActivity;
    private String phone;
    private SendVerifyListener sendVerifyListener;

    public SendVoiceVerifyCodeTask(Activity context, Activity activity, String phone,
                                   SendVerifyListener sendVerifyListener) {
        this.mContext = context;
        this.mActivity = activity;
        this.phone = phone;
        this.sendVerifyListener = sendVerifyListener;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        ResultCode code = null;
        try {
            JSONObject jsonStr = new JSONObject();
            // The request body is a JSON object with the single key mobile, sent as a string.
            jsonStr.put("mobile", phone);
            LogUtil.getInstance(TAG).d("发送语音验证码-----jsonStr = " + jsonStr);
            code = GetDataImpl.getInstance(mContext).sendVoiceVerifyCode(jsonStr.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    @Override
    protected void onPostExecute(ResultCode code) {
        super.onPostExecute(code);
        try {
            // Wrapped in try so that a failure to dismiss does not stop the toast and the callback
            // below.
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (code == null) {
            ToastUtils.showToast(mActivity, Tip.NET_WORSE);
            return;
        }
        ToastUtils.showToast(mActivity, code.message);
        // Only code 0 counts as sent; any other code just shows the server's message.
        if (code.code == 0) {
            sendVerifyListener.taskVoice();
        }
    }
}
