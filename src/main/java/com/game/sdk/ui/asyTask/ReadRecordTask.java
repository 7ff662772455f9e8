/*
 * Reports a read message to the server. doInBackground sends prid and the current user's uid
 * through GetDataImpl.addReadRecord, and onPostExecute dismisses the dialog and changes no state
 * for any result.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加消息阅读记录
 */
public class ReadRecordTask extends AsyncTask<Void, Void, ResultCode> {

    private static final String TAG = "-----ReadRecordTask-----";
    private Context mContext;
    private Activity mActivity;
    private String prid;

    public ReadRecordTask(Context context, Activity activity, String prid) {
        this.mContext = context;
        this.mActivity = activity;
        this.prid = prid;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        // code stays null if building the JSON throws.
        ResultCode code = null;
        try {
            JSONObject jsonStr = new JSONObject();
            jsonStr.put("prid", prid);
            // SDKAppService.yxfUserInfo must already be set, for example by
            // LoginAccPwdAsyTask.isInList, before this task runs.
            jsonStr.put("userid", SDKAppService.yxfUserInfo.uid);
            LogUtil.getInstance(TAG).d("添加消息阅读记录-----jsonStr = " + jsonStr);
            code = GetDataImpl.getInstance(mContext).addReadRecord(
                    jsonStr.toString());
            if (code != null) {
                LogUtil.getInstance(TAG).d("添加消息阅读记录-----code = " + code.code);
                LogUtil.getInstance(TAG).d("添加消息阅读记录-----message = " + code.message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    @Override
    protected void onPostExecute(ResultCode code) {
        super.onPostExecute(code);
        try {
            // Dismissal errors are printed and ignored.
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With a null reply nothing else happens.
        if (code == null) {
            return;
        }
        if (code.code == 0) {// 成功

        }
    }
}
