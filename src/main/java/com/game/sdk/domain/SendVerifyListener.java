/*
 * Four no-argument callbacks. SendVoiceVerifyCodeTask calls taskVoice after a voice code reply
 * with code 0.
 */
package com.game.sdk.domain;

/**
 * 短信/语音验证码选择回调
 */
public interface SendVerifyListener {

    void clickSms();

    void clickVoice();

    void taskVoice();

    void yesVoice();
}
