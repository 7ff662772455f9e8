/*
 * Fetches the number of unread notices for the signed-in user and shows a red-point marker. The
 * request carries the shared game id, agent id and platform uid. On code 0, onPostExecute writes
 * the parsed count into SDKAppService.redNoticesCount and then asks the manager to show the
 * red-point view.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRedPointTask extends AsyncTask<Void, Void, ResultCode> {

	private static final String TAG = "-----GetRedPointTask-----";

	private Context mContext;
	private Activity mActivity;

	public GetRedPointTask(Context context, Activity activity) {

		this.mContext = context;
		this.mActivity = activity;
	}

	@Override
	protected ResultCode doInBackground(Void... params) {

		ResultCode code = null;
		try {
			JSONObject jsonStr = new JSONObject();
			jsonStr.put("gameid", SDKAppService.gameid);
			jsonStr.put("agent", SDKAppService.agentid);
			// yxfUserInfo must already be set by a completed login.
			jsonStr.put("userId", SDKAppService.yxfUserInfo.uid);

			LogUtil.getInstance(TAG).d(
					"获取红点状态-----jsonStr = " + jsonStr);
			code = GetDataImpl.getInstance(mContext).getRedPoint(jsonStr.toString());
			if (code != null) {
				LogUtil.getInstance(TAG).d("获取红点状态-----code = " + code.code);
				LogUtil.getInstance(TAG).d("获取红点状态-----msg = " + code.message);
				LogUtil.getInstance(TAG).d("获取红点状态-----code.status = " + code.status);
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
			// A null result is ignored: no red point is shown and no callback runs.
			return;
		} else {
			switch (code.code) {
			case 0:
				// status must be a decimal integer string, e.g. "3" sets the count to 3; it is
				// parsed once for the log and once for the store.
				LogUtil.getInstance(TAG).d("获取红点状态 Integer.parseInt(code.status) : " + Integer.parseInt(code.status));
				SDKAppService.redNoticesCount = Integer.parseInt(code.status);
				YXFSDKManager.getInstance(mActivity).showRedPointView();
				break;
			// Server code 1001 calls the offline callback's Finish; any other code does nothing.
			case 1001:
				YXFSDKManager.sOnOfflineCallBack.Finish();
				break;
			}
		}

	}
}
