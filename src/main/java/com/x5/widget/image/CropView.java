/*
 * Draws a crop selection over its area and lets the user move it, or resize it by its corners,
 * optionally at a fixed width-to-height proportion. crop starts a session: it stores the bounds,
 * the selection and a 100-pixel touch square centred on each corner, and every drag then keeps the
 * selection's corners equal to those squares' centres. State runs from none, where nothing is
 * drawn and touches go to the base view, to cropping, where handles are shown, to cropped after
 * finishCrop, where a tap returns to cropping. A listener hears when a drag starts, of each
 * change, and when a gesture ends.
 */
package com.x5.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.x5.widget.R;

public class CropView extends View {

    private static final int STATE_NONE = 0;
    private static final int STATE_CROPPING = 1;
    private static final int STATE_CROPPED = 2;

    private int state = STATE_NONE;
    /**
     * Width divided by height for the selection; 0 means free resizing.
     */
    private float proportion = 0;

    private Paint actionPaint;
    private int colorCover;
    private int colorAction;

    /**
     * Half the side of each corner touch square, larger than the drawn handle radius VIEW_R.
     */
    private static final float ACTION_R = 50;
    private static final float VIEW_R = 20;

    private RectF boundsRect; // 最大允许裁剪区
    private RectF blRect; // 左下角功能区域
    private RectF brRect; // 右下角功能区域
    private RectF tlRect; // 左上角功能区域
    private RectF trRect; // 右上角功能区域
    private RectF cropRect; // 选区

    private float lastEX;
    private float lastEY;

    /**
     * Whichever of cropRect or the four corner squares the current gesture grabbed, compared by
     * identity in onTouchEvent and handleScaleRect; null when the touch hit none.
     */
    private RectF activeRect;

    public CropView(Context context) {
        super(context);
        init(context);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        actionPaint = new Paint();
        actionPaint.setAntiAlias(true);
        actionPaint.setStrokeWidth(3);
        actionPaint.setStyle(Paint.Style.FILL);
        // Translucent black drawn over everything outside the selection.
        colorCover = Color.argb(207, 0, 0, 0);
        colorAction = context.getResources().getColor(R.color.colorAccent);
    }

    public void crop(RectF bounds, RectF rect, float proportion) {
        state = STATE_CROPPING;
        // The proportion is stored, but the given rect is not reshaped to it; setProportion does
        // that.
        this.proportion = proportion;
        if (boundsRect == null) boundsRect = new RectF();
        if (bounds == null) {
            // Null bounds mean the whole view at its current size, which is empty before the view
            // is laid out.
            boundsRect.set(0, 0, getWidth(), getHeight());
        } else {
            boundsRect.set(bounds);
        }
        if (cropRect == null) {
            // The rect is copied into a field, so later changes to the caller's object do not move
            // the selection.
            cropRect = new RectF(rect);
        } else {
            cropRect.set(rect);
        }
        // Corner squares are rebuilt from the new selection so their centres match its corners.
        tlRect = getActionRect(cropRect.left, cropRect.top);
        trRect = getActionRect(cropRect.right, cropRect.top);
        blRect = getActionRect(cropRect.left, cropRect.bottom);
        brRect = getActionRect(cropRect.right, cropRect.bottom);
        invalidate();
    }

    /**
     * Negative values are ignored, and 0 only switches to free mode. Otherwise left, top and width
     * are kept and the height is derived: width 400 at proportion 2 gives 200. If that passes the
     * bottom bound, the height is kept and the width is derived instead. The listener hears of the
     * new box.
     */
    public void setProportion(float proportion) {
        if (proportion < 0 || cropRect == null || boundsRect == null) return;
        if (proportion == 0) {
            this.proportion = proportion;
        } else {
            this.proportion = proportion;
            float nextWidth = cropRect.width();
            float nextHeight = nextWidth / proportion;
            if (cropRect.top + nextHeight > boundsRect.bottom) {
                nextHeight = cropRect.height();
                nextWidth = nextHeight * proportion;
            }
            cropRect.right = cropRect.left + nextWidth;
            cropRect.bottom = cropRect.top + nextHeight;
            tlRect = getActionRect(cropRect.left, cropRect.top);
            trRect = getActionRect(cropRect.right, cropRect.top);
            blRect = getActionRect(cropRect.left, cropRect.bottom);
            brRect = getActionRect(cropRect.right, cropRect.bottom);
            invalidate();
            onCropChanged();
        }
    }

