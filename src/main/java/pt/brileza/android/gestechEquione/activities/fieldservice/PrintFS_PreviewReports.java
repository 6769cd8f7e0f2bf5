package pt.brileza.android.gestechEquione.activities.fieldservice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.WriterException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.asynctasks.CommunicationLogTask;
import pt.brileza.android.gestechEquione.asynctasks.MobileCommunicationLogTask;
import pt.brileza.android.gestechEquione.asynctasks.UploadDocument;
import pt.brileza.android.gestechEquione.asynctasks.UploadTask;
import pt.brileza.android.gestechEquione.asynctasks.ValidateAndroidTask;
import pt.brileza.android.gestechEquione.asynctasks.ValidationReportTask;
import pt.brileza.android.gestechEquione.datatypes.Customer;
import pt.brileza.android.gestechEquione.datatypes.documents.DocumentType;
import pt.brileza.android.gestechEquione.datatypes.documents.Sale;
import pt.brileza.android.gestechEquione.datatypes.services.spare_parts;
import pt.brileza.android.gestechEquione.db.DatabaseHelper;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.db.FS_HtmlEmailGenerator;
import pt.brileza.android.gestechEquione.devicemanager.BluetoothManager;
import pt.brileza.android.gestechEquione.devicemanager.OSManager;
import pt.brileza.android.gestechEquione.fragments.utils.CopiesNumberDialog;
import pt.brileza.android.gestechEquione.fragments.utils.DialogTwoButtons;
import pt.brileza.android.gestechEquione.fragments.utils.ErrorDialogFragment;
import pt.brileza.android.gestechEquione.fragments.utils.PrintersListFragment;
import pt.brileza.android.gestechEquione.utils.DatesUtils;
import pt.brileza.android.gestechEquione.utils.ErrorMessage;
import pt.brileza.android.gestechEquione.utils.HtmlCreator;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;
import pt.brileza.android.gestechEquione.utils.print.PrintManager;
import pt.brileza.android.gestechEquione.utils.print.PrinterManager;

