/*
 * Shows a centered dialog that asks the user to choose SMS or voice verification, hands the choice
 * to a SendVerifyListener and then closes itself. The layout and view ids are looked up by name at
 * runtime through MResource. The window size comes from DimensionUtil, measured against the
 * Activity passed in. The shut value decides whether a touch outside the dialog may cancel it.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

/**
 * 弹出验证方式
 */
public class ShowVertifyDialog extends Dialog {

    private static final String TAG = "-----ShowVertifyDialog-----";
    Activity mAcontext;
    Context mContext;


    Button btn_sms;//短信验证
    Button btn_voice;//语音验证
    ImageView iv_cancel;//关闭


    /**
     * Only the value 0 changes behaviour: it turns off cancel-on-outside-touch. Any other value
     * keeps the Dialog default.
     */
    public int shut = 0;

    SendVerifyListener sendVerifyListener;

    /**
     * context is used for resource lookups and the theme, while acontext is used only to size the
     * window.
     */
    public ShowVertifyDialog(@NonNull Context context, @StyleRes int themeResId, int shut, Activity acontext,SendVerifyListener sendVerifyListener) {
        super(context, themeResId);
        mContext = context;
        this.shut = shut;
        mAcontext = acontext;
        this.sendVerifyListener = sendVerifyListener;
    }

    /**
     * Sets only the context, so shut stays 0 and mAcontext and sendVerifyListener stay null.
     */
    public ShowVertifyDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no context the dialog logs and returns before setContentView, so it shows without
        // content.
        if (mContext == null) {
            LogUtil.getInstance(TAG).d("onCreate-----ShowVertifyDialog========= ");
            return;
        }

        setContentView(MResource.getIdentifier(mContext, "layout", "yxf_dialog_vertify"));


        // For example, shut = 0 makes a tap outside do nothing, so the user must use a button or
        // the close icon.
        if (shut == 0) {
            setCanceledOnTouchOutside(false);
        }
        Window window = getWindow();
        // The window attributes are replaced with the activity-based width and height, and the
        // dialog is centered.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DimensionUtil.getWidth(mAcontext);

        lp.height = DimensionUtil.getHeight(mAcontext);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        btn_sms = (Button) findViewById(MResource.getIdentifier(mContext, "id", "btn_sms"));
        btn_voice = (Button) findViewById(MResource.getIdentifier(mContext, "id", "btn_voice"));
        iv_cancel = (ImageView) findViewById(MResource.getIdentifier(mContext, "id", "iv_cancel"));


        btn_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it is called while the dialog is still
                // showing.
                sendVerifyListener.clickSms();

                dismiss();
            }
        });

        btn_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendVerifyListener.clickVoice();

                dismiss();
            }
        });

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here does not call the listener, so no verification method is chosen.
                dismiss();
            }
        });
    }

}
