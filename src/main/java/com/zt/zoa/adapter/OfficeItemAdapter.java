package com.zt.zoa.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zt.zoa.MyApplication;
import com.zt.zoa.R;
import com.zt.zoa.activity.AddressBookActivity;
import com.zt.zoa.activity.FileActivity;
import com.zt.zoa.activity.HuodongActivity;
import com.zt.zoa.activity.ToDoActivity;
import com.zt.zoa.adminstrative.AnnouncementListActivity;
import com.zt.zoa.assets.AssetsListActivity;
import com.zt.zoa.attendance.MyKaoqingActivity;
import com.zt.zoa.bean.OfficeBean;
import com.zt.zoa.business.ApplyBusinessActivity;
import com.zt.zoa.goout.ApplyGoOutActivity;
import com.zt.zoa.leavemanagement.LeavemangeApplyActivity;
import com.zt.zoa.reissuecard.ReissueCardActivity;
import com.zt.zoa.workovertime.RequestOvertimeActivity;

import java.util.List;

public class OfficeItemAdapter extends BaseAdapter {

	private Context context;
	private List<OfficeBean> list;
	private ImageLoader mImageLoader;
	private String type;

	// 定义DisplayImageOptions变量
	DisplayImageOptions options;
	/**
	 * Shared by all cell listeners; each click overwrites it with a new Intent just before
	 * starting it.
	 */
	private Intent intent;

	public OfficeItemAdapter(Context context, List<OfficeBean> list,
			String type) {
		this.context = context;
		this.list = list;
		this.type = type;
		// The loader comes from MyApplication and is shared across all of this adapter's
		// displayImage calls.
		mImageLoader = MyApplication.initImageLoader();
		// picture_kong is shown while loading, for an empty URI and when loading fails. Each load
		// waits 1000 ms, is cached in memory and is decoded with power-of-two subsampling into
		// ARGB_8888. new Handler() binds to the constructing thread's Looper, so the adapter must
		// be built on a thread that has one, normally the main thread.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.picture_kong)
				.showImageForEmptyUri(R.drawable.picture_kong)
				.showImageOnFail(R.drawable.picture_kong)
				.resetViewBeforeLoading(false)
				.delayBeforeLoading(1000).cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.handler(new Handler()).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public OfficeBean getItem(int position) {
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
					R.layout.activity_office_gridview_item, null);
			((ViewGroup) convertView)
					.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			holder = new viewholder();
			holder.mingcheng = (TextView) convertView
					.findViewById(R.id.gridview_mingcheng);
			holder.gridviewPhoto = (ImageView) convertView
					.findViewById(R.id.gridview_photo);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}

		String name = list.get(position).getMingcheng();
		String pic = "drawable://" + list.get(position).getPhoto();

		holder.mingcheng.setText(name);

		mImageLoader.displayImage(pic.toString(), holder.gridviewPhoto, options);

		// Only the image takes the click; tapping the name text does nothing.
		holder.gridviewPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is captured when the view is bound, so a recycled view gets a fresh
				// listener for its new position.
				if (position == 0) {
					intent = new Intent(context, ToDoActivity.class);
					context.startActivity(intent);
				} else if (position == 1) {
					intent = new Intent(context, MyKaoqingActivity.class);
					context.startActivity(intent);
				} else if (position == 2) {
					intent = new Intent(context, ReissueCardActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("reissueType", "2");
					context.startActivity(intent);
				} else if (position == 3) {
					intent = new Intent(context, ApplyBusinessActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("travelType", "2");
					context.startActivity(intent);
				} else if (position == 4) {
					intent = new Intent(context, LeavemangeApplyActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("leavemanageType", "2");
					context.startActivity(intent);
				} else if (position == 5) {
					intent = new Intent(context,
							RequestOvertimeActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("overtimeType", "2");
					context.startActivity(intent);
				} else if (position == 6) {
					intent = new Intent(context, ApplyGoOutActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("outgoType", "2");
					context.startActivity(intent);
				} else if (position == 7) {
					intent = new Intent(context, AnnouncementListActivity.class);
					context.startActivity(intent);
				} else if (position == 8) {
					intent = new Intent(context, HuodongActivity.class);
					context.startActivity(intent);
				} else if (position == 9) {
					intent = new Intent(context, FileActivity.class);
					context.startActivity(intent);
				} else if (position == 10) {
					intent = new Intent(context, AddressBookActivity.class);
					context.startActivity(intent);
				} else {
					intent = new Intent(context, AssetsListActivity.class);
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the icon and name views of one inflated grid cell.
	 */
	class viewholder {
		ImageView gridviewPhoto;
		TextView mingcheng;

	}

}
