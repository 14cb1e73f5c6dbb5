/*
 * Pages through course entries, loading each one's image with ImageLoader and sending page clicks
 * to the course listener. instantiateItem takes a view from a small recycle queue or inflates a
 * new one, and records it by position. destroyItem uses that record to detach the view and return
 * it to the queue for reuse.
 */
package com.x5.te.home.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.x5.library.cache.meteor.ImageLoader;
import com.x5.te.R;
import com.x5.te.home.model.ActionCounter;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class HomeCourseAdapter extends PagerAdapter {

    private List<ActionCounter> courses;

    private SparseArray<View> viewCache;
    private ArrayBlockingQueue<View> recycledViews;

    OnCourseClickListener listener;

    public HomeCourseAdapter(List<ActionCounter> courses) {
        this.courses = courses;
        viewCache = new SparseArray<>();
        // A pager keeps at most three pages: the current one and one on each side.
        recycledViews = new ArrayBlockingQueue<>(3);
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // poll returns null when the queue is empty, which leads to inflating a new view.
        View itemView = recycledViews.poll();
        if (itemView == null) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            itemView = inflater.inflate(R.layout.item_hot_course, null);
        }
        // destroyItem finds the view through this position, since it ignores its object argument.
        viewCache.put(position, itemView);

        container.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final ActionCounter course = courses.get(position);

        ImageView ivCourseIcon = (ImageView) itemView.findViewById(R.id.iv_hot_course);
        ImageLoader.with(container.getContext()).display(course.count, ivCourseIcon);

        itemView.setOnClickListener(new CourseClickListener(this, course));

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View itemView = viewCache.get(position);
        viewCache.remove(position);
        container.removeView(itemView);

        // offer drops the view without error if the queue already holds three.
        recycledViews.offer(itemView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so an identity check matches a page to its
        // view.
        return view == object;
    }
}
