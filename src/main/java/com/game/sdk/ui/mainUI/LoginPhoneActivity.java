/*
 * Runs the sign-in screen that uses a phone number and an SMS code. The user enters an 11-digit
 * mobile and asks for a code, by SMS or by voice through the SDK manager's dialogs, then submits
 * the 4-digit code to get back one or more accounts. Text watchers keep the colour and enabled
 * state of the send and login buttons in step with the inputs. A 60-second CountDownTimer locks
 * the send button after each successful send. Saved logins are read from the local database on
 * background tasks, to prefill the phone field and fill a popup picker of distinct mobiles. Moving
 * to another screen passes phone, code, acc and pwd along in the intent, and the back key reports
 * an error to the static loginListener.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.db.impl.NewUserLoginInfodao;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.ui.asyTask.LoginAccPwdAsyTask;
import com.game.sdk.ui.asyTask.SendVoiceVerifyCodeTask;
import com.game.sdk.ui.weight.MyMaxHeightListView;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 手机验证码登录
 */
public class LoginPhoneActivity extends Activity implements OnClickListener {
	private static final String TAG = "-----LoginPhoneActivity-----";
	private ImageView iv_userselect, iv_del;// 选择用户
	private EditText et_phone;// 手机号
	private EditText et_vetify;// 验证码
	private Button bt_vetify, btn_login;// 发送验证码 、登录
	private CountDownTimer cdt;// 计时控制
	private Activity instance;// Activity实例
	/**
	 * Static, so it is shared by every instance and outlives this screen. onCreate installs a
	 * logging fallback only when nothing has set it, and onBackPressed calls it without a null
	 * check, so it relies on that fallback.
	 */
	public static OnLoginListener loginListener;
	/**
	 * Callbacks handed to the SDK manager's send-code dialogs and to the voice-code task. They are
	 * built in onCreate before initView wires the click that can use them.
	 */
	private SendVerifyListener sendVerifyListener;
	private SharedPreferences sp;
	/**
	 * Read from the launching intent and only forwarded, to the next screen or to
	 * LoginAccPwdAsyTask. This screen never edits them.
	 */
	private String acc, pwd;// 账号、 密码
	private PopupWindow pw_select_user;
	private PwAdapter pw_adapter;
	/**
	 * Saved accounts with distinct, non-empty mobiles, filled by getSqliteUserList. Its size
	 * decides whether the picker arrow shows, and PwAdapter reads and removes entries from it
	 * directly.
	 */
	private List<YxfUserInfo> userList = new ArrayList<YxfUserInfo>();
	private LinearLayout ll_pwd_back;// 返回账号界面
	private LinearLayout ll_quick_back;// 跳转快速登录界面
	private RelativeLayout rl_username;// 用户名编辑框layout
	private TextView tv_protocol;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(YXFSDKManager.getInstance(this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else { // 设置横竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(MResource.getIdentifier(this, "layout",
				"yxf_activity_login_phone"));
		instance = LoginPhoneActivity.this;
		YXFSDKManager.getInstance(instance)
				.getWindow(instance, 20);
		// When nothing has set the listener, this default only logs the result, so login success
		// or failure is then seen only in the log.
		if (loginListener == null) {// SDK没有设置登录监听，给一个默认的
			loginListener = new OnLoginListener() {
				@Override
				public void loginSuccess(LogincallBack logincallback) {
					LogUtil.getInstance(TAG).d("登录成功 = " + logincallback.toString());
				}

				@Override
				public void loginError(LoginErrorMsg errorMsg) {
					LogUtil.getInstance(TAG).d("登录失败 = " + errorMsg.toString());
				}
			};

		}
		if (sendVerifyListener == null) {
			sendVerifyListener = new SendVerifyListener() {

				@Override
				public void clickSms() {
					sendSms();
				}

				@Override
				public void clickVoice() {
					YXFSDKManager.getInstance(instance)
							.showVertifyVoiceDialog(sendVerifyListener, instance);
				}

				// Starts the same 60 s lock as a successful SMS send. cdt already exists because
				// dealTimeCount runs during initView.
				@Override
				public void taskVoice() {
					cdt.start();
					bt_vetify.setBackgroundResource(MResource.getIdentifier(instance,
							"drawable", "yxf_bt_in_gray"));
				}

				// Repeats sendSms's phone checks, then starts the voice-code task with this same
				// listener so it can call back into taskVoice.
				@Override
				public void yesVoice() {
					String verPhone = et_phone.getText().toString().trim();
					if (TextUtils.isEmpty(verPhone)) {
						ToastUtils.showToast(instance, Tip.PHONE_EMPTY);
						et_phone.requestFocus();
						return;
					}
					// A number passes only when Util.isPhoneRule accepts it and it has exactly 11
					// characters. The empty branch means only the failure path acts.
					if (Util.isPhoneRule(verPhone) && verPhone.length() == 11) {

					} else {
						ToastUtils.showToast(instance, Tip.PHONE_FALSE);
						et_phone.requestFocus();
						return;
					}
					DialogUtil.showDialog(instance, Tip.SEND_CODE);
					new SendVoiceVerifyCodeTask(LoginPhoneActivity.this,
							instance, verPhone, sendVerifyListener).execute();

				}
			};
		}

		// initView must come first: initData sets text on the fields, and the watchers that fire
		// then need the views and listeners that initView binds.
		initView();
		initData();
	}

