/*
 * Backs the contract list with sample rows. The list passed in only decides how many rows appear,
 * while each row's text is fixed by its position: position 0 gets the first sample contract and
 * every later position gets the second. Rows reuse inflated views through a holder kept in the
 * view's tag.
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

public class ContractListAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> list;

    /**
     * The list is held by reference and must be non-null, since getCount returns its size.
     */
    public ContractListAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final Map<String, Object> map = list.get(position);
        final viewholder holder;
        if (convertView == null) {
            // A new row's text views are looked up once and cached in the holder, so a recycled
            // row skips the lookups; child focus is blocked on the row.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_contract_list_item, null);
            ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            holder = new viewholder();
            holder.bianhao = (TextView) view.findViewById(R.id.contract_bianhao);
            holder.date = (TextView) view.findViewById(R.id.contract_date);
            holder.name = (TextView) view.findViewById(R.id.contract_name);
            holder.startDate = (TextView) view.findViewById(R.id.contract_date_start);
            holder.startEnd = (TextView) view.findViewById(R.id.contract_date_end);
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (viewholder) convertView.getTag();
        }
        // Both branches set all five fields, so a recycled row never keeps text from its old
        // position. For example, with three entries, rows 1 and 2 both show contract 0002.
        if (position == 0) {
            holder.bianhao.setText("编号：0001");
            holder.date.setText("2017/06/21");
            holder.name.setText("合同名称：示例项目甲");
            holder.startDate.setText("签约日期：2017-07-01");
            holder.startEnd.setText("交付日期：2017-10-01");
        } else {
            holder.bianhao.setText("编号：0002");
            holder.date.setText("2017/06/21");
            holder.name.setText("合同名称：自然人采集");
            holder.startDate.setText("签约日期：2017-07-01");
            holder.startEnd.setText("交付日期：2017-10-01");
        }
        return convertView;
    }

    /**
     * Caches the five text views of one row layout and is kept as that row's tag.
     */
    class viewholder {
        TextView bianhao;
        TextView date;
        TextView name;
        TextView startDate;
        TextView startEnd;
    }
}
