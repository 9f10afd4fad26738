/*
 * Downloads an installer package to a given file and then opens the system install screen for it.
 * start packs a save path and a URL into an Intent. onStartCommand enqueues a GET on OkGo's OkHttp
 * client and streams a successful body into the file. finished then switches to the main thread,
 * either shows a failure toast or launches the installer, and stops the service for that request's
 * startId.
 */
package com.example.administrator.redpacket.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.ProviderUtils;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版本的安装包,下载完打开安装界面
 */
public class AppUpdateService extends Service {
    private static final String SAVE_PATH = "savePath";
    private static final String DOWNLOAD_URL = "downloadUrl";
    /**
     * OkHttp calls back on its own threads, so the toast and startActivity are posted through this
     * main-looper handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void start(Context context, String savePath, String downloadUrl) {
        Intent intent = new Intent(context, AppUpdateService.class);
        intent.putExtra(SAVE_PATH, savePath);
        intent.putExtra(DOWNLOAD_URL, downloadUrl);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The save-path extra must be present, because new File(null) throws NullPointerException.
        final File file = new File(intent.getStringExtra(SAVE_PATH));
        Request request = new Request.Builder().url(intent.getStringExtra(DOWNLOAD_URL)).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finished(startId, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File saved = null;
                try {
                    // A non-2xx response leaves saved null, so it is reported exactly like a
                    // transport failure or an IOException while writing.
                    if (response.isSuccessful()) {
                        save(response.body().byteStream(), file);
                        saved = file;
                    }
                } catch (IOException e) {
                    LogUtil.e("AppUpdateService", "save: " + e);
                } finally {
                    // Closing in finally releases the response body and its connection on every
                    // path.
                    response.close();
                }
                finished(startId, saved);
            }
        });
        // With START_NOT_STICKY the service is not recreated after its process is killed, so
        // onStartCommand never receives a null restart Intent.
        return START_NOT_STICKY;
    }

    /**
     * Creates any missing parent directories, overwrites an existing file, and copies in 8 KB
     * chunks until read returns -1 at end of stream.
     */
    private static void save(InputStream in, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    /**
     * stopSelf(startId) stops the service only if no later start request has arrived, so a newer
     * download keeps it running.
     */
    private void finished(final int startId, final File file) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (file == null) {
                    ToastUtil.showToast(AppUpdateService.this, "下载失败");
                } else {
                    install(file);
                }
                stopSelf(startId);
            }
        });
    }

    //打开安装界面
    private void install(File file) {
        // The authority must match a provider declared in the manifest, and the file must sit
        // under a path configured for it; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this), file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required when starting an activity from a Service context, and the read
        // grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
