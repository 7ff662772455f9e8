/*
 * Logs in with an account and password on a background thread, then routes the user by the
 * server's reply. doInBackground builds a JSON body from the constructor fields and SDKAppService
 * statics and posts it through GetDataImpl.pwdLogin; the result is null if building the JSON fails
 * or the call yields null. onPostExecute dismisses the dialog and then does one of these: falls
 * back to the phone login screen during automatic login, shows a toast, re-runs this task with a
 * single listed account, opens an account selection screen, or hands off to GetMemkeyAsyTask.
 * SDKAppService.isAutomatic is read and cleared here, and isInList writes the matched user into
 * SDKAppService.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.mainUI.LoginGameSeleAccActivity;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.ui.mainUI.LoginYxfSeleAccActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号密码登录
 */
public class LoginAccPwdAsyTask extends AsyncTask<Void, Void, ResultCode> {

    private static final String TAG = "-----LoginAccPwdAsyTask-----";
    private String account;
    private String password;
    private Activity acTivity;
    /**
     * Picks the game-account branch: with 3, a non-empty list goes straight to GetMemkeyAsyTask
     * with its last argument true, whatever the list size.
     */
    private int type;
    /**
     * phone, ccode, acc and pwd are not part of this request; they are only passed on to the
     * selection screens, to GetMemkeyAsyTask or to a re-run of this task.
     */
    private String phone;
    private String ccode;
    private String acc;
    private String pwd;

