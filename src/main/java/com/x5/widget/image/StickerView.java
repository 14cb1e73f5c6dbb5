/*
 * Draws an editing frame over a bound PreView and turns touches on it into move, scale, rotate,
 * delete and tap callbacks. The frame has an outline, four corner handles, a rotate handle and a
 * delete icon. bindPreView must run first, because it copies the target's bounds and rotation into
 * preRect and builds the handle squares around them. On each touch down, the point is mapped into
 * the frame's unrotated space and hit-tested to pick activeRect. The following moves are routed by
 * which rect was picked, and touch up checks the delete area. A main-looper Handler clears
 * isPreTap after the tap timeout, so onTap only fires on a quick press and release.
 */
package com.x5.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.x5.widget.R;

public class StickerView extends View implements Handler.Callback {

    /**
     * Lower bound for the delete icon's scale in adjustDeleteScale, so the icon never shrinks
     * below half its bitmap size.
     */
    private static final float MIN_DELETE_SCALE = 0.5f;

    /**
     * VIEW_R is the radius of the drawn handle circles. ACTION_R is 20 * 5 / 2 = 50, so each touch
     * square is 100 px wide, larger than the 40 px circle drawn in it.
     */
    private static final int VIEW_R = 20;
    private static final int ACTION_R = VIEW_R * 5 / 2;
    private static final int MSG_PRE_TAP = 1;

    /**
     * A press counts as a tap only if touch up arrives before this many milliseconds have passed
     * since touch down.
     */
    private static final long TAP_TIME_OUT = ViewConfiguration.getTapTimeout();

    /**
     * Runs handleMessage on the main thread so the delayed MSG_PRE_TAP can clear isPreTap.
     */
    private Handler mEventHandler;

    private PreView preView;
    private OnTransformListener transformListener;
    private Paint actionPaint;
    private float actionRotation;

    /**
     * Holds one of preRect, rotateRect or the four corner rects, or null. Routing compares it by
     * reference, so it only matches while that exact object is still stored in its field.
     */
    private RectF activeRect;    // 当前移动的点
    private RectF deleteRect;    // 删除区域
    private RectF preRect;       // 预览区域
    private RectF rotateRect;    // 旋转柄
    private RectF tlRect, trRect, blRect, brRect;

    private Bitmap deleteBitmap;

    /**
     * Last raw touch position in view coordinates, used for the move deltas of preRect.
     */
    private float lastEX, lastEY;
    /**
     * Last touch position mapped into the unrotated frame, so scale deltas follow the frame's own
     * axes.
     */
    private float lastRX, lastRY;
    /**
     * Centre, sine and cosine are frozen at touch down. Symmetric scaling keeps the centre fixed,
     * so they stay valid for the whole scale drag.
     */
    private float centerX, centerY;
    private double sinRotation, cosRotation;
    /**
     * Set on a down inside the frame body and cleared by the delayed message; read on touch up to
     * decide whether to call onTap.
     */
    private boolean isPreTap;

