/*
 * A single process-wide LruCache keyed by asset path. A lookup that misses starts the given
 * ThumbnailTask, and that task writes the decoded drawable back with put.
 */
package com.mivorio.dev746057.app875510;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/** The thumbnail loader that the grid and the pager share: a memory cache of decoded assets. */
public class ThumbnailCache {

    private static ThumbnailCache instance;

    /**
     * The budget is an eighth of the heap limit in bytes, and sizeOf counts each bitmap's bytes. A
     * 256 MB limit, for example, holds 32 MB of bitmaps before the least recently used ones are
     * evicted.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
            return value.getBitmap().getByteCount();
        }
    };

    /**
     * Synchronized so that two threads cannot each create a cache. The context is not used.
     */
    public static synchronized ThumbnailCache getInstance(Context context) {
        if (instance == null) {
            instance = new ThumbnailCache();
        }
        return instance;
    }

    /** The cached drawable for the asset, or null once the task that will decode it is started. */
    public BitmapDrawable getDrawable(String assetPath, ThumbnailTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            // Each miss starts its own task on the shared pool, so several decodes can run in
            // parallel.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
