/*
 * Handles the finished version-check request for UpdateService: it clears the checking flag,
 * caches the parsed UpdateInfo on success and notifies the pending check listeners, passing null
 * on failure.
 */
package com.x5.te.base.update;

import com.x5.library.util.Logger;
import com.x5.library.net.model.Response2;
import com.x5.library.net.request.Request2;
import com.x5.library.net.request.ResponseListener;

class UpdateCheckCallback implements ResponseListener {


    final UpdateService service;

    UpdateCheckCallback(UpdateService service) {
        this.service = service;
    }

    @Override
    public <T> void onResponse(Request2<T> request, Response2 response) {
        // Cleared before the cancel test so a canceled request does not leave the service looking
        // busy.
        service.checking = false;
        if (request.isCanceled()) {
            return;
        }
        if (response.isSuccess() && response.getData() != null) {
            service.updateInfo = (UpdateInfo) response.getData();
            Logger.debug(UpdateService.TAG, "[Check Need Update] " + service.updateInfo.isUpgradable());
            service.notifyCheckListeners(service.updateInfo);
        } else {
            Logger.error(UpdateService.TAG, "[Check Update Fail] " + response.getMessage());
            service.notifyCheckListeners(null);
        }
    }
}
