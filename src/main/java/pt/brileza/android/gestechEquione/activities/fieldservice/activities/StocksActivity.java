/*
 * Shows the field-service stock list read from the local database, lets the user narrow it by free
 * text, product family and product type, and can download fresh stock from a web service. onResume
 * loads the items and both spinner lists. Each search-text change while the activity is resumed,
 * and each spinner choice, reruns the adapter's filter. The filter works from a snapshot of the
 * list taken on that adapter's first run and writes its result back into the shared items field
 * that the adapter renders. updateData runs connectivity, pending-document and synchronization
 * checks before starting LoadGOStockTask with a progress dialog, and onUpdateData turns a returned
 * code into a reload or an error message.
 */
package pt.brileza.android.gestechEquione.activities.fieldservice.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;
import java.util.List;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.asynctasks.LoadGOStockTask;
import pt.brileza.android.gestechEquione.datatypes.products.StockItem;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.devicemanager.OSManager;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;

/**
 * Serves as its own click listener and as the item-selected listener for both spinners; onClick
 * and onItemSelected tell the source apart by view id.
 */
public class StocksActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private ProgressDialog auxProgressDialog;
    private ExpandableListView stockList;
    private StockListAdapter mAdapter;
    private TextView noItems;
    private EditText searchField;
    private TextView totalWeightText;
    private TextView totalAmountText;
    private Spinner segFamilySpinner;
    private Spinner segTypeSpinner;
    private DatabaseManager dbManager;
    private static final String TAG = "StocksActivity";
    /**
     * List the adapter renders. It is loaded from the database in updateStockList and then
     * replaced by each filter result, so after a search it holds only the matching items.
     */
    private List<StockItem> items;
    /**
     * Rows of [code, label] from the database. After fillFamilySpinner inserts its empty-code row
     * at index 0, spinner position n maps to row n; typeList follows the same layout.
     */
    private ArrayList<String[]> familyList = new ArrayList<>();
    private ArrayList<String[]> typeList = new ArrayList<>();
    private ArrayAdapter<String> familyAdapter;
    private ArrayAdapter<String> typeAdapter;
    /**
     * Codes chosen in the spinners. An empty string means no restriction on that field, which is
     * what the row added at index 0 of each list selects.
     */
    private String familyCode = "";
    private String typeCode = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_stock_fs);
        // Pads the root layout by the system bar insets so content is not drawn under the status
        // or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainLayout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        stockList = (ExpandableListView) super.findViewById(R.id.itemsList);
        searchField = (EditText) super.findViewById(R.id.searchField);
        noItems = (TextView) super.findViewById(R.id.no_items);
        noItems.setText(R.string.no_stock_information);

        totalWeightText = findViewById(R.id.totalWeightValue);
        totalAmountText = findViewById(R.id.totalAmountValue);

        segFamilySpinner = findViewById(R.id.segFamilySpinner);
        segTypeSpinner = findViewById(R.id.segTypeSpinner);

        dbManager = DatabaseManager.getInstance();

        // Created once here but only attached in onResume and detached in onPause, so typing
        // filters the list only while the activity is in front. Unlike the other filter calls it
        // passes the raw text without trimming, so a trailing space becomes part of the search.
        watcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mAdapter.getFilter().filter(s);
            }
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        };
    }

    /*
         * (non-Javadoc)
         *
         * @see android.app.Activity#onResume()
         */
    @Override
    public void onResume() {
        super.onResume();
        searchField.addTextChangedListener(watcher);
        // All three lists are fetched again on every resume, so data changed while the activity
        // was hidden is picked up.
        updateStockList();
        fillFamilySpinner();
        fillTypeSpinner();
    }


    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        //Click on the button to update the data
        if (id == R.id.buttonSync) {
            updateData();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        searchField.removeTextChangedListener(watcher);
    }

    /**
     * Method that loads the stock list and updates the weight and amount totals
     */
    public void updateStockList() {
        // A database failure is logged and leaves the previous items in place, or an empty list on
        // the first load, so the rest of the method can still read items.size().
        try {

            if (!dbManager.isOpen()) {
                dbManager.open();
            }
            items = dbManager.getProductStockListFs();
        } catch (Exception e) {
            Log.e(TAG, "An error occurred retrieving the stock from database.", e);
            if (items == null) {
                items = new ArrayList<>();
            }
        }

        // The list and the no-stock label swap visibility by item count; this is decided only
        // here, not when a filter publishes.
        stockList.setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
        noItems.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);

        // A fresh adapter is made on each reload so its filter snapshot (mOriginalValues) comes
        // from the newly loaded items rather than from an older list.
        mAdapter = new StockListAdapter(getBaseContext());
        // Reapplies the trimmed search text. The filter reads familyCode and typeCode from the
        // fields, so earlier spinner choices still apply to the reloaded data.
        mAdapter.getFilter().filter(searchField.getText().toString().trim());
        stockList.setAdapter(mAdapter);

        // Totals are summed over the list as loaded. The filter started above publishes on a later
        // main-thread pass, so these cover all stock, not just the filtered rows. Example: weights
        // 1.5 and 2.0 with amounts 3 and 4 give 3.5 and 7.
        double totalWeight = 0;
        double totalAmount = 0;
        for (int i = 0; i < items.size(); i++) {
            totalWeight += items.get(i).getTotalWeight();
            totalAmount += items.get(i).getAmount();
        }
        totalWeightText.setText(Utils.presentAmtFormat(totalWeight));
        totalAmountText.setText(Utils.presentAmtFormat(totalAmount));
    }


    /**
     * Fetches the family rows and builds a spinner from their labels (column 1). On failure or
     * with no rows the spinner is hidden and familyCode keeps whatever value it had.
     */
    private void fillFamilySpinner(){
        try {
            if(!dbManager.isOpen()){
                dbManager.open();
            }

            familyList = dbManager.getFamilyProducts();
        } catch (Exception e) {
            Log.e(TAG, "Error solution: Create an empty list", e);
            familyList = new ArrayList<>();
        }

        if(familyList.size()>0) {
            segFamilySpinner.setVisibility(View.VISIBLE);
            // Inserted only after the size check, so an empty result stays empty and hides the
            // spinner; the empty code is what turns the family condition off in the filter.
            familyList.add(0, new String[]{"", getString(R.string.all)});
            ArrayList<String> tempList = new ArrayList<>();
            for (int i = 0; i < familyList.size(); i++) {
                tempList.add(familyList.get(i)[1]);
            }

            // Only labels go to the adapter, in familyList order, which lets onItemSelected read
            // the code by position.
            familyAdapter = new ArrayAdapter<>(StocksActivity.this, R.layout.spinner_item, tempList);
            familyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            segFamilySpinner.setAdapter(familyAdapter);
            segFamilySpinner.setOnItemSelectedListener(this);

        }else{
            segFamilySpinner.setVisibility(View.GONE);

        }

    }

    /**
     * Same steps as fillFamilySpinner for product types, feeding typeList and, through
     * onItemSelected, typeCode.
     */
    private void fillTypeSpinner(){
        try {
            if(!dbManager.isOpen()){
                dbManager.open();
            }

            typeList = dbManager.getTypeProducts();
        } catch (Exception e) {
            Log.e(TAG, "Error solution: Create an empty list", e);
            typeList = new ArrayList<>();
        }

        if(typeList.size()>0) {
            segTypeSpinner.setVisibility(View.VISIBLE);
            typeList.add(0, new String[]{"", getString(R.string.all)});
            ArrayList<String> tempList = new ArrayList<>();
            for (int i = 0; i < typeList.size(); i++) {
                tempList.add(typeList.get(i)[1]);
            }

            typeAdapter = new ArrayAdapter<>(StocksActivity.this, R.layout.spinner_item, tempList);
            typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            segTypeSpinner.setAdapter(typeAdapter);
            segTypeSpinner.setOnItemSelectedListener(this);

        }else{
            segTypeSpinner.setVisibility(View.GONE);

        }

    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener, so the source is identified by the parent's id.
        int i = parent.getId();
        if (i == R.id.segFamilySpinner) {
            Log.v(TAG, "Selected family at position: " + position);

            // The position indexes familyList directly because the spinner was built from it in
            // the same order; position 0 yields the empty code, which lifts the family
            // restriction.
            familyCode = familyList.get(position)[0];

            try {
                // Reapplies the current search text so the new family combines with it and with
                // the type code.
                mAdapter.getFilter().filter(searchField.getText().toString().trim());

            } catch (Exception e) {
                Log.e(TAG, "error on get Search Info", e);
            }
        } else if (i == R.id.segTypeSpinner) {
            Log.v(TAG, "Selected type at position: " + position);


            // Same lookup by position as for the family spinner; position 0 clears the type
            // restriction.
            typeCode = typeList.get(position)[0];

            try {
                mAdapter.getFilter().filter(searchField.getText().toString().trim());

            } catch (Exception e) {
                Log.e(TAG, "error on get Search Info", e);
            }
        }
    }

    /**
     * Leaves both codes unchanged; only logs.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.v(TAG, "Nothing was selected...");
    }

    /**
     * Method to update data
     */
    private void updateData() {
        // The database is closed first and then reopened for each check; every check must pass
        // before the download starts.
        dbManager.close();

        // Without a network connection nothing else runs and an error dialog is shown.
        if (!OSManager.isConnected(getApplicationContext())) {
            Log.v(TAG, "The device does not have network connection.");
            Utils.displayErrorMessage(R.string.attention, R.string.no_connection, false, getSupportFragmentManager());
            return;
        } else {
            // Demo mode skips both checks below and goes straight to the download.
            if (!Preferences.getIsDemo(getApplicationContext())) {//Check if there is data to update
                try {
                    if (!dbManager.isOpen()) {
                        dbManager.open();
                    }

                    // Pending documents block the download, as do unsent changes checked next;
                    // either case ends here with a message.
                    if (dbManager.isPendingDocs()) {
                        Log.v(TAG, "There are pending documents to close.");
                        Utils.displayErrorMessage(R.string.attention, R.string.error_pending_docs_reset_app, false, getSupportFragmentManager());
                        return;
                    }
                } catch (Exception e) {
                    // Any database error during a check closes the database and aborts with a
                    // generic loading error.
                    dbManager.close();
                    Utils.displayErrorMessage(R.string.attention, R.string.error_loading_information, false, getSupportFragmentManager());
                    return;
                }

                try {
                    dbManager.open();
                    if (!dbManager.isSynchronized()) {
                        Log.v(TAG, "There is pending data to send.");
                        Utils.displayErrorMessage(R.string.attention, R.string.data_to_upload, false, getSupportFragmentManager());
                        return;
                    }
                } catch (Exception e) {
                    dbManager.close();
                    Utils.displayErrorMessage(R.string.attention, R.string.error_loading_information, false, getSupportFragmentManager());
                    return;
                }
            }

            Log.v(TAG, "Loading data...");

            try {
                auxProgressDialog = new ProgressDialog(this);
                auxProgressDialog.setTitle(R.string.please_wait);
                auxProgressDialog.setMessage(getString(R.string.downloading_extraction));

                auxProgressDialog.setCancelable(false);
                auxProgressDialog.setIndeterminate(false);
                auxProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The bar's maximum is the number of table names the task lists, so progress is
                // counted per table.
                auxProgressDialog.setMax(LoadGOStockTask.nameTables.length);
                auxProgressDialog.show();

                // The task receives this activity and the dialog it advances.
                LoadGOStockTask aux = new LoadGOStockTask(this, auxProgressDialog);
                aux.execute();
            } catch (Exception e) {
                Log.e(TAG, "An error occurred loading the data from web service.", e);
                Utils.displayErrorMessage(R.string.extraction_files_failed, R.string.download_data, true, getSupportFragmentManager());
                return;
            }
        }
    }

    /**
     * Handles the result of the stock loading task.
     *
     * @param error The error code returned by {@link LoadGOStockTask}.
     */
    public void onUpdateData(int error) {
        // The dialog is null if updateData has not created one in this activity instance.
        if (auxProgressDialog != null) {
            auxProgressDialog.dismiss();
        }

        Log.e(TAG, "ERRO: " + error, null);

        // Zero means success. Negative codes each map to a message, with -1, -6 and any unlisted
        // code sharing the generic extraction-failed message.
        switch (error) {
            case 0: //Do nothing and continue the app
                // Rebuilds the adapter and totals from the database; the family and type lists are
                // refreshed only on the next onResume.
                updateStockList();
                break;
            case -1: //Invalid connection string
                Log.e(TAG, "Invalid connection string.", null);
                Utils.displayErrorMessage(R.string.extraction_files_failed, R.string.download_data, true, getSupportFragmentManager());
                break;
            case -2: //Invalid License
                Log.e(TAG, "Invalid license.", null);
                Utils.displayErrorMessage(R.string.attention, R.string.error_invalid_license, true, getSupportFragmentManager());
                break;
            case -3: //Invalid Access Key
                Log.e(TAG, "Invalid access key.", null);
                Utils.displayErrorMessage(R.string.attention, R.string.error_invalid_access_key, true, getSupportFragmentManager());
                break;
            case -4: //Extraction file not found
                Log.e(TAG, "Extraction file not found.", null);
                Utils.displayErrorMessage(R.string.attention, R.string.error_file_not_found, true, getSupportFragmentManager());
                break;
            case -5: //Pending data to integrate
                Log.e(TAG, "Pending data to integrate.", null);
                Utils.displayErrorMessage(R.string.attention, R.string.error_data_to_integrate, true, getSupportFragmentManager());
                break;
            case -6: //SQL Error
                Log.e(TAG, "SQL error.", null);
                Utils.displayErrorMessage(R.string.extraction_files_failed, R.string.download_data, true, getSupportFragmentManager());
                break;
            default:
                Utils.displayErrorMessage(R.string.extraction_files_failed, R.string.download_data, true, getSupportFragmentManager());
                break;
        }
    }

    /**
     * Produce results on the stock list when searching with texts
     */
    private TextWatcher watcher;

    /**
     * Presents each stock item as a group with no children, so the expandable list behaves as a
     * flat list. It reads the activity's items field directly rather than holding its own copy.
     */
    private final class StockListAdapter extends BaseExpandableListAdapter implements Filterable{
        private final LayoutInflater mInflater;
        private final Context mContext;
        /**
         * Filled from items on the first filter run and not refreshed in this adapter, so each
         * later filter starts from the full snapshot rather than the previous result.
         */
        private List<StockItem> mOriginalValues; // Original Values
        /**
         * Cached by getFilter so every caller shares one Filter instance.
         */
        private Filter mFilter;

        public StockListAdapter(Context c) {
            mContext = c;
            mInflater = LayoutInflater.from(c);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Zero children for every group, so no row expands and the list never asks for a child
         * view.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            return 0;
        }

        /**
         * Returns from the activity's current items, which after a filter publishes is the last
         * filtered result.
         */
        @Override
        public StockItem getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            StockItem item;

            // Reuses the recycled row when one is given, inflating only when convertView is null.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_simple_four_columns, parent, false);
            }

            item = items.get(groupPosition);

            convertView.setTag(groupPosition);


            TextView leftText = convertView.findViewById(R.id.leftText);
            TextView middleText = convertView.findViewById(R.id.middleText);
            TextView rightText = convertView.findViewById(R.id.rightText);
            TextView right2Text = convertView.findViewById(R.id.right2Text);

            // Only three of the four columns and no image are used.
            right2Text.setVisibility(View.GONE);
            leftText.setText(item.getProductCode());
            middleText.setText(item.getProductName());
            // Code and name fill the first two columns; the converted amount is cast to int,
            // dropping any fractional part, so 12.7 would show as 12.
            rightText.setText(String.valueOf((int)Utils.convertToAmtFormat(item.getAmount())));
            ImageView imageView = convertView.findViewById(R.id.imageView);
            imageView.setVisibility(View.GONE);

            return convertView;
        }


        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Inflates the child layout when no recycled view is given; with zero children per
            // group the list does not request it.
            if (convertView == null) {
                final LayoutInflater vi = (LayoutInflater) Values.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.item_list_stock_child, null);
            }

            TextView tvStockQtt = convertView.findViewById(R.id.textView);
            TextView tvStockDate = convertView.findViewById(R.id.textViewDate);
            TextView tvStockWeight = convertView.findViewById(R.id.textViewQtd);

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public Filter getFilter() {
            // Returns the cached filter when one exists, so the snapshot and state inside it
            // persist across calls.
            if (mFilter != null) {
                return mFilter;
            }

            Filter filter = new Filter() {

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint,FilterResults results) {
                    // Runs on the main thread after performFiltering finishes on a worker thread;
                    // it replaces the activity's items with the result and redraws.
                    items = (List<StockItem>) results.values;
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    FilterResults results = new FilterResults();
                    List<StockItem> mFilteredValues = new ArrayList<StockItem>();

                    // Keep the original
                    if (mOriginalValues == null) {
                        // Taken once, on the first run, from whatever items holds then; for an
                        // adapter made in updateStockList that is the full database list.
                        mOriginalValues = new ArrayList<StockItem>(items);
                    }

                    // A null constraint is treated as an empty search, so only the spinner codes
                    // can narrow the list.
                    if (constraint == null) {
                        constraint = "";
                    }

                    // Lowercased so matching is case-insensitive; item code and name are
                    // lowercased the same way before the contains check.
                    String constr = constraint.toString().toLowerCase();

                    // Seven branches cover each combination of non-empty family code, type code
                    // and text, and every condition present must hold. Example: family "F1", type
                    // empty, text "bolt" falls to the third branch and keeps items with codseg2
                    // "F1" whose code or name contains "bolt".
                    if(!familyCode.isEmpty() && !typeCode.isEmpty() && !constr.isEmpty()) {

                        for (int i = 0; i < mOriginalValues.size(); i++) {
                             StockItem tempValue = mOriginalValues.get(i);

                            // Family is compared against getCodseg2 and type against getCodseg4,
                            // by exact string equality.
                            if(tempValue.getCodseg2().equals(familyCode)) {
                                if(tempValue.getCodseg4().equals(typeCode)) {
                                    if(tempValue.getProductCode().toLowerCase().contains(constr) ||
                                            tempValue.getProductName().toLowerCase().contains(constr)){
                                        mFilteredValues.add(tempValue);

                                    }
                                }
                            }
                        }

                        // set the Filtered result to return
                        results.count = mFilteredValues.size();
                        results.values = mFilteredValues;

                    }
                    else if(!familyCode.isEmpty() && !typeCode.isEmpty()) {

                        // Family and type both set with no text: keeps items matching both codes.
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            StockItem tempValue = mOriginalValues.get(i);

                            if(tempValue.getCodseg2().equals(familyCode)) {
                                if(tempValue.getCodseg4().equals(typeCode)) {
                                    mFilteredValues.add(tempValue);
                                }
                            }
                        }

                        // set the Filtered result to return
                        results.count = mFilteredValues.size();
                        results.values = mFilteredValues;

                    }

                    else if(!familyCode.isEmpty() && !constr.isEmpty()) {

                        // Family and text set, type cleared.
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            StockItem tempValue = mOriginalValues.get(i);

                            if(tempValue.getCodseg2().equals(familyCode) &&
                                    (tempValue.getProductCode().toLowerCase().contains(constr) ||
                                            tempValue.getProductName().toLowerCase().contains(constr))){

                                mFilteredValues.add(tempValue);

                            }

                        }

                        // set the Filtered result to return
                        results.count = mFilteredValues.size();
                        results.values = mFilteredValues;

                    }

                    else if(!familyCode.isEmpty()) {

                        // Family only.
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            StockItem tempValue = mOriginalValues.get(i);

                            if(tempValue.getCodseg2().equals(familyCode)) {
                                mFilteredValues.add(tempValue);
                            }

                        }

                        // set the Filtered result to return
                        results.count = mFilteredValues.size();
                        results.values = mFilteredValues;

                    }

                    else if(!typeCode.isEmpty() && !constr.isEmpty()) {

                        // Type and text set, family cleared.
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            StockItem tempValue = mOriginalValues.get(i);

                            if( tempValue.getCodseg4().equals(typeCode) &&
                                    (tempValue.getProductCode().toLowerCase().contains(constr) ||
                                            tempValue.getProductName().toLowerCase().contains(constr))){

                                mFilteredValues.add(tempValue);

                            }

                        }

                        // set the Filtered result to return
                        results.count = mFilteredValues.size();
                        results.values = mFilteredValues;

                    }

                    else if(!typeCode.isEmpty()) {

                        // Type only.
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            StockItem tempValue = mOriginalValues.get(i);

                            if( tempValue.getCodseg4().equals(typeCode)) {
                                mFilteredValues.add(tempValue);
                            }

                        }

                        // set the Filtered result to return
                        results.count = mFilteredValues.size();
                        results.values = mFilteredValues;

                    }

                    else if(!constr.isEmpty()) {

                        // Text only: matches on product code or name.
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            StockItem tempValue = mOriginalValues.get(i);

                            if(tempValue.getProductCode().toLowerCase().contains(constr) ||
                                    tempValue.getProductName().toLowerCase().contains(constr)){

                                mFilteredValues.add(tempValue);
                            }

                        }

                        // set the Filtered result to return
                        results.count = mFilteredValues.size();
                        results.values = mFilteredValues;

                    }

                    else{
                        // set the Original result to return
                        results.count = mOriginalValues.size();
                        // With no criteria the snapshot itself, not a copy, becomes the result, so
                        // items then refers to the same list as mOriginalValues.
                        results.values = mOriginalValues;
                    }
                    return results;
                }
            };

            // Stored so later getFilter calls reuse this instance and its snapshot.
            mFilter = filter;
            return filter;
        }
    }
}
