/*
 * Base for simple pages that need a title bar with a back button and optionally one list. A
 * subclass supplies title() and may override adapter(). onCreate calls adapter() once: null
 * selects the plain layout, and any other value selects the list layout and is attached to its
 * ListView. Both layouts must contain title_back and title_name.
 */
package com.zt.zoa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatService;
import com.zt.zoa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标题栏加返回的简单页面；有列表时显示假数据的列表
 */
public abstract class TitleActivity extends Activity implements View.OnClickListener {

    /** 标题 */
    protected abstract String title();

    /** 列表的适配器，没有列表时为null */
    protected BaseAdapter adapter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        BaseAdapter adapter = adapter();
        // adapter() runs before setContentView, so an override cannot look up views from this
        // layout.
        setContentView(adapter == null ? R.layout.activity_title : R.layout.activity_title_list);
        findViewById(R.id.title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText(title());
        if (adapter != null) {
            ((ListView) findViewById(R.id.title_listview)).setAdapter(adapter);
        }
    }

    /** 假数据：count条空记录 */
    protected static List<Map<String, Object>> rows(int count) {
        // For example, rows(3) returns three empty maps, enough for a list to show three
        // placeholder rows.
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new HashMap<String, Object>());
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        StatService.onResume(this);
    }
}
