/*
 * Downloads the file at url on a background thread using OkGo's OkHttp client. It writes the file
 * under apkName in the app's external files directory and shows percent progress in a horizontal
 * dialog. On success it dismisses the dialog on the UI thread and opens the package installer. An
 * IOException dismisses the dialog and shows a toast instead. showDownLoadProgress must be called
 * before start, because both outcomes use progressDialog.
 */
package com.android.bookgarden.utli;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载新版本安装包（显示进度），下载完打开安装
 */
public class DownLoadApp {

    private String url;
    private String apkName;
    private Activity activity;
    private ProgressDialog progressDialog;

    /**
     * apkName 为 null 时保存为 update.apk
     */
    public DownLoadApp(String url, String apkName, Activity activity) {
        this.url = url;
        this.apkName = apkName == null ? "update.apk" : apkName;
        this.activity = activity;
    }

    public void showDownLoadProgress() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载新版本");
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * execute() blocks until the response arrives, which is why the whole download runs on a new
     * thread.
     */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = OkGo.getClient().newCall(new Request.Builder().url(OkGo.resolve(url)).build()).execute();
                    // A non-2xx status is turned into an IOException, so it takes the same failure
                    // path as a network error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    ResponseBody body = response.body();
                    // contentLength is -1 when the server does not send a length. The check below
                    // then skips progress updates but still saves the whole file.
                    long total = body.contentLength();
                    final File file = new File(activity.getExternalFilesDir(null), apkName);
                    InputStream in = body.byteStream();
                    FileOutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long sum = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        sum += len;
                        if (total > 0) {
                            // The multiply happens in long before the divide. For example, 500,000
                            // of 2,000,000 bytes gives 50,000,000 / 2,000,000 = 25 percent.
                            progressDialog.setProgress((int) (sum * 100 / total));
                        }
                    }
                    out.close();
                    in.close();
                    // The dialog is dismissed and the installer started on the UI thread, after
                    // both streams are closed so the file is complete.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            install(file);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = UriUtil.getUriFromFileProvider(file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
