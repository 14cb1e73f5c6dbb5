/*
 * Lets the user edit several ranges on one horizontal bar by dragging their start and end thumbs.
 * Each range keeps start and end as ratios of the padded width, converted by ratioToX and
 * xToRatio. A touch picks the thumb under the finger through findRangeAt, which marks the range's
 * touchedEdge. Moves then go through updateMin or updateMax, which clamp the range, keep it at
 * least minSelectRatio long and call resolveOverlaps to push neighbours aside or drop them. The
 * listener hears drag start and end, touched ranges and list changes.
 */
package com.x5.te.module.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.x5.te.R;

import java.util.ArrayList;
import java.util.List;

public class XMultiSeekBar extends View {

    // Bar
    private final int barThickness = 2;
    private int rangeMin, rangeMax;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One rectangle is reused for the background and for every range segment; its top and bottom
     * stay as init sets them.
     */
    private RectF barRect;

    // Thumb button
    private final Bitmap startBitmap = BitmapFactory.decodeResource(
            getResources(), R.drawable.tic_seek_start);
    private final Bitmap endBitmap = BitmapFactory.decodeResource(
            getResources(), R.drawable.tic_seek_end);
    /**
     * Half the start bitmap's size; thumbs are drawn at this width and height, and the measured
     * height is based on it.
     */
    private final int thumbHalfWidth = startBitmap.getWidth() >> 1;
    private final int thumbHalfHeight = startBitmap.getHeight() >> 1;
    private final Rect srcRect = new Rect();
    private final RectF dstRect = new RectF();

    /**
     * Drags edit these ranges in place; each start and end is a ratio of the padded width.
     */
    private List<Range> rangeList = new ArrayList<Range>();
    /**
     * Range held by the current gesture, found on ACTION_DOWN and cleared on ACTION_UP; a
     * touchedEdge of 1 moves its start and 2 moves its end.
     */
    private Range activeRange;
    private int maxRangeNum = 3;
    private OnMultiSeekBarChangeListener listener;

    // range min value ratio, default: 0.0
    private double minSelectRatio = 0.0;

    private float lastTouchX;
    private int activePointerId = 255;
    private int touchSlop;
    private boolean dragging;
    /**
     * Scratch list so resolveOverlaps can drop ranges after its loop, since removing from
     * rangeList while iterating it would throw ConcurrentModificationException.
     */
    private List<Range> removedRanges = new ArrayList<Range>();

    public XMultiSeekBar(final Context context) {
        super(context);
        init(context, null);
    }

    public XMultiSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public XMultiSeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        barRect = new RectF(getPaddingLeft(), getPaddingTop() + thumbHalfHeight,
                getWidth() - getPaddingRight(),
                getPaddingTop() + thumbHalfHeight + barThickness);

        setRange(0, 100);

        setFocusable(true);
        setFocusableInTouchMode(true);

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setRange(int min, int max) {
        rangeMin = min;
        rangeMax = max;
    }

    public void setMaxRangeNum(int maxRangeNum) {
        this.maxRangeNum = maxRangeNum;
    }

    /**
     * Copies the Range references, not the objects, so later drags change the caller's Range
     * instances; the listener is told even when nothing changed.
     */
    public void setRangeList(List<Range> ranges) {
        rangeList.clear();
        rangeList.addAll(ranges);
        invalidate();
        if (listener != null) {
            listener.onRangesChanged(this, rangeList);
        }
    }

    /**
     * Converts a value on the 0..rangeMax scale into a ratio clamped to 0.0-1.0; with rangeMax
     * 100, a value of 10 gives 0.1, so each edited range stays at least a tenth of the bar.
     */
    public void setSelectMinRange(int minRange) {
        double ratio = (double) minRange / rangeMax;
        if (ratio < 0.0) {
            minSelectRatio = 0.0;
        } else if (ratio > 1.0) {
            minSelectRatio = 1.0;
        } else {
            minSelectRatio = ratio;
        }
    }

    public final List<Range> getRangerList() {
        return rangeList;
    }

    public int getMaxRangeNum() {
        return maxRangeNum;
    }

