/*
 * Abstract pager adapter base that adds nothing to PagerAdapter itself.
 */
package com.x5.te.base.page;

import android.support.v4.view.PagerAdapter;

public abstract class RecyclerPageAdapter extends PagerAdapter {
}
