/*
 * Orders camera sizes by width, largest first, so RecordConfig's search meets the highest
 * resolutions first. Equal widths compare as 0, and because Collections.sort is stable they keep
 * the camera's listed order.
 */
package com.x5.te.module.record;

import android.hardware.Camera;

import java.util.Comparator;

class CameraSizeComparator implements Comparator {
    final RecordConfig config;

    CameraSizeComparator(RecordConfig config) {
        this.config = config;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareWidth((Camera.Size) o1, (Camera.Size) o2);
    }

    /**
     * 大分辨率排前面
     */
    public int compareWidth(Camera.Size x, Camera.Size y) {
        if (x.width < y.width) {
            return 1;
        } else if (x.width > y.width) {
            return -1;
        } else {
            return 0;
        }
    }
}
