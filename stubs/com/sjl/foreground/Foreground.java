/*
 * A stand-in for the com.sjl.foreground library, which no registry serves. Like it, this class
 * tracks whether any activity of the app is resumed; only the members the app uses are here.
 */
package com.sjl.foreground;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground sInstance;

    private Application mApplication;
    private int mResumed;

    /**
     * Registers for the application's activity callbacks once; later calls for the same
     * application return the same instance.
     */
    public static synchronized Foreground init(Application application) {
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new Foreground();
            sInstance.mApplication = application;
            application.registerActivityLifecycleCallbacks(sInstance);
        }
        return sInstance;
    }

    /**
     * The instance that {@link #init(Application)} made.
     *
     * @throws IllegalStateException when init was never called
     */
    public static synchronized Foreground get() {
        if (sInstance == null) {
            throw new IllegalStateException(
                    "Foreground is not initialised - first call Foreground.init(Application)");
        }
        return sInstance;
    }

    /** True while an activity of the app is resumed. */
    public boolean isForeground() {
        return mResumed > 0;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mResumed++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mResumed > 0) {
            mResumed--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
