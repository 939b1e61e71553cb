package com.zt.zoa;

import android.app.Activity;
import android.widget.GridView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import server.Backend;

/** For the content, directory and asset tests: the home grid's cells and the server's lists. */
public class Screens {

    /** Taps the home grid's cell at pos on the screen login opened, and returns the screen it starts. */
    public static Activity cell(Activity master, int pos) {
        ((GridView) master.findViewById(R.id.home_yingyong)).getChildAt(pos)
            .findViewById(R.id.home_yingyong_dianji).performClick();
        return Host.next(master);
    }

    /** One of the server's lists ("notices", "requisitions", ...), live. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> server(String name) throws Exception {
        Field f = Backend.class.getDeclaredField("store");
        f.setAccessible(true);
        Object store = f.get(null);
        Field list = store.getClass().getDeclaredField(name);
        list.setAccessible(true);
        return (List<Map<String, String>>) list.get(store);
    }
}
