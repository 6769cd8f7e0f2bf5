/*
 * Screen for editing the app settings: whether to use a backup domain, the car plate, and a
 * printer, plus a button that downloads templates. onCreate fills the widgets from Preferences,
 * and onClick dispatches on the clicked view's id. The save path checks the backup domain, writes
 * the preferences, shows a toast and closes. The download path shows a blocking progress dialog
 * and starts LoadTemplatesTask with that dialog, the spinner's current position and this activity.
 * onLoadTemplatesTaskResult turns an integer result code into a toast.
 */
package pt.brileza.android.gestechEquione.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;
import java.util.List;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.asynctasks.LoadTemplatesTask;
import pt.brileza.android.gestechEquione.fragments.utils.ErrorDialogFragment;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Values;

public class ConfigurationsActivity extends FragmentActivity
        implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = "ConfigurationsActivity";

    private CheckBox backupDomainBox;
    private EditText carPlateView;
    private Spinner printerSpinner;

    private boolean useBackupDomain;
    private String carPlate;

    /**
     * Replaced by a new dialog on each download click and handed to LoadTemplatesTask, so the
     * activity keeps no other handle on it.
     */
    public ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configurations);
        // Pads the root layout by the system bar insets so the content is not drawn under the
        // status or navigation bars. Returning the insets unconsumed lets child views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainLayout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        backupDomainBox = findViewById(R.id.backupDomainCheckbox);
        carPlateView = findViewById(R.id.carPlateField);
        printerSpinner = findViewById(R.id.printerSpinner);

        // Read once at creation, only to prefill the widgets; the save path reads the widgets
        // again instead of these fields.
        useBackupDomain = Preferences.getUseBackupDomain(getApplicationContext());
        carPlate = Preferences.getCarPlate(getApplicationContext());

        carPlateView.setText(carPlate);
        // The box is only set when the stored value is true; when it is false the box keeps
        // whatever state the layout gives it.
        if (useBackupDomain) {
            backupDomainBox.setChecked(useBackupDomain);
        }

        List<String> printersList = Arrays.asList(getResources().getStringArray(R.array.array_printers));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, printersList);
        printerSpinner.setAdapter(adapter);
        // The stored printer is an index into array_printers, so it has to fall within that
        // array's bounds.
        printerSpinner.setSelection(Preferences.getPrinter(getApplicationContext()));
    }

    @Override
    public void onClick(View view) {
        // Any other view id falls through every branch and does nothing.
        if (view.getId() == R.id.cancelButton) {
            finish();
        } else if (view.getId() == R.id.saveButton) {
            gatherInformation();
        }
        else if(view.getId()==R.id.buttonDownloadTemplates){
            progressDialog = new ProgressDialog(ConfigurationsActivity.this);
            progressDialog.setTitle(R.string.please_wait);
            progressDialog.setMessage("Estamos a carregar os templates");
            progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
            progressDialog.show();
            Log.v(TAG,"Will start load Templates.");
            // Uses the spinner's current position rather than the stored preference, so a printer
            // picked but not yet saved still applies to the download.
            LoadTemplatesTask loadTemplatesTask =
                    new LoadTemplatesTask(progressDialog,printerSpinner.getSelectedItemPosition(),this);

            loadTemplatesTask.execute();
        }
    }

    private void gatherInformation() {
        boolean backupDomainChecked = backupDomainBox.isChecked();
        // When the box is checked but no backup domain is stored (null or empty), a dialog is
        // shown and the method returns before any preference is written. The screen stays open.
        if (backupDomainChecked) {
            String backupDomain = Preferences.getBackupDomain(getApplicationContext());
            if (backupDomain == null || Values.EMPTY_STRING.equals(backupDomain)) {
                showDialog(R.string.attention, R.string.error_backup_domain_undefined, R.string.ok, false);
                return;
            }
        }

        Preferences.setUseBackupDomain(getApplicationContext(), backupDomainChecked);
        Editable carPlate = carPlateView.getText();
        // Text is stored as it is, so a cleared field saves an empty plate.
        if (carPlate != null) {
            String carPlateStr = carPlate.toString();
            Preferences.setCarPlate(getApplicationContext(), carPlateStr);
        }

        Toast.makeText(this, getString(R.string.success_saving_configurations), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Every error dialog is added under the same fragment tag "errorDialog".
     */
    private void showDialog(int titleResource, int bodyResource, int okResource, boolean cancelable) {
        ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(titleResource, bodyResource, okResource, cancelable);
        errorDialogFragment.show(getSupportFragmentManager(), "errorDialog");
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Picking an item has no effect beyond this log line.
        Log.v(TAG,"Selection only matters on saving.");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.v(TAG,"No printer selected.");
    }

    // 0: sucesso, -2: sem login, -1: erro
    public void onLoadTemplatesTaskResult(int templatesResult) {
        // Any code other than the three handled ones, for example 1, shows no toast.
        switch (templatesResult) {
            case 0:
                Toast.makeText(getApplicationContext(), "Templates carregados com sucesso!", Toast.LENGTH_LONG).show();
                break;
            case -2:
                Toast.makeText(getApplicationContext(), "Deverá fazer login antes de carregar os templates!", Toast.LENGTH_LONG).show();
                break;
            case -1:
                Toast.makeText(getApplicationContext(), "Ocorreu um erro a carregar os Templates,Tente Novamente!\nSe o problema pressistir contacte a Acme", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }

    }


}
