/*
 * Serves as the game-facing entry point of the SDK through a lazily built singleton. On first
 * construction it starts the background service, loads or gathers device identifiers into
 * SDKAppService, asks for missing runtime permissions and migrates stored accounts once. Login
 * flows end in saveLoginSuccessData and LoginSuccess, which persist the account, mark the session
 * logged in, show the float button and start a self-rescheduling five-minute task for red-point
 * and click-log uploads. Most state is static and shared, including the host Activity, the send
 * flag and the login flag in SDKAppService, so float, payment and role calls act only after login.
 * Dialog helpers hop through the thread pool back onto the UI thread, and the window helpers size
 * SDK screens from the current display.
 */
package com.game.sdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings.Secure;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.db.impl.NewUserLoginInfodao;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.DesDeclaration;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnOfflineCallBack;
import com.game.sdk.domain.OnPayStatusChanged;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.download.DownloadM;
import com.game.sdk.ui.asyTask.GetLatestVersionTask;
import com.game.sdk.ui.asyTask.GetRedPointTask;
import com.game.sdk.ui.asyTask.GetVoucherTask;
import com.game.sdk.ui.asyTask.LoginAccPwdAsyTask;
import com.game.sdk.ui.asyTask.UploadClickDataTask;
import com.game.sdk.ui.dialog.ShowBodyIdentityDialog;
import com.game.sdk.ui.dialog.ShowDownApkDialog;
import com.game.sdk.ui.dialog.ShowLoginAnimDialog;
import com.game.sdk.ui.dialog.ShowVertifyDialog;
import com.game.sdk.ui.dialog.ShowVertifyVoiceDialog;
import com.game.sdk.ui.dialog.ShowVoucherAnimDialog;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.GetInfoActivity;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.ui.mainUI.PermissonActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.LogcatHelper;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.ShakeListener;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one instance at a time; LoginOut clears it, so the next getInstance builds a fresh object
 * and runs init again.
 */
