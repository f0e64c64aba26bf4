/*
 * Drives the signed-in screens reached from the mine tab under Robolectric against the local
 * backend: editing and deleting favourites, paging with a retry after a failed page, marking
 * messages read, learned courses, feedback, the family fund with recharge, records, QR scanning
 * and the fund password countdown, and receipt records. The @Before hook signs in for every test;
 * tests needing other data call reseed, which replaces the shared backend and signs in again.
 * Screens are started directly with start or by tapping a mine-tab row through fromMineTab, and
 * replies are awaited with waitFor, waitForToast or by idling the main looper. The camera.image
 * property tells the QR camera which generated picture to read and is cleared after each test.
 */
package com.android.bookgarden;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.ui.CollectionActivity;
import com.android.bookgarden.ui.CollectionRecordsActivity;
import com.android.bookgarden.ui.FamilyEducationFundUI;
import com.android.bookgarden.ui.FeedbackActivity;
import com.android.bookgarden.ui.FundPassWordActivity;
import com.android.bookgarden.ui.LeanBookAcitity;
import com.android.bookgarden.ui.MsgNotifyListActivity;
import com.android.bookgarden.ui.MyCodeActivity;
import com.android.bookgarden.ui.PaymentUI;
import com.android.bookgarden.ui.RechargeUI;
import com.android.bookgarden.ui.TransactionDetailsUI;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uuzuche.lib_zxing.activity.QRCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in user's screens under the "mine" tab. */
public class MineScreensTest extends AppTest {

    /**
     * The permission the scan tests grant to the application or deny it.
     */
    private static final String CAMERA = "android.permission.CAMERA";

    /**
     * Holds the generated camera pictures; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void signedIn() throws Exception {
        signIn();
    }

    @After
    public void clearCamera() {
        // Cleared so that a picture path set by one scan test cannot reach a later test.
        System.clearProperty("camera.image");
    }

    /** Restarts the backend on the seed data as changed, and signs in again. */
    private void reseed(Consumer<JsonObject> change) throws Exception {
        // The old server is stopped before its replacement is stored in the shared field, so later
        // useBackend(backend) calls in the same test point at the reseeded server; signing in
        // again gets a session on it.
        backend.stop();
        backend = startBackend(change);
        useBackend(backend);
        signIn();
    }

