/*
 * Tests the home screen: MainActivity after the splash, TestIndexFragment's tabs built from server
 * categories merged with the BtItem rows stored through XutilsDataDao, each tab's paged business
 * list, and MyInterestActivity, which edits which categories show. DetailsTest shares the static
 * helpers main, home, list, names and frame. home waits for an exact page count, so callers pass
 * the number of tabs they expect. names and footerShown lay the list out tall so that every
 * adapter row becomes a child view.
 */
package com.android.bookgarden;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.bookgarden.bean.BtItem;
import com.android.bookgarden.db.XutilsDataDao;
import com.android.bookgarden.tabfragment.TestIndexFragment;
import com.android.bookgarden.ui.LoginActivity;
import com.android.bookgarden.ui.MyInterestActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.time.Duration;
import java.util.concurrent.Callable;

import cn.bingoogolapple.bgabanner.BGABanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home categories, their business lists and "my interests". */
public class HomeTest extends AppTest {

    /**
     * The six categories in the order the server gives them, all showing.
     */
    static final List<String> ALL = Arrays.asList("推荐", "英语", "数学", "美术", "音乐", "体育");

    static ActivityController<MainActivity> main() throws Exception {
        // Builds MainActivity from the intent the splash screen starts, and setup runs it through
        // create, start and resume.
        return Robolectric.buildActivity(MainActivity.class, StartupTest.runSplash()).setup();
    }

