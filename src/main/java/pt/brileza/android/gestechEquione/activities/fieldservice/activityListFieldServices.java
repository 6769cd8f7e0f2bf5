/*
 * Shows one client's field-service sheets for the operator's first field service, above a header
 * of that client's details read from the database, and routes taps to intervention, phone, map and
 * history screens. onCreate reads the service and client ids, fills the header through
 * getHeaderInformations and then loads the sheets through getFieldServices into an inner adapter
 * that reads the shared _servFields list directly. A result from the intervention screen (request
 * 800) reloads this list and the one in ClientsFSActivity, then closes this screen, starts the
 * inherited device check for a sync, or stays. Menu actions and some results finish with an
 * EXTRA_OPEN_MENUS code of "1" or "2" for the caller to act on. The tapped row index lives in
 * GlobalsClass, so the row highlight carries across reloads.
 */
package pt.brileza.android.gestechEquione.activities.fieldservice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;
import java.util.Locale;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.activities.GlobalsClass;
import pt.brileza.android.gestechEquione.activities.fieldservice.activities.ClientsFSActivity;
import pt.brileza.android.gestechEquione.activities.fieldservice.activities.HistoryActivity;
import pt.brileza.android.gestechEquione.datatypes.services.field_services;
import pt.brileza.android.gestechEquione.datatypes.services.services;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.devicemanager.OSManager;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;

/**
 * Relies on FieldServiceSyncActivity for dbManager, configs, isLoading, isDeviceValid and the
 * onDataLoaded hook, all used here without being declared.
 */
public class activityListFieldServices extends FieldServiceSyncActivity {
    private final static String TAG = "activityListFieldServices";

    private ListView servicesList;
    private TextView noservicesView;
    /**
     * Sheets for service_id and client_id; replaced on every getFieldServices call and read by the
     * adapter by position, so row indices match this list.
     */
    private ArrayList<field_services> _servFields;
    private ServicesListAdapter mAdapter;
    private int service_id;
    private TextView textViewNameOperator, textViewCodeMap;
    /**
     * _to_do and _done hold equipment counts summed in getView; desambigualCounter is the lowest
     * row index still allowed to add a pending-work line to _responseStatus.
     */
    private int _done, _to_do, desambigualCounter, client_id;
    private String _codeDescription = "";
    /**
     * Collects one line per sheet code that still has unfinished equipment, added as rows are
     * drawn.
     */
    private StringBuilder _responseStatus;
    /**
     * Holds the vendor seller id read in onCreate; it is passed to the intervention screen as
     * EXTRA_OP_ID.
     */
    private final boolean sendClosedDocuments = false;

    private TextView txt_ClientName, txt_serviceCode, txt_taxName, txt_taxnum, txt_adressL1, txt_zipcode, txt_locality, txt_phone1;
    private TextView txt_email, txt_web, txt_schedule, txt_restDay, txt_contact, txt_position, txt_coordinates, txt_contact_name, txt_contact_email, txt_contact_phone;
    public String clientName;
    private String txt_client_lat, txt_client_long;

    /**
     * Positional client record: index 0 is the name, 1 the code, 15 and 16 latitude and longitude,
     * and so on, as read in getHeaderInformations.
     */
    public ArrayList<String> _ClientInformations;

    private int operatorID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opens the shared database only when it is closed and closes it right after the read;
        // every load in this class uses the same open, read, close pattern.
        dbManager = DatabaseManager.getInstance();
        if (!dbManager.isOpen())
            dbManager.open();
        ArrayList<services> serv = dbManager.getOperatorFieldServices();
        dbManager.close();
        // Only the first field service of the operator is used; with none, service_id stays 0, the
        // toast below is shown, and the screen still builds and queries with 0.
        if (serv != null && serv.size() > 0)
            service_id = serv.get(0).getServiceId();

