/*
 * Holds the language, site id, socket URL and geo API URL, each read from a string resource when
 * constructed.
 */
package com.renbevia.velderioModule.entities.constants;

import android.content.res.Resources;

import com.renbevia.velderioModule.R;

/**
 * Connection settings read from the string resources.
 */
public class NetworkConstants {

    private final String language;
    private final String siteId;
    private final String socketUrl;
    private final String geoApiUrl;

    /**
     * Values are read once here; an instance keeps them even if the resource configuration, such
     * as the locale, later changes.
     */
    public NetworkConstants(Resources resources) {
        language = resources.getString(R.string.language);
        siteId = resources.getString(R.string.site_id);
        socketUrl = resources.getString(R.string.socket_url);
        geoApiUrl = resources.getString(R.string.geo_api_url);
    }

    public String getLanguage() {
        return language;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getSocketUrl() {
        return socketUrl;
    }

    public String getGeoApiUrl() {
        return geoApiUrl;
    }
}
