/*
 * Lets the user choose one of several game accounts returned by an earlier login step, then
 * finishes the login with that account. The intent's ResultCode supplies the account list, which
 * fills a picker with "游戏号:" labels; picker changes update the selected GameUserInfo. Pressing
 * login copies that selection and the ResultCode's user info into static SDKAppService fields,
 * then a background task requests a memkey built from those fields. On success the memkey is
 * stored and YXFSDKManager saves the login. Closing or going back reopens the earlier login screen
 * with the same phone, code, account and password extras.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.weight.NumberThreePickerView;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择游戏账号页
 */
public class LoginGameSeleAccActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "-----LoginPhoneActivity-----";
    /**
     * Set in onCreate before initView, so the view and task code can use it as the Context.
     */
    private Activity instance;

	// 关闭本页面按钮
	private ImageView iv_finish;

	// 登录按钮
	private Button btn_login;

	// 填入的信息
	private String phone;
	private String code;
	private String acc;
	private String pwd;
	
	private ResultCode resultCode;
	/**
	 * Static, so the chosen account is shared by every instance of this screen; it starts as the
	 * first list entry and is replaced by picker changes.
	 */
	private static GameUserInfo gameUserInfo;
	/**
	 * Chooses which login screen backFather returns to; defaults to 1 when the intent has no
	 * "type" extra.
	 */
	private int type;

	private NumberThreePickerView picker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); // 设置成横屏
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT); // 设置成竖屏
		}

		setContentView(MResource.getIdentifier(LoginGameSeleAccActivity.this, "layout", "yxf_activity_login_game_sele_acc"));
		// Assigned before initView runs, because initView looks up the picker through this field.
		instance = LoginGameSeleAccActivity.this;
        //设置窗口大小
        YXFSDKManager.getInstance(instance).getWindow(instance, 20);

		initView();
		initData();
	}

	// 初始化组件
	private void initView() {

		iv_finish = (ImageView) findViewById(MResource.getIdentifier(LoginGameSeleAccActivity.this, "id", "iv_finish"));
		picker = (NumberThreePickerView) findViewById(MResource.getIdentifier(instance, "id", "picker"));
		btn_login = (Button) findViewById(MResource.getIdentifier(LoginGameSeleAccActivity.this, "id", "btn_login"));

		iv_finish.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		
		// The intent must carry a ResultCode with a non-empty gameUserList, since the first entry
		// is read without a check.
		type = getIntent().getIntExtra("type", 1);
		resultCode = (ResultCode) getIntent().getSerializableExtra("ResultCode");
		int posi = 0;
		gameUserInfo = resultCode.gameUserList.get(posi);
		
		
		List<String> data = new ArrayList<String>();
		
		// Each label is "游戏号:" plus the username, in list order, so label i matches gameUserList
		// entry i.
		for (int i = 0; i < resultCode.gameUserList.size(); i++) {
			data.add("游戏号:" + resultCode.gameUserList.get(i).gameUsername);
		}
		Object[] array = data.toArray(new Object[data.size()]);
		
		picker.setSelection(0);
		picker.setSelector(array);
		picker.setListener(new NumberThreePickerView.OnValueChanged() {

			@Override
			public void onValueChanged(int posi, Object value) {
				String text = value + "";
				LogUtil.getInstance(TAG).d("LoginGameSeleAccActivity-----text = " + text);
				int position = 0;
				// The index is recovered by rebuilding each label and comparing text, so duplicate
				// usernames resolve to the first match, and no match falls back to 0. For example,
				// with users "a" and "b", picking "游戏号:b" gives position 1.
				for (int i = 0; i < resultCode.gameUserList.size(); i++) {
					String dealText = "游戏号:" + resultCode.gameUserList.get(i).gameUsername;
					LogUtil.getInstance(TAG).d("LoginGameSeleAccActivity-----dealText = " + dealText);
					if (dealText.equals(text)) {
						position = i;
						break;
					}
				}
				LogUtil.getInstance(TAG).d("LoginGameSeleAccActivity-----position = " + position);
				LogUtil.getInstance(TAG).d("LoginGameSeleAccActivity-----gameUsername = " + resultCode.gameUserList.get(position).gameUsername);
				
				LogUtil.getInstance(TAG).d("LoginGameSeleAccActivity-----gameUserid = " + resultCode.gameUserList.get(position).gameUserid);
				gameUserInfo = resultCode.gameUserList.get(position);
			}

		
		});
	 
	}

	// 获取界面传过来的值
	private void initData() {
		// Kept only so backFather can pass them back to the previous login screen.
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
		acc = getIntent().getStringExtra("acc");
		pwd = getIntent().getStringExtra("pwd");
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdentifier(LoginGameSeleAccActivity.this, "id", "iv_finish")) {
			backFather();
		} else if (v.getId() == MResource.getIdentifier(LoginGameSeleAccActivity.this, "id", "btn_login")) {
			SaveDate();
		}
	}
	
	/**
	 * The static SDKAppService fields must be set before the task starts, because doInBackground
	 * reads them instead of this activity's fields.
	 */
	private void SaveDate() {
		// 点击登录
		if (!instance.isFinishing()) {
			// 防止多次点击
			btn_login.setEnabled(false);
			SDKAppService.gameUserInfo = gameUserInfo;
			SDKAppService.yxfUserInfo = resultCode.yxfUserInfo;
			// The button stays disabled until the task reports a failure, so the user can retry.
			new AccGetMemkeyAsyTask().execute();
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		backFather();
	}

	/**
	 * Type 1 returns to phone login and types 2 or 3 to password login; any other value starts
	 * nothing and only closes this screen.
	 */
	private void backFather() {
		if (type == 1) { // 返回手机号登录界面
			Intent intent = new Intent(instance, LoginPhoneActivity.class);
			setSameIntentData(intent);
			startActivity(intent);
		} else if (type == 2 || type == 3) { // 返回账号密码登录界面
			Intent intent = new Intent(instance, LoginPwdActivity.class);
			setSameIntentData(intent);
			startActivity(intent);
		}
		finish();
	}

	// 设置相同的初始化参数，做从本页面退到上个页面时要用
	private void setSameIntentData(Intent intent) {
		intent.putExtra("phone", phone);
		intent.putExtra("code", code);
		intent.putExtra("acc", acc);
		intent.putExtra("pwd", pwd);
	}


	/** 获取memkey
	 */
	public class AccGetMemkeyAsyTask extends AsyncTask<Void, Void, ResultCode> {
		@Override
		protected ResultCode doInBackground(Void... arg0) {
			// Stays null if building the JSON throws, which onPostExecute treats as a network
			// failure.
			ResultCode code = null;
			try {
				JSONObject jsonStr = new JSONObject();
				// The request body holds the chosen game user's id and name plus the platform uid
				// from yxfUserInfo.
				jsonStr.put("gameUserid", SDKAppService.gameUserInfo.gameUserid);
				jsonStr.put("gameUsername", SDKAppService.gameUserInfo.gameUsername);
				jsonStr.put("userId", SDKAppService.yxfUserInfo.uid);
				LogUtil.getInstance(TAG).d("获取memkey-----jsonStr = " + jsonStr);

				code = GetDataImpl.getInstance(LoginGameSeleAccActivity.this.instance).getMemkey(jsonStr.toString());
				
				if (code != null) {
					LogUtil.getInstance(TAG).d("获取memkey-----code = " + code.code);
					LogUtil.getInstance(TAG).d("获取memkey-----msg = " + code.message);
					LogUtil.getInstance(TAG).d("获取memkey-----has memkey = " + (code.memkey != null));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			try {
				// Errors from closing the dialog are only printed, so the result is still handled.
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null result re-enables the button and shows the network-error tip so the user can
			// retry.
			if (result == null) {
				btn_login.setEnabled(true);
				ToastUtils.showToast(instance, Tip.NET_WORSE);
				return;
			}
			// A code of 0 means success. The memkey goes onto the shared yxfUserInfo before
			// go_saveLoginSuccessData runs, and then the screen closes. Any other code re-enables
			// login and shows the server's message.
			if (0 == result.code) {
				String popupStatus = result.mPopupStatus;
				String closeStatus = result.mCloseStatus;
				SDKAppService.yxfUserInfo.memkey = result.memkey;
				LogUtil.getInstance(TAG).d("获取memkey-----SDKAppService.yxfUserInfo has memkey = " + (SDKAppService.yxfUserInfo.memkey != null));
				YXFSDKManager.go_saveLoginSuccessData(instance, popupStatus, closeStatus);
				finish();
			} else {
				btn_login.setEnabled(true);
				ToastUtils.showToast(instance, result.message);
			}
		}
	}
}
