/*
 * Overlays a bitmap as a movable, resizable mark inside a bounding rectangle and reports its
 * position through MarkListener. mark() places the bitmap centred in the bounds at half their
 * width and builds four square corner handle rects around it. On a touch down getActiveRect picks
 * the mark or a handle; each move then either shifts everything through handleMoveRect or drags
 * one corner through handleScaleRect, which keeps the bitmap's aspect ratio, and each step
 * notifies the listener. Handles are drawn while a gesture runs and are hidden by a delayed
 * Handler message 1.5 seconds after it ends. Touches and drawing do nothing until mark() has run.
 */
package com.x5.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.x5.widget.R;

public class MarkView extends View implements Handler.Callback {

    /**
     * Half the side of each square corner hit area, so a handle is 100 px wide and tall around its
     * corner; it also sets the smallest mark size, because two handles on one edge may not
     * overlap.
     */
    private static final float ACTION_R = 50f;
    /**
     * Radius of the circle drawn for a handle, smaller than the hit area, so touches a little
     * outside the circle still grab it.
     */
    private static final float VIEW_R = 20f;
    private static final int MSG_HIDE_ACTION = 1;
    private static final int MSG_HIDE_DELAY_MILLIS = 1500;

    private Bitmap markBitmap;

    private RectF boundsRect; // 边界的矩形

    private RectF markRect; // 图像的矩形
    private RectF activeRect; // 激活的矩形
    private RectF tlRect; // 左上角的矩形
    private RectF trRect; // 右上角的矩形
    private RectF blRect; // 左下角的矩形
    private RectF brRect; // 右下角的矩形

    private Paint actionPaint;
    private int colorAction; // 操作按钮绘制的颜色
    private boolean drawAction; // 是否绘制操作按钮

    private Handler actionHandler; // 用于隐藏操作按钮的定时器
    private float lastEX;
    private float lastEY;

    /**
     * Bitmap width divided by height, e.g. a 400x200 bitmap gives 2; handleScaleRect derives one
     * drag axis from the other with it.
     */
    private float proportion = 0f; // 横纵比

    public MarkView(Context context) {
        super(context);
        init(context);
    }

