/*
 * Fills a home-screen list or grid of twelve fixed application shortcuts, where each cell's icon,
 * title and tap target are chosen only by its position; the backing list only decides how many
 * cells appear. getView inflates a cell once, caches its four child views in a viewholder stored
 * as the view's tag, and takes that holder back from the tag when the view is reused. Position 0
 * is the to-do entry, and its badge is driven by the number string given to the constructor.
 * Tapping a cell's clickable row starts an activity through the stored Context, and several of
 * these pass string extras.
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
import com.zt.zoa.activity.AddressBookActivity;
import com.zt.zoa.activity.FileActivity;
import com.zt.zoa.activity.HuodongActivity;
import com.zt.zoa.activity.ToDoActivity;
import com.zt.zoa.adminstrative.AnnouncementListActivity;
import com.zt.zoa.assets.AssetsListActivity;
import com.zt.zoa.attendance.MyKaoqingActivity;
import com.zt.zoa.business.ApplyBusinessActivity;
import com.zt.zoa.goout.ApplyGoOutActivity;
import com.zt.zoa.leavemanagement.LeavemangeApplyActivity;
import com.zt.zoa.reissuecard.ReissueCardActivity;
import com.zt.zoa.workovertime.RequestOvertimeActivity;

import java.util.List;
import java.util.Map;

public class HomeYingyongAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Badge text for the first cell: "0" or an empty string hides the badge, and any other value
	 * is shown exactly as given. It must not be null, because equals is called on it.
	 */
	private String number;
	/**
	 * Only its size matters here. getCount returns it, and getView reads the entry at the position
	 * but binds nothing from it. A list with fewer than twelve entries therefore shows only the
	 * first cells of the fixed set.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Holds the holder of whichever cell was bound most recently; every getView call reassigns it
	 * before use.
	 */
	viewholder holder;

	/**
	 * The context is used only to start the shortcut activities, since inflation takes its context
	 * from the parent view.
	 */
	public HomeYingyongAdapter(Context context, List<Map<String, Object>> list,
			String number) {
		this.context = context;
		this.list = list;
		this.number = number;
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

		final Map<String, Object> item = list.get(position);

		// A view is inflated only when there is no recycled view to reuse. Blocking descendant
		// focus lets the cell as a whole take focus instead of its children.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.home_yingyong_item, null);
			((ViewGroup) convertView)
					.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

			holder = new viewholder();

			holder.dianji = (LinearLayout) convertView
					.findViewById(R.id.home_yingyong_dianji);
			holder.yingyongPhoto = (ImageView) convertView
					.findViewById(R.id.yingyong_photo);
			holder.yingyongTitle = (TextView) convertView
					.findViewById(R.id.yingyong_title);
			holder.yingyongMessage = (TextView) convertView
					.findViewById(R.id.yingyong_message);
			// Storing the holder as the tag lets later reuse of this view skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}

		// Every branch rebinds the icon, title and click listener, since a recycled view still
		// carries the ones set for its previous position. Only the first cell may show the badge.
		holder.yingyongMessage.setVisibility(View.GONE);
		// Example: a number of "3" shows a badge reading "3", while "0" or "" leaves it hidden.
		if (position == 0) {
			holder.yingyongPhoto.setBackgroundResource(R.drawable.icon_01);
			if (number.equals("0") || number.equals("")) {
				holder.yingyongMessage.setVisibility(View.GONE);
			} else {
				holder.yingyongMessage.setVisibility(View.VISIBLE);
				holder.yingyongMessage.setText(number);
			}
			holder.yingyongTitle.setText("待办事项");
			// The listener goes on the dianji row, not on convertView, so taps are handled by that
			// row.
			holder.dianji.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context,
							ToDoActivity.class));
				}
			});
		} else if (position == 1) {
			// Positions 1 to 11 each set their own icon, title and target activity in the same way
			// as position 0, but without a badge.
			holder.yingyongPhoto.setBackgroundResource(R.drawable.icon_02);
			holder.yingyongTitle.setText("考勤管理");
			holder.dianji.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context,
							MyKaoqingActivity.class));
				}
			});
		} else if (position == 2) {
			holder.yingyongPhoto.setBackgroundResource(R.drawable.icon_03);
			holder.yingyongTitle.setText("补卡管理");
			holder.dianji.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Screens opened from here get type "1" plus a screen-specific extra set to
					// "2".
					Intent intent = new Intent(context,
							ReissueCardActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("reissueType", "2");
					context.startActivity(intent);
				}
			});
		} else if (position == 3) {
			holder.yingyongPhoto.setBackgroundResource(R.drawable.icon_04);
			holder.yingyongTitle.setText("出差管理");
			holder.dianji.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ApplyBusinessActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("travelType", "2");
					context.startActivity(intent);
				}
			});
		} else if (position == 4) {
			holder.yingyongPhoto.setBackgroundResource(R.drawable.icon_05);
			holder.yingyongTitle.setText("请假管理");
			holder.dianji.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							LeavemangeApplyActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("leavemanageType", "2");
					context.startActivity(intent);
				}
			});
		} else if (position == 5) {
			holder.yingyongPhoto.setBackgroundResource(R.drawable.icon_06);
			holder.yingyongTitle.setText("加班管理");
			holder.dianji.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							RequestOvertimeActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("todoType", "2");
					intent.putExtra("overtimeType", "2");
					context.startActivity(intent);
				}
			});
		} else if (position == 6) {
			holder.yingyongPhoto.setBackgroundResource(R.drawable.icon_07);
			holder.yingyongTitle.setText("外出管理");
			holder.dianji.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ApplyGoOutActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("outgoType", "2");
					context.startActivity(intent);
				}
			});
		} else if (position == 7) {
			// Position 7 and the positions after it start their activities with no extras.
			holder.yingyongPhoto.setBackgroundResource(R.drawable.icon_13);
			holder.yingyongTitle.setText("通知公告");
			holder.dianji.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context,
							AnnouncementListActivity.class));
				}
			});
		} else if (position == 8) {
			holder.yingyongPhoto.setBackgroundResource(R.drawable.icon_19);
			holder.yingyongTitle.setText("示例活动");
			holder.dianji.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context,
							HuodongActivity.class));
				}
			});
		} else if (position == 9) {
			holder.yingyongPhoto.setBackgroundResource(R.drawable.icon_17);
			holder.yingyongTitle.setText("企业文档");
			holder.dianji.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context,
							FileActivity.class));
				}
			});
		} else if (position == 10) {
			holder.yingyongPhoto.setBackgroundResource(R.drawable.icon_16);
			holder.yingyongTitle.setText("通讯录");
			holder.dianji.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context,
							AddressBookActivity.class));
				}
			});
		} else if (position == 11) {
			// Position 11 is the last branch. Any position above it matches nothing, so such a
			// cell keeps the icon, title and listener its view already had, and only its badge is
			// hidden.
			holder.yingyongPhoto.setBackgroundResource(R.drawable.icon_18);
			holder.yingyongTitle.setText("资产管理");
			holder.dianji.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context,
							AssetsListActivity.class));
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the four child views of one inflated cell: the clickable row, the icon, the title and
	 * the badge.
	 */
	class viewholder {
		LinearLayout dianji;
		ImageView yingyongPhoto;
		TextView yingyongTitle;
		TextView yingyongMessage;
	}
}
