/*
 * Tests ClassroomDetailsActivity, ShareActivity and SearchActivity. Each test reaches a screen
 * through HomeTest's home list or through the search results, then builds the next activity from
 * the intent its opener recorded. has checks words against the joined visible texts, and icon
 * reads the drawable resource a heart shows, so the collected state is checked by resource id.
 * Sign-in state comes from signIn, which saves the token, and is cleared by saving an empty token.
 */
package com.android.bookgarden;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.bookgarden.tabfragment.TestIndexFragment;
import com.android.bookgarden.ui.ClassroomDetailsActivity;
import com.android.bookgarden.ui.SearchActivity;
import com.android.bookgarden.ui.ShareActivity;
import com.android.bookgarden.utli.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A business's details, sharing it, and searching for businesses. */
public class DetailsTest extends AppTest {

    /** Opens the details of the row at that index of the first home tab. */
    private ClassroomDetailsActivity details(int row) throws Exception {
        // Builds the main screen, waits for all six tabs, opens the first tab, and waits until its
        // list holds more than two items.
        MainActivity main = HomeTest.main().get();
        TestIndexFragment home = HomeTest.home(main, 6);
        RecyclerView list = HomeTest.list(home, 0, 2);
        // Called for its layout: it creates the row views so getChildAt can reach them.
        HomeTest.names(list);
        // With the ads header at position 0, row 0 is 邻家书苑 and row 1 is 小树苗学堂 in the first tab's
        // order.
        list.getChildAt(row + 1).performClick();   // the ads header comes first
        return Robolectric.buildActivity(ClassroomDetailsActivity.class, next(main)).setup().get();
    }

    /**
     * Removes the intent from the started-activity queue, so each call returns the next one or
     * null.
     */
    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Gives the resource id the ImageView's drawable was loaded from, such as R.mipmap.love_off.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Whether a visible text on the screen holds each of the words. */
    private static boolean has(Activity activity, String... words) {
        // The texts are joined with List.toString and each word is matched as a substring, so a
        // word can be found anywhere inside a longer text.
        String all = texts(activity).toString();
        for (String word : words) {
            if (!all.contains(word)) return false;
        }
        return true;
    }

    @Test
    public void detailsShowTheBusinessSwitchCourseAndTeachersAndCollectOnce() throws Exception {
        // The token is kept so the backend's collection list can be asked directly at the end.
        final String token = signIn();
        final ClassroomDetailsActivity details = details(1);
        assertTrue(has(details, "小树苗学堂", "广州市越秀区", "210", "幼小衔接综合课。"));
        // The teacher tab loads its list asynchronously and hides the course description.
        details.findViewById(R.id.jslbText).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return has(details, "张老师");
            }
        });
        assertFalse(has(details, "幼小衔接综合课。"));
        // frame lets the switch back to the course tab lay out before the texts are read.
        details.findViewById(R.id.kcjsText).performClick();
        HomeTest.frame();
        assertTrue(has(details, "幼小衔接综合课。"));
        assertFalse(has(details, "张老师"));

        ImageView heart = details.findViewById(R.id.ritgh_icon);
        assertEquals(R.mipmap.love_off, icon(heart));
        // The first tap collects the business and turns the heart on.
        heart.performClick();
        waitForToast("收藏成功");
        assertEquals(R.mipmap.love_on, icon(heart));
        // A second tap on a collected heart brings no new toast, so the count stays at 1. The
        // backend's first page of 40 collections then lists the business.
        heart.performClick();
        HomeTest.frame();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(callBackend("GET", "collection/list/1/40/1", null, token).contains("小树苗学堂"));
    }

    @Test
    public void heartIsOnForAFavouriteAndNeedsASignedInUser() throws Exception {
        signIn();
        // The first business is already collected for the demo user, so its heart opens on.
        ClassroomDetailsActivity favourite = details(0);
        assertEquals(R.mipmap.love_on, icon((ImageView) favourite.findViewById(R.id.ritgh_icon)));
        // Saving an empty token signs the user out for the requests that follow.
        SpUtils.getInstance().save(favourite, "token", "");
        ClassroomDetailsActivity details = details(1);
        ImageView heart = details.findViewById(R.id.ritgh_icon);
        heart.performClick();
        // A tap without a token ends in the sign-in toast, and the heart stays off.
        waitForToast("请先登录");
        assertEquals(R.mipmap.love_off, icon(heart));

        // With no backend listening, the same tap ends in the request-failure toast instead. The
        // loading dialog is dismissed and the heart still stays off.
        offline();
        heart.performClick();
        waitForToast("请求失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.mipmap.love_off, icon(heart));
    }

    @Test
    public void shareReportsThatWeChatAndQqAreMissingAndCloses() throws Exception {
        // Sharing needs no sign-in, and the intent is reused to build a fresh ShareActivity for
        // each button, because every button finishes the screen.
        ClassroomDetailsActivity details = details(0);
        details.findViewById(R.id.shareIcon).performClick();
        Intent share = next(details);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());

        ShareActivity wx = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        wx.findViewById(R.id.shereWx).performClick();
        assertEquals("请先安装微信！", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
        for (int id : new int[]{R.id.shereQQ, R.id.shereQZno}) {
            ShareActivity qq = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
            // The toast record is reset so the check reads only the toast from this click.
            ShadowToast.reset();
            qq.findViewById(id).performClick();
            assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
            assertTrue(qq.isFinishing());
        }
        // Tapping the surrounding container or the cancel text closes the screen without sharing.
        for (int id : new int[]{R.id.ll_container, R.id.tv_cancel}) {
            ShareActivity closing = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
            closing.findViewById(id).performClick();
            assertTrue(closing.isFinishing());
        }
    }

    @Test
    public void searchListsMatchingBusinessesAndOpensTheirDetails() throws Exception {
        MainActivity main = HomeTest.main().get();
        // The search entry is on the home fragment, and the search screen is built from the intent
        // it started.
        HomeTest.home(main, 6).getView().findViewById(R.id.searchLayout).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next(main)).setup().get();
        final RecyclerView list = search.findViewById(R.id.recycler);
        ((EditText) search.findViewById(R.id.searchEdit)).setText("数学");
        search.findViewById(R.id.searchBut).performClick();
        // Results arrive from the backend, so the test waits for the adapter to hold any items.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals(Arrays.asList("思维数学", "数学小达人"), HomeTest.names(list));
        // The search list has no header, so child 1 is the second match, 数学小达人.
        list.getChildAt(1).performClick();
        ClassroomDetailsActivity details = Robolectric.buildActivity(ClassroomDetailsActivity.class, next(search)).setup().get();
        assertTrue(has(details, "数学小达人"));
    }

    @Test
    public void searchNeedsAKeywordAndSaysWhenNothingMatches() throws Exception {
        // Built with no intent, because search needs nothing passed in.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // An empty keyword is refused with a toast before any request is sent.
        search.findViewById(R.id.searchBut).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.searchEdit)).setText("围棋");
        search.findViewById(R.id.searchBut).performClick();
        // A keyword that matches nothing shows a toast, which the test waits for because it
        // follows the server's reply.
        waitForToast("没有找到相关机构");
    }
}
