/*
 * Caches images as PNG files under a fixed folder on external storage, using the url unchanged as
 * the file name. Reads and writes each check the matching storage permission first. On devices
 * below API 23, or when the app targets below 23, that check passes without asking the system.
 * Writing stores the full image and then overwrites the same file with a copy shrunk by a given
 * factor, so later reads return the smaller image.
 */
package com.game.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class BitmapCache {

    /**
     * Resolved once per instance from the external storage root; the read and write methods both
     * place files relative to it.
     */
    private final String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yxfimgcache/pics";

    /**
     * add: 从本地取出图片
     *
     * @param url
     * @param ctx
     * @return
     */
    public Bitmap getBitmapFromLocal(String url, Context ctx) {
        if (TextUtils.isEmpty(url))
            return null;
        url = replaceURL(url);
        Bitmap bitmap = null;
        try {
            // A url containing slashes maps to nested folders below FILE_PATH; only
            // setBitmap2Local creates them, with mkdirs.
            File file = new File(FILE_PATH, url);
            if (!file.exists())
                return null;
            // Existence is checked before permission, so a missing file returns null silently,
            // while a present but unreadable one logs an error and also returns null.
            boolean b = BitmapCache.canREAD_EXTERNAL(ctx);
            if (b) {
                FileInputStream in = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } else
                Log.e("", "setBitmap2Local: 未获得读sd卡权限,请动态申请");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * add: 将bitmap存到本地
     *
     * @param url
     * @param bitmap
     * @param ctx
     * @param num    压缩倍数
     */
    public void setBitmap2Local(String url, Bitmap bitmap, Context ctx, int num) {
        if (TextUtils.isEmpty(url))
            return;
        if (bitmap==null)
            return;
        url = replaceURL(url);
        try {
            File file = new File(FILE_PATH, url);
            File fileParent = file.getParentFile();
            // mkdirs runs before the permission check, so the folders may be created even when the
            // write is then refused.
            if (!fileParent.exists())
                fileParent.mkdirs();
            boolean b = BitmapCache.canWRITE_EXTERNAL(ctx);
            if (b) {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                // sizeCompress rewrites the same file. If scaling throws, for example num 0
                // dividing by zero, the catch below logs it and the full-size PNG just written
                // stays in place.
                sizeCompress(bitmap, file, num);
            } else
                Log.e("", "setBitmap2Local: 未获得写sd卡权限,请动态申请");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * add: 等比压缩图片并存储到本地
     *
     * @param bmp
     * @param file
     * @param num  压缩倍数
     */
    private static void sizeCompress(Bitmap bmp, File file, int num) {
        // Integer division truncates: a 401x300 bitmap with num 2 becomes 200x150. A num larger
        // than either side gives a zero dimension, which createBitmap rejects with an exception.
        Bitmap result = Bitmap.createBitmap(bmp.getWidth() / num, bmp.getHeight() / num,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect rect = new Rect(0, 0, bmp.getWidth() / num, bmp.getHeight() / num);
        // A null source rect draws the whole bitmap, scaled into the smaller destination rect.
        canvas.drawBitmap(bmp, null, rect, null);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        result.compress(Bitmap.CompressFormat.PNG, 100, baos);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String replaceURL(String url) {
        return url;
    }

    /**
     * 判断当前手机是否 能否读取sd卡       false不能  true能
     */
    public static boolean canREAD_EXTERNAL(Context ctx) {
        if (ctx == null)
            return false;
        if (Build.VERSION.SDK_INT < 23) { //6.0才用动态权限
            return true;
        } else if (!veris6(ctx)) {//当前应用的版本若小于6.0，则安装时已授予权限，
            return true;
        } else {//(Build.VERSION.SDK_INT >= 23)  //如果 > =6.0
            int permission = ctx.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            return permission == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * 判断当前手机是否 能否写sd卡        false不能  true能
     */
    public static boolean canWRITE_EXTERNAL(Context ctx) {
        if (ctx == null)
            return false;
        if (Build.VERSION.SDK_INT < 23) { //6.0才用动态权限
            return true;
        } else if (!veris6(ctx)) {//当前应用的版本若小于6.0，则安装时已授予权限，
            return true;
        } else {//(Build.VERSION.SDK_INT >= 23)  //如果 > =6.0
            // Same three-step decision as canREAD_EXTERNAL, checking the write permission instead.
            int permission = ctx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return permission == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * 当前应用的 targetSdkVersion 是否不小于 6.0 (23)
     */
    private static boolean veris6(Context ctx) {
        int i = targetSdkVersion_get(ctx);
        return i >= 23;
    }

    /**
     * 获取targetSdkVersion    0则失败
     */
    private static int targetSdkVersion_get(Context ctx) {
        // Returns 0 when the context, package manager, package name or package info is missing, or
        // when the lookup throws, such as for an unknown package name.
        if (ctx == null)
            return 0;
        try {
            if (ctx.getPackageManager() == null) return 0;
            if (TextUtils.isEmpty(ctx.getPackageName())) return 0;
            if (ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0) == null) return 0;
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            if (info == null || info.applicationInfo == null) {
                return 0;
            }
            int targetSdkVersion = info.applicationInfo.targetSdkVersion;
            return targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }
}
