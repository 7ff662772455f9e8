/*
 * User-facing message constants shown in toasts, shared so that screens and tests refer to the
 * same text.
 */
package com.game.sdk.util;

/**
 * 提示文字
 */
public class Tip {

    /**
     * Shown when a request fails to reach the server; the token-retry login test waits for this
     * toast.
     */
    public static final String NET_WORSE = "网络连接失败，请检查网络";
    public static final String PHONE_EMPTY = "手机号不能为空";
    public static final String PHONE_FALSE = "手机号格式不正确";
    public static final String SEND_CODE = "正在发送验证码...";
    public static final String SEND_CODE_EMPTY = "验证码不能为空";
    public static final String SEND_CODE_LESS = "验证码为4位数字";
    public static final String USERNAME_EMPTY = "用户名不能为空";
    public static final String PASSWORD_EMPTY = "密码不能为空";
    public static final String PASSWORD_RESET_SUCC = "密码重置成功";
    public static final String IDENTITY_SUCC = "实名认证成功";
    public static final String COPY_SUCC = "复制成功";
}
