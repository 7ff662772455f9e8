/*
 * Shows download progress as a bar and a percentage text, sized to the activity and centred.
 * Callers update it through setProgress once the dialog has been created.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

public class ShowDowningDialog extends Dialog {

    private static final String TAG = "-----ShowVertifyDialog-----";
    Context mContext;
    Activity mAcontext;
    public int shut = 0;
    TextView tv_tip_content;
    ProgressBar progressBar;
    /**
     * Only this constructor sets the activity used for window sizing; the one-argument form leaves
     * it null.
     */
    public ShowDowningDialog(@NonNull Context context, @StyleRes int themeResId, int shut, Activity acontext) {
        super(context, themeResId);
        mContext = context;
        this.shut=shut;
        mAcontext=acontext;
    }

    public ShowDowningDialog(@NonNull Context context) {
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

        setContentView(MResource.getIdentifier(mContext, "layout", "yxf_dialog_downing"));
        if (shut == 0) {
            setCanceledOnTouchOutside(false);
        }

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DimensionUtil.getWidth(mAcontext);
        layoutParams.height =  DimensionUtil.getHeight(mAcontext);
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        tv_tip_content =  findViewById(MResource.getIdentifier(mContext, "id", "tv_tip_content"));
        progressBar= findViewById(MResource.getIdentifier(mContext, "id", "progressBar"));


    }
    /**
     * Must be called after the dialog is shown, because the views are looked up in onCreate. The
     * percentage is progress scaled to the bar's max with integer division: 37 of a max of 200
     * gives 3700/200 = 18%.
     */
    public  void setProgress(int progress){
        tv_tip_content.setText(progress*100/progressBar.getMax()+"%");
        progressBar.setProgress(progress);
    }



}
