/*
 * Binds each leave record map to a row view. Rows are inflated once and then reused through the
 * viewholder stored as the view's tag, so child views are looked up only for new rows. Every value
 * passes through ToStrUtil.Method before it is shown, and the state field chooses the label,
 * background and text colour together. The adapter keeps the caller's list reference, so changes
 * to that list appear when the view refreshes.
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
 * 我的请假列表：每行一条请假记录，显示申请人、审批状态、起止时间、类型、时长和事由。
 */
public class ApplyLeaveListAdapter extends BaseAdapter {
    private List<Map<String, Object>> list;
    private Context context;

    public ApplyLeaveListAdapter(Context context, List<Map<String, Object>> list) {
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
        // The id is just the position, so it changes when rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        viewholder holder;
        Map<String, Object> map = list.get(position);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.apply_leave_list_item, null);
            holder = new viewholder();
            holder.title = (TextView) view.findViewById(R.id.applyleave_item_title);
            holder.state = (TextView) view.findViewById(R.id.applyleave_item_state);
            holder.date = (TextView) view.findViewById(R.id.applyleave_item_date);
            holder.type = (TextView) view.findViewById(R.id.applyleave_item_type);
            holder.length = (TextView) view.findViewById(R.id.applyleave_item_length);
            holder.content = (TextView) view.findViewById(R.id.applyleave_item_content);
            view.setTag(holder);
        } else {
            // A recycled view still holds the previous row's content, so every field below must be
            // set on each call or old text would show.
            holder = (viewholder) view.getTag();
        }
        holder.title.setText(ToStrUtil.Method(map.get("userName")) + "的请假");
        // 状态：1 已通过，2 已驳回（退回申请人修改），其他为审批中
        String state = ToStrUtil.Method(map.get("state"));
        // Example: state "2" shows a red 已驳回; an unexpected value such as "0" falls through to a
        // blue 审批中 in the main colour. Each branch sets text, background and colour, because a
        // reused row may carry another state's styling.
        if (state.equals("1")) {
            holder.state.setText("已通过");
            holder.state.setBackgroundResource(R.drawable.textview_green);
            holder.state.setTextColor(context.getResources().getColor(R.color.textview_green));
        } else if (state.equals("2")) {
            holder.state.setText("已驳回");
            holder.state.setBackgroundResource(R.drawable.textview_red);
            holder.state.setTextColor(context.getResources().getColor(R.color.textview_red));
        } else {
            holder.state.setText("审批中");
            holder.state.setBackgroundResource(R.drawable.textview_blue);
            holder.state.setTextColor(context.getResources().getColor(R.color.main));
        }
        // Joins the two ends with " 至 ", e.g. start A and end B give "A 至 B".
        holder.date.setText(ToStrUtil.Method(map.get("startDate")) + " 至 " + ToStrUtil.Method(map.get("endDate")));
        holder.type.setText("类型：" + ToStrUtil.Method(map.get("name")));
        // length is shown as received with "小时" appended, e.g. "8" gives "时长：8小时"; no conversion
        // happens here.
        holder.length.setText("时长：" + ToStrUtil.Method(map.get("length")) + "小时");
        holder.content.setText("事由：" + ToStrUtil.Method(map.get("leaveContent")));
        return view;
    }

    class viewholder {
        TextView title;     //申请人的请假
        TextView state;     //审批状态
        TextView date;      //起止时间
        TextView type;      //请假类型
        TextView length;    //时长（小时）
        TextView content;   //事由
    }
}
