/*
 * Two routing tests from callers other than an activity. In the first, the application's router
 * handles "Setting" with an "action" of "History" and must open the History screen. In the second,
 * a fragment on Home asks for "Web" with a URL. The first test checks the started intent for the
 * new-task flag, which a start from a non-activity context needs. The second follows the started
 * activity through AppHost and inspects its WebView.
 */
package com.x5.te;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.x5.te.base.MainActivity;
import com.x5.te.base.web.WebActivity;
import com.x5.te.user.HistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Routes taken from where an activity's own route is not: the application, and a fragment. */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    @Test
    public void settingRouteFromTheApplicationOpensItsScreenInANewTask() {
        XApplication app = (XApplication) RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putString("action", "History");
        assertTrue(app.getRouter().routeTo(app, "Setting", bundle));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
        // A bitwise test, because other flags may be set as well.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void webRouteFromAFragmentOpensTheWebScreenWithoutMixedContent() throws Exception {
        MainActivity home = AppHost.openHome();
        Bundle bundle = new Bundle();
        bundle.putString("Web_Url", "https://server.example/privacy.html");
        // The fragment in Home's main content container sends the route through the fragment
        // overload with request code 1.
        home.navigateForResult(home.getFragmentManager().findFragmentById(R.id.fl_main_content), "Web", 1, bundle);
        WebActivity web = (WebActivity) AppHost.startNext(home);
        WebView view = (WebView) web.findViewById(R.id.web_view);
        assertEquals("https://server.example/privacy.html", shadowOf(view).getLastLoadedUrl());
        // The web screen must load the URL from the bundle and refuse mixed HTTP content on its
        // HTTPS page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
    }
}
