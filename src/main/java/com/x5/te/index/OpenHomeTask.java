/*
 * Runnable posted with a delay by IndexActivity that opens Home when it fires.
 */
package com.x5.te.index;

class OpenHomeTask implements Runnable {

    final IndexActivity activity;

    OpenHomeTask(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openHome();
    }
}
