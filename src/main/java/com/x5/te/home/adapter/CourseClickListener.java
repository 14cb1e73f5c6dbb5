/*
 * Per-page click handler that passes its course to the HomeCourseAdapter listener. The listener is
 * read at click time, and while it is null clicks do nothing.
 */
package com.x5.te.home.adapter;

import android.view.View;

import com.x5.te.home.model.ActionCounter;

class CourseClickListener implements View.OnClickListener {

    final HomeCourseAdapter adapter;
    final ActionCounter course;

    CourseClickListener(HomeCourseAdapter adapter, ActionCounter course) {
        this.adapter = adapter;
        this.course = course;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onCourseClick(course);
        }
    }
}
