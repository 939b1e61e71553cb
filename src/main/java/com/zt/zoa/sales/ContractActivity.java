/*
 * Gives TitleActivity the 合同管理 title and a list adapter: a ContractListAdapter over rows(2) as
 * placeholder data.
 */
package com.zt.zoa.sales;

import android.widget.BaseAdapter;

import com.zt.zoa.activity.TitleActivity;
import com.zt.zoa.adapter.ContractListAdapter;

/**
 * 合同管理
 */
public class ContractActivity extends TitleActivity {

    @Override
    protected String title() {
        return "合同管理";
    }

    @Override
    protected BaseAdapter adapter() {
        //假数据
        return new ContractListAdapter(this, rows(2));
    }
}
