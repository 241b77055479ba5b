package com.renbevia.velderioModule.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.ViewGroup;
import android.view.WindowManager;

public class UtilsDevice {

    /**
     * Keeps a stake field in currency format: at most six integer digits and an optional dot with
     * up to two decimals ("123456.78", "5.", ".5", ""). A lone "." is refused too, since the bet
     * slip parses every non-empty stake as a number. An edit that breaks the format is dropped.
     */
    public static final InputFilter CURRENCY_FORMAT_INPUT_FILTER = new PatternInputFilter("(?!\\.$)\\d{0,6}(\\.\\d{0,2})?");

    private UtilsDevice() {
    }

    /**
     * Returns the toolbar's layout params, with a top margin of the status bar's height added
     * when the activity's window draws behind a translucent status bar (API 19 and up).
     * Otherwise the params come back unchanged.
     */
    public static ViewGroup.LayoutParams setStatusBar(Toolbar toolbar, Context context) {
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // FLAG_TRANSLUCENT_STATUS exists from API 19. The margin is added to the current one, so
        // calling this twice on the same toolbar adds the height twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && params instanceof ViewGroup.MarginLayoutParams
                && isStatusBarTranslucent(context)) {
            ((ViewGroup.MarginLayoutParams) params).topMargin += getStatusBarHeight(context);
        }
        return params;
    }

    private static boolean isStatusBarTranslucent(Context context) {
        Activity activity = findActivity(context);
        // Without an activity there is no window to read the flags from, so no margin is added.
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    private static Activity findActivity(Context context) {
        // Walks wrappers such as themed contexts down to the activity. An application or service
        // context ends in null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // This looks up the framework's own status bar height dimen. When the lookup finds no id,
        // the margin stays as it was.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
