/*
 * Keeps the most recently created or resumed activity in one static field, so code holding no
 * activity can read it through getCurrentActivity. Tracking begins only once an instance has been
 * constructed, because the constructor is what registers the callbacks with the application.
 */
package me.garrevo.cheshmakplussdk.core.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the activity in the foreground, for adapters that are handed none.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Shared by all instances: it is null before any activity is created and again after the
     * tracked activity is destroyed.
     */
    private static Activity currentActivity;

    public ActivityTracker(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The field is cleared only when the destroyed activity is the tracked one, so destroying
        // a background activity leaves the foreground one in place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
