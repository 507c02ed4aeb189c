package com.brivalio.hdsec;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Glide module that only changes where Glide stores its request on a view; no components are
 * registered.
 */
public class MyGlideMoudle implements GlideModule
{
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Glide keeps its request under this id, leaving the view's default tag free
        ViewTarget.setTagId(R.id.glide_tag);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

    }
}
