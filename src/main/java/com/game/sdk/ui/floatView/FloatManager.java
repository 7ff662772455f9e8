/*
 * Shows a draggable floating button over the host activity as an application window, and manages
 * its badge, tap, drag-to-edge, tuck-away animation and a drag-to-launcher gesture. Touch events
 * on ll_fuck drive everything: a press clears animations and adds a launcher window, a move
 * repositions the float, and a release either launches, counts as a tap or snaps to the nearest
 * side edge. The handler sequences the rest: it resets, then after a one-second TimeCount it
 * half-hides the float against the edge. Position lives in the shared fields xInScreen, xInView,
 * yInScreen and yInView, which every positioning method reads.
 */
package com.game.sdk.ui.floatView;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

/**
 * 用户管理浮标的显示移除逻辑,包括拖动位置处理
 *
 */
public class FloatManager {
    private static final String TAG = "-----FloatManager-----";
    /**
     * Single shared instance; only the activity passed to the first getInstance call is ever used.
     */
    private static FloatManager instance = null;

    private Activity mActivity;
    private WindowManager mWindowManager;
    private LinearLayout mView;

    public static final int MOBILE_QUERY = 1;
    public static final int CLEAR_ANIMATION = 2;
    public static final int RESET_ANIMATION = 3;
    public static final int RESET_FLOAT = 4;

    /**
     * Window parameters of the float; x and y are rewritten on drag, snap and launch, and
     * isReadyToLaunch and the order popup read them.
     */
    private WindowManager.LayoutParams mLayoutParams;

    //火箭发射器参数
    private RocketLauncher mRocketLauncher;
    /**
     * Stays null until the first drag creates the launcher, which isReadyToLaunch uses to reject
     * plain taps.
     */
    private WindowManager.LayoutParams mRocketLayoutParams;


    /**
     * Offset of the finger inside the float view at press time; subtracting it from the screen
     * position keeps the grabbed point under the finger.
     */
    private float xInView;

    private float yInView;

    /**
     * Screen position at ACTION_DOWN, status bar excluded; compared with the release point to tell
     * a tap from a drag.
     */
    private float xDownInScreen;

    private float yDownInScreen;

    /**
     * Latest finger position on screen, status bar excluded; xInScreen - xInView gives the float's
     * window x and decides which edge it belongs to.
     */
    private float xInScreen;

    private float yInScreen;
    /**
     * True between ACTION_DOWN and ACTION_UP; updateViewStatus uses it to add or remove the
     * launcher.
     */
    private boolean isPressed;

    private ImageView mFloatView;
    private ValueAnimator floatToEdgeAnim;

    //浮标拖动后大小
    private int floatBigSmall = 42;


    //新手提示弹窗
    private PopupWindow orderPopupWindow;

    private AnimationSet floatAnimation;
    private AnimationSet contentAnimation;


    /**
     * One-second countdown started by RESET_ANIMATION; when it finishes it posts MOBILE_QUERY to
     * tuck the float away.
     */
    private TimeCount count;


    private RelativeLayout infor_ll;

    private TextView infor_count;

    private LinearLayout ll_fuck;


    /**
     * Synchronized so two callers cannot both build and add a float window; a non-null instance is
     * returned as is, whatever activity is passed.
     */
    public static synchronized FloatManager getInstance(Activity activity) {
        if (instance == null) {
            LogUtil.getInstance(TAG).e("FloatManager============");
            instance = new FloatManager(activity);
        }

        return instance;
    }

    public FloatManager(Activity activity) {

        init(activity);
    }


    /**
     * The float window must be built before the order popup, because the popup is placed relative
     * to mLayoutParams.x and y.
     */
    private void init(Activity activity) {

        mActivity = activity;
        count = new TimeCount(1000, 1000);
        createFloatView();
        createOrderPop();
    }