        Intent extras = getIntent();
        // A missing client extra gives 0, which then drives both the header and the sheet queries.
        client_id = extras.getIntExtra(Values.EXTRA_FIELD_SERVICE_CLIENTID, 0);

        configs = VendorConfigurations.getInstance();
        operatorID = configs.getSellerID();

        if (service_id <= 0) {
            Log.v(TAG, "No service Id!");
            Toast.makeText(this, getString(R.string.invalid_service_id), Toast.LENGTH_SHORT).show();
        }

        desambigualCounter = 0;
        setContentView(R.layout.activity_fieldservice);

        // Pads the root layout by the system bar insets so content is not drawn under the status
        // or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainLayout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Clearing the stored position on back keeps the next opening of this list from
        // highlighting a row chosen earlier.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                GlobalsClass.setPosition(-1);
                finish();
            }
        });

        servicesList = (ListView) findViewById(R.id.servicesListfields);
        noservicesView = (TextView) findViewById(R.id.no_servicesfields);
        // Single choice mode only; tapping is handled by each row's own click listener set in
        // getView.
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

        // Header and list share one try, so an exception that escapes the header step, such as a
        // client record shorter than the indices it reads, also skips the list load and leaves no
        // adapter set.
        try {
            getHeaderInformations();

            getFieldServices();
        } catch (Exception e) {
            Log.e(TAG, "Error on getHeaderInformations", e);
        }

        textViewNameOperator.setText(configs.getOperatorName());
        // Shows the code of the same first service whose id was kept above.
        if (serv != null && serv.size() > 0)
            textViewCodeMap.setText(serv.get(0).getCodServico());
        // Resets the counters that getView accumulates into before any row is drawn.
        _to_do = 0;
        _done = 0;

        _responseStatus = new StringBuilder();
    }

    /**
     * Reloads the sheets and swaps in a fresh adapter; a database error is logged and treated as
     * an empty list, so the "no services" text shows instead of a crash.
     */
    private void getFieldServices() {
        try {
            if (!dbManager.isOpen())
                dbManager.open();
            _servFields = dbManager.getServicesFromSheets(service_id, client_id);
            dbManager.close();
        } catch (Exception e) {
            Log.e(TAG, "Error solution: create an empty services list", e);
            _servFields = new ArrayList<>();
        }

        // A null result counts as empty, like a list with zero sheets; the list and the empty text
        // are always set to opposite visibilities.
        servicesList.setVisibility(((_servFields != null && _servFields.size() > 0) ? View.VISIBLE : View.GONE));
        noservicesView.setVisibility(((_servFields != null && _servFields.size() > 0) ? View.GONE : View.VISIBLE));

        // A new adapter, not a data change notice, so every call rebuilds the rows from the
        // current _servFields.
        mAdapter = new ServicesListAdapter(getBaseContext());
        servicesList.setAdapter(mAdapter);
    }

    /**
     * Hook from the sync base class; refreshes both this list and the client list held by
     * ClientsFSActivity.getInstance(), so that instance must exist when this runs.
     */
    @Override
    protected void onDataLoaded() {
        getFieldServices();
        ClientsFSActivity activity = ClientsFSActivity.getInstance();
        activity.getFieldServices();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request 800 is the intervention screen started from a row click in the adapter.
        if (requestCode == 800) {
            if (resultCode == Activity.RESULT_OK) {
                // A non-empty EXTRA_OPEN_MENUS from the intervention screen is passed upward
                // unchanged, and nothing is reloaded.
                String str = (intent != null) ? intent.getStringExtra(Values.EXTRA_OPEN_MENUS) : "";
                if (str != null && !str.isEmpty()) {
                    intent = new Intent();
                    intent.putExtra(Values.EXTRA_OPEN_MENUS, str);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    return;
                }

                // Reloads both lists first so the emptiness check below sees the sheets as they
                // are after the intervention.
                getFieldServices();
                ClientsFSActivity activity = ClientsFSActivity.getInstance();
                activity.getFieldServices();
                // With no sheets left for this client the screen closes with RESULT_OK and no
                // extras.
                if (_servFields == null || _servFields.size() <= 0) {
                    setResult(RESULT_OK);
                    finish();
                    return;
                }

                // Online, the inherited device check starts with isLoading set and the screen
                // stays open; offline, nothing more happens and the reloaded list stays on screen.
                if (OSManager.isConnected(getApplicationContext())) {
                    isLoading = true;
                    isDeviceValid();
                    return;
                }
            }
        } else if (requestCode == Values.ACTIVITY_IMPORT_INTERVENTION) {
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
     * Copies the positional client record into the header views; a database error gives an empty
     * record, which leaves the header layouts as inflated. A non-empty record must have at least
     * 23 entries, since index 22 is read; indices 8, 9, 14 and 20 are not used.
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

        if (_ClientInformations.size() > 0) {
            // With a client record the customer block is shown and the map layout is hidden; the
            // map button below is shown separately when coordinates are valid.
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
            // Optional fields such as email, website and position hide their whole row when the
            // value is blank after trimming, instead of showing an empty label.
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

            // Coordinates are trimmed once here; the text shows "lat, long" only when both are
            // present, for example "38.5, -9.25", and is cleared otherwise.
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


            // Rest day and schedule keep their layout text when blank; unlike the fields above,
            // their rows are not hidden.
            if (_ClientInformations.get(21).trim().length() > 0)
                txt_restDay.setText(String.valueOf(_ClientInformations.get(21)));
            if (_ClientInformations.get(22).trim().length() > 0)
                txt_schedule.setText(String.valueOf(_ClientInformations.get(22)));


            // The map button appears only when both values parse as floats and neither is exactly
            // zero; "38.5" with "0" keeps it hidden, and a value like "n/a" is logged and also
            // keeps it hidden.
            if (txt_client_lat != null && !txt_client_lat.isEmpty() && txt_client_long != null && !txt_client_long.isEmpty()) {
                try {
                    float lat = Float.parseFloat(txt_client_lat);
                    float lon = Float.parseFloat(txt_client_long);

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

    /**
     * Both menu actions need a network connection; offline they show an error dialog and return
     * true, so the screen stays open.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItem = item.getItemId();

        if (menuItem == R.id.menu_close_day) {
            if (!OSManager.isConnected(getApplicationContext())) {
                Log.v(TAG, "The device does not have network connection.");
                Utils.displayErrorMessage(R.string.attention, R.string.no_connection, false,
                        getSupportFragmentManager());
                return true;
            }

            // Code "1" asks the caller to run the close-day flow, while code "2" below asks for a
            // sync; this screen only finishes with the code.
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
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Calls the client's main phone when it is not blank. Without CALL_PHONE permission it only
     * requests it with code 101 and places no call on that tap.
     */
    public void calldefaultNumber(View view) {
        if (txt_phone1.getText().toString().trim().length() > 0) {

            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, 101);
            } else {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // A "+" is always prepended, so a stored "351210000000" dials "tel:+351210000000";
                // a number already starting with "+" would get a second one.
                callIntent.setData(Uri.parse("tel:+" + txt_phone1.getText().toString().trim()));
                startActivity(callIntent);
            }
        }
    }


    /**
     * Same flow as calldefaultNumber, applied to the contact person's phone.
     */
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


    /**
     * Builds a geo URI centred on the client at zoom 17 and labelled with the name; Locale.ENGLISH
     * keeps a dot as decimal separator, so 38.5 and -9.25 give
     * "geo:38.500000,-9.250000(Name)?z=17&q=". Parsing throws if the coordinates are blank, which
     * the map button's visibility rule avoids.
     */
    public void goToMap(View view) {
        String query = String.format(Locale.ENGLISH, "geo:%f,%f(%s)?z=17&q=", Float.parseFloat(txt_client_lat), Float.parseFloat(txt_client_long), clientName);
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(query));
        startActivity(it);
    }

    /**
     * Opens the history filtered by this client only; -1 for product and field service means no
     * filter on those.
     */
    public void goToClientHistoryPage(View view) {

        Intent i = new Intent(Values.appContext, HistoryActivity.class);
        i.putExtra("pt.brileza.gestechEquione.EXTRA_CUSTOMER_ID", client_id);
        i.putExtra("pt.brileza.gestechEquione.EXTRA_PRODUCT_ID", -1);
        i.putExtra(Values.EXTRA_FIELD_SERVICE_ID, -1);
        startActivity(i);
    }


    /**
     * Reads the outer _servFields directly, so it stays valid only while that list is the one it
     * was created with; getFieldServices replaces both together.
     */
    private final class ServicesListAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;

        public ServicesListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list is reported as zero rows, so getView is never asked for a row.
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

        /**
         * Inflates a row only when no recycled view is offered; the background, visibility of the
         * icons and both click listeners are reset on every call because recycled rows keep the
         * previous row's state.
         */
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
            // The counters are zeroed for each row, so after the sums below they hold that single
            // row's counts, for example 5 to do and 3 done.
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

            _alert.setVisibility(View.GONE);

            // Closed flag of this sheet; the click listener below captures it, so a closed row
            // never opens the intervention screen.
            int _done1 = service.get_is_closed();

            if (_done1 == 1)
                _isdone_img.setVisibility(View.VISIBLE);
            else
                _isdone_img.setVisibility(View.GONE);

            // Opens history for this row's last equipment and sheet, with no client filter.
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


            // Urgency codes below 10, including negatives, show the alert icon; "12" keeps it
            // hidden and a non-numeric code is logged with the icon hidden.
            String urgencyCod = service.getCod_urgec();
            int valueUrgency = 0;
            try {
                valueUrgency = Integer.parseInt(urgencyCod);
                if (valueUrgency < 10) {
                    _alert.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.e(TAG, "error no parse to int", e);
            }

            // The tag carries the row index to the click listener below, which reads it back
            // instead of the captured position.
            codigoServicoTxt.setTag(position);

            _to_do = _to_do + service.getNumEquipamentos();
            _done = _done + service.getNumEquipamentosAssisidos();

            // Adds a pending-work line only when the row index has not yet been passed and its
            // code differs from the last one recorded. With rows 0 and 1 pending under codes A and
            // B, row 0 adds A and the counter becomes 1, row 1 adds B and the counter becomes 2,
            // and scrolling back to row 0 adds nothing.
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

            // The last tapped row gets a light orange background over the alternating colour; -1
            // means no row is selected.
            if (GlobalsClass.getPosition() != -1 && position == GlobalsClass.getPosition()) {
                convertView.setBackgroundColor(Color.rgb(255, 230, 179));
            }

            // Every tap stores the row index; only open sheets start the intervention screen,
            // whose result arrives in onActivityResult as request 800.
            convertView.setOnClickListener(view -> {
                int position1 = (int) codigoServicoTxt.getTag();
                GlobalsClass.setPosition(position1);
                if (_done1 == 0) {
                    Intent intent = new Intent(Values.appContext, activity_intervention_service.class);
                    intent.putExtra(Values.EXTRA_FIELD_SERVICE_SHEET_ID, _servFields.get(position1).getServiceId());
                    intent.putExtra(Values.EXTRA_FIELD_SERVICE_ID, _servFields.get(position1).getId_assistencia());
                    intent.putExtra("pt.brileza.gestechEquione.EXTRA_OP_ID", operatorID);
                    startActivityForResult(intent,800);
                    // Cleared right after starting the intervention screen, so no intervention
                    // position carries over from an earlier visit.
                    GlobalsClass.setPositionIntervention(-1);
                }});

            return convertView;
        }
    }
}
