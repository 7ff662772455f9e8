/*
 * Offers three account-recovery choices in a small window sized by getWindow(instance, 20), with
 * orientation taken from the SDK's landscape setting. The forget-password choice opens
 * ForgetPwdActivity, and the close icon and the back key return to LoginPwdActivity; each closes
 * this screen. Forget-account and forget-both open a QQ contact through KeFuUtil.initQQ. All three
 * choices first bump a click counter in SDKAppService.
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
import com.game.sdk.util.KeFuUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;

public class ForgetChoseActivity extends Activity implements View.OnClickListener{
	
	
	private static final String TAG="-----LoginPhoneActivity-----";
	private Activity instance;
	private ImageView iv_finish;
	private RelativeLayout rl_forget_pwd,rl_forget_acc,rl_forget_pwd_acc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(YXFSDKManager.getInstance(this).isLandscape()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		setContentView(MResource.getIdentifier(this, "layout", "yxf_activity_forget_chose"));
		// instance must be set before getWindow and initView, both of which use it.
		instance = this;
		YXFSDKManager.getInstance(instance).getWindow(instance, 20);
		initView();
		initData();
	}
	private void initView() {
		
		iv_finish = (ImageView)findViewById(MResource.getIdentifier(instance, "id", "iv_finish"));
		rl_forget_pwd = (RelativeLayout)findViewById(MResource.getIdentifier(instance, "id", "rl_forget_pwd"));
		rl_forget_acc = (RelativeLayout)findViewById(MResource.getIdentifier(instance, "id", "rl_forget_acc"));
		rl_forget_pwd_acc = (RelativeLayout)findViewById(MResource.getIdentifier(instance, "id", "rl_forget_pwd_acc"));
		
		iv_finish.setOnClickListener(this);
		rl_forget_pwd.setOnClickListener(this);
		rl_forget_acc.setOnClickListener(this);
		rl_forget_pwd_acc.setOnClickListener(this);
	}
	
	private void initData() {		
		
	}


	@Override
	public void onClick(View v) {
						
		if (v.getId() == MResource.getIdentifier(instance, "id", "iv_finish")) {
			// Without a connection the screen stays open and only a toast is shown.
			if(!NetworkImpl.isNetWorkConneted(instance)){
				ToastUtils.showToast(instance, Tip.NET_WORSE);
				return;
			}
			Intent intent = new Intent(instance,LoginPwdActivity.class);
			startActivity(intent);
			finish();
		}else if(v.getId() == MResource.getIdentifier(instance, "id", "rl_forget_pwd")){
			// The counter is incremented before the network check, so taps made while offline are
			// still counted.
			SDKAppService.click_forgetPass++;
			if(!NetworkImpl.isNetWorkConneted(instance)){
				ToastUtils.showToast(instance, Tip.NET_WORSE);
				return;
			}
			Intent intent = new Intent(instance,ForgetPwdActivity.class);
			startActivity(intent);
			finish();
		}else if(v.getId() == MResource.getIdentifier(instance, "id", "rl_forget_acc")){
			SDKAppService.click_forgetName++;
			// No network check here; the QQ contact is opened directly.
			openQQ();
		}else if(v.getId() == MResource.getIdentifier(instance, "id", "rl_forget_pwd_acc")){
			SDKAppService.click_forgetPassAndName++;
			openQQ();
		}
	}
	private void openQQ() {
		KeFuUtil.initQQ(instance, "123456789");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back goes to LoginPwdActivity without the network check the close icon applies.
		super.onBackPressed();
		Intent intent = new Intent(instance,LoginPwdActivity.class);
		instance.startActivity(intent);
		finish();
	}
}
