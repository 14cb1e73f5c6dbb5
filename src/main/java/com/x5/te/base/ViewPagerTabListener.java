package com.x5.te.base;

import android.support.design.widget.ch;
import android.support.design.widget.cm;
import android.support.v4.view.ViewPager;

public class ViewPagerTabListener implements ch {

    private final ViewPager viewPager;

    public ViewPagerTabListener(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void a(cm tab) {
        viewPager.setCurrentItem(tab.c(), false);
    }

    @Override
    public void b(cm tab) {

    }

    @Override
    public void c(cm tab) {

    }
}
