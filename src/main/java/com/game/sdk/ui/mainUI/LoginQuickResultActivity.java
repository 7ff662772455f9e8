/*
 * Shows the account and password created by quick registration and, one second after opening,
 * saves a screenshot of them to storage. Pressing the button completes the login. The ResultCode,
 * close status and credentials arrive as intent extras. SaveDate copies the first game user and
 * yxfUserInfo from the ResultCode into SDKAppService static fields and lets the SDK manager save
 * the login before finishing. The back key is consumed, so it does not close this screen.
 */
package com.game.sdk.ui.mainUI;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 快递注册展示账号密码界面
 */
public class LoginQuickResultActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "-----LoginPhoneActivity-----";
    private Activity instance;
    private Button btn_login;
    private TextView tv_pwd_email_name_value, tv_pwd_email_add_value;
    private ResultCode resultCode;
    private String mCloseStatus;
    /**
     * Both defaults are replaced in initData by the extras, which are null if absent.
     */
    private String acc = "", pwd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (YXFSDKManager.getInstance(LoginQuickResultActivity.this).isLandscape())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setContentView(MResource.getIdentifier(this, "layout", "yxf_activity_login_quick_result"));
        instance = LoginQuickResultActivity.this;
        YXFSDKManager.getInstance(instance).getWindow(instance, 20);

        initView();
        initData();
    }

    private void initView() {
        tv_pwd_email_name_value = (TextView) findViewById(MResource.getIdentifier(instance, "id", "tv_pwd_email_name_value"));
        tv_pwd_email_add_value = (TextView) findViewById(MResource.getIdentifier(instance, "id", "tv_pwd_email_add_value"));
        btn_login = (Button) findViewById(MResource.getIdentifier(instance, "id", "btn_login"));
        btn_login.setOnClickListener(this);
    }

    private void initData() {
        mCloseStatus = getIntent().getStringExtra("closeStatus");
        acc = getIntent().getStringExtra("acc");
        pwd = getIntent().getStringExtra("pwd");
        resultCode = (ResultCode) getIntent().getSerializableExtra("ResultCode");
        tv_pwd_email_name_value.setText(acc);
        tv_pwd_email_add_value.setText(pwd);

        // Waits 1000 ms before capturing, so the layout holding the values has been drawn. Without
        // storage permission only a toast is shown.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ContextCompat.checkSelfPermission(instance,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        saveBitmapForSdCard(LoginQuickResultActivity.this, acc, captureScreenWindow());
                    } else {
                        ToastUtils.showToast(instance, "权限未开启，截图失败");
                    }
                    // The dialog is dismissed whether or not the capture ran, but an exception
                    // before this line skips it.
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdentifier(instance, "id", "btn_login")) {
            SaveDate();
        }
    }

    private void SaveDate() {
        // The isFinishing check stops a second tap from saving again once finish has been
        // requested.
        if (!instance.isFinishing()) {
            // Expects gameUserList to hold at least one entry, and takes the first as the game
            // user.
            SDKAppService.gameUserInfo = resultCode.gameUserList.get(0);
            SDKAppService.yxfUserInfo = resultCode.yxfUserInfo;
            YXFSDKManager.getInstance(instance).saveLoginSuccessData(instance, 3, mCloseStatus, true);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so onBackPressed is not reached from it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    // 获取当前Activity的截屏
    public Bitmap captureScreenWindow() {
        View view = getWindow().getDecorView();
        // The drawing cache stays enabled after capture, and the returned bitmap is that cache's
        // bitmap.
        view.setDrawingCacheEnabled(true);
        Bitmap bmp = view.getDrawingCache();
        return bmp;
    }

    /*存贮图片到SDCard*/
    public void saveBitmapForSdCard(final Activity context, final String bitName, Bitmap mBitmap) {
        String savePath;
        String local_path = "";
        // Uses external storage when it is mounted, otherwise the app's private files directory,
        // with the same fixed subfolder in both cases.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/游戏Fan" + "/账号/";
        } else {
            savePath = context.getFilesDir().getAbsolutePath() + "/游戏Fan" + "/账号/";
        }
        File fil = new File(savePath);
        if (!fil.exists()) {
            fil.mkdirs();
        }
        local_path = savePath;
        File appDir = new File(local_path);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The file is named after the account, e.g. account "abc" gives abc.png. A later save for
        // the same account overwrites it, since FileOutputStream truncates the file.
        File f = new File(local_path + bitName + ".png");
        try {
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // PNG is lossless, so the quality value 100 has no effect.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        /* 其次把文件插入到系统图库 */
        try {
            // Also inserts a copy into MediaStore with the account as its title, then the scan
            // broadcast points the media scanner at the saved file.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    f.getAbsolutePath(), bitName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        /* 最后通知图库更新 */
        String path = f.getPath();
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
    }
}