    public StickerView(Context context) {
        super(context);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        actionPaint = new Paint();
        actionPaint.setAntiAlias(true);
        actionPaint.setStrokeWidth(3);
        actionPaint.setStyle(Paint.Style.STROKE);
        actionPaint.setColor(context.getResources().getColor(R.color.colorAccent));
        // Uses this view as the callback, so messages from this handler land in handleMessage
        // below.
        mEventHandler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_PRE_TAP) {
            // The tap window has expired, so the current press is no longer a tap.
            isPreTap = false;
        }
        return true;
    }

    /**
     * The listener is dereferenced right away, so it must not be null. The frame, corner handles
     * and rotation are all taken from the preview at the moment of binding.
     */
    public void bindPreView(PreView preView, OnTransformListener transformListener) {
        this.preView = preView;
        this.transformListener = transformListener;
        this.transformListener.onTransformStart(this.preView);

        preRect = new RectF();
        this.preView.getPreBounds(preRect);
        tlRect = getActionRect(preRect.left, preRect.top);
        trRect = getActionRect(preRect.right, preRect.top);
        blRect = getActionRect(preRect.left, preRect.bottom);
        brRect = getActionRect(preRect.right, preRect.bottom);
        actionRotation = this.preView.getRotation();
        // The rotate handle sits 100 px above the top edge's midpoint. The same formula is
        // reapplied whenever the frame moves or scales.
        rotateRect = getActionRect(preRect.centerX(), preRect.top - 100);

        // The delete icon is decoded once and centred horizontally using the view width at first
        // bind. If the view has not been laid out yet, getWidth() is 0 and the icon is placed at a
        // negative left edge.
        if (deleteBitmap == null) {
            deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wic_delete_in);
            float w = deleteBitmap.getWidth();
            float h = deleteBitmap.getHeight();
            float l = (getWidth() - w) / 2;
            float t = h / 2;
            deleteRect = new RectF(l, t, l + w, t + h);
        }
        // Sizes the delete icon to the starting frame position before the first draw.
        adjustDeleteScale(preRect);

        invalidate();
    }

    /**
     * Compares by reference, so only the exact bound object matches.
     */
    public boolean hasPreView(View view) {
        return preView != null && preView == view;
    }

    /**
     * With preView null, onDraw draws nothing and onTouchEvent falls back to the default View
     * handling.
     */
    public void clearPreView() {
        preView = null;
        transformListener = null;
        invalidate();
    }

    private RectF getActionRect(float x, float y) {
        return new RectF(x - ACTION_R, y - ACTION_R, x + ACTION_R, y + ACTION_R);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bound preview the view behaves like a plain View.
        if (preView == null) return super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX(), y = event.getY();
                lastEX = x;
                lastEY = y;
                centerX = preRect.centerX();
                centerY = preRect.centerY();
                // The touch is turned back by the frame's rotation about its centre so it can be
                // tested against the axis-aligned handle rects.
                double radian = Math.toRadians(actionRotation);
                sinRotation = Math.sin(radian);
                cosRotation = Math.cos(radian);
                lastRX = rotateX(x, y, centerX, centerY, sinRotation, cosRotation);
                lastRY = rotateY(x, y, centerX, centerY, sinRotation, cosRotation);
                // A null result means the down missed every handle and the frame body.
                activeRect = getActiveRect(lastRX, lastRY);
                dispatchDownEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Ignores moves of a gesture whose down hit nothing.
                if (activeRect == null) break;
                x = event.getX();
                y = event.getY();
                if (activeRect == rotateRect) {
                    // Rotation uses the raw touch point, because the angle is measured around the
                    // frame centre in view coordinates.
                    handleRotateRect(x, y);
                } else if (activeRect == preRect) {
                    handleMoveRect(x - lastEX, y - lastEY);
                    lastEX = x;
                    lastEY = y;
                    dispatchMoveEvent(event);
                } else {
                    float rx = rotateX(x, y, centerX, centerY, sinRotation, cosRotation);
                    float ry = rotateY(x, y, centerX, centerY, sinRotation, cosRotation);
                    // Scaling uses deltas in the unrotated frame, so dragging along a rotated edge
                    // changes width or height rather than a screen axis.
                    handleScaleRect(activeRect, rx - lastRX, ry - lastRY);
                    lastRX = rx;
                    lastRY = ry;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The delete check runs on every touch up, whichever rect was active.
                handleDelete();
                dispatchUpEvent(event);
                break;
        }

        // Claims the gesture only when the down hit something; a missed down returns false, so the
        // rest of that gesture is not delivered here.
        return activeRect != null;
    }

    private void dispatchDownEvent(MotionEvent event) {
        // Drops any pending timeout from an earlier press so it cannot clear the flag set for this
        // press.
        mEventHandler.removeMessages(MSG_PRE_TAP);
        isPreTap = false;

        if (activeRect == null) {
            // A down outside the frame and handles tells the listener that editing of this preview
            // has ended.
            transformListener.onTransformCompleted(preView);
        }

        if (activeRect == preRect && preView != null) {
            preView.onTouchDown(event);
            isPreTap = true;
            // Starts the tap window; handleMessage clears isPreTap if the window ends before touch
            // up.
            mEventHandler.sendEmptyMessageDelayed(MSG_PRE_TAP, TAP_TIME_OUT);
        }
    }

    private void dispatchMoveEvent(MotionEvent event) {
        if (preView != null) {
            preView.onTouchMove(event);
        }
    }

    private void dispatchUpEvent(MotionEvent event) {
        if (activeRect == preRect && preView != null) {
            preView.onTouchUp(event);
            // A tap is only reported when touch up lands inside the timeout window.
            if (isPreTap) {
                preView.onTap();
            }
        }
    }

    private RectF getActiveRect(float x, float y) {
        // The rotate handle is tested first. When the preview cannot rotate, a touch on that
        // handle drags the whole frame instead.
        if (rotateRect.contains(x, y)) {
            return preView.canRotate() ? rotateRect : preRect;
        }
        RectF closest = null;
        float minDistance = Float.MAX_VALUE;
        // Where several rects contain the point, the one whose centre is nearest wins. For a frame
        // spanning 0..400 and a touch at (10,10), tlRect's centre (0,0) is 200 away squared and
        // preRect's centre (200,200) is 72200 away, so the corner handle is chosen.
        RectF[] rects = new RectF[]{preRect, tlRect, trRect, blRect, brRect};
        for (int i = 0; i < rects.length; i++) {
            if (rects[i].contains(x, y)) {
                float distance = getDistanceSquare(rects[i], x, y);
                if (distance < minDistance) {
                    closest = rects[i];
                    minDistance = distance;
                }
            }
        }
        // Null when no rect contains the point.
        return closest;
    }

    private float getDistanceSquare(RectF rect, float x, float y) {
        float dx = rect.centerX() - x;
        float dy = rect.centerY() - y;
        return dx * dx + dy * dy;
    }

    private void handleRotateRect(float x, float y) {
        // atan2 is given (dx, -dy), so 0 degrees points straight up from the centre and angles
        // grow clockwise. A touch directly right of the centre gives 90. The result stays between
        // -180 and 180.
        actionRotation = (float) (Math.toDegrees(Math.atan2(x - preRect.centerX(), preRect.centerY() - y)) % 360);
        invalidate();
        transformListener.onRotated(preView, actionRotation);
    }

    private void handleMoveRect(float dx, float dy) {
        // The frame and all four corner handles shift together, so the handles stay on the
        // corners.
        preRect.offset(dx, dy);
        tlRect.offset(dx, dy);
        trRect.offset(dx, dy);
        blRect.offset(dx, dy);
        brRect.offset(dx, dy);
        // The rotate handle is rebuilt instead of offset, keeping it 100 px above the new top
        // edge.
        rotateRect = getActionRect(preRect.centerX(), preRect.top - 100);
        adjustDeleteScale(preRect);
        invalidate();
        transformListener.onMoved(preView, preRect);
    }

    private void adjustDeleteScale(RectF checkRect) {
        // The icon scales only while the frame's top is between 0 and half the view height below
        // the icon's bottom edge.
        int maxValidDistance = (getHeight() >> 1);
        float distance = checkRect.top - deleteRect.bottom;
        // Outside that band the icon keeps whatever size it last had.
        if (distance < 0 || distance > maxValidDistance) return;

        // With a view height of 1000 the band is 500 px wide. A gap of 100 gives a scale of 0.8,
        // and a gap of 400 gives 0.2, which is raised to 0.5.
        float scale = 1 - distance / maxValidDistance;
        if (scale < MIN_DELETE_SCALE) scale = MIN_DELETE_SCALE;
        float w = deleteBitmap.getWidth() * scale / 2;
        float h = deleteBitmap.getHeight() * scale / 2;
        float x = deleteRect.centerX();
        float y = deleteRect.centerY();
        // The icon is resized around its current centre, so it grows in place as the frame
        // approaches.
        deleteRect.set(x - w, y - h, x + w, y + h);
    }

    /**
     * Scaling is symmetric: the opposite sides move by the negated delta, so the frame stays
     * centred and grows by twice the delta. A shrink step that would push the dragged handle
     * square past its neighbour's, which moves toward it by the same delta, is dropped.
     */
    private void handleScaleRect(RectF rect, float dx, float dy) {
        if (rect == tlRect) {
            // Moving tlRect right by dx also moves trRect left by dx, so the gap between them
            // shrinks by 2 * dx. That is why the guard tests right + 2 * dx against the
            // neighbour's left.
            if (dx > 0 && tlRect.right + 2 * dx > trRect.left) dx = 0;
            if (dy > 0 && tlRect.bottom + 2 * dy > blRect.top) dy = 0;
            tlRect.offset(dx, dy);
            trRect.offset(-dx, dy);
            blRect.offset(dx, -dy);
            brRect.offset(-dx, -dy);
            // Frame corners are taken from the handle centres, so each handle stays centred on its
            // corner after the step.
            preRect.set(tlRect.centerX(), tlRect.centerY(), brRect.centerX(), brRect.centerY());
            rotateRect = getActionRect(preRect.centerX(), preRect.top - 100);
        } else if (rect == trRect) {
            if (dx < 0 && trRect.left + 2 * dx < tlRect.right) dx = 0;
            if (dy > 0 && trRect.bottom + 2 * dy > brRect.top) dy = 0;
            tlRect.offset(-dx, dy);
            trRect.offset(dx, dy);
            blRect.offset(-dx, -dy);
            brRect.offset(dx, -dy);
            preRect.set(tlRect.centerX(), tlRect.centerY(), brRect.centerX(), brRect.centerY());
            rotateRect = getActionRect(preRect.centerX(), preRect.top - 100);
        } else if (rect == blRect) {
            if (dx > 0 && blRect.right + 2 * dx > brRect.left) dx = 0;
            if (dy < 0 && blRect.top + 2 * dy < tlRect.bottom) dy = 0;
            tlRect.offset(dx, -dy);
            trRect.offset(-dx, -dy);
            blRect.offset(dx, dy);
            brRect.offset(-dx, dy);
            preRect.set(tlRect.centerX(), tlRect.centerY(), brRect.centerX(), brRect.centerY());
            rotateRect = getActionRect(preRect.centerX(), preRect.top - 100);
        } else if (rect == brRect) {
            if (dx < 0 && brRect.left + 2 * dx < blRect.right) dx = 0;
            if (dy < 0 && brRect.top + 2 * dy < trRect.bottom) dy = 0;
            tlRect.offset(-dx, -dy);
            trRect.offset(dx, -dy);
            blRect.offset(-dx, dy);
            brRect.offset(dx, dy);
            preRect.set(tlRect.centerX(), tlRect.centerY(), brRect.centerX(), brRect.centerY());
            rotateRect = getActionRect(preRect.centerX(), preRect.top - 100);
        }
        invalidate();
        // Called even when both deltas were zeroed, with the unchanged frame.
        transformListener.onScaled(preView, preRect);
    }

    private void handleDelete() {
        // Deletion triggers when either centre lies inside the other rect. The preview is cleared
        // here only when onDeleted returns false.
        if ((preRect.contains(deleteRect.centerX(), deleteRect.centerY()) ||
                deleteRect.contains(preRect.centerX(), preRect.centerY())) && !transformListener.onDeleted(preView)) {
            clearPreView();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (preView == null) return;

        canvas.save();

        // Drawn before the canvas rotation, so the delete icon always stays upright in view
        // coordinates.
        canvas.drawBitmap(deleteBitmap, null, deleteRect, actionPaint);

        float cx = preRect.centerX();
        float cy = preRect.centerY();
        // Rotates about the frame centre, so the outline, handles and rotate line are drawn at
        // actionRotation while their rects stay axis-aligned.
        canvas.translate(cx, cy);
        canvas.rotate(actionRotation);
        canvas.translate(-cx, -cy);

        actionPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(preRect, actionPaint);

        actionPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(tlRect.centerX(), tlRect.centerY(), VIEW_R, actionPaint);
        canvas.drawCircle(trRect.centerX(), trRect.centerY(), VIEW_R, actionPaint);
        canvas.drawCircle(blRect.centerX(), blRect.centerY(), VIEW_R, actionPaint);
        canvas.drawCircle(brRect.centerX(), brRect.centerY(), VIEW_R, actionPaint);

        float x = rotateRect.centerX();
        float y = rotateRect.centerY();
        // Connects the rotate handle to the midpoint of the top edge.
        canvas.drawLine(x, y, cx, preRect.top, actionPaint);
        canvas.drawCircle(x, y, VIEW_R, actionPaint);

        canvas.restore();
    }

    // 旋转之后点的位置
    // tx - cx = (x - cx) * cos - (y - cy) * sin
    // ty - cy = (x - cx) * sin + (y - cy) * cos
    // (cx,cy)：中心点
    // (x, y)：原始的点的位置
    // (tx, ty): 旋转后的点的位置

    // 已知tx和ty，求x和y
    // x - cx = (tx - cx) * cos + (ty - cy) * sin
    // y - cy = (ty - cy) * cos - (tx - cx) * sin

    private float rotateX(float x, float y, float cx, float cy, double sin, double cos) {
        // Maps a view point into the unrotated frame. With a rotation of 90 degrees (sin 1, cos 0)
        // about (0,0), the touch (0,10) maps to (10,0), a point on the frame's own x axis.
        return (float) (cx + (x - cx) * cos + (y - cy) * sin);
    }

    private float rotateY(float x, float y, float cx, float cy, double sin, double cos) {
        return (float) (cy + (y - cy) * cos - (x - cx) * sin);
    }

    /**
     * Implemented by the edited item. It supplies the starting bounds and rotation, says whether
     * rotation is allowed, and receives the raw touches that land on the frame body, plus taps.
     */
    public interface PreView {

        void getPreBounds(RectF rect);

        float getRotation();

        int getPreWidth();

        int getPreHeight();

        boolean canRotate();

        void onTouchDown(MotionEvent event);

        void onTouchMove(MotionEvent event);

        void onTouchUp(MotionEvent event);

        void onTap();
    }

    /**
     * Receives the edit results. onDeleted's return value decides whether this view clears its own
     * binding.
     */
    public interface OnTransformListener {

        void onTransformStart(PreView view);

        void onTransformCompleted(PreView view);

        boolean onDeleted(PreView view);

        void onMoved(PreView view, RectF newBounds);

        void onRotated(PreView view, float newRotation);

        void onScaled(PreView view, RectF newBounds);
    }
}