    /**
     * setup drives the activity through create, start and resume, so its views exist and its first
     * requests have been sent.
     */
    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Starts the app signed in, taps that row of the mine tab and returns the screen it opens. */
    private static <T extends Activity> T fromMineTab(int row, Class<T> type) throws Exception {
        MainActivity main = StartupTest.startMain();
        // The mine tab's rows open the login screen until the user info is loaded, so the tap must
        // wait for it.
        waitFor(() -> MyApplication.getInstance().userInfo != null);
        main.tab4.performClick();
        // The tab switch runs on the main looper and must finish before the row is looked up and
        // tapped.
        idle();
        main.findViewById(row).performClick();
        return open(main, type);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so this
     * works only for rows currently on screen.
     */
    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static CheckBox box(Activity activity, int position) {
        return row(activity, position).findViewById(R.id.isSelect);
    }

    /**
     * The count includes the footer row: one favourite left plus the footer gives 2.
     */
    private static int count(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().getItemCount();
    }

    /**
     * True once the most recent dialog, the loading dialog, is closed; a dialog must already have
     * been shown, as getLatestDialog is null otherwise.
     */
    private static boolean loaded() {
        return !ShadowDialog.getLatestDialog().isShowing();
    }

    /**
     * Manage enters edit mode and shows the checkboxes; select-all checks every row, and
     * unchecking one clears select-all. Delete drops the checked row from the list, leaving one
     * favourite and the footer; tapping manage again leaves edit mode, brings the success toast
     * and a reload, and a fresh screen shows that the server no longer lists the deleted shop.
     */
    @Test
    public void favouritesManageSelectDeleteAndSaveOnServer() throws Exception {
        final CollectionActivity screen = start(CollectionActivity.class);
        waitFor(() -> texts(screen).contains("新芽英语"));
        assertEquals("邻家书苑", texts(row(screen, 0)).get(0));
        TextView manage = screen.findViewById(R.id.ritgh_text);
        assertEquals("管理", manage.getText().toString());
        assertFalse(box(screen, 0).isShown());

        manage.performClick();
        idle();
        assertTrue(screen.findViewById(R.id.editLayout).isShown());
        assertTrue(box(screen, 0).isShown());
        assertFalse(box(screen, 0).isChecked());
        screen.findViewById(R.id.allSelect).performClick();
        idle();
        assertTrue(box(screen, 0).isChecked() && box(screen, 1).isChecked());
        // Tapping a row in edit mode toggles its checkbox, here from checked to unchecked.
        row(screen, 1).performClick();
        idle();
        assertTrue(box(screen, 0).isChecked());
        assertFalse(box(screen, 1).isChecked());
        assertFalse(((CheckBox) screen.findViewById(R.id.allSelect)).isChecked());

        screen.findViewById(R.id.deleteAll).performClick();
        idle();
        assertEquals(2, count(screen)); // 新芽英语 and the footer
        assertFalse(texts(screen).contains("邻家书苑"));
        manage.performClick();
        waitForToast("删除成功");
        waitFor(MineScreensTest::loaded);
        assertTrue(texts(screen).contains("新芽英语"));
        assertFalse(box(screen, 0).isShown());

        final CollectionActivity again = start(CollectionActivity.class);
        waitFor(() -> texts(again).contains("新芽英语"));
        assertFalse(texts(again).contains("邻家书苑"));
    }

    /**
     * The seed has two favourites; each batch checks row 0 and deletes it, both within one edit
     * session, so leaving edit mode must send both: a fresh screen then shows the footer alone, a
     * count of 1.
     */
    @Test
    public void favouritesDeletedInTwoBatchesOfOneEditAreBothGoneOnServer() throws Exception {
        final CollectionActivity screen = start(CollectionActivity.class);
        waitFor(() -> texts(screen).contains("新芽英语"));
        screen.findViewById(R.id.ritgh_text).performClick();
        for (int batch = 0; batch < 2; batch++) {
            // Idling before each batch lets the list lay itself out again after the previous
            // deletion, so row 0 has a view holder to tap.
            idle();
            row(screen, 0).performClick();
            screen.findViewById(R.id.deleteAll).performClick();
        }
        screen.findViewById(R.id.ritgh_text).performClick();
        waitForToast("删除成功");
        final CollectionActivity again = start(CollectionActivity.class);
        waitFor(MineScreensTest::loaded);
        assertEquals(1, count(again)); // the footer alone
    }

    /**
     * With 25 items seeded, the first page gives 21 entries, 20 rows plus the footer; once the
     * second page arrives there are 26, all 25 rows plus the footer. Each of the three screens
     * runs the same steps.
     */
    @Test
    public void favouritesMessagesAndLearnedCoursesPageInWhenScrolledToTheEndAndRetryAFailedPage() throws Exception {
        reseed(seed -> {
            JsonArray favourites = new JsonArray();
            JsonArray messages = new JsonArray();
            JsonArray courses = new JsonArray();
            for (int id = 1; id <= 25; id++) {
                favourites.add(id);
                JsonObject m = new JsonObject();
                m.addProperty("id", id);
                m.addProperty("title", "消息" + id);
                m.addProperty("content", "内容" + id);
                m.addProperty("createtime", 1533000000000L + id);
                messages.add(m);
                JsonObject c = new JsonObject();
                c.addProperty("id", id);
                c.addProperty("phone", "13800138000");
                c.addProperty("coursename", "课程" + id);
                c.addProperty("businessname", "新芽英语");
                c.addProperty("createtime", 1533000000000L + id);
                courses.add(c);
            }
            // The signed-in user is the first user of the seed, and favourites are shop ids 1 to
            // 25.
            seed.getAsJsonArray("users").get(0).getAsJsonObject().add("favourites", favourites);
            seed.add("messages", messages);
            seed.add("courses", courses);
        });
        for (Class<? extends Activity> type : Arrays.asList(CollectionActivity.class, MsgNotifyListActivity.class, LeanBookAcitity.class)) {
            final Activity screen = start(type);
            waitFor(() -> count(screen) == 21);
            RecyclerView list = screen.findViewById(R.id.recycler);
            // Scrolling to the end while offline requests the next page and that request fails;
            // waitForReplies lets the failure be handled before the backend is restored.
            offline();
            list.scrollBy(0, 100000);
            waitForReplies();
            useBackend(backend);
            // Scrolling away and back reaches the end again, which retries the failed page, now
            // against the live backend.
            list.scrollBy(0, -100000);
            list.scrollBy(0, 100000);
            waitFor(() -> count(screen) == 26);
        }
    }

    /**
     * Row 0 starts unread; tapping it brings the "已读" toast and hides its marker while row 1 stays
     * unread, and a fresh screen loaded from the server shows the same state, proving the change
     * was saved there.
     */
    @Test
    public void tappingAnUnreadMessageMarksItReadOnServerAndInTheList() throws Exception {
        final MsgNotifyListActivity screen = start(MsgNotifyListActivity.class);
        waitFor(() -> texts(screen).contains("活动通知"));
        assertEquals("欢迎加入", texts(row(screen, 0)).get(0));
        assertTrue(row(screen, 0).findViewById(R.id.unread).isShown());

        row(screen, 0).performClick();
        waitForToast("已读");
        idle();
        assertFalse(row(screen, 0).findViewById(R.id.unread).isShown());
        assertTrue(row(screen, 1).findViewById(R.id.unread).isShown());

        final MsgNotifyListActivity again = start(MsgNotifyListActivity.class);
        waitFor(() -> texts(again).contains("活动通知"));
        assertFalse(row(again, 0).findViewById(R.id.unread).isShown());
        assertTrue(row(again, 1).findViewById(R.id.unread).isShown());
    }

    /**
     * Three courses and the footer make a count of 4; with a page that short, the footer's loading
     * text is not shown.
     */
    @Test
    public void learnedCoursesListTheServersRowsAndHideTheFooterOnAShortPage() throws Exception {
        final LeanBookAcitity screen = start(LeanBookAcitity.class);
        waitFor(() -> texts(screen).contains("思维数学入门"));
        assertEquals("自然拼读第一课", texts(row(screen, 0)).get(0));
        assertEquals("新芽英语", texts(row(screen, 0)).get(1));
        assertEquals(4, count(screen));
        assertFalse(texts(screen).contains("加载中...")); // the footer
    }

    /**
     * Submit is enabled only while the input is not empty; a tap on the disabled button shows no
     * dialog, so no request starts. The sent text is read back through reflection from the
     * backend's private feedback list, whose first entry must carry it as content.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void feedbackIsSentAndA200ClosesTheScreen() throws Exception {
        FeedbackActivity screen = start(FeedbackActivity.class);
        TextView submit = screen.findViewById(R.id.submit);
        EditText input = screen.findViewById(R.id.input);
        assertFalse(submit.isEnabled());
        input.setText("希望增加周末课程");
        assertTrue(submit.isEnabled());
        input.setText("");
        assertFalse(submit.isEnabled());
        submit.performClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        input.setText("希望增加周末课程");
        submit.performClick();
        waitForToast("提交成功");
        assertTrue(screen.isFinishing());
        Field stored = BackendServer.class.getDeclaredField("feedback");
        stored.setAccessible(true);
        assertEquals("希望增加周末课程", ((List<JsonObject>) stored.get(backend)).get(0).get("content").getAsString());
    }

    /**
     * Spaces alone still enable submit, since the text is not empty, but the reply is the
     * "请输入反馈内容" toast and the screen stays open.
     */
    @Test
    public void feedbackTheServerRefusesKeepsTheScreenOpen() throws Exception {
        FeedbackActivity screen = start(FeedbackActivity.class);
        ((EditText) screen.findViewById(R.id.input)).setText("   ");
        screen.findViewById(R.id.submit).performClick();
        waitForToast("请输入反馈内容");
        assertFalse(screen.isFinishing());
    }

    /**
     * With the default seed's payment open, recharge starts RechargeUI; the records screen shows 3
     * entries, the first a spend of 300.00 and the second an income of 500.00.
     */
    @Test
    public void fundOpensRechargeWhenPaymentIsOpenAndRecordsListTheUsersTransactions() throws Exception {
        FamilyEducationFundUI fund = start(FamilyEducationFundUI.class);
        waitFor(MineScreensTest::loaded);
        fund.findViewById(R.id.recharge).performClick();
        open(fund, RechargeUI.class);

        fund.findViewById(R.id.records_consumption).performClick();
        final TransactionDetailsUI records = open(fund, TransactionDetailsUI.class);
        waitFor(() -> count(records) == 3);
        assertEquals(Arrays.asList("新芽英语", "2018-08-11 10:20:00", "-300.00"), texts(row(records, 0)));
        assertEquals("500.00", texts(row(records, 1)).get(2));
    }

    @Test
    public void fundFromTheMineTabShowsTheUsersBalance() throws Exception {
        reseed(seed -> seed.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("balance", 2580));
        FamilyEducationFundUI fund = fromMineTab(R.id.fundLayout, FamilyEducationFundUI.class);
        // The balance is shown with two decimals, so 2580 from the seed reads "2580.00".
        assertEquals("2580.00", text(fund, R.id.balance));
    }

    @Test
    public void fundOpensNoRechargeWhenPaymentIsClosed() throws Exception {
        // With payopen set to false, tapping recharge starts no activity.
        reseed(seed -> seed.addProperty("payopen", false));
        FamilyEducationFundUI fund = start(FamilyEducationFundUI.class);
        waitFor(MineScreensTest::loaded);
        fund.findViewById(R.id.recharge).performClick();
        assertNull(shadowOf(fund).getNextStartedActivity());
    }

    /**
     * Draws a 240 by 240 picture, black where the QR matrix has a set module and white elsewhere,
     * saves it as a PNG in the temporary folder and returns its path; with a null code the matrix
     * is null, so the picture is all white and holds no code.
     */
    private String picture(String code) throws Exception {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        BitMatrix matrix = code == null ? null : new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, matrix != null && matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        File file = tmp.newFile("camera.png");
        ImageIO.write(image, "png", file);
        return file.getPath();
    }

    /** Taps scan on the fund screen and runs the camera stand-in it starts; returns the fund screen. */
    private FamilyEducationFundUI scan(String code) throws Exception {
        // The path goes into the property before the camera runs, and the permission is granted
        // first so that tapping scan starts the camera without asking.
        System.setProperty("camera.image", picture(code));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        FamilyEducationFundUI fund = start(FamilyEducationFundUI.class);
        fund.findViewById(R.id.scan).performClick();
        Intent started = shadowOf(fund).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), started.getComponent().getClassName());
        // The camera is built from the very intent the fund screen started and finishes during
        // setup; its result code and intent are then handed back to the fund screen through
        // receiveResult, as if it had returned.
        QRCodeActivity camera = Robolectric.buildActivity(QRCodeActivity.class, started).setup().get();
        assertTrue(camera.isFinishing());
        shadowOf(fund).receiveResult(started, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        return fund;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanningAQrCodeOpensPaymentShowingIt() throws Exception {
        // The decoded text is passed on to PaymentUI, which shows it in codeResult.
        FamilyEducationFundUI fund = scan("bookgarden:pay:860001");
        PaymentUI payment = open(fund, PaymentUI.class);
        assertEquals("bookgarden:pay:860001", ((TextView) payment.findViewById(R.id.codeResult)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanningNoCodeOrWithoutCameraPermissionOpensNothing() throws Exception {
        FamilyEducationFundUI fund = scan(null);
        assertNull(shadowOf(fund).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        fund.findViewById(R.id.scan).performClick();
        assertEquals(CAMERA, shadowOf(fund).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(fund).getNextStartedActivity(); // the permission dialog
        fund.onRequestPermissionsResult(BaseActivity.REQUEST_PREMISSIONS, new String[]{CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(fund).getNextStartedActivity());
    }

    /**
     * The card fields are shown only while the bank option is selected; either other option hides
     * them again.
     */
    @Test
    public void rechargeShowsCardFieldsOnlyForBankCard() {
        RechargeUI screen = start(RechargeUI.class);
        View card = screen.findViewById(R.id.input_bank_info_layout);
        assertFalse(card.isShown());
        screen.findViewById(R.id.selectBank).performClick();
        assertTrue(card.isShown());
        screen.findViewById(R.id.selectWx).performClick();
        assertFalse(card.isShown());
        screen.findViewById(R.id.selectBank).performClick();
        screen.findViewById(R.id.selectAli).performClick();
        assertFalse(card.isShown());
    }

    /**
     * Sending starts a 60-second countdown in the button's label, during which the phone field is
     * disabled and the button is not clickable; at 30 seconds it is still counting, and after 65
     * in total the label reads "重新获取" and both work again. idleFor moves the main looper's clock
     * forward.
     */
    @Test
    public void fundPasswordCodeButtonCountsDownAndLocksThePhoneUntilItEnds() {
        FundPassWordActivity screen = start(FundPassWordActivity.class);
        TextView send = screen.findViewById(R.id.sendCode);
        EditText phone = screen.findViewById(R.id.telPhone);
        send.performClick();
        idle();
        assertEquals("已发送(60秒)", send.getText().toString());
        assertFalse(phone.isEnabled());
        assertFalse(send.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(send.getText().toString().startsWith("已发送("));
        assertFalse(phone.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        assertEquals("重新获取", send.getText().toString());
        assertTrue(phone.isEnabled());
        assertTrue(send.isClickable());
    }

    /**
     * Builds one seed receipt; money stays a string such as "120.50".
     */
    private static JsonObject receipt(String phone, String name, String date, String money) {
        JsonObject o = new JsonObject();
        o.addProperty("phone", phone);
        o.addProperty("name", name);
        o.addProperty("date", date);
        o.addProperty("money", money);
        return o;
    }

    /**
     * Adds three receipts dated in the current month: two for the signed-in phone and one for
     * another phone. The month's total counts only the user's receipts that fall in the current
     * month, 120.50 + 80.00 = 200.50, leaving out the other phone's 999.00 and the older seed
     * receipt.
     */
    @Test
    public void receiptRecordsListTheUsersReceiptsAndSumThisMonths() throws Exception {
        // The month comes from the current date so that the seeded receipts fall inside the month
        // the screen adds up.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        reseed(seed -> {
            JsonArray receipts = seed.getAsJsonArray("receipts");
            receipts.add(receipt("13800138000", "王*的家长", month + "-01 09:00:00", "120.50"));
            receipts.add(receipt("13800138000", "赵*的家长", month + "-02 10:00:00", "80.00"));
            receipts.add(receipt("13900139000", "他人的收款", month + "-03 11:00:00", "999.00"));
        });
        MyCodeActivity code = fromMineTab(R.id.myCodeLayout, MyCodeActivity.class);
        code.findViewById(R.id.skLayout).performClick();
        CollectionRecordsActivity records = open(code, CollectionRecordsActivity.class);
        waitFor(() -> count(records) == 4);
        assertEquals(Arrays.asList("张*的家长", "2018-08-11 10:20:00", "300.00"), texts(row(records, 0)));
        assertEquals(Arrays.asList("王*的家长", month + "-01 09:00:00", "120.50"), texts(row(records, 2)));
        assertEquals("200.50", text(records, R.id.allPrice));
    }
}
