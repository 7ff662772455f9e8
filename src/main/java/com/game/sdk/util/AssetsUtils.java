/*
 * Loads layout views and bitmaps straight from the app's assets through the Context's
 * AssetManager, returning null instead of throwing when loading fails.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 功能描述：从Assets文件夹里取资源的工具类<br>
 */
public class AssetsUtils {
    /**
     * 从Assets文件中加载布局
     */
    public static View getLayoutView4Assets(Context ctx, String path) {
        if (ctx == null)
            return null;
        try {
            AssetManager am = ctx.getResources().getAssets();
            // The "assets/" prefix is added here, so callers pass a path relative to the assets
            // folder.
            XmlResourceParser parser = am.openXmlResourceParser("assets" + "/" + path);
            LayoutInflater inflater = LayoutInflater.from(ctx);
            View view = inflater.inflate(parser, null);
            parser.close();
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从Assets文件中加载图片
     */
    public static Bitmap getImageFromAssetsFile(Context ctx, String fileName) {
        try {
            AssetManager am = ctx.getResources().getAssets();
            // ctx must not be null: only IOException is caught, so a missing file returns null
            // while a null ctx escapes as an exception.
            InputStream is = am.open(fileName);
            // decodeStream returns null for data it cannot decode, and that null is passed
            // straight to the caller.
            Bitmap image = BitmapFactory.decodeStream(is);
            is.close();
            return image;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
