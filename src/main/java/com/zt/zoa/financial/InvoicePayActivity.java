/*
 * Gives TitleActivity the 发票缴纳管理 title and a list adapter: an InvoiceListAdapter over rows(3) as
 * placeholder data.
 */
package com.zt.zoa.financial;

import android.widget.BaseAdapter;

import com.zt.zoa.activity.TitleActivity;
import com.zt.zoa.adapter.InvoiceListAdapter;

/**
 * 发票缴纳管理
 */
public class InvoicePayActivity extends TitleActivity {

    @Override
    protected String title() {
        return "发票缴纳管理";
    }

    @Override
    protected BaseAdapter adapter() {
        //假数据
        return new InvoiceListAdapter(this, rows(3));
    }
}
