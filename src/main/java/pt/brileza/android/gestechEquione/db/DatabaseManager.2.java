package pt.brileza.android.gestechEquione.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import pt.brileza.android.gestechEquione.datatypes.documents.Sale;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;
import pt.brileza.android.gestechEquione.webservices.UploadStrings;

/**
 * Local SQLite access for documents, stock, receipts and sync flags. Most queries store their
 * cursor in the single cursor field, so each new query replaces the cursor left by the previous
 * one.
 */
public class DatabaseManager {

    private Cursor cursor;
    private SQLiteDatabase database;
    VendorConfigurations configs = VendorConfigurations.getInstance();

    public String getNewReceiptLinesString() throws Exception{
        try
        {
            String allReceiptLinesString = "";
            String sql = "select rl.VALUE, rl.RECEIPT_CODE, " +
                    "rl.DOC_NUMBER, rl.OPERATION, rl.DISCOUNT, r.RECEIPT_TYPE, r.RECEIPT_SERIE " +
                          "from POS_RECEIPTLN as rl left join POS_RECEIPT as r on r.RECEIPT_NUMBER = rl.RECEIPT_CODE where rl.ANDROID_NEW = 1";

            this.cursor = this.database.rawQuery(sql, null);

            // Lines are concatenated in cursor order. The left join lets lines without a receipt
            // header through, with null type and serie.
            if (isCursorNull(this.cursor)) return "";

            this.cursor.moveToFirst();
            String singleReceiptLinesString = "";
            while ( !this.cursor.isAfterLast() )
            {
                singleReceiptLinesString = UploadStrings.createReceiptLinesString(this.cursor);
                allReceiptLinesString += singleReceiptLinesString;
                this.cursor.moveToNext();
            }
            this.cursor.close();
            return allReceiptLinesString;
        }
        catch(Exception e){
            Log.e("DatabaseManager", "An error occurred retrieving the new receipt lines from database.", e);
            throw e;
        }
    }

    public String getNewReceiptPaymentsString() throws Exception{
        try
        {
            String allReceiptPaymentsString = "";

            String sql = "select rp.RECEIPT_CODE, rp.PAYMENT_TYPE, datetime(rp.DATE,'localtime'), rp.VALUE, ";
            sql += "rp.BANK, ";
            sql += "rp.CHECK_NUMBER, ";
            sql += "date(rp.CHECK_DATE,'localtime'), ";
            sql += "rp.CLIENT_CODE, ";
            sql += "rc.RECEIPT_TYPE, ";
            sql += "rc.RECEIPT_SERIE";
            sql += " from POS_RECEIPT_PM as rp";
            sql += " left join POS_RECEIPT as rc on rp.RECEIPT_CODE = rc.RECEIPT_NUMBER";
            sql += " where rp.ANDROID_NEW = 1";
            // DOCUMENT_ID = 0 limits this to payments not tied to a document. Dates are converted
            // to local time before formatting.
            sql += " and rp.DOCUMENT_ID = 0";

            this.cursor = this.database.rawQuery(sql, null);

            if (isCursorNull(this.cursor)) return "";

            this.cursor.moveToFirst();
            String singleReceiptPaymentsString = "";
            while ( !this.cursor.isAfterLast() )
            {
                singleReceiptPaymentsString = UploadStrings.createReceiptPaymentsString(this.cursor);
                allReceiptPaymentsString += singleReceiptPaymentsString;
                this.cursor.moveToNext();
            }
            this.cursor.close();
            return allReceiptPaymentsString;
        }
        catch(Exception e)
        {
            Log.e("DatabaseManager", "An error occurred retrieving the new receipt payments from database.", e);
            throw e;
        }
    }

    // ---- TABLE FUNCTIONS ----

    /**
     * Inserts new element (vendor, customer, product, etc) into local db.
     * @param values values of new element
     * @param keys table columns to insert into
     * @param tableName name of table to insert into
     * @throws Exception if the insert fails
     */
    public void addElement(ArrayList<String> values, ArrayList<String> keys, String tableName) throws Exception{
        // Keys and values are paired by index, so values needs at least keys.size() entries. A
        // repeated key keeps the last value.
        ContentValues v = new ContentValues();
        for(int j = 0; j < keys.size(); j++){
            v.put(keys.get(j), values.get(j));
        }

        try {
            long rowID = this.database.insert(tableName, null, v);
            // insert returns -1 instead of throwing on constraint errors. That case is turned into
            // an exception here.
            if(rowID == -1){
                throw new Exception();
            }
        } catch(Exception e) {
            // The database is closed on failure, so callers must reopen it before further use.
            database.close();
            Log.e("DatabaseManager", "An error occurred inserting into " + tableName, e);
            throw e;
        }
    }

