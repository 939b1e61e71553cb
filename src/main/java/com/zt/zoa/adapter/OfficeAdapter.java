/*
 * Shows one row per inner list of OfficeBean entries, and each row has a title and a GridView. For
 * each row it builds a new OfficeItemAdapter from that row's beans with type "1", so the icons
 * come from the nested adapter. Row views are inflated once and reused through a viewholder stored
 * as the tag.
 */
package com.zt.zoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zt.zoa.R;
import com.zt.zoa.bean.OfficeBean;

import java.util.List;

public class OfficeAdapter extends BaseAdapter {
	/**
	 * The inner list for the row currently being bound; each getView call overwrites it.
	 */
	private List<OfficeBean> bean;
	private List<List<OfficeBean>> list;
	private Context context;

	private OfficeItemAdapter adapter;

	public OfficeAdapter(Context context, List<List<OfficeBean>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		viewholder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.activity_office_item, null);
			((ViewGroup) convertView)
					.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			holder = new viewholder();
			holder.title = (TextView) convertView.findViewById(R.id.office_fenglei_title);
			holder.officeGridView = (GridView) convertView
					.findViewById(R.id.gridview_office);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}
		// 设置数据
		for (int i = 0; i < list.size(); i++) {
			bean = list.get(position);
		}

		// Every row gets the same title text whatever its contents.
		holder.title.setText("常用软件");

		// A new grid adapter is created on every bind, including for recycled views, and the field
		// keeps only the most recent one.
		adapter = new OfficeItemAdapter(context, bean, "1");

		holder.officeGridView.setAdapter(adapter);

		return convertView;
	}

	class viewholder {
		TextView title;
		GridView officeGridView;
	}

}
