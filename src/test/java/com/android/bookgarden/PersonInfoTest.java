package com.android.bookgarden;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.bookgarden.ui.ChangePassActivity;
import com.android.bookgarden.ui.EditNicknameUI;
import com.android.bookgarden.ui.InputPayPassWordActivity;
import com.android.bookgarden.ui.LoginActivity;
import com.android.bookgarden.ui.PersonInfoActivity;
import com.android.bookgarden.utli.SpUtils;
import com.android.bookgarden.views.SelectPicDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal info screen and the screens it opens, against the backend stand-in. */
public class PersonInfoTest extends AppTest {

    private TimeZone zone;

    @Before
    public void chinaTime() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreTime() {
        TimeZone.setDefault(zone);
    }

    /** Signs in through LoginActivity as the user would; true when the backend accepted it. */
    static boolean signIn(String password) throws Exception {
        ShadowToast.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.telPhone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.passWord)).setText(password);
        login.findViewById(R.id.loinBut).performClick();
        waitFor(() -> login.isFinishing() || "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        return login.isFinishing();
    }

    /** Signed in, the app restarted, the mine tab's head row tapped: the personal info screen with its fetch done. */
    static ActivityController<PersonInfoActivity> openPersonInfo() throws Exception {
        assertTrue(signIn("123456"));
        MainActivity main = StartupTest.startMain();
        main.findViewById(R.id.tab4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.headLayout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonInfoActivity.class.getName(), next.getComponent().getClassName());
        Object cached = MyApplication.getInstance().userInfo;
        ActivityController<PersonInfoActivity> info = Robolectric.buildActivity(PersonInfoActivity.class, next).setup();
        waitFor(() -> MyApplication.getInstance().userInfo != cached);
        return info;
    }

    static <T extends Dialog> T shown(Class<T> type) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The user as the backend now holds it, asked with the saved token. */
    static JsonObject serverUser() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("backend.url") + "/api/v1/user/userinfo").openConnection();
        c.setRequestProperty("token", SpUtils.getInstance().getString(RuntimeEnvironment.getApplication(), "token", ""));
        String body = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
    }

    @Test
    public void personInfoShowsTheFetchedUser() throws Exception {
        PersonInfoActivity info = openPersonInfo().get();
        assertEquals("演示用户", text(info, R.id.nickname));
        assertEquals("男", text(info, R.id.sex));
        assertEquals("广州市", text(info, R.id.city));
        assertEquals("2000-01-01", text(info, R.id.birthday));
        assertEquals("13800138000", MyApplication.getInstance().userInfo.getPhone());
    }

    @Test
    public void nicknameIsRefusedWhenEmptyAndSavedOnServerAndLocally() throws Exception {
        ActivityController<PersonInfoActivity> controller = openPersonInfo();
        PersonInfoActivity info = controller.get();
        info.findViewById(R.id.nicknameLayout).performClick();
        EditNicknameUI edit = open(info, EditNicknameUI.class);
        edit.findViewById(R.id.ritgh_text).performClick();
        waitForToast("请设置昵称");
        assertFalse(edit.isFinishing());

        ((EditText) edit.findViewById(R.id.nickname)).setText("小书虫");
        edit.findViewById(R.id.ritgh_text).performClick();
        waitFor(edit::isFinishing);
        assertEquals("小书虫", MyApplication.getInstance().userInfo.getNickname());
        assertEquals("小书虫", serverUser().get("nickname").getAsString());
        controller.pause().resume();
        assertEquals("小书虫", text(info, R.id.nickname));
    }

    @Test
    public void refusedUpdateShowsTheServerMessageAndKeepsTheUser() throws Exception {
        PersonInfoActivity info = openPersonInfo().get();
        info.findViewById(R.id.nicknameLayout).performClick();
        EditNicknameUI edit = open(info, EditNicknameUI.class);
        SpUtils.getInstance().save(edit, "token", "expired");
        ((EditText) edit.findViewById(R.id.nickname)).setText("小书虫");
        edit.findViewById(R.id.ritgh_text).performClick();
        waitForToast("请先登录");
        assertFalse(edit.isFinishing());
        assertEquals("演示用户", MyApplication.getInstance().userInfo.getNickname());
    }

    @Test
    public void genderAndBirthdayAreSavedAndStillShownAfterAnotherScreen() throws Exception {
        ActivityController<PersonInfoActivity> controller = openPersonInfo();
        PersonInfoActivity info = controller.get();
        info.findViewById(R.id.sexLayout).performClick();
        shown(SelectPicDialog.class).findViewById(R.id.selectTwo).performClick();
        assertEquals("女", text(info, R.id.sex));
        waitForToast("修改成功");
        waitFor(() -> MyApplication.getInstance().userInfo.getGender() == 0);
        assertEquals(0, serverUser().get("gender").getAsInt());

        info.findViewById(R.id.birthdayLayout).performClick();
        DatePickerDialog picker = shown(DatePickerDialog.class);
        picker.updateDate(2001, 4, 9);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2001-05-09", text(info, R.id.birthday));
        waitFor(() -> Long.valueOf(989337600000L).equals(MyApplication.getInstance().userInfo.getBirthday()));
        assertEquals(989337600000L, serverUser().get("birthday").getAsLong());

        info.findViewById(R.id.nicknameLayout).performClick();
        open(info, EditNicknameUI.class).finish();
        controller.pause().resume();
        assertEquals("女", text(info, R.id.sex));
        assertEquals("2001-05-09", text(info, R.id.birthday));
    }

    @Test
    public void changePasswordNeedsBothFieldsAndTheRightOldOneThenSignsOut() throws Exception {
        PersonInfoActivity info = openPersonInfo().get();
        info.findViewById(R.id.changeLoginPass).performClick();
        ChangePassActivity change = open(info, ChangePassActivity.class);
        View submit = change.findViewById(R.id.loinBut);
        assertFalse(submit.isEnabled());
        ((EditText) change.findViewById(R.id.oldPass)).setText("654321");
        assertFalse(submit.isEnabled());
        ((EditText) change.findViewById(R.id.newPass)).setText("abcdef");
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertEquals("原始密码不正确", ShadowToast.getTextOfLatestToast());

        ((EditText) change.findViewById(R.id.oldPass)).setText("123456");
        submit.performClick();
        waitFor(change::isFinishing);
        assertTrue(info.isFinishing());
        assertNull(MyApplication.getInstance().userInfo);
        assertEquals("", SpUtils.getInstance().getString(change, "token", "x"));
        assertEquals("", MainActivity.mainActivity.token);
        assertFalse(signIn("123456"));
        assertTrue(signIn("abcdef"));
    }

    @Test
    public void payPasswordFillsAtMostSixCellsAndDeletesOneByOne() throws Exception {
        PersonInfoActivity info = openPersonInfo().get();
        info.findViewById(R.id.payPassLayout).performClick();
        InputPayPassWordActivity pay = open(info, InputPayPassWordActivity.class);
        View keyboard = pay.findViewById(R.id.keyboard);
        ViewGroup cells = pay.findViewById(R.id.passLine);
        for (String digit : "1234567".split("")) {
            key(keyboard, digit).performClick();
        }
        assertEquals(Arrays.asList("●", "●", "●", "●", "●", "●"), texts(cells));
        key(keyboard, "删除").performClick();
        assertEquals(5, texts(cells).size());
        for (int i = 0; i < 6; i++) {
            key(keyboard, "删除").performClick();
        }
        assertTrue(texts(cells).isEmpty());
    }

    private static View key(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = key(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void logoutClearsTheUserAndBothTokensAndCloses() throws Exception {
        PersonInfoActivity info = openPersonInfo().get();
        assertFalse(MainActivity.mainActivity.token.isEmpty());
        info.findViewById(R.id.exit).performClick();
        assertNull(MyApplication.getInstance().userInfo);
        assertEquals("", SpUtils.getInstance().getString(info, "token", "x"));
        assertEquals("", MainActivity.mainActivity.token);
        assertTrue(info.isFinishing());
    }
}
