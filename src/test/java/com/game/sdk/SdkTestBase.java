package com.game.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.game.sdk.db.impl.NewUserLoginInfodao;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.ui.dialog.ShowBodyIdentityDialog;
import com.game.sdk.ui.dialog.ShowLoginAnimDialog;
import com.game.sdk.ui.dialog.ShowVoucherAnimDialog;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.LogcatHelper;
import com.game.sdk.util.MResource;
import com.game.sdk.util.ThreadPoolManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.SdkServer;

/**
 * Starts the stand-in platform server once, points the SDK at it, and gives every test a fresh SDK:
 * the SDK keeps its state in statics, which outlive Robolectric's per-test application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Shared by every test class and started once, in freshSdk.
     */
    protected static SdkServer server;
    /**
     * Added to the clock so that calls within the same microsecond still give different numbers.
     */
    private static int phones;

    protected Activity game;
    protected final List<Object> received = new ArrayList<>();
    protected final OnLoginListener listener = new OnLoginListener() {
        @Override
        public void loginSuccess(LogincallBack logincallback) {
            received.add(logincallback);
        }

        @Override
        public void loginError(LoginErrorMsg errorMsg) {
            received.add(errorMsg);
        }
    };

    protected ThreadPoolExecutor tasks;

    /** Lets the test's background work end inside the test, so none of it reaches the next one. */
    @After
    public void settle() throws Exception {
        // The SDK's private pool is read by reflection so that its work is waited for as well.
        Field field = ThreadPoolManager.class.getDeclaredField("pool");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(ThreadPoolManager.getInstance());
        long end = System.currentTimeMillis() + 5000;
        // Counts idle checks in a row. A busy check resets it, because a finished task can queue
        // another. This stops after three quiet checks or 5 s.
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() && pool.getActiveCount() == 0;
            quiet = idle ? quiet + 1 : 0;
            Thread.sleep(20);
        }
    }

    @Before
    public void freshSdk() throws Exception {
        // Only the first test starts the server. Its base URL goes into the "sdk.link" property,
        // from which the SDK is pointed at it.
        synchronized (SdkTestBase.class) {
            if (server == null) {
                server = SdkServer.start(0, 1);
                System.setProperty("sdk.link", server.baseUrl());
            }
        }
        // Statics holding the class's own instance, a context or a download manager are cleared,
        // so each test builds them anew against its own application.
        for (Class<?> c : new Class<?>[]{YXFSDKManager.class, FloatManager.class, NewUserLoginInfodao.class,
                UserLoginInfodao.class, GetDataImpl.class, LogcatHelper.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && (f.getType() == c || f.getName().equals("ctx") || f.getName().equals("mDownloadM"))) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // All public click_ counters go back to 0.
        for (Field f : SDKAppService.class.getFields()) {
            if (f.getName().startsWith("click_")) {
                f.setInt(null, 0);
            }
        }
        // AsyncTask's one serial queue outlives a test; tasks still queued by the last test would
        // hold up this one's, so each test gets a serial queue of its own.
        tasks = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // Every other SDK static a test can change is put back here. This matters to tests that
        // call freshSdk again mid-test.
        SDKAppService.isLogin = false;
        SDKAppService.isAutomatic = false;
        SDKAppService.isDoingJob = true;
        SDKAppService.redNoticesCount = 0;
        SDKAppService.yxfUserInfo = null;
        SDKAppService.gameUserInfo = null;
        SDKAppService.downUrlLocation = "";
        YXFSDKManager.send = true;
        YXFSDKManager.is_show_float_tip = true;
        LoginPhoneActivity.loginListener = null;
        JSUtils.isExit = false;
        DialogUtil.flag = false;
        Application app = RuntimeEnvironment.getApplication();
        // Storage, phone-state and camera are granted, and a test may deny one afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        // A plain activity plays the game that calls the SDK.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A mainland mobile number no other test has used. */
    protected static String newPhone() {
        // "139" plus eight digits from the microsecond clock and the counter, modulo 10^8. For
        // example, 5123456789 µs and counter 1 give 5123456790, which yields "13923456790".
        return String.format("139%08d", (System.nanoTime() / 1000 + ++phones) % 100000000);
    }

    /** An account made on the platform server, as quick registration makes one. */
    protected YxfUserInfo register(String name) {
        return GetDataImpl.getInstance(game).quickLogin(
                "{\"username\":\"" + name + "\",\"password\":\"secret1\"}").yxfUserList.get(0);
    }

    /** The account that the platform server makes for a phone number on its first code login. */
    protected YxfUserInfo phoneAccount(String phone) {
        GetDataImpl data = GetDataImpl.getInstance(game);
        // A code is requested first, so the server has one to check.
        data.getMobileSms("{\"mobile\":\"" + phone + "\"}");
        return data.phoneLogin("{\"mobile\":\"" + phone + "\",\"code\":\""
                + server.codeSentTo(phone) + "\"}").yxfUserList.get(0);
    }

    /** Runs the main looper until the condition holds, while the SDK's background work goes on. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The main looper is idled each round. The 10 ms sleep lets background threads run, and
        // the limit is 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so one met at the last moment still
            // passes.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idleFor(long ms) {
        // Advances the looper clock, running delayed posts such as countdowns and splashes,
        // without waiting in real time.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> ("-[  " + text + "  ]-").equals(ShadowToast.getTextOfLatestToast()));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T waitForDialog(Class<T> type) {
        // The latest dialog must be of the type and still showing; a dismissed one does not count.
        waitFor(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return (T) ShadowDialog.getLatestDialog();
    }

    /** Builds the next screen that the activity started, as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // This consumes the intent, so a later check will not see it again.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent waitForStart(Activity from, Class<?> type) {
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName(), () -> {
            // Only the wanted screen's intent is peeked, leaving it for next(). Any other intent
            // is consumed, so it cannot hide the wanted one behind it.
            Intent i = shadowOf(from).peekNextStartedActivity();
            if (i != null && i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                found[0] = i;
                return true;
            }
            if (i != null) {
                shadowOf(from).getNextStartedActivity();
            }
            return false;
        });
        return found[0];
    }

    /** A new player signs in by SMS code on the SDK's own screens, through to the game's callback. */
    protected LogincallBack loginNewPlayer(String phone) {
        reachNotice(phone);
        // After the notice, 3 s of looper time pass before the callback is awaited. The callback
        // must be the first thing received.
        idleFor(3000);
        waitFor("loginSuccess", () -> !received.isEmpty());
        return (LogincallBack) received.get(0);
    }

    /** The SMS-code login of a new player, up to the notice that the server has for them. */
    protected ShowVoucherAnimDialog reachNotice(String phone) {
        YXFSDKManager.getInstance(game).showLogin(game, true, listener);
        waitForStart(game, LoginPhoneActivity.class);
        LoginPhoneActivity login = next(game, LoginPhoneActivity.class);
        type(login, "et_phone", phone);
        click(login, "bt_vetify");
        waitForToast("验证码已发送");
        type(login, "et_vetify", server.codeSentTo(phone));
        click(login, "btn_login");
        passIdentityCheck();
        return waitForDialog(ShowVoucherAnimDialog.class);
    }

    protected static void passIdentityCheck() {
        ShowBodyIdentityDialog identity = waitForDialog(ShowBodyIdentityDialog.class);
        ((TextView) view(identity, "username_edt")).setText("张三");
        ((TextView) view(identity, "identity_edt")).setText("110101199003077777");
        view(identity, "btn_login").performClick();
        waitForDialog(ShowLoginAnimDialog.class);
        idleFor(5000);
    }

    /** Runs code that ends the process, and catches that end instead. */
    protected static void expectExit(Runnable code) {
        SecurityManager before = System.getSecurityManager();
        // This permits everything except exit, which it turns into an exception. The previous
        // manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            code.run();
            // Reaching here means the code returned normally, which fails the test.
            throw new AssertionError("the process was not ended");
        } catch (SecurityException expected) {
            // System.exit was called
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** The float ball, while it is in a window. */
    protected View floatBall() {
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(
                game.getSystemService(android.content.Context.WINDOW_SERVICE));
        // Every window is searched for the ball's id; null if none holds it.
        for (View v : windows.getViews()) {
            View ball = v.findViewById(MResource.getIdentifier(game, "id", "ll_fuck"));
            if (ball != null) {
                return ball;
            }
        }
        return null;
    }

    /** Opens a login screen's drop-down of saved accounts and deletes the given row. */
    protected android.widget.ListView deleteSaved(Activity screen, int row) {
        // Whether the arrow or the delete icon shows depends on when the field gets focus, so
        // this waits for the screen's loads instead.
        waitFor("saved accounts", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        click(screen, "iv_userselect");
        android.widget.ListView list = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(MResource.getIdentifier(screen, "id", "lv_pw"));
        // The row is taken from the adapter, not from the list on screen, and its delete icon is
        // clicked.
        list.getAdapter().getView(row, null, list)
                .findViewById(MResource.getIdentifier(screen, "id", "ib_delete")).performClick();
        return list;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Activity a, String id) {
        // Ids are looked up by name. The cast is unchecked, so a wrong type fails where the caller
        // assigns it.
        return (T) a.findViewById(MResource.getIdentifier(a, "id", id));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Dialog d, String id) {
        return (T) d.findViewById(MResource.getIdentifier(d.getContext(), "id", id));
    }

    protected static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    protected static void click(Activity a, String id) {
        view(a, id).performClick();
    }
}
