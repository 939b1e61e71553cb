/*
 * Supplies the title 培训计划管理 to the TitleActivity screen for training plans.
 */
package com.zt.zoa.adminstrative;

import com.zt.zoa.activity.TitleActivity;

/**
 * 培训计划管理
 */
public class TrainingPlanActivity extends TitleActivity {

    @Override
    protected String title() {
        return "培训计划管理";
    }
}
