package com.renbevia.velderioModule.thirdviews;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The countries of the world (java.util.Locale's ISO 3166 codes) with their names in one
 * language, sorted by name, and their dialing codes (libphonenumber). A country with no
 * dialing code has an empty one.
 */
public class Country {

    private final List<String> mNames = new ArrayList<>();
    private final List<String> mIsoCodes = new ArrayList<>();
    private final String[] mDialingCodes;
    private final Map<String, Integer> mPositionByName = new HashMap<>();
    private final Map<String, Integer> mPositionByIso = new HashMap<>();

    /**
     * @param locale the language of the names: a tag such as "en", "en_US", "ru-RU" or a
     *               three-letter language code such as "eng"; unknown or null gives English
     */
    public Country(String locale) {
        final Locale displayLocale = toLocale(locale);
        List<String[]> countries = new ArrayList<>();
        // A display name seen before is skipped, so each name maps to one country. The first ISO
        // code in Locale.getISOCountries order keeps the name.
        Set<String> seenNames = new HashSet<>();
        for (String iso : Locale.getISOCountries()) {
            // The empty language makes getDisplayCountry return only the country's name, in the
            // display language.
            String name = new Locale("", iso).getDisplayCountry(displayLocale);
            // An empty name is dropped, so such a code has no position and its lookups give null
            // or 0.
            if (name != null && !name.isEmpty() && seenNames.add(name)) {
                countries.add(new String[]{name, iso});
            }
        }
        // The collator orders names by the display language's rules rather than by character
        // codes.
        final Collator collator = Collator.getInstance(displayLocale);
        Collections.sort(countries, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return collator.compare(a[0], b[0]);
            }
        });

        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        Set<String> regionsWithCodes = phoneNumberUtil.getSupportedRegions();
        // Sized after filtering, so the array lines up with mNames position for position.
        mDialingCodes = new String[countries.size()];
        for (int i = 0; i < countries.size(); i++) {
            String name = countries.get(i)[0];
            String iso = countries.get(i)[1];
            // asking for a region without a code would only log a warning
            int dialingCode = regionsWithCodes.contains(iso) ? phoneNumberUtil.getCountryCodeForRegion(iso) : 0;
            mNames.add(name);
            mIsoCodes.add(iso);
            // A code of 0 means the region has none and is stored as "".
            mDialingCodes[i] = dialingCode > 0 ? String.valueOf(dialingCode) : "";
            // These positions are taken after sorting, so both maps index the sorted lists.
            mPositionByName.put(name, i);
            mPositionByIso.put(iso, i);
        }
    }

    /**
     * The country names, sorted; each name appears once.
     */
    public List<String> getCountryNames() {
        // This is a read-only view; the list itself never changes after construction.
        return Collections.unmodifiableList(mNames);
    }

    /**
     * The dialing codes (without '+'), position for position with {@link #getCountryNames()}.
     */
    public String[] getDialingCodes() {
        // A copy, so a caller changing the array cannot alter the stored codes.
        return mDialingCodes.clone();
    }

    /**
     * The ISO code (e.g. "AM") of the named country, or null when the name is unknown.
     */
    public String getISOCodeByName(String name) {
        // The name must match the display name in this instance's language exactly.
        Integer position = mPositionByName.get(name);
        return position == null ? null : mIsoCodes.get(position);
    }

    /**
     * The name of the country with this ISO code (any case), or null when the code is unknown.
     */
    public String getCountryByISOCode(String isoCode) {
        Integer position = positionOfIso(isoCode);
        return position == null ? null : mNames.get(position);
    }

    /**
     * The dialing code (without '+') of the named country; empty when the name is unknown or the
     * country has none.
     */
    public String getDialingCodeByCountry(String name) {
        Integer position = mPositionByName.get(name);
        return position == null ? "" : mDialingCodes[position];
    }

    /**
     * The position in {@link #getCountryNames()} of the country with this ISO code; 0 when the
     * code is unknown.
     */
    public int getCountryPositionByCountryCode(String isoCode) {
        Integer position = positionOfIso(isoCode);
        // 0 is also the first country's position, so an unknown code cannot be told apart from
        // that country here.
        return position == null ? 0 : position;
    }

    private Integer positionOfIso(String isoCode) {
        if (isoCode == null) {
            return null;
        }
        // Trimming and Locale.ROOT upper-casing make " am " find "AM" under any default locale.
        return mPositionByIso.get(isoCode.trim().toUpperCase(Locale.ROOT));
    }

    private static Locale toLocale(String locale) {
        if (locale == null || locale.trim().isEmpty()) {
            return Locale.ENGLISH;
        }
        // forLanguageTag expects hyphens, so "en_US" becomes "en-US". An ill-formed tag gives an
        // empty language, which ends in English below.
        Locale result = Locale.forLanguageTag(locale.trim().replace('_', '-'));
        String language = result.getLanguage();
        if (language.length() == 3) {
            // "eng" -> "en": the names are kept under the two-letter codes
            for (String twoLetter : Locale.getISOLanguages()) {
                Locale candidate = new Locale(twoLetter);
                try {
                    if (candidate.getISO3Language().equals(language)) {
                        // The builder keeps the tag's region and other parts and swaps only the
                        // language.
                        return new Locale.Builder().setLocale(result).setLanguage(twoLetter).build();
                    }
                } catch (java.util.MissingResourceException ignored) {
                    // no three-letter code for this language
                }
            }
        }
        // An empty language can come from an ill-formed tag. A three-letter code with no
        // two-letter match is returned as it stands.
        return language.isEmpty() ? Locale.ENGLISH : result;
    }
}
