package com.zt.zoa.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.zoa.Host;
import com.zt.zoa.R;
import com.zt.zoa.Screens;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

    private static ListView rows(Activity list) {
        ListView lv = list.findViewById(R.id.assets_listview);
        Host.waitFor(() -> lv.getAdapter() != null);
        Host.pass(100);
        return lv;
    }

    /** Picks the row with this text from the latest dialog's list. */
    private static void pick(int listId, String text) {
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
            && ShadowDialog.getLatestDialog().isShowing()
            && ShadowDialog.getLatestDialog().findViewById(listId) != null);
        ListView lv = ShadowDialog.getLatestDialog().findViewById(listId);
        for (int i = 0; i < lv.getCount(); i++) {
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
        Activity list = Screens.cell(Host.login("zhangsan", "123456"), 11);
        assertEquals(2, rows(list).getCount());

        list.findViewById(R.id.assets_liebiao).performClick();
        Activity form = Host.next(list);
        form.findViewById(R.id.assets_one).performClick();
        pick(R.id.leixing_listview, "办公用品");
        form.findViewById(R.id.assets_two).performClick();
        pick(R.id.name_listview, "笔记本");
        assertEquals("BG-002", ((TextView) form.findViewById(R.id.assets_bianhao)).getText().toString());
        assertEquals("A5", ((TextView) form.findViewById(R.id.assets_guige)).getText().toString());
        clicks(form, R.id.asset_add, 2);
        clicks(form, R.id.asset_delete, 1);
        form.findViewById(R.id.assets_six).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
        ((TextView) form.findViewById(R.id.assets_beizhu)).setText("会议记录");
        form.findViewById(R.id.assets_tijiao).performClick();
        Host.waitFor(form::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> saved = Screens.server("requisitions").get(2);
        assertEquals("会议记录", saved.get("remark"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), saved.get("applyDate"));

        // back on the list (it reloads when shown again)
        list = Robolectric.buildActivity(AssetsListActivity.class).setup().get();
        assertEquals(3, rows(list).getCount());
        List<String> texts = Host.texts(list);
        assertEquals("资产名称：笔记本", texts.get(4));
        assertEquals("数量：2", texts.get(6));
    }

    @Test
    public void searchMyRequisitionsThenReturnOne() throws Exception {
        Host.startServer();
        Activity list = Screens.cell(Host.login("zhangsan", "123456"), 11);
        ListView lv = rows(list);
        TextView search = list.findViewById(R.id.asset_search);
        search.setText("xian");
        assertEquals(1, lv.getCount());
        search.setText("笔记");
        assertEquals(1, lv.getCount());
        search.setText("");
        assertEquals(2, lv.getCount());
        search.setText("电脑");
        Host.pass(100);
        lv.getChildAt(0).findViewById(R.id.asset_tiaozhuan).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = sheet.findViewById(R.id.actionsheet_content);
        ((TextView) items.getChildAt(items.getChildCount() - 1)).performClick();
        Host.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Host.texts(list).contains("待确认"));
        assertEquals("2", Screens.server("requisitions").get(1).get("state"));
    }

    private static String clicks(Activity form, int id, int times) {
        for (int i = 0; i < times; i++) {
            form.findViewById(id).performClick();
        }
        return ((TextView) form.findViewById(R.id.asset_shuzi)).getText().toString();
    }

    @Test
    public void requiredFieldsAndStockLimits() throws Exception {
        Host.startServer();
        Host.login("zhangsan", "123456");
        Activity form = Robolectric.buildActivity(AssetsActivity.class).setup().get();
        form.findViewById(R.id.assets_two).performClick();
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.assets_tijiao).performClick();
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.assets_one).performClick();
        pick(R.id.leixing_listview, "办公用品");
        form.findViewById(R.id.assets_tijiao).performClick();
        assertEquals("请选择名称", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.assets_two).performClick();
        pick(R.id.name_listview, "签字笔");
        assertEquals("4", clicks(form, R.id.asset_add, 3));
        form.findViewById(R.id.assets_tijiao).performClick();
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());

        // another item starts again at 1 and stops at its own upper limit (5)
        form.findViewById(R.id.assets_two).performClick();
        pick(R.id.name_listview, "笔记本");
        assertEquals("1", ((TextView) form.findViewById(R.id.asset_shuzi)).getText().toString());
        assertEquals("2", clicks(form, R.id.asset_add, 1));
        assertEquals("5", clicks(form, R.id.asset_add, 6));
        assertEquals("1", clicks(form, R.id.asset_delete, 6));

        form.findViewById(R.id.assets_one).performClick();
        pick(R.id.leixing_listview, "电子设备");
        form.findViewById(R.id.assets_two).performClick();
        pick(R.id.name_listview, "笔记本电脑");
        assertEquals("1", clicks(form, R.id.asset_add, 2));
    }
}
