/*
 * Shows a fixed menu of administrative functions as list rows, each with an icon and title, where
 * a tap starts the matching screen. The row count follows the list's size, but the map entries are
 * never read. Only positions 0 and 1 get content: one opens the announcement list and the other
 * opens the training plan screen.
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
import com.zt.zoa.adminstrative.AnnouncementListActivity;
import com.zt.zoa.adminstrative.TrainingPlanActivity;

import java.util.List;
import java.util.Map;

public class AdminstrativeAdapter extends BaseAdapter {
    private List<Map<String, Object>> list;
    private Context context;

    public AdminstrativeAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Map<String, Object> getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, which is enough because the rows are fixed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        viewholder holdler = null;
        Map map = list.get(position);
        // Only a fresh row is inflated; a recycled one returns its holder from the tag.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_yingyong_item, null);
            ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            //listview中的组件控件
            holdler = new AdminstrativeAdapter.viewholder();
            holdler.dianji = (LinearLayout) view.findViewById(R.id.home_yingyong_dianji);
            holdler.yingyongPhoto = (ImageView) view.findViewById(R.id.yingyong_photo);
            holdler.yingyongTitle = (TextView) view.findViewById(R.id.yingyong_title);
            view.setTag(holdler);
        } else {
            holdler = (AdminstrativeAdapter.viewholder) view.getTag();
        }

        // Content and click target depend only on position: index 0 is announcements and index 1
        // is training plans.
        if (position == 0) {
            holdler.yingyongPhoto.setBackgroundResource(R.drawable.oafour);
            holdler.yingyongTitle.setText("通知公告管理");
            // The listener is replaced on every bind, so a recycled row opens the screen for its
            // current position.
            holdler.dianji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, AnnouncementListActivity.class));
                }
            });
        } else if (position == 1) {
            holdler.yingyongPhoto.setBackgroundResource(R.drawable.oatwo);
            holdler.yingyongTitle.setText("培训计划管理");
            holdler.dianji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, TrainingPlanActivity.class));
                }
            });
        }
        return view;
    }

    /**
     * Caches the clickable container, icon and title of one row view.
     */
    class viewholder {
        LinearLayout dianji;     //一条列表选项
        ImageView yingyongPhoto;     //应用圖片
        TextView yingyongTitle;       //应用标题
    }

}
