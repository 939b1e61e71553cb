/*
 * Drives zhangsan's leave requests through the app's screens with Robolectric against the server
 * Host starts. It checks filing from either grid, lisi's to-do entry and details, zhangsan's list
 * before and after approval, and the form's checks. openForm starts the server, logs in and opens
 * the form for every test, and fileLeave fills a whole sick-leave request from chooseSickLeave,
 * pick and submit. Results are read from the latest toast or from the texts Host collects, so each
 * check must come right after the click that caused it.
 */
package com.zt.zoa.leavemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.zoa.Host;
import com.zt.zoa.R;
import com.zt.zoa.activity.LiuchengActivity;
import com.zt.zoa.activity.ToDoTest;
import com.zt.zoa.utils.HttpUrl;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    /** zhangsan opens the leave form from the home grid or the office grid, once the leave types are in. */
    static Activity openForm(boolean office) throws Exception {
        Host.startServer();
        Activity master = Host.login("zhangsan", "123456");
        if (office) {
            // The office tab is clicked first so that the tap below finds 请假管理 in the office grid
            // rather than the home grid.
            master.findViewById(R.id.tab_bangong).performClick();
        }
        Host.tap(master, "请假管理");
        Activity form = Host.next(master);
        // Waiting for the type field's listener lets chooseSickLeave's click open the dialog; a
        // click before the listener is set does nothing.
        Host.waitFor(() -> form.findViewById(R.id.leaveapply_type).hasOnClickListeners());
        return form;
    }

    /** Picks a time in 2030-03 on the form's wheels (items: year from 1950, hour from 0). */
    static void pick(Activity form, int field, int day, int hour) {
        form.findViewById(field).performClick();
        // For day 4 at hour 9 the wheels get items 80, 2, 3, 9 and 0, which is year 2030, the
        // third month, the fourth day, 09 hours and 00 minutes.
        Host.wheel(2030 - 1950, 2, day - 1, hour, 0);
    }

    static String submit(Activity form) {
        form.findViewById(R.id.leaveapply_sure).performClick();
        // ShadowToast keeps the newest toast of the whole test, so a click that shows no toast
        // returns an earlier message.
        return ShadowToast.getTextOfLatestToast();
    }

    static void chooseSickLeave(Activity form) {
        // Position 1 of the type dialog's list is sick leave; the validation test checks that the
        // title then reads 病假.
        form.findViewById(R.id.leaveapply_type).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.leixing_listview)).performItemClick(null, 1, 1);
    }

    /** From the chosen grid, files sick leave from 2030-03-04 09:00 to 2030-03-05 18:00, 16 hours, and waits for the form to close. */
    static void fileLeave(boolean office) throws Exception {
        Activity form = openForm(office);
        chooseSickLeave(form);
        // The request runs from 2030-03-04 09:00 to 03-05 18:00. The 16 hours typed next show in
        // the details as 2天0小时, at eight hours a day.
        pick(form, R.id.leaveapply_start_time, 4, 9);
        pick(form, R.id.leaveapply_end_time, 5, 18);
        ((EditText) form.findViewById(R.id.leaveapply_days)).setText("16");
        ((EditText) form.findViewById(R.id.leaveapply_describe)).setText("看病");
        Host.quick(() -> { // the request's monitoring ping does not hold the screen
            submit(form);
            Host.waitFor(form::isFinishing);
        });
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
    }


    @Test
    public void leaveRequestFiledFromTheOfficeGridReachesTheApprover() throws Exception {
        fileLeave(true);
        Host.todoOf("lisi", "张三[请假]");
    }

    @Test
    public void approverOpensTheLeaveDetailsFromTheToDoList() throws Exception {
        fileLeave(false);
        Activity todo = Host.todoOf("lisi", "张三[请假]");
        Host.tap(todo, "张三[请假]");
        Activity details = Host.next(todo);
        Host.waitFor(() -> Host.texts(details).contains("病假"));
        List<String> shown = Host.texts(details);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("三", "待办", "张三[请假]", "研发部",
                "2030-03-04 09:00", "2030-03-05 18:00", "2天0小时", "看病", "同意", "驳回")));

        details.findViewById(R.id.leave_liucheng).performClick();
        // The intent comes from Robolectric's record of started activities; LiuchengActivity
        // itself is not run.
        Intent flow = shadowOf(details).getNextStartedActivity();
        assertEquals(LiuchengActivity.class.getName(), flow.getComponent().getClassName());
        // Only the URL's prefix is fixed, because the process instance id after it differs per
        // request.
        assertTrue(flow.getStringExtra("url").startsWith(HttpUrl.LIUCHENGTU + "processDefinitionId=level&processInstanceId="));
    }

    @Test
    public void leaveListShowsTheUsersRequestsAddsAndOpensThem() throws Exception {
        fileLeave(false);
        Activity list = Robolectric.buildActivity(LeavemanageApplyListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.applyleave_listview);
        Host.waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
        // The list shows the duration as 时长：16小时, where the details show 2天0小时.
        assertTrue(Host.texts(list).containsAll(Arrays.asList("张三的请假", "审批中",
                "2030-03-04 09:00 至 2030-03-05 18:00", "类型：病假", "时长：16小时", "事由：看病")));

        list.findViewById(R.id.add_leaveapply).performClick();
        Activity form = Host.next(list);
        assertEquals("请选择类型", submit(form));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity details = Host.next(list);
        Host.waitFor(() -> Host.texts(details).contains("病假"));
        assertTrue(Host.texts(details).containsAll(Arrays.asList("运行中", "张三[请假]", "2天0小时")));

        String ls = ToDoTest.sid("lisi");
        // Approves as lisi by posting to HttpUrl.SHENPITONGYI with an empty reason and the task
        // id, without using lisi's screens.
        ToDoTest.post(HttpUrl.SHENPITONGYI, ls, "reason=&taskId=" + ToDoTest.task(ls));
        // A new list screen loads the record after approval; the wait is for its status 已通过.
        Activity approved = Robolectric.buildActivity(LeavemanageApplyListActivity.class).setup().get();
        ListView done = approved.findViewById(R.id.applyleave_listview);
        Host.waitFor(() -> Host.texts(approved).contains("已通过"));
        done.performItemClick(done.getChildAt(0), 0, 0);
        Activity finished = Host.next(approved);
        Host.waitFor(() -> Host.texts(finished).contains("病假"));
        assertTrue(Host.texts(finished).containsAll(Arrays.asList("已结束", "张三[请假]", "2天0小时")));
    }

    @Test
    public void leaveFormNamesEachMissingFieldAndRefusesAnEndBeforeTheStart() throws Exception {
        Activity form = openForm(true);
        // Each submission names only the first missing field, in the order type, start, end,
        // duration, reason.
        assertEquals("请选择类型", submit(form));
        chooseSickLeave(form);
        assertEquals("病假", ((TextView) form.findViewById(R.id.leaveapply_type_title)).getText().toString());
        assertEquals("请选择开始时间", submit(form));
        pick(form, R.id.leaveapply_start_time, 4, 9);
        assertEquals("请选择结束时间", submit(form));

        // Day 3 at 18:00 is before the day 4 09:00 start, so the picker refuses it at once, with
        // no submit, and leaves the end empty.
        pick(form, R.id.leaveapply_end_time, 3, 18);
        assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) form.findViewById(R.id.end_time)).getText().toString());

        pick(form, R.id.leaveapply_end_time, 4, 12);
        assertEquals("请假时长为空", submit(form));
        ((EditText) form.findViewById(R.id.leaveapply_days)).setText("3");
        assertEquals("请输入请假事由", submit(form));
        assertFalse(form.isFinishing());
    }
}
