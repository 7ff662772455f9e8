/*
 * Public username, userId and udtoken fields for a successful login. toString prints all three,
 * including the token, in plain text.
 */
package com.game.sdk.domain;

/**
 * 登录成功回调给游戏的信息
 */
public class LogincallBack {

    public String username;
    public String userId;
    public String udtoken;

    @Override
    public String toString() {
        return "LogincallBack{" +
                "username='" + username + '\'' +
                ", userId='" + userId + '\'' +
                ", udtoken='" + udtoken + '\'' +
                '}';
    }
}
