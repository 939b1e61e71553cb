/*
 * A plain TextView subclass that adds no behaviour; its three constructors pass straight through,
 * so layouts can refer to it by this name.
 */
package com.zt.zoa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文本（审批意见）
 */
public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
