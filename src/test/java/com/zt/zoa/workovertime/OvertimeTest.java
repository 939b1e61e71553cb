/*
 * Drives overtime requests with Robolectric: zhangsan picks people, a type and each person's
 * times, then files. It tests the approver's to-do and details, a handed-back request filed again,
 * the list, the form's checks and the hour count. The form opens the people picker and
 * RequestDetailsActivity for a result. Robolectric does not carry their answers back, so answer
 * hands each answer to the form once the child has set its result.
 */
package com.zt.zoa.workovertime;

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
import com.zt.zoa.activity.ToDoTest;
import com.zt.zoa.utils.HttpUrl;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OvertimeTest {

    /** zhangsan opens the overtime form from the home grid or the office grid. */
    static Activity openForm(boolean office) throws Exception {
        Host.startServer();
        Activity master = Host.login("zhangsan", "123456");
        if (office) {
            master.findViewById(R.id.tab_bangong).performClick();
        }
        Host.tap(master, "加班管理");
        return Host.next(master);
    }

    static String submit(Activity form) {
        form.findViewById(R.id.requestovertime_sure).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Hands the child screen's answer back to the form that started it for a result. */
    static void answer(Activity form, Activity child) {
        // receiveResult finds the request code by matching child.getIntent() with what the form
        // started for a result.
        shadowOf(form).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Ticks the person's row in the picker. */
    static void tick(ListView people, String name) {
        // Only laid-out rows are scanned. Every row whose name matches has its status clicked, and
        // a name that is not on screen is passed over.
        for (int i = 0; i < people.getChildCount(); i++) {
            if (((TextView) people.getChildAt(i).findViewById(R.id.number_name)).getText().toString().equals(name)) {
                people.getChildAt(i).findViewById(R.id.number_zhuangtai).performClick();
            }
        }
    }

    /** Searches the picker (pinyin) and then ticks 李四 and 张三 in the whole list. */
    static void pickPeople(Activity form) {
        form.findViewById(R.id.request_number).performClick();
        Activity picker = Host.next(form);
        ListView people = picker.findViewById(R.id.personalnumber_listview);
        Host.waitFor(() -> people.getChildCount() == 4);
        EditText search = picker.findViewById(R.id.personalnumber_search);
        search.setText("zh");
        Host.pass(0);
        // Searching zh by pinyin leaves Z with 张三 and 赵小六; subList(4, 7) skips the first four
        // texts on the screen.
        assertEquals(Arrays.asList("Z", "张三", "赵小六"), Host.texts(picker).subList(4, 7));
        search.setText("");
        Host.pass(0);
        tick(people, "李四");
        tick(people, "张三");
        picker.findViewById(R.id.personalnumber_finish).performClick();
        answer(form, picker);
    }

    static void chooseType(Activity form) {
        // The types may not be loaded when the dialog first opens. Each try takes the first type
        // if the list has any, and otherwise closes the dialog so that the next try opens a new
        // one.
        Host.waitFor(() -> {
            form.findViewById(R.id.requestovertime_type).performClick();
            ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.leixing_listview);
            if (types.getCount() > 0) {
                // Position 0 is the type that the details test waits for, 工作日加班.
                types.performItemClick(null, 0, 0);
                return true;
            }
            ShadowDialog.getLatestDialog().dismiss();
            return false;
        });
    }

    /** Sets each person's start and end in RequestDetailsActivity: {day, hour, minute} pairs in 2030-03. */
    static void times(Activity form, int[][] starts, int[][] ends) {
        form.findViewById(R.id.request_details).performClick();
        Activity details = Host.next(form);
        ListView rows = details.findViewById(R.id.requestdetails_listview);
        for (int i = 0; i < starts.length; i++) {
            // Row i gets starts[i] and then ends[i]. In fileOvertime row 0 is 李四 and row 1 is 张三,
            // the order in which the form shows 李四,张三.
            rows.performItemClick(null, i, i);
            // 80 is 2030 counted from 1950 and month item 2 is March, so {4, 9, 0} picks
            // 2030-03-04 09:00.
            Host.wheel(80, 2, starts[i][0] - 1, starts[i][1], starts[i][2]);
            Host.wheel(80, 2, ends[i][0] - 1, ends[i][1], ends[i][2]);
        }
        Host.pass(0);
        details.findViewById(R.id.requestdetails_finish).performClick();
        answer(form, details);
    }

    /** From the chosen grid, zhangsan files overtime for 李四 (2030-03-04 09:00 to 03-05 11:30) and himself (03-04 18:00 to 21:00). */
    static void fileOvertime(boolean office) throws Exception {
        Activity form = openForm(office);
        pickPeople(form);
        assertEquals("李四,张三", ((TextView) form.findViewById(R.id.number_name)).getText().toString());
        chooseType(form);
        // 李四's span is one day and 2.5 hours, and 张三's span is 3 hours. The details test expects
        // 10小时 and 3小时, with a day counted as eight hours.
        times(form, new int[][] {{4, 9, 0}, {4, 18, 0}}, new int[][] {{5, 11, 30}, {4, 21, 0}});
        ((EditText) form.findViewById(R.id.request_shiyou)).setText("上线");
        submit(form);
        Host.waitFor(form::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
    }


    @Test
    public void overtimeFiledFromTheOfficeGridReachesTheApprover() throws Exception {
        fileOvertime(true);
        Host.todoOf("lisi", "张三[加班]");
    }

    @Test
    @Config(qualifiers = "h800dp") // a phone's height: on the default 470dp the approver's part leaves the rows no room
    public void overtimeDetailsShowEachPersonsTimes() throws Exception {
        fileOvertime(false);
        Activity todo = Host.todoOf("lisi", "张三[加班]");
        Host.tap(todo, "张三[加班]");
        Activity details = Host.next(todo);
        Host.waitFor(() -> Host.texts(details).contains("工作日加班"));
        Host.pass(0);
        List<String> shown = Host.texts(details);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("待办", "张三[加班]", "上线",
                "李四", "10小时", "开始时间：2030-03-04 09:00", "结束时间：2030-03-05 11:30",
                "张三", "3小时", "开始时间：2030-03-04 18:00", "结束时间：2030-03-04 21:00")));
    }

    @Test
    public void handedBackOvertimeIsResubmittedWithTheEditedTimesAndThePickedPeople() throws Exception {
        Host.startServer();
        String zs = ToDoTest.sid("zhangsan");
        String ls = ToDoTest.sid("lisi");
        String rec = ToDoTest.file(zs, 4); // for 张三, 2025-01-02 09:00 to 17:00
        for (boolean pick : new boolean[] {false, true}) { // times edited; then 李四 picked and his times set
            // Each round begins with lisi handing the pending task back (驳回) with the reason no,
            // which puts it in zhangsan's to-do list.
            ToDoTest.post(HttpUrl.SHENPIBOHUI, ls, "reason=no&taskId=" + ToDoTest.task(ls));
            Activity form = ToDoTest.open(ToDoTest.todo("zhangsan", false).get(), 0);
            if (pick) {
                // In round two 李四 is picked in 张三's place, as the stored record shows below.
                Host.pickPeople(form, R.id.request_number, "李四");
            }
            // Round one uses day 4 and round two uses day 6, both from 08:00 to 12:00, so each
            // round's stored times can be told apart.
            int day = pick ? 6 : 4;
            times(form, new int[][] {{day, 8, 0}}, new int[][] {{day, 12, 0}});
            submit(form);
            Host.waitFor(form::isFinishing);
            assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
            // Reads the stored record back as zhangsan; personnelOvertimeRecord holds one entry
            // per person.
            JSONArray held = new JSONObject(ToDoTest.post(HttpUrl.TONGZHIJIABANDETAILS + "id=" + rec, zs, ""))
                    .getJSONObject("obj").getJSONArray("personnelOvertimeRecord");
            // There is only one entry: editing the times replaced the person's entry, and picking
            // 李四 left 张三 out.
            assertEquals(1, held.length());
            assertEquals(pick ? "李四" : "张三", held.getJSONObject(0).getString("user_name"));
            // The day follows 2030-03-0, which fits the single-digit days 4 and 6 used here.
            assertEquals("2030-03-0" + day + " 08:00", held.getJSONObject(0).getString("start_time"));
            assertEquals("2030-03-0" + day + " 12:00", held.getJSONObject(0).getString("end_time"));
            // 08:00 to 12:00 is stored as the string 4.
            assertEquals("4", held.getJSONObject(0).getString("overtime_times"));
        }
        Host.todoOf("lisi", "张三[加班]");
    }

    @Test
    public void overtimeListShowsItsRowsAddsAndOpensTheDetails() throws Exception {
        Host.startServer();
        Host.login("zhangsan", "123456");
        Activity list = Robolectric.buildActivity(RequestOvertimeListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.requestovertime_listview);
        // Nothing is filed first, so the two rows, which are 李明's, are what the server holds at
        // start.
        assertEquals(2, rows.getChildCount());
        assertTrue(Host.texts(list).containsAll(Arrays.asList("李明的加班", "已通过", "地点：公司", "地点：省局")));

        list.findViewById(R.id.add_requestovertime).performClick();
        assertEquals("请选择加班人员", submit(Host.next(list)));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue(Host.texts(Host.next(list)).containsAll(Arrays.asList("明", "运行中", "李明[加班]")));
    }

    @Test
    public void overtimeFormNamesEachMissingField() throws Exception {
        Activity form = openForm(true);
        assertEquals("请选择加班人员", submit(form));
        form.findViewById(R.id.request_number).performClick();
        // The picker is not run. Result code 2 with renyuanId [1] and renyuanName [张三] is handed
        // to the form as its answer.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 2,
                new Intent().putExtra("renyuanId", "[1]").putExtra("renyuanName", "[张三]"));
        assertEquals("请选择加班类型", submit(form));
        chooseType(form);
        assertEquals("请输入加班事由", submit(form));
        assertFalse(form.isFinishing());
    }

    @Test
    public void hoursCountEightADayAndAnEndBeforeTheStartIsRefused() throws Exception {
        // Built alone with the names 张三,李四, so the list has one row for each name.
        Activity details = Robolectric.buildActivity(RequestDetailsActivity.class,
                new Intent().putExtra("name", "张三,李四")).setup().get();
        ListView rows = details.findViewById(R.id.requestdetails_listview);
        rows.performItemClick(null, 0, 0);
        // For row 0, day items 0 and 3 give 2030-03-01 08:00 to 03-04 09:15.
        Host.wheel(80, 2, 0, 8, 0);
        Host.wheel(80, 2, 3, 9, 15);
        rows.performItemClick(null, 1, 1);
        Host.wheel(80, 2, 8, 18, 0);
        // Row 1 ends at 03-09 09:00, before its 18:00 start, and is refused with a toast.
        Host.wheel(80, 2, 8, 9, 0);
        Host.pass(0);
        assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());

        details.findViewById(R.id.requestdetails_finish).performClick();
        // Finishing returns code 3 with the start times, end times and hours, each as a bracketed
        // list in row order.
        assertEquals(3, shadowOf(details).getResultCode());
        Intent result = shadowOf(details).getResultIntent();
        assertEquals("[2030-03-01 08:00, 2030-03-09 18:00]", result.getStringExtra("startTime"));
        // The refused end is still in endTime, yet row 1 gets no hours.
        assertEquals("[2030-03-04 09:15, 2030-03-09 09:00]", result.getStringExtra("endTime"));
        // Row 0's 25 is three days at eight hours, which is 24, plus the time from 08:00 to 09:15,
        // counted as 1.
        assertEquals("[25, ]", result.getStringExtra("day"));
    }
}
