package com.zt.zoa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import android.support.v4.widget.SwipeRefreshLayout;

import com.zt.zoa.Host;
import com.zt.zoa.R;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.PreferenceUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;

/** The to-do lists, approval, rejection with resubmission and the flow chart, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ToDoTest {

    /** The five request kinds (process keys), their filing addresses and title labels. */
    public static final String[] KINDS = {"level", "notclock", "outgoing", "travel", "overTime"};
    /**
     * Indexed like KINDS and LABELS: entry k is the filing address for kind k, so the three arrays
     * must stay in the same order.
     */
    static final String[] ADD = {HttpUrl.QINGJIASHENQING_URL, HttpUrl.BUKASHENQING_URL,
        HttpUrl.WAICHUSHENQING_URL, HttpUrl.CHUCHAISHENQING_URL, HttpUrl.JIABANSHENQING_URL};
    public static final String[] LABELS = {"请假", "补卡", "外出", "出差", "加班"};
    /**
     * Sent as every kind's cause or content field, so each detail screen can be checked for it.
     */
    static final String CAUSE = "家中有事";
    /** One body for every kind; the server keeps the fields of the kind filed. */
    static final String FIELDS = "type=11&startDate=2025-01-02+09:00&endDate=2025-01-02+17:00&length=8"
            + "&clockStatus=1&application_time=2025-01-02&userIds=1&userNames=张三&user_id=1&user_name=张三"
            + "&start_time=2025-01-02+09:00&end_time=2025-01-02+17:00&Overtime_times=2&overtime_type=21"
            + "&departure=北京&destination=天津&outgoing_times=8&travel_type=1&timeType=1&travel_days=1"
            + "&depart_transportation=32&return_transportation=32&leaveContent=" + CAUSE + "&remark=" + CAUSE
            + "&outgoing_cause=" + CAUSE + "&travel_cause=" + CAUSE + "&overtime_cause=" + CAUSE;

    /** POSTs a form over HTTP; returns the body, or with body null the session cookie the server sets. */
    public static String post(String url, String sid, String body) throws Exception {
        // A real HTTP POST. The session goes in a Cookie header only when sid is given.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (sid != null) {
            c.setRequestProperty("Cookie", sid);
        }
        c.getOutputStream().write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
        // Reading the input stream throws on an error status, so a failed request fails the test
        // here.
        String out = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Only the part before the first semicolon is kept: a header such as sid=abc; Path=/
        // yields sid=abc.
        return body == null ? c.getHeaderField("Set-Cookie").split(";")[0] : out;
    }

    public static String sid(String account) throws Exception {
        // Credentials go in the query string, and body null makes post return the cookie. Every
        // account uses 123456.
        return post(HttpUrl.LOGIN_URL + "username=" + account + "&password=123456", null, null);
    }

    /** Files a request of kind k (test setup); returns its record id. */
    public static String file(String sid, int k) throws Exception {
        // The response's obj field holds the new record's id as a string.
        return new JSONObject(post(ADD[k], sid, FIELDS)).getString("obj");
    }

    /** The id of the newest task pending for the session's user. */
    public static String task(String sid) throws Exception {
        // Takes the id of the first entry on page 1 of the user's pending list.
        return new JSONObject(post(HttpUrl.DAIBANSHIXIANGDAIBAN_URL, sid, "page=1")).getJSONArray("obj")
                .getJSONObject(0).getString("id");
    }

    /** Logs in and opens the to-do screen from the home grid (or the office grid), as a user does. */
    public static ActivityController<ToDoActivity> todo(String account, boolean office) {
        Activity m = Host.login(account, "123456");
        if (office) {
            m.findViewById(R.id.tab_bangong).performClick();
            Host.pass(100);
            ListView l = m.findViewById(R.id.listview_office);
            GridView g = l.getChildAt(0).findViewById(R.id.gridview_office);
            g.getChildAt(0).findViewById(R.id.gridview_photo).performClick();
        } else {
            GridView g = m.findViewById(R.id.home_yingyong);
            g.getChildAt(0).findViewById(R.id.home_yingyong_dianji).performClick();
        }
        // Robolectric records the started intent without launching it, so the to-do screen is
        // built here from that intent and the returned controller drives its lifecycle.
        Intent i = shadowOf(m).getNextStartedActivity();
        ActivityController<ToDoActivity> c = Robolectric.buildActivity(ToDoActivity.class, i).setup();
        loaded(c.get());
        return c;
    }

    public static void loaded(Activity a) {
        View l = a.findViewById(R.id.loadingView);
        Host.waitFor(() -> l.getVisibility() == View.GONE);
        Host.pass(100);
    }

    public static void tab(Activity t, int id) {
        ((RadioButton) t.findViewById(id)).setChecked(true);
        loaded(t);
    }

    static int rows(Activity t) {
        ListView lv = t.findViewById(R.id.todo_listview);
        // Counts adapter items, not laid-out rows, and is 0 before any adapter is set.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    public static void click(Activity t, int row) {
        ListView lv = t.findViewById(R.id.todo_listview);
        lv.getChildAt(row).findViewById(R.id.leave_title).performClick();
    }

    public static Activity open(Activity t, int row) {
        click(t, row);
        Activity d = Host.next(t);
        loaded(d);
        return d;
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Approve buttons indexed like KINDS, because each kind's detail screen has its own id.
     */
    static final int[] AGREE = {R.id.leavemanage_tongyi, R.id.reissued_tongyi, R.id.goout_tongyi,
        R.id.business_tongyi, R.id.request_tongyi};

    @Test
    public void approverApprovesEachKindAndItShowsFinishedForBoth() throws Exception {
        Host.startServer();
        String zl = sid("zhaoliu"); // 赵小六, approved by wangwu
        for (int k = 0; k < 5; k++) {
            file(zl, k);
        }
        ActivityController<ToDoActivity> c = todo("wangwu", false);
        ToDoActivity t = c.get();
        assertEquals(5, rows(t));
        // Row 0 is always the latest kind filed, so k counts down from overtime (4) to leave (0),
        // and each approval removes row 0.
        for (int k = 4; k >= 0; k--) { // newest first
            Activity d = open(t, 0);
            List<String> seen = Host.texts(d);
            assertTrue(seen.toString(), seen.contains("赵小六[" + LABELS[k] + "]") && seen.contains("小六")
                    && seen.contains("待办") && seen.contains(CAUSE));
            // Even kinds get an opinion and odd kinds are approved with the field empty, so both
            // paths are covered.
            if (k % 2 == 0) {
                ((EditText) d.findViewById(R.id.shenpi_yijian)).setText("同意，注意安全");
            }
            d.findViewById(AGREE[k]).performClick();
            Host.waitFor(d::isFinishing);
            assertEquals("审批成功", ShadowToast.getTextOfLatestToast());
            // Pausing and resuming the list stands in for returning from the detail screen, and
            // the count must drop to k.
            c.pause().resume(); // back on the list, which reloads
            loaded(t);
            assertEquals(k, rows(t));
        }
        // After the fifth approval the pending list is empty and the empty view kong shows, while
        // the daiban tab lists all five.
        assertTrue(shown(t, R.id.kong));
        tab(t, R.id.daiban);
        assertEquals(5, rows(t));

        // The filer's pending list is empty too, the daiban tab lists all five, and the record
        // opened from it must show 已结束.
        ToDoActivity z = todo("zhaoliu", false).get();
        assertTrue(shown(z, R.id.kong));
        tab(z, R.id.daiban);
        assertEquals(5, rows(z));
        List<String> seen = Host.texts(open(z, 0));
        assertTrue(seen.toString(), seen.contains("已结束") && seen.contains("工作日加班") && seen.contains(CAUSE));
    }

    @Test
    public void rejectedRequestReturnsAsUpdateAndResubmissionGoesBackForApproval() throws Exception {
        Host.startServer();
        file(sid("zhangsan"), 0);
        ToDoActivity t = todo("lisi", false).get();
        Activity d = open(t, 0);
        // A rejection with an empty opinion is refused with a toast and the screen stays open.
        d.findViewById(R.id.leavemanage_bohui).performClick();
        assertEquals("请填写审批意见", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());
        ((EditText) d.findViewById(R.id.shenpi_yijian)).setText("时间不合适");
        d.findViewById(R.id.leavemanage_bohui).performClick();
        Host.waitFor(d::isFinishing);
        tab(t, R.id.yishenpi);
        assertEquals(1, rows(t));

        ToDoActivity z = todo("zhangsan", false).get();
        Activity f = open(z, 0);
        // For the filer, the rejected request opens the leave form itself, prefilled from the
        // filed record, rather than a detail screen.
        assertTrue(f instanceof com.zt.zoa.leavemanagement.LeavemangeApplyActivity);
        List<String> seen = Host.texts(f);
        assertTrue(seen.toString(), seen.contains("事假") && seen.contains("2025-01-02 09:00") && seen.contains(CAUSE));
        ((EditText) f.findViewById(R.id.leaveapply_describe)).setText("改期请假");
        f.findViewById(R.id.leaveapply_sure).performClick();
        Host.waitFor(f::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());

        // After resubmission a fresh login as lisi finds one pending task again, and it carries
        // the new text.
        ToDoActivity again = todo("lisi", false).get();
        assertEquals(1, rows(again));
        seen = Host.texts(open(again, 0));
        assertTrue(seen.toString(), seen.contains("待办") && seen.contains("改期请假") && seen.contains("事假"));
    }

    @Test
    public void flowChartOpensTheProcessPageWithTheSidCookie() throws Exception {
        Host.startServer();
        // Kind 3 is travel, so the chart address must carry processDefinitionId=travel, which is
        // KINDS[3].
        String rec = file(sid("zhangsan"), 3);
        ToDoActivity t = todo("lisi", false).get();
        Activity d = open(t, 0);
        d.findViewById(R.id.apply_liucheng).performClick();
        Activity web = Host.next(d);
        assertTrue(Host.texts(d).contains("三"));
        assertTrue(Host.texts(web).contains("出差流程"));
        // The process instance id is read over HTTP as lisi from the travel details, to build the
        // exact address expected.
        String pid = new JSONObject(post(HttpUrl.TONGZHICHUCHAIDETAILS + "id=" + rec, sid("lisi"), ""))
                .getJSONObject("obj").getString("processInstanceId");
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(HttpUrl.LIUCHENGTU + "processDefinitionId=travel&processInstanceId=" + pid, url);
        // The web screen must have set the stored sid as the cookie for the chart address.
        assertEquals(PreferenceUtils.getPrefString(web, "sid", null), CookieManager.getInstance().getCookie(url));
        // Fetched with no cookie, the chart page must name the request, the approver and the
        // pending step.
        String page = post(url, null, "");
        assertTrue(page, page.contains("张三[出差]") && page.contains("李四") && page.contains("待办理"));
    }

    @Test
    public void approvingATaskAlreadyHandledFails() throws Exception {
        Host.startServer();
        file(sid("zhangsan"), 4);
        ToDoActivity t = todo("lisi", false).get();
        Activity first = open(t, 0);
        // Both detail screens are opened on the same task before either acts. The second approval
        // therefore meets a task that is already handled, must fail, and its screen stays open.
        Activity second = open(t, 0);
        first.findViewById(R.id.request_tongyi).performClick();
        Host.waitFor(first::isFinishing);
        second.findViewById(R.id.request_tongyi).performClick();
        Host.waitFor(() -> "审批失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
    }

    @Test
    public void listPagesRefreshesAndReloadsAfterANetworkFailure() throws Exception {
        Host.startServer();
        String zs = sid("zhangsan");
        // Eleven requests are one more than the first page of 10. Scrolling to the end must load
        // one more row, and a further scroll must report that there is no more.
        for (int n = 0; n < 11; n++) {
            file(zs, 0);
        }
        ToDoActivity t = todo("lisi", true).get();
        assertEquals(10, rows(t));
        ListView lv = t.findViewById(R.id.todo_listview);
        lv.smoothScrollBy(5000, 10); // to the end: the next page is asked for
        Host.pass(500);
        Host.waitFor(() -> rows(t) == 11);
        lv.smoothScrollBy(5000, 10);
        Host.pass(500);
        Host.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        file(zs, 1);
        // After the refresh the new reissue request is on top, and the list returns to the first
        // page of 10, dropping the second page's row.
        Host.pull(t);
        Host.drag(lv, 300); // the list is dragged back before the answer comes
        Host.waitFor(() -> rows(t) == 10);
        TextView first = lv.getChildAt(0).findViewById(R.id.leave_title);
        assertTrue(first.getText().toString().endsWith("张三[补卡]"));

        // a tab is chosen without waiting for the ping, and the answer for the tab left is not added to the next
        Object shown = lv.getAdapter();
        // The adapter must be replaced and the count must stay at 10, even after a further 300 ms
        // wait.
        Host.quick(() -> ((RadioButton) t.findViewById(R.id.yishenpi)).setChecked(true));
        ((RadioButton) t.findViewById(R.id.daishenpi)).setChecked(true);
        Host.waitFor(() -> lv.getAdapter() != shown && rows(t) == 10);
        Thread.sleep(300);
        Host.pass(100);
        assertEquals(10, rows(t));

        // a page that failed is asked for again by the next scroll; a failed refresh stops its spinner
        Object data = Host.store();
        Backend.stop();
        lv.smoothScrollBy(5000, 10);
        Host.pass(500);
        Host.waitFor(() -> shown(t, R.id.wangluo));
        Backend.start();
        ReflectionHelpers.setStaticField(Backend.class, "store", data);
        // Scrolling up and down again retries the failed page: 11 leave requests plus the reissue
        // request make 12.
        lv.smoothScrollBy(-5000, 10);
        Host.pass(500);
        lv.smoothScrollBy(5000, 10);
        Host.pass(500);
        Host.waitFor(() -> rows(t) == 12);
        SwipeRefreshLayout spinner = t.findViewById(R.id.Refresh_listview);
        // The spinner is forced on and the refresh fails because the backend is down; the spinner
        // must still turn off.
        spinner.setRefreshing(true);
        Backend.stop();
        Host.pull(t);
        Host.waitFor(() -> !spinner.isRefreshing());

        tab(t, R.id.yishenpi);
        // With the backend down, a tab load shows the network-error view wangluo, not the empty
        // view.
        assertTrue(shown(t, R.id.wangluo) && !shown(t, R.id.kong));
        // After a new server starts and lisi logs in again, a click on wangluo reloads the list,
        // which must hide the error view and show one row.
        Host.startServer();
        Host.login("lisi", "123456");
        file(sid("zhangsan"), 2);
        t.findViewById(R.id.wangluo).performClick();
        loaded(t);
        assertFalse(shown(t, R.id.wangluo));
        assertEquals(1, rows(t));
    }
}
