/*
 * Runs the field-service sync that the list screens share, and opens other screens from the
 * general menu. A sync uploads first when the database is not synchronized: after connection and
 * pending-document checks and a device validation, UploadTask sends the data and sendImagesPending
 * sends the intervention photos one per round trip. Once every photo is sent, or when nothing was
 * left to upload, receiveData repeats the checks, validates again and runs LoadTask, and a
 * successful load logs in again and ends in the subclass's onDataLoaded. isLoading decides which
 * branch follows a validation. progressDialog is shared by all steps, so each result method
 * dismisses it before the next step shows another.
 */
package pt.brileza.android.gestechEquione.activities.fieldservice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.activities.fieldservice.activities.StocksActivity;
import pt.brileza.android.gestechEquione.activities.fieldservice.activities.ValidationActivity;
import pt.brileza.android.gestechEquione.activities.sales.DisplayDocumentsActivity;
import pt.brileza.android.gestechEquione.asynctasks.CommunicationLogTask;
import pt.brileza.android.gestechEquione.asynctasks.LoadTask;
import pt.brileza.android.gestechEquione.asynctasks.MobileCommunicationLogTask;
import pt.brileza.android.gestechEquione.asynctasks.UploadDocument;
import pt.brileza.android.gestechEquione.asynctasks.UploadTask;
import pt.brileza.android.gestechEquione.asynctasks.ValidateAndroidTask;
import pt.brileza.android.gestechEquione.asynctasks.ValidationReportTask;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.devicemanager.OSManager;
import pt.brileza.android.gestechEquione.fragments.utils.DialogTwoButtons;
import pt.brileza.android.gestechEquione.utils.ErrorMessage;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;

/**
 * What the field-service lists share: the menu_general items that open other screens, the licence
 * check, the upload of the local changes and pending photos, and the download of the data.
 */
public abstract class FieldServiceSyncActivity extends AppCompatActivity {
    private final static String TAG = "FieldServiceSyncActivity";

    /**
     * Replaced with a fresh VendorConfigurations instance after each successful download, so the
     * subclass reads the reloaded operator settings in onDataLoaded.
     */
    protected VendorConfigurations configs;
    /**
     * Each database step opens it when it is closed, and several close it again; the subclass must
     * assign it before any menu item or sync runs, as ClientsFSActivity does in onCreate.
     */
    protected DatabaseManager dbManager;

    /**
     * Dialog kinds for createDialog. The kind picks the positive button's label and what it does:
     * for example, TYPE_VALIDATION_REPORT sends the report and TYPE_START_DAY validates and then
     * downloads.
     */
    public final static int TYPE_START_DAY = 2;
    private final static int TYPE_SEND_DATA = 5;
    private final static int TYPE_MANDATORY_WAYBILL = 6;
    private final static int TYPE_VALIDATION_REPORT = 4;
    private final static int TYPE_SYNC_DATA = 7;

    /**
     * progressDialog is the one spinner shared by validation, cleanup and upload, and each result
     * method dismisses it first; auxProgressDialog is the horizontal bar of the download.
     */
    protected ProgressDialog auxProgressDialog, progressDialog;
    /**
     * Read by validateTaskResult: true sends a passed validation to loadingData and false to
     * sendDocuments, so it must be set before isDeviceValid is called.
     */
    protected boolean isLoading = false;
    private LoadTask loadTask;

    /**
     * Called after a successful download, once the operator's configurations are read again.
     */
    protected abstract void onDataLoaded();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    /* Use the menu xml to display the available menu items. */
        getMenuInflater().inflate(R.menu.menu_general, menu);

