/*
 * Applies the aspect ratio of the spinner item the user picks to the crop frame. The free item's 0
 * by 0 size makes setCropProportion pass 0, which leaves the ratio unfixed.
 */
package com.x5.te.module.cut;

import android.view.View;
import android.widget.AdapterView;

import com.x5.te.module.cut.model.CutItem;

class ProportionSelectedListener implements AdapterView.OnItemSelectedListener {

    final VideoAreaCutActivity activity;

    ProportionSelectedListener(VideoAreaCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        CutItem cutItem = (CutItem) activity.proportionAdapter.getItem(position);
        activity.setCropProportion(cutItem.width, cutItem.height);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
