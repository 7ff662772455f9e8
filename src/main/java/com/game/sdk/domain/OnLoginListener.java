/*
 * Login callback with a success method taking LogincallBack and an error method taking
 * LoginErrorMsg.
 */
package com.game.sdk.domain;

/**
 * 登录回调
 */
public interface OnLoginListener {

    void loginSuccess(LogincallBack logincallback);

    void loginError(LoginErrorMsg errorMsg);
}
