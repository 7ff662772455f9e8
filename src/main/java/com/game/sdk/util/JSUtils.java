/*
 * Holds helpers for an expired-login prompt, payment signing and click statistics. The
 * one-argument LoginOutDialog guards with the static isExit flag, then on the UI thread builds a
 * blocking dialog whose button sends the user to the home screen and ends the process. sign puts
 * five payment fields into a map, and signParamsByMD5 sorts them by key into a query string,
 * appends the key and hashes the result into lowercase hex. checkDataCanUpdate reads click
 * counters kept in static fields of SDKAppService.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.SDKAppService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class JSUtils {
    private static final String TAG = "JSUtils";
    /**
     * Static and public, so it is shared by every caller; once LoginOutDialog sets it, later calls
     * return at once until some code sets it back to false.
     */
    public static boolean isExit = false;
    public static void LoginOutDialog(final Activity activity) {
        if (activity == null){
            return;
        }
        if (isExit){
            return;
        }
        // Set before posting to the UI thread, so a second call that arrives before the dialog
        // appears is already blocked.
        isExit = true;
        // The dialog is built through runOnUiThread, so this method can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginOutDialog(activity,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing happens if the activity is already finishing when the button is
                        // pressed.
                        if (!activity.isFinishing()){
                            goHome(activity);
                            activity.finish();
                        }
                    }
                });

            }
        });

    }

    public static void LoginOutDialog(Activity acontext, final View.OnClickListener onClickListener) {
        final Dialog dialog =new Dialog(acontext, MResource.getIdentifier(acontext, "style", "YXFcustomDialog"));
        View gift_view = LayoutInflater.from(acontext).inflate(MResource.getIdentifier(acontext, "layout", "yxf_float_tip_hide_dialog"), null);
        Button btn_cancel = (Button) gift_view.findViewById(MResource.getIdentifier(acontext, "id", "btn_cancel"));
        View no_tips = gift_view.findViewById(MResource.getIdentifier(acontext, "id", "tv_tip_none"));
        if (no_tips != null){
            no_tips.setVisibility(View.GONE);
        }
        TextView title = (TextView) gift_view.findViewById(MResource.getIdentifier(acontext, "id", "tv_tip_title"));
        title.setText("登陆失效");
        TextView content = (TextView) gift_view.findViewById(MResource.getIdentifier(acontext, "id", "tv_tip_content"));
        content.setText("请退出游戏重新登陆");

        // Looked up with the same id as btn_cancel, so both names refer to one view: it gets the
        // new label and the click handler.
        Button button = (Button) gift_view.findViewById(MResource.getIdentifier(acontext, "id", "btn_cancel"));
        button.setText("我知道了");
        btn_cancel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (onClickListener != null){
                            onClickListener.onClick(v);
                        }
                    }
                });

        // Neither Back nor an outside touch closes the dialog, so the callback runs only when the
        // button is pressed, after the dialog is dismissed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(gift_view);
        dialog.show();
    }



    public static void goHome(Activity activity) {
        if (activity == null){
            return;
        }
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(startMain);
        // Ends the whole process right after the home-screen intent is started.
        System.exit(0);
    }

    public static String sign(String uid, String roleId, String money, String attach, String serverId,
                              String signKey) {
        // Insertion order does not matter, because signParamsByMD5 sorts the keys. The hashed text
        // becomes "attach=A&money=M&roleId=R&serverId=S&uId=U&" followed by signKey, and a null
        // field appears as the text null.
        Map<String, Object> signParam = new HashMap<String, Object>();
        signParam.put(PayConstants.uId, uid);
        signParam.put(PayConstants.roleId, roleId);
        signParam.put(PayConstants.money, money);
        signParam.put(PayConstants.serverId, serverId);
        signParam.put(PayConstants.attach, attach);
        String massage = signParamsByMD5(signParam, signKey);
        return massage;
    }

    public static String signParamsByMD5(Map<String, Object> params, String encryKey) {
        if (null == params || params.isEmpty()) {
            // A null or empty map is rejected with a RuntimeException rather than hashing the key
            // alone.
            throw new RuntimeException("params can't be empty");
        }

        // 将参数名从小到大以此排列
        Map<String, Object> result = new TreeMap<String, Object>(new Comparator<String>() {
            public int compare(String o1, String o2) {
                // Plain String.compareTo order is case-sensitive by char code, so an uppercase
                // initial would sort before any lowercase one; the payment keys all start
                // lowercase.
                return o1.compareTo(o2);
            }
        });
        result.putAll(params);
        StringBuilder _b = new StringBuilder();
        for (Map.Entry<String, Object> _mapItem : result.entrySet()) {
            // Every pair, the last one included, ends with '&', and encryKey is appended right
            // after it with no separator.
            _b.append(_mapItem.getKey() + "=" + _mapItem.getValue() + "&");
        }
        return md5(_b.toString().concat(encryKey));
    }

    private static String md5(String q) {
        MessageDigest sMd5MessageDigest = null;
        try {
            sMd5MessageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e1) {
        }
        StringBuilder sStringBuilder = new StringBuilder();
        sMd5MessageDigest.reset();
        // getBytes uses the platform default charset, so any non-ASCII value is hashed in that
        // encoding.
        sMd5MessageDigest.update(q.getBytes());
        byte[] digest = sMd5MessageDigest.digest();
        sStringBuilder.setLength(0);
        for (int i = 0; i < digest.length; ++i) {
            // Masking turns signed bytes into 0..255. Values below 0x10 get a leading zero, so
            // 0x0a becomes "0a", and a 16-byte digest always gives 32 hex characters.
            int b = digest[i] & 0xFF;
            if (b < 0x10)
                sStringBuilder.append('0');
            sStringBuilder.append(Integer.toHexString(b));
        }
        // Each digest is logged at error level under TAG.
        Log.e(TAG, "md5()" + "q = [" + sStringBuilder.toString() + "]");
        return sStringBuilder.toString();


    }


    /**
     *检测屏幕点击行为数据统计是否要上传至服务器
     */
    public static boolean checkDataCanUpdate(){
        Log.d(TAG, "checkDataCanUpdate() called");
        // Reads the current static counter values; the statistics are uploaded only if at least
        // one counter has a click.
        int click_packages = SDKAppService.click_packages;
        int click_pay= SDKAppService.click_pay;
        int click_floatball= SDKAppService.click_floatball;
        int click_account= SDKAppService.click_account;
        int click_message= SDKAppService.click_message;
        int click_strategy= SDKAppService.click_strategy;
        int click_service= SDKAppService.click_service;
        int click_loginMbile= SDKAppService.click_loginMbile;
        int click_loginPassAndName= SDKAppService.click_loginPassAndName;
        int click_register= SDKAppService.click_register;
        int click_clickforgetPass= SDKAppService.click_clickforgetPass;
        int click_forgetPass= SDKAppService.click_forgetPass;
        int click_forgetName= SDKAppService.click_forgetName;
        int click_forgetPassAndName= SDKAppService.click_forgetPassAndName;
        int click_inputName= SDKAppService.click_inputName;
        int click_findByMobile= SDKAppService.click_findByMobile;
        int click_submitMobile= SDKAppService.click_submitMobile;
        int click_findByEmail= SDKAppService.click_findByEmail;
        int click_submitEmail= SDKAppService.click_submitEmail;

        // Checks run in order and stop at the first counter above zero; if all counters are zero
        // or negative, the method returns false.
        if(dy1(click_packages))return true;
        if(dy1(click_pay))return true;
        if(dy1(click_floatball))return true;
        if(dy1(click_account))return true;
        if(dy1(click_message))return true;
        if(dy1(click_strategy))return true;
        if(dy1(click_service))return true;
        if(dy1(click_loginMbile))return true;
        if(dy1(click_loginPassAndName))return true;
        if(dy1(click_register))return true;
        if(dy1(click_clickforgetPass))return  true;
        if(dy1(click_forgetPass))return true;
        if(dy1(click_forgetName))return true;
        if(dy1(click_forgetPassAndName))return true;
        if(dy1(click_inputName))return true;
        if(dy1(click_findByMobile))return true;
        if(dy1(click_submitMobile))return true;
        if(dy1(click_findByEmail))return true;
        if(dy1(click_submitEmail))return true;


        return false;
    }

    public static boolean dy1(int i){
        // Only a positive count means clicks were recorded; zero and negative values give false.
        return  i > 0;
    }
}
