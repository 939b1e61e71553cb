/*
 * Lists basic-data maps by their "name" value, one per row, and reuses inflated rows through the
 * holder stored in the view tag. getItem returns the whole map, so the chooser can read fields
 * other than name from the selected row. Any list whose maps carry a name key can use this
 * adapter.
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
 * 选择类型对话框的列表（请假类型、加班类型、交通工具），每行是一条基础数据，显示它的 name。
 */
public class LeaveLeixingAdapter extends BaseAdapter {
    private List<Map<String, Object>> list;
    private Context context;

    public LeaveLeixingAdapter(Context context, List<Map<String, Object>> list) {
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
        // The id is only the position, not a value taken from the map.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        viewholder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.leave_leixing_item, null);
            holder = new viewholder();
            holder.name = (TextView) view.findViewById(R.id.leave_leixing_name);
            view.setTag(holder);
        } else {
            holder = (viewholder) view.getTag();
        }
        holder.name.setText(ToStrUtil.Method(list.get(position).get("name")));
        return view;
    }

    class viewholder {
        TextView name;    //类型名称
    }
}
