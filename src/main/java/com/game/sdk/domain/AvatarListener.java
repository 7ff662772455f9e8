/*
 * Declares two no-argument callbacks, tv_picture and tv_photo, that implementers answer
 * separately.
 */
package com.game.sdk.domain;

/**
 * 修改头像弹窗回调
 */
public interface AvatarListener {

    void tv_picture();

    void tv_photo();
}
