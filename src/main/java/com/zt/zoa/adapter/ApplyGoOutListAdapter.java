/*
 * Fills an outing-request list with fixed sample rows, reusing the business-trip row layout and
 * its view ids. The list's maps are not read and only set the row count. Rows 0 and 1 show
 * identical approved outings in green, and each later row shows a rejected outing in red with its
 * own reason. Rows have no tap action, so the layout's clickable container is never looked up.
 */
package com.zt.zoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zt.zoa.R;

import java.util.List;
import java.util.Map;

public class ApplyGoOutListAdapter extends BaseAdapter {
    private List<Map<String, Object>> list;
    private Context context;

    public ApplyGoOutListAdapter(Context context, List<Map<String, Object>> list) {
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

    /**
     * Ids are plain positions, since the sample rows have no identity of their own.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        viewholder holdler = null;
        Map map = list.get(position);
        // A fresh row is inflated from the business-trip item layout; a recycled one gives back
        // its holder from the tag.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_applybusiness_list_item, null);
            ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            //listview中的组件控件
            holdler = new viewholder();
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

        // Rows 0 and 1 are identical approved samples, so the first two rows look the same.
        if (position == 0) {
            holdler.type.setText("李明的外出");
            holdler.leixing.setText("已通过");
            // Badge background and text colour are set on every bind, so a recycled row drops the
            // previous row's status style.
            holdler.leixing.setBackgroundResource(R.drawable.textview_green);
            holdler.leixing.setTextColor(context.getResources().getColor(R.color.textview_green));
            holdler.date.setText("2017-07-06");
            holdler.time.setText("时长：三小时");
            holdler.address.setText("地点：高新");
            holdler.describe.setText("事由：由于项目需求变化，需去客户那里了解");
        } else if (position == 1) {
            holdler.type.setText("李明的外出");
            holdler.leixing.setText("已通过");
            holdler.leixing.setBackgroundResource(R.drawable.textview_green);
            holdler.leixing.setTextColor(context.getResources().getColor(R.color.textview_green));
            holdler.date.setText("2017-07-06");
            holdler.time.setText("时长：三小时");
            holdler.address.setText("地点：高新");
            holdler.describe.setText("事由：由于项目需求变化，需去客户那里了解");
        } else {
            holdler.type.setText("李明的外出");
            holdler.leixing.setText("已驳回");
            holdler.leixing.setBackgroundResource(R.drawable.textview_red);
            holdler.leixing.setTextColor(context.getResources().getColor(R.color.textview_red));
            holdler.date.setText("2017-07-06");
            holdler.time.setText("时长：三小时");
            holdler.address.setText("地点：高新");
            holdler.describe.setText("事由：因有事，去趟银行");
        }
        return view;
    }

    /**
     * Caches one row's six text views; unlike the business-trip holder, it keeps no tap target.
     */
    class viewholder {
        TextView type;       //外出类型
        TextView time;        //外出时长
        TextView leixing;    //外出状态
        TextView date;        //外出日期
        TextView address;     //外出地点
        TextView describe;    //外出描述
    }

}