    public void cancelCrop() {
        state = STATE_NONE;
        invalidate();
    }

    public RectF finishCrop() {
        state = STATE_CROPPED;
        invalidate();
        // A copy is returned, so the caller cannot move the live selection; the cropped state
        // keeps the cover but hides the handles.
        return new RectF(cropRect);
    }

    public boolean inCropping() {
        return state == STATE_CROPPING;
    }

    private CropListener mCropListener;
    public void setCropListener(CropListener listener) {
        mCropListener = listener;
    }
    private void onCropStart() {
        if (mCropListener != null) {
            mCropListener.onCropStart();
        }
    }

    private void onCropChanged() {
        if (mCropListener != null) {
            // The live fields are passed, not copies, so a listener that keeps or changes them
            // sees or alters the view's state.
            mCropListener.onCropValueChanged(boundsRect, cropRect);
        }
    }

    private void onCropEnd() {
        if (mCropListener != null) {
            mCropListener.onCropEnd();
        }
    }

    private RectF getActionRect(float x, float y) {
        return new RectF(x - ACTION_R, y - ACTION_R, x + ACTION_R, y + ACTION_R);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.state == STATE_NONE) return super.onTouchEvent(event);
        if (this.state == STATE_CROPPED) {
            if (event.getAction() == MotionEvent.ACTION_UP) { // 恢复裁剪模式
                this.state = STATE_CROPPING;
                invalidate();
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastEX = event.getX();
                lastEY = event.getY();
                // The grabbed target is chosen once per gesture and kept for all its moves.
                activeRect = getActiveRect(lastEX, lastEY);
                if (activeRect != null) {
                    onCropStart();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // End is reported without checking whether anything was grabbed.
                onCropEnd();
                break;
            case MotionEvent.ACTION_MOVE:
                if (activeRect == null) break; // 触摸点不在所有活动区域里，跳过
                float nextEX = event.getX();
                float nextEY = event.getY();
                if (activeRect == cropRect) { // 移动裁剪区域
                    // The last point is updated after each move, so offsets are per event, not
                    // measured from the gesture start.
                    handleMoveRect(nextEX - lastEX, nextEY - lastEY);
                    lastEX = nextEX;
                    lastEY = nextEY;
                    onCropChanged();
                    break;
                }
                // 调整截取区域
                handleScaleRect(activeRect, nextEX - lastEX, nextEY - lastEY);
                lastEX = nextEX;
                lastEY = nextEY;
                onCropChanged();
                break;
            default:
                break;
        }
        // Returning false when nothing was grabbed lets the touch fall through; on DOWN it means
        // this view gets no more events of that gesture.
        return activeRect == null ? false : true;
    }

    private RectF getActiveRect(float eventX, float eventY) {
        // The selection is listed first, and a later square replaces the current pick only if
        // strictly closer, so on a tie the earlier entry wins.
        RectF[] rects = new RectF[] {cropRect, tlRect, trRect, blRect, brRect};
        float square = Float.MAX_VALUE; // 触摸点距离活动区域中心点距离的平方，距离越小越容易
        RectF selectRect = null;
        for (int i = 0; i < rects.length; i++) {
            // The corner squares overlap the selection near its corners, so the distance test
            // decides: for a selection 0..400 square, a touch at (10, 10) is 72200 squared from
            // the selection's centre but 200 from the top-left square's centre, so that corner is
            // picked.
            if (rects[i].contains(eventX, eventY)) {
                float nextSquare = getDistanceSquare(rects[i], eventX, eventY);
                if (nextSquare < square) {
                    selectRect = rects[i];
                    square = nextSquare;
                }
            }
        }
        return selectRect;
    }

    private float getDistanceSquare(RectF rect, float eventX, float eventY) {
        return (rect.centerX() - eventX) * (rect.centerX() - eventX)
                + (rect.centerY() - eventY) * (rect.centerY() - eventY);
    }

    private void handleMoveRect(float xOffset, float yOffset) {
        // Each offset is cut so the selection stays inside the bounds: with right at 380, bound
        // 400 and a move of 50, it moves 20. The selection is moved, not shrunk, so its size is
        // kept.
        if (xOffset > 0 && cropRect.right + xOffset > boundsRect.right) {
            xOffset = boundsRect.right - cropRect.right;
        } else if (xOffset < 0 && cropRect.left + xOffset < boundsRect.left) {
            xOffset = boundsRect.left - cropRect.left;
        }
        if (yOffset > 0 && cropRect.bottom + yOffset > boundsRect.bottom) {
            yOffset = boundsRect.bottom - cropRect.bottom;
        } else if (yOffset < 0 && cropRect.top + yOffset < boundsRect.top) {
            yOffset = boundsRect.top - cropRect.top;
        }
        if (xOffset == 0 && yOffset == 0) return;
        // The corner squares get the same offset so they stay centred on the corners.
        cropRect.offset(xOffset, yOffset);
        tlRect.offset(xOffset, yOffset);
        trRect.offset(xOffset, yOffset);
        blRect.offset(xOffset, yOffset);
        brRect.offset(xOffset, yOffset);
        invalidate();
    }

    private void handleScaleRect(RectF activeRect, float xOffset, float yOffset) {
        // set when the vertical offset had to be clamped, so the horizontal one follows it
        boolean changeWidth = true;
        // Each branch follows the same order: clamp x, derive y from x when a proportion is set,
        // clamp y, then rederive x if y was cut; only the signs differ per corner.
        if (activeRect == tlRect) {
            float rectX = tlRect.centerX();
            float rectY = tlRect.centerY();
            // The squares may not overlap, which keeps the selection at least 2 * ACTION_R = 100
            // wide, and the dragged centre may not pass the bound.
            if (xOffset > 0 && tlRect.right + xOffset > trRect.left) {
                xOffset = trRect.left - tlRect.right;
            } else if (xOffset < 0 && rectX + xOffset < boundsRect.left) {
                xOffset = boundsRect.left - rectX;
            }
            if (proportion > 0) {
                // Moving the top-left corner changes x and y with the same sign: at proportion 2,
                // a move of 40 right gives 20 down.
                yOffset = xOffset / proportion;
            }
            if (yOffset > 0 && tlRect.bottom + yOffset > blRect.top) {
                yOffset = blRect.top - tlRect.bottom;
            } else if (yOffset < 0 && rectY + yOffset < boundsRect.top) {
                yOffset = boundsRect.top - rectY;
            } else {
                changeWidth = false;
            }
            if (changeWidth && proportion > 0) {
                // If y was cut, x follows it so the proportion still holds: y cut to 10 at
                // proportion 2 gives x 20.
                xOffset = yOffset * proportion;
            }
            if (xOffset == 0 && yOffset == 0) return;
            // The two neighbouring squares take one axis each and the opposite square stays put;
            // the selection is then rebuilt from the centres of the top-left and bottom-right
            // squares.
            tlRect.offset(xOffset, yOffset);
            trRect.offset(0, yOffset);
            blRect.offset(xOffset, 0);
            cropRect.set(tlRect.centerX(), tlRect.centerY(), brRect.centerX(), brRect.centerY());
        } else if (activeRect == trRect) {
            float rectX = trRect.centerX();
            float rectY = trRect.centerY();
            if (xOffset < 0 && trRect.left + xOffset < tlRect.right) {
                xOffset = tlRect.right - trRect.left;
            } else if (xOffset > 0 && rectX + xOffset > boundsRect.right) {
                xOffset = boundsRect.right - rectX;
            }
            if (proportion > 0) {
                // For the top-right corner, the width grows to the right while the top edge rises,
                // hence the minus sign: 40 right at proportion 2 gives 20 up.
                yOffset = -xOffset / proportion;
            }
            if (yOffset > 0 && trRect.bottom + yOffset > brRect.top) {
                yOffset = brRect.top - trRect.bottom;
            } else if (yOffset < 0 && rectY + yOffset < boundsRect.top) {
                yOffset = boundsRect.top - rectY;
            } else {
                changeWidth = false;
            }
            if (changeWidth && proportion > 0) {
                xOffset = -yOffset * proportion;
            }
            if (xOffset == 0 && yOffset == 0) return;
            tlRect.offset(0, yOffset);
            trRect.offset(xOffset, yOffset);
            brRect.offset(xOffset, 0);
            cropRect.set(tlRect.centerX(), tlRect.centerY(), brRect.centerX(), brRect.centerY());
        } else if (activeRect == blRect) {
            float rectX = blRect.centerX();
            float rectY = blRect.centerY();
            if (xOffset > 0 && blRect.right + xOffset > brRect.left) {
                xOffset = brRect.left - blRect.right;
            } else if (xOffset < 0 && rectX + xOffset < boundsRect.left) {
                xOffset = boundsRect.left - rectX;
            }
            if (proportion > 0) {
                // For the bottom-left corner, moving left widens the selection while the bottom
                // edge drops, so 40 left at proportion 2 gives 20 down.
                yOffset = -xOffset / proportion;
            }
            if (yOffset < 0 && blRect.top + yOffset < tlRect.bottom) {
                yOffset = tlRect.bottom - blRect.top;
            } else if (yOffset > 0 && rectY + yOffset > boundsRect.bottom) {
                yOffset = boundsRect.bottom - rectY;
            } else {
                changeWidth = false;
            }
            if (changeWidth && proportion > 0) {
                xOffset = -yOffset * proportion;
            }
            if (xOffset == 0 && yOffset == 0) return;
            tlRect.offset(xOffset, 0);
            blRect.offset(xOffset, yOffset);
            brRect.offset(0, yOffset);
            cropRect.set(tlRect.centerX(), tlRect.centerY(), brRect.centerX(), brRect.centerY());
        } else if (activeRect == brRect) {
            float rectX = brRect.centerX();
            float rectY = brRect.centerY();
            if (xOffset < 0 && brRect.left + xOffset < blRect.right) {
                xOffset = blRect.right - brRect.left;
            } else if (xOffset > 0 && rectX + xOffset > boundsRect.right) {
                xOffset = boundsRect.right - rectX;
            }
            if (proportion > 0) {
                // The bottom-right corner grows both ways with the same sign, like the top-left
                // one.
                yOffset = xOffset / proportion;
            }
            if (yOffset < 0 && brRect.top + yOffset < trRect.bottom) {
                yOffset = trRect.bottom - brRect.top;
            } else if (yOffset > 0 && rectY + yOffset > boundsRect.bottom) {
                yOffset = boundsRect.bottom - rectY;
            } else {
                changeWidth = false;
            }
            if (changeWidth && proportion > 0) {
                xOffset = yOffset * proportion;
            }
            if (xOffset == 0 && yOffset == 0) return;
            trRect.offset(xOffset, 0);
            blRect.offset(0, yOffset);
            brRect.offset(xOffset, yOffset);
            cropRect.set(tlRect.centerX(), tlRect.centerY(), brRect.centerX(), brRect.centerY());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == STATE_NONE) return;
        canvas.save();
        actionPaint.setColor(colorCover);
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        // Four bands cover the outside: full-width strips above and below the selection and two
        // side strips between them, so no area is painted twice.
        canvas.drawRect(0, 0, canvasWidth, cropRect.top, actionPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, actionPaint);
        canvas.drawRect(cropRect.right, cropRect.top, canvasWidth, cropRect.bottom, actionPaint);
        canvas.drawRect(0, cropRect.bottom, canvasWidth, canvasHeight, actionPaint);
        // Handles are drawn at the square centres only while cropping; the cropped state shows
        // just the cover.
        if (state == STATE_CROPPING) {
            actionPaint.setColor(colorAction);
            canvas.drawCircle(tlRect.centerX(), tlRect.centerY(), VIEW_R, actionPaint);
            canvas.drawCircle(trRect.centerX(), trRect.centerY(), VIEW_R, actionPaint);
            canvas.drawCircle(blRect.centerX(), blRect.centerY(), VIEW_R, actionPaint);
            canvas.drawCircle(brRect.centerX(), brRect.centerY(), VIEW_R, actionPaint);
        }
        canvas.restore();
    }

    public interface CropListener {

        void onCropStart();

        /**
         * Gets the bounds and the selection themselves after each move or proportion change.
         */
        void onCropValueChanged(RectF maxRect, RectF cropRect);

        void onCropEnd();
    }
}
