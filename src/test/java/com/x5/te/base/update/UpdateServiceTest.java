/*
 * Runs the update flow against a LocalServer that serves files from a temporary folder.
 * NetworkManager's server property points the app's requests at that server. Each test binds the
 * real UpdateService into Robolectric's application so Home's bind reaches it, and gives the
 * installed package a fixed signature. publishRelease writes the release description and file and
 * tells the package manager what the downloaded file will report, which steers the package check
 * per test. The tests then drive Home and wait on the main looper for a dialog, a toast or the
 * install intent.
 */
package com.x5.te.base.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.x5.library.net.NetworkManager;
import com.x5.te.AppHost;
import com.x5.te.R;
import com.x5.te.base.MainActivity;
import com.x5.widget.dialog.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.LocalServer;

/**
 * The update check Home runs when it binds UpdateService, the drawer's "check update", and the
 * download that ends at the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same signature goes on the installed app and on the fake archive, so the two download
     * tests differ only in package name.
     */
    private final Signature appSignature = new Signature("0102030405");
    private LocalServer server;
    private UpdateService service;

    @Before
    public void startServerAndService() throws Exception {
        // The server property is built from getPort, so requests go to whichever port the server
        // reports.
        server = LocalServer.start(0, data.getRoot());
        System.setProperty(NetworkManager.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        // The host's part: the bound service, and the installed app's signing certificate.
        service = Robolectric.setupService(UpdateService.class);
        // Robolectric does not start a service for bindService by itself; this maps the component
        // to the binder of the service built here.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, UpdateService.class), service.onBind(null));
        // Replaces the installed package's signatures so they can be compared with the archive's.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{appSignature};
    }

    @After
    public void stopServer() {
        // Cleared so a later test in the same JVM does not talk to this server.
        System.clearProperty(NetworkManager.SERVER_PROPERTY);
        server.stop();
    }

    /**
     * Publishes version 3 on the server, with te-3.apk as its file, and has the package manager
     * read the downloaded file as version 3 of the given package, signed as the app is.
     *
     * @return the file the app downloads to
     */
    private File publishRelease(String packageName) throws Exception {
        // The bytes are not a real APK; the package manager answers from the archive info
        // registered below instead.
        Files.write(data.newFile("te-3.apk").toPath(), "not really an apk".getBytes(StandardCharsets.UTF_8));
        // Version 3, the text the update dialog shows, and the file name that the download URL
        // ends with.
        Files.write(data.newFile("release.properties").toPath(),
                "versionCode=3\nversionContent=Faster GIFs\nfile=te-3.apk\n".getBytes(StandardCharsets.UTF_8));
        // The download target is named after a hash of the full file URL, so this URL must match
        // the one the service builds.
        File apk = UpdateService.getCacheFile(app,
                UpdateService.hashOf("http://127.0.0.1:" + server.getPort() + "/te-3.apk"));
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        archive.versionCode = 3;
        archive.signatures = new Signature[]{appSignature};
        // Maps the download path to the fake archive, so reading that file reports this package,
        // version 3 and the app's signature.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        return apk;
    }

    /** Opens Home and waits for the update dialog its check shows. */
    private Dialog openHomeToUpdateDialog() throws Exception {
        MainActivity home = AppHost.openHome();
        assertTrue(AppHost.waitFor(() -> updateDialog(home) != null, 5000));
        // The fragment found by tag is a DialogFragment; its Dialog holds the views to check and
        // click.
        return ((DialogFragment) updateDialog(home)).getDialog();
    }

    private static Fragment updateDialog(MainActivity home) {
        return home.getFragmentManager().findFragmentByTag(CustomDialog.NAME);
    }

    @Test
    public void drawerCheckSaysUpToDate() throws Exception {
        MainActivity home = AppHost.openHome();
        // Home's own check has its answer.
        assertTrue(AppHost.waitFor(() -> service.updateInfo != null, 5000));
        home.findViewById(R.id.xtv_main_setting).performClick();
        AppHost.idle(100);
        // The check-update row in the setting dialog starts a new check. With nothing published,
        // it must toast that the app is up to date and show no update dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_setting_check_update).performClick();
        assertTrue(AppHost.waitFor(() -> home.getString(R.string.app_update_is_lasted)
                .equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(updateDialog(home));
    }

    @Test
    public void newerVersionDownloadsAndGoesToInstaller() throws Exception {
        File apk = publishRelease(app.getPackageName());

        Dialog dialog = openHomeToUpdateDialog();
        assertEquals("Faster GIFs", ((TextView) dialog.findViewById(R.id.tv_cd_content)).getText().toString());
        dialog.findViewById(R.id.tv_cd_btn_right).performClick();
        // The right button starts the download in the background and says so in a toast.
        assertEquals(app.getString(R.string.app_update_background), ShadowToast.getTextOfLatestToast());

        // The installer intent is started from the application, so it is peeked there; only an
        // ACTION_VIEW intent counts.
        assertTrue(AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(app).peekNextStartedActivity().getAction()), 5000));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a FileProvider URI for the cached file rather than a file path, and
        // read permission on it.
        assertEquals(FileProvider.getUriForFile(app, app.getString(R.string.file_provider), apk), install.getData());
        // Equal lengths show that the whole served file was written.
        assertEquals(new File(data.getRoot(), "te-3.apk").length(), apk.length());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void anotherAppsFileFails() throws Exception {
        // Same signature and version but a different package name, so the check after download
        // must fail.
        publishRelease("com.example.other");

        openHomeToUpdateDialog().findViewById(R.id.tv_cd_btn_right).performClick();

        assertTrue(AppHost.waitFor(() -> app.getString(R.string.app_update_fail)
                .equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A failed check must not start the installer.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
