/*
 * Writes a bitmap as PNG into a folder under the path held in the EXTERNAL_STORAGE environment
 * variable. It creates the folder if needed. I/O errors are only printed, so the caller is not
 * told.
 */
package com.android.bookgarden.utli;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtlis {

    /**
     * 以 PNG 保存到 存储根目录/邻家学苑/name，上传头像时从这里读取
     */
    public static void saveImg(Bitmap bitmap, String name, Context context) {
        File dir = new File(System.getenv("EXTERNAL_STORAGE") + "/邻家学苑");
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
