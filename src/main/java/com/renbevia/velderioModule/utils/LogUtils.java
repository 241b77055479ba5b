package com.renbevia.velderioModule.utils;

import android.util.Log;

public class LogUtils {

    private LogUtils() {
    }

    /**
     * Verbose log line, see {@link Log#v(String, String)}.
     */
    public static void v(String tag, String msg) {
        // String.valueOf logs a null message as "null" instead of failing in Log.v.
        Log.v(tag, String.valueOf(msg));
    }
}