    /**
     * Waits until the pager's adapter holds exactly tabs pages, then returns whatever
     * TestIndexFragment.testIndexFragment holds at that moment.
     */
    static TestIndexFragment home(final MainActivity main, final int tabs) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = main.findViewById(R.id.view_pager);
                return pager.getAdapter() != null && pager.getAdapter().getCount() == tabs;
            }
        });
        return TestIndexFragment.testIndexFragment;
    }

    static List<String> tabs(TestIndexFragment home) {
        return texts(home.getView().findViewById(R.id.tab_layout));
    }

    /** Taps the home tab at that position and returns its list once it holds more than `rows` views. */
    static RecyclerView list(final TestIndexFragment home, int position, final int rows) throws Exception {
        ((ViewGroup) ((ViewGroup) home.getView().findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(position).performClick();
        // A one-element array, so the anonymous Callable can hand the list back out.
        final RecyclerView[] list = new RecyclerView[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Picks a child fragment that is visible to the user, added and has a view. If
                // several match, the last one wins.
                for (Fragment tab : home.getChildFragmentManager().getFragments()) {
                    if (tab.getUserVisibleHint() && tab.isAdded() && tab.getView() != null) {
                        list[0] = tab.getView().findViewById(R.id.recycler);
                    }
                }
                // Item counts include the ads header on the first tab and a footer item. For
                // example, the first page of the first tab gives 1 + 4 + 1 = 6 items.
                return list[0] != null && list[0].getAdapter().getItemCount() > rows;
            }
        });
        return list[0];
    }

    /** Names shown in the list, laid out tall enough to hold every row. */
    static List<String> names(RecyclerView list) {
        // At 20000 px tall, every adapter item becomes a child view. Only children with an
        // R.id.name view are counted, so the header and footer are skipped.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null) out.add(name.getText().toString());
        }
        return out;
    }

    static boolean footerShown(RecyclerView list) {
        names(list);
        // texts skips views that are not VISIBLE, so this is true only while the footer shows its
        // loading text. The footer item itself stays in the adapter.
        return texts(list).contains("加载中...");
    }

    /** Lets the next frames run: layout after a change, and the views' posted work. */
    static void frame() {
        // Moves the main looper's clock forward 50 ms, running posted tasks and those delayed by
        // up to 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Scrolls the list down to its end as a finger would. */
    static void scrollToEnd(RecyclerView list) {
        // A fresh layout pass comes first so the scroll works on the current rows, and scrolling
        // 20000 px reaches the end, which asks for the next page.
        list.requestLayout();
        frame();
        list.scrollBy(0, 20000);
    }

    static List<String> saved() {
        List<String> out = new ArrayList<>();
        List<BtItem> items = XutilsDataDao.getInstance(RuntimeEnvironment.getApplication()).queryAll(BtItem.class);
        // Each stored category in the order queryAll returns, with "-" added after the name when
        // it is hidden.
        for (BtItem item : items) out.add(item.getName() + (item.isShow() ? "" : "-"));
        return out;
    }

    @Test
    public void serverCategoriesBecomeSavedTabsAndLeavingTheScreenIsClean() throws Exception {
        ActivityController<MainActivity> controller = main();
        TestIndexFragment home = home(controller.get(), 6);
        assertEquals(ALL, tabs(home));
        assertEquals(ALL, saved());
        // After destroy the home fragment is no longer added, so nothing outlives the screen.
        controller.pause().stop().destroy();
        assertFalse(home.isAdded());
    }

    @Test
    public void savedShowFlagsSurviveTheMergeAndNewCategoriesShow() throws Exception {
        Gson gson = new Gson();
        XutilsDataDao dao = XutilsDataDao.getInstance(RuntimeEnvironment.getApplication());
        // Stored flags say 英语 and 美术 are hidden, and id 99 is a category the server no longer
        // sends.
        dao.insert(Arrays.asList(gson.fromJson("{id:1,name:'推荐',show:true}", BtItem.class),
                gson.fromJson("{id:2,name:'英语',show:false}", BtItem.class),
                gson.fromJson("{id:4,name:'美术',show:false}", BtItem.class),
                gson.fromJson("{id:99,name:'旧分类',show:true}", BtItem.class)));
        TestIndexFragment home = home(main().get(), 4);
        // The merge keeps the stored hidden flags, drops the category missing from the server, and
        // shows new ones, which leaves four tabs.
        assertEquals(Arrays.asList("推荐", "数学", "音乐", "体育"), tabs(home));
        assertEquals(Arrays.asList("推荐", "英语-", "数学", "美术-", "音乐", "体育"), saved());
    }

    @Test
    public void firstTabPagesItsCategoryUnderTheAdsAndRefreshStartsAgain() throws Exception {
        TestIndexFragment home = home(main().get(), 6);
        final RecyclerView list = list(home, 0, 2);
        BGABanner ads = list.getChildAt(0).findViewById(R.id.mbgabanner);
        // The banner at the top of the first tab holds three ads.
        assertEquals(3, ads.getItemCount());
        assertEquals(Arrays.asList("邻家书苑", "小树苗学堂", "星光作文社", "书香国学馆"), names(list));
        assertTrue(footerShown(list));
        scrollToEnd(list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Page 2 adds one business, making 1 header + 5 + footer = 7. The loading text
                // then hides because no further page follows.
                return list.getAdapter().getItemCount() == 7;
            }
        });
        assertEquals(Arrays.asList("邻家书苑", "小树苗学堂", "星光作文社", "书香国学馆", "启明科学坊"), names(list));
        assertFalse(footerShown(list));

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        // SwipeRefreshLayout has no public call that fires its listener, so the listener is read
        // through reflection and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // A refresh empties the list at once, leaving only the header and footer, then reloads
        // page 1, which brings the count back to 6.
        assertEquals(2, list.getAdapter().getItemCount());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 6;
            }
        });
        assertEquals(Arrays.asList("邻家书苑", "小树苗学堂", "星光作文社", "书香国学馆"), names(list));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void otherTabsListOnlyTheirCategoryWithoutAdsAndStopOnAnEmptyPage() throws Exception {
        TestIndexFragment home = home(main().get(), 6);
        // Waits for more than one item, because this tab has no header row.
        final RecyclerView list = list(home, 1, 1);
        assertEquals(Arrays.asList("新芽英语", "剑桥少儿英语", "快乐英语角", "英语绘本馆"), names(list));
        assertEquals(null, list.getChildAt(0).findViewById(R.id.mbgabanner));
        offline();   // page 2 fails, and the next scroll asks for it again
        scrollToEnd(list);
        waitForReplies();
        useBackend(backend);
        // Scrolling back to the top lets the next scrollToEnd reach the end again and ask for page
        // 2 once more.
        list.scrollBy(0, -20000);
        for (int page = 2; page <= 4; page++) {
            // Pages hold 4 businesses and the list stops at 12. Page 2 gives 8 + 1 = 9 items, page
            // 3 gives 13, and page 4 comes back empty, so the count stays at 13 and the footer's
            // text hides.
            final int rows = Math.min(12, page * 4) + 1;
            final boolean more = page < 4;
            scrollToEnd(list);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list.getAdapter().getItemCount() == rows && footerShown(list) == more;
                }
            });
        }
        assertEquals(12, names(list).size());
    }

    @Test
    public void myInterestsMoveCategoriesAndFinishRebuildsTheTabs() throws Exception {
        // The interest screen needs a sign-in; the unsigned case is the next test.
        signIn();
        MainActivity main = main().get();
        TestIndexFragment home = home(main, 6);
        // Opens the second tab before editing, so the tab rebuild can be checked on it afterwards.
        list(home, 1, 1);
        home.getView().findViewById(R.id.myInterest).performClick();
        MyInterestActivity interest = Robolectric.buildActivity(MyInterestActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView shown = interest.findViewById(R.id.recycler);
        RecyclerView hidden = interest.findViewById(R.id.recycler2);
        TextView edit = interest.findViewById(R.id.editText);
        assertEquals(ALL, texts(shown));
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        // The first delete moves 英语 to the hidden list. After it, child 1 of the shown list is 数学,
        // so the same position is tapped again.
        shown.getChildAt(1).findViewById(R.id.delete).performClick();   // 英语
        // frame lets the adapters lay out again between clicks, so child positions match their new
        // contents.
        frame();
        shown.getChildAt(1).findViewById(R.id.delete).performClick();   // 数学
        frame();
        // 数学 is child 1 in the hidden list, after 英语. Tapping it moves it back to the shown list.
        hidden.getChildAt(1).performClick();                            // 数学 back
        frame();
        assertEquals(Arrays.asList("英语"), texts(hidden));
        // Tapping 完成 saves the flags and returns to the home screen with its tabs rebuilt.
        edit.performClick();
        assertEquals(Arrays.asList("推荐", "英语-", "数学", "美术", "音乐", "体育"), saved());
        // The home screen now waits for five tabs, and position 1 lists the 数学 category's
        // businesses.
        home(main, 5);
        assertEquals(Arrays.asList("推荐", "数学", "美术", "音乐", "体育"), tabs(home));
        assertEquals(Arrays.asList("思维数学", "奥数训练营", "珠心算学堂", "数学小达人"), names(list(home, 1, 1)));
    }

    @Test
    public void myInterestsNeedASignInAndCloseWithNothingSaved() throws Exception {
        MainActivity main = main().get();
        home(main, 6).getView().findViewById(R.id.myInterest).performClick();
        // Without a token, the interest button opens LoginActivity instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        XutilsDataDao.getInstance(main).deleteTable(BtItem.class);
        // With no categories stored, MyInterestActivity finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(MyInterestActivity.class).setup().get().isFinishing());
    }
}
