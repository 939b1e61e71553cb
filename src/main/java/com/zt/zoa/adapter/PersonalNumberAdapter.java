/*
 * Feeds a contact list view with one row per PersonalNumberBean, each showing a name, a checkbox
 * and, on the first row of each sort letter, a letter header. The header logic relies on the list
 * already being ordered by getSortLetters, since getPositionForSection returns the first row whose
 * letter matches. Ticking or unticking a row adds or removes that contact's id and shown name in
 * result_id and result_name, which callers read as the current selection, and result_id also
 * decides each row's checked state when views are recycled.
 */
package com.zt.zoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zt.zoa.R;
import com.zt.zoa.bean.PersonalNumberBean;
import com.zt.zoa.utils.ToStrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类的是为联系人页面通讯录展示服务的 
 */
public class PersonalNumberAdapter extends BaseAdapter{

	private Context context;
	
	private List<PersonalNumberBean> list;
	/**
	 * Selected ids, kept in ToStrUtil.Method form so the contains check in getView finds them;
	 * result_name holds the matching displayed names in tick order.
	 */
	public List<String> result_id = new ArrayList<String>();
	public List<String> result_name = new ArrayList<String>();
	
	public PersonalNumberAdapter(Context context, List<PersonalNumberBean> list){
		this.context=context;
		this.list=list;
		
	}

	/**
	 * Replaces the list but keeps result_id and result_name, so ticks on contacts whose ids are
	 * still present carry over.
	 */
	public void updateListView(List<PersonalNumberBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PersonalNumberBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PersonalNumberBean holder1 = list.get(position);
		
		final viewholder holder;
		if (convertView==null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_personalnumber_item, null);
			
			((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			
			holder=new viewholder();
			holder.name = (TextView) convertView.findViewById(R.id.number_name);
			holder.tiaozhuan = (LinearLayout) convertView.findViewById(R.id.personalnumber_tiaozhuan);
			holder.zhuangtai = (CheckBox) convertView.findViewById(R.id.number_zhuangtai);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.number_zimu);
			convertView.setTag(holder);
			
		}else{
			
			holder=(viewholder) convertView.getTag();
			
		}
		// For sort letters A, A, B, position 1 gives section 65 ('A'), whose first position is 0,
		// so its header is hidden; position 2 gives 66, first found at 2, so 'B' is shown.
		int section = getSectionForPosition(position);
		//如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if(position == getPositionForSection(section)){
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(holder1.getSortLetters());
		}else{
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.name.setText(ToStrUtil.Method(list.get(position).getName()));
		// A recycled checkbox shows whether this row's person is ticked, without firing the old listener.
		holder.zhuangtai.setOnCheckedChangeListener(null);
		holder.zhuangtai.setChecked(result_id.contains(ToStrUtil.Method(holder1.getId())));
		holder.zhuangtai.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == true) {

					// The id is read again at tap time through the captured position, and the name
					// from the row's TextView, which holds the ToStrUtil.Method text set above.
					String items =list.get(position).getId(); 
					String items1 =holder.name.getText().toString();
					result_id.add(ToStrUtil.Method(items));
					result_name.add(items1);
				} else{

					String items =list.get(position).getId(); 
					String items1 =holder.name.getText().toString();
					// remove(Object) deletes only the first equal entry; unticking a value that
					// was never added changes nothing.
					result_id.remove(ToStrUtil.Method(items));
					result_name.remove(items1);
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * 
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// Trims, then upper-cases the first character: "  bob" gives "B", while a digit or a
		// Chinese character gives "#". An empty or all-blank string makes substring throw.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}
	
	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the character code of the first sort letter, e.g. 'B' gives 66; an empty sort
		// letter string throws.
		return list.get(position).getSortLetters().charAt(0);
	}
	
	/**
	 * 根据分类的首字母的Char ascii值 获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan from the top, so each call costs up to getCount() steps; -1 means no row has
		// that letter.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	class viewholder{
		TextView name;
		LinearLayout tiaozhuan;
		CheckBox zhuangtai;
		TextView tvLetter;
	
	}
}
