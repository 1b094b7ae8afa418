/*
 * Turns activity resume and pause callbacks into app-level foreground and background events for
 * registered listeners. A resume reports foreground only when the app was in the background. A
 * pause schedules a background check 600 ms later that the next resume cancels, so moving between
 * two activities produces neither event. All state lives in the single instance that install
 * registers.
 */
package com.lanrabex.tradeapp.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * app 前台 后台 监听
 *
 */
public class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    private static ActivityLifecycleMonitor instance;
    public static final String tag = ActivityLifecycleMonitor.class.getName();
    /**
     * inForeground is what listeners were last told; paused records whether the latest of these
     * callbacks was a pause.
     */
    private boolean inForeground = false, paused = true;
    /**
     * Bound to the looper of the thread that creates the monitor, so the delayed task runs on that
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * 切换到后台的任务
     */
    private Runnable pendingBackgroundTask;
    private List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

    public static ActivityLifecycleMonitor install(Application application) {
        // Repeated calls return the first instance without registering again, so callbacks are
        // never delivered twice.
        if (instance == null) {
            instance = new ActivityLifecycleMonitor();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;

    }


    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }



    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        boolean wasBackground = !inForeground;
        inForeground = true;

        if (pendingBackgroundTask != null) {
            handler.removeCallbacks(pendingBackgroundTask);
        }

        if (wasBackground) {
            for (ForegroundListener foregroundListener : listeners) {
                try {
                    // Listener exceptions are swallowed so that one failing listener does not stop
                    // the rest.
                    foregroundListener.onForeground();
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        if (pendingBackgroundTask != null) {
            handler.removeCallbacks(pendingBackgroundTask);
        }

        pendingBackgroundTask = new Runnable() {
            @Override
            public void run() {
                // Both flags are checked again when the task runs, so it fires only if no resume
                // followed this pause.
                if (inForeground && paused) {
                    inForeground = false;
                    for (ForegroundListener foregroundListener : listeners) {
                        try {
                            foregroundListener.onBackground();
                        } catch (Exception e) {

                        }
                    }
                }
            }
        };
        handler.postDelayed(pendingBackgroundTask, 600);
    }


    @Override
    public void onActivityStopped(Activity activity) {
        // don't need
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // don't need
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // don't need
    }


    public interface ForegroundListener {
        // 回到前台
        void onForeground();

        // 转入后台
        void onBackground();
    }
}
