/*
 * Supplies the title 报销管理 to the TitleActivity screen for expenses.
 */
package com.zt.zoa.financial;

import com.zt.zoa.activity.TitleActivity;

/**
 * 报销管理
 */
public class ExpenseActivity extends TitleActivity {

    @Override
    protected String title() {
        return "报销管理";
    }
}
