/*
 * Glide module that makes Glide decode bitmaps as full 32-bit ARGB_8888 and registers no extra
 * components.
 */
package com.mivorio.dev746057.app875510;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    }

    /**
     * Left empty, so Glide's default loaders stay in place.
     */
    @Override
    public final void registerComponents(Context context, Glide glide) {
    }

}
