package com.renbevia.velderioModule.controllers.containers;

import com.renbevia.loginregistration.entity.UserProfileGlobal;

/**
 * Holds the signed-in user's profile; null while nobody is signed in.
 */
public class ProfileData {

    /**
     * Null until a profile is set; callers must check before reading it.
     */
    private UserProfileGlobal userProfileGlobal;

    public UserProfileGlobal getUserProfileGlobal() {
        return userProfileGlobal;
    }

    public void setUserProfileGlobal(UserProfileGlobal userProfileGlobal) {
        this.userProfileGlobal = userProfileGlobal;
    }
}
