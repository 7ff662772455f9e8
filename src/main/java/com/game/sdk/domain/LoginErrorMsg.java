/*
 * Pairs an int code with a message, both public and set together by the constructor. toString
 * prints both.
 */
package com.game.sdk.domain;

/**
 * 登录失败回调给游戏的信息
 */
public class LoginErrorMsg {

    public int code;
    public String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "LoginErrorMsg{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
