/*
 * Helpers for runtime permission and SDK level checks and for turning files into content Uris;
 * copy streams a Uri's bytes into a local file and returns that file's FileProvider Uri, or null
 * when reading or writing fails.
 */
package com.android.bookgarden.utli;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.android.bookgarden.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UriUtil {

    public static boolean checkPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean requireSDKInt(int sdkInt) {
        // True when the device's API level is at least sdkInt, e.g. requireSDKInt(24) on an API 26
        // device gives true.
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    /**
     * 文件的 content Uri（authority 为 包名.file_provider）
     */
    public static Uri getUriFromFileProvider(File file) {
        Context context = MyApplication.getInstance();
        // The authority is the package name plus ".file_provider"; FileProvider rejects files
        // outside the paths configured for that provider.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".file_provider", file);
    }

    /**
     * 把 uri 的内容复制到 file，返回副本的 Uri，失败返回 null
     */
    public static Uri copy(Context context, Uri uri, File file) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // read may fill only part of the buffer, so only len bytes are written each pass;
                // -1 marks the end of the input.
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            return getUriFromFileProvider(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
