/*
 * Runs quantity checks through the shared DatabaseManager: each method opens it if it is closed,
 * runs one query for the document and entity ids, closes it and returns the query's string.
 */
package pt.brileza.android.gestechEquione.utils;

import pt.brileza.android.gestechEquione.db.DatabaseManager;

public class transversalValidations {
    private DatabaseManager dbManager;

    public String checkQuantitiesOk(int docId, int entityId) {
        dbManager = DatabaseManager.getInstance();

        if (!dbManager.isOpen())
            dbManager.open();

        String quantitiesTime = dbManager.getQuantitiesCheck(-1, docId, entityId);

        // Closes the connection even if the caller had it open beforehand.
        if (dbManager.isOpen())
            dbManager.close();

        return quantitiesTime;
    }

    public String checkFlpdQuantitiesOk(int docId, int entityId) {
        dbManager = DatabaseManager.getInstance();

        if (!dbManager.isOpen())
            dbManager.open();

        String quantitiesTime = dbManager.getFlpdQuantitiesCheck(docId, entityId);

        if (dbManager.isOpen())
            dbManager.close();

        return quantitiesTime;
    }
}
