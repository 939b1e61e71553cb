/*
 * Builds a dialog anchored to the bottom of the screen from view_actionsheet. builder() inflates
 * the layout and creates the Dialog, the chained setters configure it and queue items, and show()
 * turns each queued item into an optional divider plus a 45dp text row before showing the dialog.
 * builder() must come first, because title, content and dialog stay null until it runs. Tapping an
 * item reports its index and closes the dialog; the cancel view only closes it.
 */
package com.zt.zoa.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zt.zoa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选择框：标题、若干选项、取消
 * 用法：new ActionSheetDialog(context).builder().setTitle(..).addSheetItem(..).show()
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView title;
    private LinearLayout content;
    /**
     * Items are only queued here; their views are made in show, in the order they were added.
     */
    private List<SheetItem> sheetItems = new ArrayList<SheetItem>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        title = (TextView) view.findViewById(R.id.actionsheet_title);
        content = (LinearLayout) view.findViewById(R.id.actionsheet_content);
        view.findViewById(R.id.actionsheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is read at click time, after builder has already assigned it.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // A transparent window background removes the default dialog backdrop, so only the
        // inflated layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full width and content height, pinned to the bottom and animated with AnimBottom.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        return this;
    }

    public ActionSheetDialog setTitle(String text) {
        title.setText(text);
        // Making the title visible also gives the first item a divider in show.
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color,
                                          OnSheetItemClickListener listener) {
        sheetItems.add(new SheetItem(text, color, listener));
        return this;
    }

    public void show() {
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < sheetItems.size(); i++) {
            // Copied into final locals so each click listener keeps its own index and item.
            final int which = i;
            final SheetItem item = sheetItems.get(i);
            // 标题或上一项下面加一条分隔线
            if (i > 0 || title.getVisibility() == View.VISIBLE) {
                View line = new View(context);
                line.setBackgroundColor(0xFFDDDDDD);
                // The divider is 1 px tall and is not scaled by density.
                content.addView(line, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView textView = new TextView(context);
            textView.setText(item.text);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(item.color.getColor());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // which is the position in add order, so the second addSheetItem reports 1;
                    // the listener runs before the dialog is dismissed.
                    item.listener.onClick(which);
                    dialog.dismiss();
                }
            });
            // Row height is 45dp, for example 90 px at density 2.0, truncated by the int cast.
            content.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * density)));
        }
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public enum SheetItemColor {
        /**
         * The only colour offered: an opaque ARGB blue applied as the row's text colour.
         */
        Blue(0xFF037BFF);

        private int color;

        SheetItemColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    /**
     * Holds one queued item's text, colour and listener until show builds its row.
     */
    private static class SheetItem {
        String text;
        SheetItemColor color;
        OnSheetItemClickListener listener;

        SheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }
    }
}
