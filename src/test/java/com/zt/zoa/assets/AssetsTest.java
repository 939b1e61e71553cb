/*
 * Exercises the asset requisition list and its form against the local server. It files a
 * requisition from stock, searches the list and returns an item, races a return against a list
 * reload, and checks the form's required fields and quantity limits. The tests read and change the
 * server's "requisitions" store directly through Host.serverList; the list starts with two rows
 * for the logged-in user. Dialogs are reached through ShadowDialog.getLatestDialog, so every
 * dialog step acts on whichever dialog opened last.
 */
package com.zt.zoa.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.zoa.Host;
import com.zt.zoa.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

    private static ListView rows(Activity list) {
        ListView lv = list.findViewById(R.id.assets_listview);
        // The adapter is set after the list arrives; Host.pass then lets the rows be laid out
        // before callers use getChildAt.
        Host.waitFor(() -> lv.getAdapter() != null);
        Host.pass(100);
        return lv;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Returns the quantity shown after the taps. */
    private static String tap(Activity a, int id, int times) {
        // Each tap is a separate click, and the quantity text is read only after the last one.
        for (int i = 0; i < times; i++) {
            a.findViewById(id).performClick();
        }
        return text(a, R.id.asset_shuzi);
    }

    /** Taps the field, then the row with this text in the dialog it opens. */
    private static void choose(Activity form, int field, String text) {
        form.findViewById(field).performClick();
        // The type field, assets_one, opens a dialog with leixing_listview; every other field
        // opens one with name_listview.
        int listId = field == R.id.assets_one ? R.id.leixing_listview : R.id.name_listview;
        // Waits until the dialog is showing and its list has been inflated, because the dialog may
        // open asynchronously.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
            && ShadowDialog.getLatestDialog().findViewById(listId) != null);
        ListView lv = ShadowDialog.getLatestDialog().findViewById(listId);
        for (int i = 0; i < lv.getCount(); i++) {
            // Items are compared with equals, so the text must match an offered item exactly.
            if (lv.getItemAtPosition(i).equals(text)) {
                shadowOf(lv).performItemClick(i);
                return;
            }
        }
        throw new AssertionError(text + " not offered");
    }

    @Test
    public void newRequisitionFromStockShowsInMyList() throws Exception {
        Host.startServer();
        Activity list = Host.app(Host.login("zhangsan", "123456"), false, 11);
        // The user's two seeded requisitions are listed before anything is filed.
        assertEquals(2, rows(list).getCount());
        list.findViewById(R.id.assets_liebiao).performClick();
        Activity form = Host.next(list);
        choose(form, R.id.assets_one, "办公用品");
        choose(form, R.id.assets_two, "笔记本");
        // Picking the item fills its code and spec from stock.
        assertEquals("BG-002", text(form, R.id.assets_bianhao));
        assertEquals("A5", text(form, R.id.assets_guige));
        // The quantity starts at 1; two adds and one delete leave 2, which the list later shows as
        // "数量：2".
        tap(form, R.id.asset_add, 2);
        tap(form, R.id.asset_delete, 1);
        tap(form, R.id.assets_six, 1);
        // The latest dialog is the one that assets_six opened; its set button confirms the choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
        ((TextView) form.findViewById(R.id.assets_beizhu)).setText("会议记录");
        tap(form, R.id.assets_tijiao, 1);
        Host.waitFor(form::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        // The new requisition is the store's third entry, dated today in yyyy-MM-dd.
        Map<String, String> saved = Host.serverList("requisitions").get(2);
        assertEquals("会议记录", saved.get("remark"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), saved.get("applyDate"));

        ActivityController<AssetsListActivity> again = Robolectric.buildActivity(AssetsListActivity.class);
        Host.quick(again::create); // the list shown again, without the monitoring ping holding the screen
        // The remaining lifecycle steps run after create, outside Host.quick.
        list = again.start().postCreate(null).resume().visible().get();
        assertEquals(3, rows(list).getCount());
        // The newest requisition is listed first, so the first row's name and quantity are at
        // texts positions 4 and 6.
        assertEquals("资产名称：笔记本", Host.texts(list).get(4));
        assertEquals("数量：2", Host.texts(list).get(6));
        Host.quick(Robolectric.buildActivity(AssetsActivity.class)::create); // and the form too
    }

    @Test
    public void searchMyRequisitionsThenReturnOne() throws Exception {
        Host.startServer();
        Activity list = Host.app(Host.login("zhangsan", "123456"), false, 11);
        ListView lv = rows(list);
        TextView search = list.findViewById(R.id.asset_search);
        // The list filters as the text changes, with no submit step; "xian" matches one row.
        search.setText("xian");
        assertEquals(1, lv.getCount());
        Host.pass(100);
        lv.getChildAt(0).findViewById(R.id.asset_tiaozhuan).performClick(); // returned already
        // Tapping the button on a row that has already been returned shows no sheet.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        search.setText("");
        assertEquals(2, lv.getCount());
        search.setText("电脑");
        assertEquals(1, lv.getCount());
        Host.pass(100);
        lv.getChildAt(0).findViewById(R.id.asset_tiaozhuan).performClick();
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(R.id.actionsheet_content);
        // The sheet's last entry is 归还.
        assertEquals("归还", ((TextView) sheet.getChildAt(sheet.getChildCount() - 1)).getText().toString());
        sheet.getChildAt(sheet.getChildCount() - 1).performClick();
        Host.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Host.texts(list).contains("待确认"));
        // The returned requisition, the store's second entry, is stored with state "2".
        assertEquals("2", Host.serverList("requisitions").get(1).get("state"));
        search.setText(""); // the row bound again still awaits confirmation
        Host.pass(100);
        assertEquals("待确认", ((TextView) lv.getChildAt(0).findViewById(R.id.asset_type)).getText().toString());
    }

    /** Taps the last item (归还) of the sheet that the row's tap opened. */
    private static void giveBack() {
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(R.id.actionsheet_content);
        sheet.getChildAt(sheet.getChildCount() - 1).performClick();
    }

    @Test
    public void aReturnPostsTheRowTappedEvenIfTheListLoadsAgainMeanwhile() throws Exception {
        Host.startServer();
        Host.login("zhangsan", "123456");
        ActivityController<AssetsListActivity> screen = Robolectric.buildActivity(AssetsListActivity.class).setup();
        ListView lv = rows(screen.get());
        // A copy of the second seeded row with a new id and name, so it reads as another
        // requisition of the same user.
        Map<String, String> printer = new LinkedHashMap<>(Host.serverList("requisitions").get(1));
        printer.put("id", "9");
        printer.put("assetName", "打印机");
        Host.serverList("requisitions").add(printer); // filed meanwhile; the list shows it first
        // Pausing and resuming makes the screen load its list again.
        screen.pause().resume();
        // The old adapter is kept so the wait below can tell when the reload has replaced it.
        ListAdapter shown = lv.getAdapter();
        lv.getChildAt(0).findViewById(R.id.asset_tiaozhuan).performClick(); // 笔记本电脑, before the list loads
        // The sheet is used only after the reload, when position 0 shows the printer. The return
        // must still post the row that was tapped, which is the store's second entry.
        Host.waitFor(() -> lv.getAdapter() != shown);
        giveBack();
        Host.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", Host.serverList("requisitions").get(1).get("state"));
        // The new row is untouched by that return.
        assertEquals("0", printer.get("state"));

        Host.pass(100);
        lv.getChildAt(0).findViewById(R.id.asset_tiaozhuan).performClick(); // 打印机
        // The toast count is taken before the return, so the wait ends on the next toast.
        int toasts = ShadowToast.shownToastCount();
        Host.quick(() -> { // the monitoring ping after a return does not hold the screen
            giveBack();
            Host.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        });
        assertEquals("2", printer.get("state"));
    }

    @Test
    public void requiredFieldsAndStockLimits() throws Exception {
        Host.startServer();
        Host.login("zhangsan", "123456");
        Activity form = Robolectric.buildActivity(AssetsActivity.class).setup().get();
        // Tapping the name field before a type is chosen only shows a toast.
        tap(form, R.id.assets_two, 1);
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        tap(form, R.id.assets_tijiao, 1);
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        choose(form, R.id.assets_one, "办公用品");
        tap(form, R.id.assets_tijiao, 1);
        assertEquals("请选择名称", ShadowToast.getTextOfLatestToast());
        choose(form, R.id.assets_two, "签字笔");
        // Three adds from the starting 1 give 4.
        assertEquals("4", tap(form, R.id.asset_add, 3));
        tap(form, R.id.assets_tijiao, 1);
        // With type, name and quantity set, the time is the remaining required field.
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());

        // another item starts again at 1 and stops at its own upper limit (5)
        choose(form, R.id.assets_two, "笔记本");
        // Choosing another item resets the quantity to 1.
        assertEquals("1", text(form, R.id.asset_shuzi));
        assertEquals("2", tap(form, R.id.asset_add, 1));
        // From 2, six adds stop at 5; from 5, six deletes stop at 1.
        assertEquals("5", tap(form, R.id.asset_add, 6));
        assertEquals("1", tap(form, R.id.asset_delete, 6));

        choose(form, R.id.assets_one, "电子设备"); // another type: its own name is picked again
        tap(form, R.id.assets_tijiao, 1);
        assertEquals("请选择名称", ShadowToast.getTextOfLatestToast());
    }
}
