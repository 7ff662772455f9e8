/*
 * Callback for payment outcomes: the constants 0 to 5 name the possible results, and
 * onPayStatusChanged receives the PayResult for each change.
 */
package com.game.sdk.domain;

/**
 * 支付状态变化的listener
 */
public interface OnPayStatusChanged {
    public static final int PAY_JUST_FINISHED = 0;
    public static final int PAY_SUCCESS = 1;//支付成功
    public static final int PAY_FAIL = 2;//失败
    public static final int PAY_CANCEL = 3;//取消了
    public static final int PAY_ERROR = 4;
    public static final int PAY_OTHER = 5;//其他错误

    /**
     * 更改支付回调
     * @param payResult 支付结果，根据此来判断具体业务操作
     */
    void onPayStatusChanged(PayResult payResult);
}
