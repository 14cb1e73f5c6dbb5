package com.x5.te.module.mark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.x5.te.AppHost;
import com.x5.te.R;
import com.x5.te.module.EditorFlow;
import com.x5.te.base.database.EditHistoryDao;
import com.x5.te.user.MarkManagerActivity;
import com.x5.widget.image.MarkView;
import com.x5.widget.media.MediaPickerActivity;
import com.x5.widget.media.MediaStoreProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoMarkActivityTest {

    private static final int RED = 0xF00000;
    private static final int BLUE = 0x0000F0;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void burnsTheMarkInWhereItSitsOverTheVideo() throws Exception {
        File video = new File(folder.getRoot(), "blue.mp4");
        AppHost.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=blue:s=320x240:r=25:d=1",
                "-f", "lavfi", "-i", "sine=duration=1", "-c:v", "libx264", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-shortest", video.getPath());
        File image = new File(folder.getRoot(), "red.png");
        AppHost.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=red:s=64x32",
                "-frames:v", "1", image.getPath());

        // Home -> watermark -> pick the video; the window shows it at its size.
        VideoMarkActivity markScreen = (VideoMarkActivity) EditorFlow.open(R.string.te_video_mark, video);
        EditorFlow.showVideo(markScreen, 1000, 320, 240);
        SurfaceView surface = (SurfaceView) markScreen.findViewById(R.id.surface_play);
        // The picture the user has, which the mark manager's picker lists.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media").addImage(image.getPath(), 64, 32);

        // + opens the mark manager, which has no marks yet; its + imports the image as a mark.
        EditorFlow.tap(markScreen, R.string.te_vmk_add);
        MarkManagerActivity manager = (MarkManagerActivity) AppHost.startNext(markScreen);
        TextView status = (TextView) manager.findViewById(R.id.tv_mm_loading);
        assertTrue(AppHost.waitFor(() -> manager.getString(R.string.mark_list_empty)
                .equals(status.getText().toString()) && status.getVisibility() == View.VISIBLE, 5000));
        EditorFlow.tap(manager, R.string.mark_add);
        pick(manager);
        assertEquals(View.GONE, status.getVisibility());
        RecyclerView grid = (RecyclerView) manager.findViewById(R.id.rv_mm);
        AppHost.idle(100);
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.returnResult(markScreen, manager);

        // The mark starts in the middle of the video (letterboxed in its area), then is moved up
        // and left and made larger by its bottom-right handle.
        RectF videoRect = new RectF(surface.getLeft(), surface.getTop(), surface.getRight(),
                surface.getBottom());
        MarkView markView = (MarkView) markScreen.findViewById(R.id.mv_mark);
        RectF markRect = markView.getMarkRect();
        assertTrue(videoRect.top > 0);
        assertTrue(videoRect.contains(markRect));
        assertEquals(videoRect.centerY(), markRect.centerY(), 1);
        RectF start = new RectF(markRect);
        drag(markView, markRect.centerX(), markRect.centerY(), -60, -50);
        drag(markView, markRect.right, markRect.bottom, 40, 20);
        assertEquals(start.left - 60, markRect.left, 1);
        assertEquals(start.top - 50, markRect.top, 1);
        assertEquals(start.width() + 40, markRect.width(), 1);
        assertEquals(start.height() + 20, markRect.height(), 1);

        EditorFlow.tap(markScreen, R.string.te_bar_next);
        Intent[] started = new Intent[1];
        assertTrue(AppHost.waitFor(
                () -> (started[0] = shadowOf(markScreen).getNextStartedActivity()) != null, 20000));
        assertEquals("Preview_Video", started[0].getStringExtra("action"));
        File out = new File(started[0].getStringExtra("MEDIA_Path"));
        assertEquals(263, new EditHistoryDao(markScreen).findByPath(out.getPath()).editType);

        // The video is shown at its own size, so view pixels are video pixels: red inside the
        // mark's place, 4 px in from its corners, and blue 4 px out from them.
        assertEquals(320, videoRect.width(), 0);
        byte[] frame = frame(out);
        float left = markRect.left - videoRect.left;
        float top = markRect.top - videoRect.top;
        float right = left + markRect.width();
        float bottom = top + markRect.height();
        assertEquals(RED, pixel(frame, left + 4, top + 4));
        assertEquals(RED, pixel(frame, right - 4, bottom - 4));
        assertEquals(BLUE, pixel(frame, left - 4, top + 4));
        assertEquals(BLUE, pixel(frame, left + 4, top - 4));
        assertEquals(BLUE, pixel(frame, right + 4, bottom - 4));
        assertEquals(BLUE, pixel(frame, right - 4, bottom + 4));
    }

    /** The first frame of a 320x240 video, as RGB bytes. */
    private static byte[] frame(File video) throws Exception {
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video.getPath(),
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = new byte[320 * 240 * 3];
        new DataInputStream(process.getInputStream()).readFully(rgb);
        process.waitFor();
        return rgb;
    }

    /** The colour (0xRRGGBB, to 4 bits) at that place of the frame. */
    private static int pixel(byte[] frame, float x, float y) {
        int i = ((int) y * 320 + (int) x) * 3;
        return ((frame[i] & 0xFF) << 16 | (frame[i + 1] & 0xFF) << 8 | frame[i + 2] & 0xFF) & 0xF0F0F0;
    }

    /** Picks the first row in the picker the screen started and hands the result back. */
    private static void pick(Activity caller) throws Exception {
        MediaPickerActivity picker = (MediaPickerActivity) AppHost.startNext(caller);
        RecyclerView list = (RecyclerView) picker.findViewById(com.x5.widget.R.id.rv_picker);
        assertTrue(AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.x5.widget.R.id.cb_picker_check) != null, 10000));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(com.x5.widget.R.id.btn_picker_confirm).performClick();
        AppHost.returnResult(caller, picker);
    }

    /** A finger put down at x, y and moved by dx, dy. */
    private static void drag(View view, float x, float y, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 5; i++) {
            touch(view, down, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5);
        }
        touch(view, down, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
