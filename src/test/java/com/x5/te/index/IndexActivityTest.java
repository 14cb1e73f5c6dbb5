/*
 * Walks the launcher activity through a user's first and later launches. It covers the agreement
 * dialog, agreeing or forbidding, the privacy link inside the dialog, and the back-twice exit on
 * Home. Time is driven by the main looper's clock through AppHost.idle, so the one-second splash
 * and the two-second back window are checked at exact points. The second launch in the first test
 * expects no dialog, so the agreement stays recorded within a test.
 */
package com.x5.te.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.x5.te.AppHost;
import com.x5.te.R;
import com.x5.te.base.MainActivity;
import com.x5.te.base.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchAgreeOpensHomeBackTwiceExitsLaterLaunchOpensHomeAfterOneSecond() throws Exception {
        // After 1.5 s on first launch, the agreement dialog shows over a splash bearing the app
        // name, and nothing has been started yet.
        IndexActivity index = launch();
        AppHost.idle(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.app_protocol_title),
                ((TextView) dialog.findViewById(R.id.tv_cd_title)).getText().toString());
        assertTrue(texts(index.getWindow().getDecorView()).contains(app.getString(R.string.app_name)));
        assertNull(shadowOf(index).peekNextStartedActivity());

        dialog.findViewById(R.id.tv_cd_btn_right).performClick();
        AppHost.idle(100);
        // Agreeing finishes the launcher and starts Home.
        assertTrue(index.isFinishing());
        MainActivity home = (MainActivity) AppHost.startNext(index);
        AppHost.idle(100);
        List<String> actions = texts(home.findViewById(R.id.rv_home_action));
        // Each of the eight action titles must appear among the texts of Home's action list.
        for (int title : new int[]{R.string.te_video_compress, R.string.te_video_area_cut,
                R.string.te_video_time_cut, R.string.te_video_to_gif, R.string.te_video_rotate,
                R.string.te_video_merge, R.string.te_video_mark, R.string.te_video_bgm}) {
            assertTrue(app.getString(title), actions.contains(app.getString(title)));
        }

        pressBack(home);
        // The first back press only shows the press-again toast and keeps Home open.
        assertEquals(app.getString(R.string.app_click_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // 1.9 s later is still inside the two-second window, so the second press finishes Home.
        AppHost.idle(1900);
        pressBack(home);
        assertTrue(home.isFinishing());

        // The user taps the icon again while the process lives on: no agreement, Home after 1 s.
        IndexActivity later = launch();
        // At 950 ms Home has not been started; 50 ms later, at one second, it has.
        AppHost.idle(950);
        assertNull(shadowOf(later).peekNextStartedActivity());
        AppHost.idle(50);
        assertEquals(MainActivity.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
        // Only the agreement dialog from the first launch was ever shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void forbidClosesTheAppWithoutHome() throws Exception {
        IndexActivity index = launch();
        AppHost.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The left button forbids: the launcher finishes and the dialog closes, and even after 1.5
        // s no Home is started.
        dialog.findViewById(R.id.tv_cd_btn_left).performClick();
        AppHost.idle(1500);
        assertTrue(index.isFinishing());
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(index).peekNextStartedActivity());
    }

    /** Real text layout, so that a touch finds the character under it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void privacyLinkInTheAgreementOpensTheInAppWebScreen() throws Exception {
        IndexActivity index = launch();
        AppHost.idle(100);
        TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_cd_content);
        // A tap on the middle of the link's text, as the user makes it.
        CharSequence text = content.getText();
        // Seven characters into the phrase lands the tap inside the link, not on its first
        // character.
        int at = text.toString().indexOf("privacy policy") + 7;
        Layout layout = content.getLayout();
        int line = layout.getLineForOffset(at);
        // x is the character's left edge plus the left padding; y is the middle of its line plus
        // the top padding, both in the view's coordinates.
        float x = layout.getPrimaryHorizontal(at) + content.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + content.getTotalPaddingTop();
        // A down and an up at the same point make a tap, which is what the link's touch handling
        // acts on.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Times of 0 are enough here; the last argument is the meta state.
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
            content.dispatchTouchEvent(event);
            event.recycle();
        }
        Intent web = shadowOf(index).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://server.example/privacy.html", web.getStringExtra("Web_Url"));
    }

    @Test
    public void backPressesMoreThanTwoSecondsApartDoNotExit() throws Exception {
        MainActivity home = AppHost.openHome();
        pressBack(home);
        // After 2000 ms the window has passed, so the second press counts as a first press again.
        // The reset makes its new toast observable.
        AppHost.idle(2000);
        ShadowToast.reset();
        pressBack(home);
        assertFalse(home.isFinishing());
        assertEquals(app.getString(R.string.app_click_again_exit), ShadowToast.getTextOfLatestToast());
    }

    /** Starts the manifest's launcher activity as a tap on the app's icon does. */
    private IndexActivity launch() throws ClassNotFoundException {
        // Resolved through the package manager, so it follows the manifest's launcher entry.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (IndexActivity) AppHost.start(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent);
    }

    /**
     * Both down and up are sent, so back handling fires whichever of the two it acts on.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The texts shown in a view tree. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Visibility is not checked here, so texts of hidden views are collected too, in tree
        // order.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
