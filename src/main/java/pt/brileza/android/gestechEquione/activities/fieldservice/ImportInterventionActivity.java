/*
 * Loads a server list of interventions, shows them in a searchable list, and asks the server to
 * add a tapped one to the device's active map. getData checks the network, shows a progress dialog
 * and starts GetImportInterventionTask, whose result comes back through onGetData. onGetData
 * splits the response into ROW blocks and builds the adapter. Tapping a row stores its id in
 * interventionId and opens a confirmation dialog. addIntervention sends that id with the active
 * map id from the local database, and onAddIntervention finishes the activity with RESULT_OK on
 * success. The adapter reads the activity's interventionsArray directly, and its filter replaces
 * that field with the matching subset.
 */
package pt.brileza.android.gestechEquione.activities.fieldservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.asynctasks.fieldservice.AddInterventionToMyMapTask;
import pt.brileza.android.gestechEquione.asynctasks.fieldservice.GetImportInterventionTask;
import pt.brileza.android.gestechEquione.datatypes.fieldservice.ImportIntervention;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.devicemanager.OSManager;
import pt.brileza.android.gestechEquione.fragments.utils.ErrorDialogFragment;
import pt.brileza.android.gestechEquione.utils.ErrorMessage;
import pt.brileza.android.gestechEquione.utils.GetTags;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Utils;

public class ImportInterventionActivity extends AppCompatActivity {

    private static final String TAG = "ImportInterventionActivity";

    /**
     * Holds at most one dialog at a time: each request dismisses any earlier one before showing
     * its own, and both result callbacks dismiss it.
     */
    private ProgressDialog progressDialog;

    /**
     * The list the adapter currently shows; after a search it holds only the matching items,
     * because the filter assigns its results here.
     */
    private ArrayList<ImportIntervention> interventionsArray;

    private ListView interventionsList;

    private EditText searchField;

    /**
     * Built in onCreate but attached only between onResume and onPause, so typing filters only
     * while the activity is in the foreground.
     */
    private TextWatcher watcher;

    private TextView noItems;

    private ItemsAdapter listAdapter;

