/*
 * parseJson fills uid, username, password, nickname, mobile, flag and headImg from keys of the
 * same name, and a missing key gives an empty string. memkey, gameUsername and gameUserid are not
 * read there, so they stay null unless a caller assigns them, as UserLoginInfodao does for
 * username and password.
 */
package com.game.sdk.domain;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 平台账号信息
 */
public class YxfUserInfo implements JsonParseInterface, Serializable {

    public String uid;
    public String memkey;
    public String nickname;
    public String flag;
    public String mobile;
    public String username;
    public String password;
    public String gameUsername;
    public String gameUserid;
    public String headImg;

    @Override
    public void parseJson(JSONObject jb) {
        uid = jb.optString("uid");
        username = jb.optString("username");
        password = jb.optString("password");
        nickname = jb.optString("nickname");
        mobile = jb.optString("mobile");
        flag = jb.optString("flag");
        headImg = jb.optString("headImg");
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShotName() {
        return null;
    }
}
