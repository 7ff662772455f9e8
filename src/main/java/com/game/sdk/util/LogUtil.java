/*
 * Thin wrapper over android.util.Log that fixes one tag per object; getInstance builds a new
 * object on every call and caches nothing.
 */
package com.game.sdk.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    private final String tag;

    private LogUtil(String tag) {
        this.tag = tag;
    }

    public static LogUtil getInstance(String tag) {
        return new LogUtil(tag);
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }
}