    /**
     * Check if tecnician can update Customer's Coordinates.
     * Some resolutions doesn't need to update coordinates.
     *
     * @param receipt_id id of the assistance
     * @return true or false
     */
    public boolean canUpdateClientCoordinates(int receipt_id) {

        // The inner join means an assistance without a selected resolution yields no row, and the
        // method returns false.
        String q = ""+
                "select prt.coordenadas\n"+
                        "from POS_ASSISTENCIA pa\n"+
                        "inner join POS_RESOLUCAO_TECNICA prt on pa.id_selected_resolucao_tecnica = prt.id_resolucao_tecnica \n"+
                        "where pa.id_assistencia = "+receipt_id;
        try {
            this.cursor = database.rawQuery(q, null);
        } catch (Exception e) {
            Log.e("DatabaseManager", "An error occurred canUpdateClientCoordinates.", e);
        }

        if (isCursorNull(this.cursor) == false) {
            cursor.moveToFirst();
            // Returns true only when coordenadas is exactly 1 in the first row.
            return (cursor.getInt(0) == 1);
        }
        return false;
    }

    public void updateClientCoordinates(int clientId, String lat, String lng) throws Exception{
        try{
            ContentValues args = new ContentValues();
            args.put("GPS_LAT", lat);
            args.put("GPS_LON", lng);
            args.put("ANDROID_UPDATE", 1);
            // SYNC_OK 0 keeps this customer row out of cleanIncompleteLoading, which deletes
            // SYNC_OK = 1. ANDROID_UPDATE flags it as changed locally.
            args.put("SYNC_OK", 0);

            this.database.update("POS_CUSTOMERS", args, "SALESUPID" + " = " + clientId, null);
        } catch(Exception e){
            Log.e("DatabaseManager", "An error occurred while updating local database with the customer coordinates.", e);
            throw e;
        }
    }

    public void incrementDocumentPrints(String table, String idColumn, String documentId) throws Exception{
        try{
            String q = "update " + table;
            // SQL null + 1 is null, so a null NUMBER_PRINTS stays null.
            q += " set NUMBER_PRINTS = NUMBER_PRINTS + 1";
            q += " where " + idColumn + " = " + documentId;

            this.database.execSQL(q);
        }
        catch(Exception e)
        {
            Log.e("DatabaseManager", "An error occurred incrementing the total prints value.", e);
            throw e;
        }
    }

    public void incrementNextNumberDocType(String docTypeCode) throws Exception{
        try{
            String q = "update POS_DOCUMENT_TYPE";
            q += " set NEXT_NUMBER = NEXT_NUMBER + 1";
            q += " where CODE = ?";
            // Document types that are not auto-numbered are left unchanged without error.
            q += " and AUTO_NUMBER = 1";

            this.database.execSQL(q, new Object[]{docTypeCode});
        }
        catch(Exception e)
        {
            Log.e("DatabaseManager", "An error occurred incrementing the next number of the document.", e);
            throw e;
        }
    }

    // ---- SALES FUNCTIONS ----

    public  String getOriginalDeliveryDate (int saleUpId){
        String deliveryTime = "";
        try {
            Cursor cursor1 = this.database.rawQuery("SELECT DELIVERY_DATE FROM POS_DOCUMENTS  where SALESUP_ID=?",new String[]{String.valueOf(saleUpId)});
            // If several documents share the SALESUP_ID, the last row read wins. An empty string
            // is returned when none match.
            if (cursor1.moveToFirst()){
                do {
                    deliveryTime = cursor1.getString(0);
                } while (cursor1.moveToNext());
            }
            cursor1.close();
        }
        catch(Exception e)
        {
            Log.e("DatabaseManager", "An error occurred reopening the sale: " + saleUpId, e);
            throw e;
        }

        return deliveryTime;

    }

    /**
     * Delegates with copyZeroQuantity false, so the type and origin number come from saleType.
     */
    public int startSaleFromID(int saleUpId, Sale saleType) throws Exception{
        return startSaleFromID(saleUpId, saleType, false);
    }

