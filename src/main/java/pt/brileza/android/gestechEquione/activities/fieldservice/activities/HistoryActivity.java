/*
 * Shows the service history of either one customer or one piece of equipment, chosen by which id
 * extra is positive, with the customer id winning when both are. getdata starts GetHistoryFSTask,
 * and the task reports back through onGetData. That method splits the returned text on ROW tags
 * and fills one of the two lists. The list is then shown through the inner adapter, which reads
 * the activity's fields directly and repeats the same customer-before-equipment test to pick its
 * source.
 */
package pt.brileza.android.gestechEquione.activities.fieldservice.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.asynctasks.fieldservice.GetHistoryFSTask;
import pt.brileza.android.gestechEquione.datatypes.history.HistoryCustomer;
import pt.brileza.android.gestechEquione.datatypes.history.HistoryEquipment;
import pt.brileza.android.gestechEquione.devicemanager.OSManager;
import pt.brileza.android.gestechEquione.fragments.utils.ErrorDialogFragment;
import pt.brileza.android.gestechEquione.utils.ErrorMessage;
import pt.brileza.android.gestechEquione.utils.GetTags;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;

public class HistoryActivity extends FragmentActivity {

    private static final String TAG = "HistoryActivity";

    /**
     * Both lists are rebuilt in onGetData; in any one mode only one of them is filled and the
     * other stays empty.
     */
    private ArrayList<HistoryCustomer> listHistCust;
    private ArrayList<HistoryEquipment> listHistEquip;
    private ItemsHistListAdapter listAdapterCustomer;

    private TextView textView_title;
    private ListView listView_history;

    private ProgressDialog progressDialog;

    /**
     * Defaults of -1 mean "not supplied"; every check in this class treats only values above zero
     * as a real id.
     */
    private int customerID = -1;
    private int equipmentID = -1;
    private int interventionID = -1;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra leaves the id at -1, which later selects the error branch.
        customerID = getIntent().getIntExtra("pt.brileza.gestechEquione.EXTRA_CUSTOMER_ID", -1);
        equipmentID = getIntent().getIntExtra("pt.brileza.gestechEquione.EXTRA_PRODUCT_ID", -1);
        interventionID = getIntent().getIntExtra(Values.EXTRA_FIELD_SERVICE_ID, -1);


        setContentView(R.layout.activity_fs_history);

        // Pads the root layout by the system bar insets so the title and list are not drawn under
        // the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainLayout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        textView_title = (TextView) findViewById(R.id.textView_title);
        listView_history = (ListView) findViewById(R.id.listView_history);

        // finish() does not end this method, so getdata() still runs afterwards; its own final
        // branch repeats the same toast-and-finish fallback and returns before any task starts.
        if (customerID > 0) {
            textView_title.setText(R.string.history_client);
        } else if (equipmentID > 0) {
            textView_title.setText(R.string.history_equipment);
        } else {
            Toast.makeText(this, R.string.history_error, Toast.LENGTH_LONG).show();
            finish();
        }

