/*
 * Tests the go-out request through a date-time picker helper fixed to 15 March 2030, plus the
 * typing and submit helpers used by the trip tests. One test files a request from the office grid
 * and reads it back as lisi's newest to-do. The other goes from the list screen into a row's
 * details, then opens the form from the add button and walks its validation messages. Each test
 * starts the server and logs in first.
 */
package com.zt.zoa.goout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplyGoOutTest {

    static void time(Activity form, int row, int hour, int minute) {
        form.findViewById(row).performClick();
        Host.wheels(2030, 3, 15, hour, minute);
        // The picker dialog must be closed after every pick, including an end time the form
        // refuses.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    static void type(Activity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    static String submit(Activity form) {
        form.findViewById(R.id.goout_sure).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void goOutFiledFromOfficeGridShowsInItsDetails() throws Exception {
        Host.startServer();
        Activity form = Host.app(Host.login("zhangsan", "123456"), true, 6);
        Host.pickPeople(form, R.id.goout_name_renyuan, "张三", "赵小六");
        time(form, R.id.goout_start_time, 9, 30);
        time(form, R.id.goout_end_time, 12, 0);
        type(form, R.id.goout_days, "2.5");
        type(form, R.id.goout_chufa, "公司");
        type(form, R.id.goout_waichu, "客户单位");
        type(form, R.id.goout_shiyou, "需求沟通");
        submit(form);
        Host.waitFor(form::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());

        Activity details = Host.newestTodo("lisi");
        Host.waitFor(() -> Host.texts(details).contains("需求沟通"));
        List<String> shown = Host.texts(details);
        // Times of 09:30 and 12:00 on the fixed day show as yyyy-MM-dd HH:mm, and the typed length
        // 2.5 shows as "2.5小时".
        assertTrue(shown.toString(), shown.containsAll(List.of("待办", "研发部", "张三,赵小六", "2030-03-15 09:30",
                "2030-03-15 12:00", "2.5小时", "公司", "客户单位")));
    }

    /** The list shows its rows and a row opens the details; its add button opens the form, whose checks name each missing field. */
    @Test
    public void listOpensDetailsAndAFormThatNamesMissingFields() throws Exception {
        Host.startServer();
        Host.login("zhangsan", "123456");
        Activity screen = Robolectric.buildActivity(ApplyGoOutListActivity.class).setup().get();
        ListView rows = screen.findViewById(R.id.goout_listview);
        // The list fills asynchronously, and after Host.pass(100) exactly two rows are expected.
        Host.pass(100);
        assertEquals(2, rows.getChildCount());
        // Clicking row 0 opens its details, which show the run state and the applicant tagged as
        // going out.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        List<String> details = Host.texts(Host.next(screen));
        assertTrue(details.toString(), details.containsAll(List.of("运行中", "张三[外出]")));

        screen.findViewById(R.id.add_goout).performClick();
        Activity form = Host.next(screen);
        // Each submit names the first missing field, so these asserts fix the form's check order,
        // starting with people rather than times.
        assertEquals("请选择外出人员", submit(form));
        Host.pickPeople(form, R.id.goout_name_renyuan, "张三");
        assertEquals("请选择开始时间", submit(form));
        time(form, R.id.goout_start_time, 14, 0);
        assertEquals("请选择结束时间", submit(form));
        // An end of 13:00 before the 14:00 start is refused and not kept, so the next submit still
        // asks for the end; the 17:45 pick after it is accepted.
        time(form, R.id.goout_end_time, 13, 0);
        assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("请选择结束时间", submit(form));
        time(form, R.id.goout_end_time, 17, 45);
        assertEquals("请输入外出时长", submit(form));
        // The length field takes a decimal value such as 3.75.
        type(form, R.id.goout_days, "3.75");
        assertEquals("请输入出发地点", submit(form));
        type(form, R.id.goout_chufa, "公司");
        assertEquals("请输入外出地点", submit(form));
        type(form, R.id.goout_waichu, "银行");
        assertEquals("请输入外出事由", submit(form));
        // After the refused end pick and the accepted one, the end row shows the accepted 17:45.
        assertEquals("2030-03-15 17:45", ((TextView) form.findViewById(R.id.end_time)).getText().toString());
    }
}
