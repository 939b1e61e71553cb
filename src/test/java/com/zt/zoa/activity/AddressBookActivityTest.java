/*
 * Opens the address book from the home grid as zhangsan and checks the department-grouped list. It
 * then filters the list by pinyin or by characters and checks the call dialog and dial intent for
 * a chosen person.
 */
package com.zt.zoa.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.zoa.Host;
import com.zt.zoa.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddressBookActivityTest {

    @Test
    public void groupedByDepartmentSearchAndCall() throws Exception {
        Host.startServer();
        // users entry 3 gets a mobilePhone of 8004, so one person has a short number that is
        // checked at the end.
        Host.serverList("users").get(3).put("mobilePhone", "8004"); // 赵小六 has an extension
        // Index 10 of the home grid's cells is the address book in MasterTest's APPS.
        Activity book = Host.app(Host.login("zhangsan", "123456"), false, 10);
        ListView lv = book.findViewById(R.id.title_listview);
        Host.waitFor(() -> lv.getAdapter() != null);
        Host.pass(100);
        // Each department header is followed by its people, read back in screen order after the
        // back button and the title.
        assertEquals(List.of("返回", "通讯录", "行政部", "赵小六", "总经办", "王五", "研发部", "张三", "李四"),
            Host.texts(book));

        TextView search = book.findViewById(R.id.addressbook_search);
        search.setText("li");
        Host.pass(100);
        assertEquals(List.of("研发部", "李四"), Host.texts(book).subList(3, 5));
        search.setText("王");
        Host.pass(100);
        assertEquals(List.of("总经办", "王五"), Host.texts(book).subList(3, 5));

        lv.getChildAt(0).findViewById(R.id.personalnumber_tiaozhuan).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        // 13800000003 is shown split 3-4-4 as 138 - 0000 - 0003. The confirmed dial uses the bare
        // digits in a tel: URI with ACTION_CALL.
        assertEquals("138 - 0000 - 0003", ((TextView) call.findViewById(R.id.shoujihao)).getText().toString());
        call.findViewById(R.id.cache_dialog_sure).performClick();
        Intent dial = shadowOf(book).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800000003", dial.getDataString());

        search.setText("赵");
        Host.pass(100);
        lv.getChildAt(0).findViewById(R.id.personalnumber_tiaozhuan).performClick();
        // The extension 8004 is shown as stored, without the 3-4-4 split.
        assertEquals("8004", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.shoujihao)).getText().toString());
    }
}
