package com.x5.te;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.x5.te.base.MainActivity;
import com.x5.te.index.IndexActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The host's part that Robolectric leaves to a run: starting what an activity started, handing a
 * result back, letting the main looper run while other threads work, and making media with ffmpeg.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Starts an activity of the app the way the system does. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity that from started last (with startActivity or for a result). */
    public static Activity startNext(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Hands the result that callee set back to caller, which started it for a result. */
    public static void returnResult(Activity caller, Activity callee) {
        ShadowActivity shadow = shadowOf(callee);
        shadowOf(caller).receiveResult(callee.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Runs the main looper for the given time of its clock. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper run, in real time, until the condition holds or the limit passes. */
    public static boolean waitFor(Callable<Boolean> condition, long limitMillis) throws Exception {
        long end = System.currentTimeMillis() + limitMillis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /**
     * Opens Home as a user does on a first launch: the launcher's splash, "agree" in the
     * agreement dialog, then the screen that it opened.
     */
    public static MainActivity openHome() throws Exception {
        IndexActivity index = start(IndexActivity.class, new Intent());
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cd_btn_right).performClick();
        idle(100);
        return (MainActivity) startNext(index);
    }

    /** What ffprobe reads of a file: its streams and format, as JSON. */
    public static JSONObject probe(File file) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_streams", "-show_format",
                "-of", "json", file.getPath()).start();
        String json = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
        process.waitFor();
        return new JSONObject(json);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Makes a video with a test picture and a tone, of the given size and length, with ffmpeg. */
    public static File makeVideo(File dir, String name, int width, int height, int seconds)
            throws IOException, InterruptedException {
        File out = new File(dir, name);
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=size=" + width + "x" + height + ":rate=25:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", out.getPath());
        return out;
    }

    /** Runs a program and fails when it does. */
    public static void run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
        if (process.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + " failed");
        }
    }
}
