/*
 * Shows the spare parts of one field service in a list, lets the user narrow it by text, product
 * family or a scanned barcode, edit quantities, and save the result to the local database. Two
 * lists are kept: the full list loaded from DatabaseManager, and a shown list that getSearchInfo
 * rebuilds on every filter change; the adapter writes each edit back to the full list through the
 * row's original position. Scanning runs onClick, then the camera provider future, then
 * bindPreview, and the decoded value is written into the search field, whose watcher re-filters.
 * onClickSave checks stock, makes sure a document header exists, updates or inserts result rows,
 * moves stock and returns the document id as the activity result. When flpd is set, the quantity
 * header and price column are hidden and stock checks and stock moves are skipped.
 */
package pt.brileza.android.gestechEquione.activities.fieldservice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.media.Image;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.activities.GlobalsClass;
import pt.brileza.android.gestechEquione.datatypes.services.spare_parts;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.fragments.utils.ErrorDialogFragment;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;

/**
 * Acts as the listener for the family spinner, registered in fillFamilySpinner, and as a click
 * handler that onClick dispatches by view id between the barcode cancel button and the barcode
 * window button.
 */
public class activitySparePartsList extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Rows currently shown. getFieldServices and getSearchInfo replace this list; the filtered
     * branches of getSearchInfo hold copies, while the unfiltered branch shares objects with the
     * full list.
     */
    private ArrayList<spare_parts> _serviceSpareParts;
    /**
     * Full list of the service's spare parts, loaded in onCreate. Adapter edits and onClickSave
     * read and write it; the adapter holds its own reference to it, so a new list here must also
     * be handed to the adapter.
     */
    public ArrayList<spare_parts> _serviceSparePartsOriginal;
    /**
     * Collects one stock warning line per rejected product in onClickSave; a non-empty buffer
     * stops the save.
     */
    private StringBuilder _res;
    private static final String TAG = "spareParts";
    /**
     * Read from the same intent extra as idIntervention, so both start with the same value.
     */
    private int service_id;
    private int _idRecurso;
    private DatabaseManager dbManager;
    private RecyclerView serviceSparePartsList;
    private TextView noservicesView;
    
    private serviceSparePartsListAdapter mAdapter;
    private EditText searchField;
    private String searchText = "";
    private TextWatcher searchWatcher;
    /**
     * Each entry holds the family code at index 0 and its label at index 1; after
     * fillFamilySpinner its indexes line up with the spinner positions.
     */
    private ArrayList<String[]> familyList = new ArrayList<>();
    private Spinner segFamilySpinner;
    /**
     * An empty code means no family filter in getSearchInfo.
     */
    private String familyCode = "";
    private ArrayAdapter<String> familyAdapter;
    private String resourceCode;
    private VendorConfigurations configs;

    private PreviewView previewView;
    private BarcodeScannerOptions barcodeScannerOptions;
    private BarcodeScanner scanner;
    
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    private ProcessCameraProvider cameraProvider;
    private ImageAnalysis imageAnalysis;
    private Preview preview;

    private int idIntervention;
    /**
     * When true, the quantity header and price column are hidden, and stock checks and stock moves
     * in onClickSave are skipped.
     */
    private boolean flpd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras give 0, which the check below reports.
        service_id = getIntent().getIntExtra(Values.EXTRA_FIELD_SERVICE_ID, 0);
        _idRecurso = getIntent().getIntExtra(Values.EXTRA_FIELD_SERVICE_RESSOURCEID, 0);
        resourceCode = getIntent().getStringExtra(Values.EXTRA_FIELD_SERVICE_RESOURCECODE);
        idIntervention = getIntent().getIntExtra(Values.EXTRA_FIELD_SERVICE_ID, 0);
        flpd = getIntent().getBooleanExtra(Values.EXTRA_FLPD, false);
        
        // Only a log line and a toast; the activity still loads with the id it has.
        if (service_id <= 0) {
            Log.v(TAG, "No service Id!");
            Toast.makeText(this, getString(R.string.invalid_service_id), Toast.LENGTH_SHORT).show();
        }

        dbManager = DatabaseManager.getInstance();
        setContentView(R.layout.activity_fieldservice_spare_parts);

        // Pads the root layout by the system bar insets so the content is not drawn under the
        // status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainLayout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // flpd mode hides the quantity column header.
        if (flpd)
            findViewById(R.id.title_Qtd).setVisibility(View.GONE);

        serviceSparePartsList = findViewById(R.id.servicesSpareParts);
        serviceSparePartsList.setLayoutManager(new LinearLayoutManager(this));
        noservicesView = findViewById(R.id.no_spareParts);
        segFamilySpinner = findViewById(R.id.segFamilySpinner);
        searchField = findViewById(R.id.SearchField);
        // Focus in touch mode is turned off here and turned back on in onResume.
        searchField.setFocusableInTouchMode(false);
        // Attached once here; every text change, including the value written by the barcode
        // scanner, re-runs getSearchInfo.
        activateTextChangeListener(true);
        searchField.setTextColor(Color.BLACK);
        searchField.requestFocus();
        configs = VendorConfigurations.getInstance();

        previewView = findViewById(R.id.previewView);

        // Back resets the global position to -1 and closes without setResult, unlike onClickSave.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                GlobalsClass.setPosition(-1);
                finish();
            }
        });
        
        // Only these one-dimensional formats are decoded; any other symbol in view is not
        // reported.
        barcodeScannerOptions = new BarcodeScannerOptions.Builder().setBarcodeFormats(
                Barcode.FORMAT_CODE_128, Barcode.FORMAT_CODE_39, Barcode.FORMAT_CODE_93, Barcode.FORMAT_CODABAR, Barcode.FORMAT_EAN_13, Barcode.FORMAT_EAN_8
        ).build();

        scanner = BarcodeScanning.getClient(barcodeScannerOptions);
        // The provider future is requested now but only awaited when the user opens the barcode
        // window.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        try {
            // Runs before _serviceSparePartsOriginal is loaded, so the adapter built inside
            // receives a null full list at this point.
            getFieldServices();
        } catch (Exception ex) {
            Log.e(TAG, "Error", ex);
        }

        try {
            if(!dbManager.isOpen()){
                dbManager.open();
            }
            //get all spareParts for the current service
            _serviceSparePartsOriginal = dbManager.getServicesSpareParts(service_id, _idRecurso, resourceCode, flpd);

            dbManager.close();
        } catch (Exception ex) {
            Log.e(TAG, "Error solution: create an empty services list", ex);
            _serviceSparePartsOriginal = new ArrayList<>();
        }
        // Hands the freshly loaded full list to the adapter built by getFieldServices; without it
        // checkbox and quantity edits would write into a null list.
        if (mAdapter != null)
            mAdapter._serviceSparePartsOriginal = _serviceSparePartsOriginal;
        // Runs after the list load, so family filtering has data to work on.
        fillFamilySpinner();
    }

    @SuppressLint("UnsafeOptInUsageError")
    void bindPreview(@NonNull ProcessCameraProvider cameraProvider) {
        preview = new Preview.Builder()
                .build();

        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build();

        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        // KEEP_ONLY_LATEST drops frames that arrive while one is still being scanned, so slow
        // decoding does not build a queue.
        imageAnalysis = new ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build();

        // The main executor lets the success listener update views directly.
        imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(this), imageProxy -> {
            try {
                Image mediaImage = imageProxy.getImage();
                int rotationDegrees = imageProxy.getImageInfo().getRotationDegrees();

                // A frame without a media image is closed at once so the next one can be
                // delivered.
                if (mediaImage != null) {
                    InputImage image = InputImage.fromMediaImage(mediaImage, rotationDegrees);
                    Task<List<Barcode>> result = scanner.process(image)
                            .addOnSuccessListener(barcodes -> {
                                // Several codes in one frame are each written to the search field
                                // in turn, so the last non-empty one stays.
                                for (Barcode b : barcodes) {
                                    String rawValue = b.getRawValue();

                                    int valueType = b.getValueType();
                                    if (rawValue != null && !rawValue.isEmpty()) {
                                        // This setText fires the search watcher, which filters the
                                        // list by the scanned value.
                                        searchField.setText(rawValue);

                                        // Scanning stops after the first non-empty value: the
                                        // analyzer is cleared, the camera unbound and the barcode
                                        // panel hidden.
                                        imageAnalysis.clearAnalyzer();
                                        cameraProvider.unbindAll();
                                        preview.setSurfaceProvider(null);

                                        findViewById(R.id.layoutBarcode).setVisibility(View.GONE);

                                    }
                                    // Logs the value type of each detected code, empty ones
                                    // included.
                                    Log.e(TAG, "Value Type: " + valueType, null);
                                }
                            })
                            .addOnFailureListener(ex -> Log.e(TAG, "ERROR ", ex))
                            .addOnCompleteListener(task -> {
                                // Closing in the complete listener runs after both success and
                                // failure; ImageAnalysis delivers no further frames until the
                                // ImageProxy is closed.
                                mediaImage.close();
                                imageProxy.close();
                            });
                } else {
                    imageProxy.close();
                }
            } catch (IllegalStateException ex) {
                Log.e(TAG, "Provavelmente tem muitas imagens em cache por processamento pesado", ex);
                imageProxy.close();
            }
        });
        // Both use cases are bound together, so unbindAll in onClick or in the success listener
        // stops preview and analysis at once.
        cameraProvider.bindToLifecycle(this, cameraSelector, imageAnalysis, preview);
    }
    
    /**
     * Loads the family list for the service, prepends an "all" entry, and binds the labels to the
     * spinner; with no families the spinner is hidden.
     */
    private void fillFamilySpinner() {
        try {
            if (!dbManager.isOpen()) {
                dbManager.open();
            }
            familyList = dbManager.getFamilySpareParts(service_id);
        } catch (Exception ex) {
            Log.e(TAG, "Error solution: Create an empty list", ex);
            familyList = new ArrayList<>();
        }

        if (familyList.size() > 0) {
            segFamilySpinner.setVisibility(View.VISIBLE);
            // The entry at position 0 has an empty code, so choosing it clears the family filter
            // in getSearchInfo.
            familyList.add(0, new String[]{"", getString(R.string.all)});
            ArrayList<String> familyItens = new ArrayList<>();
            for (int i = 0; i < familyList.size(); i++) {
                // The spinner shows only the label column; onItemSelected maps the position back
                // to the code.
                familyItens.add(familyList.get(i)[1]);
            }

            familyAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, familyItens);
            familyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            segFamilySpinner.setAdapter(familyAdapter);
            segFamilySpinner.setOnItemSelectedListener(this);
        } else {
            segFamilySpinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        if (parent.getId() == R.id.segFamilySpinner) {
            Log.v(TAG, "Selected family at position: " + pos);
            // The position indexes familyList directly, since the spinner items were built from it
            // in the same order; position 0 gives "".
            familyCode = familyList.get(pos)[0];
            try {
                // Re-applies the current search text together with the new family.
                String text = searchField.getText().toString();
                getSearchInfo(text);
            } catch (Exception ex) {
                Log.e(TAG, "error on get Search Info", ex);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.v(TAG, "Nothing was selected...");
    }

    /**
     * Loads the spare parts of the service and fills the list
     */
    private void getFieldServices() {
        try {
            // Opens without checking isOpen, unlike the other loaders; any failure leaves an empty
            // list, which shows the "no spare parts" view.
            dbManager.open();
            //get all spareParts for the current service
            _serviceSpareParts = dbManager.getServicesSpareParts(service_id, _idRecurso, resourceCode, flpd);
            dbManager.close();
        } catch (Exception ex) {
            Log.e(TAG, "Error solution: create an empty services list", ex);
            _serviceSpareParts = new ArrayList<>();
        }

        // Stores each row's index so edits on a shown row can be written back to the same index in
        // the full list.
        for (int i = 0; i < _serviceSpareParts.size(); i++)
            _serviceSpareParts.get(i).setOriginalPosition(i);
        

        // Set up the RecyclerView
        serviceSparePartsList.setVisibility(_serviceSpareParts.size() > 0 ? View.VISIBLE : View.GONE);
        noservicesView.setVisibility(_serviceSpareParts.size() > 0 ? View.GONE : View.VISIBLE);

        // With no rows no adapter is created, so mAdapter stays null and onCreate skips handing it
        // the full list.
        if (_serviceSpareParts.size() > 0) {
            mAdapter = new serviceSparePartsListAdapter(_serviceSpareParts, _serviceSparePartsOriginal);
            serviceSparePartsList.setAdapter(mAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id between the cancel button and the barcode window button.
        int id = view.getId();
        if (id == R.id.cancelBarcodeButton){
            findViewById(R.id.layoutBarcode).setVisibility(View.GONE);
            // Null checks cover cancel being pressed before the camera was ever bound.
            if(imageAnalysis != null)
                imageAnalysis.clearAnalyzer();
            if(cameraProvider != null)
                cameraProvider.unbindAll();

            if(preview != null)
                preview.setSurfaceProvider(null);
        } else if (id == R.id.openBarcodeWindow) {
            findViewById(R.id.layoutBarcode).setVisibility(View.VISIBLE);

            // The listener runs on the main thread once the provider is ready; a failed or
            // interrupted get leaves the camera unbound.
            cameraProviderFuture.addListener(() -> {
                try {
                    cameraProvider = cameraProviderFuture.get();
                    bindPreview(cameraProvider);
                } catch (ExecutionException | InterruptedException ex) {
                }
            }, ContextCompat.getMainExecutor(this));
        }
    }

    /*
* metodo para inserir um cabeçalho
* */
    private long insertDocHeader(int interventionId) {
        // Returns the id of the intervention's existing document header, or of a new one created
        // with the seller id and series from VendorConfigurations; -1 when any step throws.
        long tempPedido = -1;
        try {
            if (!dbManager.isOpen()) {
                dbManager.open();
            }
            tempPedido = dbManager.getHeaderNewDocElement(interventionId);
            if (tempPedido < 1) {
                tempPedido = dbManager.addHeaderNewDocElement(configs.getSellerID(), configs.getSerie(), "", interventionId);
                if (tempPedido > 0) {
                    // Only a newly created header is stored as the last document here; an id
                    // outside int range would throw in parseInt, land in the catch and make the
                    // method return -1.
                    GlobalsClass.setlastDoc(Integer.parseInt(String.valueOf(tempPedido)));
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "An error occurred while creating doc for Intervention ID: " + interventionId, ex);
            tempPedido = -1;
        }
        return tempPedido;
    }

    /**
     * Validates changed quantities against stock, then writes them and returns the document id to
     * the caller; on a stock problem it redraws the list, shows a dialog and stays open.
     */
    public void onClickSave(View v) throws Exception {
        _res = new StringBuilder();
        // Moves focus onto the clicked view before the quantities are read.
        v.setFocusableInTouchMode(true);
        v.setFocusable(true);
        v.requestFocusFromTouch();
        v.requestFocus();

        // Checks only the stock increase: e.g. initQtd 2, qtd 10 and 5 in stock give difQtd 8 > 5,
        // so a warning is added and the quantity is reset to 0, unless the product may be sold
        // negative.
        if (!flpd && _serviceSparePartsOriginal != null) {

            for (int i = 0; i < _serviceSparePartsOriginal.size(); i++) {
                if (_serviceSparePartsOriginal.get(i).isChanged()) {
                    double difQtd = _serviceSparePartsOriginal.get(i).get_qtd() - _serviceSparePartsOriginal.get(i).getInitQtd();
                    double qtdAvailable = dbManager.getProductStock(_serviceSparePartsOriginal.get(i).get__sidl_produtosid());
                    if (difQtd > qtdAvailable && !_serviceSparePartsOriginal.get(i).isSellNegative()) {
                        _res.append(String.format("O produto %s tem apenas %s unidades em stock!\n", dbManager.getProductName(_serviceSparePartsOriginal.get(i).get__sidl_produtosid()), qtdAvailable));
                        // The row keeps its changed flag; the zero quantity is what the redraw
                        // below shows.
                        _serviceSparePartsOriginal.get(i).set_qtd(0);
                    }
                }
            }
        }

        long vDocId = 0;
        try {
            // The header is looked up or created before the warning check, so it exists even when
            // this save is stopped.
            vDocId = insertDocHeader(idIntervention);
            dbManager.open();
            // Any warning line stops the save: shown rows are refreshed from the full list, the
            // dialog appears and the method returns without writing or finishing.
            if (!_res.toString().trim().isEmpty()) {

                for (int i = 0; i < _serviceSpareParts.size(); i++) {
                    // Copies by original position, e.g. a shown row with original position 4 takes
                    // the quantity of full-list row 4, which is 0 if that product was rejected.
                    _serviceSpareParts.get(i).set_qtd(_serviceSparePartsOriginal.get(_serviceSpareParts.get(i).getOriginalPosition()).get_qtd());
                }
                
                mAdapter = new serviceSparePartsListAdapter(_serviceSpareParts, _serviceSparePartsOriginal);
                serviceSparePartsList.setAdapter(mAdapter);
                displayErrorMessage(R.string.attention, _res.toString(), false);

                return;
            } else {
                if (_serviceSparePartsOriginal != null) {
                    for (int i = 0; i < _serviceSparePartsOriginal.size(); i++) {
                        // Only rows marked changed whose quantity differs from the loaded quantity
                        // are written.
                        if (_serviceSparePartsOriginal.get(i).isChanged() && _serviceSparePartsOriginal.get(i).get_qtd() != _serviceSparePartsOriginal.get(i).getInitQtd()) {
                            // Quantity lowered: e.g. initQtd 5 and qtd 3 pass 2 to subtractStock.
                            if (_serviceSparePartsOriginal.get(i).get_qtd() < _serviceSparePartsOriginal.get(i).getInitQtd()) {
                                if (!flpd){
                                    dbManager.subtractStock(_serviceSparePartsOriginal.get(i).getInitQtd() - _serviceSparePartsOriginal.get(i).get_qtd(), _serviceSparePartsOriginal.get(i).get__sidl_produtosid());
                                }

                                // Sets the new quantity and clears sync_ok on the non-parent
                                // result row of this product and service, matching either the
                                // resource id or the resource code; single quotes in the code are
                                // doubled and a null code becomes the literal 'null'.
                                String upat = "UPDATE POS_INTERVENTION_RESULTS\n" +
                                        "SET quantity = " + _serviceSparePartsOriginal.get(i).get_qtd() + ",\n" +
                                        "sync_ok = 0\n" +
                                        "WHERE is_parent = 0\n" +
                                        "\tand id_spareparts=" + _serviceSparePartsOriginal.get(i).get__sidl_produtosid() + "\n" +
                                        "\tAND id_intervention_service=" + service_id + "\n" +
                                        "\tand (id_resource=" + _idRecurso + " OR ecode='" + (resourceCode == null ? "null" : resourceCode.replace("'", "''")) + "'); \n";

                                // When no row matched, the quantity is inserted as a new result
                                // row instead.
                                if (dbManager.updateSpareParts(upat) == 0) {
                                    dbManager.insertSpareParts(_serviceSparePartsOriginal.get(i).get__sidl_produtosid(), service_id, _idRecurso, _serviceSparePartsOriginal.get(i).get_qtd());
                                }
                            } else {
                                if (!flpd){
                                    // In this branch qtd is above initQtd, so the difference is
                                    // positive and the ternary always passes it negated: initQtd 2
                                    // and qtd 5 pass -3.
                                    dbManager.incrementStock(_serviceSparePartsOriginal.get(i).get__code(), (_serviceSparePartsOriginal.get(i).get_qtd() - _serviceSparePartsOriginal.get(i).getInitQtd()) > 0 ? (_serviceSparePartsOriginal.get(i).get_qtd() - _serviceSparePartsOriginal.get(i).getInitQtd()) * -1 : _serviceSparePartsOriginal.get(i).get_qtd() - _serviceSparePartsOriginal.get(i).getInitQtd(), _serviceSparePartsOriginal.get(i).get__sidl_produtosid());
                                }

                                String upa = "UPDATE POS_INTERVENTION_RESULTS\n" +
                                        "SET quantity = " + _serviceSparePartsOriginal.get(i).get_qtd() + ",\n" +
                                        "sync_ok = 0\n" +
                                        "WHERE is_parent = 0\n" +
                                        "\tand id_spareparts=" + _serviceSparePartsOriginal.get(i).get__sidl_produtosid() + "\n" +
                                        "\tAND id_intervention_service=" + service_id + "\n" +
                                        "\tand (id_resource=" + _idRecurso + " OR ecode='" + (resourceCode == null ? "null" : resourceCode.replace("'", "''")) + "'); \n";

                                if (dbManager.updateSpareParts(upa) == 0) {
                                    dbManager.insertSpareParts(_serviceSparePartsOriginal.get(i).get__sidl_produtosid(), service_id, _idRecurso, _serviceSparePartsOriginal.get(i).get_qtd());
                                }
                            }
                        }
                    }

                    // Rebuilds the document lines of this service and resource under the header
                    // id, narrowed to int.
                    dbManager.refreshDocumentLinesService(service_id, _idRecurso,(int) vDocId);
                }

            }
        } catch (Exception ex) {
            Log.e(TAG, "Error solution: saving Spare Parts", ex);
        }

        // vDocId is -1 when insertDocHeader failed.
        GlobalsClass.setlastDoc((int) vDocId);
        Intent returnIntent = new Intent();
        // The document id is sent back as a string extra.
        returnIntent.putExtra("pt.brileza.gestechEquione.EXTRA_DOC_ID", String.valueOf(vDocId));
        setResult(RESULT_OK, returnIntent);
        finish();

    }

    /**
     * Shows a dialog with the given title resource and text; the stock warning passes false, so
     * the activity stays open after the dialog closes.
     */
    public void displayErrorMessage(int headingResourceID, String messageContent, boolean exitAfterClose) {
        ErrorDialogFragment newFrag = ErrorDialogFragment.newInstance(headingResourceID, messageContent, R.string.ok, exitAfterClose);
        newFrag.show(getSupportFragmentManager(), "errorDialog");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the focus mode turned off in onCreate and focuses the search field.
        searchField.setFocusableInTouchMode(true);
        searchField.requestFocus();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Releases the barcode scanner client created in onCreate.
        if (scanner != null) {
            scanner.close();
        }
        super.onDestroy();
    }

    /**
     * This method will be responsible to activate/deactivate the text change listener
     *
     * @param activate true to add the listener, false to remove it
     */
    private void activateTextChangeListener(boolean activate) {
        if (activate) {
            // Only onTextChanged acts; the removal branch below relies on searchWatcher from an
            // earlier activation, and this class calls the method only with true.
            searchWatcher = new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Keeps the raw text and filters with it on every keystroke; failures are only
                    // logged.
                    searchText = s.toString();
                    try {
                        getSearchInfo(searchText);
                    } catch (Exception ex) {
                        Log.e(TAG, "error on get Search Info", ex);
                    }
                }
            };
            searchField.addTextChangedListener(searchWatcher);
        } else
            searchField.removeTextChangedListener(searchWatcher);

    }

    /**
     * Filters the spare parts by the search text and the selected family and refreshes the list.
     */
    public void getSearchInfo(String search) throws Exception {
        // Builds a new shown list from the full list using the text and familyCode, then swaps in
        // a new adapter; throws if the full list is null.
        _serviceSpareParts = new ArrayList<>();
        
        // Matching is case-insensitive on trimmed text: " AB " becomes "ab" and matches code
        // "XAB-1".
        search = search.trim().toLowerCase();
        // Both filters set: the family code must match exactly and the text must occur in the code
        // or the description.
        if (!search.isEmpty() && !familyCode.isEmpty()) {
            for (int i = 0; i < _serviceSparePartsOriginal.size(); i++) {
                if (_serviceSparePartsOriginal.get(i).getFamilyCode().equals(familyCode) && (_serviceSparePartsOriginal.get(i).get__code().toLowerCase().contains(search) || _serviceSparePartsOriginal.get(i).get__description().toLowerCase().contains(search))) {
                    // Each match is a new spare_parts copy with the same field values and i, the
                    // row's index in the full list, as last argument; edits reach the full list
                    // through getOriginalPosition.
                    _serviceSpareParts.add(new spare_parts(
                            _serviceSparePartsOriginal.get(i).get__sidl_produtosid(),
                            _serviceSparePartsOriginal.get(i).get__code(),
                            _serviceSparePartsOriginal.get(i).get__description(),
                            _serviceSparePartsOriginal.get(i).get__price(),
                            _serviceSparePartsOriginal.get(i).get__sync_ok(),
                            _serviceSparePartsOriginal.get(i).get_is_in(),
                            _serviceSparePartsOriginal.get(i).get_qtd(),
                            _serviceSparePartsOriginal.get(i).isSellNegative(),
                            _serviceSparePartsOriginal.get(i).getFamilyCode(),
                            _serviceSparePartsOriginal.get(i).getUnidadeVenda(),
                            _serviceSparePartsOriginal.get(i).getQtd_available(),
                            _serviceSparePartsOriginal.get(i).getClassName(),
                            i
                    ));
                }
            }
        } else if (!search.isEmpty()) {
            // Text only: any family whose code or description contains the text.
            for (int i = 0; i < _serviceSparePartsOriginal.size(); i++) {
                if (_serviceSparePartsOriginal.get(i).get__code().toLowerCase().contains(search) || _serviceSparePartsOriginal.get(i).get__description().toLowerCase().contains(search)) {
                    _serviceSpareParts.add(new spare_parts(
                            _serviceSparePartsOriginal.get(i).get__sidl_produtosid(),
                            _serviceSparePartsOriginal.get(i).get__code(),
                            _serviceSparePartsOriginal.get(i).get__description(),
                            _serviceSparePartsOriginal.get(i).get__price(),
                            _serviceSparePartsOriginal.get(i).get__sync_ok(),
                            _serviceSparePartsOriginal.get(i).get_is_in(),
                            _serviceSparePartsOriginal.get(i).get_qtd(),
                            _serviceSparePartsOriginal.get(i).isSellNegative(),
                            _serviceSparePartsOriginal.get(i).getFamilyCode(),
                            _serviceSparePartsOriginal.get(i).getUnidadeVenda(),
                            _serviceSparePartsOriginal.get(i).getQtd_available(),
                            _serviceSparePartsOriginal.get(i).getClassName(),
                            i
                    ));
                }
            }
        } else if (!familyCode.isEmpty()) {
            // Family only: every row whose family code equals the selected one.
            for (int i = 0; i < _serviceSparePartsOriginal.size(); i++) {
                if (_serviceSparePartsOriginal.get(i).getFamilyCode().equals(familyCode)) {
                    _serviceSpareParts.add(new spare_parts(
                            _serviceSparePartsOriginal.get(i).get__sidl_produtosid(),
                            _serviceSparePartsOriginal.get(i).get__code(),
                            _serviceSparePartsOriginal.get(i).get__description(),
                            _serviceSparePartsOriginal.get(i).get__price(),
                            _serviceSparePartsOriginal.get(i).get__sync_ok(),
                            _serviceSparePartsOriginal.get(i).get_is_in(),
                            _serviceSparePartsOriginal.get(i).get_qtd(),
                            _serviceSparePartsOriginal.get(i).isSellNegative(),
                            _serviceSparePartsOriginal.get(i).getFamilyCode(),
                            _serviceSparePartsOriginal.get(i).getUnidadeVenda(),
                            _serviceSparePartsOriginal.get(i).getQtd_available(),
                            _serviceSparePartsOriginal.get(i).getClassName(),
                            i
                    ));
                    
                }
            }
        } else {
            // No filter: a new list holding the same objects as the full list, so edits land on
            // them directly, and each gets its own index as original position.
            _serviceSpareParts = new ArrayList<>(_serviceSparePartsOriginal);
            for (int i = 0; i < _serviceSpareParts.size(); i++)
                _serviceSpareParts.get(i).setOriginalPosition(i);
            
        }
        // Set up the RecyclerView
        serviceSparePartsList.setVisibility(_serviceSpareParts != null && _serviceSpareParts.size() > 0 ? View.VISIBLE : View.GONE);
        noservicesView.setVisibility(_serviceSpareParts != null && _serviceSpareParts.size() > 0 ? View.GONE : View.VISIBLE);

        // An empty result leaves the previous adapter attached, with the RecyclerView hidden.
        if (_serviceSpareParts != null && _serviceSpareParts.size() > 0) {
            mAdapter = new serviceSparePartsListAdapter(_serviceSpareParts, _serviceSparePartsOriginal);
            serviceSparePartsList.setAdapter(mAdapter);
        }
    }

    /**
     * Adapter responsible to fill the spare parts list
     */
    private final class serviceSparePartsListAdapter extends RecyclerView.Adapter<serviceSparePartsListAdapter.MyViewHolder> {
        /**
         * Rows shown by this adapter; positions index this list.
         */
        private ArrayList<spare_parts> _serviceSpareParts;
        /**
         * Full list that edits are copied into; onCreate can replace this reference after
         * construction.
         */
        ArrayList<spare_parts> _serviceSparePartsOriginal;

        /**
         * serviceSparePartsListAdapter public constructor
         *
         * @param serviceSpareParts the spare parts shown in the list
         * @param serviceSparePartsOriginal the full list of spare parts of the service
         */
        public serviceSparePartsListAdapter(ArrayList<spare_parts> serviceSpareParts, ArrayList<spare_parts> serviceSparePartsOriginal) {
            this._serviceSpareParts = serviceSpareParts;
            this._serviceSparePartsOriginal = serviceSparePartsOriginal;
        }


        /**
         * create the holder view
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.itemlist_fieldservice_sparepartslist, parent, false);

            return new MyViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // Rows alternate colours: odd positions white, even positions light grey.
            if (position % 2 == 1) {
                holder.itemView.setBackgroundColor(Color.WHITE);
            } else {
                holder.itemView.setBackgroundColor(Color.LTGRAY);
            }
            // The local variable shares the spare_parts type name and hides the type inside this
            // method.
            spare_parts spare_parts = getItem(position);
            holder.sparePartsCheckBox.setChecked(spare_parts.get_is_in() == 1);
            holder.codeSpTextView.setText(spare_parts.get__code());
            holder.descriptionSpTextView.setText(spare_parts.get__description());
            // In flpd mode the price column is hidden; otherwise it shows the available stock,
            // converted and cast to int.
            if (flpd)
                holder.priceSpTextView.setVisibility(View.GONE);
            else
                holder.priceSpTextView.setText(String.valueOf((int) Utils.convertToAmtFormat(spare_parts.getQtd_available())));
            
            // Always uses '.' as decimal separator with at most one decimal digit: 3.0 shows as
            // "3", 0.5 as "0.5".
            final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
            symbols.setDecimalSeparator('.');
            DecimalFormat df = new DecimalFormat("0.#", symbols);
            // A recycled holder still carries the watcher of its previous row; removing it first
            // stops the setText below from writing this row's value into that row.
            if (holder.qtdWatcher != null)
                holder.qtdEditText.removeTextChangedListener(holder.qtdWatcher);
            holder.qtdEditText.setText(df.format(spare_parts.get_qtd()));
            holder.unitTextView.setText(spare_parts.getUnidadeVenda());
            holder.classTextView.setText(spare_parts.getClassName());

            // Toggles inclusion: when included the quantity is the field value if above 0, else 1;
            // when excluded it is 0.
            holder.sparePartsCheckBox.setOnClickListener(view -> {
                // The position is read at click time, not captured at bind time, so it stays right
                // after the list shifts.
                int position1 = holder.getAdapterPosition();
                if (_serviceSpareParts.get(position1).get_is_in() == 1)
                    _serviceSpareParts.get(position1).set_is_in(0);
                else
                    _serviceSpareParts.get(position1).set_is_in(1);

                if (_serviceSpareParts.get(position1).get_is_in() == 1) {
                    if (!holder.qtdEditText.getText().toString().trim().isEmpty() && Double.parseDouble(holder.qtdEditText.getText().toString()) > 0)
                        _serviceSpareParts.get(position1).set_qtd(Double.parseDouble(holder.qtdEditText.getText().toString()));
                    else
                        _serviceSpareParts.get(position1).set_qtd(1);
                } else
                    _serviceSpareParts.get(position1).set_qtd(0);

                // The same quantity and inclusion are copied into the full list and the row there
                // is marked changed for onClickSave.
                _serviceSparePartsOriginal.get(_serviceSpareParts.get(position1).getOriginalPosition()).set_qtd(_serviceSpareParts.get(position1).get_qtd());
                _serviceSparePartsOriginal.get(_serviceSpareParts.get(position1).getOriginalPosition()).set_is_in(_serviceSpareParts.get(position1).get_is_in());
                _serviceSparePartsOriginal.get(_serviceSpareParts.get(position1).getOriginalPosition()).setChanged(true);

                // The (int) cast drops any fraction, e.g. 2.5 shows as "2", and since qtdWatcher
                // is attached this setText runs it, which stores the shown value.
                holder.qtdEditText.setText(String.valueOf((int) _serviceSpareParts.get(position1).get_qtd()));
            });
            // Parses each edit, writes quantity and inclusion to the shown row and the full list,
            // and keeps the checkbox in step; empty text is ignored.
            holder.qtdWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int qntd;
                    int position1 = holder.getAdapterPosition();
                    try {
                        if (!s.toString().isEmpty()) {
                            // A comma is accepted as decimal separator, so "1,5" parses as 1.5;
                            // text that does not parse is only logged.
                            double qtdDouble = Double.parseDouble(s.toString().replace(",", "."));
                            // Zero or negative input stores 0 and unchecks the row; any positive
                            // value checks it.
                            if (qtdDouble <= 0) {
                                qntd = 0;
                                qtdDouble = 0;
                            } else
                                qntd = 1;

                            _serviceSpareParts.get(position1).set_qtd(qtdDouble);
                            _serviceSpareParts.get(position1).set_is_in(qntd);
                            holder.sparePartsCheckBox.setChecked(qntd == 1);

                            _serviceSparePartsOriginal.get(_serviceSpareParts.get(position1).getOriginalPosition()).set_qtd(qtdDouble);
                            _serviceSparePartsOriginal.get(_serviceSpareParts.get(position1).getOriginalPosition()).set_is_in(qntd);
                            // The changed flag follows inclusion, so typing 0 clears it and
                            // onClickSave skips that row.
                            _serviceSparePartsOriginal.get(_serviceSpareParts.get(position1).getOriginalPosition()).setChanged(qntd == 1);
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "Error solution: Error saving quantity value", ex);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            // Attached after the setText above, so binding the initial value does not fire it.
            holder.qtdEditText.addTextChangedListener(holder.qtdWatcher);
            // Set a click listener for the item view
            holder.itemView.setOnClickListener(view -> {
                // Toggle the checkbox state
                holder.sparePartsCheckBox.setChecked(!holder.sparePartsCheckBox.isChecked());
                // Trigger the checkbox's click listener
                holder.sparePartsCheckBox.callOnClick();
            });
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives 0 items.
            if (_serviceSpareParts != null && _serviceSpareParts.size() > 0) {
                return _serviceSpareParts.size();
            } else {
                return 0;
            }
        }

        public spare_parts getItem(int position) {
            return _serviceSpareParts.get(position);
        }

        /**
         * Holds the views of one row, found once when the view is inflated.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            CheckBox sparePartsCheckBox;
            EditText qtdEditText;
            TextView unitTextView;
            TextView codeSpTextView;
            TextView descriptionSpTextView;
            TextView priceSpTextView;
            TextView classTextView;
            /**
             * Kept on the holder so onBindViewHolder can detach it before rebinding a recycled
             * view.
             */
            TextWatcher qtdWatcher;

            public MyViewHolder(View view) {
                super(view);
                sparePartsCheckBox = view.findViewById(R.id.spare_parts_check_box);
                qtdEditText = view.findViewById(R.id.editTextQtd);
                unitTextView = view.findViewById(R.id.unit_Txt);
                codeSpTextView = view.findViewById(R.id.codigo_sp_Txt);
                descriptionSpTextView = view.findViewById(R.id.description_sp_Txt);
                priceSpTextView = view.findViewById(R.id.price_sp_Txt);
                classTextView = view.findViewById(R.id.class_Txt);
            }
        }
    }
}
