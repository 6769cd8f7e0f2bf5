/*
 * Shows the equipment of one field-service call and lets the operator pick one by typed, scanned
 * or camera-read code before opening the intervention screen for it. onCreate takes the service
 * sheet id from the operator's first field service and the call id from the launching intent.
 * onResume reloads the header and the equipment list from DatabaseManager, and the list adapter
 * reads that shared state while drawing rows. A search runs through createNewClickListener. An
 * unknown code leads to registering or attaching it, and a known one goes to checkSerie, whose
 * reply in validateSerieTaskResult starts activity_interventionDoIt with request code 800, whose
 * results are passed back to this activity's caller.
 */
package pt.brileza.android.gestechEquione.activities.fieldservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.Image;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.activities.GlobalsClass;
import pt.brileza.android.gestechEquione.activities.fieldservice.activities.HistoryActivity;
import pt.brileza.android.gestechEquione.activities.fieldservice.activities.StocksActivity;
import pt.brileza.android.gestechEquione.activities.fieldservice.activities.ValidationActivity;
import pt.brileza.android.gestechEquione.activities.sales.DisplayDocumentsActivity;
import pt.brileza.android.gestechEquione.asynctasks.ValidateSerieTask;
import pt.brileza.android.gestechEquione.datatypes.fieldservice.Intervention_equipment;
import pt.brileza.android.gestechEquione.datatypes.services.services;
import pt.brileza.android.gestechEquione.datatypes.utils.EquipmentUtils;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.devicemanager.OSManager;
import pt.brileza.android.gestechEquione.fragments.utils.DialogTwoButtons;
import pt.brileza.android.gestechEquione.fragments.utils.ErrorDialogFragment;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;

/**
 * Implements View.OnClickListener so onClick can tell the barcode open and cancel buttons apart by
 * view id. The timeout handler, positionCode and timePeriod fields are shared between the text
 * watcher, the camera analyzer, the search listener and the series-validation callback.
 */
