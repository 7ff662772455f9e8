/*
 * Sends the SDK's JSON requests to its server, downloads and installs update APKs, and derives a
 * device identifier. Each endpoint method takes a URL from Constants and sends the caller's JSON
 * through doRequest. It sets DialogUtil.flag to true and returns null when no response text came
 * back, otherwise sets it to false and lets a matching ResultCode method read the parsed reply.
 * doRequest adds login headers and the game and agent ids before posting. downloadAPK ties
 * HttpDownloadAsyncTask callbacks to a shared progress dialog, installs the file on success, and
 * on error either starts again from SDKAppService.downUrlLocation or hands the URL to the browser.
 */
package com.game.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.asyTask.HttpDownloadAsyncTask;
import com.game.sdk.ui.dialog.ShowDowningDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton. The instance and its Context are static, so all callers share one dialog field and
 * one Context.
 */
public class GetDataImpl {
	private static final String TAG = "-----GetDataImpl-----";
	private static GetDataImpl getdataImpl = null;
	/**
	 * Set by the first constructor call. getInstance replaces it only while it is null, so a
	 * Context passed on later calls is ignored.
	 */
	private static Context ctx;
	private GetDataImpl(Context ctxs) {
		ctx = ctxs;
	}

	/**
	 * The first call builds the instance. Every later call returns that same object, whatever
	 * Context it is given.
	 */
	public static GetDataImpl getInstance(Context ctxs) {
		if (null == getdataImpl) {
			getdataImpl = new GetDataImpl(ctxs);
		}
		if(ctx == null){
			ctx = ctxs ;
		}
		return getdataImpl;
	}