    public void setOnRangeSeekBarChangeListener(OnMultiSeekBarChangeListener l) {
        listener = l;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            activePointerId = event.getPointerId(event.getPointerCount() - 1);
            lastTouchX = event.getX(event.findPointerIndex(activePointerId));

            // Clears the edge left on the previous range so a stale mark cannot move it.
            if (activeRange != null) { // reset
                activeRange.touchedEdge = -1;
            }

            activeRange = findRangeAt(lastTouchX);

            if (activeRange == null) {
                // The default View handling decides whether the rest of this gesture reaches this
                // method.
                return super.onTouchEvent(event); // no thumb touched
            }

            setPressed(true);
            invalidate();

            // A thumb hit starts the drag at once and snaps that thumb to the touch x.
            startDrag();
            updateRangeFromTouch(event);

            disallowParentIntercept();
            break;

        case MotionEvent.ACTION_POINTER_DOWN:
            final int index = event.getPointerCount() - 1;
            lastTouchX = event.getX(index);
            activePointerId = event.getPointerId(index);
            invalidate();
            break;

        case MotionEvent.ACTION_POINTER_UP:
            onPointerUp(event);
            invalidate();
            break;

        case MotionEvent.ACTION_UP:
            if (dragging) {
                updateRangeFromTouch(event);
                endDrag();
                setPressed(false);
            } else {
                // A tap that never started a drag still moves the touched thumb to the lift
                // position, framed by the drag start and end callbacks.
                startDrag(); // click focus range
                updateRangeFromTouch(event);
                endDrag();
            }

            if (activeRange != null && listener != null) {
                listener.onRangeTouched(activeRange);
            }

            activeRange = null;
            invalidate();

            break;

        case MotionEvent.ACTION_MOVE:
            if (activeRange != null) {
                if (dragging) {
                    updateRangeFromTouch(event);
                } else {
                    final float x = event.getX(event.findPointerIndex(activePointerId));
                    // Without a running drag, only horizontal movement beyond touchSlop from
                    // lastTouchX starts one.
                    if (Math.abs(x - lastTouchX) > touchSlop) {
                        setPressed(true);
                        invalidate();

                        startDrag(); // start drag range
                        updateRangeFromTouch(event);

                        disallowParentIntercept();
                    }
                }
                if (listener != null) {
                    listener.onRangeTouched(activeRange);
                }
            }
            break;

        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                endDrag();
                setPressed(false);
            }
            invalidate();
            break;
        }
        return true;
    }

    private final void onPointerUp(final MotionEvent event) {
        // Pulls the index of the pointer that went up out of the action bits.
        final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // If the active pointer lifted, the other of the first two pointers takes over; index
            // 0 going up hands off to index 1.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastTouchX = event.getX(newPointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    private final void updateRangeFromTouch(final MotionEvent event) {
        final float x = event.getX(event.findPointerIndex(activePointerId));
        if (activeRange.touchedEdge == 1) {
            updateMin(activeRange, xToRatio(x));
        } else if (activeRange.touchedEdge == 2) {
            updateMax(activeRange, xToRatio(x));
        }
    }

    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void startDrag() {
        dragging = true;
        if (listener != null) {
            listener.onDragStart();
        }
    }

    private void endDrag() {
        dragging = false;
        if (listener != null) {
            listener.onDragEnd();
        }
    }

    @Override
    protected synchronized void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int width = getSuggestedMinimumWidth();
        // Leaves room for the thumb, drawn thumbHalfHeight tall from the top padding, plus the bar
        // below it and vertical padding; a tighter spec height still wins.
        int height = thumbHalfHeight + barThickness + getPaddingTop() + getPaddingBottom();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected synchronized void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // draw background
        barRect.left = getPaddingLeft();
        barRect.right = getWidth() - getPaddingRight();
        paint.setColor(0xff101010);
        canvas.drawRect(barRect, paint);

        for (Range range : rangeList) {
            float startX = ratioToX(range.start);
            float endX = ratioToX(range.end);

            // draw range
            barRect.left = startX;
            barRect.right = endX;
            paint.setColor(0xfffe2c55);
            canvas.drawRect(barRect, paint);

            // draw buttons
            drawThumb(startX, startBitmap, canvas);
            drawThumb(endX, endBitmap, canvas);
        }
    }

    private void drawThumb(float x, Bitmap buttonBitmap, Canvas canvas) {
        srcRect.set(0, 0, buttonBitmap.getWidth(), buttonBitmap.getHeight());
        float top = getPaddingTop();
        // The bitmap is scaled to half size and centred on x; for a 40 by 60 bitmap,
        // thumbHalfWidth is 20, so the thumb spans x-10 to x+10 and runs 30 px down from the top
        // padding.
        float left = x - (thumbHalfWidth >> 1);
        float right = left + thumbHalfWidth;
        float bottom = top + thumbHalfHeight;
        dstRect.set(left, top, right, bottom);
        canvas.drawBitmap(buttonBitmap, srcRect, dstRect, paint);
    }

    /**
     * The last range hit wins. When a range is so narrow that both of its thumbs are in reach, a
     * touch in the right half of the view grabs start and one in the left half grabs end, so the
     * finger pulls the range open toward the middle.
     */
    private Range findRangeAt(float x) {
        Range nearest = null;
        for (Range range : rangeList) {
            boolean isLeftHit = isThumbHit(x, range.start);
            boolean isRightHit = isThumbHit(x, range.end);
            if (isLeftHit && isRightHit) {
                range.touchedEdge = x / getWidth() > 0.5F ? 1 : 2;
                nearest = range;
            } else if (isLeftHit) {
                range.touchedEdge = 1;
                nearest = range;
            } else if (isRightHit) {
                range.touchedEdge = 2;
                nearest = range;
            }
        }
        return nearest;
    }

    private boolean isThumbHit(final float x, final double value) {
        // The hit zone reaches thumbHalfWidth >> 1 pixels on each side of the thumb centre,
        // matching the thumb's drawn half-width.
        return Math.abs(x - ratioToX(value)) <= thumbHalfWidth >> 1;
    }

    /**
     * Start is clamped to 0.0-1.0 and never passes end, then end is pushed out to keep the
     * minimum; with minSelectRatio 0.1, dragging the start of 0.3-0.5 to 0.48 gives 0.48-0.58, and
     * dragging the start of 0.9-1.0 to 0.95 leaves it at 0.9-1.0.
     */
    private void updateMin(Range range, double ratio) {
        range.start = Math.max(0.0, Math.min(1.0, Math.min(ratio, range.end)));
        double max = range.start + minSelectRatio;
        if (max > 1.0) {
            range.start = 1.0 - minSelectRatio;
            range.end = 1.0;
        } else if (max > range.end) {
            range.end = max;
        }
        resolveOverlaps(range);
        invalidate();
    }

    /**
     * Mirrors updateMin: end never passes start, and start is pulled back to keep the minimum;
     * with 0.1, dragging the end of 0.3-0.5 to 0.35 gives 0.25-0.35, and dragging the end of
     * 0.0-0.1 to 0.05 leaves it at 0.0-0.1.
     */
    private void updateMax(Range range, double ratio) {
        range.end = Math.max(0.0, Math.min(1.0, Math.max(ratio, range.start)));
        double min = range.end - minSelectRatio;
        if (min < 0.0) {
            range.start = 0.0;
            range.end = minSelectRatio;
        } else if (min < range.start) {
            range.start = min;
        }
        resolveOverlaps(range);
        invalidate();
    }

    /**
     * Keeps a gap of minSelectRatio around the moved range. Ranges ending at or past its end lose
     * their start, ranges starting at or before its start lose their end, and any left shorter
     * than minSelectRatio are removed. Ranges lying strictly inside it are not touched.
     */
    private void resolveOverlaps(Range range) {
        for (Range r : rangeList) {
            if (r == range) {
                continue;
            }
            if (r.end >= range.end) {
                if (r.start < (range.end + minSelectRatio)) {
                    // With 0.1, a moved end of 0.6 and a neighbour at 0.65-0.9, the neighbour
                    // becomes 0.7-0.9; a neighbour at 0.65-0.75 would become 0.7-0.75 and be
                    // removed.
                    r.start = (range.end + minSelectRatio);
                }
                if (r.end < (r.start + minSelectRatio)) {
                    removedRanges.add(r);
                }
            } else if (r.start <= range.start) {
                if (r.end > (range.start - minSelectRatio)) {
                    r.end = (range.start - minSelectRatio);
                }
                if (r.start > (r.end - minSelectRatio)) {
                    removedRanges.add(r);
                }
            }
        }
        // onRangesChanged fires here only when something was removed, not for plain resizes.
        if (!removedRanges.isEmpty()) {
            rangeList.removeAll(removedRanges);
            removedRanges.clear();
            if (listener != null) {
                listener.onRangesChanged(this, rangeList);
            }
        }
    }

    /**
     * Converts a pixel X coordinate to a normalized value between 0.0 and 1.0
     */
    private double xToRatio(final float x) {
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();

        final int width = getWidth();

        // With no content width, as before layout, every x maps to 0.0.
        if (width <= paddingLeft + paddingRight) {
            return 0.0;
        } else {
            // With 10 px padding on each side and width 220, x = 110 gives (110 - 10) / 200 = 0.5;
            // an x outside the content clamps to 0.0 or 1.0.
            return Math.min(1.0, Math.max(0.0, (x - paddingLeft)
                    / (width - paddingLeft - paddingRight)));
        }
    }

    /**
     * Converts a normalized value to a pixel position in an X pixel coordinate
     */
    private float ratioToX(final double value) {
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        // Inverse of xToRatio without clamping, so ratio 0.5 at width 220 with 10 px padding gives
        // 110.
        return (float) (paddingLeft + (value * (getWidth() - paddingLeft - paddingRight)));
    }
}
