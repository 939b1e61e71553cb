/*
 * Robolectric tests for the notices and activities list screens, run against the replacement
 * server. Each case runs for both screens through two shared routines. One grows the server's list
 * and checks paging, a failed page retried, pull-to-refresh and opening a row. The other checks
 * the empty state, the network-error state, the refresh spinner and the retry button. Helpers wait
 * for the adapter, read row titles and push a list to its end with synthetic touches.
 */
package com.zt.zoa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import android.support.v4.widget.SwipeRefreshLayout;

import com.zt.zoa.activity.HuodongActivity;
import com.zt.zoa.adminstrative.AnnouncementListActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;

/** The notices and activities lists: paging, refresh, details, empty and network states. */
@RunWith(RobolectricTestRunner.class)
public class ContentListsTest {

    @Test
    public void noticesPageRefreshAndOpen() throws Exception {
        // The cell is the home-grid position passed to Host.app to open the screen; the last
        // argument is the title expected at the top at first.
        pagesRefreshesAndOpens(7, "notices", R.id.announcement_listview, "元旦放假通知");
    }

    @Test
    public void activitiesPageRefreshAndOpen() throws Exception {
        pagesRefreshesAndOpens(8, "activities", R.id.huodong_listview, "年终聚餐");
    }

    @Test
    public void noticesEmptyAndNetworkStates() throws Exception {
        emptyAndNetworkStates(AnnouncementListActivity.class, "notices", R.id.announcement_listview);
    }

    @Test
    public void activitiesEmptyAndNetworkStates() throws Exception {
        emptyAndNetworkStates(HuodongActivity.class, "activities", R.id.huodong_listview);
    }

    private static Map<String, String> row(String title, String time) {
        // Copied into a HashMap because Map.of is immutable; content is the HTML the detail screen
        // is expected to load.
        return new HashMap<>(Map.of("title", title, "createTime", time, "status", "1",
            "content", "<p>" + title + "的内容</p>"));
    }

    private static ListView loaded(Activity screen, int listId) {
        ListView lv = screen.findViewById(listId);
        // The adapter is set once the first answer arrives; the extra 100 ms lets layout and
        // posted work finish.
        Host.waitFor(() -> lv.getAdapter() != null);
        Host.pass(100);
        return lv;
    }

    private static Object title(ListView lv, int row) {
        // Returns null while that row is not loaded, so waitFor conditions can poll it without
        // throwing.
        return lv.getAdapter().getCount() > row ? ((Map<?, ?>) lv.getItemAtPosition(row)).get("title") : null;
    }

    /** A finger pushes the list up to its end. */
    private static void scrollUp(ListView lv) {
        float x = lv.getWidth() / 2f;
        // Starts 10 px above the bottom and moves 2000 px up in ten steps, far more than a page,
        // so the list hits its end; the 3000 ms then let the fling settle.
        int y = lv.getHeight() - 10;
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            lv.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, MotionEvent.ACTION_MOVE, x, y - i * 200, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, x, y - 2000, 0));
        Host.pass(3000);
    }

    private static void pagesRefreshesAndOpens(int cell, String rows, int listId, String newest) throws Exception {
        Host.startServer();
        List<Map<String, String>> server = Host.serverList(rows);
        // Twelve older rows; the assertions expect pages of ten, so the first load shows 10 rows
        // and the second 15 in all, with the first added row last.
        for (int i = 10; i < 22; i++) {
            server.add(row("旧条目" + i, "2025-01-" + i + " 09:00:00"));
        }
        Activity screen = Host.app(Host.login("zhangsan", "123456"), false, cell);
        ListView lv = loaded(screen, listId);
        assertEquals(10, lv.getCount());
        assertEquals(newest, title(lv, 0));
        // a page that failed is asked for again by the next scroll
        Object data = Host.store();
        Backend.stop();
        scrollUp(lv);
        Host.waitFor(() -> screen.findViewById(R.id.wangluo).getVisibility() == View.VISIBLE);
        Backend.start();
        ReflectionHelpers.setStaticField(Backend.class, "store", data);
        // Scrolls back up so the next push reaches the end again and asks for a new page.
        lv.smoothScrollBy(-5000, 10);
        Host.pass(500);
        scrollUp(lv);
        Host.waitFor(() -> lv.getCount() == 15);
        assertEquals("旧条目10", title(lv, 14));
        scrollUp(lv);
        // A push past the last page only shows a toast, and the count stays at 15.
        Host.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(15, lv.getCount());

        // After the refresh the newer row must come first, and the list must be back to its first
        // page of 10.
        server.add(row("新条目", "2099-01-01 09:00:00"));
        Host.pull(screen);
        Host.drag(lv, 300); // the list is dragged back before the answer comes
        Host.waitFor(() -> "新条目".equals(title(lv, 0)));
        assertEquals(10, lv.getCount());

        // Opening the top row must load that row's content into the detail screen's WebView.
        shadowOf(lv).performItemClick(0);
        WebView page = Host.next(screen).findViewById(R.id.webview);
        assertEquals("<p>新条目的内容</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    private static void emptyAndNetworkStates(Class<? extends Activity> type, String rows, int listId) throws Exception {
        Host.startServer();
        // Clearing the live list makes the first load come back empty, which must show the kong
        // view.
        Host.serverList(rows).clear();
        Activity screen = Robolectric.buildActivity(type).setup().get();
        Host.waitFor(() -> screen.findViewById(R.id.kong).getVisibility() == View.VISIBLE);

        Backend.stop();
        ActivityController<? extends Activity> opening = Robolectric.buildActivity(type);
        // Only create runs under quick, so onCreate must not wait on the stopped server on the
        // main thread.
        Host.quick(opening::create);
        Activity offline = opening.start().postCreate(null).resume().visible().get();
        Host.waitFor(() -> offline.findViewById(R.id.wangluo).getVisibility() == View.VISIBLE);
        SwipeRefreshLayout spinner = offline.findViewById(R.id.Refresh_listview);
        // The spinner is switched on by hand because pull calls the listener directly; the failed
        // refresh must still switch it off.
        spinner.setRefreshing(true);
        Host.pull(offline);
        Host.waitFor(() -> !spinner.isRefreshing());
        // Restarting reloads the seed data of three rows, which the retry button must load while
        // hiding the error view.
        Host.startServer();
        offline.findViewById(R.id.wangluo).performClick();
        assertEquals(3, loaded(offline, listId).getCount());
        assertEquals(View.GONE, offline.findViewById(R.id.wangluo).getVisibility());
    }
}
