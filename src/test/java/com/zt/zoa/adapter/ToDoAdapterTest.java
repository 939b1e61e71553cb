/*
 * Runs the to-do list end to end against the local test server, checking which screen each row
 * opens and with which extras. The applicant files one request of each of five kinds, and the
 * approver's pending tab is checked. Those requests are then rejected, and a second batch is filed
 * and approved. After that, the applicant's pending, running and finished tabs are each checked.
 * check clicks every row and compares the started Intent with the row's JSON from the same list
 * endpoint, so the server's order and the adapter's order must agree. DETAILS, FORMS and FLAGS are
 * all indexed by a kind's position in KINDS.
 */
package com.zt.zoa.adapter;

import static com.zt.zoa.activity.ToDoTest.KINDS;
import static com.zt.zoa.activity.ToDoTest.LABELS;
import static com.zt.zoa.activity.ToDoTest.click;
import static com.zt.zoa.activity.ToDoTest.file;
import static com.zt.zoa.activity.ToDoTest.post;
import static com.zt.zoa.activity.ToDoTest.sid;
import static com.zt.zoa.activity.ToDoTest.tab;
import static com.zt.zoa.activity.ToDoTest.todo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zt.zoa.R;
import com.zt.zoa.business.ApplyBusinessActivity;
import com.zt.zoa.business.ApplyBusinessDetailsActivity;
import com.zt.zoa.goout.ApplyGoOutActivity;
import com.zt.zoa.goout.ApplyGoOutDetailsActivity;
import com.zt.zoa.leavemanagement.LeavemangeApplyActivity;
import com.zt.zoa.leavemanagement.LeavemangeDetailsActivity;
import com.zt.zoa.reissuecard.ReissueCardActivity;
import com.zt.zoa.reissuecard.ReissueDetailsActivity;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.workovertime.RequestOvertimeActivity;
import com.zt.zoa.workovertime.RequestOvertimeDetailsActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which screen a to-do row opens, with which extras, for each tab and each request kind. */
@RunWith(RobolectricTestRunner.class)
public class ToDoAdapterTest {

    /**
     * Indexed in the same order as KINDS, so the index from kind() picks the right screen; FORMS
     * and FLAGS must keep that order too.
     */
    static final Class<?>[] DETAILS = {LeavemangeDetailsActivity.class, ReissueDetailsActivity.class,
        ApplyGoOutDetailsActivity.class, ApplyBusinessDetailsActivity.class, RequestOvertimeDetailsActivity.class};
    static final Class<?>[] FORMS = {LeavemangeApplyActivity.class, ReissueCardActivity.class,
        ApplyGoOutActivity.class, ApplyBusinessActivity.class, RequestOvertimeActivity.class};
    /**
     * For each kind, the extra that its form receives as "1" when a handed-back row is opened for
     * update.
     */
    static final String[] FLAGS = {"leavemanageType", "reissueType", "outgoType", "travelType", "overtimeType"};

    /**
     * Only the first page is fetched, so the five-row checks assume every row fits on page 1.
     */
    static JSONArray list(String url, String sid) throws Exception {
        return new JSONObject(post(url, sid, "page=1")).getJSONArray("obj");
    }

    /**
     * Takes the text before the first colon of a processDefinitionId and looks it up in KINDS; a
     * prefix not in KINDS gives -1.
     */
    static int kind(String definition) {
        return Arrays.asList(KINDS).indexOf(definition.split(":")[0]);
    }

    /** Clicks each row of the tab shown and checks the screen and extras; ids[row] = {tId, processInstanceId}. */
    static void check(Activity t, String fenlei, JSONArray rows, String[][] ids) throws Exception {
        // One row per kind is expected, filed in the loops of the test.
        assertEquals(5, rows.length());
        for (int i = 0; i < 5; i++) {
            JSONObject row = rows.getJSONObject(i);
            int k = kind(row.getString("processDefinitionId"));
            click(t, i);
            // getNextStartedActivity removes the intent from Robolectric's queue, so each row's
            // click is checked against its own intent.
            Intent in = shadowOf(t).getNextStartedActivity();
            // A row whose description is "update" has been handed back to its applicant, so it
            // opens the kind's form rather than its details screen.
            boolean update = row.optString("description").equals("update");
            assertEquals((update ? FORMS : DETAILS)[k].getName(), in.getComponent().getClassName());
            assertEquals(KINDS[k], in.getStringExtra("leixing"));
            assertEquals(ids[i][0], in.getStringExtra("tId"));
            assertEquals(ids[i][1], in.getStringExtra("processInstanceId"));
            if (update) {
                // Handed-back rows carry type "2" and the kind's own flag instead of fenlei and
                // title.
                assertEquals("2", in.getStringExtra("type"));
                assertEquals("1", in.getStringExtra(FLAGS[k]));
            } else {
                assertEquals(fenlei, in.getStringExtra("fenlei"));
                // The title is the applicant's display name followed by the kind's label in square
                // brackets.
                assertEquals("张三[" + LABELS[k] + "]", in.getStringExtra("title"));
            }
        }
    }

