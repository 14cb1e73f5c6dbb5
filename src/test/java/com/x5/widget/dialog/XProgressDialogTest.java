/*
 * Shows an XProgressDialog on a plain activity and switches its style while it is showing,
 * checking that each style brings up its own layout.
 */
package com.x5.widget.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.x5.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XProgressDialogTest {

    /** A style changed while the dialog shows brings up that style's layout. */
    @Test
    public void styleChangedWhileShownShowsItsLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XProgressDialog dialog = new XProgressDialog();
        dialog.show(activity.getFragmentManager());
        // executePendingTransactions commits the show at once, so getView is available when
        // setProgressStyle runs.
        activity.getFragmentManager().executePendingTransactions();
        dialog.setProgressStyle(XProgressDialog.STYLE_SPINNER);
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.ll_progress_v).getVisibility());
        dialog.setProgressStyle(XProgressDialog.STYLE_HORIZONTAL);
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.rl_progress_h).getVisibility());
    }
}
