// Stand-in for the wheel picker's WheelView: a small working wheel that draws the current item with
// its neighbours, changes the current item as the user drags it up or down, and tells its scroll
// listeners when a drag starts and when it has settled.
package com.byl.testdate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.byl.testdate.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    private static final int CURRENT_COLOR = 0xFF333333;
    private static final int OTHER_COLOR = 0xFFAAAAAA;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float itemHeight;

    private NumericWheelAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;

    private boolean scrolling;
    private float lastY;
    private float scrollOffset;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(LINE_COLOR);
        itemHeight = textSize * 2;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        // A shorter list (fewer days in the month) keeps the current item inside it.
        if (currentItem >= adapter.getItemsCount()) {
            currentItem = adapter.getItemsCount() - 1;
        }
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * With no adapter the index is kept as given, and on a non-cyclic wheel an out-of-range index
     * is clamped. The library's setCurrentItem ignores the call in both cases.
     */
    public void setCurrentItem(int index) {
        if (adapter != null) {
            index = fitIndex(index);
        }
        currentItem = index;
        scrollOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    /** Wraps the index round the list when cyclic, otherwise keeps it at the nearest end. */
    private int fitIndex(int index) {
        int count = adapter.getItemsCount();
        if (cyclic) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        if (adapter != null) {
            float widest = Math.max(textPaint.measureText(adapter.getItemText(0)),
                    textPaint.measureText(adapter.getItemText(adapter.getItemsCount() - 1)));
            width = (int) (widest + itemHeight);
        }
        int height = (int) (itemHeight * visibleItems);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemsCount();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);

        float baselineShift = (textPaint.descent() + textPaint.ascent()) / 2;
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = fitIndex(index);
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollOffset;
            textPaint.setColor(i == 0 ? CURRENT_COLOR : OTHER_COLOR);
            canvas.drawText(adapter.getItemText(index), centerX, y - baselineShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down by one item height brings the previous item to the centre.
                while (scrollOffset >= itemHeight) {
                    scrollOffset -= itemHeight;
                    currentItem = fitIndex(currentItem - 1);
                }
                while (scrollOffset <= -itemHeight) {
                    scrollOffset += itemHeight;
                    currentItem = fitIndex(currentItem + 1);
                }
                if (!cyclic && ((currentItem == 0 && scrollOffset > 0)
                        || (currentItem == adapter.getItemsCount() - 1 && scrollOffset < 0))) {
                    scrollOffset = 0;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settle on the item nearest the centre.
                if (scrollOffset > itemHeight / 2) {
                    currentItem = fitIndex(currentItem - 1);
                } else if (scrollOffset < -itemHeight / 2) {
                    currentItem = fitIndex(currentItem + 1);
                }
                scrollOffset = 0;
                invalidate();
                // Listeners hear of the end as soon as the finger lifts. The library's wheel tells
                // them only after its fling and settling animation stops.
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
