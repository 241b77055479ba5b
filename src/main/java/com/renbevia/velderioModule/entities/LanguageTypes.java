package com.renbevia.velderioModule.entities;

/**
 * Languages the app can show. FAS is written right to left.
 */
public enum LanguageTypes {
    ENG("en"),
    FAS("fa");

    private final String locale;

    LanguageTypes(String locale) {
        this.locale = locale;
    }

    /**
     * The locale code of the language, such as "en" for ENG and "fa" for FAS.
     */
    public static String getLocaleByLanguageType(LanguageTypes languageType) {
        // This reads the constant's field, so a null argument throws NullPointerException.
        return languageType.locale;
    }
}
