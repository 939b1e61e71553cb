/*
 * Drives the main screen after login through Robolectric against the test server that Host starts.
 * Each test starts the server, logs in through Host.login, then clicks real views and reads the
 * started intents from the activity's shadow. opens checks the home grids and the office grid cell
 * by cell. The to-do badge on the first home cell is checked against a leave request filed over
 * raw HTTP. The tab test walks the office, interaction, me and home tabs in turn on one
 * MasterActivity.
 */
package com.zt.zoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.zoa.activity.AddressBookActivity;
import com.zt.zoa.activity.FileActivity;
import com.zt.zoa.activity.HuodongActivity;
import com.zt.zoa.activity.ToDoActivity;
import com.zt.zoa.adminstrative.AnnouncementListActivity;
import com.zt.zoa.adapter.OfficeAdapter;
import com.zt.zoa.adminstrative.TrainingPlanActivity;
import com.zt.zoa.assets.AssetsListActivity;
import com.zt.zoa.attendance.MyKaoqingActivity;
import com.zt.zoa.bean.OfficeBean;
import com.zt.zoa.business.ApplyBusinessActivity;
import com.zt.zoa.financial.ExpenseActivity;
import com.zt.zoa.financial.InvoicePayActivity;
import com.zt.zoa.goout.ApplyGoOutActivity;
import com.zt.zoa.leavemanagement.LeavemangeApplyActivity;
import com.zt.zoa.reissuecard.ReissueCardActivity;
import com.zt.zoa.sales.ContractActivity;
import com.zt.zoa.sales.CustomerActivity;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.PreferenceUtils;
import com.zt.zoa.workovertime.RequestOvertimeActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The screen after login: its four tabs, the home grids with the to-do badge, the office grid, the interaction page. */
@RunWith(RobolectricTestRunner.class)
public class MasterTest {

    /**
     * Screens in the cell order of the home app grid. The office page's single grid must hold the
     * same twelve in the same order, so a change to either layout means a change here.
     */
    private static final Class<?>[] APPS = {ToDoActivity.class, MyKaoqingActivity.class, ReissueCardActivity.class,
        ApplyBusinessActivity.class, LeavemangeApplyActivity.class, RequestOvertimeActivity.class,
        ApplyGoOutActivity.class, AnnouncementListActivity.class, HuodongActivity.class, FileActivity.class,
        AddressBookActivity.class, AssetsListActivity.class};

