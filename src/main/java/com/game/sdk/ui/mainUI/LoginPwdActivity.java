/*
 * Runs the account-and-password login screen. On create it sets the orientation, inflates the
 * layout, wires the listeners and then fills the fields from intent extras. If no account extra
 * was passed, it fills them from the last saved user, loaded on a background task. A second task
 * loads every saved user with a name and password into userList, which backs a dropdown popup for
 * picking or deleting accounts. The login button starts LoginAccPwdAsyTask, and the other buttons
 * open sibling screens that carry the phone, code, account and password forward.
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
import android.text.Editable;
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
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.ui.asyTask.LoginAccPwdAsyTask;
import com.game.sdk.ui.weight.MyMaxHeightListView;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginPwdActivity extends Activity implements OnClickListener {
	
	private EditText et_account;// 账户名
	private EditText et_pwd;// 密码

	private Button bt_forget;// 忘记密码
	private Button btn_login;// 登录

	/** 选则用户，删除按钮 */
	private ImageView iv_userselect;// 选则用户下三角
	private ImageView iv_del;// 置空按钮
	private LinearLayout ll_phone_back;// 手机账号登录返回
	private LinearLayout ll_quick_back;// 快速登录即注册

	// 保存在数据库中的用户列表
	private List<YxfUserInfo> userList = new ArrayList<YxfUserInfo>();

	/**
	 * Created lazily on the first dropdown open and reused after that; its adapter reads userList
	 * directly.
	 */
	private PopupWindow pw_select_user;// 用户下拉列表
	private PwAdapter pw_adapter;
	private RelativeLayout rl_username;
	private SharedPreferences sp;
	private Activity instance;
	private static final String TAG = "-----LoginPhoneActivity-----";
	/**
	 * Read from the launching intent and passed on unchanged, both to the login task and to the
	 * next screens through setSameIntentData.
	 */
	private String phone;//手机号码
	private String code;//验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The sensor variants let the screen flip 180 degrees while staying in the orientation the
		// SDK manager reports.
		if(YXFSDKManager.getInstance(this).isLandscape()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(MResource.getIdentifier(this, "layout",
				"yxf_activity_login_pwd"));
		instance = this;
		YXFSDKManager.getInstance(instance).getWindow(instance, 20);
		// initView must run before initData, because initData calls setText, which fires the text
		// watchers that touch iv_del, iv_userselect and btn_login.
		initView();
		initData();

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		et_account = (EditText) findViewById(MResource.getIdentifier(instance,
				"id", "et_account"));// 账户名输入框
		et_pwd = (EditText) findViewById(MResource.getIdentifier(instance,
				"id", "et_pwd"));// 密码密码输入框

		iv_userselect = (ImageView) findViewById(MResource.getIdentifier(
				instance, "id", "iv_userselect"));
		iv_del = (ImageView) findViewById(MResource.getIdentifier(instance,
				"id", "iv_del"));
		bt_forget = (Button) findViewById(MResource.getIdentifier(instance,
				"id", "bt_forget"));

		btn_login = (Button) findViewById(MResource.getIdentifier(instance,
				"id", "btn_login"));
		ll_phone_back=(LinearLayout) findViewById(MResource.getIdentifier(instance,
				"id", "ll_phone_back"));
		ll_quick_back=(LinearLayout) findViewById(MResource.getIdentifier(instance,
				"id", "ll_quick_back"));
		
		rl_username = (RelativeLayout) findViewById(MResource.getIdentifier(
				instance, "id", "rl_username"));//用户名输入框布局
		
		// 设置点击监听事件
		iv_userselect.setOnClickListener(this);
		iv_del.setOnClickListener(this);

		bt_forget.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		ll_phone_back.setOnClickListener(this);
		ll_quick_back.setOnClickListener(this);
		listenEditext();
	}

	/**
	 * Intent extras take priority, and a missing extra leaves its field empty. The saved-user
	 * lookups below run asynchronously, so their results land after this method returns.
	 */
	private void initData() {
		sp = instance.getSharedPreferences("config", Context.MODE_PRIVATE);
		phone=getIntent().getStringExtra("phone");
		code=getIntent().getStringExtra("code");
		String acc=getIntent().getStringExtra("acc");
		String pwd=getIntent().getStringExtra("pwd");
		et_account.setText(acc);//用户名
		et_pwd.setText(pwd);//密码
		// 获取数据库 最后登录的用户名密码
		if (TextUtils.isEmpty(acc)) {
			// This only runs when no account was handed over. When it finishes, it overwrites both
			// fields if the stored user has a name and a password.
			getSqliteUser();
		}
		// 获取数据库所有的用户名、密码
		getSqliteUserList();
	}

	/**
	 * Swaps the clear icon and the dropdown arrow based on focus and content, and recolours and
	 * enables the login button based on input length.
	 */
	private void listenEditext() {

		// 账户名输入框
		et_account.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear icon shows only while the field is focused and non-blank. On blur, the
				// arrow comes back only if saved users exist.
				if (hasFocus) {
					// 获得焦点
					if (!"".equals(et_account.getText().toString().trim())) {
						iv_del.setVisibility(View.VISIBLE);
						iv_userselect.setVisibility(View.INVISIBLE);
					}
				} else {
					// 失去焦点
					iv_del.setVisibility(View.INVISIBLE);
					if (userList.size() > 0) {
						iv_userselect.setVisibility(View.VISIBLE);
					}
				}

			}
		});
		
		// 账户名输入框监听事件
		et_account.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!"".equals(s.toString())) {
					if (et_account.isFocused()) {
						// 获得焦点
						iv_del.setVisibility(View.VISIBLE);
						iv_userselect.setVisibility(View.INVISIBLE);
					} else {
						// 失去焦点
						iv_del.setVisibility(View.INVISIBLE);
						if (userList.size() > 0) {
							iv_userselect.setVisibility(View.VISIBLE);
						}
					}
					// Both trimmed fields must be longer than five characters. For example,
					// "abcde" (5) keeps the button gray and disabled, while "abcdef" (6) enables
					// it.
					if (!"".equals(et_pwd.getText().toString().trim())
							&& et_pwd.getText().toString().trim().length() > 5
							&& s.toString().trim().length() > 5) {
						// 红色
						sameStepRed();
					} else {
						// 灰色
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
		

		// 密码框监听事件
		et_pwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Mirrors the account watcher's rule, so whichever field is edited last decides
				// the button state.
				if (!"".equals(s.toString().trim())
						&& !"".equals(et_account.getText().toString().trim())
						&& s.toString().trim().length() > 5
						&& et_account.getText().toString().trim().length() > 5) {
					sameStepRed();
				} else {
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

	}

	// 红色
	private void sameStepRed() {
		// Enables the button; sameStep is its disabled, gray counterpart.
		btn_login.setBackgroundResource(MResource.getIdentifier(instance,
				"drawable", "yxf_lin_shape_red"));
		btn_login.setTextColor(Color.parseColor("#35280B"));
		btn_login.setEnabled(true);
	}

	// 灰色
	private void sameStep() {
		btn_login.setBackgroundResource(MResource.getIdentifier(instance,
				"drawable", "yxf_bt_in_gray"));
		btn_login.setTextColor(Color.parseColor("#FFFFFF"));
		btn_login.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		// Each branch compares the clicked view's id with an id looked up by resource name at
		// click time.
		if (v.getId() == MResource.getIdentifier(instance, "id", "iv_del")) {
			// Clearing both fields fires the watchers, which hide the clear icon and disable the
			// login button.
			et_account.setText("");
			et_pwd.setText("");
		} else if (v.getId() == MResource.getIdentifier(instance, "id",
				"iv_userselect")) {
			//选择用户
			if (userList.size() > 0) {
				// Hides the keyboard from both fields so it does not cover the popup that opens
				// below the account field.
				InputMethodManager imm = (InputMethodManager) instance
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_account.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(et_pwd.getWindowToken(), 0);
				rl_username.setBackgroundResource(MResource.getIdentifier(
						instance, "drawable", "yxf_bg_in_edt_whi_yel"));
				userSelect();
			}
		} else if (v.getId() == MResource.getIdentifier(instance, "id",
				"bt_forget")) {
			//忘记密码
			SDKAppService.click_clickforgetPass++;
			// 网络有问题
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				ToastUtils.showToast(this, Tip.NET_WORSE);
				return;
			}
			// finish() removes this screen, so the next screen does not return here via back.
			Intent intent=new Intent(instance,ForgetChoseActivity.class);
			startActivity(intent);
			finish();
		} else if (v.getId() == MResource.getIdentifier(instance, "id",
				"ll_phone_back")) {
			//手机账号快速登录返回
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				ToastUtils.showToast(this, Tip.NET_WORSE);
				return;
			}
			// Passes the current input along so the other screen can send it back through the same
			// "acc" and "pwd" extras that initData reads.
			Intent intent=new Intent(instance,LoginPhoneActivity.class);
			setSameIntentData(intent);
			startActivity(intent);
			finish();
		} else if (v.getId() == MResource.getIdentifier(instance, "id",
				"ll_quick_back")) {
			// 快速登录跳转
			SDKAppService.click_register++;
			// 监测网络状态
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				ToastUtils.showToast(this, Tip.NET_WORSE);
				return;
			}
			Intent intent = new Intent(instance, LoginQuickActivity.class);
			//1.免注册跳转到普通登录  2.普通登录跳转到免注册登录
			intent.putExtra("type", 2);
			setSameIntentData(intent);
			startActivity(intent);
			finish();
		} else if (v.getId() == MResource.getIdentifier(instance, "id",
				"btn_login")) {
			SDKAppService.click_loginPassAndName++;// 点击登录
			String account = et_account.getText().toString().trim();
			// Short input already disables the button, but empty values are still rejected here
			// with a toast and the focus moved to the field.
			if (TextUtils.isEmpty(account)) {
				// 用户名为空
				ToastUtils.showToast(this, Tip.USERNAME_EMPTY);
				et_account.requestFocus();
				return;
			}
			String pwd = et_pwd.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				// 密码为空
				ToastUtils.showToast(this, Tip.PASSWORD_EMPTY);
				et_pwd.requestFocus();
				return;
			}
			DialogUtil.showDialog(instance, "正在登录...");
			// Both values are trimmed, so surrounding spaces never reach the login task.
			new LoginAccPwdAsyTask(account, pwd, instance, 2,phone,code,account,pwd)
					.execute();
		}

	}

	/**
	 * 设置相同的跳转数据
	 */
	private void setSameIntentData(Intent intent){
		// Writes exactly the four extras initData reads, so the input survives a trip through
		// another screen and back.
		intent.putExtra("phone", phone);
		intent.putExtra("code", code);
		intent.putExtra("acc", et_account.getText().toString().trim());
		intent.putExtra("pwd",et_pwd.getText().toString().trim());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Reports code 1 through the static listener on LoginPhoneActivity, which must already be
		// assigned or this throws NullPointerException.
		super.onBackPressed();
		LoginErrorMsg msg = new LoginErrorMsg(1, "点击了返回键");
		LoginPhoneActivity.loginListener.loginError(msg);
		finish();
	}

	/**
	 * 获取数据库 最后一次登录的用户名密码
	 */
	private void getSqliteUser() {
		// Reads the database off the main thread. Any exception is printed and turned into null,
		// which leaves the fields untouched.
		new AsyncTask<Void, Void, YxfUserInfo>() {
			
			@Override
			protected YxfUserInfo doInBackground(Void... params) {
				try {
					YxfUserInfo userlogini = NewUserLoginInfodao
							.getInstance(instance).getUserInfoLast();
					return userlogini;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(YxfUserInfo result) {
				// Fills the fields only when both the stored name and password are non-empty.
				if (null != result) {
					if (!TextUtils.isEmpty(result.username)
							&& !TextUtils.isEmpty(result.password)) {
						et_account.setText(result.username);
						et_pwd.setText(result.password);
						LogUtil.getInstance(TAG).d(
								"是否快速登录 = " + SDKAppService.isAutomatic);
					}
				}
				super.onPostExecute(result);
			}

		}.execute();
	}

	/**
	 * 获取数据库 所有用户名密码
	 */
	private void getSqliteUserList() {
		// Copies only entries with a non-empty name and password into fresh YxfUserInfo objects.
		// This is called once from initData, so userList starts empty.
		new AsyncTask<Void, Void, List<YxfUserInfo>>() {
			
			@Override
			protected List<YxfUserInfo> doInBackground(Void... params) {
				List<YxfUserInfo> yxfUserlist = null;
				try {
					yxfUserlist = NewUserLoginInfodao.getInstance(
							LoginPwdActivity.this.instance).getUserLoginInfo();
					return yxfUserlist;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return yxfUserlist;
			}
			
			@Override
			protected void onPostExecute(List<YxfUserInfo> result) {
				if (null != result && result.size() > 0) {

					for (int i = 0; i < result.size(); i++) {
						if (null != result.get(i).username
								&& !TextUtils.isEmpty(result.get(i).username)
								&& null != result.get(i).password
								&& !TextUtils.isEmpty(result.get(i).password)) {
							YxfUserInfo ulinfo = new YxfUserInfo();
							ulinfo.uid = result.get(i).uid;
							ulinfo.memkey = result.get(i).memkey;
							ulinfo.nickname = result.get(i).nickname;
							ulinfo.flag = result.get(i).flag;
							ulinfo.mobile = result.get(i).mobile;
							// 默认显示的用户名与密码
							ulinfo.username = result.get(i).username;
							ulinfo.password = result.get(i).password;
							// Appends without clearing, so the list order follows the order the
							// database returns.
							userList.add(ulinfo);
						}
					}

					// The arrow appears only if at least one usable entry was copied.
					if (userList.size() > 0) {
						// 数据库存有用户列表
						// 显示下三角按钮
						iv_userselect.setVisibility(View.VISIBLE);
					}
				}
				super.onPostExecute(result);
			}

		}.execute();
	}

	/**
	 * 用户选择列表
	 */
	private void userSelect() {
		// The adapter and popup are built once. Later opens only refresh the adapter, since
		// deletions may have changed userList.
		if (null == pw_adapter) {
			pw_adapter = new PwAdapter();
		}
		// The width is captured when the popup is first built, so later opens keep the account
		// field's width from that moment.
		int pwidth = et_account.getWidth();
		int pheight = LayoutParams.WRAP_CONTENT;
		if (pw_select_user == null) {
			View view = LayoutInflater.from(instance).inflate(
					MResource.getIdentifier(instance, "layout", "yxf_edit_list"),
					null);
			MyMaxHeightListView lv_pw = (MyMaxHeightListView) view
					.findViewById(MResource.getIdentifier(instance, "id",
							"lv_pw"));
			// Caps the list at 120dp converted to pixels; longer lists scroll inside that height.
			lv_pw.setListViewHeight(DimensionUtil.dip2px(instance,120));
			lv_pw.setCacheColorHint(0);
			lv_pw.setAdapter(pw_adapter);

			lv_pw.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View itemView,
						int position, long rowId) {
					// The position maps straight into userList because the adapter shows it in the
					// same order.
					pw_select_user.dismiss();
					// 用户点击用户列表选项，显示用户名，密码在输入框
					String username = userList.get(position).username;
					String password = userList.get(position).password;
					et_account.setText(username);
					et_pwd.setText(password);
				}
			});
			// The popup is focusable and gets a transparent background, which lets taps outside it
			// dismiss it.
			pw_select_user = new PopupWindow(view, pwidth, pheight, true);
			pw_select_user.setBackgroundDrawable(new ColorDrawable(0));
			pw_select_user.setContentView(view);
			pw_select_user.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					// Restores the arrow icon and field background, undoing the changes made when
					// the popup opened.
					iv_userselect.setImageResource(MResource
							.getIdentifier(instance, "drawable",
									"yxf_down_arrow"));
					rl_username.setBackgroundResource(MResource
							.getIdentifier(instance, "drawable",
									"yxf_bt_in_edt_whi"));
				}
			});
		} else {
			pw_adapter.notifyDataSetChanged();
		}
		// The negative vertical offset of 6 pixels pulls the popup up slightly over the field's
		// bottom edge.
		pw_select_user.showAsDropDown(et_account, 0, -6);
		iv_userselect.setImageResource(MResource.getIdentifier(instance,
				"drawable", "yxf_down_up"));

	}

	/**
	 * One row per userList entry, showing the username with a delete button that removes the
	 * account from the database and the list.
	 */
	private class PwAdapter extends BaseAdapter {

		/**
		 * Reassigned on every getView, so it only ever holds the button of the most recently bound
		 * row.
		 */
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled, so the delete listener below is reattached on every bind to
			// capture that row's current position.
			if (null == convertView) {
				View view = LayoutInflater.from(instance).inflate(
						MResource.getIdentifier(instance, "layout",
								"yxf_edit_list_item"), null);
				convertView = view;
			}
			TextView tv = (TextView) convertView.findViewById(MResource
					.getIdentifier(instance, "id", "tv_username"));
			iv_delete = (ImageView) convertView.findViewById(MResource
					.getIdentifier(instance, "id", "ib_delete"));
			iv_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears both fields if the deleted account is the one currently entered.
					if (et_account.getText().toString().trim()
							.equals(userList.get(position).username)) {
						et_account.setText("");
						et_pwd.setText("");
					}
					// 删除数据库
					NewUserLoginInfodao.getInstance(instance)
							.deleteUserLoginByName(
									userList.get(position).username);

					// Removing shifts the later entries down one index. notifyDataSetChanged
					// rebinds the rows so each listener captures its new position.
					userList.remove(position);
					if (null != pw_adapter) {
						pw_adapter.notifyDataSetChanged();
					}
					// When the last account is removed, the arrow is hidden and the popup closed.
					// The popup exists here because these rows only appear inside it.
					if (userList.size() <= 0) {
						// 没有保存用户
						// 首先隐藏下三角
						iv_userselect.setVisibility(View.INVISIBLE);
						pw_select_user.dismiss();
					}

				}
			});

			tv.setText(userList.get(position).username);

			return convertView;
		}

	}

}
