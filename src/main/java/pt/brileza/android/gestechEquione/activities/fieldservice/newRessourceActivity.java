/*
 * A form for creating a new resource under a given service sheet, intervention and client.
 * onCreate reads those three ids from the intent and records each valid one in the shared
 * VendorConfigurations instance. It also fills a read-only header from DatabaseManager and
 * prefills the code field. addNewResource, which takes a View as click handlers do, gathers the
 * inputs into a positional list and saves it through the database manager, closing the screen when
 * a positive id comes back.
 */
package pt.brileza.android.gestechEquione.activities.fieldservice;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.fragments.utils.ErrorDialogFragment;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;

public class newRessourceActivity extends AppCompatActivity {
    private static final String TAG = "newRessourceActivity";
    /**
     * Filled by getHeaderInformation and read by position: 0 client code, 1 client description, 2
     * intervention status, 3 number, 4 name, 5 type, 6 date.
     */
    public ArrayList<String> _HeaderEquipment;
    private int incomeVar_serviceId;
    private int incomeVar_assitId;
    private int incomeVar_clientId;
    private VendorConfigurations configs;
    private String _newCode;
    private TextView txt_client_code;
    private TextView txt_client_description;
    private TextView txt_InterventionStatus;
    private TextView txt_interventionNumber;
    private TextView txt_interventionName;
    private TextView txt_interventionType;
    private TextView txt_interventionDate;
    private DatabaseManager dbManager;

    private SearchableSpinnerGroup spinnerGroup;
    private SearchableSpinnerType spinnerType;
    private TextView _input_code;
    private TextView _input_name;
    private Spinner _spinner_signal;
    private Spinner _spinner_validity;
    private TextView _input_serie;
    private TextView _input_floor;
    private Spinner _spinner_localAdress;
    private TextView _input_local;
    private TextView _new_rsc_notes;
    private CheckBox _activeStatus;
    private LinearLayout box_new_rsc_local;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configs = VendorConfigurations.getInstance();
        // Each id defaults to 0, and any value not above zero opens an error dialog flagged to
        // close the activity. onCreate keeps running either way, so the layout is still set up.
        incomeVar_serviceId = this.getIntent().getIntExtra(Values.EXTRA_FIELD_SERVICE_SHEET_ID, 0);
        if (incomeVar_serviceId <= 0) {
            this.presentErrorMessage(R.string.invalid_service_sheet_id, true);
        } else {
            configs.setFS_serviceSheetId(incomeVar_serviceId);
        }
        incomeVar_assitId = getIntent().getIntExtra(Values.EXTRA_FIELD_SERVICE_ID, 0);
        if (incomeVar_assitId <= 0) {
            this.presentErrorMessage(R.string.invalid_service_id, true);
        } else {
            configs.setFS_interventionId(incomeVar_assitId);
        }

