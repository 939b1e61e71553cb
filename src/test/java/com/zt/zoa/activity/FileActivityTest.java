/*
 * Opens the enterprise documents screen from the home grid and checks the listed file names. It
 * then opens the second document and fetches the URL that its web screen loaded, to check that the
 * server returns that document's text.
 */
package com.zt.zoa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.zt.zoa.Host;
import com.zt.zoa.R;
import com.zt.zoa.utils.HttpUrl;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileActivityTest {

    @Test
    public void documentsListAndOpenOne() throws Exception {
        Host.startServer();
        // Index 9 of the home grid's cells is FileActivity in MasterTest's APPS.
        Activity files = Host.app(Host.login("zhangsan", "123456"), false, 9);
        ListView lv = files.findViewById(R.id.title_listview);
        Host.waitFor(() -> lv.getAdapter() != null);
        Host.pass(100);
        assertEquals(List.of("返回", "企业文档", "员工手册.html", "请假制度.html", "报销说明.txt"), Host.texts(files));

        // Position 1 is 请假制度.html; the screen it starts must load URL_FILE followed by that
        // document's stored path.
        shadowOf(lv).performItemClick(1);
        Activity doc = Host.next(files);
        String url = shadowOf((WebView) doc.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(HttpUrl.URL_FILE + "M00/00/00/leave-rules.html", url);
        // The loaded address is opened directly to confirm the test server serves the document
        // there.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("请假须提前在系统中提交申请"));
        }
    }
}