    /**
     * Create new Sale and copy the data of an existing sale to it.
     *
     * @param customer_id id of the sale to copy from
     * @return new sale id if operation is successful, -1 otherwise
     * @throws Exception method errors
     */
    public int startSaleFromID(int customer_id, Sale newSale, boolean copyZeroQuantity) throws Exception{
        // The query's column order (0 to 15) must match the getInt/getString indexes read below.
        String sql = DocumentsDBValues.getStartSaleFromIDQuery(customer_id);
        String type;
        String originNumber;
        long posSalesId = -1;
        // When copying with zero quantities, the type is forced to "FL". The origin number is
        // built as license + seller code + "FL" + current millis. newSale is still read below for
        // justification, dates and notes, so it must be non-null in both branches.
        if (copyZeroQuantity){

            String licenseID = Preferences.getCurrentLicense(Values.appContext);
            String vendorsID = configs.getSellerCode();
            type = "FL";
            originNumber = licenseID + vendorsID +type+ System.currentTimeMillis();
        }
        else {
            type = newSale.getType();
            originNumber = newSale.getOriginNumber();
        }
        try{
            this.cursor = this.database.rawQuery(sql, null);

            if (isCursorNull(this.cursor))
                return -1;


            cursor.moveToFirst();
            int client_id = cursor.getInt(0);
            String customerName = cursor.getString(1);
            double discount1 = cursor.getDouble(2);
            double discount2 = cursor.getDouble(3);
            String client_pm_type = cursor.getString(4);
            int paymentLimit = cursor.getInt(5);
            int documentId = cursor.getInt(6);
            int RouteID = cursor.getInt(7);
            String notes = cursor.getString(8);
            String unloadingAddress = cursor.getString(9);
            String unloadingCity = cursor.getString(10);
            String unloadingPostalCode = cursor.getString(11);
            String unloadingDate = cursor.getString(12);
            String external_doc = cursor.getString(13);
            String customer_address_id = cursor.getString(14);
            int guide_id = cursor.getInt(15);
            cursor.close();

            // 1st: Fill information from client
            VendorConfigurations configs = VendorConfigurations.getInstance();

            ContentValues v = new ContentValues();
            v.put("CUSTOMER_ID", client_id);
            v.put("CUSTOMER_NAME", customerName);
            v.put("TYPE", type);
            v.put("OPERATOR_ID", configs.getOperatorID());
            v.put("ONGOING", 1);
            v.put("ANDROID_NEW", 1);
            v.put("ROUTE_ID",RouteID);
            v.put("SERIE", configs.getSerie());
            v.put("CAR_PLATE",Preferences.getCarPlate(Values.appContext));
            v.put("CREDIT_JUSTIFICATION", newSale.getJustification());
            v.put("TRANSPORT_DOCUMENT_NUMBER", newSale.getTransportDocumentNumber());
            v.put("DATE",newSale.getDate());

            String deliveryDateString = newSale.getDeliveryDate();
            // A 16-character "yyyy-MM-dd HH:mm" value becomes "yyyy-MM-dd HH:mm:00+00:00". Any
            // other length is stored as given.
            if(deliveryDateString.length() == 16){
                deliveryDateString = deliveryDateString + ":00+00:00";
            }
            v.put("DELIVERY_DATE",deliveryDateString);
            v.put("WAREHOUSE", configs.getWarehouse());
            v.put("ID_DOC_ORIGIN", documentId);

            // Existing notes are kept and the new ones appended after "; ". Null or empty existing
            // notes are replaced by the new notes.
            if (notes != null && !notes.equalsIgnoreCase(Values.EMPTY_STRING)) {
                notes = notes + "; " + newSale.getNotes();
            }
            else{
                notes = newSale.getNotes();
            }
            v.put("NOTES",  notes);
            v.put("UNLOADING_ADDRESS", unloadingAddress);
            v.put("UNLOADING_CITY", unloadingCity);
            v.put("UNLOADING_DATE", unloadingDate);
            v.put("UNLOADING_POSTAL_CODE", unloadingPostalCode);
            v.put("EXTERNAL_DOC", external_doc);
            v.put("CUSTOMER_ADDRESS_ID", customer_address_id);

            v.put("TOURIST_GUIDE_ID", guide_id);

            // A null origin number leaves ORIGIN_NUMBER to the table default instead of writing
            // null.
            if( originNumber != null){
                v.put("ORIGIN_NUMBER", originNumber);
            }

            posSalesId = database.insert("POS_DOCUMENTS", null, v);

            if(posSalesId != -1){
                // The row id from insert is negated to form the local SALESUP_ID. For example,
                // insert returning 42 gives SALESUP_ID -42, matched back through POS_SALES_ID =
                // 42. closeSale later replaces it with a non-zero document_id.
                int posSalesIdInt = (int)posSalesId;
                int sale_id = posSalesIdInt * -1;

                updateSaleSalesupID(posSalesIdInt, sale_id);

                return sale_id;
            }

            // Returns -1 when the source row is missing or the insert fails, and the negative
            // local id otherwise.
            return -1;
        } catch(Exception e){
            Log.e("DatabaseManager", "An error occurred creating the new sale from sale id: " + customer_id, e);
            throw e;
        }
    }

