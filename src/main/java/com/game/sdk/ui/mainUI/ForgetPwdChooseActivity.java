/*
 * Lets the user pick phone or email recovery for an account that has already been looked up.
 * initData reads the username, mobile and email extras, and the phone or email branch passes all
 * three unchanged to ForgetPwdPhoneActivity or ForgetPwdEmailActivity, bumping the matching
 * SDKAppService counter. The back arrow and the back key return to ForgetPwdActivity with only the
 * username, which refills that screen's field.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

/**
 * 忘记密码选择
 *
 */
public class ForgetPwdChooseActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "-----ForgetPwdChooseActivity-----";
	private Activity instance;
	
	private ImageView iv_finish;
	private RelativeLayout rl_phone;
	private RelativeLayout rl_email;
	
	/**
	 * Kept as received. ForgetPwdActivity sends "" rather than null for a missing mobile or email,
	 * and these values are forwarded without checks.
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
		setContentView(MResource.getIdentifier(this, "layout", "yxf_activity_forget_chose_pwd_chose"));
		instance = this;
		YXFSDKManager.getInstance(instance).getWindow(instance,20);
		
		// initView must run before initOnClick, because the listeners are set on the fields it
		// binds.
		initView();
		
		initData();
		
		initOnClick();
	}
	
	/**
	 * 初始化点击事件
	 */
	private void initOnClick() {
		iv_finish.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		rl_email.setOnClickListener(this);
	}

	/**
	 * 初始化界面数据
	 */
	private void initData() {
		Intent intent = getIntent();
		// No check for absent extras here; a null value passes straight into the next intent.
		username = intent.getStringExtra("username");
		mobile = intent.getStringExtra("mobile");
		email = intent.getStringExtra("email");
		LogUtil.getInstance(TAG).d("忘记密码-----username = " + username);
		LogUtil.getInstance(TAG).d("忘记密码-----mobile = " + mobile);
		LogUtil.getInstance(TAG).d("忘记密码-----email = " + email);
	}

	/**
	 * 初始化界面布局
	 */
	private void initView() {
		iv_finish = (ImageView) findViewById(MResource.getIdentifier(instance, "id", "iv_finish"));
		rl_phone = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id", "rl_phone"));
		rl_email = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id", "rl_email"));
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Every branch finishes this screen after starting the next one, so it is not left on the
		// back stack.
		if(v.getId() == MResource.getIdentifier(instance, "id", "iv_finish")){
			Intent intent = new Intent(instance, ForgetPwdActivity.class);
			intent.putExtra("username", username);
			startActivity(intent);
			finish();
			return;
		}
		
		if(v.getId() == MResource.getIdentifier(instance, "id", "rl_phone")){
			// Counted when the phone option is chosen, before the next screen does any work.
			SDKAppService.click_findByMobile++;
			Intent intent = new Intent(instance, ForgetPwdPhoneActivity.class);
			intent.putExtra("username", username);
			intent.putExtra("mobile", mobile);
			intent.putExtra("email", email);
			startActivity(intent);
			finish();
			return;
		}
		
		if(v.getId() == MResource.getIdentifier(instance, "id", "rl_email")){
			SDKAppService.click_findByEmail++;
			Intent intent = new Intent(instance, ForgetPwdEmailActivity.class);
			intent.putExtra("username", username);
			intent.putExtra("mobile", mobile);
			intent.putExtra("email", email);
			startActivity(intent);
			finish();
			return;
		}
	}
	
	/**
	 * Back 点击
	 */
	@Override
	public void onBackPressed() {
		// After the default finish, ForgetPwdActivity is reopened with the username, so the user
		// does not retype it.
		super.onBackPressed();
		Intent intent = new Intent(instance, ForgetPwdActivity.class);
		intent.putExtra("username", username);
		startActivity(intent);
		finish();
	}
}
