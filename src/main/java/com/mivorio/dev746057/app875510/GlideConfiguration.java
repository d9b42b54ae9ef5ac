package com.mivorio.dev746057.app875510;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{

    @Override
    public final void a(GlideBuilder builder) {
        // ARGB_8888 takes 4 bytes per pixel: 1080x1920 is about 8.3 MB.
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }

}