        getdata();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    // get the list history
    private void getdata() {
        // If the device does not have ANY connection, just show a message and return
        if (!OSManager.isConnected(this.getApplicationContext())) {
            Log.v(TAG, "The device does not have network connection.");

            ErrorDialogFragment
                    .newInstance(R.string.attention, R.string.no_connection, R.string.ok, true)
                    .show(this.getSupportFragmentManager(), "errorDialog");
            return;
        }

        // Dismissing any earlier dialog first keeps a repeated call from leaving an orphaned
        // dialog on screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (customerID > 0) {
            progressDialog = ProgressDialog.show(HistoryActivity.this, getResources().getText(R.string.history_client),
                    getResources().getText(R.string.dialog_loading));
        } else if (equipmentID > 0) {
            progressDialog = ProgressDialog.show(HistoryActivity.this, getResources().getText(R.string.history_equipment),
                    getResources().getText(R.string.dialog_loading));
        } else {
            Toast.makeText(this, R.string.history_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // All three ids are passed as strings in the order customer, equipment, intervention; an
        // id that was not supplied is sent as "-1".
        new GetHistoryFSTask(this).execute(new String[] { String.valueOf(customerID), String.valueOf(equipmentID), String.valueOf(interventionID) });
    }



    // Called when the get data task execution has finished
    public void onGetData(ErrorMessage response) {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (response.getType() == 1) {
            // There was an error processing the request
            String errorMessage = (new GetTags()).getErrorNotes(response.getMessage());

            if (response.getErrorCode() == -10) {
                Utils.displayErrorMessage(R.string.doc_result, errorMessage, true, getSupportFragmentManager());
            } else {
                Utils.displayErrorMessage(R.string.doc_result, errorMessage, true, getSupportFragmentManager());
            }

        } else {

            // Both lists are reset before parsing so the one that is not used is empty rather than
            // null or left over from an earlier call.
            listHistCust = new ArrayList<HistoryCustomer>();
            listHistEquip = new ArrayList<HistoryEquipment>();

            if (customerID > 0) {
                listHistCust = getHistoryCustomers(response.getMessage());
            } else if (equipmentID > 0) {
                listHistEquip = getHistoryEquipments(response.getMessage());
            }
            updateList();
        }
    }



    /**
     * A fresh adapter is built on every update; it keeps no copy of the data and reads
     * listHistCust or listHistEquip at draw time.
     */
    private void updateList() {
        listAdapterCustomer = new ItemsHistListAdapter(this);
        listView_history.setAdapter(listAdapterCustomer);
        listAdapterCustomer.notifyDataSetChanged();
    }

    /**
     * Return a HistoryCustomer object from the content of the message
     *
     * @param message The Element received in destini XML format
     */
    private HistoryCustomer getInfoHistoryCustomer(String message){
        HistoryCustomer histCustomer;

        // Each field is looked up independently in the row text by getElement, so a tag absent
        // from the row simply becomes "", and the argument order must match the HistoryCustomer
        // constructor.
        String idService = getElement("ID_SERVICO", message);
        String idAssitance = getElement("ID_ASSISTENCIA", message);
        String idCliente = getElement("ID_CLIENTE", message);
        String tipoAssistencia = getElement("TIPO_ASSISTENCIA", message);
        String idDesignacao = getElement("TIPO_ASSIS_DESIGNACAO", message);
        String codeAssistencia = getElement("COD_ASSISTENCIA", message);
        String designation = getElement("DESIG_ASSISTENCIA", message);
        String data = getElement("DATA_ASSIST", message);
        String initStatus = getElement("STATUS_INICIAL", message);
        String statusDesignation = getElement("STATUS_DESIGNACAO", message);
        String notes = getElement("NOTAS", message);
        String cor = getElement("COR", message);

        histCustomer = new HistoryCustomer(idService, idAssitance, idCliente, tipoAssistencia, idDesignacao, codeAssistencia, designation, data, initStatus,
                statusDesignation, notes, cor);

        return histCustomer;
    }


    /**
     * Splitting on the row tag leaves the text before the first row at index 0, so the loop starts
     * at 1. Each remaining piece is cut at its closing tag. For example,
     * "<X><ROW>a</ROW><ROW>b</ROW>" gives the pieces "<X>", "a</ROW>" and "b</ROW>", which yield
     * the rows "a" and "b". Text with no row tag gives an empty list.
     */
    private ArrayList<HistoryCustomer> getHistoryCustomers(String message) {
        final String TAG_ROW = "<ROW>";
        final String END_TAG_ROW = "</ROW>";

        String[] arrayRow;
        ArrayList<HistoryCustomer> listHist = new ArrayList<HistoryCustomer>();

        // Verify if there are any records and process the messages
        if (message.contains(TAG_ROW)) {
            arrayRow = message.split(TAG_ROW);
            for (int i = 1; i < arrayRow.length; i++) {
                listHist.add(getInfoHistoryCustomer(arrayRow[i].split(END_TAG_ROW)[0]));
            }
        }

        return listHist;
    }


    /**
     * Return a HistoryEquipment object from the content of the message
     *
     * @param message The Element received in destini XML format
     */
    private HistoryEquipment getInfoHistoryEquipment(String message) {
        HistoryEquipment histEquipment;

        // Equipment rows carry sixteen tags, read one by one like the customer fields and passed
        // to the constructor in the same order.
        String idEquipamento = getElement("RESOURCE_CODE", message);
        String designacaoEquipamento = getElement("RESOURCE_NAME", message);
        String notas = getElement("RESOURCE_NOTES", message);
        String tipoEquipamento = getElement("RESOURCE_TYPE", message);
        String numSerie = getElement("NUMERO_SERIE", message);
        String idCliente = getElement("IDCLIENTE", message);
        String _idAssitencia = getElement("IDASSISTENCIA", message);
        String _idTipoEquipamento = getElement("IDTIPOEQUIPAMENTO", message);
        String _statusCode = getElement("STATUSCODE", message);
        String statusDesignacao = getElement("STATUS_DESIGNACAO", message);
        String data = getElement("DATA_ASSIST", message);
        String codInterveniente = getElement("COD_INTERVENCAO", message);
        String interveniente = getElement("INTERVENCAO_DESIGNACAO", message);
        String notasInterveniente = getElement("INTERVENCAO_NOTAS", message);
        String cor = getElement("COR", message);
        String idDesignacao = getElement("TIPO_ASSIS_DESIGNACAO", message);

        histEquipment = new HistoryEquipment(idEquipamento, designacaoEquipamento, notas, tipoEquipamento, numSerie, idCliente, _idAssitencia,
                _idTipoEquipamento, _statusCode, statusDesignacao, data, codInterveniente, interveniente, notasInterveniente, cor, idDesignacao);

        return histEquipment;
    }


    /**
     * Uses the same split-and-skip-first scheme as getHistoryCustomers, producing HistoryEquipment
     * objects instead.
     */
    private ArrayList<HistoryEquipment> getHistoryEquipments(String message) {
        final String TAG_ROW = "<ROW>";
        final String END_TAG_ROW = "</ROW>";

        String[] arrayRow;
        ArrayList<HistoryEquipment> listHist = new ArrayList<HistoryEquipment>();

        // Verify if there are any records and process the messages
        if (message.contains(TAG_ROW)) {
            arrayRow = message.split(TAG_ROW);
            for (int i = 1; i < arrayRow.length; i++) {
                listHist.add(getInfoHistoryEquipment(arrayRow[i].split(END_TAG_ROW)[0]));
            }
        }

        return listHist;
    }

    /**
     * Returns the tag value (if it exists) from a xml element.
     *
     * @param tagName The name of the tag to look up
     * @param element The Element received in destini XML format
     */
    private static String getElement(String tagName, String element) {

        // Works by plain text matching, not XML parsing. For tag A and element "x<A>5</A>y",
        // splitting on "<A>" gives "x" and "5</A>y", and cutting the second piece at "</A>"
        // returns "5". A missing start or end tag returns "", and when the tag occurs more than
        // once only the first value is used.
        final String START_TAG = "<" + tagName + ">";
        final String END_TAG = "</" + tagName + ">";
        final String EMPTY_TAG = "<" + tagName + "></" + tagName + ">";

        String returnValue = "";
        String[] arrayRow;

        if (element.contains(START_TAG)) {
            arrayRow = element.split(START_TAG);
            // This check is needed because for "<A></A>" the second piece is exactly "</A>", and
            // splitting that on "</A>" yields an empty array, so taking element 0 would throw.
            if (element.contains(EMPTY_TAG)) {
                returnValue = "";
            } else if (element.contains(END_TAG)) {
                returnValue = arrayRow[1].split(END_TAG)[0];
            }
        }
        return returnValue;
    }


    /**
     * List rows are backed by whichever history list the current mode selects, and the row id is
     * simply the position.
     */
    private final class ItemsHistListAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        public ItemsHistListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (customerID > 0) {
                return listHistCust.size();
            } else if (equipmentID > 0) {
                return listHistEquip.size();
            }

            return 0;
        }

