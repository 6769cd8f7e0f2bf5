/*
 * Closes a field-service intervention: it shows the client name, the stored signature and the
 * intervention's attachments, lets the user add photos or files and capture a signature, then
 * records a final status and passes a generated document to a print preview screen. onCreate reads
 * the sheet, service, client and document ids from the intent, loads header data and attachments
 * from DatabaseManager, and wires the three toolbar buttons. Closing runs closeFieldService, then
 * processDocument, then goToPrintProcess, which starts the preview with request code 800; an OK
 * result from it finishes this activity with RESULT_OK. New attachments return through
 * onActivityResult, which fills the shared fields photoName, _extension, photoDate, image and
 * codedString before finishProcess stores a database row and, for photos, writes the image file.
 * Many database calls open the shared DatabaseManager when it is closed and close it again
 * afterwards.
 */
package pt.brileza.android.gestechEquione.activities.fieldservice;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.datatypes.Customer;
import pt.brileza.android.gestechEquione.datatypes.documents.DocumentType;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.fragments.utils.ErrorDialogFragment;
import pt.brileza.android.gestechEquione.utils.ErrorMessage;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.print.ApexConfigurations;
import pt.brileza.android.gestechEquione.utils.print.PrintDocuments;
import pt.brileza.android.gestechEquione.utils.print.SaveToPDF;

/**
 * Per-screen state lives in fields that the result callbacks fill and the storage helpers read.
 * The fields mImageUri, photoName, _extension, photoDate, image and codedString hold one pending
 * attachment at a time, so each result branch must set them before it calls tagsDialog.
 */
public class activity_close_evaluation extends AppCompatActivity {

    /**
     * Shared singleton connection. getHeaderInformations closes it in a finally block, so each
     * later step reopens it with the isOpen check before use.
     */
    private DatabaseManager dbManager;
    private ImageView gotoCloseServices;
    private ImageView gotoSIgnatures;
    private ImageView __takeEnclosures;
    /**
     * Request code for the signature screen. It has the same value as REQUEST_EXTERNAL_STORAGE,
     * but permission results and activity results arrive through different callbacks, so the two
     * never meet in one switch.
     */
    public static final int SIGNATURE_ACTIVITY = 1;
    /**
     * Bitmap decoded by grabImage for the latest gallery pick or camera shot; finishProcess hands
     * it to putOnDisk.
     */
    private Bitmap image;
    /**
     * Filled template text from PrintDocuments, later sent to the preview screen as an intent
     * extra.
     */
    private String finalDocument;
    private int service_id;
    /**
     * assistencia_id is the service id that keys attachments, signature, final status and the
     * document update; idCliente is the client id, stored as the attachment tag and used to load
     * the Customer.
     */
    private int assistencia_id, idCliente, id_document;
    private TextView txtClientName;
    /**
     * Header row for the service: index 1 is read as the client name and index 4 as the service
     * code and document number.
     */
    private ArrayList<String> _header;
    private ImageView _simg;
    /**
     * Content URI of the pending attachment: the FileProvider URI for camera shots, the picked URI
     * for gallery images and files. grabImage reads from it.
     */
    private Uri mImageUri;
    /**
     * Base name, without extension, of the pending attachment; it is both the database key and the
     * file name on disk.
     */
    private String photoName;
    /**
     * When true, the close flow starts by itself at the end of onCreate, and the flag is forwarded
     * to the print screen.
     */
    private boolean noTime;
    private LinearLayout ll;
    /**
     * Parallel arrays loaded in onCreate: entry i of photos, _photosNames and _photosExt describe
     * the same stored attachment.
     */
    private String[] _photosNames,photos,_photosExt;
    /**
     * Extension of the pending attachment. Photo branches reset it to "jpeg"; the file branch
     * derives it from the MIME type or the file name.
     */
    private String _extension = "jpeg";
    /**
     * Timestamp saved with the attachment row by finishProcess.
     */
    private String photoDate;
    private ImageView getSignatureImgBlob;
    private ApexConfigurations apexConfigs;
    /**
     * Base64 text of a picked document, stored with its database row; photo rows store an empty
     * string.
     */
    private String codedString = "";
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Candidate final statuses: each entry is a String[] whose [0] is the numeric id and whose [2]
     * is the label shown to the user.
     */
    public ArrayList<String[]> _interventionStatus;
    public static final int REQUEST_GALLERY_IMAGE = 12;
    public static final int REQUEST_IMAGE_CAPTURE = 13;
    public static final int TYPE_DIALOG_PHOTOS = 900;
    private static final int REQUEST_FILE= 15;
    private final String _description = "";
    private final String _tag = "";
    /**
     * Service code taken from header index 4. It names the per-service subfolder and is part of
     * every new attachment name, so it stays "" until getHeaderInformations finds a header.
     */
    private String _assistenciaCode ="";
    private final int _actualFileName = 0;


    /**
     * initializing activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // _header is cleared first so that a failed header load leaves it null; processDocument
        // and goToPrintProcess read index 4 only when the list has at least five entries.
        _header = null;
        noTime = false;
        //reading the ids from the intent

        service_id = getIntent().getIntExtra(Values.EXTRA_FIELD_SERVICE_SHEET_ID, 0);
        // An id of 0 means the extra was missing. The error dialog is shown with true as its last
        // flag, but execution continues for a bad sheet or service id; only a bad client id
        // returns early, before the layout is even set.
        if(service_id <= 0)
            presentErrorMessage(R.string.invalid_service_sheet_id, true);

        assistencia_id = getIntent().getIntExtra(Values.EXTRA_FIELD_SERVICE_ID, 0);
        if(assistencia_id <= 0)
            presentErrorMessage(R.string.invalid_service_id, true);

        idCliente = getIntent().getIntExtra(Values.EXTRA_FIELD_SERVICE_CLIENTID, 0);
        if(idCliente <= 0) {
            presentErrorMessage(R.string.invalid_client_id, true);
            return;
        }

        // Defaults to 0 when absent; the value is passed unchanged to updateNewDocElement and to
        // the print screen.
        id_document = getIntent().getIntExtra("pt.brileza.gestechEquione.EXTRA_FIELD_DOCUMENTID", 0);

        //control noTime var
        noTime = getIntent().getBooleanExtra("pt.brileza.gestechEquione.EXTRA_FIELD_NOTIME", false);

        //content view
        setContentView(R.layout.activity_close_interv);
        // Apply window insets
        View mainLayout = findViewById(R.id.mainLayout);
        // Pads the root layout by the system bar insets so content is not drawn under the status
        // and navigation bars; returning the insets lets child views see them too.
        ViewCompat.setOnApplyWindowInsetsListener(mainLayout, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        //getting identification components
        _simg = findViewById(R.id.signatureImg);
        gotoCloseServices = findViewById(R.id.gotoCloseServices);

        gotoSIgnatures = findViewById(R.id.gotoSIgnatures);
        getSignatureImgBlob = findViewById(R.id.imgSignatureBlob);
        txtClientName = findViewById(R.id.txt_clientName);
        __takeEnclosures = findViewById(R.id.takeEnclosures);
        ll = findViewById(R.id.interventionEnclosures);
        // The manager must be obtained before getSignature, which reads the signature blob through
        // it.
        dbManager = DatabaseManager.getInstance();
        // Loads the stored signature image for this service; it depends only on the id, not on the
        // header.
        getSignature(assistencia_id);
        apexConfigs = ApexConfigurations.getInstance();
        /*
         * GETTING HEADER INFORMATIONS FROM DB
         * */
        try {
            dbManager = DatabaseManager.getInstance();
            // The header must load before the attachment loop below, because it sets
            // _assistenciaCode, which builds the tag paths of non-image attachments and the names
            // of new files.
            getHeaderInformations();
        } catch (Exception e) {
            Log.e("activity_close_evaluation", "Error", e);
        }
        //add anexos
        try {
            // Each of the three lookups reopens the database if an earlier step closed it and
            // catches its own failure, so one bad query does not stop the others; a failed lookup
            // leaves its array null.
            if (!dbManager.isOpen()) {
                dbManager.open();
            }
            photos = dbManager.getInterventionPhotos(assistencia_id, false);
        } catch (Exception e) {
            Log.e("activity_close_evaluation", "Error", e);
        }
        try {
            if (!dbManager.isOpen()) {
                dbManager.open();
            }
            _photosExt = dbManager.getInterventionFileExt(assistencia_id, false);
        } catch (Exception e) {
            Log.e("activity_close_evaluation", "Error", e);
        }

