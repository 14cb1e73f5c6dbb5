/*
 * Holds one compress option row: its clickable container, which also carries the option's bitrate
 * as its tag, and the title and size text views found inside it.
 */
package com.x5.te.module.compress;

import android.view.View;
import android.widget.TextView;

import com.x5.te.R;

class CompressItemViews {

    public final View container;
    public final TextView contentText;
    public final TextView descText;

    CompressItemViews(View container) {
        this.container = container;
        this.contentText = (TextView) container.findViewById(R.id.tv_compress_info_content);
        this.descText = (TextView) container.findViewById(R.id.tv_compress_info_desc);
    }
}
