package pt.brileza.android.gestechEquione.activities;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.BLUETOOTH;
import static android.Manifest.permission.BLUETOOTH_ADMIN;
import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.READ_PHONE_STATE;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.activities.fieldservice.activities.ClientsFSActivity;
import pt.brileza.android.gestechEquione.asynctasks.CommunicationLogTask;
import pt.brileza.android.gestechEquione.asynctasks.GetUserMessageTask;
import pt.brileza.android.gestechEquione.asynctasks.LoadTask;
import pt.brileza.android.gestechEquione.asynctasks.MobileCommunicationLogTask;
import pt.brileza.android.gestechEquione.asynctasks.RequestLicenseMobileUserTask;
import pt.brileza.android.gestechEquione.asynctasks.ValidateAndroidTask;
import pt.brileza.android.gestechEquione.asynctasks.ValidateSerieTask;
import pt.brileza.android.gestechEquione.asynctasks.ValidateServiceTask;
import pt.brileza.android.gestechEquione.asynctasks.ValidationReportTask;
import pt.brileza.android.gestechEquione.asynctasks.fieldservice.GetIsNeededUpdateDataTask;
import pt.brileza.android.gestechEquione.datatypes.services.services;
import pt.brileza.android.gestechEquione.db.DatabaseHelper;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.devicemanager.OSManager;
import pt.brileza.android.gestechEquione.fragments.utils.DialogTwoButtons;
import pt.brileza.android.gestechEquione.fragments.utils.ErrorDialogFragment;
import pt.brileza.android.gestechEquione.utils.Compatibility;
import pt.brileza.android.gestechEquione.utils.DialogPasswordNumeracao;
import pt.brileza.android.gestechEquione.utils.ErrorMessage;
import pt.brileza.android.gestechEquione.utils.GetTags;
import pt.brileza.android.gestechEquione.utils.Installation;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;
import pt.brileza.android.gestechEquione.webservices.APImyTeamManager;
import pt.brileza.android.gestechEquione.webservices.WebServiceManager;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener , ActivityCompat.OnRequestPermissionsResultCallback
{
    /** Request code for the settings activity used to activate the license */
    public static final int REQUEST_CONFIGURATIONS = 10;
    /** Identifies the activity to be launched to receive data **/
    public static final int RESULT_RECEIVE_DATA = 11;
    public static final int ACTIVITY_DIALOG_PASSWORD = 12;
    // Java log tag
    private static final String TAG = "LoginActivity";
    // Information component references
    private EditText usernameText;
    private EditText passwordText;
    private CheckBox rememberBox;
    private TextView textViewVersion;
    // Database handler
    private DatabaseManager dbManager;
    // Login information
    private String username;
    private String password;
    // Progress dialog while communicating with the webservice
    private ProgressDialog progressDialog;
    private ProgressDialog auxProgressDialog;
    private LoadTask loadTask;

    // Just validates the device and the license key, without checking the credentials
    private boolean justValidates = false;
    private boolean newVersion = false;

    // Vendor configurations
    private VendorConfigurations configs;

    // request code
    int PERMISSION_ALL = 1;
    // Necessary permissions
    private String[] PERMISSIONS =
            {
                    CALL_PHONE,
                    ACCESS_FINE_LOCATION,
                    ACCESS_COARSE_LOCATION,
                    CAMERA,
                    BLUETOOTH,
                    BLUETOOTH_ADMIN,
                    ACCESS_NETWORK_STATE,
                    INTERNET,
                    READ_PHONE_STATE,
            };


    /////////////////////////////////////// onCreate/onResume Method ///////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Logging
        Log.initialize(this);
        super.onCreate(savedInstanceState);

        Values.appContext = getApplicationContext();
        ClearCache();
        //if on Android 12 (API31) or higher ask for bluetooth permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            PERMISSIONS = new String[]
                {
                    CALL_PHONE,
                    ACCESS_FINE_LOCATION,
                    ACCESS_COARSE_LOCATION,
                    CAMERA,
                    BLUETOOTH,
                    BLUETOOTH_ADMIN,
                    ACCESS_NETWORK_STATE,
                    INTERNET,
                    READ_PHONE_STATE,
                    BLUETOOTH_CONNECT,
                    BLUETOOTH_SCAN,
                };
        }

        // Inflate layout associations
        setContentView(R.layout.activity_login);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainLayout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        newVersion = false;
        usernameText = (EditText) findViewById(R.id.usernameText);
        passwordText = (EditText) findViewById(R.id.passwordText);
        rememberBox = (CheckBox) findViewById(R.id.rememberBox);
        textViewVersion = (TextView) findViewById(R.id.textViewVersion);

        ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.setTitle("Login");

        // Setting version at the bottom of the view
        try
        {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            textViewVersion.setText(String.format("Version: %s", pInfo.versionName));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, "Error accessing to application version.", e);
        }

        //ask all permissions needed before continue in the program
        if (!hasPermissions(this, PERMISSIONS))
        {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
        else
        {
            continueProgram();
        }
    }

    private void ClearCache()
    {
        if (IsNewVersion())
            deleteCache(getApplicationContext());
    }

    private boolean IsNewVersion()
    {
        boolean isNewVersion = false;
        String lastReadVersion = Preferences.getCurrentVersion(getApplicationContext());
        String currentVersion = null;

        try
        {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersion = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, "Error accessing to application version.", e);
        }

        if (lastReadVersion != null  && !lastReadVersion.trim().isEmpty() &&
                currentVersion != null && !currentVersion.trim().isEmpty())
        {
            if (!lastReadVersion.equals(currentVersion))
            {
                isNewVersion = true;
                Log.v(TAG, "Version not match. Clear cache. Last version: " + lastReadVersion + "; New version: " + currentVersion);
            }
        }

        return isNewVersion;

    }

    /**
     * Limpar a cache de dados aplicação
     * @param context
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
                Log.v(TAG, "Cache cleared!");
            }
        } catch (Exception e) {
        }
    }

    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Values.appContext = getApplicationContext();
        //Set current identification
        String id = Preferences.getCurrentID(getApplicationContext());

        // Create ID
        if (id.equals(Values.EMPTY_STRING))
        {
            Installation inst = new Installation(getApplicationContext());
            id = inst.getDeviceUuid().toString();
            Log.v(TAG, "Device uuid: " + id);
            Preferences.setCurrentID(getApplicationContext(), id);
        }

        // Set Current Version
        try
        {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String lastVersion = Preferences.getCurrentVersion(getApplicationContext());
            if (lastVersion.equals(Values.EMPTY_STRING) || !lastVersion.equals(pInfo.versionName))
            {
                Preferences.setCurrentVersion(getApplicationContext(), pInfo.versionName);
                Log.e(TAG, "Version: " + Preferences.getCurrentVersion(getApplicationContext()), null);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, "Error accessing to application version.", e);
        }

        // Folder for the images
        Values.PATH_TO_INTERVENTIONS_IMAGES_FOLDER = Values.appContext.getExternalFilesDir(null) + File.separator + "images" + File.separator + "interventions" + File.separator;

        // Setting previously saved username and password
        boolean remember = Preferences.getRemember(getApplicationContext());
        rememberBox.setChecked(remember);

        if(remember)
        {
            usernameText.setText(Preferences.getCurrentUsername(getApplicationContext()));
            passwordText.setText(Preferences.getCurrentPassword(getApplicationContext()));
        }
        else
        {
            usernameText.setText("");
            passwordText.setText("");
        }

        if (Preferences.getIsDemo(Values.appContext))
        {
            usernameText.setEnabled(false);
            passwordText.setEnabled(false);
            rememberBox.setChecked(true);
            rememberBox.setClickable(false);
        }
        else
        {
            usernameText.setEnabled(true);
            passwordText.setEnabled(true);
            rememberBox.setClickable(true);
        }

        // Lets reload the menu
        Compatibility.invalidateOptionsMenu(this);
    }

    /*
    This method ensures that the application is properly configured to be able to work right
     */
    public void continueProgram()
    {
        //Set current identification
        String id = Preferences.getCurrentID(getApplicationContext());
        // Create ID
        if (id.equals(Values.EMPTY_STRING))
        {
            Installation inst = new Installation(getApplicationContext());
            id = inst.getDeviceUuid().toString();
            Log.v(TAG, "Device uuid: " + id);
            Preferences.setCurrentID(getApplicationContext(), id);
        }
        // Set Current Version
        try
        {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String lastVersion = Preferences.getCurrentVersion(getApplicationContext());
            if (lastVersion.equals(Values.EMPTY_STRING) || !lastVersion.equals(pInfo.versionName))
            {
                Preferences.setCurrentVersion(getApplicationContext(), pInfo.versionName);
                Log.e(TAG, "Version: " + Preferences.getCurrentVersion(getApplicationContext()), null);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, "Error accessing to application version.", e);
        }

        // Vendor configurations singleton
        configs = VendorConfigurations.getInstance();
        // Database handler
        dbManager = DatabaseManager.getInstance();

        if (!Preferences.getConfigured(getApplicationContext()))
        {
            Intent i = new Intent(this, SettingsFlipperActivity.class);
            i.putExtra("pt.brileza.gestechEquione.EXTRA_IS_ACTIVATION", false);
            startActivity(i);
        }

        dbManager.open();

        // Setting previously saved username and password
        boolean remember = Preferences.getRemember(getApplicationContext());
        rememberBox.setChecked(remember);

        if(remember)
        {
            usernameText.setText(Preferences.getCurrentUsername(getApplicationContext()));
            passwordText.setText(Preferences.getCurrentPassword(getApplicationContext()));
        }
        else
        {
            usernameText.setText("");
            passwordText.setText("");
        }

        if (Preferences.getIsDemo(Values.appContext))
        {
            usernameText.setEnabled(false);
            passwordText.setEnabled(false);
            rememberBox.setChecked(true);
            rememberBox.setClickable(false);
        }
        else
        {
            usernameText.setEnabled(true);
            passwordText.setEnabled(true);
            rememberBox.setClickable(true);
        }

        // Lets reload the menu
        Compatibility.invalidateOptionsMenu(this);
    }

    /**
     * Callback invoked to check the permissions granted by user and act according or not
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,grantResults);

        boolean grantedAllPermissions = true;
        for (int grantResult : grantResults)
            if (grantResult == PackageManager.PERMISSION_DENIED)
                grantedAllPermissions = false;

        //see if all permissions are granted
        if (grantedAllPermissions)
        {
            //contiue program, because all permissions already granted
            Toast.makeText(getApplicationContext(), getString(R.string.permission_allgranted), Toast.LENGTH_SHORT).show();
            continueProgram();
        }
        else // at least one permission denied
        {
            displayTwoButtonsDialog(99,
                    R.string.attention,
                    R.string.permission_message,
                    R.string.settings,
                    R.string.btn_exit);
        }

    }

    /**
     * Method used to check if all permissions is granted
     * @param context - Current context
     * @param permissions - Permissions array to be checked
     * @return Return true if all permissions is granted, otherwise return false
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /////////////////////////////////////// Option Menu Management ///////////////////////////////////////

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.clear();
        createOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        menu.clear();
        return createOptionsMenu(menu);
    }

    /**
     * Inflate the menu items to be designated.
     *
     * @param menu the menu
     * @return always return true
     */
    private boolean createOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();

        if (Preferences.getIsDemo(getApplicationContext()))
            inflater.inflate(R.menu.menu_login_demo, menu);
        else
            inflater.inflate(R.menu.menu_login, menu); // Inflate the menu items

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();

        // Menu: Settings
        if (itemId == R.id.menu_settings)
        {
            startActivity(new Intent(this, ConfigurationsActivity.class));
            return true;
        }

        // Menu: About
        if (itemId == R.id.menu_about) // Create and show About Dialog
        {
            createAboutDialog();
            return true;
        }

        // Menu: Activate License
        if (itemId == R.id.menu_activate_license) // Create and show Activate Dialog
        {
            Intent i = new Intent(this, SettingsFlipperActivity.class);
            i.putExtra("pt.brileza.gestechEquione.EXTRA_IS_ACTIVATION", true);
            startActivityForResult(i, REQUEST_CONFIGURATIONS);
            return true;
        }

        // Menu: Send Report
        if (itemId == R.id.menu_send_report)
        {
            displayTwoButtonsDialog(5,
                    R.string.attention,
                    R.string.dialog_confirm_send_report,
                    R.string.ok,
                    R.string.cancel);
            return true;
        }

        if (itemId == R.id.menu_privacy)
        {
            String url = "https://resources.vendor.example/privacy/pt/politica-privacidade.html";
            Intent iPrivacy = new Intent(Intent.ACTION_VIEW);
            iPrivacy.setData(Uri.parse(url));
            startActivity(iPrivacy);
            return true;
        }

        // Menu: Reset App
        if (itemId == R.id.menu_reset_app)
        {
            Intent iRequestPassword = new Intent(this, DialogPasswordNumeracao.class);
            startActivityForResult(iRequestPassword, ACTIVITY_DIALOG_PASSWORD);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Delete all information store in the tables
     */
    public void resetApp()
    {
        // Clear configurations
        Preferences.setCurrentUsername(this, null);
        Preferences.setCurrentPassword(this, null);
        Preferences.setCurrentStore(this, null);
        Preferences.setRemember(this, true);

        try {
            if (!dbManager.isOpen())
                dbManager.open();

            dbManager.clearDatabase();
        } catch (Exception e) {
            if (progressDialog != null)
                progressDialog.dismiss();

            displayErrorMessage(R.string.attention, R.string.error_loading_information, false);
            return;
        }

        Log.v(TAG, "Reset da BD realizado com Sucesso!!");
        Toast.makeText(this, R.string.reset_app_success, Toast.LENGTH_SHORT).show();
    }


    /////////////////////////////////////// User Interaction Methods ///////////////////////////////////////

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.loginButton)
            gatherInformation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            // Received from the Settings Activity
            case REQUEST_CONFIGURATIONS:
                if(resultCode == Activity.RESULT_OK)
                {
                    usernameText.setText("");
                    passwordText.setText("");
                }

                break;

            case RESULT_RECEIVE_DATA:
                // Set user credentials
                usernameText.setText(Preferences.getCurrentUsername(Values.appContext));
                passwordText.setText(Preferences.getCurrentPassword(Values.appContext));

                if (resultCode == Activity.RESULT_OK) // Success
                {
                    configs = VendorConfigurations.getInstance();
                    goToResumePage();
                }

                break;

            case ACTIVITY_DIALOG_PASSWORD:
                if (resultCode == Activity.RESULT_OK)
                    resetApp();
                break;

            default:
                break;
        }
    }


    /**
     * Gets the username and the password inserted and checks if they are valid.
     * If yes, redirects to the next activity;
     * If no, displays an error message and clears the text labels
     */
    private void gatherInformation()
    {
        if (!dbManager.isOpen())
            dbManager.open();

        // Check if username is not null
        Editable user = usernameText.getText();

        if (user == null || (user.toString().trim().length() < 1))
            displayErrorMessage(R.string.attention, R.string.wrong_credentials, false);
        else
        {
            username = user.toString().trim();

            // Check if password is not null
            Editable pass = passwordText.getText();

            if (pass == null || (pass.toString().trim().length() < 1))
                displayErrorMessage(R.string.attention, R.string.wrong_credentials, false);
            else
            {
                password = pass.toString().trim();
                Preferences.setCurrentUsername(getApplicationContext(), username);
                Preferences.setCurrentPassword(getApplicationContext(), password);
                boolean remember = rememberBox.isChecked();
                Preferences.setRemember(getApplicationContext(), remember);

                if (ValidateAndroidTask.validationOverLimit())
                {
                    Log.e(TAG, "An error occurred validating the last check.", null);
                    justValidates = true;

                    displayTwoButtonsDialog(7,
                            R.string.attention,
                            R.string.error_check_validation,
                            R.string.ok,
                            R.string.cancel);
                }
                else
                {
                    if (!dbManager.isLoaded())
                    {
                        newVersion = false;
                        Log.v(TAG, "There is no operator data in the database!");
                        // Clear database to receive new information
                        dbManager.clearDatabase();

                        displayTwoButtonsDialog(4,
                                R.string.attention,
                                R.string.no_data,
                                R.string.ok,
                                R.string.cancel);
                    }
                    else
                    {
                        boolean isValid = false;
                        boolean isLogged = false;

                        try {
                            isValid = dbManager.checkUsername(username);

                            if (isValid)
                                isLogged = dbManager.login(username, password);
                        } catch (Exception e) {
                            Log.e(TAG, "Error solution: Present error message and do nothing!", e);
                            displayErrorMessage(R.string.attention, R.string.error_logging, false);
                            return;
                        }

                        if (isValid && !isLogged) // If user data is saved and password is wrong
                        {
                            // Clear username and password fields
                            usernameText.setText("");
                            passwordText.setText("");
                            usernameText.requestFocus();

                            displayErrorMessage(R.string.attention, R.string.password_invalid, false);
                        }
                        else if (isValid) // If it is the same vendor
                        {
                            Log.i(TAG, "Login successful! Everything is ready to go!");
                            // Display the option menu
                            goToResumePage();
                        }
                        else // If it is a different vendor
                        {
                            Log.v(TAG, "The data in database corresponds to other vendor's data!");
                            try {
                                if (dbManager.isSynchronized() && dbManager.isDocumentsSynchronized())
                                {
                                    displayTwoButtonsDialog(4,
                                            R.string.attention,
                                            R.string.other_seller_data,
                                            R.string.ok,
                                            R.string.cancel);
                                }
                                else
                                    displayErrorMessage(R.string.attention, R.string.data_to_upload, false);

                            } catch (Exception e) {
                                Log.e(TAG, "An error occurred verifying if database is synchronized.", e);
                                displayErrorMessage(R.string.attention, R.string.error_performing_action, false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Method invoked when the login continue button is pressed, after the authentication
     */
    public void checkCredentials()
    {
        // Check internet connection and exit if there is not.
        OSManager.CheckConnection(this, true, true, (status) -> {
            if (status != OSManager.ConnectionStatus.OK) return;

            checkCredentialsContinue();
            });
    }

    public void checkCredentialsContinue()
    {
        // Send the Activation code to the Web Service
        if (Preferences.getIsDemo(getApplicationContext()))
        {
            Log.v(TAG, "It is a demo version. Let's simulate the validation.");
            validateTaskResult(0);
        }
        else
        {
            this.progressDialog = ProgressDialog.show(this, getResources().getText(R.string.validating_licence),
                     getResources().getText(R.string.please_wait));
            // Variable used to validate service
            Integer terminalID = dbManager.getTerminalID();
            Integer servicoID = dbManager.getServicoID();

            if (terminalID.intValue() != -1 || servicoID.intValue() != -1)
            {
                ValidateServiceTask task = new ValidateServiceTask(this);

                try {
                    task.execute();
                } catch (Exception e) {
                    Log.e(TAG, "An error occurred validating service. Continue anyway.", e);
                    createDialog(R.string.attention, R.string.error_validate_service);

                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }
            else {
                // Create a new task and execute it (command pattern) to get the license
                RequestLicenseMobileUserTask task = new RequestLicenseMobileUserTask(this);
                String license = Preferences.getCurrentLicense(getApplicationContext());
                String key = Preferences.getCurrentKey(getApplicationContext());

                try {
                    task.execute(license, username, password, key);
                } catch (Exception e) {
                    Log.e(TAG, "An error occurred validating license. Continue anyway.", e);

                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Method invoked when the send report menu button is pressed.
     * It sends the log file, the log backup and the database file to the Web Service, to debug
     * and improve the application
     */
    public void sendReport()
    {
        this.progressDialog = ProgressDialog.show(this, getResources().getText(R.string.dialog_uploading),
                getResources().getText(R.string.dialog_sending_report));

        String logFilePath = Values.appContext.getExternalFilesDir("").getAbsolutePath() + "/log.txt";
        String logFileBackupPath = Values.appContext.getExternalFilesDir("").getAbsolutePath() + "/log_backup.txt";
        String backupFileName = DatabaseHelper.getDatabaseNamePath();

        File logFile = new File(logFilePath);
        File logFileBackup = new File(logFileBackupPath);
        File backupFile = new File(backupFileName);

        if (!(logFile.exists() || logFileBackup.exists() || backupFile.exists()))
        {
            if (progressDialog != null)
                progressDialog.dismiss();

            displayErrorMessage(R.string.attention, R.string.error_no_data_upload, false);
        }
        else // Send data to web Service
        {
            SendErrorReportTask srt = new SendErrorReportTask();
            srt.execute(logFilePath, logFileBackupPath, backupFileName);
        }
    }

    public void sendReportTaskResult(ReportResult result)
    {
        if (progressDialog != null)
            progressDialog.dismiss();

        if (result.code == 0) // Success
            Utils.showCustomToast(this, R.string.success_sending_report);
        else
        {
            String errorMessage;
            if (result.message != null && !result.message.isEmpty()) // Get the pre-defined error message
                errorMessage = result.message;
            else
                errorMessage = getString(R.string.error_sending_report);

            displayErrorMessage(R.string.attention, errorMessage, false);
        }
    }

    /**
     * Method invoked when the send invalid validation report menu button is pressed.
     * It sends an invalid license key report to the Web Service, to debug and improve
     * the web service configuration and algorithms.
     */
    public void sendValidationReport()
    {
        ValidationReportTask vrt = new ValidationReportTask();
        String username = Preferences.getCurrentUsername(getApplicationContext());
        String license = Preferences.getCurrentLicense(getApplicationContext());
        String key = Preferences.getCurrentKey(getApplicationContext());

        try
        {
            int errorCode = (Integer) vrt.execute(username, license, key).get();

            if (errorCode == 0)
                Toast.makeText(getApplicationContext(), R.string.success_invalid_validation, Toast.LENGTH_SHORT).show();
            else
            {

                Log.e(TAG, "Error number on validating report: ", null);
                Toast.makeText(getApplicationContext(), R.string.error_invalid_validation, Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "An error occurred sending the validation report.", e);
            Toast.makeText(getApplicationContext(), R.string.error_invalid_validation, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles the result of the license validation
     * @param result Result code
     */
    public void validateTaskResult(int result)
    {
        if (progressDialog != null)
            progressDialog.dismiss();

        switch (result)
        {
            case -2:
            case -1:
                Log.v(TAG, "Validation result: invalid license.");
                displayTwoButtonsDialog(6,
                        R.string.attention,
                        R.string.invalid_license,
                        R.string.yes,
                        R.string.no);
                break;

            case -3:
                Log.v(TAG, "Validation result: invalid device.");
                displayTwoButtonsDialog(6,
                        R.string.attention,
                        R.string.invalid_device,
                        R.string.yes,
                        R.string.no);
                break;

            case 0:
                if (justValidates)
                {
                    justValidates = false;
                    gatherInformation();
                }
                else
                {
                    progressDialog = ProgressDialog.show(this,
                            getResources().getText(R.string.validating_credentials),
                            getResources().getText(R.string.please_wait));
                    Log.v(TAG, "Let's check the credentials.");

                    CheckCredentialsTask task = new CheckCredentialsTask();

                    try {
                        task.execute(username, password);
                    } catch (Exception e) {
                        if (progressDialog != null)
                            progressDialog.dismiss();

                        displayErrorMessage(R.string.attention, R.string.error_checking_credentials, false);
                    }
                }
                break;

            default:
                Log.v(TAG, "Validation result: error activating license.");
                displayErrorMessage(R.string.attention, R.string.error_activating_license, false);
                break;
        }
    }

    /**
     * Checks the result of the webServiceManager
     * @param result integer value returned. -1 for error in connections, -2 for wrong credentials,
     *               any other value for correct credentials
     */
    public void checkCredentialsResult(int result)
    {
        if (progressDialog != null)
            progressDialog.dismiss();

        if (result == -1) {
            Log.w(TAG, "-1 : An error occurred checking credentials.");
            displayErrorMessage(R.string.attention, R.string.error_checking_credentials, false);
        }
        else if (result == -2) {
            Log.w(TAG, "-2 : Wrong credentials.");
            // Clear username and password fields
            usernameText.setText("");
            passwordText.setText("");
            usernameText.requestFocus();
            Preferences.setCurrentUsername(this, null);
            Preferences.setCurrentPassword(this, null);

            displayErrorMessage(R.string.attention, R.string.wrong_credentials, false);
        }
        else // Credentials are correct
        {
            try {
                // Clears incomplete table loads
                if (!dbManager.isOpen())
                    dbManager.open();

                dbManager.cleanIncompleteLoading();

                if (progressDialog != null)
                    progressDialog.dismiss();

                // Close database
                dbManager.close();

                // Loads the data
                Log.v(TAG, "Loading data...");
                try {
                    auxProgressDialog = new ProgressDialog(this);
                    auxProgressDialog.setTitle(R.string.please_wait);
                    auxProgressDialog.setMessage(getString(R.string.downloading_extraction));
                    auxProgressDialog.setCancelable(false);
                    auxProgressDialog.setIndeterminate(false);
                    auxProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    auxProgressDialog.setMax(LoadTask.nameTables.length);
                    auxProgressDialog.show();

                    loadTask = new LoadTask(this, auxProgressDialog);
                    loadTask.execute();
                } catch (Exception e) {
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    Log.e(TAG, "An error occurred loading the data from web service.", e);
                    displayErrorMessage(R.string.extraction_files_failed, R.string.download_data, false, false);
                }
            } catch (Exception e) {
                Log.e(TAG, "An error occurred loading the data from web service.", e);
            }
        }
    }

    /**
     * Method invoked by the LoadTask, right after the download of data from the web service.
     * Displays the result and, on success, continues the login.
     * @param result integer returned by the task.
     */
    public void loadDataResult(int result)
    {
        if (progressDialog != null)
            progressDialog.dismiss();

        if (auxProgressDialog != null)
            auxProgressDialog.dismiss();

        Log.e(TAG, "ERRO: " + result, null);

        switch (result)
        {
            case -1: // invalid connection string
                Log.e(TAG, "Invalid connection string.", null);
                displayErrorMessage(R.string.extraction_files_failed, R.string.download_data, false, false);
                break;

            case -2: // invalid license
                Log.e(TAG, "Invalid license.", null);
                displayErrorMessage(R.string.attention, R.string.error_invalid_license, false);
                break;

            case -3: // invalid key
                Log.e(TAG, "Invalid access key.", null);
                displayErrorMessage(R.string.attention, R.string.error_invalid_access_key, false);
                break;

            case -4: // extraction file not found
                Log.e(TAG, "Extraction file not found.", null);
                displayErrorMessage(R.string.attention, R.string.error_file_not_found, false);
                break;

            case -5: // there is data to integrate
                Log.e(TAG, "Pending data to integrate.", null);
                displayErrorMessage(R.string.attention, R.string.error_data_to_integrate, false);
                break;

            case -6: // sql error
                Log.e(TAG, "SQL error.", null);
                displayErrorMessage(R.string.extraction_files_failed, R.string.download_data, false, false);
                break;

            case 0: // successful load
                // Send log data to web service
                CommunicationLogTask clt = new CommunicationLogTask();
                clt.execute("CWT");

                // Send Mobile Communication Log
                MobileCommunicationLogTask mclt = new MobileCommunicationLogTask();
                mclt.execute("Device id: " + Preferences.getCurrentID(Values.appContext));

                // Alert that the data was successfully loaded
                Toast.makeText(getApplicationContext(), R.string.loading_successful, Toast.LENGTH_SHORT).show();

                if (!dbManager.isOpen())
                    dbManager.open();

                loadOccasionalTaskResult(0);
                break;

            default:
                displayErrorMessage(R.string.extraction_files_failed, R.string.download_data, false, false);
                break;
        }
    }

    /**
     * Completes the login after the data was loaded and then validates the series.
     * @param result integer returned by the task.
     */
    public void loadOccasionalTaskResult(int result)
    {
        if (progressDialog != null)
            progressDialog.dismiss();

        // Checks if arrives here the password and username are correct
        boolean isLogged = false;
        try {
            isLogged = dbManager.login(username, password);
        } catch (Exception e) {
            Log.e(TAG, "Error solution: Present error message and do nothing!", e);
            displayErrorMessage(R.string.attention, R.string.error_logging, false);
            return;
        }

        if (!isLogged) // Login failed after loading the data
        {
            Log.w(TAG, "It is not supposed to enter here! Every validations were done!\n" +
                    "Present error message anyway...");
            displayErrorMessage(R.string.extraction_files_failed, R.string.download_data, false, false);
        }
        else // Login succeeded
        {
            Log.i(TAG, "Login successful");
            //Check if serie was validated
            checkSerie();
        }

    }

    /**
     * Method that invokes the display of an error message to the user
     * @param title id of the String with the title to be displayed
     * @param message id of the String with the message to be displayed
     * @param isProblem flag passed to the error dialog
     */
    private void displayErrorMessage(int title, int message, boolean isProblem)
    {
        // Instantiate the dialog
        DialogFragment errorDialog = ErrorDialogFragment.newInstance(title,
                message, R.string.ok, isProblem);
        errorDialog.setCancelable(false);
        errorDialog.show(getSupportFragmentManager(), "errorDialog");
    }

    /**
     * Method that invokes the display of an error message to the user
     * @param title id of the String with the title to be displayed
     * @param message String with the message to be displayed
     * @param isProblem flag passed to the error dialog
     */
    private void displayErrorMessage(int title, String message, boolean isProblem)
    {
        // Instantiate the dialog
        DialogFragment errorDialog = ErrorDialogFragment.newInstance(title,
                message, R.string.ok, isProblem);
        errorDialog.show(getSupportFragmentManager(), "errorDialog");
    }

    /**
     * Displays a dialog with two buttons
     * @param requestCode Code that refers to what kind of dialog is it (what is the goal, what
     *                    can the user chose at the end)
     * @param title Resource identifier for the title of the dialog
     * @param message Resource identifier for the body of the dialog
     * @param button1 Resource identifier for the first button label (positive)
     * @param button2 Resource identifier for the second button label (negative)
     */
    private void displayTwoButtonsDialog(int requestCode, int title, int message, int button1, int button2)
    {
        // Instantiate the dialog
        DialogFragment d = DialogTwoButtons.newInstance(requestCode, title, message, button1, button2);
        d.setCancelable(false);
        d.show(getSupportFragmentManager(), "twoButtonsDialog");
    }

    /**
     * Method that invokes the display of an error message to the user
     * @param title id of the String with the title to be displayed
     * @param message id of the String with the message to be displayed
     * @param isProblem flag passed to the error dialog
     * @param stopService flag passed to the error dialog
     */
    public void displayErrorMessage(int title, int message, boolean isProblem, boolean stopService)
    {
        // Instantiate the dialog
        DialogFragment errorDialog = ErrorDialogFragment.newInstance(title,
                message, R.string.ok, isProblem, stopService);
        errorDialog.setCancelable(false);
        errorDialog.show(getSupportFragmentManager(), "errorDialog");
    }

    /**
     * Method invoked by the dialog when he is dismissed, using his request code to find the answer
     * @param requestCode Code that refers to what kind of dialog is it (what is the goal, what
     *                    can the user chose at the end)
     */
    public void handleDialogResult(int requestCode)
    {
        switch (requestCode)
        {
            case 4: // Download Data

                // Check credentials and collect
                checkCredentials();
                break;

            default:
                break;
        }
    }



    /////////////////////////////////////// Additional Activity Methods ///////////////////////////////////////

    /**
     * Create a new AlertDialog to present the application information to the user.
     * A long click copies the device id to the clipboard.
     */
    private void createAboutDialog()
    {
        TextView textView = null;
        String text = "";

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            text += "Version " + pInfo.versionName +
                    // Additional information required to support troubleshooting
                    "\n\npowered by Examplesoft" +
                    "\n\nLicença: " + Preferences.getCurrentLicense(getApplicationContext()) +
                    "\n\nChave de Acesso: " + Preferences.getCurrentKey(getApplicationContext()) +
                    "\n\nDomínio: " + Preferences.getCurrentDomain(getApplicationContext());
            if (Preferences.getCurrentSessionID(getApplicationContext()) > 0)
                text += "\n\nToken API: " + Preferences.getCurrentSessionID(getApplicationContext());
            text += "\n\nDevice id: " + Preferences.getCurrentID(getApplicationContext()) +
                    "\n\nÚltima Validação Licença: " + Preferences.getDateLastValidation(getApplicationContext()) +
                    "\n\nÚltima Configuração Licença: " + Preferences.getDateLastConfiguration(getApplicationContext()) +
                    "\n\nCertificação de documentos pelo software .salesUP BS (AT nº2071)";
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "An error occurred accessing to application version.", e);
            displayErrorMessage(R.string.attention, R.string.error_performing_action, false);
            return;
        }

        textView = new TextView(this);
        textView.setText(text);
        textView.setPadding(50,10,50,10);
        textView.setTextSize(15);
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", Preferences.getCurrentID(getApplicationContext()));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(view.getContext(), R.string.about_deviceid_copy, Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // Create an AlertDialog builder and set the desired options before returning the dialog instance.
        AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(this);
        aboutBuilder.setView(textView).setTitle(R.string.app_name);
        aboutBuilder.setIcon(R.drawable.ic_launcher);
        aboutBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Close the dialog.
                dialog.dismiss();
            }
        });
        aboutBuilder.create().show();
    }

    private void goToResumePage()
    {
        if (!dbManager.isOpen())
            dbManager.open();

        // Changes to Field Service
        ArrayList<services> fieldServices = this.dbManager.getOperatorFieldServices();
        dbManager.close();

        configs = VendorConfigurations.getInstance();
        // Set the current sellerID
        Preferences.setSellerID(Values.appContext, configs.getSellerID());

        if (fieldServices != null && fieldServices.size() > 0) // If there is field service
        {
            int fieldServiceID = fieldServices.get(0).getServiceId();

            Intent f = new Intent(this, ClientsFSActivity.class);
            f.putExtra(Values.EXTRA_FIELD_SERVICE_ID, fieldServiceID);
            // Start history list activity
            startActivityForResult(f, 110);
        }
        else
        {
            if (!dbManager.isOpen())
                dbManager.open();

            getIsNeededUpdateData(dbManager.getMapIdFS());
        }
    }

    /**
     * Task to load the templates
     *
     * @param result the result
     */
    public void onLoadTemplatesTaskResult(int result)
    {
        switch (result)
        {
            case -1:
                Toast.makeText(getApplicationContext(), "Ocorreu um erro a carregar os Templates,Tente Novamente!\nSe o problema pressistir contacte a Examplesoft", Toast.LENGTH_LONG).show();
                break;
            case -2:
                Toast.makeText(getApplicationContext(), "Deverá fazer login antes de carregar os templates!", Toast.LENGTH_LONG).show();
                break;
            case 0:
                Toast.makeText(getApplicationContext(), "Templates carregados com sucesso!", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Check serie
     */
    private void checkSerie()
    {
        this.progressDialog = ProgressDialog.show(this,
                getResources().getText(R.string.validating_serie),
                getResources().getText(R.string.dialog_wait));
        // Validades servico
        ValidateSerieTask validateSerieTask = new ValidateSerieTask(this);
        validateSerieTask.execute();
    }

    /**
     * Method invoked by the ValidateSerieTask to tell the validation's result
     * @param resultCode result on validating the serie
     * @param message error message
     */
    public void validateSerieTaskResult(int resultCode, String message)
    {
        if (progressDialog != null)
            progressDialog.dismiss();

        if (resultCode == -1)
            createDialogSerie(R.string.attention, message);
        else
        {
            Log.e(TAG, "Serie valida", null);
            // Alert that the serie was successfully validated
            Toast.makeText(getApplicationContext(), R.string.serie_successful, Toast.LENGTH_SHORT).show();
            goToResumePage();
        }
    }

    /**
     * Method that invokes the display of an message to the user and continues to the next page
     * @param title id of the String with the title to be displayed
     * @param message the message to be displayed
     */
    private void createDialogSerie(int title, String message)
    {
        int positiveBtn = R.string.ok;

        // Create an AlertDialog builder and set the desired options before returning the dialog instance.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage(message).setTitle(title);
        alertBuilder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Close the dialog.
                dialog.dismiss();
                goToResumePage();

            }
        });

        alertBuilder.create().show();
    }

    /**
     * Method that invokes the display of an message to the user
     * @param title id of the String with the title to be displayed
     * @param message the message to be displayed
     */
    private void createDialog(int title, String message)
    {
        int positiveBtn = R.string.ok;

        // Create an AlertDialog builder and set the desired options before returning the dialog instance.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage(message).setTitle(title);
        alertBuilder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Close the dialog.
                dialog.dismiss();
            }
        });

        alertBuilder.create().show();
    }

    /**
     * Method that invokes the display of an message to the user
     * @param title id of the String with the title to be displayed
     * @param message id of the String with the message to be displayed
     */
    private void createDialog(int title, int message)
    {
        // Create an AlertDialog builder and set the desired options before returning the dialog instance.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage(message).setTitle(title);
        alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Close the dialog.
                dialog.dismiss();
            }
        });

        alertBuilder.create().show();
    }

    /**
     * Callback method from RequestLicenseMobileUserTask used to pass by execute method parameter
     *  - result status -1 : An error occurred communicating license
     *  - result status -2 : License does not exists
     *  - result status -3 : Invalid mobile key
     *  - result status -4 : The user message is requested and shown
     *  - result status -5 : The username or password is not correctly
     *  - result status 0 : The device is validated next
     * @param result value to be returned by result status
     */
    public void requestLicenseMobileUserTaskResult(int result)
    {
        String licenseTemp = Preferences.getCurrentLicense(getApplicationContext());
        String keyTemp = Preferences.getCurrentKey(getApplicationContext());

        if (result == 0)
            isDeviceValid();
        else if (result == -4)
        {
            String domain = Preferences.getCurrentDomain(Values.appContext);
            String idDeviceVersion = Preferences.getCurrentVersion(Values.appContext);
            String deviceId = Preferences.getCurrentID(getApplicationContext());
            // Create a new task and execute it (command pattern)
            GetUserMessageTask messageTask = new GetUserMessageTask(this);

            try {
                String[] params = new String[5];
                params[0] = domain;
                params[1] = licenseTemp;
                params[2] = keyTemp;
                params[3] = idDeviceVersion;
                params[4] = deviceId;

                messageTask.execute(params);
            } catch (Exception e) {
                if (progressDialog != null)
                    progressDialog.dismiss();

                Log.e(TAG, "An error occurred get user message.", e);
                createDialog(R.string.attention, R.string.error_get_user_message);
            }
        }
        else
        {
            int msgError;
            if (result == -1)
                msgError = R.string.error_communication_key;
            else if (result == -2)
                msgError = R.string.error_license_not_exists;
            else if (result == -3)
                msgError = R.string.error_mobile_key;
            else if (result == -5)
                msgError = R.string.error_user_pass;
            else
                msgError = R.string.error_requesting_license;

            if (progressDialog != null)
                progressDialog.dismiss();

            createDialog(R.string.attention, msgError);
        }
    }

    /**
     * Callback method from GetUserMessageTask used to print message to user
     * @param result result status
     * @param message message to be printed to user
     */
    public void getUserMessageTaskResult(int result, String message)
    {
        if (progressDialog != null)
            progressDialog.dismiss();

        if (result == 0)
        {
            Log.w(TAG, message);
            createDialog(R.string.attention, message);
        }
        else
        {
            if (!message.isEmpty())
                Log.w(TAG, message);
            // Create a default message if no Message from the login page is returned
            createDialog(R.string.attention, R.string.error_get_user_message);
        }
    }

    /**
     * Callback method from ValidateServiceTask used pass by execute method parameters
     *  0  - Service was successfully validated, the license is requested next
     *  otherwise the message is shown to the user
     * @param result_code pass by result as a code
     * @param message message to print to user
     */
    public void validateServiceTaskResult(int result_code, String message)
    {
        if (result_code == 0)
        {
            // Create a new task and execute it (command pattern) to get the license
            RequestLicenseMobileUserTask task = new RequestLicenseMobileUserTask(this);
            String license = Preferences.getCurrentLicense(getApplicationContext());
            String key = Preferences.getCurrentKey(getApplicationContext());

            try {
                task.execute(license, username, password, key);
            } catch (Exception e) {
                Log.e(TAG, "An error occurred validating license. Continue anyway.", e);

                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }
        else
        {
            if (progressDialog != null)
                progressDialog.dismiss();

            if (!message.isEmpty())
                Log.w(TAG, message);

            createDialog(R.string.attention, message);
        }
    }


    /**
     * Get needed update data
     */
    private void getIsNeededUpdateData(int field_service_id)
    {
        if (OSManager.isConnected(getApplicationContext()))
        {
            if (this.progressDialog != null)
                this.progressDialog.dismiss();

            this.progressDialog = ProgressDialog.show(this, getResources().getText(R.string.history_client), getResources().getText(R.string.dialog_loading));
            GetIsNeededUpdateDataTask getIsNeededUpdateDataTask = new GetIsNeededUpdateDataTask(this);
            getIsNeededUpdateDataTask.execute(String.valueOf(field_service_id));
        }
        else
        {
            Log.v(TAG, "The device does not have network connection.");

            DialogFragment errorDialog = ErrorDialogFragment.newInstance(R.string.attention,
                    R.string.no_connection,
                    R.string.ok,
                    false);
            errorDialog.show(getSupportFragmentManager(), "errorDialog");
        }
    }

    /**
     * Callback with the result of checking whether data needs to be updated
     * @param errorMessage result of the check
     */
    public void onGetIsNeededUpdateData (ErrorMessage errorMessage)
    {
        if (this.progressDialog != null)
            this.progressDialog.dismiss();

        if (errorMessage.getType() == 1) // Error case
        {
            GetTags getTags = new GetTags();
            String message = getTags.getErrorNotes(errorMessage.getMessage());

            if (errorMessage.getErrorCode() == -10)
            {
                Utils.displayErrorMessage(R.string.information,
                        message,
                        false,
                        getSupportFragmentManager());
            }
            else
            {
                Utils.displayErrorMessage(R.string.information,
                        message,
                        false,
                        getSupportFragmentManager());
            }
        }
        else // Success case
        {
            if (errorMessage.getErrorCode() == 0) // No field service available
            {
                Utils.displayErrorMessage(R.string.information,
                        R.string.no_field_service_available,
                        false,
                        getSupportFragmentManager());
            }
            else // Data collected
            {
                try {
                    // Clears incomplete table loads
                    if (!dbManager.isOpen())
                        dbManager.open();

                    dbManager.cleanIncompleteLoading();

                    if (progressDialog != null)
                        progressDialog.dismiss();

                    // Close database
                    dbManager.close();

                    // Loads the data
                    Log.v(TAG, "Loading data...");
                    try {
                        auxProgressDialog = new ProgressDialog(this);
                        auxProgressDialog.setTitle(R.string.please_wait);
                        auxProgressDialog.setMessage(getString(R.string.downloading_extraction));
                        auxProgressDialog.setCancelable(false);
                        auxProgressDialog.setIndeterminate(false);
                        auxProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        auxProgressDialog.setMax(LoadTask.nameTables.length);
                        auxProgressDialog.show();

                        loadTask = new LoadTask(this, auxProgressDialog);
                        loadTask.execute();

                    } catch (Exception e) {
                        if (progressDialog != null)
                            progressDialog.dismiss();

                        Log.e(TAG, "An error occurred loading the data from web service.", e);
                        displayErrorMessage(R.string.extraction_files_failed, R.string.download_data, false, false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "An error occurred loading the data from web service.", e);
                }
            }
        }
    }

    /**
     * Validates the Android device associated to the token
     */
    private void isDeviceValid()
    {
        if (progressDialog != null)
            progressDialog.dismiss();

        if (ValidateAndroidTask.isDeviceValid(this))
            validateTaskResult(0);
        else
        {
            this.progressDialog = ProgressDialog.show(this,
                    getResources().getText(R.string.validating_licence),
                    getResources().getText(R.string.dialog_wait));
        }
    }



    /////////////////////////////////////// Task List and Initializations ///////////////////////////////////////

    private void cleanIncompleteLoading()
    {
        // Cleans incomplete table loads
        try {
            if (!dbManager.isOpen())
                dbManager.open();

            dbManager.cleanIncompleteLoading();
        } catch (Exception e) {
            Log.e(TAG, "An error occurred to clear database.", e);
        }
    }

    /**
     * Async task that sends an error report to the web service
     */
    private class SendErrorReportTask extends AsyncTask<String, Void, ReportResult>
    {
        @Override
        protected ReportResult doInBackground(String... params)
        {
            WebServiceManager webService = WebServiceManager.getInstance();
            File logFile = new File(params[0]);
            File logFileBackup = new File(params[1]);
            File backupFile = new File(params[2]);
            String serverResponse;

            ReportResult result = new ReportResult();
            serverResponse = webService.sendErrorReport(logFile, logFileBackup, backupFile);
            Log.v(TAG, "Response: " + serverResponse);

            if (serverResponse == null)
            {
                Log.e(TAG, "An error occurred sending the error report. Response of the server is null.", null);
                result.code = -1;
                result.message = "An error occurred sending the error report. Response of the server is null.";
            }
            else
            {
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(new StringReader(serverResponse));
                    result.code = -1;
                    int eventType = parser.getEventType();

                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        String tagName = null;

                        switch (eventType) {
                            case XmlPullParser.START_DOCUMENT:
                                break;

                            case XmlPullParser.START_TAG:
                                tagName = parser.getName();

                                if ("ResultCode".equals(tagName))
                                    result.code = Integer.parseInt(parser.nextText());
                                else if ("Message".equals(tagName))
                                    result.message = parser.nextText();
                                break;

                            case XmlPullParser.END_TAG:
                                break;
                        }

                        eventType = parser.next();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Erro ao fazer o parse da resposta do servidor.", e);
                    result.code = -1;
                    result.message = "Erro ao fazer o parse da resposta do servidor.";
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(ReportResult result)
        {
            sendReportTaskResult(result);
        }
    }



    /////////////////////////////////////// Internal Classes ///////////////////////////////////////

    /**
     * Data structure created to help handling the result of sending the report to the web service
     */
    class ReportResult
    {
        int code;
        String message;
    }

    /**
     * Task created to check the user credentials
     */
    private class CheckCredentialsTask extends AsyncTask<String, Void, Integer>
    {
        private final String validUser = "<validuser>true";

        @Override
        protected Integer doInBackground(String... params)
        {
            // Checks if the login Credentials are valid
            WebServiceManager webService = WebServiceManager.getInstance();
            String username = params[0];
            String password = params[1];
            String result = webService.checkCredentials();
            int apiResult = 1;
            String tokenAPI = "";

            if (result != null)
            {
                if (result.toLowerCase().contains(validUser))
                {
                    String[] storeArray = result.split("<store>");
                    String[] storeArray0 = storeArray[1].split("</store>");

                    // Set the store
                    Preferences.setCurrentStore(getApplicationContext(), storeArray0[0]);

                    // Check auto selling data
                    String[] fsArray = storeArray0[1].split("<fazautovenda>");
                    String[] fsArray0 = fsArray[1].split("</fazautovenda>");

                    if ("false".equals(fsArray0[0]))
                        VendorConfigurations.getInstance().setAutoSelling(false);
                    else
                        VendorConfigurations.getInstance().setAutoSelling(true);

                    // Check if device uses or not the API
                    if (Preferences.getUseAPI(Values.appContext))
                    {
                        Log.v(TAG, "Device uses API. Login on it.");

                        // Private
                        tokenAPI = Preferences.getCurrentPrivateKey(Values.appContext);

                        if (tokenAPI == null || tokenAPI.length() == 0)
                        {
                            Calendar c = Calendar.getInstance();
                            tokenAPI = username + c.get(Calendar.YEAR) + (c.get(Calendar.MONTH) + 1) + c.get(Calendar.DAY_OF_MONTH) + c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND);
                        }

                        result = APImyTeamManager.getInstance().login(username, password, tokenAPI);
                        Log.v(TAG, "Logging in myTeam API: " + (result != null ? "response received" : "no response"));

                        if (result == null)
                            apiResult = -2;
                        else
                        {
                            String[] retArray = result.split("<VALUE>");
                            String[] ret0 = retArray[1].split("</VALUE>");

                            try {
                                int tokenAPIValue = Integer.parseInt(ret0[0]);
                                if (tokenAPIValue > 0){
                                    Preferences.setCurrentSessionID(Values.appContext, tokenAPIValue);
                                    Preferences.setCurrentPrivateKey(Values.appContext, tokenAPI);
                                    apiResult = 1;
                                }
                                else
                                {
                                    retArray = result.split("<DESCRIPTION>");
                                    ret0 = retArray[1].split("</DESCRIPTION>");
                                    Log.w(TAG, "Error message: " + ret0[0]);
                                    apiResult = -1;
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "An error occurred during parsing", e);
                                apiResult = -2;
                            }
                        }
                    }
                }
                else
                    apiResult = -2;
            }
            else
                apiResult = -1;

            return apiResult;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            checkCredentialsResult(result);
        }
    }

}
