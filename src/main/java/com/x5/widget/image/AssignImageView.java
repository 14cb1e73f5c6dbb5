/*
 * An ImageView whose measured size keeps the ratio assignWidth:assignHeight, read from layout
 * attributes or set in code. It takes either the width or the height given by the parent and
 * derives the other. Each setter requests a new layout so the change applies at once.
 */
package com.x5.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.x5.widget.R;

public class AssignImageView extends ImageView {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int assignOrientation = VERTICAL;
	private int assignWidth;
	private int assignHeight;

	public AssignImageView(Context context) {
		this(context, null);
	}

	public AssignImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AssignImageView(Context context, AttributeSet attrs, int defStyleAttr) {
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
	}

	public void setAssignSize(int assignWidth, int assignHeight) {
		this.assignWidth = assignWidth;
		this.assignHeight = assignHeight;
		requestLayout();
	}

	public void setAssignOrientation(int assignOrientation) {
		this.assignOrientation = assignOrientation;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Unless both parts of the ratio are positive, the size the ImageView measured is kept.
		if (assignWidth <= 0 || assignHeight <= 0) return;
		if (assignOrientation == HORIZONTAL) {
			int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
			// Example: a width spec of 300 with ratio 16:9 gives 300 by 168, the float product
			// truncated.
			setMeasuredDimension(measuredWidth, (int) (measuredWidth * assignHeight / (float) (assignWidth)));
		} else {
			int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
			setMeasuredDimension((int) (measuredHeight * assignWidth / (float) (assignHeight)), measuredHeight);
		}
	}
}
