/*
 * Drives the media picker against a test media store that holds three short videos. One test
 * enters the picker through the router, as a caller would, and reads back the picked rows. The
 * other hands the picker a preselected list and a maximum of one. setUp fills the store before
 * each test. Both tests rely on the picker listing rows in the order they were added, so row i
 * shows files[i], and they find rows through row(), which runs the main looper until the list has
 * laid them out.
 */
package com.x5.widget.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.x5.service.router.RouteTarget;
import com.x5.te.AppHost;
import com.x5.te.XApplication;
import com.x5.widget.R;
import com.x5.widget.media.model.LocalVideo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled by setUp with one video per picker row; each index matches a row position because
     * addVideo inserts them in this order.
     */
    private final File[] files = new File[3];

    @Before
    public void setUp() throws Exception {
        // Registers the store under the media authority so the picker's queries on the video table
        // reach it; every row that addVideo adds carries a 1000 ms duration.
        MediaStoreProvider store = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        for (int i = 0; i < files.length; i++) {
            files[i] = AppHost.makeVideo(folder.getRoot(), "clip" + i + ".mp4", 320, 240, 1);
            store.addVideo(files[i].getPath());
        }
    }

    @Test
    public void localMediaRouteAnswersThePickedRows() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RouteTarget router = ((XApplication) RuntimeEnvironment.getApplication()).getRouter();
        Bundle bundle = new Bundle();
        bundle.putString("action", "Video");
        bundle.putInt("Selected_MIN", 0);
        bundle.putInt("Selected_MAX", 5);

        // routeTo must report that it handled the route and must start the picker for a result
        // from the caller, using the request code passed here.
        assertTrue(router.routeTo(caller, "LocalMedia", 65281, bundle));
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(65281, started.requestCode);
        // The picker is built from the intent the router started, so the extras it reads are the
        // ones the route put in.
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, started.intent)
                .setup().get();
        clickRow(picker, 0);
        clickRow(picker, 2);
        // Confirm returns the picked rows in the DATA extra; rows 0 and 2 are expected back in
        // that order.
        picker.findViewById(R.id.btn_picker_confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<LocalVideo> data = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("DATA");
        assertEquals(2, data.size());
        assertEquals(files[0].getPath(), data.get(0).filePath);
        assertEquals(files[2].getPath(), data.get(1).filePath);
        // 1000 is the duration that addVideo stored, read back through the returned item.
        assertEquals(1000, data.get(1).duration);
    }

    @Test
    public void preselectedItemIsShownPickedAndMaxHolds() {
        // Built from the path and duration only, as VideoMergeActivity sends them.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, files[1].getPath());
        values.put(MediaStore.Video.VideoColumns.DURATION, 1000);
        ArrayList<LocalVideo> selected = new ArrayList<>();
        selected.add(new LocalVideo(values));
        Intent intent = new Intent()
                .putExtra("action", "Video")
                .putExtra("Selected_MAX", 1)
                .putParcelableArrayListExtra("Selected_List", selected);
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, intent).setup().get();

        // Row 1 lists the preselected file, and its box must show as checked once the list is
        // shown.
        assertTrue(((CheckBox) row(picker, 1).findViewById(R.id.cb_picker_check)).isChecked());
        // Selected_MAX is 1 and is already reached, so this click must not add row 0, and the
        // result keeps only the preselected file.
        clickRow(picker, 0);
        picker.findViewById(R.id.btn_picker_confirm).performClick();

        ArrayList<LocalVideo> data = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("DATA");
        assertEquals(1, data.size());
        assertEquals(files[1].getPath(), data.get(0).filePath);
    }

    private static void clickRow(MediaPickerActivity picker, int position) {
        row(picker, position).performClick();
    }

    /**
     * Waits (up to 10 s) for the fetch and the layout that show the row.
     */
    private static View row(MediaPickerActivity picker, int position) {
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.rv_picker);
        // The list fills in only after a fetch, so the loop keeps idling until the row appears or
        // 10 s of wall-clock time pass.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each pass runs 20 ms of queued main-thread work, which can deliver the fetch result
            // and the layout that creates view holders.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            // Only a holder whose view has the checkbox counts as a shown row.
            if (holder != null && holder.itemView.findViewById(R.id.cb_picker_check) != null) {
                return holder.itemView;
            }
        }
        throw new AssertionError("row " + position + " not shown");
    }
}
