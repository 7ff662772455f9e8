/*
 * Asks the server whether a newer build of the game exists, then sends the user either to the
 * login screen or to an APK download dialog. doInBackground builds a JSON request from the shared
 * game and agent ids plus the installed version code and calls getLatestVersion off the UI thread.
 * onPostExecute runs on the UI thread, closes the progress dialog and makes the choice.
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
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLatestVersionTask extends AsyncTask<Void, Void, ResultCode> {

	private static final String TAG = "-----GetLatestVersionTask-----";

	private Context mContext;
	private Activity mActivity;

	public GetLatestVersionTask(Context context, Activity activity) {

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
			// Version code of the installed app, sent as currentVersion so the server can compare
			// it.
			String vCode = Util.getVersionCode(mContext);
			LogUtil.getInstance(TAG).d("获取游戏最新版本-----vCode = " + vCode);
			jsonStr.put("currentVersion", vCode);
			LogUtil.getInstance(TAG).d("获取游戏最新版本-----jsonStr = " + jsonStr);
			code = GetDataImpl.getInstance(mContext).getLatestVersion(
					jsonStr.toString());

			if (code != null) {
				LogUtil.getInstance(TAG).d("获取游戏最新版本-----code = " + code.code);
				LogUtil.getInstance(TAG).d("获取游戏最新版本-----msg = " + code.message);
				LogUtil.getInstance(TAG).d(
						"获取游戏最新版本-----code.latestVersion = "
								+ code.latestVersion);
				LogUtil.getInstance(TAG).d(
						"获取游戏最新版本-----code.method = " + code.method);
				LogUtil.getInstance(TAG).d("获取游戏最新版本-----code.url = " + code.url);
			}
		} catch (JSONException e) {
			// A JSON failure leaves code null, which onPostExecute handles by showing login.
			e.printStackTrace();
		}

		return code;
	}

	@Override
	protected void onPostExecute(ResultCode code) {
		super.onPostExecute(code);
		try {
			// Any exception from dismissing is swallowed so the routing below still runs.
			DialogUtil.dismissDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Login is shown in every case except code 0 with a non-empty url; for example, code 0
		// with url "" still goes to login.
		if (code == null) {
			YXFSDKManager.getInstance(mActivity).showUiLogin();
		} else if (code.code == 0) {
			if (code.url == null || "".equals(code.url)) {
				YXFSDKManager.getInstance(mActivity).showUiLogin();
			} else {
				YXFSDKManager.getInstance(mActivity).showDownApkDialog(
						mActivity, code.url, code.method);
			}
		} else {
			YXFSDKManager.getInstance(mActivity).showUiLogin();
		}
	}

}
