// Stand-in for the wheel picker's OnWheelScrollListener: told when a drag of a WheelView starts and ends.
package com.byl.testdate.widget;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
