package pt.brileza.android.gestechEquione.activities.fieldservice;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.activities.GlobalsClass;
import pt.brileza.android.gestechEquione.activities.fieldservice.activities.ClientsFSActivity;
import pt.brileza.android.gestechEquione.activities.fieldservice.activities.HistoryActivity;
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
import pt.brileza.android.gestechEquione.datatypes.services.field_services;
import pt.brileza.android.gestechEquione.datatypes.services.services;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.devicemanager.OSManager;
import pt.brileza.android.gestechEquione.fragments.utils.DialogTwoButtons;
import pt.brileza.android.gestechEquione.utils.ErrorMessage;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;

public class activityListFieldServices extends AppCompatActivity {
    private final static String TAG = "activityListFieldServices";

    private ListView servicesList;
    private TextView noservicesView;
    private ArrayList<field_services> _servFields;
    private ServicesListAdapter mAdapter;
    private int service_id;
    private VendorConfigurations configs;
    private DatabaseManager dbManager;
    private TextView textViewNameOperator, textViewCodeMap;
    private int _done, _to_do, desambigualCounter, client_id;
    private String _codeDescription = "";
    private StringBuilder _responseStatus;
    private final boolean sendClosedDocuments = false;

    private TextView txt_ClientName, txt_serviceCode, txt_taxName, txt_taxnum, txt_adressL1, txt_zipcode, txt_locality, txt_phone1;
    private TextView txt_email, txt_web, txt_schedule, txt_restDay, txt_contact, txt_position, txt_coordinates, txt_contact_name, txt_contact_email, txt_contact_phone;
    public String clientName;
    private String txt_client_lat, txt_client_long;

    public ArrayList<String> _ClientInformations;

    private int operatorID;
    public final static int TYPE_START_DAY = 2;
    private final static int TYPE_SEND_DATA = 5;
    private final static int TYPE_MANDATORY_WAYBILL = 6;
    private final static int TYPE_VALIDATION_REPORT = 4;
    private final static int TYPE_SYNC_DATA = 7;

    private ProgressDialog auxProgressDialog, progressDialog;
    private boolean isLoading = false;
    private LoadTask loadTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the first field service of the operator is used. With none, service_id stays 0 and
        // the toast below is shown.
        dbManager = DatabaseManager.getInstance();
        if (!dbManager.isOpen())
            dbManager.open();
        ArrayList<services> serv = dbManager.getOperatorFieldServices();
        dbManager.close();
        if (serv != null && serv.size() > 0)
            service_id = serv.get(0).getServiceId();

        Intent extras = getIntent();
        // A missing client extra gives 0.
        client_id = extras.getIntExtra(Values.EXTRA_FIELD_SERVICE_CLIENTID, 0);

        configs = VendorConfigurations.getInstance();
        operatorID = configs.getSellerID();

        if (service_id <= 0) {
            Log.v(TAG, "No service Id!");
            Toast.makeText(this, getString(R.string.invalid_service_id), Toast.LENGTH_SHORT).show();
        }

        desambigualCounter = 0;
        setContentView(R.layout.activity_fieldservice);

