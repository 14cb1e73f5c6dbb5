/*
 * An abstract PagerAdapter that adds no members of its own.
 */
package com.x5.te.base;

import android.support.v4.view.PagerAdapter;

public abstract class XPagerAdapter extends PagerAdapter {
}
