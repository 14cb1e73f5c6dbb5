/*
 * Records the chosen frame-rate position on the GIF activity and discards any previously converted
 * output when the choice changes, so the next conversion uses the new rate.
 */
package com.x5.te.module.gif;

import android.view.View;
import android.widget.AdapterView;

class FpsSelectListener implements AdapterView.OnItemSelectedListener {

    final VideoToGIFActivity activity;

    FpsSelectListener(VideoToGIFActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Selecting the position already stored keeps the existing output file rather than forcing
        // a reconversion.
        if (activity.fpsIndex != position) {
            activity.fpsIndex = position;
            activity.clearOutput();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

}