	private void initView() {
		et_phone = (EditText) findViewById(MResource.getIdentifier(instance,
				"id", "et_phone"));
		et_vetify = (EditText) findViewById(MResource.getIdentifier(instance,
				"id", "et_vetify"));
		iv_userselect = (ImageView) findViewById(MResource.getIdentifier(
				instance, "id", "iv_userselect"));
		iv_del = (ImageView) findViewById(MResource.getIdentifier(instance,
				"id", "iv_del"));
		bt_vetify = (Button) findViewById(MResource.getIdentifier(instance,
				"id", "bt_vetify"));
		btn_login = (Button) findViewById(MResource.getIdentifier(instance,
				"id", "btn_login"));
		ll_pwd_back = (LinearLayout) findViewById(MResource.getIdentifier(
				instance, "id", "ll_pwd_back"));
		ll_quick_back = (LinearLayout) findViewById(MResource.getIdentifier(
				instance, "id", "ll_quick_back"));
		rl_username = (RelativeLayout) findViewById(MResource.getIdentifier(
				instance, "id", "rl_username"));
		tv_protocol = (TextView) findViewById(MResource.getIdentifier(
				instance, "id", "tv_protocol"));
		// Shows the protocol title underlined, so it reads as a link. Its click opens the protocol
		// page in FloatWebActivity.
		tv_protocol.setText(Html.fromHtml("<u>" + "乐玩平台用户服务协议"+ "</u>"));
		iv_userselect.setOnClickListener(this);
		iv_del.setOnClickListener(this);
		bt_vetify.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		ll_pwd_back.setOnClickListener(this);
		ll_quick_back.setOnClickListener(this);
		tv_protocol.setOnClickListener(this);
		// The timer is created once here, so sendcodeAsyTask and taskVoice can start it whenever a
		// send succeeds.
		dealTimeCount();
		listenEditext();
	}

	private void initData() {
		sp = instance.getSharedPreferences("config", Context.MODE_PRIVATE);

		String phone = getIntent().getStringExtra("phone");
		String code = getIntent().getStringExtra("code");
		acc = getIntent().getStringExtra("acc");
		pwd = getIntent().getStringExtra("pwd");

		// Setting the text fires the phone watcher, which sets the icons and the send button's
		// colour for the restored number.
		et_phone.setText(phone);
		// Set after the phone, so the code watcher sees the final phone and enables login at once
		// when both a valid phone and a 4-digit code came in.
		et_vetify.setText(code);
		// Both loads are asynchronous. getSqliteUser fills in the last stored mobile only when the
		// intent brings no phone.
		if (TextUtils.isEmpty(phone)) {
			getSqliteUser();
		}
		getSqliteUserList();
	}

