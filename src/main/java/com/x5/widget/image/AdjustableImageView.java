/*
 * Shows a single ImageView inside a frame whose measured size follows a fixed width:height ratio,
 * and lets the user drag the image when it is larger than the window that shows it. setAssignSize
 * and setAssignOrientation give the ratio and which side the parent fixes. setContentSize records
 * the image's full size and the part to show, and onSizeChanged then scales the image so that part
 * fills the frame and centres it with margins. Touch moves shift those margins within limits, and
 * getContentVisibleRect maps them back to content units. setContentSize does not lay out by
 * itself, so callers follow it with requestAssignLayout or a size change.
 */
package com.x5.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.x5.widget.R;

public class AdjustableImageView extends FrameLayout {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	/**
	 * HORIZONTAL keeps the parent's width and derives the height; VERTICAL, the default, keeps the
	 * height and derives the width.
	 */
	private int assignOrientation = VERTICAL;
	private int assignWidth;
	private int assignHeight;

	private ImageView contentView;
	/**
	 * Full content size, then the part of it to be shown; dragging is enabled only while the two
	 * pairs differ.
	 */
	private int contentOriginWidth;
	private int contentOriginHeight;
	private int contentVisibleWidth;
	private int contentVisibleHeight;

	public AdjustableImageView(Context context) {
		this(context, null);
	}

	public AdjustableImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdjustableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AssignView);
			if (a != null) {
				assignWidth = a.getInteger(R.styleable.AssignView_assignWidth, 0);
				assignHeight = a.getInteger(R.styleable.AssignView_assignHeight, 0);
				assignOrientation = a.getInteger(R.styleable.AssignView_assignOrientation, VERTICAL);
				a.recycle();
			}
		}
		contentView = new ImageView(context);
		// The base addView is called because this class's own addView discards every child, so the
		// image stays child 0, which handleMove and getContentVisibleRect read.
		super.addView(contentView, -1, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setAssignSize(int assignWidth, int assignHeight) {
		this.assignWidth = assignWidth;
		this.assignHeight = assignHeight;
	}

	public void setAssignOrientation(int assignOrientation) {
		this.assignOrientation = assignOrientation;
	}

	public void setContentSize(int originWidth, int originHeight, int visibleWidth, int visibleHeight) {
		contentOriginWidth = originWidth;
		contentOriginHeight = originHeight;
		contentVisibleWidth = visibleWidth;
		// The visible box takes its ratio from the assign size: the height is derived from the
		// given width, and if that exceeds the given height, the height is capped and the width
		// derived instead. With a 3:4 ratio and 600 by 900 given, the box is 600 by 800.
		contentVisibleHeight = (int) (contentVisibleWidth * assignHeight / (float) (assignWidth));
		if (contentVisibleHeight > visibleHeight) {
			contentVisibleHeight = visibleHeight;
			contentVisibleWidth = (int) (contentVisibleHeight * assignWidth / (float) (assignHeight));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Unless both parts of the ratio are positive, the frame keeps the size the base class
		// measured.
		if (assignWidth <= 0 || assignHeight <= 0) return;
		if (assignOrientation == HORIZONTAL) {
			int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
			// Example: a width of 300 with a 3:4 ratio measures 300 by 400, whatever the height
			// spec says.
			setMeasuredDimension(measuredWidth, (int) (measuredWidth * assignHeight / (float) (assignWidth)));
		} else {
			int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
			setMeasuredDimension((int) (measuredHeight * assignWidth / (float) (assignHeight)), measuredHeight);
		}
	}

	public void requestAssignLayout() {
		// Passing old sizes of zero reruns the content placement for the current size.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (contentVisibleWidth <= 0 || contentVisibleHeight <= 0) return;
		float ratio;
		if (assignOrientation == VERTICAL) {
			// The scale makes the visible part fill the fixed side. Traced: visible 600 by 800
			// from content 1000 by 800, frame 300 by 400, vertical: ratio 0.5, image 500 by 400,
			// left margin -100, top 0, so the image is centred and overflows both sides.
			ratio = h / (float) (contentVisibleHeight);
		} else {
			ratio = w / (float) (contentVisibleWidth);
		}
		int contentWidth = (int) (contentOriginWidth * ratio);
		int contentHeight = (int) (contentOriginHeight * ratio);
		LayoutParams lp = new LayoutParams(contentWidth, contentHeight);
		lp.leftMargin = (w - contentWidth) >> 1;
		lp.topMargin = (h - contentHeight) >> 1;
		contentView.setLayoutParams(lp);
		requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canMoveContent()) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			// DOWN falls through to MOVE with a zero offset, so it only records the start point.
			case MotionEvent.ACTION_DOWN:
				lastTouchX = ev.getX();
				lastTouchY = ev.getY();
			case MotionEvent.ACTION_MOVE:
				float nextX = ev.getX();
				float nextY = ev.getY();
				handleMove(nextX - lastTouchX, nextY - lastTouchY);
				lastTouchX = nextX;
				lastTouchY = nextY;
		}
		return true;
	}

	private float lastTouchX;
	private float lastTouchY;

	private boolean canMoveContent() {
		return contentOriginWidth != contentVisibleWidth
				|| contentOriginHeight != contentVisibleHeight;
	}

	private void handleMove(float xOffset, float yOffset) {
		View child = getChildAt(0);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
        // The left margin is kept between the negative overflow and 0, so no empty strip shows:
        // with an image 500 wide in a frame 300 wide, it stays within -200 to 0.
        int mostRightMargin = lp.width - getWidth();
		int mostBottomMargin = lp.height - getHeight();
		float nextLeftMargin = lp.leftMargin + xOffset;
		if (xOffset > 0 && nextLeftMargin > 0) {
			nextLeftMargin = 0;
		} else if (xOffset < 0 && nextLeftMargin < -mostRightMargin) {
			nextLeftMargin = -mostRightMargin;
		}
		float nextTopMargin = lp.topMargin + yOffset;
		if (yOffset > 0 && nextTopMargin > 0) {
			nextTopMargin = 0;
		} else if (yOffset < 0 && nextTopMargin < -mostBottomMargin) {
			nextTopMargin = -mostBottomMargin;
		}
		// Margins are compared after truncation, so sub-pixel moves do not request a layout.
		if (lp.leftMargin != (int) (nextLeftMargin) || lp.topMargin != (int) (nextTopMargin)) {
			lp.leftMargin = (int) (nextLeftMargin);
			lp.topMargin= (int) (nextTopMargin);
			requestLayout();
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// ignore
	}

	public ImageView getContentView() {
		return contentView;
	}

    public Rect getContentVisibleRect() {
        if (!canMoveContent()) {
			return new Rect(0, 0, contentVisibleWidth, contentVisibleHeight);
		}
		View child = getChildAt(0);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
        // This ratio converts frame pixels back to visible-content units, the inverse of the scale
        // in onSizeChanged: in the trace above it is 800 / 400 = 2, so a left margin of -100
        // becomes -200.
        float ratio = assignOrientation == VERTICAL
                ? contentVisibleHeight / (float) (getHeight()) : contentVisibleWidth / (float) (getWidth());
		// Left and top are the scaled margins, while right and bottom carry the visible width and
		// height as they stand.
		return new Rect((int) (lp.leftMargin * ratio), (int) (lp.topMargin * ratio), contentVisibleWidth, contentVisibleHeight);
    }
}