    @Test
    public void eachTabOpensTheKindsScreenWithTheRowsIds() throws Exception {
        com.zt.zoa.Host.startServer();
        String zs = sid("zhangsan");
        String ls = sid("lisi");
        // file returns a record id; the first batch's ids are not kept, and only the second
        // batch's ids are used later.
        for (int k = 0; k < 5; k++) {
            file(zs, k);
        }
        // approver's pending tab: details screens, fenlei "1"
        JSONArray tasks = list(HttpUrl.DAIBANSHIXIANGDAIBAN_URL, ls);
        // Pairs each task id with its process instance id, in the order the list returned them;
        // row i on the screen must show tasks[i].
        String[][] ids = new String[5][];
        for (int i = 0; i < 5; i++) {
            ids[i] = new String[] {tasks.getJSONObject(i).getString("id"),
                tasks.getJSONObject(i).getString("processInstanceId")};
        }
        check(todo("lisi", false).get(), "1", tasks, ids);

        for (int i = 0; i < 5; i++) { // reject these; file five more and approve those
            post(HttpUrl.SHENPIBOHUI, ls, "reason=no&taskId=" + ids[i][0]);
        }
        // Holds the second batch's record ids, indexed by kind, for the finished tab's check.
        String[] recs = new String[5];
        for (int k = 0; k < 5; k++) {
            recs[k] = file(zs, k);
        }
        // Read again because the second batch has new task ids.
        JSONArray fresh = list(HttpUrl.DAIBANSHIXIANGDAIBAN_URL, ls);
        for (int i = 0; i < 5; i++) {
            post(HttpUrl.SHENPITONGYI, ls, "reason=&taskId=" + fresh.getJSONObject(i).getString("id"));
        }

        // applicant's pending tab: the handed-back forms, type "2" and the form's own flag "1"
        Activity t = todo("zhangsan", false).get();
        // Read after the screen is built, and expected in the same row order as the screen.
        JSONArray updates = list(HttpUrl.DAIBANSHIXIANGDAIBAN_URL, zs);
        for (int i = 0; i < 5; i++) {
            ids[i] = new String[] {updates.getJSONObject(i).getString("id"),
                updates.getJSONObject(i).getString("processInstanceId")};
        }
        // fenlei is not asserted for update rows, so null is passed.
        check(t, null, updates, ids);

        // running tab: details, fenlei "2", the process's open task
        tab(t, R.id.yishenpi);
        // Each running row holds its open task as a JSON string under "task"; tId comes from that
        // task, and processInstanceId comes from the row's own id.
        JSONArray running = list(HttpUrl.DAIBANSHIXIANGYUNXINGZHONG_URL, zs);
        for (int i = 0; i < 5; i++) {
            JSONObject task = new JSONObject(running.getJSONObject(i).getString("task"));
            ids[i] = new String[] {task.getString("id"), running.getJSONObject(i).getString("id")};
        }
        check(t, "2", running, ids);

        // finished tab: details, fenlei "3", the record id and the process id
        tab(t, R.id.daiban);
        JSONArray done = list(HttpUrl.DAIBANSHIXIANGYIJIESHU_URL, zs);
        // Detail endpoints in KINDS order, so find[k] answers for kind k.
        String[] find = {HttpUrl.TONGZHIQINGJIADETAILS, HttpUrl.TONGZHIDAKADETAILS, HttpUrl.TONGZHIWAICHUDETAILS,
            HttpUrl.TONGZHICHUCHAIDETAILS, HttpUrl.TONGZHIJIABANDETAILS};
        for (int i = 0; i < 5; i++) {
            int k = kind(done.getJSONObject(i).getString("processDefinitionId"));
            // For a finished row, tId is the record id filed for that kind, and processInstanceId
            // is read back from that record's detail endpoint.
            ids[i] = new String[] {recs[k], new JSONObject(post(find[k] + "id=" + recs[k], zs, ""))
                .getJSONObject("obj").getString("processInstanceId")};
        }
        check(t, "3", done, ids);

        // a row view recycled for a kind with no screen (positive) no longer opens the row it showed
        ListView lv = t.findViewById(R.id.todo_listview);
        @SuppressWarnings("unchecked")
        Map<String, Object> row = (Map<String, Object>) lv.getAdapter().getItem(0);
        // A copy of row 0 with only the process definition changed.
        Map<String, Object> positive = new HashMap<>(row);
        positive.put("processDefinitionId", "positive:1:1");
        ToDoAdapter kinds = new ToDoAdapter(t, Arrays.asList(row, positive), "3");
        // The view built for row 0 is passed back as convertView for row 1. If row 0's click
        // listener were left in place, the click would start row 0's screen; the null next
        // activity shows it is not.
        kinds.getView(1, kinds.getView(0, null, lv), lv).findViewById(R.id.leave_title).performClick();
        assertNull(shadowOf(t).getNextStartedActivity());
    }
}