	// 控制获取验证码计时
	private void dealTimeCount() {
		// 60 s total with a 1 s tick. For example, a tick with 42500 ms left shows "42s", because
		// integer division drops the fraction.
		cdt = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Clickability is re-asserted on every tick, so taps during the countdown send
				// nothing.
				bt_vetify.setClickable(false);
				bt_vetify.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				// The end label depends on the phone at that moment. A valid number gets the green
				// resend label, which onClick treats as the trigger for the SMS/voice choice
				// dialog. Otherwise the label returns to the gray get-code state.
				bt_vetify.setClickable(true);
				String verPhone = et_phone.getText().toString().trim();
				if (Util.isPhoneRule(verPhone) && verPhone.length() == 11) {
					bt_vetify.setText("重新发送");
					bt_vetify.setBackgroundResource(MResource.getIdentifier(
							instance, "drawable", "yxf_bt_in_green"));
				} else {
					bt_vetify.setText("获取验证码");
					bt_vetify.setBackgroundResource(MResource.getIdentifier(
							instance, "drawable", "yxf_bt_in_gray"));
				}

			}
		};
	}

	// 监听EditText作用的关联性
	private void listenEditext() {

		// With focus and some text, the delete icon replaces the picker arrow. On losing focus,
		// the delete icon hides and the arrow returns, but only if saved mobiles exist.
		et_phone.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!"".equals(et_phone.getText().toString().trim())) {
						iv_del.setVisibility(View.VISIBLE);
						iv_userselect.setVisibility(View.INVISIBLE);
					}
				} else {
					iv_del.setVisibility(View.INVISIBLE);
					if (userList.size() > 0) {
						iv_userselect.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		// The icons follow the same rules as the focus listener. The number's validity drives the
		// send button and the login button.
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!"".equals(s.toString())) {
					if (et_phone.isFocused()) {
						iv_del.setVisibility(View.VISIBLE);
						iv_userselect.setVisibility(View.INVISIBLE);
					} else {
						iv_del.setVisibility(View.INVISIBLE);
						if (userList.size() > 0) {
							iv_userselect.setVisibility(View.VISIBLE);
						}
					}
					if (Util.isPhoneRule(s.toString())
							&& s.toString().length() == 11) {
						// Recolours only while the label still contains the get-code word. The
						// countdown seconds and the resend label do not contain it, so those
						// states keep their own background.
						if (bt_vetify.getText().toString().contains("获取")) {
							bt_vetify
									.setBackgroundResource(MResource
											.getIdentifier(instance,
													"drawable",
													"yxf_bt_in_green"));
						}
						// Editing the phone into a valid number also enables login when a 4-digit
						// code is already present, since the code watcher does not fire here.
						if (et_vetify.getText().toString().length() == 4) {
							sameStepRed();
						}
					} else {
						sameStep();
					}

				} else {
					iv_del.setVisibility(View.INVISIBLE);
					if (userList.size() > 0) {
						iv_userselect.setVisibility(View.VISIBLE);
					}
					sameStep();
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

		// On failure this only paints login gray and does not disable it, which is why the login
		// click re-checks the phone and the code itself.
		et_vetify.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 手机号合法且验证码为4位时才可登录
				if (!"".equals(s.toString())
						&& Util.isPhoneRule(et_phone.getText().toString())
						&& et_phone.getText().toString().length() == 11
						&& s.toString().length() == 4) {
					sameStepRed();
				} else {
					sameStepGray();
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

	// 相同条件才变红
	private void sameStepRed() {
		// The only place that enables login.
		btn_login.setBackgroundResource(MResource.getIdentifier(instance,
				"drawable", "yxf_lin_shape_red"));
		btn_login.setTextColor(Color.parseColor("#35280B"));
		btn_login.setEnabled(true);
	}

	// 条件不满足时置灰并禁用登录
	private void sameStep() {
		// Same get-code label guard as the phone watcher, so a running countdown keeps its look.
		if (bt_vetify.getText().toString().contains("获取")) {
			bt_vetify.setBackgroundResource(MResource.getIdentifier(instance,
					"drawable", "yxf_bt_in_gray"));
		}
		sameStepGray();
		// Unlike sameStepGray alone, this also disables login, so an invalid phone blocks the
		// button outright.
		btn_login.setEnabled(false);
	}

	private void sameStepGray() {
		btn_login.setBackgroundResource(MResource.getIdentifier(instance,
				"drawable", "yxf_bt_in_gray"));
		btn_login.setTextColor(Color.parseColor("#FFFFFF"));
	}

	@Override
	public void onClick(View v) {
		// Ids are looked up by resource name on each click and compared in turn. Only the first
		// match runs.
		if (v.getId() == MResource.getIdentifier(instance, "id", "iv_del")) {
			// Clearing fires both watchers, which gray out the send button and disable login.
			et_phone.setText("");
			et_vetify.setText("");
		} else if (v.getId() == MResource.getIdentifier(instance, "id",
				"iv_userselect")) {
			// With no saved mobiles the arrow does nothing. Both keyboards are hidden first so the
			// popup is not covered.
			if (userList.size() > 0) {
				// 点击下拉模拟 一个弹出框 并不是真正的下拉框
				
				// 点击隐藏输入法面板
				InputMethodManager imm = (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(et_vetify.getWindowToken(), 0);
				rl_username.setBackgroundResource(MResource.getIdentifier(
						instance, "drawable", "yxf_bg_in_edt_whi_yel"));
				userSelect();
			}
		} else if (v.getId() == MResource.getIdentifier(instance, "id",
				"bt_vetify")) {
			// The resend label appears only after a countdown ends with a valid phone. That click
			// opens the manager's SMS/voice choice; any other label sends an SMS directly.
			if ("重新发送".equals(bt_vetify.getText())) {
				YXFSDKManager.getInstance(instance).showVertifyDialog(sendVerifyListener, instance);
			}else {
				sendSms();
			}

		} else if (v.getId() == MResource.getIdentifier(instance, "id",
				"ll_quick_back")) {
			// Counted before the network check, so taps made while offline are counted too.
			SDKAppService.click_register++;
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				ToastUtils.showToast(instance, Tip.NET_WORSE);
				return;
			}
			Intent intent = new Intent(instance, LoginQuickActivity.class);
			intent.putExtra("type", 1);
			setSameIntentData(intent);
			startActivity(intent);
			// Finishing replaces this screen, so back from the next screen does not return here.
			finish();

		} else if (v.getId() == MResource.getIdentifier(instance, "id",
				"ll_pwd_back")) {
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				ToastUtils.showToast(instance, Tip.NET_WORSE);
				return;
			}
			Intent intent = new Intent(instance, LoginPwdActivity.class);
			setSameIntentData(intent);
			startActivity(intent);
			finish();
		} else if (v.getId() == MResource.getIdentifier(instance, "id",
				"btn_login")) {
			// Counted on every tap, including taps that fail validation below.
			SDKAppService.click_loginMbile++;
			String surPhone = et_phone.getText().toString().trim();
			// 手机号是否为空
			if (TextUtils.isEmpty(surPhone)) {
				ToastUtils.showToast(this, Tip.PHONE_EMPTY);
				et_phone.requestFocus();
				return;
			}
			if (Util.isPhoneRule(surPhone) && surPhone.length() == 11) {

			} else {// 手机号错误
				ToastUtils.showToast(this, Tip.PHONE_FALSE);
				et_phone.requestFocus();
				return;
			}
			String vetify = et_vetify.getText().toString().trim();
			// 验证码是否为空
			if (TextUtils.isEmpty(vetify)) {
				ToastUtils.showToast(this, Tip.SEND_CODE_EMPTY);
				et_vetify.requestFocus();
				return;
			}
			// A code must be exactly 4 characters, matching the watcher that enables the button.
			if (vetify.length() != 4) {// 验证码位数错误
				ToastUtils.showToast(this, Tip.SEND_CODE_LESS);
				et_vetify.requestFocus();
				return;
			}
			DialogUtil.showDialog(instance, "正在登录...");
			// The task dismisses this progress dialog in onPostExecute, whatever the outcome.
			new UserLoginAccountAsyTask(surPhone, vetify).execute();

		}else if (v.getId() == MResource.getIdentifier(instance, "id",
				"tv_protocol")) {
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				ToastUtils.showToast(instance, Tip.NET_WORSE);
				return;
			}
			Intent mIntent = new Intent(instance,
					FloatWebActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.putExtra("url", "http://hybrid.example/#/potocol");
			mIntent.putExtra("isCenter", "protocol");
			instance.startActivity(mIntent);
		}
	}

	// 获取验证码
	private void sendSms() {
		String verPhone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(verPhone)) {
			ToastUtils.showToast(instance, Tip.PHONE_EMPTY);
			et_phone.requestFocus();
			return;
		}

		// For example, a 10-digit number fails here even if isPhoneRule accepts it.
		if (Util.isPhoneRule(verPhone) && verPhone.length() == 11) {

		} else {
			ToastUtils.showToast(instance, Tip.PHONE_FALSE);
			et_phone.requestFocus();
			return;
		}
		DialogUtil.showDialog(instance, Tip.SEND_CODE);
		// The countdown starts only when the server answers with code 0 (in onPostExecute), not
		// when the request is sent.
		new sendcodeAsyTask(verPhone).execute();
	}

	// 跳转界面传值
	private void setSameIntentData(Intent intent) {
		// The keys match what initData reads, so the phone, code, acc and pwd survive moving
		// between the login screens.
		intent.putExtra("phone", et_phone.getText().toString().trim());
		intent.putExtra("code", et_vetify.getText().toString().trim());
		intent.putExtra("acc", acc);
		intent.putExtra("pwd", pwd);
	}

	private class sendcodeAsyTask extends AsyncTask<Void, Void, ResultCode> {
		String usertelephone = "";

		public sendcodeAsyTask(String usertelephone) {
			this.usertelephone = usertelephone;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			// A JSONException leaves this null, and onPostExecute then reports it as a network
			// failure.
			ResultCode code = null;
			JSONObject jsonStr;
			try {
				jsonStr = new JSONObject();
				jsonStr.put("mobile", usertelephone);
				LogUtil.getInstance(TAG).d("手机获取验证码------jsonStr = "
						+ jsonStr);
				code = GetDataImpl.getInstance(instance).getMobileSms(
						jsonStr.toString());
				if (code != null) {
					LogUtil.getInstance(TAG).d("手机获取验证码-----code = " + code.code);
					LogUtil.getInstance(TAG).d(
							"手机获取验证码-----message = " + code.message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}

		@Override
		protected void onPostExecute(ResultCode code) {
			super.onPostExecute(code);
			// Dismissal is wrapped in its own try, so an exception there cannot stop the result
			// handling.
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (code == null) {
				ToastUtils.showToast(instance, Tip.NET_WORSE);
				return;
			}
			// The server message is shown only while DialogUtil.flag is false. A null result has
			// already returned with the network toast.
			if (!DialogUtil.flag) {
				ToastUtils.showToast(instance, code.message);
			}
			// Only code 0 locks the button for 60 s. Any other code leaves it usable for an
			// immediate retry.
			if (code.code == 0) {
				cdt.start();
				bt_vetify.setBackgroundResource(MResource.getIdentifier(
						instance, "drawable", "yxf_bt_in_gray"));
			}
		}
	}

	// 手机验证码登录
	public class UserLoginAccountAsyTask extends
			AsyncTask<Void, Void, ResultCode> {
		private String mobile;// 手机号
		private String vertify;// 验证码

		public UserLoginAccountAsyTask(String mobile, String vertify) {
			this.mobile = mobile;
			this.vertify = vertify;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode code = null;
			JSONObject jsonStr;
			try {
				jsonStr = new JSONObject();
				jsonStr.put("mobile", mobile);
				jsonStr.put("code", vertify);
				// The request also carries the device marker "2", the agent and game ids, and the
				// device identifiers taken from SDKAppService.
				jsonStr.put("device", "2");
				jsonStr.put("agent", SDKAppService.agentid);
				jsonStr.put("imeil", SDKAppService.dm.imeil);
				jsonStr.put("deviceinfo", SDKAppService.dm.deviceinfo);
				jsonStr.put("gameid", SDKAppService.gameid);
				code = GetDataImpl.getInstance(instance).phoneLogin(
						jsonStr.toString());
				if (code != null) {
					LogUtil.getInstance(TAG).d("手机验证码登录-----code = " + code.code);
					LogUtil.getInstance(TAG).d(
							"手机验证码登录-----msg = " + code.message);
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
			if (code == null) {
				ToastUtils.showToast(instance, Tip.NET_WORSE);
				return;
			}
			if (code.code == 0) {
				if (code.yxfUserList != null && code.yxfUserList.size() > 0) {
					// A single account goes straight to LoginAccPwdAsyTask with its stored
					// username and password, mode 1, and the current phone, code, acc and pwd.
					if (code.yxfUserList.size() == 1) {
						new LoginAccPwdAsyTask(code.yxfUserList.get(0).username,
								code.yxfUserList.get(0).password, instance, 1,
								et_phone.getText().toString().trim(), et_vetify
										.getText().toString().trim(), acc, pwd)
								.execute();
					} else {
						Intent intent = new Intent(instance,
								LoginYxfSeleAccActivity.class);
						// With several accounts, the whole result is passed to the chooser screen,
						// which needs ResultCode to be Serializable or Parcelable for putExtra.
						intent.putExtra("ResultCode", code);
						intent.putExtra("type", 1);
						setSameIntentData(intent);
						startActivity(intent);
						finish();
					}
				} else {
					// Code 0 with an empty or missing account list signs nobody in. It only shows
					// this toast.
					ToastUtils.showToast(instance, "乐玩账号列表没有数据");
				}
			} else {
				ToastUtils.showToast(instance, code.message);
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks from touching the button after the views are gone.
		if (cdt != null) {
			cdt.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Error code 1 tells the caller the user left with the back key.
		LoginErrorMsg errorMsg = new LoginErrorMsg(1, "点击了返回键");
		loginListener.loginError(errorMsg);
		finish();
	}

	// 取数据库最后一条数据
	private void getSqliteUser() {
		new AsyncTask<Void, Void, YxfUserInfo>() {
			@Override
			protected YxfUserInfo doInBackground(Void... params) {
				YxfUserInfo userlogini = null;
				try {
					userlogini = NewUserLoginInfodao.getInstance(instance).getUserInfoLast();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return userlogini;
			}

			@Override
			protected void onPostExecute(YxfUserInfo result) {
				// Prefills only when the latest saved login has a mobile. Records without one
				// leave the field empty.
				if (null != result
						&& !TextUtils.isEmpty(result.mobile)) {
					et_phone.setText(result.mobile);
					LogUtil.getInstance(TAG).d("是否快速登录 = " + SDKAppService.isAutomatic );
					if(SDKAppService.isAutomatic){
						
					}
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	// 取数据库中的账号列表
	private void getSqliteUserList() {
		new AsyncTask<Void, Void, List<YxfUserInfo>>() {
			@Override
			protected List<YxfUserInfo> doInBackground(Void... params) {
				List<YxfUserInfo> yxfUserlist = null;
				try {
					yxfUserlist = NewUserLoginInfodao.getInstance(instance).getUserLoginInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return yxfUserlist;
			}

			@Override
			protected void onPostExecute(List<YxfUserInfo> result) {
				// For example, saved mobiles [A, "", B, A] give userList [A, B]. Empty mobiles are
				// skipped, and a mobile already in the list is not added again.
				if (null != result && result.size() > 0) {
					for (int i = 0; i < result.size(); i++) {
						if (null != result.get(i).mobile
								&& !TextUtils.isEmpty(result.get(i).mobile)) {
							YxfUserInfo ulinfo = new YxfUserInfo();
							ulinfo.uid = result.get(i).uid;
							ulinfo.memkey = result.get(i).memkey;
							ulinfo.nickname = result.get(i).nickname;
							ulinfo.flag = result.get(i).flag;
							ulinfo.mobile = result.get(i).mobile;
							ulinfo.username = result.get(i).username;
							ulinfo.password = result.get(i).password;
							// Index 0 is added without a check because userList starts empty.
							// Later entries are compared against every mobile already kept.
							if (i == 0) {
								userList.add(ulinfo);
							} else {
								boolean boo = true;
								for (int j = 0; j < userList.size(); j++) {
									if (userList.get(j).mobile
											.equals(result.get(i).mobile)) {
										boo = false;
									}
								}
								if (boo) {
									userList.add(ulinfo);
								}
							}

						}

						// Checked inside the loop, so the arrow shows as soon as one mobile has
						// been kept.
						if (userList.size() > 0) {
							iv_userselect.setVisibility(View.VISIBLE);
						}
					}
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	// 弹出已登录手机号的选择列表
	private void userSelect() {
		// The adapter and the popup are each built once and reused. Later calls only refresh the
		// rows from userList.
		if (null == pw_adapter) {
			pw_adapter = new PwAdapter();
		}

		// The width is read only when the popup is first created, so the popup keeps the field's
		// width as it was at that moment.
		int pwidth = et_phone.getWidth();
		int pheight = LayoutParams.WRAP_CONTENT;

		if (pw_select_user == null) {
			View view = LayoutInflater.from(instance).inflate(
					MResource.getIdentifier(instance, "layout",
							"yxf_edit_list"), null);
			MyMaxHeightListView lv_pw = (MyMaxHeightListView) view.findViewById(MResource.getIdentifier(instance, "id", "lv_pw"));
			lv_pw.setListViewHeight(DimensionUtil.dip2px(instance, 120));
			lv_pw.setCacheColorHint(0);
			lv_pw.setAdapter(pw_adapter);
			lv_pw.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterview, View view,
						int position, long row) {
					pw_select_user.dismiss();
					String phone = userList.get(position).mobile;
					et_phone.setText(phone);
				}
			});
			// Focusable, with a transparent background, so a touch outside dismisses it, and
			// dismissal restores the arrow and the field background.
			pw_select_user = new PopupWindow(view, pwidth, pheight, true);
			pw_select_user.setBackgroundDrawable(new ColorDrawable(
					android.graphics.Color.TRANSPARENT));
			pw_select_user.setContentView(view);
			pw_select_user.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					iv_userselect.setImageResource(MResource.getIdentifier(
							instance, "drawable", "yxf_down_arrow"));
					rl_username.setBackgroundResource(MResource.getIdentifier(
							instance, "drawable", "yxf_bt_in_edt_whi"));
				}
			});

		} else {
			pw_adapter.notifyDataSetChanged();
		}
		// Drops 6 px upward so the list sits close under the phone field. The arrow flips while
		// the popup is open.
		pw_select_user.showAsDropDown(et_phone, 0, -6);
		iv_userselect.setImageResource(MResource.getIdentifier(instance,
				"drawable", "yxf_down_up"));

	}
	
	// 手机号下拉列表的适配器
	private class PwAdapter extends BaseAdapter {
		private ImageView iv_delete;

		@Override
		public int getCount() {
			return userList.size();
		}

		@Override
		public Object getItem(int position) {
			return userList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			TextView tv;
			if (null == convertView) {
				View view = LayoutInflater.from(instance).inflate(
						MResource.getIdentifier(instance, "layout",
								"yxf_edit_list_item"), null);
				convertView = view;
			}

			tv = (TextView) convertView.findViewById(MResource.getIdentifier(
					instance, "id", "tv_username"));
			iv_delete = (ImageView) convertView.findViewById(MResource
					.getIdentifier(instance, "id", "ib_delete"));
			iv_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The fields are cleared only when the removed mobile is the one shown. Other
					// entries leave the inputs alone.
					if (et_phone.getText().toString().trim()
							.equals(userList.get(position).mobile)) {
						et_phone.setText("");
						et_vetify.setText("");
					}
					// Deletes the saved login by username on the main thread before removing the
					// row, so the picker and the database stay in step.
					NewUserLoginInfodao.getInstance(instance).deleteUserLoginByName(userList.get(position).username);
					userList.remove(position);
					if (null != pw_adapter) {
						pw_adapter.notifyDataSetChanged();
					}
					// Once the last entry is gone, the arrow hides and the popup closes, since
					// there is nothing left to pick.
					if (userList.size() <= 0) {
						iv_userselect.setVisibility(View.INVISIBLE);
						pw_select_user.dismiss();
					}
				}
			});
			tv.setText(userList.get(position).mobile);
			return convertView;
		}
	}
	
}
