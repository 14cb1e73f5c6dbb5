/*
 * Drives the screen-recording screen under Robolectric along three paths. The first opens it from
 * Home's action list and records with chosen options until stopped. The second asks for camera and
 * microphone before the capture prompt. The third covers a failed start, then back and help. setUp
 * creates one RecordService and registers its binder for binds to that component, so the service
 * the tests inspect is the one the activity binds. setUp also sets a compatibility override that
 * tearDown clears. The capture prompt is answered through receiveResult, with either the token
 * intent from projectionResult or an empty intent.
 */
package com.x5.te.module.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.compat.Compatibility;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.x5.te.AppHost;
import com.x5.te.R;
import com.x5.te.base.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    /** MediaProjection.MEDIA_PROJECTION_REQUIRES_CALLBACK. */
    private static final long REQUIRE_PROJECTION_CALLBACK = 269849258L;

    private Application app;
    /**
     * The one RecordService built in setUp; its binder answers the activity's bind, so isRecording
     * and its recorder field reflect what the activity started.
     */
    private RecordService service;

    @Before
    public void setUp() {
        // Robolectric turns on every unlisted behaviour change; the system gates this one by
        // targetSdk 34, above the app's 28.
        Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.<Long>emptySet(),
                Collections.singleton(REQUIRE_PROJECTION_CALLBACK)));
        // The host binds the app's own service in-process, as the system does.
        app = RuntimeEnvironment.getApplication();
        // setupService brings the service to created, so onBind can hand out its binder before any
        // activity binds to it.
        service = Robolectric.setupService(RecordService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RecordService.class), service.onBind(new Intent()));
    }

    @After
    public void tearDown() {
        // Clears the override set in setUp so it does not carry into other tests.
        Compatibility.clearOverrides();
    }

    @Test
    public void homeActionRecordsTheScreenWithTheChosenOptionsAndStops() throws Exception {
        // Granting both up front makes the first record tap go straight to the capture prompt
        // instead of the permission request seen in the second test.
        shadowOf(app).grantPermissions(CAMERA, AUDIO);
        MainActivity home = AppHost.openHome();
        RecyclerView actions = (RecyclerView) home.findViewById(R.id.rv_home_action);
        // The test expects the screen-record action at adapter position 8; scrolling there first
        // lets the RecyclerView bind that holder, since findViewHolderForAdapterPosition gives
        // null for an item that has no bound view.
        actions.scrollToPosition(8);
        AppHost.idle(100);
        RecyclerView.ViewHolder entry = actions.findViewHolderForAdapterPosition(8);
        assertEquals(app.getString(R.string.te_screen_record),
                ((TextView) entry.itemView.findViewById(R.id.tv_action_name)).getText().toString());
        entry.itemView.performClick();
        // Under Robolectric the click only records the started intent; AppHost.startNext is what
        // gives a running activity, and the cast fails if the tap opened another screen.
        ScreenRecordActivity activity = (ScreenRecordActivity) AppHost.startNext(home);
        AppHost.idle(100);

        TextView button = (TextView) activity.findViewById(R.id.tv_sr_record);
        assertTrue(button.isEnabled());
        // Low bitrate, normal frame rate and mute are chosen here; the checks below expect them to
        // reach the recorder as 1048576, 20 fps and config.muted true.
        activity.findViewById(R.id.rb_br_low).performClick();
        activity.findViewById(R.id.rb_fr_normal).performClick();
        activity.findViewById(R.id.cb_sr_mute).performClick();

        button.performClick();
        // The record tap launches the capture prompt for a result with request code 240, and
        // answering it with RESULT_OK and a projection token is what starts the service.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(240, capture.requestCode);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, projectionResult());

        assertTrue(service.isRecording());
        assertEquals(app.getString(R.string.sr_record_stop), button.getText().toString());
        // The recorder is read from the service's private field "recorder" by reflection, so
        // renaming that field breaks this line.
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(service, "recorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(1048576, recorder.getVideoEncodingBitRate());
        assertEquals(20, recorder.getVideoFrameRate());
        assertEquals(720, recorder.getVideoWidth());
        // Only the parent folder under the external cache is checked; the file name itself is not
        // pinned.
        assertEquals(new File(app.getExternalCacheDir(), "117535885"), new File(recorder.getOutputPath()).getParentFile());
        assertTrue(activity.config.muted);

        // Idling two seconds of looper time advances the recording clock, which the label shows as
        // mm:ss, so 2000 ms reads 00:02.
        AppHost.idle(2000);
        assertEquals("00:02", ((TextView) activity.findViewById(R.id.tv_sr_record_time)).getText().toString());

        // A second tap on the same button stops recording and finishes the activity.
        button.performClick();
        assertFalse(service.isRecording());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutCameraAndMicrophoneTheFirstTapOnlyAsksForThem() throws Exception {
        // No permissions are granted in this test, so the record tap must request them instead of
        // opening the capture prompt.
        ScreenRecordActivity activity = AppHost.start(ScreenRecordActivity.class, new Intent());
        AppHost.idle(100);
        TextView button = (TextView) activity.findViewById(R.id.tv_sr_record);

        button.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both permissions go in one request with code 65280, camera at index 0 and microphone at
        // index 1.
        assertEquals(65280, request.requestCode);
        assertEquals(CAMERA, request.requestedPermissions[0]);
        assertEquals(AUDIO, request.requestedPermissions[1]);
        // What started is the system's permission prompt, not the capture prompt.
        assertEquals(65280, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // After the grant, the same button goes on to the capture prompt with code 240, so the
        // check runs on each tap.
        shadowOf(app).grantPermissions(CAMERA, AUDIO);
        button.performClick();
        assertEquals(240, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void aFailedStartToastsAndBackDeletesItsFileAndHelpShowsTheTip() throws Exception {
        shadowOf(app).grantPermissions(CAMERA, AUDIO);
        ScreenRecordActivity activity = AppHost.start(ScreenRecordActivity.class, new Intent());
        AppHost.idle(100);

        // A capture result without a projection: the service cannot start.
        activity.findViewById(R.id.tv_sr_record).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent());
        // An empty result intent carries no projection binder, so the service must stay idle and
        // the fail string must be toasted.
        assertFalse(service.isRecording());
        assertEquals(app.getString(R.string.sr_record_fail), ShadowToast.getTextOfLatestToast());

        // The test creates the file at the activity's output path so back has something to remove;
        // back must delete it even though no recording ran.
        File output = new File(activity.config.outputPath);
        assertTrue(output.createNewFile());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(output.exists());

        // clickHelp is called directly with a null view; the tip is then found by its fragment tag
        // and must show the app name.
        activity.clickHelp(null);
        AppHost.idle(100);
        DialogFragment tip = (DialogFragment) activity.getFragmentManager().findFragmentByTag("TipDialog");
        assertEquals(app.getString(R.string.app_name),
                ((TextView) tip.getView().findViewById(R.id.tv_tip_content)).getText().toString());
    }

    /** What the system's capture prompt hands back when the user allows it: a projection token. */
    private static Intent projectionResult() throws ClassNotFoundException {
        // IMediaProjection is not in the public SDK, so it is loaded by name and implemented with
        // a dynamic proxy.
        Class<?> type = Class.forName("android.media.projection.IMediaProjection");
        Binder token = new Binder();
        Object projection = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    Class<?> r = method.getReturnType();
                    return r == boolean.class ? Boolean.FALSE : r == int.class ? 0
                            : method.getName().equals("asBinder") ? token : null;
                });
        // attachInterface makes queryLocalInterface on the token return the proxy in-process when
        // asked with this descriptor, so no real system service is needed.
        token.attachInterface((IInterface) projection, type.getName());
        Bundle extras = new Bundle();
        // The extra is stored under the platform's key for the projection binder in a capture
        // result.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }
}
