/*
 * Binds a list of pending-task rows, each a map, to list items that show a title, and gives each
 * title a click listener that opens the screen for that task's process kind. The kind is the text
 * before the first colon of "processDefinitionId". The constructor's type string picks one of
 * three ways to read every row: a type ending in "1" reads fields straight from the row and may
 * open an edit screen, type "2" first parses a nested "task" string, and any other type splits the
 * title on '&'. Each listener only builds an Intent with extras and starts it on the stored
 * context, at tap time.
 */
package com.zt.zoa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zt.zoa.R;
import com.zt.zoa.business.ApplyBusinessActivity;
import com.zt.zoa.business.ApplyBusinessDetailsActivity;
import com.zt.zoa.goout.ApplyGoOutActivity;
import com.zt.zoa.goout.ApplyGoOutDetailsActivity;
import com.zt.zoa.leavemanagement.LeavemangeApplyActivity;
import com.zt.zoa.leavemanagement.LeavemangeDetailsActivity;
import com.zt.zoa.reissuecard.ReissueCardActivity;
import com.zt.zoa.reissuecard.ReissueDetailsActivity;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.ToStrUtil;
import com.zt.zoa.workovertime.RequestOvertimeActivity;
import com.zt.zoa.workovertime.RequestOvertimeDetailsActivity;

import java.util.List;
import java.util.Map;

/**
 * 待办列表
 *
 */
public class ToDoAdapter extends BaseAdapter{	
	/**
	 * Context on which every title tap starts its Intent; the listeners reach it through the
	 * adapter and use it only when the title is tapped, not while binding.
	 */
	private Context context;
	/**
	 * Kept by reference, so changes the caller makes to this list show after notifyDataSetChanged;
	 * each map is one row, and every value is read through ToStrUtil.Method.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Chooses the getView branch for every row, and is also passed on as the "fenlei" extra to
	 * each details screen.
	 */
	private String type;

