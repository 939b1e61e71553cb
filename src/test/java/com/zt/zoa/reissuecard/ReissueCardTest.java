/*
 * Drives zhangsan's 补卡 requests with Robolectric. It covers filing through the form, the list
 * screen with its rows, next page and details, and the form's checks for missing fields. file
 * fills and submits a form and waits for it to close, list waits for an exact row count, and open
 * clicks a row and waits for its details. Each test starts the server and logs in itself.
 */
package com.zt.zoa.reissuecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.zoa.Host;
import com.zt.zoa.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReissueCardTest {

    /** Picks the date and the half-day, gives the reason and submits; waits till the form closes. */
    static void file(Activity form, int day, String half) {
        form.findViewById(R.id.reissuecard_date_one).performClick();
        // Host.wheels takes values, not indexes: month 3 gives 2030-03 here, and 2030, 2, 28 gives
        // 2030-02-28 in the missing-fields test.
        Host.wheels(2030, 3, day);
        form.findViewById(R.id.reissuecard_date_two).performClick();
        // The half-day is tapped by its text: 上午, 下午 or 全天.
        Host.tap(half);
        ((EditText) form.findViewById(R.id.reissuecard_beizhu)).setText("忘记打卡");
        form.findViewById(R.id.reissuecard_sure).performClick();
        Host.waitFor(form::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
    }

    static ListView list(Activity screen, int rows) {
        ListView list = screen.findViewById(R.id.reissuecard_listview);
        // Counts adapter items, not laid-out rows, so rows off screen count too, as the eleventh
        // row does below.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        Host.pass(100);
        return list;
    }

    static Activity open(Activity screen, ListView list, int row) {
        // getChildAt counts only laid-out rows, so the row must be on screen.
        list.performItemClick(list.getChildAt(row), row, 0);
        Activity details = Host.next(screen);
        // The reason typed in file marks the details as loaded.
        Host.waitFor(() -> Host.texts(details).contains("忘记打卡"));
        return details;
    }

    @Test
    public void filedFromOfficeGridIsListedAndOpensItsDetails() throws Exception {
        Host.startServer();
        file(Host.app(Host.login("zhangsan", "123456"), true, 2), 15, "下午");

        Activity screen = Robolectric.buildActivity(ReissueListActivity.class).setup().get();
        ListView list = list(screen, 1);
        assertTrue(Host.texts(screen).containsAll(List.of("张三的补卡", "审批中", "日期：2030-03-15", "时段：下午")));
        List<String> details = Host.texts(open(screen, list, 0));
        assertTrue(details.toString(), details.containsAll(List.of("运行中", "张三[补卡]", "2030-03-15", "下午")));
    }

    @Test
    public void missingFieldsAreNamedInTurn() throws Exception {
        Host.startServer();
        Activity form = Host.app(Host.login("zhangsan", "123456"), false, 2);
        // Each submission names only the first missing field: the date, then the time, then the
        // reason.
        form.findViewById(R.id.reissuecard_sure).performClick();
        assertEquals("请选择忘记打卡日期", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.reissuecard_date_one).performClick();
        Host.wheels(2030, 2, 28);
        form.findViewById(R.id.reissuecard_sure).performClick();
        assertEquals("请选择忘记打卡时间", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.reissuecard_date_two).performClick();
        Host.tap("全天");
        form.findViewById(R.id.reissuecard_sure).performClick();
        assertEquals("请输入补卡事由", ShadowToast.getTextOfLatestToast());
        // The picked date survived the refused submissions.
        assertEquals("2030-02-28", ((TextView) form.findViewById(R.id.reissuecard_time_one)).getText().toString());
    }

    /** The add button files through the form, which the monitoring ping does not hold; past ten requests the next page comes on scrolling; an approved one opens as finished. */
    @Test
    public void listAddsPagesAndOpensFinishedRequests() throws Exception {
        Host.startServer();
        Host.login("zhangsan", "123456");
        Activity first = Robolectric.buildActivity(ReissueListActivity.class).setup().get();
        // Ten requests, for days 1 to 10 of 2030-03, fill one page.
        for (int day = 1; day <= 10; day++) {
            first.findViewById(R.id.add_reissuecard).performClick();
            file(Host.next(first), day, "上午");
        }
        first.findViewById(R.id.add_reissuecard).performClick();
        Activity eleventh = Host.next(first);
        Host.quick(() -> file(eleventh, 11, "上午")); // the monitoring ping after a submission leaves the screen free
        Activity screen = Robolectric.buildActivity(ReissueListActivity.class).setup().get();
        // A new list loads only the first ten of the eleven requests.
        ListView list = list(screen, 10);
        // Selecting row 9 brings the end of the page into view. The idle scroll state is then sent
        // by hand to the list's scroll listener, and list(screen, 11) waits for the next page.
        list.setSelection(9);
        Host.pass(100);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list(screen, 11);

        // lisi's newest to-do is the eleventh request, dated 2030-03-11.
        Activity approval = Host.newestTodo("lisi");
        Host.waitFor(() -> Host.texts(approval).contains("忘记打卡"));
        approval.findViewById(R.id.reissued_tongyi).performClick();
        Host.waitFor(approval::isFinishing);
        // zhangsan logs in again so the list below is his.
        Host.login("zhangsan", "123456");
        screen = Robolectric.buildActivity(ReissueListActivity.class).setup().get();
        // Row 0 is the day-11 request approved above, so the list puts the newest first and that
        // row opens as 已结束.
        List<String> details = Host.texts(open(screen, list(screen, 10), 0));
        assertTrue(details.toString(), details.containsAll(List.of("已结束", "2030-03-11", "上午")));
    }
}
