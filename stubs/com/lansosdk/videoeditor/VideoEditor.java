// Stand-in for the LanSo video editing SDK (com.lansosdk), which no registry serves:
// the editing jobs, each run by the system's ffmpeg.
package com.lansosdk.videoeditor;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lansosdk.compat.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs one ffmpeg job at a time in the background. The listener set when a job starts gets its
 * callbacks on the main thread; the editor is idle again before onSuccess or onFail arrives.
 */
public class VideoEditor {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Logger logger;
    private VideoEditorListener listener;
    /** The running job, null when idle. */
    private volatile Job job;

    /** One ffmpeg run; a cancelled one reports nothing more. */
    private static class Job {
        Process process;
        volatile boolean cancelled;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public void setVideoEditorListener(VideoEditorListener listener) {
        this.listener = listener;
    }

    /**
     * Ends the running ffmpeg and deletes its partial output; the job reports nothing more.
     */
    public void cancel() {
        Job running = job;
        if (running != null) {
            running.cancelled = true;
            running.process.destroyForcibly();
        }
    }

    /**
     * Re-encodes the video at the bitrate (bit/s), the audio copied.
     */
    public void executeVideoCompress(MediaInfo src, String out, int bitRate) {
        List<String> args = args("-i", src.filePath);
        args.addAll(videoCodec());
        args.addAll(Arrays.asList("-b:v", String.valueOf(bitRate), "-maxrate", String.valueOf(bitRate),
                "-bufsize", String.valueOf(bitRate / 2), "-c:a", "copy"));
        execute(out, src.getDuration(), args);
    }

    /**
     * Keeps durationMs from startMs on.
     */
    public void executeVideoTimeCut(MediaInfo src, String out, long startMs, long durationMs) {
        List<String> args = args("-ss", seconds(startMs), "-i", src.filePath,
                "-t", seconds(durationMs));
        args.addAll(videoCodec());
        args.addAll(audioCodec());
        execute(out, durationMs, args);
    }

    /**
     * Keeps the rectangle (display pixels), its size rounded down to even numbers for the encoder.
     */
    public void executeVideoAreaCut(MediaInfo src, String out, Rect rect) {
        String crop = "crop=" + (rect.width() & ~1) + ":" + (rect.height() & ~1)
                + ":" + rect.left + ":" + rect.top;
        List<String> args = args("-i", src.filePath, "-vf", crop);
        args.addAll(videoCodec());
        args.addAll(Arrays.asList("-c:a", "copy"));
        execute(out, src.getDuration(), args);
    }

    /**
     * Converts the whole video to a looping GIF of that frame rate and size. A GIF has no bitrate,
     * so bitRate is not used.
     */
    public void executeVideoToGIF(MediaInfo src, String out,
                                  int bitRate, int fps, int width, int height) {
        String filter = "fps=" + fps + ",scale=" + width + ":" + height
                + ":flags=lanczos,split[a][b];[a]palettegen[p];[b][p]paletteuse";
        execute(out, src.getDuration(),
                args("-i", src.filePath, "-vf", filter, "-loop", "0", "-an"));
    }

    /**
     * Flips, then turns the video.
     *
     * @param flipMode 0 none, 1 horizontal, 2 vertical
     * @param rotation 0 none, 1 90° clockwise, -1 90° counter-clockwise, 2 180°
     */
    public void executeVideoRotate(MediaInfo src, String out, int flipMode, int rotation) {
        List<String> filters = new ArrayList<>();
        if (flipMode == 1) {
            filters.add("hflip");
        } else if (flipMode == 2) {
            filters.add("vflip");
        }
        if (rotation == 1) {
            filters.add("transpose=1");
        } else if (rotation == -1) {
            filters.add("transpose=2");
        } else if (rotation == 2) {
            filters.add("transpose=1,transpose=1");
        }
        String filter = filters.isEmpty() ? "null" : TextUtils.join(",", filters);
        List<String> args = args("-i", src.filePath, "-vf", filter);
        args.addAll(videoCodec());
        args.addAll(Arrays.asList("-c:a", "copy"));
        execute(out, src.getDuration(), args);
    }

    /**
     * Joins the videos (of one size) in list order; a clip without sound gets silence. Each clip
     * keeps its own frame rate.
     */
    public void executeVideoMerge(List<MediaInfo> list, String out) {
        List<String> args = new ArrayList<>();
        StringBuilder filter = new StringBuilder();
        StringBuilder segments = new StringBuilder();
        long duration = 0;
        for (int i = 0; i < list.size(); i++) {
            MediaInfo media = list.get(i);
            args.addAll(Arrays.asList("-i", media.filePath));
            filter.append("[").append(i).append(":v]setsar=1[v").append(i).append("];");
            segments.append("[v").append(i).append("]");
            if (media.aDuration > 0) {
                segments.append("[").append(i).append(":a]");
            } else {
                filter.append("anullsrc=r=44100:cl=stereo,atrim=duration=")
                        .append(seconds(media.getDuration())).append("[a").append(i).append("];");
                segments.append("[a").append(i).append("]");
            }
            duration += media.getDuration();
        }
        filter.append(segments).append("concat=n=").append(list.size()).append(":v=1:a=1[v][a]");
        args.addAll(Arrays.asList("-filter_complex", filter.toString(),
                "-map", "[v]", "-map", "[a]", "-vsync", "vfr"));
        args.addAll(videoCodec());
        args.addAll(audioCodec());
        execute(out, duration, args);
    }

