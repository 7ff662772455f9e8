/*
 * Shows short toasts whose message is framed by "-[" and "]-" markers.
 */
package com.game.sdk.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

public class ToastUtils {

    private static String TAG = "-----ToastUtil-----";
    private static Toast mToast = null;
    private static View view = null;

    public static int LENGTH_LONG = 1;
    public static int LENGTH_SHORT = 0;
    public static final int MY_LENGTH_SHORT = 1000;

    /**
     * 弹出短时显示的Toast
     * @param ctx
     * @param info
     */
    public static void showToast(Context ctx , String info){

        // Every message is logged, including one that is then dropped because the context or the
        // text is null.
        Log.e(TAG,""+info );
        if (ctx == null) {
            return;
        }
        if (info == null){
            return;
        }

        Toast.makeText(ctx, "-[  "+info+"  ]-", Toast.LENGTH_SHORT).show();
    }
}
