/*
 * Builds one page from its arguments bundle. newInstance stores the path, title, caption and
 * caption visibility there, onCreateView reads them back and starts the photo load, and
 * setCaptionVisible writes each new visibility into the same bundle. The bundle survives when the
 * fragment is recreated, so a page rebuilt by the pager or after the activity is recreated shows
 * the caption state that was set last. The thumbnail cache is held in a plain field, which is not
 * kept, and that is why onCreateView falls back to the shared instance.
 */
package com.mivorio.dev746057.app875510;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/** One page of the pager: the photo, with its title and caption over it. */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    private ThumbnailCache thumbnailCache;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionVisible, ThumbnailCache thumbnailCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        // Kept outside the bundle, because a cache object cannot be put into one.
        fragment.thumbnailCache = thumbnailCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();
        String assetPath = args.getString(ARG_ASSET_PATH);

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        // Kept in a field so that setCaptionVisible can reach the panel after the view is built.
        captionPanel = view.findViewById(R.id.caption_panel);
        captionPanel.setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        // A page restored by the pager comes back without the helper that created it.
        if (thumbnailCache == null) {
            thumbnailCache = ThumbnailCache.getInstance(getActivity());
        }
        ImageView photo = view.findViewById(R.id.photo);
        // The grid's thumbnail shows until the full photo is in; Glide applies GlideConfiguration.
        Glide.with(this)
                .load(Uri.parse("file:///android_asset/" + assetPath))
                .placeholder(thumbnailCache.getDrawable(assetPath, new ThumbnailTask(photo, assetPath)))
                .dontAnimate()
                .into(photo);

        // A long press on the page opens the screen's context menu.
        getActivity().registerForContextMenu(view);
        return view;
    }

    /**
     * The new value is stored first, so a page whose view is not built yet, or is rebuilt later,
     * inflates with it. With no view there is nothing more to do.
     */
    public void setCaptionVisible(final boolean show, boolean animate) {
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, show);
        if (captionPanel == null) {
            return;
        }
        // Cancelling stops a fade in progress, and its end action is not run, so an earlier fade
        // cannot reset the visibility after this call.
        captionPanel.animate().cancel();
        if (animate) {
            if (show) {
                // A fade-in starts visible from alpha 0. A fade-out keeps its current alpha and
                // becomes GONE only when it ends.
                captionPanel.setAlpha(0f);
                captionPanel.setVisibility(View.VISIBLE);
            }
            captionPanel.animate().alpha(show ? 1f : 0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    captionPanel.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // Alpha is reset to 1 so that a panel left half-faded by a cancelled fade shows at
            // full strength.
            captionPanel.setAlpha(1f);
            captionPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
