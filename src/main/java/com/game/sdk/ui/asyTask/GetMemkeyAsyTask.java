/*
 * Fetches a memkey for a user who has just signed in and then finishes the login flow. When
 * auto-login is on, doInBackground takes the game user from the shared SDKAppService.gameUserInfo;
 * otherwise it takes the first entry of resultCode.gameUserList and sends it with the platform
 * uid. onPostExecute stores the returned memkey in resultCode and then either opens the
 * quick-result screen or saves the login. A failure during auto-login clears isAutomatic and
 * reopens phone login; any other failure shows a toast.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.ui.mainUI.LoginQuickResultActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMemkeyAsyTask extends AsyncTask<Void, Void, ResultCode> {

	private static final String TAG = "-----GetMemkeyAsyTask-----";

	private Activity acTivity;
	/**
	 * Login result from the caller; its yxfUserInfo receives the memkey, and the whole object is
	 * passed to the next screen or stored in shared state.
	 */
	private ResultCode resultCode;
	private boolean isQuickResult;
	private String phone;
	private String ccode;
	private String account;
	private String password;

	public GetMemkeyAsyTask(Activity acTivity, ResultCode resultCode,
			String phone, String ccode, String account, String password,
			boolean isQuickResult) {
		this.acTivity = acTivity;
		this.resultCode = resultCode;
		this.phone = phone;
		this.ccode = ccode;
		this.account = account;
		this.password = password;
		this.isQuickResult = isQuickResult;
	}

	@Override
	protected ResultCode doInBackground(Void... params) {
		ResultCode code = null;
		try {
			JSONObject jsonStr = new JSONObject();
			if (SDKAppService.isAutomatic) {
				jsonStr.put("gameUserid", SDKAppService.gameUserInfo.gameUserid);
				jsonStr.put("gameUsername",
						SDKAppService.gameUserInfo.gameUsername);
			} else {
				// When not auto-logging in, gameUserList must have at least one entry; only the
				// first is used.
				jsonStr.put("gameUserid", resultCode.gameUserList.get(0).gameUserid);
				jsonStr.put("gameUsername",
						resultCode.gameUserList.get(0).gameUsername);
			}
			jsonStr.put("userId", resultCode.yxfUserInfo.uid);

			LogUtil.getInstance(TAG).d("获取memkey-----jsonStr = " + jsonStr);
			code = GetDataImpl.getInstance(acTivity).getMemkey(jsonStr.toString());
			if (code != null) {
				LogUtil.getInstance(TAG).d("获取memkey-----code = " + code.code);
				LogUtil.getInstance(TAG).d("获取memkey-----msg = " + code.message);
				LogUtil.getInstance(TAG).d(
						"获取memkey-----code.memkey = " + (code.memkey != null ? "***" : null));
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
		// Null means the request returned nothing or building the JSON threw.
		if (code == null) {
			if (SDKAppService.isAutomatic) {
				// Clearing the flag before opening LoginPhoneActivity makes the next attempt a
				// manual login.
				SDKAppService.isAutomatic = false;
				Intent login_int = new Intent(acTivity, LoginPhoneActivity.class);
				login_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				acTivity.startActivity(login_int);
			}else{
				ToastUtils.showToast(acTivity, Tip.NET_WORSE);
			}
			
		} else {
			if ((code.code == 0)) {
				
				resultCode.yxfUserInfo.memkey = code.memkey;
				LogUtil.getInstance(TAG).d(
						"获取memkey-----resultCode.yxfUserInfo.memkey = "
								+ (resultCode.yxfUserInfo.memkey != null ? "***" : null));
				String closeStatus = code.mCloseStatus;
				
				// The quick-result path passes account, password, code and phone on as extras and
				// finishes this activity without saving the login here.
				if(isQuickResult){
					Intent intent = new Intent(acTivity,
							LoginQuickResultActivity.class);
					intent.putExtra("acc", account);
					intent.putExtra("pwd", password);
					intent.putExtra("code", ccode);
					intent.putExtra("phone", phone);
					intent.putExtra("ResultCode", resultCode);
					intent.putExtra("closeStatus", closeStatus);
					acTivity.startActivity(intent);
					acTivity.finish();
				}else {
					String popupStatus = code.mPopupStatus;
					// A manual login copies the first game user and the platform user into the
					// shared SDKAppService state, saves, and closes this activity; auto-login only
					// saves and leaves the activity open.
					if (!SDKAppService.isAutomatic) {
						SDKAppService.gameUserInfo = resultCode.gameUserList.get(0);
						SDKAppService.yxfUserInfo = resultCode.yxfUserInfo;
						YXFSDKManager.go_saveLoginSuccessData(
								acTivity, popupStatus, closeStatus);
						acTivity.finish();
					} else {
						YXFSDKManager.go_saveLoginSuccessData(
								acTivity, popupStatus, closeStatus);
					}
				}
			} else {
				// A non-zero server code takes the same split as a null result, but the toast
				// shows the server's message.
				if (SDKAppService.isAutomatic) {
					SDKAppService.isAutomatic = false;
					Intent login_int = new Intent(acTivity, LoginPhoneActivity.class);
					login_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					acTivity.startActivity(login_int);
				}else{
					ToastUtils.showToast(acTivity, code.message);
				}
			}
		}

	}

}
