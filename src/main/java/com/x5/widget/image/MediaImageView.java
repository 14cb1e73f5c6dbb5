/*
 * Shows bitmaps scaled to fit the view through a BitmapShader painted by a shape drawable with
 * rounded corners. Resources, BitmapDrawables and setImageBitmap all reach toRoundDrawable, which
 * stores the shader and bitmap size and builds the drawable at once if the view has a size,
 * otherwise leaving it to onSizeChanged. setRoundDrawable then chooses between a rounded image
 * with no background and a square image over a rounded background of mBackgroundColor, depending
 * on whether bitmap and view share orientation. Radius and background colour take effect only at
 * the next rebuild.
 */
package com.x5.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.x5.library.util.LogUtil;
import com.x5.library.view.shape.RoundRectShape;
import com.x5.library.view.shape.RoundShapeDrawable;

public class MediaImageView extends ImageView {

    private float mRoundRadiusX = 0f;
    private float mRoundRadiusY = 0f;
    /**
     * Pixel size of the current bitmap; null when there is none, which also turns off the
     * wrap-content sizing.
     */
    private Point mBitmapSize;
    private BitmapShader mBitmapShader;
    /**
     * Fill of the rounded background used when bitmap and view orientations differ.
     */
    private int mBackgroundColor = Color.BLACK;

    public MediaImageView(Context context) {
        super(context);
    }

    public MediaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stores the radius only; the drawable keeps its old corners until the next image or size
     * change rebuilds it.
     */
    public void setRoundRadius(float radius) {
        mRoundRadiusX = radius;
        mRoundRadiusY = radius;
    }

    public void setRoundRadius(float rx, float ry) {
        mRoundRadiusX = rx;
        mRoundRadiusY = ry;
    }

    @Override
    public void setImageResource(int resId) {
        try {
            // decodeResource returns null for resources it cannot decode, such as shape or vector
            // XML. toRoundDrawable then clears the image, and they take the default handling, as
            // does a thrown exception.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            toRoundDrawable(bitmap);
            if (bitmap == null) {
                super.setImageResource(resId);
            }
        } catch (Exception e) {
            LogUtil.d(this, e);
            super.setImageResource(resId);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // BitmapDrawables are rebuilt here, while the ShapeDrawables that setRoundDrawable passes
        // back and the null from toRoundDrawable go straight to ImageView, so there is no
        // recursion.
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            super.setImageDrawable(drawable);
        } else {
            toRoundDrawable(((BitmapDrawable) drawable).getBitmap());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null or recycled bitmap clears the image.
        toRoundDrawable(bm);
    }

    /**
     * Replaces View's method: nothing is painted here, the colour is only read when a background
     * shape is built.
     */
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtil.d(this, "on size changed : " + w + " , " + h);
        // Rebuilds the drawable for the new size; an image set before layout is first built here.
        setRoundDrawable(w, h);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        handleWrapContent(params);
        super.setLayoutParams(params);
    }

    private void handleWrapContent(ViewGroup.LayoutParams params) {
        // Both dimensions must be WRAP_CONTENT; the params object is changed in place to the
        // bitmap's pixel size, e.g. 600x400.
        if (params != null && params.width == ViewGroup.LayoutParams.WRAP_CONTENT
                && params.height == ViewGroup.LayoutParams.WRAP_CONTENT
                && mBitmapSize != null) {
            LogUtil.d(this, "wrap content, set bitmap size.");
            params.width = mBitmapSize.x;
            params.height = mBitmapSize.y;
        }
    }

