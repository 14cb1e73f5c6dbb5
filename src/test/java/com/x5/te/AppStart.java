/*
 * Looks up the launch intent, starts that activity and runs the main looper for 1.5 s of clock
 * time. If the activity started another one, that single follower is started. The top screen's
 * text is then printed, its decor view and any showing dialog are drawn into one bitmap, and the
 * bitmap is saved as PNG. Native graphics mode is what makes the drawing produce real pixels.
 */
package com.x5.te;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a user who taps its icon: the manifest's launcher activity under
 * XApplication, then whatever it opens. Prints the screen on top and its visible text, and writes
 * a screenshot to target/app-start.png. Not run by the tests: README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the manifest's launcher entry, so the run follows whatever
        // activity the manifest declares.
        Activity top = AppHost.start(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch);
        // 1.5 s of looper clock lets a delayed start or dialog fire; at most one further activity
        // is followed.
        AppHost.idle(1500);
        if (shadowOf(top).peekNextStartedActivity() != null) {
            top = AppHost.startNext(top);
            AppHost.idle(500);
        }
        View screen = top.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be null or already dismissed, so both cases count as no dialog.
        boolean dialogShown = dialog != null && dialog.isShowing();
        System.out.println("On top: " + top.getClass().getName() + (dialogShown ? " with a dialog" : ""));
        printText(screen);
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialogShown) {
            View window = dialog.getWindow().getDecorView();
            printText(window);
            // The dialog window has its own decor view, so it is drawn separately and centred over
            // the screen. For example, a 1080x1920 screen and an 800x400 dialog give an offset of
            // (140, 760).
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f,
                    (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // A relative path, so the file lands in the target folder under the working directory,
        // which must already exist.
        File out = new File("target/app-start.png");
        OutputStream stream = new FileOutputStream(out);
        // The finally block closes the file even when compress throws.
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } finally {
            stream.close();
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Walks the tree depth first and skips any view that is not VISIBLE, along with all its
     * children; empty texts are not printed.
     */
    private static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
