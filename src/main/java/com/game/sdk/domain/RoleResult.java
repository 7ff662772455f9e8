/*
 * Write-only holder: code and msg can be set, but the only way to read them back is toString,
 * which prints both.
 */
package com.game.sdk.domain;

/**
 * 提交角色信息的结果
 */
public class RoleResult {

    private int code;
    private String msg;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "RoleResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
