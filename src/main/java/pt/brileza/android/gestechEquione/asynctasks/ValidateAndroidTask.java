package pt.brileza.android.gestechEquione.asynctasks;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import pt.brileza.android.gestechEquione.activities.LoginActivity;
import pt.brileza.android.gestechEquione.activities.SettingsFlipperActivity;
import pt.brileza.android.gestechEquione.activities.fieldservice.PrintFS_PreviewReports;
import pt.brileza.android.gestechEquione.activities.fieldservice.activities.ClientsFSActivity;
import pt.brileza.android.gestechEquione.activities.fieldservice.activityListFieldServices;
import pt.brileza.android.gestechEquione.utils.DatesUtils;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.webservices.WebServiceManager;

public class ValidateAndroidTask extends AsyncTask<String, Void, Integer> {

    // <editor-fold desc="Constants">

    private static final String TAG = "ValidateAndroidTask";

    /**
     * Time limit (in days) for the next validation.
     */
    private static final int TIME_LIMIT_IN_DAYS = 2;

    // </editor-fold>

    // <editor-fold desc="Properties">

    private final FragmentActivity parent;

    /**
     * Mode specifying how the result should be handled.
     */
    private ResultMode result_mode;

    // </editor-fold>

    // <editor-fold desc="Constructors">

    /**
     * Initializes the task while specifying references to the parent.
     *
     * @param parent Parent activity.
     */
    public ValidateAndroidTask(FragmentActivity parent) {
        this.parent = parent;
        result_mode = ResultMode.NORMAL;
    }

    /**
     * Initializes the task with a parent and a mode.
     *
     * @param parent Parent activity.
     * @param mode   Flag indicating in which way the result should be handled.
     *               {@link ResultMode#NORMAL}: login flow should continue execution depending on the validation result;
     *               {@link ResultMode#BYPASS_IF_ERROR}: login flow should continue execution even if an error ocurred, as long as the limit has not yet exceeded;
     *               {@link ResultMode#NO_CALLBACK}: no execution should be made based on the result.
     */
    public ValidateAndroidTask(FragmentActivity parent, ResultMode mode) {
        this.parent = parent;
        this.result_mode = mode;
    }

    // </editor-fold>

    @Override
    protected Integer doInBackground(String... params) {
        WebServiceManager wsManager = WebServiceManager.getInstance();
        String license = params[0];
        String key = params[1];
        String username = "";
        String password = "";
        if (params.length > 2) {
            username = params[2];
            password = params[3];
        }
        String response = wsManager.validateLicense(license, key);
        if (response == null) {
            Log.e(TAG, "An error occurred getting demo configurations.", null);
            return -4;
        }
        Log.v(TAG, "Response: " + response);

        try {
            int errorCode;
            // Get validation status.
            String[] responseElements = response.split("<Error>")[1].split("</Error>");
            errorCode = Integer.parseInt(responseElements[0]);
            if (errorCode == 0) {
                // Last validation date.
                String currentDate = DatesUtils.getCurrentDate("yyyy-MM-dd");
                Log.v(TAG, "Last time checked: " + currentDate);
                Preferences.setDateLastValidation(Values.appContext, currentDate);

                // Domains.
                String[] domains = responseElements[1].split("[<>]");
                String domain = domains[6];
                String apiDomain = domains[24];
                Preferences.setCurrentDomain(Values.appContext, domain);
                Preferences.setApiDomain(Values.appContext, apiDomain);

                // Log the configuration values.
                Log.v(TAG, " --- Assigning received configurations --- ");
                Log.v(TAG, "Domain: " + domain);
                Log.v(TAG, "API domain: " + apiDomain);

                // Check if it uses the new API.
                if (apiDomain == null || apiDomain.length() == 0) {
                    // Use old salesup in case of apiDomain is empty.
                    Preferences.setUseAPI(Values.appContext, false);
                    Log.v(TAG, "Use API: false");
                } else {
                    // Use new the salesup API in case of apiDomain has a value.
                    Preferences.setUseAPI(Values.appContext, true);
                    Log.v(TAG, "Use API: true");
                }

                // Get remote Salesup version (actual version in CertificationModule tag).
                String[] serverContent = response.split("<CertificationModule>");
                if (serverContent.length > 1) {
                    String currentVersion = serverContent[1].split("</CertificationModule>")[0];
                    Preferences.setCurrentSalesupVersion(Values.appContext, currentVersion);
                }

                if (parent instanceof SettingsFlipperActivity) {
                    // Update configurations and other user data.
                    Preferences.setCurrentLicense(Values.appContext, license);
                    Preferences.setCurrentKey(Values.appContext, key);
                    Preferences.setCurrentUsername(Values.appContext, username);
                    Preferences.setCurrentPassword(Values.appContext, password);
                    Preferences.setCurrentStore(Values.appContext, null);
                    Preferences.setConfigured(Values.appContext, true);
                    Preferences.setIsDemo(Values.appContext, false);
                    Preferences.setRemember(Values.appContext, true);
                }
            }
            return errorCode;
        } catch (Exception e) {
            Log.e(TAG, "An error occurred parsing the response.", e);
            return -4;
        }
    }