    public void saveSale(int customer_id) throws Exception{
        try{
            String q = "update POS_DOCUMENTS";
            q += " set ONGOING = 0,";
            // The line count is correlated through SALES_ID = SALESUP_ID, so lines must carry the
            // document's SALESUP_ID, which is negative while the document is local.
            q += " NUM_LINES = (select count(*) from POS_DOCUMENTS_LN where SALES_ID = SALESUP_ID)";
            q += " where ONGOING = 1 " + " and SALESUP_ID = " + customer_id;
            this.database.execSQL(q);
        }
        catch(Exception e)
        {
            Log.e("DatabaseManager", "An error occurred closing the current sale.", e);
            throw e;
        }
    }

    /**
     * Closes every ongoing document, not just one.
     */
    public void  saveSale() throws Exception{
        try{
            String q = "update POS_DOCUMENTS";
            q += " set ONGOING = 0,";
            q += " NUM_LINES = (select count(*) from POS_DOCUMENTS_LN where SALES_ID = SALESUP_ID)";
            q += " where ONGOING = 1";
            this.database.execSQL(q);
        }
        catch(Exception e)
        {
            Log.e("DatabaseManager", "An error occurred closing the current sale.", e);
            throw e;
        }
    }

    public void  deleteAllGOs() throws Exception{
        try{
            // Lines go first because their selection depends on the GO headers that are deleted
            // next.
            this.database.delete("POS_DOCUMENTS_LN", " SALES_ID IN  (select pd.SALESUP_ID from POS_DOCUMENTS pd\n" +
                    "where pd.TYPE like 'GO')",null);
            // The database is reopened if the previous delete left it closed, before the headers
            // are removed.
            if(!database.isOpen()){
                open();
            }
            this.database.delete("POS_DOCUMENTS", "TYPE like 'GO'",null);
        }
        catch(Exception e)
        {
            Log.e("DatabaseManager", "An error occurred deleting the current sale.", e);
            throw e;
        }
    }



    public void closeSale(int posSalesId, int document_id, String htmlResult) throws Exception{
        try{
            ContentValues c = new ContentValues();
            c.put("CLOSED", 1);
            c.put("ONGOING", 0);

            // document_id 0 keeps the local SALESUP_ID and ANDROID_NEW flag. A non-zero id
            // replaces SALESUP_ID, so later lookups by posSalesId no longer find this row.
            if(document_id != 0)
            {
                c.put("SALESUP_ID", document_id);
                c.put("ANDROID_NEW", 0);
                c.put("SYNC_OK", 0);
            }
            // A null htmlResult leaves HTML_RESULT unchanged.
            if(htmlResult != null){
                c.put("HTML_RESULT",htmlResult);
            }

            this.database.update("POS_DOCUMENTS", c, "SALESUP_ID" + " = " + posSalesId, null);
        }
        catch(Exception e)
        {
            Log.e("DatabaseManager", "An error occurred closing the sale: " + posSalesId, e);
            throw e;
        }
    }

    public void assignNotCertifiedNumber(int sale_id, String number) throws Exception{
        try{
            // Assigning the number also resets DATE to the current local time.
            String q = "update POS_DOCUMENTS set DATE = datetime(CURRENT_TIMESTAMP, 'localtime'), NUMBER = ?";
            q += " where SALESUP_ID = " + sale_id;
            this.database.execSQL(q, new Object[]{number});
        }
        catch(Exception e)
        {
            Log.e("DatabaseManager", "An error occurred assigning the not certified document number: " + sale_id, e);
            throw e;
        }

    }

