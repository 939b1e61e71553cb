/*
 * Builds in code a title-less dialog with a spinner and a message side by side, padded 20dp on
 * every side.
 */
package com.zt.zoa.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈加提示文字
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 20dp in pixels, for example 40 at density 2.0.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar);

        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextSize(16);
        textView.setPadding(padding, 0, 0, 0);
        layout.addView(textView);

        setContentView(layout);
        // Taps outside do not close it; the back key still can, since cancelable keeps its
        // default.
        setCanceledOnTouchOutside(false);
    }
}
