/*
 * Holds the parsed reply of a server call. Each public method reads one reply shape into its
 * matching fields, and every one starts with parseCode, so code and message always come from the
 * reply. Fields a method does not touch keep their earlier values, which are null on a fresh
 * instance. Lists are created only when the reply actually carries the array.
 */
package com.game.sdk.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器返回结果, 每个接口一个解析方法
 */
public class ResultCode implements Serializable {

    /**
     * Starts at -1, so an unparsed instance reads as no result. parseCode falls back to the same
     * value when "code" is missing or not convertible to an int.
     */
    public int code = -1;
    public String message;

    public String memkey;
    public String mPopupStatus;
    public String mCloseStatus;

    public String ismobile;
    public YxfUserInfo yxfUserInfo;
    public List<YxfUserInfo> yxfUserList;
    public List<GameUserInfo> gameUserList;

    public String username;
    public String password;
    public String mobile;
    public String email;

    public String status;

    public String latestVersion;
    public String method;
    public String url;

    public String id;
    public String title;
    public String content;
    public String imageUrl;
    public String linkUrl;

    private void parseCode(JSONObject json) {
        code = json.optInt("code", -1);
        // optString gives an empty string rather than null for a missing key, so every string this
        // class parses is non-null after its method runs.
        message = json.optString("msg");
    }

    /**
     * Leaves yxfUserList as it was (null on a fresh instance) when "userList" is absent or not an
     * array. Callers therefore have to tell "no list" from an empty list. Each element is filled
     * by YxfUserInfo.parseJson.
     */
    private void parseUserList(JSONObject json) {
        JSONArray array = json.optJSONArray("userList");
        if (array == null) {
            return;
        }
        yxfUserList = new ArrayList<YxfUserInfo>();
        for (int i = 0; i < array.length(); i++) {
            YxfUserInfo info = new YxfUserInfo();
            info.parseJson(array.optJSONObject(i));
            yxfUserList.add(info);
        }
    }

    /** 找回密码查询账号 */
    public void ForGetJson(JSONObject json) {
        parseCode(json);
        mobile = json.optString("mobile");
        email = json.optString("email");
    }

    /** 手机获取验证码 */
    public void getMobileSms(JSONObject json) {
        // Code and msg are the whole reply here. The other one-line parsers below, from getPwdSms
        // to addReadRecord, read exactly the same two fields.
        parseCode(json);
    }

    /** 找回密码获取验证码 */
    public void getPwdSms(JSONObject json) {
        parseCode(json);
    }

    /** 获取memkey */
    public void getMemkey(JSONObject json) {
        // memkey, popupStatus and closeStatus are all kept as strings, so any status check
        // compares text.
        parseCode(json);
        memkey = json.optString("memkey");
        mPopupStatus = json.optString("popupStatus");
        mCloseStatus = json.optString("closeStatus");
    }

    /** 手机验证码登录 */
    public void phoneVertifyResult(JSONObject json) {
        parseCode(json);
        parseUserList(json);
    }

    /** 账号密码登录 */
    public void pwdResult(JSONObject json) {
        // Reads the fullest reply: ismobile, the account list, a single userInfo object and a
        // gameUserList array. Each of these is optional.
        parseCode(json);
        ismobile = json.optString("ismobile");
        parseUserList(json);
        JSONObject userInfo = json.optJSONObject("userInfo");
        if (userInfo != null) {
            yxfUserInfo = new YxfUserInfo();
            yxfUserInfo.parseJson(userInfo);
        }
        // Built the same way as parseUserList, but into gameUserList with GameUserInfo.parseJson.
        JSONArray array = json.optJSONArray("gameUserList");
        if (array != null) {
            gameUserList = new ArrayList<GameUserInfo>();
            for (int i = 0; i < array.length(); i++) {
                GameUserInfo info = new GameUserInfo();
                info.parseJson(array.optJSONObject(i));
                gameUserList.add(info);
            }
        }
    }

    /** 快速注册登录 */
    public void quickResult(JSONObject json) {
        parseCode(json);
        parseUserList(json);
    }

    /** 快速注册生成账号密码 */
    public void getQuickAccountPwd(JSONObject json) {
        parseCode(json);
        // The generated credentials overwrite any username and password already held by this
        // instance.
        username = json.optString("username");
        password = json.optString("password");
    }

    /** 通过手机号找回密码 */
    public void getPwdByPhone(JSONObject json) {
        parseCode(json);
    }

    /** 通过邮件找回密码 */
    public void getPwdByEmail(JSONObject json) {
        parseCode(json);
    }

    /** 实名认证 */
    public void submitIdentity(JSONObject json) {
        parseCode(json);
    }

    /** 上传角色信息 */
    public void getUserGameInfo(JSONObject json) {
        parseCode(json);
    }

    /** 红点状态 */
    public void getRedPoint(JSONObject json) {
        parseCode(json);
        status = json.optString("status");
    }

    /** 游戏最新版本 */
    public void getLatestVersion(JSONObject json) {
        parseCode(json);
        latestVersion = json.optString("latestVersion");
        method = json.optString("method");
        url = json.optString("url");
    }

    /** 埋点收集 */
    public void uploadClickData(JSONObject json) {
        parseCode(json);
    }

    /** 发送语音验证码 */
    public void sendVoiceVerifyCode(JSONObject json) {
        parseCode(json);
    }

    /** 公告和代金券 */
    public void getVoucher(JSONObject json) {
        parseCode(json);
        // Only one item is read: its fields sit at the top level of the reply, not in an array.
        id = json.optString("id");
        title = json.optString("title");
        content = json.optString("content");
        imageUrl = json.optString("imageUrl");
        linkUrl = json.optString("linkUrl");
    }

    /** 消息阅读记录 */
    public void addReadRecord(JSONObject json) {
        parseCode(json);
    }
}
