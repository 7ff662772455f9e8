/*
 * Looks up a resource id by type and name in the app's own package and returns 0 when there is no
 * such resource.
 */
package com.game.sdk.util;

import android.content.Context;

/**
 * 根据资源名获取资源id
 */
public class MResource {

    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