    public MarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        actionPaint = new Paint();
        actionPaint.setAntiAlias(true);
        actionPaint.setStrokeWidth(3);
        actionPaint.setStyle(Paint.Style.FILL);
        colorAction = context.getResources().getColor(R.color.colorAccent);
        actionHandler = new Handler(this);
    }

    /**
     * 手动设置边框和标记图像
     */
    public void mark(RectF bounds, Bitmap bitmap) {
        // The bitmap is dereferenced at once, so it must not be null; null bounds take the view's
        // current size, which is zero before layout.
        markBitmap = bitmap;
        proportion = (float) bitmap.getWidth() / bitmap.getHeight();
        if (boundsRect == null) {
            boundsRect = new RectF();
        }
        if (bounds == null) {
            boundsRect.set(0, 0, getWidth(), getHeight());
        } else {
            boundsRect.set(bounds);
        }
        // Worked example: bounds (0,0,800,600) and a 400x200 bitmap give l 200, r 600, width 400,
        // height 400/2 = 200 and top (600-200)/2 = 200, so the mark is (200,200,600,400), centred
        // vertically.
        float l = boundsRect.left;
        float r = boundsRect.right;
        float w = boundsRect.width();
        float h = boundsRect.height();
        // 默认左右缩进1/4
        l += w / 4;
        r -= w / 4;
        w = r - l;
        h = w / proportion;
        float t = boundsRect.top + (boundsRect.height() - h) / 2;
        float b = t + h;
        if (markRect == null) {
            markRect = new RectF(l, t, r, b);
        } else {
            markRect.set(l, t, r, b);
        }
        // The handles are recreated centred on each corner, so for the example above the top-left
        // handle is (150,150,250,250).
        tlRect = getActionRect(markRect.left, markRect.top);
        trRect = getActionRect(markRect.right, markRect.top);
        blRect = getActionRect(markRect.left, markRect.bottom);
        brRect = getActionRect(markRect.right, markRect.bottom);
        invalidate();
    }

    public interface MarkListener {
        void onMarkStart();

        void onMarkValueChanged(RectF bounds, RectF mark);

        void onMarkEnd();
    }

    private MarkListener mMarkListener;

    public void setMarkListener(MarkListener listener) {
        mMarkListener = listener;
    }

    /**
     * Returns the field itself, so a caller that changes it changes the rect that onDraw uses.
     */
    public RectF getMarkRect() {
        return markRect;
    }

    private void onMarkStart() {
        // Cancels a pending hide from an earlier gesture so the handles stay visible for this one.
        actionHandler.removeMessages(MSG_HIDE_ACTION);
        drawAction = true;
        invalidate();
        if (mMarkListener != null) {
            mMarkListener.onMarkStart();
        }
    }

    private void onMarkChanged() {
        if (mMarkListener != null) {
            // Passes the view's own rect objects, which keep changing after the call returns.
            mMarkListener.onMarkValueChanged(boundsRect, markRect);
        }
    }

    private void onMarkEnd() {
        // Handles stay visible for MSG_HIDE_DELAY_MILLIS after the finger lifts, then
        // handleMessage hides them.
        actionHandler.sendEmptyMessageDelayed(MSG_HIDE_ACTION, MSG_HIDE_DELAY_MILLIS);
        if (mMarkListener != null) {
            mMarkListener.onMarkEnd();
        }
    }

    private RectF getActionRect(float x, float y) {
        return new RectF(x - ACTION_R, y - ACTION_R,
                x + ACTION_R, y + ACTION_R);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap mark() has not run, so the rects are null and the view acts as a plain
        // View.
        if (markBitmap == null || markBitmap.isRecycled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastEX = event.getX();
                lastEY = event.getY();
                // This is null when the touch misses the mark and every handle. No gesture starts
                // then, and returning false from DOWN means the rest of it is not delivered here.
                activeRect = getActiveRect(lastEX, lastEY);
                if (activeRect != null) {
                    onMarkStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (activeRect == null) {
                    break;
                }
                // Deltas run from the previous event, and the last position is updated even when
                // the move was clamped, so movement lost at a border is not made up when the
                // finger comes back.
                float moveX = event.getX();
                float moveY = event.getY();
                // Identity comparison: activeRect is one of the five field objects returned by
                // getActiveRect.
                if (activeRect == markRect) {
                    handleMoveRect(moveX - lastEX, moveY - lastEY);
                    lastEX = moveX;
                    lastEY = moveY;
                    onMarkChanged();
                } else {
                    // 点击的是四个点
                    handleScaleRect(activeRect, moveX - lastEX, moveY - lastEY);
                    lastEX = moveX;
                    lastEY = moveY;
                    onMarkChanged();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onMarkEnd();
                break;
            default:
                break;
        }

        // Stays true through UP for a gesture that grabbed something, since activeRect is only
        // reset on the next DOWN.
        return activeRect != null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HIDE_ACTION:
                drawAction = false;
                invalidate();
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending hide so it is not delivered after the view has left the window.
        actionHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A point can lie in the mark and a handle at once, since handles reach 50 px inside the mark;
     * the containing rect whose centre is nearest wins. With mark (200,200,600,400), a touch at
     * (210,210) is 44200 squared px from the mark centre and 200 from the top-left handle centre,
     * so the handle is chosen. Ties keep the earlier rect, the mark first.
     */
    private RectF getActiveRect(float x, float y) {
        float minDistance = Float.MAX_VALUE;
        RectF minRect = null;
        RectF[] rects = new RectF[]{markRect, tlRect, trRect, blRect, brRect};
        for (int i = 0; i < rects.length; i++) {
            if (rects[i].contains(x, y)) {
                float disSquare = getDistanceSquare(rects[i], x, y);
                if (disSquare < minDistance) {
                    minDistance = disSquare;
                    minRect = rects[i];
                }
            }
        }
        return minRect;
    }

    private float getDistanceSquare(RectF rect, float px, float py) {
        float relX = rect.centerX() - px;
        float relY = rect.centerY() - py;
        return relX * relX + relY * relY;
    }

    private void handleMoveRect(float offsetX, float offsetY) {
        // Each axis is clamped so the mark stays inside boundsRect; e.g. right edge 600, bounds
        // right 800 and a move of 250 becomes 200.
        if (offsetX > 0 && (markRect.right + offsetX) > boundsRect.right) {
            offsetX = boundsRect.right - markRect.right;
        } else if (offsetX < 0 && (markRect.left + offsetX) < boundsRect.left) {
            offsetX = boundsRect.left - markRect.left;
        }
        if (offsetY > 0 && markRect.bottom + offsetY > boundsRect.bottom) {
            offsetY = boundsRect.bottom - markRect.bottom;
        } else if (offsetY < 0 && markRect.top + offsetY < boundsRect.top) {
            offsetY = boundsRect.top - markRect.top;
        }
        if (offsetX != 0 || offsetY != 0) {
            // Handles move by the same amount so they stay on the corners.
            markRect.offset(offsetX, offsetY);
            tlRect.offset(offsetX, offsetY);
            trRect.offset(offsetX, offsetY);
            blRect.offset(offsetX, offsetY);
            brRect.offset(offsetX, offsetY);
            invalidate();
        }
    }

    /**
     * Drags one corner while the diagonally opposite corner stays put. Each branch limits the
     * horizontal delta so the dragged handle does not overlap its neighbour on the same edge or
     * take its centre past the bounds, derives the vertical delta from it with proportion, limits
     * that against the other neighbour and the bounds, and if it was cut recomputes the horizontal
     * delta so the ratio holds.
     */
    private void handleScaleRect(RectF rect, float offsetX, float offsetY) {
        boolean reScale = false;
        if (rect == tlRect) {
            float cx = tlRect.centerX();
            float cy = tlRect.centerY();
            // 向右边越界
            if (offsetX > 0 && (tlRect.right + offsetX) > trRect.left) {
                offsetX = trRect.left - tlRect.right;
                // 向左边越界
            } else if (offsetX < 0 && (cx + offsetX) < boundsRect.left) {
                offsetX = boundsRect.left - cx;
            }
            // Moving the top-left corner left by dx moves it up by dx/proportion. With proportion
            // 2 and mark (200,200,600,400), dx -100 gives dy -50 and the mark becomes
            // (100,150,600,400), still twice as wide as high. When proportion is not positive the
            // finger's own vertical delta is used.
            offsetY = proportion > 0 ? offsetX / proportion : offsetY;
            // 向下边越界
            if (offsetY > 0 && ((tlRect.bottom + offsetY) > blRect.top)) {
                offsetY = blRect.top - tlRect.bottom;
                reScale = true;
                // 向上边越界
            } else if (offsetY < 0 && ((cy + offsetY) < boundsRect.top)) {
                // Example of a cut: bounds top 0, mark (200,60,600,260), dx -200 gives dy -100,
                // which would put the corner at -40, so dy becomes -60 and dx is recomputed as
                // -120.
                offsetY = boundsRect.top - cy;
                reScale = true;
            }
            // 如果越界处理
            if (reScale && proportion > 0) {
                offsetX = offsetY * proportion;
            }
            if (offsetX == 0 && offsetY == 0) {
                // Nothing moved, so the redraw at the end is skipped as well.
                return;
            }
            // The top-right handle follows only vertically and the bottom-left only horizontally
            // so both stay on the moved edges; markRect is then rebuilt from the top-left and
            // bottom-right handle centres.
            tlRect.offset(offsetX, offsetY);
            trRect.offset(0, offsetY);
            blRect.offset(offsetX, 0);
            markRect.set(tlRect.centerX(), tlRect.centerY(), brRect.centerX(), brRect.centerY());
        } else if (rect == trRect) {
            float cx = trRect.centerX();
            float cy = trRect.centerY();
            // 向左边越界
            if (offsetX < 0 && (trRect.left + offsetX) < tlRect.right) {
                offsetX = tlRect.right - trRect.left;
                // 向右边越界
            } else if (offsetX > 0 && (cx + offsetX) > boundsRect.right) {
                offsetX = boundsRect.right - cx;
            }
            // Widening to the right raises the top edge, so the derived vertical delta has the
            // opposite sign of dx.
            offsetY = proportion > 0 ? -offsetX / proportion : offsetY;
            // 向下边越界
            if (offsetY > 0 && ((trRect.bottom + offsetY) > brRect.top)) {
                offsetY = brRect.top - trRect.bottom;
                reScale = true;
                // 向上边越界
            } else if (offsetY < 0 && ((cy + offsetY) < boundsRect.top)) {
                offsetY = boundsRect.top - cy;
                reScale = true;
            }
            // 如果越界处理
            if (reScale && proportion > 0) {
                offsetX = -offsetY * proportion;
            }
            if (offsetX == 0 && offsetY == 0) {
                return;
            }
            // The bottom-left corner stays fixed; markRect still takes its top from tlRect and its
            // right from brRect, which follow the dragged corner.
            tlRect.offset(0, offsetY);
            trRect.offset(offsetX, offsetY);
            brRect.offset(offsetX, 0);
            markRect.set(tlRect.centerX(), tlRect.centerY(), brRect.centerX(), brRect.centerY());
        } else if (rect == blRect) {
            float cx = blRect.centerX();
            float cy = blRect.centerY();
            // 向右边越界
            if (offsetX > 0 && (blRect.right + offsetX) > brRect.left) {
                offsetX = brRect.left - blRect.right;
                // 向左边越界
            } else if (offsetX < 0 && (cx + offsetX) < boundsRect.left) {
                offsetX = boundsRect.left - cx;
            }
            // Moving the bottom-left corner left lowers the bottom edge, hence the sign flip.
            offsetY = proportion > 0 ? -offsetX / proportion : offsetY;
            // 向上边越界
            if (offsetY < 0 && ((blRect.top + offsetY) < tlRect.bottom)) {
                offsetY = tlRect.bottom - blRect.top;
                reScale = true;
                // 向下边越界
            } else if (offsetY > 0 && ((cy + offsetY) > boundsRect.bottom)) {
                offsetY = boundsRect.bottom - cy;
                reScale = true;
            }
            // 如果越界处理
            if (reScale && proportion > 0) {
                offsetX = -offsetY * proportion;
            }
            if (offsetX == 0 && offsetY == 0) {
                return;
            }
            // The top-right corner stays fixed here.
            tlRect.offset(offsetX, 0);
            blRect.offset(offsetX, offsetY);
            brRect.offset(0, offsetY);
            markRect.set(tlRect.centerX(), tlRect.centerY(), brRect.centerX(), brRect.centerY());
        } else if (rect == brRect) {
            float cx = brRect.centerX();
            float cy = brRect.centerY();
            // 向左侧越界
            if (offsetX < 0 && (brRect.left + offsetX) < blRect.right) {
                offsetX = blRect.right - brRect.left;
                // 向右侧越界
            } else if (offsetX > 0 && (cx + offsetX) > boundsRect.right) {
                offsetX = boundsRect.right - cx;
            }
            // Same sign as for the top-left corner: moving right moves the bottom edge down.
            offsetY = proportion > 0 ? offsetX / proportion : offsetY;
            // 向上边越界
            if (offsetY < 0 && ((brRect.top + offsetY) < trRect.bottom)) {
                offsetY = trRect.bottom - brRect.top;
                reScale = true;
                // 向下边越界
            } else if (offsetY > 0 && ((cy + offsetY) > boundsRect.bottom)) {
                offsetY = boundsRect.bottom - cy;
                reScale = true;
            }
            // 如果越界处理
            if (reScale && proportion > 0) {
                offsetX = offsetY * proportion;
            }
            if (offsetX == 0 && offsetY == 0) {
                return;
            }
            // The top-left corner stays fixed here.
            trRect.offset(offsetX, 0);
            blRect.offset(0, offsetY);
            brRect.offset(offsetX, offsetY);
            markRect.set(tlRect.centerX(), tlRect.centerY(), brRect.centerX(), brRect.centerY());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (markBitmap == null || markBitmap.isRecycled()) {
            return;
        }
        canvas.save();
        // A null source rect stretches the whole bitmap into markRect, which keeps the bitmap's
        // ratio.
        canvas.drawBitmap(markBitmap, null, markRect, actionPaint);
        // Handles are drawn as circles on the corner points, which are the centres of the hit
        // rects.
        if (drawAction) {
            actionPaint.setColor(colorAction);
            canvas.drawCircle(tlRect.centerX(), tlRect.centerY(), VIEW_R, actionPaint);
            canvas.drawCircle(trRect.centerX(), trRect.centerY(), VIEW_R, actionPaint);
            canvas.drawCircle(blRect.centerX(), blRect.centerY(), VIEW_R, actionPaint);
            canvas.drawCircle(brRect.centerX(), brRect.centerY(), VIEW_R, actionPaint);
        }
        canvas.restore();
    }
}
