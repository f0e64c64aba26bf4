/*
 * Builds two intents. One picks an image from the gallery. The other asks a crop activity for a
 * 1:1 crop and grants it read and write access to the source Uri, which is also its output.
 */
package com.android.bookgarden.utli;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public class IntentUtil {

    /**
     * 从相册选一张图片
     */
    public static Intent getIntentOfPickingPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    /**
     * 裁剪为正方形，结果写回原 Uri
     */
    public static Intent getIntentOfCroppingImage(Context context, Uri imageUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // Both aspect values of 1 fix the crop frame to a square.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // With return-data false, the crop result is expected in the file named by EXTRA_OUTPUT
        // rather than in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        return intent;
    }
}
