/*
 * Shows one shared, modal loading dialog with a spinning image and a message, held in static
 * fields so that only one exists at a time. Each show call first dismisses any dialog still
 * showing, then inflates a fresh layout and Dialog from the given context before showing it.
 * dismissDialog stops the spin and drops the reference.
 */
package com.game.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 功能描述：获取数据中的等待对话框工具类<br>
 */
public class DialogUtil {

    public static boolean flag = false;
    private static View view;
    private static Context mContext;
    private static Dialog dialog;

    private static TextView tv_msg;
    private static ImageView iv_pd;
    private static final String TAG = "-----DialogUtil-----";




    /*
      初始化
      @param context
	 */
    private static void init(Context context) {

        mContext = context;

        try {
            // Closes the previous dialog first so two spinners never overlap; dismissDialog
            // declares Exception, hence the try.
            dismissDialog();// 仍在显示的圆圈先关掉
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Style, layout and view ids are looked up by name at runtime, so the app must ship the
        // YXFcustomDialog style and the yxf_dialog_loading layout with iv_circle and tv_msg.
        dialog = new Dialog(context, MResource.getIdentifier(context, "style", Constants.Resouce.STYLE_NAME));

        view = LayoutInflater.from(context).inflate(MResource.getIdentifier(context, "layout", "yxf_dialog_loading"), null);

        iv_pd = (ImageView) view.findViewById(MResource.getIdentifier(context,"id","iv_circle"));

        dialog.setCancelable(true);

        tv_msg = (TextView) view.findViewById(MResource.getIdentifier(context,"id","tv_msg"));

        dialog.setContentView(view);
    }


    /**
     * 显示圆圈
     */
    public static void showDialog(Context context,String msg) {

        init(context);

        tv_msg.setText(msg);

        if (null != dialog &&!dialog.isShowing()) {

            // Overrides the cancelable true set in init, so this variant cannot be closed with
            // Back; the three-argument overload lets the caller choose.
            dialog.setCancelable(false);

            iv_pd.startAnimation(rotaAnimation());

            dialog.show();

        }


    }



    public static void showDialog(Context ctx,boolean cansable,String msg) {
        init(ctx);
        tv_msg.setText(msg);
        if (null != dialog &&!dialog.isShowing()) {
            dialog.setCancelable(cansable);
            iv_pd.startAnimation(rotaAnimation());
            dialog.show();
        }

    }


    /**
     * 隐藏圆圈
     */
    public static void dismissDialog() throws Exception{

        if (null != dialog && dialog.isShowing()) {

            dialog.dismiss();
            iv_pd.clearAnimation();
            // The reference is cleared only when the dialog was showing; a dialog that was built
            // but not shown stays until the next init replaces it.
            dialog = null;
        }


    }

    public static Animation rotaAnimation(){
        // Turns from 0 to 355 degrees around the view's centre every 888 ms, at constant speed,
        // restarting forever.
        RotateAnimation ra = new RotateAnimation(0,355, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        ra.setInterpolator(linearInterpolator);

        ra.setDuration(888);
        ra.setRepeatCount(Animation.INFINITE);
        ra.setStartOffset(0);
        ra.setRepeatMode(Animation.RESTART);
        return ra;
    }

    public static boolean isShowing(){
        if(null != dialog){
            return dialog.isShowing();
        }else{
            return false;
        }
    }



}
