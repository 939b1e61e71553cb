/*
 * Ties a button's enabled state and background to a set of EditTexts. One shared watcher runs
 * check after every edit. check enables the button and restores its original background only when
 * no field is empty; otherwise it disables the button and shows the grey shape.
 */
package com.zt.zoa.utils;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.zt.zoa.R;

/**
 * 监听多个输入框：有一个为空时按钮变灰且不可点，全部填写后恢复
 */
public class SomeMonitorEditText {
    private Button button;
    private EditText[] editTexts;
    private Drawable background;

    public void SetMonitorEditText(Button button, EditText... editTexts) {
        this.button = button;
        this.editTexts = editTexts;
        // Saved before check first runs, so the original look can be restored after greying.
        this.background = button.getBackground();
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                check();
            }
        };
        for (EditText editText : editTexts) {
            editText.addTextChangedListener(watcher);
        }
        // Runs once right away so the button matches fields that already hold text or are empty.
        check();
    }

    private void check() {
        boolean filled = true;
        for (EditText editText : editTexts) {
            // Only a truly empty field counts; whitespace alone counts as filled.
            if (editText.getText().toString().equals("")) {
                filled = false;
            }
        }
        button.setEnabled(filled);
        if (filled) {
            button.setBackgroundDrawable(background);
        } else {
            button.setBackgroundResource(R.drawable.shape_grays);
        }
    }
}
