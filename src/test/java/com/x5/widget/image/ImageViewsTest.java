package com.x5.widget.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.x5.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ImageViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * At proportion 2, a top-right handle dragged right and a bottom-left one dragged left until
     * the top or bottom edge meets the bounds both grow the box toward the drag and keep 2:1.
     */
    @Test
    public void cropKeepsProportionWhenAnEdgeMeetsTheBounds() {
        CropView view = new CropView(context);
        view.crop(new RectF(0, 0, 1000, 1000), new RectF(200, 50, 600, 250), 2);
        drag(view, 600, 50, 800, 50);
        assertEquals(new RectF(200, 0, 700, 250), view.finishCrop());
        view.crop(new RectF(0, 0, 1000, 850), new RectF(400, 600, 800, 800), 2);
        drag(view, 400, 800, 200, 800);
        assertEquals(new RectF(300, 600, 800, 850), view.finishCrop());
    }

    /** A tap beside the mark or the crop box starts no gesture, so no start waits for an end. */
    @Test
    public void tapBesideTheBoxStartsNothing() {
        Starts starts = new Starts();
        MarkView mark = new MarkView(context);
        mark.mark(new RectF(0, 0, 800, 600), Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        mark.setMarkListener(starts);
        CropView crop = new CropView(context);
        crop.crop(new RectF(0, 0, 800, 600), new RectF(200, 200, 600, 400), 0);
        crop.setCropListener(starts);
        drag(mark, 10, 10, 10, 10);
        drag(crop, 10, 10, 10, 10);
        assertEquals(0, starts.count);
    }

    /**
     * A cleared image stays cleared when the view is resized, and a shape resource, which is no
     * bitmap, is shown. Real decoding, which gives no bitmap for a shape.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void clearedImageStaysClearedAndShapeResourceIsShown() {
        MediaImageView view = new MediaImageView(context);
        view.layout(0, 0, 200, 100);
        view.setImageBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        view.setImageBitmap(null);
        view.layout(0, 0, 300, 100);
        assertNull(view.getDrawable());
        view.setImageResource(R.drawable.bg_winter_1);
        assertNotNull(view.getDrawable());
    }

    /** A drawable set on a view that is laid out already is shown at once. */
    @Test
    public void drawableSetOnALaidOutViewIsShown() {
        Drawable drawable = new ColorDrawable(Color.RED);
        XLoadingView loading = new XLoadingView(context);
        loading.layout(0, 0, 200, 100);
        loading.setCompoundDrawables(drawable, null, null, null);
        assertSame(drawable, loading.getCompoundDrawables()[0]);
        XRadioButton radio = new XRadioButton(context);
        radio.layout(0, 0, 200, 100);
        radio.setButtonDrawable(drawable);
        assertSame(drawable, radio.getCompoundDrawables()[0]);
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static class Starts implements MarkView.MarkListener, CropView.CropListener {
        int count;

        public void onMarkStart() { count++; }
        public void onMarkValueChanged(RectF bounds, RectF mark) { }
        public void onMarkEnd() { }
        public void onCropStart() { count++; }
        public void onCropValueChanged(RectF maxRect, RectF cropRect) { }
        public void onCropEnd() { }
    }
}