        /**
         * Rows are read by index inside getView, so this lookup is not what supplies row content.
         */
        @Override
        public HistoryCustomer getItem(int index) {
            return null;
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View reuseView, ViewGroup parent) {

            // Inflates item_actions only when no recycled row is offered; a recycled row has all
            // three texts and the background overwritten below.
            if (reuseView == null) {
                reuseView = mInflater.inflate(R.layout.item_actions, parent, false);
            }

            LinearLayout linearLayoutItem = (LinearLayout) reuseView.findViewById(R.id.linearLayoutItem);
            TextView textView = (TextView) reuseView.findViewById(R.id.textView);
            TextView textView2 = (TextView) reuseView.findViewById(R.id.textView2);
            TextView textView3 = (TextView) reuseView.findViewById(R.id.textView3);

            String color = "";
            String info = "";
            String info2 = "";
            String info3 = "";

            // Get the datas
            if (customerID > 0) {
                // HISTORY FROM ONE CUSTOMER BY EACH ASSISTANCE
                info = listHistCust.get(index).getInfo();
                info2 = listHistCust.get(index).getInfo2();
                info3 = listHistCust.get(index).getInfo3();
                color = listHistCust.get(index).getCor();
            } else if (equipmentID > 0) {
                // HISTORY FROM ONE EQUIPMENT BY EACH ASSISTANCE
                info = listHistEquip.get(index).getInfo();
                info2 = listHistEquip.get(index).getInfo2();
                info3 = listHistEquip.get(index).getInfo3();
                color = listHistEquip.get(index).getCor();
            }

            // Set the information on the UI
            textView.setText(Html.fromHtml(info));
            // The info strings are passed through Html.fromHtml, so any markup they contain is
            // rendered rather than shown literally.
            textView2.setText(Html.fromHtml(info2));
            textView3.setText(Html.fromHtml(info3));

            // Setup the color
            if (color == null || color.isEmpty()) {
                // A missing or empty colour falls back to white.
                color = "FFFFFF"; // Defaults to WHITE
            }
            color = color.trim();
            // A three-digit shorthand is expanded by doubling each digit, so "F0A" becomes
            // "FF00AA".
            if (color.length() == 3) {
                color = "" + color.charAt(0) + color.charAt(0) + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2);
            }
            // Any length other than six after expansion also falls back to white.
            if (color.length() != 6) {
                color = "FFFFFF";
            }
            // The "#66" prefix supplies the alpha byte 0x66, which is 102 of 255, so the row tint
            // is about 40% opaque over whatever lies behind it.
            linearLayoutItem.setBackgroundColor(Color.parseColor("#66" + color));

            return reuseView;
        }
    }
}
