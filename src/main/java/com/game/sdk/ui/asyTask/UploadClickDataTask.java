/*
 * Uploads the click counters kept as static fields of SDKAppService and subtracts the uploaded
 * amounts once the server accepts them. doInBackground snapshots each counter as a string into the
 * jsonStr field, adds the user id and device identifier, and posts the body through
 * GetDataImpl.uploadClickData. onPostExecute reads the same field back with optInt. The values
 * subtracted are therefore the snapshot taken in the background, not the counters as they stand
 * when the reply arrives.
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
 * 埋点收集
 */
public class UploadClickDataTask extends AsyncTask<Void, Void, ResultCode> {

    private static final String TAG = "-----UploadClickDataTask-----";
    private Context mContext;
    private Activity mActivity;
    /**
     * A field rather than a local so that onPostExecute sees exactly what was sent; AsyncTask
     * allows one execute per instance, so each snapshot is used once.
     */
    private JSONObject jsonStr = new JSONObject();

    public UploadClickDataTask(Context context, Activity activity) {
        this.mContext = context;
        this.mActivity = activity;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        ResultCode code = null;
        try {
            // Counts are stored as strings; optInt parses them back later, so "5" gives 5.
            jsonStr.put("packages", SDKAppService.click_packages + "");
            jsonStr.put("pay", SDKAppService.click_pay + "");
            jsonStr.put("floatball", SDKAppService.click_floatball + "");
            jsonStr.put("account", SDKAppService.click_account + "");
            jsonStr.put("message", SDKAppService.click_message + "");
            jsonStr.put("strategy", SDKAppService.click_strategy + "");
            jsonStr.put("service", SDKAppService.click_service + "");
            // Needs SDKAppService.yxfUserInfo to be set before the task runs.
            jsonStr.put("userid", SDKAppService.yxfUserInfo.uid);
            jsonStr.put("imeil", SDKAppService.dm.imeil);

            // The second group of counters follows the same pattern, and each key here must match
            // the key read in onPostExecute.
            jsonStr.put("loginMbile", SDKAppService.click_loginMbile + "");
            jsonStr.put("loginPassAndName",
                    SDKAppService.click_loginPassAndName + "");
            jsonStr.put("register", SDKAppService.click_register + "");
            jsonStr.put("clickforgetPass",
                    SDKAppService.click_clickforgetPass + "");
            jsonStr.put("forgetPass", SDKAppService.click_forgetPass + "");
            jsonStr.put("forgetName", SDKAppService.click_forgetName + "");
            jsonStr.put("forgetPassAndName",
                    SDKAppService.click_forgetPassAndName + "");
            jsonStr.put("inputName", SDKAppService.click_inputName + "");
            jsonStr.put("findByMobile", SDKAppService.click_findByMobile + "");
            jsonStr.put("submitMobile", SDKAppService.click_submitMobile + "");
            jsonStr.put("findByEmail", SDKAppService.click_findByEmail + "");
            jsonStr.put("submitEmail", SDKAppService.click_submitEmail + "");

            LogUtil.getInstance(TAG).d("埋点收集-----jsonStr = " + jsonStr);
            code = GetDataImpl.getInstance(mContext).uploadClickData(
                    jsonStr.toString());
            if (code != null) {
                LogUtil.getInstance(TAG).d("埋点收集-----code = " + code.code);
                LogUtil.getInstance(TAG).d("埋点收集-----msg = " + code.message);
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
            // Dismissal errors are printed and ignored, so the subtraction below still runs.
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (code == null) {
            return;
        }
        // Counters are reduced by what was sent only after the server reports success, so on
        // failure they keep growing and go out with the next upload. Clicks counted while the
        // upload ran stay: if 5 was sent and 2 more clicks arrive meanwhile, the count ends at 2.
        if (code.code == 0) {// 成功
            // optInt returns 0 for a missing or unparsable key, so such a counter is left
            // unchanged rather than the call throwing.
            SDKAppService.click_packages -= jsonStr.optInt("packages");
            SDKAppService.click_pay -= jsonStr.optInt("pay");
            SDKAppService.click_floatball -= jsonStr.optInt("floatball");
            SDKAppService.click_account -= jsonStr.optInt("account");
            SDKAppService.click_message -= jsonStr.optInt("message");
            SDKAppService.click_strategy -= jsonStr.optInt("strategy");
            SDKAppService.click_service -= jsonStr.optInt("service");

            // These keys mirror the second group put in doInBackground; a spelling mismatch
            // between put and optInt would subtract 0.
            SDKAppService.click_loginMbile -= jsonStr.optInt("loginMbile");
            SDKAppService.click_loginPassAndName -= jsonStr.optInt("loginPassAndName");
            SDKAppService.click_register -= jsonStr.optInt("register");
            SDKAppService.click_clickforgetPass -= jsonStr.optInt("clickforgetPass");
            SDKAppService.click_forgetPass -= jsonStr.optInt("forgetPass");
            SDKAppService.click_forgetName -= jsonStr.optInt("forgetName");
            SDKAppService.click_forgetPassAndName -= jsonStr.optInt("forgetPassAndName");
            SDKAppService.click_inputName -= jsonStr.optInt("inputName");
            SDKAppService.click_findByMobile -= jsonStr.optInt("findByMobile");
            SDKAppService.click_submitMobile -= jsonStr.optInt("submitMobile");
            SDKAppService.click_findByEmail -= jsonStr.optInt("findByEmail");
            SDKAppService.click_submitEmail -= jsonStr.optInt("submitEmail");
        }
    }
}
