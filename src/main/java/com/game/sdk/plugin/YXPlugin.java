/*
 * Declares the callbacks a plugin receives from a host activity. Each method mirrors an Activity
 * lifecycle, input or window event and takes that activity as its first argument, so one plugin
 * object can serve whichever activity forwards to it. setProxy passes the proxy activity's name as
 * a string, and the key and touch methods return a boolean result to the caller.
 */
package com.game.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

public interface YXPlugin {

	void attachBaseContext(Activity activity, Context base);

	void onCreate(final Activity activity, Bundle savedInstanceState);

	void onStart(final Activity activity);

	void onRestart(final Activity activity);

	void onResume(final Activity activity);

	void onPause(final Activity activity);

	void onStop(final Activity activity);

	void onDestroy(final Activity activity);

	void onSaveInstanceState(final Activity activity, Bundle outState);

	void onRestoreInstanceState(final Activity activity, Bundle savedInstanceState);

	void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data);

	void onNewIntent(final Activity activity, Intent data);

	boolean onKeyDown(final Activity activity, int keyCode, KeyEvent event);

	boolean onKeyUp(final Activity activity, int keyCode, KeyEvent event);

	boolean onTouchEvent(final Activity activity, MotionEvent event);

	void setProxy(final Activity activity, String proxyActivity);

	void onWindowAttributesChanged(final Activity activity, WindowManager.LayoutParams params);

	void onWindowFocusChanged(final Activity activity, boolean hasFocus);

	void onBackPressed(final Activity activity);
}
