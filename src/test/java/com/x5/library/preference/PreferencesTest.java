package com.x5.library.preference;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void newInstanceReadsBackStoredValues() {
        Preferences.init(RuntimeEnvironment.getApplication());
        Preferences.getInstance().putInt("last_version", 7);
        Preferences.getInstance().putString("last_download_url", "https://host.example/app.apk");

        Preferences.init(RuntimeEnvironment.getApplication());
        assertEquals(7, Preferences.getInstance().getInt("last_version", -1));
        assertEquals("https://host.example/app.apk",
                Preferences.getInstance().getString("last_download_url", ""));
    }
}