    /** Clicks the given view of each cell of the grid and checks the screen each one starts. */
    private static void opens(Activity master, GridView grid, int clicked, Class<?>... screens) {
        // This counts laid-out children, not adapter items, so every cell must be on screen; a
        // grid with more or fewer cells than screens fails here before any click.
        assertEquals(screens.length, grid.getChildCount());
        for (int i = 0; i < screens.length; i++) {
            // Each click must start exactly one activity: getNextStartedActivity takes the oldest
            // recorded intent, so a cell that starts nothing makes the check read a later cell's
            // intent or fail.
            grid.getChildAt(i).findViewById(clicked).performClick();
            assertEquals(screens[i].getName(),
                shadowOf(master).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * The first home cell is the to-do entry, APPS[0], and its yingyong_message view is the
     * pending-count badge that both badge checks read.
     */
    private static TextView badge(Activity master) {
        GridView apps = master.findViewById(R.id.home_yingyong);
        return apps.getChildAt(0).findViewById(R.id.yingyong_message);
    }

    @Test
    public void homeShowsTheAppsAndHubsAndEachCellOpensItsScreen() throws Exception {
        Host.startServer();
        Activity master = Host.login("zhangsan", "123456");
        Host.pass(1000);
        // On a freshly started server nothing is pending for zhangsan, so the badge must be gone,
        // not merely empty.
        assertEquals(View.GONE, badge(master).getVisibility());
        opens(master, master.findViewById(R.id.home_yingyong), R.id.home_yingyong_dianji, APPS);
        opens(master, master.findViewById(R.id.home_adminstrative), R.id.home_yingyong_dianji,
            AnnouncementListActivity.class, TrainingPlanActivity.class);
        opens(master, master.findViewById(R.id.home_finance), R.id.home_yingyong_dianji,
            ExpenseActivity.class, InvoicePayActivity.class);
        opens(master, master.findViewById(R.id.home_sales), R.id.home_yingyong_dianji,
            ContractActivity.class, CustomerActivity.class);
    }

    @Test
    public void badgeCountsTheApproversPendingTasks() throws Exception {
        Host.startServer();
        // The session cookie stored at login, a name=value pair such as sid=..., is sent by hand
        // so the leave is filed as zhangsan.
        String sid = PreferenceUtils.getPrefString(Host.login("zhangsan", "123456"), "sid", null);
        HttpURLConnection c = (HttpURLConnection) new URL(HttpUrl.URL_ADDRESS
            + "/mobile-web/mobileLeave/addLeave.do").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", sid);
        try (OutputStream out = c.getOutputStream()) {
            out.write("type=1&startDate=2020-01-06 09:00&endDate=2020-01-06 18:00&length=8&leaveContent=x"
                .getBytes(StandardCharsets.UTF_8));
        }
        // The filing must succeed before lisi logs in, because lisi's badge is expected to count
        // exactly this one task.
        assertEquals(200, c.getResponseCode());
        Activity master = Host.login("lisi", "123456");
        Host.waitFor(() -> "1".equals(badge(master).getText().toString()));
        assertEquals(View.VISIBLE, badge(master).getVisibility());
    }

    @Test
    public void tabsSwitchPagesAndOfficeAndInteractionWork() throws Exception {
        Host.startServer();
        // an earlier main screen in the same process showed the single office page too
        ActivityController<MasterActivity> earlier = Robolectric.buildActivity(MasterActivity.class).setup();
        earlier.get().findViewById(R.id.tab_bangong).performClick();
        earlier.pause().stop().destroy();
        Activity master = Host.login("zhangsan", "123456");
        master.findViewById(R.id.tab_bangong).performClick();
        Host.pass(1000);
        assertTrue(Host.texts(master).contains("待办事项"));
        assertTrue(!Host.texts(master).contains("行政管理"));
        ListView office = master.findViewById(R.id.listview_office);
        // Exactly one group of shortcuts, whose grid must open the same twelve screens as the home
        // grid.
        assertEquals(1, office.getCount());
        opens(master, office.getChildAt(0).findViewById(R.id.gridview_office), R.id.gridview_photo, APPS);
        OfficeBean contacts = new OfficeBean(); // a second group of shortcuts shows its own cells
        contacts.setMingcheng("通讯录");
        // getItem returns Object, hence the cast. The first group is reused and a one-bean group
        // is added; row 1's grid must hand back that bean, which shows each row binds its own
        // group rather than the first.
        @SuppressWarnings("unchecked")
        List<List<OfficeBean>> groups = List.of((List<OfficeBean>) office.getAdapter().getItem(0), List.of(contacts));
        GridView second = new OfficeAdapter(master, groups).getView(1, null, office).findViewById(R.id.gridview_office);
        assertEquals(contacts, second.getAdapter().getItem(0));

        master.findViewById(R.id.tab_hudong).performClick();
        Host.pass(1000);
        // Child 2 of master_content is the interaction page's WebView. It must be visible, must
        // have loaded HUDONG_URL and must carry the stored sid as the whole cookie string for that
        // address.
        WebView web = (WebView) ((ViewGroup) master.findViewById(R.id.master_content)).getChildAt(2);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(HttpUrl.HUDONG_URL, shadowOf(web).getLastLoadedUrl());
        assertEquals(PreferenceUtils.getPrefString(master, "sid", null),
            CookieManager.getInstance().getCookie(HttpUrl.HUDONG_URL));

        master.findViewById(R.id.tab_my).performClick();
        // The me page shows the user's name only after its data arrives, hence waitFor rather than
        // a fixed pause.
        Host.waitFor(() -> Host.texts(master).contains("张三"));
        master.findViewById(R.id.tab_home).performClick();
        Host.pass(1000);
        // Back on home, the administrative hub shows again and the me page's name is gone from
        // Host.texts, so switching tabs hides the page that was left.
        assertTrue(Host.texts(master).contains("行政管理"));
        assertTrue(!Host.texts(master).contains("张三"));
    }
}
