/*
 * Covers two areas under Robolectric. The first is MyAppActivity's edit mode, where taps move
 * ApplicationBean entries between the added and not-added grids. The second is the home screen's
 * administrative, finance and sales grids, whose first two cells each open a screen that is
 * checked by class, by visible text and by its back button. titles reads grid contents from the
 * adapter, so it reflects the data even before the grid is redrawn. tap and open call Host.pass
 * before touching grid children, since getChildAt returns null until the grid holds child views.
 */
package com.zt.zoa.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zt.zoa.Host;
import com.zt.zoa.R;
import com.zt.zoa.adminstrative.AnnouncementListActivity;
import com.zt.zoa.adminstrative.TrainingPlanActivity;
import com.zt.zoa.bean.ApplicationBean;
import com.zt.zoa.financial.ExpenseActivity;
import com.zt.zoa.financial.InvoicePayActivity;
import com.zt.zoa.sales.ContractActivity;
import com.zt.zoa.sales.CustomerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Edit my apps (started directly: nothing in the app starts it) and the home tab's three hubs. */
@RunWith(RobolectricTestRunner.class)
public class MyAppAndHubsTest {

    private static List<String> titles(GridView grid) {
        List<String> out = new ArrayList<>();
        // Walks positions in adapter order, so the list compares directly with the expected order.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(((ApplicationBean) grid.getAdapter().getItem(i)).getTitle());
        }
        return out;
    }

    private static void tap(GridView grid, int position) {
        Host.pass(10);
        // Passes the position as the id as well; the child at that position must already exist.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void editModeMovesAppsBetweenGridsAndDoneKeepsTheMove() {
        Activity screen = Robolectric.buildActivity(MyAppActivity.class).setup().get();
        GridView added = screen.findViewById(R.id.gridview_application_yitianjia);
        GridView notAdded = screen.findViewById(R.id.gridview_application_weitianjia);
        View edit = screen.findViewById(R.id.myapp_bianji);

        // The first click enters edit mode, and the button's label changes to "完成".
        edit.performClick();
        assertTrue(Host.texts(screen).contains("完成"));
        tap(added, 1);     // 考勤管理 leaves the added grid
        tap(notAdded, 0);  // 出差管理 joins it
        // A moved app is appended at the end of the other grid, not put back in its old place.
        assertEquals(List.of("待办事项", "补卡管理", "假期管理", "出差管理"), titles(added));
        assertEquals(List.of("请假管理", "加班管理", "外出管理", "考勤管理"), titles(notAdded));

        // The second click leaves edit mode and keeps the moved layout, and the label returns to
        // "编辑".
        edit.performClick();
        Host.pass(10);
        assertTrue(Host.texts(screen).contains("编辑"));
        assertEquals(List.of("待办事项", "补卡管理", "假期管理", "出差管理"), titles(added));
        assertTrue(Host.texts(screen).containsAll(List.of("出差管理", "考勤管理")));
        tap(added, 0);     // out of edit mode a tap moves nothing
        assertEquals(List.of("待办事项", "补卡管理", "假期管理", "出差管理"), titles(added));

        screen.findViewById(R.id.application_back).performClick();
        assertTrue(screen.isFinishing());
    }

    private static Activity open(Activity master, int gridId, int cell, Class<?> expected) {
        Host.pass(10);
        GridView grid = master.findViewById(gridId);
        // The click goes to the cell's inner home_yingyong_dianji view rather than through the
        // grid's item click.
        grid.getChildAt(cell).findViewById(R.id.home_yingyong_dianji).performClick();
        // Host.next takes the activity that the master screen started, so it can be checked by
        // class.
        Activity screen = Host.next(master);
        assertEquals(expected, screen.getClass());
        return screen;
    }

    private static void back(Activity screen, int backId) {
        screen.findViewById(backId).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void homeHubsOpenTheirScreensAndBackReturns() throws Exception {
        Host.startServer();
        // Logs in and returns the main screen that holds the three hub grids.
        Activity master = Host.login("zhangsan", "123456");

        Activity notices = open(master, R.id.home_adminstrative, 0, AnnouncementListActivity.class);
        ListView list = notices.findViewById(R.id.announcement_listview);
        // The notice list loads asynchronously, so the test waits until its adapter has at least
        // one row.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(Host.texts(notices).contains("元旦放假通知"));
        back(notices, R.id.announcement_list_back);

        Activity training = open(master, R.id.home_adminstrative, 1, TrainingPlanActivity.class);
        assertTrue(Host.texts(training).contains("培训计划管理"));
        back(training, R.id.title_back);

        Activity expense = open(master, R.id.home_finance, 0, ExpenseActivity.class);
        assertTrue(Host.texts(expense).contains("报销管理"));
        back(expense, R.id.title_back);

        Activity invoices = open(master, R.id.home_finance, 1, InvoicePayActivity.class);
        assertTrue(Host.texts(invoices).containsAll(List.of("发票缴纳管理", "类型：餐饮", "类型：出租车票")));
        // The three invoice rows are counted as well as their texts.
        assertEquals(3, ((ListView) invoices.findViewById(R.id.title_listview)).getCount());
        back(invoices, R.id.title_back);

        Activity contracts = open(master, R.id.home_sales, 0, ContractActivity.class);
        assertTrue(Host.texts(contracts).containsAll(List.of("合同管理", "编号：0001", "编号：0002")));
        back(contracts, R.id.title_back);

        Activity customers = open(master, R.id.home_sales, 1, CustomerActivity.class);
        assertTrue(Host.texts(customers).containsAll(List.of("客户关系管理", "客户名称：示例客户甲", "客户名称：示例客户乙")));
        back(customers, R.id.title_back);
    }
}
