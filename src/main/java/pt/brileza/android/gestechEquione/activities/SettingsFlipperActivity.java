/*
 * Runs the first-time setup screens held in a ViewFlipper: a welcome page that offers demo or full
 * setup, then a licence page where the user either asks for a new licence or enters an existing
 * licence, key, username and password. Demo setup runs an inner AsyncTask that parses a
 * key=value;… server reply into Preferences, clears the database and finishes. The
 * existing-licence path hands this activity to task classes, and the public *Result methods carry
 * on from their outcomes: a request result leads to validation or, on -4, to a domain lookup and
 * then a user-message lookup. The single progressDialog field spans these chained steps, so only
 * the branches that end a chain dismiss it.
 */
package pt.brileza.android.gestechEquione.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.activity.OnBackPressedCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.Locale;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.asynctasks.GetDomainAddressTask;
import pt.brileza.android.gestechEquione.asynctasks.GetUserMessageTask;
import pt.brileza.android.gestechEquione.asynctasks.RequestLicenseMobileUserTask;
import pt.brileza.android.gestechEquione.asynctasks.ValidateAndroidTask;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.devicemanager.OSManager;
import pt.brileza.android.gestechEquione.utils.DatesUtils;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.webservices.WebServiceManager;

/**
 * Handles clicks for the demo, full, back and continue buttons through onClick;
 * onRadioButtonClicked switches which licence form is visible.
 */
