package com.renbevia.velderioModule.controllers;

import android.content.Context;
import android.content.res.Resources;

import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.containers.AppData;
import com.renbevia.velderioModule.controllers.containers.ProfileData;
import com.renbevia.velderioModule.entities.AppConfig;
import com.renbevia.velderioModule.entities.LanguageTypes;
import com.renbevia.velderioModule.entities.TimePeriodTypes;
import com.renbevia.velderioModule.entities.constants.NetworkConstants;
import com.renbevia.velderioModule.thirdviews.Country;

/**
 * Holds the program's state: the app config, the signed-in user's session and profile, the data
 * that came from the server and the settings every screen reads.
 */
public class DataController {

    public static AppSettings appSettings = new AppSettings();
    public static IconsConteyner iconsConteyner = new IconsConteyner();

    private static DataController instance;
    /**
     * Static and null until init runs. getSiteName and ViewController's strings throw a
     * NullPointerException before then.
     */
    private static Resources resources;

    private AppConfig appConfig;
    private AppData appData = new AppData();
    private ProfileData profileData = new ProfileData();
    private NetworkConstants networkConstants;
    private Country country;
    private CountryDetails countryDetails;
    private PartnerConfig partnerConfig = new PartnerConfig();
    private String cashOutAmountSize;
    private String regUserName;
    private String userId;
    private String authToken;
    private boolean signIn;

    private DataController() {
    }

    /**
     * Created on first use and kept for the life of the process. init must still run before the
     * network constants or resources are read.
     */
    public static DataController getInstance() {
        if (instance == null) {
            instance = new DataController();
        }
        return instance;
    }

    public static Resources getResources() {
        return resources;
    }

    /**
     * Loads the app config and the constants that depend on resources. The start calls it once;
     * a second call keeps what is already loaded.
     */
    public void init(Context context) {
        // Refreshed on every call, unlike the fields below. The application context is used so
        // this static field holds no activity.
        resources = context.getApplicationContext().getResources();
        if (appConfig == null) {
            appConfig = AppConfig.load(context);
        }
        if (networkConstants == null) {
            networkConstants = new NetworkConstants(resources);
        }
        if (country == null) {
            // Built from the language in appSettings at the first init only. A later language
            // choice does not reach it unless setCountry is called.
            country = new Country(LanguageTypes.getLocaleByLanguageType(appSettings.getCurrentLanguageType()));
        }
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public AppData getAppData() {
        return appData;
    }

    public ProfileData getProfileData() {
        return profileData;
    }

    /**
     * Asks the server for the subscribed profile; the reply fills getProfileData().
     */
    public void getUserProfileFromNetworkController() {
        NetworkController.getNetworkController().getUserProfile();
    }

    public String getCurrencyName() {
        UserProfileGlobal profile = profileData.getUserProfileGlobal();
        // Null until the profile reply has been stored.
        return profile != null ? profile.getCurrencyName() : null;
    }

    /**
     * The smallest stake of the user's currency, as text; "0" until the currency is known.
     */
    public String getUserMinStakeCurrency() {
        UserProfileGlobal profile = profileData.getUserProfileGlobal();
        // Both the profile and its currency may be missing until their replies arrive.
        if (profile == null || profile.getCurrencyObject() == null) {
            return "0";
        }
        return String.valueOf(profile.getCurrencyObject().getMinStake());
    }

    public void setCashOutAmountSize(String cashOutAmountSize) {
        this.cashOutAmountSize = cashOutAmountSize;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public NetworkConstants getNetworkConstants() {
        return networkConstants;
    }

    public void setNetworkConstants(NetworkConstants networkConstants) {
        this.networkConstants = networkConstants;
    }

    public void setRegUserName(String regUserName) {
        this.regUserName = regUserName;
    }

    /**
     * 8 to 30 characters with at least one letter and one digit and no spaces.
     */
    public boolean isValidPassword(String password) {
        // Examples: "abcd1234" passes, while "abcdefgh" (no digit), "abc 1234" (space) and any
        // text of 7 or 31 characters fail. Symbols count toward the length, since \S takes any
        // non-space character.
        return password != null && password.matches("^(?=.*[A-Za-z])(?=.*[0-9])\\S{8,30}$");
    }

    /**
     * The install's campaign label; this build has no attribution, so it is always empty.
     */
    public String getAdjustClickLabel() {
        return "";
    }

    public CountryDetails getCountryDetails() {
        return countryDetails;
    }

    public void setCountryDetails(CountryDetails countryDetails) {
        this.countryDetails = countryDetails;
    }

    public String getSiteName() {
        return resources.getString(R.string.app_name);
    }

    public boolean isSignIn() {
        return signIn;
    }

    /**
     * Stores the session of a successful login.
     */
    public void setSignIn(String userId, String authToken) {
        this.userId = userId;
        this.authToken = authToken;
        // signIn alone marks the session; the profile arrives later through its own request.
        // NetworkController reads this flag on every socket open to sign in again.
        this.signIn = true;
    }

    public PartnerConfig getPartnerConfig() {
        return partnerConfig;
    }

    /**
     * Puts the program back in the logged-out state: no session, no profile, no bets.
     */
    public void initLogOutFirstTime() {
        // Config, country, settings and partner switches survive a logout; only the session, the
        // profile and the recent bet list go. The list is cleared in place, so anyone holding it
        // sees it empty.
        signIn = false;
        userId = null;
        authToken = null;
        profileData.setUserProfileGlobal(null);
        appData.getRecentBetHistory().clear();
    }

    /**
     * The user's choices of language and time filter.
     */
    public static class AppSettings {

        private LanguageTypes currentLanguageType = LanguageTypes.ENG;
        private TimePeriodTypes currentTimePeriodTypes = TimePeriodTypes.ALL;

        public LanguageTypes getCurrentLanguageType() {
            return currentLanguageType;
        }

        public TimePeriodTypes getCurrentTimePeriodTypes() {
            return currentTimePeriodTypes;
        }
    }

    /**
     * Glyphs of the icon font, one field for each icon the screens show.
     */
    public static class IconsConteyner {
        public String icon_iconset_cash = "$";
        public String icon_iconset_back = "\u2190";
        public String icon_iconset_date = "\u25A6";
        public String icon_iconset_circle = "\u25CB";
        public String icon_iconset_close_round = "\u2715";
        public String icon_iconset_error = "!";
        public String icon_iconset_warning = "\u26A0";
        public String sp_icons_lock = "\u25A0";
        public String icon_iconset_info_cilce = "i";
    }

    /**
     * Country found from the user's address by the geolocation service.
     */
    public static class CountryDetails {

        private final String countryName;
        private final String countryCode;

        /**
         * Filled from the geolocation reply; either value may be empty when the reply lacks that
         * key.
         */
        public CountryDetails(String countryName, String countryCode) {
            this.countryName = countryName;
            this.countryCode = countryCode;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getCountryCode() {
            return countryCode;
        }
    }

    /**
     * Partner switches the bet slip reads; super bets are off for this partner.
     */
    public static class PartnerConfig {

        private boolean isSuperbetOnPrematch;
        private boolean isSuperbetOnLive;

        public boolean getIsSuperbetOnPrematch() {
            return isSuperbetOnPrematch;
        }

        public boolean getIsSuperbetOnLive() {
            return isSuperbetOnLive;
        }
    }
}
