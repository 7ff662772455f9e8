/*
 * Shows a URL in a WebView hosted by a dialog-like activity, with orientation and window style
 * chosen from intent extras. onCreate reads the extras, sets orientation, inflates views, sizes
 * the window according to isCenter, then configures and loads the WebView. Payment and QQ scheme
 * URLs are handed to external apps through shouldOverrideUrlLoading, which sets isFinish. On the
 * next resume, onResume posts a delayed message that calls the page's onCheckOrder script.
 * onActivityResult passes the file-chooser result back to MyChromeClient's static callbacks.
 * onDestroy undoes the SDKAppService.isDoingJob change, fetches the red-point state and notifies
 * any pay listener.
 */
package com.game.sdk.ui.mainUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.AvatarListener;
import com.game.sdk.domain.OnPayStatusChanged;
import com.game.sdk.domain.PayResult;
import com.game.sdk.ui.asyTask.GetRedPointTask;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.ui.weight.ModifyAvatarPopWin;
import com.game.sdk.util.ImageFilePath;
import com.game.sdk.util.KeFuUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.MyChromeClient;
import com.game.sdk.util.ToastUtils;

import java.io.File;

public class FloatWebActivity extends Activity implements View.OnClickListener,AvatarListener{

	
	private static final String TAG="-----FloatWebActivity-----";
	private WebView wv;
	private Activity instance;
	private String url;
	/**
	 * Updated by onWindowFocusChanged; the delayed order check runs only when this is true.
	 */
	private boolean ishasFocus=false; //窗口是否获得焦点
	/**
	 * Set to true once an external app has been launched for payment. Cleared only after the order
	 * check script has run.
	 */
	private boolean isFinish=false;
	private ModifyAvatarPopWin avatarPopWin;
	private String isCenter;
	private ImageView iv_wx;
	private LinearLayout ll_wx;
	private boolean mIspay;