    public String getTransportDocumentNumber() throws Exception{
        String[] cols = {"TYPE", "SERIE", "NUMBER"};
        String where = "TYPE = '" + VendorConfigurations.getInstance().getTransportDocType() + "'";
        // The most recent transport document by DATE is used. For example, type "GT", serie "A"
        // and number "15" give "GTA/15". Returns null when there is no result.
        String order = "DATE desc";

        try{
            this.cursor = this.database.query("POS_DOCUMENTS", cols, where, null, null, null, order);
            if(isCursorNull(this.cursor))
                return null;

            cursor.moveToFirst();
            String type = cursor.getString(0);
            String serie = cursor.getString(1);
            String number = cursor.getString(2);
            cursor.close();

            return type + serie + "/" + number;
        }
        catch(Exception e)
        {
            Log.e("DatabaseManager", "An error occurred while retrieving the last transport document number.", e);
            throw e;
        }
    }

    public int getTransportDocumentID() throws Exception{
        String[] cols = {"SALESUP_ID"};
        String where = "TYPE = '" + VendorConfigurations.getInstance().getTransportDocType() + "'";
        String order = "DATE desc";

        try{
            this.cursor = this.database.query("POS_DOCUMENTS", cols, where, null, null, null, order);
            // Returns -1 when there is no transport document.
            if(isCursorNull(this.cursor))
                return -1;

            cursor.moveToFirst();
            int id = cursor.getInt(0);
            cursor.close();

            return id;
        }
        catch(Exception e)
        {
            Log.e("DatabaseManager", "An error occurred while retrieving the last transport document number.", e);
            throw e;
        }
    }

    public void updateSaleTotalValue(int sale_id) throws Exception{
        try{
            // This also sets ONGOING back to 1. The total is rounded to 2 decimals, and a document
            // with no lines gets a null total because sum() returns null.
            String q = "update POS_DOCUMENTS set TOTAL_SALE = (select round(sum(TOTAL_LINE), 2) from POS_DOCUMENTS_LN where SALES_ID = SALESUP_ID), ONGOING = 1 where " + "SALESUP_ID = " + sale_id;
            this.database.execSQL(q);
        }
        catch(Exception e)
        {
            Log.e("DatabaseManager", "An error occurred updating the total sale.", e);
            throw e;
        }
    }

    public void updateSaleSalesupID(int posSalesId, int sales_id) throws Exception{
        try{
            ContentValues c = new ContentValues();
            c.put("SALESUP_ID", sales_id);

            this.database.update("POS_DOCUMENTS", c, "POS_SALES_ID = " + posSalesId, null);
        }
        catch(Exception e)
        {
            Log.e("DatabaseManager", "An error occurred updating sale notes.", e);
            throw e;
        }
    }

    public void insertSaleLinesFromID(int copy_sale_id, int sale_id, boolean copyZeroQuantity) throws Exception{
        String q = DocumentsDBValues.insertSaleLinesFromIDQuery(copy_sale_id, sale_id, copyZeroQuantity);
        try{
            this.database.execSQL(q);
        }
        catch(Exception e)
        {
            Log.e("DatabaseManager", "An error occurred copying the sale lines to the new sale.", e);
            throw e;
        }
    }

    public void auxEndCopy(int saleId){

        StringBuilder sb = new StringBuilder();

        try {
            // Close the assistance linked to the sale
            sb.append("update POS_ASSISTENCIA set closed=1\n");
            // The assistance is closed before the document is deleted, because this subquery reads
            // TOURIST_GUIDE_ID from the document row.
            sb.append("where POS_ASSISTENCIA.id_assistencia=(select TOURIST_GUIDE_ID from POS_DOCUMENTS\n");
            sb.append(String.format("where POS_DOCUMENTS.TOURIST_GUIDE_ID=POS_ASSISTENCIA.id_assistencia and POS_DOCUMENTS.POS_SALES_ID = %s)\n",saleId));
            database.execSQL(sb.toString());

            sb.setLength(0);
            sb.append(String.format("delete from %s\n","POS_DOCUMENTS_LN"));
            sb.append(String.format("where %s.SALES_ID = %s;\n","POS_DOCUMENTS_LN",saleId));
            database.execSQL(sb.toString());

            sb.setLength(0);
            // Only documents linked to an assistance (TOURIST_GUIDE_ID not null) are deleted.
            // Lines were already removed by SALES_ID.
            sb.append(String.format("delete from %s\n","POS_DOCUMENTS"))
                    .append(String.format("where %s.POS_SALES_ID = %s\n","POS_DOCUMENTS",saleId))
                    .append(String.format("and %s.TOURIST_GUIDE_ID is not null;\n","POS_DOCUMENTS"));
            database.execSQL(sb.toString());

        }catch (Exception ex){
            Log.e("DatabaseManager", "An error occurred copying the sale lines to the new sale.", ex);
            throw ex;
        }
    }

