/*
 * Shows the equipment awaiting validation, read from the local database, and lets the user
 * validate one by typing or scanning its code. A typed code, a code left in the field when it
 * loses focus, and a camera barcode scan all end in a click on the check button. That click looks
 * the code up in the loaded list and starts a ValidationEquipmentTaskExecutor behind a progress
 * dialog. validationEquipmentTaskResult receives the outcome and shows it, and acknowledging most
 * outcomes reloads the list from the database. CameraX preview and ML Kit scanning are bound only
 * while the barcode overlay is open, and are released when a code is read or the overlay is
 * cancelled.
 */
package pt.brileza.android.gestechEquione.activities.fieldservice.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.media.Image;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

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
import androidx.lifecycle.LifecycleOwner;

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
import pt.brileza.android.gestechEquione.datatypes.fieldservice.EquipmentValidation;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.devicemanager.OSManager;
import pt.brileza.android.gestechEquione.executorservices.ValidationEquipmentTaskExecutor;
import pt.brileza.android.gestechEquione.fragments.utils.ErrorDialogFragment;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Utils;

public class ValidationActivity extends AppCompatActivity {
    public String TAG = "ValidationActivity";
    private ListView validationEquipmentLV;
    private EditText equipmentCodeET;
    private ImageButton checkEquipmentIB;
    private TextView no_equipmentsET;

    private ProgressDialog progressDialog;
    /**
     * Loaded from the database in onCreate and replaced by a fresh query on each refresh;
     * getEquipmentValidation searches this list, not the adapter's copy.
     */
    private List<EquipmentValidation> listEquipmentValidation;
    private DatabaseManager dbManager;
    private EquipmentValidationAdapter equipmentValidationAdapter;

    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    private PreviewView previewView;

    private BarcodeScannerOptions barcodeScannerOptions;

    private BarcodeScanner scanner;

    private Preview preview;

    private ImageAnalysis imageAnalysis;

    private ProcessCameraProvider cameraProvider;

