package com.renbevia.velderioModule.utils;

import android.content.Context;
import android.widget.ImageView;

import com.renbevia.velderioModule.entities.constants.NetworkConstants;

/**
 * Region flags and sport images. Nothing is fetched: the view gets the placeholder, or the
 * error image when there is no alias to load.
 */
public class ImageCacher {

    private ImageCacher() {
    }

    /**
     * Same result as loadImage: only alias and the two resources decide what is shown.
     */
    public static void loadFlagImage(Context context, String alias, int placeholderRes, int errorRes, ImageView imageView, NetworkConstants networkConstants) {
        setLocalImage(alias, placeholderRes, errorRes, imageView);
    }

    public static void loadImage(Context context, String alias, int placeholderRes, int errorRes, ImageView imageView, NetworkConstants networkConstants) {
        setLocalImage(alias, placeholderRes, errorRes, imageView);
    }

    private static void setLocalImage(String alias, int placeholderRes, int errorRes, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // An empty alias counts as missing. For example, alias "" gives errorRes, while any other
        // alias, even an unknown one, gives placeholderRes.
        imageView.setImageResource(alias == null || alias.isEmpty() ? errorRes : placeholderRes);
    }
}