    public void subtractStock(double quantity, int productId) throws Exception {
        try{
            String q = "update POS_STOCK";
            q += " set existing = (existing - " + quantity + ")";
            q += " where product_id = " + productId;

            this.database.execSQL(q);

            // changes() tells whether a stock row existed for the product
            this.cursor = this.database.rawQuery("SELECT changes() AS affected_row_count", null);

            // We always expect a row back, but just in case:
            if(!isCursorNull(this.cursor)){
                if (this.cursor.moveToFirst()) {
                    long totalUpdated = this.cursor.getLong(this.cursor.getColumnIndex("affected_row_count"));
                    this.cursor.close();
                    if (totalUpdated == 0) {

                        // No stock row existed, so the product starts at the negated quantity. For
                        // example, selling 3 gives existing = -3. Only existing and product_id are
                        // set.
                        String insert = "insert into POS_STOCK (existing, product_id) values (" +
                                (quantity * -1.0) +", "+productId+")";
                        this.database.execSQL(insert);
                    }
                }
            }


        }
        catch(Exception e)
        {
            Log.e("DatabaseManager", "An error occurred updating the stock.", e);
            throw e;
        }
    }

    /***
     * Adds the quantity to the stock of the product, creating the stock row if there is none.
     *
     * @param codProd code of the product
     * @param quantity quantity to add
     * @param productId id of the product, used when a new stock row is created
     * @return number of updated rows, or -1 if it could not be read
     * @throws Exception method errors
     */
    public long incrementStock(String codProd, double quantity, int productId) throws Exception {

        long changes = -1;

        try{
            String q = "update POS_STOCK";
            // The quantity is wrapped in parentheses so a negative value gives "existing + (-2.0)"
            // rather than "existing + -2.0". The row is found by product CODE, while a created row
            // uses productId.
            q += " set existing = (existing + ("+quantity+"))";
            q += " where product_id = (select SALESUP_ID from POS_PRODUCTS where CODE= ?)";

            database.execSQL(q, new Object[]{codProd});


            // changes() tells whether a stock row existed for the product
            Cursor cursor = database.rawQuery("SELECT changes() AS affected_row_count", null);

            // We always expect a row back, but just in case:
            if(!isCursorNull(cursor)){
                if (cursor.moveToFirst()) {
                    changes = cursor.getLong(cursor.getColumnIndex("affected_row_count"));
                    cursor.close();
                    if (changes == 0){
                        ContentValues c = new ContentValues();
                        c.put("product_id", productId);
                        c.put("available", quantity);
                        c.put("existing", quantity);
                        // changes() counts the rows of the most recent statement on this
                        // connection, so it must run right after the update. Zero means no stock
                        // row existed, and a new one is created with both available and existing
                        // set to quantity. The returned value is then 0, not 1.
                        database.insert("POS_STOCK",null,c);
                    }
                }
            }

        }
        catch(Exception e)
        {
            Log.e("DatabaseManager", "An error occurred updating the stock.", e);
            throw e;
        }



        return  changes;
    }

    // ---- INCIDENCES_TABLE FUNCTIONS ----

