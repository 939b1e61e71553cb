/*
 * Fills a list of activity or notice rows from maps with the keys title, publisher and createTime.
 * Each row layout is inflated once and then reused through the viewholder kept as the view's tag.
 * getItem returns the whole map, so a caller can read any field of the tapped row. Values are
 * converted with ToStrUtil.Method and shown with no further formatting, including the time.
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
 * 活动、通知公告列表：每行显示标题、发布人和发布时间，内容（content）在详情页显示。
 */
public class HuodongAdapter extends BaseAdapter {
    private List<Map<String, Object>> list;
    private Context context;

    public HuodongAdapter(Context context, List<Map<String, Object>> list) {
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
            view = LayoutInflater.from(context).inflate(R.layout.huodong_list_item, null);
            holder = new viewholder();
            holder.title = (TextView) view.findViewById(R.id.huodong_item_title);
            holder.publisher = (TextView) view.findViewById(R.id.huodong_item_publisher);
            holder.time = (TextView) view.findViewById(R.id.huodong_item_time);
            view.setTag(holder);
        } else {
            // A reused row gets all three fields overwritten below, so no text from its previous
            // position remains.
            holder = (viewholder) view.getTag();
        }
        holder.title.setText(ToStrUtil.Method(map.get("title")));
        holder.publisher.setText(ToStrUtil.Method(map.get("publisher")));
        holder.time.setText(ToStrUtil.Method(map.get("createTime")));
        return view;
    }

    class viewholder {
        TextView title;       //标题
        TextView publisher;   //发布人
        TextView time;        //发布时间
    }
}
