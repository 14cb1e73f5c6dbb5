/*
 * Links adapter clicks to HomeFragment by unpacking the clicked HomeAction's module, action name
 * and permissions into launchAction.
 */
package com.x5.te.home;

import com.x5.te.home.adapter.OnActionClickListener;
import com.x5.te.home.model.HomeAction;

class HomeFragmentActionListener implements OnActionClickListener {

    final HomeFragment fragment;

    HomeFragmentActionListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActionClick(HomeAction action) {
        fragment.launchAction(action.module, action.action, action.permissions);
    }
}
