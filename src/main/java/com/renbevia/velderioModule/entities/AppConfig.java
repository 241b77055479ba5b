/*
 * Loads the site settings from a JSON file in the app's assets into a tree of nested config
 * classes. load is the only entry point and returns null on any read or parse failure. Every class
 * ignores unknown keys, so extra entries in the file do no harm. A key that is absent leaves its
 * field at its default: 0 or false for primitives, null for objects, and an empty list or array
 * where one is preset.
 */
package com.renbevia.velderioModule.entities;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app config, read from assets/app_config.json. Its "main" section holds the site settings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppConfig {

    /**
     * Opened relative to the assets root.
     */
    private static final String CONFIG_FILE = "app_config.json";

    /**
     * Stays null when the file has no "main" key, so getMain can return null even when load
     * succeeds.
     */
    @JsonProperty("main")
    private MainConfig main;

    /**
     * Reads assets/app_config.json. Returns null when the file is missing or is not a valid
     * config, so callers fall back to their no-config path.
     */
    public static AppConfig load(Context context) {
        // A new mapper is built on each call; nothing is shared with other mappers in the program.
        ObjectMapper mapper = new ObjectMapper();
        // Unknown keys are ignored by this setting and also by each class's JsonIgnoreProperties
        // annotation.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE);
            // Jackson's parse and mapping errors are subclasses of IOException, so malformed JSON
            // is caught below in the same way as a missing file.
            return mapper.readValue(in, AppConfig.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // in is still null when the asset could not be opened, so there is nothing to close.
            if (in != null) {
                try {
                    // A failure while closing is only logged; the value already chosen in try or
                    // catch is still returned.
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public MainConfig getMain() {
        return main;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MainConfig {

        /**
         * An int, so a missing site_id reads as 0 rather than null.
         */
        @JsonProperty("site_id")
        private int siteId;
        @JsonProperty("source")
        private int source;
        @JsonProperty("server_spring")
        private boolean serverSpring;
        @JsonProperty("bonuses_enabled")
        private boolean bonusesEnabled;
        @JsonProperty("free_bet_enabled")
        private boolean freeBetEnabled;
        @JsonProperty("have_faq")
        private boolean haveFaq;
        @JsonProperty("have_copyright_and_credit")
        private boolean haveCopyrightAndCredit;
        @JsonProperty("have_terms_conditions")
        private boolean haveTermsConditions;
        @JsonProperty("have_rules")
        private boolean haveRules;
        @JsonProperty("have_responsible_gaming")
        private boolean haveResponsibleGaming;
        @JsonProperty("have_messages")
        private boolean haveMessages;
        @JsonProperty("have_time_out")
        private boolean haveTimeOut;
        @JsonProperty("have_self_exclusion")
        private boolean haveSelfExclusion;
        /**
         * The field name does not match the JSON key; the key have_deposit_limits is what sets it.
         */
        @JsonProperty("have_deposit_limits")
        private boolean depositLimits;
        @JsonProperty("have_verify_account")
        private boolean haveVerifyAccount;
        @JsonProperty("operator_integration_enabled")
        private boolean operatorIntegrationEnabled;
        @JsonProperty("show_max")
        private boolean showMax;
        /**
         * Preset to an empty list, so when the key is absent the currency methods see no entries
         * instead of null.
         */
        @JsonProperty("available_currencies")
        private List<Currency> availableCurrencies = new ArrayList<>();
        /**
         * Null when the config has no self_exclusion section.
         */
        @JsonProperty("self_exclusion")
        private SelfExclusionConfig selfExclusionConfig;
        /**
         * Null when the config has no registration section.
         */
        @JsonProperty("registration")
        private RegistrationConfig registrationConfig;

        public int getSiteId() {
            return siteId;
        }

        public int getSource() {
            return source;
        }

        public boolean isServerSpring() {
            return serverSpring;
        }

        public boolean isBonusesEnabled() {
            return bonusesEnabled;
        }

        /**
         * Unlike the other flag getters, its name has no "is" prefix.
         */
        public boolean freeBetEnabled() {
            return freeBetEnabled;
        }

        public boolean isHaveFaq() {
            return haveFaq;
        }

        public boolean isHaveCopyrightAndCredit() {
            return haveCopyrightAndCredit;
        }

        public boolean isHaveTermsConditions() {
            return haveTermsConditions;
        }

        public boolean isHaveRules() {
            return haveRules;
        }

        public boolean isHaveResponsibleGaming() {
            return haveResponsibleGaming;
        }

        public boolean isHaveMessages() {
            return haveMessages;
        }

        public boolean isHaveTimeOut() {
            return haveTimeOut;
        }

        public boolean isHaveSelfExclusion() {
            return haveSelfExclusion;
        }

        public boolean isDepositLimits() {
            return depositLimits;
        }

        public boolean isHaveVerifyAccount() {
            return haveVerifyAccount;
        }

        public boolean isOperatorIntegrationEnabled() {
            return operatorIntegrationEnabled;
        }

        public boolean isShowMax() {
            return showMax;
        }

        /**
         * The display names of the available currencies, in config order (the currency spinner's
         * entries).
         */
        public List<String> getAvailableCurrenciesString() {
            List<String> names = new ArrayList<>();
            // Reads the nested class's private field directly. A currency without a name adds null
            // at its position, which keeps the positions aligned with getCurrencyName.
            for (Currency currency : availableCurrencies) {
                names.add(currency.name);
            }
            return names;
        }

        /**
         * The server (swarm) name of the currency at the given spinner position.
         */
        public String getCurrencyName(int index) {
            // The index must be below the list's size, or get throws IndexOutOfBoundsException.
            // Position i matches the entry at i of getAvailableCurrenciesString.
            return availableCurrencies.get(index).swarmName;
        }

        public SelfExclusionConfig getSelfExclusionConfig() {
            return selfExclusionConfig;
        }

        public RegistrationConfig getRegistrationConfig() {
            return registrationConfig;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        static class Currency {
            @JsonProperty("name")
            private String name;
            @JsonProperty("swarm_name")
            private String swarmName;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class RegistrationConfig {

            /**
             * The key is country_by_geolocation, which is shorter than the field name.
             */
            @JsonProperty("country_by_geolocation")
            private boolean countrySelectedByGeolocation;
            /**
             * The pattern strings are kept as given and are null when absent; nothing here
             * compiles or checks them.
             */
            @JsonProperty("phone_number_pattern")
            private String phoneNumberPattern;
            @JsonProperty("doc_series_pattern")
            private String docSeriesPattern;
            @JsonProperty("doc_number_pattern")
            private String docNumberPattern;
            @JsonProperty("issued_code_pattern")
            private String issuedCodePattern;
            @JsonProperty("promo_code_disabled")
            private boolean promoCodeDisabled;
            /**
             * Reads as 0 when the key is absent.
             */
            @JsonProperty("minimum_allowed_age")
            private int minimumAllowedAge;

            public boolean isCountrySelectedByGeolocation() {
                return countrySelectedByGeolocation;
            }

            public String getPhoneNumberPattern() {
                return phoneNumberPattern;
            }

            public String getDocSeriesPattern() {
                return docSeriesPattern;
            }

            public String getDocNumberPattern() {
                return docNumberPattern;
            }

            public String getIssuedCodePattern() {
                return issuedCodePattern;
            }

            public boolean isPromoCodeDisabled() {
                return promoCodeDisabled;
            }

            public int getMinimumAllowedAge() {
                return minimumAllowedAge;
            }
        }
    }

    /**
     * The self-exclusion section: the exclusion type sent as exc_type and the periods offered.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SelfExclusionConfig {

        /**
         * Read from the JSON key "type" of the self_exclusion section.
         */
        @JsonProperty("type")
        private int type;
        @JsonProperty("options")
        private Options[] options = new Options[0];

        public Options[] getOptions() {
            return options;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * One self-exclusion period: the name of its string resource and its limit.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Options {

        @JsonProperty("name_key")
        private String nameKey;
        /**
         * Null when an option has no limit object.
         */
        @JsonProperty("limit")
        private Limit limit;

        public String getNameKey() {
            return nameKey;
        }

        public Limit getLimit() {
            return limit;
        }

        /**
         * A period such as 6 months: type is the unit ("months", "years"), period the count.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Limit {

            @JsonProperty("type")
            private String type;
            /**
             * Reads as 0 when absent; for example, type "months" with period 6 is six months.
             */
            @JsonProperty("period")
            private int period;

            public String getType() {
                return type;
            }

            public int getPeriod() {
                return period;
            }
        }
    }
}
