/*
 * Exercises the people picker, which is started with a title extra. It checks the list sorted by
 * initial letter with letter headers, pinyin and character search, ticks that follow people across
 * searches, the result handed back on finish, and the side letter bar that scrolls the list. open
 * builds the picker and waits for its adapter. names and box read rows by laid-out position, so
 * only rows on screen count.
 */
package com.zt.zoa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.zoa.Host;
import com.zt.zoa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** The people picker, started as the overtime, business-trip and go-out forms start it (code 1). */
@RunWith(RobolectricTestRunner.class)
public class PersonalNumberActivityTest {

    private static Activity open() {
        // The picker shows this title extra in personalnumber_title, which is checked below.
        Intent intent = new Intent().putExtra("title", "请选择加班人员");
        Activity picker = Robolectric.buildActivity(PersonalNumberActivity.class, intent).setup().get();
        Host.waitFor(() -> ((ListView) picker.findViewById(R.id.personalnumber_listview)).getAdapter() != null);
        Host.pass(100);
        return picker;
    }

    /**
     * Reads number_name from laid-out children only, so the result is the visible rows in screen
     * order.
     */
    private static List<String> names(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            out.add(((TextView) lv.getChildAt(i).findViewById(R.id.number_name)).getText().toString());
        }
        return out;
    }

    private static CheckBox box(ListView lv, int row) {
        return lv.getChildAt(row).findViewById(R.id.number_zhuangtai);
    }

    @Test
    public void searchAndTickedPeopleComeBackToTheForm() throws Exception {
        // With the backend stopped, the first picker gets no people, and typing into its search
        // must not throw. The later picker is built only after the server is back.
        Backend.stop();
        Activity early = Robolectric.buildActivity(PersonalNumberActivity.class).setup().get();
        ((TextView) early.findViewById(R.id.personalnumber_search)).setText("zh"); // the people did not come
        Host.startServer();
        Activity picker = open();
        ListView lv = picker.findViewById(R.id.personalnumber_listview);
        assertEquals("请选择加班人员", ((TextView) picker.findViewById(R.id.personalnumber_title)).getText().toString());
        // The list is sorted by initial: 李四 (L), 王五 (W), then 张三 and 赵小六 (both Z). Row 0 carries
        // the L header.
        assertEquals(List.of("李四", "王五", "张三", "赵小六"), names(lv));
        assertEquals("L", ((TextView) lv.getChildAt(0).findViewById(R.id.number_zimu)).getText().toString());

        TextView search = picker.findViewById(R.id.personalnumber_search);
        search.setText("zh");
        Host.pass(100);
        assertEquals(List.of("张三", "赵小六"), names(lv));
        // Ticks row 0 of the filtered list, which is 张三.
        box(lv, 0).performClick();
        search.setText("王");
        Host.pass(100);
        assertEquals(List.of("王五"), names(lv));
        // 王五 now takes row 0 but shows unticked. After the search is cleared, 张三 at row 2 is still
        // ticked, so ticks belong to people, not to row positions.
        assertFalse(box(lv, 0).isChecked());
        search.setText("");
        Host.pass(100);
        assertTrue(box(lv, 2).isChecked());
        for (int row : new int[] {3, 0, 0}) { // 赵小六; 李四 ticked, then unticked
            box(lv, row).performClick();
        }
        picker.findViewById(R.id.personalnumber_finish).performClick();
        // Finish returns result code 2 with ids and names as list strings in list order: 张三 (id 1)
        // and 赵小六 (id 4). 李四's tick was undone.
        assertEquals(2, shadowOf(picker).getResultCode());
        Intent back = shadowOf(picker).getResultIntent();
        assertEquals("[1, 4]", back.getStringExtra("renyuanId"));
        assertEquals("[张三, 赵小六]", back.getStringExtra("renyuanName"));
    }

    @Test
    public void sideBarJumpsToTheLetter() throws Exception {
        Host.startServer();
        int id = 50;
        // Thirteen extra users with ids 50 to 62 and different initials give the list enough rows
        // for a jump to be seen.
        for (String name : "安宁 白雪 陈晨 丁一 范冰 高山 韩梅 金鑫 孔明 马力 牛犇 欧阳 彭涛".split(" ")) {
            Host.serverList("users").add(new java.util.HashMap<>(Map.of("id", "" + id++, "username", name)));
        }
        Activity picker = open();
        View bar = picker.findViewById(R.id.personalnumber_sidrbar);
        // A..Z and # share the bar's height: touch the middle of "H", the 8th
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 7.5f / 27, 0));
        Host.pass(100);
        // The jump must scroll the list so that the H group, 韩梅, is the first visible row.
        assertEquals("韩梅", names(picker.findViewById(R.id.personalnumber_listview)).get(0));
    }
}
