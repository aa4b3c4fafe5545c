/*
 * Replacement for AllenVersionChecker (com.allenliu.versionchecklib), which is not served: one
 * download mission. It shows the update's title and content in a notification while it downloads
 * the file at the URL into the app's storage (again when forced, else only when missing), then asks
 * Android to install it.
 */
package com.allenliu.versionchecklib.v2.builder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Does the whole mission inside executeMission: picks external app storage, else internal storage,
 * downloads with OkHttp on its own thread, then cancels the notification and installs on the main
 * thread; the caller gets no progress or failure callback.
 */
public class DownloadBuilder {

    private static final String CHANNEL_ID = "version_update";
    private static final int NOTIFICATION_ID = 0x7e50;

    private final UIData uiData;
    private boolean showDownloadingDialog = true;
    private boolean forceRedownload;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean show) {
        showDownloadingDialog = show;
        return this;
    }

    public DownloadBuilder setForceRedownload(boolean force) {
        forceRedownload = force;
        return this;
    }

    public void executeMission(final Context context) {
        final Context app = context.getApplicationContext();
        final String url = uiData.getDownloadUrl();
        File dir = app.getExternalFilesDir(null);
        if (dir == null) {
            dir = app.getFilesDir();
        }
        final File apk = new File(dir, "update_" + Uri.parse(url).getLastPathSegment());
        // Posts an indeterminate notification, unlike the library, whose downloading option shows
        // an in-app progress dialog.
        if (showDownloadingDialog) {
            notifyDownloading(app);
        }
        if (apk.exists() && !forceRedownload) {
            install(app, apk);
            return;
        }
        new Thread(() -> {
            boolean done = download(url, apk);
            new Handler(Looper.getMainLooper()).post(() -> {
                app.getSystemService(NotificationManager.class).cancel(NOTIFICATION_ID);
                if (done) {
                    install(app, apk);
                }
            });
        }, "version-download").start();
    }

    private static boolean download(String url, File apk) {
        Request request = new Request.Builder().url(url).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            try (InputStream in = response.body().byteStream()) {
                Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (IOException e) {
            apk.delete();
            return false;
        }
    }

    private void notifyDownloading(Context app) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(app, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(app);
        }
        manager.notify(NOTIFICATION_ID, builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(uiData.getTitle())
                .setContentText(uiData.getContent())
                .setProgress(0, 0, true)
                .build());
    }

    private static void install(Context app, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        app.startActivity(intent);
    }
}
