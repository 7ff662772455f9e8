/*
 * Shows a voucher notice popup with a round image and a title, then closes it on its own after 3
 * seconds through a Handler message. The auto-close path and the click path both end by calling
 * LoginPhoneActivity.loginListener.loginSuccess with SDKAppService.logincallBack. A click opens
 * FloatWebActivity on either the message page or an external link, records the message as read,
 * removes the floating view and dismisses the popup. The static image loader checks an in-memory
 * LRU cache first, then a local BitmapCache, then downloads on a worker thread. A downloaded image
 * is written to the local cache and, back on the UI thread, set on the view and added to the
 * memory cache.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.ui.asyTask.ReadRecordTask;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.ui.weight.CircleImageView;
import com.game.sdk.util.BitmapCache;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.LruCacheUtils;
import com.game.sdk.util.MResource;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ShowVoucherAnimDialog extends Dialog {

    private static final String TAG = "-----ShowVoucherAnimDialog-----";

    Activity mAcontext;
    Context mContext;



    RelativeLayout rl_voucher_anim;
    CircleImageView iv_img;
    TextView tv_content;

    String title;
    String imgUrl;
    String msgId;


    String linkUrl;
    /**
     * msgId selects the message page and is passed to ReadRecordTask, and linkUrl, if non-empty,
     * is opened instead of the message page.
     */
    public ShowVoucherAnimDialog(Context context, int theme , Activity acontext,
                          String title, String imgUrl, String msgId,String linkUrl) {
        super(context, theme);
        this.mContext = context;
        this.mAcontext=acontext;
        this.title = title;
        this.imgUrl = imgUrl;
        this.msgId = msgId;
        this.linkUrl = linkUrl;

    }

    public ShowVoucherAnimDialog(Context context) {
        super(context);
        this.mContext = context;
    }
    /**
     * Built at field initialisation with the default constructor, so it is bound to the Looper of
     * the thread that creates the dialog. Message what 0 means auto-close.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                //关闭窗口
                case 0:
                    dismiss();
                    // The login success callback fires only after the dialog has been dismissed by
                    // the timer.
                    LoginPhoneActivity.loginListener.loginSuccess(SDKAppService.logincallBack);
                    break;

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext == null) {
            LogUtil.getInstance(TAG).d("代金卷-----ShowVoucherAnimDialog-----");
            return;
        }

        setContentView(MResource.getIdentifier(mContext, "layout", "yxf_dialog_voucher_anim"));
        // The popup cannot be cancelled by touching outside it, so it closes only by the timer or
        // a click.
        setCanceledOnTouchOutside(false);




        rl_voucher_anim = (RelativeLayout) findViewById(MResource.getIdentifier(mContext, "id", "rl_voucher_anim"));
        iv_img = (CircleImageView) findViewById(MResource.getIdentifier(mContext, "id", "iv_img"));
        tv_content = (TextView) findViewById(MResource.getIdentifier(mContext, "id", "tv_content"));



        rl_voucher_anim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the pending message 0 keeps the timer from also closing the dialog and
                // calling loginSuccess a second time.
                handler.removeMessages(0);
                Intent intent = new Intent(mContext, FloatWebActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required when mContext is not an Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //判断是否有链接，没有则打开消息中心记录
               if (linkUrl==null||"".equals(linkUrl)){
                   intent.putExtra("url","https://sdk.example/oauth/message/"+msgId);
               }else {
                   intent.putExtra("url","https://sdk.example/oauth/link/"+ URLEncoder.encode(linkUrl));
               }

                // The extra is passed as the string "false", not as a boolean.
                intent.putExtra("isCenter", "false");
                mContext.startActivity(intent);
                // 阅读消息
                new ReadRecordTask(mContext,mAcontext, msgId).execute();
                // The floating view is removed before dismiss and before the login success
                // callback.
                YXFSDKManager.getInstance(mAcontext).removeFloatView();
                dismiss();

                LoginPhoneActivity.loginListener.loginSuccess(SDKAppService.logincallBack);
            }
        });

        // A null or empty imgUrl shows the bundled default icon and skips all loading.
        if (imgUrl != null && !"".equals(imgUrl)) {
            onNetAcition(iv_img, imgUrl, 0);
        } else {
            iv_img.setImageResource(MResource.getIdentifier(mContext, "drawable", "yxf_user_icon"));
        }

        tv_content.setText(title);

        // This 3000 ms delay is the auto-close timer, and a click cancels it.
        handler.sendEmptyMessageDelayed(0,3000);

    }
    /**
     * Works as a three-step lookup. ratio is passed only to the local cache write of a downloaded
     * image, and the dialog passes 0.
     */
    public static void onNetAcition(final ImageView imageview, final String url, final int ratio) {
        final Context context;
        // The context comes from the view and is null when no view is given. It is used only for
        // the local cache.
        if (imageview != null) {
            context = imageview.getContext();
        } else {
            context = null;
        }
        Bitmap bitmap = LruCacheUtils.getInstance().getBitmapFromMemCache(url);
        if (null != bitmap) {
            if (null != imageview) {
                imageview.setImageBitmap(bitmap);
            }
        } else {
            // 第二步 先找本地cache
            BitmapCache cache = new BitmapCache();
            Bitmap bitmap_local = cache.getBitmapFromLocal(url, context);
            // A local hit is shown at once, but the network download below still runs and replaces
            // it with the downloaded bitmap.
            if (bitmap_local != null) {
                imageview.setImageBitmap(bitmap_local);
            }
            // 第三步 去网络加载，加载完成后做本地缓存

            getBitmap4UrlCon(url, new OnGetBitmapCallBack() {
                @Override
                public void getBitmap(final Bitmap bitmap_net) {
                    // The callback arrives on the worker thread, so the view update is posted to
                    // the view's UI thread.
                    imageview.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != bitmap_net) {
                                if (null != imageview) {
                                    imageview.setImageBitmap(bitmap_net);
                                }
                                // Only network results go into the memory cache. A local-cache hit
                                // is not added to it.
                                LruCacheUtils.getInstance().addBitmapToMemoryCache(url, bitmap_net);
                            }
                        }
                    });
                }
            }, context,ratio);

        }

    }
    /**
     * 第三步 去下载bitmap
     *
     * @param url
     * @param callBack
     * @param context
     * @param ratio
     */
    public static void getBitmap4UrlCon(final String url,
                                        final OnGetBitmapCallBack callBack, final Context context,final int ratio) {
        // An empty url starts no thread, and the callback is never invoked.
        if (TextUtils.isEmpty(url)){
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL imgUrl = new URL(url);
                    conn = (HttpURLConnection) imgUrl.openConnection();
                    conn.setUseCaches(true);
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // decodeStream returns null for data it cannot decode. The callback below runs
                    // only for a non-null bitmap, so the image already shown stays in place.
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    BitmapCache bitmapCache = new BitmapCache();
                    // The bitmap is written to the local cache with ratio before the callback, so
                    // that write finishes before the UI update is posted.
                    bitmapCache.setBitmap2Local(url, bitmap, context,ratio);

                    is.close();
                    if (bitmap != null) {
                        callBack.getBitmap(bitmap);
                    }

                } catch (IOException e) {
                    // On an IOException the error is only printed and no callback is made.
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * getBitmap is invoked from the download thread, not the UI thread, so implementations must
     * switch threads before touching views.
     */
    public interface OnGetBitmapCallBack {
        public void getBitmap(Bitmap bitmap);
    }


}