    public void updateIncidencesTable(int documentId) throws Exception{
        try
        {
            //Delete all previous entries for this document (If this is a new document, then no entries will be deleted.)
            this.database.delete("POS_INCIDENCES","DOCUMENT_ID = " + documentId, null);

            //Get the rows to be inserted
            String sql = "select SALES_ID, IVA_CODE, sum(TOTAL_LINE+IABA), sum(TOTAL_LINE+IABA)*(IVA_PERCENT/100) ";
            sql += "from POS_DOCUMENTS_LN";
            sql += " where SALES_ID = " + documentId;
            sql += " group by IVA_CODE";

            this.cursor = this.database.rawQuery(sql, null);
            if(isCursorNull(this.cursor)) return;
            this.cursor.moveToFirst();

            //Insert the rows in incidences table
            while( !this.cursor.isAfterLast())
            {
                int doc_id = this.cursor.getInt(0);
                String tax_code = this.cursor.getString(1);
                double incidence = this.cursor.getDouble(2);
                double tax_value = this.cursor.getDouble(3);

                String insertQ = "insert into POS_INCIDENCES (";
                insertQ += "DOCUMENT_ID, ";
                insertQ += "TAX_CODE, ";
                insertQ += "INCIDENCE, ";
                insertQ += "TAX_VALUE) ";
                insertQ += "VALUES(" + doc_id + ", ";
                insertQ += "?, ";
                // The formatted values are spliced into the SQL as numbers, so convertToCoinFormat
                // must yield a numeric literal.
                insertQ += Utils.convertToCoinFormat(incidence) + ", ";
                insertQ += Utils.convertToCoinFormat(tax_value) + ") ";
                database.execSQL(insertQ, new Object[]{tax_code});

                this.cursor.moveToNext();
            }

            //Close the cursor.
            this.cursor.close();
        }
        catch(Exception e)
        {
            Log.e("DatabaseManager", "An error occurred updating incidences table.", e);
            throw e;
        }
    }

    // ---- GENERAL FUNCTIONS ----

    public void cleanIncompleteLoading() throws Exception{
        Log.v("DatabaseManager", "cleanIncompleteLoading");
        try
        {
            for(int i=0; i<DatabaseHelper.TABLES_NAME.length; i++){
                // Rows with SYNC_OK = 1 are the ones from a load that did not finish, so only
                // those are dropped. Older data keeps SYNC_OK = 0.
                database.delete(DatabaseHelper.TABLES_NAME[i], "SYNC_OK = 1", null);
            }
            cleanAllSignatures();
        }
        catch(Exception e)
        {
            Log.e("DatabaseManager", "Exception cleanIncompleteLoading", e);
            throw e;
        }
    }

    public void cleanIncompleteStock() throws Exception{
        Log.v("DatabaseManager", "cleanIncompleteStock");
        // Drops stock rows from an unfinished load (SYNC_OK = 1).
        this.database.delete("POS_STOCK", "SYNC_OK = 1", null);
    }

    public void cleanCompleteLoading() throws Exception{
        Log.v("DatabaseManager", "cleanCompleteLoading");
        try
        {
            //SYNC_OK flags inside tables must be reset from 1 to 0 !
            //Otherwise they will be marked for deletion upon the next loading
            this.beginTransaction();

            for(int i=0; i<DatabaseHelper.TABLES_NAME.length; i++){
                //Remove all entries with SYNC_OK == 0
                database.delete(DatabaseHelper.TABLES_NAME[i], "SYNC_OK = 0", null);
            }

            ContentValues args = new ContentValues();

            args.put("SYNC_OK", 0);
            for(int i = 0; i < DatabaseHelper.TABLES_NAME.length; i++){
                //Change all entries' SYNC_OK flag to 0
                this.database.update(DatabaseHelper.TABLES_NAME[i], args, null, null);
            }

            cleanSignatures();
            this.finishTransaction();
        }
        catch(Exception e)
        {
            Log.e("DatabaseManager", "An error occurred cleaning complete loading.", e);
            throw e;
        }
    }

    public void cleanCompleteStock() throws Exception{
        Log.v("DatabaseManager", "cleanCompleteStock");
        try
        {
            //SYNC_OK flags inside tables must be reset from 1 to 0 !
            //Otherwise they will be marked for deletion upon the next loading
            this.beginTransaction();

            //Remove all entries with SYNC_OK == 0
            database.delete("POS_STOCK", "SYNC_OK = 0", null);

            ContentValues args = new ContentValues();
            //Change all entries' SYNC_OK flag to 0
            args.put("SYNC_OK", 0);
            this.database.update("POS_STOCK", args, null, null);

            this.finishTransaction();
        }
        catch(Exception e)
        {
            Log.e("DatabaseManager", "An error occurred cleaning complete loading.", e);
            throw e;
        }
    }

}