    /**
     * Burns the image in.
     *
     * @param rect left, top: the image's place; right, bottom: its width and height (source pixels)
     */
    public void executeVideoMark(MediaInfo src, String out, String imagePath, Rect rect) {
        String filter = "[1:v]scale=" + rect.right + ":" + rect.bottom + "[m];[0:v][m]overlay="
                + rect.left + ":" + rect.top + "[v]";
        List<String> args = args("-i", src.filePath, "-i", imagePath, "-filter_complex", filter,
                "-map", "[v]", "-map", "0:a?");
        args.addAll(videoCodec());
        args.addAll(Arrays.asList("-c:a", "copy"));
        execute(out, src.getDuration(), args);
    }

    /**
     * Keeps lengthSec of the sound from startSec on, in the same format.
     */
    public void executeAudioCut(MediaInfo audio, String out, float startSec, float lengthSec) {
        execute(out, (long) (lengthSec * 1000), args("-ss", String.valueOf(startSec),
                "-i", audio.filePath, "-t", String.valueOf(lengthSec), "-vn", "-c:a", "copy"));
    }

    /**
     * Mixes the music into the video's own sound, each at its volume (0..1), over the video's
     * length; the picture is copied.
     */
    public void executeVideoBGM(MediaInfo video, MediaInfo music, String out,
                                float videoVolume, float musicVolume) {
        String filter = "[1:a]volume=" + musicVolume + "[a]";
        if (video.aDuration > 0) {
            filter = "[0:a]volume=" + videoVolume + "[a0];[1:a]volume=" + musicVolume
                    + "[a1];[a0][a1]amix=inputs=2:duration=first:normalize=0[a]";
        }
        List<String> args = args("-i", video.filePath, "-i", music.filePath,
                "-filter_complex", filter, "-map", "0:v", "-map", "[a]", "-c:v", "copy",
                "-t", seconds(video.getDuration()));
        args.addAll(audioCodec());
        execute(out, video.getDuration(), args);
    }

    private static List<String> args(String... args) {
        return new ArrayList<>(Arrays.asList(args));
    }

    private static String seconds(long ms) {
        return String.valueOf(ms / 1000.0);
    }

    /** H.264. */
    private static List<String> videoCodec() {
        return Arrays.asList("-c:v", "libx264", "-pix_fmt", "yuv420p");
    }

    /** AAC. */
    private static List<String> audioCodec() {
        return Arrays.asList("-c:a", "aac");
    }

    /**
     * Starts ffmpeg with the arguments and the output, and follows it in a background thread.
     *
     * @param durationMs the output's expected length, which the progress is measured against
     */
    private void execute(final String out, final long durationMs, List<String> args) {
        final VideoEditorListener listener = this.listener;
        final Job job = new Job();
        List<String> command = args("ffmpeg", "-y", "-nostdin", "-v", "error",
                "-progress", "pipe:1");
        command.addAll(args);
        command.add(out);
        logger.i(this, TextUtils.join(" ", command));
        post(job, new Runnable() {
            @Override
            public void run() {
                listener.onStart(VideoEditor.this);
            }
        });
        try {
            job.process = new ProcessBuilder(command).redirectErrorStream(true).start();
        } catch (IOException e) {
            logger.e(this, e);
            post(job, new Runnable() {
                @Override
                public void run() {
                    listener.onFail(VideoEditor.this, -1);
                }
            });
            return;
        }
        this.job = job;
        new Thread(new Runnable() {
            @Override
            public void run() {
                follow(job, listener, out, durationMs);
            }
        }).start();
    }

    private void follow(final Job job, final VideoEditorListener listener, String out,
                        long durationMs) {
        int code;
        BufferedReader reader = new BufferedReader(new InputStreamReader(job.process.getInputStream()));
        try {
            int percent = -1;
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.matches("out_time_us=\\d+")) {
                    // microseconds / 10 / milliseconds = percent
                    long us = Long.parseLong(line.substring(12));
                    final int p = (int) Math.min(100, us / 10 / Math.max(1, durationMs));
                    if (p != percent) {
                        percent = p;
                        post(job, new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(VideoEditor.this, p);
                            }
                        });
                    }
                } else if (!line.matches("\\w+= *\\S*")) {
                    logger.e(this, line);
                }
            }
            code = job.process.waitFor();
        } catch (IOException | InterruptedException e) {
            // A cancel closes the output stream that is being read.
            if (!job.cancelled) {
                logger.e(this, e);
            }
            code = -1;
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
        if (this.job == job) {
            this.job = null;
        }
        if (job.cancelled) {
            new File(out).delete();
            return;
        }
        if (code != 0) {
            logger.e(this, "ffmpeg exit code " + code);
            final int failure = code;
            post(job, new Runnable() {
                @Override
                public void run() {
                    listener.onFail(VideoEditor.this, failure);
                }
            });
            return;
        }
        final MediaInfo info = new MediaInfo(out);
        if (info.prepare()) {
            post(job, new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(VideoEditor.this, info);
                }
            });
        } else {
            post(job, new Runnable() {
                @Override
                public void run() {
                    listener.onFail(VideoEditor.this, -1);
                }
            });
        }
    }

    /** Runs the callback on the main thread unless the job has been cancelled by then. */
    private void post(final Job job, final Runnable callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!job.cancelled) {
                    callback.run();
                }
            }
        });
    }
}
