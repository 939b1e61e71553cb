/*
 * Gives TitleActivity the 客户关系管理 title and a list adapter: a CustomerListAdapter over rows(2) as
 * placeholder data.
 */
package com.zt.zoa.sales;

import android.widget.BaseAdapter;

import com.zt.zoa.activity.TitleActivity;
import com.zt.zoa.adapter.CustomerListAdapter;

/**
 * 客户关系管理
 */
public class CustomerActivity extends TitleActivity {

    @Override
    protected String title() {
        return "客户关系管理";
    }

    @Override
    protected BaseAdapter adapter() {
        //假数据
        return new CustomerListAdapter(this, rows(2));
    }
}
