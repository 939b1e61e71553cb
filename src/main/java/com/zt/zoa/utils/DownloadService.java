/*
 * A bound service whose binder's start() launches a thread that copies the file at the URL stored
 * under the preference key "path" into the app's external files directory. After a full copy it
 * posts to the main thread an ACTION_VIEW intent that hands the file to the system package
 * installer. Any exception during the download is printed and ends the attempt without an install.
 */
package com.zt.zoa.utils;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包（地址在pref "path"里），下载完交给系统安装
 */
public class DownloadService extends Service {
    /**
     * A fixed file name, so each download overwrites the previous file.
     */
    private static final String APK_NAME = "ZTZOAProject.apk";
    private final DownloadBinder binder = new DownloadBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class DownloadBinder extends Binder {

        public void start() {
            // Network I/O runs on its own thread because Android rejects it on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download();
                }
            }).start();
        }
    }

    private void download() {
        String path = PreferenceUtils.getPrefString(this, "path", null);
        final File file = new File(getExternalFilesDir(null), APK_NAME);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
            // Only connecting is limited to 5 s; no read timeout is set.
            connection.setConnectTimeout(5000);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Reached only when the copy loop finished, since the catch returns; the install is posted
        // to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                install(file);
            }
        });
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Required because a Service has no activity task of its own to start into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
