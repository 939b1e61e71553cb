/*
 * Bottom tab bar of four CheckBoxes inflated into this layout, with the current tab kept in
 * selectPosition. Construction routes each box's clicks to this view and takes the host Activity
 * as the listener. A click on a different tab runs setPosition, which checks only that box and
 * swaps icons and text colours, then notifies the listener. The lists views, iconsNor and iconsSel
 * are matched by index, so adding a tab means adding to all three in the same order.
 */
package com.zt.zoa.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zt.zoa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航
 */

public class TabSelectView extends LinearLayout implements View.OnClickListener {

    private List<CheckBox> views;
    private ArrayList<Integer> iconsNor;
    private ArrayList<Integer> iconsSel;
    private int selectPosition;

    private OnTableSelectListener onTableSelectListener;

    public interface OnTableSelectListener {
        void onTableSelectListener(int position);
    }

    public TabSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        initModule();
        initData();
    }

    private void initModule() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_select_view, this);
        views = new ArrayList<>();
        views.add((CheckBox) view.findViewById(R.id.tab_home));
        views.add((CheckBox) view.findViewById(R.id.tab_bangong));
        views.add((CheckBox) view.findViewById(R.id.tab_hudong));
        views.add((CheckBox) view.findViewById(R.id.tab_my));
        for (CheckBox v :
                views) {
            v.setOnClickListener(this);
        }
        // The cast runs before the instanceof check, so a context that is not an Activity fails
        // here with ClassCastException. The check only rejects Activities that lack the interface.
        Activity activity = (Activity) this.getContext();
        if (!(activity instanceof OnTableSelectListener)) {
            throw new IllegalStateException("Activity must implement TabSelectView OnTableSelectListener.");
        }
        // The constructor never calls setPosition. Until a caller does, the boxes show whatever
        // state and icons the layout declares, even though position 0 is recorded as selected.
        selectPosition = 0;
        onTableSelectListener = (OnTableSelectListener) activity;
    }

    private void initData() {
        iconsNor = new ArrayList<>();
        iconsNor.add(R.drawable.tab_home_no);
        iconsNor.add(R.drawable.tab_bangong_no);
        iconsNor.add(R.drawable.tab_hudong_no);
        iconsNor.add(R.drawable.tab_my_no);

        iconsSel = new ArrayList<>();
        iconsSel.add(R.drawable.tab_home_yes);
        iconsSel.add(R.drawable.tab_bangong_yes);
        iconsSel.add(R.drawable.tab_hudong_yes);
        iconsSel.add(R.drawable.tab_my_yes);
    }

    @Override
    public void onClick(View view) {
        int position = getSelectPosition(view);
        if (position == selectPosition) {
            // A click toggles a CheckBox, so tapping the current tab would uncheck it. This
            // restores the check without notifying the listener.
            views.get(position).setChecked(true);
        } else {
            setPosition(position);
            onTableSelectListener.onTableSelectListener(selectPosition);
        }
    }

    /**
     * 设置当前选择
     */
    public void setPosition(int position) {
        selectPosition = position;
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setChecked(selectPosition == i);
            views.get(i).setCompoundDrawablesWithIntrinsicBounds(null, selectPosition == i ? getContext().getResources().getDrawable(iconsSel.get(i)) : getContext().getResources().getDrawable(iconsNor.get(i)), null, null);
            views.get(i).setTextColor(selectPosition == i ? getContext().getResources().getColor(R.color.tab_bottom_text_color_sel) : getContext().getResources().getColor(R.color.tab_bottom_text_color_nor));
        }
    }

    /**
     * 获取点击的选项位置，未找到时返回-1
     */
    private int getSelectPosition(View v) {
        int position = -1;
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) == v) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Replaces the Activity set during construction. Passing null makes the next change to a
     * different tab throw NullPointerException in onClick.
     */
    public void setOnTableSelectListener(OnTableSelectListener onTableSelectListener) {
        this.onTableSelectListener = onTableSelectListener;
    }
}