        // Padding by the system bar insets keeps the content from being drawn under the status and
        // navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainLayout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Clearing the global position stops the last tapped row from being highlighted the next
        // time the list is opened.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                GlobalsClass.setPosition(-1);
                finish();
            }
        });

        servicesList = (ListView) findViewById(R.id.servicesListfields);
        noservicesView = (TextView) findViewById(R.id.no_servicesfields);
        servicesList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        textViewNameOperator = findViewById(R.id.textViewNameOperator);
        textViewCodeMap = findViewById(R.id.textViewCodeMap);

        txt_ClientName = findViewById(R.id.txt_clientName);
        txt_serviceCode = findViewById(R.id.textView_code);
        txt_taxName = findViewById(R.id.textView_tax_title);
        txt_taxnum = findViewById(R.id.textView_taxnum);
        txt_adressL1 = findViewById(R.id.textView_adressL1);
        txt_zipcode = findViewById(R.id.textView_zipcode);
        txt_locality = findViewById(R.id.textView_locality);
        txt_phone1 = findViewById(R.id.textView_phone1);
        txt_email = findViewById(R.id.textView_email);
        txt_web = findViewById(R.id.textView_web);
        txt_schedule = findViewById(R.id.textView_schedule);
        txt_restDay = findViewById(R.id.textView_restDay);
        txt_contact = findViewById(R.id.textView_contact);
        txt_position = findViewById(R.id.textView_position);
        txt_coordinates = findViewById(R.id.textView_Coordinates);
        txt_contact_name = findViewById(R.id.textView_contactName);
        txt_contact_email = findViewById(R.id.textView_contactEmail);
        txt_contact_phone = findViewById(R.id.textView_contactPhone);

        // If getHeaderInformations throws, getFieldServices is skipped and the list gets no
        // adapter. Database errors are already caught inside both methods.
        try {
            getHeaderInformations();

            getFieldServices();
        } catch (Exception e) {
            Log.e(TAG, "Error on getHeaderInformations", e);
        }

        textViewNameOperator.setText(configs.getOperatorName());
        if (serv != null && serv.size() > 0)
            textViewCodeMap.setText(serv.get(0).getCodServico());
        _to_do = 0;
        _done = 0;

        _responseStatus = new StringBuilder();
    }

    private void getFieldServices() {
        try {
            if (!dbManager.isOpen())
                dbManager.open();
            // On failure an empty list is used, so the "no services" view is shown instead of the
            // list.
            _servFields = dbManager.getServicesFromSheets(service_id, client_id);
            dbManager.close();
        } catch (Exception e) {
            Log.e(TAG, "Error solution: create an empty services list", e);
            _servFields = new ArrayList<>();
        }

        servicesList.setVisibility(((_servFields != null && _servFields.size() > 0) ? View.VISIBLE : View.GONE));
        noservicesView.setVisibility(((_servFields != null && _servFields.size() > 0) ? View.GONE : View.VISIBLE));

        // A new adapter is made on every reload, so the view reads the list that was just fetched.
        mAdapter = new ServicesListAdapter(getBaseContext());
        servicesList.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 800 is the request code of the row click. A non-empty EXTRA_OPEN_MENUS from the
        // intervention screen is passed on to this screen's caller. Otherwise both this list and
        // the client list are reloaded. When no sheets are left, this screen closes. When online,
        // a data load starts.
        if (requestCode == 800) {
            if (resultCode == Activity.RESULT_OK) {
                String str = (intent != null) ? intent.getStringExtra(Values.EXTRA_OPEN_MENUS) : "";
                if (str != null && !str.isEmpty()) {
                    intent = new Intent();
                    intent.putExtra(Values.EXTRA_OPEN_MENUS, str);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    return;
                }

                getFieldServices();
                ClientsFSActivity activity = ClientsFSActivity.getInstance();
                activity.getFieldServices();
                if (_servFields == null || _servFields.size() <= 0) {
                    setResult(RESULT_OK);
                    finish();
                    return;
                }

                if (OSManager.isConnected(getApplicationContext())) {
                    isLoading = true;
                    isDeviceValid();
                    return;
                }
            }
        } else if (requestCode == 40) {
            if (resultCode == Activity.RESULT_OK) {
                intent = new Intent();
                intent.putExtra(Values.EXTRA_OPEN_MENUS, "2");
                setResult(Activity.RESULT_OK, intent);
                finish();
                return;
            }
        }
    }

    /**
     * Client fields are read by position, so a non-empty list must hold at least 23 entries
     * (indexes 0 to 22). Indexes 8, 9, 14 and 20 are not shown here.
     */
    private void getHeaderInformations() throws Exception {
        try {
            if (!dbManager.isOpen())
                dbManager.open();
            _ClientInformations = dbManager.getClientInformationByClientId(client_id);
            dbManager.close();
        } catch (Exception e) {
            Log.e(TAG, "Error solution: create an empty client information!", e);
            _ClientInformations = new ArrayList<>();
        }

        // An empty list leaves the customer and map layouts at their layout defaults.
        if (_ClientInformations.size() > 0) {
            findViewById(R.id.linearLayoutInfoCustomer).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutMap).setVisibility(View.GONE);

            txt_ClientName.setText(String.valueOf(_ClientInformations.get(0)));
            clientName = String.valueOf(_ClientInformations.get(0));
            txt_serviceCode.setText(String.valueOf(_ClientInformations.get(1)));
            txt_taxName.setText(String.valueOf(_ClientInformations.get(2)));
            txt_taxnum.setText(String.valueOf(_ClientInformations.get(3)));
            txt_adressL1.setText(String.valueOf(_ClientInformations.get(4)));
            txt_zipcode.setText(String.valueOf(_ClientInformations.get(5)));
            txt_locality.setText(String.valueOf(_ClientInformations.get(6)));
            txt_phone1.setText(String.valueOf(_ClientInformations.get(7)));
            // An empty optional value hides its whole row, not just the text.
            if (_ClientInformations.get(10).trim().length() > 0)
                txt_email.setText(String.valueOf(_ClientInformations.get(10)));
            else
                findViewById(R.id.layoutEmail).setVisibility(View.GONE);
            if (_ClientInformations.get(11).trim().length() > 0)
                txt_web.setText(String.valueOf(_ClientInformations.get(11)));
            else
                findViewById(R.id.layoutWebsite).setVisibility(View.GONE);
            txt_contact.setText(String.valueOf(_ClientInformations.get(12)));
            if (_ClientInformations.get(13).trim().length() > 0)
                txt_position.setText(String.valueOf(_ClientInformations.get(13)));
            else
                findViewById(R.id.layoutPosition).setVisibility(View.GONE);

            txt_client_lat = String.valueOf(_ClientInformations.get(15)).trim();
            txt_client_long = String.valueOf(_ClientInformations.get(16)).trim();
            if (!txt_client_lat.trim().isEmpty() && !txt_client_long.trim().isEmpty())
                txt_coordinates.setText(txt_client_lat + ", " + txt_client_long);
            else
                txt_coordinates.setText("");

            txt_contact_name.setText(String.valueOf(_ClientInformations.get(17)));
            if (_ClientInformations.get(18).trim().length() > 0)
                txt_contact_email.setText(String.valueOf(_ClientInformations.get(18)));
            else
                findViewById(R.id.layoutContactEmail).setVisibility(View.GONE);
            if (_ClientInformations.get(19).trim().length() > 0)
                txt_contact_phone.setText(String.valueOf(_ClientInformations.get(19)));
            else
                findViewById(R.id.layoutContactPhone).setVisibility(View.GONE);


            // Unlike the rows above, an empty rest day or schedule keeps its row visible with the
            // layout's default text.
            if (_ClientInformations.get(21).trim().length() > 0)
                txt_restDay.setText(String.valueOf(_ClientInformations.get(21)));
            if (_ClientInformations.get(22).trim().length() > 0)
                txt_schedule.setText(String.valueOf(_ClientInformations.get(22)));


            if (txt_client_lat != null && !txt_client_lat.isEmpty() && txt_client_long != null && !txt_client_long.isEmpty()) {
                try {
                    float lat = Float.parseFloat(txt_client_lat);
                    float lon = Float.parseFloat(txt_client_long);

                    // The map button needs both coordinates to parse and to be non-zero. A value
                    // of exactly 0 on either axis counts as no location, and a parse failure only
                    // logs. goToMap relies on this check because it parses the same strings
                    // without a guard.
                    if (lat != 0 && lon != 0) {
                        findViewById(R.id.buttonOpenMap).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error on parse to Float", e);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    /* Use the menu xml to display the available menu items. */
        getMenuInflater().inflate(R.menu.menu_general, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItem = item.getItemId();

        // Close day ("1") and sync ("2") are done by the caller. This screen only returns the code
        // and closes, and only when a network connection is present.
        if (menuItem == R.id.menu_close_day) {
            if (!OSManager.isConnected(getApplicationContext())) {
                Log.v(TAG, "The device does not have network connection.");
                Utils.displayErrorMessage(R.string.attention, R.string.no_connection, false,
                        getSupportFragmentManager());
                return true;
            }

            Intent intent = new Intent();
            intent.putExtra(Values.EXTRA_OPEN_MENUS, "1");
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (menuItem == R.id.menu_sync) {
            if (!OSManager.isConnected(getApplicationContext())) {
                Log.v(TAG, "The device does not have network connection.");
                Utils.displayErrorMessage(R.string.attention, R.string.no_connection, false,
                        getSupportFragmentManager());
                return true;
            }

            Intent intent = new Intent();
            intent.putExtra(Values.EXTRA_OPEN_MENUS, "2");
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (menuItem == R.id.menu_document) {
            Intent it = new Intent(this, DisplayDocumentsActivity.class);
            // The document type is passed with its single quotes included.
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
            startActivityForResult(new Intent(this, ImportInterventionActivity.class), 40);
        } else if (menuItem == R.id.menu_validation) {
            Intent it = new Intent(this, ValidationActivity.class);
            startActivity(it);
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * The waybill type changes the positive button's label, and its click does nothing beyond
     * dismissing. The neutral button only dismisses for every type.
     */
    private void createDialog(int title, int message, int type) {
        int typeBt = (type == TYPE_MANDATORY_WAYBILL) ? R.string.btn_issue : R.string.ok;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(message).setTitle(title);

        dialogBuilder.setPositiveButton(typeBt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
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

        dialogBuilder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog customerDialog = dialogBuilder.create();
        customerDialog.show();
    }

    /**
     * When ValidateAndroidTask.isDeviceValid returns true, validation finishes right away through
     * validateTaskResult(0). Otherwise the licence dialog stays up until validateTaskResult is
     * called and dismisses it.
     */
    private void isDeviceValid() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (ValidateAndroidTask.isDeviceValid(activityListFieldServices.this)) {
            validateTaskResult(0);
        } else {
            progressDialog = ProgressDialog
                    .show(activityListFieldServices.this, getResources().getText(R.string.validating_licence),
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
            // get() waits on the calling thread until the report task has finished.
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

    private void onSyncData() {
        boolean isDemo = Preferences.getIsDemo(getApplicationContext());
        if (isDemo)
            Utils.displayErrorMessage(R.string.attention, R.string.demo_availability, false,
                    getSupportFragmentManager());
        else
            onOptionsSendData();
    }

    /**
     * Always returns true. The checks run in this order: network, pending documents, then
     * synchronization. When everything is already synchronized it goes straight to receiveData.
     * Otherwise it uploads first, and the chain uploadTaskResult, sendImagesPending, receiveData
     * ends in the download.
     */
    private boolean onOptionsSendData() {
        if (!OSManager.isConnected(getApplicationContext())) {
            Log.v(TAG, "The device does not have network connection.");
            Utils.displayErrorMessage(R.string.attention, R.string.no_connection, false,
                    getSupportFragmentManager());
            return true;
        }

        try {
            if (!dbManager.isOpen())
                dbManager.open();

            // Open documents must be closed before any upload.
            if (dbManager.isPendingDocs()) {
                Log.v(TAG, "There are pending documents to close.");
                Utils.displayErrorMessage(R.string.attention, R.string.error_pending_docs, false,
                        getSupportFragmentManager());
                return true;
            }
        } catch (Exception e) {
            dbManager.close();
            Utils.displayErrorMessage(R.string.attention, R.string.error_loading_information, false,
                    getSupportFragmentManager());
            return true;
        }

        try {
            if (!dbManager.isOpen())
                dbManager.open();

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

    /**
     * The preconditions run in this order and each one returns after showing its own message: not
     * a demo, no pending documents, nothing left to upload, network available. Only then is the
     * device validated with isLoading set, which leads to loadingData.
     */
    private void receiveData() {
        boolean isDemo = Preferences.getIsDemo(getApplicationContext());
        if (isDemo) {
            Utils.displayErrorMessage(R.string.attention, R.string.demo_availability, false,
                    getSupportFragmentManager());
            return;
        }

        try {
            if (!dbManager.isOpen())
                dbManager.open();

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

        if (!OSManager.isConnected(getApplicationContext())) {
            Log.v(TAG, "The device does not have network connection.");
            Utils.displayErrorMessage(R.string.attention, R.string.no_connection_day_begin, false,
                    getSupportFragmentManager());
            return;
        }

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

        progressDialog = ProgressDialog
                .show(activityListFieldServices.this, getResources().getText(R.string.dialog_loading),
                        getResources().getText(R.string.dialog_wait));
        try {
            if (!dbManager.isOpen())
                dbManager.open();
            // Leftovers from a previous interrupted load are cleared before LoadTask starts. If
            // this fails, the load is not started.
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
        auxProgressDialog = new ProgressDialog(activityListFieldServices.this);
        auxProgressDialog.setTitle(R.string.please_wait);
        auxProgressDialog.setMessage(getString(R.string.downloading_extraction));
        auxProgressDialog.setCancelable(false);
        auxProgressDialog.setIndeterminate(false);
        auxProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The horizontal bar's maximum is the number of entries in LoadTask.nameTables. The dialog
        // cannot be cancelled, so it stays until loadDataResult dismisses it.
        auxProgressDialog.setMax(LoadTask.nameTables.length);
        auxProgressDialog.show();
        loadTask = new LoadTask(activityListFieldServices.this, auxProgressDialog);
        loadTask.execute();
    }

    /**
     * Handles result from the load task.
     */
    public void loadDataResult(int error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (auxProgressDialog != null) {
            auxProgressDialog.dismiss();
        }

        // The buttons are initialised here so that -5 and -6, which do not set them, still get
        // try-again and cancel.
        int title, message, bt1 = R.string.try_again, bt2 = R.string.cancel;

        switch (error) {
            case 0: // success
                new CommunicationLogTask().execute(new String[]{"CWT"});
                new MobileCommunicationLogTask().execute(
                        new String[]{"Device id: " + Preferences.getCurrentID(Values.appContext)});
                Toast.makeText(getApplicationContext(), R.string.loading_successful, Toast.LENGTH_LONG).show();

                // If login with the stored credentials fails, this calls finish(), but the lines
                // below still run on the finishing activity.
                updateUserConfigurations();
                // The singleton is read again after login so that configs holds the refreshed
                // values.
                configs = VendorConfigurations.getInstance();
                getFieldServices();
                ClientsFSActivity activity = ClientsFSActivity.getInstance();
                activity.getFieldServices();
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

        DialogTwoButtons dialog = DialogTwoButtons.newInstance(17, title, message, bt1, bt2);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "TwoButtonsDialog");
    }

    public void sendClosedDocuments() {
        if (progressDialog != null)
            progressDialog.dismiss();
        // send all data
        sendData();
    }

    private void sendData() {
        progressDialog = ProgressDialog
                .show(activityListFieldServices.this, getResources().getText(R.string.dialog_uploading),
                        getResources().getText(R.string.dialog_wait));

        UploadTask task = new UploadTask(activityListFieldServices.this);
        task.execute();
    }

    /**
     * -10 still goes on to the photo upload, but without the success toast. -1 shows an error and
     * ends the send-then-receive chain. Every other code is treated as success.
     */
    public void uploadTaskResult(int error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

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
     * the database returns no pending photo and then moves on to receiveData. Array positions as
     * used here: 0 is the file name under the interventions folder, 1 the extension, 2 the name, 3
     * the fallback payload and 4 the first upload argument.
     */
    private void sendImagesPending() {
       String[] intervPhotos= null;
        try {
            if (!dbManager.isOpen())
                dbManager.open();
            intervPhotos = dbManager.getInterventionPhotosDataToSend();
        } catch (Exception e) {
            Log.e(TAG, "Error getting photo data", e);
        }

        if (intervPhotos != null && intervPhotos.length > 0) {
            String filePath = (Values.PATH_TO_INTERVENTIONS_IMAGES_FOLDER + intervPhotos[0].trim());
            File file = new File(filePath);

            Calendar now = Calendar.getInstance();
            // Four S letters zero-pad the milliseconds to four digits, so 45 ms formats as "0045".
            // The date uses the default locale.
            SimpleDateFormat dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
            String currentDateandTime = dateTime.format(now.getTime());

            // Only existing png, jpg or jpeg files are read and sent as base64. A missing file or
            // any other extension sends element 3 as the payload instead.
            if (file.exists() && (intervPhotos[1].equals("png") || intervPhotos[1].equals("jpg") || intervPhotos[1].equals("jpeg"))) {
                String fileBase64 = Utils.getImage(filePath, intervPhotos[1]);
                Log.i("sended photo: ", filePath + "/" + intervPhotos[2] + "." + intervPhotos[1]);

                progressDialog = ProgressDialog
                        .show(activityListFieldServices.this, getResources().getText(R.string.dialog_uploading),
                                getResources().getText(R.string.dialog_wait));

                new UploadDocument(activityListFieldServices.this).execute(new String[]{intervPhotos[4], intervPhotos[2] , intervPhotos[1], fileBase64, currentDateandTime, intervPhotos[2], "", "I"});
            } else {
                progressDialog = ProgressDialog
                        .show(activityListFieldServices.this, getResources().getText(R.string.dialog_uploading),
                                getResources().getText(R.string.dialog_wait));

                new UploadDocument(activityListFieldServices.this).execute(new String[]{intervPhotos[4], intervPhotos[2] , intervPhotos[1], intervPhotos[3], currentDateandTime, intervPhotos[2], "", "I"});

                Log.i("sended file: ", filePath + "/" + intervPhotos[2] + "." + intervPhotos[1]);
            }
        } else {
            Log.i(TAG, "Todos os anexos enviados com sucesso!");
            Toast.makeText(activityListFieldServices.this, "Todos os anexos estao sincronizados!", Toast.LENGTH_SHORT).show();
            receiveData();
        }
    }

    public void uploadDocumentsResult(ErrorMessage error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Only type 2 continues the photo chain. Any other type stops it with a toast, so
        // receiveData is not reached on this path.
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


    private void updateUserConfigurations() {
        String username = VendorConfigurations.getConfigs().getUsername();
        String password = VendorConfigurations.getConfigs().getPassword();
        try {
            if (!dbManager.isOpen())
                dbManager.open();
            if (!dbManager.login(username, password)) {
                Toast.makeText(getApplicationContext(), R.string.error_updating_op_configs, Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting new configs.", e);
        }
    }

    /**
     * "tel:+" is prepended, so the stored number is expected without a leading plus. Without
     * CALL_PHONE permission, this tap only requests it with code 101 and no call is placed.
     */
    public void calldefaultNumber(View view) {
        if (txt_phone1.getText().toString().trim().length() > 0) {

            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, 101);
            } else {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:+" + txt_phone1.getText().toString().trim()));
                startActivity(callIntent);
            }
        }
    }


    public void calldefaultContactNumber(View view) {
        if (txt_contact_phone.getText().toString().trim().length() > 0) {

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 101);
            } else {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:+" + txt_contact_phone.getText().toString().trim()));
                startActivity(callIntent);
            }
        }
    }


    public void goToMap(View view) {
        // Locale.ENGLISH keeps '.' as the decimal separator inside the geo URI. %f prints six
        // decimals, so 38.7 becomes "38.700000". The client name is the label in parentheses.
        String query = String.format(Locale.ENGLISH, "geo:%f,%f(%s)?z=17&q=", Float.parseFloat(txt_client_lat), Float.parseFloat(txt_client_long), clientName);
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(query));
        startActivity(it);
    }

    public void goToClientHistoryPage(View view) {

        Intent i = new Intent(Values.appContext, HistoryActivity.class);
        i.putExtra("pt.brileza.gestechEquione.EXTRA_CUSTOMER_ID", client_id);
        i.putExtra("pt.brileza.gestechEquione.EXTRA_PRODUCT_ID", -1);
        i.putExtra(Values.EXTRA_FIELD_SERVICE_ID, -1);
        startActivity(i);
    }


    /**
     * Rows are recycled, so every view property set for one state is reset for the other within
     * getView.
     */
    private final class ServicesListAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;

        public ServicesListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero rows, so getItem and getView are never called on it.
            if (_servFields == null || _servFields.size() <= 0)
                return 0;
            return _servFields.size();
        }

        @Override
        public field_services getItem(int position) {
            return _servFields.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                final LayoutInflater inflater = (LayoutInflater) Values.appContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.itemlist_fieldservice_list, null);
                convertView.setClickable(true);
            }

            // change row color for even and odd rows
            if ((position % 2) == 1)
                convertView.setBackgroundColor(
                        getResources().getColor(R.color.item_list_dark));
            else
                convertView.setBackgroundColor(
                        getResources().getColor(R.color.item_list_light));
            // The counters are reset on every bind, so the comparison below uses only this row's
            // counts. For example, 3 equipments with 1 assisted gives 3 > 1.
            _to_do = 0;
            _done = 0;

            field_services service = _servFields.get(position);
            convertView.setTag(service);

            TextView codigoServicoTxt = (TextView) convertView
                    .findViewById(R.id.codigoAssistTxt);
            TextView descricaoTxt = (TextView) convertView
                    .findViewById(R.id.descriptionAssistTxt);
            TextView numeroEquipamentosTxt = (TextView) convertView
                    .findViewById(R.id.numEquipAssistTxt);
            TextView numEquipamentosAssistidosTxt = (TextView) convertView
                    .findViewById(R.id.numEquipInterventionAssistTxt);
            TextView codeTypeTxt = (TextView) convertView
                    .findViewById(R.id.codeTypeDesignationType);

            TextView infoCliente = (TextView) convertView.findViewById(R.id.clientInfo);

            TextView txt_EquipCode = (TextView) convertView
                    .findViewById(R.id._interventionStatus);

            ImageView _isdone_img = (ImageView) convertView.findViewById(R.id._isdone);
            ImageView _alert = (ImageView) convertView.findViewById(R.id.imageAlert);
            TextView urgency = (TextView) convertView.findViewById(R.id.textViewPriority);
            TextView orrer = (TextView) convertView.findViewById(R.id.textViewOperation);
            ImageView gotoEquipment = convertView.findViewById(R.id.gotoEquipmentHistory);

            urgency.setVisibility(View.VISIBLE);
            orrer.setVisibility(View.VISIBLE);

            // Hidden here so that a recycled row does not keep the alert of a previous item.
            _alert.setVisibility(View.GONE);

            int _done1 = service.get_is_closed();

            // Closed sheets show the done image, and their click opens nothing.
            if (_done1 == 1)
                _isdone_img.setVisibility(View.VISIBLE);
            else
                _isdone_img.setVisibility(View.GONE);

            // The lambda captures this bind's position. The listener is replaced on every bind, so
            // it follows the recycled row.
            gotoEquipment.setOnClickListener(view -> {
                Intent i = new Intent(Values.appContext, HistoryActivity.class);
                i.putExtra("pt.brileza.gestechEquione.EXTRA_CUSTOMER_ID", -1);
                i.putExtra("pt.brileza.gestechEquione.EXTRA_PRODUCT_ID", _servFields.get(position).getId_lastEquipment());
                i.putExtra(Values.EXTRA_FIELD_SERVICE_ID, _servFields.get(position).getId_assistencia());
                startActivity(i);
            });


            codigoServicoTxt.setText(service.getCodAssistencia());
            descricaoTxt.setText(service.getDescricaoServico());
            numeroEquipamentosTxt.setText(String.valueOf(service.getNumEquipamentos()));
            numEquipamentosAssistidosTxt.setText(String.valueOf(service.getNumEquipamentosAssisidos()));
            codeTypeTxt.setText(String.valueOf(service.get_intervType()));
            infoCliente.setVisibility(View.GONE);
            txt_EquipCode.setText(String.format("%s %s", getString(R.string.equipment), service.getLastEquipment()));


            urgency.setText(String.format("%s %s", getString(R.string.urgency), service.getDesig_urgenc()));
            orrer.setText(String.format("%s %s", getString(R.string.operation), service.getDesig_operac()));


            String urgencyCod = service.getCod_urgec();
            int valueUrgency = 0;
            try {
                valueUrgency = Integer.parseInt(urgencyCod);
                // Urgency codes below 10 show the alert. A non-numeric code logs and leaves the
                // alert hidden.
                if (valueUrgency < 10) {
                    _alert.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.e(TAG, "error no parse to int", e);
            }

            // The click handler reads the row's position from this tag.
            codigoServicoTxt.setTag(position);

            _to_do = _to_do + service.getNumEquipamentos();
            _done = _done + service.getNumEquipamentosAssisidos();

            // A pending-actions message is appended only when the position is at or beyond the
            // number of messages appended so far and the code differs from the last recorded one.
            // Scrolling back to earlier rows therefore adds nothing.
            if (position >= desambigualCounter) {
                if (_to_do > _done) {
                    if (!_codeDescription.equals(service.getCodAssistencia().trim())) {
                        if (position >= desambigualCounter) {
                            _responseStatus.append("A assistência " + service.getCodAssistencia().trim() + " tem ações para serem terminadas!\n");
                        }
                        _codeDescription = service.getCodAssistencia().trim();
                        desambigualCounter++;
                    }
                }
            }

            // This is set after the alternating colour so the last tapped row stays highlighted
            // over it.
            if (GlobalsClass.getPosition() != -1 && position == GlobalsClass.getPosition()) {
                convertView.setBackgroundColor(Color.rgb(255, 230, 179));
            }

            convertView.setOnClickListener(view -> {
                int position1 = (int) codigoServicoTxt.getTag();
                GlobalsClass.setPosition(position1);
                if (_done1 == 0) {
                    Intent intent = new Intent(Values.appContext, activity_intervention_service.class);
                    intent.putExtra(Values.EXTRA_FIELD_SERVICE_SHEET_ID, _servFields.get(position1).getServiceId());
                    intent.putExtra(Values.EXTRA_FIELD_SERVICE_ID, _servFields.get(position1).getId_assistencia());
                    intent.putExtra("pt.brileza.gestechEquione.EXTRA_OP_ID", operatorID);
                    // 800 matches the branch in onActivityResult that reloads the lists after the
                    // intervention screen.
                    startActivityForResult(intent,800);
                    GlobalsClass.setPositionIntervention(-1);
                }});

            return convertView;
        }
    }
}
