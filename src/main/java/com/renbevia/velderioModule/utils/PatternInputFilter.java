package com.renbevia.velderioModule.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Drops an edit whose resulting text would not match the whole pattern.
 */
class PatternInputFilter implements InputFilter {

    private final Pattern mPattern;

    PatternInputFilter(String regex) {
        mPattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // This is the whole text as it would be after the edit. For example, dest "12" with "3"
        // inserted at 1 gives "132".
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // matches() needs the whole text to fit the pattern, not just a part of it.
        if (mPattern.matcher(result).matches()) {
            // null keeps the edit exactly as typed.
            return null;
        }
        // keeps the text that the edit would have replaced
        return dest.subSequence(dstart, dend);
    }
}
