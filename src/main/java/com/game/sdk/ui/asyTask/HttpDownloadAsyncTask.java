/*
 * Downloads one URL to a file path on an AsyncTask worker thread and reports to a CallBack on the
 * main thread. It sends progress percentages while bytes arrive, then onSuccess with the path or
 * onError with a message. Redirects are not followed. A 3xx reply with a Location header instead
 * stores that header in SDKAppService.downUrlLocation, which is reset at the start of every run,
 * and ends in onError. error is written on the worker and read in onPostExecute, which AsyncTask
 * runs after doInBackground has returned.
 */
package com.game.sdk.ui.asyTask;

import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.SDKAppService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到指定路径, 在主线程回报进度和结果; 重定向地址存入SDKAppService.downUrlLocation
 */
public class HttpDownloadAsyncTask extends AsyncTask<Void, Integer, String> {

    public static boolean downloading = false;

    public interface CallBack {
        void updateProgress(int progress);

        void onSuccess(String result);

        void onError(String msg);
    }

    private final CallBack callBack;
    private final String url;
    private final String path;
    private String error;

    private HttpDownloadAsyncTask(CallBack callBack, String url, String path) {
        this.callBack = callBack;
        this.url = url;
        this.path = path;
    }

    public static void download(CallBack callBack, String url, Context context, String path) {
        // AsyncTask requires execute to be called on the main thread, where the callbacks are also
        // delivered.
        new HttpDownloadAsyncTask(callBack, url, path).execute();
    }

    @Override
    protected String doInBackground(Void... params) {
        SDKAppService.downUrlLocation = "";
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Turned off so that a moved file is reported through downUrlLocation rather than
            // fetched from the new address.
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            int responseCode = conn.getResponseCode();
            // A 3xx reply without a Location header falls through to the HTTP_OK check and fails
            // with its code, e.g. a 304 gives the message ending in (304).
            if (responseCode >= 300 && responseCode < 400 && conn.getHeaderField("Location") != null) {
                SDKAppService.downUrlLocation = conn.getHeaderField("Location");
                error = "下载地址已转移";
                return null;
            }
            if (responseCode != HttpURLConnection.HTTP_OK) {
                error = "下载失败(" + responseCode + ")";
                return null;
            }
            File file = new File(path);
            // For a path with no directory part, getParentFile is null. The resulting exception
            // lands in the catch below as a plain failure.
            file.getParentFile().mkdirs();
            // getContentLength is -1 when the length is unknown. In that case no progress is
            // published, but the download still completes.
            long total = conn.getContentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            // Both streams close when the block ends, even if a read or write throws. A partly
            // written file stays on disk in that case.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // Percent from bytes so far, e.g. 4096 of 16384 gives 25. done is a long,
                        // so done * 100 does not overflow on large files.
                        publishProgress((int) (done * 100 / total));
                    }
                }
            }
            return path;
        } catch (Exception e) {
            error = "下载失败";
            return null;
        } finally {
            // Runs on every path, including the early returns for redirects and bad status codes.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callBack.updateProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        // result is the path on success and null on each failure path, each of which sets error
        // first.
        if (result != null) {
            callBack.onSuccess(result);
        } else {
            callBack.onError(error);
        }
    }
}
