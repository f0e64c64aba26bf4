package com.android.bookgarden;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Starts the app as its host would (README: "Start the app"): the backend stand-in, the splash
 * with its permissions granted, then MainActivity once its categories and first businesses have
 * arrived. Prints the texts on the screen and writes target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTest {

    @Test
    public void launch() throws Exception {
        final MainActivity main = StartupTest.startMain();
        final View decor = main.getWindow().getDecorView();
        // Waits for both the category pager and the business list to fill. Drawing earlier would
        // capture an empty screen. The list needs more than one item, not merely any item.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = decor.findViewById(R.id.view_pager);
                RecyclerView list = decor.findViewById(R.id.recycler);
                return pager.getAdapter() != null && pager.getAdapter().getCount() > 0
                        && list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
            }
        });
        printShown(decor);
        // The decor must already be laid out: createBitmap throws on a zero width or height.
        // Native graphics mode is what makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder must
        // already exist or the stream throws.
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /** Prints the texts that are on the screen (not those of pages kept off it). */
    private static void printShown(View view) {
        // getGlobalVisibleRect is false for views clipped off the screen, such as pager pages
        // beside the current one. Their whole subtree is skipped.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printShown(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