public class YXFSDKManager {
    /**
     * Set only inside the synchronized getInstance and cleared by LoginOut.
     */
    private static YXFSDKManager instance;
    /**
     * Created in init and stopped and nulled by LoginOut; a shake dismisses the tip dialog and,
     * when logged in, shows the float button.
     */
    public ShakeListener mShakeListener = null;
    /**
     * Mirrors the is_show_float_tip preference: init loads it with a default of true, and the tip
     * dialog's opt-out action sets it false and saves it.
     */
    public static boolean is_show_float_tip = true;
    /**
     * The Activity passed to getInstance when an instance was last built; it is static so the
     * offline callback, static helpers and async tasks all reach the same one.
     */
    private static Activity acontext;
    /**
     * Holds the last result of isLandscape(); it keeps its previous value when measuring throws
     * and starts as false.
     */
    private static boolean isLandscape;
    /**
     * Only the most recent tip dialog is kept, so the shake handler can dismiss whichever one is
     * on screen.
     */
    private static Dialog tip_dialog;
    /**
     * Built lazily by setmDownloadM; Download returns -1 until that has happened.
     */
    private static DownloadM mDownloadM;
    private static final String TAG = "-----YXFSDKManager-----";
    /**
     * Runtime permissions checked in init; any that are not yet granted are handed to
     * PermissonActivity together in one list.
     */
    private static String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA};

    /**
     * Rebuilt on each permission check, so it lists only the permissions missing at that moment.
     */
    private static ArrayList<String> needRequest;

    /**
     * 支付回调
     */
    public static OnPayStatusChanged sOnPayStatusChanged;

    /**
     * A later call replaces the previously stored listener.
     */
    public static void setOnPayStatusChanged(OnPayStatusChanged onPayStatusChanged) {
        sOnPayStatusChanged = onPayStatusChanged;
    }

    /**
     * 初始化实例
     */
    private YXFSDKManager(Activity context) {
        // Assigned before init runs because every step of init reads acontext.
        acontext = context;
        LogUtil.getInstance(TAG).d("初始化");
        init();
    }

    /**
     * 初始化方法
     */
    public void init() {
        // 启动服务
        Intent intent_service = new Intent(acontext, SDKAppService.class);
        // The service is started on every construction, including after LoginOut has stopped it
        // and cleared the instance.
        acontext.startService(intent_service);

        // Paired with the stop call in LoginOut.
        LogcatHelper.getInstance(acontext).start();

        // 判断是否显示浮标提示
        SharedPreferences sp1 = acontext.getSharedPreferences("config", Activity.MODE_PRIVATE);
        is_show_float_tip = sp1.getBoolean("is_show_float_tip", true);
        // 初始化设备信息
        initDM();
        // 获取gameid-appid-agent
        Util.getGameAndAppId(acontext);


        LogUtil.getInstance(TAG).d("初始化-----appid = " + SDKAppService.appid);
        LogUtil.getInstance(TAG).d("初始化-----agentid = " + SDKAppService.agentid);
        LogUtil.getInstance(TAG).d("初始化-----gameid = " + SDKAppService.gameid);

        // 初始化摇一摇监听器
        mShakeListener = new ShakeListener(acontext);
        // The listener is registered once per construction; after LoginOut nulls mShakeListener,
        // shakes are ignored until init runs again.
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

            @Override
            public void onShake() {
                LogUtil.getInstance(TAG).d("摇一摇功能监听");
                // The tip dialog is closed on any shake, even when logged out, but the float
                // button comes back only for a logged-in session.
                if (tip_dialog != null && tip_dialog.isShowing()) {
                    tip_dialog.dismiss();
                }
                LogUtil.getInstance(TAG).d("摇一摇功能监听-----isLogin = " + SDKAppService.isLogin);
                if (SDKAppService.isLogin) {
                    LogUtil.getInstance(TAG).d("-----摇一摇功能-----");
                    YXFSDKManager.this.showFloatView();
                }
            }
        });



        // Each construction replaces the values held in SDKAppService with those of a new
        // DesDeclaration.
        SDKAppService.desDeclaration = new DesDeclaration();
        SDKAppService.keyValue = SDKAppService.desDeclaration.getKeyValue();
        SDKAppService.iv = SDKAppService.desDeclaration.getIv();
        SDKAppService.k = SDKAppService.desDeclaration.getK();

        // 动态申请权限(android6.0以上)
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Below Android 6.0 permissions are granted at install, so no check or request
                // happens there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    needRequest = new ArrayList<>();
                    for (String permission : permissions) {
                        // checkSelfPermission only reads the current state and shows nothing; the
                        // actual prompt comes from PermissonActivity.
                        if (ActivityCompat.checkSelfPermission(acontext, permission)
                                != PackageManager.PERMISSION_GRANTED) {
                            needRequest.add(permission);
                        }
                    }

                    LogUtil.getInstance(TAG).d("needRequest = " + needRequest.toString());

                    // Example: if only CAMERA is missing, the activity starts with a one-element
                    // list; with all three granted, nothing is launched.
                    if (needRequest != null && needRequest.size() > 0) {
                        Intent intent = new Intent(acontext,
                                PermissonActivity.class);
                        intent.putStringArrayListExtra("needRequest", needRequest);
                        acontext.startActivity(intent);
                    }
                }
            }
        }).start();


        

        // 第一次安装需要数据转移
        SharedPreferences sp = acontext.getSharedPreferences("config", Activity.MODE_PRIVATE);
        // Defaults to true, so a device that never stored the flag counts as a first install.
        boolean isFir_Inst = sp.getBoolean("isfir_inst", true);
        if (isFir_Inst) {
            SharedPreferences.Editor editor = sp.edit();
            // The flag is cleared and committed before the migration starts, so the migration is
            // attempted only once even if reading the old database fails.
            editor.putBoolean("isfir_inst", false);
            editor.commit();
            moveSqliteUserList();
        }

    }


    /**
     * 将旧数据库中的帐号迁移到新数据库
     */
    private void moveSqliteUserList() {
        // The old table is read off the main thread, and the new table is written in onPostExecute
        // on the main thread.
        new AsyncTask<Void, Void, List<YxfUserInfo>>() {

            @Override
            protected List<YxfUserInfo> doInBackground(Void... params) {
                try {
                    List<YxfUserInfo> yxfUserlist = UserLoginInfodao.getInstance(acontext).getUserLoginInfo();
                    return yxfUserlist;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<YxfUserInfo> result) {
                if (null != result && result.size() > 0) {
                    for (int i = 0; i < result.size(); i++) {
                        // Rows lacking a username or password are skipped; migrated rows keep only
                        // those two values, and every other column is saved as an empty string.
                        if (null != result.get(i).username && !TextUtils.isEmpty(result.get(i).username)
                                && null != result.get(i).password && !TextUtils.isEmpty(result.get(i).password)) {

                            NewUserLoginInfodao.getInstance(acontext).saveUserLoginInfo("", "",
                                    "", "", "", result.get(i).username,
                                    result.get(i).password, "", "");
                        }
                    }
                }
                super.onPostExecute(result);
            }

        }.execute();
    }

    /**
     * 初始化设备信息
     */
    private void initDM() {
        // Gathers device identifiers once, persists them, and on later launches reads them back;
        // the result always ends up in SDKAppService.dm.
        SharedPreferences sp = acontext.getSharedPreferences("config", Activity.MODE_PRIVATE);

        LogUtil.getInstance(TAG).d("isFirstSaveDM = " + sp.getBoolean("isFirstSaveDM", false));

        // A fresh DeviceMsg is filled on both branches below.
        DeviceMsg dm = new DeviceMsg();
        // isFirstSaveDM stays false until saveDmInfo runs once; after that the identifiers come
        // from preferences instead of being queried again.
        if (!sp.getBoolean("isFirstSaveDM", false)) {
            try {
                TelephonyManager tm = (TelephonyManager) acontext.getSystemService(Context.TELEPHONY_SERVICE);

                // If the device id comes back empty, the current millisecond clock reading, as
                // text, is used for imeil instead.
                String imei = tm.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    dm.imeil = tm.getDeviceId();
                } else {
                    String time = String.valueOf(System.currentTimeMillis());
                    dm.imeil = time;
                }

                // deviceinfo joins the line number with the OS release; for example, line number
                // 123 and release 9 give 123||android9.
                dm.deviceinfo = tm.getLine1Number() + "||android" + Build.VERSION.RELEASE;
                dm.userua = Util.getUserUa(acontext);
                dm.mac = NetworkImpl.getLocalMacAddressFromWifiInfo(acontext);
                dm.android_id = Secure.getString(acontext.getBaseContext().getContentResolver(),
                        Secure.ANDROID_ID);

            } catch (Exception e) {
                // Reached when any telephony query throws, for example getDeviceId without
                // phone-state permission; the fallback drops the line number, giving ||android9
                // for release 9, and uses the clock for imeil.
                String time = String.valueOf(System.currentTimeMillis());
                dm.imeil = time;
                dm.deviceinfo = "||android" + Build.VERSION.RELEASE;
                dm.userua = Util.getUserUa(acontext);
                dm.mac = NetworkImpl.getLocalMacAddressFromWifiInfo(acontext);
                dm.android_id = Secure.getString(acontext.getBaseContext().getContentResolver(),
                        Secure.ANDROID_ID);
                LogUtil.getInstance(TAG).d("相关权限尚未开启" + dm.toString());
            }

            // 异常处理
            if (dm.imeil != null && "".equals(dm.imeil.trim())) {
                dm.imeil = GetDataImpl.getInstance(acontext)
                        .getIMEI(acontext);
            }

            // imeil为null处理
            if (dm.imeil == null) {
                dm.imeil = GetDataImpl.getInstance(acontext)
                        .getIMEI(acontext);
            }

            // Published to SDKAppService so getRoleInfo can send these identifiers; saveDmInfo
            // then marks them as stored.
            SDKAppService.dm = dm;
            LogUtil.getInstance(TAG).d("首次获取设备信息 = " + dm.toString());
            saveDmInfo(dm);
        } else {
            LogUtil.getInstance(TAG).d("imeil = " + sp.getString("imeil", ""));
            LogUtil.getInstance(TAG).d("deviceinfo = " + sp.getString("deviceinfo", ""));
            LogUtil.getInstance(TAG).d("userua = " + sp.getString("userua", ""));
            LogUtil.getInstance(TAG).d("mac = " + sp.getString("mac", ""));
            LogUtil.getInstance(TAG).d("android_id = " + sp.getString("android_id", ""));

            // Missing keys read back as empty strings; the blank check below replaces an empty
            // imeil, while the other fields stay empty.
            dm.imeil = sp.getString("imeil", "");
            dm.deviceinfo = sp.getString("deviceinfo", "");
            dm.userua = sp.getString("userua", "");
            dm.mac = sp.getString("mac", "");
            dm.android_id = sp.getString("android_id", "");

            // 异常处理
            if (dm.imeil != null && "".equals(dm.imeil.trim())) {
                dm.imeil = GetDataImpl.getInstance(acontext)
                        .getIMEI(acontext);
            }

            // imeil为null处理
            if (dm.imeil == null) {
                dm.imeil = GetDataImpl.getInstance(acontext)
                        .getIMEI(acontext);
            }

            LogUtil.getInstance(TAG).d("imeil = " + dm.imeil);

            // The cached branch never calls saveDmInfo, so a replacement imeil from getIMEI is not
            // written back.
            SDKAppService.dm = dm;
            LogUtil.getInstance(TAG).d("从SharePreferences中设备信息 = " + dm.toString());

        }
    }

    /**
     * 保存设备信息到SharedPreferences
     */
    public void saveDmInfo(DeviceMsg dm) {
        // Writes all five identifiers and sets isFirstSaveDM, so the next initDM takes the cached
        // branch; commit writes synchronously on the calling thread.
        LogUtil.getInstance(TAG).d("保存设备信息");

        SharedPreferences sp = acontext.getSharedPreferences("config", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("imeil", dm.imeil);
        editor.putString("android_id", dm.android_id);
        editor.putString("deviceinfo", dm.deviceinfo);
        editor.putString("mac", dm.mac);
        editor.putString("userua", dm.userua);
        editor.putBoolean("isFirstSaveDM", true);
        editor.commit();
    }

    /**
     * 获取YXFSDKManager的实例
     */
    public synchronized static YXFSDKManager getInstance(Activity context) {
        LogUtil.getInstance(TAG).d("-----getInstance-----");
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogUtil.getInstance(TAG).d("实例化失败,未在主线程调用");
        }
        if (null == instance) {
            LogUtil.getInstance(TAG).d("null == instance");
            instance = new YXFSDKManager(context);
        }
        return instance;
    }

    /**
     * Shows the logout dialog, then logs out without ending the process; because it goes through
     * getInstance, calling it when no instance exists first builds one, running init, and then
     * tears it down.
     */
    public static OnOfflineCallBack sOnOfflineCallBack = new OnOfflineCallBack() {

        @Override
        public void Finish() {
            Log.d(TAG, "Finish() called");
            JSUtils.LoginOutDialog(acontext);
            YXFSDKManager.getInstance(acontext).LoginOut(false);
        }
    };

    /**
     * Reads the current account from SDKAppService.yxfUserInfo and gameUserInfo, which must
     * already be filled; the game name and id become the callback's username and userId, and
     * memkey becomes udtoken.
     */
    public void saveLoginSuccessData(Activity mActivity, int type, String canClose, boolean isQuick) {
        // 登录回调
        LogincallBack loginCallback = new LogincallBack();
        loginCallback.username = SDKAppService.gameUserInfo.gameUsername; // 游戏用户名
        loginCallback.userId = SDKAppService.gameUserInfo.gameUserid; // 游戏用户id
        loginCallback.udtoken = SDKAppService.yxfUserInfo.memkey;
        // 保存游戏用户信息
        if (!NewUserLoginInfodao.getInstance(mActivity).findUserLoginInfoByName(SDKAppService.yxfUserInfo.username)) {
            LogUtil.getInstance(TAG).d("没有该帐号信息");
            NewUserLoginInfodao.getInstance(mActivity).saveUserLoginInfo(SDKAppService.yxfUserInfo.uid,
                    SDKAppService.yxfUserInfo.memkey, SDKAppService.yxfUserInfo.nickname,
                    SDKAppService.yxfUserInfo.flag, SDKAppService.yxfUserInfo.mobile,
                    SDKAppService.yxfUserInfo.username, SDKAppService.yxfUserInfo.password,
                    SDKAppService.gameUserInfo.gameUsername, SDKAppService.gameUserInfo.gameUserid);
        } else {
            LogUtil.getInstance(TAG).d("有该帐号信息");
            NewUserLoginInfodao.getInstance(mActivity).deleteUserLoginByName(SDKAppService.yxfUserInfo.username);
            NewUserLoginInfodao.getInstance(mActivity).saveUserLoginInfo(SDKAppService.yxfUserInfo.uid,
                    SDKAppService.yxfUserInfo.memkey, SDKAppService.yxfUserInfo.nickname,
                    SDKAppService.yxfUserInfo.flag, SDKAppService.yxfUserInfo.mobile,
                    SDKAppService.yxfUserInfo.username, SDKAppService.yxfUserInfo.password,
                    SDKAppService.gameUserInfo.gameUsername, SDKAppService.gameUserInfo.gameUserid);
        }

        // canClose values: "0" gives false, "1" gives true, and anything else, including null or
        // empty, leaves the default of true.
        boolean canCLose = true;
        if (TextUtils.equals("0", canClose)) {
            canCLose = false;
        } else if (TextUtils.equals("1", canClose)) {
            canCLose = true;
        }
        // Routed through getInstance, so the call lands on the current singleton rather than
        // necessarily on this object.
        YXFSDKManager.getInstance(mActivity).LoginSuccess(mActivity, type, loginCallback, canCLose, isQuick);
    }

    /**
     * 登录回调方法
     */
    public void LoginSuccess(Activity mActivity, int type, LogincallBack loginCallback, boolean canClose, boolean isQuick) {
        // The callback is stored first in every case; types 3 and 2 then show a follow-up dialog
        // and return before isLogin is set, while any other type completes the login below.
        SDKAppService.logincallBack = loginCallback;
        if (type == 3){
            //取消自动登录
            if(!isQuick){
                SharedPreferences sp = mActivity.getSharedPreferences("config", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("is_auto_login", false);
                editor.commit();
            }

            showIdentityDialog(canClose);
            return;
        }

        if (type == 2){
            showLoginAnimDialog();
            return;
        }

        // Set before the float view is shown because showFloatView returns early while isLogin is
        // false.
        SDKAppService.isLogin = true;

        // The float button is skipped if the Activity is finishing, but isLogin is already true,
        // so a later showFloatView or a shake can still show it.
        if (!mActivity.isFinishing()) {
            LogUtil.getInstance(TAG).d("-----LoginSuccess-------");
            showFloatView();
        }
        // Pending posts are removed so a repeated login does not leave an earlier five-minute
        // chain queued on xhandler; the task then runs once on the pool right away and reschedules
        // itself on xhandler.
        if (xhandler != null && xrunnable != null) {
            xhandler.removeCallbacks(xrunnable);
        }
        ThreadPoolManager.getInstance().addTask(xrunnable);

        if(acontext !=null){
        	// Voucher lookup starts only on a completed login, with acontext passed as both
        	// arguments.
        	new GetVoucherTask(acontext, acontext).execute();
        }

    }


    /**
     * Flipped on every xrunnable run and kept across logins, so click data is considered on every
     * second run only.
     */
    boolean check = false;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the instance; xrunnable reposts itself here.
     */
    Handler xhandler = new Handler();

    /**
     * Example with the five-minute delay: on the first run check is false, so only the red-point
     * task can start; five minutes later check is true and clicks may upload, so uploads happen at
     * most every ten minutes.
     */
    Runnable xrunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.getInstance(TAG).d("xrunnable SDKAppService.isLogin : "+SDKAppService.isLogin);
            LogUtil.getInstance(TAG).d("xrunnable SDKAppService.isDoingJob : "+SDKAppService.isDoingJob);
            // While send is false, meaning the float button is hidden, neither task starts, but
            // check still flips and the repost still happens.
            if (send) {
                // 获取任务状态
                if (SDKAppService.isLogin && SDKAppService.isDoingJob && (acontext != null)) {
                    new GetRedPointTask(acontext, acontext).execute();
                }

                // 上传点击日志
                if (check && (SDKAppService.isLogin) && (acontext != null) && JSUtils.checkDataCanUpdate()) {
                    new UploadClickDataTask(acontext, acontext).execute();
                }
            }
            check = !check;

            // 5 * 60 * 1000 = 300000 ms; the chain stops only when removeCallbacks runs in
            // LoginOut or LoginSuccess.
            xhandler.postDelayed(this, 5 * 60 * 1000);
        }
    };


    /**
     * 显示登录界面
     */
    public void showLogin(Context context, boolean isShowQuikLogin, OnLoginListener loginlist) {
        // context is used only for this network check; the toast and the version task use
        // acontext.
        if (!NetworkImpl.isNetWorkConneted(context)) {
            ToastUtils.showToast(acontext, Tip.NET_WORSE);
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogUtil.getInstance(TAG).d("实例化失败,未在主线程调用");
        }
        // Hides any float button before login; removeFloatView does nothing unless a session is
        // already logged in.
        removeFloatView();
        // The listener is kept in a static field of LoginPhoneActivity, so a later showLogin
        // replaces it.
        LoginPhoneActivity.loginListener = loginlist;

        // No login screen is started directly here; only the version task is launched.
        new GetLatestVersionTask(acontext, acontext).execute();
    }

    public void showUiLogin() {
        SharedPreferences sp1 = acontext.getSharedPreferences("config", Activity.MODE_PRIVATE);
        // Auto-login defaults to true and is switched off by a non-quick type-3 login in
        // LoginSuccess.
        boolean is_auto_login = sp1.getBoolean("is_auto_login", true);
        if (is_auto_login) {
            // 直接登录
            getSqliteUser();
        } else {
            // 显示登录页面
            Intent login_int = new Intent(acontext, LoginPhoneActivity.class);
            login_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            acontext.startActivity(login_int);
        }
    }

    /**
     * Reads the last stored account off the main thread and decides on the main thread: a stored
     * username and password trigger an automatic login, and otherwise the login screen opens.
     */
    private void getSqliteUser() {
        new AsyncTask<Void, Void, YxfUserInfo>() {

            @Override
            protected YxfUserInfo doInBackground(Void... params) {
                try {
                    YxfUserInfo userlogini = NewUserLoginInfodao.getInstance(acontext).getUserInfoLast();
                    return userlogini;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(YxfUserInfo result) {
                if (null != result && !TextUtils.isEmpty(result.username)
                        && !TextUtils.isEmpty(result.password)) {
                    // Marks this login as automatic and carries the stored game user name and id
                    // into SDKAppService alongside the credentials.
                    SDKAppService.isAutomatic = true;
                    SDKAppService.gameUsername = result.gameUsername;
                    SDKAppService.gameUserid = result.gameUserid;
                    new LoginAccPwdAsyTask(result.username, result.password, acontext, 2,
                            result.mobile, "", result.username, result.password).execute();
                } else {
                    Intent login_int = new Intent(acontext, LoginPhoneActivity.class);
                    login_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    acontext.startActivity(login_int);
                }
                super.onPostExecute(result);
            }

        }.execute();
    }

    /**
     * 注销登录
     */
    public void LoginOut(boolean isReallyOut) {
        // removeFloatView must run while isLogin is still true because it returns early for a
        // logged-out session; swapping these steps would leave the float button on screen.
        removeFloatView();
        if (mShakeListener != null) {
            mShakeListener.stop();
            // With the listener gone, a shake no longer reopens the float view; a new listener is
            // made only when init runs again.
            mShakeListener = null;
        }
        LogcatHelper.getInstance(acontext).stop();
        SDKAppService.isLogin = false;

        LogUtil.getInstance(TAG).d("移除Service");
        Intent intent = new Intent(acontext, SDKAppService.class);
        acontext.stopService(intent);

        if (xhandler != null && xrunnable != null) {
            xhandler.removeCallbacks(xrunnable);
        }
        // Clearing the singleton makes the next getInstance construct a new instance and rerun
        // init, including the service start and device setup; acontext itself is kept.
        instance = null;
        if (isReallyOut) {
            // finish followed by System.exit(0) ends the whole process, not just this Activity.
            acontext.finish();
            System.exit(0);
        }
    }

    /**
     * Created when the class loads, so it uses the looper of the loading thread; getRoleInfo posts
     * its debug text through it.
     */
    private static Handler mHandler = new Handler();

    /**
     * 获取角色信息
     */
    public void getRoleInfo(final Context context, final RoleInfo info, final int tracking_id, final onRoleListener roleListener) {
        // info must be non-null because it is logged here and every role field is read from it.
        LogUtil.getInstance(TAG).d("获取用户角色信息");
        LogUtil.getInstance(TAG).d("info = " + info.toString());
        LogUtil.getInstance(TAG).d("tracking_id = " + tracking_id);
        // The request runs in doInBackground, and the listener is called from onPostExecute on the
        // main thread.
        new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... params) {
                ResultCode code = null;
                try {
                    final JSONObject object = new JSONObject();
                    object.put("gameid", SDKAppService.gameid);
                    // A logged-out session sends an empty userid, while username is still read
                    // from SDKAppService.yxfUserInfo.
                    if (SDKAppService.isLogin) {
                        object.put("userid", SDKAppService.yxfUserInfo.uid);
                    } else {
                        object.put("userid", "");
                    }

                    object.put("trackingId", tracking_id);
                    object.put("roleid", info.getRoleID());
                    object.put("rolename", info.getRoleName());
                    object.put("serverid", info.getServerID());
                    object.put("servername", info.getServerName());
                    object.put("level", info.getRoleLevel());
                    object.put("vipLevel", info.getRoleVIP());
                    // Device identifiers come from SDKAppService.dm, which initDM fills during
                    // init.
                    object.put("imeil", SDKAppService.dm.imeil);
                    object.put("mac", SDKAppService.dm.mac);
                    object.put("androidId", SDKAppService.dm.android_id);
                    object.put("params", "5.0");
                    object.put("username", SDKAppService.yxfUserInfo.username);
                    LogUtil.getInstance(TAG).d("获取用户角色信息-----jsonObject = " + object.toString());

                    // The debug text for GetInfoActivity is posted through mHandler because this
                    // code runs on the background thread.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            GetInfoActivity
                                    .setInfo("提交用户角色信息-----jsonObject = \n"
                                            + object.toString());
                        }
                    });
                    code = GetDataImpl.getInstance(context).getUserGameInfo(object.toString());
                    if (code != null) {
                        LogUtil.getInstance(TAG).d("获取用户角色信息-----code = " + code.code);
                        LogUtil.getInstance(TAG).d("获取用户角色信息-----msg = " + code.message);
                    }
                } catch (JSONException e) {
                    // A JSON error leaves code null, which onPostExecute reports with a network
                    // toast.
                    e.printStackTrace();
                }

                return code;
            }

            @Override
            protected void onPostExecute(ResultCode code) {
                // Three outcomes: a null code shows a toast and skips the listener; a nonzero code
                // while DialogUtil.flag is set is only logged, again without the listener;
                // otherwise the result goes to GetInfoActivity and then to onSuccess for code 0 or
                // to onError for any other code.
                if (code == null) {
                    ToastUtils.showToast(acontext, Tip.NET_WORSE);
                    return;

                } else if (DialogUtil.flag) {
                    if (code.code != 0) {
                        LogUtil.getInstance(TAG).d(Tip.NET_WORSE + ",提交角色信息失败");
                        return;
                    }
                }

                super.onPostExecute(code);
                RoleResult result = new RoleResult();
                result.setCode(code.code);
                result.setMsg(code.message);
                GetInfoActivity.setInfo(result);
                RolecallBack rolecallBack = new RolecallBack();
                rolecallBack.code = code.code;
                rolecallBack.msg = code.message;

                if (code.code == 0) {
                    roleListener.onSuccess(rolecallBack);
                } else {
                    roleListener.onError(rolecallBack);
                }
            }
        }.execute();
    }

    /**
     * 显示支付界面
     */
    public void showPay(Context context, HashMap<String, Object> params) {
        // Reads the keys roleId, money, serverId, productName, productDesc, attach, sign and uId;
        // every value must be a String, or the cast throws ClassCastException.
        if(context==null){
            Log.e("djh_p","context==null");
            return;
        }
        if(params==null){
            Log.e("djh_p","params==null");
            return;
        }

        String roleid=(String)params.get("roleId");
        String money=(String)params.get("money");
        String serverid=(String)params.get("serverId");
        String productname=(String)params.get("productName");
        String productdesc=(String)params.get("productDesc");
        String attach=(String)params.get("attach");
        String sign=(String)params.get("sign");
        String uid=(String)params.get("uId");
        showPay(context,roleid,money,serverid,productname,productdesc,attach,sign,uid);

    }


    /**
     * 显示支付界面
     * @param context
     * @param roleid 角色ID
     * @param serverid 区服ID
     * @param productname 商品名称
     * @param productdesc 商品描述
     * @param money 金额
     * @param attach 自定义参数
     */
    private void showPay(Context context,String roleid,String money,String serverid,String productname,String productdesc,String attach,String sign,String uid) {
        Log.e("djh_p",""+roleid+","+money+","+serverid+","+productname+","+productdesc+","+attach+","+sign+","+uid);
        // Checks run in order: network, login, Util.checkPayParam, then money and product name;
        // the first failure returns, at most after a toast.
        if (!NetworkImpl.isNetWorkConneted(context)) {
            ToastUtils.showToast(acontext, Tip.NET_WORSE);
            return;
        }
        if (!SDKAppService.isLogin) {
            ToastUtils.showToast(acontext, "请先登录！");
            return;
        }

        boolean b = Util.checkPayParam(context, roleid, money, serverid,
                productname, productdesc, attach,sign,uid);
        if (!b) {
            return;
        }

        // money must consist of digits only: 600 passes, while 6.00, -1 or an empty string are
        // rejected.
        if (null == money || "".equals(money) || !money.matches(("[0-9]+"))) {
            ToastUtils.showToast(acontext, "请输入金额,金额为数字");
            return;
        }
        if(TextUtils.isEmpty(productname)||productname==null){
            ToastUtils.showToast(acontext,"请输入商品名称");
            return;
        }

        // Every * in these five fields becomes -, so a*b is sent as a-b; money, sign and uid are
        // used unchanged.
        roleid = roleid.replace("*", "-");
        serverid = serverid.replace("*", "-");
        productname = productname.replace("*", "-");
        productdesc = productdesc.replace("*", "-");
        attach = attach.replace("*", "-");
        // The values are joined as path segments in the fixed order serverid, roleid, money,
        // attach, productname, productdesc, sign, uid.
        String url = "https://sdk.pay.example/cp/" +serverid + "/" + roleid + "/"
                + money + "/" + attach + "/"
                + productname + "/" + productdesc+"/"+sign+"/"+uid;

        // The float button is removed only after the payment activity has been started.
        Intent intent = new Intent(context, FloatWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("ispay", true);
        intent.putExtra("isCenter", "true");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        removeFloatView();
    }

    /**
     * 显示红点
     */
    public void showRedPointView() {
        // Uses the same guards as showFloatView: the off-main-thread check only logs, nothing
        // happens while logged out, and FloatManager is skipped if the Activity is finishing.
        LogUtil.getInstance(TAG).d("------红点启动------");
        LogUtil.getInstance(TAG).d("红点启动-----isLogin = " + SDKAppService.isLogin);
        LogUtil.getInstance(TAG).d("acontext.isFinishing = " + acontext.isFinishing());
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogUtil.getInstance(TAG).d("显示红点失败,未在主线程调用");
        }
        if (!SDKAppService.isLogin) {
            return;
        }
        if (!acontext.isFinishing()) {
            FloatManager.getInstance(acontext).showRedPointView();
        }

    }

    /**
     * 显示浮标
     */
    public void showFloatView() {
        // send turns true only when logged in, because the early return skips it; it is set even
        // if the Activity is finishing and the button was not shown.
        LogUtil.getInstance(TAG).d("------浮点启动------");
        LogUtil.getInstance(TAG).d("浮点启动-----isLogin = " + SDKAppService.isLogin);
        LogUtil.getInstance(TAG).d("acontext.isFinishing = " + acontext.isFinishing());

        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogUtil.getInstance(TAG).d("显示浮标失败,未在主线程调用");
        }
        if (!SDKAppService.isLogin) {
            return;
        }
        if (!acontext.isFinishing()) {
            FloatManager.getInstance(acontext).showFloatView();
        }
        send = true;
    }

    /**
     * 移除浮标
     */
    public void removeFloatView() {
        // send turns false only for a logged-in session, which pauses the work in xrunnable while
        // the button is hidden, for example while the payment screen is open.
        LogUtil.getInstance(TAG).d("------浮点隐藏------");
        LogUtil.getInstance(TAG).d("浮点隐藏-----isLogin = " + SDKAppService.isLogin);
        LogUtil.getInstance(TAG).d("acontext.isFinishing = " + acontext.isFinishing());
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogUtil.getInstance(TAG).d("隐藏浮标失败,未在主线程调用");
        }
        if (!SDKAppService.isLogin) {
            return;
        }
        if (!acontext.isFinishing()) {
            FloatManager.getInstance(acontext).removeFloatView();
        }

        send = false;
    }

    /**
     * Equal width and height count as portrait; if measuring throws, the value from the previous
     * call, initially false, is returned.
     */
    public boolean isLandscape() {
        try {
            isLandscape = DimensionUtil.getWidth(acontext) > DimensionUtil
                    .getHeight(acontext);
        } catch (Exception e) {
            LogUtil.getInstance(TAG).d("isLandscap Exception ==" + e.getMessage());
        }
        LogUtil.getInstance(TAG).d("isLandscape==" + isLandscape);
        return isLandscape;
    }

    /**
     * Sizes the window to a centred 307dp square, and any side larger than the screen becomes
     * screen size minus distance dp. Example: if 307dp is 614px on a 600px-wide screen and
     * distance is 40px, width becomes 560px, while a taller screen keeps the height at 614px.
     */
    public void getWindow(Activity instance, int distance) {
        Window window = instance.getWindow();
        android.view.WindowManager.LayoutParams layoutParams = window
                .getAttributes();
        // 设置窗口高度和宽度
        layoutParams.width = DimensionUtil.dip2px(instance, 307);
        layoutParams.height = DimensionUtil.dip2px(instance, 307);

        if (DimensionUtil.getWidth(instance) < DimensionUtil.dip2px(instance,
                307)) {
            layoutParams.width = DimensionUtil.getWidth(instance)
                    - DimensionUtil.dip2px(instance, distance);
        }
        if (DimensionUtil.getHeight(instance) < DimensionUtil.dip2px(instance,
                307)) {
            layoutParams.height = DimensionUtil.getHeight(instance)
                    - DimensionUtil.dip2px(instance, distance);
        }

        // 设置窗口位置
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    /**
     * Makes the window span the full width and height reported by DimensionUtil without changing
     * its gravity.
     */
    public void getHoldWindow(Activity instance) {
        Window window = instance.getWindow();
        android.view.WindowManager.LayoutParams layoutParams = window
                .getAttributes();

        // 设置窗口高度和宽度
        layoutParams.width = DimensionUtil.getWidth(instance);
        layoutParams.height = DimensionUtil.getHeight(instance);
        window.setAttributes(layoutParams);
    }

    /**
     * Portrait screens get a square as wide as the screen, anchored at the bottom; landscape or
     * square screens get a square as tall as the screen, on the left. Example: 1080x1920 gives
     * 1080x1080 at the bottom, and 1920x1080 gives 1080x1080 on the left.
     */
    public void getWebWindow(Activity instance) {
        Window window = instance.getWindow();
        android.view.WindowManager.LayoutParams layoutParams = window
                .getAttributes();

        // 设置窗口高度和宽度
        if (DimensionUtil.getWidth(instance) < DimensionUtil
                .getHeight(instance)) {
            // 设置窗口位置
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = DimensionUtil.getWidth(instance);
            layoutParams.height = DimensionUtil.getWidth(instance);
        } else {
            // 设置窗口位置
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.width = DimensionUtil.getHeight(instance);
            layoutParams.height = DimensionUtil.getHeight(instance);
        }

        window.setAttributes(layoutParams);
    }

    /**
     * Applies the same sizing rule as getWindow to a dialog, measured against acontext rather than
     * the dialog's own context.
     */
    public void getDialogWindow(Dialog dialog, int distance) {
        Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams layoutParams = window
                .getAttributes();
        // 设置窗口高度和宽度
        layoutParams.width = DimensionUtil.dip2px(acontext, 307);
        layoutParams.height = DimensionUtil.dip2px(acontext, 307);

        if (DimensionUtil.getWidth(acontext) < DimensionUtil.dip2px(acontext,
                307)) {
            layoutParams.width = DimensionUtil.getWidth(acontext)
                    - DimensionUtil.dip2px(acontext, distance);
        }
        if (DimensionUtil.getHeight(acontext) < DimensionUtil.dip2px(acontext,
                307)) {
            layoutParams.height = DimensionUtil.getHeight(acontext)
                    - DimensionUtil.dip2px(acontext, distance);
        }

        // 设置窗口位置
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }


    /**
     * A new dialog is built on every call and stored in tip_dialog; back presses and outside taps
     * are disabled, so only its two buttons close it.
     */
    public void showTip() {
        LogUtil.getInstance(TAG).d("showTip-----is_show_float_tip = " + is_show_float_tip);
        if (!is_show_float_tip) {
            return;
        }
        tip_dialog = new Dialog(acontext, MResource.getIdentifier(acontext,
                "style", "YXFcustomDialog"));
        LayoutInflater inflater = LayoutInflater.from(acontext);

        // The style, layout and view ids are looked up by name through MResource.
        View gift_view = inflater.inflate(MResource.getIdentifier(acontext,
                "layout", "yxf_float_tip_hide_dialog"), null);
        Button btn_cancel = (Button) gift_view.findViewById(MResource
                .getIdentifier(acontext, "id", "btn_cancel"));

        TextView tv_tip_none = (TextView) gift_view.findViewById(MResource
                .getIdentifier(acontext, "id", "tv_tip_none"));

        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tip_dialog.dismiss();
            }
        });




        // Turns the tip off for this process and in preferences, so init on a later launch reads
        // false and showTip returns at once.
        tv_tip_none.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                is_show_float_tip = false;
                tipSave(acontext, is_show_float_tip);
                tip_dialog.dismiss();
            }
        });

        tip_dialog.setCanceledOnTouchOutside(false);
        tip_dialog.setCancelable(false);
        tip_dialog.setContentView(gift_view);
        tip_dialog.show();
    }

    /**
     * commit writes synchronously on the calling thread, here the UI thread of the click.
     */
    private void tipSave(Context context, boolean b) {
        SharedPreferences sp = context.getSharedPreferences("config", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_show_float_tip", b);
        editor.commit();
    }

    /**
     * Uses the same synchronous commit as tipSave, under the key is_show_float_order.
     */
    public void orderSave(Context context, boolean b) {
        SharedPreferences sp = context.getSharedPreferences("config", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_show_float_order", b);
        editor.commit();
    }

    /**
     * Gate for the periodic work in xrunnable: showFloatView sets it, removeFloatView clears it,
     * and it starts as true.
     */
    public static boolean send = true;

    /**
     * Returns null until the first instance has been built.
     */
    public static Activity getAcontext() {
        return acontext;
    }

    /**
     * Makes the field focusable both by key and by touch before requesting focus, since
     * requestFocus does not take effect on a view that cannot hold focus.
     */
    @TargetApi(3)
    public void focusEt(EditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
    }

    /**
     * Queued on the thread pool and then posted back with runOnUiThread, so it can be called from
     * any thread; the dialog is always built on the UI thread of acontext.
     */
    public void showIdentityDialog(final boolean canClose) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // shut carries canClose into the dialog and the key rule as 1 or 0.
                final int shut = canClose ? 1 : 0;
                acontext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final ShowBodyIdentityDialog showIdentityDialog = new ShowBodyIdentityDialog(MResource
                                .getIdentifier(acontext, "style", "YXFcustomDialog"), shut, acontext);
                        // 显示dialog
                        showIdentityDialog.show();
                        showIdentityDialog.setOnKeyListener(new OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // When shut is 0 the back press is consumed so the dialog stays
                                // open; when shut is 1 the key passes to normal handling and can
                                // close it.
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                    if (shut == 1)
                                        return false;
                                    return true;
                                } else
                                    return false;
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Uses the same pool-then-UI hop as showIdentityDialog; the dialog sits at the top of the
     * screen and consumes back presses, so back cannot close it.
     */
    public void showLoginAnimDialog() {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                acontext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final ShowLoginAnimDialog showLoginAnimDialog = new ShowLoginAnimDialog(acontext,
                                MResource.getIdentifier(acontext, "style", "YXFcustomDialog"), acontext);
                        Window window = showLoginAnimDialog.getWindow();
                        window.setGravity(Gravity.TOP);
                        showLoginAnimDialog.show();

                        showLoginAnimDialog.setOnKeyListener(new OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                    return true;
                                } else
                                    return false;
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Uses the given act for context, style and UI thread instead of acontext; shut is fixed at 0,
     * and back presses are consumed.
     */
    public void showVertifyDialog(final SendVerifyListener sendVerifyListener, final Activity act) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                final int shut = 0;
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final ShowVertifyDialog showVertifyDialog = new ShowVertifyDialog(act, MResource
                                .getIdentifier(act, "style", "YXFcustomDialog"), shut, act, sendVerifyListener);
                        Window window = showVertifyDialog.getWindow();
                        window.setGravity(Gravity.CENTER);
                        showVertifyDialog.show();

                        showVertifyDialog.setOnKeyListener(new OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Voice counterpart of showVertifyDialog, with the same threading, centring and back-key rule.
     */
    public void showVertifyVoiceDialog(final SendVerifyListener sendVerifyListener, final Activity act) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                final int shut = 0;
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final ShowVertifyVoiceDialog showVertifyVoiceDialog = new ShowVertifyVoiceDialog(act, MResource
                                .getIdentifier(act, "style", "YXFcustomDialog"), shut, act, sendVerifyListener);
                        Window window = showVertifyVoiceDialog.getWindow();
                        window.setGravity(Gravity.CENTER);
                        showVertifyVoiceDialog.show();

                        showVertifyVoiceDialog.setOnKeyListener(new OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Passes url and method unchanged to ShowDownApkDialog; the dialog is centred and cannot be
     * dismissed with back.
     */
    public void showDownApkDialog(final Activity act, final String url, final String method) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                final int shut = 0;
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final ShowDownApkDialog showDownApkDialog = new ShowDownApkDialog(act, MResource
                                .getIdentifier(act, "style", "YXFcustomDialog"), shut, act,url,method);
                        Window window = showDownApkDialog.getWindow();
                        window.setGravity(Gravity.CENTER);
                        showDownApkDialog.show();

                        showDownApkDialog.setOnKeyListener(new OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Shown at the top of acontext; the four strings go straight to ShowVoucherAnimDialog, and
     * back presses are consumed.
     */
    public void showVoucherAnimDialog(final String title, final String imgUrl, final String msgId, final String linkUrl) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                acontext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final ShowVoucherAnimDialog showVoucherAnimDialog = new ShowVoucherAnimDialog(acontext,
                                MResource.getIdentifier(acontext, "style", "YXFcustomDialog"), acontext,title,imgUrl,msgId,linkUrl);
                        Window window = showVoucherAnimDialog.getWindow();
                        window.setGravity(Gravity.TOP);
                        showVoucherAnimDialog.show();

                        showVoucherAnimDialog.setOnKeyListener(new OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                    return true;
                                } else
                                    return false;
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 检查版本更新
     */
    public static void checkVer(Activity activity) {
        if (activity == null)
            return;
        // Starts the same version task that showLogin starts, but against the given activity
        // rather than acontext.
        new GetLatestVersionTask(activity, activity).execute();
    }


    /**
     * status "1" maps to type 3, the identity dialog, and any other value, including null, maps to
     * type 2, the login animation; closeStatus is parsed by saveLoginSuccessData.
     */
    public static void go_saveLoginSuccessData(Activity activity, String status, String closeStatus) {
        if (TextUtils.equals("1", status)) {
            YXFSDKManager.getInstance(activity).saveLoginSuccessData(activity, 3, closeStatus, false);
        } else {
            YXFSDKManager.getInstance(activity).saveLoginSuccessData(activity, 2, closeStatus, false);
        }
    }

    /**
     * Built once from the application context, so the manager does not keep the passed Activity;
     * later calls change nothing.
     */
    public static void setmDownloadM(Context context){
        if(mDownloadM == null){
            mDownloadM = new DownloadM(context.getApplicationContext());
        }
    }

    /**
     * Returns the result of goDown, or -1 when setmDownloadM has not been called.
     */
    public static long Download(String url,String fileName,String title){
        if(mDownloadM!=null){
           return mDownloadM.goDown(url,fileName,title);
        }
        return -1;
    }

    /**
     * Kept for old callers: it starts no payment and only shows a notice toast, and it does
     * nothing when context is null.
     */
    @Deprecated
    public void showPay(Context context, String roleid, String money, String serverid, String productname,
                        String productdesc, String attach) {
        Log.e(TAG, "此支付方法已经过时,请使用新的方法");
        if (context==null) {
            return;
        }
        ToastUtils.showToast(context,"此支付方法已经过时,请使用新的方法");
    }
}
