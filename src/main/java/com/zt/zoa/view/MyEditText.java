/*
 * A plain EditText subclass that adds no behaviour; its three constructors pass straight through,
 * so layouts can refer to it by this name.
 */
package com.zt.zoa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 多行输入框（事由）
 */
public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
