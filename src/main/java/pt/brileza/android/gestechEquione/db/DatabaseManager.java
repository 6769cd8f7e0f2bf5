package pt.brileza.android.gestechEquione.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import pt.brileza.android.gestechEquione.datatypes.Customer;
import pt.brileza.android.gestechEquione.datatypes.documents.DocumentType;
import pt.brileza.android.gestechEquione.datatypes.documents.Sale;
import pt.brileza.android.gestechEquione.datatypes.products.StockItem;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;
import pt.brileza.android.gestechEquione.webservices.UploadStrings;

/**
 * Main class responsible for the data base operations.
 */
public class DatabaseManager {
	
	private static final String TAG = "DatabaseManager";
	/**
	 * The instance is built when the class loads, so Values.appContext must already be set before
	 * DatabaseManager is first referenced.
	 */
	private static final DatabaseManager dbManager = new DatabaseManager(Values.appContext);
	VendorConfigurations configs = VendorConfigurations.getInstance();
	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;
	/**
	 * Most query methods share this field and overwrite it, so each result must be read before the
	 * next query runs on this instance.
	 */
	private Cursor cursor;

	
	
	private DatabaseManager(final Context context) {
		/* Obtain the database helper */
		dbHelper = getHelper(context);
	}
	
	
	
	public static DatabaseManager getInstance() {
		return dbManager;
		
	}


	
	private DatabaseHelper getHelper(Context context) {
		
		// A helper that already exists is reused, so repeated calls share one DatabaseHelper.
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(context);
		}
		
