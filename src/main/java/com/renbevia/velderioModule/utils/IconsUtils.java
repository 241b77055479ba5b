package com.renbevia.velderioModule.utils;

import android.widget.TextView;

import com.renbevia.velderioModule.controllers.containers.IconsTypeEnum;

/**
 * Static helpers that put icon glyphs into text views; the class is never instantiated.
 */
public class IconsUtils {

    private IconsUtils() {
    }

    /**
     * Shows the icon glyph (a string of DataController.iconsConteyner) as the view's text. The
     * type only names which icon it is. A null view or icon leaves the view unchanged.
     */
    public static void setIcon(TextView textView, String icon, IconsTypeEnum type) {
        // A null icon keeps whatever text the view had.
        if (textView == null || icon == null) {
            return;
        }
        textView.setText(icon);
    }
}
