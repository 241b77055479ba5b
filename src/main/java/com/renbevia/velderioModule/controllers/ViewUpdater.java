package com.renbevia.velderioModule.controllers;

import android.content.Context;

/**
 * A screen that ViewController can hand network results to.
 */
public interface ViewUpdater {

    /**
     * Called once a result was handled; withError is true when it failed.
     */
    void showError(String errorMessage);

    void notifyViewUpdate(boolean withError);

    void showToast(String message);

    void performAction(int action, String json);

    Context getContext();
}
