/*
 * Stand-in for the maker's framework class cn.com.pc.framwork.module.http.SessionManager: a small
 * working replacement. It counts the started activities of the application and tells its listeners
 * when the app goes to the background (no started activity) or comes back to the foreground.
 */
package cn.com.pc.framwork.module.http;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    private static final List<OnAppRunInBackgroundListener> listeners = new ArrayList<OnAppRunInBackgroundListener>();
    private static boolean registered;
    private static int startedActivities;

    public static synchronized void addOnAppRunInBackgroundListenerList(OnAppRunInBackgroundListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (!registered) {
            registered = registerCallbacks();
        }
    }

    public static synchronized void removeOnAppRunInBackgroundListenerList(OnAppRunInBackgroundListener listener) {
        listeners.remove(listener);
    }

    private static synchronized void onStartedCountChanged(int delta) {
        boolean wasBackground = startedActivities == 0;
        startedActivities = Math.max(0, startedActivities + delta);
        boolean isBackground = startedActivities == 0;
        if (wasBackground != isBackground) {
            for (OnAppRunInBackgroundListener listener : new ArrayList<OnAppRunInBackgroundListener>(listeners)) {
                listener.onAppRunInBackground(isBackground);
            }
        }
    }

    private static boolean registerCallbacks() {
        Application app;
        try {
            app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return false;
        }
        if (app == null) {
            return false;
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                onStartedCountChanged(1);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                onStartedCountChanged(-1);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        return true;
    }

    public interface OnAppRunInBackgroundListener {
        void onAppRunInBackground(boolean isInBackground);
    }
}
