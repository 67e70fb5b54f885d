/*
 * Loads images into ImageViews with Glide. Every entry point first checks that the view and its
 * context exist and otherwise does nothing. An empty path or a zero resource clears the view
 * instead of starting a load. The full setCover builds one RequestOptions from the decode size,
 * cropping, corner radius and placeholder, then applies it to the load.
 */
package com.dalrivio.publik.utils.glide;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads covers into image views (urls, files, video frames or drawables).
 */
public class GlideUtils {

    private static boolean canLoad(ImageView view) {
        return view != null && view.getContext() != null;
    }

    public static void setCover(ImageView view, String path) {
        if (!canLoad(view)) {
            return;
        }
        // Clearing the view keeps a reused view from showing its previous cover.
        if (TextUtils.isEmpty(path)) {
            view.setImageDrawable(null);
            return;
        }
        Glide.with(view).load(path).into(view);
    }

    public static void setCover(ImageView view, int resId) {
        if (!canLoad(view)) {
            return;
        }
        if (resId == 0) {
            view.setImageDrawable(null);
            return;
        }
        Glide.with(view).load(resId).into(view);
    }

    public static void setCover(ImageView view, String path, boolean centerCrop, int width, int height, int corner) {
        setCover(view, path, centerCrop, width, height, corner, 0);
    }

    /**
     * @param width       decode width (px)
     * @param height      decode height (px)
     * @param corner      corner radius (dp), 0 for square corners
     * @param placeholder drawable shown while loading and on error, 0 for none
     */
    public static void setCover(ImageView view, String path, boolean centerCrop, int width, int height,
                                int corner, int placeholder) {
        if (!canLoad(view)) {
            return;
        }
        // Glide decodes at exactly width × height instead of the view's measured size.
        RequestOptions options = new RequestOptions().override(width, height);
        // Converts the dp radius to px with rounding: 8 dp at density 2.75 is 22.5, giving 22 px.
        int radius = (int) (corner * view.getResources().getDisplayMetrics().density + 0.5f);
        if (centerCrop && radius > 0) {
            // The crop runs before the rounding, so the corners are cut on the cropped image; in
            // the reverse order the crop would cut the rounded corners away.
            options = options.transform(new CenterCrop(), new RoundedCorners(radius));
        } else if (centerCrop) {
            options = options.centerCrop();
        } else if (radius > 0) {
            options = options.transform(new RoundedCorners(radius));
        }
        if (placeholder != 0) {
            // The same drawable serves as the placeholder and as the error image, so a failed load
            // keeps showing it.
            options = options.placeholder(placeholder).error(placeholder);
        }
        // Unlike the other loaders, an empty path is not checked here and is passed to Glide.
        RequestBuilder<?> builder = Glide.with(view).load(path);
        builder.apply(options).into(view);
    }

    /**
     * A cover from the network, cropped to the view.
     */
    public static void setGlideCover(ImageView view, String url) {
        if (!canLoad(view)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(null);
            return;
        }
        Glide.with(view).load(url).centerCrop().into(view);
    }
}
