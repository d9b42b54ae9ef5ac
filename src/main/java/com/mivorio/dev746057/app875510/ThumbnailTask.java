/*
 * Works in two phases. doInBackground opens and decodes the asset on a pool thread and stores the
 * result in the shared cache, then onPostExecute on the main thread hands it to the view. The view
 * is held weakly and only the application context is kept, so a pending task does not keep a
 * closed screen in memory.
 */
package com.mivorio.dev746057.app875510;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread into ThumbnailCache. The view gets the result only
 * while its tag still holds the asset path: a recycled cell may have moved on to another photo.
 */
public class ThumbnailTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final WeakReference<ImageView> viewRef;
    private final Context context;
    private final String assetPath;

    public ThumbnailTask(ImageView view, String assetPath) {
        this.viewRef = new WeakReference<ImageView>(view);
        this.context = view.getContext().getApplicationContext();
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode, and nothing is cached in that
            // case.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // Cached even when the view is gone or has moved on, so the next lookup for this path
            // hits.
            ThumbnailCache.getInstance(context).put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            // A missing or unreadable asset also yields null, and the view is left as it is.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewRef.get();
        // The tag check drops the result for a view that now shows another path or has no tag.
        if (drawable != null && view != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag stops a second task for the same path from setting the view again.
            view.setTag(null);
        }
    }
}
