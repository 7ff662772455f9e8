/*
 * Looks up a voucher to offer right after login and either shows it in an animated dialog or
 * reports login success at once. The request carries the game and agent ids and the logged-in
 * user's name and uid from SDKAppService. Whenever no dialog is shown, onPostExecute reports
 * success to LoginPhoneActivity.loginListener with SDKAppService.logincallBack. That happens on a
 * null result, a non-zero code, or an activity that is null or finishing.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVoucherTask extends AsyncTask<Void, Void, ResultCode> {

	private static final String TAG = "-----GetVoucherTask-----";

	private Context mContext;
	private Activity mActivity;

	public GetVoucherTask(Context context, Activity activity) {

		this.mContext = context;
		this.mActivity = activity;
	}

	@Override
	protected ResultCode doInBackground(Void... params) {

		ResultCode code = null;
		try {
			JSONObject jsonStr = new JSONObject();
			// The key here is spelled gameId, unlike gameid in the other tasks.
			jsonStr.put("gameId", SDKAppService.gameid);
			jsonStr.put("agent", SDKAppService.agentid);
			jsonStr.put("username", SDKAppService.yxfUserInfo.username);
			jsonStr.put("userId", SDKAppService.yxfUserInfo.uid);

			LogUtil.getInstance(TAG).d(
					"获取代金券信息-----jsonStr = " + jsonStr);
			code = GetDataImpl.getInstance(mContext).getVoucher(jsonStr.toString());
			if (code != null) {
				LogUtil.getInstance(TAG).d("获取代金券信息-----code = " + code.code);
				LogUtil.getInstance(TAG).d("获取代金券信息-----message = " + code.message);
				LogUtil.getInstance(TAG).d("获取代金券信息-----id = " + code.id);
				LogUtil.getInstance(TAG).d("获取代金券信息-----content = " + code.content);
				LogUtil.getInstance(TAG).d("获取代金券信息-----title = " + code.title);
				LogUtil.getInstance(TAG).d("获取代金券信息-----imageUrl = " + code.imageUrl);
				LogUtil.getInstance(TAG).d("获取代金券信息-----linkUrl = " + code.linkUrl);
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
			DialogUtil.dismissDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if ((code == null)) {
			LoginPhoneActivity.loginListener.loginSuccess(SDKAppService.logincallBack);
			return;
		} else {
			if (code.code == 0) {
				// The dialog needs a live activity; if it is gone, login success is reported
				// instead, so the flow still completes.
				if (mActivity == null || mActivity.isFinishing()) {
					LoginPhoneActivity.loginListener.loginSuccess(SDKAppService.logincallBack);
					return;
				}
				// When the dialog is shown, loginSuccess is not called from this task.
				YXFSDKManager.getInstance(mActivity).showVoucherAnimDialog(code.title,
						code.imageUrl, code.id, code.linkUrl);
			}else {
				LoginPhoneActivity.loginListener.loginSuccess(SDKAppService.logincallBack);
			}
		}

	}

}
