/*
 * Role-submission callback. Both outcomes carry a RolecallBack, so code and msg are read the same
 * way either way.
 */
package com.game.sdk.domain;

/**
 * 提交角色信息回调
 */
public interface onRoleListener {

    void onSuccess(RolecallBack result);

    void onError(RolecallBack result);
}
