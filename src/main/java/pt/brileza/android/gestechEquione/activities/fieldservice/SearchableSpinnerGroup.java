/*
 * Gives SearchableSpinner its query from DatabaseManager.getDataForSpinnerGroup, which the spinner
 * runs on each click to list the groups.
 */
package pt.brileza.android.gestechEquione.activities.fieldservice;

import android.content.Context;
import android.util.AttributeSet;

import pt.brileza.android.gestechEquione.db.DatabaseManager;

/**
 * Searchable spinner of the resource groups (POS_ALL_AT_GROUP_RESSOURCE).
 */
public class SearchableSpinnerGroup extends SearchableSpinner {

    public SearchableSpinnerGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getQuery() {
        return DatabaseManager.getDataForSpinnerGroup();
    }
}
