/*
 * Fills a business-trip application list with fixed sample rows and opens the details screen when
 * a row is tapped. The list only decides how many rows appear; its maps are not read. Each row's
 * text, status badge and colours come from its position: rows 0 and 1 show approved trips in
 * green, and every later row shows a rejected trip in red. Each tap starts
 * ApplyBusinessDetailsActivity with a fenlei value of "2" and the row's trip title as extras.
 */
package com.zt.zoa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zt.zoa.R;
import com.zt.zoa.business.ApplyBusinessDetailsActivity;

import java.util.List;
import java.util.Map;

public class ApplyBusinessListAdapter extends BaseAdapter {
    private List<Map<String, Object>> list;
    private Context context;

    /**
     * The context is used both for colour resources and for starting the details screen.
     */
    public ApplyBusinessListAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Map<String, Object> getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions; the rows carry no other identity.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // Not initialised here, but assigned exactly once on each branch below, so it is
        // effectively final and the click listeners may capture it.
        viewholder holdler;
        Map map = list.get(position);
        // Only a fresh row is inflated and searched for its views; a recycled one returns its
        // holder from the tag.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_applybusiness_list_item, null);
            ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            //listview中的组件控件
            holdler = new viewholder();
            holdler.tiaozhuan = (LinearLayout) view.findViewById(R.id.applybusiness_tiaozhuan);
            holdler.type = (TextView) view.findViewById(R.id.applybusiness_type);
            holdler.time = (TextView) view.findViewById(R.id.applybusiness_time);
            holdler.leixing = (TextView) view.findViewById(R.id.applybusiness_leixing);
            holdler.date = (TextView) view.findViewById(R.id.applybusiness_date);
            holdler.address = (TextView) view.findViewById(R.id.applybusiness_address);
            holdler.describe = (TextView) view.findViewById(R.id.applybusiness_describe);

            view.setTag(holdler);
        } else {

            holdler = (viewholder) view.getTag();
        }

        // Rows 0 and 1 carry approved sample data; their titles differ but the date, duration,
        // place and reason are the same.
        if (position == 0) {
            holdler.type.setText("李明等3人的出差");
            holdler.leixing.setText("已通过");
            // Badge background and text colour are set together on every bind, so a recycled row
            // that last showed a rejection loses its red style.
            holdler.leixing.setBackgroundResource(R.drawable.textview_green);
            holdler.leixing.setTextColor(context.getResources().getColor(R.color.textview_green));
            holdler.date.setText("2017-07-06");
            holdler.time.setText("时长：3天");
            holdler.address.setText("地点：北京");
            holdler.describe.setText("事由：由于项目开发时间紧，特去支援，需出差三天，望批准！");
            // Rebound on every bind so a recycled row opens details for what it shows now.
            holdler.tiaozhuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ApplyBusinessDetailsActivity.class);
                    // The details screen reads this flag as the String extra "fenlei".
                    intent.putExtra("fenlei", "2");
                    // The title is read from the row's TextView at tap time, so it is whatever
                    // this row view shows then, e.g. the first sample title for row 0.
                    intent.putExtra("title", holdler.type.getText().toString());
                    context.startActivity(intent);
                }
            });
        } else if (position == 1) {
            holdler.type.setText("赵强等3人的出差");
            holdler.leixing.setText("已通过");
            holdler.leixing.setBackgroundResource(R.drawable.textview_green);
            holdler.leixing.setTextColor(context.getResources().getColor(R.color.textview_green));
            holdler.date.setText("2017-07-06");
            holdler.time.setText("时长：3天");
            holdler.address.setText("地点：北京");
            holdler.describe.setText("事由：由于项目开发时间紧，特去支援，需出差三天，望批准！");
            holdler.tiaozhuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ApplyBusinessDetailsActivity.class);
                    intent.putExtra("fenlei", "2");
                    intent.putExtra("title", holdler.type.getText().toString());
                    context.startActivity(intent);
                }
            });
        } else {
            holdler.type.setText("陈亮的出差");
            holdler.leixing.setText("已驳回");
            holdler.leixing.setBackgroundResource(R.drawable.textview_red);
            holdler.leixing.setTextColor(context.getResources().getColor(R.color.textview_red));
            holdler.date.setText("2017-07-06");
            holdler.time.setText("时长：3天");
            holdler.address.setText("地点：北京");
            holdler.describe.setText("事由：由于项目开发时间紧，特去支援，需出差三天，望批准！");
            holdler.tiaozhuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ApplyBusinessDetailsActivity.class);
                    intent.putExtra("fenlei", "2");
                    intent.putExtra("title", holdler.type.getText().toString());
                    context.startActivity(intent);
                }
            });
        }
        return view;
    }

    /**
     * Caches the tap target and the six text fields of one row view.
     */
    class viewholder {
        LinearLayout tiaozhuan;         //列表点击项
        TextView type;       //出差类型
        TextView time;        //出差时长
        TextView leixing;    //出差状态
        TextView date;        //出差日期
        TextView address;     //出差地点
        TextView describe;    //出差描述
    }

}
