/*
 * Drives the account screens end to end under Robolectric against the test backend. Helpers type
 * into views, tap and drain the main looper, wait for a toast or for an activity to finish, read
 * SMS codes straight from the backend, and call its HTTP API directly to confirm what the app
 * stored. Each test in the first group starts where a user would. The second group checks
 * validation messages and failure branches and asserts that no token or user is left behind.
 */
package com.android.bookgarden;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.bookgarden.bean.WXLoginBean;
import com.android.bookgarden.ui.AboutActivity;
import com.android.bookgarden.ui.BundTellActivity;
import com.android.bookgarden.ui.ClassroomDetailsActivity;
import com.android.bookgarden.ui.HtmlActivity;
import com.android.bookgarden.ui.LoginActivity;
import com.android.bookgarden.ui.RegisterActivity;
import com.android.bookgarden.ui.TelLoginActivity;
import com.android.bookgarden.utli.JsonUitl;
import com.android.bookgarden.utli.SpUtils;
import com.android.bookgarden.utli.Utlis;
import com.android.bookgarden.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password and SMS login, register, bind phone, QQ/WeChat, agreement and about. */
public class AccountTest extends AppTest {

    /**
     * The phone number of the backend's ready-made account: password 123456 signs it in as 演示用户,
     * and registering it again is refused.
     */
    static final String DEMO = "13800138000";

    // ---- helpers ----

