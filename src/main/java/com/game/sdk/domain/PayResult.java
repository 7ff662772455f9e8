/*
 * Holds an int status and an optional order string. The one-argument constructor leaves order
 * null, so getOrder returns null for results built with it.
 */
package com.game.sdk.domain;

/**
 * 支付结果, 状态取值见 {@link OnPayStatusChanged}
 */
public class PayResult {

    private int status;
    private String order;

    public PayResult(int status) {
        this.status = status;
    }

    public PayResult(int status, String order) {
        this.status = status;
        this.order = order;
    }

    public int getStatus() {
        return status;
    }

    public String getOrder() {
        return order;
    }
}