    private void toRoundDrawable(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            mBitmapShader = null;
            mBitmapSize = null;
            setImageDrawable(null);
            return;
        }
        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapSize = new Point(bitmap.getWidth(), bitmap.getHeight());
        // Before layout only the shader and size are kept, plus the wrap-content change to the
        // current params.
        if (getWidth() == 0 || getHeight() == 0) {
            handleWrapContent(getLayoutParams());
        } else {
            setRoundDrawable(getWidth(), getHeight());
        }
    }

    /**
     * Builds for a size given by the caller rather than the view's; a null or recycled bitmap
     * leaves the previous image and shader.
     */
    public void setRoundDrawable(Bitmap bitmap, int drawWidth, int drawHeight) {
        if (bitmap == null || bitmap.isRecycled()) {
            LogUtil.e(this, "set round drawable, bitmap is null or recycled.");
            return;
        }
        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapSize = new Point(bitmap.getWidth(), bitmap.getHeight());
        setRoundDrawable(drawWidth, drawHeight);
    }

    private void setRoundDrawable(int drawWidth, int drawHeight) {
        if (mBitmapShader == null) {
            LogUtil.e(this, "set round drawable, but bitmap shader is null.");
            return;
        }
        LogUtil.i(this, "set round drawable...");
        Matrix matrix = new Matrix();
        // Fits width first and falls back to height: a 600x400 bitmap in 300x300 scales by 0.5 to
        // 300x200, but in 300x100 that height of 200 is too big, so the scale becomes 0.25 and the
        // size 150x100. Both branches apply the chosen scale the same way.
        float scale = (float) drawWidth / mBitmapSize.x;
        int finalWidth = drawWidth;
        int finalHeight = (int) (mBitmapSize.y * scale);
        if (finalHeight > drawHeight) {
            scale = (float) drawHeight / mBitmapSize.y;
            finalWidth = (int) (mBitmapSize.x * scale);
            finalHeight = drawHeight;
            matrix.preScale(scale, scale);
        } else {
            matrix.preScale(scale, scale);
        }
        // CLAMP repeats the edge pixels wherever the drawable is larger than the scaled bitmap.
        mBitmapShader.setLocalMatrix(matrix);
        // The radii are capped at half the area for this size only. The fields keep the radius
        // that was set, so a later larger size brings it back.
        float roundRadiusX = mRoundRadiusX;
        float roundRadiusY = mRoundRadiusY;
        // Example: radius 80 in a 300x100 view gives 80 across and 50 down; negative radii become
        // 0.
        int maxRoundRadiusX = drawWidth >> 1;
        if (roundRadiusX > maxRoundRadiusX) {
            roundRadiusX = maxRoundRadiusX;
        } else if (roundRadiusX < 0) {
            roundRadiusX = 0f;
        }
        int maxRoundRadiusY = drawHeight >> 1;
        if (roundRadiusY > maxRoundRadiusY) {
            roundRadiusY = maxRoundRadiusY;
        } else if (roundRadiusY < 0) {
            roundRadiusY = 0f;
        }
        // Both landscape or both portrait, by strict comparison; a square view or bitmap always
        // takes the second branch, which paints the image square over a rounded background the
        // size of the view.
        if ((drawWidth > drawHeight && mBitmapSize.x > mBitmapSize.y)
                || (drawWidth < drawHeight && mBitmapSize.x < mBitmapSize.y)) {
            // 当图像和尺寸横竖放向一致时，直接采用图像作为填充缩放
            RoundRectShape shape = new RoundRectShape(roundRadiusX, roundRadiusY);
            RoundShapeDrawable drawable = new RoundShapeDrawable(shape);
            drawable.getPaint().setShader(mBitmapShader);
            drawable.setRoundRectShape(shape);
            drawable.setIntrinsicWidth(finalWidth);
            drawable.setIntrinsicHeight(finalHeight);
            setImageDrawable(drawable);
            setBackgroundDrawable(null);
        } else {
            ShapeDrawable drawable = new ShapeDrawable(new RectShape());
            drawable.getPaint().setShader(mBitmapShader);
            drawable.setIntrinsicWidth(finalWidth);
            drawable.setIntrinsicHeight(finalHeight);
            setImageDrawable(drawable);
            RoundRectShape shape = new RoundRectShape(roundRadiusX, roundRadiusY);
            ShapeDrawable bgdrawable = new ShapeDrawable(shape);
            bgdrawable.getPaint().setColor(mBackgroundColor);
            bgdrawable.setIntrinsicWidth(drawWidth);
            bgdrawable.setIntrinsicHeight(drawHeight);
            setBackgroundDrawable(bgdrawable);
        }
    }
}
