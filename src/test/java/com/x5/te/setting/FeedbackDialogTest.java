/*
 * Reaches the feedback dialog through Home's drawer, going from the settings button to the
 * UserDialog's feedback entry. Text goes in through submit, which fills the field and presses
 * confirm. The tests read the outcome from toasts, from the dialog's state and from what a
 * LocalServer writes into a temporary folder. The upload test sets a server system property, which
 * its finally block clears, and it stops the server there as well.
 */
package com.x5.te.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.provider.Settings;
import android.widget.EditText;

import com.x5.library.net.NetworkManager;
import com.x5.te.AppHost;
import com.x5.te.R;
import com.x5.te.base.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.LocalServer;

/**
 * The drawer's feedback: text that is too short is refused, other text is sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens Home's drawer and its feedback dialog. */
    private Dialog openFeedback(MainActivity home) {
        // Each tap is followed by idling so the fragment transaction commits before its tag is
        // looked up.
        home.findViewById(R.id.xtv_main_setting).performClick();
        AppHost.idle(100);
        home.getFragmentManager().findFragmentByTag("UserDialog").getView()
                .findViewById(R.id.tv_setting_feedback).performClick();
        AppHost.idle(100);
        return ((FeedbackDialog) home.getFragmentManager().findFragmentByTag("FeedbackDialog")).getDialog();
    }

    private static void submit(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.et_feedback)).setText(text);
        dialog.findViewById(R.id.tv_fb_confirm).performClick();
    }

    @Test
    public void refusesEmptyAndTooFewChineseCharacters() throws Exception {
        Dialog dialog = openFeedback(AppHost.openHome());
        submit(dialog, "");
        // Empty text is refused with its own message.
        assertEquals(app.getString(R.string.setting_feedback_empty), ShadowToast.getTextOfLatestToast());
        // Text with three Chinese characters is refused with the message filled with 5, and the
        // dialog stays open after both refusals.
        submit(dialog, "Great app, 很好用");
        assertEquals(app.getString(R.string.setting_feedback_sort, 5), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void sendsTheReportToTheServer() throws Exception {
        // The host's part: a device id. The app reads it through Settings.System, which a device
        // answers from Settings.Secure; Robolectric's System table does not, so it is put there.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Port 0 is passed and the real port is read back with getPort; the server writes what it
        // receives under the temporary folder.
        LocalServer server = LocalServer.start(0, data.getRoot());
        // This property gives the app the server's base URL; finally clears it so later tests do
        // not post here.
        System.setProperty(NetworkManager.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        try {
            MainActivity home = AppHost.openHome();
            Dialog dialog = openFeedback(home);
            submit(dialog, "视频压缩很好用，谢谢");
            // The send finishes asynchronously, so the test polls for the success toast for up to
            // five seconds.
            assertTrue(AppHost.waitFor(() -> app.getString(R.string.setting_feedback_success)
                    .equals(ShadowToast.getTextOfLatestToast()), 5000));
            AppHost.idle(100);
            // Success also dismisses the dialog, so its tag is no longer found.
            assertNull(home.getFragmentManager().findFragmentByTag("FeedbackDialog"));
            String stored = new String(Files.readAllBytes(new File(data.getRoot(), "feedback.txt").toPath()),
                    StandardCharsets.UTF_8);
            // feedback.txt must hold the device id, versionCode 2 and the text, each ending in a
            // newline.
            assertTrue(stored, stored.contains("deviceId: device-1\n"));
            assertTrue(stored, stored.contains("versionCode: 2\n"));
            assertTrue(stored, stored.contains("视频压缩很好用，谢谢\n"));
        } finally {
            System.clearProperty(NetworkManager.SERVER_PROPERTY);
            server.stop();
        }
    }
}
