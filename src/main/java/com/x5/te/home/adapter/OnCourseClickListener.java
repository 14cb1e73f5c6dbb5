/*
 * Receives the course entry whose pager page a user tapped.
 */
package com.x5.te.home.adapter;

import com.x5.te.home.model.ActionCounter;

public interface OnCourseClickListener {

    void onCourseClick(ActionCounter courseCounter);
}