		return dbHelper;
	}
	
	/**
	 * Open data base.
	 * 
	 * @throws SQLException
	 */
	public void open() throws SQLException {
		try {
			database = dbHelper.getWritableDatabase();
		} catch(SQLException e) {
			Log.e(TAG, "An error occurred opening database.", e);
			// The exception is rethrown after logging, so callers still see the failure.
			throw e;
		}
	}
	
	
	
	public void close() {
		// Closing the helper also closes the database returned by open(). Call open() again before
		// the next query.
		dbHelper.close();
		
	}
	
	
	
	public void beginTransaction() {
		database.beginTransaction();
	}
	
	
	
	public void finishTransaction() {
		// Marks the transaction successful before ending it, so everything since beginTransaction
		// is committed. This method never rolls back.
		database.setTransactionSuccessful();
		database.endTransaction();
	}
	
	
	public Customer getCustomer(String code, int customerId) throws Exception {
		
		String query = CustomersDBValues.getCustomerQuery(code, customerId);
			
		try {
			cursor = database.rawQuery(query, null);
		} catch (Exception e) {
			Log.e(TAG, "An error occurred getting customer by id", e);
			throw e;
		}
		
		if(isCursorNull(cursor)) {
			return null;
		}
		
		cursor.moveToFirst();
		Customer customer = CustomersDBValues.getCompleteCustomer(cursor);
		cursor.close();
		
		return customer;
		
	}

	
	/**
	 *  Retrieves the document type by its code.
	 */
	public DocumentType getDocumentType(String docSerieCode) throws Exception {
		
		String[] columns = { 
				"POS_DOCUMENT_TYPE_ID",
				"SALESUP_ID",
				"NAME",
				"AUTO_NUMBER",
				"NEXT_NUMBER",
				"PRE_NUMBER",
				"POS_NUMBER",
				"SIZE_NUMBER",
				"op_stock",
				"use_amount",
				"use_discounts",
				"use_offers",
				"use_price",
				"use_spec_conditions",
				"use_taxes",
				"CERTIFIES",
				"SELF_REGULATE",
				"IS_TRANSPORT",
				"CURR_ACCOUNT",
				"CREATE_ONLINE",
				"PDA_PRINT",
				"CREDIT_CONTROL",
				"EXCLUDE_CREDIT_CONTROL",
				"SAFT_TYPE",
				"INCLUDE_IVA",
				"DOC_CONTROLA_LOTE"
		};
		
		try{
			// String.valueOf turns a null code into the text "null", which is then matched against
			// CODE.
			cursor = database.query("POS_DOCUMENT_TYPE", columns, "CODE = ?", new String[] { String.valueOf(docSerieCode) }, null, null, null);
		} catch(Exception e) {
			Log.e(TAG, "An error occurred retrieving document types.", e);
			throw e;
		}
		
		if(isCursorNull(cursor)) {
			return null;
		}
		
		cursor.moveToFirst();
		DocumentType docType = DocumentsDBValues.getCompleteDocumentType(cursor, docSerieCode);
		cursor.close();
		
		return docType;
	}
	
	
	/**
	 * Retrieves the number of copies that should be printed for each document.
	 */
	public int getDocumentTypeCopies(String docSerieCode) throws Exception {
		
		String[] columns = { 
				"COPIES_NUMBER"	
		};
		
		try {
			cursor = database.query("POS_DOCUMENT_TYPE", columns, "CODE = ?", new String[] { String.valueOf(docSerieCode) }, null, null, null);
		} catch(Exception e) {
			Log.e(TAG, "An error occurred retrieving the copies number of the document type.", e);
			throw e;
		}
		
		if(isCursorNull(cursor)) {
			// 0 is returned when no document type has this code.
			return 0;
		}
		
		cursor.moveToFirst();
		int copies = cursor.getInt(0);
		cursor.close();
		
		return copies;
	}
	
	
	/**
	 * Retrieves the name of the template (filename) associated to this document type.
	 */
	public String getDocumentTypeFilename(String docSerieCode) throws Exception {
		
		String[] columns = { 
				"TEMPLATE_NAME"	
		};
		
		try{
			cursor = database.query("POS_DOCUMENT_TYPE", columns, "CODE = ?", new String[] { String.valueOf(docSerieCode) }, null, null, null);
		} catch(Exception e) {
			Log.e(TAG, "An error occurred retrieving the filename of the document type.", e);
			throw e;
		}
		
		if(isCursorNull(cursor)) {
			return null;
		}
		
		cursor.moveToFirst();
		String filename = cursor.getString(0);
		cursor.close();
		
		return filename;
	}
	
	
	/**
	 * Retrieves the current product stock.
	 */
	public double getProductStock(int productId) throws Exception {
		
		String[] columns = { 
				"existing"	
		};
		
		// Opens the database on demand, so this can be called before open().
		if(!isOpen()) {
			open();
		}
		
		try {
			cursor = database.query("POS_STOCK", columns, "product_id = " + productId, null, null, null, null);
			if(isCursorNull(cursor)) {
				return 0;
			}
			
			cursor.moveToFirst();
			double stock = cursor.getDouble(0);
			cursor.close();
			
			// Zero and negative stock both come back as 0, for example -3.5 gives 0. A missing
			// POS_STOCK row also gives 0.
			if(stock > 0) {
				return stock;
			} else {
				return 0;
			}
			
		} catch(Exception e) {
			Log.e(TAG, "An error occurred retrieving the stock of the product id: " + productId, e);
			throw e;
		}
	
	}
	
	
	/**
	 *  Retrieves the complete list of the products with positive stock.
	 */
	public ArrayList<StockItem> getProductStockListFs() throws Exception {
		
		ArrayList<StockItem> list = new ArrayList<StockItem>();
	
		// Only products with positive stock are listed, ordered by product code. DISTINCT drops
		// rows that repeat every selected column.
		String query = "select DISTINCT \n"
										+ "\tst.existing, \n"
										+ "\tst.product_id, \n"
										+ "\tp.codigo, \n"
										+ "\tp.designacao , \n"
										+ "\tp.codseg1,\n"
										+ "\tp.codseg2,\n"
										+ "\tp.codseg3,\n"
										+ "\tp.codseg4,\n"
										+ "\tp.codseg5,\n"
										+ "\tp.codseg6 \n"
							+ "from POS_ASSIST_TECN_MATERIALS as p\n"
								+ "inner join POS_STOCK as st on p.sidl_produtosid = st.product_id \n"
							+ "where st.existing > 0 \n"
							+ "order by p.codigo";
				try {
					cursor = database.rawQuery(query, null);
					if(isCursorNull(cursor)) {
						// No matching rows gives an empty list, never null.
						return list;
					}
					
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {

						// The stock amount is passed through Utils.convertToAmtFormat before it is
						// stored in the item.
						double existing = Utils.convertToAmtFormat(cursor.getDouble(0));
						int product = cursor.getInt(1);
						String code = cursor.getString(2);
						String description = cursor.getString(3);
						String codeSeg1 = cursor.getString(4);
						String codeSeg2 = cursor.getString(5);
						String codeSeg3 = cursor.getString(6);
						String codeSeg4 = cursor.getString(7);
						String codeSeg5 = cursor.getString(8);
						String codeSeg6 = cursor.getString(9);
						list.add(new StockItem(code, description, product, existing
								,codeSeg1
								,codeSeg2
								,codeSeg3
								,codeSeg4
								,codeSeg5
								,codeSeg6));
						cursor.moveToNext();
					}
					Log.v(TAG, "Stock was successfully loaded. Items count: " + list.size());	
					cursor.close();
					
					return list;
					
				} catch(Exception e) {
					
					Log.e(TAG, "An error occurred retrieving the products stock list. Query: " + query, e);
					throw e;
				}
	}
	
	
	
	/**
	 *  Retrieves the product code and name based on the product SALESUP_ID.
	 */
	public String getProductName(int productId) throws Exception {
		
		// Builds "(CODE) NAME" from trimmed parts, so CODE " A1 " and NAME "Bolt " give "(A1)
		// Bolt".
		String query = "select '('||trim(CODE)||') '||trim(NAME)\n" + 
							"  from POS_PRODUCTS where SALESUP_ID = " + productId + ";";
				
		try {
			cursor = database.rawQuery(query, null);
			if(isCursorNull(cursor)) {
				// An empty string, not null, means no product has this SALESUP_ID.
				return "";
			}
			
			cursor.moveToFirst();
			String productName = cursor.getString(0);
			cursor.close();
			
			return productName;
			
		} catch (Exception e) {
			Log.e(TAG, "An error occurred getting the product id by code." + productId, e);
			throw e;
		}

	}
	
	
	public Sale getCurrentSale(int id, boolean isOnGoing) throws Exception {
		
		String query = "select s.POS_SALES_ID, s.TOTAL_SALE, s.DISCOUNTS_VALUE, c.NAME, "
									+ "s.ONGOING, "
									+ "s.CLOSED, "
									+ "s.CUSTOMER_ID, "
									+ "strftime('%Y-%m-%d', DELIVERY_DATE), "
									+ "s.NOTES, "
									+ "s.ROUTE_ID, "
									+ "s.TYPE, "
									+ "s.SERIE, "
									+ "s.SALESUP_ID, "
									+ "s.NUMBER, "
									+ "s.AT_DOC_CODE_ID, "
									+ "s.HTML_RESULT, "
									+ "s.REQUEST, "
									+ "datetime(s.DATE), "
									+ "s.CANCELED, "
									+ "s.EXTERNAL_DOC, "
									+ "s.CAR_PLATE, "
									+ "s.TOTAL_NET_WEIGHT, "
									+ "s.TOTAL_GROSS_WEIGHT, "
									+ "s.CUSTOMER_ADDRESS_ID "
					+ " from POS_DOCUMENTS as s"
					+ " left join POS_CUSTOMERS as c"
												+ " on c.SALESUPID"
												+ " = s.CUSTOMER_ID";
		
		// An id of 0 selects the ongoing sale. Otherwise isOnGoing chooses between the local
		// POS_SALES_ID and the SALESUP_ID. Only the first matching row is turned into a Sale.
		if(id == 0) {
			
		query += " where s.ONGOING = 1";
			
		} else {
			
			if(isOnGoing) {
				query += " where s.POS_SALES_ID = " + id;
			} else {
				query += " where s.SALESUP_ID = " + id;
			}
			
		}
		
		// This local cursor shadows the shared field, so this query leaves the field unchanged.
		Cursor cursor;
		try {
			cursor = database.rawQuery(query, null);
		} catch (Exception e) {
			Log.e(TAG, "An error occurred retrieving the sales.", e);
			throw e;
		}
		
		if(isCursorNull(cursor)) {
			return null;
		}
		
		cursor.moveToFirst();
		
		Sale sale = getSimpleSale(cursor);
		cursor.close();
		
		return sale;
			
	}
	
	
	/**
	 * Retrieves the number of prints of a current sale.
	 */
	public int getSalePrints(int id) throws Exception {
		
		String[] columns = {
								"NUMBER_PRINTS"	
		};
		
		try {
			cursor = database.query("POS_DOCUMENTS", columns, "POS_SALES_ID = " + id, null, null, null, null);
			if(isCursorNull(cursor)) {
				// -1 means no document has this id, which keeps it apart from a stored count of 0.
				return -1;
			}
			
			cursor.moveToFirst();
			int prints = cursor.getInt(0);
			cursor.close();
			
			return prints;
			
		} catch (Exception e) {
			Log.e(TAG, "An error occurred getting the sale notes.", e);
			throw e;
		}
		
	}

	
	/**
	 *  Verifies if a sale is canceled or not.
	 */
	public boolean getSaleIsCanceled(int id) throws Exception {
		
		String[] columns = {
								"CANCELED"	
		};
		
		try {
			cursor = database.query("POS_DOCUMENTS", columns, "POS_SALES_ID = " + id, null, null, null, null);
			if(isCursorNull(cursor)) {
				return false;
			}
			
			cursor.moveToFirst();
			// Only the value 1 counts as canceled. Any other value, including NULL read as 0, does
			// not.
			boolean isCanceled = cursor.getInt(0) == 1;
			cursor.close();
			
			return isCanceled;
			
		} catch (Exception e) {
			Log.e(TAG, "An error occurred getting the sale notes.", e);
			throw e;
		}
		
	}
	
	
	public int getSaleSalesupID(int id) throws Exception {
		String[] columns = {
				"SALESUP_ID"	
};

try {
	cursor = database.query("POS_DOCUMENTS", columns, "POS_SALES_ID = " + id, null, null, null, null);
	if(isCursorNull(cursor)) {
		// -1 means no local document has this id.
		return -1;
	}
	
	cursor.moveToFirst();
	int salesup = cursor.getInt(0);
	cursor.close();
	
	return salesup;
	
} catch (Exception e) {
	Log.e(TAG, "An error occurred getting the sale salesup id.", e);
	throw e;
}
	}
	
	
	
	/**
	 * Returns the login url stored in the configurations.
	 */
	public String getUrlLogin() {
				
		try {
			cursor = database.rawQuery("select LOGIN_URL from POS_CONFIGURATIONS", null);
			if(isCursorNull(cursor)) {
				return null;
			}
			
			cursor.moveToFirst();
			String url = cursor.getString(0);
			cursor.close();
			
			return url;
			
		} catch (Exception e) {
			Log.e(TAG, "An error occurred while getting the url login.", e);
			// Errors are logged and reported as null, the same as when there is no configuration
			// row. Only the first row is read.
			return null;
		}

	}

	
	/* Creates an object from the given cursor (query result) */
	private Sale getSimpleSale(Cursor cursor) {
		
		// These indices are positions in the select built by getCurrentSale. Adding or reordering
		// a column there shifts every value read here.
		int id 					= cursor.getInt(0);
		double total 			= cursor.getDouble(1);
		double discounts 		= cursor.getDouble(2);
		String customerName 	= cursor.getString(3);
		int onGoing 			= cursor.getInt(4);
		int closed 				= cursor.getInt(5);
		int customerId 			= cursor.getInt(6);
		String deliveryDate 	= cursor.getString(7);
		String notes 			= cursor.getString(8);
		int routeId 			= cursor.getInt(9);
		String documentType 	= cursor.getString(10);
		String series 			= cursor.getString(11);
		int salesupId			= cursor.getInt(12);
		String number 			= cursor.getString(13);
		String atDocCodeId 		= cursor.getString(14);
		String htmlResult 		= cursor.getString(15);
		boolean isCanceled 		= cursor.getInt(16) == 1;
		String request 			= cursor.getString(17);
		boolean isExternalDoc 	= cursor.getInt(18) == 1;
		String carPlate 		= cursor.getString(19);
		String cliAddressId 	= cursor.getString(20);
		double totalNetWeight 	= cursor.getDouble(21);
		double totalGrossWeight = cursor.getDouble(22);

		return new Sale(id, total, discounts, customerName, onGoing, closed, customerId,
				deliveryDate, notes, routeId, documentType, series, salesupId, number, atDocCodeId,
				htmlResult, isCanceled, request, isExternalDoc, carPlate, cliAddressId, totalNetWeight, totalGrossWeight);
	}
	
	
	
	/* Creates an object from the given cursor (query result) */
	private Sale getSimpleSaleMasterItem(Cursor cursor) {
		
		// These indices are positions in the column list of the query that feeds this reader, not
		// the one in getCurrentSale.
		int id					= cursor.getInt(0);
		String customerName		= cursor.getString(1);
		String customerCode		= cursor.getString(2);
		double total 			= cursor.getDouble(3);
		String notes			= cursor.getString(4);
		String deliveryDate 	= cursor.getString(5);
		String documentType 	= cursor.getString(6);
		int onGoing 			= cursor.getInt(7);
		int closed 				= cursor.getInt(8);
		boolean isCanceled 		= cursor.getInt(9) == 1;
		String request 			= cursor.getString(10);
		boolean isExternalDoc 	= cursor.getInt(11) == 1;
		String carPlate 		= cursor.getString(12);
		String cliAddressId 	= cursor.getString(13);
		double totalNetWeight 	= cursor.getDouble(14);
		double totalGrossWeight = cursor.getDouble(15);
		String series 			= cursor.getString(16);	
		String number 			= cursor.getString(17);
		String atDocCodeId	 	= cursor.getString(18);
		String htmlResult	 	= cursor.getString(19);

		return new Sale(id, customerName, customerCode, total, notes, deliveryDate, 
				documentType, onGoing, closed, isCanceled, request, isExternalDoc, carPlate,cliAddressId, 
				totalNetWeight, totalGrossWeight, series, number, atDocCodeId, htmlResult);
	}



	/*
	 * Get the list of clients that had changes in coordinates.
	 */
	public String getUpdatedCoordinatesClientsString() throws Exception {

		String clientsString = "";
		try {
			// Only customers flagged with ANDROID_UPDATE = 1 are included. No such customers gives
			// an empty string.
			cursor = database .rawQuery("select SALESUPID, GPS_LAT, GPS_LON from POS_CUSTOMERS where ANDROID_UPDATE = 1", 
					null);
		} catch (Exception e) { 
			Log.e(TAG, "An error occurred retrieving the modified clients from database.", e); 
			throw e;
		}

		if (isCursorNull(cursor)) {
			return clientsString;
		}

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			clientsString += UploadStrings.createUpdatedCoordinatesClientString(cursor);
			cursor.moveToNext();
		}

		cursor.close();
		

		return clientsString;
	}
	
	/*
	 * Get the list of documents for upload.
	 */
	public String getNewDocumentsString() throws Exception {
		String query = "select s.SALESUP_ID, s.NUMBER, c.CODE, ifnull(r.CODE, '*'), "
											+ "strftime('%d-%m-%Y %H:%M:%S', s.DATE), "
											+ "s.TYPE, "
											+ "s.NOTES, "
											+ "strftime('%d-%m-%Y', s.DELIVERY_DATE), "
											+ "s.NUM_LINES, "
											+ "s.CREDIT_JUSTIFICATION, "
											+ "s.OUT_OF_STANDARD, "
											+ "s.OUT_OF_STANDARD_JUSTIFICATION, "
											+ "s.SERIE, "
											+ "s.LOGISTIC_OPERATOR_ID, "
											+ "s.CANCELED, "
											+ "s.EXTERNAL_DOC, "
											+ "IFNULL(a.id_documento, -1) "
							+ " from POS_DOCUMENTS as s"
							+ " left join POS_CUSTOMERS as c"
											+ " on c.SALESUPID"
											+ " = s.CUSTOMER_ID"
							+ " left join POS_ROUTE as r"
											+ " on r.SALESUP_ID"
											+ " = s.ROUTE_ID"
							+ " left join POS_ASSISTENCIA as a"
											+ " on a.id_assistencia"
											+ " = s.TOURIST_GUIDE_ID \n"
											
							+ " where s.ONGOING = 0 "
							+ " and s.ANDROID_NEW = 1 "
							+ " and s.NUMBER is not null"
							+ " and s.CLOSED = 1";

		
		Cursor cursor;
		String documentsString = "";
		
		try {
			cursor = database.rawQuery(query, null);
		} catch (Exception e) {
			Log.e(TAG, "An error occurred retrieving the new documents to send from database.", e);
			throw e;
		}
		
		if(isCursorNull(cursor)) {
			return documentsString;
		}
		
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			
			/* The document string starts with "<id>:" */
			String documentString = UploadStrings.createDocumentString(cursor);	
			// The upload string carries the local id before the first colon, and only the text
			// after it is sent. For "57:<DOCUMENTO ...>", index1 is 2, id is 57 and "<DOCUMENTO
			// ...>" is appended. A string without a colon makes indexOf return -1, and substring
			// then throws.
			int index1 = documentString.indexOf(':');
			int id = Integer.parseInt(documentString.substring(0, index1));			
			documentsString += documentString.substring(index1+1);
			// Each document's lines go between its header and the closing tag appended next, so
			// these three appends must stay in this order.
			documentsString += getNewDocumentLinesString(id);
			documentsString += "</DOCUMENTO> ";
			cursor.moveToNext();
		}
		
		return documentsString;
	}
	
	
	/**
	 *  Get the list of documents lines for upload.
	 */
	public String getNewDocumentLinesString(int documentId) throws Exception {

		Cursor cursor = null;
		String query = "select s.NUMBER, sl.AMOUNT, sl.PRODUCT_CODE, sl.PRICE, "
													+ "sc.CODE, "
													+ "sl.CAMPAIGN_ID, "
													+ "sl.DISCOUNT1, "
													+ "sl.DISCOUNT2, "
													+ "sl.DISCOUNT3, "
													+ "pro.UNIT_PER_BOX, "
													+ "sl.PROMOTION_CODE, "
													+ "sl.IVA_CODE, "
													+ "s.TYPE, "
													+ "s.SERIE, "
													+ "c.CODE, "
													+ "p.CODE, "
													+ "sl.DISCOUNT_VALUE, "
													+ "sl.TAB_PRICE, "
													+ "pro.IABA_SELL "
				+ " from POS_DOCUMENTS_LN as sl"
				+ " left join POS_SPECIAL_CONDITIONS as sc"
								+ " on sc.SALESUP_ID"
								+ " = sl.SPECIAL_CONDITION_ID"
				+ " left join POS_DOCUMENTS as s"
								+ " on s.SALESUP_ID"
								+ " = " + documentId
				+ " left join POS_CONTRACTS as c"
								+ " on c.SALESUP_ID"
								+ " = sl.CONTRACT_ID"
				+ " left join POS_PROMOTIONS as p"
								+ " on p.SALESUP_ID"
								+ " = sl.PROMOTION_ID"
				+ " left join POS_PRODUCTS as pro"
								+ " on trim(sl.PRODUCT_CODE)"
								+ " = trim(pro.CODE)"								
				+ " where sl.SALES_ID"
				+ " = " + documentId;

		try {
						
			// Reopens the database when it is closed, because this method is also called on its
			// own and not only from getNewDocumentsString.
			if(!database.isOpen()) {
				open();
			}
			
			cursor = database.rawQuery(query, null);
		} catch (Exception e) {
			Log.e(TAG, "An error occurred retrieving the new sale lines from database.", e);
			throw e;
		}
		
		if(isCursorNull(cursor)) {
			return "";
		}
		
		cursor.moveToFirst();
		String linesString = "";
		int count = 0;

		while (!cursor.isAfterLast()) {
			// Line numbers start at 1 and follow the cursor order.
			count++;
			linesString += UploadStrings.createLinesString(cursor, count);
			cursor.moveToNext();
		}

		return linesString;
	}

	
	/**
	 * Return the list of receipts created.
	 */
	public String getNewReceiptsString() throws Exception {

		String receiptsString = "";
				
		try {
			// DATE is converted to local time before it is formatted for upload.
			cursor = database .rawQuery("select datetime(DATE,'localtime'), "
										+ "VALUE"
										+ ", " 
										+ "RECEIPT_TYPE" 
										+ ", " 
										+ "RECEIPT_SERIE" 
										+ ", " 
										+ "RECEIPT_NUMBER" 
										+ ", " 
										+ "CLIENT_CODE"
										+ ", " 
										+ "IS_NULL" 
										+ ", " 
										+ "AUTO_NUMBER"
										+ ", "
										+ "ADVANCED"
										+ ", "
										+ "NOTES" 
										+ " from POS_RECEIPT" 
										+ " where ANDROID_NEW = 1", null);

			// No new receipts gives an empty string.
			if (isCursorNull(cursor)) {
				return receiptsString;
			}

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {

				receiptsString += UploadStrings.createReceiptsString(cursor);
				cursor.moveToNext();
			}
			
			cursor.close();

			return receiptsString;
		} catch (Exception e) {
			Log.e(TAG, "An error occurred retrieving the new receipts from database.", e);	
			throw e;
		}
	}


    /**
     * Returns only the SQL text and does not run it. Rows come back ordered by group code.
     */
    public static String getDataForSpinnerGroup(){
        String grupo_recurso ="SELECT \n" +
                "\tSUP_ID,\n" +
                " \tcod_grupo_recurso, \n" +
                "\tnome \n" +
                "from POS_ALL_AT_GROUP_RESSOURCE \n" +
                "order by cod_grupo_recurso asc; ";
        return grupo_recurso;
    }


    /**
     * Returns only the SQL text and does not run it. Rows come back ordered by type code.
     */
    public static String getDataForSpinnerType(){
        String type_recurso ="SELECT \n" +
                "\tSUP_ID,\n" +
                " \tcod_tipo_recurso, \n" +
                "\tnome \n" +
                "from POS_ALL_AT_TYPE_RESSOURCE \n" +
                "order by cod_tipo_recurso asc; ";
        return type_recurso;
    }



}
