/*
 * A TabLayout whose link to a ViewPager switches pages instantly instead of with the scroll
 * animation. setupWithViewPager lets the parent wire the pager up, the addOnTabSelectedListener
 * override drops the parent's own ViewPagerOnTabSelectedListener, and a ViewPagerTabListener is
 * registered in its place.
 */
package com.x5.te.base;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MainTabLayout extends TabLayout {

    // ViewPager的OnTabSelectedListener实例
    private OnTabSelectedListener pagerListener;

    public MainTabLayout(Context context) {
        super(context);
    }

    public MainTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MainTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager, boolean autoRefresh) {

        super.setupWithViewPager(viewPager, autoRefresh);
        // 父类添加的ViewPager监听已被忽略，换成不带滚动动画的切换监听
        if (pagerListener != null) {
            // Repeated setup calls unregister the previous replacement first, so only one
            // ViewPagerTabListener stays attached.
            removeOnTabSelectedListener(pagerListener);
            pagerListener = null;
        }
        // Passing null only detaches, with no new listener added.
        if (viewPager != null) {
            pagerListener = new ViewPagerTabListener(viewPager);
            addOnTabSelectedListener(pagerListener);
        }
    }

    @Override
    public void addOnTabSelectedListener(BaseOnTabSelectedListener onTabSelectedListener) {

        // 只能设置外来的OnTabSelectedListener，父类的调用忽略
        if (onTabSelectedListener == null || !(onTabSelectedListener instanceof ViewPagerOnTabSelectedListener))
            super.addOnTabSelectedListener(onTabSelectedListener);
    }
}
