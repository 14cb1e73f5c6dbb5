/*
 * Marks the original option row selected when it runs from the view's queue after populate has
 * labelled the rows.
 */
package com.x5.te.module.compress;

class SelectOriginalRunnable implements Runnable {

    final CompressOptionsPanel panel;

    SelectOriginalRunnable(CompressOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.original.container.setSelected(true);
    }
}
