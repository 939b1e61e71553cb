/*
 * Builds overtime-request rows whose count follows the list size but whose text, status and
 * colours are fixed in getView by position rather than read from the maps. Rows 0 and 1 show an
 * approved status in green and differ only in location; every later row shows a rejected status in
 * red. Each branch sets every field, so a recycled row never keeps text or colour from its
 * previous position.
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

public class RequestOvertimeListAdapter extends BaseAdapter{

	private Context context;
	
	private List<Map<String, Object>> list;
	
	public RequestOvertimeListAdapter(Context context, List<Map<String, Object>> list){
		this.context=context;
		this.list=list;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Map<String, Object> holder1=list.get(position);
		
		final viewholder holder;
		if (convertView==null) {
			
			// Inflated with a null parent, and descendants are blocked from focus so a tap goes to
			// the list row rather than to a child view.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_applybusiness_list_item, null);
			
			((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			
			
			holder=new viewholder();
			holder.type = (TextView) convertView.findViewById(R.id.applybusiness_type);
			holder.time = (TextView) convertView.findViewById(R.id.applybusiness_time);
			holder.leixing = (TextView) convertView.findViewById(R.id.applybusiness_leixing);
			holder.date = (TextView) convertView.findViewById(R.id.applybusiness_date);
			holder.address = (TextView) convertView.findViewById(R.id.applybusiness_address);
			holder.describe = (TextView) convertView.findViewById(R.id.applybusiness_describe);
			
			convertView.setTag(holder);
			
		}else{
			
			holder=(viewholder) convertView.getTag();
			
		}
		if (position==0) {
			holder.type.setText("李明的加班");
			holder.leixing.setText("已通过");
			holder.leixing.setBackgroundResource(R.drawable.textview_green);
			// Resources.getColor resolves the colour for the status text, matching the green
			// background set above.
			holder.leixing.setTextColor(context.getResources().getColor(R.color.textview_green));

			holder.date.setText("2017-07-06");
			holder.time.setText("时长：3小时");
			holder.address.setText("地点：公司");
			holder.describe.setText("事由：因项目紧急，加班");	
		}else if (position==1) {
			holder.type.setText("李明的加班");
			holder.leixing.setText("已通过");
			holder.leixing.setBackgroundResource(R.drawable.textview_green);
			holder.leixing.setTextColor(context.getResources().getColor(R.color.textview_green));

			holder.date.setText("2017-07-06");
			holder.time.setText("时长：3小时");
			holder.address.setText("地点：省局");
			holder.describe.setText("事由：因项目紧急，加班");	
		}else{
			holder.type.setText("李明的加班");
			holder.leixing.setText("已驳回");
			holder.leixing.setBackgroundResource(R.drawable.textview_red);
			holder.leixing.setTextColor(context.getResources().getColor(R.color.textview_red));

			holder.date.setText("2017-07-06");
			holder.time.setText("时长：3小时");
			holder.address.setText("地点：公司");
			holder.describe.setText("事由：因项目紧急，加班");
		}
		
		return convertView;
	}
	
	class viewholder{
		TextView type;	//申请事项
		TextView time;	//时长
		TextView leixing;	//申请状态
		TextView date;	//申请日期
		TextView address;	//地点
		TextView describe;	//描述
	}
}