        return true;
    }

    /**
     * The subclasses handle close day and sync and pass every other item here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItem = item.getItemId();

        if (menuItem == R.id.menu_document) {
            Intent it = new Intent(this, DisplayDocumentsActivity.class);
            // The type code goes into EXTRA_DOC_TYPES with its single quotes kept, 'FO' here and
            // 'GO' for waybills.
            it.putExtra(Values.EXTRA_DOC_TYPES, "'FO'");
            startActivity(it);
        } else if (menuItem == R.id.menu_waybill) {
            Intent it = new Intent(this, DisplayDocumentsActivity.class);
            it.putExtra(Values.EXTRA_DOC_TYPES, "'GO'");
            startActivity(it);
        } else if (menuItem == R.id.menu_stock) {
            Intent it = new Intent(this, StocksActivity.class);
            startActivity(it);
        } else if (menuItem == R.id.menu_import) {
            // Started for a result so that the subclass's onActivityResult can react to an import
            // under ACTIVITY_IMPORT_INTERVENTION.
            startActivityForResult(new Intent(this, ImportInterventionActivity.class), Values.ACTIVITY_IMPORT_INTERVENTION);
        } else if (menuItem == R.id.menu_validation) {
            Intent it = new Intent(this, ValidationActivity.class);
            startActivity(it);
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void createDialog(int title, int message, int type) {
        // Only the waybill kind labels the button btn_issue; every other kind shows OK.
        int typeBt = (type == TYPE_MANDATORY_WAYBILL) ? R.string.btn_issue : R.string.ok;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(message).setTitle(title);

        dialogBuilder.setPositiveButton(typeBt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // TYPE_MANDATORY_WAYBILL only closes the dialog. The two validation kinds set
                // isLoading before isDeviceValid, so a passed check leads to the download (start
                // day) or to the upload (send data).
                switch (type) {
                    case TYPE_MANDATORY_WAYBILL:
                        break;
                    case TYPE_START_DAY:
                        isLoading = true;
                        isDeviceValid();
                        break;
                    case TYPE_SEND_DATA:
                        isLoading = false;
                        isDeviceValid();
                        break;
                    case TYPE_SYNC_DATA:
                        onSyncData();
                        break;
                    case TYPE_VALIDATION_REPORT:
                        sendValidationReport();
                        break;
                }
            }
        });

        // Cancel only dismisses, so the pending step is dropped and the screen stays as it was.
        dialogBuilder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog customerDialog = dialogBuilder.create();
        customerDialog.show();
    }

    protected void isDeviceValid() {
        // progressDialog holds a single reference, so an earlier spinner is closed before a new
        // one replaces it and leaves it on screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A device that already passes goes straight on as result 0. Otherwise only the licence
        // spinner is shown here, and validateTaskResult closes it when it runs.
        if (ValidateAndroidTask.isDeviceValid(this)) {
            validateTaskResult(0);
        } else {
            progressDialog = ProgressDialog
                    .show(this, getResources().getText(R.string.validating_licence),
                            getResources().getText(R.string.dialog_wait));
        }
    }

    /**
     * Handles result from validate android task.
     */
    public void validateTaskResult(int error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // 0 continues the branch chosen by isLoading; -1 and -2 (licence) and -3 (device) offer to
        // send a validation report; any other value only closes the spinner.
        switch (error) {
            case 0:
                if (isLoading)
                    loadingData();
                else
                    sendDocuments();
                break;
            case -1: // invalid license
            case -2:
                createDialog(R.string.attention, R.string.invalid_license, TYPE_VALIDATION_REPORT);
                break;
            case -3:
                createDialog(R.string.attention, R.string.invalid_device, TYPE_VALIDATION_REPORT);
                break;
        }
    }

    private void sendValidationReport() {
        ValidationReportTask validation = new ValidationReportTask();
        String username = Preferences.getCurrentUsername(getApplicationContext());
        String license = Preferences.getCurrentLicense(getApplicationContext());
        String key = Preferences.getCurrentKey(getApplicationContext());
        Integer error;
        try {
            // get() waits for the task's result before going on. An exception while waiting, or a
            // null result when it is unboxed for the comparison, lands in the catch and shows the
            // same error toast.
            error = validation.execute(new String[]{username, license, key}).get();
            if (error == 0) {
                Toast.makeText(getApplicationContext(), R.string.success_invalid_validation, Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "Error number on validating report: ", null);
                Toast.makeText(getApplicationContext(), R.string.error_invalid_validation, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e(TAG, "An error occurred sending the validation report.", e);
            Toast.makeText(getApplicationContext(), R.string.error_invalid_validation, Toast.LENGTH_LONG).show();
        }
    }

    protected void onSyncData() {
        // In demo mode nothing is sent or received, and the user only gets the availability
        // message.
        boolean isDemo = Preferences.getIsDemo(getApplicationContext());
        if (isDemo)
            Utils.displayErrorMessage(R.string.attention, R.string.demo_availability, false,
                    getSupportFragmentManager());
        else
            onOptionsSendData();
    }

    private boolean onOptionsSendData() {
        // The checks run in order: network, then documents still open, then synchronization; the
        // first failure shows its message and stops.
        if (!OSManager.isConnected(getApplicationContext())) {
            Log.v(TAG, "The device does not have network connection.");
            Utils.displayErrorMessage(R.string.attention, R.string.no_connection, false,
                    getSupportFragmentManager());
            return true;
        }

        try {
            if (!dbManager.isOpen())
                dbManager.open();

            if (dbManager.isPendingDocs()) {
                Log.v(TAG, "There are pending documents to close.");
                Utils.displayErrorMessage(R.string.attention, R.string.error_pending_docs, false,
                        getSupportFragmentManager());
                return true;
            }
        } catch (Exception e) {
            // A failure while opening or querying closes the database, so the next step starts
            // from a closed state.
            dbManager.close();
            Utils.displayErrorMessage(R.string.attention, R.string.error_loading_information, false,
                    getSupportFragmentManager());
            return true;
        }

        try {
            if (!dbManager.isOpen())
                dbManager.open();

            // With nothing left to upload, the sync goes straight to the download. Otherwise
            // isLoading false makes the validation lead into the upload, whose chain ends in
            // receiveData.
            if (dbManager.isSynchronized()) {
                receiveData();
            } else {
                isLoading = false;
                isDeviceValid();
            }
        } catch (Exception e) {
            Log.e(TAG, "An error occurred while checking synchronization.", e);
            Utils.displayErrorMessage(R.string.attention, R.string.error_uploading, false,
                    getSupportFragmentManager());
            return true;
        }
        return true;
    }

    private void receiveData() {
        boolean isDemo = Preferences.getIsDemo(getApplicationContext());
        // Repeated here because receiveData is also reached at the end of the photo chain, not
        // only from onOptionsSendData.
        if (isDemo) {
            Utils.displayErrorMessage(R.string.attention, R.string.demo_availability, false,
                    getSupportFragmentManager());
            return;
        }

        try {
            if (!dbManager.isOpen())
                dbManager.open();

            // Open documents block a download, with the start-of-day wording of the message.
            if (dbManager.isPendingDocs()) {
                Log.v(TAG, "There are pending documents to close.");
                Utils.displayErrorMessage(R.string.attention, R.string.error_pending_docs_start_day, false,
                        getSupportFragmentManager());
                return;
            }
        } catch (Exception e) {
            dbManager.close();
            Utils.displayErrorMessage(R.string.attention, R.string.error_loading_information, false,
                    getSupportFragmentManager());
            return;
        }

        try {
            dbManager.open();
            // Data still waiting to upload blocks the download, so a download never starts over
            // unsent changes.
            if (!dbManager.isSynchronized()) {
                Log.v(TAG, "There is pending data to send.");
                Utils.displayErrorMessage(R.string.attention, R.string.data_to_upload, false,
                        getSupportFragmentManager());
                return;
            }
        } catch (Exception e) {
            dbManager.close();
            Utils.displayErrorMessage(R.string.attention, R.string.error_loading_information, false,
                    getSupportFragmentManager());
            return;
        }

        // The connection is checked last here, after the local checks, with the start-of-day
        // message.
        if (!OSManager.isConnected(getApplicationContext())) {
            Log.v(TAG, "The device does not have network connection.");
            Utils.displayErrorMessage(R.string.attention, R.string.no_connection_day_begin, false,
                    getSupportFragmentManager());
            return;
        }

        // isLoading true makes the passed validation call loadingData.
        isLoading = true;
        isDeviceValid();
    }

    /*
     *
     * Called once the device is validated.
     *
     */
    public void loadingData() {
        if (!dbManager.isOpen())
            dbManager.open();

        // check if there is pending data to send
        try {
            // Checked again on entry; unsynced data closes the database and stops before anything
            // is cleared.
            if (!dbManager.isSynchronized()) {
                Log.v(TAG, "There is pending data to send.");
                if (dbManager.isOpen())
                    dbManager.close();
                Utils.displayErrorMessage(R.string.attention, R.string.data_to_upload, false,
                        getSupportFragmentManager());
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "Erro a verificar se os dados est\u00e3o sincronizados.", e);
            Utils.displayErrorMessage(R.string.attention,
                    "Ocorreu um erro a verificar se os dados est\u00e3o sincronizados. Por favor tente novamente.",
                    false, getSupportFragmentManager());
            return;
        }

        // This spinner covers only the cleanup of a previous incomplete load; it is dismissed
        // before the download bar appears.
        progressDialog = ProgressDialog
                .show(this, getResources().getText(R.string.dialog_loading),
                        getResources().getText(R.string.dialog_wait));
        try {
            if (!dbManager.isOpen())
                dbManager.open();
            // The database is closed after the cleanup, before LoadTask starts.
            dbManager.cleanIncompleteLoading();
            dbManager.close();
        } catch (Exception e) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Utils.displayErrorMessage(R.string.attention, R.string.error_loading_information, false,
                    getSupportFragmentManager());
            return;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // this dialog will be dismissed when it finish downloading the data
        auxProgressDialog = new ProgressDialog(this);
        auxProgressDialog.setTitle(R.string.please_wait);
        auxProgressDialog.setMessage(getString(R.string.downloading_extraction));
        auxProgressDialog.setCancelable(false);
        auxProgressDialog.setIndeterminate(false);
        auxProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The bar's maximum is the number of entries in LoadTask.nameTables, and LoadTask receives
        // the dialog itself.
        auxProgressDialog.setMax(LoadTask.nameTables.length);
        auxProgressDialog.show();
        loadTask = new LoadTask(this, auxProgressDialog);
        loadTask.execute();
    }

    /**
     * Handles result from the load task.
     */
    public void loadDataResult(int error) {
        // Both spinners are closed whatever the result, since either one may still be showing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (auxProgressDialog != null) {
            auxProgressDialog.dismiss();
        }

        // bt1 and bt2 start as try again and cancel. Cases -5 and -6 rely on these defaults, so
        // every error shows the same two buttons.
        int title, message, bt1 = R.string.try_again, bt2 = R.string.cancel;

        switch (error) {
            case 0: // success
                // On success the communication is logged with code CWT and with the device id,
                // before the toast.
                new CommunicationLogTask().execute(new String[]{"CWT"});
                new MobileCommunicationLogTask().execute(
                        new String[]{"Device id: " + Preferences.getCurrentID(Values.appContext)});
                Toast.makeText(getApplicationContext(), R.string.loading_successful, Toast.LENGTH_LONG).show();

                // The login runs before configs is read again and before onDataLoaded, so the
                // subclass sees the reloaded settings; a failed login finishes the activity.
                updateUserConfigurations();
                configs = VendorConfigurations.getInstance();
                onDataLoaded();
                return;
            case -1: // Connection String not valid
                Log.e(TAG, "Invalid connection string.", null);
                title = R.string.attention;
                bt1 = R.string.try_again;
                bt2 = R.string.cancel;
                message = R.string.error_loading;
                break;
            case -2: // license not valid
                Log.e(TAG, "Invalid license.", null);
                title = R.string.attention;
                bt1 = R.string.try_again;
                bt2 = R.string.cancel;
                message = R.string.error_invalid_license;
                break;
            case -3: // access key not valid
                Log.e(TAG, "Invalid access key.", null);
                title = R.string.attention;
                bt1 = R.string.try_again;
                bt2 = R.string.cancel;
                message = R.string.error_invalid_access_key;
                break;
            case -4: // file not found
                Log.e(TAG, "Extraction file not found.", null);
                title = R.string.attention;
                bt1 = R.string.try_again;
                bt2 = R.string.cancel;
                message = R.string.error_file_not_found;
                break;
            case -5:
                Log.e(TAG, "Pending data to integrate.", null);
                title = R.string.attention;
                message = R.string.error_data_to_integrate;
                break;
            case -6:
                Log.e(TAG, "SQL error.", null);
                title = R.string.attention;
                message = R.string.error_loading;
                break;
            default:
                Log.e(TAG, "Default error.", null);
                title = R.string.attention;
                bt1 = R.string.try_again;
                bt2 = R.string.cancel;
                message = R.string.download_data;
                break;
        }

        // Not cancellable, so the user must pick one of the two buttons.
        DialogTwoButtons dialog = DialogTwoButtons.newInstance(17, title, message, bt1, bt2);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "TwoButtonsDialog");
    }

    /**
     * Same steps as sendDocuments: close any spinner, then start the upload.
     */
    public void sendClosedDocuments() {
        if (progressDialog != null)
            progressDialog.dismiss();
        // send all data
        sendData();
    }

    /**
     * The uploading spinner stays up until uploadTaskResult dismisses it.
     */
    private void sendData() {
        progressDialog = ProgressDialog
                .show(this, getResources().getText(R.string.dialog_uploading),
                        getResources().getText(R.string.dialog_wait));

        UploadTask task = new UploadTask(this);
        task.execute();
    }

    public void uploadTaskResult(int error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // -10 skips the success toast but still goes on to the photos; -1 shows the upload error
        // and ends the sync; any other value counts as success.
        if (error == -10) {
            sendImagesPending();
        } else if (error == -1) {
            Utils.displayErrorMessage(R.string.attention, R.string.error_uploading, false, getSupportFragmentManager());
        } else {
            Toast.makeText(getApplicationContext(), R.string.uploading_successful, Toast.LENGTH_LONG).show();
            sendImagesPending();
        }
    }

    /**
     * Uploads one pending intervention photo per call. Each upload reports back through
     * uploadDocumentsResult, which calls this method again on success, so the chain repeats until
     * the database returns no pending photo and then moves on to receiveData; a failed query stops
     * the chain with an error. Array positions as used here: 0 is the file name under the
     * interventions folder, 1 the extension, 2 the name, 3 the fallback payload and 4 the first
     * upload argument.
     */
    private void sendImagesPending() {
       // Holds the next pending photo's fields, or null or empty when none is left.
       String[] intervPhotos= null;
        try {
            if (!dbManager.isOpen())
                dbManager.open();
            intervPhotos = dbManager.getInterventionPhotosDataToSend();
        } catch (Exception e) {
            Log.e(TAG, "Error getting photo data", e);
            Utils.displayErrorMessage(R.string.attention, R.string.error_uploading, false, getSupportFragmentManager());
            return;
        }

        if (intervPhotos != null && intervPhotos.length > 0) {
            // The stored file name is trimmed before it is joined to the interventions folder
            // path.
            String filePath = (Values.PATH_TO_INTERVENTIONS_IMAGES_FOLDER + intervPhotos[0].trim());
            File file = new File(filePath);

            Calendar now = Calendar.getInstance();
            // SSSS pads the milliseconds to four digits, so 45 ms is written as 0045.
            SimpleDateFormat dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
            String currentDateandTime = dateTime.format(now.getTime());

            // Only a file that exists with the extension exactly png, jpg or jpeg is read and sent
            // as Base64. JPG in capitals, or a missing file, takes the fallback branch.
            if (file.exists() && (intervPhotos[1].equals("png") || intervPhotos[1].equals("jpg") || intervPhotos[1].equals("jpeg"))) {
                String fileBase64 = Utils.getImage(filePath, intervPhotos[1]);
                Log.i("sended photo: ", filePath + "/" + intervPhotos[2] + "." + intervPhotos[1]);

                progressDialog = ProgressDialog
                        .show(this, getResources().getText(R.string.dialog_uploading),
                                getResources().getText(R.string.dialog_wait));

                new UploadDocument(this).execute(new String[]{intervPhotos[4], intervPhotos[2] , intervPhotos[1], fileBase64, currentDateandTime, intervPhotos[2], "", "I"});
            } else {
                progressDialog = ProgressDialog
                        .show(this, getResources().getText(R.string.dialog_uploading),
                                getResources().getText(R.string.dialog_wait));

                // Same upload, but with array entry 3 as the content in place of the file's
                // Base64.
                new UploadDocument(this).execute(new String[]{intervPhotos[4], intervPhotos[2] , intervPhotos[1], intervPhotos[3], currentDateandTime, intervPhotos[2], "", "I"});

                Log.i("sended file: ", filePath + "/" + intervPhotos[2] + "." + intervPhotos[1]);
            }
        } else {
            // With no pending photo left, the upload half is done and the download starts.
            Log.i(TAG, "Todos os anexos enviados com sucesso!");
            Toast.makeText(this, "Todos os anexos estao sincronizados!", Toast.LENGTH_SHORT).show();
            receiveData();
        }
    }

    public void uploadDocumentsResult(ErrorMessage error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Type 2 continues the chain with the next photo. Any other type shows a toast and stops,
        // so receiveData is not reached.
        if (error.getType() == 2) {
            sendImagesPending();
        } else {
            Toast.makeText(this, "Erro ao enviar foto! ", Toast.LENGTH_SHORT).show();
            Log.e(TAG,"Error sending photo 1",null);
        }
    }

    public void sendDocuments() {
        if (progressDialog != null)
            progressDialog.dismiss();
        // send all data
        sendData();
    }


    /**
     * Logs in again with the username and password from the current configurations.
     */
    private void updateUserConfigurations() {
        String username = VendorConfigurations.getConfigs().getUsername();
        String password = VendorConfigurations.getConfigs().getPassword();
        try {
            if (!dbManager.isOpen())
                dbManager.open();
            // A refused login or an exception shows the toast and finishes this activity.
            if (!dbManager.login(username, password)) {
                Toast.makeText(getApplicationContext(), R.string.error_updating_op_configs, Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting new configs.", e);
            Toast.makeText(getApplicationContext(), R.string.error_updating_op_configs, Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