public class activity_intervention_service extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "activity_intervention_service";
    private VendorConfigurations configs;
    /**
     * Taken from the first entry of the operator's field services in onCreate; it stays 0 when
     * there are none, which raises the invalid-sheet error.
     */
    private int service_id;
    /**
     * Read from the launching intent's EXTRA_FIELD_SERVICE_ID with a default of 0, which is then
     * rejected as invalid.
     */
    private int assistencia_id;
    /**
     * Filled in onActivityResult from the EXTRA_DOC_ID string returned by any request code not
     * matched by the other branches.
     */
    public int id_document;

    //Declare UI VARIABLES
    private TextView txt_ClientName;
    private TextView txt_serviceName;
    private TextView txt_status;
    private TextView txtEquipNumTotal;
    private TextView txtEquipNumDone;
    /**
     * These row text views and the image views below are reassigned on every getView call, so they
     * only ever hold the widgets of the row drawn last.
     */
    private TextView assistServ_code_Txt; //code
    private TextView assistServ_designacao_Txt;//design
    private TextView assistServ_notes_Txt;//notes
    private TextView assistServ_type_Txt;//type
    private ListView ListViewObj;
    private ImageView imgkey;
    private ImageView imgstar;
    private ImageView imgOut;
    private ImageView imgUploaded;
    private ImageButton createNew;
    private EditText NewSearchField;

    private TextView noservicesView;

    //LOGIC VARIABLES
    private DatabaseManager dbManager;
    /**
     * Header entry 13; when false every row hides its play icon.
     */
    private boolean equipSelector;
    private _servicesAdapter _servicesEquipmentContainer;
    /**
     * Equipment rows of this call; services_codes holds their resource codes at the same indexes,
     * which the search listener and validateSerieTaskResult depend on.
     */
    public ArrayList<Intervention_equipment> list_Intervention_equipment;
    /**
     * Header values read by position in getHeaderInformations.
     */
    public ArrayList<String> _HeaderEquipment;

    /**
     * Shown by checkSerie and dismissed in validateSerieTaskResult.
     */
    private ProgressDialog progressDialog;

    //METHOD TO SEARCH
    private String[] services_codes;
    /**
     * Header entry 8; used for the client-scoped equipment lookups and passed to the new-resource
     * and intervention screens.
     */
    private int idCliente;
    /**
     * Set from header entries 4 and 5, the same values shown in the two count labels; getView
     * compares them to choose a row's status icon.
     */
    private int _tt, _dn;

    /**
     * Header entries 11 and 12, passed with the typed text to
     * EquipmentUtils.GetCodeWithPrefixSuffix before any code comparison.
     */
    private int limitSuffix;
    private int limitPrefix;
    /**
     * The is_new value of the last long-pressed row; only a value above 0 allows deletion.
     */
    private int is_new;
    private String responseCheckSerie;

    //BARCODE SCANNER
    private PreviewView previewView;
    private Preview preview;
    private ImageAnalysis imageAnalysis;
    private ProcessCameraProvider cameraProvider;
    /**
     * Requested once in onCreate; each opening of the barcode window adds a listener that binds
     * the camera once the provider is ready.
     */
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    private BarcodeScanner scanner;
    private BarcodeScannerOptions barcodeScannerOptions;


    /**
     * Code of the row whose play icon or long press was used last; the deletion confirmation reads
     * it when Yes is chosen.
     */
    String resourceCode = ""; //resourcecode
    /**
     * Sent to the intervention screen as EXTRA_FIELD_TIME_SPENT. It becomes 1 when the 500 ms
     * runnable posted by the text watcher fires, or at once for a play-icon pick. onStart,
     * onRestart, onResume, a camera read and addResourceAlreadyExist reset it to 0.
     */
    private int timePeriod = 0;
    /**
     * Keeps validateSerieTaskResult from starting the intervention screen twice; onResume clears
     * it when this screen is in front again.
     */
    private boolean alreadyEntryNewActivity = false;


    /**
     * Index into services_codes and list_Intervention_equipment of the last match found by the
     * search listener; it stays 0 when nothing matched.
     */
    private int positionCode = 0;
    /**
     * Main-thread handler for the 500 ms runnables. checkSerie and a camera read remove any
     * pending ones, so timePeriod keeps the value it had at submit time.
     */
    private Handler handlerTimeoutRead = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //LOGIC
        dbManager = DatabaseManager.getInstance();

        // The singleton may already be open, so it is opened only when needed and closed right
        // after this read.
        if (!dbManager.isOpen()) {
            dbManager.open();
        }

        ArrayList<services> services;
        services = this.dbManager.getOperatorFieldServices();
        this.dbManager.close();

        // Only the first field service is used; with none, service_id keeps its default of 0 and
        // the check below fails.
        if (services != null && services.size() > 0) {
            service_id = services.get(0).getServiceId();
        }

        // presentErrorMessage only shows a dialog and does not return from onCreate, so the layout
        // and listeners below are still set up.
        if (service_id <= 0) {
            presentErrorMessage(R.string.invalid_service_sheet_id, true);
        }

        assistencia_id = getIntent().getIntExtra(Values.EXTRA_FIELD_SERVICE_ID, 0);
        if (assistencia_id <= 0) {
            presentErrorMessage(R.string.invalid_service_id, true);
        }

        setContentView(R.layout.activity_intervention_service);
        // Pads the root layout by the system bar insets so content is not drawn under the status
        // and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainLayout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // Stored globally; the intents to the new-resource, history and intervention screens are
        // built on this application context.
        Values.appContext = getApplicationContext();
        // Back sets the highlighted row index kept in GlobalsClass to -1, so no row is highlighted
        // the next time the list is drawn. It then closes without setting a result.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                GlobalsClass.setPositionIntervention(-1);
                finish();
            }
        });


        //UI
        txt_ClientName = (TextView) findViewById(R.id.txt_clientName);
        txt_serviceName = (TextView) findViewById(R.id.txt_service_description);
        txt_status = (TextView) findViewById(R.id.txt_status);
        txtEquipNumTotal = (TextView) findViewById(R.id.txtEquipNumTotal);
        txtEquipNumDone = (TextView) findViewById(R.id.txtEquipNumDone);

        // Hidden until the field receives text; clicks on it run the search.
        createNew = findViewById(R.id.createNew);
        createNew.setOnClickListener(createNewClickListener);
        createNew.setVisibility(View.GONE);

        // Given focus at start so input arrives in the search field without a tap.
        NewSearchField = findViewById(R.id.autocomplete_list);
        NewSearchField.setFocusableInTouchMode(true);
        NewSearchField.requestFocus();

        ListViewObj = findViewById(R.id.ServiceIntervenctionsServices);
        noservicesView = findViewById(R.id.no_servicesfields);
        configs = VendorConfigurations.getInstance();

        previewView = findViewById(R.id.previewView);
        // Restricts ML Kit to these six linear formats; other symbologies in view are not
        // reported.
        barcodeScannerOptions = new BarcodeScannerOptions.Builder().setBarcodeFormats(
                Barcode.FORMAT_CODE_128,
                Barcode.FORMAT_CODE_39,
                Barcode.FORMAT_CODE_93,
                Barcode.FORMAT_CODABAR,
                Barcode.FORMAT_EAN_13,
                Barcode.FORMAT_EAN_8
        ).build();

        scanner = BarcodeScanning.getClient(barcodeScannerOptions);
        // Obtaining the provider is asynchronous; the future is resolved later, when the barcode
        // window is opened.
        cameraProviderFuture = ProcessCameraProvider.getInstance(activity_intervention_service.this);

        NewSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Reacts only to a change starting at position 0 with non-empty text, such as the
                // first typed character or a whole code inserted at once; edits further along the
                // text post nothing. Each qualifying change posts another 500 ms runnable without
                // removing earlier ones.
                if (start == 0 && !charSequence.toString().isEmpty() && charSequence.toString().length() > 0) {
                    if (charSequence.toString().length() > 0)
                        createNew.setVisibility(View.VISIBLE);
                    // After 500 ms the text turns red and timePeriod becomes 1, unless checkSerie
                    // or a camera read removes the runnable first.
                    handlerTimeoutRead.postDelayed(() -> {
                        timePeriod = 1;
                        NewSearchField.setTextColor(getResources().getColor(R.color.app_red_clr));
                    }, 500);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        addEventFocus();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeEventFocus();
        // Releases the ML Kit scanner created in onCreate.
        scanner.close();
    }

    /**
     * When the field loses focus while holding text, the search runs as if the button were tapped.
     * The listener is detached during a camera read, onResume's reset and onPause, and re-attached
     * in onResume.
     */
    private void addEventFocus() {
        NewSearchField.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (NewSearchField.getText().length() > 0)
                    createNew.callOnClick();
            }
        });
    }

    private void removeEventFocus() {
        NewSearchField.setOnFocusChangeListener(null);
    }

    //FOR BARCODE#######################################################
    void bindPreview(@NonNull ProcessCameraProvider cameraProvider) {
        // Binds the back camera to this activity's lifecycle with a preview and a frame analyzer;
        // a successful read or the cancel button unbinds it.
        preview = new Preview.Builder().build();
        CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        // KEEP_ONLY_LATEST drops frames that arrive while one is still being processed, so slow
        // barcode decoding does not build a queue.
        imageAnalysis = new ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build();
        // The analyzer and its task callbacks run on the main executor, so the UI changes in the
        // success callback need no thread switch.
        imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(activity_intervention_service.this), new ImageAnalysis.Analyzer() {
            @Override
            public void analyze(@NonNull ImageProxy imageProxy) {
                try {
                    Image mediaImage = imageProxy.getImage();
                    int rotationDegrees = imageProxy.getImageInfo().getRotationDegrees();
                    // A frame without a backing media image is closed at once so the analyzer can
                    // receive the next one.
                    if (mediaImage != null) {
                        InputImage image = InputImage.fromMediaImage(mediaImage, rotationDegrees);
                        scanner.process(image).addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                                    @Override
                                    public void onSuccess(List<Barcode> barcodes) {
                                        // Only the first barcode with a non-empty raw value is
                                        // used; a barcode with a null or empty value only logs its
                                        // value type.
                                        for (Barcode barcode : barcodes) {
                                            String rawValue = barcode.getRawValue();
                                            int valueType = barcode.getValueType();

                                            if (rawValue != null && !rawValue.isEmpty()) {
                                                //AQUI ENTRA NA NOVA ACTIVITY DEPOIS O CODIGO
                                                removeEventFocus();
                                                // The focus listener is detached first, so setting
                                                // the text and clearing focus below cannot start a
                                                // second search before the explicit click.
                                                NewSearchField.setText(rawValue);

                                                // Stops analysis and releases the camera and preview
                                                // surface before the search, so no later frame
                                                // produces another read.
                                                imageAnalysis.clearAnalyzer();
                                                cameraProvider.unbindAll();
                                                preview.setSurfaceProvider(null);
                                                findViewById(R.id.layoutBarcode).setVisibility(View.GONE);

                                                NewSearchField.clearFocus();
                                                // setText above went through the text watcher and
                                                // posted a 500 ms runnable; removing it here keeps
                                                // timePeriod at 0 for a camera read. For example,
                                                // reading ABC123 changes the text at position 0 and
                                                // posts the runnable, which is dropped here.
                                                handlerTimeoutRead.removeCallbacksAndMessages(null);
                                                timePeriod = 0;
                                                NewSearchField.setTextColor(Color.BLACK);

                                                // Runs the same search path as the button; the focus
                                                // listener stays detached until onResume adds it
                                                // again.
                                                createNew.callOnClick();
                                                break;
                                            }

                                            Log.e(TAG, "Value Type: " + valueType, null);
                                        }
                                    }
                                }).addOnFailureListener(e -> Log.e(TAG, "ERROR ", e))
                                .addOnCompleteListener(new OnCompleteListener<List<Barcode>>() {
                                    @Override
                                    public void onComplete(@NonNull Task<List<Barcode>> task) {
                                        // The image and proxy are closed once the task completes,
                                        // whether it succeeded or failed, so CameraX can deliver
                                        // the next frame.
                                        mediaImage.close();
                                        imageProxy.close();
                                    }
                                });
                    } else {
                        imageProxy.close();
                    }
                } catch (IllegalStateException e) {
                    // The proxy is still closed on this error so analysis can continue with later
                    // frames.
                    Log.e(TAG, "Provavelmente tem muitas imagens em cache por processamento pesado", e);
                    imageProxy.close();
                }
            }
        });
        //camera provider = camera controle a camara
        //image analysis = processa a camara
        //vai ativar o preview, controla a analyse e liga-se ao cameraProvider também
        cameraProvider.bindToLifecycle(activity_intervention_service.this, cameraSelector, imageAnalysis, preview);
    }

    //FOR BARCODE#######################################################

    /**
     * Menu created
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_general, menu);
        return true;
    }

    /**
     * Listener for the menu item clicks.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        // Closing the day and syncing both need a network. With one, this screen closes with
        // EXTRA_OPEN_MENUS set to 1 for close-day or 2 for sync, and the caller acts on that
        // value.
        if (itemId == R.id.menu_close_day || itemId == R.id.menu_sync) {
            if (!OSManager.isConnected(this.getApplicationContext())) {
                Log.v(TAG, "The device does not have network connection.");
                Utils.displayErrorMessage(R.string.attention, R.string.no_connection, false,
                        getSupportFragmentManager());
            } else {
                final Intent backIntent = new Intent();
                if (itemId == R.id.menu_close_day) {
                    backIntent.putExtra(Values.EXTRA_OPEN_MENUS, "1");
                } else {
                    backIntent.putExtra(Values.EXTRA_OPEN_MENUS, "2");
                }
                this.setResult(Activity.RESULT_OK, backIntent);
                this.finish();
            }
            return true;
        } else if (itemId == R.id.menu_document) {
            Intent i = new Intent(this, DisplayDocumentsActivity.class);
            // The document type is passed already wrapped in single quotes, here FO and GO below.
            i.putExtra(Values.EXTRA_DOC_TYPES, "'FO'");
            startActivity(i);
            return true;

        } else if (itemId == R.id.menu_waybill) {
            Intent i = new Intent(this, DisplayDocumentsActivity.class);
            i.putExtra(Values.EXTRA_DOC_TYPES, "'GO'");
            startActivity(i);
            return true;
        } else if (itemId == R.id.menu_stock) {
            startActivity(new Intent(this, StocksActivity.class));
            return true;
        } else if (itemId == R.id.menu_import) {
            // Started for a result; a RESULT_OK reply is handled in onActivityResult.
            startActivityForResult(new Intent(this, ImportInterventionActivity.class), Values.ACTIVITY_IMPORT_INTERVENTION);
            return true;
        } else if (itemId == R.id.menu_validation) {
            startActivity(new Intent(this, ValidationActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Presents an information dialog to the user.
     *
     * @param message Message to display.
     */
    private void presentErrorMessage(final int message, final boolean goMainMenu) {
        final ErrorDialogFragment errorDialog = ErrorDialogFragment.newInstance(R.string.attention,
                message, R.string.ok, goMainMenu);
        errorDialog.show(this.getSupportFragmentManager(), "ErrorFormDeliverySheetsDialog");
    }

    /**
     * Loads the call's equipment, builds a new adapter over it and rebuilds services_codes. A
     * failing query leaves an empty list, and the database is closed in every case.
     */
    private void getInformationsToFillList() throws Exception {
        try {

            if (!dbManager.isOpen())
                dbManager.open();
            list_Intervention_equipment = dbManager.getClientsEquipments(service_id, assistencia_id); //vai buscar equipamentos

        } catch (Exception e) {
            Log.e(TAG, "Error solution: create an empty equipment list", e);
            list_Intervention_equipment = new ArrayList<>();

        } finally {
            dbManager.close();
        }

        // Exactly one of the list and the empty-list message is visible.
        ListViewObj.setVisibility(list_Intervention_equipment != null && list_Intervention_equipment.size() > 0 ? View.VISIBLE : View.GONE);
        noservicesView.setVisibility(list_Intervention_equipment == null || list_Intervention_equipment.size() <= 0 ? View.VISIBLE : View.GONE);
        _servicesEquipmentContainer = new _servicesAdapter(getBaseContext());
        ListViewObj.setAdapter(_servicesEquipmentContainer);

        // Save codes of resources into an array for search
        services_codes = new String[list_Intervention_equipment.size()];
        for (int i = 0; i < list_Intervention_equipment.size(); i++) {
            services_codes[i] = list_Intervention_equipment.get(i).get_resource_code();
        }
    }

    /**
     * Reads the header row for this sheet and call and copies its positional entries into the
     * labels and into the fields used by the search and by row drawing.
     */
    private void getHeaderInformations() throws Exception {
        try {

            if (!dbManager.isOpen())
                dbManager.open();

            _HeaderEquipment = dbManager.getHeaderEquipments(service_id, assistencia_id);

        } catch (Exception e) {
            Log.e(TAG, "Error solution: create an empty equipment list", e);
            _HeaderEquipment = new ArrayList<>();
            // A failing query zeroes these values before the empty-header branch below fills in
            // the labels.
            _tt = _dn = limitSuffix = limitPrefix = 0;

        } finally {
            dbManager.close();
        }

        if (_HeaderEquipment != null && _HeaderEquipment.size() > 0) {
            // Entries 0 and 1 form the client label, and 2 and 3 the service label. For entries 12
            // and Name the client line reads (12) Name.
            txt_ClientName.setText("(" + _HeaderEquipment.get(0) + ") " + _HeaderEquipment.get(1));
            txt_serviceName.setText("(" + _HeaderEquipment.get(2).trim() + ") " + _HeaderEquipment.get(3));
            txt_status.setText(String.valueOf(_HeaderEquipment.get(9)));
            txtEquipNumTotal.setText(_HeaderEquipment.get(4));
            txtEquipNumDone.setText(_HeaderEquipment.get(5));
            // Integer.parseInt throws NumberFormatException on a non-numeric entry. Both callers
            // catch and log it, so the fields assigned after the bad entry keep their earlier
            // values.
            idCliente = Integer.parseInt(_HeaderEquipment.get(8));
            _tt = Integer.parseInt(_HeaderEquipment.get(4));
            _dn = Integer.parseInt(_HeaderEquipment.get(5));

            limitSuffix = Integer.parseInt(_HeaderEquipment.get(11));
            limitPrefix = Integer.parseInt(_HeaderEquipment.get(12));
            // Boolean.parseBoolean yields true only for true in any letter case; any other entry
            // hides the play icons.
            equipSelector = Boolean.parseBoolean(_HeaderEquipment.get(13));
        } else {
            // With no header the labels show a placeholder and zero counts. idCliente, the limits
            // and equipSelector keep their earlier values, except where the catch block zeroed
            // them.
            txt_ClientName.setText("Não encontrado!");
            txt_serviceName.setText("Não encontrado!");
            txt_status.setText("");
            txtEquipNumTotal.setText("0");
            txtEquipNumDone.setText("0");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Each camera object is checked for null because cancel can be pressed before the provider
        // future has ever resolved.
        if (id == R.id.cancelBarcodeButton) {
            findViewById(R.id.layoutBarcode).setVisibility(View.GONE);
            if (imageAnalysis != null) {
                imageAnalysis.clearAnalyzer();
            }
            if (cameraProvider != null) {
                cameraProvider.unbindAll();
            }
            if (preview != null) {
                preview.setSurfaceProvider(null);
            }
        } else if (id == R.id.openBarcodeWindow) {
            findViewById(R.id.layoutBarcode).setVisibility(View.VISIBLE);
            // The listener runs on the main thread once the future completes; an interrupted or
            // failed future leaves the window shown without a camera.
            cameraProviderFuture.addListener(() -> {
                try {
                    cameraProvider = cameraProviderFuture.get();
                    bindPreview(cameraProvider);
                } catch (ExecutionException | InterruptedException e) {
                    // ignored: the camera is simply not started
                }
            }, ContextCompat.getMainExecutor(activity_intervention_service.this));
        }
    }

    /**
     * Non-cancelable question. OK opens the new-resource screen for the searched code, and No
     * clears and refocuses the field for a new search.
     */
    public void createGenericMsg(int title, int message, String search) {
        AlertDialog.Builder createAlert_Msg = new AlertDialog.Builder(activity_intervention_service.this);
        createAlert_Msg.setTitle(title);
        createAlert_Msg.setMessage(message);

        createAlert_Msg.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int id) {
                dialog.dismiss();
                try {
                    // A failure opening the screen is only logged, since the dialog is already
                    // gone.
                    openAddRessource(search);
                } catch (Exception e) {
                    Log.e(TAG, "Error on open add resource", e);
                }

            }
        });

        createAlert_Msg.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                NewSearchField.setText("");
                NewSearchField.setTextColor(Color.BLACK);
                NewSearchField.requestFocus();
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = createAlert_Msg.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * The search normalizes the field, looks the code up among this call's equipment, and then
     * either registers, attaches or validates it.
     */
    private final View.OnClickListener createNewClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Lowercased and trimmed so that input such as AB12 with surrounding spaces compares
            // equal to the lowercased list code ab12.
            String textSearch = NewSearchField.getText().toString().toLowerCase().trim();

            // Any code containing dummy is refused before any lookup.
            if (textSearch.contains("dummy")) {
                presentErrorMessage(R.string.equipment_dummy, false);
                return;
            }

            textSearch = EquipmentUtils.GetCodeWithPrefixSuffix(textSearch, limitPrefix, limitSuffix);

            // Reset first so a miss leaves index 0 rather than the previous search's match.
            positionCode = 0;
            boolean isExist = false;
            // The loop has no break, so when several list codes match, the last index wins.
            for (int i = 0; i < services_codes.length; i++) {
                if (services_codes[i].toLowerCase().equals(textSearch)) {
                    positionCode = i;
                    isExist = true;
                }
            }

            // The code is not on this call, so the client's equipment is checked next. An empty
            // search skips both this branch and validation.
            if (!isExist && !textSearch.equals("")) {
                if (!dbManager.isOpen())
                    dbManager.open();

                Intervention_equipment resource = dbManager.getClientEquipmentFiltered(idCliente, textSearch);

                // The code is not the client's either, so the operator is asked whether to
                // register it as a new resource.
                if (resource == null) {
                    createGenericMsg(R.string.Atention_new_regist, R.string.new_regist, textSearch);

                    return;
                }

                // The equipment is known for the client but not on this call, so a yes/no dialog
                // tagged 26 shows its state. addResourceAlreadyExist repeats this same lookup to
                // attach it to the call.
                DialogTwoButtons CloseInterventionDialog = DialogTwoButtons.newInstance(26,
                        R.string.attention, activity_intervention_service.this.getString(R.string.equipment_from_map_customer, resource.get_estado()),
                        R.string.yes, R.string.no);
                CloseInterventionDialog.setCancelable(false);
                CloseInterventionDialog.show(activity_intervention_service.this.getSupportFragmentManager(), "TwoButtonsDialog");

                return;
            }

            // Only codes already on this call reach validation. It needs either a connection or
            // enabled mobile data, and the error appears only when both are missing.
            if (!textSearch.equals("")) {
                if (!OSManager.isConnected(activity_intervention_service.this.getApplicationContext()) && !OSManager.isMobileNetworkEnabled(activity_intervention_service.this.getApplicationContext())) {
                    Log.e(TAG, "CheckConnection: ConnectionStatus.NO_MOBILE_DATA", null);
                    Utils.displayErrorMessage(R.string.attention, R.string.no_mobile_data, false,
                            activity_intervention_service.this.getSupportFragmentManager());
                } else {
                    try {
                        Log.i(TAG, "requestValidateSerieTask");
                        checkSerie();
                    } catch (Exception e) {
                        Log.e(TAG, "An error occurred inserting doc header", e);
                        Utils.displayErrorMessage(R.string.attention, R.string.cancel_document_increment_stock_error, R.string.ok, false, getSupportFragmentManager());
                    }
                }
            }
        }
    };

    /**
     * Uses the field lowercased and trimmed, but without the prefix and suffix reshaping applied
     * by the search.
     */
    public void openAddResource() {
        String textSearch = NewSearchField.getText().toString().toLowerCase().trim();
        openAddRessource(textSearch);
    }

    /**
     * Passes the sheet, call and client ids and the code to register; the client id goes under a
     * literal extra key.
     */
    public void openAddRessource(String search) {
        Intent intent = new Intent(Values.appContext, newRessourceActivity.class);
        intent.putExtra(Values.EXTRA_FIELD_SERVICE_SHEET_ID, service_id);
        intent.putExtra(Values.EXTRA_FIELD_SERVICE_ID, assistencia_id);
        intent.putExtra("pt.brileza.gestechEquione.EXTRA_CLIENT_ID", idCliente);
        intent.putExtra(Values.EXTRA_FIELD_NEW_CODE, search);

        startActivity(intent);
    }

    public void addResourceAlreadyExist() {
        // The same prefix and suffix reshaping as the search that found the equipment
        String textSearch = EquipmentUtils.GetCodeWithPrefixSuffix(NewSearchField.getText().toString().toLowerCase().trim(), limitPrefix, limitSuffix);

        if (!dbManager.isOpen())
            dbManager.open();

        // Looks up the same client equipment the search found; its resource part id is what gets
        // attached to the call.
        Intervention_equipment resourceFound = dbManager.getClientEquipmentFiltered(idCliente, textSearch);

        // The returned id is checked only after both reloads below; a negative value shows an
        // error.
        int id = dbManager.addResourceAlreadyExist(service_id, assistencia_id, idCliente, resourceFound.get_id_resource_part());

        try {
            // The header is loaded before the list, so the counts compared in getView match the
            // refreshed rows.
            getHeaderInformations();
        } catch (Exception e) {
            Log.e(TAG, "Error", e);
        }
        try {
            getInformationsToFillList();
        } catch (Exception e) {
            Log.e(TAG, "Error", e);
        }

        timePeriod = 0;
        NewSearchField.setTextColor(Color.BLACK);
        NewSearchField.setText("");

        if (id < 0)
            presentErrorMessage(R.string.newResourceError, false);
    }

    /**
     * Deletes the resource with this code from the sheet and call, closing the database
     * afterwards. The long-press caller then recreates the activity so the list is redrawn.
     */
    public void deleteSelectedRsc(int servicefieldId, String codigo, int assistenciaId) {
        try {
            if (!dbManager.isOpen())
                dbManager.open();
            dbManager.deleteSelectedRsc(servicefieldId, codigo, assistenciaId);

        } catch (Exception e) {
            Log.e(TAG, "@String/deleteResourceError", e);
            list_Intervention_equipment = new ArrayList<Intervention_equipment>();

        } finally {
            dbManager.close();
        }
    }

    @Override
    protected void onResume() {
        // Reloads the header and list every time the screen returns, so rows added, deleted or
        // worked on in child screens appear without a restart.
        Values.appContext = getApplicationContext();
        dbManager = DatabaseManager.getInstance();
        timePeriod = 0;
        NewSearchField.setTextColor(Color.BLACK);

        try {
            getHeaderInformations();
        } catch (Exception e) {
            Log.e(TAG, "Error", e);
        }
        try {
            getInformationsToFillList();
        } catch (Exception e) {
            Log.e(TAG, "Error", e);
        }

        // The focus listener is detached while the field is emptied and refocused, so this reset
        // cannot trigger a search, and is then attached again.
        removeEventFocus();

        NewSearchField.setText("");
        NewSearchField.requestFocus();
        addEventFocus();

        // On devices whose manufacturer contains ZEBRA, a DataWedge API broadcast switches the
        // scanner to the AutoEnter profile and asks for a result tagged with the given command
        // identifier.
        if (Build.MANUFACTURER.toUpperCase().contains("ZEBRA")) {
            final Intent intent = new Intent();
            intent.setAction("com.symbol.datawedge.api.ACTION");
            intent.putExtra("com.symbol.datawedge.api.SWITCH_TO_PROFILE", "AutoEnter");
            intent.putExtra("SEND_RESULT", "true");
            intent.putExtra("COMMAND_IDENTIFIER", "123456789"); // isso pode ser apenas um número para identificar o comando
            sendBroadcast(intent);
        }

        // Lets validateSerieTaskResult open the intervention screen again now that this screen is
        // in front.
        alreadyEntryNewActivity = false;

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Detached so that focus changes while the screen is hidden do not start a search.
        removeEventFocus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        timePeriod = 0;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        timePeriod = 0;
    }

    /**
     * Handles the results of the activities started from this screen.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int responseCode, final Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // 800 is the request code validateSerieTaskResult uses for the intervention screen. On
        // RESULT_OK this screen closes too, forwarding a non-empty EXTRA_OPEN_MENUS value so a
        // menu request made there reaches the caller, or returning a plain OK when there is none.
        if (requestCode == 800) {
            if (responseCode == Activity.RESULT_OK) {
                String openMenu = "";
                if (data != null) {
                    openMenu = data.getStringExtra(Values.EXTRA_OPEN_MENUS);
                }
                if (openMenu == null || openMenu.isEmpty()) {
                    this.setResult(Activity.RESULT_OK);
                    this.finish();
                } else {
                    final Intent backIntent = new Intent();
                    backIntent.putExtra(Values.EXTRA_OPEN_MENUS, openMenu);
                    this.setResult(Activity.RESULT_OK, backIntent);
                    this.finish();
                }
            }
        } else if (requestCode == Values.ACTIVITY_IMPORT_INTERVENTION) {
            // A successful import returns 2, the same value the sync menu item sends.
            if (responseCode == Activity.RESULT_OK) {
                final Intent backIntent = new Intent();
                backIntent.putExtra(Values.EXTRA_OPEN_MENUS, "2");
                this.setResult(Activity.RESULT_OK, backIntent);
                this.finish();
            }
        } else {
            // Any other request code that returns OK with data carries a document id as a string,
            // which is parsed into id_document.
            if (data != null) {
                if (responseCode == Activity.RESULT_OK){
                    String get_id = data.getStringExtra("pt.brileza.gestechEquione.EXTRA_DOC_ID");
                    id_document = Integer.parseInt(get_id);

                }
            }

        }
    }

    /**
     * Gets the equipment from id to serve as parameter to the activity showing
     * the equipment's details and navigates to the same activity.
     */
    public void goToEquipmentHistoryPage(final int id) {

        // The customer id is fixed at -1, and the product id is the row's resource part id taken
        // from the row tag.
        final Intent intent = new Intent(Values.appContext, HistoryActivity.class);
        intent.putExtra("pt.brileza.gestechEquione.EXTRA_CUSTOMER_ID", -1);
        intent.putExtra("pt.brileza.gestechEquione.EXTRA_PRODUCT_ID", id);
        intent.putExtra(Values.EXTRA_FIELD_SERVICE_ID, assistencia_id);

        startActivity(intent);
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================
    public class _servicesAdapter extends BaseAdapter {
        /**
         * Draws rows straight from the activity's list_Intervention_equipment and counters, so a
         * reload changes what the next getView draws; the context is used only for the layout
         * inflater.
         */
        Context _context;

        public _servicesAdapter(Context cont) {
            _context = cont;
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero rows, which is also when getInformationsToFillList
            // hides the list view.
            if (list_Intervention_equipment != null && list_Intervention_equipment.size() > 0)
                return list_Intervention_equipment.size();

            return 0;
        }

        @Override
        public Object getItem(int position) {
            return list_Intervention_equipment.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View vi, ViewGroup parent) {
            View intraView = vi;

            // Recycled rows are reused as given, so each visual property below must be set on
            // every call or the view would keep the previous row's state.
            if (intraView == null) {
                LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                intraView = inflater.inflate(R.layout.itemlist_fieldservice_equipment, null);
                intraView.setClickable(true);
            }

            // Odd rows are white and even rows grey: position 3 is white and position 0 grey,
            // unless the highlight below overrides the colour.
            if (position % 2 == 1)
                intraView.setBackgroundColor(Color.WHITE);
            else
                intraView.setBackgroundColor(0xFFCCCCCC);
            // set text fields
            assistServ_code_Txt = (TextView) intraView.findViewById(R.id.codeEquipTxt); //assistenciaresource_code
            assistServ_notes_Txt = (TextView) intraView.findViewById(R.id.designEquipTxt); //ressource_part_notes
            assistServ_type_Txt = (TextView) intraView.findViewById(R.id.typeEquipmentTxt); //resource type
            assistServ_designacao_Txt = (TextView) intraView.findViewById(R.id.notesEquipTxt); //designacao

            // set images
            imgkey = (ImageView) intraView.findViewById(R.id.imageViewNop);
            imgstar = (ImageView) intraView.findViewById(R.id.imageViewOk);
            imgOut = (ImageView) intraView.findViewById(R.id.imageViewOut);
            imgUploaded = (ImageView) intraView.findViewById(R.id.imageViewUpLoaded);

            // Icons are chosen in this order: exclusion 1 with unequal header counts shows the out
            // icon; equal counts with a sync value above 1 shows uploaded; a true Sincro flag
            // shows the ok icon; otherwise the key icon shows. For example, exclusion 1 with
            // counts 5 and 5 skips the first branch.
            if (imgkey != null && imgstar != null) {

                if (list_Intervention_equipment.get(position).get_is_exclusion() == 1 && _tt != _dn) {
                    imgkey.setVisibility(View.GONE);
                    imgstar.setVisibility(View.GONE);
                    imgOut.setVisibility(View.VISIBLE);
                    imgUploaded.setVisibility(View.GONE);
                } else if (_tt == _dn && list_Intervention_equipment.get(position).get_is_allreadySinc() > 1) {
                    imgkey.setVisibility(View.GONE);
                    imgstar.setVisibility(View.GONE);
                    imgOut.setVisibility(View.GONE);
                    imgUploaded.setVisibility(View.VISIBLE);
                } else if (list_Intervention_equipment.get(position).get_Sincro()) {
                    imgkey.setVisibility(View.GONE);
                    imgstar.setVisibility(View.VISIBLE);
                    imgOut.setVisibility(View.GONE);
                    imgUploaded.setVisibility(View.GONE);
                } else {
                    imgkey.setVisibility(View.VISIBLE);
                    imgstar.setVisibility(View.GONE);
                    imgOut.setVisibility(View.GONE);
                    imgUploaded.setVisibility(View.GONE);
                }
            }

            // The field names cross over: designEquipTxt shows the resource notes and
            // notesEquipTxt the resource name.
            assistServ_code_Txt.setText(String.valueOf(list_Intervention_equipment.get(position).get_resource_code()));
            assistServ_designacao_Txt.setText(String.valueOf(list_Intervention_equipment.get(position).get_resource_name())); //ressource_part_mode
            assistServ_type_Txt.setText(String.valueOf(list_Intervention_equipment.get(position).get_resource_type()));
            assistServ_notes_Txt.setText(String.valueOf(list_Intervention_equipment.get(position).get_resource_notes())); //ressource_part_notes

            // Tags carry row data to the listeners: the position on the name view, the code on the
            // code view, the resource part id on the notes view and the call-equipment id on the
            // type view.
            final TextView designEquip = ((TextView) intraView.findViewById(R.id.notesEquipTxt));
            designEquip.setTag(position);
            final TextView codeEquip = ((TextView) intraView.findViewById(R.id.codeEquipTxt));
            codeEquip.setTag(list_Intervention_equipment.get(position).get_resource_code());
            final TextView notesEquip = ((TextView) intraView.findViewById(R.id.designEquipTxt));
            notesEquip.setTag(list_Intervention_equipment.get(position).get_id_resource_part());
            final TextView typeEquip = ((TextView) intraView.findViewById(R.id.typeEquipmentTxt));
            typeEquip.setTag(list_Intervention_equipment.get(position).get_pos_assistencia_equipamento_id());
            ImageView imgPlay = (ImageView) intraView.findViewById(R.id.imageViewPlay);

            // The play icon is shown only when the header allows picking. It fills the search
            // field with the row's code and focuses it without running the search.
            if (!equipSelector) {
                imgPlay.setVisibility(View.GONE); // Oculta a ImageView
            } else {
                imgPlay.setOnClickListener(v -> {
                    resourceCode = codeEquip.getTag().toString();
                    NewSearchField.setText(resourceCode);
                    NewSearchField.requestFocus();
                    timePeriod = 1;//como foi criado pelo user nao ha necessidade de esperar os 500ms

                });
            }

            // The row index stored by validateSerieTaskResult is drawn in light orange over the
            // stripe colour until back resets it to -1.
            if (GlobalsClass.getPositionIntervention() != -1) {
                if (position == GlobalsClass.getPositionIntervention()) {
                    intraView.setBackgroundColor(Color.rgb(255, 230, 179));
                }
            }


            // A tap opens the equipment history for the row's resource part id.
            intraView.setOnClickListener(v -> {
                int idEquipment = (int) notesEquip.getTag();
                goToEquipmentHistoryPage(idEquipment);

            });

            // A long press offers deletion only for rows whose is_new is above 0. After Yes the
            // activity is recreated, which reloads the list.
            intraView.setOnLongClickListener(v -> {

                // Obter a posição correspondente
                int positionId = (int) designEquip.getTag();
                resourceCode = codeEquip.getTag().toString();
                is_new = list_Intervention_equipment.get(positionId).get_is_new();

                if (is_new > 0) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity_intervention_service.this);

                    // Adicionar um Título para aparecer acima da mensagem
                    alertDialogBuilder.setTitle("Eliminar recurso");

                    // Aqui definimos a mensagem a mostrar
                    alertDialogBuilder.setMessage("Deseja eliminar o recurso adicionado?");

                    // Definir a mensagem de confirmação (Sim)
                    alertDialogBuilder.setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.dismiss();
                                    // resourceCode still holds the code stored when the row was
                                    // long-pressed.
                                    deleteSelectedRsc(service_id, resourceCode, assistencia_id);
                                    recreate();

                                }
                            });

                    // Definir mensagem alternativa (Não)
                    alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            return;
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // mostrar a messagem
                    alertDialog.show();
                } else {
                    Toast.makeText(activity_intervention_service.this, "É impossível eliminar o recurso selecionado!", Toast.LENGTH_LONG).show();
                }
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            });

            return intraView;
        }
    }

    /**
     * Removes the pending 500 ms runnable so timePeriod is fixed at its current value, shows a
     * progress dialog and starts ValidateSerieTask with this activity; validateSerieTaskResult
     * dismisses the dialog.
     */
    private void checkSerie() {
        handlerTimeoutRead.removeCallbacksAndMessages(null);

        progressDialog = ProgressDialog.show(this, getResources().getText(R.string.validating_serie),
                getResources().getText(R.string.dialog_wait));

        ValidateSerieTask task = new ValidateSerieTask(this);
        task.execute();
    }

    /**
     * Responsible for taking the result of ValidateSerieTask and display the message to the user
     *
     * @param result Result code from ValidateSerieTask
     * @param msg    Message to display if result is not positive.
     */
    public void validateSerieTaskResult(final int result, final String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // -1 stops here with the task's message. 0 adds a success toast. Any other value goes on
        // to the intervention screen without a toast.
        if(result == -1){
            Utils.displayErrorMessage(R.string.attention, msg, false, getSupportFragmentManager());
            return;
        }

        if(result == 0){
            Log.e(TAG, "Serie válida", null);
            Toast.makeText(getApplicationContext(), R.string.serie_successful, Toast.LENGTH_LONG).show();

        }

        // Uses positionCode from the search that started validation; checkSerie is reached only
        // when the code was found in this call's list.
        String code = services_codes[positionCode];
        int resourceId = list_Intervention_equipment.get(positionCode).get_id_resource_part();
        int distinctRosource = list_Intervention_equipment.get(positionCode).get_pos_assistencia_equipamento_id();
        // Remembered so the list highlights this row when the user returns.
        GlobalsClass.setPositionIntervention(positionCode);

        // Set before starting, so a second result, for example from a double submit, is ignored
        // until onResume clears it.
        if (!alreadyEntryNewActivity) {
            alreadyEntryNewActivity = true;    //treat double click

            Intent i;
            i = new Intent(Values.appContext, activity_interventionDoIt.class);
            i.putExtra(Values.EXTRA_FIELD_SERVICE_SHEET_ID, service_id);
            i.putExtra(Values.EXTRA_FIELD_SERVICE_ID, assistencia_id);
            i.putExtra(Values.EXTRA_FIELD_SERVICE_RESOURCECODE, code);
            i.putExtra(Values.EXTRA_FIELD_SERVICE_RESSOURCEID, resourceId);
            i.putExtra(Values.EXTRA_FIELD_SERVICE_CLIENTID, idCliente);
            i.putExtra(Values.EXTRA_FIELD_SERVICE_DISTINCT_RESSOURCEID, distinctRosource);
            i.putExtra(Values.EXTRA_FIELD_TIME_SPENT, timePeriod);
            activity_intervention_service.this.startActivityForResult(i, 800);
        }
    }
}