    static String token() {
        // Returns "" when no token has been saved, which the failure tests use to show that
        // nothing was stored.
        return SpUtils.getInstance().getString(RuntimeEnvironment.getApplication(), "token", "");
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, so assertions made right after
        // see its toasts and started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFinished(final Activity a) throws Exception {
        // Polls through AppTest's waitFor until the activity has called finish, for flows that
        // close only after a backend reply.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /** The code the backend texted to the phone, as the user would read it. */
    @SuppressWarnings("unchecked")
    String smsTo(String phone) throws Exception {
        // The backend keeps sent codes in a private map keyed by phone, read here by reflection;
        // null means no code was sent to that phone.
        Field codes = BackendServer.class.getDeclaredField("codes");
        codes.setAccessible(true);
        return ((Map<String, String>) codes.get(backend)).get(phone);
    }

    /** Taps sendCode and waits for the code to arrive. */
    String sendCode(Activity a, String phone) throws Exception {
        type(a, R.id.telPhone, phone);
        tap(a, R.id.sendCode);
        // Waiting for the toast ensures the backend has stored the code before the code is read.
        waitForToast("验证码已发送");
        return smsTo(phone);
    }

    String call(String path, String token, String form) throws Exception {
        // Each path is relative to /api/v1/ on the local backend port, and the token header goes
        // on every request, empty for an anonymous call.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/api/v1/" + path).openConnection();
        c.setRequestProperty("token", token);
        if (form != null) {
            // Enabling output makes HttpURLConnection send a POST, here with a URL-encoded body
            // such as name=...&password=...; with form null the request stays a GET.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // body as one token.
            return s.useDelimiter("\\A").next();
        }
    }

    static String shownHtml(Activity a) {
        // The HTML the activity last passed to loadDataWithBaseURL on its webview.
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    /** LoginActivity as the mine tab opens it for a user without a token. */
    static LoginActivity loginFromMineTab(MainActivity main) {
        // tab4 is the mine tab; with no token saved, tapping the header opens LoginActivity, which
        // open returns.
        main.tab4.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(main, R.id.headLayout);
        return open(main, LoginActivity.class);
    }

    // ---- one test per job ----

    @Test
    public void passwordLoginSavesTokenAndUserAndCloses() throws Exception {
        LoginActivity login = loginFromMineTab(StartupTest.startMain());
        type(login, R.id.telPhone, DEMO);
        type(login, R.id.passWord, "123456");
        tap(login, R.id.loinBut);
        waitFinished(login);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The saved password is MD5 applied twice to the plain text, and the backend must accept
        // the saved token.
        assertEquals(Utlis.getMD5(Utlis.getMD5("123456")),
                SpUtils.getInstance().getString(login, "password", ""));
        assertTrue(call("user/userinfo", token(), null).contains("\"code\":200"));
        assertEquals("演示用户", MyApplication.getInstance().userInfo.getNickname());
    }

    @Test
    public void signingInFromTheMineTabLetsTheHomeScreenAddAFavourite() throws Exception {
        ActivityController<MainActivity> main = HomeTest.main();
        LoginActivity login = loginFromMineTab(main.get());
        // Main is paused while the login screen is in front and resumed afterwards, as a user
        // returning to the home screen would see it.
        main.pause();
        type(login, R.id.telPhone, DEMO);
        type(login, R.id.passWord, "123456");
        tap(login, R.id.loinBut);
        waitFinished(login);
        main.resume();
        tap(main.get(), R.id.tab1);
        RecyclerView list = HomeTest.list(HomeTest.home(main.get(), 6), 0, 2);
        HomeTest.names(list);
        // Child 2 of the home list opens that classroom's details; its top-right icon adds the
        // favourite, which the backend's collection list must then hold.
        list.getChildAt(2).performClick();
        tap(open(main.get(), ClassroomDetailsActivity.class), R.id.ritgh_icon);
        waitForToast("收藏成功");
        assertTrue(call("collection/list/1/40/1", token(), null).contains("小树苗学堂"));
    }

    @Test
    public void smsLoginSendsCodeAndSignsInWithItAndTheMineTabShowsTheUser() throws Exception {
        ActivityController<MainActivity> main = HomeTest.main();
        LoginActivity login = loginFromMineTab(main.get());
        main.pause();
        tap(login, R.id.phoneLogin);
        TelLoginActivity tel = open(login, TelLoginActivity.class);
        String code = sendCode(tel, DEMO);
        type(tel, R.id.msgCode, code);
        tap(tel, R.id.loinBut);
        waitFinished(tel);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(call("user/userinfo", token(), null).contains("演示用户"));
        // Resuming main after the SMS login lets the mine tab show the signed-in user's nickname.
        main.resume();
        assertEquals("演示用户", text(main.get(), R.id.nickname));
    }

    @Test
    public void registerFromLoginCreatesAUserWhoCanLogIn() throws Exception {
        StartupTest.startMain();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.goRegister);
        RegisterActivity reg = open(login, RegisterActivity.class);
        String code = sendCode(reg, "13900139000");
        type(reg, R.id.smsCode, code);
        type(reg, R.id.passWord, "abc123");
        tap(reg, R.id.loinBut);
        waitFinished(reg);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Registration stores the same double MD5 hash, so posting it to user/login as the phone's
        // password has to succeed.
        String hash = Utlis.getMD5(Utlis.getMD5("abc123"));
        assertTrue(call("user/login", "", "name=13900139000&password=" + hash).contains("\"code\":200"));
    }

    /** WeChat's answer to the sign-in request, as WeChat hands it to WXEntryActivity. */
    static WXEntryActivity weChatAnswers(String code, int errCode) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // Builds the auth response WeChat would deliver and passes it to onResp directly; errCode
        // picks the success or failure branch, and code is what goes to the backend.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = errCode;
        entry.onResp(resp);
        return entry;
    }

    @Test
    public void weChatAccountBindsAPhoneOnceThenSignsInDirectly() throws Exception {
        StartupTest.startMain();
        // On the first answer for this WeChat code the backend returns no token, so the entry
        // activity finishes and the binding screen opens.
        WXEntryActivity entry = weChatAnswers("wx-code-1", BaseResp.ErrCode.ERR_OK);
        waitFinished(entry);
        BundTellActivity bind = open(entry, BundTellActivity.class);
        String code = sendCode(bind, "13700137000");
        type(bind, R.id.smsCode, code);
        tap(bind, R.id.loinBut);
        waitFinished(bind);
        assertEquals("微信用户", MyApplication.getInstance().userInfo.getNickname());
        assertTrue(call("user/userinfo", token(), null).contains("13700137000"));

        // Clearing the token and the in-memory user makes the second answer start signed out.
        SpUtils.getInstance().save(bind, "token", "");
        MyApplication.getInstance().userInfo = null;
        WXEntryActivity again = weChatAnswers("wx-code-1", BaseResp.ErrCode.ERR_OK);
        waitFinished(again);
        // This time the bound account gets a token at once, so no binding screen opens and the
        // user comes from the user-info request.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals("微信用户", MyApplication.getInstance().userInfo.getNickname());
        assertTrue(call("user/userinfo", token(), null).contains("13700137000"));
    }