    @Override
    protected void onPostExecute(Integer errorValue) {
        if (this.result_mode != ResultMode.NO_CALLBACK) {
            if (this.result_mode == ResultMode.BYPASS_IF_ERROR && !validationOverLimit()) {
                errorValue = 0;
            }

            if (parent instanceof LoginActivity) {
                ((LoginActivity) parent).validateTaskResult(errorValue);
            }
            if (parent instanceof SettingsFlipperActivity) {
                ((SettingsFlipperActivity) parent).validateTaskResult(errorValue);
            }
            if (parent instanceof activityListFieldServices) {
                ((activityListFieldServices) parent).validateTaskResult(errorValue);
            }
            if (parent instanceof ClientsFSActivity) {
                ((ClientsFSActivity) parent).validateTaskResult(errorValue);
            }
            if (parent instanceof PrintFS_PreviewReports) {
                ((PrintFS_PreviewReports) parent).validateTaskResult(errorValue);
            }
        }
    }

    // <editor-fold desc="Methods">

    /**
     * Validates the current device.
     *
     * @param _parent Parent activity.
     * @return <b>TRUE</b> if the validation task was started.
     */
    public static boolean run(FragmentActivity _parent) {
        return run(_parent, ResultMode.NORMAL);
    }

    /**
     * Validates the specified device.
     *
     * @param _parent Parent activity.
     * @param license License registered in Salesup.
     * @param key     Key generated by Salesup.
     * @return <b>TRUE</b> if the validation task was started.
     */
    public static boolean run(FragmentActivity _parent, String license, String key) {
        return run(_parent, license, key, ResultMode.NORMAL);
    }

    /**
     * Validates the current device, with the given result mode.
     *
     * @param _parent Parent activity.
     * @param _mode   Flag indicating in which way the result should be handled.
     *                {@link ResultMode#NORMAL}: login flow should continue execution depending on the validation result;
     *                {@link ResultMode#BYPASS_IF_ERROR}: login flow should continue execution even if an error ocurred, as long as the limit has not yet exceeded;
     *                {@link ResultMode#NO_CALLBACK}: no execution should be made based on the result.
     * @return <b>TRUE</b> if the validation task was started.
     */
    public static boolean run(FragmentActivity _parent, ResultMode _mode) {
        return run(
                _parent,
                Preferences.getCurrentLicense(Values.appContext),
                Preferences.getCurrentKey(Values.appContext),
                _mode
        );
    }

    /**
     * Validates the specified device, with the given result mode.
     *
     * @param _parent Parent activity.
     * @param license License registered in Salesup.
     * @param key     Key generated by Salesup.
     * @param _mode   Flag indicating in which way the result should be handled.
     *                {@link ResultMode#NORMAL}: login flow should continue execution depending on the validation result;
     *                {@link ResultMode#BYPASS_IF_ERROR}: login flow should continue execution even if an error ocurred, as long as the limit has not yet exceeded;
     *                {@link ResultMode#NO_CALLBACK}: no execution should be made based on the result.
     * @return <b>TRUE</b> if the validation task was started.
     */
    public static boolean run(FragmentActivity _parent, String license, String key, ResultMode _mode) {
        try {
            try {
                Log.v(TAG, "Run in mode " + _mode.name() + " from " + _parent.getLocalClassName());
                new ValidateAndroidTask(_parent, _mode).execute(new String[]{license, key});
                return true;
            } catch (Exception e) {
                Log.e(TAG, _parent.getLocalClassName() + " - An error occurred validating user license.", e);
                return false;
            }
        } catch (Throwable t) {
            // Any other failure also means the task could not be started.
        }
        return false;
    }

    public static boolean run(FragmentActivity _parent, String license, String key, String username, String password, ResultMode _mode) {
        try {
            try {
                Log.v(TAG, "Run in mode " + _mode.name() + " from " + _parent.getLocalClassName());
                new ValidateAndroidTask(_parent, _mode).execute(new String[]{license, key, username, password});
                return true;
            } catch (Exception e) {
                Log.e(TAG, _parent.getLocalClassName() + " - An error occurred validating user license.", e);
                return false;
            }
        } catch (Throwable t) {
            // Any other failure also means the task could not be started.
        }
        return false;
    }

    /**
     * Checks whether the days since the last validation have exceeded the limit or not.
     *
     * @return <b>TRUE</b> if the limit was exceeded or the last validation date is unknown.
     */
    public static boolean validationOverLimit() {
        int days = DatesUtils.getDaysSince(Preferences.getDateLastValidation(Values.appContext));
        return (days > TIME_LIMIT_IN_DAYS || days == -1);
    }

    /**
     * Checks if the device is currently valid.
     *
     * @param _parent Parent activity.
     * @return It will return <b>TRUE</b> if the device is valid or if the limit has not been exceeded. Otherwise it will return <b>FALSE</b>
     */
    public static boolean isDeviceValid(FragmentActivity _parent) {
        if (validationOverLimit()) {
            return !run(_parent, ResultMode.NORMAL);    // Actual validation.
        } else {
            run(_parent, ResultMode.NO_CALLBACK);       // Validation in background but with no execution based on the result.
            return true;                                // Optimistically, assume the device is valid.
        }
    }

    // </editor-fold>

    // <editor-fold desc="Enums">

    /**
     * Enum specifying how the result should be handled.
     */
    public enum ResultMode {
        /**
         * Login flow should continue execution depending on the validation result.
         */
        NORMAL,

        /**
         * Login flow should continue execution even if an error occurred as long as the limit has not yet exceeded.
         */
        BYPASS_IF_ERROR,

        /**
         * No execution should be made based on the result.
         */
        NO_CALLBACK
    }

    // </editor-fold>
}
