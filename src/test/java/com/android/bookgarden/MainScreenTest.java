/*
 * Exercises the main activity under Robolectric against the local backend: the home and mine tabs,
 * the double back press that exits, SMS templates stored from the backend, the version-update
 * dialog and its download, the mine tab's rows signed in and out, and how push broadcasts reach
 * NotificationReceiver through the manifest. Tests that need other seed data start a second
 * backend through useSeed, which stopOther stops after the test, and call useBackend(backend) to
 * switch back. Asynchronous replies are awaited by waiting for OkGo's dispatcher to empty and then
 * idling the main looper, so assertions run after each reply is handled.
 */
package com.android.bookgarden;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.bookgarden.bean.SmsMode;
import com.android.bookgarden.db.XutilsDataDao;
import com.android.bookgarden.jpushmsg.NotificationReceiver;
import com.android.bookgarden.tabfragment.Tab4Fragment;
import com.android.bookgarden.tabfragment.TestIndexFragment;
import com.android.bookgarden.ui.AboutActivity;
import com.android.bookgarden.ui.CollectionActivity;
import com.android.bookgarden.ui.FamilyEducationFundUI;
import com.android.bookgarden.ui.FeedbackActivity;
import com.android.bookgarden.ui.LeanBookAcitity;
import com.android.bookgarden.ui.LoginActivity;
import com.android.bookgarden.ui.MsgNotifyListActivity;
import com.android.bookgarden.ui.MyCodeActivity;
import com.android.bookgarden.ui.PersonInfoActivity;
import com.android.bookgarden.utli.JsonUitl;
import com.android.bookgarden.utli.Utlis;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, the update check, the mine tab and push. */
public class MainScreenTest extends AppTest {

    /**
     * The second backend started by useSeed; JUnit makes a new instance per test, so it is null in
     * every test that never calls useSeed.
     */
    private BackendServer other;

    /**
     * Runs after each test and stops only the second backend; the shared one is left to AppTest.
     */
    @After
    public void stopOther() {
        if (other != null) {
            other.stop();
        }
    }

    /** Points the app at a second backend whose seed is the usual one changed by edit. */
    private void useSeed(Consumer<JsonObject> edit) throws Exception {
        // Kept in the field so the @After hook can stop it when the test ends, even if an
        // assertion failed.
        other = startBackend(edit);
        useBackend(other);
    }