        incomeVar_clientId = getIntent().getIntExtra("pt.brileza.gestechEquione.EXTRA_CLIENT_ID", 0);
        if (incomeVar_clientId <= 0) {
            this.presentErrorMessage(R.string.invalid_client_id, true);
        } else {
            configs.setFS_clientId(incomeVar_clientId);
        }
        // An optional code passed in by the caller, used only to prefill the code input.
        _newCode = getIntent().getStringExtra(Values.EXTRA_FIELD_NEW_CODE);
        this.setContentView(R.layout.new_ressource_activity);
        ViewCompat.setOnApplyWindowInsetsListener(this.findViewById(R.id.mainLayout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        txt_client_code = (TextView) this.findViewById(R.id.txt_client_code);
        txt_client_description = (TextView) this.findViewById(R.id.txt_client_description);
        txt_InterventionStatus = (TextView) this.findViewById(R.id.InterventionStatus);
        txt_interventionNumber = (TextView) this.findViewById(R.id.interventionNumber);
        txt_interventionName = (TextView) this.findViewById(R.id.interventionName);
        txt_interventionType = (TextView) this.findViewById(R.id.interventionType);
        txt_interventionDate = (TextView) this.findViewById(R.id.interventionDate);
        spinnerGroup = this.findViewById(R.id.spinner_group);
        spinnerType = this.findViewById(R.id.spinner_types);
        _input_code = this.findViewById(R.id.input_code);
        _input_name = this.findViewById(R.id.input_name);
        _spinner_signal = this.findViewById(R.id.spinner_signal);
        _spinner_validity = this.findViewById(R.id.spinner_validity);
        _input_serie = this.findViewById(R.id.input_serie);
        _input_floor = this.findViewById(R.id.input_floor);
        _spinner_localAdress = this.findViewById(R.id.spinner_localAdress);
        _input_local = this.findViewById(R.id.input_local);
        _new_rsc_notes = this.findViewById(R.id.input_notes);
        box_new_rsc_local = this.findViewById(R.id.box_new_rsc_local);
        _activeStatus = this.findViewById(R.id.activeStatus);
        // The code input is prefilled only when the passed code contains something other than
        // whitespace.
        if (!_newCode.trim().isEmpty()) {
            _input_code.setText(_newCode);
        }
        // Database failures while loading the header are logged and the form stays usable.
        try {
            dbManager = DatabaseManager.getInstance();
            getHeaderInformation();
        } catch (Exception e) {
            Log.e(TAG, "Error", e);
        }

        // Show the free-text location box only when the "other" location is chosen
        _spinner_localAdress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Matching the lowercased, trimmed label on "outro" means any entry containing
                // that word in any case reveals the free-text location box; addNewResource applies
                // the same test when picking the location value.
                String text = _spinner_localAdress.getItemAtPosition(position).toString().toLowerCase().trim();
                if (text.contains("outro")) {
                    box_new_rsc_local.setVisibility(View.VISIBLE);
                } else {
                    box_new_rsc_local.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

    }

    /**
     * The closeActivity flag is forwarded to the dialog; the id checks in onCreate pass true,
     * while save failures pass false so the user can correct and retry.
     */
    private void presentErrorMessage(int message, boolean closeActivity) {
        ErrorDialogFragment
                .newInstance(R.string.attention, message, R.string.ok, closeActivity)
                .show(this.getSupportFragmentManager(), "ErrorFormRessourceDialog");
    }

    /**
     * Opens the database only if it is not already open and closes it after reading. A read
     * failure is logged, and execution then falls through to the branch on the list.
     */
    private void getHeaderInformation() throws Exception {
        try {
            if (!dbManager.isOpen()) {
                dbManager.open();
            }
            _HeaderEquipment = dbManager.getInformationNewRessource(incomeVar_serviceId, incomeVar_assitId);
            dbManager.close();
        } catch (Exception e) {
            Log.e("NewRessource", "Error solution: create an empty information list", e);
        }
        if (_HeaderEquipment.size() > 0) {
            txt_client_code.setText(_HeaderEquipment.get(0));
            txt_client_description.setText(_HeaderEquipment.get(1));
            // A blank status hides its view entirely instead of showing an empty line.
            if (_HeaderEquipment.get(2).trim().equals("")) {
                txt_InterventionStatus.setVisibility(View.GONE);
            } else {
                txt_InterventionStatus.setText(_HeaderEquipment.get(2));
            }
            txt_interventionNumber.setText(_HeaderEquipment.get(3));
            txt_interventionName.setText(_HeaderEquipment.get(4));
            txt_interventionType.setText(_HeaderEquipment.get(5));
            txt_interventionDate.setText(_HeaderEquipment.get(6));
        } else {
            // With no header rows, every header field is cleared.
            txt_client_code.setText("");
            txt_client_description.setText("");
            txt_InterventionStatus.setText("");
            txt_interventionNumber.setText("");
            txt_interventionName.setText("");
            txt_interventionType.setText("");
            txt_interventionDate.setText("");
        }
    }

    /**
     * Spinner selections that are null become "", and the active checkbox is stored as "1" or "0".
     */
    public void addNewResource(View view) {
        dbManager = DatabaseManager.getInstance();
        ArrayList<String> _data = new ArrayList<>();
        String group = "";
        if (spinnerGroup.getSelectedItem() != null) {
            group = spinnerGroup.getSelectedItem().toString();
        }
        String type = "";
        if (spinnerType.getSelectedItem() != null) {
            type = spinnerType.getSelectedItem().toString();
        }
        String code = _input_code.getText().toString();
        String signal = _spinner_signal.getSelectedItem().toString();
        String validity = _spinner_validity.getSelectedItem().toString();
        String serie = _input_serie.getText().toString();
        String floor = _input_floor.getText().toString();
        String local = "";
        if (_spinner_localAdress.getSelectedItem() != null) {
            local = _spinner_localAdress.getSelectedItem().toString();
        }
        String other_local = _input_local.getText().toString();
        String name = _input_name.getText().toString();
        String notes = _new_rsc_notes.getText().toString();
        String active = "0";
        if (_activeStatus.isChecked()) {
            active = "1";
        }
        // The list carries no keys, so its order is the only link between values and fields:
        // group, type, code, signal, validity, serie, floor, location, name, notes, active, eleven
        // entries in all.
        _data.add(group);
        _data.add(type);
        _data.add(code);
        _data.add(signal);
        _data.add(validity);
        _data.add(serie);
        _data.add(floor);
        // When the chosen location contains "outro", the typed location replaces the spinner
        // label, so exactly one location value is stored.
        if (local.trim().toLowerCase().contains("outro")) {
            _data.add(other_local);
        } else {
            _data.add(local);
        }
        _data.add(name);
        _data.add(notes);
        _data.add(active);
        // Group, type and code are required and are compared with "" exactly, without trimming.
        if (!group.equals("") && !type.equals("") && !code.equals("")) {
            try {
                if (!dbManager.isOpen()) {
                    dbManager.open();
                }
                // A positive returned id counts as success and closes the form; any other value
                // shows a non-closing error. The database is closed afterwards in both cases,
                // because finish() does not return early.
                int lastID = dbManager.saveNewRessourceLocaly(incomeVar_serviceId, incomeVar_assitId, incomeVar_clientId, _data);
                if (lastID > 0) {
                    finish();
                } else {
                    presentErrorMessage(R.string.newResourceError, false);
                }
                dbManager.close();
            } catch (Exception e) {
                Log.e(TAG, "Error", e);
                presentErrorMessage(R.string.newResourceError, false);
            }
        } else {
            presentErrorMessage(R.string.newResourceFillError, false);
        }

    }
}
