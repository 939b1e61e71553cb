/*
 * Shows one row per RequestBean with name, start and end times and an editable hours field, and
 * recomputes that hours figure each time a row is drawn. The start and end strings are parsed as
 * yyyy-MM-dd HH:mm, split into days, hours and minutes, and turned into working hours at eight per
 * day. The result is written both to the field and back into the bean, so init() hands callers the
 * list with these hours filled in. The holder field is shared and replaced on each getView call.
 */
package com.zt.zoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.zoa.R;
import com.zt.zoa.bean.RequestBean;
import com.zt.zoa.utils.ToStrUtil;
import com.zt.zoa.view.ClearEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class RequestDetailsAdapter extends BaseAdapter{
	public List<String> resultstart = new ArrayList<String>();
	public List<String> resultend = new ArrayList<String>();
	public List<String> resultday = new ArrayList<String>();
	public List<RequestBean> list; 
	viewholder holder;
	private Context context;
	public RequestDetailsAdapter(Context context,  List<RequestBean> list){
		this.context=context;
		this.list=list;
		
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RequestBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
				
				if (convertView==null) {
		
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_requestdetails_item, null);
		
					((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		
					holder=new viewholder();
					holder.name = (TextView) convertView.findViewById(R.id.details_item_name);
					holder.startime = (TextView) convertView.findViewById(R.id.details_item_startime);
					holder.endtime = (TextView) convertView.findViewById(R.id.details_item_endtime);
					holder.days = (ClearEditText) convertView.findViewById(R.id.details_item_days);
					holder.timeOne = (RelativeLayout) convertView.findViewById(R.id.details_item_one);
					holder.timeTwo = (RelativeLayout) convertView.findViewById(R.id.details_item_two);

					convertView.setTag(holder);
		
				}else{
		
					holder=(viewholder) convertView.getTag();
		
				}
				// A new listener is set on every bind; on touch it lets the row pass focus to its
				// children again, undoing the block set at inflation so the hours field can be
				// edited, and returns false so the touch still reaches the field.
				holder.days.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						((ViewGroup)v.getParent()).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
						return false;
					}
				});
				
				
		
				holder.name.setText(ToStrUtil.Method(list.get(position).getName()));
		
				holder.startime.setText(ToStrUtil.Method(list.get(position).getStartTime()));
		
				holder.endtime.setText(ToStrUtil.Method(list.get(position).getEndTime()));
				// Set first so the stored value stays visible when the dates fail to parse or the
				// end is before the start.
				holder.days.setText(ToStrUtil.Method(list.get(position).getDays()));
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date dt1;
				try {
					dt1 = simpleDateFormat.parse(ToStrUtil.Method(list.get(position).getStartTime()));
					Date dt2 = simpleDateFormat.parse(ToStrUtil.Method(list.get(position).getEndTime()));
					// Equal times pass this check and give zero hours.
					if (dt1.getTime() > dt2.getTime()) {
						Toast.makeText(context, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
					}else{
						// Example: 09:00 one day to 12:30 two days later yields 2 days, 3 hours,
						// 30 minutes; 2*8+3 gives 19, and the minutes are dropped.
						Interval interval =new Interval(dt1.getTime(), dt2.getTime());
						// 只按天、小时、分钟拆分，避免天数被折算进周、月
						Period period = interval.toPeriod(PeriodType.dayTime());
						System.out.printf("%d days, %d hours, %d minutes",
								period.getDays(),
								period.getHours(),
								period.getMinutes());
						String day = String.valueOf(period.getDays());
						String hour = String.valueOf(period.getHours());
						// 每天按8小时计算
						if (Integer.parseInt(day) > 0) {
							int day24 = Integer.parseInt(day)*8;
							int hour1 = Integer.parseInt(hour);
							int hour2 =day24+hour1;
							holder.days.setText(String.valueOf(hour2));
							list.get(position).setDays(String.valueOf(hour2));
						}else{
							// Under one day the hour count is used as is, e.g. 09:00 to 17:45 on
							// the same day gives 8.
							holder.days.setText(hour);
							list.get(position).setDays(hour);
						}
						
					}
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				
				
		 
				
		return convertView;
	}
		
	
	/**
	 * Returns the adapter's own list, which carries the hours getView wrote for rows already
	 * drawn; rows never displayed keep their original days value.
	 */
	public List<RequestBean> init(){
		
		return list;
	}

	class viewholder{
		TextView name;
		TextView startime;
		TextView endtime;
		ClearEditText days;
		RelativeLayout timeOne;
		RelativeLayout timeTwo;

	}
}
