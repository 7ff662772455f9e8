/*
 * Copies this process's logcat output into logcat.txt under the app's files directory. A single
 * shared instance holds the logcat child process. start launches logcat with timestamps, filtered
 * to the current pid, and spawns a thread that appends its output to the file until the stream
 * ends. stop destroys the process, which ends that stream. Both methods are synchronized, so
 * calling start while a process is already running does nothing.
 */
package com.game.sdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把本应用的logcat输出保存到应用目录下的文件
 */
public class LogcatHelper {

    private static final String TAG = "-----LogcatHelper-----";
    private static LogcatHelper instance;
    private final File logFile;
    private Process process;

    private LogcatHelper(Context context) {
        // Only the context given to the first getInstance call decides where the file lives,
        // because later calls reuse this instance.
        logFile = new File(context.getFilesDir(), "logcat.txt");
    }

    public static synchronized LogcatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatHelper(context);
        }
        return instance;
    }

    public synchronized void start() {
        if (process != null) {
            return;
        }
        try {
            process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time",
                    "--pid=" + android.os.Process.myPid()});
        } catch (IOException e) {
            LogUtil.getInstance(TAG).d("无法运行logcat: " + e.getMessage());
            return;
        }
        final InputStream in = process.getInputStream();
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[4096];
                // Append mode keeps output from earlier runs in the same file.
                try (OutputStream out = new FileOutputStream(logFile, true)) {
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    LogUtil.getInstance(TAG).d("日志保存结束: " + e.getMessage());
                }
            }
        }).start();
    }

    public synchronized void stop() {
        if (process != null) {
            process.destroy();
            process = null;
        }
    }
}