public class SettingsFlipperActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "SettingsFlipperActivity";

    private ViewFlipper flipper;
    private Button backButton;
    /**
     * Shared by every network step; replaced each time a new step shows a dialog, and dismissed by
     * whichever callback or onPostExecute ends that step.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept as fields, not locals, so RequestLicenseTask.onPostExecute can clear them after a
     * successful request.
     */
    private EditText nameText;
    private EditText mailText;
    private EditText phoneText;
    /**
     * True when the activity was started for activation rather than first setup; the welcome page
     * is then removed and the back button finishes the activity.
     */
    private boolean isActivation;
    private RadioButton existingRadio, newRadio;
    /**
     * Read again by the result callbacks after the request task returns, so they must stay bound
     * to the views found in requestLicenseMobileUser.
     */
    EditText licenseText;
    EditText keyText, usernameText, passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_flipper);

        // Pads the flipper by the system bar insets so its content is not drawn under the status
        // and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.flipperWid), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Stores the application context globally; validateTaskResult and
        // getDomainAddressTaskResult pass Values.appContext to Preferences.
        Values.appContext = getApplicationContext();

        flipper = findViewById(R.id.flipperWid);
        backButton = findViewById(R.id.backButton);

        TextView deviceId = findViewById(R.id.deviceId);
        deviceId.setText(Preferences.getCurrentID(getApplicationContext()));
        // A long press on the device id copies it to the clipboard and confirms with a toast;
        // returning true consumes the press.
        deviceId.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager)
                        getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", Preferences.getCurrentID(getApplicationContext()));
                clipboard.setPrimaryClip(clip);

                Toast.makeText(v.getContext(), R.string.about_deviceid_copy, Toast.LENGTH_SHORT)
                        .show();
                return true;
            }
        });

        isActivation = getIntent().getBooleanExtra("pt.brileza.gestechEquione.EXTRA_IS_ACTIVATION", false);

        // With the welcome page removed, the licence page becomes child 0 of the flipper.
        if (isActivation) {
            Log.v(TAG, "Will remove the welcome layout");
            flipper.removeView(findViewById(R.id.welcomeLayout));
        }

        // Back only pages backwards through the back button's own handler; on child 0 the press is
        // consumed and nothing happens, so system back never closes this screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (flipper.getDisplayedChild() > 0)
                    backButton.callOnClick();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The demo and continue branches refuse to start network work without a connection and
        // show a dialog instead.
        int id = v.getId();
        if (id == R.id.demoButton) {
            if (!OSManager.isConnected(getApplicationContext())) {
                Log.v(TAG, "The device does not have network connection.");
                createDialog(R.string.attention, R.string.no_connection);
                return;
            }

            getDemoConfigs();

        } else if (id == R.id.fullButton) {
            // The right-to-left animations pair with the left-to-right ones in the back branch so
            // the pages appear to slide in opposite directions.
            flipper.setInAnimation(this, R.anim.in_from_right);
            flipper.setOutAnimation(this, R.anim.out_to_left);
            flipper.showNext();

        } else if (id == R.id.backButton) {
            // In activation mode there is no welcome page to return to, so back finishes the
            // activity.
            if (isActivation)
                finish();

            flipper.setInAnimation(this, R.anim.in_from_left);
            flipper.setOutAnimation(this, R.anim.out_to_right);
            flipper.showPrevious();

        } else if (id == R.id.continueButton) {
            if (!OSManager.isConnected(getApplicationContext())) {
                Log.v(TAG, "The device does not have network connection.");
                createDialog(R.string.attention, R.string.no_connection);
                return;
            }
            // The checked radio picks the form: a new licence request, or the existing licence.
            existingRadio = findViewById(R.id.existingRadio);
            newRadio = findViewById(R.id.newRadio);
            if (newRadio.isChecked())
                requestLicense();
            else
                requestLicenseMobileUser();
        }
    }

    /**
     * Shows the form for the tapped radio button and hides the other one; the continue branch in
     * onClick later reads the same radios to choose the request.
     */
    public void onRadioButtonClicked(View view) {
        int id = view.getId();
        if (id == R.id.existingRadio) {
            findViewById(R.id.existingLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.newLayout).setVisibility(View.GONE);
        } else if (id == R.id.newRadio) {
            findViewById(R.id.newLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.existingLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Gets the demo configurations from the web service
     */
    private void getDemoConfigs() {
        // The dialog is shown before the task starts; onPostExecute or the catch below dismisses
        // it.
        progressDialog = ProgressDialog.show(this,
                getResources().getText((R.string.dialog_loading)),
                getResources().getText((R.string.loading_demo_configs))
        );

        // A new task is created each call because an AsyncTask instance can only be executed once.
        GetDemoConfigsTask getDemoConfigsTask = new GetDemoConfigsTask();
        try {
            // If execute throws, the dialog is dismissed here since onPostExecute will never run.
            getDemoConfigsTask.execute();
        } catch (Exception e) {
            if (progressDialog != null)
                progressDialog.dismiss();

            Log.e(TAG, "An error occurred loading demo configurations.", e);
            createDialog(R.string.attention, R.string.error_loding_demo_configs);
        }
    }

    /**
     * Handles the validation outcome: 0 marks the activity result OK, clears any old database,
     * records today's date in yyyy-MM-dd form as the last configuration and finishes; -1 and -2
     * share the licence error, -3 reports a device error, and any other code shows the generic
     * activation error.
     */
    public void validateTaskResult(int code) {
        if (progressDialog != null)
            progressDialog.dismiss();
        switch (code) {
            case 0:
                setResult(RESULT_OK);

                Log.v(TAG, "License was successfully validated.");

                //Erase the values from the old database if available.
                try {
                    // A failure here is only logged so that a successful validation still finishes
                    // setup; the database is opened but not closed in this branch.
                    DatabaseManager dbManager = DatabaseManager.getInstance();
                    dbManager.open();
                    dbManager.clearDatabase();
                } catch (Exception e) {
                    Log.e(TAG, "An error occurred clearing the database.. Hoping there is no old data...", e);
                }

                //Warn user about successful validation.
                String successMessage = getString(R.string.success_loading_demo_configs);
                Toast.makeText(getApplicationContext(), successMessage, Toast.LENGTH_SHORT).show();

                String today = DatesUtils.getCurrentDate("yyyy-MM-dd");
                Preferences.setDateLastConfiguration(Values.appContext, today);
                finish();
                break;

            case -1:
                createDialog(R.string.attention, R.string.error_validating_license);
                break;

            case -2:
                createDialog(R.string.attention, R.string.error_validating_license);
                break;

            case -3:
                createDialog(R.string.attention, R.string.error_validating_device);
                break;

            default:
                createDialog(R.string.attention, R.string.error_activating_license);
                break;
        }
    }

    /**
     * Clears the database after the demo configurations were loaded
     */
    private void applyDemoConfigs() {

        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            dbManager.open();
            dbManager.clearDatabase();
            dbManager.close();
        } catch (Exception e) {
            Log.e(TAG, "An error occurred clearing database on demo configs loading.", e);
        }

        //Warn user about success
        String successMessage = getResources().getText(R.string.success_loading_demo_configs).toString();
        Toast.makeText(getApplicationContext(), successMessage, Toast.LENGTH_SHORT).show();

        finish();
    }

    /**
     * Gets the demo configurations from the web service
     */
    private class GetDemoConfigsTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            // The device language code is sent so the server can answer for that locale.
            String serverRsp = WebServiceManager.getInstance().getDemoConfigs(Locale.getDefault().getLanguage());

            if (serverRsp == null) {
                Log.e(TAG, "An error occurred getting demo configurations.", null);
                return -1;
            }

            Log.v(TAG, "Response received.");

            // Splitting on both '=' and ';' puts keys at even indexes and values at odd indexes:
            // "Error=0;A=x;Domain=d;" gives [Error, 0, A, x, Domain, d], so parts[1] is the first
            // value and parts[5] the third.
            String[] parts = serverRsp.split("[=;]");

            try {
                // A non-numeric value throws NumberFormatException and a short reply throws
                // ArrayIndexOutOfBoundsException; the catch below turns both into -1.
                int errorType = Integer.parseInt(parts[1]);
                if (errorType != 0)
                    return -1;

                // parts[3], the second value, is skipped; the odd indexes 5 to 17 hold domain,
                // licence, key, username, password, store and API domain in that order.
                String domainAddress = parts[5];
                String seriallicense = parts[7];
                String installationkey = parts[9];
                String username = parts[11];
                String password = parts[13];
                String store = parts[15];
                String apiDomain = parts[17];
                Context context = getApplicationContext();
                Preferences.setCurrentDomain(context, domainAddress);
                Preferences.setCurrentLicense(context, seriallicense);
                Preferences.setCurrentKey(context, installationkey);
                Preferences.setCurrentUsername(context, username);
                Preferences.setCurrentPassword(context, password);
                Preferences.setRemember(context, true);
                Preferences.setCurrentStore(context, store);
                // Setting the configured and demo flags together with the credentials means later
                // screens treat the stored demo account as a complete configuration.
                Preferences.setConfigured(context, true);
                Preferences.setIsDemo(context, true);
                Preferences.setApiDomain(context, apiDomain);

            } catch (Exception e) {
                Log.e(TAG, "An error occurred parsing the response.", e);
                return -1;
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (progressDialog != null)
                progressDialog.dismiss();

            // Success hands over to applyDemoConfigs, which finishes the activity; failure keeps
            // the user on the welcome page with an error dialog.
            if (result == 0)
                applyDemoConfigs();
            else
                createDialog(R.string.attention, R.string.error_loding_demo_configs);
        }
    }

    /**
     * Sends a request for a new license
     */
    private void requestLicense() {
        // Each of name, mail and phone must be non-empty after trimming; the first blank field
        // stops the request with the incomplete-settings dialog.
        nameText = findViewById(R.id.nameText);
        mailText = findViewById(R.id.mailText);
        phoneText = findViewById(R.id.phoneText);

        Editable editable = nameText.getText();
        if (editable == null || editable.toString().trim().length() < 1) {
            createDialog(R.string.attention, R.string.incomplete_settings);
            return;
        }
        String name = editable.toString().trim();

        editable = mailText.getText();
        if (editable == null || editable.toString().trim().length() < 1) {
            createDialog(R.string.attention, R.string.incomplete_settings);
            return;
        }
        String mail = editable.toString().trim();

        editable = phoneText.getText();
        if (editable == null || editable.toString().trim().length() < 1) {
            createDialog(R.string.attention, R.string.incomplete_settings);
            return;
        }
        String phone = editable.toString().trim();

        if (!OSManager.isConnected(getApplicationContext())) {
            Log.v(TAG, "The device does not have network connection.");
            createDialog(R.string.attention, R.string.no_connection);
            return;
        }

        progressDialog = ProgressDialog.show(this,
                getResources().getText((R.string.processing_request)),
                getResources().getText((R.string.dialog_processing_request))
        );

        RequestLicenseTask requestLicenseTask = new RequestLicenseTask();
        try {
            // The three values arrive in doInBackground as params[0], params[1] and params[2] in
            // this order.
            requestLicenseTask.execute(name, mail, phone);
        } catch (Exception e) {
            if (progressDialog != null)
                progressDialog.dismiss();

            createDialog(R.string.attention, R.string.error_requesting_license);
        }
    }

    private class RequestLicenseTask extends AsyncTask<String, Void, Integer> {
        /**
         * Sends a request for a new license
         * @return 0 if license requested successfully; -1 otherwise.
         */
        @Override
        protected Integer doInBackground(String... params) {
            String serverRsp = WebServiceManager.getInstance().requestLicense(
                    params[0],
                    params[1],
                    params[2]
            );

            if (serverRsp == null) {
                Log.e(TAG, "An error occurred requesting a new license.", null);
                return -1;
            }

            // Success is recognised only when the reply text contains this literal empty-error
            // marker; a null reply or any other text, including one carrying an error value,
            // yields -1.
            String errorCodeInteger = "Error=anyType{}";

            if (serverRsp.contains(errorCodeInteger)) {
                Log.v(TAG, "License requested successfully.");
                return 0;
            }

            Log.e(TAG, "Error requesting license: " + serverRsp, null);
            return -1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (progressDialog != null)
                progressDialog.dismiss();

            // On success the form is cleared so the same details are not sent twice by accident.
            if (result == 0) {
                createDialog(R.string.processing_request, R.string.success_requesting_license);
                nameText.setText("");
                mailText.setText("");
                phoneText.setText("");
            } else
                createDialog(R.string.attention, R.string.error_requesting_license);
        }

    }

    /**
     * Shows a one-button dialog whose message is a string resource id.
     */
    private void createDialog(int title, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setTitle(title);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same dialog with a literal message, used to show text returned by the server.
     */
    private void createDialog(int title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setTitle(title);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }




    /**
     * Validates the existing-licence form field by field, with the first blank value stopping the
     * request, then starts RequestLicenseMobileUserTask with licence, username, password and key
     * in that order.
     */
    private void requestLicenseMobileUser() {
        licenseText = findViewById(R.id.licenseText);
        keyText =  findViewById(R.id.keyText);
        usernameText =  findViewById(R.id.usernameText);
        passwordText =  findViewById(R.id.passwordText);

        Editable editable = licenseText.getText();
        if (editable == null || editable.toString().trim().length() < 1) {
            createDialog(R.string.attention, R.string.incomplete_settings);
            return;
        }
        String license = editable.toString().trim();

        editable = keyText.getText();
        if (editable == null || editable.toString().trim().length() < 1) {
            createDialog(R.string.attention, R.string.incomplete_settings);
            return;
        }
        String installationkey = editable.toString().trim();

        editable = usernameText.getText();
        if (editable == null || editable.toString().trim().length() < 1) {
            createDialog(R.string.attention, R.string.incomplete_settings);
            return;
        }
        String username = editable.toString().trim();

        editable = passwordText.getText();
        if (editable == null || editable.toString().trim().length() < 1) {
            createDialog(R.string.attention, R.string.incomplete_settings);
            return;
        }
        String password = editable.toString().trim();

        if (!OSManager.isConnected(getApplicationContext())) {
            Log.v(TAG, "The device does not have network connection.");
            createDialog(R.string.attention, R.string.no_connection);
            return;
        }

        // The dialog stays open across the chained steps started from
        // requestLicenseMobileUserTaskResult.
        progressDialog = ProgressDialog.show(this,
                getResources().getText((R.string.processing_request)),
                getResources().getText((R.string.dialog_processing_request))
        );

        RequestLicenseMobileUserTask requestLicenseTask = new RequestLicenseMobileUserTask(this);
        try {
            requestLicenseTask.execute(license, username, password, installationkey);
        } catch (Exception e) {
            if (progressDialog != null)
                progressDialog.dismiss();

            createDialog(R.string.attention, R.string.error_requesting_license);
        }
    }

    /**
     * Maps the request result to the next step: 0 starts device validation, -4 starts a domain
     * lookup, and -1, -2, -3, -5 and any other code each map to their own error message.
     */
    public void requestLicenseMobileUserTaskResult(int result) {
        Integer stringId;
        switch (result) {
            case 0:
                // The fields are read and trimmed before they are cleared below, so the validation
                // receives the entered values; the progress dialog is left open for
                // validateTaskResult to dismiss.
                ValidateAndroidTask.run(
                        this,
                        licenseText.getText().toString().trim(),
                        keyText.getText().toString().trim(),
                        usernameText.getText().toString().trim(),
                        passwordText.getText().toString().trim(),
                        ValidateAndroidTask.ResultMode.NORMAL
                );

                licenseText.setText("");
                keyText.setText("");
                usernameText.setText("");
                passwordText.setText("");

                return;
            // Code -4 leads to a lookup of the domain for this licence; the dialog stays open
            // unless starting the lookup fails.
            case -4:
                // Get the domain address
                GetDomainAddressTask getDomainAddressTask = new GetDomainAddressTask(this);
                try {
                    getDomainAddressTask.execute(licenseText.getText().toString());
                } catch (Exception e) {
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    Log.e(TAG, "An error occurred get domain address.", e);
                    createDialog(R.string.attention, R.string.error_get_domain);
                }
                return;
            case -1:
                stringId = R.string.error_communication_key;
                break;
            case -2:
                stringId = R.string.error_license_not_exists;
                break;
            case -3:
                stringId = R.string.error_mobile_key;
                break;
            case -5:
                stringId = R.string.error_user_pass;
                break;
            default:
                stringId = R.string.error_requesting_license;
                break;
        }

        // Only the error branches reach here, so the progress dialog ends here for them.
        if (progressDialog != null)
            progressDialog.dismiss();

        createDialog(R.string.attention, stringId);


    }

    /**
     * On 0, value is the looked-up domain and is passed to GetUserMessageTask as its first
     * argument, followed by the trimmed licence, trimmed key, stored app version and device id;
     * any other result logs value and shows the domain error.
     */
    public void getDomainAddressTaskResult(int result, String value) {
        switch (result) {
            case 0:
                // Get the user message from domain
                GetUserMessageTask getUserMessageTask = new GetUserMessageTask(this);
                try {
                    getUserMessageTask.execute(value, licenseText.getText().toString().trim(), keyText.getText().toString().trim(), Preferences.getCurrentVersion(Values.appContext),
                            Preferences.getCurrentID(getApplicationContext()));
                } catch (Exception e) {
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    Log.e(TAG, "An error occurred get user message.", e);
                    createDialog(R.string.attention, R.string.error_get_user_message);
                }
                return;
            default:
                if (progressDialog != null)
                    progressDialog.dismiss();

                Log.w(TAG, value);
                createDialog(R.string.attention, R.string.error_get_domain);
        }
    }

    /**
     * Ends the existing-licence chain, so the dialog is dismissed first. On 0, value is the
     * server's message and becomes the dialog text; otherwise value is logged only when it is not
     * empty, and a fixed error message is shown.
     */
    public void getUserMessageTaskResult(int result, String value) {
        if (progressDialog != null)
            progressDialog.dismiss();

        switch (result) {
            case 0:
                Log.w(TAG, value);
                createDialog(R.string.attention, value);
                return;
            default:
                if (!value.isEmpty())
                    Log.w(TAG, value);

                createDialog(R.string.attention, R.string.error_get_user_message);
        }
    }


}
