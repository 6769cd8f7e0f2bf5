/*
 * Shows a blocking screen over the app while a car connection is reported, by joining
 * AndroidAutoDetector to one broadcast receiver per activity. Construction registers for activity
 * lifecycle callbacks and starts the detector. Each detector report sets isAppBlocked and sends a
 * block or unblock broadcast from the application. Activities created afterwards, unless already
 * finishing, register a receiver on themselves. On block, a non-block activity launches
 * AndroidAutoBlockActivity; on unblock, only the block activity finishes itself. The flag
 * isBlockScreenVisible is shared by every receiver and by onActivityResumed and limits launches to
 * one until an unblock arrives. destroy reverses this setup.
 */
package pt.brileza.android.gestechEquione.utils;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.HashMap;
import java.util.Map;

import pt.brileza.android.gestechEquione.activities.AndroidAutoBlockActivity;

public class AndroidAutoLifecycleManager implements
        Application.ActivityLifecycleCallbacks,
        LifecycleOwner {

    private static final String TAG = "AndroidAutoLifecycleManager";
    private static final String ACTION_BLOCK_APP = "com.yourapp.BLOCK_APP";
    private static final String ACTION_UNBLOCK_APP = "com.yourapp.UNBLOCK_APP";

    private Application application;
    private LifecycleRegistry lifecycleRegistry;
    private AndroidAutoDetector autoDetector;
    private boolean isAppBlocked = false;
    /**
     * Keyed by activity instance and holds strong references until onActivityDestroyed removes the
     * entry or destroy clears the map.
     */
    private Map<Activity, BroadcastReceiver> activityReceivers = new HashMap<>();

    /**
     * Set when a block screen is launched and cleared only when the block activity handles an
     * unblock broadcast.
     */
    private boolean isBlockScreenVisible = false;

    public AndroidAutoLifecycleManager(Application application) {
        this.application = application;
        this.lifecycleRegistry = new LifecycleRegistry(this);
        initialize();
    }

    /**
     * The registry is CREATED before callbacks and detection are wired up, and only becomes
     * STARTED once both are in place.
     */
    private void initialize() {
        // Initialize lifecycle
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);

        // Register for activity lifecycle callbacks
        application.registerActivityLifecycleCallbacks(this);
        setupAndroidAutoDetection();

        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
    }

    private void setupAndroidAutoDetection() {
        autoDetector = new AndroidAutoDetector(application);

        autoDetector.startMonitoring(new AndroidAutoDetector.ConnectionStatusCallback() {
            @Override
            public void onConnectionStatusReady(boolean isConnected) {
                // The first status and later changes are treated alike, so a first report of not
                // connected sends an unblock broadcast.
                handleConnectionChange(isConnected);
            }

            @Override
            public void onConnectionStatusChanged(boolean isConnected) {
                handleConnectionChange(isConnected);
            }
        });
    }

    private void handleConnectionChange(boolean isConnected) {
        // Set before broadcasting, because sendBroadcast delivers asynchronously and an activity
        // resuming in between must already see the new state.
        isAppBlocked = isConnected;
        Log.w(TAG, "Android Auto connection changed: " + isConnected + " - App blocked: " + isAppBlocked);

        // Send broadcast to all activities
        Intent broadcastIntent = new Intent();
        if (isConnected) {
            broadcastIntent.setAction(ACTION_BLOCK_APP);
        } else {
            broadcastIntent.setAction(ACTION_UNBLOCK_APP);
        }

        application.sendBroadcast(broadcastIntent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only activities created after this manager exists get a receiver; earlier ones are
        // reached only through the resume check.
        registerReceiverForActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Check if we should block this activity when it resumes
        if (isAppBlocked && !(activity instanceof AndroidAutoBlockActivity) && !isBlockScreenVisible) {
            blockActivity(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        unregisterReceiverForActivity(activity);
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

    private void registerReceiverForActivity(Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // The receiver captures its own activity. On a block broadcast with activities A and B
        // registered, whichever receiver runs first launches the block screen and sets the flag,
        // and the other returns early.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (ACTION_BLOCK_APP.equals(action)) {
                    blockActivity(activity);
                } else if (ACTION_UNBLOCK_APP.equals(action)) {
                    unblockActivity(activity);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_BLOCK_APP);
        filter.addAction(ACTION_UNBLOCK_APP);

        try {
            // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching the
            // receiver. The map entry is added only after registration succeeds, so a failed
            // registration leaves nothing to unregister.
            ContextCompat.registerReceiver(activity, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            activityReceivers.put(activity, receiver);
        } catch (Exception e) {
            Log.e(TAG, "Error unregistering receiver for activity: " + activity.getClass().getSimpleName(), e);
        }
    }

    private void unregisterReceiverForActivity(Activity activity) {
        // remove returns null for activities that were skipped or failed to register, so those are
        // passed over.
        BroadcastReceiver receiver = activityReceivers.remove(activity);
        if (receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
                Log.e(TAG, "Error unregistering receiver for activity", e);
            }
        }
    }

    private void blockActivity(Activity activity) {
        // Don't block if this is already the blocking activity or if we're already blocking
        if (activity instanceof AndroidAutoBlockActivity) {
            return;
        }

        // If we're already showing a blocking screen, don't create another one
        if (isAppBlocked && isBlockScreenVisible) {
            return;
        }

        Log.w(TAG, "Blocking screen");

        Intent blockIntent = new Intent(activity, AndroidAutoBlockActivity.class);
        blockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(blockIntent);

        // Set right after the launch request rather than when the screen appears, so broadcasts or
        // resumes in between do not launch a second one.
        isBlockScreenVisible = true;
    }

    private void unblockActivity(Activity activity) {
        // Only unblock if we're currently on the blocking activity
        if (activity instanceof AndroidAutoBlockActivity) {
            Log.w(TAG, "Unblocking - finishing block screen");
            isBlockScreenVisible = false;
            activity.finish();
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public boolean isAppBlocked() {
        return isAppBlocked;
    }

    /**
     * The detector is stopped first so no new broadcasts are sent. Callbacks are unregistered so
     * no new receivers appear, then the remaining receivers are removed, each failure logged
     * without stopping the loop.
     */
    public void destroy() {
        if (autoDetector != null) {
            autoDetector.stopMonitoring();
        }

        application.unregisterActivityLifecycleCallbacks(this);

        // Clean up remaining receivers
        for (Map.Entry<Activity, BroadcastReceiver> entry : activityReceivers.entrySet()) {
            try {
                entry.getKey().unregisterReceiver(entry.getValue());
            } catch (Exception e) {
                Log.e(TAG, "Error cleaning up receiver", e);
            }
        }
        activityReceivers.clear();

        // DESTROYED is final for a LifecycleRegistry, so a destroyed manager cannot be restarted;
        // a new instance is needed.
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }
}
