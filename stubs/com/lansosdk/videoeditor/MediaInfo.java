// Stand-in for the LanSo video editing SDK (com.lansosdk), which no registry serves:
// a media file's properties, read with the system's ffprobe.
package com.lansosdk.videoeditor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Properties of one media file; they are read by prepare().
 */
public class MediaInfo {

    public final String filePath;
    public final String fileName;
    /** The extension without the dot, "" if there is none. */
    public final String fileSuffix;
    /** Video bitrate in bit/s, the container's when the video stream gives none. */
    public int vBitRate;
    /** Audio length in seconds. */
    public float aDuration;

    private int width;
    private int height;
    private int duration;

    public MediaInfo(String path) {
        filePath = path;
        fileName = new File(path).getName();
        int dot = fileName.lastIndexOf('.');
        fileSuffix = dot < 0 ? "" : fileName.substring(dot + 1);
    }

    /**
     * Probes the file with ffprobe, synchronously.
     *
     * @return true for a file with a video or an audio stream
     */
    public boolean prepare() {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "quiet", "-show_streams",
                    "-show_format", "-of", "json", filePath).start();
            String out = readAll(process.getInputStream());
            if (process.waitFor() != 0) {
                return false;
            }
            return parse(new JSONObject(out));
        } catch (IOException | InterruptedException | JSONException e) {
            return false;
        }
    }

    private boolean parse(JSONObject json) {
        JSONObject format = json.optJSONObject("format");
        double seconds = format == null ? 0 : format.optDouble("duration", 0);
        int formatBitRate = format == null ? 0 : format.optInt("bit_rate");
        boolean video = false;
        boolean audio = false;
        JSONArray streams = json.optJSONArray("streams");
        for (int i = 0; streams != null && i < streams.length(); i++) {
            JSONObject stream = streams.optJSONObject(i);
            String type = stream.optString("codec_type");
            JSONObject disposition = stream.optJSONObject("disposition");
            boolean cover = disposition != null && disposition.optInt("attached_pic") == 1;
            if (!video && "video".equals(type) && !cover) {
                video = true;
                // The size as displayed; ffmpeg also turns the picture before filtering.
                if (Math.abs(rotation(stream)) % 180 == 90) {
                    width = stream.optInt("height");
                    height = stream.optInt("width");
                } else {
                    width = stream.optInt("width");
                    height = stream.optInt("height");
                }
                vBitRate = stream.optInt("bit_rate", formatBitRate);
            } else if (!audio && "audio".equals(type)) {
                audio = true;
                aDuration = (float) stream.optDouble("duration", seconds);
            }
        }
        duration = (int) Math.round(seconds * 1000);
        return video || audio;
    }

    /** Rotation in degrees from the stream's "rotate" tag or its display matrix. */
    private static int rotation(JSONObject stream) {
        JSONObject tags = stream.optJSONObject("tags");
        int rotate = tags == null ? 0 : tags.optInt("rotate");
        JSONArray sideData = stream.optJSONArray("side_data_list");
        for (int i = 0; sideData != null && i < sideData.length(); i++) {
            rotate = sideData.optJSONObject(i).optInt("rotation", rotate);
        }
        return rotate;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Width in pixels as displayed, 0 without video. */
    public int getWidth() {
        return width;
    }

    /** Height in pixels as displayed, 0 without video. */
    public int getHeight() {
        return height;
    }

    /** Duration in milliseconds. */
    public int getDuration() {
        return duration;
    }

    /** "WxH", e.g. "1920x1080". */
    public String getResolution() {
        return width + "x" + height;
    }
}
