/*
 * Shows the about-us layout; back takes a View so it can serve as a click handler, and it behaves
 * like the back key.
 */
package com.x5.te.setting;

import android.os.Bundle;
import android.view.View;

import com.x5.te.R;
import com.x5.te.XActivity;

public class AboutUsActivity extends XActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }

    public void back(View view){
        onBackPressed();
    }
}
