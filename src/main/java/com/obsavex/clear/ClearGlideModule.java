package com.obsavex.clear;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. Glide's annotation processor makes GlideApp, GlideRequest and
 * GlideOptions from it in this package (see the glide-api step in pom.xml); the committed
 * GlideRequests stands for the generated one.
 */
@GlideModule
public final class ClearGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