public class PrintFS_PreviewReports extends FragmentActivity implements
        CopiesNumberDialog.OnCopiesNumberSetListener {
    private static final String TAG = "PrintFS_PreviewReports";
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private DatabaseManager dbManager;
    /**
     * Created on the first print with mHandler as its message target and stopped in onDestroy;
     * checkBluetooth and connectToDevice need it set before they run.
     */
    private BluetoothManager bpsManager = null;
    /**
     * Set when the user agrees to enable Bluetooth; onResume then clears it and opens the printer
     * list, so the list appears after the system dialog has returned.
     */
    private boolean showPrintersList = false;
    /**
     * True once state has been saved or the activity is being destroyed; the printer handler
     * checks it before showing error dialogs, since a fragment transaction committed after state
     * is saved throws. onRestart clears it.
     */
    private boolean onSaveInstanceState = false;
    private static final int REQUEST_ENABLE_BT = 10;
    /**
     * Text shown in the preview; starts as the intent's document and is replaced by the prepared
     * final document once one exists, and updatePreview strips its markers before display.
     */
    private String document;
    private TextView previewText;
    /**
     * Intervention id from the intent, 0 when absent; almost every database call and the signature
     * and photo steps are keyed by it.
     */
    private int assistencia_id;
    private String type;
    private Customer customer;
    private Sale sale;
    private VendorConfigurations configs;
    private PrintManager printManager;

    /**
     * Shared by the licence check and the upload; each callback dismisses it before showing its
     * own outcome.
     */
    private ProgressDialog progressDialog;
    /**
     * Lines returned by PrintManager for the current document; onClickPrintDocument reprints from
     * it and does nothing while it is null or empty.
     */
    private ArrayList<String> toPrint;

    /**
     * Sale id from the intent; the source of copied sale lines and of the signature, distinct from
     * the id of the document created here.
     */
    private int saleID;
    // --creating a new sale
    private DocumentType docType;
    /**
     * Starts from dbManager.isNeededCreateDocument and is set to true once the final document is
     * made. While true, back navigation is refused, print asks for a number of copies, finish
     * takes a photo, and the preview shows the final document.
     */
    private boolean finalDocumentClosed = false;
    /**
     * Id of the sale to copy from; defaults to 0, so the sale-loading block in onCreate runs
     * unless the intent passes a negative id.
     */
    private int copyID;

    /**
     * Rebuilt on each connectToDevice call; the handler's connected, failed and success messages
     * act on its printer.
     */
    private PrinterManager printerManager;

    private ImageView printerIV;
    private LinearLayout previewLL;
    private CheckBox checkBoxAgree;
    private TextView FooterPreview;

    private FS_HtmlEmailGenerator emailManager;

    private String email;
    /**
     * Plain text handed to the printer; kept equal to document whenever the final document is
     * prepared.
     */
    private String documentWithoutFormat;
    private String finalDocument;

    private ImageView getSignatureImg;
    /**
     * Signature decoded from the database in onCreate; createHtmlText embeds it in the e-mail and
     * sends an empty image when it is null.
     */
    private Bitmap bitmap;
    private ActivityResultLauncher<Intent> signatureActivityLauncher;
    private LocationManager locationManager = null;
    /**
     * Intervention code; names the per-intervention photo folder and each photo file, so it must
     * be loaded before any photo is saved.
     */
    private  String _assistenciaCode ="";

    private ByteArrayInputStream imageStream;
    /**
     * Marks the upload started by sendDocuments that ends the intervention. The result callbacks
     * clear it before acting, so the photo chain and the preference reset start once per run.
     */
    private boolean finalSync = false;
    private boolean closeWithoutPrint = false;
    /**
     * Last known latitude and longitude as text; both stay null until a location listener or
     * last-known fix fills them, and the customer's coordinates are updated only when both are
     * set.
     */
    private String latStr = null;
    private String longStr = null;
    /**
     * Read in onCreate and false when that database check fails. When true, each resume starts
     * location updates and the closing path first records the position.
     */
    private boolean canUpdateCoordinates = false;
    /**
     * Listeners currently registered with locationManager, kept so getLocation and onDestroy can
     * unregister every one.
     */
    private ArrayList<LocationListener> providersList = new ArrayList<LocationListener>();

    public static final int REQUEST_IMAGE_CAPTURE = 13;
    /**
     * Base name without extension for the photo being saved; putOnDisk appends .jpeg to it.
     */
    private String photoName;
    private String photoDate;
    private Bitmap image;
    /**
     * FileProvider URI of the camera's output file; set before the camera starts and read back
     * when it returns.
     */
    private Uri mImageUri;
    /**
     * From the intent; when true onCreate ticks the agreement box and runs the closing path at
     * once, and the final upload ends with a success dialog without sending photos.
     */
    private boolean noTime = false;

    /**
     * Receives printer events from BluetoothManager and the printer: 10 connected, 11
     * disconnected, 12 print failed, 13 print succeeded, 14 connection failed, as the log lines
     * state. Printing only starts from the connected message, so a connect call must come first.
     */
    private final Handler mHandler = new Handler() {
        // Kept on the handler so the same variable holds the error dialog for both failure
        // messages.
        DialogFragment newFragment;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    Log.v(PrintFS_PreviewReports.TAG, "Connected to bluetooth device: ");
                    // The text, QR code and signature were handed over in connectToDevice, so
                    // printing starts only once the connection is reported.
                    printerManager.printer.print();
                    break;

                case 11:
                    Log.v(PrintFS_PreviewReports.TAG, "Disconnected from bluetooth device: ");
                    break;

                case 13:
                    Log.v(PrintFS_PreviewReports.TAG, "Document print succeeded: ");
                    // The success toast and the disconnect come 5000 ms later, without holding
                    // the handler's thread meanwhile.
                    postDelayed(() -> {
                        Toast.makeText(
                                getApplicationContext(),
                                R.string.success_printing, Toast.LENGTH_SHORT).show();
                        printerManager.printer.disconnect();
                    }, 5000);
                    break;

                case 12:
                    Log.v(PrintFS_PreviewReports.TAG, "Document print failed: ");
                    // Skips the dialog when state is already saved but still disconnects below, so
                    // the printer is released either way.
                    if (!onSaveInstanceState) {
                        newFragment = ErrorDialogFragment.newInstance(R.string.attention,
                                R.string.error_connecting_printer, R.string.ok, false);
                        newFragment.show(getSupportFragmentManager(), "printingErrorDialog");
                    }
                    printerManager.printer.disconnect();
                    break;

                case 14:
                    Log.v(PrintFS_PreviewReports.TAG, "Connection failed: ");
                    if (!onSaveInstanceState) {
                        newFragment = ErrorDialogFragment.newInstance(R.string.attention,
                                R.string.error_connecting_printer, R.string.ok, false);
                        newFragment.show(getSupportFragmentManager(), "printingErrorDialog");
                    }
                    printerManager.printer.disconnect();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Reads the intent, opens the database, loads customer, intervention code, coordinate
     * permission, sale, document type and signature, then refreshes the preview. A failed customer
     * or code lookup stops early with an error dialog whose closing flag is true; an invalid
     * intervention id only shows a dialog and setup continues.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fieldservice_print_preview);
        // Pads the main layout by the system bar insets so content is not drawn under the status
        // or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainLayout), (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });

        configs = VendorConfigurations.getInstance();
        dbManager = DatabaseManager.getInstance();
        dbHelper = new DatabaseHelper(this);
        database = dbHelper.getWritableDatabase();
        printManager = PrintManager.getInstance();

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        document = getIntent().getStringExtra("pt.brileza.gestechEquione.EXTRA_DOCUMENT");
        // Both start as the intent's text; prepared final documents later overwrite both together.
        documentWithoutFormat = document;
        assistencia_id = getIntent().getIntExtra(Values.EXTRA_FIELD_SERVICE_ID, 0);
        type = getIntent().getStringExtra("pt.brileza.gestechEquione.EXTRA_TYPE_CODE");
        copyID = getIntent().getIntExtra("pt.brileza.gestechEquione.EXTRA_COPY_FROM_SALE_ID", 0);
        customer = (Customer) getIntent().getSerializableExtra("pt.brileza.android.gestechEquione.datatypes.Customer");
        noTime = getIntent().getBooleanExtra("pt.brileza.gestechEquione.EXTRA_FIELD_NOTIME", false);

        // Back is refused with a notice once the final document exists; before that it simply
        // finishes.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (finalDocumentClosed) {
                    displayErrorMessage(R.string.attention,
                            R.string.not_available_preview_return, false);
                } else {
                    finish();
                }
            }
        });

        // Registered in onCreate because activity result launchers must be registered before the
        // activity is started; only a RESULT_OK from SignatureActivity continues to the e-mail
        // dialog.
        signatureActivityLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        // Signature obtained and saved, show email dialog
                        showEmailDialog();
                    }
                    // If RESULT_CANCELED, user cancelled signature - do nothing
                }
        );

        // Get customer data from database if customer is null
        if (customer == null) {
            // -1 when no customer id was passed; the lookup matches that id against the SALESUPID
            // column.
            int customerID = getIntent().getIntExtra("pt.brileza.gestechEquione.EXTRA_CUSTOMER_ID", -1);
            if (!dbManager.isOpen()) dbManager.open();
            try {
                customer = dbManager.getCustomer("SALESUPID", customerID);
            } catch (Exception e) {
                Log.e(TAG, "Error getting customer info by salesupid", e);
                Utils.displayErrorMessage(R.string.attention,
                        R.string.error_performing_action, true,
                        getSupportFragmentManager());
                return;
            }
        }
        if (!dbManager.isOpen()) dbManager.open();
        saleID = getIntent().getIntExtra("pt.brileza.gestechEquione.EXTRA_SALE_ID", 0);
        // Shows a closing error for a missing or non-positive id but does not return, so the rest
        // of setup still runs with that id.
        if (assistencia_id <= 0) {
            displayErrorMessage(R.string.attention,
                    R.string.invalid_service_id, true);
        }

        try {
            _assistenciaCode = dbManager.getAssistenciaCode(assistencia_id);
        } catch (Exception e) {
            Log.e(TAG, "Error getting _assistenciaCode by assistencia_id", e);
            Utils.displayErrorMessage(R.string.attention,
                    R.string.error_performing_action, true,
                    getSupportFragmentManager());
            return;
        }

        printerIV = (ImageView) findViewById(R.id.printerIV);
        printerIV.setVisibility(View.GONE);
        previewLL = (LinearLayout) findViewById(R.id.previewLL);
        previewText = (TextView) findViewById(R.id.textPreview);
        getSignatureImg = (ImageView) findViewById(R.id.getSignatureImg);
        FooterPreview = (TextView)  findViewById(R.id.textFooterPreview);
        // The intent text is shown at once; in the closed state updatePreviewActivity replaces it
        // with the final document.
        previewText.setText(document);
        if (!dbManager.isOpen()) dbManager.open();
        try {
            //Check if coordinates need to be updated
            this.canUpdateCoordinates = dbManager.canUpdateClientCoordinates(assistencia_id);
        } catch (Exception e) {
            Log.e(TAG, "Error checking if can update coordinates in customer", e);
            this.canUpdateCoordinates = false;
        }

        // If copy of sale, then show sale preview
        if (copyID >= 0) {
            // Loads the sale to copy; if copyID finds nothing and a previous closing left
            // CURRENT_INTERVENTION_PRINT set, the intent's saleID is tried instead. With no sale
            // at all, the stored intervention keys are cleared before the activity finishes.
            try {
                if (!dbManager.isOpen())
                    dbManager.open();

                this.sale = dbManager.getCurrentSale(copyID, false);
                if ((this.sale == null) && (Preferences.getBoolean(Values.appContext, "CURRENT_INTERVENTION_PRINT", false)))
                    this.sale = dbManager.getCurrentSale(saleID, false);
                if (this.sale == null) {
                    Log.e(TAG, "Sale is null", null);
                    Preferences.putBoolean(Values.appContext, "CURRENT_INTERVENTION_OPEN", false);
                    Preferences.putBoolean(Values.appContext, "CURRENT_INTERVENTION_PRINT", false);

                    Preferences.putInt(Values.appContext, "SERVICE_ID", -1);
                    Preferences.putInt(Values.appContext, "SALE_ID", -1);
                    Preferences.putInt(Values.appContext, "CUSTOMER_ID", -1);
                    Preferences.putString(Values.appContext, "TYPE_CODE", "");
                    Preferences.putInt(Values.appContext, "COPY_ID", -1);
                    this.finish();
                    return;
                }
            } catch (Exception e) {
                Log.e(TAG, "Error", e);
            }

            try {
                if (!dbManager.isOpen()) dbManager.open();
                this.docType = dbManager.getDocumentType(type);

            } catch (Exception e) {
                Log.e(TAG, "Error", e);
            }
        }

        if (!dbManager.isOpen()) dbManager.open();
        // Decides the mode for the whole activity; updatePreviewActivity at the end of onCreate
        // switches the screen when it is true.
        finalDocumentClosed = dbManager.isNeededCreateDocument(assistencia_id);
        FooterPreview.setText("-----------------------------------------------");
        // A stored signature is decoded into bitmap, shown under the preview, and later embedded
        // in the e-mail by createHtmlText.
        byte[] signature = dbManager.getSignatureBlob(assistencia_id);
        if (signature != null && !signature.toString().isEmpty()){
            this.imageStream = new ByteArrayInputStream(signature);
            this.bitmap = BitmapFactory.decodeStream(imageStream);
            getSignatureImg.setImageBitmap(bitmap);
        }

        emailManager = FS_HtmlEmailGenerator.getInstance();
        checkBoxAgree = ( CheckBox) findViewById(R.id.checkBoxAgree);

        // Runs the closing path without user input; acceptCloseInterventionWithoutPrint still
        // passes through the checkbox and connectivity checks in onClickPrint, so the box is
        // ticked first.
        if(noTime){
            checkBoxAgree.setChecked(true);
            acceptCloseInterventionWithoutPrint();
        }

        updatePreviewActivity();
    }


    /**
     * Opens the printer list deferred by onActivityResult and, when coordinates may be updated,
     * restarts location updates on every resume.
     */
    @Override
    protected void onResume() {
        if (this.showPrintersList) {
            this.showPrintersList = false;
            PrintersListFragment.newInstance().show(getSupportFragmentManager(), "DEVICES_LIST");
        }

        if (this.canUpdateCoordinates) {
            this.getLocation();
        }

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        this.onSaveInstanceState = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestart() {
        this.onSaveInstanceState = false;
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Set before teardown so late printer messages do not try to show dialogs.
        this.onSaveInstanceState = true;
        if (bpsManager != null) bpsManager.stop();

        // Every listener registered by getLocation is removed so location callbacks stop once the
        // activity is gone.
        for (int i = 0; i < this.providersList.size(); i++) {
            locationManager.removeUpdates(this.providersList.get(i));
        }
        this.providersList = new ArrayList<LocationListener>();
        Log.v(PrintFS_PreviewReports.TAG, "--- ON DESTROY ---");

        super.onDestroy();
    }

    /**
     * Registers one listener per enabled provider, asking for updates every 1000 ms with no
     * minimum distance, and seeds latStr and longStr from each provider's last known fix, so the
     * last provider with a fix wins until an update arrives. Runs only when GPS is enabled;
     * otherwise a closing error is shown. A missing location permission surfaces as
     * SecurityException and is only logged.
     */
    void getLocation() {
        try {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Old listeners are removed first because onResume calls this on each resume and
                // would otherwise stack duplicate registrations.
                for (int i = 0; i < this.providersList.size(); i++) {
                    locationManager.removeUpdates(this.providersList.get(i));
                }
                this.providersList = new ArrayList<LocationListener>();

                List<String> providers = locationManager.getProviders(true);
                for (int i = 0; i < providers.size(); i++) {
                    String provider = providers.get(i);

                    this.providersList.add(new LocationListener() {
                        public void onLocationChanged(Location location) {
                            PrintFS_PreviewReports.this.latStr = String.valueOf(location.getLatitude());
                            PrintFS_PreviewReports.this.longStr = String.valueOf(location.getLongitude());
                        }

                        public void onStatusChanged(String provider, int status, Bundle extras) {
                        }

                        public void onProviderEnabled(String provider) {
                        }

                        public void onProviderDisabled(String provider) {
                        }
                    });

                    // Registers the listener just added, which is the last one in the list.
                    locationManager.requestLocationUpdates(provider,
                            1000L, 0.0F, this.providersList.get(this.providersList.size() - 1));
                    Location location = locationManager.getLastKnownLocation(provider);

                    if (location != null) {
                        PrintFS_PreviewReports.this.latStr = String.valueOf(location.getLatitude());
                        PrintFS_PreviewReports.this.longStr = String.valueOf(location.getLongitude());
                    }
                }
            } else {
                displayErrorMessage(R.string.attention,
                        R.string.error_obtaining_coordinates, true);
            }
        } catch (SecurityException se) {
            Log.e(TAG, "Error onProviderDisabled", se);
        }
    }

    /**
     * Handles the Bluetooth enable request and the camera result; any other request code goes to
     * the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case (REQUEST_ENABLE_BT):
                if (resultCode == Activity.RESULT_OK) {
                    // The printer list is not shown here; onResume shows it once the activity is
                    // back in front.
                    this.showPrintersList = true;
                } else{
                    Toast.makeText(this, R.string.error_detecting_bluetooth,
                            Toast.LENGTH_LONG).show();
                }
                break;
            case (REQUEST_IMAGE_CAPTURE):
                if (resultCode == RESULT_OK) {
                    // The camera wrote to mImageUri; grabImage loads, scales and orients it, and
                    // the temporary file is deleted right after because the bitmap now holds the
                    // data.
                    image = grabImage();
                    getContentResolver().delete(mImageUri, null, null);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // A photo that could not be loaded reaches putOnDisk, which reports it.
                    if (image != null) image.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                    Calendar c = Calendar.getInstance();
                    // Timestamp with a four-digit millisecond pattern, stored on the attachment
                    // record and in photoDate.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
                    String formattedDate = df.format(c.getTime());
                    this.photoDate = formattedDate;

                    int photoNumber = 0;
                    //Set photo name ==> Se existir varias fotografias
                    try {
                        if (!dbManager.isOpen())
                            dbManager.open();
                        // Numbering starts from the count of photos already recorded for this
                        // customer and intervention, and stays 0 if the lookup fails.
                        photoNumber = dbManager.getPhotosInTable(this.customer.getSalesupID(), assistencia_id);
                    } catch (Exception ex) {
                        Log.e(TAG, "Error getting customer photos nr", ex);
                    }

                    // Skips numbers whose file already exists. Example: a count of 2 with
                    // Foto_<code>_2.jpeg already on disk gives number 3 and the name
                    // Foto_<code>_3.
                    while (new File(Values.PATH_TO_INTERVENTIONS_IMAGES_FOLDER + _assistenciaCode + File.separator + "Foto_" + _assistenciaCode + "_" + photoNumber + ".jpeg").exists())
                        photoNumber++;
                    String photoName = "Foto" + "_" + _assistenciaCode + "_" + photoNumber;
                    this.photoName = photoName;
                    String docRef = String.valueOf(this.customer.getSalesupID());

                    if (!dbManager.isOpen()) dbManager.open();
                    try {
                        // The attachment row is written before the file; its outcome does not
                        // depend on the file write that follows.
                        dbManager.addInterventionAttachment(photoName, "jpeg", formattedDate, "", assistencia_id, docRef, "", "");
                    } catch (Exception e) {
                        Log.e(TAG, "Error", e);
                    }

                    // save image to disk
                    putOnDisk(image);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Saves the photo as photoName plus .jpeg in the intervention's folder, marks the intervention
     * images in the database, then moves on to the licence check and final upload. A null bitmap
     * or a failed save stops the chain with a message; a failure creating the root folder shows an
     * error but the save is still attempted.
     */
    private void putOnDisk(Bitmap bitmap) {
        if (bitmap == null) {
            if (this.progressDialog != null) this.progressDialog.dismiss();
            Utils.displayErrorMessage(R.string.attention,
                    R.string.no_image_specified, false,
                    getSupportFragmentManager());
            return;
        }

        File folder = new File(Values.PATH_TO_INTERVENTIONS_IMAGES_FOLDER);
        if (!folder.exists() && !folder.isDirectory()) {
            try {
                if (folder.mkdirs()) {
                    Log.i("createdir", "Intervention Images folder created");
                } else {
                    Utils.displayErrorMessage(R.string.attention,
                            R.string.no_image_specified, false,
                            getSupportFragmentManager());
                }
            } catch (Exception e) {
                Log.i("createdir", "Interventions Images folder error " + e.toString());
                Utils.displayErrorMessage(R.string.attention,
                        R.string.no_image_specified, false,
                        getSupportFragmentManager());
            }
        }

        String imageName = photoName.trim() + ".jpeg";
        String folderName = Values.PATH_TO_INTERVENTIONS_IMAGES_FOLDER + _assistenciaCode + File.separator;
        // saveDownloadedImage returns 0 on success; any other value ends here with a toast and no
        // upload.
        int return_value = activity_close_evaluation.saveDownloadedImage(imageName, bitmap, folderName);

        if (return_value == 0) {
            Log.v(TAG, "Image was successfully saved: " + imageName);

            try {
                if (!dbManager.isOpen())
                    dbManager.open();
                dbManager.updateInterventionsImage(assistencia_id, String.valueOf(this.customer.getSalesupID()));
            } catch (Exception ex) {
                Log.e(TAG, "Error Updating Interventions images on database.", ex);
            }
            // Only a saved photo continues to the licence check and the closing upload.
            isDeviceValid();
        } else {
            Toast.makeText(
                    PrintFS_PreviewReports.this,
                    "Erro ao gravar documento referente à actividade " + photoName + ".jpeg",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A valid device goes straight to validateTaskResult with 0, which sends the documents;
     * otherwise only a licence progress dialog is shown here and sending waits for a later
     * validateTaskResult call.
     */
    private void isDeviceValid() {
        if (this.progressDialog != null) this.progressDialog.dismiss();
        boolean isDeviceValid = ValidateAndroidTask.isDeviceValid(this);
        if (isDeviceValid) {
            validateTaskResult(0);
        } else {
            this.progressDialog = ProgressDialog.show(this,
                    getResources().getText(R.string.validating_licence),
                    getResources().getText(R.string.dialog_wait));
        }
    }

    /**
     * 0 and any code not listed send the documents; -1 and -2 report an invalid licence and -3 an
     * invalid device, each with a dialog whose OK sends a validation report instead of uploading.
     */
    public void validateTaskResult(int result) {
        if (this.progressDialog != null) this.progressDialog.dismiss();

        switch (result) {
            case 0:
                sendDocuments();
                break;

            case -2:
            case -1:
                createDialog(R.string.attention,
                        R.string.invalid_license, 6);
                break;

            case -3:
                createDialog(R.string.attention,
                        R.string.invalid_device, 6);
                break;
            default:
                sendDocuments();
                break;
        }
    }

    /**
     * Marks the run as the final sync before uploading, so the result callbacks send photos and
     * clear the intervention state; sendData(true) also passes true to the connection check.
     */
    public void sendDocuments() {
        if (this.progressDialog != null) this.progressDialog.dismiss();

        finalSync = true;
        sendData(true);
    }

    /**
     * action selects what OK does; 6 is the only value acted on and sends the validation report.
     * The neutral button just closes.
     */
    private void createDialog(int title, int message, final int action) {
        int ok = R.string.ok;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setTitle(title);

        // Add the buttons
        builder.setPositiveButton(ok, (dialog, id) -> {
            dialog.dismiss();

            if (action == 6) {
                sendValidationReport();
            }
        });

        builder.setNeutralButton(R.string.cancel, (dialog, id) -> dialog.dismiss());

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void sendValidationReport() {
        ValidationReportTask sendValidationReport = new ValidationReportTask();
        String username = Preferences.getCurrentUsername(getApplicationContext());
        String license = Preferences.getCurrentLicense(getApplicationContext());
        String key = Preferences.getCurrentKey(getApplicationContext());
        try {
            // get() waits for the task to finish on the calling thread, here the UI thread; 0
            // means the report was accepted.
            int error_number = sendValidationReport.execute(new String[]{username, license, key}).get();

            if (error_number == 0) {
                Toast.makeText(getApplicationContext(),
                        R.string.success_invalid_validation,
                        Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "Error number on validating report: ", null);
                Toast.makeText(getApplicationContext(),
                        R.string.error_invalid_validation,
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e(TAG, "An error occurred sending the validation report.", e);
            Toast.makeText(getApplicationContext(),
                    R.string.error_invalid_validation,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the camera photo, scales it to 1920 pixels wide keeping its ratio, then applies the
     * EXIF orientation from a second read of the same URI. Example: 4000x3000 gives ratio 1.333
     * and 1920x1440; a 3000x4000 portrait gives 0.75 and 1920x2560. Any exception is logged and
     * the bitmap reached so far is returned, null if loading itself failed.
     */
    public Bitmap grabImage() {
        this.getContentResolver().notifyChange(mImageUri, null);
        ContentResolver cr = this.getContentResolver();
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(cr, mImageUri);

            // Float division keeps the fraction; integer division would turn 4000/3000 into 1.
            float aspectRatio = bitmap.getWidth() /
                    (float) bitmap.getHeight();
            int width;
            int height;

            if (aspectRatio > 0) {
                width = 1920;
                height = (int) (width / aspectRatio);
            } else {
                height = 1080;
                width = (int) (height * aspectRatio);
            }

            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

            Matrix mat = new Matrix();

            // A fresh stream is opened because the orientation tag is read from the stored file,
            // not from the decoded bitmap.
            InputStream image_stream = getContentResolver().openInputStream(mImageUri);

            if (image_stream != null) {
                ExifInterface exif = new ExifInterface(image_stream);
                // A missing tag defaults to 0, which matches no case and leaves the matrix as
                // identity.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

                switch (orientation) {
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        Log.i(TAG, "ORIENTATION_FLIP_HORIZONTAL: " + orientation);
                        mat.setScale(-1, 1);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        Log.i(TAG, "ORIENTATION_ROTATE_180: " + orientation);
                        mat.setRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        Log.i(TAG, "ORIENTATION_FLIP_VERTICAL: " + orientation);
                        mat.setRotate(180);
                        mat.postScale(-1, 1);
                        break;
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        Log.i(TAG, "ORIENTATION_TRANSPOSE: " + orientation);
                        mat.setRotate(90);
                        mat.postScale(-1, 1);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        Log.i(TAG, "ORIENTATION_ROTATE_90: " + orientation);
                        mat.setRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        Log.i(TAG, "ORIENTATION_TRANSVERSE: " + orientation);
                        mat.setRotate(-90);
                        mat.postScale(-1, 1);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        Log.i(TAG, "ORIENTATION_ROTATE_270: " + orientation);
                        mat.setRotate(-90);
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                        Log.i(TAG, "ORIENTATION_NORMAL: " + orientation);
                        break;
                }
                image_stream.close();
            } else
                Log.v(TAG, "Não consegue fazer nada");

            // Applies the matrix to the scaled bitmap; a 90 or 270 degree rotation swaps the
            // dimensions, so 1920x1440 becomes 1440x1920.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), mat, true);

        } catch (Exception e) {
            Log.e(TAG, "Erro ao carregar a fotografia", e);
        }
        return bitmap;
    }


    /**
     * Error dialog that cannot be dismissed by back or an outside touch; close_activity is passed
     * through to ErrorDialogFragment.
     */
    public void displayErrorMessage(int title, int message,
                                    boolean close_activity) {
        DialogFragment newFragment = ErrorDialogFragment.newInstance(
                title, message, R.string.ok, close_activity);
        newFragment.setCancelable(false);
        newFragment.show(getSupportFragmentManager(), "errorDialog");
    }

    /**
     * Maps the Bluetooth state to the next step: -1 shows an error toast, 0 asks the system to
     * enable Bluetooth with the answer returning through onActivityResult, 1 opens the printer
     * list. Other values do nothing.
     */
    private void checkBluetooth() {
        int status = this.bpsManager.isBluetoothEnabled();
        switch (status) {
            case (-1):
                Toast.makeText(this, R.string.error_detecting_bluetooth,
                        Toast.LENGTH_LONG).show();
                break;
            case (0):
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, REQUEST_ENABLE_BT);
                break;
            case (1):
                PrintersListFragment.newInstance().show(getSupportFragmentManager(), "DEVICES_LIST");
                break;
            default:
                //do nothing
                break;
        }
    }

    /**
     * Starts a print to the chosen printer address with the plain text, the sale's QR code and the
     * stored signature; the print itself begins when the handler receives the connected message. A
     * null address or a printer that cannot be created ends with an error dialog.
     */
    public void connectToDevice(String deviceAddress) {
        if (deviceAddress == null) {
            displayErrorMessage(R.string.attention,
                    R.string.error_paired_devices, false);
            return;
        }

        //get QR code to print using salesupID
        String qrCode = this.dbManager.getQRCodeToPrint(String.valueOf(sale.getSalesupID()));

        //get Signature
        Bitmap signature = Utils.getScaledBitmapFromByteArray(dbManager.getSignature(assistencia_id, Math.abs(sale.getSalesupID())),100,50);

        // The signature passed in was looked up with the absolute value of the salesup id and
        // scaled to 100x50; the new PrinterManager reports through bpsManager, so bpsManager must
        // exist here.
        printerManager = new PrinterManager(this, bpsManager);
        if (printerManager.printer == null) {
            displayErrorMessage(R.string.attention,
                    R.string.error_connecting_printer, false);
            return;
        }
        printerManager.printer.connect(deviceAddress, documentWithoutFormat, qrCode, signature);
        // Counted once the document is sent, so later prints carry the other_print label.
        try {
            if (!dbManager.isOpen()) dbManager.open();
            // The counter is incremented right after the connection is requested, before the
            // handler reports whether printing succeeded.
            dbManager.incrementDocumentPrints("POS_DOCUMENTS", "POS_SALES_ID", String.valueOf(sale.getDbID()));
        } catch (Exception e) {
            Log.e(TAG, "Error incrementing printing number", e);
        }
    }

    /**
     * Entry for the print button and for acceptCloseInterventionWithoutPrint, which calls it with
     * a null view. Requires the agreement box and either an active connection or mobile data
     * enabled before continuing.
     */
    @SuppressLint("MissingPermission")
        public void onClickPrint(View view) {
        Log.v(PrintFS_PreviewReports.TAG, "Clicked on print button.");

        if (!this.checkBoxAgree.isChecked()) {
            Utils.displayErrorMessage(R.string.attention,
                    R.string.intervention_confirm_alert, false,
                    getSupportFragmentManager());
            return;
        }

        // checks connection
        if (!OSManager.isConnected(getApplicationContext()) && !OSManager.isMobileNetworkEnabled(getApplicationContext())) {
            Log.e(TAG, "CheckConnection: ConnectionStatus.NO_MOBILE_DATA", null);
            Utils.displayErrorMessage(R.string.attention,
                    R.string.no_mobile_data, false,
                    getSupportFragmentManager());
            return ;
        }

        onClickPrintContinue(view);
    }

    /**
     * With the final document already closed this only asks for copies. Otherwise it records the
     * customer's position when allowed, then either builds the final document from the loaded sale
     * or, without a sale, marks the intervention closed, stores its print state and uploads.
     */
    @SuppressLint("MissingPermission")
    public void onClickPrintContinue(View view) {

        if (finalDocumentClosed) {
            requestCopiesNumber();
            return;
        }

        if (this.canUpdateCoordinates) {
            boolean isGPSEnabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // With neither GPS nor network location the closing error dialog ends the flow, since
            // coordinates are required on this path.
            if (!isGPSEnabled && !isNetworkEnabled) {
                displayErrorMessage(R.string.attention, R.string.error_obtaining_coordinates, true);
                return;
            }

            // If GPS and/or Network are enabled, tries to get current position.
            if (this.latStr == null || this.longStr == null) {
                // Without either location permission the request is made and the method returns
                // before any closing step runs.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
                    return;
                }
                // The GPS fix is preferred, with the network fix as fallback; both can be null,
                // leaving the coordinates unset and the customer unchanged.
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if (location == null)
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                if (location != null) {
                    Log.v(PrintFS_PreviewReports.TAG, "Location detected: " + location.getLatitude() + ", " + location.getLongitude());
                    this.latStr = String.valueOf(location.getLatitude());
                    this.longStr = String.valueOf(location.getLongitude());
                }
            }

            if ((this.latStr != null) && (this.longStr != null)) {
                if (!dbManager.isOpen()) dbManager.open();
                try {
                    dbManager.updateClientCoordinates(customer.getSalesupID(), this.latStr, this.longStr);
                } catch (Exception e) {
                    Log.e(TAG, "Error updating coordinates in customer", e);
                }
            }

        }
        // if there is a sale, create the final document from it
        if (sale != null) {
            // Builds the final document; that chain ends by storing the print state and uploading
            // on its own.
            createSaleFromSaleID("");
        } else
        {
            finalDocumentClosed=true;

            // The stored state is first cleared, then rewritten for this intervention with
            // CURRENT_INTERVENTION_PRINT true; onCreate uses that flag to fall back to saleID when
            // the copy cannot be found.
            Preferences.putBoolean(Values.appContext, "CURRENT_INTERVENTION_OPEN", false);
            //clear all the Static values for other Interventions
            Preferences.putInt(Values.appContext, "SERVICE_ID", -1);
            Preferences.putInt(Values.appContext, "ASSIST_ID", -1);
            Preferences.putString(Values.appContext, "RESOURCE_CODE", "");
            Preferences.putInt(Values.appContext, "RESOURCE_ID", -1);
            Preferences.putInt(Values.appContext, "CUSTOMER_ID", -1);
            Preferences.putInt(Values.appContext, "DISTINCT_RESOURCE_ID", -1);
            Preferences.putInt(Values.appContext, "TIME_PERIOD", -1);

            //Set intervention and print true
            Preferences.putBoolean(Values.appContext, "CURRENT_INTERVENTION_PRINT", true);
            Preferences.putInt(Values.appContext, "SERVICE_ID", assistencia_id);
            Preferences.putInt(Values.appContext, "SALE_ID", saleID);
            Preferences.putInt(Values.appContext, "CUSTOMER_ID", customer.getSalesupID());
            Preferences.putString(Values.appContext, "TYPE_CODE", type);
            Preferences.putInt(Values.appContext, "COPY_ID", -1);
            // Plain upload with finalSync false, so its result only refreshes the preview.
            sendData();
        }
    }

    /**
     * Sets closeWithoutPrint and runs the print button path at once; onCreate calls it when noTime
     * is set.
     */
    public void acceptCloseInterventionWithoutPrint(){
        closeWithoutPrint=true;
        onClickPrint(null);
    }

    /**
     * Same agreement and connectivity checks as printing; then a closed intervention goes to the
     * camera for a closing photo and an open one to the signature screen.
     */
    public void onClickFinishIntervention(View view) {
        Log.v(PrintFS_PreviewReports.TAG, "Clicked on OK button.");

        // Check if checkbox is checked
        if (!this.checkBoxAgree.isChecked()) {
            Utils.displayErrorMessage(R.string.attention,
                    R.string.intervention_confirm_alert, false,
                    getSupportFragmentManager());
            return;
        }

        // checks connection
        if (!OSManager.isConnected(getApplicationContext()) && !OSManager.isMobileNetworkEnabled(getApplicationContext())) {
            Log.e(TAG, "CheckConnection: ConnectionStatus.NO_MOBILE_DATA", null);
            Utils.displayErrorMessage(R.string.attention,
                    R.string.no_mobile_data, false,
                    getSupportFragmentManager());
            return ;
        }
        // if document closed -> take picture otherwise get signature
        if(finalDocumentClosed) {
            dispatchTakePictureIntent();
        } else {
            openSignatureActivity();
        }
    }

    /**
     * Passes the intervention and sale ids; the result arrives at signatureActivityLauncher, which
     * opens the e-mail dialog on success.
     */
    private void openSignatureActivity() {
        Intent signatureintent = new Intent(PrintFS_PreviewReports.this, SignatureActivity.class);
        signatureintent.putExtra(Values.EXTRA_FIELD_SERVICE_ID, assistencia_id);
        signatureintent.putExtra("pt.brileza.gestechEquione.EXTRA_SALE_ID", saleID);
        signatureActivityLauncher.launch(signatureintent);
    }

    /**
     * Creates a temporary file only to obtain a path, deletes it so the camera writes a new file
     * there, and shares it through a FileProvider URI. The authority is the package name plus
     * .provider, which must match the provider the app declares. Failing to create the file ends
     * with a toast and no camera.
     */
    public void dispatchTakePictureIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = null;
        try {
            photo=activity_close_evaluation.createTemporaryFile("tmp_customer", ".png");
            photo.delete();
        }
        catch(Exception e) {
            Log.v(TAG, "Can't create file to take picture!");
            Toast.makeText(PrintFS_PreviewReports.this, "Please check SD card! Image shot is impossible!", Toast.LENGTH_LONG).show();
            return;
        }
        Uri uriSavedImage = FileProvider.getUriForFile(this,
                getApplicationContext().getPackageName()+".provider",
                photo);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
        this.mImageUri = uriSavedImage;
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    }

    // creating a new sale
    // Step 1 - create a new sale of the current type

    private void createSaleFromSaleID(String justification) {

        // Step 1: a new Sale of the current type dated today as yyyy-MM-dd. When a transport
        // document number exists, its number and id are set as origin and the notes get a
        // reference to it. After an error a closing dialog is shown and step 2 still runs.
        this.sale = new Sale();
        this.sale.setJustification(justification);
        this.sale.setType(this.type);

        try {
            if (!dbManager.isOpen())
                dbManager.open();

            this.docType = dbManager.getDocumentType(this.type);

            String documentReference = dbManager.getTransportDocumentNumber();
            if ((documentReference != null) && (!documentReference.equals("null"))) {
                sale.setTransportDocumentNumber(documentReference);
                int transportDocumentID = dbManager.getTransportDocumentID();
                sale.setIdDocOrigin(transportDocumentID);

                // Existing non-blank notes keep their text and get the reference appended after a
                // semicolon; otherwise the reference becomes the whole note.
                if ((sale.getNotes() != null) && (!sale.getNotes().trim().equalsIgnoreCase(Values.EMPTY_STRING)))
                    sale.setNotes(sale.getNotes() + "; Referente \u00e0 " + documentReference);
                else
                    sale.setNotes("Referente \u00e0 " + documentReference);
            }

            sale.setDate(DatesUtils.getCurrentDate("yyyy-MM-dd"));

            continueCreateSaleFromSaleID(Calendar.getInstance());

        } catch (Exception e) {
            Log.e(TAG, "An error occurred creating the sale.", e);
            displayErrorMessage(R.string.attention,
                    R.string.error_creating_document, R.string.ok, true);
            continueCreateSaleFromSaleID(Calendar.getInstance());
        }

    }


    // step 2  start sale from time_ID & Insert sale_lines from time_ID

    public void continueCreateSaleFromSaleID(Calendar c) {
        // Step 2 in one try block: sets delivery date and origin signature, copies the header from
        // copyID and the lines from saleID into a new document, optionally creates a separate FL
        // document for used spare parts, then numbers, saves and closes the main document and
        // records its reference. Any exception shows a closing error and continues with id 0,
        // which finishes the activity.
        try {
            if (dbManager.isOpen())
                dbManager.close();

            // Delivery date truncated to midnight and formatted yyyy-MM-dd HH:mm with zero
            // padding; month 3 day 7 gives -03-07, and the time is always 00:00.
            Calendar auxDate = DatesUtils.calcDeliveryDate(0);
            auxDate.set(Calendar.HOUR_OF_DAY, 0);
            auxDate.set(Calendar.MINUTE, 0);
            auxDate.set(Calendar.SECOND, 0);
            auxDate.set(Calendar.MILLISECOND, 0);
            int year = auxDate.get(Calendar.YEAR);
            int month = auxDate.get(Calendar.MONTH) + 1;
            int day = auxDate.get(Calendar.DAY_OF_MONTH);
            int hour = auxDate.get(Calendar.HOUR_OF_DAY);
            int minutes = auxDate.get(Calendar.MINUTE);
            String deliveryDate = year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
            String deliveryHour = (hour < 10 ? "0" : "") + hour + ":" + (minutes < 10 ? "0" : "") + minutes;
            sale.setDeliveryDate(deliveryDate + " " + deliveryHour);

            if (!dbManager.isOpen())
                dbManager.open();
            // The delivery date stored for the copied sale replaces the computed one.
            String autoDate = dbManager.getOriginalDeliveryDate(copyID);
            sale.setDeliveryDate(autoDate);

            // assinatura documento que atualiza a coluna originnumber
            String signature = Preferences.getCurrentLicense(this.getApplicationContext()) + this.configs.getSellerCode();
            signature += type;
            signature += System.currentTimeMillis();

            sale.setOriginNumber(signature);

            if (!dbManager.isOpen())
                dbManager.open();

            // Returns the id of the new document; every later step for the main document works on
            // _id.
            int _id = dbManager.startSaleFromID(copyID, sale);
            dbManager.close();

            if (!dbManager.isOpen())
                dbManager.open();
            // Lines come from saleID while the header came from copyID; the flag is false here and
            // true in the spare-parts branch below.
            dbManager.insertSaleLinesFromID(saleID, _id, false);
            dbManager.close();

            ArrayList<spare_parts> salelist = new ArrayList<spare_parts>();
            if (!dbManager.isOpen())
                dbManager.open();
            salelist = dbManager.getServicesUsedSpareParts(assistencia_id, 0, "", true);
            dbManager.close();

            if (!dbManager.isOpen())
                dbManager.open();
            DocumentType docs = dbManager.getDocumentType("FL");
            dbManager.close();

            // The spare-parts document is created only when parts were used and an FL document
            // type exists.
            if (salelist.size() > 0 && docs != null) {
                if (!dbManager.isOpen())
                    dbManager.open();
                int _docid = dbManager.startSaleFromID(copyID, sale, true);
                dbManager.insertSaleLinesFromID(saleID, _docid, true);
                dbManager.updateIncidencesTable(_docid);
                this.dbManager.updateSaleTotalValue(_docid);
                this.dbManager.saveSale(_docid);
                dbManager.close();

                String number_va = "";
                // Auto-numbered types build prefix, zero-padded next number and suffix; other
                // types use the customer code followed by yyyyMMddHHmmss.
                if (docs.isAutoNumber()) {
                    String preNumber = "";
                    String posNumber = "";
                    if (docs.getPreNumber() != null)
                        preNumber = docs.getPreNumber().trim();

                    String nextNumber = String.valueOf(docs.getNextNumber());
                    boolean changed;
                    // Prepends one zero per pass until the length reaches getSizeNumber; longer
                    // numbers are not cut. Example: next number 7 with size 4 gives 0007, and with
                    // prefix A gives A0007.
                    do {
                        changed = false;
                        if (nextNumber.length() < docs.getSizeNumber()) {
                            nextNumber = "0" + nextNumber;
                            changed = true;
                        }
                    } while (changed);

                    if (docs.getPosNumber() != null) {
                        posNumber = docs.getPosNumber().trim();
                        number_va = preNumber + nextNumber + posNumber;
                    } else
                        number_va = preNumber + nextNumber;
                }
                //when not auto_number is filled by the customer code + YYYYMMDDHHMMss
                else {
                    Calendar now = Calendar.getInstance();
                    String clientCode = this.customer.getCode().trim(); // Client code
                    String dayString = String.format("%02d", now.get(Calendar.DAY_OF_MONTH)); // day month
                    String monthString = String.format("%02d", now.get(Calendar.MONTH) + 1); // number of month 0..11
                    String yearString = String.format("%04d", now.get(Calendar.YEAR)); // YYYY
                    String hourString = String.format("%02d", now.get(Calendar.HOUR_OF_DAY)); // 0..23
                    String minuteString = String.format("%02d", now.get(Calendar.MINUTE)); // 0..59
                    String secondString = String.format("%02d", now.get(Calendar.SECOND)); // 0..59
                    number_va = clientCode + yearString + monthString + dayString + hourString + minuteString + secondString;
                }

                if (!dbManager.isOpen())
                    dbManager.open();

                // Consumes the FL number by incrementing the type's counter before the number is
                // assigned.
                dbManager.incrementNextNumberDocType(docs.getCode());
                dbManager.assignNotCertifiedNumber(_docid, number_va);
                dbManager.closeSale(_docid, 0, null);

                // The signature text is FL plus the configured series plus the number, copied from
                // the source sale to the spare-parts document.
                signature = "FL" + configs.getSerie() + number_va;
                dbManager.copySignature(saleID, _docid, signature);
                dbManager.close();
            }

            if (!dbManager.isOpen())
                dbManager.open();

            dbManager.auxEndCopy(saleID);

            // Incidences and totals are recalculated for the main document before it is reloaded,
            // numbered and closed.
            dbManager.updateIncidencesTable(_id);
            this.dbManager.updateSaleTotalValue(_id);

            // Reloads the new document so numbering and saving act on the stored sale.
            this.sale = dbManager.getCurrentSale(_id, false);
            assignNumberNotCertifiedDoc();
            closeCurrentDocument();

            if (!dbManager.isOpen())
                dbManager.open();

            dbManager.closeSale(_id, 0, null);
            // The reference is type, series and number concatenated, saved against the source
            // sale, the new document and the intervention.
            String signatureref = sale.getType() + sale.getSerie() + sale.getNumber();
            dbManager.setNumberDocAssinatura(saleID, sale.getDbID(), assistencia_id, signatureref);

            dbManager.close();

            continueCallcreateSaleFromSaleID(_id);

        } catch (Exception e) {
            Log.e(TAG, "An error occurred creating the sale.", e);
            displayErrorMessage(R.string.attention,
                    R.string.error_creating_document, R.string.ok, true);
            continueCallcreateSaleFromSaleID(0);
        }

    }


    /**
     * Step 3: the parameter hides the field saleID and holds the new document id. With a valid id,
     * reloads it as the current sale, marks the intervention closed and stores its print state,
     * then uploads; noTime goes straight to sendDocuments, the final sync, while otherwise a plain
     * upload refreshes the preview. Id 0, the error value from step 2, finishes the activity.
     */
    private void continueCallcreateSaleFromSaleID(int saleID){
        // If sale id is 0, the activity is finished.
        if (saleID == 0) {
            Log.e(TAG, "The sale id is 0", null);
            finish();
            return;
        }

        try {
            if (!dbManager.isOpen())
                dbManager.open();
            this.sale = dbManager.getCurrentSale(saleID, false);
            // From here on, back navigation is refused and the print button asks for copies.
            finalDocumentClosed=true;

            Preferences.putBoolean(Values.appContext, "CURRENT_INTERVENTION_OPEN", false);
            //clear all the Static values for other Interventions
            Preferences.putInt(Values.appContext, "SERVICE_ID", -1);
            Preferences.putInt(Values.appContext, "ASSIST_ID", -1);
            Preferences.putString(Values.appContext, "RESOURCE_CODE", "");
            Preferences.putInt(Values.appContext, "RESOURCE_ID", -1);
            Preferences.putInt(Values.appContext, "CUSTOMER_ID", -1);
            Preferences.putInt(Values.appContext, "DISTINCT_RESOURCE_ID", -1);
            Preferences.putInt(Values.appContext, "TIME_PERIOD", -1);

            //Set intervention and print true
            Preferences.putBoolean(Values.appContext, "CURRENT_INTERVENTION_PRINT", true);
            Preferences.putInt(Values.appContext, "SERVICE_ID", assistencia_id);
            Preferences.putInt(Values.appContext, "SALE_ID", saleID);
            Preferences.putInt(Values.appContext, "CUSTOMER_ID", customer.getSalesupID());
            Preferences.putString(Values.appContext, "TYPE_CODE", type);
            // Unlike the no-sale path, COPY_ID keeps the copied sale's id.
            Preferences.putInt(Values.appContext, "COPY_ID", copyID);

        } catch (Exception e) {
            Log.e(TAG, "An error occurred retrieving the sale from database", e);
            displayErrorMessage(R.string.attention,
                    R.string.error_accessing_sale, R.string.ok, true);
        }
        if (noTime) {
            Log.i(TAG, "noTime: sendDocuments");
            sendDocuments();
        }
        else
            sendData();
    }

    /**
     * Plain upload; the connection check gets false and finalSync keeps its current value.
     */
    private void sendData()
    {
        sendData(false);
    }
    /**
     * Check network connection and sends data to the server
     */
    private void sendData(boolean toSendReport) {
        // The progress dialog stays up until a result callback or a failed connection check
        // dismisses it.
        this.progressDialog = ProgressDialog.show(this,
                getResources().getText(R.string.dialog_uploading),
                getResources().getText(R.string.dialog_wait));
        // Only a status of OK starts UploadTask; anything else dismisses the dialog, lets
        // uploadTaskError end a final sync without a message, and refreshes the preview.
        OSManager.CheckConnection(PrintFS_PreviewReports.this, true, false, connectionStatus -> {
            if (connectionStatus == OSManager.ConnectionStatus.OK) {
                new UploadTask(PrintFS_PreviewReports.this)
                        .execute();
            } else {
                if (this.progressDialog != null && this.progressDialog.isShowing())
                    this.progressDialog.dismiss();
                this.uploadTaskError(false);
                if (!this.finalSync)
                    updatePreviewActivity();
            }
        }, toSendReport);
    }

    /**
     * Acts only during a final sync: clears the flag and the stored intervention keys and sets
     * RESULT_OK, then shows a closing upload error when asked. Outside a final sync nothing
     * happens.
     */
    public void uploadTaskError(boolean displayMessage) {
        if (this.finalSync) {
            this.finalSync = false;

            Preferences.putBoolean(Values.appContext, "CURRENT_INTERVENTION_OPEN", false);
            Preferences.putBoolean(Values.appContext, "CURRENT_INTERVENTION_PRINT", false);

            Preferences.putInt(Values.appContext, "SERVICE_ID", -1);
            Preferences.putInt(Values.appContext, "SALE_ID", -1);
            Preferences.putInt(Values.appContext, "CUSTOMER_ID", -1);
            Preferences.putString(Values.appContext, "TYPE_CODE", "");
            Preferences.putInt(Values.appContext, "COPY_ID", -1);
            setResult(Activity.RESULT_OK);
            if (displayMessage)
                Utils.displayErrorMessage(R.string.attention,
                        R.string.error_uploading, true,
                        getSupportFragmentManager());
        }
    }

    /**
     * Handles upload result codes. -1 ends with an upload error. -10 and any other code during a
     * final sync fetch the next pending photo and send it with UploadDocument, the chain
     * continuing in uploadDocumentsResult; without a final sync they only dismiss the progress
     * dialog and fall through to the preview refresh.
     */
    public void uploadTaskResult(int result) {
        switch (result) {

            case -10:
                if (this.finalSync) {
                    this.finalSync = false;
                    // get the images from the database
                    String[] descarga = null;
                    try {
                        if (!dbManager.isOpen())
                            dbManager.open();

                        descarga = dbManager.getInterventionPhotosDataToSend();
                    } catch (Exception e) {
                        Log.e(TAG, "Error getting photo data", e);
                    }

                    // descarga holds one pending attachment: [0] path under the images folder, [1]
                    // extension, [2] name, [3] stored content used when no image file is found,
                    // and [4] passed as the first upload argument.
                    if ((descarga != null) && (descarga.length > 0)) {

                        // Offline at this point: the intervention state is still cleared and
                        // RESULT_OK set, but the photo is not sent.
                        if (!OSManager.isConnected(Values.appContext)) {
                            this.finalSync = false;
                            Preferences.putBoolean(Values.appContext, "CURRENT_INTERVENTION_OPEN", false);
                            Preferences.putBoolean(Values.appContext, "CURRENT_INTERVENTION_PRINT", false);

                            Preferences.putInt(Values.appContext, "SERVICE_ID", -1);
                            Preferences.putInt(Values.appContext, "SALE_ID", -1);
                            Preferences.putInt(Values.appContext, "CUSTOMER_ID", -1);
                            Preferences.putString(Values.appContext, "TYPE_CODE", "");
                            Preferences.putInt(Values.appContext, "COPY_ID", -1);
                            setResult(Activity.RESULT_OK);
                            if (this.progressDialog != null && this.progressDialog.isShowing())
                                this.progressDialog.dismiss();

                            return;
                        }

                        String path2 = Values.PATH_TO_INTERVENTIONS_IMAGES_FOLDER + descarga[0].trim();
                        File f2 = new File(path2);
                        Calendar c = Calendar.getInstance();

                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
                        String formattedDate = df.format(c.getTime());
                        this.photoDate = formattedDate;

                        // Only an existing png, jpg or jpeg file is read from disk; any other case
                        // sends the stored content from descarga[3].
                        if (f2.exists() && (descarga[1].equals("png") || descarga[1].equals("jpg") || descarga[1].equals("jpeg"))) {
                            String fotografia = Utils.getImage(path2, descarga[1]);
                            Log.i("sended photo: ", path2 + "/" + descarga[2] + "." + descarga[1]);
                            new UploadDocument(PrintFS_PreviewReports.this).execute(descarga[4], descarga[2], descarga[1], fotografia, formattedDate, descarga[2], "", "I");
                        } else {
                            new UploadDocument(PrintFS_PreviewReports.this).execute(descarga[4], descarga[2], descarga[1], descarga[3], formattedDate, descarga[2], "", "I");
                            Log.i("sended file: ", path2 + "/" + descarga[2] + "." + descarga[1]);
                        }
                    } else {
                        if (this.progressDialog != null && this.progressDialog.isShowing())
                            this.progressDialog.dismiss();
                    }
                    // Returns so the preview is not refreshed while the photo upload continues.
                    return;
                } else {
                    if (this.progressDialog != null && this.progressDialog.isShowing())
                        this.progressDialog.dismiss();
                }
                break;

            case -1:
                if (this.progressDialog != null && this.progressDialog.isShowing())
                    this.progressDialog.dismiss();
                uploadTaskError(true);
                return;

            default:
                if (this.finalSync) {
                    this.finalSync = false;
                    String[] descarga = null;

                    // são enviadas as synligis ou sygliis antes dos documentos
                    // ler synligis for id  do documento do não certificado -> quando é criado um sale_link sera inserido mais uma synligis para é ser ligado ao id do documento certificado
                    if (noTime) {
                        // noTime ends the final sync here with a closing success dialog and sends
                        // no photos.
                        if (this.progressDialog != null && this.progressDialog.isShowing())
                            this.progressDialog.dismiss();
                        Log.i(TAG, "noTime: Intervenção enviada!");

                        this.finalSync = false;

                        Preferences.putBoolean(Values.appContext, "CURRENT_INTERVENTION_OPEN", false);
                        Preferences.putBoolean(Values.appContext, "CURRENT_INTERVENTION_PRINT", false);

                        Preferences.putInt(Values.appContext, "SERVICE_ID", -1);
                        Preferences.putInt(Values.appContext, "SALE_ID", -1);
                        Preferences.putInt(Values.appContext, "CUSTOMER_ID", -1);
                        Preferences.putString(Values.appContext, "TYPE_CODE", "");
                        Preferences.putInt(Values.appContext, "COPY_ID", -1);
                        setResult(Activity.RESULT_OK);

                        Utils.displayErrorMessage(R.string.attention,
                                R.string.uploading_successful, true,
                                getSupportFragmentManager());

                        return;
                    }
                    try {
                        if (!dbManager.isOpen())
                            dbManager.open();
                        descarga = dbManager.getInterventionPhotosDataToSend();
                    } catch (Exception e) {
                        Log.e(TAG, "Error getting photo data", e);
                    }

                    if ((descarga != null) && (descarga.length > 0)) {
                        if (!OSManager.isConnected(Values.appContext)) {
                            this.finalSync = false;
                            Preferences.putBoolean(Values.appContext, "CURRENT_INTERVENTION_OPEN", false);
                            Preferences.putBoolean(Values.appContext, "CURRENT_INTERVENTION_PRINT", false);

                            Preferences.putInt(Values.appContext, "SERVICE_ID", -1);
                            Preferences.putInt(Values.appContext, "SALE_ID", -1);
                            Preferences.putInt(Values.appContext, "CUSTOMER_ID", -1);
                            Preferences.putString(Values.appContext, "TYPE_CODE", "");
                            Preferences.putInt(Values.appContext, "COPY_ID", -1);
                            setResult(Activity.RESULT_OK);
                            if (this.progressDialog != null && this.progressDialog.isShowing())
                                this.progressDialog.dismiss();

                            return;
                        }

                        String path2 = Values.PATH_TO_INTERVENTIONS_IMAGES_FOLDER + descarga[0].trim();
                        File f2 = new File(path2);

                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
                        String formattedDate = df.format(c.getTime());
                        this.photoDate = formattedDate;

                        if (f2.exists() && (descarga[1].equals("png") || descarga[1].equals("jpg") || descarga[1].equals("jpeg"))) {
                            String fotografia = Utils.getImage(path2, descarga[1]);
                            Log.i("sended photo: ", path2 + "/" + descarga[2] + "." + descarga[1]);
                            new UploadDocument(PrintFS_PreviewReports.this).execute(descarga[4], descarga[2], descarga[1], fotografia, formattedDate, descarga[2], "", "I");
                        } else {
                            new UploadDocument(PrintFS_PreviewReports.this).execute(descarga[4], descarga[2], descarga[1], descarga[3], formattedDate, descarga[2], "", "I");
                            Log.i("sended file: ", path2 + "/" + descarga[2] + "." + descarga[1]);
                        }

                    } else {
                        if (this.progressDialog != null && this.progressDialog.isShowing())
                            this.progressDialog.dismiss();
                    }

                    // This toast appears whether or not a photo upload was started.
                    Toast.makeText(
                            getApplicationContext(),
                            R.string.uploading_successful,
                            Toast.LENGTH_LONG).show();
                    return;

                } else {
                    if (this.progressDialog != null && this.progressDialog.isShowing())
                        this.progressDialog.dismiss();
                }

                break;
        }
        // Reached only by outcomes outside a final sync.
        updatePreviewActivity();
    }

    /**
     * Type 2 sends the next pending attachment, so each successful upload triggers another query;
     * once the query yields nothing, the intervention state is cleared, RESULT_OK set and a
     * closing success dialog shown. Any other type clears the same state and ends with a closing
     * error dialog.
     */
    public void uploadDocumentsResult(ErrorMessage result) {
        switch (result.getType()) {
            case 2:
                String[] descarga = null;
                try {
                    if (!dbManager.isOpen())
                        dbManager.open();
                    descarga = dbManager.getInterventionPhotosDataToSend();
                } catch (Exception e) {
                    Log.e(TAG, "Error getting photo data", e);
                    // A failed query stops the chain with a non-closing error and leaves the
                    // stored state as it is.
                    if (this.progressDialog != null && this.progressDialog.isShowing())
                        this.progressDialog.dismiss();
                    Utils.displayErrorMessage(R.string.attention, R.string.error_uploading, false, getSupportFragmentManager());
                    return;
                }

                if ((descarga != null) && (descarga.length > 0)) {
                    String path2 = Values.PATH_TO_INTERVENTIONS_IMAGES_FOLDER + descarga[0].trim();
                    File f2 = new File(path2);

                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
                    String formattedDate = df.format(c.getTime());
                    this.photoDate = formattedDate;

                    if (f2.exists() && (descarga[1].equals("png") || descarga[1].equals("jpg") || descarga[1].equals("jpeg"))) {
                        String fotografia = Utils.getImage(path2, descarga[1]);
                        Log.i("sended photo: ", path2 + "/" + descarga[2] + "." + descarga[1]);
                        new UploadDocument(PrintFS_PreviewReports.this).execute(descarga[4], descarga[2], descarga[1], fotografia, formattedDate, descarga[2], "", "I");
                    } else {
                        new UploadDocument(PrintFS_PreviewReports.this).execute(descarga[4], descarga[2], descarga[1], descarga[3], formattedDate, descarga[2], "", "I");
                        Log.i("sended file: ", path2 + "/" + descarga[2] + "." + descarga[1]);
                    }

                } else {
                    if (this.progressDialog != null && this.progressDialog.isShowing())
                        this.progressDialog.dismiss();

                    Log.i(TAG, "Todos os anexos enviados com sucesso!");
                    Toast.makeText(this, "Todos os anexos enviados com sucesso!!", Toast.LENGTH_SHORT).show();

                    this.finalSync = false;

                    Preferences.putBoolean(Values.appContext, "CURRENT_INTERVENTION_OPEN", false);
                    Preferences.putBoolean(Values.appContext, "CURRENT_INTERVENTION_PRINT", false);

                    Preferences.putInt(Values.appContext, "SERVICE_ID", -1);
                    Preferences.putInt(Values.appContext, "SALE_ID", -1);
                    Preferences.putInt(Values.appContext, "CUSTOMER_ID", -1);
                    Preferences.putString(Values.appContext, "TYPE_CODE", "");
                    Preferences.putInt(Values.appContext, "COPY_ID", -1);
                    setResult(Activity.RESULT_OK);

                    Utils.displayErrorMessage(R.string.attention,
                            R.string.uploading_successful, true,
                            getSupportFragmentManager());
                }

                break;

            default:
                if (this.progressDialog != null && this.progressDialog.isShowing())
                    this.progressDialog.dismiss();

                this.finalSync = false;

                Preferences.putBoolean(Values.appContext, "CURRENT_INTERVENTION_OPEN", false);
                Preferences.putBoolean(Values.appContext, "CURRENT_INTERVENTION_PRINT", false);

                Preferences.putInt(Values.appContext, "SERVICE_ID", -1);
                Preferences.putInt(Values.appContext, "SALE_ID", -1);
                Preferences.putInt(Values.appContext, "CUSTOMER_ID", -1);
                Preferences.putString(Values.appContext, "TYPE_CODE", "");
                Preferences.putInt(Values.appContext, "COPY_ID", -1);
                setResult(Activity.RESULT_OK);

                Utils.displayErrorMessage(R.string.attention,
                        "Erro ao enviar foto 1", true,
                        getSupportFragmentManager());
                Log.e(TAG, "Error sending photo 1", null);
                break;
        }
    }

    /**
     * Maps load result codes to messages. 0 logs the communication, reports success, reloads the
     * vendor configuration and, during a final sync, clears the intervention state and closes with
     * a success dialog. Every other code ends in a retry or cancel dialog with id 17 and the
     * matching message, -1 and -6 using the generic loading error.
     */
    public void loadDataResult(int result) {
        if (this.progressDialog != null) this.progressDialog.dismiss();
        int message = R.string.error_loading;

        switch (result) {
            case -1:
                Log.e(TAG, "Invalid connection string.", null);
                break;

            case -2:
                Log.e(TAG, "Invalid license.", null);
                message = R.string.error_invalid_license;
                break;

            case -3:
                Log.e(TAG, "Invalid access key.", null);
                message = R.string.error_invalid_access_key;
                break;

            case -4:
                Log.e(TAG, "Extraction file not found.", null);
                message = R.string.error_file_not_found;
                break;

            case -5:
                Log.e(TAG, "Pending data to integrate.", null);
                message = R.string.error_data_to_integrate;
                break;

            case -6:
                Log.e(TAG, "SQL error.", null);
                message = R.string.error_loading;
                break;

            case 0:
                // saves log
                new CommunicationLogTask().execute("CWT");
                // Saves in the database the log
                String logError = "Device id: " + Preferences.getCurrentID(Values.appContext);
                // Besides the local communication log, a log entry carrying the device id is sent
                // through the mobile log task.
                new MobileCommunicationLogTask().execute(logError);

                Toast.makeText(
                        getApplicationContext(),
                        R.string.loading_successful,
                        Toast.LENGTH_LONG).show();

                dbManager.close();
                this.configs = VendorConfigurations.getInstance();

                if (this.finalSync) {
                    this.finalSync = false;

                    Preferences.putBoolean(Values.appContext, "CURRENT_INTERVENTION_OPEN", false);
                    Preferences.putBoolean(Values.appContext, "CURRENT_INTERVENTION_PRINT", false);

                    Preferences.putInt(Values.appContext, "SERVICE_ID", -1);
                    Preferences.putInt(Values.appContext, "SALE_ID", -1);
                    Preferences.putInt(Values.appContext, "CUSTOMER_ID", -1);
                    Preferences.putString(Values.appContext, "TYPE_CODE", "");
                    Preferences.putInt(Values.appContext, "COPY_ID", -1);
                    setResult(Activity.RESULT_OK);

                    Utils.displayErrorMessage(R.string.attention,
                            R.string.uploading_successful, true,
                            getSupportFragmentManager());
                }

                return;

            default:
                Log.e(TAG, "Default error.", null);
                message = R.string.download_data;
                break;
        }

        DialogTwoButtons dialog = DialogTwoButtons.newInstance(
                17, R.string.attention, message,
                R.string.try_again, R.string.cancel);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "TwoButtonsDialog");
    }

      /**
       * Builds an HTML e-mail of the intervention from the generator's header, client, lines,
       * details and disclosure sections, then opens PreviewFieldService_EmailActivity with the
       * text, recipients and subject. A failed e-mail lookup counts as no address.
       */
      private void createHtmlText(int assistencia_id){

        VendorConfigurations configs = VendorConfigurations.getInstance();

        try {
            this.email = emailManager.getIntervenctionCustomerEmail(assistencia_id);

        } catch (Exception e) {
            Log.e(TAG, "Continue with empty email.", e);
            this.email = "";
        }

        HtmlCreator htmlCreator = HtmlCreator.getInstance();
        String htmlText = htmlCreator.getStartMainDocumentStruct();

        htmlText += emailManager.getIntervenctionHeader();
        htmlText += emailManager.getIntervenctionClientInfoHeader(assistencia_id);
        htmlText += emailManager.getIntervenctionLines(assistencia_id);
        htmlText += emailManager.getIntervenctionDetais(assistencia_id);

        // without a signature bitmap the disclosure gets an empty image
        String linkAssinatura = "";
        if (this.bitmap != null)
        {
            // Scaled to 300x154 and embedded as a base64 PNG data URI, so the HTML carries the
            // image itself.
            Bitmap ass_bitmap =Bitmap.createScaledBitmap(this.bitmap, 300, 154, true);
            //convert bitmap to base64 string
            ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
            ass_bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
            byte[] b = byteArrayBitmapStream.toByteArray();
            String encodedImage = "data:image/png;base64,"+Base64.encodeToString(b, Base64.DEFAULT);

            htmlText+= emailManager.getIntervenctionDisclosure(linkAssinatura, encodedImage);
        } else {
            htmlText+= emailManager.getIntervenctionDisclosure(linkAssinatura, "");
        }

        htmlText += htmlCreator.getEndMainDocumentStruct();
        String languageSubject = getString(R.string.AssitDetails);
        // The subject is the localized details label, a space, and the intervention code.
        String subject = languageSubject + " " + emailManager.getIntervenctionCode(assistencia_id);
        // Email validation
        if (email == null || email.trim().equals("")) {
            // Example: intervention address C and establishment address E give C;E; only E gives
            // E; only C gives C; neither gives an empty string.
            if (configs.getEstablishmentEmail() == null || configs.getEstablishmentEmail().equals(""))
                email = "";
            else
            {
                email = configs.getEstablishmentEmail();
            }
        } else {
            if (configs.getEstablishmentEmail() != null && !configs.getEstablishmentEmail().equals("")) {
                email = email+";"+configs.getEstablishmentEmail();
            }
        }

        Intent intent2 = new Intent(this, PreviewFieldService_EmailActivity.class);
        intent2.putExtra("pt.brileza.gestechEquione.EXTRA_DOCUMENT",htmlText);
        intent2.putExtra("pt.brileza.gestechEquione.EXTRA_EMAIL",email);
        intent2.putExtra("pt.brileza.gestechEquione.EXTRA_SUBJECT",subject);
        startActivity(intent2);
    }


    /**
     * Opens the copies dialog preset to the document type's default count; the choice returns
     * through onCopiesNumberSet. No sale or a failed lookup opens nothing.
     */
    private void requestCopiesNumber() {
        Log.v(PrintFS_PreviewReports.TAG, "Number of copies requested.");

        if (this.sale != null) {
            int copies = 1;
            try {
                if (!dbManager.isOpen())
                    dbManager.open();

                copies = dbManager.getDocumentTypeCopies(this.sale.getType());
            }
            catch (Exception e) {
                Log.e(TAG, "An error occurred getting the filename and the default copies number of the document type.", e);
                return;
            }
            CopiesNumberDialog.newInstance(getString(R.string.print),
                    copies).show(getSupportFragmentManager(), "copiesDialog");
        }
    }

    /**
     * Gives the current sale a number only when it has none, built the same way as in the FL
     * branch of step 2 but from this.docType, then increments the type's counter and stores the
     * number by salesup id in one transaction. Relies on docType having been loaded by
     * createSaleFromSaleID.
     */
    private void assignNumberNotCertifiedDoc() {
        if (dbManager.isOpen())
            dbManager.close();

        if (this.sale.getNumber() == null) {
            if (this.docType.isAutoNumber()) {
                String preNumber = "";
                if (this.docType.getPreNumber() != null)
                    preNumber = this.docType.getPreNumber().trim();

                String nextNumber = String.valueOf(this.docType.getNextNumber());

                boolean changed;
                do {
                    changed = false;

                    if (nextNumber.length() < this.docType.getSizeNumber()) {
                        nextNumber = "0" + nextNumber;
                        changed = true;
                    }
                } while (changed);

                String posNumber = "";
                if (this.docType.getPosNumber() != null) {
                    posNumber = this.docType.getPosNumber().trim();
                    nextNumber = preNumber + nextNumber + posNumber;
                }
                else
                    nextNumber = preNumber + nextNumber;

                this.sale.setNumber(nextNumber);
            }
            //when not auto_number is filled by the customer code + YYYYMMDDHHMMss
            else {
                Calendar c = Calendar.getInstance();
                String clientCode = this.customer.getCode().trim(); // Client code
                String dayString = String.format("%02d", c.get(Calendar.DAY_OF_MONTH)); // day month
                String monthString = String.format("%02d", c.get(Calendar.MONTH) + 1); // number of month 0..11
                String yearString = String.format("%04d", c.get(Calendar.YEAR)); // YYYY
                String hourString = String.format("%02d", c.get(Calendar.HOUR_OF_DAY)); // 0..23
                String minuteString = String.format("%02d", c.get(Calendar.MINUTE)); // 0..59
                String secondString = String.format("%02d", c.get(Calendar.SECOND)); // 0..59

                String number = clientCode + yearString + monthString + dayString + hourString + minuteString + secondString;

                sale.setNumber(number);
            }
            try {
                if (!dbManager.isOpen())
                    dbManager.open();

                dbManager.beginTransaction();

                dbManager.incrementNextNumberDocType(type);
                dbManager.assignNotCertifiedNumber(sale.getSalesupID(),
                        sale.getNumber());

                dbManager.finishTransaction();
                dbManager.close();
            } catch (Exception e) {
                Log.e(TAG, "An error occurred incrementing the number of this document type.", e);
            }
        }
    }

    /**
     * Saves the current sale inside a transaction; a failure shows a non-closing error and the
     * caller carries on.
     */
    private void closeCurrentDocument() {
        try {
            if (!dbManager.isOpen())
                dbManager.open();

            dbManager.beginTransaction();
            dbManager.saveSale();
            dbManager.finishTransaction();
            dbManager.close();
        } catch (Exception e) {
            Log.e(TAG, "Error saving sale", e);
            displayErrorMessage(R.string.attention,
                    R.string.error_closing_document, R.string.ok, false);
        }
    }

    /**
     * Cancelable variant with a chosen button text, used by the sale creation steps.
     */
    private void displayErrorMessage(int title, int message,
                                     int positiveButtonText, boolean closeOnError) {
        DialogFragment newFragment = ErrorDialogFragment.newInstance(
                title, message, positiveButtonText, closeOnError);
        newFragment
                .show(getSupportFragmentManager(), "errorDialog");
    }


    /**
     * Dismisses the copies dialog, asks PrintManager to prepare the document lines for the chosen
     * number of copies, keeps the joined text for preview and printer, and starts the Bluetooth
     * step. An empty result prints nothing.
     */
    public void onCopiesNumberSet(int copies) {
        ((CopiesNumberDialog) getSupportFragmentManager().findFragmentByTag("copiesDialog")).getDialog()
                .dismiss();

        this.finalDocument = "";

        toPrint = printManager.prepareDocumentPrinting(
                PrintFS_PreviewReports.this, dbManager, copies, this.sale.getType(),
                this.sale.getSalesupID(), this.sale.getDbID());


            for (String line : this.toPrint) {
                // Each line gets a trailing newline, including the last.
                finalDocument += line + "\n";
            }
            Log.v(PrintFS_PreviewReports.TAG, "Document to print: "
                    + this.finalDocument);
            this.document = this.finalDocument;
            this.documentWithoutFormat = this.finalDocument;

            if (this.toPrint.size() == 0) return;

            if (this.bpsManager == null) {
                this.bpsManager = new BluetoothManager(this.mHandler);
            }

            this.checkBluetooth();

    }

    // Email dialog creator
    private void showEmailDialog() {
        // Asks for the customer e-mail after signing, prefilled from the customer. Cancel stores
        // an empty e-mail and creates the sale; save rejects anything the pattern does not match,
        // empty text included, and otherwise stores it, opens the e-mail preview and creates the
        // sale. The dialog cannot be dismissed otherwise, so sale creation starts from one of its
        // two buttons.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_email_input, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        final EditText emailInput = dialogView.findViewById(R.id.emailInput);

        emailInput.setText(this.customer.getEmail());

        ImageView cancelButton = dialogView.findViewById(R.id.btnCancelEmail);
        ImageView saveButton = dialogView.findViewById(R.id.btnSaveEmail);

        builder.setCancelable(false); // Set dialog to non-cancelable

        AlertDialog dialog = builder.create();

        cancelButton.setOnClickListener(v -> {
            // Save empty text
            saveEmail("");
            dialog.dismiss();
            // Continue closing the sale with this information
            createSaleFromSaleID("");
        });

        saveButton.setOnClickListener(v -> {
            String emailText = emailInput.getText().toString().trim();
            // Check if the email is valid
            if (!isValidEmail(emailText)) {
                // Show error dialog
                showDialog(R.string.attention, R.string.email_invalid);
                return;
            } else {
                if (!emailText.isEmpty()) {
                    // Save the email
                    saveEmail(emailText);
                    // With the address saved, the e-mail report opens
                    createHtmlText(assistencia_id);
                    dialog.dismiss();
                    // Continue closing the sale with this information
                    createSaleFromSaleID("");
                }
            }
        });

        dialog.show();
    }

    // Method to validate email
    public boolean isValidEmail(String email) {
        // Matches Android's EMAIL_ADDRESS pattern against the whole string; null and empty both
        // fail.
        return email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // Method to show a dialog with a message
    private void showDialog(int title, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setTitle(title);

        builder.setPositiveButton(R.string.ok, (dialog, id) -> {
            dialog.dismiss();
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Stores the address for the intervention; errors are logged as warnings and the manager is
     * closed in every case.
     */
    private void saveEmail(String email){
        try {
            if (!dbManager.isOpen())
                dbManager.open();

            dbManager.saveEmail(assistencia_id, email);

        } catch (Exception e) {
            Log.w(TAG, "Error solution: " + "save email " + email + "in id_assistencia " + this.assistencia_id);
        } finally {
            dbManager.close();
        }
    }

    // Reprinting document
    public void onClickTakePhotoFinish(View view) {

        // Opens the camera directly, without the agreement and connectivity checks of the finish
        // button.
        dispatchTakePictureIntent();

    }

    /**
     * Reprints the lines already prepared by updateDocument or onCopiesNumberSet without asking
     * for copies; nothing happens before they exist.
     */
    public void onClickPrintDocument(View view) {
        Log.v(PrintFS_PreviewReports.TAG, "Document to print: "
                + this.finalDocument);

        if (this.toPrint == null || this.toPrint.size() == 0) return;

        if (this.bpsManager == null) {
            this.bpsManager = new BluetoothManager(this.mHandler);
        }

        this.checkBluetooth();
    }

    /**
     * In the closed state shows the printer icon, locks the agreement box as ticked, prepares a
     * single copy of the final document and renders it. Does nothing while the intervention is
     * open.
     */
    private void updatePreviewActivity(){
        if (finalDocumentClosed) {
            printerIV.setVisibility(View.VISIBLE);
            checkBoxAgree.setChecked(true);
            checkBoxAgree.setEnabled(false);
            //get final document
            updateDocument();
            updatePreview();
        }
    }

    /**
     * Prepares one copy of the current sale's document; a null result leaves the previous document
     * and text untouched.
     */
    private void updateDocument(){
        this.finalDocument = "";

        toPrint = printManager.prepareDocumentPrinting(
                PrintFS_PreviewReports.this, dbManager, 1, this.sale.getType(),
                this.sale.getSalesupID(), this.sale.getDbID());
        if (this.toPrint == null) return;

        for (String line : this.toPrint) {
            finalDocument += line + "\n";
        }

        this.document = this.finalDocument;
        this.documentWithoutFormat = this.finalDocument;
    }


    /**
     * Removes the QR code marker and splits the text on the signature marker. Exactly two parts
     * put the body in the preview and the rest in the footer, with the signature image between
     * them or hidden when none is stored; any other count shows the whole text. The QR code image
     * is then added below.
     */
    private void updatePreview(){

        /*Remove the tags*/
        String _document = document;
        _document = _document.trim();
        if(_document.contains("<QRCODE>"))
            _document = _document.replace("<QRCODE>","");
        String[] _parts = _document.split("<ASSINATURA>");

        if(_parts.length ==2) {

            this.previewText.setText(_parts[0].trim());
            this.FooterPreview.setText(_parts[1]);

            //Add signature image
            Bitmap signature = Utils.getScaledBitmapFromByteArray(dbManager.getSignature(assistencia_id, Math.abs(sale.getSalesupID())),100,50);
            if (signature != null)
            getSignatureImg.setImageBitmap(signature);
            else
               getSignatureImg.setVisibility(View.GONE);

        }
        else
            this.previewText.setText(_document);

        //Add QR code
        try {
            addQRCodePreview();
        } catch (WriterException e) {
            // A WriterException from QR encoding becomes unchecked, so it propagates to the
            // caller.
            throw new RuntimeException(e);
        }

    }

    /**
     * Encodes the sale's QR text as a bitmap and adds it centered to previewLL; null or empty text
     * adds nothing.
     */
    private void addQRCodePreview() throws WriterException {
        //get QR code to print using salesupID
        String qrCode = this.dbManager.getQRCodeToPrint(String.valueOf(sale.getSalesupID()));

        if(qrCode != null && !qrCode.isEmpty()) {
            //Generate image
            Bitmap bitmap = Utils.TextToImageEncode(qrCode);
            ImageView qrCodePreview = new ImageView(this);
            qrCodePreview.setImageBitmap(bitmap);

            //Center the image
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            p.gravity = Gravity.CENTER;
            qrCodePreview.setLayoutParams(p);
            //adds it to previewLL
            previewLL.addView(qrCodePreview);
        }
    }
}
