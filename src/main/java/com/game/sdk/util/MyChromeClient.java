/*
 * Lets WebView pages pick an image. Both chooser callbacks store the page's callback in a static
 * field and start one chooser that offers a gallery pick plus camera capture, under
 * FILE_CHOOSER_REQUEST. The static fields carry the pending callback and the camera file path to
 * whatever code handles the activity result. That code must fill UploadMsg or UploadMsg2.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;

/**
 * 网页选择文件: 打开相册或相机, 结果由FloatWebActivity.onActivityResult(请求码5173)返回
 */
public class MyChromeClient extends WebChromeClient {

    public static final int FILE_CHOOSER_REQUEST = 5173;
    public static ValueCallback<Uri> UploadMsg;
    public static ValueCallback<Uri[]> UploadMsg2;
    public static String mCameraFilePath;

    private final Activity activity;

    public MyChromeClient(Activity activity) {
        this.activity = activity;
    }

    /** Android 4.1以下的网页文件选择 */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        UploadMsg = uploadMsg;
        openChooser();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        UploadMsg2 = filePathCallback;
        openChooser();
        // Returning true tells WebView that the stored callback will be answered later, with a
        // result or with null.
        return true;
    }

    private void openChooser() {
        // Each request creates a fresh, timestamped file in the external cache. Its path is kept
        // because the camera writes the photo to this file instead of returning it in the result.
        File camera = new File(activity.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        mCameraFilePath = camera.getAbsolutePath();
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(activity, activity.getPackageName() + ".sdkinsapk", camera));
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("image/*");
        Intent chooser = Intent.createChooser(pick, "选择图片");
        // The camera intent is added as an extra first choice beside the gallery picker.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        activity.startActivityForResult(chooser, FILE_CHOOSER_REQUEST);
    }
}
