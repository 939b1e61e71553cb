/*
 * Drives the business-trip application form under Robolectric against a locally started server.
 * The helpers click a form row and then answer the picker that Host opens, type into fields, or
 * press submit and return the newest toast. One test files a complete trip and reads it back from
 * the approver's newest to-do. Another walks the form's validation messages in order. The third
 * stops the backend before opening two detail screens. Every test starts the server and logs in
 * first, so the helpers always work on a live form Activity.
 */
package com.zt.zoa.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zt.zoa.Host;
import com.zt.zoa.R;
import com.zt.zoa.activity.ToDoTest;
import com.zt.zoa.utils.HttpUrl;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class ApplyBusinessTest {

    /**
     * The row is clicked first so that its chooser is open when Host picks the entry whose text is
     * item.
     */
    static void tap(Activity form, int row, String item) {
        form.findViewById(row).performClick();
        Host.tap(item);
    }

    /**
     * Dates always fall in March 2030 and only the day varies, so two picks are ordered by day
     * alone; for example, day 5 comes before day 6.
     */
    static void date(Activity form, int row, int day) {
        form.findViewById(row).performClick();
        Host.wheels(2030, 3, day);
    }

    static void type(Activity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    /**
     * The toast is read right after the click, so a local validation message shows up here, but a
     * reply from the server may not have arrived yet.
     */
    static String submit(Activity form) {
        form.findViewById(R.id.applybusiness_sure).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void tripFiledFromOfficeGridShowsWithItsTravellers() throws Exception {
        Host.startServer();
        Activity form = Host.app(Host.login("zhangsan", "123456"), true, 3);
        tap(form, R.id.applybusiness_type, "短期出差");
        tap(form, R.id.applybusiness_type_shen, "省外");
        Host.pickPeople(form, R.id.applybusiness_number, "李四", "张三");
        date(form, R.id.applybusiness_start_time, 9);
        date(form, R.id.applybusiness_end_time, 11);
        type(form, R.id.applybusiness_days, "3");
        type(form, R.id.chufa_address, "北京");
        type(form, R.id.chuchai_address, "上海");
        tap(form, R.id.applybusiness_chufagongju, "火车");
        tap(form, R.id.applybusiness_fanhuigongju, "飞机");
        type(form, R.id.shiyou, "客户现场部署");
        // Picked people show in the name field in the order they were picked, joined by commas.
        assertEquals("李四,张三", ((TextView) form.findViewById(R.id.applybusiness_name)).getText().toString());
        submit(form);
        // Filing goes to the server, so the form finishing is the sign of success, and only then
        // is the success toast checked.
        Host.waitFor(form::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());

        // The trip is read back from lisi's side, as the newest to-do in his list.
        Activity details = Host.newestTodo("lisi");
        // The details fill in asynchronously, so the typed reason appearing is awaited before
        // every shown text is collected.
        Host.waitFor(() -> Host.texts(details).contains("客户现场部署"));
        List<String> shown = Host.texts(details);
        // Days 9 and 11 of March 2030 show as yyyy-MM-dd, and the typed day count 3 shows as "3天".
        assertTrue(shown.toString(), shown.containsAll(List.of("待办", "短期出差", "李四,张三", "2030-03-09",
                "2030-03-11", "3天", "北京", "上海", "火车", "飞机")));
    }

    @Test
    public void missingFieldsAreNamedInTurnAndTheEndMayNotPrecedeTheStart() throws Exception {
        Host.startServer();
        Activity form = Host.app(Host.login("zhangsan", "123456"), false, 3);
        // Each submit names only the first missing field, so these asserts fix the order of the
        // form's checks, and filling a field moves the message on to the next one.
        assertEquals("请选择出差类型", submit(form));
        tap(form, R.id.applybusiness_type, "长期出差");
        assertEquals("请选择出差类别", submit(form));
        tap(form, R.id.applybusiness_type_shen, "省内");
        assertEquals("请选择出差人员", submit(form));
        Host.pickPeople(form, R.id.applybusiness_number, "张三");
        assertEquals("请选择开始时间", submit(form));
        // An end on day 5 followed by a start on day 6 is refused with a toast, and the start
        // stays empty, so the next submit still asks for it.
        date(form, R.id.applybusiness_end_time, 5);
        date(form, R.id.applybusiness_start_time, 6);
        assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("请选择开始时间", submit(form));
        date(form, R.id.applybusiness_start_time, 4);
        assertEquals("请输入出发地点", submit(form));
        type(form, R.id.chufa_address, "北京");
        assertEquals("请输入出差地点", submit(form));
        type(form, R.id.chuchai_address, "天津");
        // Only the departure transport is demanded: once it is chosen, the next message asks for
        // the reason, even though the return transport and day count are still empty.
        assertEquals("请输入出发交通工具", submit(form));
        tap(form, R.id.applybusiness_chufagongju, "自驾");
        assertEquals("请输入出差事由", submit(form));
        // The end date picked earlier is unchanged by the refused start pick.
        assertEquals("2030-03-05", ((TextView) form.findViewById(R.id.end_time)).getText().toString());
    }

    /** A trip's details, pending for the approver or finished for the applicant, stop loading when the server is out of reach. */
    @Test
    public void detailsStopLoadingWhenTheServerIsOutOfReach() throws Exception {
        Host.startServer();
        String zs = ToDoTest.sid("zhangsan");
        String ls = ToDoTest.sid("lisi");
        ToDoTest.file(zs, 3);
        // The first filing is approved by lisi with an empty reason, and the second stays open,
        // giving one pending and one finished trip.
        ToDoTest.post(HttpUrl.SHENPITONGYI, ls, "reason=&taskId=" + ToDoTest.task(ls));
        ToDoTest.file(zs, 3);
        Activity pending = ToDoTest.todo("lisi", false).get();
        Activity finished = ToDoTest.todo("zhangsan", false).get();
        ToDoTest.tab(finished, R.id.daiban);
        // The backend stops only after both lists are on screen, so only the detail requests meet
        // the dead server.
        Backend.stop();
        for (Activity list : new Activity[] {pending, finished}) {
            ToDoTest.click(list, 0);
            Activity details = Host.next(list);
            assertTrue(details instanceof ApplyBusinessDetailsActivity);
            // The wait ends only once the loading view is hidden, even though the request failed.
            Host.waitFor(() -> details.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        }
    }
}