        try {
            if (!dbManager.isOpen()) {
                dbManager.open();
            }
            _photosNames = dbManager.getInterventionFileName(assistencia_id, false);
        } catch (Exception e) {
            Log.e("activity_close_evaluation", "Error", e);
        }
        if (photos != null && photos.length > 0) {

            for (int i = 0; i < photos.length; i++) {
                // Stored entries are appended to the images folder path after trimming surrounding
                // spaces, so they already carry any subfolder and extension.
                String path = Values.PATH_TO_INTERVENTIONS_IMAGES_FOLDER + photos[i].trim();
                File b = new File(path);
                // Only files found on disk whose extension contains "jp" (jpg or jpeg) are decoded
                // and shown as pictures; every other entry, including an image whose file is
                // missing, becomes an icon row with its name.
                if (b.exists() && (_photosExt[i].contains("jp"))) {
                    final ImageView iv = new ImageView(getApplicationContext());
                    // decodeFile loads the image at full resolution, with no sampling.
                    Bitmap bmp = BitmapFactory.decodeFile(b.getAbsolutePath());
                    iv.setImageBitmap(bmp);
                    iv.setPadding(15, 15, 15, 0);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Margins (left, top, right, bottom)
                    params.setMargins(15, 0, 15, 0);
                    iv.setLayoutParams(params);
                    iv.setAdjustViewBounds(true);
                    // The tag holds the full file path, which the delete dialog reads back to
                    // remove the file.
                    iv.setTag(path);
                    iv.setLongClickable(true);
                    iv.setClickable(true);
                    // Captured for the long-press handler, which deletes the database row by this
                    // name.
                    final String file = _photosNames[i];
                    iv.setOnLongClickListener(v -> {
                        deletPhotoDialog(R.string.attention, R.string.delete_image, iv.getTag().toString(), file, iv, null);
                        return true;
                    });
                    ll.addView(iv);
                    Log.i("Inserted photo: ", path);
                } else {
                    final String s = _photosNames[i];
                    final String ext = _photosExt[i];
                    // Icons are chosen by substring, first match wins: "docx" contains "doc" and
                    // gets the Word icon, "xlsx" the Excel icon, and an extension such as "txt"
                    // keeps the generic attachment icon.
                    int resourceId = R.drawable.attachmenticon;
                    if (ext.contains("doc")) {
                        resourceId = R.drawable.wordicon;
                    } else if (ext.contains("xls")) {
                        resourceId = R.drawable.excelicon;
                    } else if (ext.contains("ppt")) {
                        resourceId = R.drawable.powerpoinicon;
                    } else if (ext.contains("msg")) {
                        resourceId = R.drawable.outlookicon;
                    } else if (ext.contains("zip")) {
                        resourceId = R.drawable.zipicon;
                    } else if (ext.contains("pdf")) {
                        resourceId = R.drawable.adobeicon;
                    }
                    final ImageView iv = new ImageView(getApplicationContext());
                    final LinearLayout llHor = new LinearLayout(getApplicationContext());
                    llHor.setOrientation(LinearLayout.HORIZONTAL);
                    final TextView txt = new TextView(getApplicationContext());
                    txt.setPadding(15,30,0,0);
                    // Label shows name and extension, for example "report.pdf" for name "report"
                    // and extension "pdf".
                    txt.setText( String.format("%s.%s", s, ext));
                    iv.setImageResource(resourceId);
                    iv.setPadding(15, 0, 15, 0);
                    // Non-image tags are built from the service-code subfolder and the stored name
                    // rather than from photos[i], matching where new attachments are named.
                    iv.setTag(Values.PATH_TO_INTERVENTIONS_IMAGES_FOLDER + _assistenciaCode + File.separator + s + "." + ext);
                    iv.setLongClickable(true);
                    iv.setClickable(true);
                    iv.setOnLongClickListener(v -> {
                        // Passing the row container lets the delete handler hide icon and label
                        // together.
                        deletPhotoDialog(R.string.attention, R.string.delete_image, iv.getTag().toString(), s, iv, llHor);
                        return true;
                    });
                    llHor.addView(iv);
                    llHor.addView(txt);
                    ll.addView(llHor);
                }

            }
        }
        // The three touch listeners only swap colours on press and release and return false, so
        // the event continues on to normal click handling.
        gotoCloseServices.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Resources res = getResources();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundColor(res.getColor(R.color.app_blue_color));
                        // Pressing this button only recolours it; closing itself is run by
                        // onClick.
                        gotoCloseServices.setImageResource(R.drawable.ic_ok);

                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundColor(res.getColor(R.color.app_bar_color));
                        gotoCloseServices.setImageResource(R.drawable.ic_ok);
                        break;
                }
                return false;
            }
        });
        gotoSIgnatures.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Resources res = getResources();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundColor(res.getColor(R.color.app_blue_color));
                        gotoSIgnatures.setImageResource(R.drawable.ic_add_itens);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundColor(res.getColor(R.color.app_bar_color));
                        gotoSIgnatures.setImageResource(R.drawable.ic_add_itens);
                        // The signature flow starts on release, after the storage permission
                        // check.
                        verifyStoragePermissions(activity_close_evaluation.this);
                        break;
                }
                return false;
            }
        });
        __takeEnclosures.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Resources res = getResources();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundColor(res.getColor(R.color.app_blue_color));
                        __takeEnclosures.setImageResource(R.drawable.ic_clip_icon);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundColor(res.getColor(R.color.app_bar_color));
                        __takeEnclosures.setImageResource(R.drawable.ic_clip_icon);
                        // Releasing the clip button opens the camera, gallery or files choice.
                        takeEnclosures();
                        break;
                }
                return false;
            }
        });
        // With noTime set, closing starts right after the views, header and attachments have been
        // set up.
        if(noTime)
            closeFieldService();
    }
    /**
     * Handles only the close button id; any other view id is ignored.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.gotoCloseServices) {
            closeFieldService();
        }
    }

    /*
     * GETTING HEADER INFORMATIONS
     * */
    private void getHeaderInformations() {
        // Reads the header through getHeaderClientOnClose. A list with entries sets
        // _assistenciaCode from index 4 and shows index 1 cut to 36 characters, so a 40-character
        // name shows its first 36. A null or empty list shows the not-found text and leaves the
        // code as it was.
        _header = null;
        try {
            if (!dbManager.isOpen())
                dbManager.open();
            _header = dbManager.getHeaderClientOnClose(assistencia_id);
        } catch (Exception e) {
           Log.e("activity_close_evaluation", "Error solution: create an empty equipment list",e);
        } finally {
            // Runs even after a failed query, so later steps must reopen the connection.
            dbManager.close();
        }
        if (_header != null && _header.size() > 0) {
            _assistenciaCode = _header.get(4).trim();
            txtClientName.setText((_header.get(1).length() > 36) ? _header.get(1).substring(0, 36) : _header.get(1));
        } else
            txtClientName.setText("N\u00e3o encontrado!");
        // The close button is shown whether or not a header was found.
        gotoCloseServices.setVisibility(View.VISIBLE);
    }
    /*
     * Close intervention
     * */
    public void closeFieldService() {
        // Starts empty so a failure before the labels are built leaves a dialog with no items and
        // only the cancel button.
        String[] itemsToShow = new String[0];
        try {
            if (!dbManager.isOpen())
                dbManager.open();

            _interventionStatus = dbManager.getInterventionFinalStatus(service_id, assistencia_id);
            // A null result becomes an empty list, which leads to the dialog with no items.
            if (_interventionStatus == null)
                _interventionStatus = new ArrayList<>();
            // With exactly one status there is nothing to choose: its id is saved and the document
            // step runs with no dialog. With three statuses, for example, the dialog lists their
            // three labels.
            if (_interventionStatus.size() == 1) {
                if (!dbManager.isOpen())
                    dbManager.open();
                // The id is parsed from text; a non-numeric value throws, is caught below and
                // leaves the empty dialog.
                dbManager.saveFinalStatus(assistencia_id, Integer.parseInt(_interventionStatus.get(0)[0]));
                if (dbManager.isOpen())
                    dbManager.close();
                processDocument();
                // The finally block still closes the connection after this return.
                return;
            } else {
                itemsToShow = new String[_interventionStatus.size()];
                for (int i = 0; i < _interventionStatus.size(); i++)
                    itemsToShow[i] = _interventionStatus.get(i)[2];
            }
        } catch (Exception e) {
           Log.e("activity_close_evaluation", "Error solution",e);
            // Resetting the list keeps it in step with the empty itemsToShow array used by the
            // dialog.
            _interventionStatus = new ArrayList<>();
        } finally {
            dbManager.close();
        }

        //let the user choose the final status
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.closeTitle)
                .setItems(itemsToShow, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into itemsToShow, whose order mirrors
                        // _interventionStatus, so tapping the second label saves the id at entry
                        // 1.
                        dbManager.saveFinalStatus(assistencia_id, Integer.parseInt(_interventionStatus.get(which)[0]));
                        processDocument();

                    }
                })
                .setIcon(R.drawable.ic_close);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
    public void takeEnclosures() {
        // TYPE_DIALOG_PHOTOS maps the three buttons to camera, gallery and file picker.
        createPhotoDialog(R.string.attention, R.string.dialog_photo, TYPE_DIALOG_PHOTOS,R.string.takePhoto,R.string.gallery,R.string.files);
    }
    /**
     * Marks the sale document for this service as an ongoing "FO" document dated today, then hands
     * over to goToPrintProcess. Any exception is logged and stops the flow before the print
     * screen.
     */
    private void processDocument() {
        try {
            if (!dbManager.isOpen())
                dbManager.open();

            // A missing "FO" type shows an error and stops before anything is written.
            DocumentType type_doc = dbManager.getDocumentType("FO");
            String notes = "";
            String data = null;
            if (type_doc == null) {
                Utils.displayErrorMessage(R.string.attention, R.string.error_doc_types, false, getSupportFragmentManager());
                return;
            }
            if (dbManager.isOpen())
                dbManager.close();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date today = Calendar.getInstance().getTime();
            // Formatted as year-month-day in the device's default time zone.
            data = df.format(today);
            String number = "";
            // Without a full header the number is empty and the notes end right after "n: ".
            if (_header != null && _header.size() >= 5)
                number = _header.get(4);
            notes = "Relativo a facturacao do pedido de intervencao n: " + number;

            ContentValues cv = new ContentValues();

            cv.put("DELIVERY_DATE", data);
            cv.put("TYPE", type_doc.getCode());
            cv.put("NOTES", notes);
            cv.put("ONGOING", "1");

            Log.v("activity_close_evaluation", "Notes document: " + notes);
            if (!dbManager.isOpen())
                dbManager.open();
            // The row to change is chosen by both the document id and the service id.
            dbManager.updateNewDocElement(id_document, assistencia_id, cv);

            if (dbManager.isOpen())
                dbManager.close();

            // Reached only when the update did not throw.
            goToPrintProcess();

        } catch (Exception e) {
            Log.e("activity_close_evaluation", "Error inside Thread ", e);
        }
    }
    private void goToPrintProcess() {
        // Fills the "FO_temp" template for this service id; null means the template was not found,
        // and the flow stops with a dialog.
        finalDocument = PrintDocuments.getInstance().createDocumentString("FO_temp", String.valueOf(assistencia_id));
        if (finalDocument == null) {
            Log.e(activity_close_evaluation.class.getSimpleName(), "Template not found: FO_temp", null);
            ErrorDialogFragment.newInstance(R.string.attention, R.string.error_template_not_found, R.string.ok, false).show(getSupportFragmentManager(), "templateErrorDialog");
            return;
        }
        // When isBrother() is true the document is first saved as a PDF; a negative return from
        // saveTo aborts before the preview opens.
        if (apexConfigs.isBrother()) {
            ArrayList<String> contennt = new ArrayList<>();
            contennt.add(finalDocument);
            int bytes = new SaveToPDF(contennt).saveTo();
            if (bytes < 0) {
                displayErrorMessage(R.string.attention, getResources().getString(R.string.error_creating_pdf), false);
                Log.e(activity_close_evaluation.class.getSimpleName(), "Ocorreu um erro durante a criacao do PDF", null);
                return;
            }
        }

        // The newline is added after the PDF step, so the PDF gets the text without it and the
        // preview gets it with a trailing newline.
        finalDocument += "\n";
        Log.v("activity_close_evaluation", "Final document: " + finalDocument);
                try {
                    if (!dbManager.isOpen())
                        dbManager.open();

                    // Repeats the type lookup and the document update from processDocument, with
                    // the date taken again at this moment.
                    DocumentType type_doc = dbManager.getDocumentType("FO");
                    String notes = "";
                    String data = null;
                    if (type_doc == null) {
                        Utils.displayErrorMessage(R.string.attention, R.string.error_doc_types, false, getSupportFragmentManager());
                        return;
                    }
                    // The Customer is looked up by its SALESUPID column with the client id and
                    // sent as an extra, which putExtra accepts only for Serializable or Parcelable
                    // values.
                    Customer customer = dbManager.getCustomer("SALESUPID", idCliente);
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    Date today = Calendar.getInstance().getTime();
                    data = df.format(today);
                    String number = "";
                    if (_header != null && _header.size() >= 5)
                        number = _header.get(4);
                    notes = "Relativo a facturacao do pedido de intervencao n: " + number;

                    ContentValues cv = new ContentValues();
                    cv.put("DELIVERY_DATE", data);
                    cv.put("TYPE", type_doc.getCode());
                    cv.put("NOTES", notes);
                    cv.put("ONGOING", "1");

                    Log.v("activity_close_evaluation", "Notes document: " + notes);
                    if (!dbManager.isOpen())
                        dbManager.open();
                    dbManager.updateNewDocElement(id_document, assistencia_id, cv);

                    if (!dbManager.isOpen())
                        dbManager.open();
                    // Defaults to the document id, so the preview still receives a value when
                    // getSaleSalesupID throws.
                    int copyFromFRSalesupID = id_document;
                    try {
                        copyFromFRSalesupID = dbManager.getSaleSalesupID(id_document);
                    } catch (Exception e) {
                        Log.v("activity_close_evaluation", "getSaleSalesupID Error: " + id_document);
                    }
                    if (dbManager.isOpen())
                        dbManager.close();

                    Intent toPrint = new Intent(this, PrintFS_PreviewReports.class);
                    toPrint.putExtra("pt.brileza.gestechEquione.EXTRA_DOCUMENT", finalDocument);
                    toPrint.putExtra(Values.EXTRA_FIELD_SERVICE_ID, assistencia_id);
                    toPrint.putExtra("pt.brileza.gestechEquione.EXTRA_SALE_ID", id_document);
                    toPrint.putExtra("pt.brileza.android.gestechEquione.datatypes.Customer", customer);
                    toPrint.putExtra("pt.brileza.gestechEquione.EXTRA_TYPE_CODE", type_doc.getCode());
                    toPrint.putExtra("pt.brileza.gestechEquione.EXTRA_COPY_FROM_SALE_ID", copyFromFRSalesupID);
                    toPrint.putExtra("pt.brileza.gestechEquione.EXTRA_DELIVERY_REQUEST", false);
                    toPrint.putExtra("pt.brileza.gestechEquione.EXTRA_FIELD_NOTIME", noTime);
                    // Request code 800 is the print case in onActivityResult, which finishes this
                    // screen on RESULT_OK.
                    startActivityForResult(toPrint, 800);

                } catch (Exception e) {
                    Log.e("activity_close_evaluation", "Error inside Thread ", e);
                }
    }
    /**
     * Decodes the stored signature bytes for the given service id into the signature view.
     * BitmapFactory returns null for bytes it cannot decode, which leaves the view without an
     * image.
     */
    private void getSignature(int id) {
        byte[] signatureBlob = dbManager.getSignatureBlob(id);
        if (signatureBlob != null) {
            if(!signatureBlob.toString().equals("")) {
                InputStream inputStream = new ByteArrayInputStream(signatureBlob);
                Bitmap b = BitmapFactory.decodeStream(inputStream);
                getSignatureImgBlob.setImageBitmap(b);
            }

        }
    }
    /**
     * Variant of presentErrorMessage that takes the message as text rather than a resource id.
     */
    public void displayErrorMessage(int title, String message, boolean isNetworkError){
        ErrorDialogFragment.newInstance(title, message, R.string.ok, isNetworkError).show(getSupportFragmentManager(), "errorDialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SIGNATURE_ACTIVITY:
                if (resultCode == RESULT_OK) {
                    if (_simg != null) {
                        // The toast appears only when the returned "status" extra equals "done" in
                        // any case; the signature is reloaded for every OK result.
                        String str = data.getExtras().getString("status");
                        if (str.equalsIgnoreCase("done")) {
                            Toast toast = Toast.makeText(this, R.string.save_img_sucess, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.START | Gravity.END, 0, 50);
                            toast.show();
                        }
                    }
                   getSignature(assistencia_id);
                }
                break;
            case REQUEST_GALLERY_IMAGE:
                if (resultCode == RESULT_OK) {
                    _extension = "jpeg";
                    // The picked URI must be stored before grabImage, which reads the image from
                    // mImageUri.
                    mImageUri = data.getData();
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
                    // Four S letters pad the millisecond field to four digits, so 45 ms is written
                    // as "0045".
                    photoDate = df.format(c.getTime());

                    int photoNr = 0;
                    try {
                        if (!dbManager.isOpen())
                            dbManager.open();
                        photoNr = dbManager.getPhotosInTable(idCliente, assistencia_id);

                    } catch (Exception e) {
                        Log.e("activity_close_evaluation", "Error getting customer photos nr", e);
                    }
                    // The suffix starts at the count returned by getPhotosInTable and skips any
                    // suffix whose file already exists. With code "A12" and 3 existing rows the new
                    // name is "Foto_A12_3". If the count query fails, the suffix starts at 0.
                    while (new File(Values.PATH_TO_INTERVENTIONS_IMAGES_FOLDER + _assistenciaCode + File.separator + "Foto_" + _assistenciaCode + "_" + photoNr + "." + _extension).exists())
                        photoNr++;
                    photoName = "Foto_" + _assistenciaCode + "_" + photoNr;
                    final String tag = String.valueOf(idCliente);
                    // For gallery picks grabImage reads the orientation from the image file's path
                    // on disk.
                    image = grabImage(REQUEST_GALLERY_IMAGE);
                    final ImageView iv = new ImageView(getApplicationContext());
                    iv.setImageBitmap(image);
                    iv.setPadding(15,0,15,0);
                    iv.setAdjustViewBounds(true);
                    ll.addView(iv);

                    // The tag is the exact path putOnDisk writes: folder, service code, separator,
                    // name and ".jpeg".
                    iv.setTag(Values.PATH_TO_INTERVENTIONS_IMAGES_FOLDER + _assistenciaCode + File.separator + photoName.trim() + "." + _extension);
                    iv.setLongClickable(true);
                    iv.setClickable(true);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Margins (left, top, right, bottom)
                    params.setMargins(15,0,15,0);
                    iv.setLayoutParams(params);
                    iv.setAdjustViewBounds(true);
                    final String file = photoName;
                    iv.setOnLongClickListener(v -> {
                        deletPhotoDialog(R.string.attention, R.string.delete_image, iv.getTag().toString(), file, iv, null);
                        return true;
                    });
                    // Stores the photo row and writes the file; it must follow the assignments of
                    // photoName, photoDate and image above.
                    tagsDialog(tag,false);

                }
                break;
            case REQUEST_IMAGE_CAPTURE:
                if (resultCode == RESULT_OK) {
                    _extension = "jpeg";
                    // The image must be decoded before the next line deletes the temporary file
                    // behind mImageUri; after that the picture exists only in memory until
                    // putOnDisk saves it.
                    image = grabImage(REQUEST_IMAGE_CAPTURE);
                    getContentResolver().delete(mImageUri, null, null);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // A photo that could not be loaded reaches putOnDisk, which reports it.
                    if (image != null) image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    final ImageView iv = new ImageView(getApplicationContext());
                    iv.setImageBitmap(image);
                    iv.setPadding(15,0,15,0);
                    ll.addView(iv);
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
                    photoDate = df.format(c.getTime());

                    int photoNr = 0;
                    try {
                        if (!dbManager.isOpen())
                            dbManager.open();
                        photoNr = dbManager.getPhotosInTable(idCliente, assistencia_id);
                        dbManager.close();
                    } catch (Exception e) {
                        Log.e("activity_close_evaluation", "Error getting customer photos nr", e);
                    }
                    // Same free-suffix search as the gallery branch, so a camera shot never reuses
                    // an existing photo file name.
                    while (new File(Values.PATH_TO_INTERVENTIONS_IMAGES_FOLDER + _assistenciaCode + File.separator + "Foto_" + _assistenciaCode + "_" + photoNr + "." + _extension).exists())
                        photoNr++;
                    photoName = "Foto_" + _assistenciaCode + "_" + photoNr;
                    final String tag = String.valueOf(idCliente);

                    iv.setTag(Values.PATH_TO_INTERVENTIONS_IMAGES_FOLDER + _assistenciaCode + File.separator + photoName.trim() + "." + _extension);
                    iv.setLongClickable(true);
                    iv.setClickable(true);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Margins (left, top, right, bottom)
                    params.setMargins(15,0,15,0);
                    iv.setLayoutParams(params);
                    iv.setAdjustViewBounds(true);
                    final String file = photoName;
                    iv.setOnLongClickListener(v -> {
                        deletPhotoDialog(R.string.attention, R.string.delete_image, iv.getTag().toString(), file, iv, null);
                        return true;
                    });
                    tagsDialog(tag,false);
                }
                break;
            case REQUEST_FILE:
                // Request code for selecting a document.
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    // The DocumentFile name is the display name of the picked file, for example
                    // "report.pdf".
                    DocumentFile dF = DocumentFile.fromSingleUri(getApplicationContext(),uri);
                    String nameWithExt = dF.getName();

                    // The extension comes from the MIME subtype when there is one:
                    // "application/pdf" gives "pdf". Otherwise it is the name after the first dot,
                    // so "archive.tar.gz" gives "tar.gz", and a name with no dot gives the whole
                    // name because -1 + 1 is 0.
                    if(data.getType() != null && data.getType().indexOf("/") >= 0)
                        _extension = data.getType().substring(data.getType().indexOf("/") + 1);
                    else
                        _extension = nameWithExt.substring(nameWithExt.indexOf(".") + 1);
                    // Office MIME subtypes are reduced to short extensions:
                    // "vnd.openxmlformats-officedocument.wordprocessingml.document" becomes "docx"
                    // and "vnd.ms-excel" becomes "xls".
                    if(_extension.contains("wordprocessingml"))
                        _extension = "docx";
                    else if(_extension.contains("msword"))
                        _extension = "doc";
                    else if(_extension.contains("spreadsheetml"))
                        _extension = "xlsx";
                    else if(_extension.contains("excel"))
                        _extension = "xls";
                    else if(_extension.contains("presentationml"))
                        _extension = "pptx";
                    else if(_extension.contains("powerpoint"))
                        _extension = "ppt";
                    int photoNr = 0;
                    try {
                        if (!dbManager.isOpen())
                            dbManager.open();
                        // For documents the row count is used directly as the suffix, with no
                        // check for an existing file.
                        photoNr = dbManager.getPhotosInTable(idCliente, assistencia_id);
                    } catch (Exception e) {
                        Log.e("activity_close_evaluation", "Error getting customer photos nr", e);
                    }
                    try {
                        ContentResolver intentResolver = getContentResolver();
                        InputStream inputStream = intentResolver.openInputStream(data.getData());
                        // The whole file is read into one Base64 string in memory, which
                        // finishProcess stores with the database row.
                        codedString = String.valueOf(getStringFile(inputStream));
                        inputStream.close();
                        mImageUri = uri;
                    } catch (IOException e) {
                        Log.e("activity_close_evaluation", "Error: " + e.toString(),e);
                        return;
                    }
                    // An empty string means the read failed or the file was empty; the branch
                    // stops before any row is stored.
                    if (codedString == null || codedString.equalsIgnoreCase("")) {
                        displayErrorMessage(R.string.attention, "N\u00e3o foi poss\u00edvel carregar o ficheiro, por favor tente novamente!", false);
                        return;
                    }
                    // Only the last extension is stripped: "report.v2.pdf" becomes "report.v2",
                    // and with code "A12" and a count of 3 the name is "Doc_A12_report.v2_3".
                    if (nameWithExt.lastIndexOf(".") >= 0)
                        nameWithExt = nameWithExt.substring(0,nameWithExt.lastIndexOf("."));
                    photoName = "Doc_" + _assistenciaCode + "_" + nameWithExt + "_" +photoNr;

                    final String tag = String.valueOf(idCliente);
                    // Stores the document row now, before the icon row below is built.
                    tagsDialog(tag,true);
                    int resourceId = R.drawable.attachmenticon;
                    // Same icon rules as in onCreate, applied to the normalised extension, so
                    // "docx" gets the Word icon.
                    if (_extension.contains("doc")) {
                        resourceId = R.drawable.wordicon;
                    } else if (_extension.contains("xls")) {
                        resourceId = R.drawable.excelicon;
                    } else if (_extension.contains("ppt")) {
                        resourceId = R.drawable.powerpoinicon;
                    } else if (_extension.contains("msg")) {
                        resourceId = R.drawable.outlookicon;
                    } else if (_extension.contains("zip")) {
                        resourceId = R.drawable.zipicon;
                    } else if (_extension.contains("pdf")) {
                        resourceId = R.drawable.adobeicon;
                    }
                    final ImageView iv = new ImageView(getApplicationContext());
                    final LinearLayout llHor = new LinearLayout(getApplicationContext());
                    llHor.setOrientation(LinearLayout.HORIZONTAL);
                    final TextView txt = new TextView(getApplicationContext());
                    txt.setPadding(15,30,0,0);
                    // The label shows the name without extension, whereas rows built in onCreate
                    // show "name.ext".
                    txt.setText( String.format("%s", nameWithExt));
                    iv.setImageResource(resourceId);
                    iv.setPadding(15, 0, 15, 0);
                    llHor.addView(iv);
                    llHor.addView(txt);
                    ll.addView(llHor);
                    final String ext = _extension;
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
                    photoDate = df.format(c.getTime());
                    iv.setTag(Values.PATH_TO_INTERVENTIONS_IMAGES_FOLDER + _assistenciaCode + File.separator + photoName.trim() + "." + ext);
                    iv.setLongClickable(true);
                    iv.setClickable(true);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Margins (left, top, right, bottom)
                    params.setMargins(15,15,15,0);
                    iv.setLayoutParams(params);
                    iv.setAdjustViewBounds(true);
                    final String file = photoName;
                    iv.setOnLongClickListener(v -> {
                        deletPhotoDialog(R.string.attention, R.string.delete_image, iv.getTag().toString(), file, iv, llHor);
                        return true;
                    });
                }
                break;
            case 800://TO PRINT
                if (resultCode == RESULT_OK) {
                    // Passes the OK result on to the caller and closes; any other result from the
                    // print screen keeps this screen open.
                    this.setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode,resultCode,data);
        }
    }
    /**
     * Makes sure the images root folder exists, showing the no-image dialog when it cannot be
     * created.
     */
    private void writeToSDFile() {

        File root = new File(Values.PATH_TO_INTERVENTIONS_IMAGES_FOLDER);

        if (!root.exists() && !root.isDirectory()) {
            try {
                if (root.mkdirs())
                    Log.i("createdir", "Intervention Images folder created");
                else
                    createDialog(R.string.attention, R.string.no_image_specified);

            } catch (Exception e) {
                Log.i("createdir", "Interventions Images folder error " + e.toString());
                createDialog(R.string.attention, R.string.no_image_specified);
            }
        }


        File file;

        try {
            // The File constructor only builds a path; it does not create anything on disk.
            file = new File(root, photoName + "." + _extension);
        } catch (Exception e) {
            Log.e("activity_close_evaluation", "Error", e);
            Log.i("activity_close_evaluation", "******* File not found. Did you" +
                    " add a WRITE_EXTERNAL_STORAGE permission to the   manifest?");
        }
    }

    /**
     * Shows an attention dialog with the given message; the flag is passed through to
     * ErrorDialogFragment.
     */
    private void presentErrorMessage(int msg, boolean finishOnClose) {
        ErrorDialogFragment.newInstance(R.string.attention, msg, R.string.ok, finishOnClose).show(getSupportFragmentManager(), "ErrorFormCloseIntervenctions");
    }
    /**
     * Checks if the app has permission to write to device storage
     *
     * If the app does not has permission then the user will be prompted to grant permissions
     *
     * @param activity
     */
    public void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Only WRITE_EXTERNAL_STORAGE is checked, but both storage permissions are requested; the
        // answer comes back in onRequestPermissionsResult.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        } else {
            // With permission already granted the signature screen opens straight away.
            Intent toJust = new Intent(this, activity_justSignIt.class);
            toJust.putExtra(Values.EXTRA_FIELD_SERVICE_SHEET_ID, service_id);
            toJust.putExtra(Values.EXTRA_FIELD_SERVICE_ID, assistencia_id);
            startActivityForResult(toJust, SIGNATURE_ACTIVITY);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // grantResults[0] is the answer for READ_EXTERNAL_STORAGE, the first entry of
            // PERMISSIONS_STORAGE; the answer at index 1 is not examined.
            case REQUEST_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent toJust = new Intent(this, activity_justSignIt.class);
                    toJust.putExtra(Values.EXTRA_FIELD_SERVICE_SHEET_ID, service_id);
                    toJust.putExtra(Values.EXTRA_FIELD_SERVICE_ID, assistencia_id);
                    startActivityForResult(toJust, SIGNATURE_ACTIVITY);

                } else {
                    // A refusal shows an error without closing this screen.
                    presentErrorMessage(R.string.save_localy_error, false);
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
    protected void onRestart() {
        super.onRestart();

    }
    public void openGalleryPhotos() {
        // ACTION_PICK on the external images collection; the chosen URI comes back under
        // REQUEST_GALLERY_IMAGE.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, REQUEST_GALLERY_IMAGE);
    }
    public void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File picture = null;
        try {
            // The temporary file is created and then deleted, so only its unique path is kept for
            // the camera app to write to. If getExternalFilesDir returns null or creation fails,
            // the exception is caught, a toast is shown and no camera starts.
            picture = createTemporaryFile("tmp_customer", ".png");
            picture.delete();
        } catch (Exception e) {
            Log.v("activity_close_evaluation", "Can't create file to take picture!");
            Toast.makeText(this, "Please check SD card! Image shot is impossible!", Toast.LENGTH_LONG).show();
            return;
        }
        // getUriForFile maps the file to a content URI under the authority built from the package
        // name plus ".provider"; the camera app writes the picture there.
        mImageUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", picture);
        takePictureIntent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                mImageUri);
        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
    }
    /**
     * Creates a unique file in a ".temp" folder under the app's external files directory.
     * File.createTempFile puts generated characters between token and extension, as in
     * "tmp_customer12345.png", and rejects a token shorter than three characters.
     */
    public static File createTemporaryFile(String token, String extension) throws Exception {
        String extFileDirectory = Values.appContext.getExternalFilesDir("").getAbsolutePath();
        File tempDir= new File(extFileDirectory + "/.temp/");
        if(!tempDir.exists()) {
            tempDir.mkdirs();
        }
        File tempFile = File.createTempFile(token, extension, tempDir);

        return tempFile;
    }

    /**
     * Writes a bitmap to intervetionsPath + fileName, rotating landscape images upright first.
     * Returns 0 on success and -1 when the file cannot be created or written.
     */
    public static int saveDownloadedImage(String fileName, Bitmap originalImage, String intervetionsPath) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        int rotate = 0;
        // A landscape bitmap is turned 90 degrees, so 1920x1440 becomes 1440x1920; portrait and
        // square images keep their orientation.
        if (originalImage.getHeight() < originalImage.getWidth())
            rotate = 90;

        Bitmap rotatedImage;
        if (rotate != 0) {
            Matrix mtx = new Matrix();
            mtx.postRotate(rotate);
            rotatedImage = Bitmap.createBitmap(originalImage, 0, 0, originalImage.getWidth(), originalImage.getHeight(), mtx, true);
        } else
            rotatedImage = Bitmap.createScaledBitmap(originalImage, originalImage.getWidth(), originalImage.getHeight(), true);

        // The format follows the name: "Foto_A12_3.jpeg" is saved as JPEG, while "png" and any
        // other name are saved as PNG, for which the quality value is ignored.
        if (fileName.contains("png")) {
            rotatedImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } else if (fileName.contains("jpg") || fileName.contains("jpeg")) {
            rotatedImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        } else
            rotatedImage.compress(Bitmap.CompressFormat.PNG, 100, stream);

        File dir = new File(intervetionsPath);
        // The path is plain string concatenation, so intervetionsPath must end with a separator;
        // putOnDisk passes one.
        File b = new File(intervetionsPath + fileName);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        try {
            // createNewFile returns false rather than throwing when the file already exists; the
            // stream below then overwrites it.
            b.createNewFile();
        } catch (IOException e) {
            Log.e("activity_close_evaluation", "An error occurred creating the new image file: " + fileName,e);
            return -1;
        }

        FileOutputStream out;
        try {
            out = new FileOutputStream(b);
            try {
                out.write(stream.toByteArray());
                out.close();
                return 0;
            } catch (IOException e) {
                Log.e("activity_close_evaluation", "Error writing the image to the file.", e);
                try { out.close(); } catch (IOException ignored) { }
                return -1;
            }
        } catch (FileNotFoundException e) {
            Log.e("activity_close_evaluation", "The file was not found: " + fileName, e);
            return -1;
        }
    }
    /**
     * Loads the image at mImageUri, scales it to 1920 pixels wide and turns it according to its
     * EXIF orientation. Any exception is logged and the bitmap reached so far is returned: null if
     * loading failed, otherwise scaled but not turned.
     */
    public Bitmap grabImage(int type) {
        this.getContentResolver().notifyChange(mImageUri, null);
        ContentResolver cr = this.getContentResolver();
        Bitmap bitmap = null;

        try {
            bitmap = MediaStore.Images.Media.getBitmap(cr, mImageUri);
            // The height follows the aspect ratio: 4000x3000 gives ratio 1.333 and a 1920x1440
            // result, while 3000x4000 gives ratio 0.75 and 1920x2560.
            float aspectRatio = bitmap.getWidth() /
                    (float) bitmap.getHeight();
            int width = 1920;
            int height = 1080;
            int newWidth, newHeight;

            if (aspectRatio > 0) {
                newWidth = width;
                newHeight = (int) (width / aspectRatio);
            } else {
                newHeight = height;
                newWidth = (int) (height * aspectRatio);
            }

            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

            if (type == REQUEST_GALLERY_IMAGE) {
                // Gallery picks are resolved to a file path through the DATA column so
                // ExifInterface can read the file itself.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                String filePath = "";
                Cursor cursor = getContentResolver().query(mImageUri, filePathColumn, null, null, null);
                // Move to first row
                int columnIndex = 0;
                // getColumnIndexOrThrow throws when the column is absent; the catch below then
                // returns the scaled, unturned bitmap.
                columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                cursor.moveToFirst();
                filePath = cursor.getString(columnIndex);
                cursor.close();

                String path = filePath;
                ExifInterface ei = new ExifInterface(path);
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                Matrix matrix = new Matrix();
                // ROTATE_270 is applied as -90 degrees, FLIP_VERTICAL as a 180-degree turn plus
                // mirror, TRANSPOSE and TRANSVERSE as a plus or minus 90-degree turn plus mirror;
                // NORMAL and UNDEFINED leave the identity matrix.
                switch (orientation) {

                    case ExifInterface.ORIENTATION_ROTATE_90:
                        Log.i("activity_close_evaluation", "ORIENTATION_ROTATE_90: " + orientation);
                        matrix.setRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        Log.i("activity_close_evaluation", "ORIENTATION_ROTATE_180: " + orientation);
                        matrix.setRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        Log.i("activity_close_evaluation", "ORIENTATION_ROTATE_270: " + orientation);
                        matrix.setRotate(-90);
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                        Log.i("activity_close_evaluation", "ORIENTATION_NORMAL: " + orientation);
                        break;
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        Log.i("activity_close_evaluation", "ORIENTATION_FLIP_HORIZONTAL: " + orientation);
                        matrix.setScale(-1, 1);
                        break;
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        Log.i("activity_close_evaluation", "ORIENTATION_FLIP_VERTICAL: " + orientation);
                        matrix.setRotate(180);
                        matrix.postScale(-1, 1);
                        break;
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        Log.i("activity_close_evaluation", "ORIENTATION_TRANSPOSE: " + orientation);
                        matrix.setRotate(90);
                        matrix.postScale(-1, 1);
                        break;
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        Log.i("activity_close_evaluation", "ORIENTATION_TRANSVERSE: " + orientation);
                        matrix.setRotate(-90);
                        matrix.postScale(-1, 1);
                        break;
                    case ExifInterface.ORIENTATION_UNDEFINED:
                    default:
                        break;
                }
                // With an identity matrix the copy keeps the scaled size and content.
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else {
                Matrix matrix = new Matrix();
                // Camera shots are read through a stream of the content URI, since the
                // FileProvider URI has no file path column.
                InputStream input = this.getContentResolver().openInputStream(mImageUri);

                if (input != null) {
                    ExifInterface ei = new ExifInterface(input);
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            Log.i("activity_close_evaluation", "ORIENTATION_ROTATE_90: " + orientation);
                            matrix.setRotate(90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            Log.i("activity_close_evaluation", "ORIENTATION_ROTATE_180: " + orientation);
                            matrix.setRotate(180);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            Log.i("activity_close_evaluation", "ORIENTATION_ROTATE_270: " + orientation);
                            matrix.setRotate(-90);
                            break;
                        case ExifInterface.ORIENTATION_NORMAL:
                            Log.i("activity_close_evaluation", "ORIENTATION_NORMAL: " + orientation);
                            break;
                        case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                            Log.i("activity_close_evaluation", "ORIENTATION_FLIP_HORIZONTAL: " + orientation);
                            matrix.setScale(-1, 1);
                            break;
                        case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                            Log.i("activity_close_evaluation", "ORIENTATION_FLIP_VERTICAL: " + orientation);
                            matrix.setRotate(180);
                            matrix.postScale(-1, 1);
                            break;
                        case ExifInterface.ORIENTATION_TRANSPOSE:
                            Log.i("activity_close_evaluation", "ORIENTATION_TRANSPOSE: " + orientation);
                            matrix.setRotate(90);
                            matrix.postScale(-1, 1);
                            break;
                        case ExifInterface.ORIENTATION_TRANSVERSE:
                            Log.i("activity_close_evaluation", "ORIENTATION_TRANSVERSE: " + orientation);
                            matrix.setRotate(-90);
                            matrix.postScale(-1, 1);
                            break;
                        case ExifInterface.ORIENTATION_UNDEFINED:
                        default:
                            break;
                    }
                    input.close();
                } else
                    Log.v("activity_close_evaluation", "N\u00e3o consegue fazer nada");

                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

        } catch (Exception e) {
            Log.e("activity_close_evaluation", "Erro ao carregar a fotografia",e);
        }

        return bitmap;
    }
    /**
     * Asks for confirmation, then deletes the attachment file at path, its database row by file
     * name, and hides its view. llHor is the icon-and-label row for non-image entries and null for
     * pictures.
     */
    private void deletPhotoDialog(int title, int msg, final String path, final String file, final ImageView iv, final LinearLayout llHor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(msg))
                .setTitle(title);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Deletion is tried three ways: the plain path, the canonical path, then
                // Context.deleteFile, which looks only in the app's private files folder and uses
                // just the file name.
                File b = new File(path);
                b.delete();
                if (b.exists()) {
                    try {
                        b.getCanonicalFile().delete();
                    } catch (IOException e) {
                        Log.e("activity_close_evaluation", "Error", e);
                    }

                    if (b.exists()) {
                        getApplicationContext().deleteFile(b.getName());
                    }
                    Log.i("deleted photo: ", path);
                }

                try {
                    if (!dbManager.isOpen())
                        dbManager.open();
                    // The row is deleted by name even when the file could not be removed; the view
                    // is hidden only when this call does not throw.
                    dbManager.deletePhotosInTable(file);
                    if(llHor != null)
                        llHor.setVisibility(View.GONE);
                    else {
                        iv.setImageResource(android.R.color.transparent);
                        iv.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.e("activity_close_evaluation", "Error", e);
                }

                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Three-button dialog. For TYPE_DIALOG_PHOTOS the positive, negative and neutral buttons start
     * the camera, gallery and file picker; for any other type the positive button finishes the
     * activity and the others just dismiss.
     */
    private void createPhotoDialog(int title, int msg,final int type, int btn1, int btn2, int btn3) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(msg))
                .setTitle(title);
        builder.setPositiveButton(btn1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                switch (type){
                    case TYPE_DIALOG_PHOTOS:
                        dispatchTakePictureIntent();
                        break;
                    default:
                        dialog.dismiss();
                        finish();
                }
            }
        });
        builder.setNegativeButton(btn2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                switch (type){
                    case TYPE_DIALOG_PHOTOS:
                        openGalleryPhotos();
                        break;
                    default:
                        dialog.dismiss();
                }
            }
        });
        builder.setNeutralButton(btn3, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                switch (type){
                    case TYPE_DIALOG_PHOTOS:
                        openFiles();
                        break;
                    default:
                        dialog.dismiss();
                }

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Forwards straight to finishProcess.
     */
    private void tagsDialog(String tag,boolean isDocument) {
        finishProcess(tag,isDocument);
    }
    /**
     * Stores the pending attachment and then its content. Documents get a row with the service id
     * and the Base64 text; photos get a row with -1 and empty content, and the bitmap is written
     * to disk instead. If the insert throws, it is logged and the disk step still runs.
     */
    private void finishProcess(String tag,boolean isDocument) {
        if (!dbManager.isOpen())
            dbManager.open();
        try {
            if(isDocument)
                dbManager.addInterventionAttachment(photoName, _extension, photoDate, "", assistencia_id, tag, "",codedString);
            else
                dbManager.addInterventionAttachment(photoName, _extension, photoDate, "", -1L, tag, "","");
            dbManager.close();
        } catch (Exception e) {
            Log.e("activity_close_evaluation", "Error", e);
        }
        // Documents go to writeToSDFile; photos are written by putOnDisk from the image field.
        if(isDocument)
            writeToSDFile();
        else
            putOnDisk(image);

    }
    /**
     * Writes the pending photo under the service-code subfolder and updates the intervention image
     * record. A null bitmap shows the no-image dialog and writes nothing.
     */
    private void putOnDisk(Bitmap image){
        if (image == null) {
            createDialog(R.string.attention, R.string.no_image_specified);
            return;
        }
        File root = new File(Values.PATH_TO_INTERVENTIONS_IMAGES_FOLDER);

        // Only the root folder is made here; saveDownloadedImage creates the service-code
        // subfolder.
        if (!root.exists() && !root.isDirectory()) {
            try {
                if (root.mkdirs())
                    Log.i("createdir", "Intervention Images folder created");
                else
                    createDialog(R.string.attention, R.string.no_image_specified);

            } catch (Exception e) {
                Log.i("createdir", "Interventions Images folder error " + e.toString());
                createDialog(R.string.attention, R.string.no_image_specified);
            }
        }

        // With code "A12" and name "Foto_A12_3" the file is "Foto_A12_3.jpeg" in the "A12"
        // subfolder. A failed save shows a toast, and the database update below runs anyway.
        if (saveDownloadedImage(photoName.trim() + "." + _extension, image,
                Values.PATH_TO_INTERVENTIONS_IMAGES_FOLDER + _assistenciaCode + File.separator) == 0)
            Log.v("activity_close_evaluation", "Image was successfully saved: " + photoName.trim() + "." + _extension);
        else
            Toast.makeText(this, "Erro ao gravar documento referente \u00e0 actividade " + photoName + "." + _extension, Toast.LENGTH_LONG).show();

        try {
            if (!dbManager.isOpen())
                dbManager.open();
            dbManager.updateInterventionsImage(assistencia_id, String.valueOf(idCliente));
            dbManager.close();
        } catch (Exception e) {
            Log.e("activity_close_evaluation", "Error Updating Interventions images on database.", e);
        }
    }
    /**
     * Simple dialog with one OK button that only dismisses it.
     */
    private void createDialog(int title, int msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg)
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
     * Reads the stream to its end and returns the bytes as Base64 text, or "" when reading fails.
     */
    public String getStringFile(InputStream inputStream) {

        try {
            int numRead = 0;
            // 10 KB buffer: a 25 KB file is read as 10240, 10240 and 5120 bytes, then -1 ends the
            // loop.
            byte[] buf = new byte[10 * 1024];
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Base64.DEFAULT breaks lines every 76 characters, and the text is about four thirds
            // the size of the input.
            Base64OutputStream stream = new Base64OutputStream(output, Base64.DEFAULT);
            while ((numRead = inputStream.read(buf)) != -1) {
                stream.write(buf, 0, numRead);
            }
            // Closing flushes the final partial group and padding into output, so it must come
            // before toString.
            stream.close();

            return output.toString();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            Log.e("activity_close_evaluation", "Error", e);
        }

        return "";
    }
    public void openFiles(){

        // The file picker depends on the device manufacturer string.
        String manufacturer = Build.MANUFACTURER;
        try{
            Log.i("activity_close_evaluation", "DEVICE MANUFACTURER: " + manufacturer);
            // For this one manufacturer a vendor pick action with any content type is used; on
            // other devices ACTION_GET_CONTENT offers only openable PDF files. Both return under
            // REQUEST_FILE.
            if (manufacturer.equalsIgnoreCase("SAMSUNG")) {
                Intent intent = new Intent();
                intent.setAction("com.sec.android.app.myfiles.PICK_DATA");
                intent.putExtra("CONTENT_TYPE", "*/*");
                startActivityForResult(intent, REQUEST_FILE);
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/pdf");
                startActivityForResult(intent, REQUEST_FILE);
            }
        }catch (Exception e){
            displayErrorMessage(R.string.attention, "N\u00e3o \u00e9 possivel procurar um ficheiro!", false);
            return;
        }
    }
    public void uploadDocumentsResult(ErrorMessage errMsg) {

        // type 2 means the upload succeeded
        if (errMsg.getType() == 2) {
            // The success toast appears only when the attachment list loaded in onCreate was
            // empty.
            if(photos.length == 0) {
                Log.i("activity_close_evaluation", "Todos os anexos enviados com sucesso!");
                Toast.makeText(this, "Todos os anexos enviados com sucesso!!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Erro ao enviar foto 1", Toast.LENGTH_SHORT).show();
            Log.e("activity_close_evaluation", "Error sending photo 1", null);
        }
    }
}
