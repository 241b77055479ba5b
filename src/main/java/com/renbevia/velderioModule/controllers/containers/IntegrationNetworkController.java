/*
 * Sends the operator integration's registration request over the shared socket. A single instance
 * is created lazily by getNetworkController. registration builds the message with
 * LoginRegistrationCallCreater.getRegistrationCallOP and hands it to NetworkController's
 * sendMessage.
 */
package com.renbevia.velderioModule.controllers.containers;

import com.renbevia.loginregistration.LoginRegistrationCallCreater;
import com.renbevia.loginregistration.entity.RegistrationUserProfile;
import com.renbevia.velderioModule.controllers.NetworkController;

/**
 * Requests of the operator integration, sent through the program's socket.
 */
public class IntegrationNetworkController {

    /**
     * Every registration request built here passes this same fixed value as its rid argument.
     */
    private static final int REGISTRATION_RID = 2;

    private static IntegrationNetworkController integrationNetworkController;

    private IntegrationNetworkController() {
    }

    public static IntegrationNetworkController getNetworkController() {
        // The constructor is private, so this is the only way to get an instance; the first call
        // creates it and later calls return the same one.
        if (integrationNetworkController == null) {
            integrationNetworkController = new IntegrationNetworkController();
        }
        return integrationNetworkController;
    }

    public void registration(RegistrationUserProfile profile, String siteId, String language, String langCode, boolean notify, String registrationKey) {
        // Nothing is returned here. The caller's arguments are passed straight through, and the
        // last argument is always true on this path.
        NetworkController.getNetworkController().sendMessage(LoginRegistrationCallCreater.getRegistrationCallOP(profile,
                REGISTRATION_RID, siteId, language, langCode, notify, registrationKey, true));
    }
}