    @Test
    public void qqAndWeChatReportTheirAppsAbsentOnBothSignInScreens() throws Exception {
        // Neither QQ nor WeChat is installed under Robolectric, so both sign-in screens report the
        // missing app and stay open.
        for (Class<? extends Activity> type : Arrays.asList(LoginActivity.class, TelLoginActivity.class)) {
            Activity login = Robolectric.buildActivity(type).setup().get();
            tap(login, R.id.QQLogin);
            assertEquals("QQ登录失败：QQ未安装", ShadowToast.getTextOfLatestToast());
            tap(login, R.id.WeixinLogin);
            assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());
        }
    }

    @Test
    public void agreementFromLoginShowsTheServersUserAgreement() throws Exception {
        StartupTest.startMain();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.userXy);
        final HtmlActivity html = open(login, HtmlActivity.class);
        // The page comes from the backend, so the test waits until the webview has been given
        // content.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf((WebView) html.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertEquals("用户协议", text(html, R.id.title_text));
        // The HTML shown is exactly what the backend serves for the user agreement.
        assertEquals("<h3>用户协议</h3><p>使用本应用即表示同意本协议。</p>", shownHtml(html));
    }

    @Test
    public void aboutFromMineTabShowsTheServersAboutText() throws Exception {
        MainActivity main = StartupTest.startMain();
        main.tab4.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(main, R.id.aboutLayout);
        final AboutActivity about = open(main, AboutActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertEquals("关于我们", text(about, R.id.title_text));
        assertTrue(shownHtml(about).contains("为家长和孩子寻找身边的好课堂。"));
    }

    // ---- rules, branches and error paths ----

    @Test
    public void passwordLoginRefusesBadInputAndShowsWrongPasswordMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A ten-digit number fails the phone check before any request; next, a five-character
        // password fails the 6 to 16 length rule.
        type(login, R.id.telPhone, "1380013800");
        type(login, R.id.passWord, "123456");
        tap(login, R.id.loinBut);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.telPhone, DEMO);
        type(login, R.id.passWord, "12345");
        tap(login, R.id.loinBut);
        assertEquals("请输入6-16位的密码", ShadowToast.getTextOfLatestToast());
        // A well-formed but wrong password reaches the backend, whose error message is shown while
        // the screen stays open with nothing saved.
        type(login, R.id.passWord, "654321");
        tap(login, R.id.loinBut);
        waitForToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertEquals("", token());
        assertNull(MyApplication.getInstance().userInfo);
    }

    @Test
    public void smsSendingChecksPhoneAndTemplateThenCountsDown() throws Exception {
        // No template stored yet: MainActivity has not fetched them.
        TelLoginActivity bare = Robolectric.buildActivity(TelLoginActivity.class).setup().get();
        type(bare, R.id.telPhone, DEMO);
        tap(bare, R.id.sendCode);
        assertEquals("短信模板错误", ShadowToast.getTextOfLatestToast());

        StartupTest.startMain();
        TelLoginActivity tel = Robolectric.buildActivity(TelLoginActivity.class).setup().get();
        // Nine digits is rejected as a wrong number; 12800138000 has eleven digits but 2 as its
        // second digit, outside the 1[3-9] pattern, and gets a different message.
        type(tel, R.id.telPhone, "138001380");
        tap(tel, R.id.sendCode);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(tel, R.id.telPhone, "12800138000");
        tap(tel, R.id.sendCode);
        assertEquals("手机号格式有误", ShadowToast.getTextOfLatestToast());

        String code = sendCode(tel, DEMO);
        // After a send, the button counts down from 60 once a second with the phone field locked;
        // after 60 more seconds it offers to resend and the phone is editable again.
        assertEquals("已发送(60秒)", text(tel, R.id.sendCode));
        assertFalse(tel.findViewById(R.id.telPhone).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("已发送(59秒)", text(tel, R.id.sendCode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", text(tel, R.id.sendCode));
        assertTrue(tel.findViewById(R.id.telPhone).isEnabled());

        // Picks a six-digit code that is sure to differ from the one sent, so verification must
        // fail.
        type(tel, R.id.msgCode, code.equals("000000") ? "111111" : "000000");
        tap(tel, R.id.loinBut);
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(tel.isFinishing());
        assertEquals("", token());
    }

    @Test
    public void registerRefusesWrongCodeShortPasswordAndTakenPhone() throws Exception {
        StartupTest.startMain();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // DEMO already has an account, so after a wrong code and a five-character password, the
        // otherwise valid attempt is refused by the backend.
        String code = sendCode(reg, DEMO);
        type(reg, R.id.smsCode, code.equals("000000") ? "111111" : "000000");
        type(reg, R.id.passWord, "abc123");
        tap(reg, R.id.loinBut);
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.smsCode, code);
        type(reg, R.id.passWord, "abc12");
        tap(reg, R.id.loinBut);
        assertEquals("请输入6-16位的密码", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.passWord, "abc123");
        tap(reg, R.id.loinBut);
        waitForToast("该手机号已注册");
        assertFalse(reg.isFinishing());
    }

    @Test
    public void bindPhoneRefusesAWrongCode() throws Exception {
        StartupTest.startMain();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BundTellActivity.class)
                .putExtra("wx", (WXLoginBean) JsonUitl.stringToObject("{\"openid\":\"o\"}", WXLoginBean.class));
        BundTellActivity bind = Robolectric.buildActivity(BundTellActivity.class, intent).setup().get();
        assertEquals("绑定手机", text(bind, R.id.title_text));
        String code = sendCode(bind, "13700137000");
        type(bind, R.id.smsCode, code.equals("000000") ? "111111" : "000000");
        tap(bind, R.id.loinBut);
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        assertEquals("", token());
    }

    @Test
    public void weChatRefusalOrAnUnknownCodeClosesWithAMessage() throws Exception {
        // A cancelled answer finishes synchronously inside onResp, so no waiting is needed.
        WXEntryActivity cancelled = weChatAnswers(null, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
        // An unknown code gets a non-200 reply from the backend, whose message is shown before the
        // activity closes without opening the binding screen.
        WXEntryActivity unknown = weChatAnswers("no-such-code", BaseResp.ErrCode.ERR_OK);
        waitFinished(unknown);
        assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertEquals("", token());
    }

    @Test
    public void agreementTitlesFollowTheTypeAndNoTypeCloses() throws Exception {
        StartupTest.startMain();
        // Each row holds the type extra, the expected title and the start of the expected HTML;
        // type 3 is titled 其他协议 while its content is the privacy policy.
        String[][] pages = {{"2", "支付协议", "<h3>支付协议</h3>"}, {"3", "其他协议", "<h3>隐私政策</h3>"}};
        for (String[] page : pages) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class).putExtra("type", page[0]);
            final HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf((WebView) html.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null;
                }
            });
            assertEquals(page[1], text(html, R.id.title_text));
            // The HTML doubles as the failure message, so a mismatch shows what was actually
            // loaded.
            assertTrue(shownHtml(html), shownHtml(html).startsWith(page[2]));
        }
        // Without a type extra, HtmlActivity finishes at once.
        HtmlActivity none = Robolectric.buildActivity(HtmlActivity.class).setup().get();
        assertTrue(none.isFinishing());
    }
}
