/*
 * Shows finance shortcut tiles. Position 0 is the expense-management tile that opens
 * ExpenseActivity, and every other position is the invoice-payment tile that opens
 * InvoicePayActivity. The list passed in only sets how many tiles appear; each tile's icon, title
 * and click target come from its position. Inflated tiles are reused through a holder kept in the
 * view's tag.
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
import com.zt.zoa.financial.ExpenseActivity;
import com.zt.zoa.financial.InvoicePayActivity;

import java.util.List;
import java.util.Map;

public class FinanceAdapter extends BaseAdapter {
    /**
     * The tiles start activities with this context. Android rejects starting an activity from a
     * non-Activity context unless FLAG_ACTIVITY_NEW_TASK is set, and these intents carry no flags.
     */
    private Context context;
    private List<Map<String, Object>> list;

    /**
     * The list is kept by reference and must be non-null, because getCount returns its size.
     */
    public FinanceAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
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
        // The position doubles as the id, and it also decides which screen a tile opens.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final Map<String, Object> map = list.get(position);
        final viewholder holder;
        if (convertView == null) {
            // A new tile's views are looked up once and cached in the holder, so a recycled tile
            // skips findViewById; child focus is blocked on the tile.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_yingyong_item, null);
            ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            holder = new viewholder();
            holder.dianji = (LinearLayout) view.findViewById(R.id.home_yingyong_dianji);
            holder.yingyongPhoto = (ImageView) view.findViewById(R.id.yingyong_photo);
            holder.yingyongTitle = (TextView) view.findViewById(R.id.yingyong_title);
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (viewholder) convertView.getTag();
        }
        // Both branches replace the icon, title and click listener, so a recycled tile opens the
        // screen for its current position rather than the one it was first bound to.
        if (position == 0) {
            holder.yingyongPhoto.setBackgroundResource(R.drawable.oatwo);
            holder.yingyongTitle.setText("报销管理");
            holder.dianji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, ExpenseActivity.class));
                }
            });
        } else {
            holder.yingyongPhoto.setBackgroundResource(R.drawable.oaseven);
            holder.yingyongTitle.setText("发票缴纳管理");
            holder.dianji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, InvoicePayActivity.class));
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the clickable layout, icon and title of one tile, and is stored as that tile's tag.
     */
    class viewholder {
        LinearLayout dianji;
        ImageView yingyongPhoto;
        TextView yingyongTitle;
    }
}
