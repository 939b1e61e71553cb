/*
 * Supplies the weekday header cells for the calendar. It produces one centered, white-backed
 * TextView per entry of the R.array.week string array.
 */
package com.zt.zoa.attendance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zt.zoa.R;

public class WeekAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * Static, so every construction overwrites the labels that all instances read.
     */
    private static String[] week;
    private static int [] weekDaty = {0,6};

    public WeekAdapter(Context mContext) {
        this.mContext = mContext;
        Resources res = mContext.getResources();
        week = res.getStringArray(R.array.week);
    }

    @Override
    public int getCount() {
        // The count follows the resource array's length. The header grid's column setting comes
        // from the layout.
        return week.length;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A new TextView is made for every call and convertView is ignored, so no cells are
        // reused.
        TextView text = new TextView(mContext);
        text.setText(week[i]);
        text.setTextColor(mContext.getResources().getColor(R.color.zt_ri_li_text_clor));
        text.setTextSize(15);
        text.setLayoutParams(new AbsListView.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
        text.setGravity(Gravity.CENTER);
        text.setBackgroundResource(R.color.white);
        return text;
    }
}
