/*
 * Fills a list of application entries where the position alone picks the icon, title and screen to
 * open: row 0 opens contract management, any other row opens customer relationship management. The
 * map list only sets how many rows appear; its contents are not read. The stored context starts
 * the target activity when a row is tapped.
 */
package com.zt.zoa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zt.zoa.R;
import com.zt.zoa.sales.ContractActivity;
import com.zt.zoa.sales.CustomerActivity;

import java.util.List;
import java.util.Map;

public class SalesAdapter extends BaseAdapter{

	//定义上下文对象
	private Context context;
	//定义用来存储数据的集合
	private List<Map<String, Object>> list;

	//构造函数，用来接收传递过来的上下文和数据
	public SalesAdapter(Context context,List<Map<String, Object>> list){
		// The context must be able to start activities, since each row's onClick calls
		// startActivity on it directly.
		this.context=context;
		this.list=list;
	}
	//获取数据的总个数，然后返回
	@Override
	public int getCount() {
		return list.size();
	}
	//通过一个整型的position来获取list中的指定位置的数据，并进行返回
	@Override
	public Map<String, Object> getItem(int position) {
		return list.get(position);
	}

	//获取item的id，即position
	@Override
	public long getItemId(int position) {
		return position;
	}

	//获取view
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Map<String, Object> holder1=list.get(position);
		final viewholder holder;
		//如果 convertView为空，即第一次进来
		if (convertView==null) {

			//加载条目布局，并创建holder保存其中的控件
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_yingyong_item, null);

			((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

			holder=new viewholder();

			holder.dianji=(LinearLayout) convertView.findViewById(R.id.home_yingyong_dianji);
			holder.yingyongPhoto=(ImageView) convertView.findViewById(R.id.yingyong_photo);
			holder.yingyongTitle=(TextView) convertView.findViewById(R.id.yingyong_title);

			//将holder保存到Tag中
			convertView.setTag(holder);

		}else{
			//从Tag中取出holder
			holder=(viewholder) convertView.getTag();

		}
		//第一个应用条目展现的样式
		if (position==0 ) {

			holder.yingyongPhoto.setBackgroundResource(R.drawable.oatwo);
			holder.yingyongTitle.setText("合同管理管理");

			// The listener is set on every bind so a recycled row opens the screen for its current
			// position, not the one it was first built for.
			holder.dianji.setOnClickListener(new View.OnClickListener() {
				// 条目的点击事件
				@Override
				public void onClick(View v) {
				//打开合同管理界面
					context.startActivity(new Intent(context,ContractActivity.class));

					
				}
			});



		}else{

			// With a list of three or more entries, every row past the first repeats this entry.
			holder.yingyongPhoto.setBackgroundResource(R.drawable.oaseven);
			holder.yingyongTitle.setText("客户关系管理");


			holder.dianji.setOnClickListener(new View.OnClickListener() {
				// 条目的点击事件
				@Override
				public void onClick(View v) {
				//打开客户关系管理界面
					context.startActivity(new Intent(context,CustomerActivity.class));

				}
			});
		}

		return convertView;
	}

	//通过holder进行数据传递
	class viewholder{
		LinearLayout dianji;
		ImageView yingyongPhoto;
		TextView yingyongTitle;

	}

}
