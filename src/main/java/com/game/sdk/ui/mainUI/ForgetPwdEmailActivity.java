/*
 * Sends a password-reset email for the account and switches among three panels to show where the
 * flow stands. initData shows panel three when no email was passed in. Otherwise it shows panel
 * one with the username and address filled in. Tapping btn_login runs ForGetPasAsyTask, which
 * posts {"email", "username"} via GetDataImpl.ForGetPasByEmail; on code 0, mHandler hides panel
 * one and shows panel two. btn_login_result opens LoginPwdActivity after a network check, and back
 * returns to ForgetPwdChooseActivity with all three extras.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择以邮箱找回密码
 *
 */
public class ForgetPwdEmailActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "-----ForgetPwdActivity-----";
	private Activity instance;
	
	private ImageView iv_finish;
	/**
	 * Panel one shows when an email is present, panel two after a send with code 0, and panel
	 * three when the email is null or empty.
	 */
	private RelativeLayout rl_in_title_three;
	private RelativeLayout rl_in_title_two;
	private RelativeLayout rl_in_title_one;
	private TextView tv_pwd_email_name_value;
	private TextView tv_pwd_email_add_value;
	private TextView tv_pwd_email_result;
	private Button btn_login;
	private Button btn_login_result;
	
	/**
	 * Kept so the back paths can rebuild the ForgetPwdChooseActivity intent with the same three
	 * extras.
	 */
	private String username;
	private String mobile;
	private String email;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(YXFSDKManager.getInstance(this).isLandscape()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(MResource.getIdentifier(this, "layout", "yxf_activity_forget_chose_pwd_email"));
		instance = this;
		YXFSDKManager.getInstance(instance).getWindow(instance,20);
		
		initView();
		
		initData();
		
		initOnClick();
	}
	
	/**
	 * 初始化点击事件
	 */
	private void initOnClick() {
		iv_finish.setOnClickListener(this);
		btn_login_result.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	/**
	 * 初始化界面数据
	 */
	private void initData() {
		Intent intent = getIntent();
		username = intent.getStringExtra("username");
		mobile = intent.getStringExtra("mobile");
		email = intent.getStringExtra("email");
		
		// For email "" only panel three is shown; any non-empty address shows panel one. Panel two
		// is never visible at start.
		if(email == null || "".equals(email)){
			rl_in_title_one.setVisibility(View.GONE);
			rl_in_title_two.setVisibility(View.GONE);
			rl_in_title_three.setVisibility(View.VISIBLE);
		}else{
			rl_in_title_one.setVisibility(View.VISIBLE);
			rl_in_title_two.setVisibility(View.GONE);
			rl_in_title_three.setVisibility(View.GONE);
			
			// Filled only in this branch, since these views sit in panel one.
			tv_pwd_email_name_value.setText(username);
			tv_pwd_email_add_value.setText(email);
		}
	}

	/**
	 * 初始化界面布局
	 */
	private void initView() {
		iv_finish = (ImageView) findViewById(MResource.getIdentifier(instance, "id", "iv_finish"));
		rl_in_title_three = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id", "rl_in_title_three"));
		rl_in_title_two = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id", "rl_in_title_two"));
		rl_in_title_one = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id", "rl_in_title_one"));
		tv_pwd_email_name_value = (TextView) findViewById(MResource.getIdentifier(instance, "id", "tv_pwd_email_name_value"));
		tv_pwd_email_add_value = (TextView) findViewById(MResource.getIdentifier(instance, "id", "tv_pwd_email_add_value"));
		tv_pwd_email_result = (TextView) findViewById(MResource.getIdentifier(instance, "id", "tv_pwd_email_result"));
		btn_login = (Button) findViewById(MResource.getIdentifier(instance, "id", "btn_login"));
		btn_login_result = (Button) findViewById(MResource.getIdentifier(instance, "id", "btn_login_result"));
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == MResource.getIdentifier(instance, "id", "iv_finish")){
			Intent intent = new Intent(instance, ForgetPwdChooseActivity.class);
			intent.putExtra("username", username);
			intent.putExtra("mobile", mobile);
			intent.putExtra("email", email);
			instance.startActivity(intent);
			finish();
			return;
		}
		
		
		// The network check here gates only the move to LoginPwdActivity; this branch sends no
		// request.
		if(v.getId() == MResource.getIdentifier(instance, "id", "btn_login_result")){
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				ToastUtils.showToast(instance, Tip.NET_WORSE);
				return;
			}
			
			Intent intent = new Intent(instance, LoginPwdActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		
		
		if(v.getId() == MResource.getIdentifier(instance, "id", "btn_login")){
			SDKAppService.click_submitEmail++;
			// The dialog is shown before the task starts and is dismissed in onPostExecute.
			DialogUtil.showDialog(instance, "正在发送...");
			new ForGetPasAsyTask().execute();
			return;
		}
	}
	
	
	/**
	 * Takes no arguments. doInBackground reads the activity's email and username fields when it
	 * runs.
	 */
	private class ForGetPasAsyTask extends AsyncTask<Void, Void, ResultCode>{
		
		public ForGetPasAsyTask(){
		}
		
		@Override
		protected ResultCode doInBackground(Void... params) {
			// Stays null if building the JSON throws or ForGetPasByEmail returns null;
			// onPostExecute treats that as a network error.
			ResultCode code = null;
			try {
				JSONObject object = new JSONObject();
				object.put("email", email);
				object.put("username", username);
				LogUtil.getInstance(TAG).d("通过邮件找回密码-----object = " + object);
				code = GetDataImpl.getInstance(instance).ForGetPasByEmail(object.toString());
				if(code != null){
					LogUtil.getInstance(TAG).d("通过邮件找回密码-----code = " + code.code);
					LogUtil.getInstance(TAG).d("通过邮件找回密码-----msg = " + code.message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			return code;
		}
		
		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			try{
				DialogUtil.dismissDialog();
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			if(result == null){
				ToastUtils.showToast(instance, Tip.NET_WORSE);
			}else{
				// Unlike ForgetPwdActivity, the server message is toasted on success as well,
				// unless DialogUtil.flag is set, so a code-0 reply shows both the toast and the
				// panel change.
				if(!DialogUtil.flag){
					ToastUtils.showToast(instance, result.message);
				}
				
				if(result.code == 0){
					Message message = new Message();
					message.what = 0;
					message.obj = result;
					mHandler.sendMessage(message);
				}
			}
			
		}
	};
	
	/**
	 * Runs on the main thread. For what == 0 it swaps panel one for panel two and leaves panel
	 * three as initData set it.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				rl_in_title_one.setVisibility(View.GONE);
				rl_in_title_two.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Back 点击
	 */
	@Override
	public void onBackPressed() {
		// After the default finish, the choice screen is reopened with all three extras so it can
		// offer both options again.
		super.onBackPressed();
		Intent intent = new Intent(instance, ForgetPwdChooseActivity.class);
		intent.putExtra("username", username);
		intent.putExtra("mobile", mobile);
		intent.putExtra("email", email);
		instance.startActivity(intent);
		finish();
	}
}
