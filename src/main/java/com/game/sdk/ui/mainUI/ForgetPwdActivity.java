/*
 * Takes an account name as the first step of password recovery and asks the server which recovery
 * contacts that account has. A name passed in the "username" extra fills the field, and a
 * TextWatcher restyles the submit button by input length. On submit, after network and empty
 * checks, ForGetPasAsyTask sends {"username": ...} through GetDataImpl.ForGetPas. A code-0 result
 * goes through mHandler, which opens ForgetPwdChooseActivity with username, mobile and email
 * extras. The back arrow and the back key both return to ForgetChoseActivity.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
 * 忘记密码输入账号
 *
 */
public class ForgetPwdActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "-----ForgetPwdActivity-----";
	/**
	 * Holds this activity as the Context for the listeners, the handler and the task. It is set in
	 * onCreate before initView, which uses it to resolve view ids.
	 */
	private Activity instance;
	
	private ImageView iv_finish;
	private EditText username;
	private Button submit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(YXFSDKManager.getInstance(this).isLandscape()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(MResource.getIdentifier(this, "layout", "yxf_activity_forget_chose_pwd"));
		instance = this;
		YXFSDKManager.getInstance(instance).getWindow(instance,20);
		
		// Order matters: initView must bind the fields before initData writes into username and
		// initOnClick attaches listeners, or those calls would hit null views.
		initView();
		
		initData();
		
		initOnClick();
	}
	
	/**
	 * 初始化点击事件
	 */
	private void initOnClick() {
		iv_finish.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	/**
	 * 初始化界面数据
	 */
	private void initData() {
		Intent intent = getIntent();
		if(intent != null){
			String name = intent.getStringExtra("username");
			// Null and empty extras are skipped so the field keeps its layout default. setText
			// also fires the watcher, so a prefilled name of three or more characters shows the
			// red button at once.
			if(name != null && !"".equals(name)){
				username.setText(name);
			}
		}
	}

	/**
	 * 初始化界面布局
	 */
	private void initView() {
		iv_finish = (ImageView) findViewById(MResource.getIdentifier(instance, "id", "iv_finish"));
		username = (EditText) findViewById(MResource.getIdentifier(instance, "id", "username"));
		submit = (Button) findViewById(MResource.getIdentifier(instance, "id", "submit"));
		listenEditext();
	}

	/**
	 * 监听输入
	 */
	private void listenEditext(){
		username.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the style follows the length, counting untrimmed text: "ab" keeps the gray
				// style, "abc" switches to red. The click handler does not read this style, so
				// submit runs its own checks on any input.
				if(!"".equals(s.toString()) && s.toString().length() >= 3){
					submit.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "yxf_lin_shape_red"));
					submit.setTextColor(Color.parseColor("#35280B"));
				}else{
					submit.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "yxf_bt_in_gray"));
					submit.setTextColor(Color.parseColor("#FFFFFF"));
				}
			}
			
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Ids are looked up by name through MResource, so each comparison resolves the id again at
		// click time.
		if(v.getId() == MResource.getIdentifier(instance, "id", "iv_finish")){
			Intent intent = new Intent(instance, ForgetChoseActivity.class);
			instance.startActivity(intent);
			finish();
			return;
		}
		
		if(v.getId() == MResource.getIdentifier(instance, "id", "submit")){
			// The counter is bumped before the network and empty checks, so rejected taps are
			// counted too.
			SDKAppService.click_inputName++;
			// Trimming makes input of only spaces count as empty below, and the server gets the
			// name without outer spaces.
			String user = username.getText().toString().trim();
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				ToastUtils.showToast(ForgetPwdActivity.this, Tip.NET_WORSE);
				return;
			}
			
			if(TextUtils.isEmpty(user)){
				ToastUtils.showToast(ForgetPwdActivity.this, Tip.USERNAME_EMPTY);
				return;
			}
			
			// The dialog stays up until onPostExecute dismisses it, whatever the result.
			DialogUtil.showDialog(instance, "正在查询，请稍候...");
			// The click starts the AsyncTask on the main thread; the query itself runs in
			// doInBackground and the result comes back through onPostExecute.
			new ForGetPasAsyTask(user).execute();
			
		}
	}
	
	/**
	 * Runs on the main thread and acts only on what == 0. A missing mobile or email is sent as "",
	 * so the next screen gets non-null strings. The username is read again from the field here,
	 * not from the task's copy.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ResultCode code = (ResultCode) msg.obj;
				Intent intent = new Intent(instance, ForgetPwdChooseActivity.class);
				intent.putExtra("username", username.getText().toString().trim());
				if(code.mobile != null && !"".equals(code.mobile)){
					intent.putExtra("mobile", code.mobile);
				}else{
					intent.putExtra("mobile", "");
				}
				
				if(code.email != null && !"".equals(code.email)){
					intent.putExtra("email", code.email);
				}else{
					intent.putExtra("email", "");
				}
				
				startActivity(intent);
				instance.finish();
				break;
			default:
				break;
			}
		};
	};
	
	
	private class ForGetPasAsyTask extends AsyncTask<Void, Void, ResultCode>{
		
		/**
		 * Captured when the task is built, so doInBackground never reads the EditText from the
		 * background thread.
		 */
		String user;
		
		public ForGetPasAsyTask(String user){
			this.user = user;
		}
		
		@Override
		protected ResultCode doInBackground(Void... params) {
			// This stays null if building the JSON throws or ForGetPas returns null, and
			// onPostExecute then shows the network error toast.
			ResultCode code = null;
			try {
				JSONObject object = new JSONObject();
				object.put("username", user);
				LogUtil.getInstance(TAG).d("找回密码查询账号-----object = " + object);
				code = GetDataImpl.getInstance(instance).ForGetPas(object.toString());
				if(code != null){
					LogUtil.getInstance(TAG).d("找回密码查询账号-----code = " + code.code);
					LogUtil.getInstance(TAG).d("找回密码查询账号-----mobile = " + code.mobile);
					LogUtil.getInstance(TAG).d("找回密码查询账号-----email = " + code.email);
					LogUtil.getInstance(TAG).d("找回密码查询账号-----msg = " + code.message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			return code;
		}
		
		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			// Wrapped in try so that a failing dismiss does not stop the result handling below.
			try{
				DialogUtil.dismissDialog();
			}catch (Exception e) {
				e.printStackTrace();
			}
			if(result == null){
				ToastUtils.showToast(instance, Tip.NET_WORSE);
			}else{
				// Only code 0 moves on. Any other code shows the server message, unless
				// DialogUtil.flag is set.
				if(result.code == 0){
					Message message = new Message();
					message.what = 0;
					message.obj = result;
					mHandler.sendMessage(message);
				}else{
					if(!DialogUtil.flag){
						ToastUtils.showToast(instance, result.message);
					}
				}
			}
			
		}
	};
	
	
	/**
	 * Back 点击
	 */
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity by default; the recovery start screen is then
		// opened in its place.
		super.onBackPressed();
		Intent intent = new Intent(instance, ForgetChoseActivity.class);
		instance.startActivity(intent);
		finish();
	}
}
