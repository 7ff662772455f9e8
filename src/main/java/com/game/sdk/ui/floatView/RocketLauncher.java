/*
 * Builds a full-width strip from the yxf_float_tip_hide_layout resource, with an inner box centred
 * horizontally. The inner box is sized in pixels: its width is DimensionUtil.getWidth converted by
 * dip2px, and its height is 90 dip converted the same way. After construction that pixel size is
 * copied into the static width and height fields for other code to read.
 */
package com.game.sdk.ui.floatView;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

public class RocketLauncher extends LinearLayout {
	private static final String TAG="-----RocketLauncher-----";
	private RelativeLayout rl_out_hide_tip;
	private RelativeLayout rl_in_hide_tip;
	private static Context mContext;
	/**
	 * Shared by all instances and overwritten by each constructor call, so they hold the size from
	 * the most recent RocketLauncher; they are 0 until one has been built.
	 */
	public static int width,height;
	public RocketLauncher(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(MResource.getIdentifier(context, "layout", "yxf_float_tip_hide_layout"), this);
		rl_out_hide_tip = (RelativeLayout) findViewById(MResource.getIdentifier(context, "id", "rl_out_hide_tip"));
		// The outer container spans the parent's width and wraps its height, so the strip's height
		// follows the inner box.
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		rl_out_hide_tip.setLayoutParams(params);

		rl_in_hide_tip = (RelativeLayout) findViewById(MResource.getIdentifier(context, "id", "rl_in_hide_tip"));
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				DimensionUtil.dip2px(mContext, DimensionUtil.getWidth(mContext)), DimensionUtil.dip2px(mContext, 90));
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl_in_hide_tip.setLayoutParams(params2);
		LogUtil.getInstance(TAG).d("width = " + rl_in_hide_tip.getLayoutParams().width);
		LogUtil.getInstance(TAG).d("height = " + rl_in_hide_tip.getLayoutParams().height);
		// Read back from the layout params rather than from measurement, so these are the
		// requested pixel sizes and are valid before any layout pass.
		width = rl_in_hide_tip.getLayoutParams().width;
		height = rl_in_hide_tip.getLayoutParams().height;
	}


	public void updateLauncherStatus(boolean isReadyToLaunch) {
		
	}
}
