/*
 * Draws a horizontal track with selectable ranges, stored as fractions 0..1 of the padded width,
 * each capped by start and end tic bitmaps and tinted up to the current progress, an int in
 * min..max. A touch on a tic marks that edge in the range's touchedEdge, then moveStart or moveEnd
 * follows the active pointer. Each move keeps the range at least minSelectGap wide, then
 * resolveOverlaps pushes neighbouring ranges aside and drops any squeezed below the gap. The
 * listener hears drag start and end, the touched range, and changes to the range list.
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
import java.util.Iterator;
import java.util.List;

public class XMultiSeekProgressBar extends View{
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Field initializers run after the View constructor, so getResources() already works here;
     * both bitmaps are decoded once per view.
     */
    private final Bitmap startTic = BitmapFactory.decodeResource(getResources(), R.drawable.tic_seek_start);
    private final Bitmap endTic = BitmapFactory.decodeResource(getResources(), R.drawable.tic_seek_end);

    /** 两极点半宽高（单位：PX） */
    private final int ticHalfWidth = startTic.getWidth() >> 1;
    /**
     * Both halves come from startTic, and drawTic sizes both tics to ticHalfWidth by
     * ticHalfHeight, so a 40 by 40 bitmap is drawn at 20 by 20.
     */
    private final int ticHalfHeight = startTic.getHeight() >> 1;

    /** 进度条样式 */
    private final int barHeight = 4;
    /**
     * init fixes only the vertical bounds, from paddingTop + ticHalfHeight down barHeight pixels;
     * onDraw overwrites left and right for the track and each range on every pass.
     */
    private RectF barRect;
    /** 当前进度 */
    private int progress;

    /**
     * Bounds for progress; ranges stay as fractions, so changing these rescales what rangerStartX
     * and rangerEndX report without moving anything on screen.
     */
    private int min, max;

    /**
     * Every constructor ends in init, which runs after all field initializers, so the bitmaps and
     * lists already exist.
     */
    public XMultiSeekProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public XMultiSeekProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public XMultiSeekProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        barRect = new RectF(getPaddingLeft(), getPaddingTop() + ticHalfHeight,
                getWidth() - getPaddingRight(), getPaddingTop() + ticHalfHeight + barHeight);

        // Default bounds 0..100, which also sets progress to 0.
        setRange(0, 100);
        //初始化触屏事件
        setFocusable(true);
        setFocusableInTouchMode(true);
        // System drag threshold in pixels, used by ACTION_MOVE to turn a press into a drag.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Values outside min..max are dropped silently, keeping the old progress and skipping the
     * redraw.
     */
    public void setProgress(int progress){
        if(progress < min || progress > max)
            return;
        this.progress = progress;
        invalidate();
    }

    /**
     * Resets progress to 0 but does not invalidate, so the new bounds show on the next draw.
     */
    public void setRange(int min, int max){
        this.min = min;
        this.max = max;
        progress = 0;
    }


    /* ---------------- 多选区相关逻辑 ---------------- */
    /** 最大可选择区域数 默认3 */
    private int maxRangeNum = 3;
    /** 最小选择区域跨度比例（总区域100=1.0）默认0 */
    private double minSelectGap = 0;

    /**
     * Ranges in the order they were added; addRanger relies on that order, and findRangerAt lets a
     * later entry win a shared touch.
     */
    private List<Ranger> rangerList = new ArrayList<>();
    /**
     * Scratch list for resolveOverlaps, filled during its scan and emptied right after the
     * removal.
     */
    private List<Ranger> removeList = new ArrayList<>();

    /**
     * Only addRanger checks this limit; lowering it removes no existing range.
     */
    public void setMaxRangeNum(int maxRangeNum) {
        this.maxRangeNum = maxRangeNum;
    }

    /**
     * Copies the caller's elements, so the Ranger objects are shared but later changes to the
     * passed list are not seen; maxRangeNum is not checked here.
     */
    public void setRangeList(List<Ranger> rangeList){
        rangerList.clear();
        rangerList.addAll(rangeList);
        invalidate();
        if(listener != null){
            listener.onRangesChanged(this, rangerList);
        }
    }

    /**
     * Converts a progress span into a fraction of max, clamped to 0..1; with max 100, 20 gives 0.2
     * and 150 gives 1.
     */
    public void setSelectMinRange(int selectMinRange) {
        double range = selectMinRange / (double)this.max;
        if(range < 0){
            minSelectGap = 0;
        }else if(range > 1){
            minSelectGap = 1;
        }else{
            minSelectGap = range;
        }
    }

    /**
     * Returns the internal list itself; edits made through it change the view without a redraw or
     * listener call.
     */
    public final List<Ranger> getRangerList() {
        return rangerList;
    }

    /**
     * Null when no ranges exist, as with getLastRanger.
     */
    public final Ranger getFirstRanger(){
        return !rangerList.isEmpty() ? rangerList.get(0) : null;
    }

    public final Ranger getLastRanger(){
        return !rangerList.isEmpty() ? rangerList.get(rangerList.size() -1) : null;
    }

    public int getMaxRangeNum() {
        return maxRangeNum;
    }

    /**
     * Returns null once maxRangeNum ranges exist. The new range is placed at the right end of the
     * bar, then pushed left past each existing range, first to last (each was added left of the
     * ones before it), until it leaves minSelectGap of room. With a gap of 0.2 and no ranges it
     * becomes [0.8, 1].
     */
    public Ranger addRanger(){
        if(rangerList.size() >= maxRangeNum) return null;
        double start, end;
        start = 1 - minSelectGap;
        end = 1;
        // With gap 0.2 and one range [0.8, 1]: 0.8 < 1.2, so the candidate moves to end 0.6, start
        // 0.4, and the loop ends as [0.4, 0.6].
        for(int i = 0; i < rangerList.size(); i++){
            Ranger cur = rangerList.get(i);
            // Stop once the candidate starts at least a gap right of this range's end, since it
            // then clears this range.
            if(start >= cur.end + minSelectGap) break;
            end = cur.start - minSelectGap;
            start = end - minSelectGap;
        }
        // With a gap of 0 the candidate can be the point [1, 1]; it is widened to the whole bar
        // [0, 1].
        if(start == end && end == 1) start = 0;
        Ranger ranger = new Ranger();
        ranger.start = start;
        ranger.end = end;
        rangerList.add(ranger);
        invalidate();
        if(listener != null){
            listener.onRangesChanged(this, rangerList);
        }
        return ranger;
    }

    /**
     * Removes the entry added last; on an empty list returns null without notifying.
     */
    public Ranger removeLastRanger(){
        int size = rangerList.size();
        if(size <= 0) return null;
        Ranger removed = rangerList.remove(size - 1);
        invalidate();
        if(listener != null){
            listener.onRangesChanged(this, rangerList);
        }
        return removed;
    }

    /**
     * Maps the start fraction into min..max units through fractionToProgress; rangerEndX does the
     * same for end.
     */
    public int rangerStartX(Ranger ranger){
        return fractionToProgress(ranger.start);
    }

    public int rangerEndX(Ranger ranger){
        return fractionToProgress(ranger.end);
    }



    /* 监听 */
    private OnRangeSeekBarChangeListener listener;

    /**
     * Holds one listener; a later call replaces it and null stops all callbacks.
     */
    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }


    /* 触屏事件与处理逻辑 */
    /** 滑动敏感度 */
    private int touchSlop;
    /** 当前处理事件中的选区 */
    private Ranger pressedRanger;
    /** 多指模式下的最后的活跃点位ID */
    private int activePointerId = 255;
    /** 当前触点X的位置 */
    private float touchX;
    /** 拖动信号量，为true时表示正在滑动，为false时表示松手时想当于点击 */
    private boolean dragging;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false so the gesture is not consumed here.
        if (!isEnabled()) return false;
        final int action = event.getAction();
        // Masking strips the pointer index bits that ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // carry, so they match their cases.
        switch (action & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                // The single pointer at DOWN becomes the active one, and touchX records where the
                // press began.
                activePointerId = event.getPointerId(event.getPointerCount() -1);
                touchX = event.getX(event.findPointerIndex(activePointerId));
                // Clear the edge mark left on the previous pressed range before looking for a new
                // one.
                if (pressedRanger != null){
                    pressedRanger.touchedEdge = -1;
                }
                pressedRanger = findRangerAt(touchX);
                // A press away from every tic goes to the default View handling, and pressedRanger
                // stays null so later MOVE events do nothing.
                if (pressedRanger == null) {
                    return super.onTouchEvent(event);
                }
                // A press on a tic starts the drag at once, snapping the edge to the finger, and
                // stops a scrolling parent from taking the gesture.
                setPressed(true);
                invalidate();
                onDragStart();
                moveActiveRanger(event);
                requestParentNoIntercept();
                break;
            case MotionEvent.ACTION_MOVE:
                if(pressedRanger != null){
                    if(dragging){
                        moveActiveRanger(event);
                    }else{
                        float distance = Math.abs(event.getX(event.findPointerIndex(activePointerId)) - touchX);
                        if (distance > touchSlop) {
                            setPressed(true);
                            invalidate();
                            onDragStart();
                            moveActiveRanger(event);
                            requestParentNoIntercept();
                        }
                    }
                    // Fires on every MOVE while a range is pressed, even when the edge did not
                    // move.
                    if(listener != null){
                        listener.onRangeTouched(pressedRanger);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A drag ends with one last move to the lifting position; otherwise start, move
                // and end are sent together so the listener still gets a matching pair.
                if(dragging){
                    moveActiveRanger(event);
                    onDragEnd();
                    setPressed(false);
                }else{
                    onDragStart();
                    moveActiveRanger(event);
                    onDragEnd();
                }
                if(pressedRanger != null && listener != null){
                    listener.onRangeTouched(pressedRanger);
                }
                // Forget the pressed range; its touchedEdge value is left in place.
                pressedRanger = null;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends any drag without a final move, so the edge stays where the last MOVE
                // put it; pressedRanger is kept.
                if(dragging){
                    onDragEnd();
                    setPressed(false);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pointer at the last index becomes the active one, and touchX restarts from
                // its position.
                final int index = event.getPointerCount() -1;
                touchX = event.getX(index);
                activePointerId = event.getPointerId(index);
                invalidate();
                break;
        }
        // Every other path consumes the event so the view keeps receiving the gesture.
        return true;
    }

    /**
     * Pulls the lifting pointer's index from the action bits; if it was the active pointer, index
     * 1 takes over when index 0 lifts, otherwise index 0 does, so two fingers with the active one
     * at index 0 lifting hand control to index 1.
     */
    private final void handlePointerUp(MotionEvent event) {
        final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            touchX = event.getX(newPointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    /**
     * Moves the edge named by touchedEdge, 1 for start and 2 for end, to the active pointer's
     * position as a fraction; any other value moves nothing.
     */
    private final void moveActiveRanger(MotionEvent event){
        int pointerIndex = event.findPointerIndex(activePointerId);
        float x = event.getX(pointerIndex);
        if (pressedRanger.touchedEdge == 1) {
            moveStart(pressedRanger, xToFraction(x));
        }else if(pressedRanger.touchedEdge == 2){
            moveEnd(pressedRanger, xToFraction(x));
        }
    }

    private void requestParentNoIntercept() {
        if (getParent() != null){
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * dragging decides which branch MOVE, UP and CANCEL take; these helpers keep it in step with
     * the listener's start and end calls.
     */
    private void onDragStart(){
        dragging = true;
        if(listener != null) listener.onDragStart();
    }

    private void onDragEnd(){
        dragging = false;
        if(listener != null) listener.onDragEnd();
    }

    /**
     * Width is the offered size unless unspecified; height fits the tic row, the bar and padding,
     * capped by the offered height unless unspecified, so a 40 pixel tall tic with no padding
     * gives 20 + 4 = 24.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = widthMode != MeasureSpec.UNSPECIFIED
                ? widthSize : getSuggestedMinimumWidth();
        int height = ticHalfHeight + barHeight + getPaddingTop() + getPaddingBottom();
        if (heightMode != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Track first across the whole padded width, then each range over it in list order, so
        // later ranges paint on top.
        barRect.left = getPaddingLeft();
        barRect.right = getWidth() - getPaddingRight();
        paint.setColor(0xFFafafaf);
        canvas.drawRect(barRect, paint);
        // Progress is taken as a fraction of min..max; progress 50 of 0..100 lands mid-bar.
        float progressX = fractionToX((progress - min) / (double)(max - min));
        Iterator<Ranger> iterator = rangerList.iterator();
        while (iterator.hasNext()){
            Ranger ranger = iterator.next();
            float startX = fractionToX(ranger.start);
            float endX = fractionToX(ranger.end);
            barRect.left = startX;
            barRect.right = endX;
            paint.setColor(0xff303f9f);
            canvas.drawRect(barRect, paint);
            // Progress tint runs from the range start to progressX or its end, whichever is less;
            // with a 1000 pixel content width, range 0.2..0.6 and progress 40 of 0..100 it fills
            // 200 to 400 past the left padding.
            if(progressX > startX){
                barRect.left = startX;
                barRect.right = progressX > endX ? endX : progressX;
                paint.setColor(0xfffe2c55);
                canvas.drawRect(barRect, paint);
            }
            // Tics go last so they sit above both fills.
            drawTic(startX, startTic, canvas);
            drawTic(endX, endTic, canvas);
        }
    }

    /**
     * Draws the whole bitmap shrunk into a ticHalfWidth by ticHalfHeight box centered on cx from
     * the top padding; a 40 pixel wide tic spans cx - 10 to cx + 10.
     */
    private void drawTic(float cx, Bitmap tic, Canvas canvas){
        srcRect.set(0, 0, tic.getWidth(), tic.getHeight());
        float left = cx - (ticHalfWidth >> 1);
        float top = getPaddingTop();
        dstRect.set(left, top, left + ticHalfWidth, top + ticHalfHeight);
        canvas.drawBitmap(tic, srcRect, dstRect, paint);
    }


    /**
     * Reused by drawTic on every call rather than allocated during drawing.
     */
    private final Rect srcRect = new Rect();
    private final RectF dstRect = new RectF();

    /**
     * Checks every range and marks touchedEdge on each whose tic is within reach, returning the
     * last match in list order; ranges not hit keep whatever mark they had.
     */
    private Ranger findRangerAt(float x){
        Iterator<Ranger> iterator = rangerList.iterator();
        Ranger touched = null;
        while (iterator.hasNext()){
            Ranger cur = iterator.next();
            boolean edgeS = isTouchingEdge(x, cur.start);
            boolean edgeE = isTouchingEdge(x, cur.end);
            // When both tics are within reach, a touch in the right half of the view picks the
            // start and one in the left half the end; with width 1000, x 700 gives 0.7 and the
            // start.
            if(edgeS && edgeE){
                cur.touchedEdge = x / getWidth() > 0.5F ? 1 : 2;
                touched = cur;
            }else if(edgeS){
                cur.touchedEdge = 1;
                touched = cur;
            }else if(edgeE){
                cur.touchedEdge = 2;
                touched = cur;
            }
        }
        return touched;
    }

    /**
     * Hit radius is half the drawn tic width, so a 40 pixel bitmap, drawn 20 wide, responds within
     * 10 pixels of the edge.
     */
    private boolean isTouchingEdge(float x, double fraction){
        return Math.abs(x - fractionToX(fraction)) <= (ticHalfWidth >> 1);
    }

    /**
     * Start is clamped to 0..end, then the range is kept minSelectGap wide; with gap 0.2, [0.3,
     * 0.6] dragged to 0.5 becomes [0.5, 0.7], and [0.5, 1] dragged to 0.9 would need end 1.1, so
     * it is pinned to [0.8, 1].
     */
    private void moveStart(Ranger ranger, double fraction) {
        ranger.start =  Math.max(0, Math.min(1d, Math.min(fraction, ranger.end)));
        double end = ranger.start + minSelectGap;
        if(end > 1){
            ranger.start = 1 - minSelectGap;
            ranger.end = 1;
        }else if(end > ranger.end){
            ranger.end = end;
        }
        resolveOverlaps(ranger);
        invalidate();
    }

    /**
     * Mirror of moveStart; with gap 0.2, [0.1, 0.5] dragged to 0.05 clamps end to 0.1, start would
     * be -0.1, so it becomes [0, 0.2].
     */
    private void moveEnd(Ranger ranger, double fraction){
        ranger.end =  Math.max(0, Math.min(1d, Math.max(fraction, ranger.start)));
        double start = ranger.end - minSelectGap;
        if(start < 0){
            ranger.start = 0;
            ranger.end = minSelectGap;
        }else if(start < ranger.start){
            ranger.start = start;
        }
        resolveOverlaps(ranger);
        invalidate();
    }

    /**
     * Pushes every other range at least minSelectGap away from moved. Ranges ending at or right of
     * its end have their start moved right; ranges starting at or left of its start have their end
     * moved left.
     */
    private void resolveOverlaps(Ranger moved){
        Iterator<Ranger> iterator = rangerList.iterator();
        while (iterator.hasNext()){
            final Ranger next = iterator.next();
            if(next == moved) continue;
            // Right neighbours, those ending at or past moved.end, get their start pushed a gap
            // past it; with gap 0.2, moved [0.2, 0.5] and [0.6, 0.8], start becomes 0.7, leaving
            // 0.1, so that range is queued for removal.
            if(next.end >= moved.end){
                if(next.start < moved.end + minSelectGap)
                    next.start = moved.end + minSelectGap;
                if(next.end < next.start + minSelectGap){
                    removeList.add(next);
                }
            }else if(next.start <= moved.start){
                if(next.end > moved.start - minSelectGap)
                    next.end = moved.start - minSelectGap;
                if(next.start > next.end - minSelectGap){
                    removeList.add(next);
                }
            }
        }
        // Removal waits until the scan ends because removing from the list under an active
        // iterator would throw ConcurrentModificationException; resolveOverlaps calls
        // onRangesChanged only when something was removed.
        if(!removeList.isEmpty()){
            rangerList.removeAll(removeList);
            removeList.clear();
            if(listener != null){
                listener.onRangesChanged(this, rangerList);
            }
        }
    }


    private int fractionToProgress(double fraction){
        // Math.round returns a long, so dividing by 100 is integer division: on 0..100, fraction
        // 0.999 gives round(9990.0) = 9990 and then 99, the hundredths dropped.
        return (int) (Math.round((min + fraction * (max - min)) * 100) /100);
    }

    /**
     * Left padding plus the fraction of the content width; with paddings of 10 and width 220, 0.5
     * gives 110.
     */
    private float fractionToX(double fraction){
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        return (float) ((paddingLeft + fraction * (getWidth() - paddingLeft - paddingRight)));
    }

    /**
     * Inverse of fractionToX clamped to 0..1, returning 0 when padding leaves no content width so
     * nothing divides by zero or a negative; with paddings of 10 and width 220, x 60 gives 0.25.
     */
    private double xToFraction(float x){
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int width = getWidth();
        if (width <= paddingLeft + paddingRight) return 0;
        else return Math.min(1d, Math.max(0d, (x - paddingLeft) / (width - paddingLeft - paddingRight)));
    }

}