    public LoginAccPwdAsyTask(String account, String password,
                              Activity acTivity, int type, String phone, String code,
                              String acc, String pwd) {
        this.account = account;
        this.password = password;
        this.acTivity = acTivity;
        this.type = type;
        this.phone = phone;
        this.ccode = code;
        this.acc = acc;
        this.pwd = pwd;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        ResultCode code = null;
        try {
            JSONObject jsonStr = new JSONObject();
            jsonStr.put("username", account);
            jsonStr.put("password", password);
            jsonStr.put("gameid", SDKAppService.gameid);
            jsonStr.put("agent", SDKAppService.agentid);
            jsonStr.put("device", "2");
            jsonStr.put("imeil", SDKAppService.dm.imeil);
            jsonStr.put("deviceinfo", SDKAppService.dm.deviceinfo);
            jsonStr.put("version", "5.0");
            // 日志中不输出密码
            JSONObject logJson = new JSONObject(jsonStr.toString());
            logJson.put("password", "***");
            LogUtil.getInstance(TAG).d("账号密码登录-----jsonStr = " + logJson);
            code = GetDataImpl.getInstance(acTivity).pwdLogin(jsonStr.toString());
            if (code != null) {
                LogUtil.getInstance(TAG).d("账号密码登录-----code = " + code.code);
                LogUtil.getInstance(TAG).d("账号密码登录-----msg = " + code.message);
                LogUtil.getInstance(TAG).d("账号密码登录-----ismobile = " + code.ismobile);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    @Override
    protected void onPostExecute(ResultCode code) {
        super.onPostExecute(code);
        try {
            // An exception while dismissing is printed and ignored so the routing below still
            // runs.
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means no usable reply: automatic login clears the flag and opens the phone login
        // screen, so the next attempt is manual; a manual login only shows the network tip.
        if (code == null) {
            // 自动登录
            if (SDKAppService.isAutomatic) {
                SDKAppService.isAutomatic = false;
                Intent login_int = new Intent(acTivity, LoginPhoneActivity.class);
                login_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                acTivity.startActivity(login_int);
            } else {
                ToastUtils.showToast(acTivity, Tip.NET_WORSE);
            }
            return;
        }
        if (code.code == 0) {// 成功
            // When ismobile is "YES" the reply is handled through yxfUserList; any other value,
            // including null, goes to the game-account branch.
            if ("YES".equals(code.ismobile)) {// 手机号
                if (code.yxfUserList != null && code.yxfUserList.size() > 0) {
                    if (code.yxfUserList.size() == 1) {
                        // Exactly one account: the same login runs again with that entry's
                        // username and password, keeping type and the forwarded fields, and its
                        // reply comes back through this method.
                        new LoginAccPwdAsyTask(code.yxfUserList.get(0).username,
                                code.yxfUserList.get(0).password, acTivity, type,
                                phone, ccode, acc, pwd).execute();
                    } else {
                        // Two or more accounts: the whole ResultCode goes to the selection screen
                        // and this activity is finished.
                        Intent intent = new Intent(acTivity,
                                LoginYxfSeleAccActivity.class);
                        intent.putExtra("ResultCode", code);
                        intent.putExtra("type", type);
                        setSameIntentData(intent);
                        acTivity.startActivity(intent);
                        acTivity.finish();
                    }
                } else {
                    ToastUtils.showToast(acTivity, "游戏饭账号列表没有数据");
                }
            } else {// 游戏账号
                if (code.gameUserList != null && code.gameUserList.size() > 0) {
                    // type 3 skips both the size check and the automatic-login check below.
                    if (type == 3) {
                        if (acTivity != null) {
                            new GetMemkeyAsyTask(acTivity, code, phone, ccode,
                                    account, password, true).execute();
                        }
                    } else {
                        if (code.gameUserList.size() == 1) {// 直接登录
                            if (acTivity != null) {
                                // During automatic login, isInList must find the stored game user
                                // id in the list. On a match it has already stored that user in
                                // SDKAppService before GetMemkeyAsyTask starts. Without a match,
                                // the flag is cleared and the phone login screen opens.
                                if (SDKAppService.isAutomatic) {// 自动登录
                                    // 自动登录情况下，如果
                                    // 达不到要求，就跳转到手机登录
                                    if (isInList(code)) {
                                        new GetMemkeyAsyTask(acTivity, code,
                                                phone, ccode, account, password,
                                                false).execute();
                                    } else {
                                        SDKAppService.isAutomatic = false;
                                        Intent login_int = new Intent(
                                                acTivity,
                                                LoginPhoneActivity.class);
                                        login_int
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        acTivity.startActivity(login_int);
                                    }
                                } else {
                                    // Manual login with one game account proceeds directly, with
                                    // no selection screen.
                                    new GetMemkeyAsyTask(acTivity, code, phone,
                                            ccode, account, password, false)
                                            .execute();
                                }
                            }
                        } else {
                            // Several game accounts: automatic login is handled as in the
                            // one-account case, while a manual login opens
                            // LoginGameSeleAccActivity and finishes this activity.
                            if (acTivity != null) {
                                if (SDKAppService.isAutomatic) {
                                    // 自动登录情况下，如果
                                    // 达不到要求，就跳转到手机登录
                                    if (isInList(code)) {
                                        new GetMemkeyAsyTask(acTivity, code,
                                                phone, ccode, account, password,
                                                false).execute();
                                    } else {
                                        SDKAppService.isAutomatic = false;
                                        Intent login_int = new Intent(
                                                acTivity,
                                                LoginPhoneActivity.class);
                                        login_int
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        acTivity.startActivity(login_int);
                                    }
                                } else {
                                    Intent intent = new Intent(acTivity,
                                            LoginGameSeleAccActivity.class);
                                    intent.putExtra("ResultCode", code);
                                    intent.putExtra("type", type);
                                    setSameIntentData(intent);
                                    acTivity.startActivity(intent);
                                    acTivity.finish();
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.showToast(acTivity, "游戏账号列表没有数据");
                }
            }
        } else {
            // A nonzero server code: automatic login falls back to phone login, otherwise the
            // server's message is shown.
            if (SDKAppService.isAutomatic) {
                SDKAppService.isAutomatic = false;
                Intent login_int = new Intent(acTivity, LoginPhoneActivity.class);
                login_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                acTivity.startActivity(login_int);
            } else {
                ToastUtils.showToast(acTivity, code.message);
            }
        }
    }

    /**
     * Linear search for the entry whose gameUserid equals SDKAppService.gameUserid. The first
     * match becomes SDKAppService.gameUserInfo, together with the reply's yxfUserInfo, and the
     * loop stops. Example: ids [a, b] with stored id b select the second entry and return true.
     * With no match, SDKAppService is left unchanged.
     */
    private boolean isInList(ResultCode code) {
        boolean boo = false;
        for (int i = 0; i < code.gameUserList.size(); i++) {
            if (code.gameUserList.get(i).gameUserid
                    .equals(SDKAppService.gameUserid)) {
                SDKAppService.gameUserInfo = code.gameUserList.get(i);
                SDKAppService.yxfUserInfo = code.yxfUserInfo;
                boo = true;
                break;
            }
        }
        return boo;
    }

    /**
     * Both selection screens get these four values; note that ccode travels under the key "code".
     */
    private void setSameIntentData(Intent intent) {
        intent.putExtra("phone", phone);
        intent.putExtra("code", ccode);
        intent.putExtra("acc", acc);
        intent.putExtra("pwd", pwd);
    }
}
