/*
 * Adapts a list of ApplicationBean items to cells showing a title and an icon, plus, when the type
 * flag is false, an add badge and a cell background. Callers change the list through addItem, or
 * through setRemove followed by remove. Each of these calls notifyDataSetChanged so the view
 * redraws from the same list object.
 */
package com.zt.zoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zt.zoa.R;
import com.zt.zoa.bean.ApplicationBean;

import java.util.List;

/**
 * 主界面适配器
 */
public class WeiAppAdapter extends BaseAdapter {
	private Context context;
	private List<ApplicationBean> list;
	/**
	 * Fixed by the constructor. False adds the app_add badge and the myapp background to every
	 * cell; true binds only the title and the icon.
	 */
	private boolean type = false;
	/**
	 * Index marked by setRemove for the next remove(); -1 means nothing is marked.
	 */
	public int remove_position = -1;
	boolean isVisible = true;
	public  WeiAppAdapter(){

	}
	public WeiAppAdapter(Context context, List<ApplicationBean> list,boolean type) {
		this.context = context;
		this.list = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ApplicationBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List<ApplicationBean> getChannnelLst()
    {
        return list;
    }
	
	public void addItem(ApplicationBean channel)
    {
		list.add(channel);
        notifyDataSetChanged();
    }
	
	public void setRemove(int position)
    {
        remove_position = position;
        notifyDataSetChanged();
    }
	
	/**
	 * Must follow setRemove with a valid index: while remove_position is -1, list.remove throws
	 * IndexOutOfBoundsException. The int argument selects remove by index, not remove(Object), and
	 * the mark is then reset to -1.
	 */
	public void remove()
    {
		list.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }
	
	public void setListDate(List<ApplicationBean> list) {
	}
	
	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final viewholder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.activity_myapp_item, null);
			((ViewGroup) convertView).setDescendantFocusability(
					ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			holder = new viewholder();
			holder.title = (TextView) convertView.findViewById(R.id.yingyong_title);
			holder.photo = (ImageView) convertView.findViewById(R.id.yingyong_photo);
			holder.type = (ImageView) convertView.findViewById(R.id.type);
			holder.dianji = (RelativeLayout) convertView.findViewById(R.id.home_yingyong_dianji);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}
		if(!type){
			final ApplicationBean channel = getItem(position);
			holder.title.setText(channel.getTitle());
			holder.photo.setBackgroundResource(channel.getImage());
			holder.type.setBackgroundResource(R.drawable.app_add);
			holder.dianji.setBackgroundResource(R.drawable.myapp);
		}else{
			final ApplicationBean channel = getItem(position);
			holder.title.setText(channel.getTitle());
			holder.photo.setBackgroundResource(channel.getImage());
		}
		// When isVisible is false, only the cell at the last position gets its title selected and
		// enabled; these calls only ever set true.
		if (!isVisible && (position == list.size() - 1)) {
            holder.title.setSelected(true);
            holder.title.setEnabled(true);
        }
		return convertView;
	}

	class viewholder {
		TextView title;
		ImageView photo;
		ImageView type;
		RelativeLayout dianji;
	}
}
