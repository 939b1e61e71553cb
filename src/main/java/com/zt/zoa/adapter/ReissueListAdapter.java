/*
 * Binds each clock-in correction record to a row showing the applicant title, approval badge,
 * date, time slot and reason. Rows are inflated once and reused through a viewholder in the view's
 * tag, so every field, including the badge colours, is set again on each call. Two coded fields
 * are decoded here: state picks the label, background and text colour together, and clockStatus
 * picks the time-slot text. The caller's list is held by reference, not copied.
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
 * 我的补卡列表：每行一条补卡记录，显示申请人、审批状态、补卡日期、时段和事由。
 */
public class ReissueListAdapter extends BaseAdapter {
    private List<Map<String, Object>> list;
    private Context context;

    public ReissueListAdapter(Context context, List<Map<String, Object>> list) {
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
        // The position serves as the id, so it shifts when rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        viewholder holder;
        Map<String, Object> map = list.get(position);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.reissue_list_item, null);
            holder = new viewholder();
            holder.title = (TextView) view.findViewById(R.id.reissue_item_title);
            holder.state = (TextView) view.findViewById(R.id.reissue_item_state);
            holder.date = (TextView) view.findViewById(R.id.reissue_item_date);
            holder.status = (TextView) view.findViewById(R.id.reissue_item_status);
            holder.remark = (TextView) view.findViewById(R.id.reissue_item_remark);
            view.setTag(holder);
        } else {
            holder = (viewholder) view.getTag();
        }
        holder.title.setText(ToStrUtil.Method(map.get("userName")) + "的补卡");
        // 状态：1 已通过，2 已驳回（退回申请人修改），其他为审批中
        String state = ToStrUtil.Method(map.get("state"));
        // Example: state "1" gives a green 已通过, and an unknown value such as "3" lands in a blue
        // 审批中 in the main colour. All three properties change together, because a reused row may
        // carry another state's styling.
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
        // application_time is shown as received after the 日期 label.
        holder.date.setText("日期：" + ToStrUtil.Method(map.get("application_time")));
        // 时段：1 上午，2 下午，其他为全天
        String clockStatus = ToStrUtil.Method(map.get("clockStatus"));
        // Any value other than "1" or "2" is shown as the whole day, e.g. "0" gives "时段：全天".
        if (clockStatus.equals("1")) {
            holder.status.setText("时段：上午");
        } else if (clockStatus.equals("2")) {
            holder.status.setText("时段：下午");
        } else {
            holder.status.setText("时段：全天");
        }
        holder.remark.setText("事由：" + ToStrUtil.Method(map.get("remark")));
        return view;
    }

    class viewholder {
        TextView title;     //申请人的补卡
        TextView state;     //审批状态
        TextView date;      //补卡日期
        TextView status;    //时段
        TextView remark;    //事由
    }
}
