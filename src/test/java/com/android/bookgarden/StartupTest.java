package com.android.bookgarden;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.android.bookgarden.tabfragment.TestIndexFragment;
import com.android.bookgarden.ui.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartupTest extends AppTest {

    static final String[] PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    /** Starts the splash with its permissions granted and lets its countdown run out. */
    public static Intent runSplash() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        for (int second = 0; second < 10 && !start.isFinishing(); second++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Intent next = shadowOf(start).getNextStartedActivity();
        assertNotNull("the splash opened nothing", next);
        return next;
    }

    public static MainActivity startMain() throws Exception {
        return Robolectric.buildActivity(MainActivity.class, runSplash()).setup().get();
    }

    @Test
    public void splashHandsOverToMainActivityShowingTheHomeTab() throws Exception {
        Intent next = runSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertTrue(shown instanceof TestIndexFragment);
        assertTrue(shown.isVisible());
        assertTrue(main.tab1.isChecked());
    }
}