	public ToDoAdapter(Context context, List<Map<String, Object>> list,String type) {
		this.context = context;
		this.list = list;	
		this.type = type;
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
		// The position doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	/**
	 * Reuses convertView and its holder when one is given, then sets the star icon, the title text
	 * and the title's click target for the row at position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {			
		final viewholder holder;
		final Map<String, Object> map = list.get(position);
		if (convertView == null) {
			// Inflated without a parent, so the root's layout_ attributes from the XML are not
			// applied; blocking descendant focus keeps child views from taking focus from the row
			// itself.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.activity_leaveapply_list_item, null);
			((ViewGroup) convertView).setDescendantFocusability(
					ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			holder = new viewholder();
			holder.tiaozhuan = (LinearLayout) convertView.findViewById(R.id.leave_tiaozhuan);
			holder.xing = (ImageView) convertView.findViewById(R.id.leave_xing);
			holder.title = (TextView) convertView.findViewById(R.id.leave_title);
			// Storing the holder as the tag lets later binds of a recycled row skip the
			// findViewById lookups.
			convertView.setTag(holder);		
		} else {
			holder = (viewholder) convertView.getTag();		
		}
		
		// A recycled row drops the listener of the task it showed before; a kind with no screen
		// (positive, Departure or unknown) then opens nothing.
		holder.title.setOnClickListener(null);
		// endsWith matches "1" and also any longer type ending in 1, such as "11"; this test runs
		// before the equals("2") test.
		if(type.endsWith("1")){						
			// The star is set visible in the type "1" and "2" branches and hidden in the last one,
			// so a recycled row always gets its visibility reset.
			holder.xing.setVisibility(View.VISIBLE);
			holder.title.setText(ToStrUtil.Method(map.get("businessTitle")));
			// In this branch id, description, processInstanceId and processDefinitionId are all
			// read from the row map itself.
			final String id = ToStrUtil.Method(map.get("id"));
			final String fenlei = ToStrUtil.Method(map.get("description"));
			final String processInstanceId = ToStrUtil.Method(map.get("processInstanceId"));
			final String leixing = ToStrUtil.Method(map.get("processDefinitionId"));
			// Takes the text before the first colon, so "level:3:17" gives "level". A definition
			// id without a colon makes indexOf return -1 and substring throw, and in this branch
			// nothing catches it, so the exception leaves getView.
			final String leibie = leixing.substring(0, leixing.indexOf(":"));	//流程类别	
			String title = ToStrUtil.Method(map.get("businessTitle"));
			// Drops the first 10 characters of the title, so a 14-character title keeps its last 4
			// and a 10-character one gives ""; a title shorter than 10 characters throws
			// StringIndexOutOfBoundsException.
			final String shortTitle = title.substring(10);
			// An "update" description opens the kind's apply screen with type "2", a kind-specific
			// flag set to "1", the task id and the process instance. Any other description opens
			// the kind's details screen with fenlei set to this adapter's type and the shortened
			// title.
			if(leibie.equals("level")){
				if(fenlei.equals("update")){
					holder.title.setOnClickListener(new OnClickListener() {							
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, LeavemangeApplyActivity.class);
							intent.putExtra("tId", id);
							intent.putExtra("type", "2");
							intent.putExtra("leixing", leibie);
							intent.putExtra("leavemanageType", "1");
							intent.putExtra("processInstanceId", processInstanceId);
							context.startActivity(intent);
						}
					});
				}else{
					holder.title.setOnClickListener(new OnClickListener() {							
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, LeavemangeDetailsActivity.class);
							intent.putExtra("tId", id);
							intent.putExtra("fenlei", type);
							intent.putExtra("leixing", leibie);
							intent.putExtra("title", shortTitle);
							intent.putExtra("processInstanceId", processInstanceId);
							context.startActivity(intent);							
						}
					});
				}
			}else if(leibie.equals("notclock")){
				// Same split as the "level" case, here between the reissue apply and reissue
				// details screens, with reissueType as the flag.
				if(fenlei.equals("update")){
					holder.title.setOnClickListener(new OnClickListener() {							
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ReissueCardActivity.class);
							intent.putExtra("tId", id);
							intent.putExtra("type", "2");
							intent.putExtra("reissueType", "1");
							intent.putExtra("leixing", leibie);
							intent.putExtra("processInstanceId", processInstanceId);
							context.startActivity(intent);
						}
					});
				}else{
					holder.title.setOnClickListener(new OnClickListener() {							
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ReissueDetailsActivity.class);
							intent.putExtra("tId", id);
							intent.putExtra("fenlei", type);
							intent.putExtra("leixing", leibie);
							intent.putExtra("title", shortTitle);
							intent.putExtra("processInstanceId", processInstanceId);
							context.startActivity(intent);							
						}
					});
				}				
			}else if(leibie.equals("outgoing")){
				if(fenlei.equals("update")){
					holder.title.setOnClickListener(new OnClickListener() {							
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ApplyGoOutActivity.class);
							intent.putExtra("tId", id);
							intent.putExtra("type", "2");
							intent.putExtra("outgoType", "1");
							intent.putExtra("leixing", leibie);
							intent.putExtra("processInstanceId", processInstanceId);
							context.startActivity(intent);
						}
					});
				}else{
					holder.title.setOnClickListener(new OnClickListener() {							
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ApplyGoOutDetailsActivity.class);
							intent.putExtra("tId", id);
							intent.putExtra("fenlei", type);
							intent.putExtra("leixing", leibie);
							intent.putExtra("title", shortTitle);
							intent.putExtra("processInstanceId", processInstanceId);
							context.startActivity(intent);							
						}
					});
				}
			}else if(leibie.equals("travel")){
				if(fenlei.equals("update")){
					holder.title.setOnClickListener(new OnClickListener() {							
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ApplyBusinessActivity.class);
							intent.putExtra("type", "2");
							intent.putExtra("tId", id);
							intent.putExtra("travelType", "1");
							intent.putExtra("leixing", leibie);
							intent.putExtra("processInstanceId", processInstanceId);
							context.startActivity(intent);
						}
					});
				}else{
					holder.title.setOnClickListener(new OnClickListener() {							
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ApplyBusinessDetailsActivity.class);
							intent.putExtra("fenlei", type);
							intent.putExtra("tId", id);
							intent.putExtra("leixing", leibie);
							intent.putExtra("title", shortTitle);
							intent.putExtra("processInstanceId", processInstanceId);
							context.startActivity(intent);							
						}
					});
				}
			}else if(leibie.equals("overTime")){
				if(fenlei.equals("update")){
					holder.title.setOnClickListener(new OnClickListener() {							
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, RequestOvertimeActivity.class);
							intent.putExtra("type", "2");
							intent.putExtra("tId", id);
							intent.putExtra("overtimeType", "1");
							intent.putExtra("leixing", leibie);
							intent.putExtra("todoType", "1");
							intent.putExtra("processInstanceId", processInstanceId);
							context.startActivity(intent);
						}
					});
				}else{
					holder.title.setOnClickListener(new OnClickListener() {							
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, RequestOvertimeDetailsActivity.class);
							intent.putExtra("fenlei", type);
							intent.putExtra("tId", id);
							intent.putExtra("title", shortTitle);
							intent.putExtra("leixing", leibie);
							intent.putExtra("processInstanceId", processInstanceId);
							context.startActivity(intent);							
						}
					});
				}
			}else if(leibie.equals("positive")){
			}else if(leibie.equals("Departure")){
			}
		}else if(type.equals("2")){
			// For type "2" the task comes as a string under "task", which GjsonUtil.toMap turns
			// into a map. Title, id and process instance come from that parsed map, while the
			// process kind still comes from the outer row.
			holder.xing.setVisibility(View.VISIBLE);
			String task = ToStrUtil.Method(map.get("task"));
			Map maps;
			try {
				maps = GjsonUtil.toMap(task);				
				holder.title.setText(ToStrUtil.Method(maps.get("businessTitle")));
				final String id = ToStrUtil.Method(maps.get("id"));
				final String processInstanceId = ToStrUtil.Method(maps.get("processInstanceId"));
				// Read from map, the outer row, not from the parsed maps.
				final String leixing = ToStrUtil.Method(map.get("processDefinitionId"));
				final String leibie = leixing.substring(0, leixing.indexOf(":"));	//流程类别	
				String title = ToStrUtil.Method(maps.get("businessTitle"));
				final String shortTitle = title.substring(10);
				// Type "2" never opens an edit screen: every kind goes to its details screen,
				// whatever the description.
				if(leibie.equals("level")){
					holder.title.setOnClickListener(new OnClickListener() {							
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, LeavemangeDetailsActivity.class);
							intent.putExtra("tId", id);
							intent.putExtra("fenlei", type);
							intent.putExtra("leixing", leibie);
							intent.putExtra("title", shortTitle);
							intent.putExtra("processInstanceId", processInstanceId);
							context.startActivity(intent);							
						}
					});
				}else if(leibie.equals("notclock")){
					holder.title.setOnClickListener(new OnClickListener() {							
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ReissueDetailsActivity.class);
							intent.putExtra("tId", id);
							intent.putExtra("fenlei", type);
							intent.putExtra("leixing", leibie);
							intent.putExtra("title", shortTitle);
							intent.putExtra("processInstanceId", processInstanceId);
							context.startActivity(intent);							
						}
					});				
				}else if(leibie.equals("outgoing")){
					holder.title.setOnClickListener(new OnClickListener() {							
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ApplyGoOutDetailsActivity.class);
							intent.putExtra("tId", id);
							intent.putExtra("fenlei", type);
							intent.putExtra("leixing", leibie);
							intent.putExtra("title", shortTitle);
							intent.putExtra("processInstanceId", processInstanceId);
							context.startActivity(intent);							
						}
					});
				}else if(leibie.equals("travel")){
					holder.title.setOnClickListener(new OnClickListener() {							
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ApplyBusinessDetailsActivity.class);
							intent.putExtra("fenlei", type);
							intent.putExtra("tId", id);
							intent.putExtra("leixing", leibie);
							intent.putExtra("title", shortTitle);
							intent.putExtra("processInstanceId", processInstanceId);
							context.startActivity(intent);							
						}
					});
				}else if(leibie.equals("overTime")){
					holder.title.setOnClickListener(new OnClickListener() {							
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, RequestOvertimeDetailsActivity.class);
							intent.putExtra("fenlei", type);
							intent.putExtra("tId", id);
							intent.putExtra("leixing", leibie);
							intent.putExtra("title", shortTitle);
							intent.putExtra("processInstanceId", processInstanceId);
							context.startActivity(intent);							
						}
					});
				}else if(leibie.equals("positive")){
				}else if(leibie.equals("Departure")){
				}
			} catch (Exception e) {
				// Any exception here, from the parse or from the substring calls, is only logged.
				// The row keeps whatever text was set before the failure, and no listener.
				e.printStackTrace();
			}						
		}else{
			// Any other type hides the star and expects businessTitle to carry the task id after
			// an '&'.
			holder.xing.setVisibility(View.GONE);
			String bt = ToStrUtil.Method(map.get("businessTitle"));
			// Shows the text before the last '&' and takes the id from after the first '&'. For
			// "ABCDEFGHIJLeave&42" the row shows "ABCDEFGHIJLeave" and id is "42"; with two '&',
			// as in "a&b&c", they give "a&b" and "b&c". A title with no '&' makes lastIndexOf
			// return -1 and substring(0, -1) throw.
			String bl = bt.substring(0, bt.lastIndexOf("&"));
			holder.title.setText(bl);
			final String id = bt.substring(bt.indexOf("&") + 1);
			final String leixing = ToStrUtil.Method(map.get("processDefinitionId"));
			final String leibie = leixing.substring(0, leixing.indexOf(":"));	//流程类别	
			String title = ToStrUtil.Method(map.get("businessTitle"));
			// Keeps characters from index 10 up to the last '&', so the example above gives
			// "Leave"; it throws if the last '&' comes before index 10.
			final String shortTitle = title.substring(10, title.lastIndexOf("&"));
			// The row's own id. In this branch the details screens receive it as
			// processInstanceId, while tId holds the id split from the title.
			final String Id = ToStrUtil.Method(map.get("id"));
			if(leibie.equals("level")){
				holder.title.setOnClickListener(new OnClickListener() {							
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LeavemangeDetailsActivity.class);
						intent.putExtra("tId", id);
						intent.putExtra("fenlei", type);
						intent.putExtra("leixing", leibie);
						intent.putExtra("title", shortTitle);
						intent.putExtra("processInstanceId", Id);
						context.startActivity(intent);							
					}
				});
			}else if(leibie.equals("notclock")){
				holder.title.setOnClickListener(new OnClickListener() {							
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ReissueDetailsActivity.class);
						intent.putExtra("tId", id);
						intent.putExtra("fenlei", type);
						intent.putExtra("leixing", leibie);
						intent.putExtra("title", shortTitle);
						intent.putExtra("processInstanceId", Id);
						context.startActivity(intent);							
					}
				});				
			}else if(leibie.equals("outgoing")){
				holder.title.setOnClickListener(new OnClickListener() {							
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ApplyGoOutDetailsActivity.class);
						intent.putExtra("tId", id);
						intent.putExtra("fenlei", type);
						intent.putExtra("leixing", leibie);
						intent.putExtra("title", shortTitle);
						intent.putExtra("processInstanceId", Id);
						context.startActivity(intent);							
					}
				});
			}else if(leibie.equals("travel")){
				holder.title.setOnClickListener(new OnClickListener() {							
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ApplyBusinessDetailsActivity.class);
						intent.putExtra("fenlei", type);
						intent.putExtra("tId", id);
						intent.putExtra("leixing", leibie);
						intent.putExtra("title", shortTitle);
						intent.putExtra("processInstanceId", Id);
						context.startActivity(intent);							
					}
				});
			}else if(leibie.equals("overTime")){
				holder.title.setOnClickListener(new OnClickListener() {							
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, RequestOvertimeDetailsActivity.class);
						intent.putExtra("fenlei", type);
						intent.putExtra("tId", id);
						intent.putExtra("leixing", leibie);
						intent.putExtra("title", shortTitle);
						intent.putExtra("processInstanceId", Id);
						context.startActivity(intent);							
					}
				});
			}else if(leibie.equals("positive")){
			}else if(leibie.equals("Departure")){
			}
		}

		// The same view, new or recycled, is returned with its title listener either replaced or
		// cleared by the code above.
		return convertView;
	}
	/**
	 * Caches the row's child views so each bind reuses them instead of searching the view tree
	 * again.
	 */
	class viewholder {
		TextView title;
		LinearLayout tiaozhuan;
		ImageView xing;
	}
}
