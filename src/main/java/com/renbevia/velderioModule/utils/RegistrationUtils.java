package com.renbevia.velderioModule.utils;

import android.text.InputFilter;

/**
 * Input filters of the registration form. Each filter drops an edit whose resulting text would
 * not match its pattern.
 */
public class RegistrationUtils {

    /** Digits and spaces. */
    public static final InputFilter PHONE_NUMBER_INPUT_FILTER = new PatternInputFilter("[0-9 ]*");

    /** Digits and spaces, at most 12 characters (11 digits and the space the form inserts). */
    public static final InputFilter CONTACT_NUMBER_INPUT_FILTER = new PatternInputFilter("[0-9 ]{0,12}");

    /** Up to 4 digits. */
    public static final InputFilter DOC_SERIES_INPUT_FILTER = new PatternInputFilter("[0-9]{0,4}");

    /** Up to 6 digits. */
    public static final InputFilter DOC_NUMBER_INPUT_FILTER = new PatternInputFilter("[0-9]{0,6}");

    /** Digits and '-', at most 7 characters (the form puts a dash after the third digit). */
    public static final InputFilter DOC_ISSUED_CODE_INPUT_FILTER = new PatternInputFilter("[0-9-]{0,7}");

    /**
     * A filter keeps no state besides its compiled pattern, so one instance can serve every field
     * that uses it. A paste that would overflow a field is dropped whole.
     */
    private RegistrationUtils() {
    }
}