    /**
     * Empty until a row is tapped; the row click listener sets it and addIntervention sends it.
     */
    private String interventionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_intervention);

        // Pads the root layout by the system bar insets so the list and search field are not drawn
        // under the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainLayout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        interventionsList = findViewById(R.id.itemsList);

        searchField = findViewById(R.id.searchField);

        noItems = findViewById(R.id.no_items);

        // Starts the fetch at once; the rows arrive later through onGetData.
        getData();

        watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // The adapter exists only after a response with at least one row, so text typed
                // before then or on an empty result is ignored.
                if (listAdapter != null) {
                    listAdapter.getFilter().filter(cs);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        searchField.addTextChangedListener(watcher);
    }

    @Override
    public void onPause() {
        super.onPause();

        searchField.removeTextChangedListener(watcher);
    }

    private void getData() {
        // When offline, only the dialog is shown and no task starts, so the list stays empty and
        // no progress dialog appears.
        if (!OSManager.isConnected(getApplicationContext())) {
            Log.v(TAG, "The device does not have network connection.");
            ErrorDialogFragment.newInstance(R.string.attention, R.string.no_connection,
                    R.string.ok, true).show(getSupportFragmentManager(), "errorDialog");
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = ProgressDialog.show(this, getResources().getText(R.string.dialog_loading), getResources().getText(R.string.please_wait));

            new GetImportInterventionTask(this).execute();
        }
    }

    /**
     * Result callback for the fetch: type 1 marks a failure, whose message is reduced to its error
     * notes and shown in a dialog. Any other type carries the response text, which is parsed into
     * rows.
     */
    public void onGetData(ErrorMessage error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (error.getType() == 1) {
            String errorMsg = new GetTags().getErrorNotes(error.getMessage());
            if (error.getErrorCode() == -10) {
                Utils.displayErrorMessage(R.string.doc_result, errorMsg, true, getSupportFragmentManager());
            } else {
                Utils.displayErrorMessage(R.string.doc_result, errorMsg, true, getSupportFragmentManager());
            }
        } else {
            // Replaces the whole list, so a new response discards any earlier rows and any search
            // results.
            interventionsArray = getImportInterventions(error.getMessage());
            updateList();
        }
    }

    /**
     * Reads the active map id from the local database, opening it only if it is closed and closing
     * it again, then sends the id of the tapped row to the server.
     */
    public void addIntervention() {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        if (!databaseManager.isOpen()) {
            databaseManager.open();
        }
        // The map id is read before the connectivity check, so the database is opened even when
        // the device turns out to be offline.
        int activeMapFS = databaseManager.getMapIdFS();
        if (databaseManager.isOpen()) {
            databaseManager.close();
        }

        if (!OSManager.isConnected(getApplicationContext())) {
            Log.v(TAG, "The device does not have network connection.");
            ErrorDialogFragment.newInstance(R.string.attention, R.string.no_connection,
                    R.string.ok, true).show(getSupportFragmentManager(), "errorDialog");
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = ProgressDialog.show(this, getResources().getText(R.string.dialog_uploading), getResources().getText(R.string.please_wait));

            // Parameter order is map id as text, then intervention id; the outcome arrives through
            // onAddIntervention.
            new AddInterventionToMyMapTask(this).execute(String.valueOf(activeMapFS), interventionId);
        }
    }

    /**
     * On failure the activity stays open with an error dialog. On success RESULT_OK lets the
     * caller know an intervention was added before this screen closes.
     */
    public void onAddIntervention(ErrorMessage error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (error.getType() == 1) {
            String errorMsg = new GetTags().getErrorNotes(error.getMessage());
            if (error.getErrorCode() == -10) {
                Utils.displayErrorMessage(R.string.information, errorMsg, true, getSupportFragmentManager());
            } else {
                Utils.displayErrorMessage(R.string.information, errorMsg, true, getSupportFragmentManager());
            }
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void updateList() {
        // A null or empty list hides the list and search field and shows the empty-state text
        // instead.
        if (interventionsArray != null && interventionsArray.size() > 0) {
            listAdapter = new ItemsAdapter(this);
            interventionsList.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
        } else {
            interventionsList.setVisibility(View.GONE);
            searchField.setVisibility(View.GONE);
            noItems.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pulls the eight tagged fields out of one row fragment; all eight are passed to the
     * constructor in this fixed order.
     */
    private ImportIntervention getImportIntervention(String row) {
        String idIntervention;
        String numberIntervention;
        String codeEquipment;
        String nameEquipment;
        String codeCustomer;
        String nameCustomer;
        String nifCustomer;
        String cityCustomer;

        idIntervention = Utils.getElement("ID_INTERVENCAO", row);
        numberIntervention = Utils.getElement("NUM_INTERVENCAO", row);
        codeEquipment = Utils.getElement("COD_RECURSO", row);
        nameEquipment = Utils.getElement("NOME_RECURSO", row);
        codeCustomer = Utils.getElement("COD_ENTIDADE", row);
        nameCustomer = Utils.getElement("NOME_ENTIDADE", row);
        nifCustomer = Utils.getElement("NIF_ENTIDADE", row);
        cityCustomer = Utils.getElement("LOCAL_ENTIDADE", row);

        return new ImportIntervention(idIntervention, numberIntervention, codeEquipment,
                nameEquipment, codeCustomer, nameCustomer, nifCustomer, cityCustomer);
    }

    /**
     * Splitting on the opening tag leaves the text before the first row at index 0, which the loop
     * skips, and each later piece is cut at the closing tag. For example
     * "<X><ROW>a</ROW><ROW>b</ROW></X>" yields pieces "<X>", "a</ROW>" and "b</ROW></X>", giving
     * rows "a" and "b". Text without any row tag gives an empty list.
     */
    private ArrayList<ImportIntervention> getImportInterventions(String xml) {
        ArrayList<ImportIntervention> interventions = new ArrayList<>();

        if (xml.contains("<ROW>")) {
            String[] rows = xml.split("<ROW>");
            for (int i = 1; i < rows.length; i++) {
                String row = rows[i].split("</ROW>")[0];
                ImportIntervention intervention = getImportIntervention(row);
                interventions.add(intervention);
            }
        }
        return interventions;
    }

    /**
     * Keeps no list of its own for display: count, items and row views all come from the
     * activity's interventionsArray, which the filter swaps out.
     */
    private final class ItemsAdapter extends BaseAdapter implements Filterable {

        /**
         * Snapshot of the full list, so every search runs over all rows rather than over the
         * previous search's results.
         */
        private ArrayList<ImportIntervention> mOriginalValues;

        private Filter mFilter;

        private final LayoutInflater mInflater;

        public ItemsAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return interventionsArray.size();
        }

        @Override
        public ImportIntervention getItem(int position) {
            return interventionsArray.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public Filter getFilter() {
            // Created on first use and reused, so the snapshot it fills lives as long as this
            // adapter.
            if (mFilter == null) {
            mFilter = new Filter() {

                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    // Runs on the UI thread; replacing the activity's list and notifying makes
                    // getCount and getItem follow the filtered set.
                    interventionsArray = (ArrayList<ImportIntervention>) results.values;
                    notifyDataSetChanged();
                }
                protected Filter.FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    ArrayList<ImportIntervention> filteredItems = new ArrayList<>();

                    // Taken on the first search, while interventionsArray still holds every loaded
                    // row.
                    if (mOriginalValues == null) {
                        mOriginalValues = new ArrayList<>(interventionsArray);
                    }

                    if (constraint == null)
                        constraint = "";

                    // Lower-casing both sides makes the match case-insensitive; typing "lis"
                    // matches a city stored as "Lisboa".
                    String filterString = constraint.toString().toLowerCase();

                    if (!filterString.isEmpty()) {

                        for (int i = 0; i < mOriginalValues.size(); i++) {

                            ImportIntervention item = mOriginalValues.get(i);

                            // Only equipment code and name, customer name, tax number and city are
                            // searched; the intervention number and customer code are not.
                            if (item.getCodeEquipment().toLowerCase().contains(filterString) ||
                                    item.getNameEquipment().toLowerCase().contains(filterString) ||
                                    item.getNameCustomer().toLowerCase().contains(filterString) ||
                                    item.getNifCustomer().toLowerCase().contains(filterString) ||
                                    item.getCityCustomer().toLowerCase().contains(filterString)) {
                                filteredItems.add(item);
                            }
                        }

                        results.count = filteredItems.size();
                        results.values = filteredItems;
                    } else {
                        // An empty search restores the full snapshot.
                        results.count = mOriginalValues.size();
                        results.values = mOriginalValues;
                    }

                    return results;
                }
            };
            }
            return mFilter;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates only when no recycled row is offered; otherwise the old row's views are
            // refilled below.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_actions, parent,false);
            }
            LinearLayout itemLayout = convertView.findViewById(R.id.linearLayoutItem);
            TextView textView = convertView.findViewById(R.id.textView);
            TextView textView2 = convertView.findViewById(R.id.textView2);
            TextView textView3 = convertView.findViewById(R.id.textView3);
            String info = "";
            String info2 = "";
            String info3 = "";

            if (getItem(position) != null) {
                info = getItem(position).getInfo();
                info2 = getItem(position).getInfo2();
                info3 = getItem(position).getInfo3();
            }
            // The info strings are rendered as HTML, so markup inside them is formatted instead of
            // shown as text.
            textView.setText(Html.fromHtml(info));
            textView2.setText(Html.fromHtml(info2));
            textView3.setText(Html.fromHtml(info3));


            // Odd positions get the dark shade and even ones the light shade; the position is in
            // the current, possibly filtered, list, so the stripes recompute after a search.
            if (position%2 == 1) {
                convertView.setBackgroundColor(getResources().getColor(R.color.item_list_dark));
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.item_list_light));
            }
            // Set again on every bind so a recycled row acts on its current position. The dialog
            // shows the intervention number, equipment code and equipment name.
            convertView.setOnClickListener(view ->
                    {
                        interventionId = getItem(position).getIdIntervention();
                        Utils.displayTwoButtonsDialog(29, R.string.confirm,
                                getString(R.string.add_intervention_dialog,
                                        getItem(position).getNumberIntervention(),
                                        getItem(position).getCodeEquipment(),
                                        getItem(position).getNameEquipment()),
                                R.string.yes, R.string.no, getSupportFragmentManager());
                    });
            return convertView;
        }
    }
}
