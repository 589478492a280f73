package com.obsavex.clear;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's image loads through Glide. Each load is tied to its ImageView, so it ends with the
 * screen that shows it; the context arguments are kept for the callers.
 */
public class GlideImageLoader {

    /** A drawable resource of the app. */
    public static void loadLocalImage(Context context, int resId, ImageView imageView) {
        Glide.with(imageView).load(resId).into(imageView);
    }

    /** A picture file, whole. */
    public static void loadLocalImage(Context context, String path, ImageView imageView) {
        Glide.with(imageView).load(path).into(imageView);
    }

    /** A picture file cropped to fill the view, as grid cells show it. */
    public static void loadLocalImage2(Context context, String path, ImageView imageView) {
        Glide.with(imageView).load(path).apply(RequestOptions.centerCropTransform()).into(imageView);
    }

    /** The first frame of a video file, cropped to fill the view. */
    public static void loadCover(ImageView imageView, String path, Context context) {
        Glide.with(imageView).load(path)
                .apply(RequestOptions.frameOf(0).centerCrop())
                .into(imageView);
    }

    /** A picture from url, showing placeholder while it loads and when it fails. */
    public static void loadImage(Context context, int placeholder, String url, ImageView imageView) {
        Glide.with(imageView).load(url)
                .apply(RequestOptions.placeholderOf(placeholder).error(placeholder))
                .into(imageView);
    }

    /** A picture from url cut to a circle, as the profile head shows it. */
    public static void loadLocalImageRound(Context context, String url, ImageView imageView) {
        Glide.with(imageView).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
