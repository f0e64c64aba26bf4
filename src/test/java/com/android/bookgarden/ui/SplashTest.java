package com.android.bookgarden.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.android.bookgarden.AppTest;
import com.android.bookgarden.MainActivity;
import com.android.bookgarden.MyApplication;
import com.android.bookgarden.R;
import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.bean.HomeAdvBean;
import com.android.bookgarden.utli.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash (StartActivity), and BaseActivity's permission result rule. */
public class SplashTest extends AppTest {

    static final String[] PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    private static void idleSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets the countdown run (its ticks are posted from a thread) until the splash closes. */
    private static Intent countDown(final StartActivity start) throws Exception {
        waitFor(() -> {
            idleSeconds(1);
            return start.isFinishing();
        });
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void theServersAdsReachMainActivity() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> start.advList != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, countDown(start)).setup().get();
        List<String> urls = new ArrayList<>();
        for (HomeAdvBean ad : main.getAdvData()) {
            urls.add(ad.getImgurl());
        }
        assertEquals(Arrays.asList("http://img.reading-house.example/ad1.png",
                "http://img.reading-house.example/ad2.png", "http://img.reading-house.example/ad3.png"), urls);
    }

    @Test
    public void aSavedTokenFetchesTheUserInfoIntoTheAppAndSavesItEvenAfterASkip() throws Exception {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.time).performClick();   // before the replies arrive
        waitFor(() -> MyApplication.getInstance().userInfo != null);
        assertEquals("演示用户", MyApplication.getInstance().userInfo.getNickname());
        assertTrue(SpUtils.getInstance().getString(RuntimeEnvironment.getApplication(), "userinfo", "")
                .contains("\"nickname\":\"演示用户\""));
    }

    @Test
    public void theSkipButtonOpensMainActivityAndStopsTheCountdown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        View skip = start.findViewById(R.id.time);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertTrue(start.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        idleSeconds(6);
        assertNull("the countdown opened MainActivity again", shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void withoutThePermissionsTheSplashWaitsForTheAnswerThenGoesOnEitherWay() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertArrayEquals(PERMISSIONS, shadowOf(start).getLastRequestedPermission().requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(start).getNextStartedActivity().getAction());
        idleSeconds(10);
        assertFalse(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
        assertEquals(View.GONE, start.findViewById(R.id.time).getVisibility());

        int[] granted = new int[PERMISSIONS.length];
        start.onRequestPermissionsResult(BaseActivity.REQUEST_PREMISSIONS, PERMISSIONS, granted);
        assertEquals(View.VISIBLE, start.findViewById(R.id.time).getVisibility());
        assertEquals(MainActivity.class.getName(), countDown(start).getComponent().getClassName());

        int[] denials = new int[PERMISSIONS.length];
        Arrays.fill(denials, PackageManager.PERMISSION_DENIED);
        StartActivity denied = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(denied).getNextStartedActivity(); // the permission dialog
        denied.onRequestPermissionsResult(BaseActivity.REQUEST_PREMISSIONS, PERMISSIONS, denials);
        assertEquals(MainActivity.class.getName(), countDown(denied).getComponent().getClassName());
    }

    /** Records what BaseActivity reports to its subclass. */
    public static class Probe extends BaseActivity {
        final List<Boolean> reports = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return R.layout.activity_start;
        }

        @Override
        protected void initView() {
        }

        @Override
        public void onRequestPermissions(String type, boolean allGranted) {
            assertEquals("1", type);
            reports.add(allGranted);
        }
    }

    @Test
    public void permissionResultsReportAllGrantedOnlyWhenEveryRequestedOneIs() {
        int ok = PackageManager.PERMISSION_GRANTED;
        int no = PackageManager.PERMISSION_DENIED;
        String[] two = {PERMISSIONS[0], PERMISSIONS[2]};
        // A result that reaches a new instance (the screen turned meanwhile) is judged all the same.
        ActivityController<Probe> turned = Robolectric.buildActivity(Probe.class).setup();
        turned.get().checkSelfPermissions("1", two);
        Probe probe = turned.recreate().get();
        probe.onRequestPermissionsResult(BaseActivity.REQUEST_PREMISSIONS, two, new int[]{ok, no});
        assertEquals(Arrays.asList(false), probe.reports);
        probe.reports.clear();

        probe.checkSelfPermissions("1", two);
        probe.onRequestPermissionsResult(BaseActivity.REQUEST_PREMISSIONS, two, new int[]{ok, ok});
        assertEquals(Arrays.asList(true), probe.reports);

        probe.checkSelfPermissions("1", two);
        probe.onRequestPermissionsResult(BaseActivity.REQUEST_PREMISSIONS, two, new int[]{ok, no});
        assertEquals(Arrays.asList(true, false), probe.reports);

        // A result whose lengths differ from the request (a cancelled dialog) reports nothing.
        probe.checkSelfPermissions("1", two);
        probe.onRequestPermissionsResult(BaseActivity.REQUEST_PREMISSIONS, new String[0], new int[0]);
        probe.onRequestPermissionsResult(BaseActivity.REQUEST_PREMISSIONS, two, new int[]{ok});
        assertEquals(Arrays.asList(true, false), probe.reports);

        // Another request code reports "not all granted".
        probe.onRequestPermissionsResult(7, two, new int[]{ok, ok});
        assertEquals(Arrays.asList(true, false, false), probe.reports);

        // With everything already granted, the check reports at once without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(two);
        probe.checkSelfPermissions("1", two);
        assertEquals(Arrays.asList(true, false, false, true), probe.reports);
    }
}