    /**
     * 初始化并弹出 新手提示弹窗
     */
    private void createOrderPop() {
        // The tip shows while the "is_show_float_order" flag is missing or true, and it is
        // dismissed automatically after 10 seconds.
        SharedPreferences sp = mActivity.getSharedPreferences("config", Context.MODE_PRIVATE);
        boolean is_show_float_order = sp.getBoolean("is_show_float_order", true);
        if (is_show_float_order) {
            showOrderPopWindow();
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The popup may be gone or its window detached by then, so any failure is
                        // printed instead of thrown.
                        hideOrderPopWindow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 10000);

        }
    }

    /**
     * 获取权限
     */
    public void permission() {
        // From API 23 on, drawing over other apps needs user consent: without it the settings
        // screen is opened and the float is not shown; below API 23 it is shown at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(mActivity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                mActivity.startActivity(intent);
            } else {
                if (instance != null) {
                    instance.showFloatView();
                }
            }
        } else {
            if (instance != null) {
                instance.showFloatView();
            }
        }
    }


    /**
     * Builds and attaches the float window right away, so constructing the manager already puts
     * the button on screen.
     */
    private void createFloatView() {

        mLayoutParams = new WindowManager.LayoutParams();

        LogUtil.getInstance(TAG).d("mActivity = " + mActivity);
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        LogUtil.getInstance(TAG).d("mWindowManager = " + mWindowManager);


        // An application window tied to the activity; FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL
        // let touches outside the float reach the activity below.
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        LogUtil.getInstance(TAG).d("浮标type = " + mLayoutParams.type);

        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        //设置Activity剧中的位置(起始位置的是屏幕左上角)
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // The starting x works out to 0, the left edge, and y to half the screen height.
        mLayoutParams.x = DimensionUtil.getWidth(mActivity) - DimensionUtil.getWidth(mActivity);
        mLayoutParams.y = DimensionUtil.getHeight(mActivity) / 2;

        // A square window of floatBigSmall dp, for example 42 dp is 126 px at density 3.
        mLayoutParams.width = DimensionUtil.dip2px(mActivity, floatBigSmall);
        mLayoutParams.height = DimensionUtil.dip2px(mActivity, floatBigSmall);
        LayoutInflater inflater = LayoutInflater.from(mActivity);

        mView = (LinearLayout) inflater.inflate(MResource.getIdentifier(mActivity, "layout", "yxf_float_layout"), null);


        LogUtil.getInstance(TAG).d("mLayoutParams.width = " +mLayoutParams.width);
        LogUtil.getInstance(TAG).d("mLayoutParams.height = " + mLayoutParams.height);
        mWindowManager.addView(mView, mLayoutParams);

        init();
    }


    /**
     * Looks up the child views, sets the badge from SDKAppService.redNoticesCount, and wires the
     * touch and click handling onto ll_fuck.
     */
    private void init() {


        mFloatView = (ImageView) mView.findViewById(MResource.getIdentifier(mActivity, "id", "iv_float"));
        infor_ll = (RelativeLayout) mView.findViewById(MResource.getIdentifier(mActivity, "id", "infor_ll"));
        ll_fuck = (LinearLayout) mView.findViewById(MResource.getIdentifier(mActivity, "id", "ll_fuck"));
        infor_count = (TextView) mView.findViewById(MResource.getIdentifier(mActivity, "id", "infor_count"));

        LogUtil.getInstance(TAG).d("redNoticesCount = " + SDKAppService.redNoticesCount);


        // A count of zero or less hides the badge with INVISIBLE, which still keeps its layout
        // space.
        if (SDKAppService.redNoticesCount <= 0) {
            infor_ll.setVisibility(View.INVISIBLE);
        } else {
            infor_ll.setVisibility(View.VISIBLE);

            infor_count.setText(SDKAppService.redNoticesCount + "");
        }
        // Measured with UNSPECIFIED specs so the view reports its natural size before the first
        // layout pass.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        mView.measure(w, h);
        //控件触摸监听事件，主要做拖动操作
        if (mFloatView != null && mView != null && mWindowManager != null && ll_fuck != null) {
            // The listener returns true for every event, so the click listener below only runs
            // when ACTION_UP calls performClick.
            ll_fuck.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    LogUtil.getInstance(TAG).d("onTouch");

                    // Any touch dismisses the first-run tip while its flag is still set, and the
                    // badge is refreshed on every event.
                    SharedPreferences sp = mActivity.getSharedPreferences("config", Context.MODE_PRIVATE);
                    boolean is_show_float_order = sp.getBoolean("is_show_float_order", true);
                    if (is_show_float_order) {
                        hideOrderPopWindow();
                    }


                    if (SDKAppService.redNoticesCount <= 0) {
                        infor_ll.setVisibility(View.INVISIBLE);
                    } else {
                        infor_ll.setVisibility(View.VISIBLE);
                        infor_count.setText(SDKAppService.redNoticesCount + "");
                    }

                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            LogUtil.getInstance(TAG).d("onTouch-----ACTION_DOWN");
                            // The pressed image is shown, and CLEAR_ANIMATION cancels the
                            // countdown and removes the tucked-away transforms so the float is
                            // fully visible while held.
                            mFloatView.setImageResource(MResource.getIdentifier(mActivity, "drawable", "yxf_fubiao_draw"));

                            mHandler.sendEmptyMessage(CLEAR_ANIMATION);
                            isPressed = true;
                            xInView = event.getX();
                            yInView = event.getY();
                            xDownInScreen = event.getRawX();
                            // Raw Y counts from the top of the screen while window y starts below
                            // the status bar, so the bar height is subtracted to match
                            // mLayoutParams.y.
                            yDownInScreen = event.getRawY() - getStatusBarHeight();
                            xInScreen = event.getRawX();
                            yInScreen = event.getRawY() - getStatusBarHeight();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            LogUtil.getInstance(TAG).d("onTouch-----ACTION_MOVE");
                            mHandler.sendEmptyMessage(CLEAR_ANIMATION);
                            // The image is set back to full size on every move, in case it was
                            // shrunk while tucked.
                            ViewGroup.LayoutParams vgl = mFloatView.getLayoutParams();
                            vgl.width = DimensionUtil.dip2px(mActivity, floatBigSmall);
                            vgl.height = DimensionUtil.dip2px(mActivity, floatBigSmall);
                            //设置缩放类型 从中间开始填充
                            mFloatView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            mFloatView.setAdjustViewBounds(true);
                            //设置新的布局参数
                            mFloatView.setLayoutParams(vgl);
                            xInScreen = event.getRawX();
                            yInScreen = event.getRawY() - getStatusBarHeight();
                            // Since isPressed is true, this adds the launcher window on the first
                            // move; updateViewPosition then follows the finger and refreshes the
                            // launcher's ready state.
                            updateViewStatus();
                            updateViewPosition();
                            break;
                        case MotionEvent.ACTION_UP:
                            LogUtil.getInstance(TAG).d("onTouch-----ACTION_UP");
                            mFloatView.setImageResource(MResource.getIdentifier(mActivity, "drawable", "yxf_fubiao"));

                            if (SDKAppService.redNoticesCount <= 0) {
                                infor_ll.setVisibility(View.INVISIBLE);
                            } else {
                                infor_ll.setVisibility(View.VISIBLE);
                            }


                            isPressed = false;
                            // A release over the launcher zone launches; any other release snaps
                            // the float to an edge and removes the launcher, since isPressed is
                            // now false.
                            if (isReadyToLaunch()) {
                                launchRocket();
                            } else {
                                updateViewStatus();
                                moveFloatToEdge(200);

                                // Movement under 20 px on both axes counts as a tap, e.g. down at
                                // (100,400) and up at (112,405) differ by 12 and 5.
                                if (Math.abs(xDownInScreen - event.getRawX()) < 20
                                        && Math.abs(yDownInScreen - (event.getRawY() - getStatusBarHeight())) < 20) {
                                    // A tap goes to the click listener and skips the reset timers,
                                    // because the click removes the float anyway.
                                    ll_fuck.performClick();
                                    break;
                                } else {
                                    // Pending resets are cleared first so repeated drags do not
                                    // stack them: the edge animation plays as the 200 ms snap
                                    // ends, and at 700 ms the one-second countdown starts that
                                    // tucks the float away.
                                    mHandler.removeMessages(RESET_FLOAT);
                                    mHandler.removeMessages(RESET_ANIMATION);
                                    mHandler.sendEmptyMessageDelayed(RESET_FLOAT, 200);
                                    mHandler.sendEmptyMessageDelayed(RESET_ANIMATION, 700);
                                }
                            }
                            break;
                    }

                    return true;
                }
            });
            //浮标点击事件
            ll_fuck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.getInstance(TAG).d("onClick");
                    // Counts the tap, then message 0 removes the float and opens FloatWebActivity;
                    // ll_fuck is hidden until showFloatView makes it visible again.
                    SDKAppService.click_floatball++;
                    mHandler.sendEmptyMessage(0);

                    ll_fuck.setVisibility(View.GONE);


                }
            });
        }
    }


    // TODO 悬浮窗火箭操作
    private void launchRocket() {
        // The float is moved to the left edge at half the screen height before it is removed, so
        // the next showFloatView brings it back there.
        xInScreen = 0;
        xInView = 0;
        yInScreen = DimensionUtil.getHeight(mActivity) / 2;
        yInView = 0;
        updateViewPosition();
        removeFloatView();
        removeLauncher();
        // The launcher must be removed together with the float, because dropping the float onto it
        // ends the drag without the usual ACTION_UP cleanup.
        YXFSDKManager.getInstance(mActivity).showTip();
    }

    // TODO 悬浮窗火箭操作
    private boolean isReadyToLaunch() {
        // Launcher params that were never created (the float was tapped, not dragged) or a zero
        // on any coordinate, such as a float snapped to the left edge, count as "not ready".
        if (mRocketLayoutParams == null || mLayoutParams.x == 0 || mRocketLayoutParams.x == 0 || mLayoutParams.y == 0
                || mRocketLayoutParams.y == 0) {
            return false;
        }
        // The float's top-left corner must lie horizontally within the launcher's span and
        // vertically from 90 px above the launcher's top to its bottom; e.g. on a 1080-px screen
        // with launcher width 200, the launcher's x is 440, so float x in 440..639 qualifies.
        if (mLayoutParams.x < mRocketLayoutParams.x
                || mLayoutParams.x >= mRocketLayoutParams.x + RocketLauncher.width
                || mLayoutParams.y < mRocketLayoutParams.y - 90
                || mLayoutParams.y >= mRocketLayoutParams.y + RocketLauncher.height) {
            return false;
        }
        return true;
    }


    /**
     * Ties the launcher's lifetime to the press: it exists only while the finger is down.
     */
    private void updateViewStatus() {
        if (isPressed) {
            createLauncher();
        } else {
            removeLauncher();
        }
    }

    // TODO 悬浮窗火箭操作
    private void removeLauncher() {
        // The reference is cleared only after a detach, so the next createLauncher builds a new
        // launcher view.
        if (mRocketLauncher != null) {
            if (mRocketLauncher.getParent() != null) {
                mWindowManager.removeView(mRocketLauncher);
                mRocketLauncher = null;
            }
        }
    }

    // TODO 悬浮窗火箭操作
    private void createLauncher() {
        // The window manager is looked up again here; removeLauncher and removeFloatView use
        // whichever instance was stored last.
        mWindowManager =
                (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        // One launcher per press: while one exists, further moves add nothing.
        if (mRocketLauncher == null) {
            mRocketLauncher = new RocketLauncher(mActivity);
            if (mRocketLayoutParams == null) {
                createRocketLayoutParams();
            } else if (DimensionUtil.getWidth(mActivity) != mRocketLayoutParams.width) {
                createRocketLayoutParams();
            }
            mWindowManager.addView(mRocketLauncher, mRocketLayoutParams);
        }
    }

    // TODO 悬浮窗火箭操作
    private void createRocketLayoutParams() {
        // The launcher is centred horizontally and sits on the bottom edge: with a 1920-px height
        // and launcher height 300, y is 1620.
        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        int screenHeight = mWindowManager.getDefaultDisplay().getHeight();
        mRocketLayoutParams = new WindowManager.LayoutParams();
        mRocketLayoutParams.x = screenWidth / 2 - RocketLauncher.width / 2;
        mRocketLayoutParams.y = screenHeight - RocketLauncher.height;
        mRocketLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mRocketLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mRocketLayoutParams.format = PixelFormat.RGBA_8888;
        mRocketLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mRocketLayoutParams.width = DimensionUtil.getWidth(mActivity);
        mRocketLayoutParams.height = RocketLauncher.height;
    }

    /**
     * 抽取出来的通用倒计时方法
     *
     */
    private class TimeCount extends CountDownTimer {

        /**
         * Set on each tick and cleared on finish; the handler checks it to cancel a running
         * countdown before restarting it.
         */
        boolean isStart = false;
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // The countdown ended without being cancelled by a touch, so the float is tucked
            // against its edge.
            mHandler.sendEmptyMessage(MOBILE_QUERY);

            isStart = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            LogUtil.getInstance(TAG).d("FloatWindowView--------------TimeCount-------"  + "倒计时：" + millisUntilFinished / 1000  + "秒");
            isStart = true;
        }
    }

    /**
     * Created on the thread that builds the manager and runs all float animations, timers and
     * activity launches in order on that thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LogUtil.getInstance(TAG).d("-----点击浮标,进入用户中心-----");
                    removeFloatView();

                    Intent intent = new Intent(mActivity, FloatWebActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The activity is started from the activity context with NEW_TASK, and
                    // receives a url extra and isCenter set to the string "false".
                    intent.putExtra("url", "https://sdk.example/oauth");
                    intent.putExtra("isCenter", "false");
                    mActivity.startActivity(intent);
                    break;
                case MOBILE_QUERY:
                    LogUtil.getInstance(TAG).d("Handler-----MOBILE_QUERY");
                    // Animations run only while the float is attached, since the countdown can
                    // finish after the float was removed.
                    if (mView.getParent() != null) {
                        // 显示浮标
                        floatAnimation = new AnimationSet(true);
                        contentAnimation = new AnimationSet(true);

                        // The float fades to 60% opacity, while contentAlpha keeps the badge fully
                        // opaque but lets it share the same set structure.
                        Animation alpha = new AlphaAnimation(1.0f, 0.6f);
                        Animation contentAlpha = new AlphaAnimation(1.0f, 1.0f);
                        Animation rOut = null;
                        Animation translateIn = null;
                        Animation translateIn2 = null;
                        // The float's last x decides the side: up to half the screen width counts
                        // as the left edge. For example, with a 1080 screen an x of 540 still
                        // counts as left.
                        if (xInScreen - xInView <= DimensionUtil.getWidth(mActivity) / 2) {

                            // On the left, the float turns 90° about its centre and slides 21 dp
                            // left, half of its 42-dp width, so half of it hangs off the edge; the
                            // badge slides with it.
                            rOut = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                                    0.5f);
                            translateIn = new TranslateAnimation(DimensionUtil.dip2px(mActivity, 0), DimensionUtil.dip2px(mActivity, -21),
                                    DimensionUtil.dip2px(mActivity, 0), DimensionUtil.dip2px(mActivity, 0));
                            floatAnimation.addAnimation(rOut);
                            floatAnimation.addAnimation(alpha);
                            floatAnimation.addAnimation(translateIn);
                            floatAnimation.setDuration(500);
                            // fillAfter keeps the tucked pose after the 500 ms animation until
                            // CLEAR_ANIMATION clears it.
                            floatAnimation.setFillAfter(true);

                            contentAnimation.addAnimation(contentAlpha);
                            contentAnimation.addAnimation(translateIn);
                            contentAnimation.setDuration(500);
                            contentAnimation.setFillAfter(true);
                        } else if (xInScreen - xInView > DimensionUtil.getWidth(mActivity) / 2) {

                            // On the right, the float turns -90° and slides 21 dp right, while the
                            // badge moves only 3 dp left so it stays readable.
                            rOut = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                                    0.5f);
                            translateIn = new TranslateAnimation(DimensionUtil.dip2px(mActivity, 0), DimensionUtil.dip2px(mActivity, 21),
                                    DimensionUtil.dip2px(mActivity, 0), DimensionUtil.dip2px(mActivity, 0));
                            translateIn2 = new TranslateAnimation(DimensionUtil.dip2px(mActivity, 0), DimensionUtil.dip2px(mActivity, -3),
                                    DimensionUtil.dip2px(mActivity, 0), DimensionUtil.dip2px(mActivity, 0));
                            floatAnimation.addAnimation(rOut);
                            floatAnimation.addAnimation(alpha);
                            floatAnimation.addAnimation(translateIn);
                            floatAnimation.setDuration(500);
                            floatAnimation.setFillAfter(true);

                            contentAnimation.addAnimation(contentAlpha);
                            contentAnimation.addAnimation(translateIn2);
                            contentAnimation.setDuration(500);
                            contentAnimation.setFillAfter(true);
                        }
                        mFloatView.startAnimation(floatAnimation);
                        // The badge is animated only when it is showing, matching the visibility
                        // rule used elsewhere.
                        if (SDKAppService.redNoticesCount > 0) {
                            infor_ll.startAnimation(contentAnimation);
                        }
                    }

                    break;
                case CLEAR_ANIMATION:
                    LogUtil.getInstance(TAG).d("Handler-----CLEAR_ANIMATION");
                    LogUtil.getInstance(TAG).d("isStart = " + count.isStart);
                        // A countdown still running is cancelled so it cannot tuck the float while
                        // the user is touching it.
                        if (count.isStart) {
                            count.cancel();
                        }

                    ll_fuck.clearAnimation();
                    mFloatView.clearAnimation();
                    if (SDKAppService.redNoticesCount > 0) {
                        infor_ll.clearAnimation();
                    }
                    break;
                case RESET_FLOAT:
                    floatReset();
                    break;
                case RESET_ANIMATION:
                    LogUtil.getInstance(TAG).d("Handler-----RESET_ANIMATION");
                    LogUtil.getInstance(TAG).d("isStart = " + count.isStart);
                    // Cancel and restart means each call gives a full second before tucking,
                    // however often it is sent.
                    if (count.isStart) {
                        count.cancel();
                        count.start();
                    } else {
                        count.start();
                    }
                    break;
            }

        }
    };


    /**
     * Converts the finger position into the window's top-left corner, e.g. raw x 300 with a 20-px
     * grab offset puts the window at x 280.
     */
    private void updateViewPosition() {
        LogUtil.getInstance(TAG).d("updateViewPosition");
        mLayoutParams.x = (int) (xInScreen - xInView);
        mLayoutParams.y = (int) (yInScreen - yInView);

        mWindowManager.updateViewLayout(mView, mLayoutParams);
        // The launcher is refreshed after the float moves so its state reflects the new position.
        updateLauncher();
    }
    private void updateLauncher() {
        if (mRocketLauncher != null) {
            // Passes whether the float now overlaps the launcher's drop zone.
            mRocketLauncher.updateLauncherStatus(isReadyToLaunch());
        }
    }

    /**
     * Reattaches the float if a tap or launch removed it, makes the button visible again and
     * starts the countdown that tucks it to the edge.
     */
    public void showFloatView() {
        LogUtil.getInstance(TAG).d("显示浮标");

        LogUtil.getInstance(TAG).d("mView = " + mView);

        if (mView != null) {
            if (mView.getParent() == null) {
                LogUtil.getInstance(TAG).d("mWindowManager = " + mWindowManager);
                mWindowManager.addView(mView, mLayoutParams);
            } else {
                mWindowManager.updateViewLayout(mView, mLayoutParams);
            }

            ll_fuck.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessage(RESET_ANIMATION);
        }
    }

    public void removeFloatView() {
        LogUtil.getInstance(TAG).d("移出浮标");
        if (mView != null) {
            if (mView.getParent() != null) {
                if (mWindowManager != null) {
                    // CLEAR_ANIMATION is posted, not run, so the timer cancel and animation reset
                    // happen after the view has already been detached.
                    mHandler.sendEmptyMessage(CLEAR_ANIMATION);
                    mWindowManager.removeView(mView);
                }
            }
        }
    }

    /**
     * Re-reads SDKAppService.redNoticesCount so callers can refresh the badge after the count
     * changes; the null checks return early if the views were not found.
     */
    public void showRedPointView() {
        LogUtil.getInstance(TAG).d("是否显示红点");
        LogUtil.getInstance(TAG).d("mView = " + mView);
        if (mView != null && infor_ll != null && infor_count != null) {
            if (SDKAppService.redNoticesCount <= 0) {
                infor_ll.setVisibility(View.INVISIBLE);
            } else {
                 infor_ll.setVisibility(View.VISIBLE);
                infor_count.setText(SDKAppService.redNoticesCount + "");
            }
        }
    }

    /**
     * 获取状态栏高度
     *
     */
    private float getStatusBarHeight() {
        // The top of the visible display frame is the status bar's height; the value is 0 when
        // nothing covers the top.
        float statusBarHeight = 0;
        Rect frame = new Rect();
        mView.getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        return statusBarHeight;
    }


    /**
     * 显示充值弹窗
     */
    private void showOrderPopWindow() {
        View view = LayoutInflater.from(mActivity).inflate(
                MResource.getIdentifier(mActivity, "layout", "yxf_float_tip_order"), null);
        RelativeLayout rl_order_pop = (RelativeLayout) view.findViewById(MResource.getIdentifier(mActivity, "id", "rl_order_pop"));
        // The popup is created focusable but set non-focusable right after, so taps outside it
        // still reach the game; the empty BitmapDrawable gives it a background.
        orderPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        orderPopupWindow.setContentView(view);
        orderPopupWindow.setOutsideTouchable(false);
        orderPopupWindow.setFocusable(false);
        orderPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Placed 45 dp right of the float's x at the same y, just past the 42-dp-wide button.
        orderPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, mLayoutParams.x + DimensionUtil.dip2px(mActivity, 45), mLayoutParams.y);
        rl_order_pop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideOrderPopWindow();
            }
        });

    }

    /**
     * 隐藏充值弹窗
     */
    private void hideOrderPopWindow() {
        if (orderPopupWindow != null) {
            orderPopupWindow.dismiss();
        }
        // Hands false to orderSave each time the tip is hidden, whether by timeout, touch or tap
        // on the tip.
        YXFSDKManager.getInstance(mActivity).orderSave(mActivity, false);
    }


    /**
     * Plays the side-specific edge animation on ll_fuck once the 200 ms snap has finished, using
     * the same half-screen rule as the tuck animation.
     */
    private void floatReset() {
        if (mView.getParent() != null) {
            Animation rTan = null;
            if (xInScreen - xInView <= DimensionUtil.getWidth(mActivity) / 2) {
                rTan = AnimationUtils.loadAnimation(mActivity,
                        MResource.getIdentifier(mActivity, "anim", "yxf_float_anim_left"));
            } else {
                rTan = AnimationUtils.loadAnimation(mActivity,
                        MResource.getIdentifier(mActivity, "anim", "yxf_float_anim_right"));
            }
            // This null check guards the animation returned by AnimationUtils.loadAnimation.
            if (rTan != null) {
                ll_fuck.startAnimation(rTan);
            }
        }
    }


    /**
     * Animates the float's x to the nearer side edge over the given duration and keeps the y where
     * the finger let go.
     */
    private void moveFloatToEdge(int duration) {
        // A running snap is cancelled first so two animators cannot write x alternately.
        if (floatToEdgeAnim != null && floatToEdgeAnim.isRunning()) {
            floatToEdgeAnim.cancel();
        }
        // For example, on a 1080-px screen a float at x 600 is past 540, so it animates from 600
        // to 1080; at x 300 it animates to 0.
        if (xInScreen - xInView <= DimensionUtil.getWidth(mActivity) / 2) {
            // The shared fields are overwritten with the edge position, so later side checks in
            // MOBILE_QUERY and floatReset see the snapped side.
            xInScreen = 0;
            xInView = 0;
            floatToEdgeAnim = ValueAnimator.ofInt(mLayoutParams.x, (int) (xInScreen - xInView));
        } else {
            xInScreen = DimensionUtil.getWidth(mActivity);
            xInView = 0;
            floatToEdgeAnim = ValueAnimator.ofInt(mLayoutParams.x, (int) (xInScreen - xInView));
        }

        mLayoutParams.y = (int) (yInScreen - yInView);
        floatToEdgeAnim.setDuration(duration);
        floatToEdgeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        floatToEdgeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mLayoutParams.x = (Integer) animation.getAnimatedValue();
                try {
                    // The float can be removed while the snap is still running, and
                    // updateViewLayout then throws, so each frame's failure is only printed.
                    mWindowManager.updateViewLayout(mView, mLayoutParams);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        floatToEdgeAnim.start();
        // Runs once at the start of the snap with the target x already in the shared fields; by
        // now the launcher has usually been removed, so this does nothing.
        updateLauncher();
    }
}
