/*
 * Shows a centered yes/no dialog that confirms voice verification before it is sent. Only the yes
 * button reports to the SendVerifyListener, through yesVoice, and then closes the dialog. The no
 * button just closes it. The layout and ids are resolved by name through MResource, and the window
 * is sized from the Activity through DimensionUtil.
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

import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

/**
 * 弹出语音验证确认
 */
public class ShowVertifyVoiceDialog extends Dialog {

    private static final String TAG = "-----ShowVertifyVoiceDialog-----";
    Activity mAcontext;
    Context mContext;



    Button btn_no;//否
    Button btn_yes;//是


    /**
     * Only the value 0 has an effect: it stops a touch outside from cancelling the dialog.
     */
    public int shut = 0;

    SendVerifyListener sendVerifyListener;

    /**
     * context serves resource lookups and the theme, and acontext serves only the window-size
     * calculation.
     */
    public ShowVertifyVoiceDialog(@NonNull Context context, @StyleRes int themeResId, int shut, Activity acontext,SendVerifyListener sendVerifyListener) {
        super(context, themeResId);
        mContext = context;
        this.shut = shut;
        mAcontext = acontext;
        this.sendVerifyListener = sendVerifyListener;
    }

    /**
     * Sets only the context, so shut stays 0 and the activity and listener fields stay null.
     */
    public ShowVertifyVoiceDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a context, onCreate logs and returns before any layout is set.
        if (mContext == null) {
            LogUtil.getInstance(TAG).d("onCreate-----ShowVertifyVoiceDialog========= ");
            return;
        }

        setContentView(MResource.getIdentifier(mContext, "layout", "yxf_dialog_vertify_voice"));


        if (shut == 0) {
            setCanceledOnTouchOutside(false);
        }
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width and height come from the activity and replace the theme's window size. Gravity
        // centers the dialog on screen.
        lp.width = DimensionUtil.getWidth(mAcontext);

        lp.height = DimensionUtil.getHeight(mAcontext);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);



        btn_no = (Button) findViewById(MResource.getIdentifier(mContext, "id", "btn_no"));
        btn_yes = (Button) findViewById(MResource.getIdentifier(mContext, "id", "btn_yes"));



        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // yesVoice is called before dismiss, so the listener acts while the dialog is
                // still visible.
                sendVerifyListener.yesVoice();

                dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining only closes the dialog, and the listener is not told.
                dismiss();
            }
        });
    }

}
