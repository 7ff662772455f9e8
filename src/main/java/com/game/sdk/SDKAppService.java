/*
 * Keeps process-wide SDK state in static fields: game, app and agent ids, login flags, the current
 * user records, key material, the login callback and click counters. Because the fields are
 * static, every class in the process shares them, and they outlive any instance of this service.
 * When the service is started, onStartCommand calls handCommand, which turns the service into a
 * foreground service with a low-importance notification. isServiceRunning lets callers check
 * whether the service is already running before starting it.
 */
package com.game.sdk;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.game.sdk.domain.DesDeclaration;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.util.LogUtil;

import java.util.List;

public class SDKAppService extends Service {
	
	private static final String TAG = "-----SDKAppService-----";
	
	public static String gameid;
	public static String appid;
	public static String agentid;
	public static DeviceMsg dm=null;
	
	
	public static boolean isLogin=false;
	public static boolean isAutomatic=false;
	public static String gameUsername;
	public static String gameUserid;
	
	public static YxfUserInfo yxfUserInfo = null;
	public static GameUserInfo gameUserInfo = null;
	
	/**
	 * The key, vector and k arrays stay null until they are assigned; nothing in this class sets
	 * them.
	 */
	public static byte[] keyValue = null;//秘钥
	public static byte[] iv = null;//向量
	public static char[] k = null;
	public static DesDeclaration desDeclaration = null;//加密对象
	public static LogincallBack logincallBack;
	
	
	/**
	 * Returning null means no client can bind, so the service is used only through start requests.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	/**
	 * Each start request runs the foreground setup again, so repeated starts are harmless.
	 * START_STICKY asks the system to recreate the service after it is killed, possibly with a
	 * null intent, which this method never reads.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.getInstance(TAG).d("onStartCommand");
		handCommand();
		return START_STICKY;
	}
	
	private void handCommand(){
		//设置service为前台服务，提高优先级
		Notification notification = new Notification(0,"", System.currentTimeMillis()); 
		//通知跳转指定的PendingIntent Intent
		PendingIntent pdintent = PendingIntent.getActivity(this, 0, new Intent(), 0); 
		Notification.Builder builder = new Notification.Builder(this); 
		builder.setContentIntent(pdintent); 
		// createNotificationChannel does nothing when a channel with the id "sdk" already exists,
		// so it is safe to call on every start.
		if (Build.VERSION.SDK_INT >= 26) {//8.0起前台通知须有渠道
			NotificationChannel channel = new NotificationChannel("sdk", "sdk", NotificationManager.IMPORTANCE_MIN);
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
			builder.setChannelId(channel.getId());
		}
		notification = builder.build(); 
		//将service设置成前置服务，禁止被kill掉
		startForeground(1, notification);
	}
	
	/**
	 * Matches running services by the fully qualified class name of this service. It returns false
	 * when the list is null or empty, and true as soon as one entry matches.
	 */
	public static boolean isServiceRunning(Context ctx){
        ActivityManager am = (ActivityManager) ctx.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runServices = am.getRunningServices(Integer.MAX_VALUE);
        if(null != runServices && 0 != runServices.size()){
            for(int i=0; i<runServices.size(); i++){
                if(runServices.get(i).service.getClassName().equals(SDKAppService.class.getName())){
                    return true;
                }
            }
        }
        return false;
    }
	
	
	
	public static int redNoticesCount = 0;//更新公告数量控制
	
	public static boolean isDoingJob = true;
	
	//			数据统计部分，写上就OK
	public static int click_packages = 0;
	public static int click_pay = 0;
	public static int click_floatball =0;
	public static int click_account =0;
	public static int click_message =0;
	public static int click_strategy = 0;
	public static int click_service = 0;
	public static int click_loginMbile =0;//手机登录
	public static int click_loginPassAndName =0;//账号登录
	public static int click_register = 0;//注册页面
	public static int click_clickforgetPass = 0;//忘记密码页面
	public static int click_forgetPass =0;//忘记密码
	public static int click_forgetName = 0;//忘记账号
	public static int click_forgetPassAndName = 0;//忘记密码和用户
	public static int click_inputName = 0;//尚未录入账号
	public static int click_findByMobile = 0;//验证手机
	public static int click_submitMobile = 0;//提交申请密码按钮mobile
	public static int click_findByEmail= 0;//验证邮箱
	public static int click_submitEmail = 0;//提交申请密码按钮email
	public static String downUrlLocation = "";//下载路径
	
	
	public SDKAppService(){
		super();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
