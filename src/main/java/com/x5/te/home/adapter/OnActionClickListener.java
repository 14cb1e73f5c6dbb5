/*
 * Receives the home action a user tapped in the grid.
 */
package com.x5.te.home.adapter;

import com.x5.te.home.model.HomeAction;

public interface OnActionClickListener {

    void onActionClick(HomeAction action);
}
