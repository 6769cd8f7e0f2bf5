/*
 * Shows the customers that have interventions on the operator's map and adds close day and sync to
 * the shared field-service screen. onCreate opens the database for the operator's services and the
 * header, then getFieldServices loads the customers into the list, and every later refresh calls
 * getFieldServices again. Sync and download come from the base class; its onDataLoaded hook
 * validates the series here, and that result reloads the list. Close day sends the map id to the
 * server and, on success, removes the map's services from the local database.
 */
package pt.brileza.android.gestechEquione.activities.fieldservice.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.activities.fieldservice.FieldServiceSyncActivity;
import pt.brileza.android.gestechEquione.activities.fieldservice.activityListFieldServices;
import pt.brileza.android.gestechEquione.asynctasks.ValidateSerieTask;
import pt.brileza.android.gestechEquione.asynctasks.fieldservice.CloseMapDeliveryTask;
import pt.brileza.android.gestechEquione.datatypes.services.CustomerServices;
import pt.brileza.android.gestechEquione.datatypes.services.services;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.utils.ErrorMessage;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;

/**
 * The field-service start screen: the customers that have interventions on the operator's map. A
 * row opens the customer's interventions. Close day and sync run here, from the menu or when the
 * screens below hand back EXTRA_OPEN_MENUS "1" or "2".
 */
public class ClientsFSActivity extends FieldServiceSyncActivity {
    private final static String TAG = "ClientsFSActivity";

    /**
     * The shown instance, so that the interventions list can reload this one.
     */
    private static ClientsFSActivity instance;

    /**
     * customers is both the adapter's data and what the row click reads, so positions in the list
     * match its indexes; each reload replaces it.
     */
    private ListView customersList;
    private TextView noCustomersView;
    private ArrayList<CustomerServices> customers;

    /**
     * Null before any onCreate and after the shown instance is destroyed.
     */
    public static ClientsFSActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        dbManager = DatabaseManager.getInstance();
        configs = VendorConfigurations.getInstance();
        setContentView(R.layout.activity_fieldservice);

        // Pads the main layout by the system bar insets so the content is not drawn under the
        // bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainLayout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // The layout starts in its map state: operator name and map code, no customer details.
        if (!dbManager.isOpen())
            dbManager.open();
        // Only the first service's code is shown; a null or empty result leaves the map code field
        // as the layout sets it.
        ArrayList<services> serv = dbManager.getOperatorFieldServices();
        dbManager.close();
        ((TextView) findViewById(R.id.textViewNameOperator)).setText(configs.getOperatorName());
        if (serv != null && serv.size() > 0)
            ((TextView) findViewById(R.id.textViewCodeMap)).setText(serv.get(0).getCodServico());

