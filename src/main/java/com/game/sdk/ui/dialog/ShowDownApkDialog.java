/*
 * Asks whether to download an APK from url. Declining dismisses the dialog and logs the user out
 * through the SDK manager; accepting dismisses it and starts the download. When method is "0" and
 * write-storage permission is granted, the file is fetched in the app to a local path; otherwise
 * the URL is handed to the browser.
 */
package com.game.sdk.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.KeFuUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

public class ShowDownApkDialog extends Dialog {

    private static final String TAG = "-----ShowVertifyDialog-----";
    Context mContext;
    Activity mAcontext;
    public int shut = 0;
    Button btn_yes,btn_no;
    String url;
    public String method;
    /**
     * Only this constructor sets the activity, url and method that onCreate and the buttons use;
     * the one-argument form leaves them null and shut at 0.
     */
    public ShowDownApkDialog(@NonNull Context context, @StyleRes int themeResId, int shut,Activity acontext,String url,String method) {
        super(context, themeResId);
        mContext = context;
        this.shut=shut;
        mAcontext=acontext;
        this.url=url;
        this.method=method;
    }

    public ShowDownApkDialog(@NonNull Context context) {
        super(context);
        mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mContext == null) {
            LogUtil.getInstance(TAG).d("onCreate-----ShowVertifyDialog========= ");
            return;
        }

        setContentView(MResource.getIdentifier(mContext, "layout", "yxf_dialog_downapk"));

        // Only shut 0 disables outside taps; cancelling with the back button is left unchanged.
        if (shut == 0) {
            setCanceledOnTouchOutside(false);
        }

        // The window is sized to the activity's dimensions from DimensionUtil and centred,
        // overriding the size set by the theme.
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DimensionUtil.getWidth(mAcontext);
        layoutParams.height =  DimensionUtil.getHeight(mAcontext);
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        btn_no =  findViewById(MResource.getIdentifier(mContext, "id", "btn_no"));
        btn_yes =  findViewById(MResource.getIdentifier(mContext, "id", "btn_yes"));

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                YXFSDKManager.getInstance(mAcontext).LoginOut(true);
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
                if( "0".equals(method)){
                if (ContextCompat.checkSelfPermission(mAcontext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // The file name is the MD5 of the URL, so a given URL always maps to the same
                    // .apk path under FILE_PATH_DOWN.
                    String downAddress = Constants.FILE_PATH_DOWN + KeFuUtil.stringToMD5(url)+".apk";
                    LogUtil.getInstance(TAG).d("downAddress : " + downAddress);
                    GetDataImpl.getInstance(mContext).downloadAPK(url, downAddress, mAcontext, mAcontext);
                } else { //没有存储权限，使用浏览器下载

                    // Without storage permission the browser does the download; no permission
                    // request is made here.
                    GetDataImpl.getInstance(mContext).useBrowserDownApk(mContext, url);

                }}else {
                    GetDataImpl.getInstance(mContext).useBrowserDownApk(mContext, url);

                }
            }
        });


    }
}
