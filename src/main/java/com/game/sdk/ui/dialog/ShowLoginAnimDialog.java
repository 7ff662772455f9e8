/*
 * Plays a login splash for the stored user, showing the avatar and nickname with a spinning ring.
 * After 3.5 s it swaps to a second panel, and 1.5 s later it dismisses and reports login to the
 * SDK manager. Tapping the first panel before the swap stops the sequence, turns off automatic
 * login and opens the phone login screen. The avatar comes from the memory cache, the local cache
 * or a background HTTP download, through static helpers joined by the callback interface.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.util.BitmapCache;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.LruCacheUtils;
import com.game.sdk.util.MResource;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShowLoginAnimDialog extends Dialog {

    private static final String TAG = "-----ShowLoginAnimDialog-----";
    Context mContext;
    Activity mAcontext;
    ImageView iv_circle,iv_img;
    RelativeLayout ll_login_anim1,ll_login_anim2;
    TextView tv_name1,tv_name2;
    public ShowLoginAnimDialog(Context context, int themeResId, Activity acontext) {
        super(context, themeResId);
        mContext = context;
        mAcontext=acontext;
    }

    public ShowLoginAnimDialog(Context context) {
        super(context);
        mContext = context;

    }
    /**
     * Runs the timed sequence. Message 0, posted in onCreate, swaps the panels and schedules
     * message 1, which dismisses and calls LoginSuccess with argument 1. The no-argument Handler
     * is bound to the looper of the thread that creates the dialog.
     */
    Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    ll_login_anim1.setVisibility(View.GONE);
                    ll_login_anim2.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(1,1500);
                    break;
                case 1:
                    dismiss();
                    YXFSDKManager.getInstance(mAcontext).LoginSuccess(mAcontext,1,SDKAppService.logincallBack,true,false);

                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mContext == null) {
            LogUtil.getInstance(TAG).d("登录动画-----ShowLoginAnimDialog========= ");
            return;
        }

        setContentView(MResource.getIdentifier(mContext, "layout", "yxf_dialog_login_anim"));
        setCanceledOnTouchOutside(false);
        ll_login_anim1=findViewById(MResource.getIdentifier(mContext, "id", "ll_login_anim1"));
        ll_login_anim2=findViewById(MResource.getIdentifier(mContext, "id", "ll_login_anim2"));
        iv_img=findViewById(MResource.getIdentifier(mContext, "id", "iv_img"));
        iv_circle=findViewById(MResource.getIdentifier(mContext, "id", "iv_circle"));
        tv_name1=findViewById(MResource.getIdentifier(mContext, "id", "tv_name1"));
        tv_name2=findViewById(MResource.getIdentifier(mContext, "id", "tv_name2"));
        ll_login_anim1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only message 0 needs removing: the first panel is hidden once that message runs,
                // so a tap can happen only before message 1 is queued.
                handler.removeMessages(0);
                SDKAppService.isAutomatic=false;
                Intent intent = new Intent(mContext, LoginPhoneActivity.class);
                // NEW_TASK lets startActivity work when mContext is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                dismiss();
            }
        });
        // A null or empty headImg falls back to the bundled default icon.
        if (SDKAppService.yxfUserInfo.headImg != null && !"".equals(SDKAppService.yxfUserInfo.headImg)) {
            onNetAcition(iv_img, SDKAppService.yxfUserInfo.headImg,0);
        } else {
            iv_img.setImageResource(MResource.getIdentifier(mContext, "drawable", "yxf_user_icon"));
        }
        tv_name1.setText(SDKAppService.yxfUserInfo.nickname);
        tv_name2.setText(SDKAppService.yxfUserInfo.nickname);
        iv_circle.startAnimation(rotaAnimation());
        // Timeline: the spinner starts at 0 ms, the panels swap at 3500 ms, and dismiss and login
        // follow at 5000 ms.
        handler.sendEmptyMessageDelayed(0,3500);

    }
    /**
     * 旋转动画
     */
    public static Animation rotaAnimation() {
        // Turns from 0 to 355 degrees about the view's centre in 888 ms at constant speed, then
        // restarts from 0 indefinitely.
        RotateAnimation ra = new RotateAnimation(0f, 355f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setInterpolator(new LinearInterpolator());
        ra.setDuration(888);
        ra.setRepeatCount(Animation.INFINITE);//设置动画播放次数
        ra.setStartOffset(0);
        //设置重新从头播放
        ra.setRepeatMode(Animation.RESTART);
        return ra;
    }
    /**
     * 得到网络图片
     */
    public static void onNetAcition(final ImageView imageview, final String url, final int ratio) {

        Context context = null;

        if (null != imageview) {
            context = imageview.getContext();
        }
        // Lookup order is memory cache, then local storage via BitmapCache, then network. A local
        // hit is shown at once, but the network fetch still runs and replaces it.
        Bitmap bmp = LruCacheUtils.getInstance().getBitmapFromMemCache(url);

        if (null != bmp) {
            if (null != imageview) {
                imageview.setImageBitmap(bmp);
            }

        } else {
            Bitmap bit = new BitmapCache().getBitmapFromLocal(url, context);
            if (bit != null) {
                imageview.setImageBitmap(bit);
            }
            getBitmap4UrlCon(url, new OnGetBitmapCallBack() {
                @Override
                public void getBitmap(final Bitmap bit) {
                    // The callback arrives on the download thread, so the image is set through
                    // post on the UI thread. The bitmap is also added to the memory cache, where
                    // the next call finds it first.
                    imageview.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != bit) {
                                if (null != imageview) {
                                    imageview.setImageBitmap(bit);
                                }
                                LruCacheUtils.getInstance().addBitmapToMemoryCache(url, bit);
                            }
                        }
                    });
                }
            }, context, ratio);

        }
    }

    public interface OnGetBitmapCallBack {
        void getBitmap(final Bitmap bit);
    }

    /**
     * 根据URL链接，通过URLConnection方式获取图片
     */
    public static void getBitmap4UrlCon(final String url,
                                        final OnGetBitmapCallBack callBack, final Context context, final int ratio) {
        // An empty url returns without calling back, so the caller keeps whatever image it has
        // already set.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Each call starts its own thread. The callback runs on that thread and only for a
        // successfully decoded bitmap; an IOException is only printed, so a failed download never
        // calls back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                InputStream in = null;
                try {
                    final URL imgUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) imgUrl
                            .openConnection();

                    conn.setUseCaches(true);
                    conn.setDoInput(true);
                    conn.connect();
                    in = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    BitmapCache bitCache = new BitmapCache();
                    // The decoded bitmap, possibly null, is passed with ratio to BitmapCache for
                    // local storage before the callback runs.
                    bitCache.setBitmap2Local(url, bitmap, context, ratio);
                    in.close();
                    if (bitmap != null) {
                        callBack.getBitmap(bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