        customersList = findViewById(R.id.servicesListfields);
        noCustomersView = findViewById(R.id.no_servicesfields);
        customersList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, activityListFieldServices.class);
            intent.putExtra(Values.EXTRA_FIELD_SERVICE_CLIENTID, customers.get(position).getSalesUpId());
            // The return comes back to onActivityResult, which chooses between close day, sync and
            // reload.
            startActivityForResult(intent, Values.EXTRA_RETURN_TO_CUSTOMER_PAGE);
        });

        getFieldServices();
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still points to this screen, so a newer instance is kept.
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    /**
     * Reloads the customers that have interventions.
     */
    public void getFieldServices() {
        try {
            if (!dbManager.isOpen())
                dbManager.open();
            customers = dbManager.getCustomersServices();
            dbManager.close();
        } catch (Exception e) {
            Log.e(TAG, "Error loading the customers, an empty list is shown", e);
            // A failed query falls back to an empty list, which shows the no-customers view.
            customers = new ArrayList<>();
        }

        // The list and the empty view are swapped on size: zero customers hides the list and shows
        // the message.
        customersList.setVisibility(customers.size() > 0 ? View.VISIBLE : View.GONE);
        noCustomersView.setVisibility(customers.size() > 0 ? View.GONE : View.VISIBLE);
        // A new adapter on every reload, reading the customers field just set.
        customersList.setAdapter(new CustomersListAdapter());
    }

    /**
     * EXTRA_OPEN_MENUS "1" closes the day and "2" syncs, as does an intervention imported from
     * this screen's menu (40). Any other OK result reloads the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed return changes nothing, not even a reload.
        if (resultCode != Activity.RESULT_OK)
            return;

        // For example, an import that returns OK with no extra still syncs, because its request
        // code matches.
        String menu = (intent != null) ? intent.getStringExtra(Values.EXTRA_OPEN_MENUS) : null;
        if ("1".equals(menu))
            closeDay();
        else if ("2".equals(menu) || requestCode == Values.ACTIVITY_IMPORT_INTERVENTION)
            onSyncData();
        else
            getFieldServices();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItem = item.getItemId();
        if (menuItem == R.id.menu_close_day)
            closeDay();
        else if (menuItem == R.id.menu_sync)
            onSyncData();
        else
            return super.onOptionsItemSelected(item);
        return true;
    }

    /**
     * After a download the series is checked, as at login; validateSerieTaskResult reloads the list.
     */
    @Override
    protected void onDataLoaded() {
        // The spinner is dismissed in validateSerieTaskResult.
        progressDialog = ProgressDialog.show(this, getResources().getText(R.string.validating_serie),
                getResources().getText(R.string.dialog_wait));
        new ValidateSerieTask(this).execute();
    }

    public void validateSerieTaskResult(int resultCode, String message) {
        if (progressDialog != null)
            progressDialog.dismiss();

        // -1 shows the task's message; any other code counts as success, and the list reloads
        // either way.
        if (resultCode == -1)
            Utils.displayErrorMessage(R.string.attention, message, false, getSupportFragmentManager());
        else
            Toast.makeText(getApplicationContext(), R.string.serie_successful, Toast.LENGTH_SHORT).show();
        getFieldServices();
    }

    /**
     * Asks the server to close the map; onsendFieldServiceCloseTask gets the answer.
     */
    private void closeDay() {
        if (!dbManager.isOpen())
            dbManager.open();
        // The map id is read and the database is closed before the task starts.
        int mapId = dbManager.getMapIdFS();
        dbManager.close();

        progressDialog = ProgressDialog.show(this, getResources().getText(R.string.close_day),
                getResources().getText(R.string.sending_fieldServices));
        new CloseMapDeliveryTask(this).execute(String.valueOf(mapId));
    }

    /**
     * A refusal shows the server's message. On success the map's services leave the device and the
     * screen closes once the message is dismissed.
     */
    public void onsendFieldServiceCloseTask(ErrorMessage result) {
        if (progressDialog != null)
            progressDialog.dismiss();

        // Any type but 2 is a refusal, and nothing is removed locally.
        if (result.getType() != 2) {
            Utils.displayErrorMessage(R.string.attention, result.getMessage(), false, getSupportFragmentManager());
            return;
        }

        if (!dbManager.isOpen())
            dbManager.open();
        // The local removal runs before the closing message is shown.
        dbManager.removeMapServices();
        dbManager.close();
        Utils.displayErrorMessage(R.string.close_day, result.getMessage(), true, getSupportFragmentManager());
    }

    private final class CustomersListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return customers.size();
        }

        @Override
        public CustomerServices getItem(int position) {
            return customers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, matching the customers index.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and only its texts, colour and alert are set again.
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.itemlist_fieldservice_customer, parent, false);
            // Rows alternate by position: 0 is light, 1 dark, 2 light.
            convertView.setBackgroundColor(getResources().getColor(
                    (position % 2 == 1) ? R.color.item_list_dark : R.color.item_list_light));

            CustomerServices customer = customers.get(position);
            // The done count is the total minus the ones not closed: 5 interventions with 2 open
            // shows 3 done.
            int numDone = customer.getNumServices() - customer.getNumNotClosed();
            ((TextView) convertView.findViewById(R.id.nameText)).setText(customer.getName());
            ((TextView) convertView.findViewById(R.id.cityText)).setText(customer.getCity());
            ((TextView) convertView.findViewById(R.id.numServicesText)).setText(
                    String.format("%s %s", getString(R.string.interventions), customer.getNumServices()));
            ((TextView) convertView.findViewById(R.id.txt_clientEquipNumber)).setText(
                    String.format("%s %s", getString(R.string.open_interventions), customer.getNumNotClosed()));
            ((TextView) convertView.findViewById(R.id.txt_ClientEquipDone)).setText(
                    String.format("%s %s", getString(R.string.txt_Doneit), numDone));
            ((TextView) convertView.findViewById(R.id.priorityText)).setText(
                    String.format("%s %s", getString(R.string.urgency), customer.getUrgency()));
            ((TextView) convertView.findViewById(R.id.operationsText)).setText(
                    String.format("%s %s", getString(R.string.operation), customer.getOperation()));
            ((TextView) convertView.findViewById(R.id.typeText)).setText(customer.getType());

            // As on the interventions list, a priority below 10 shows the alert.
            View alert = convertView.findViewById(R.id.imageAlert);
            try {
                // The lowest priority, parsed as a number, decides the alert: 7 shows it, 10 or 12
                // hide it, and a null or non-numeric value hides it through the catch.
                alert.setVisibility(Integer.parseInt(customer.getLowerPriority()) < 10 ? View.VISIBLE : View.GONE);
            } catch (NumberFormatException e) {
                alert.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
