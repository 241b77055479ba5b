package com.renbevia.velderioModule.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONUtils {

    private JSONUtils() {
    }

    /**
     * True when the whole text is one JSON object or one JSON array.
     */
    public static boolean isJSONValid(String text) {
        Object value = parseWhole(text);
        return value instanceof JSONObject || value instanceof JSONArray;
    }

    /**
     * True when the whole text is one JSON object.
     */
    public static boolean isJSONObjectValid(String text) {
        return parseWhole(text) instanceof JSONObject;
    }

    /**
     * Parses one value and returns it, or null when the text is not JSON or has anything but
     * white space after the value.
     */
    private static Object parseWhole(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONTokener tokener = new JSONTokener(text);
            // A bare number or word is a value too. The instanceof checks of the callers reject
            // it.
            Object value = tokener.nextValue();
            // nextClean returns 0 only at the end of input, after any white space. For example,
            // "{}x" or "{} {}" leave text behind and give null.
            if (tokener.nextClean() != 0) {
                return null;
            }
            return value;
        } catch (JSONException e) {
            return null;
        }
    }
}
