/*
 * Gives SearchableSpinner its query from DatabaseManager.getDataForSpinnerType, which the spinner
 * runs on each click to list the types.
 */
package pt.brileza.android.gestechEquione.activities.fieldservice;

import android.content.Context;
import android.util.AttributeSet;

import pt.brileza.android.gestechEquione.db.DatabaseManager;

/**
 * Searchable spinner of the resource types (POS_ALL_AT_TYPE_RESSOURCE).
 */
public class SearchableSpinnerType extends SearchableSpinner {

    public SearchableSpinnerType(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getQuery() {
        return DatabaseManager.getDataForSpinnerType();
    }
}