	/**
	 * Puts the url extra and the orientation extra under the HS key; "h" forces landscape and "s"
	 * forces portrait, while any other value follows the SDK's landscape setting.
	 */
	public static void jump(Activity context,String url,String 横竖屏指定){
		Intent intent = new Intent(context, FloatWebActivity.class);
		intent.putExtra(HS, 横竖屏指定);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.getInstance(TAG).d("onCreate");
		instance = this;

		// Must run before the switch below: it replaces a missing orientation extra with "", so
		// switching on the string cannot fail on null.
		initdata();
		switch (mHs) {
			case "h":
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				setTheme(16973834);
				break;
			case "s":
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				setTheme(16973834);
				break;
			default:
				if(YXFSDKManager.getInstance(instance).isLandscape()){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}else{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
				break;
		}

		setContentView(MResource.getIdentifier(instance, "layout", "yxf_activity_float_webview"));

		initView();
		
		// The window is resized only when no fixed orientation was requested. changeWindow also
		// needs rl_wx, so it must run after initView.
		if(!TextUtils.equals(HORIZONTAL,mHs)  && !TextUtils.equals(SERACH,mHs)){
			changeWindow();	
		}
		
		setFinishOnTouchOutside(true);//设置点击外部是否消失
		initWebViewSetting();
	}


	private void changeWindow() {
		// A null or unrecognised isCenter matches none of the three branches, and the window keeps
		// its default size.
		if("true".equals(isCenter)){
			YXFSDKManager.getInstance(instance).getWindow(instance, 20);
		}
		if("false".equals(isCenter)){
			// Cleared here and set back to true in onDestroy under the same "false" condition.
			SDKAppService.isDoingJob = false;
			YXFSDKManager.getInstance(instance).getWebWindow(instance);
		}
		if("protocol".equals(isCenter)){
			YXFSDKManager.getInstance(instance).getHoldWindow(instance);
			rl_wx.setVisibility(View.VISIBLE);
		}
	}


	private void initView() {
		wv = (WebView)findViewById(MResource.getIdentifier(instance, "id", "wx"));
		ll_wx = (LinearLayout)findViewById(MResource.getIdentifier(instance, "id", "ll_wx"));
		rl_wx = (RelativeLayout)findViewById(MResource.getIdentifier(instance, "id", "rl_wx"));
		iv_wx = (ImageView)findViewById(MResource.getIdentifier(instance, "id", "iv_wx"));
		iv_wx.setOnClickListener(this);
	}


	private void initdata() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		isCenter = intent.getStringExtra("isCenter");
		mIspay = intent.getBooleanExtra("ispay", false);
		// Missing extras give null for the strings and false for ispay.
		mHs = intent.getStringExtra(HS);
		if(null==mHs){
			mHs = "";
		}
		
		LogUtil.getInstance(TAG).d("initdata url == "+url+"  "+mHs+"  "+mIspay+"  "+isCenter);
		
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebViewSetting(){		
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setLoadsImagesAutomatically(true);
		wv.getSettings().setAppCacheEnabled(false);	
		wv.getSettings().setDomStorageEnabled(true);
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// The IX bridge becomes visible to page scripts as the global object "ix".
		IX ix = new IX(this);
		ix.setWebView(wv);
		wv.addJavascriptInterface(ix, "ix");
		// Handles page file-chooser requests; onActivityResult completes them through this
		// client's static fields.
		wv.setWebChromeClient(new MyChromeClient(this));
		
		wv.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.getInstance(TAG).d("shouldOverrideUrlLoading url : "+url);

				/**
				 * 微信H5支付的关键代码,APP接入其他支付等,如果URL是scheme协议的链接，就让系统去处理,否则还在自己的应用处理
				 */
				if (url.startsWith("weixin://wap/pay?")||url.startsWith("mqqwpa://")) {
					if(KeFuUtil.isWeixinAvilible(instance)){
						Intent intent = new Intent()  ; 
						intent.setAction("android.intent.action.VIEW");    
						Uri content_url = Uri.parse(url);   
						intent.setData(content_url);  
						startActivity(intent);
						isFinish=true;
					}else{
						ToastUtils.showToast(instance, "请先安装手机微信");
					}
					
					return true;
				}
				else if(parseScheme(url)){
					try {
						if(KeFuUtil.checkAliPayInstalled(instance)){
								Intent intent = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);
								intent.addCategory(Intent.CATEGORY_BROWSABLE);
								intent.setComponent(null);
								intent.setSelector(null);
								startActivity(intent);
								isFinish=true;
								return true;
						}else{
							// The page is stepped back so it does not stay on the payment redirect
							// when no app is available to handle it.
							if(wv!=null){
								wv.goBack();
							}
							ToastUtils.showToast(instance, "请先安装手机支付宝");
							return true;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return true;
					}
				}
				if(url.contains("mclient.alipay.com")){
					rl_wx.setVisibility(View.VISIBLE);
				}
				// Any other URL, including the mclient.alipay.com pages that reveal rl_wx, is
				// loaded inside the WebView.
				return false;
			}
			
		});
		mloadUrl();
	}

	/**
	 * 加载URL连接
	 */
	private void mloadUrl() {
		wv.loadUrl(url);
	}

	public boolean parseScheme(String url) {
		if (url.contains("platformapi/startApp")){
			return true;
		} else if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.M)&&
				url.contains("platformapi") && (url.contains("startApp"))){
			return true;
		}else if  (url.contains("platformapi/startapp")){
			return true;
		} else if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.M)&&
				url.contains("platformapi") && (url.contains("startapp"))){
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// The close icon steps back through the WebView history and closes the activity only when
		// there is no history left.
		if (v.getId() == MResource.getIdentifier(instance, "id", "iv_wx")) {
			if(wv!=null){
				if(wv.canGoBack()){
					wv.goBack();
				}else{
					finish();
				}
			}
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LogUtil.getInstance(TAG).d("hasFocus : "+hasFocus);
		ishasFocus = hasFocus;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// If the window lacks focus, isFinish stays true, so the next onResume schedules
				// another check.
				if(ishasFocus){
					wv.loadUrl("javascript:onCheckOrder()");
					isFinish=false;
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.getInstance(TAG).d("onResume");
		if(isFinish){
			// The 2000 ms delay lets the activity settle after returning from the payment app, so
			// that window focus can be reported before the order check.
			mHandler.sendEmptyMessageDelayed(1, 2000);
		}
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 设置返回退出事件
	 */
	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		// The back key is consumed while the WebView has history; otherwise normal back handling
		// closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
			wv.goBack();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.getInstance(TAG).d("onDestroy");
		// The pending order check is dropped before the WebView is destroyed, so the handler
		// cannot call loadUrl on a destroyed view.
		mHandler.removeMessages(1);
		wv.destroy();
		
		if("false".equals(isCenter)){
			LogUtil.getInstance(TAG).d("FloatWebActivity获取红点状态");
			new GetRedPointTask(instance,instance).execute();
			SDKAppService.isDoingJob = true;
		}
		
		// Fires only for pages opened with ispay set, and only when a listener has been
		// registered.
		if(mIspay){
			if(YXFSDKManager.sOnPayStatusChanged != null) {
				YXFSDKManager.sOnPayStatusChanged.onPayStatusChanged(new PayResult(OnPayStatusChanged.PAY_JUST_FINISHED));
			}
		}
	}
	
	@Override
	public void tv_picture() {
		
	}


	@Override
	public void tv_photo() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.getInstance(TAG).d("onActivityResult resultCode ："+resultCode);
		LogUtil.getInstance(TAG).d("onActivityResult requestCode ："+requestCode);
		if(requestCode==MyChromeClient.FILE_CHOOSER_REQUEST && MyChromeClient.UploadMsg!=null){
			LogUtil.getInstance(TAG).d("onActivityResult 111");
			LogUtil.getInstance(TAG).d("onActivityResult 111 MyChromeClient.UploadMsg = "+MyChromeClient.UploadMsg);
			LogUtil.getInstance(TAG).d("onActivityResult 111 MyChromeClient.UploadMsg2 = "+MyChromeClient.UploadMsg2);
			LogUtil.getInstance(TAG).d("onActivityResult 111 aaa");
			Uri result = (data == null || resultCode != Activity.RESULT_OK ? null : data.getData());
			if (result!=null){
				LogUtil.getInstance(TAG).d("onActivityResult 111 bbb");
				String path = ImageFilePath.getPath(this, result);
				if (!TextUtils.isEmpty(path)) {
					result = Uri.parse("file:///"+path);
				}
			}
			MyChromeClient.UploadMsg.onReceiveValue(result);
			// Cleared after delivery so a later result cannot be routed to a callback that has
			// already been answered.
			MyChromeClient.UploadMsg = null;
		}else if(requestCode==MyChromeClient.FILE_CHOOSER_REQUEST && MyChromeClient.UploadMsg2!=null){
			LogUtil.getInstance(TAG).d("onActivityResult 222");
			Uri[] results = null;
			if (resultCode == Activity.RESULT_OK ) {
				// RESULT_OK with no data is taken as a camera capture, which is read back from
				// mCameraFilePath. A cancelled picker delivers null, which is still passed to the
				// callback so the page's chooser is released.
				if (data == null) {
					LogUtil.getInstance(TAG).d("onActivityResult 222 aaa MyChromeClient.mCameraFilePath : "+(MyChromeClient.mCameraFilePath));
					if (MyChromeClient.mCameraFilePath != null) {
						results = new Uri[]{Uri.fromFile(new File(MyChromeClient.mCameraFilePath))};
					}
				} else {
					LogUtil.getInstance(TAG).d("onActivityResult 222 bbb");
					String dataString = data.getDataString();
					if (dataString != null) {
						results = new Uri[]{Uri.parse(dataString)};
					}
				}
			}
			MyChromeClient.UploadMsg2.onReceiveValue(results);
			MyChromeClient.UploadMsg2 = null;
		}else{
			LogUtil.getInstance(TAG).d("onActivityResult 333");
			super.onActivityResult(requestCode, resultCode, data);
		}

	}
	/**
	 * Extra key written by jump and read in initdata.
	 */
	public static final String HS = "hs";
	/**横排*/
	private static final String HORIZONTAL = "h";
	/**竖排*/
	private static final String SERACH = "s";
	/**
	 * Never null after initdata; it holds "" when no orientation was given.
	 */
	private String mHs;
	private RelativeLayout rl_wx;
}
