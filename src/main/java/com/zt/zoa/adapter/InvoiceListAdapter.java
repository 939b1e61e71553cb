/*
 * Shows a list of invoice rows with type, date, quantity, amount and deduction text. The number of
 * rows equals the size of the list, but the text is chosen by position, not read from the list's
 * maps. Each row view is inflated once, and its five text views are cached in a viewholder kept as
 * the view's tag for reuse.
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

public class InvoiceListAdapter extends BaseAdapter {
	private Context context;

	private List<Map<String, Object>> list;

	public InvoiceListAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;

		this.list = list;
	}

	@Override
	public int getCount() {
		// The row count comes from the list, even though each row's content is fixed by its
		// position.
		return list.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Map<String, Object> item = list.get(position);

		// Here the holder is a local variable, so each call works only with the holder of the view
		// it returns.
		viewholder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.activity_invoice_list_item, null);
			((ViewGroup) convertView)
					.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			holder = new viewholder();

			holder.type = (TextView) convertView.findViewById(R.id.item_type);
			holder.date = (TextView) convertView.findViewById(R.id.item_date);
			holder.number = (TextView) convertView
					.findViewById(R.id.item_number);
			holder.money = (TextView) convertView.findViewById(R.id.item_money);
			holder.moneydikou = (TextView) convertView
					.findViewById(R.id.item_money_dikou);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}
		// Row 0 and row 1 have their own values, and every row from position 2 on shares a third
		// set. For example, position 1 shows quantity 20, amount 100 and deduction 50, and
		// positions 2, 3 and so on all show quantity 3, amount 200 and deduction 200.
		if (position == 0) {
			holder.type.setText("类型：餐饮");
			holder.date.setText("2017-7-17");
			holder.number.setText("数量：5");
			holder.money.setText("金额：500");
			holder.moneydikou.setText("抵扣：500");
		} else if (position == 1) {
			holder.type.setText("类型：出租车票");
			holder.date.setText("2017-7-17");
			holder.number.setText("数量：20");
			holder.money.setText("金额：100");
			holder.moneydikou.setText("抵扣：50");
		} else {
			holder.type.setText("类型：办公用品");
			holder.date.setText("2017-7-17");
			holder.number.setText("数量：3");
			holder.money.setText("金额：200");
			holder.moneydikou.setText("抵扣：200");
		}
		return convertView;
	}

	class viewholder {

		TextView type;
		TextView date;
		TextView number;
		TextView money;
		TextView moneydikou;
	}

}
