/*
 * A ViewPager that never intercepts touch events, so touch streams are left to its child views
 * rather than claimed by the pager for swiping.
 */
package com.x5.te.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MainViewPager extends ViewPager {

    public MainViewPager(Context context) {
        super(context);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false; // 从不拦截子视图的触摸事件
    }
}
