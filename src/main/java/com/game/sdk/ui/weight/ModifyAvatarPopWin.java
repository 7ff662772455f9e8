/*
 * A full-screen popup with two text options that forward taps to the AvatarListener's tv_photo and
 * tv_picture callbacks. A tap released above the content area dismisses it.
 */
package com.game.sdk.ui.weight;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.game.sdk.domain.AvatarListener;
import com.game.sdk.util.MResource;

public class ModifyAvatarPopWin extends PopupWindow {
    private View view;
    private Context context;
    /**
     * Must be non-null when an option is tapped, since both click handlers call it directly.
     */
    private AvatarListener mlistener;

    public ModifyAvatarPopWin(Context mContext, AvatarListener listener) {
        view = LayoutInflater.from(mContext).inflate(
                MResource.getIdentifier(mContext, "layout", "yxf_pop_modify_avatar"), null);
        context = mContext;
        mlistener = listener;
        TextView tv_picture = (TextView) view.findViewById(MResource.getIdentifier(mContext,
                "id", "tv_picture"));
        TextView tv_photo = (TextView) view.findViewById(MResource.getIdentifier(mContext,
                "id", "tv_photo"));

        tv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mlistener.tv_photo();
            }
        });
        tv_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mlistener.tv_picture();
            }
        });

        // 点击弹窗内容区域上方时关闭
        view.setOnTouchListener(new View.OnTouchListener() {

            // Compares the tap's y with the top edge of pop_layout inside the root view. With that
            // top at 900 px, a release at y=400 dismisses and one at y=1000 does not. Returning
            // true consumes every touch that reaches the root view.
            public boolean onTouch(View v, MotionEvent event) {

                int height = view.findViewById(
                        MResource.getIdentifier(context, "id", "pop_layout")).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take input focus. The background is black with alpha 0xb0 (176
        // of 255), dimming the screen behind it.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(MResource.getIdentifier(context,
                "style", "SDKAnimation"));
    }
}