	/**
	 * 找回密码查询账号
	 */
	public ResultCode ForGetPas(String jsonStr) {
		// Two steps happen for every endpoint below. First, doRequest returns null on any failure,
		// which becomes DialogUtil.flag = true and a null return, so callers must null-check.
		// Second, a non-null reply clears the flag before parsing.
		String mUrl = Constants.PWDCHECKACC;
		LogUtil.getInstance(TAG).d("找回密码查询账号ForGetPas :" + mUrl);
		String result = doRequest(mUrl, jsonStr);
		if(result == null){
			DialogUtil.flag = true ;
			return null ;
		}
		DialogUtil.flag = false ;
		ResultCode resultCode= new ResultCode();
		// This logs code from a freshly built ResultCode before the reply is parsed, so it shows
		// the field's starting value, not the server's answer.
		LogUtil.getInstance(TAG).d(
				"找回密码查询账号ForGetPas------result = " + resultCode.code);
		// A body that is not a JSON object is only printed. The caller then gets a ResultCode that
		// was never filled, not null.
		try {
			JSONObject json = new JSONObject(result);
			resultCode.ForGetJson(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * 手机获取验证码
	 */
	public ResultCode getMobileSms(String jsonStr) {
		// Same flow as ForGetPas. Here the parsed reply is logged in full before
		// ResultCode.getMobileSms reads it.
		String mUrl = Constants.GETVERTIFY;
		LogUtil.getInstance(TAG).d(mUrl);
		String result = doRequest(mUrl, jsonStr);
		if(result == null){
			DialogUtil.flag = true ;
			return null ;
		}
		DialogUtil.flag = false ;
		ResultCode resultCode= new ResultCode();
		JSONObject json;
		try {
			json = new JSONObject(result);
			LogUtil.getInstance(TAG).d(
					"手机获取验证码getMobileSms = " + json.toString());
			resultCode.getMobileSms(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * 找回密码获取验证码
	 */
	public ResultCode getPwdSms(String jsonStr) {
		// Same flow. The reply is read by ResultCode.getPwdSms.
		String mUrl = Constants.GETPWDVERTIFY;
		LogUtil.getInstance(TAG).d(mUrl);
		String result = doRequest(mUrl, jsonStr);
		if(result == null){
			DialogUtil.flag = true ;
			return null ;
		}
		DialogUtil.flag = false ;
		ResultCode resultCode= new ResultCode();
		JSONObject json;
		try {
			json = new JSONObject(result);
			LogUtil.getInstance(TAG).d(
					"手机获取验证码getPwdSms = " + json.toString());
			resultCode.getPwdSms(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * 获取memberKey
	 */
	public ResultCode getMemkey(String jsonStr) {
		// Same flow. Only a fixed message is logged, not the reply body, before
		// ResultCode.getMemkey reads it.
		String mUrl = Constants.GETMEMKEY;
		LogUtil.getInstance(TAG).d(mUrl);

		String result = doRequest(mUrl, jsonStr);
		if(result == null){
			DialogUtil.flag = true ;
			return null ;
		}
		DialogUtil.flag = false ;
		ResultCode resultCode= new ResultCode();
		JSONObject json;
		try {
			json = new JSONObject(result);
			LogUtil.getInstance(TAG)
					.d("获取memkey");
			resultCode.getMemkey(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * 手机验证码登录phoneLogin
	 */
	public ResultCode phoneLogin(String jsonStr) {
		// Same flow. The reply is read by ResultCode.phoneVertifyResult.
		String mUrl = Constants.PHONELOGIN;
		LogUtil.getInstance(TAG).d(mUrl);

		String result = doRequest(mUrl, jsonStr);
		if(result == null){
			DialogUtil.flag = true ;
			return null ;
		}
		DialogUtil.flag = false ;
		ResultCode resultCode = new ResultCode();
		JSONObject json;
		try {
			json = new JSONObject(result);
			LogUtil.getInstance(TAG).d(
					"手机验证码登录phoneLogin = " + json.toString());
			resultCode.phoneVertifyResult(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * 账号密码登录pwdLogin
	 */
	public ResultCode pwdLogin(String jsonStr) {
		// Same flow. The reply is read by ResultCode.pwdResult.
		String mUrl = Constants.PWDLOGIN;
		LogUtil.getInstance(TAG).d(mUrl);

		String result = doRequest(mUrl, jsonStr);
		if(result == null){
			DialogUtil.flag = true ;
			return null ;
		}

		DialogUtil.flag = false ;
		ResultCode resultCode = new ResultCode();
		JSONObject json;
		try {
			json = new JSONObject(result);
			LogUtil.getInstance(TAG).d(
					"账号密码登录pwdLogin = " + json.toString());
			resultCode.pwdResult(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * 快速注册登录quickLogin
	 */
	public ResultCode quickLogin(String jsonStr) {
		// Same flow. The reply is read by ResultCode.quickResult.
		String mUrl = Constants.QUICKLOGIN;
		LogUtil.getInstance(TAG).d(mUrl);

		String result = doRequest(mUrl, jsonStr);
		if(result == null){
			DialogUtil.flag = true ;
			return null ;
		}
		DialogUtil.flag = false ;
		ResultCode resultCode = new ResultCode();
		JSONObject json;
		try {
			json = new JSONObject(result);
			LogUtil.getInstance(TAG).d(
					"快速注册登录quickLogin = " + json.toString());
			resultCode.quickResult(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * 快速注册账号密码quickAccountPwd
	 */
	public ResultCode quickAccountPwd(String jsonStr) {
		// Same flow. It reuses the quickLogin log text, but the reply is read by
		// ResultCode.getQuickAccountPwd.
		String mUrl = Constants.QUICKACCOUNTPWD;
		LogUtil.getInstance(TAG).d(mUrl);

		String result = doRequest(mUrl, jsonStr);
		if(result == null){
			DialogUtil.flag = true ;
			return null ;
		}
		DialogUtil.flag = false ;
		ResultCode resultCode = new ResultCode();
		JSONObject json;
		try {
			json = new JSONObject(result);
			LogUtil.getInstance(TAG).d(
					"快速注册登录quickLogin = " + json.toString());
			resultCode.getQuickAccountPwd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * 通过手机号找回密码ForGetPasByPhone
	 */
	public ResultCode ForGetPasByPhone(String jsonStr) {
		// Same flow. As in ForGetPas, the logged code is read before parsing. The reply goes to
		// ResultCode.getPwdByPhone.
		String mUrl = Constants.PWDBYPHONE;
		LogUtil.getInstance(TAG).d("通过手机号找回密码ForGetPasByPhone :" + mUrl);
		String result = doRequest(mUrl, jsonStr);
		if(result == null){
			DialogUtil.flag = true ;
			return null ;
		}
		DialogUtil.flag = false ;
		ResultCode resultCode = new ResultCode();
		LogUtil.getInstance(TAG).d(
				"通过手机号找回密码ForGetPasByPhone------result = " + resultCode.code);
		try {
			JSONObject json = new JSONObject(result);
			resultCode.getPwdByPhone(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
	}
	
	/**
	 * 通过邮件找回密码ForGetPasByEmail
	 */
	public ResultCode ForGetPasByEmail(String jsonStr) {
		// Same flow. The reply is read by ResultCode.getPwdByEmail.
		String mUrl = Constants.PWDBYEMAIL;
		LogUtil.getInstance(TAG).d("通过邮件找回密码ForGetPasByEmail :" + mUrl);
		String result = doRequest(mUrl, jsonStr);
		if(result == null){
			DialogUtil.flag = true ;
			return null ;
		}
		DialogUtil.flag = false ;
		ResultCode resultCode = new ResultCode();
		LogUtil.getInstance(TAG).d(
				"通过邮件找回密码ForGetPasByEmail------result = " + resultCode.code);
		try {
			JSONObject json = new JSONObject(result);
			resultCode.getPwdByEmail(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
	}
	
	/**
	 * 实名验证接口submitIdentity
	 */
	public ResultCode submitIdentity(String jsonStr) {
		// Same flow. The reply is read by ResultCode.submitIdentity.
		String mUrl = Constants.SUBMITIDENTITY;
		LogUtil.getInstance(TAG).d("实名验证接口submitIdentity :" + mUrl);
		String result = doRequest(mUrl, jsonStr);
		if(result == null){
			DialogUtil.flag = true ;
			return null ;
		}
		DialogUtil.flag = false ;
		ResultCode resultCode = new ResultCode();
		LogUtil.getInstance(TAG).d(
				"实名验证接口submitIdentity------result = " + resultCode.code);
		try {
			JSONObject json = new JSONObject(result);
			resultCode.submitIdentity(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
	}
	
	/**
	 * 上传角色信息getUserGameInfo
	 */
	public ResultCode getUserGameInfo(String jsonStr) {
		// Same flow. The reply is read by ResultCode.getUserGameInfo.
		String mUrl = Constants.GAMEINFO;
		LogUtil.getInstance(TAG).d("上传角色信息getUserGameInfo :" + mUrl);
		String result = doRequest(mUrl, jsonStr);
		if(result == null){
			DialogUtil.flag = true ;
			return null ;
		}
		DialogUtil.flag = false ;
		ResultCode resultCode = new ResultCode();
		LogUtil.getInstance(TAG).d(
				"上传角色信息getUserGameInfo------result = " + resultCode.code);
		try {
			JSONObject json = new JSONObject(result);
			resultCode.getUserGameInfo(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
	}
	
	/**
	 * 获取红点状态getRedPoint
	 */
	public ResultCode getRedPoint(String jsonStr) {
		// Same flow. The reply is read by ResultCode.getRedPoint.
		String mUrl = Constants.REDPOINT;
		LogUtil.getInstance(TAG).d("获取红点状态getRedPoint :" + mUrl);
		String result = doRequest(mUrl, jsonStr);
		if(result == null){
			DialogUtil.flag = true ;
			return null ;
		}
		DialogUtil.flag = false ;
		ResultCode resultCode = new ResultCode();
		LogUtil.getInstance(TAG).d(
				"获取红点状态getRedPoint------result = " + resultCode.code);
		try {
			JSONObject json = new JSONObject(result);
			resultCode.getRedPoint(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
	}
	
	/**
	 * 获取游戏最新版本getLatestVersion
	 */
	public ResultCode getLatestVersion(String jsonStr) {
		// Same flow. The reply is read by ResultCode.getLatestVersion.
		String mUrl = Constants.LATESTVERSION;
		LogUtil.getInstance(TAG).d("获取游戏最新版本getLatestVersion :" + mUrl);
		String result = doRequest(mUrl, jsonStr);
		if(result == null){
			DialogUtil.flag = true ;
			return null ;
		}
		DialogUtil.flag = false ;
		ResultCode resultCode = new ResultCode();
		LogUtil.getInstance(TAG).d(
				"获取游戏最新版本getLatestVersion------result = " + resultCode.code);
		try {
			JSONObject json = new JSONObject(result);
			resultCode.getLatestVersion(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
	}
	
	/**
	 * 埋点收集uploadClickData
	 */
	public ResultCode uploadClickData(String jsonStr) {
		// Same flow. The reply is read by ResultCode.uploadClickData.
		String mUrl = Constants.CLICKDATA;
		LogUtil.getInstance(TAG).d("埋点收集uploadClickData :" + mUrl);
		String result = doRequest(mUrl, jsonStr);
		if(result == null){
			DialogUtil.flag = true ;
			return null ;
		}
		DialogUtil.flag = false ;
		ResultCode resultCode = new ResultCode();
		LogUtil.getInstance(TAG).d(
				"埋点收集uploadClickData------result = " + resultCode.code);
		try {
			JSONObject json = new JSONObject(result);
			resultCode.uploadClickData(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
	}
	
	/**
	 * 发送语音验证码sendVoiceVerifyCode
	 */
	public ResultCode sendVoiceVerifyCode(String jsonStr) {
		// Same flow. The reply is read by ResultCode.sendVoiceVerifyCode.
		String mUrl = Constants.SENDVOICEVERIFY;
		LogUtil.getInstance(TAG).d("发送语音验证码sendVoiceVerifyCode :" + mUrl);
		String result = doRequest(mUrl, jsonStr);
		if(result == null){
			DialogUtil.flag = true ;
			return null ;
		}
		DialogUtil.flag = false ;
		ResultCode resultCode = new ResultCode();
		LogUtil.getInstance(TAG).d(
				"发送语音验证码sendVoiceVerifyCode------result = " + resultCode.code);
		try {
			JSONObject json = new JSONObject(result);
			resultCode.sendVoiceVerifyCode(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
	}
	
	/**
	 * 获取代金券信息getVoucher
	 */
	public ResultCode getVoucher(String jsonStr) {
		// Same flow. The reply is read by ResultCode.getVoucher.
		String mUrl = Constants.GETVOUCHER;
		LogUtil.getInstance(TAG).d("获取代金券信息getVoucher :" + mUrl);
		String result = doRequest(mUrl, jsonStr);
		if(result == null){
			DialogUtil.flag = true ;
			return null ;
		}
		DialogUtil.flag = false ;
		ResultCode resultCode = new ResultCode();
		LogUtil.getInstance(TAG).d(
				"获取代金券信息getVoucher------result = " + resultCode.code);
		try {
			JSONObject json = new JSONObject(result);
			resultCode.getVoucher(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
	}
	
	/**
	 * 添加消息阅读记录addReadRecord
	 */
	public ResultCode addReadRecord(String jsonStr) {
		// Same flow. The reply is read by ResultCode.addReadRecord.
		String mUrl = Constants.ADDREADRECORD;
		LogUtil.getInstance(TAG).d("添加消息阅读记录addReadRecord :" + mUrl);
		String result = doRequest(mUrl, jsonStr);
		if(result == null){
			DialogUtil.flag = true ;
			return null ;
		}
		DialogUtil.flag = false ;
		ResultCode resultCode = new ResultCode();
		LogUtil.getInstance(TAG).d(
				"添加消息阅读记录addReadRecord------result = " + resultCode.code);
		try {
			JSONObject json = new JSONObject(result);
			resultCode.addReadRecord(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * POSTs str as JSON to mUrl and returns the response body as text. Every failure path returns
	 * null: a bad URL, a body that is not JSON, a timeout, or an error status.
	 */
	public String doRequest(String mUrl, String str) {
		LogUtil.getInstance(TAG).d("开始请求");
		HttpURLConnection conn = null;
		byte[] resultData =null;
		String str_result=null;
		try {
			URL url = new URL(mUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            // The token and userId headers are sent only while SDKAppService.isLogin is true. They
            // come from the memkey and uid of the current user info.
            if(SDKAppService.isLogin){
            	conn.setRequestProperty("token", SDKAppService.yxfUserInfo.memkey);
                conn.setRequestProperty("userId", SDKAppService.yxfUserInfo.uid);
            }
			
			// every non-empty request body also carries the game and agent ids
			if(!"".equals(str)){
				// A non-empty str must be a JSON object string. Anything else throws here and ends
				// in the catch as null. A null str also reaches this constructor, because
				// "".equals(null) is false. An empty str is posted unchanged, without the ids.
				JSONObject jsonStr = new JSONObject(str);
				jsonStr.put("gameid", SDKAppService.gameid);
				jsonStr.put("agent", SDKAppService.agentid);
				// Keys the caller already set under gameid or agent are overwritten by the
				// SDKAppService values.
				str = jsonStr.toString();
			}
			
			// Connecting and reading each get 30000 ms, which is 30 s.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			
			OutputStream os = conn.getOutputStream();
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			os.write(str.getBytes());
			os.flush();
			os.close();
			
			// For HTTP error statuses HttpURLConnection throws here instead of returning a stream,
			// so those responses take the catch path and return null.
			InputStream in =conn.getInputStream();
			if(null != in) {
				resultData = getBytesByInputStream(in);
				 in.close();
				 conn.disconnect();
				// If reading failed, resultData is null. new String(null) then throws inside this
				// try, so the request still ends as null.
				str_result=new String(resultData);
			}else{
				LogUtil.getInstance(TAG).d("没有输入流========");
				// This also sets the dialog flag directly, though the endpoint methods set it
				// again from the null return.
				DialogUtil.flag = true ;
				return null ;
			}
														
		} catch (Exception e) {
			// The full stack trace text is logged. The connection is closed before returning null.
			LogUtil.getInstance(TAG).d("请求失败 , " + getStackElement(e));
			if (conn != null) {
				conn.disconnect();
			}
			return null ;
		}
		return str_result;
	}
	/**
	 * Marks a download as running, then streams url to name through HttpDownloadAsyncTask. The
	 * file at name is what installNormal is later given as the APK path.
	 */
	public void downloadAPK(final String url,final String name ,final Context context, final Activity activity) {
		HttpDownloadAsyncTask.downloading = true ;
		HttpDownloadAsyncTask.download(new HttpDownloadAsyncTask.CallBack(){

			@Override
			public void updateProgress(int progress) {
				 // Each progress callback creates or reuses the one dialog and updates it.
				 downloadProgress(progress, context , activity);
			}

			@Override
			public void onSuccess(String result) {
				// The dialog is closed before installing, and the downloading flag is cleared. An
				// install exception falls back to opening the original url in a browser.
				hidedownloadProgress();
				try {
					installNormal(context, name);
				} catch (Exception e) {
					ToastUtils.showToast(context, "安装失败");
					useBrowserDownApk(context, url);
				}
			}

			@Override
			public void onError(String msg) {

				hidedownloadProgress();
				// With no alternative location, the error message is shown and the browser takes
				// over. Otherwise the whole download restarts from downUrlLocation, keeping the
				// same target name and UI. A further error takes this branch again while that
				// field stays non-empty.
				if("".equals(SDKAppService.downUrlLocation)){
					ToastUtils.showToast(context, msg);
					useBrowserDownApk(context, url);
				}else{					
					downloadAPK(SDKAppService.downUrlLocation, name, context, activity);
				}
			}
		}, url,context,name);
	}

	/**
	 * Created lazily on the first progress update and reused for later downloads.
	 */
	ShowDowningDialog downloadProgress;

	protected void downloadProgress(int progress, Context context ,Activity activity) {
		if (downloadProgress == null) {
			// The dialog style is looked up by resource name through MResource, using the
			// Activity.
			downloadProgress = new ShowDowningDialog(context, MResource.getIdentifier(activity, "style", "YXFcustomDialog"), 0, activity);
			// the back key does not close the progress dialog
			downloadProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		            // Returning true consumes the first back press. Auto-repeated back events, and
		            // all other keys, return false and go on to normal handling.
		            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		                return true;
		            }
		          return false;
				}
			});
		}
		if (downloadProgress != null && !downloadProgress.isShowing()) {
			downloadProgress.show();
		}
		// This runs on every update, including the one that first shows the dialog.
		downloadProgress.setProgress(progress);
	}

	/**
	 * Clears HttpDownloadAsyncTask.downloading even when no dialog was ever shown. That is how
	 * both onSuccess and onError end the running state.
	 */
	protected void hidedownloadProgress() {
		HttpDownloadAsyncTask.downloading = false ;
		if (downloadProgress != null && downloadProgress.isShowing()) {
			// The bar is reset to 0 before dismissing, so the reused dialog starts empty next
			// time.
			downloadProgress.setProgress(0);
			downloadProgress.dismiss();
		}
	}


	/**
	 * 使用浏览器下载apk
	 */
	public void useBrowserDownApk(Context context, String siteUrl) {
		// Hands siteUrl to whatever app handles ACTION_VIEW. Failures are printed and swallowed,
		// including having no app that can open it, so the caller gets no signal.
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(siteUrl);
			intent.setData(content_url);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts the system installer for the APK at apkPath. Exceptions are not caught here;
	 * downloadAPK catches them and falls back to the browser.
	 */
	public void installNormal(Context context, String apkPath) {
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    //文件作为数据源
	    String filePath = apkPath ;
	    File file = new File(filePath);

	    // NEW_TASK is required when context is not an Activity.
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//安卓7.0以上
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".sdkinsapk", file);
            //Granting Temporary Permissions to a URI
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
	    context.startActivity(intent);
	}

	/**
	 * Copies the whole stream into memory in 8 KB (1024*8 = 8192 byte) chunks until read returns 0
	 * or -1. On an IOException it returns null, because bytes is assigned only after the loop
	 * finishes.
	 */
	private byte[] getBytesByInputStream(InputStream is)
	{
	    byte[] bytes = null;
	    BufferedInputStream bis = new BufferedInputStream(is);
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    BufferedOutputStream bos = new BufferedOutputStream(baos);

	    byte[] buffer = new byte[1024*8];
	    int length = 0;
	    try
	    {
	        while((length = bis.read(buffer)) > 0)
	        {
	            bos.write(buffer, 0, length);
	        }

	        bos.flush();
	        bytes = baos.toByteArray();
	    }
	    catch (IOException e)
	    {
	        e.printStackTrace();
	    }
	    finally
	    {
	        try
	        {
	            bos.close();
	        }
	        catch (IOException e)
	        {
	            e.printStackTrace();
	        }
	        try
	        {
	            // Closing bis also closes the stream passed in. The later in.close() in doRequest
	            // is then a repeated close.
	            bis.close();
	        }
	        catch (IOException e)
	        {
	            e.printStackTrace();
	        }
	    }
	    return bytes;
	}
	/**
	 * Returns the throwable's full printed stack trace as one string, or "" if printing it fails.
	 */
	public String getStackElement(Throwable ex){
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			String msg = sw.toString();
			return msg ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	
	/**
	 * 获取IMEI
	 * 
	 * @return
	 */
	public String getIMEI(Context context) {
		// Returns "" unless READ_PHONE_STATE is granted. Otherwise it builds a UUID from three
		// string hash codes.
		if (ContextCompat.checkSelfPermission(context,Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {	
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String tmDevice, tmSerial, androidId;
			// Concatenating with "" turns a null ID into the text "null", so a missing value still
			// hashes to a fixed number.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = ""
					+ android.provider.Settings.Secure.getString(
							context.getContentResolver(),
							android.provider.Settings.Secure.ANDROID_ID);
			// The high 64 bits come from the Android ID hash, sign-extended from int to long. The
			// low 64 bits are the device hash shifted left 32, ORed with the serial hash. The
			// serial hash is also sign-extended, so a negative serial hash sets every upper bit.
			// For example, a serial hash of -1 makes the low half -1 whatever the device hash is.
			UUID deviceUuid = new UUID(androidId.hashCode(),
					((long) tmDevice.hashCode() << 32)
							| tmSerial.hashCode());
			String id = deviceUuid.toString();
			if (!TextUtils.isEmpty(id)) {
				return deviceUuid.toString();
			} else {
				String imei = getIMEI2(context);
				return imei;
			}

		} else {
			return "";
		}
	}

	/**
	 * Picks the first non-empty value in this order: the telephony device ID, then ro.serialno,
	 * then the Android ID. It returns CryptoHelper.encryptMD5 of that value's bytes.
	 */
	private String getIMEI2(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		String tmDevice = tm.getDeviceId();
		String tmDeviceMD5 = null;
		if (TextUtils.isEmpty(tmDevice)) {
			tmDevice = getSerialNumber();
		}
		if (TextUtils.isEmpty(tmDevice)) {
			tmDevice = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		}

		tmDeviceMD5 = CryptoHelper.encryptMD5(tmDevice.getBytes());
		return tmDeviceMD5;
	}

	/**
	 * Reads ro.serialno through reflection on android.os.SystemProperties.get(String). Because
	 * that method is static, the first invoke argument is ignored. Any reflection failure leaves
	 * serial null, and getIMEI2 then moves on to the Android ID.
	 */
	private String getSerialNumber() {
		String serial = null;

		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			serial = (String) get.invoke(c, "ro.serialno");
		} catch (Exception e) {
		}

		return serial;
	}

}
