/*
 * Shows one overtime participant per row, reading the snake_case keys user_name, overtime_times,
 * start_time and end_time from each map. Rows are inflated once and then reused through the
 * viewholder stored in the view's tag. Every field is rewritten on each call, so a recycled row
 * never keeps old text. The caller's list is held by reference, not copied.
 */
package com.zt.zoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zt.zoa.R;
import com.zt.zoa.utils.ToStrUtil;

import java.util.List;
import java.util.Map;

/**
 * 加班详情里的人员列表：每行一人，显示姓名、加班时长和起止时间（personnelOvertimeRecord 的一项）。
 */
public class OvertimeDetailsAdapter extends BaseAdapter {
    private List<Map<String, Object>> list;
    private Context context;

    public OvertimeDetailsAdapter(Context context, List<Map<String, Object>> list) {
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
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        viewholder holder;
        Map<String, Object> map = list.get(position);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.overtime_details_item, null);
            holder = new viewholder();
            holder.name = (TextView) view.findViewById(R.id.overtime_item_name);
            holder.times = (TextView) view.findViewById(R.id.overtime_item_times);
            holder.start = (TextView) view.findViewById(R.id.overtime_item_start);
            holder.end = (TextView) view.findViewById(R.id.overtime_item_end);
            view.setTag(holder);
        } else {
            holder = (viewholder) view.getTag();
        }
        holder.name.setText(ToStrUtil.Method(map.get("user_name")));
        // The hours value is shown as received with "小时" appended, e.g. "2.5" gives "2.5小时";
        // nothing is summed or rounded here.
        holder.times.setText(ToStrUtil.Method(map.get("overtime_times")) + "小时");
        // The labels are added in code, so the maps should hold only the bare times, e.g. "18:00"
        // shows as "开始时间：18:00".
        holder.start.setText("开始时间：" + ToStrUtil.Method(map.get("start_time")));
        holder.end.setText("结束时间：" + ToStrUtil.Method(map.get("end_time")));
        return view;
    }

    class viewholder {
        TextView name;    //加班人
        TextView times;   //加班时长（小时）
        TextView start;   //开始时间
        TextView end;     //结束时间
    }
}
