/*
 * Lets the user move app entries between two grids: gridviewOne shows mUserList and gridviewTwo
 * shows mOtherList, both filled with fixed ApplicationBean entries. Tapping bianji flips flag
 * between a normal mode and an edit mode. Each flip rebuilds both adapters with flag as their
 * third argument. In edit mode, tapping an item in one grid adds it to the other grid's adapter
 * and removes it from its own, and leaving edit mode removes those click listeners.
 */
package com.zt.zoa.application;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.adapter.WeiAppAdapter;
import com.zt.zoa.adapter.YiAppAdapter;
import com.zt.zoa.bean.ApplicationBean;

import java.util.ArrayList;
import java.util.List;

//编辑我的应用
public class MyAppActivity extends Activity implements View.OnClickListener {
    private GridView gridviewOne, gridviewTwo;
    private TextView bianji;
    private YiAppAdapter adapterYi;
    private WeiAppAdapter adapterWei;
    private List<ApplicationBean> mUserList = new ArrayList<ApplicationBean>();
    private List<ApplicationBean> mOtherList = new ArrayList<ApplicationBean>();

    /**
     * True outside edit mode and false while editing; it starts true to match the adapters built
     * in init.
     */
    private boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myapp);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        findViewById(R.id.application_back).setOnClickListener(this);
        gridviewOne = (GridView) findViewById(R.id.gridview_application_yitianjia);
        gridviewTwo = (GridView) findViewById(R.id.gridview_application_weitianjia);
        bianji = (TextView) findViewById(R.id.myapp_bianji);
        bianji.setOnClickListener(this);

        // The first four beans go into mUserList for gridviewOne, and the remaining four into
        // mOtherList for gridviewTwo.
        ApplicationBean one = new ApplicationBean();
        one.setTitle("待办事项");
        one.setImage(R.drawable.icon_01);
        mUserList.add(one);

        ApplicationBean two = new ApplicationBean();
        two.setTitle("考勤管理");
        two.setImage(R.drawable.icon_02);
        mUserList.add(two);

        ApplicationBean three = new ApplicationBean();
        three.setTitle("补卡管理");
        three.setImage(R.drawable.icon_03);
        mUserList.add(three);

        ApplicationBean four = new ApplicationBean();
        four.setTitle("假期管理");
        four.setImage(R.drawable.icon_08);
        mUserList.add(four);


        ApplicationBean five = new ApplicationBean();
        five.setTitle("出差管理");
        five.setImage(R.drawable.icon_04);
        mOtherList.add(five);

        ApplicationBean six = new ApplicationBean();
        six.setTitle("请假管理");
        six.setImage(R.drawable.icon_05);
        mOtherList.add(six);

        ApplicationBean seven = new ApplicationBean();
        seven.setTitle("加班管理");
        seven.setImage(R.drawable.icon_06);
        mOtherList.add(seven);

        ApplicationBean eight = new ApplicationBean();
        eight.setTitle("外出管理");
        eight.setImage(R.drawable.icon_07);
        mOtherList.add(eight);

        // Built with true, the same argument the "完成" branch passes when leaving edit mode.
        adapterYi = new YiAppAdapter(this, mUserList, true);
        adapterWei = new WeiAppAdapter(this, mOtherList, true);
        gridviewOne.setAdapter(adapterYi);
        gridviewTwo.setAdapter(adapterWei);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.application_back:
                finish();
                break;
            case R.id.myapp_bianji:
                //编辑
                if (flag) {
                    // Entering edit mode sets flag to false, changes the label, rebuilds both
                    // adapters with false and installs the move-on-tap listeners.
                    flag = false;
                    bianji.setText("完成");
                    // The listeners below read the adapterYi and adapterWei fields when clicked,
                    // so they always act on the adapters created here.
                    adapterYi = new YiAppAdapter(this, mUserList, flag);
                    adapterWei = new WeiAppAdapter(this, mOtherList, flag);
                    gridviewOne.setAdapter(adapterYi);
                    gridviewTwo.setAdapter(adapterWei);

                    gridviewOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            //获取Item的数据实体
                            ApplicationBean channel = ((YiAppAdapter) (parent.getAdapter())).getItem(position);
                            // The bean is added to the other grid first, and only then marked and
                            // removed here, so it is never missing from both adapters.
                            adapterWei.setVisible(false);
                            adapterWei.addItem(channel);
                            adapterYi.setRemove(position);
                            adapterYi.remove();
                        }
                    });
                    gridviewTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //获取Item的数据实体
                            ApplicationBean channel = ((WeiAppAdapter) (parent.getAdapter())).getItem(position);
                            adapterYi.setVisible(false);
                            adapterYi.addItem(channel);
                            adapterWei.setRemove(position);
                            adapterWei.remove();
                        }
                    });
                }
                //完成
                else {
                    flag = true;
                    bianji.setText("编辑");
                    // With the listeners removed, taps in normal mode no longer move items.
                    gridviewOne.setOnItemClickListener(null);
                    gridviewTwo.setOnItemClickListener(null);

                    // Both adapters are rebuilt from mUserList and mOtherList with flag true.
                    adapterYi = new YiAppAdapter(this, mUserList, flag);
                    adapterWei = new WeiAppAdapter(this, mOtherList, flag);
                    gridviewOne.setAdapter(adapterYi);
                    gridviewTwo.setAdapter(adapterWei);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are passed on to the push and statistics SDKs, as in the other screens.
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
