/*
 * Keeps a ViewPager in step with tab selection by jumping straight to the selected tab's index
 * without smooth scrolling; unselect and reselect events are ignored.
 */
package com.x5.te.base;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

public class ViewPagerTabListener implements TabLayout.OnTabSelectedListener {

    private final ViewPager viewPager;

    public ViewPagerTabListener(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition(), false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
