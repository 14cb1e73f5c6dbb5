/*
 * Adapter click callback that passes a tapped HomeAction's module, action key and permissions to
 * the owning dialog's startAction, which does the permission check and the navigation.
 */
package com.x5.te.home.dialog;

import com.x5.te.home.adapter.OnActionClickListener;
import com.x5.te.home.model.HomeAction;

class ActionSelectListener implements OnActionClickListener {

    final ActionListDialog dialog;

    ActionSelectListener(ActionListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onActionClick(HomeAction action) {
        dialog.startAction(action.module, action.action, action.permissions);
    }
}
