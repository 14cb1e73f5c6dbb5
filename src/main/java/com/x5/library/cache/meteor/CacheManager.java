package com.x5.library.cache.meteor;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.x5.library.util.Logger;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The memory cache of bitmaps that the loaders share, and the work of loading one into a view:
 * decoding runs on a background thread, the bitmap is set on the main thread, and only if the
 * view has not been given another picture meanwhile (views in lists are reused).
 */
public class CacheManager {

    private static final String TAG = "CacheManager";

    private static final CacheManager instance = new CacheManager();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The key each view waits for; read and written on the main thread only.
     */
    private final Map<ImageView, String> pendingKeys = new WeakHashMap<>();
    private LruCache<String, Bitmap> memoryCache;
    private boolean debug;

    private CacheManager() {
        configure(false, -1);
    }

    public static CacheManager getInstance() {
        return instance;
    }

    /**
     * @param debug logs cache misses and failed decodes when true
     * @param size  the memory cache's size in KB; -1 gives an eighth of the heap
     */
    public void configure(boolean debug, int size) {
        this.debug = debug;
        int maxSize = size == -1 ? (int) (Runtime.getRuntime().maxMemory() / 1024 / 8) : size;
        memoryCache = new BitmapCache(maxSize);
    }

    /**
     * Called on the main thread. Shows the cached bitmap for key at once; otherwise clears the
     * view and decodes the bitmap in the background.
     */
    void display(String key, ImageView view, Callable<Bitmap> decoder) {
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap != null) {
            pendingKeys.remove(view);
            view.setImageBitmap(bitmap);
            return;
        }
        if (debug) {
            Logger.debug(TAG, "[Decode] " + key);
        }
        pendingKeys.put(view, key);
        view.setImageDrawable(null);
        executor.execute(new DecodeTask(this, key, view, decoder));
    }

    /**
     * Runs on a background thread.
     */
    void decode(String key, ImageView view, Callable<Bitmap> decoder) {
        Bitmap bitmap = null;
        try {
            bitmap = decoder.call();
        } catch (Exception e) {
            Logger.warn(TAG, e);
        }
        if (bitmap != null) {
            memoryCache.put(key, bitmap);
        } else if (debug) {
            Logger.debug(TAG, "[Decode Fail] " + key);
        }
        mainHandler.post(new BindTask(this, key, view, bitmap));
    }

    /**
     * Runs on the main thread.
     */
    void bind(String key, ImageView view, Bitmap bitmap) {
        if (key.equals(pendingKeys.get(view))) {
            pendingKeys.remove(view);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            }
        }
    }

    private static class BitmapCache extends LruCache<String, Bitmap> {

        BitmapCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount() / 1024;
        }
    }

    private static class DecodeTask implements Runnable {

        private final CacheManager manager;
        private final String key;
        private final ImageView view;
        private final Callable<Bitmap> decoder;

        DecodeTask(CacheManager manager, String key, ImageView view, Callable<Bitmap> decoder) {
            this.manager = manager;
            this.key = key;
            this.view = view;
            this.decoder = decoder;
        }

        @Override
        public void run() {
            manager.decode(key, view, decoder);
        }
    }

    private static class BindTask implements Runnable {

        private final CacheManager manager;
        private final String key;
        private final ImageView view;
        private final Bitmap bitmap;

        BindTask(CacheManager manager, String key, ImageView view, Bitmap bitmap) {
            this.manager = manager;
            this.key = key;
            this.view = view;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            manager.bind(key, view, bitmap);
        }
    }
}