    /** Runs the main looper until no request is left in flight and every reply is handled. */
    private static void settle() throws Exception {
        // Counts both running and queued calls on OkGo's shared client; zero means no request is
        // in flight, but reply callbacks may still be waiting on the main looper, which is why the
        // idle that follows is needed.
        waitFor(() -> OkGo.getClient().dispatcher().runningCallsCount() + OkGo.getClient().dispatcher().queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps only the shown dialogs whose view tree contains "发现新版本", so progress dialogs and
     * others are ignored; the list is empty when no update dialog has appeared.
     */
    private static List<Dialog> updateDialogs() {
        List<Dialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (texts(dialog.getWindow().getDecorView()).contains("发现新版本")) {
                found.add(dialog);
            }
        }
        return found;
    }

    /**
     * Waits until exactly one update dialog has been shown, so neither none nor two satisfies the
     * wait, then returns it.
     */
    private static Dialog updateDialog() throws Exception {
        waitFor(() -> updateDialogs().size() == 1);
        return updateDialogs().get(0);
    }

    /**
     * Returns the first fragment held by the activity's support fragment manager that is an
     * instance of type, or null when there is none.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * The tabs hide and show fragments rather than replacing them: after going to the mine tab and
     * back, the same home fragment instance and the same view return, and the pager still shows
     * page 1, chosen before the switch.
     */
    @Test
    public void theHomeAndMineTabsSwitchAndKeepTheirState() throws Exception {
        MainActivity main = StartupTest.startMain();
        final ViewPager pager = main.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        pager.setCurrentItem(1);
        TestIndexFragment home = fragment(main, TestIndexFragment.class);
        View homeView = home.getView();

        main.findViewById(R.id.tab4).performClick();
        // Fragment transactions run on the main looper, so idling is needed before visibility can
        // be checked.
        shadowOf(Looper.getMainLooper()).idle();
        Tab4Fragment mine = fragment(main, Tab4Fragment.class);
        assertTrue(mine.isVisible());
        assertTrue(home.isHidden());
        assertTrue(texts(mine.getView()).contains("关于我们"));

        main.findViewById(R.id.tab1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isVisible());
        assertTrue(mine.isHidden());
        assertSame(home, fragment(main, TestIndexFragment.class));
        assertSame(homeView, home.getView());
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * The first press returns true, shows the hint toast and keeps the activity open; the second,
     * inside two seconds, calls System.exit(0), which the test turns into an exception.
     */
    @Test
    public void backShowsTheHintAndASecondPressWithinTwoSecondsExits() throws Exception {
        MainActivity main = StartupTest.startMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // One within 2 s exits the process: caught here so the test JVM goes on.
        SecurityManager old = System.getSecurityManager();
        // Every permission check is allowed so the rest of the test runs as usual, while checkExit
        // throws with the status in its message, so "exit 0" shows that System.exit(0) was called.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the second press did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so the previous manager returns even when an assertion fails.
            System.setSecurityManager(old);
        }
        // Only the first press showed a toast; the second exited without showing one.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * An empty list from the backend leaves the one stored row untouched; the default seed's list
     * replaces it, so the count becomes 2, both seed templates, and the old_ row is gone.
     */
    @Test
    public void smsTemplatesReplaceTheStoredOnesOnlyWhenANonEmptyListArrives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XutilsDataDao dao = XutilsDataDao.getInstance(app);
        // One stored row with constant "old_" lets the test tell whether the stored templates were
        // replaced.
        dao.insert(JsonUitl.stringToObject("{\"constant\":\"old_\",\"key\":\"OLD\"}", SmsMode.class));

        useSeed(seed -> seed.add("smstemplates", new JsonArray()));
        StartupTest.startMain();
        settle();
        assertEquals(1, dao.queryAll(SmsMode.class).size());
        assertEquals("OLD", ((SmsMode) dao.query("constant", "old_", SmsMode.class).get(0)).getKey());

        useBackend(backend);
        StartupTest.startMain();
        settle();
        assertEquals(2, dao.queryAll(SmsMode.class).size());
        assertEquals("SMS_REGIST", ((SmsMode) dao.query("constant", "bookgarden:user:sms:regist_", SmsMode.class).get(0)).getKey());
        assertEquals("SMS_LOGIN", ((SmsMode) dao.query("constant", "bookgarden:user:sms:login_dynamic_", SmsMode.class).get(0)).getKey());
    }

    /**
     * Confirm shows a ProgressDialog while the package downloads; once the file lies in the
     * external files directory as update.apk, the progress dialog is closed and an ACTION_VIEW
     * intent with the APK MIME type and a file-provider content URI is started.
     */
    @Test
    public void aNewerVersionOffersTheUpdateWhoseConfirmDownloadsItAndOpensTheInstaller() throws Exception {
        final MainActivity main = StartupTest.startMain();
        Dialog update = updateDialog();
        // Index 1 of the dialog's texts is the message line, which starts with the offered version
        // name.
        assertTrue(texts(update.getWindow().getDecorView()).get(1).startsWith("1.1.0 版本更新："));

        update.findViewById(R.id.sure).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        final Intent[] started = new Intent[1];
        // The one-element array carries the intent out of the lambda, which can capture only
        // effectively final locals; the wait is needed because the download finishes
        // asynchronously.
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        assertFalse(progress.isShowing());
        assertEquals("content://com.android.bookgarden.file_provider/external_files/update.apk",
                started[0].getData().toString());
        File apk = new File(main.getExternalFilesDir(null), "update.apk");
        assertEquals("stand-in update package 1.1.0", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void cancelClosesTheUpdateDialogAndAnEqualVersionOpensNone() throws Exception {
        final int installed = Utlis.getVersionCode(RuntimeEnvironment.getApplication());
        // A version code equal to the installed one must open no dialog, while the default seed's
        // newer version opens one.
        useSeed(seed -> seed.getAsJsonObject("version").addProperty("versioncode", installed));
        StartupTest.startMain();
        // Settling first ensures the version reply was handled, so the empty check cannot pass
        // just because the reply had not arrived.
        settle();
        assertTrue(updateDialogs().isEmpty());

        useBackend(backend);
        StartupTest.startMain();
        Dialog update = updateDialog();
        update.findViewById(R.id.cancel).performClick();
        assertFalse(update.isShowing());
    }

    /**
     * Taps the view with that id and returns the class of the activity it started;
     * getNextStartedActivity consumes the intent, so each call sees only what its own tap started,
     * and assertNotNull fails when the tap started nothing.
     */
    private static String opens(MainActivity main, int row) {
        main.findViewById(row).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    /** The mine tab's rows that need a token, and the screens they open. */
    private static final int[] ROWS = {R.id.headLayout, R.id.collectionLayout, R.id.msgLayout, R.id.leanBookLayout,
            R.id.fundLayout, R.id.myCodeLayout, R.id.feedbackLayout};
    /**
     * Matches ROWS by index, ROWS[i] opening SCREENS[i] when signed in, so both arrays must keep
     * the same order and length.
     */
    private static final Class<?>[] SCREENS = {PersonInfoActivity.class, CollectionActivity.class,
            MsgNotifyListActivity.class, LeanBookAcitity.class, FamilyEducationFundUI.class, MyCodeActivity.class,
            FeedbackActivity.class};

    private static MainActivity mineTab(boolean signedIn) throws Exception {
        MainActivity main = StartupTest.startMain();
        // Signed in, it waits until the application holds the user info, so the tab shows the
        // user; signed out, the condition is true at once.
        waitFor(() -> !signedIn || MyApplication.getInstance().userInfo != null);
        main.findViewById(R.id.tab4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void theMineTabShowsTheSignedInUserAndEachRowOpensItsScreen() throws Exception {
        signIn();
        MainActivity main = mineTab(true);
        assertEquals("演示用户", ((TextView) main.findViewById(R.id.nickname)).getText().toString());
        for (int i = 0; i < ROWS.length; i++) {
            assertEquals(SCREENS[i].getName(), opens(main, ROWS[i]));
        }
        // The about row opens its screen without a token, signed in or out.
        assertEquals(AboutActivity.class.getName(), opens(main, R.id.aboutLayout));
    }

    @Test
    public void signedOutTheMineTabPromptsToSignInAndItsRowsOpenLogin() throws Exception {
        MainActivity main = mineTab(false);
        assertEquals("登录/注册", ((TextView) main.findViewById(R.id.nickname)).getText().toString());
        for (int row : ROWS) {
            assertEquals(LoginActivity.class.getName(), opens(main, row));
        }
        assertEquals(AboutActivity.class.getName(), opens(main, R.id.aboutLayout));
    }

    /**
     * Five broadcasts, each resolved through the manifest to NotificationReceiver: registration,
     * two custom messages (one with a type, one with an id), a received notification and an opened
     * one; the handled log lines must come in that order, one per broadcast.
     */
    @Test
    public void pushStartsWithTheAppAndTheManifestReceiverHandlesItsIntents() {
        assertEquals("init: no push service on this device", ShadowLog.getLogsForTag("JPushInterface").get(0).msg);

        Application app = RuntimeEnvironment.getApplication();
        String[] actions = {"cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.intent.MESSAGE_RECEIVED",
                "cn.jpush.android.intent.MESSAGE_RECEIVED", "cn.jpush.android.intent.NOTIFICATION_RECEIVED",
                "cn.jpush.android.intent.NOTIFICATION_OPENED"};
        String[] extras = {null, "{\"type\":\"1\"}", "{\"id\":3}", "{}", "{\"type\":\"1\"}"};
        for (int i = 0; i < actions.length; i++) {
            Intent intent = new Intent(actions[i]).setPackage(app.getPackageName());
            List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
            assertEquals(NotificationReceiver.class.getName(), receivers.get(0).activityInfo.name);
            // Every intent carries an empty registration id; only those with extras also carry the
            // payload, title and alert text.
            intent.putExtra("cn.jpush.android.REGISTRATION_ID", "");
            if (extras[i] != null) {
                intent.putExtra("cn.jpush.android.EXTRA", extras[i])
                        .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "新课程")
                        .putExtra("cn.jpush.android.ALERT", "奥数冲刺营开课了");
            }
            app.sendBroadcast(intent);
        }
        // Broadcasts are delivered on the main looper, so idling runs every receiver before the
        // log is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> handled = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NotificationReceiver")) {
            // Lines starting with "onReceive" are dropped so that only the lines naming what was
            // handled are compared.
            if (!item.msg.startsWith("onReceive")) {
                handled.add(item.msg);
            }
        }
        assertEquals(Arrays.asList("JPush用户注册成功", "接受到推送下来的自定义消息", "接受到推送下来的自定义消息",
                "接受到推送下来的通知", "用户点击打开了通知"), handled);
    }
}
