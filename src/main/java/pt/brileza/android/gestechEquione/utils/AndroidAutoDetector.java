/*
 * Reports whether the device is connected to a car, either by projection or natively, by observing
 * the androidx CarConnection type LiveData. The constructor creates the CarConnection.
 * startMonitoring attaches a forever-observer: the first non-null emission goes to
 * onConnectionStatusReady, and later emissions go to onConnectionStatusChanged only when the type
 * differs from the one before. Every non-null emission is stored in lastKnownConnectionType and
 * logged. stopMonitoring detaches the observer and drops the callback, and
 * isConnectedToAndroidAuto reads the live value, falling back to the stored type.
 */
package pt.brileza.android.gestechEquione.utils;

import android.content.Context;
import android.util.Log;

import androidx.car.app.connection.CarConnection;
import androidx.lifecycle.Observer;

public class AndroidAutoDetector {

    private static final String TAG = "AndroidAutoDetector";
    private CarConnection carConnection;
    private ConnectionStatusCallback callback;
    private Observer<Integer> connectionObserver;

    // Flag to track if CarConnection has been properly initialized
    private boolean isInitialized = false;
    /**
     * Starts as not connected, so isConnectedToAndroidAuto returns false before any emission
     * arrives; it is only ever assigned non-null values.
     */
    private Integer lastKnownConnectionType = CarConnection.CONNECTION_TYPE_NOT_CONNECTED;

    private Context context;

    /**
     * Each emission reaches at most one of these methods, and both receive true only for the
     * projection and native types.
     */
    public interface ConnectionStatusCallback {
        void onConnectionStatusChanged(boolean isConnected);
        /**
         * Called when the initial connection status is determined after CarConnection initialization
         * @param isConnected true if Android Auto is connected
         */
        void onConnectionStatusReady(boolean isConnected);
    }

    public AndroidAutoDetector(Context context) {
        this.context = context.getApplicationContext();
        this.carConnection = new CarConnection(context);
    }

    /**
     * observeForever must be called on the main thread, so this method has the same requirement.
     */
    public void startMonitoring(ConnectionStatusCallback callback) {
        this.callback = callback;

        connectionObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer connectionType) {
                // A null value carries no status, so it is ignored and does not count as the first
                // emission.
                if (connectionType == null) {
                    return;
                }

                // The first emission reports Ready even when not connected. The flag is never
                // reset, so stopping and starting again does not produce a second Ready.
                if (!isInitialized) {
                    // First time - this is the real initial state
                    isInitialized = true;
                    Log.w(TAG, "CarConnection initialized with type: " + connectionType);

                    // Notify that we've determined the initial connection status
                    if (AndroidAutoDetector.this.callback != null) {
                        // Reads the outer field rather than a captured copy, so after
                        // stopMonitoring clears it no callback is made.
                        boolean isConnected = isConnectionTypeConnected(connectionType);
                        AndroidAutoDetector.this.callback.onConnectionStatusReady(isConnected);
                    }
                } else {
                    // This is an actual state change
                    if (!connectionType.equals(lastKnownConnectionType)) {
                        if (AndroidAutoDetector.this.callback != null) {
                            boolean isConnected = isConnectionTypeConnected(connectionType);
                            AndroidAutoDetector.this.callback.onConnectionStatusChanged(isConnected);
                        }
                    }
                }

                // Stored after the callbacks so that the comparison above sees the previous type.
                lastKnownConnectionType = connectionType;
                // Runs for every non-null emission, repeats included, unlike the callbacks.
                handleConnectionChange(connectionType);
            }
        };

        // Not tied to any lifecycle, so the observer stays attached until stopMonitoring removes
        // it.
        carConnection.getType().observeForever(connectionObserver);
    }

    public void stopMonitoring() {
        // The null guard lets stopMonitoring run before startMonitoring or twice without error.
        if (connectionObserver != null) {
            carConnection.getType().removeObserver(connectionObserver);
            connectionObserver = null;
        }
        callback = null;
    }

    /**
     * The Integer is unboxed for ==, so a null argument would throw; both callers pass non-null
     * values, the observer after its null check and isConnectedToAndroidAuto after its fallback.
     */
    private boolean isConnectionTypeConnected(Integer connectionType) {
        return connectionType == CarConnection.CONNECTION_TYPE_PROJECTION ||
                connectionType == CarConnection.CONNECTION_TYPE_NATIVE;
    }

    private void handleConnectionChange(Integer connectionType) {
        // Switching on an Integer unboxes it; values other than the three constants are only
        // logged.
        switch (connectionType) {
            case CarConnection.CONNECTION_TYPE_PROJECTION:
            case CarConnection.CONNECTION_TYPE_NATIVE:
                Log.w(TAG, "Connected to Android Auto");
                onAndroidAutoConnected();
                break;
            case CarConnection.CONNECTION_TYPE_NOT_CONNECTED:
                Log.w(TAG, "Not connected to Android Auto");
                onAndroidAutoDisconnected();
                break;
            default:
                Log.w(TAG, "Unknown connection type: " + connectionType);
                break;
        }
    }

    public boolean isConnectedToAndroidAuto() {
        Integer connectionType = carConnection.getType().getValue();
        // A null LiveData value means no status yet, so the last type seen by the observer is used
        // instead.
        if (connectionType == null) {
            connectionType = lastKnownConnectionType;
        }
        return isConnectionTypeConnected(connectionType);
    }

    /**
     * Check if the connection status has been determined yet
     * @return true if the CarConnection has been initialized with a status
     */
    public boolean isInitialized() {
        return isInitialized;
    }

    private void onAndroidAutoConnected() {
        Log.i(TAG, "Android Auto Connected - Block App");
    }

    private void onAndroidAutoDisconnected() {
        Log.i(TAG, "Android Auto disconnected - unlock app");
    }
}
