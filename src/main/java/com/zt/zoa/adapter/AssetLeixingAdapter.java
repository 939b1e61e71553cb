/*
 * Shows a plain list of strings, one per row, and reuses inflated rows through the holder stored
 * in the view tag. getItem returns the string itself, so a click handler can read the chosen value
 * directly. The list reference is kept as given, not copied.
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

/**
 * 资产选择对话框的列表（资产类型、资产名称），每行一个字符串。
 */
public class AssetLeixingAdapter extends BaseAdapter {
    private List<String> list;
    private Context context;

    public AssetLeixingAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        viewholder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.asset_leixing_item, null);
            holder = new viewholder();
            holder.name = (TextView) view.findViewById(R.id.asset_leixing_name);
            view.setTag(holder);
        } else {
            holder = (viewholder) view.getTag();
        }
        // The string is set without conversion, so a null entry shows as an empty row.
        holder.name.setText(list.get(position));
        return view;
    }

    class viewholder {
        TextView name;    //类型或名称
    }
}
