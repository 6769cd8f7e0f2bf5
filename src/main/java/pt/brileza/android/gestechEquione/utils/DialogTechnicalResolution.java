/*
 * Lets the user choose a type of resolution and then a technical resolution for a service, and
 * saves the pair. onCreate loads any saved pair for the service and fills the type spinner. When
 * the saved type is in that list, it selects the type, loads its technical resolutions and selects
 * the saved one. Choosing a type in onItemSelected reloads the technical list for that type. The
 * chosen ids are kept in idTypeResolution and idTechnicalResolution, and gatherInformation saves
 * them on confirm.
 */
package pt.brileza.android.gestechEquione.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.db.DatabaseManager;

public class DialogTechnicalResolution extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = "DialogChangeProductQuant";

    private DatabaseManager dbManager;

    private Spinner typeResolutionSpinner, technicalResolutionSpinner;
    private ArrayAdapter<String> typeResolutionAdapter, technicalResolutionAdapter;
    private TextView cancelButton, confirmButton;
    /**
     * -1 means nothing is saved, and placeholder rows carry -10. Both are below the 0 that
     * gatherInformation requires.
     */
    private int idTypeResolution = -1, idTechnicalResolution = -1, serviceId;
    /**
     * Index 0 of each row holds the numeric id, and indexes 1 and 2 form the label. Once a spinner
     * is filled, index 0 of its list is the placeholder, so list positions match spinner
     * positions.
     */
    private ArrayList<String[]> typeResolutionList = new ArrayList<>(), technicalResolutionList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_technical_resolution);

        // get passed extras
        serviceId = getIntent().getIntExtra(Values.EXTRA_FIELD_SERVICE_ID, 0);

        // get database instance
        dbManager = DatabaseManager.getInstance();

        if (!dbManager.isOpen()) {
            dbManager.open();
        }

        // check type solution if available
        int[] arrRes = null;
        try {
            // Index 0 of the result is the saved type id and index 1 the technical id. A null
            // result or an exception leaves both at -1.
            arrRes = dbManager.getIdTypeResolution(serviceId);
        } catch (Exception e) {
            Log.e(TAG, "An error occurred getIdTypeResolution.", e);
        }

        if (arrRes != null) {
            idTypeResolution = arrRes[0];
            idTechnicalResolution = arrRes[1];
        }

        cancelButton = findViewById(R.id.cancelButton);
        confirmButton = findViewById(R.id.confirmButton);
        typeResolutionSpinner = findViewById(R.id.typeResolutionSpinner);
        technicalResolutionSpinner = findViewById(R.id.technicalResolutionSpinner);

        fillTypeResolutionSpinner();

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        if (idTypeResolution > -1) {
            for (int i = 0; i < typeResolutionList.size(); i++) {
                // Positions line up with the spinner because the placeholder was also inserted at
                // index 0 of this list.
                if (Integer.parseInt(typeResolutionList.get(i)[0]) == idTypeResolution) {
                    typeResolutionSpinner.setSelection(i);
                    fillTechnicalResolutionsSpinner(idTypeResolution);


                    if (idTechnicalResolution > -1) {
                        // The adapter count equals the size of technicalResolutionList, since the
                        // adapter was built from that list just before.
                        for (int e = 0; e < technicalResolutionAdapter.getCount(); e++) {
                            if (Integer.parseInt(technicalResolutionList.get(e)[0]) == idTechnicalResolution) {
                                technicalResolutionSpinner.setSelection(e);
                                break;
                            }
                        }

                    }
                    break;
                }
            }

        }

    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.cancelButton) {
            finish();
        } else if (viewId == R.id.confirmButton) {
            gatherInformation();
        }

    }

    /**
     * Saves the selected resolutions and finishes activity with Activity.RESULT_OK result
     */
    private void gatherInformation() {

        // Placeholder rows carry id -10, so leaving either spinner on its placeholder makes
        // confirm do nothing. A failed save is logged, and the dialog returns
        // RESULT_CANCELED.
        if (idTypeResolution >= 0 && idTechnicalResolution >= 0) {

            // After a successful save the connection is left open.
            try {
                if (!dbManager.isOpen()) {
                    dbManager.open();
                }
                dbManager.saveIdTypeResolution(serviceId, idTypeResolution, idTechnicalResolution);


            } catch (Exception e) {
                Log.e(TAG, "Error solution: Create an empty list", e);
                typeResolutionList = new ArrayList<>();
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
                return;
            }


            setResult(Activity.RESULT_OK, new Intent());

            finish();
        }
    }


    /**
     * Get all type resolutions and fill the spinner
     */
    private void fillTypeResolutionSpinner() {
        try {
            typeResolutionList = new ArrayList<>();
            if (!dbManager.isOpen()) {
                dbManager.open();
            }
            typeResolutionList = dbManager.getTypeResolutions(serviceId);

        } catch (Exception e) {
            Log.e(TAG, "Error solution: Create an empty list", e);
            typeResolutionList = new ArrayList<>();
        }

        if (typeResolutionList.size() > 0) {
            // show spinner for selecting solution
            typeResolutionSpinner.setVisibility(View.VISIBLE);

            // The placeholder is added after the size check, so it can never make an empty result
            // look non-empty.
            typeResolutionList.add(0, new String[]{"-10", "", ""});
            ArrayList<String> typeResolution = new ArrayList<>();

            // Loop through type resolutions list and build the label of each one
            for (int i = 0; i < typeResolutionList.size(); i++) {
                // Label example: a row {"7", "X", "Y"} shows as "X - Y", and the placeholder shows
                // as " - ".
                typeResolution.add(typeResolutionList.get(i)[1] + " - " + typeResolutionList.get(i)[2]);
            }
            // create an adapter that will be the source of data for the spinner
            typeResolutionAdapter = new ArrayAdapter<>(this, R.layout.spinner_item,
                    typeResolution);
            typeResolutionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            typeResolutionSpinner.setAdapter(typeResolutionAdapter);
            typeResolutionSpinner.setOnItemSelectedListener(this);

        }
    }

    /**
     * Unlike the type list, this one always shows its spinner and adds the placeholder even when
     * the query returns nothing, so a type without technical resolutions offers only the
     * placeholder. It is called from onCreate for the saved type and from onItemSelected for each
     * type choice.
     */
    private void fillTechnicalResolutionsSpinner(int idTypeROL) {
        try {
            technicalResolutionList = new ArrayList<>();
            if (!dbManager.isOpen()) {
                dbManager.open();
            }
            technicalResolutionList = dbManager.getTechnicalResolutions(idTypeROL);

        } catch (Exception e) {
            Log.e(TAG, "Error solution: Create an empty list", e);
            technicalResolutionList = new ArrayList<>();
        }


        // show spinner for selecting solution
        technicalResolutionSpinner.setVisibility(View.VISIBLE);

        technicalResolutionList.add(0, new String[]{"-10", "", ""});
        ArrayList<String> technicalResolutions = new ArrayList<>();

        // Loop through technical resolutions list and build the label of each one
        for (int i = 0; i < technicalResolutionList.size(); i++) {
            technicalResolutions.add(technicalResolutionList.get(i)[1] + " - " + technicalResolutionList.get(i)[2]);
        }
        // create an adapter that will be the source of data for the spinner
        technicalResolutionAdapter = new ArrayAdapter<>(this, R.layout.spinner_item,
                technicalResolutions);
        technicalResolutionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        technicalResolutionSpinner.setAdapter(technicalResolutionAdapter);
        technicalResolutionSpinner.setOnItemSelectedListener(this);

        // check if previous solution was selected
        if (idTechnicalResolution > -1) {
            // just go through the adapter and if we find a match with the info from the specific DB table
            // select the spinner item accordingly
            for (int i = 0; i < technicalResolutionAdapter.getCount(); i++) {
                if (Integer.parseInt(technicalResolutionList.get(i)[0]) == idTechnicalResolution) {
                    technicalResolutionSpinner.setSelection(i);
                }
            }
        }

    }

    /**
     * position indexes the lists directly, because each list and its adapter both hold the
     * placeholder at index 0.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // get clicked spinner id
        int spinnerId = parent.getId();

        if (spinnerId == R.id.typeResolutionSpinner) {
            Log.v(TAG, "Selected typeResolution at position: " + position);
            // get selected id
            idTypeResolution = Integer.parseInt(typeResolutionList.get(position)[0]);
            fillTechnicalResolutionsSpinner(idTypeResolution);
        } else if (spinnerId == R.id.technicalResolutionSpinner) {
            Log.v(TAG, "Selected technicalResolution at position: " + position);
            // get selected id
            idTechnicalResolution = Integer.parseInt(technicalResolutionList.get(position)[0]);
        }
    }



    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.v(TAG, "Nothing was selected...");
    }

}