    /**
     * The shown code only ever clears this handler, after a successful scan, so any callbacks
     * posted to it elsewhere are dropped once a code is read.
     */
    private Handler handlerTimeoutRead = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.validation_activity);

        // Pads the root layout by the system bar insets so content is not drawn under the status
        // or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainLayout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Verify if there is network connection
        if (!OSManager.isConnected(getApplicationContext())) {
            // Returning here skips the rest of setup: the list, adapter, listeners, scanner and
            // camera future all stay unset, and only the error dialog appears.
            Log.v(TAG, "The device does not have network connection.");
            ErrorDialogFragment.newInstance(
                    R.string.attention, R.string.no_connection, R.string.ok, true)
                    .show(getSupportFragmentManager(), "errorDialog");
            return;
        }

        // Get a reference to the database
        dbManager = DatabaseManager.getInstance();
        // Get text field "txtValidationEquipmentNoItems"
        no_equipmentsET = (TextView) findViewById(R.id.txtValidationEquipmentNoItems);
        // Get list view "listViewValidationEquipment"
        validationEquipmentLV = (ListView) findViewById(R.id.listViewValidationEquipment);
        // Get text field "editTextEquipmentCode"
        equipmentCodeET = (EditText) findViewById(R.id.editTextEquipmentCode);
        // Get image button "checkEquipment"
        checkEquipmentIB = (ImageButton) findViewById(R.id.checkEquipment);

        // Create a list of EquipmentValidation
        listEquipmentValidation = new ArrayList<EquipmentValidation>();

        // Open the database if not open yet
        if (!dbManager.isOpen()) {
            dbManager.open();
        }

        // The query result replaces the empty list created above, and the adapter is given this
        // same list object.
        listEquipmentValidation = dbManager.getEquipmentValidationList();

        // Create a equipment validation adapter and set it to the list view
        equipmentValidationAdapter =
                new EquipmentValidationAdapter(this, listEquipmentValidation);
        validationEquipmentLV.setAdapter(equipmentValidationAdapter);


        // Propriedades do elemento
        checkEquipmentIB.setOnClickListener((View.OnClickListener) v -> checkEquipmentCode());

        previewView = findViewById(R.id.previewView);

        // Barcode formats accepted by the scanner
        barcodeScannerOptions =
                new BarcodeScannerOptions.Builder()
                        .setBarcodeFormats(
                                Barcode.FORMAT_CODE_128,
                                Barcode.FORMAT_CODE_39,
                                Barcode.FORMAT_CODE_93,
                                Barcode.FORMAT_CODABAR,
                                Barcode.FORMAT_EAN_13,
                                Barcode.FORMAT_EAN_8)
                        .build();

        // Only the one-dimensional formats listed above are decoded, so QR and other 2D codes give
        // no result.
        scanner = BarcodeScanning.getClient(barcodeScannerOptions);
        // The client is not tied to the activity lifecycle, so it is closed in onDestroy().


        cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        // Installs the focus listener, so leaving a non-empty code field runs the check without
        // pressing the button.
        addEventFocus();

        checkListEquipmentValidation();

        // An empty list gets a dialog whose OK button closes the activity, so acknowledging it
        // leaves the screen.
        if (listEquipmentValidation.isEmpty()) {
            showDialogEmptyListEquipmentValidation(R.string.attention, R.string.no_validating_equipment);
        }

    }

    @Override
    protected void onDestroy() {
        // scanner is still null when onCreate returned early for lack of network.
        if (scanner != null) {
            scanner.close();
        }
        super.onDestroy();
    }

    private void checkEquipmentCode() {
        // The code is trimmed before both the empty check and the lookup, so " 123 " matches an
        // item whose code is "123".
        String equipmentCode = equipmentCodeET.getText().toString().trim();

        if (equipmentCode.isEmpty()) {
            showDialog(R.string.attention, R.string.validation_equipment_nok);
            return;
        }

        EquipmentValidation equipmentValidation = getEquipmentValidation(equipmentCode);
        // A code absent from the loaded list is rejected locally, with no network call and the
        // same message as an empty code. A known code shows a progress dialog that
        // validationEquipmentTaskResult later dismisses.
        if (equipmentValidation != null) {
            // Update UI with an information message
            progressDialog = ProgressDialog.show(ValidationActivity.this,
                    getResources().getText(R.string.validating_equipment),
                    getResources().getText(R.string.dialog_wait));

            // Start a async task to validation equipment
            new ValidationEquipmentTaskExecutor(this).execute(equipmentValidation.getIdIntervention(),
                    equipmentValidation.getIdEquipment());
        } else {
            showDialog(R.string.attention, R.string.validation_equipment_nok);
        }
    }

    private void showDialog(int titleId, int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(messageId).setTitle(titleId);
        builder.setPositiveButton(R.string.ok, (dialog, id) -> dialog.dismiss());

        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Linear search with exact, case-sensitive equals; with duplicate codes the first in list
     * order wins, and null is returned when none matches.
     */
    public EquipmentValidation getEquipmentValidation(String code) {
        EquipmentValidation equipmentValidation = null;
        for (EquipmentValidation validation : listEquipmentValidation) {
            if (validation.getCode().equals(code)) {
                equipmentValidation = validation;
                break;
            }
        }
        return equipmentValidation;
    }

    /**
     * Handles both overlay buttons by view id: cancel hides the overlay and releases the camera
     * use cases, while open shows it and binds the camera once the provider future completes.
     */
    public void onClickCamera(View view) {
        if (view.getId() == R.id.cancelBarcodeButton) {
            findViewById(R.id.layoutBarcode).setVisibility(View.GONE);

            // Each camera object may still be null if the overlay was never opened, hence the
            // separate checks.
            if (imageAnalysis != null) {
                imageAnalysis.clearAnalyzer();
            }

            if (cameraProvider != null) {
                cameraProvider.unbindAll();
            }

            if (preview != null) {
                preview.setSurfaceProvider(null);
            }

        } else if (view.getId() == R.id.openBarcodeWindow) {
            findViewById(R.id.layoutBarcode).setVisibility(View.VISIBLE);
            // A listener added to an already completed future still runs, on the main thread here,
            // so pressing open again rebinds with newly built use cases.
            cameraProviderFuture.addListener(() -> {
                try {
                    cameraProvider = cameraProviderFuture.get();
                    bindPreview(cameraProvider);
                } catch (ExecutionException | InterruptedException e) {
                }
            }, ContextCompat.getMainExecutor(this));
        }
    }

    /**
     * Detaching the listener lets the scan handler change the text and focus without the focus
     * listener firing a second check.
     */
    private void removeEventFocus() {
        equipmentCodeET.setOnFocusChangeListener(null);
    }

    /**
     * Binds a back-camera preview and a frame analyzer to this activity's lifecycle. The use cases
     * and the provider are kept in fields so cancel or a successful scan can release them.
     */
    void bindPreview(@NonNull ProcessCameraProvider cameraProvider) {
        //Camera preview building
        preview = new Preview.Builder().build();
        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build();

        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        // KEEP_ONLY_LATEST drops frames that arrive while one is still being scanned, so frames do
        // not pile up behind a slow scan.
        imageAnalysis = new ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build();
        // The analyzer runs on the main thread, and each frame's ImageProxy must be closed before
        // CameraX delivers the next, which is why every path below closes it.
        imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(this), imageProxy -> {
            try {
                @SuppressLint("UnsafeOptInUsageError")
                Image mediaImage = imageProxy.getImage();
                // The rotation is passed to ML Kit so barcodes in a rotated frame are read the
                // right way up.
                int rotationDegrees = imageProxy.getImageInfo().getRotationDegrees();
                if (mediaImage != null) {
                    InputImage image =
                            InputImage.fromMediaImage(mediaImage, rotationDegrees);
                    scanner.process(image)
                            .addOnSuccessListener(barcodes -> {
                                // Only the first barcode with a non-empty raw value is used; the
                                // loop breaks after handling it.
                                for (Barcode barcode : barcodes) {
                                    String rawValue = barcode.getRawValue();
                                    int valueType = barcode.getValueType();
                                    if (rawValue != null && !rawValue.isEmpty()) {
                                        // Código de barras lido com sucesso
                                        removeEventFocus();
                                        // The field is filled while the focus listener is
                                        // detached. Then the camera is released and the overlay
                                        // hidden, a single programmatic click runs
                                        // checkEquipmentCode, and only afterwards is the focus
                                        // listener restored.
                                        equipmentCodeET.setText(rawValue);
                                        imageAnalysis.clearAnalyzer();
                                        cameraProvider.unbindAll();
                                        preview.setSurfaceProvider(null);
                                        findViewById(R.id.layoutBarcode).setVisibility(View.GONE);
                                        equipmentCodeET.clearFocus();
                                        // Drops any pending callbacks on the read-timeout handler
                                        // now that a code has been read.
                                        handlerTimeoutRead.removeCallbacksAndMessages(null);
                                        equipmentCodeET.setTextColor(Color.BLACK);
                                        checkEquipmentIB.callOnClick();
                                        addEventFocus();
                                        break;
                                    }
                                    // This is logged for every barcode passed over, that is, ones
                                    // whose raw value is null or empty.
                                    Log.e(TAG, "Value Type: " + valueType, null);
                                }
                            })
                            .addOnFailureListener(
                                    e -> Log.e(TAG, "ERROR ", e))
                            .addOnCompleteListener(task -> {
                                // Closing here, once scanning finishes with or without success,
                                // keeps at most one frame being scanned at a time.
                                mediaImage.close();
                                imageProxy.close();
                            });

                } else {
                    // A frame without an underlying Image is closed at once so the next one can
                    // arrive.
                    imageProxy.close();
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "Provavelmente tem muitas imagens em cache por processamento pesado", e);
                // Closing the frame after the failure lets analysis continue with later frames.
                imageProxy.close();
            }

        });

        // The activity is the lifecycle owner, so CameraX stops the camera when the activity stops
        // and unbinds it on destroy.
        cameraProvider.bindToLifecycle(((LifecycleOwner) this), cameraSelector, imageAnalysis, preview);


    }

    private void addEventFocus() {
        // Definindo o comportamento do campo do código do equipamento
        // escutado pelo evento "onFocusChange"
        equipmentCodeET.setOnFocusChangeListener((v, hasFocus) -> {
            // Gaining focus does nothing; losing it with any text runs the same check as the
            // button.
            if (hasFocus) {
            } else {
                if (equipmentCodeET.getText().length() > 0) {
                    checkEquipmentIB.callOnClick();
                }
            }
        });
    }

    /**
     * Update UI with the result of validation equipment
     *
     * @param result    result code
     * @param msgResult result message
     */
    public void validationEquipmentTaskResult(Integer result, String msgResult) {
        // Dismiss progress dialog
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // 0 means success, -50 a connection failure shown through the shared error helper, and any
        // other code shows msgResult as given.
        if (result == 0) {
            String msg = getString(R.string.validation_equipment_ok);
            // Only this branch and the fallback below reload the list when dismissed; after a
            // connection error the list and the typed code stay as they were.
            showDialogResponse(R.string.attention, msg);
        } else if (result == -50) { // Error connection
            Utils.displayErrorMessage(R.string.attention,
                    getString(R.string.error_connection), true,
                    getSupportFragmentManager());
        } else {
            showDialogResponse(R.string.attention, msgResult);
        }
    }

    /**
     * Method responsible to display a dialog with a response message.
     *
     * @param titleId   resource identifier for dialog title.
     * @param msgResult message to display.
     */
    private void showDialogResponse(int titleId, String msgResult) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msgResult).setTitle(titleId);
        // OK reloads the list, so a validated item drops out if the database no longer returns it,
        // and then clears the code field for the next entry.
        builder.setPositiveButton(R.string.ok, (dialog, id) -> {
            // update list of validating equipments
            updateListEquipmentValidation();
            equipmentCodeET.setText("");
            dialog.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showDialogEmptyListEquipmentValidation(int titleId, int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(messageId).setTitle(titleId);
        // Dismissing this dialog also finishes the activity.
        builder.setPositiveButton(R.string.ok, (dialog, id) -> {
            dialog.dismiss();
            finish();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The activity's field gets the new list, while the adapter copies its contents into the list
     * it already holds.
     */
    private void updateListEquipmentValidation() {
        listEquipmentValidation = dbManager.getEquipmentValidationList();
        equipmentValidationAdapter.setListEquipmentValidation(listEquipmentValidation);
        checkListEquipmentValidation();
    }

    /**
     * Shows either the list or the no-items text, never both.
     */
    private void checkListEquipmentValidation() {
        if (listEquipmentValidation.isEmpty()) {
            validationEquipmentLV.setVisibility(View.GONE);
            no_equipmentsET.setVisibility(View.VISIBLE);
        } else {
            validationEquipmentLV.setVisibility(View.VISIBLE);
            no_equipmentsET.setVisibility(View.GONE);
        }
    }

    /**
     *  Equipment validation adapter.
     *  */
    public class EquipmentValidationAdapter extends BaseAdapter
    {
        private Context context;
        /**
         * Starts as the same object as the activity's list and is refilled in place by
         * setListEquipmentValidation.
         */
        private List<EquipmentValidation> listEquipmentValidation;

        public EquipmentValidationAdapter(
                Context context, List<EquipmentValidation> listEquipmentValidation)
        {
            this.context = context;
            this.listEquipmentValidation = listEquipmentValidation;
        }

        @Override
        public int getCount() {
            return listEquipmentValidation.size();
        }

        @Override
        public Object getItem(int position) {
            return listEquipmentValidation.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so an item's id changes when the list is reloaded in
            // a different order.
            return position;
        }

        /**
         * Method responsible to get a initialized view.
         * @param position position to display.
         * @param convertView view to get initialized
         * @param parent parent group.
         * @return initialized view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when ListView has no recycled view to reuse.
            if (convertView == null) {
                // Define the inflater
                LayoutInflater inflater = LayoutInflater.from(this.context);

                // Get a reference to the custom view in the XML layout file " item_validation_equipment.xml "
                convertView = inflater.inflate(R.layout.item_validation_equipment, parent, false);
            }

            // Alternating backgrounds: even positions such as 0 and 2 are light grey, and odd ones
            // such as 1 are white. Both branches set the colour, so a recycled row never keeps its
            // old one.
            if (position % 2 == 1) {
                convertView.setBackgroundColor(Color.WHITE);
            } else {
                convertView.setBackgroundColor(Color.LTGRAY);
            }


            // Get the info of the current position
            EquipmentValidation itemEquipmentValidation = listEquipmentValidation.get(position);

            // Get text fields
            TextView txtEquipmentCode = (TextView) convertView.findViewById(R.id.txtNumber);
            TextView txtClientName = (TextView) convertView.findViewById(R.id.txtClientName);
            TextView txtClientLocation = (TextView) convertView.findViewById(R.id.txtClientLocation);
            // Set item info equals to text fields
            txtEquipmentCode.setText(itemEquipmentValidation.getCode());
            txtClientName.setText(itemEquipmentValidation.getClientName());
            txtClientLocation.setText(itemEquipmentValidation.getClientLocation());

            return convertView;
        }

        /**
         * Set the list of equipment validation.
         * @param listEquipmentValidation list of validations
         * */
        public void setListEquipmentValidation(List<EquipmentValidation> listEquipmentValidation) {
            // Clearing and refilling the held list keeps the adapter's reference unchanged;
            // notifyDataSetChanged then makes ListView redraw with the new contents.
            this.listEquipmentValidation.clear();
            this.listEquipmentValidation.addAll(listEquipmentValidation);
            this.notifyDataSetChanged();
        }
    }
}
