/*
 * Keeps the application's SQLite data behind one eagerly built instance. A DatabaseHelper supplies
 * the SQLiteDatabase handle on open(), and the other methods run SQL against that handle. They
 * either map rows into domain objects through the *DBValues helpers or concatenate rows into
 * upload text through UploadStrings. Local edits set the ANDROID_NEW, ANDROID_UPDATE and SYNC_OK
 * flags, the upload readers select rows by those flags, and the set…Synchronized and clean…
 * methods reset or purge them after an exchange with the server. Because documents, forms,
 * equipment, stock and signatures share tables, several deletes and updates must run in a fixed
 * order, described at each step.
 */
package pt.brileza.android.gestechEquione.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.datatypes.Customer;
import pt.brileza.android.gestechEquione.datatypes.documents.DocumentType;
import pt.brileza.android.gestechEquione.datatypes.documents.Sale;
import pt.brileza.android.gestechEquione.datatypes.fieldservice.EquipmentValidation;
import pt.brileza.android.gestechEquione.datatypes.fieldservice.Intervention_equipment;
import pt.brileza.android.gestechEquione.datatypes.forms.Form;
import pt.brileza.android.gestechEquione.datatypes.forms.FormLine;
import pt.brileza.android.gestechEquione.datatypes.forms.FormType;
import pt.brileza.android.gestechEquione.datatypes.forms.Question;
import pt.brileza.android.gestechEquione.datatypes.forms.QuestionGroup;
import pt.brileza.android.gestechEquione.datatypes.products.StockItem;
import pt.brileza.android.gestechEquione.datatypes.services.CustomerServices;
import pt.brileza.android.gestechEquione.datatypes.services.field_services;
import pt.brileza.android.gestechEquione.datatypes.services.ressource_forms;
import pt.brileza.android.gestechEquione.datatypes.services.services;
import pt.brileza.android.gestechEquione.datatypes.services.spare_parts;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;
import pt.brileza.android.gestechEquione.webservices.UploadStrings;

/**
 * Main class responsible for the data base operations.
 * <p>
 * Local SQLite access for documents, stock, receipts and sync flags. Most queries store their
 * cursor in the single cursor field, so each new query replaces the cursor left by the previous
 * one.
 * </p>
 * <p>
 * Runs read and update queries against the field-service tables through one SQLiteDatabase. Every
 * query replaces the cursor field with its own result.
 * </p>
 * <p>
 * All methods share the cursor field, so each query replaces the previous cursor reference and
 * calls must not overlap. Some methods reopen and close the connection, while others assume it is
 * already open.
 * </p>
 * <p>
 * The database manager
 * </p>
 * <p>
 * This singleton allows access to the Application database.
 * </p>
 */
public class DatabaseManager {
	
	/**
	 * Log tag for the methods that pass a tag through this constant; many other methods write the
	 * class name as a literal instead.
	 */
	private static final String TAG = "DatabaseManager";
	/**
	 * Built during class initialisation from Values.appContext, so that context must already be
	 * set the first time DatabaseManager is touched. getInstance hands out this one object, and
	 * nothing here opens the database on its own at that point.
	 */
	private static final DatabaseManager dbManager = new DatabaseManager(Values.appContext);
	/**
	 * Read by startSaleFromID for the seller code when it builds an origin number. That method
	 * also fetches the instance again into a local variable with the same name.
	 */
	VendorConfigurations configs = VendorConfigurations.getInstance();
	/**
	 * Set once by the constructor through getHelper. Both open() and close() go through this
	 * helper, so it owns the lifetime of the database handle.
	 */
	private DatabaseHelper dbHelper;
	/** The database where all the data is stored. */
	private SQLiteDatabase database;
	/**
	 * Some methods run a second query while still walking rows, such as getNewDocumentsString and
	 * updateStockFromDocumentLines. They keep their own local Cursor so the inner call cannot
	 * replace what the loop reads.
	 */
	private Cursor cursor;

	
	
	/**
	 * Private so that the static dbManager stays the only instance. It only prepares the helper
	 * and leaves the database closed until open() runs.
	 */
	private DatabaseManager(final Context context) {
		/* Obtain the database helper */
		dbHelper = getHelper(context);
	}
	
	
	
	/**
	 * Returns the shared instance as it is. Whether the database is open depends entirely on
	 * earlier open() and close() calls made by any caller.
	 */
	public static DatabaseManager getInstance() {
		return dbManager;
		
	}


	
	/**
	 * Creates the helper on first use only. Called from the constructor, where dbHelper is still
	 * null, so it always builds one there.
	 */
	private DatabaseHelper getHelper(Context context) {
		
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
		// getWritableDatabase creates or upgrades the schema through the helper as needed and
		// returns the handle stored in database. A failure is logged here and rethrown, so the
		// caller still receives the SQLException.
		try {
			database = dbHelper.getWritableDatabase();
		} catch(SQLException e) {
			Log.e(TAG, "An error occurred opening database.", e);
			throw e;
		}
	}
	
	
	
	/**
	 * Closing through the helper also closes the handle held in database. After this, isOpen()
	 * returns false, and queries that do not reopen need open() first.
	 */
	public void close() {
		dbHelper.close();
		
	}
	
	
	
	public void beginTransaction() {
		database.beginTransaction();
	}
	
	
	
	/**
	 * Always commits: the transaction is flagged successful just before it is ended, so every
	 * write since beginTransaction is kept. There is no counterpart here that ends a transaction
	 * without success.
	 */
	public void finishTransaction() {
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * Checks if the cursor contains any data.
	 * 
	 * @param cursor
	 * the cursor to be verified.
	 * @return <code>true</code> if the cursor is null or empty and
	 * <code>false</code> if it contains at least one row.
	 */
	private boolean isCursorNull(Cursor cursor) {
		// A null cursor counts as empty, so callers can pass the result of any query straight in.
		if (cursor == null) {
			return true;
		}

		// Moving to the first row is how emptiness is detected, because on an empty result the
		// first position is already past the last. As a side effect, a non-empty cursor is left on
		// row one, and the moveToFirst calls that follow repeat that position harmlessly.
		cursor.moveToFirst();
		return cursor.isAfterLast();
	}

	/**
	 * Verifies if the database is opened.
	 * 
	 * @return <code>true</code> if the database is opened and
	 * <code>false</code> otherwise.
	 */
	public boolean isOpen() {
		// Tests for null first because database stays null until open() has run at least once.
		return database != null && database.isOpen();
	}
	
	
	public Customer getCustomer(String code, int customerId) throws Exception {
		
		// The SQL text comes from CustomersDBValues. An exception from rawQuery is logged and
		// rethrown, while a customer that is not found yields null.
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
		// getCompleteCustomer builds the object from the first row only; any further matching rows
		// are ignored.
		Customer customer = CustomersDBValues.getCompleteCustomer(cursor);
		cursor.close();
		
		return customer;
		
	}

	
	/**
	 *  Retrieves the document type by its code.
	 */
	public DocumentType getDocumentType(String docSerieCode) throws Exception {
		
		// These columns are what getCompleteDocumentType receives, with the cursor on the first
		// row whose CODE matches. Keep the list and that reader in step when adding a column.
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
				"IS_PAYMENT",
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
			// The code is bound as a parameter. String.valueOf turns a null code into the text
			// "null", which then simply matches no document type.
			cursor = database.query("POS_DOCUMENT_TYPE", columns, "CODE = ?", new String[] { String.valueOf(docSerieCode) }, null, null, null);
		} catch(Exception e) {
			Log.e(TAG, "An error occurred retrieving document types.", e);
			throw e;
		}
		
		if(isCursorNull(cursor)) {
			return null;
		}
		
		cursor.moveToFirst();
		// The series code is passed along with the row, so the returned DocumentType carries the
		// code it was looked up by.
		DocumentType docType = DocumentsDBValues.getCompleteDocumentType(cursor, docSerieCode);
		cursor.close();
		
		return docType;
	}
	
	
	/**
	 * Retrieves the number of copies that should be printed for each document.
	 */
	public int getDocumentTypeCopies(String docSerieCode) throws Exception {
		
		// Returns 0 when no document type has the code, so a caller cannot tell an unknown type
		// from one configured for zero copies.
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
		
		// Null means no document type row exists for the code. A row whose TEMPLATE_NAME is NULL
		// also yields null, through getString.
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
		
		// Opens the database first when it is closed, so this reader also works after another
		// method has closed the handle.
		String[] columns = { 
				"existing"	
		};
		
		if(!isOpen()) {
			open();
		}
		
		try {
			// The product id is concatenated into the WHERE clause. Only the first matching stock
			// row is read.
			cursor = database.query("POS_STOCK", columns, "product_id = " + productId, null, null, null, null);
			if(isCursorNull(cursor)) {
				return 0;
			}
			
			cursor.moveToFirst();
			double stock = cursor.getDouble(0);
			cursor.close();
			
			// Zero and negative stock are both reported as 0. For example, an existing value of -3
			// returns 0, so a product sold below zero looks simply empty to callers.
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
	
		// Only materials with a POS_STOCK row and a positive existing amount appear. The inner
		// join drops materials without a stock row, and the WHERE drops zero or negative ones.
		// DISTINCT collapses duplicate joined rows, and the list is sorted by material code.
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
						return list;
					}
					
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {

						// Columns are read by position, so the select list above and these indexes
						// must change together. The stock figure passes through
						// Utils.convertToAmtFormat before it is stored in the item.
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
		
		// Builds a label of the trimmed code in parentheses followed by the trimmed name; for
		// example CODE " A1 " and NAME "Bolt" give "(A1) Bolt". If either column is NULL, the
		// whole concatenation is NULL in SQLite and getString returns null.
		String query = "select '('||trim(CODE)||') '||trim(NAME)\n" + 
							"  from POS_PRODUCTS where SALESUP_ID = " + productId + ";";
				
		try {
			cursor = database.rawQuery(query, null);
			if(isCursorNull(cursor)) {
				// An unknown product id gives an empty string rather than null.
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
	
	
	/**
	 * id 0 selects the document currently marked ONGOING. Otherwise isOnGoing decides whether id
	 * is matched against the local POS_SALES_ID (true) or against SALESUP_ID (false).
	 */
	public Sale getCurrentSale(int id, boolean isOnGoing) throws Exception {
		
		// The left join keeps sales whose customer row is missing, leaving the customer name null.
		// The column order here is the one getSimpleSale reads by index.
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
		
		if(id == 0) {
			
		// When several documents are ONGOING, only the first row returned is mapped.
		query += " where s.ONGOING = 1";
			
		} else {
			
			if(isOnGoing) {
				query += " where s.POS_SALES_ID = " + id;
			} else {
				query += " where s.SALESUP_ID = " + id;
			}
			
		}
		
		// This local variable hides the shared field, so this method leaves the field's cursor
		// untouched.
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
		
		// -1 signals that no document has that POS_SALES_ID, which keeps it distinct from a
		// document printed 0 times.
		String[] columns = {
								"NUMBER_PRINTS"	
		};
		
		try {
			cursor = database.query("POS_DOCUMENTS", columns, "POS_SALES_ID = " + id, null, null, null, null);
			if(isCursorNull(cursor)) {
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
			// Only the stored value 1 counts as canceled. A document that is not found is reported
			// as not canceled.
			boolean isCanceled = cursor.getInt(0) == 1;
			cursor.close();
			
			return isCanceled;
			
		} catch (Exception e) {
			Log.e(TAG, "An error occurred getting the sale notes.", e);
			throw e;
		}
		
	}
	
	
	/**
	 * Returns -1 when the local id is unknown. Otherwise it returns the stored SALESUP_ID, for
	 * example the negated row id that startSaleFromID writes for a locally started sale.
	 */
	public int getSaleSalesupID(int id) throws Exception {
		String[] columns = {
				"SALESUP_ID"	
};

try {
	cursor = database.query("POS_DOCUMENTS", columns, "POS_SALES_ID = " + id, null, null, null, null);
	if(isCursorNull(cursor)) {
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
				
		// Unlike most readers here, any error is swallowed and reported as null. Null is also the
		// value returned when POS_CONFIGURATIONS is empty.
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
			return null;
		}

	}

	
	/* Creates an object from the given cursor (query result) */
	private Sale getSimpleSale(Cursor cursor) {
		
		// Reads columns 0 to 22 in the order of the select in getCurrentSale. The boolean flags
		// are true only for the stored value 1.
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
		boolean isRequest 		= cursor.getInt(16) == 1;
		String date 			= cursor.getString(17);
		boolean isCanceled 		= cursor.getInt(18) == 1;
		String externalDoc 		= cursor.getString(19);
		String carPlate 		= cursor.getString(20);
		double totalNetWeight 	= cursor.getDouble(21);
		double totalGrossWeight = cursor.getDouble(22);

		return new Sale(id, total, discounts, customerName, onGoing, closed, customerId,
				deliveryDate, notes, routeId, documentType, series, salesupId, number, atDocCodeId,
				htmlResult, isRequest, date, isCanceled, externalDoc, carPlate, totalNetWeight, totalGrossWeight);
	}
	
	
	
	/* Creates an object from the given cursor (query result) */
	private Sale getSimpleSaleMasterItem(Cursor cursor) {
		
		// Reads columns 0 to 19 in the order produced by
		// DocumentsDBValues.getDocumentsToPrintListQuery, as used by getDocumentsToPrintList.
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

		// Only customers flagged ANDROID_UPDATE = 1, which updateClientCoordinates sets, are
		// included. Returns an empty string when no coordinates changed.
		String clientsString = "";
		try {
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
			// Each row becomes its own fragment, appended in cursor order; no separator is added
			// here.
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
		// Picks documents that are ready to send: not ongoing, flagged new, numbered and closed.
		// The route code falls back to '*' and the linked assistance document to -1 when their
		// left joins find nothing.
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

		
		// A local cursor, because the loop below runs another query through
		// getNewDocumentLinesString for each header.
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
			// Splits off the numeric prefix. For "42:<DOCUMENTO>…", index1 is 2, id becomes 42,
			// and only "<DOCUMENTO>…" is appended to the result.
			int index1 = documentString.indexOf(':');
			int id = Integer.parseInt(documentString.substring(0, index1));			
			documentsString += documentString.substring(index1+1);
			// The header, its lines and the closing tag are appended in that order, so each
			// document's lines sit inside that document's own element.
			documentsString += getNewDocumentLinesString(id);
			documentsString += "</DOCUMENTO> ";
			cursor.moveToNext();
		}
		cursor.close();
		
		return documentsString;
	}
	
	
	/**
	 *  Get the list of documents lines for upload.
	 */
	public String getNewDocumentLinesString(int documentId) throws Exception {

		// The header is joined by SALESUP_ID equal to the given id rather than through the line,
		// so its NUMBER, TYPE and SERIE repeat on every line. Products are matched on trimmed
		// codes on both sides.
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
						
			// Reopens the handle when it is closed, so this can run right after a method that
			// closed the database.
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
		// Line numbers start at 1: the counter is incremented before each fragment is built, so
		// the first line gets 1, the second gets 2, and so on.
		int count = 0;

		while (!cursor.isAfterLast()) {
			count++;
			linesString += UploadStrings.createLinesString(cursor, count);
			cursor.moveToNext();
		}
		cursor.close();

		return linesString;
	}

	
	/**
	 * Return the list of receipts created.
	 */
	public String getNewReceiptsString() throws Exception {

		// Only receipts flagged ANDROID_NEW are read. Their DATE is converted to local time before
		// UploadStrings.createReceiptsString formats each row.
		String receiptsString = "";
				
		try {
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
     * Returns only the SQL text for the resource group spinner: id, code and name ordered by code.
     * The caller runs the query.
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
     * Same shape as getDataForSpinnerGroup but for resource types; only the query text is
     * returned.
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




	/**
	 * Verifies if the user exists and saves all the configurations of the
	 * specified user.
	 * 
	 * @param username
	 * the username of the user trying to log in.
	 * @param password
	 * the password of the user trying to log in.
	 * @return <code>true</code> if the user is valid.
	 * @throws Exception
	 * if a fatal error occurred querying the database.
	 */
	public boolean login(String username, String password) throws Exception {
		// The password is bound as the only argument of the query built by getLoginQuery. Any
		// returned row means the login succeeds.
		String query = ConfigurationsDBValues.getLoginQuery(username, password);
		try {
			cursor = database.rawQuery(query, new String[] { String.valueOf(password) });
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred logging in the application.", e);
			throw e;
		}
		// A successful login has a side effect: assignConfigurationValues stores the first row's
		// configuration together with the given credentials.
		boolean login = cursor != null && cursor.getCount() != 0;
		if (login) {
			cursor.moveToFirst();
			ConfigurationsDBValues.assignConfigurationValues(cursor, username,
					password);
			cursor.close();
		}
		return login;
	}

	/**
	 * Verifies if the user exists.
	 * 
	 * @param username
	 * the username of the user trying to log in.
	 * @return <code>true</code> if the user is valid.
	 * @throws Exception
	 * if a fatal error occurred querying the database.
	 */
	public boolean checkUsername(String username) throws Exception {
		// True when at least one operator has exactly this username; no password is checked here.
		String query = "select POS_OPERATORS_ID from POS_OPERATORS where USERNAME = ?";
		try {
			cursor = database.rawQuery(query, new String[] { String.valueOf(username) });
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred verifying the user.", e);
			throw e;
		}
		return !isCursorNull(cursor);
	}

	/**
	 * Executes the given SQL statement.
	 * 
	 * @param query
	 * the SQL statement to be executed and parsed.
	 * @return The list of rows resulting from the select statement (the first
	 * row is the column names).
	 * @throws Exception
	 * if a fatal error occurred querying the database.
	 */
	public ArrayList<String[]> queryDatabase(String query) throws Exception {
		// Element 0 holds the column names, and each later element holds one row as strings. For
		// example, two rows of "select CODE from T" give [["CODE"],["A"],["B"]]. An empty result
		// returns an empty list with no header.
		ArrayList<String[]> result = new ArrayList<String[]>();
		try {
			cursor = database.rawQuery(query, null);
			if (isCursorNull(cursor)) {
				return result;
			}
			cursor.moveToFirst();
			result.add(cursor.getColumnNames());
			while (!cursor.isAfterLast()) {
				// Every value is read with getString, so numbers come back in text form and NULLs
				// come back as null.
				int columnCount = cursor.getColumnCount();
				String[] row = new String[columnCount];
				for (int i = 0; i < columnCount; i++) {
					row[i] = cursor.getString(i);
				}
				result.add(row);
				cursor.moveToNext();
			}
			cursor.close();
			return result;
		} catch (Exception e) {
			Log.e("DatabaseManager",
					"An error occurred executing and parsing the raw query: "
							+ query, e);
			throw e;
		}
	}

	/**
	 * Verifies if the database has previously stored data.
	 * 
	 * @return <code>true</code> if there is data, <code>false</code> otherwise.
	 */
	public boolean isLoaded() {
		// Any row in POS_OPERATORS means a previous load stored data. An exception, such as a
		// missing table, is treated as no data.
		String columns[] = { "NAME" };
		try {
			Cursor cursor = database.query("POS_OPERATORS", columns, null,
					null, null, null, null);
			if (isCursorNull(cursor)) {
				return false;
			}
			cursor.close();
			return true;
		} catch (Exception e) {
			Log.i("DatabaseManager", "There are no results to present (no data).");
			return false;
		}
	}

	/**
	 * Verifies if the database is synchronized or if there is data to be
	 * synchronized.
	 * 
	 * @return <code>true</code> if the database is synchronized or
	 * <code>false</code> if there is data to be synchronized.
	 * @throws Exception
	 * if a fatal error occurred querying the database.
	 */
	public boolean isSynchronized() throws Exception {
		// Collects everything the sync would upload into one string and judges by its length. With
		// nothing pending, the text stays empty and the method returns true.
		String sendData = "";

		String newDocs = getNewDocumentsString();
		sendData += newDocs;

		// Receipt lines and payments are only counted when there are new
		// receipts.
		String newReceipts = getNewReceiptsString();
		if (!"".equals(newReceipts)) {
			sendData += newReceipts;
			String newReceiptLines = getNewReceiptLinesString();
			sendData += newReceiptLines;
			String newReceiptPayments = getNewReceiptPaymentsString();
			sendData += newReceiptPayments;
		}

		// Form headers and form lines are added whether or not there were receipts.
		String newForms = getNewFormsList();
		sendData += newForms;
		String newFormsLn = getNewFormsLnList();
		sendData += newFormsLn;

		String[] interventionPhotosData = getInterventionPhotosDataToSend();
		// We dont use the content of the photos to count characters.
		if (interventionPhotosData != null && interventionPhotosData.length > 0) {
			// Any unsent attachment adds this fixed marker, which is long enough on its own to
			// push the length past the threshold below.
			sendData += "New Photo to Send";
		}
		// Fewer than 2 characters counts as synchronized. An empty string gives true, and any
		// pending fragment of two or more characters gives false.
		return sendData.length() < 2;
	}

	/**
	 * Verifies if the documents are synchronized or need to be synchronized.
	 * 
	 * @return <code>true</code> if the documents are synchronized or
	 * <code>false</code> if they need to be synchronized.
	 * @throws Exception
	 * if a fatal error occurred querying the database.
	 */
	public boolean isDocumentsSynchronized() throws Exception {
		// Looks only at the ANDROID_NEW flag. An unfinished new document therefore also counts as
		// not synchronized, unlike getNewDocumentsString, which requires the document to be closed
		// and numbered.
		String[] columns = { "POS_SALES_ID" };
		try {
			cursor = database.query("POS_DOCUMENTS", columns,
					"ANDROID_NEW = 1", null, null, null, null);
		} catch (Exception e) {
			Log.e("DatabaseManager",
					"An error occurred checking if there is new documents to send.",
					e);
			throw e;
		}
		if (isCursorNull(cursor)) {
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * Verifies if there are pending documents.
	 * 
	 * @return <code>true</code> if there are pending documents.
	 * @throws Exception
	 * if a fatal error occurred querying the database.
	 */
	public boolean isPendingDocs() throws Exception {
		String[] columns = { "POS_SALES_ID" };
		try {
			// "ANDROID_NEW" alone is a SQLite truth test: any non-zero, non-NULL value passes. A
			// pending document is therefore a new one that still has no NUMBER.
			cursor = database.query("POS_DOCUMENTS", columns,
					"NUMBER is null and ANDROID_NEW", null, null, null,
					null);
			if (isCursorNull(cursor)) {
				return false;
			}
			cursor.close();
			return true;
		} catch (Exception e) {
			Log.e("DatabaseManager",
					"An error occurred checking if there are pending documents.",
					e);
			throw e;
		}
	}

	/**
	 * Deletes all data in all tables.
	 */
	public void clearDatabase() {
		// Deletes every row of each table listed in DatabaseHelper.TABLES_NAME, one statement per
		// table and outside any transaction. A failure partway through leaves the earlier tables
		// already emptied.
		for (int i = 0; i < DatabaseHelper.TABLES_NAME.length; i++) {
			database.delete(DatabaseHelper.TABLES_NAME[i], null, null);
		}
	}

	/**
	 * Marks the new finished documents and their lines as synchronized and
	 * closes those documents.
	 * 
	 * @throws Exception
	 * if a fatal error occurred querying the database.
	 */
	public void setDocumentsSynchronized() throws Exception {
		// This query updates the related data, for instance the document lines.
		String query = "update POS_DOCUMENTS_LN set SYNC_OK = 0, ANDROID_NEW = 0 "
				+ "where SALES_ID in (" + "select SALESUP_ID";

		// Lines are chosen through the same conditions the document update below uses, so this
		// must run while those documents still carry ANDROID_NEW = 1.
		query += " from POS_DOCUMENTS";
		query += " where ANDROID_NEW = 1";
		query += " and ONGOING = 0";
		query += " and NUMBER is not null)";
		try {
			database.execSQL(query);
		} catch (Exception e) {
			Log.e("DatabaseManager",
					"An error occurred while setting the document lines synchronized.",
					e);
			throw e;
		}
		// This query updates the documents.
		ContentValues dataToInsert = new ContentValues();
		// Runs after the lines update on purpose. Once these documents have ANDROID_NEW = 0, the
		// subquery above would no longer find them, and their lines would stay flagged.
		dataToInsert.put("CLOSED", 1);
		dataToInsert.put("ANDROID_NEW", 0);
		dataToInsert.put("SYNC_OK", 0);
		try {
			database.update("POS_DOCUMENTS", dataToInsert,
					"ONGOING = 0 and ANDROID_NEW = 1 and NUMBER is not null", null);
		} catch (Exception e) {
			Log.e("DatabaseManager",
					"An error occurred while setting the documents synchronized.",
					e);
			throw e;
		}
	}

	/**
	 * Sets all data as synchronized in the database.
	 * 
	 * @throws Exception
	 * if a fatal error occurred querying the database.
	 */
	public void setDataSynchronized() throws Exception {
		// Clears all three sync flags on rows that were new or updated.
		ContentValues dataToInsert = new ContentValues();
		dataToInsert.put("SYNC_OK", 0);
		dataToInsert.put("ANDROID_NEW", 0);
		dataToInsert.put("ANDROID_UPDATE", 0);
		try {
			// Documents and their lines are reset by setDocumentsSynchronized, and attachments are
			// marked by updateAttachment, so those three tables are left out of this loop.
			for (int i = 0; i < DatabaseHelper.UPLOAD_TABLES.length; i++) {
				// Document lines, documents and intervention attachment
				// documents are skipped.
				if (!"POS_DOCUMENTS_LN".equals(DatabaseHelper.UPLOAD_TABLES[i]) && !"POS_DOCUMENTS".equals(DatabaseHelper.UPLOAD_TABLES[i]) &&
						!"POS_INTERVENTION_ATTACHMENTS_DOC".equals(DatabaseHelper.UPLOAD_TABLES[i])) {
					database.update(DatabaseHelper.UPLOAD_TABLES[i],
							dataToInsert, "ANDROID_NEW = 1 or ANDROID_UPDATE = 1", null);
				}
			}
		} catch (Exception e) {
			Log.e("DatabaseManager",
					"An error occurred setting data synchronized.",
					e);
			throw e;
		}
	}

	/**
	 * Returns the form with the given ID as it is stored in the database.
	 * 
	 * @param id
	 * the ID of the form.
	 * @return The form with the given ID or <code>null</code> if such form is
	 * not found.
	 * @throws Exception
	 * if a fatal error occurred querying the database.
	 */
	public Form getFormFromID(int id) throws Exception {
		// DATE, OPERATOR_ID, OWNER_ID, OWNER_TYPE and SYNC_OK are what getCompleteForm receives.
		// The form's answers are read separately by getFormLines.
		String columns[] = { "DATE", "OPERATOR_ID",
				"OWNER_ID", "OWNER_TYPE", "SYNC_OK" };
		try {
			cursor = database.query("POS_FORM", columns,
					"POS_FORM_ID = " + id, null, null, null,
					null);
			if (isCursorNull(cursor)) {
				return null;
			}
			cursor.moveToFirst();
			Form form = FormsDBValues.getCompleteForm(cursor);
			cursor.close();
			return form;
		} catch (Exception e) {
			Log.e("DatabaseManager",
					"An error occurred while retrieving the form from database.",
					e);
			throw e;
		}
	}

	/**
	 * Returns the form lines belonging to the given form (as it is stored in
	 * the database).
	 * 
	 * @param id
	 * the ID of the form.
	 * @return The form lines belonging to the form with the given ID or an
	 * empty list if such form is not found.
	 * @throws Exception
	 * if a fatal error occurred querying the database.
	 */
	public ArrayList<FormLine> getFormLines(int id) throws Exception {
		// Lines come back in table order, as QUESTION_ID and ANSWER pairs mapped by
		// getSimpleFormLine.
		ArrayList<FormLine> lines = new ArrayList<FormLine>();
		String columns[] = { "QUESTION_ID", "ANSWER" };
		try {
			cursor = database.query("POS_FORM_LN", columns,
					"FORM_ID = " + id, null, null, null, null);
			if (isCursorNull(cursor)) {
				return lines;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				lines.add(FormsDBValues.getSimpleFormLine(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return lines;
		} catch (Exception e) {
			Log.e("DatabaseManager",
					"An error occurred while retrieving the lines of the form "
							+ id, e);
			throw e;
		}
	}

	/**
	 * Returns the form type with the given ID from the database.
	 * 
	 * @param id
	 * the ID of the form type.
	 * @return The form type with the given ID or <code>null</code> if no form
	 * type with such ID is found.
	 * @throws Exception
	 * if a fatal error occurred querying the database.
	 */
	public FormType getFormTypeByID(int id) throws Exception {
		// Matched on the server id SALESUP_ID, not on a local row id.
		String columns[] = { "CODE", "NAME",
				"SALESUP_ID" };
		try {
			cursor = database.query("POS_FORM_TYPE", columns,
					"SALESUP_ID = " + id, null, null, null,
					null);
			if (isCursorNull(cursor)) {
				return null;
			}
			cursor.moveToFirst();
			FormType formType = FormsDBValues.getSimpleFormType(cursor);
			cursor.close();
			return formType;
		} catch (Exception e) {
			Log.e("DatabaseManager",
					"An error occurred while retrieving the form type with the id: "
							+ id, e);
			throw e;
		}
	}

	/**
	 * Returns the question groups of the given form type.
	 * 
	 * @param typeID
	 * the ID of the form type.
	 * @return The question groups of the form type with the given ID or an
	 * empty list if no form type with such ID is found.
	 * @throws Exception
	 * if a fatal error occurred querying the database.
	 */
	public ArrayList<QuestionGroup> getQuestionGroup(int typeID)
			throws Exception {
		ArrayList<QuestionGroup> qgs = new ArrayList<QuestionGroup>();

		String columns[] = { "SALESUP_ID", "TITLE",
				"NOTES" };
		try {
			// Groups are sorted by ORDEM so they appear in their configured order.
			cursor = database.query("POS_QUESTION_GROUP", columns,
					"TYPE_ID = " + typeID, null, null, null,
					"ORDEM");
			if (isCursorNull(cursor)) {
				return qgs;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int id = cursor.getInt(0);
				String title = cursor.getString(1);
				String notes = cursor.getString(2);
				qgs.add(new QuestionGroup(id, title, notes));
				cursor.moveToNext();
			}
			cursor.close();
			return qgs;
		} catch (Exception e) {
			Log.e("DatabaseManager",
					"An error occurred while retrieving the question groups of the form type: "
							+ typeID, e);
			throw e;
		}
	}

	/**
	 * Returns the questions of the given question group.
	 * 
	 * @param formTypeID
	 * the ID of the form type.
	 * @param groupID
	 * the ID of the group.
	 * @return The questions of the group of the form type with the given IDs
	 * or an empty list if none is found.
	 */
	public ArrayList<Question> getQuestionsFromGroup(int formTypeID, int groupID)
			throws Exception {
		ArrayList<Question> questions = new ArrayList<Question>();

		String columns[] = { "SALESUP_ID",
				"QUESTION", "ANSWER_TYPE",
				"NOTES", "VALUES_LIST",
				"MULTIPLE_CHOICE", "HAS_NOTES",
				"MANDATORY", "ONLY_READ", "GROUP_ID" };
		try {
			// Both ids are concatenated into the filter, and questions are sorted by ORDEM like
			// the groups.
			String selection = "TYPE_ID = " + formTypeID
					+ " and GROUP_ID = " + groupID;
			cursor = database.query("POS_QUESTION", columns,
					selection, null, null, null, "ORDEM");
			if (isCursorNull(cursor)) {
				return questions;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				questions.add(FormsDBValues.getCompleteQuestion(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return questions;
		} catch (Exception e) {
			Log.e("DatabaseManager",
					"An error occurred while retrieving the questions of group: "
							+ groupID, e);
			throw e;
		}
	}

	/**
	 * Assigns a new DB ID to the given form and adds it to the database.
	 * 
	 * @param form
	 * the form to be added.
	 * @param code
	 * the code stored with the form.
	 * @param tecnicalAssistId
	 * the technical assistance ID used when the form has no intervention.
	 * @return The new DB ID assigned to the form.
	 */
	public int createNewFieldServiceForm(Form form, String code, int tecnicalAssistId)
			throws Exception {
		// Builds the form date by hand as "yyyy-MM-dd HH:mm" from the device clock.
		// getEquipmentsForms later cuts the first ten characters of it as the day.
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);
		// We increment +1 because it starts from 0
		int month = c.get(Calendar.MONTH) + 1;
		int year = c.get(Calendar.YEAR);
		int hours = c.get(Calendar.HOUR_OF_DAY);
		int minutes = c.get(Calendar.MINUTE);

		String dateString = year + "-";
		if (month < 10) {
			// Appending the int 0 adds the character "0", which pads single digits; hour 9 and
			// minute 5, for example, end up as "09:05".
			dateString += 0;
		}
		dateString += month + "-";
		if (day < 10) {
			dateString += 0;
		}
		dateString += day + " ";
		if (hours < 10) {
			dateString += 0;
		}
		dateString += hours + ":";
		if (minutes < 10) {
			dateString += 0;
		}
		dateString += minutes;

		ContentValues dataToInsert = new ContentValues();
		dataToInsert.put("DATE", dateString);
		dataToInsert.put("OPERATOR_ID", form.getOperatorID());

		dataToInsert.put("TYPE_ID", form.getTypeID());
		dataToInsert.put("OWNER_TYPE", form.getOwnerType());
		dataToInsert.put("OWNER_ID", form.getOwnerID());
		
		// Falls back to the given technical assistance ID when the form has
		// no intervention.
		if (form.getInterventionID() > 0) {
			dataToInsert.put("ASSIST_ID", form.getInterventionID());
		} else {
			dataToInsert.put("ASSIST_ID", tecnicalAssistId);
		}
		
		// New forms start with ANDROID_NEW 1, SYNC_OK 1 and no equipment link (-1). updateForm
		// later switches them to the updated state.
		dataToInsert.put("ANDROID_NEW", 1);
		
		dataToInsert.put("SYNC_OK", 1);
		dataToInsert.put("ECODE", code);
		dataToInsert.put("POS_FORM_ASS_EQUIP_ID", "-1");

		// Runs after the choice above and overrides it for any non-zero intervention id. A
		// negative id such as -4 therefore replaces the technical assistance id set in the else
		// branch.
		if (form.getInterventionID() != 0) {
			dataToInsert.put("ASSIST_ID",
					form.getInterventionID());
		}

		try {
			// insert returns the new row id, or -1 when SQLite rejects the row. The cast value is
			// what callers receive as the form's DB id.
			return (int) database.insert("POS_FORM", null,
					dataToInsert);
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred while creating the new form.", e);
			throw e;
		}
	}

	/**
	 * Deletes all form lines from the database that belong to the given form.
	 * 
	 * @param formID
	 * the db ID of the form that will have his lines removed.
	 */
	public void deleteFormLines(int formID) throws Exception {
		try {
			// Removes every line of the form; pair it with insertFormLines to rewrite a form's
			// answers.
			database.delete("POS_FORM_LN", "FORM_ID = " + formID, null);
		} catch (Exception e) {
			Log.e("DatabaseManager",
					"An error occurred while deleting the lines of the form "
							+ formID, e);
			throw e;
		}
	}

	/**
	 * Inserts all the form lines into the database.
	 * 
	 * @param formLines
	 * the form lines to be inserted into the database.
	 * @param formID
	 * the db ID of the form.
	 */
	public void insertFormLines(ArrayList<FormLine> formLines, int formID)
			throws Exception {
		try {
			String line;
			for (FormLine formLine : formLines) {

				// Each answer becomes one new row flagged ANDROID_NEW 1 and SYNC_OK 1. The rows
				// are inserted one by one, with no transaction opened by this method.
				line = formLine.getAnswer();

				// Single quotes are replaced before the answer is stored.
				line = line.replace("'", "\u00ef\u00bf\u00bd");
				ContentValues dataToInsert = new ContentValues();
				dataToInsert.put("FORM_ID", formID);
				dataToInsert.put("ANSWER", line);
				dataToInsert.put("QUESTION_ID",
						formLine.getQuestionID());
				dataToInsert.put("ANDROID_NEW", 1);
				dataToInsert.put("SYNC_OK", 1);
				database.insert("POS_FORM_LN", null, dataToInsert);
			}
		} catch (Exception e) {
			Log.e("DatabaseManager",
					"An error occurred while inserting the form lines into database.",
					e);
			throw e;
		}
	}

	/**
	 * Returns all the data of the forms that need to be synchronized.
	 * 
	 * @return The data that will be used to synchronize the forms.
	 * @throws Exception
	 * if a fatal error occurred querying the database.
	 */
	public String getNewFormsList() throws Exception {
		// The query text comes from FormsDBValues, and each row becomes one upload fragment. An
		// empty string means no form is waiting.
		String data = "";
		String query = FormsDBValues.getFormUploadString();
		try {
			cursor = database.rawQuery(query, null);
		} catch (Exception e) {
			Log.e(
					"DatabaseManager",
					"An error occurred retrieving the new forms from database.",
					e);
			throw e;
		}
		if (isCursorNull(cursor)) {
			return "";
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			data += UploadStrings.createFormString(cursor);
			cursor.moveToNext();
		}
		cursor.close();
		return data;
	}

	/**
	 * Returns all the data of the form lines that need to be synchronized.
	 * 
	 * @return The data that will be used to synchronize the lines of the forms.
	 * @throws Exception
	 * if a fatal error occurred querying the database.
	 */
	public String getNewFormsLnList() throws Exception {
		// Same pattern as getNewFormsList, applied to form lines.
		String data = "";
		String query = FormsDBValues.getFormLnUploadString();
		try {
			cursor = database.rawQuery(query, null);
		} catch (Exception e) {
			Log.e(
					"DatabaseManager",
					"An error occurred retrieving the new forms ln from database.",
					e);
			throw e;
		}
		if (isCursorNull(cursor)) {
			return "";
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			data += UploadStrings.createFormLnString(cursor);
			cursor.moveToNext();
		}
		cursor.close();
		return data;
	}

	/**
	 * Returns all the data of the resources used by the technical assistance
	 * that need to be synchronized.
	 * 
	 * @return The data that will be used to synchronize the resources.
	 * @throws Exception
	 * if a fatal error occurred querying the database.
	 */
	public String getNewResourcesList() throws Exception {
		// Collects the fragments in a StringBuilder. The query, from getNewResourcesListString,
		// lists only equipment added locally.
		String data = "";
		String query = getNewResourcesListString();
		try {
			cursor = database.rawQuery(query, null);
		} catch (Exception e) {
			Log.e(
					"DatabaseManager",
					"An error occurred retrieving the new forms ln from database.",
					e);
			throw e;
		}
		if (isCursorNull(cursor)) {
			return "";
		}
		cursor.moveToFirst();
		StringBuilder sb = new StringBuilder();
		while (!cursor.isAfterLast()) {
			sb.append(UploadStrings.createResourceString(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		data = sb.toString();
		return data;
	}

	/**
	 * Returns all the data related to the technical assistance reports.
	 * 
	 * @return The data that will be used to synchronize the technical assistance reports.
	 * @throws Exception
	 * if a fatal error occurred querying the database.
	 */
	public String getInterventionsList() throws Exception {
		// Intervention headers from getInterventionsListString, one fragment per row.
		String data = "";
		String query = getInterventionsListString();
		try {
			cursor = database.rawQuery(query, null);
		} catch (Exception e) {
			Log.e(
					"DatabaseManager",
					"An error occurred retrieving the new forms ln from database.",
					e);
			throw e;
		}
		if (isCursorNull(cursor)) {
			return "";
		}
		cursor.moveToFirst();
		StringBuilder sb = new StringBuilder();
		while (!cursor.isAfterLast()) {
			sb.append(UploadStrings.createInterventionString(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		data = sb.toString();
		return data;
	}

	/**
	 * Returns all the data related to lines in the report of technical assistance.
	 * 
	 * @return The data that will be used to synchronize the lines in the report of technical assistance.
	 * @throws Exception
	 * if a fatal error occurred querying the database.
	 */
	public String getInterventionsLnList() throws Exception {
		// Equipment lines of pending interventions from getInterventionsLnListString, one fragment
		// per row.
		String data = "";
		String query = getInterventionsLnListString();
		try {
			cursor = database.rawQuery(query, null);
		} catch (Exception e) {
			Log.e(
					"DatabaseManager",
					"An error occurred retrieving the new forms ln from database.",
					e);
			throw e;
		}
		if (isCursorNull(cursor)) {
			return "";
		}
		cursor.moveToFirst();
		StringBuilder sb = new StringBuilder();
		while (!cursor.isAfterLast()) {
			sb.append(UploadStrings.createInterventionLnString(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		data = sb.toString();
		return data;
	}

	/**
	 * Returns all the data related to the signatures of the report of technical 
	 * assistance.
	 * 
	 * @return The data that will be used to synchronize the signatures of the 
	 * report of technical assistance.
	 */
	public String getInterventionsSignaturesList() {
		// Signatures whose intervention and linked document are both pending, one fragment per
		// row.
		String data = "";
		String query = getInterventionsSignaturesListString();
		try {
			cursor = database.rawQuery(query, null);
		} catch (Exception e) {
			Log.e(
					"DatabaseManager",
					"An error getInterventionsSignaturesListString",
					e);
			throw e;
		}

		if (isCursorNull(cursor)) {
			return "";
		}
		cursor.moveToFirst();
		StringBuilder sb = new StringBuilder();
		while (!cursor.isAfterLast()) {
			sb.append(UploadStrings
					.createInterventionSignaturesString(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		data = sb.toString();
		return data;
	}

	/**
	 * Updates the content of the given form in the database.
	 * 
	 * @param form
	 * the new form data that will be persisted.
	 */
	public void updateForm(Form form) throws Exception {
		// Flags the form as updated rather than new: ANDROID_NEW 0, ANDROID_UPDATE 1 and SYNC_OK
		// 1. Only these flags change, not the form's content.
		ContentValues dataToInsert = new ContentValues();
		dataToInsert.put("SYNC_OK", 1);
		dataToInsert.put("ANDROID_NEW", 0);
		dataToInsert.put("ANDROID_UPDATE", 1);
		try {
			database.update("POS_FORM", dataToInsert,
					"POS_FORM_ID = " + form.getDbID(), null);
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred updating form salesup id.", e);
			throw e;
		}
	}

	/**
	 * Returns the lines info of the documents.
	 * 
	 * @param documentID
	 * the ID of the document.
	 * @return The information of the requested document or <code>null</code>
	 * if there is none.
	 */
	public ArrayList<String> getLinesInfoValidation(String documentID)
			throws Exception {
		// Returns three strings per result row (a value total, a quantity total and a line count),
		// so the list length is a multiple of three. Returns null when the query gives no row.
		ArrayList<String> linesInfo = new ArrayList<String>();

		// The first branch totals the local document's lines and the second the received
		// document's lines. The value is the product of two sums, not a sum of products; prices 2
		// and 3 with amounts 1 and 4 give (2+3)*(1+4)=25. UNION also drops a second row identical
		// to the first.
		String query = " select tbl1.* from (\r\n" + 
				"\t\tSELECT \r\n" + 
				"\t\t\tCASE IFNULL(TOTAL_AMOUNT,0)  \r\n" + 
				"\t\t\t    WHEN 0  \r\n" + 
				"\t\t\t    \tTHEN IFNULL(SUM(IFNULL(l.PRICE,0))*SUM(IFNULL(l.AMOUNT,0)),0)  \r\n" + 
				"\t\t        \tELSE IFNULL(SUM(IFNULL(l.PRICE,0))*SUM(IFNULL(l.TOTAL_AMOUNT,0)),0)  \r\n" + 
				"\t\t\tEND,  \r\n" + 
				"\t\t\tCASE IFNULL(TOTAL_AMOUNT,0)  \r\n" + 
				"\t\t\t    WHEN 0  \r\n" + 
				"\t\t\t    THEN IFNULL(SUM(l.AMOUNT),0)  \r\n" + 
				"\t\t       \tELSE IFNULL(SUM(l.TOTAL_AMOUNT),0)  \r\n" + 
				"\t\t\tEND,  \r\n" + 
				"\t\t\tCOUNT(l.TOTAL_AMOUNT)  \r\n" + 
				"\t\tFROM POS_DOCUMENTS d  \r\n" + 
				"\t\tINNER JOIN POS_DOCUMENTS_LN l ON l.SALES_ID=d.SALESUP_ID \r\n" + 
				"\t\tWHERE l.SALES_ID=?\r\n" +
				"\t\t UNION  \r\n" + 
				"\t\tSELECT  \r\n" + 
				"\t\t\tIFNULL(SUM(IFNULL(l.PU,0))*SUM(IFNULL(l.QTDTOTAL,0)),0),  \r\n" + 
				"\t\t\tIFNULL(SUM(l.QTDTOTAL),0),  \r\n" + 
				"\t\t\tCOUNT(l.QTDTOTAL)  \r\n" + 
				"\t\tFROM POS_DOCUMENTS_RECEIVED d  \r\n" + 
				"\t\tINNER JOIN POS_DOCUMENT_LN_RECEIVED l on l.DOCUMENT_ID=d.DOCUMENT_ID  \r\n" + 
				"\t\tWHERE d.DOCUMENT_ID=?\r\n" + 
				"  ) tbl1\r\n" + 
				"  inner join (\r\n" + 
				"  \t\tSELECT  \r\n" + 
				"\t\t\tCOUNT(d.DOCUMENT_ID)  as nlin\r\n" + 
				"\t\tFROM POS_DOCUMENTS_RECEIVED d  \r\n" + 
				"\t\tINNER JOIN POS_DOCUMENT_LN_RECEIVED l on l.DOCUMENT_ID=d.DOCUMENT_ID\r\n" + 
				"  ) tbl2 on 1=1 \r\n" + 
				"  where tbl2.nlin > 0";
		
		try {
			// Both placeholders receive the same document id. tbl2 counts every received line in
			// the table, so when POS_DOCUMENT_LN_RECEIVED has no joined rows, the nlin > 0 filter
			// removes all rows and null is returned.
			cursor = database.rawQuery(query, new String[] { documentID, documentID });
			if (isCursorNull(cursor)) {
				cursor.close();
				return null;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				linesInfo.add(cursor.getString(0));
				linesInfo.add(cursor.getString(1));
				linesInfo.add(cursor.getString(2));
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred while check Documents.", e);
			throw e;
		}
		return linesInfo;
	}

	/**
	 * Gets the field service ID.
	 * 
	 * @return The field service ID or <code>-1</code> if it was not found.
	 */
	public int getMapIdFS() {
		// Returns the Id_servico of the first POS_FOLHASERVICO row, or -1 when the table is empty.
		StringBuilder query = new StringBuilder();
		query.append("SELECT ");
		query.append("Id_servico");
		query.append(" \n");
		query.append("FROM ");
		query.append("POS_FOLHASERVICO");
		query.append(" \n");
		
		try {
			cursor = database.rawQuery(query.toString(), null);
			if (this.isCursorNull(cursor)) {
				return -1;
			}
			
			cursor.moveToFirst();
			int id = -1;
			if (!cursor.isAfterLast()) {
				id = cursor.getInt(0);
			}
			cursor.close();
			return id;
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred while getting mapID field service. Query: " + 
								query, e);
			throw e;
		}
	}

	/**
	 * Clears every field service sheet row; an error is only logged.
	 */
	public void removeMapServices() {
		try {
			database.delete("POS_FOLHASERVICO", null, null);
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred removing all Map Services.", e);
		}
	}
	

    /**
     * Receipt lines flagged new, each joined to its receipt by RECEIPT_NUMBER to pick up type and
     * series. isSynchronized only asks for them when new receipts exist.
     */
    public String getNewReceiptLinesString() throws Exception{
        try
        {
            String allReceiptLinesString = "";
            String sql = "select rl.VALUE, rl.RECEIPT_CODE, " +
                    "rl.DOC_NUMBER, rl.OPERATION, rl.DISCOUNT, r.RECEIPT_TYPE, r.RECEIPT_SERIE " +
                          "from POS_RECEIPTLN as rl left join POS_RECEIPT as r on r.RECEIPT_NUMBER = rl.RECEIPT_CODE where rl.ANDROID_NEW = 1";

            this.cursor = this.database.rawQuery(sql, null);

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
            // Payments tied to a document carry a non-zero DOCUMENT_ID and are left out, so only
            // standalone receipt payments are sent here.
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
        // keys and values are paired by index, so values needs at least as many entries as keys.
        // Extra values are ignored, and every value is stored as a string.
        ContentValues v = new ContentValues();
        for(int j = 0; j < keys.size(); j++){
            v.put(keys.get(j), values.get(j));
        }

        try {
            long rowID = this.database.insert(tableName, null, v);
            if(rowID == -1){
                // insert reports failure by returning -1 instead of throwing, so the failure is
                // turned into an exception here to reach the catch below.
                throw new Exception();
            }
        } catch(Exception e) {
            // The database is closed before rethrowing, so after a failed insert the caller must
            // call open() again.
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

        // The assistance's selected technical resolution decides: coordenadas = 1 allows the
        // update. An assistance without a matching resolution joins nothing and yields false.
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
            return (cursor.getInt(0) == 1);
        }
        return false;
    }

    public void updateClientCoordinates(int clientId, String lat, String lng) throws Exception{
        try{
            ContentValues args = new ContentValues();
            // Setting ANDROID_UPDATE to 1 is what makes getUpdatedCoordinatesClientsString include
            // this customer in the next upload.
            args.put("GPS_LAT", lat);
            args.put("GPS_LON", lng);
            args.put("ANDROID_UPDATE", 1);
            args.put("SYNC_OK", 0);

            this.database.update("POS_CUSTOMERS", args, "SALESUPID" + " = " + clientId, null);
        } catch(Exception e){
            Log.e("DatabaseManager", "An error occurred while updating local database with the customer coordinates.", e);
            throw e;
        }
    }

    public void incrementDocumentPrints(String table, String idColumn, String documentId) throws Exception{
        try{
            // Table, id column and id are concatenated, so the caller chooses the document table.
            // When NUMBER_PRINTS is NULL, NULL + 1 stays NULL in SQL.
            String q = "update " + table;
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
            // Only auto-numbered document types advance; for any other type the statement matches
            // no row.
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
        // Returns the stored DELIVERY_DATE of the last matching row, or an empty string when no
        // document has that SALESUP_ID.
        String deliveryTime = "";
        try {
            Cursor cursor1 = this.database.rawQuery("SELECT DELIVERY_DATE FROM POS_DOCUMENTS  where SALESUP_ID=?",new String[]{String.valueOf(saleUpId)});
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
     * Convenience overload that passes false for copyZeroQuantity, so the type and origin number
     * come from saleType.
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
        // The source row comes from the query built by DocumentsDBValues.getStartSaleFromIDQuery;
        // -1 is returned when that query finds nothing.
        String sql = DocumentsDBValues.getStartSaleFromIDQuery(customer_id);
        String type;
        String originNumber;
        long posSalesId = -1;
        // With copyZeroQuantity, the new document gets type "FL" and an origin number built from
        // licence, seller code, type and current milliseconds; "L1", "V2" and 1000 give
        // "L1V2FL1000". Otherwise both values come from newSale.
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
            // Sixteen columns are read by index in the order of that query. The cursor is closed
            // before the insert, which frees the shared field for other queries.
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
            // The copy starts as the ONGOING document and is flagged new, so it reaches the upload
            // once it is closed and numbered.
            v.put("ONGOING", 1);
            v.put("ANDROID_NEW", 1);
            v.put("ROUTE_ID",RouteID);
            v.put("SERIE", configs.getSerie());
            v.put("CAR_PLATE",Preferences.getCarPlate(Values.appContext));
            v.put("CREDIT_JUSTIFICATION", newSale.getJustification());
            v.put("TRANSPORT_DOCUMENT_NUMBER", newSale.getTransportDocumentNumber());
            v.put("DATE",newSale.getDate());

            String deliveryDateString = newSale.getDeliveryDate();
            // A 16-character value in the form "YYYY-MM-DD hh:mm" is completed with seconds and a
            // zero offset. Values of any other length are stored unchanged.
            if(deliveryDateString.length() == 16){
                deliveryDateString = deliveryDateString + ":00+00:00";
            }
            v.put("DELIVERY_DATE",deliveryDateString);
            v.put("WAREHOUSE", configs.getWarehouse());
            v.put("ID_DOC_ORIGIN", documentId);

            // Existing notes are kept, with the new ones appended after "; "; "A" and "B" give "A;
            // B". Missing or empty old notes are simply replaced by the new ones.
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

            // A null origin number is left out of the insert, so the column keeps its default.
            if( originNumber != null){
                v.put("ORIGIN_NUMBER", originNumber);
            }

            posSalesId = database.insert("POS_DOCUMENTS", null, v);

            if(posSalesId != -1){
                int posSalesIdInt = (int)posSalesId;
                // The local row id is negated into SALESUP_ID; row 57, for example, gets -57, and
                // that negative value is what the caller receives as the sale id.
                int sale_id = posSalesIdInt * -1;

                updateSaleSalesupID(posSalesIdInt, sale_id);

                return sale_id;
            }

            return -1;
        } catch(Exception e){
            Log.e("DatabaseManager", "An error occurred creating the new sale from sale id: " + customer_id, e);
            throw e;
        }
    }

    /**
     * Closes only the ongoing document with this SALESUP_ID. NUM_LINES is counted per row by the
     * correlated subquery, where the bare SALESUP_ID refers to the document being updated.
     */
    public void saveSale(int customer_id) throws Exception{
        try{
            String q = "update POS_DOCUMENTS";
            q += " set ONGOING = 0,";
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
     * Same as saveSale(int), but for every document still ONGOING.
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
            // Lines go first because their subquery finds the 'GO' documents; deleting the
            // documents first would leave no way to find those lines. A LIKE with no wildcards
            // acts as an equality test that ignores ASCII case.
            this.database.delete("POS_DOCUMENTS_LN", " SALES_ID IN  (select pd.SALESUP_ID from POS_DOCUMENTS pd\n" +
                    "where pd.TYPE like 'GO')",null);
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



    /**
     * A non-zero document_id replaces SALESUP_ID and clears the new and sync flags, so the
     * document is treated as already known to the server. With 0, only CLOSED and ONGOING change.
     */
    public void closeSale(int posSalesId, int document_id, String htmlResult) throws Exception{
        try{
            ContentValues c = new ContentValues();
            c.put("CLOSED", 1);
            c.put("ONGOING", 0);

            if(document_id != 0)
            {
                c.put("SALESUP_ID", document_id);
                c.put("ANDROID_NEW", 0);
                c.put("SYNC_OK", 0);
            }
            // A null htmlResult leaves any stored HTML as it is.
            if(htmlResult != null){
                c.put("HTML_RESULT",htmlResult);
            }

            // The row is located by SALESUP_ID, using the value passed as posSalesId.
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
            // Stamps the document with the current local time along with its number. The number is
            // bound and the id is concatenated.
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
        // The transport type from VendorConfigurations is quoted into the filter. Sorting by DATE
        // descending makes the first row the most recent transport document.
        String where = "TYPE = '" + VendorConfigurations.getInstance().getTransportDocType() + "'";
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

            // Formats as type and series, then "/" and the number; "X", "A" and "12" give "XA/12".
            return type + serie + "/" + number;
        }
        catch(Exception e)
        {
            Log.e("DatabaseManager", "An error occurred while retrieving the last transport document number.", e);
            throw e;
        }
    }

    /**
     * Same lookup as getTransportDocumentNumber but returns the SALESUP_ID, or -1 when there is
     * none.
     */
    public int getTransportDocumentID() throws Exception{
        String[] cols = {"SALESUP_ID"};
        String where = "TYPE = '" + VendorConfigurations.getInstance().getTransportDocType() + "'";
        String order = "DATE desc";

        try{
            this.cursor = this.database.query("POS_DOCUMENTS", cols, where, null, null, null, order);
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
            // The total is the sum of line totals rounded to 2 decimals; with no lines the sum,
            // and so TOTAL_SALE, is NULL. The document is also set ONGOING again.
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

            // Finds the document by its local POS_SALES_ID and overwrites SALESUP_ID.
            this.database.update("POS_DOCUMENTS", c, "POS_SALES_ID = " + posSalesId, null);
        }
        catch(Exception e)
        {
            Log.e("DatabaseManager", "An error occurred updating sale notes.", e);
            throw e;
        }
    }

    public void insertSaleLinesFromID(int copy_sale_id, int sale_id, boolean copyZeroQuantity) throws Exception{
        // The INSERT … SELECT text comes from DocumentsDBValues, with copyZeroQuantity passed
        // through to it.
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
            // Runs before the deletes because its subquery reads the document row to find the
            // assistance to close.
            sb.append("where POS_ASSISTENCIA.id_assistencia=(select TOURIST_GUIDE_ID from POS_DOCUMENTS\n");
            sb.append(String.format("where POS_DOCUMENTS.TOURIST_GUIDE_ID=POS_ASSISTENCIA.id_assistencia and POS_DOCUMENTS.SALESUP_ID = %s)\n",saleId));
            database.execSQL(sb.toString());

            sb.setLength(0);
            // Lines are removed before their header.
            sb.append(String.format("delete from %s\n","POS_DOCUMENTS_LN"));
            sb.append(String.format("where %s.SALES_ID = %s;\n","POS_DOCUMENTS_LN",saleId));
            database.execSQL(sb.toString());

            sb.setLength(0);
            // The header is deleted only when it is linked to an assistance through
            // TOURIST_GUIDE_ID.
            sb.append(String.format("delete from %s\n","POS_DOCUMENTS"))
                    .append(String.format("where %s.SALESUP_ID = %s\n","POS_DOCUMENTS",saleId))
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
            // quantity and productId are concatenated into the statement text.
            q += " set existing = (existing - " + quantity + ")";
            q += " where product_id = " + productId;

            this.database.execSQL(q);

            // changes() tells whether a stock row existed for the product
            this.cursor = this.database.rawQuery("SELECT changes() AS affected_row_count", null);

            // We always expect a row back, but just in case:
            if(!isCursorNull(this.cursor)){
                if (this.cursor.moveToFirst()) {
                    // changes() reports the rows changed by the last statement on this connection,
                    // here the UPDATE, so 0 means the product had no stock row. A row holding the
                    // negated quantity is then created; selling 2.5 with no row stores -2.5.
                    long totalUpdated = this.cursor.getLong(this.cursor.getColumnIndex("affected_row_count"));
                    this.cursor.close();
                    if (totalUpdated == 0) {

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

        // Stays -1 when the changes() count could not be read.
        long changes = -1;

        try{
            String q = "update POS_STOCK";
            // The quantity is wrapped in parentheses so a negative value subtracts; -3 gives
            // existing + (-3). The product is found by its code through POS_PRODUCTS.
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
                    // With no stock row, the quantity becomes both available and existing of a new
                    // row for productId, and the returned count is 0.
                    if (changes == 0){
                        ContentValues c = new ContentValues();
                        c.put("product_id", productId);
                        c.put("available", quantity);
                        c.put("existing", quantity);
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
        // Rebuilds the tax breakdown of one document from its lines. The old rows are removed
        // first, so repeated calls do not duplicate them.
        try
        {
            //Delete all previous entries for this document (If this is a new document, then no entries will be deleted.)
            this.database.delete("POS_INCIDENCES","DOCUMENT_ID = " + documentId, null);

            //Get the rows to be inserted
            String sql = "select SALES_ID, IVA_CODE, sum(TOTAL_LINE+IABA), sum(TOTAL_LINE+IABA)*(IVA_PERCENT/100) ";
            sql += "from POS_DOCUMENTS_LN";
            sql += " where SALES_ID = " + documentId;
            // One row per IVA_CODE. Incidence is the sum of TOTAL_LINE+IABA; lines of 100 and 50
            // with no IABA give 150. The tax multiplies that sum by an IVA_PERCENT/100 taken from
            // the group's rows.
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
                // Both amounts are formatted by Utils.convertToCoinFormat and inlined, while the
                // tax code is bound.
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
        // Rows still at SYNC_OK 1 come from a load that did not finish, so they are removed from
        // every table. All signatures are dropped as well.
        Log.v("DatabaseManager", "cleanIncompleteLoading");
        try
        {
            for(int i=0; i<DatabaseHelper.TABLES_NAME.length; i++){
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

    /**
     * Stock-only counterpart of cleanIncompleteLoading, without signature cleanup and without a
     * try block.
     */
    public void cleanIncompleteStock() throws Exception{
        Log.v("DatabaseManager", "cleanIncompleteStock");
        this.database.delete("POS_STOCK", "SYNC_OK = 1", null);
    }

    public void cleanCompleteLoading() throws Exception{
        Log.v("DatabaseManager", "cleanCompleteLoading");
        try
        {
            //SYNC_OK flags inside tables must be reset from 1 to 0 !
            //Otherwise they will be marked for deletion upon the next loading
            this.beginTransaction();

            // The delete must run before the reset below. After the reset every row would hold 0,
            // and this delete would empty the tables entirely.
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

            // Runs inside the same transaction, so removing signatures that have no document
            // commits together with the table cleanup.
            cleanSignatures();
            this.finishTransaction();
        }
        catch(Exception e)
        {
            Log.e("DatabaseManager", "An error occurred cleaning complete loading.", e);
            throw e;
        }
    }

    /**
     * Stock-only version of cleanCompleteLoading: rows at 0 are deleted, then the rest are reset
     * to 0, all in one transaction.
     */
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

	
	/**
	 * Field service sheets ordered by service code, each row mapped by
	 * FieldServicesDBValues.getServices.
	 */
	public ArrayList<services> getOperatorFieldServices() {
		String query = 	"SELECT POS_FOLHASERVICO_ID, \n" +
						"Id_servico, \n" +
						"Id_cliente, \n" +
						"codServico, \n" +
						"descricaoServico, \n" +
						"data_folha, \n" +
						"SYNC_OK \n" +
						"FROM POS_FOLHASERVICO \n" +
						"ORDER BY codServico; \n";
		ArrayList<services> servicesList = new ArrayList<services>();
		try {
			this.cursor = database.rawQuery(query, null);
			if(isCursorNull(cursor)) {
				return servicesList;
			}
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				servicesList.add(FieldServicesDBValues.getServices(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return servicesList;
		} catch (Exception e) {
			Log.e(DatabaseManager.class.getSimpleName(), "An error occurred while loading field service sheets. Query: "+query,e);
			throw e;
		}
	}
	
	public ArrayList<field_services> getServicesFromSheets(int id_service, int clienteCODE) throws Exception {
		// Lists the interventions of one sheet and customer that are open, or closed but still
		// waiting for upload; rows with negative SYNC_OK are skipped. substr(…, -8) keeps the last
		// eight characters of the assistance code. The unnamed CASE column depends on two
		// conditions. For a terminado status it reports the equipment count. Otherwise it reports
		// that count only when equipment plus one equals the number of forms, and failing that the
		// equipment rows that have an 'E' form.
		final String QUERY = 
				"SELECT distinct \n" +
				"	a.POS_ASSISTENCIA_ID, \n" + 
				"	a.Id_servico, \n" +
				"	a.Id_assistencia, \n" +
				"	a.Id_cliente, \n" +
				"	a.TipoAssistencia, \n" +
				"	substr(a.codAssistencia, -8), \n" +
				"	a.descricaoAssistencia, \n" +
				"	a.data_assist, \n" +
				"	a.statusinicial, \n" +
				"	a.numEquipamentos, \n" +
				"	a.numEquipamentosAssisidos, \n" +
				"	a.notas, \n" +
				"	a.SYNC_OK \n" +
				",trim(t.prcsttscode) || '  ' || t.prcsttsdescription as _status \n" +
				",c.CODE || '  ' || c.NAME as _client \n" +
				",pt.DESIGNACAO as _intervType \n" +
				",(select count(e.pos_assistencia_equipamento_id) " +
					"from POS_ASSISTENCIA_EQUIPAMENTO e where e.idAssistencia = a.id_assistencia and e.idFolhaServico = a.id_servico) as ttEquip \n" + 
				",case when t.terminado = 1 \n" +
					"	then  (select count(e.pos_assistencia_equipamento_id) from POS_ASSISTENCIA_EQUIPAMENTO e where e.idAssistencia = a.id_assistencia and e.idFolhaServico = a.id_servico)\n" +
					"	else (CASE WHEN (SELECT count(POS_ASSISTENCIA_EQUIPAMENTO_ID)+1 from POS_ASSISTENCIA_EQUIPAMENTO pae where idAssistencia = a.id_assistencia) = (select count(pos_form_id) from pos_form where ASSIST_ID = a.id_assistencia) \n" +
					"	THEN (select count(e.pos_assistencia_equipamento_id) from POS_ASSISTENCIA_EQUIPAMENTO e where e.idAssistencia = a.id_assistencia and e.idFolhaServico = a.id_servico)\n" +
					"	ELSE (SELECT count(POS_ASSISTENCIA_EQUIPAMENTO_ID) \n" +
					"from POS_ASSISTENCIA_EQUIPAMENTO pae \n" +
					"inner join pos_form f on f.ASSIST_ID = pae.idAssistencia \n" +
					"where idAssistencia = a.id_assistencia and OWNER_TYPE='E') END) END\n" +
				",(case when prt.id_resolucao_tecnica is null or prt.codigo not like '57' then (a.closed) else (1) end) as closed\n" +
				",a.COD_URGENC \n" +
				",a.DESIG_URGENC \n" +
				",a.COD_OPERAC \n" +
				",a.DESIG_OPERAC \n" +
				",(select e.id_resource_part " +
					"	from POS_ASSISTENCIA_EQUIPAMENTO e " +
					"	left join POS_FORM pf ON pf.OWNER_TYPE = 'E' and pf.OWNER_ID = e.id_resource_part  and pf.ASSIST_ID=a.id_assistencia " +
					"	where e.idAssistencia = a.id_assistencia and e.idFolhaServico = a.id_servico " +
					"	order by ifnull(pf.POS_FORM_ID,0) desc, POS_ASSISTENCIA_EQUIPAMENTO_ID DESC " +
					"	LIMIT 1) as lastEquip \n" +
				",(select e.resource_code " +
				"	from POS_ASSISTENCIA_EQUIPAMENTO e " +
				"	left join POS_FORM pf ON pf.OWNER_TYPE = 'E' and pf.OWNER_ID = e.id_resource_part  and pf.ASSIST_ID=a.id_assistencia " +
				"	where e.idAssistencia = a.id_assistencia and e.idFolhaServico = a.id_servico " +
				"	order by ifnull(pf.POS_FORM_ID,0) desc, POS_ASSISTENCIA_EQUIPAMENTO_ID DESC " +
				"	LIMIT 1) as lastEquip \n" +
				"FROM POS_ASSISTENCIA a \n" +
				"INNER JOIN POS_PROCES_STATUS t on t.sup_id = a.statusinicial \n" +
				"INNER JOIN POS_CUSTOMERS c on c.SALESUPID = a.id_cliente \n" +
				"INNER JOIN POS_PROCESSOTIPO pt on trim(pt.CODIGO) = trim(a.tipoassistencia) \n" +
				"left join POS_RESOLUCAO_TECNICA prt on a.id_selected_resolucao_tecnica = prt.id_resolucao_tecnica \n" +
				"WHERE a.id_servico = "+id_service + " AND a.SYNC_OK >= 0 \n AND a.Id_cliente = " + clienteCODE + " \n AND (a.closed = 0 or (a.closed = 1 and (a.ANDROID_UPDATE = 1 or a.ANDROID_NEW = 1)))";
		// closed is forced to 1 when the selected technical resolution's codigo is like '57'. The
		// two lastEquip columns give the id and code of the equipment whose form id is highest,
		// falling back to the newest equipment row.
		ArrayList<field_services> interventionsList = new ArrayList<field_services>();
		try {
			this.cursor = database.rawQuery(QUERY, null);
			if(isCursorNull(cursor)) {
				return interventionsList;
			}
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				interventionsList.add(FieldServicesDBValues.getServicesInterventions(cursor));
				cursor.moveToNext();
			} cursor.close();
			return interventionsList;
		} catch(Exception e) {
			Log.e(DatabaseManager.class.getSimpleName(), "An error occurred while loading Field Services. Query: "+QUERY,e);
			throw e;
		}
	}
	
	/**
	 * One row per customer with open or pending interventions. Urgencies, operations and types are
	 * group_concat lists with commas turned into " | ", so "A,B" becomes "A | B". LOWER_PRIORITY
	 * is the smallest COD_URGENC as an integer, and NUM_NOT_CLOSED skips resolutions with codigo
	 * like '57'.
	 */
	public ArrayList<CustomerServices> getCustomersServices() throws Exception {
		final String QUERY = 
			"SELECT distinct\n" +
			"	c.SALESUPID,\n" +
			"	c.NAME,\n" +
			"	c.CITY,\n" +
			"	count(a.id_servico) as NUM_INTERV,\n" +
			"	(select REPLACE(group_concat(distinct pa.DESIG_URGENC), ',', ' | ')\n" +
			"		from POS_ASSISTENCIA pa \n" +
			"		where pa.id_cliente = c.SALESUPID \n" +
			"		and (pa.closed = 0 or (pa.closed = 1 and pa.ANDROID_UPDATE =1)) \n" +
			"		order by pa.COD_URGENC \n" +
			"		)as URGENCIA,\n" +
			"	(select REPLACE(group_concat(distinct pa.DESIG_OPERAC), ',', ' | ') \n" +
			"		from POS_ASSISTENCIA pa \n" +
			"		where pa.id_cliente = c.SALESUPID \n" +
			"		and (pa.closed = 0 or (pa.closed = 1 and pa.ANDROID_UPDATE =1)) \n" +
			"		order by pa.DESIG_OPERAC \n" +
			"		)as OPERACAO,\n" +
			"	MIN(CAST(a.COD_URGENC as int)) as LOWER_PRIORITY,\n" +
			"	(select count(1) \n" +
			"		from POS_ASSISTENCIA pa2\n" +
			"		left join POS_RESOLUCAO_TECNICA prt on pa2.id_selected_resolucao_tecnica = prt.id_resolucao_tecnica \n" +
			"		where pa2.id_cliente = c.SALESUPID and closed = 0 and (prt.id_resolucao_tecnica is null or prt.codigo not like '57')) as NUM_NOT_CLOSED, \n" +
			"	(select REPLACE(group_concat(distinct pt.DESIGNACAO), ',', ' | ')\n" +
			"		from POS_ASSISTENCIA pa \n" +
			"		inner join POS_PROCESSOTIPO pt on trim(pt.CODIGO) = trim(pa.tipoassistencia) \n" +
			"		where pa.id_cliente = c.SALESUPID \n" +
			"		and (pa.closed = 0 or (pa.closed = 1 and pa.ANDROID_UPDATE =1)) \n" +
			"		order by pt.CODIGO \n" +
			"		)as TIPO_INTERV \n" +
			"FROM POS_CUSTOMERS c\n" +
			"INNER JOIN POS_ASSISTENCIA as a on a.id_cliente = c.SALESUPID\n" +
			"WHERE a.closed = 0 or (a.closed = 1 and (a.ANDROID_UPDATE = 1 or a.ANDROID_NEW = 1))\n" +
			"GROUP BY c.SALESUPID, c.NAME, c.CITY";
		ArrayList<CustomerServices> interventionsList = new ArrayList<CustomerServices>();
		try {
			this.cursor = database.rawQuery(QUERY, null);
			if(isCursorNull(cursor)) {
				return interventionsList;
			}
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				interventionsList.add(FieldServicesDBValues.getCustomerService(cursor));
				cursor.moveToNext();
			} cursor.close();
			return interventionsList;
		} catch(Exception e) {
			Log.e(DatabaseManager.class.getSimpleName(), "An error occurred while loading Field Services. Query: "+QUERY,e);
			throw e;
		}
	}

	public ArrayList<spare_parts> getServicesSpareParts(int _id_assistencia, int _id_resource, String _ecode, boolean isCode999) throws Exception {
		// escape quotes so the code can't break out of the SQL literal
		String ecode = String.valueOf(_ecode).replace("'", "''");
		// Lists the materials usable for the assistance's operation. ison is 1 when a result with
		// positive quantity already exists for this resource, this ecode or resource -1. The ison
		// = 0 filter then keeps only materials not yet used.
		String QUERY = "SELECT DISTINCT \n";
		QUERY += "	m.POS_ASSIST_TECN_MATERIALSID,\n";
		QUERY += "	m.sidl_produtosid,\n";
		QUERY += "	m.codigo,\n";
		QUERY += "	m.designacao,\n";
		QUERY += "	m.pvp1,\n";
		QUERY += "	m.sync_ok,\n";
		QUERY += "	ifnull((\n";
		QUERY += "		select case when pos_intervention_results.quantity>0 then 1 else 0 end \n";
		QUERY += "		from pos_intervention_results \n";
		QUERY += "		where is_parent == 0 and id_spareparts=m.sidl_produtosid \n";
		QUERY += "			and ((id_resource="+_id_resource+" OR ecode='"+ecode+"') ";
		QUERY += "or id_resource=-1) \n";
		QUERY += "			and  id_intervention_service = pa.id_assistencia";
		QUERY += "),0) ison,\n";
		QUERY += "	ifnull((select quantity from pos_intervention_results where is_parent ==0 ";
		QUERY += "and  id_spareparts=m.sidl_produtosid  and (id_resource="+_id_resource+" OR ecode='"+ecode+"') ";
		QUERY += "and  id_intervention_service = pa.id_assistencia),0) qtd,\n";
		QUERY += "	m.SELL_NEGATIVE_STOCK,\n";
		QUERY += "	m.codseg2,\n";
		QUERY += "	m.unidade_venda,\n";
		QUERY += "	ifnull(s.existing, 0.0),\n";
		QUERY += "	ps.name\n";
		QUERY += "from POS_ASSISTENCIA pa \n";
		QUERY += "inner join POS_OPERACOES_CARACTERISTICAENTREGA poc on pa.id_operac = poc.operacao_id\n";
		QUERY += "inner join POS_ASSIST_TECN_MATERIALS m on poc.caract_id = m.id_CARACENTREGA\n";
		QUERY += "inner join POS_SEGPROD6 ps on m.codseg6 LIKE ps.CODE \n";
		QUERY += "left JOIN POS_STOCK s ON s.product_id=m.sidl_produtosid \n";
		QUERY += "where pa.id_assistencia = "+_id_assistencia+"\n";
		
		// isCode999 selects only codseg4 '999' materials. Otherwise those materials are excluded,
		// and each remaining one needs maodeobra = 1 or positive stock.
		if(isCode999)
			QUERY += "	and m.codseg4 LIKE '999'\n";
		else
			QUERY += "	and m.codseg4 != '999' and (m.maodeobra = 1 or existing > 0)\n";	
		
		QUERY += "	and ison = 0\n";	
		// 'MO' never appears in this list; getServicesUsedSpareParts is where an 'MO' result row
		// gets added.
		QUERY += "	and m.codigo != 'MO'\n";	
		QUERY += "ORDER BY ison DESC, ps.name, m.designacao COLLATE NOCASE";

		ArrayList<spare_parts> sparPartsList = new ArrayList<spare_parts>();
		try {
			this.cursor = database.rawQuery(QUERY,null);
			if(isCursorNull(cursor)) {
				return sparPartsList;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				sparPartsList.add(FieldServicesDBValues.getServicesInterventionsSpareParts(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return sparPartsList;
		} catch(Exception e) {
			Log.e(DatabaseManager.class.getSimpleName(), "An error occurred while loading mterials.",e);
			throw e;
		}
	}
	
	/**
	 * Distinct families (codseg2 with name) of the materials usable for the assistance, filtered
	 * like the non-999 branch of getServicesSpareParts. Errors give an empty list.
	 */
	public ArrayList<String[]> getFamilySpareParts(int _id_assistencia) {
		ArrayList<String[]> members = new ArrayList<String[]>();
		
		String QUERY = "SELECT DISTINCT \n";
		QUERY += "	m.codseg2,\n";
		QUERY += "	ps.name\n";
		QUERY += "from POS_ASSISTENCIA pa \n";
		QUERY += "inner join POS_OPERACOES_CARACTERISTICAENTREGA poc on pa.id_operac = poc.operacao_id\n";
		QUERY += "inner join POS_ASSIST_TECN_MATERIALS m on poc.caract_id = m.id_CARACENTREGA\n";
		QUERY += "left JOIN POS_STOCK s ON s.product_id=m.sidl_produtosid \n";
		QUERY += "inner join POS_SEGPROD2 ps on ps.CODE LIKE m.codseg2 \n";
		QUERY += "where pa.id_assistencia = "+_id_assistencia+"\n";
		QUERY += "	and (m.maodeobra = 1 or existing > 0)\n";	
		QUERY += "and m.codigo != 'MO'\n";	
		QUERY += "ORDER BY ps.name";

		try {
			this.cursor = database.rawQuery(QUERY,null);
			if(isCursorNull(cursor)) {
				return members;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				members.add(new String[] {cursor.getString(0),cursor.getString(1)});
				cursor.moveToNext();
			}
			cursor.close();
		} catch(Exception e) {
			Log.e(DatabaseManager.class.getSimpleName(), "An error occurred while loading materials.",e);
			return new ArrayList<String[]>();
		}		
		return members;
	}

	/**
	 * Returns the selected resolution type and technical resolution ids of the last matching row.
	 * Returns null when there is no row or on error.
	 */
	public int[] getIdTypeResolution(int _id_assistencia){
		String QUERY = "select \n";
		QUERY += "	id_selected_tipo_resolucao, \n";
		QUERY += "	id_selected_resolucao_tecnica \n";
		QUERY += "from POS_ASSISTENCIA as pa\n";
		QUERY += "where pa.id_assistencia = "+_id_assistencia+"\n";

		try {
			this.cursor = database.rawQuery(QUERY,null);
			if(isCursorNull(cursor)) {
				return null;
			}
			int[] vals = null;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				vals = new int[] {cursor.getInt(0),cursor.getInt(1)};
				cursor.moveToNext();
			}
			cursor.close();
			return vals;
		} catch(Exception e) {
			Log.e(DatabaseManager.class.getSimpleName(), "An error occurred while loading selected Type Resolution.",e);
			return null;
		}
	}

	/**
	 * Saving a selection also flags the assistance for upload, with sync_ok 0 and android_update
	 * 1.
	 */
	public void saveIdTypeResolution(int _id_assistencia, int _id_selected_tipo_resolucao, int _id_selected_resolucao_tecnica) {
		ContentValues vals = new ContentValues();
		vals.put("id_selected_tipo_resolucao", _id_selected_tipo_resolucao);
		vals.put("id_selected_resolucao_tecnica", _id_selected_resolucao_tecnica);
		vals.put("sync_ok", 0);
		vals.put("android_update", 1);
		try {
			database.update("POS_ASSISTENCIA", vals, "id_assistencia = "+_id_assistencia, null);
		}catch (Exception e) {
			Log.e(DatabaseManager.class.getSimpleName(), "An error occurred while updating idResolutionType and idTechnicalResolution into database: ", e);
			throw e;
		}
	}

	/**
	 * Resolution types matching both the operation and the intervention type of the assistance.
	 * Each entry holds the id as a string, then the code and designation.
	 */
	public ArrayList<String[]> getTypeResolutions(int _id_assistencia){
		ArrayList<String[]> vals = new ArrayList<String[]>();

		String QUERY = "select distinct ptr.id_tipo_resolucao, ptr.codigo, ptr.designacao\n";
		QUERY += "from POS_ASSISTENCIA pa \n";
		QUERY += "inner join POS_TIPO_RESOLUCAO ptr on pa.ID_OPERAC = ptr.id_operacao and pa.id_tipoassistencia = ptr.id_tipo_intervencao\n";
		QUERY += "where pa.id_assistencia = "+_id_assistencia+"\n";
		try {
			this.cursor = database.rawQuery(QUERY,null);
			if(isCursorNull(cursor)) {
				return vals;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				vals.add(new String[] {String.valueOf(cursor.getInt(0)),cursor.getString(1),
						cursor.getString(2)});
				cursor.moveToNext();
			}
			cursor.close();
			return vals;
		} catch(Exception e) {
			Log.e(DatabaseManager.class.getSimpleName(), "An error occurred while loading Type Resolutions.",e);
			return new ArrayList<>();
		}
	}

	/**
	 * Technical resolutions linked to one resolution type, in the same three-string shape; errors
	 * give an empty list.
	 */
	public ArrayList<String[]> getTechnicalResolutions(int id_resolutionType){
		ArrayList<String[]> vals = new ArrayList<>();
		String QUERY = "select prt.id_resolucao_tecnica, prt.codigo, prt.designacao from POS_RESOLUCAO_TIPO_LN prtl\n";
		QUERY += "inner join pos_resolucao_tecnica prt on prtl.id_resolucaotecnica = prt.id_resolucao_tecnica\n";
		QUERY += "where prtl.id_resolucaotipo = "+id_resolutionType+"\n";
		try {
			this.cursor = database.rawQuery(QUERY,null);
			if(isCursorNull(cursor)) {
				return vals;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				vals.add(new String[] {String.valueOf(cursor.getInt(0)), cursor.getString(1),
						cursor.getString(2)});
				cursor.moveToNext();
			}
			cursor.close();
			return vals;
		} catch(Exception e) {
			Log.e(DatabaseManager.class.getSimpleName(), "An error occurred while loading Technical Resolutions.",e);
			return new ArrayList<>();
		}
	}

	/**
	 * Families of materials with positive stock, ordered by family name.
	 */
	public ArrayList<String[]> getFamilyProducts() {
		ArrayList<String[]> members = new ArrayList<String[]>();
		String QUERY = "select DISTINCT \n";
		QUERY += "	p.codseg2,\n";
		QUERY += "	ps.name\n";
		QUERY += "from POS_ASSIST_TECN_MATERIALS as p\n";
		QUERY += "inner join POS_SEGPROD2 ps on ps.CODE LIKE p.codseg2\n";
		QUERY += "inner join POS_STOCK as st on p.sidl_produtosid = st.product_id\n";
		QUERY += "where st.existing > 0 \n";
		QUERY += "ORDER BY ps.name";
		try {
			this.cursor = database.rawQuery(QUERY,null);
			if(isCursorNull(cursor)) {
				return members;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				members.add(new String[] {cursor.getString(0),cursor.getString(1)});
				cursor.moveToNext();
			}
			cursor.close();
		} catch(Exception e) {
			Log.e(DatabaseManager.class.getSimpleName(), "An error occurred while loading mterials.",e);
			return new ArrayList<String[]>();
		}		
		return members;
	}

	/**
	 * Same as getFamilyProducts, but grouped by codseg4.
	 */
	public ArrayList<String[]> getTypeProducts() {
		ArrayList<String[]> members = new ArrayList<String[]>();
		String QUERY = "select DISTINCT \n";
		QUERY += "	p.codseg4,\n";
		QUERY += "	ps.name\n";
		QUERY += "from POS_ASSIST_TECN_MATERIALS as p\n";
		QUERY += "inner join POS_SEGPROD4 ps on ps.CODE LIKE p.codseg4\n";
		QUERY += "inner join POS_STOCK as st on p.sidl_produtosid = st.product_id\n";
		QUERY += "where st.existing > 0 \n";
		QUERY += "ORDER BY ps.name";
		try {
			this.cursor = database.rawQuery(QUERY,null);
			if(isCursorNull(cursor)) {
				return members;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				members.add(new String[] {cursor.getString(0),cursor.getString(1)});
				cursor.moveToNext();
			}
			cursor.close();
		} catch(Exception e) {
			Log.e(DatabaseManager.class.getSimpleName(), "An error occurred while loading mterials.",e);
			return new ArrayList<String[]>();
		}
		return members;
	}

	/**
	 * Lists results already recorded for the assistance. The filter uses the resource id when
	 * rscId is non-zero, else the bound eCode when it is not empty, else every resource. Column 5
	 * is 1 for synced or used materials, and the price column is pvp1 times quantity rounded to 2
	 * decimals.
	 */
	public ArrayList<spare_parts> getServicesUsedSpareParts(int assistId, int rscId,
			String eCode, boolean segCode4Equal999) throws Exception
	{
		ArrayList<spare_parts> service = new ArrayList<>();
		String[] queryArgs = null;
		StringBuilder query = new StringBuilder("SELECT "
				+ "POS_ASSIST_TECN_MATERIALSID, \n" + "sidl_produtosid, \n" + "codigo, \n"
				+ "designacao, \n" + "ROUND(pvp1 * quantity, 2), \n"
				+ "case when m.sync_ok = 1 or quantity > 0 then 1 else 0 end, \n" + "0, \n"
				+ "ROUND(quantity, 2), \n" + "m.SELL_NEGATIVE_STOCK, \n" + "m.codseg2, \n"
				+ "m.unidade_venda, \n" + "ifnull(s.existing, 0.0), \n" + "ps.name \n"
				+ "FROM POS_ASSIST_TECN_MATERIALS m \n"
				+ "INNER JOIN pos_intervention_results p ON p.id_spareparts=m.sidl_produtosid \n"
				+ "LEFT JOIN POS_STOCK s ON s.product_id=m.sidl_produtosid \n"
				+ "INNER JOIN POS_SEGPROD6 ps ON m.codseg6 LIKE ps.CODE \n");
		query.append(String.format("where p.id_intervention_service=%s \n", assistId));
		// Rows with zero quantity are dropped, except codes like 'MO'.
		query.append("AND (p.quantity > 0 or codigo like 'MO') \n");
		if (rscId != 0) query.append(String.format("and p.id_resource=%s \n", rscId));
		else if (!eCode.isEmpty())
		{
			query.append("and p.ecode=? \n");
			queryArgs = new String[] { eCode };
		}

		if (segCode4Equal999) query.append("\tand m.codseg4 LIKE '999'\n");
		else query.append("\tand m.codseg4 != '999'\n");

		try
		{
			cursor = database.rawQuery(query.toString(), queryArgs);
			if (!isCursorNull(cursor))
			{
				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					service.add(FieldServicesDBValues.getServicesInterventionsSpareParts(cursor));
					cursor.moveToNext();
				}
			}
			cursor.close();

			if (!segCode4Equal999)
			{
				boolean hasMaoDeObraInList = false;

				for (int i = 0; i < service.size(); i++)
				{
					if (service.get(i).get__code().equals("MO"))
					{
						hasMaoDeObraInList = true;
						break;
					}
				}

				if (!hasMaoDeObraInList)
				{
					// Adds the labour ("MO") line to the intervention results and reloads the list
					String AddMaoDeObra =
							" INSERT INTO POS_INTERVENTION_RESULTS\n"
									+ "(id_form, id_spareparts, id_sheet, id_intervention_service, id_resource         , quantity, is_parent, ECODE, SYNC_OK, ANDROID_NEW, ANDROID_UPDATE)\n"
									+ "select 0, sidl_produtosid, 0     , " + assistId + " , " + rscId
									+ ", 0       , 0        , ''   , 0      , 1          , 0 from POS_ASSIST_TECN_MATERIALS where codigo like 'MO' ";

					// The INSERT … SELECT adds one row for each material matching 'MO'. When no
					// such material exists nothing is inserted, and the rerun returns the same
					// rows as before.
					database.execSQL(AddMaoDeObra);

					cursor = database.rawQuery(query.toString(), queryArgs);

					ArrayList<spare_parts> resultService = new ArrayList<>();
					if (isCursorNull(cursor)) return resultService;

					cursor.moveToFirst();
					while (!cursor.isAfterLast())
					{
						resultService.add(
								FieldServicesDBValues.getServicesInterventionsSpareParts(cursor));
						cursor.moveToNext();
					}
					cursor.close();
					return resultService;
				}
			}
			return service;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager", "An error occurred while loading materials.", e);
			throw e;
		}
	}

	/**
	 * Forms of owner type 'E' filled for one equipment of the assistance. SUBSTR(date,0,11)
	 * returns the first ten characters in SQLite, which is the day part of dates written by
	 * createNewFieldServiceForm.
	 */
	public ArrayList<ressource_forms> getEquipmentsForms(int assitID, int rscID)
	{
		ArrayList<ressource_forms> forms = new ArrayList<>();
		StringBuilder query = new StringBuilder("SELECT DISTINCT \n"
				+ "pf.POS_FORM_ID, \n"
				+ "SUBSTR(pf.date,0,11), \n"
				+ "e.resource_code, \n"
				+ "ifnull(e.resource_name,''), \n"
				+ "pft.NAME, \n"
				+ "pft.SALESUP_ID, \n"
				+ "pf.ANDROID_NEW \n"
				+ "FROM POS_FORM pf \n"
				+ "INNER JOIN POS_FORM_TYPE pft ON pft.SALESUP_ID=pf.TYPE_ID \n"
				+ "INNER JOIN POS_ASSISTENCIA_EQUIPAMENTO e ON pf.ASSIST_ID=e.idAssistencia and e.id_resource_part=pf.OWNER_ID \n");

		query.append(String.format("WHERE pf.ASSIST_ID=%s AND OWNER_TYPE='E' ", assitID));
		query.append(String.format("AND pf.OWNER_ID=%s; \n", rscID));
		try
		{
			if (!database.isOpen()) open();
			cursor = database.rawQuery(query.toString(), null);
			if (isCursorNull(cursor)) return forms;

			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				forms.add(FieldServicesDBValues.getServicesEquipmentForms(cursor));
				cursor.moveToNext();
			}

			cursor.close();
			// The database is closed after a successful read, so the next method that does not
			// reopen needs open() first.
			database.close();

			return forms;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager", "An error occurred while loading forms", e);
			throw e;
		}
	}


	/**
	 * Checks the answers to the question with ORDEM 98 in this equipment's forms. VALUES_LIST is
	 * split on ';', and the button shows when the answer equals the second or third option;
	 * "A;B;C" with answer "C" gives true and "A" gives false.
	 */
	public boolean showFLPDButton(int assistID, int rscID)
	{
		String query = "select pfl.ANSWER, pq.VALUES_LIST \n"
				+ "from pos_form as pf\n"
				+ "inner join POS_FORM_LN pfl on pfl.FORM_ID = pf.POS_FORM_ID \n"
				+ "inner join POS_QUESTION pq on pq.SALESUP_ID = pfl.QUESTION_ID \n"
				+ "where pq.ORDEM like '98'"
				+ "\nAND pf.ASSIST_ID=" + assistID + " AND OWNER_TYPE='E'\n";
		query += String.format("AND pf.OWNER_ID=%s \n", rscID);
		try
		{
			Cursor cursor = database.rawQuery(query, null);
			if (isCursorNull(cursor)) return false;

			cursor.moveToFirst();
			boolean showLinkFLPDButton = false;
			while (!cursor.isAfterLast())
			{
				String formAnswer = cursor.getString(0);
				String answerList = cursor.getString(1);
				if (answerList.contains(";"))
				{
					String[] auxList = answerList.split(";");

					for (int i = 0; i < auxList.length; i++)
						if (i == 1 || i == 2)
							if (formAnswer.equals(auxList[i])) showLinkFLPDButton = true;

				}
				cursor.moveToNext();
			}
			cursor.close();
			// Closes the database after reading, as getEquipmentsForms does; any error returns
			// false.
			database.close();

			return showLinkFLPDButton;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager", "An error occurred showFLPDButton", e);
			return false;
		}
	}

	/**
	 * Same check as showFLPDButton, but only the second option counts, so "A;B;C" answered "C" now
	 * gives false.
	 */
	public boolean needAssignFLPD(int assistID, int rscID)
	{
		String query = "select pfl.ANSWER, pq.VALUES_LIST \nfrom pos_form as pf\n"
				+ "inner join POS_FORM_LN pfl on pfl.FORM_ID = pf.POS_FORM_ID \n"
				+ "inner join POS_QUESTION pq on pq.SALESUP_ID = pfl.QUESTION_ID \n"
				+ "where pq.ORDEM like '98'\n"
				+ "AND pf.ASSIST_ID=" + assistID + " AND OWNER_TYPE='E'\n";
		query += String.format("AND pf.OWNER_ID=%s \n", rscID);
		try
		{
			cursor = database.rawQuery(query, null);
			if (isCursorNull(cursor)) return false;

			cursor.moveToFirst();
			boolean showLinkFLPDButton = false;
			while (!cursor.isAfterLast())
			{
				String formAnswer = cursor.getString(0);
				String answerList = cursor.getString(1);
				if (answerList.contains(";"))
				{
					String[] auxList = answerList.split(";");

					for (int i = 0; i < auxList.length; i++)
						if (i == 1)
							if (formAnswer.equals(auxList[i])) showLinkFLPDButton = true;

				}
				cursor.moveToNext();
			}
			cursor.close();
			database.close();

			return showLinkFLPDButton;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager", "An error occurred needAssignFLPD", e);
			return false;
		}
	}

	public ArrayList<Intervention_equipment> getClientsEquipments(int clientId,
			int assistId)
	{
		ArrayList<Intervention_equipment> equipments = new ArrayList<>();
		// The clientId argument is matched against idFolhaServico. The SYNC_OK column here is
		// computed: 1 when any 'E' form exists for the equipment in this assistance. A later
		// column is 1 when the equipment's status is an exclusion status.
		String query = "SELECT distinct \n" + "\teqp.id_resource_part, \n"
				+ "\teqp.resource_code, \n" + "\tifnull(eqp.resource_name,''), \n"
				+ "\tifnull(eqp.resource_notes,''), \n" + "\teqp.resource_type, \n"
				+ "\teqp.empresa, \n" + "\teqp.numero_serie, \n" + "\teqp.idcliente, \n"
				+ "\teqp.idFolhaServico, \n" + "\teqp.idAssistencia, \n"
				+ "\teqp.idTipoEquipamento, \n" + "\teqp.entlocalizacao, \n"
				+ "\teqp.estado, \n" + "\tifnull((SELECT DISTINCT (CASE WHEN "
				+ "ifnull(f.POS_FORM_ID ,0)=0 THEN 0 ELSE 1 END) from POS_FORM f where f.OWNER_TYPE = 'E' "
				+ "and f.OWNER_ID = eqp.id_resource_part " + "and f.ASSIST_ID = eqp.idAssistencia ),0) as SYNC_OK, \n"
				+ "\teqp.rsc_notes, \n"
				+ "\teqp.is_new, \n"
				+ "\tCASE WHEN (select ifnull(re.is_exclusion,0) from POS_RECURSOSESTADOS re"
				+ " where re.CODIGO = eqp.statuscode)=0 THEN 0 ELSE 1 END, \n"
				+ "\teqp.sync_ok, \n"
				+ "\teqp.pos_assistencia_equipamento_id \n"
				+ "FROM POS_ASSISTENCIA_EQUIPAMENTO eqp \n" + "WHERE eqp.idAssistencia = "
				+ assistId + " and eqp.idFolhaServico = " + clientId;
		try
		{
			cursor = database.rawQuery(query, null);
			if (isCursorNull(cursor)) return equipments;

			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				equipments.add(FieldServicesDBValues.getServicesEquipment(cursor));

				cursor.moveToNext();
			}
			cursor.close();

			return equipments;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager",
					"An error occurred while loading field service sheets. Query: " + query, e);
			throw e;
		}
	}

	/**
	 * Finds one customer equipment by code with a case-insensitive LIKE. The code is bound, so %
	 * or _ inside it act as wildcards. Returns null when nothing matches or on error.
	 */
	public Intervention_equipment getClientEquipmentFiltered(int clientId,
			String codigoEQ)
	{
		Intervention_equipment equip;
		String query =
				"SELECT DISTINCT \n" + "\teqp.codigoequip \n" + "\t, eqp.descricaoequip \n"
						+ "\t, eqp.ressource \n" + "\t, ifnull(eqp.ressource_notes,'') \n"
						+ "\t, eqp.pos_assistencia_equipamento_cliente_id \n"
						+ "\t, ifnull(eqp.numserieequip,'') \n"
						+ "\t, ifnull(eqp.equipementostatus,'') \n" + "\t, eqp.id_resource_part \n"
						+ "FROM POS_ASSISTENCIA_EQUIPAMENTO_CLIENTE eqp \n"
						+ "WHERE eqp.id_cliente = " + clientId + " \tAND eqp.codigoequip "
						+ "like ? COLLATE NOCASE \n" + "LIMIT 1";
		try
		{
			cursor = database.rawQuery(query, new String[] { String.valueOf(codigoEQ) });
			if (isCursorNull(cursor)) return null;

			cursor.moveToFirst();
			equip = null;
			while (!cursor.isAfterLast())
			{
				equip = FieldServicesDBValues.getfullEquipmentFrom(cursor);
				cursor.moveToNext();
			}
			cursor.close();

			return equip;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager",
					"An error occurred while loading field service sheets. Query: " + query, e);
			return null;
		}
	}

	public ArrayList<String> getHeaderEquipments(int folhaServicoId, int assistId)
	{
		ArrayList<String> args = new ArrayList<>();
		// Header data for one assistance: customer code and name with fixed defaults, equipment
		// and form counts, status and operation limits. The GROUP BY with LIMIT 1 gives at most
		// one row, converted by getServicesEquipmentHeader.
		StringBuilder query = new StringBuilder("SELECT distinct \n"
				+ "ifnull(c.code,'-'), \n"
				+ "ifnull(c.name,'N\u00e3o encontrado'), \n"
				+ "substr(a.codassistencia, -8), \n"
				+ "a.descricaoassistencia, \n");
		query.append(String.format("(select count(e.idcliente) from POS_ASSISTENCIA_EQUIPAMENTO e where e.idAssistencia = %s and e.idFolhaServico = %s) as totequip, \n", assistId, folhaServicoId));
		query.append(String.format("(ifnull((SELECT count(distinct f.POS_FORM_ID) from POS_FORM f inner join "
				+ "POS_ASSISTENCIA_EQUIPAMENTO e ON f.OWNER_TYPE = 'E' and e.idAssistencia=f.ASSIST_ID "
				+ "where f.ASSIST_ID = %s ),0)) as asdone, \n", assistId));
		query.append("a.id_tipoformulario, \n"
				+ "ifnull(a.notas,''), \n"
				+ "a.id_cliente, \n"
				+ "s.prcsttsdescription, \n"
				+ "a.closed, \n"
				+ "ao.limite_sufixo, \n"
				+ "ao.limite_prefixo, \n"
				+ "aot.equipamento \n"
				+ "FROM POS_ASSISTENCIA a \n"
				+ "inner join POS_CUSTOMERS c on c.SALESUPID=a.id_cliente \n"
				+ "inner join POS_PROCES_STATUS s on s.sup_id=a.statusinicial \n"
				+ "inner join POS_AT_OPERACOES ao on ao.id=a.ID_OPERAC \n"
				+ "left join POS_AT_OPERACOES_TIPOINTERVENCAO aot on aot.id_operacao=a.ID_OPERAC and aot.id_tipointervencao=id_tipoassistencia \n");
		query.append(String.format("WHERE a.id_assistencia = %s and a.id_servico = %s \n", assistId, folhaServicoId));
		query.append("group by c.code,c.name,a.codassistencia,a.descricaoassistencia \n"
				+ "LIMIT 1; \n");

		try
		{
			cursor = database.rawQuery(query.toString(), null);
			if (isCursorNull(cursor)) return args;

			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				args = new ArrayList<>(FieldServicesDBValues.getServicesEquipmentHeader(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return args;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager",
					"An error occurred while loading field service sheets. Query: " + query, e);
			throw e;
		}
	}

	public ArrayList<String> getHeaderClientOnClose(int assistId)
	{
		ArrayList<String> args = new ArrayList<>();
		// Customer code, name and id together with the assistance's closed flag and code. Returns
		// an empty list when the assistance is not found.
		StringBuilder query = new StringBuilder("SELECT \n"
				+ "c.CODE, c.NAME, c.SALESUPID \n"
				+ ",pa.closed, pa.codassistencia \n"
				+ "from POS_ASSISTENCIA pa \n"
				+ "inner join POS_CUSTOMERS c on pa.id_cliente = c.SALESUPID \n");
		query.append(String.format("WHERE pa.id_assistencia = %s \n", assistId));

		try
		{
			cursor = database.rawQuery(query.toString(), null);
			if (isCursorNull(cursor)) return args;

			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				args = new ArrayList<>(FieldServicesDBValues.getOnCloseClientHeader(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return args;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager",
					"An error occurred while loading Client Equipments. Query: " + query, e);
			throw e;
		}
	}

	/**
	 * Saves the notes and print flag on the equipment row and returns the number of rows changed,
	 * or 0 on error. Opens the database if needed and closes it afterwards.
	 */
	public long setRessourcesNotes(int id, String note, boolean print)
	{
		long result;
		try
		{
			String whereClause = "id_resource_part=" + id;

			ContentValues updateValues = new ContentValues();
			updateValues.put("rsc_notes", note);
			updateValues.put("print_notes", (print ? 1 : 0));

			if (!database.isOpen()) open();

			result = database.update("POS_ASSISTENCIA_EQUIPAMENTO", updateValues, whereClause,
					null);
			database.close();

			return result;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager", "An error occurred while saving notes.", e);
			return 0;
		}
	}

	public ArrayList<String> getClientInformationByClientId(int clientId)
	{
		ArrayList<String> list = new ArrayList<>();
		// One customer's details with empty-string defaults and '0.0' for missing coordinates; the
		// fax column is always empty. Mapped by getClientInfoCursor.
		StringBuilder query = new StringBuilder("SELECT distinct \n" +
				"\tifnull(c.name,''),\t\n" +
				"\tifnull(c.code,''),\n" +
				"\tifnull(c.OFFICIALNAME,''),\n" +
				"\tifnull(c.NIF,''),\n" +
				"\tifnull(c.ADDRESS,''),\n" +
				"\tifnull(c.CODPOSTAL,''),\n" +
				"\tifnull(c.CITY,''),\n" +
				"\tifnull(c.PHONE,''),\n" +
				"\tifnull(c.CONTACT_PHONE_2,''),\n" +
				"\t'' as fax,\n" +
				"\tifnull(c.EMAIL,''),\n" +
				"\tifnull(c.website, '') as web,\n" +
				"\tifnull(c.CONTACT,''),\n" +
				"\tifnull(c.CONTACT_POST,'') as position,\n" +
				"\tifnull(c.N_OPENDOCS,''), \n" +
				"\tifnull(c.GPS_LAT,'0.0'), \n" +
				"\tifnull(c.GPS_LON,'0.0'), \n" +
				"\tifnull(c.CONTACT_NAME,''), \n" +
				"\tifnull(c.CONTACT_EMAIL,''), \n" +
				"\tifnull(c.CONTACT_PHONE,''), \n" +
				"\tc.SALESUPID, \n" +
				"\tifnull(c.DESCANSO_EM,''), \n" +
				"\tifnull(c.HORARIO_FUNC,'') \n" +
				"FROM POS_CUSTOMERS c \n");
		query.append(String.format("WHERE c.SALESUPID = %s \n ", clientId));
		query.append("group by c.code,c.name \n " +
				"LIMIT 1; \n");

		try
		{
			cursor = database.rawQuery(query.toString(), null);
			if (isCursorNull(cursor)) return list;

			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				list = new ArrayList<>(FieldServicesDBValues.getClientInfoCursor(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return list;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager",
					"An error occurred while loading field service sheets. Query: " + query, e);
			throw e;
		}
	}

	public ArrayList<String> getEquipmentInformation(int folhaServicoId,
			int assistId, int eqPartId, String codeEQ)
	{
		ArrayList<String> args = new ArrayList<>();
		StringBuilder query = new StringBuilder("SELECT distinct \n" +
				"\tifnull(c.name,'N\u00e3o determinado'),\n" +
				"\tifnull(c.code,'-'),\n" + "\t(select COUNT(r.id_spareparts) from "
				+ "pos_intervention_results r where r.quantity>0 and"
				+ " (r.id_resource = e.id_resource_part OR trim(r.ECODE) = trim(e.resource_code)) AND "
				+ "e.idAssistencia = r.id_intervention_service ) as totequip,\n" + "\t(select COUNT(f.POS_FORM_ID) "
				+ "from POS_FORM f WHERE f.OWNER_TYPE='E' AND f.ASSIST_ID=e.idAssistencia AND "
				+ "(f.OWNER_ID = e.id_resource_part OR trim(f.ECODE) = trim(e.resource_code))) as asdone,\n" +
				"\ta.descricaoassistencia,\n" +
				"\ta.codassistencia,\n" +
				"\ttrim(e.resource_code),\n" +
				"\tifnull(e.resource_name, ''),\n" +
				"\ta.data_assist,\n" +
				"\te.estado,\n" +
				"\tifnull(c.GPS_LAT,''),\n" +
				"\tifnull(c.GPS_LON,''),\n" +
				"\tifnull(e.idTipoEquipamento,0),\n" +
				"\tifnull(e.GE_TIPOS_RECURSOID,0),\n" +
				"\tifnull(e.grpPergunta,''), \n" +
				"\te.id_resource_part, \n" +
				"\te.GE_TIPOS_RECURSOID, \n" +
				"\tifnull(e.rsc_notes,''), \n" +
				"\ta.id_cliente, \n" +
				"\ta.closed, \n" +
				"\te.print_notes \n" +
				"FROM POS_ASSISTENCIA_EQUIPAMENTO e \n" +
				"inner join POS_ASSISTENCIA a on a.id_assistencia=e.idAssistencia \n" +
				"left join POS_CUSTOMERS c on c.SALESUPID=a.id_cliente \n" +
				"inner join POS_PROCES_STATUS s on s.sup_id = a.statusinicial \n");
		// The equipment is found by part id or by trimmed code. The code is bound and also trimmed
		// in Java, so spaces on either side do not matter.
		query.append(String.format("WHERE e.idAssistencia = %s and e.idFolhaServico = %s "
				+ "and (e.id_resource_part = %s or trim(e.resource_code)=?) \n ", assistId,
				folhaServicoId, eqPartId));
		query.append(" LIMIT 1; \n");
		String[] queryArgs = new String[] { codeEQ.trim() };
		try
		{
			if (!database.isOpen()) open();
			cursor = database.rawQuery(query.toString(), queryArgs);
			if (isCursorNull(cursor)) return args;

			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				args = new ArrayList<>(FieldServicesDBValues.getServicesHeader(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			// The database is closed after the read, as in the other equipment readers.
			database.close();
			return args;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager",
					"An error occurred while loading field service sheets. Query: " + query, e);
			throw e;
		}
	}

	public boolean isNeededCreateDocument(int servicesId)
	{
		// True when a closed document already references this service id through TOURIST_GUIDE_ID.
		StringBuilder query = new StringBuilder("select 1 \n"
				+ "FROM pos_documents pd\n"
				+ "WHERE pd.TOURIST_GUIDE_ID = " + servicesId + " \n" +
				"\tAND pd.CLOSED = 1"
		);
		try
		{
			cursor = database.rawQuery(query.toString(), null);
			if (!isCursorNull(cursor) && cursor.getCount() != 0)
			{
				cursor.close();
				return true;
			}

			return false;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager",
					"An error occurred isNeededCreateDocument. Query: " + query, e);
			throw e;
		}
	}

	public ArrayList<String[]> getInterventionFinalStatus(int folhaServicoId, int assistId)
	{
		ArrayList<String[]> args = new ArrayList<>();
		// Final statuses reachable from the assistance's selected technical resolution, ordered by
		// status code.
		String query = "SELECT distinct \n" +
				"\te.SUP_ID,\n" +
				"\te.prcsttscode,\n" +
				"\te.prcsttsdescription\n" +
				"FROM POS_ASSISTENCIA a\n" +
				"INNER JOIN POS_RESOLUCAO_TECNICA prt on a.id_selected_resolucao_tecnica = prt" +
				".id_resolucao_tecnica\n" +
				"INNER JOIN POS_PROCES_STATUS e on prt.id_status_final = e.sup_id \n" +
				"WHERE a.id_assistencia = " + assistId + "  and a.id_servico = " + folhaServicoId +
				"\n" + "ORDER BY prcsttscode";
		try
		{
			cursor = database.rawQuery(query, null);
			if (isCursorNull(cursor)) return args;

			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				args.add(FieldServicesDBValues.getServicesStatus(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return args;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager",
					"An error occurred while loading field service Status. Query: " + query, e);
			throw e;
		}
	}



	public ArrayList<String> getInformationNewRessource(int folhaID, int assistID) {
		ArrayList<String> ressources = new ArrayList<>();

		StringBuilder sb = new StringBuilder();
		// A text block: \s keeps a trailing space where the next clause follows, since trailing
		// blanks in text blocks are otherwise stripped.
		sb.append("""
				SELECT distinct\s
					c.CODE,
					c.NAME,
					s.prcsttsdescription,
					a.codassistencia,
					a.descricaoassistencia,
					a.tipoassistencia,
					a.data_assist,
					IFNULL(a.notas,'')\s
				FROM POS_ASSISTENCIA a\s
				left join POS_CUSTOMERS c on c.SALESUPID=a.id_cliente\s
				inner join POS_PROCES_STATUS s on s.sup_id = a.statusinicial\s
				""");

		sb.append(String.format("WHERE a.id_assistencia = %s and a.id_servico = %s \n ", assistID, folhaID));
		sb.append(" LIMIT 1; \n");
		try {
			cursor = this.database.rawQuery(sb.toString(), null);
			if (isCursorNull(cursor))
				return ressources;
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				ressources = new ArrayList<>(FieldServicesDBValues.getNewressourceHeader(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return ressources;
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred while loading header info. Query: " + sb, e);
			throw e;
		}
	}

	public void refreshDocumentLinesService(int product_id, int id_resource_part, int POS_SALES_ID) throws Exception {
		try {
			// Replaces all lines of the document with those built by addFieldServiceLine.
			// product_id goes into its id_assistence position, and id_resource_part into its
			// id_spareparts position.
			this.database.delete("POS_DOCUMENTS_LN", "SALES_ID = " + POS_SALES_ID, null);
			this.database.execSQL(this.addFieldServiceLine(POS_SALES_ID, product_id, id_resource_part));

		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred refreshing spare parts results.", e);
			throw e;
		}
	}

	/**
	 * Insert a spare part into POS_INTERVENTION_RESULTS.
	 * @param spidl_produtosid the id of the spare part
	 * @param key_service The key service
	 * @param id_resource_part the resource part id
	 * @param quantity the quantity
	 * @return the row id of the inserted spare part
	 * @throws Exception when the insert fails
	 */
	public int insertSpareParts(int spidl_produtosid, int key_service, int id_resource_part, double quantity) throws Exception {
		// New result rows are flagged android_new 1 and sync_ok 0. The method returns the row id,
		// or -1 when SQLite refuses the row.
		ContentValues values = new ContentValues();
		values.put("id_spareparts", spidl_produtosid);
		values.put("id_intervention_service", key_service);
		values.put("id_resource", id_resource_part);
		values.put("is_parent", 0);
		values.put("quantity", quantity);
		values.put("sync_ok", 0);
		values.put("android_new", 1);
		try {
			return (int)this.database.insert("POS_INTERVENTION_RESULTS", null, values);
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred while inserting spare part into database: ", e);
			throw e;
		}
	}

	/**
	 * Update the material spare parts
	 * @param query the query to run
	 * @return the number of rows the statement changed, or 0 on error
	 */
	public int updateSpareParts(String query) {
		// The caller supplies the whole statement, and changes() then reports how many rows it
		// touched. isCursorNull has already moved to the first row, so getInt(0) reads that count.
		try {
			this.database.execSQL(query);
			cursor = this.database.rawQuery("SELECT changes()", null);
			if (isCursorNull(cursor))
				return 0;
			int result = cursor.getInt(0);
			cursor.close();
			return result;
		} catch(Exception e) {
			Log.e("DatabaseManager", "An error occurred saving locally quantities.", e);
		}
		return 0;
	}

	public ArrayList<FormType> getRessourcesFormTypes(int sav_salesUpID) throws Exception {
		// Form types configured for the assistance's intervention type and operation, mapped as in
		// getFormTypeByID.
		ArrayList<FormType> typeForms = new ArrayList<FormType>();
		String sqlQueryString = """
				select distinct ft.CODE, trim(ft.NAME), ft.SALESUP_ID\s
				from POS_FORM_TYPE_RESSOURCE as rt\s
				inner join POS_FORM_TYPE as ft on rt.id_tipoformulario = ft.SALESUP_ID
				inner join POS_FORMULARIOTIPO_TIPOINTERVENCAO_OPERACAO as ftto on ftto.id_tipoformulario = ft.SALESUP_ID\s
				inner join POS_ASSISTENCIA pa on pa.id_tipoassistencia = ftto.id_tipointervencao and pa.ID_OPERAC = ftto.id_operacoes\s
				where pa.id_assistencia =\s""" + sav_salesUpID;

		try {
			this.cursor = this.database.rawQuery(sqlQueryString, null);
			if (isCursorNull(cursor))
				return typeForms;
			this.cursor.moveToFirst();
			while (!this.cursor.isAfterLast()) {
				typeForms.add(FormsDBValues.getSimpleFormType(cursor));
                this.cursor.moveToNext();
            }
			this.cursor.close();
			return typeForms;
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred getting the form types that apply to assitencia id " + sav_salesUpID + ".", e);
			throw e;
		}
	}


	/**
	 *
	 * @param resourceCodeInfo - 0 grupo; 1 tipo; 2 code; 3 cod_sinalizacao; 4 cod_validade; 5 num_serie; 6 piso; 7 localizacao; 8 description; 9 recurso notas (obs); 10 active
	 * @return the table row identifier, or -1 if an error occured
	 */
	public int saveNewRessourceLocaly(int folhaID, int assistenciaID, int customerID, ArrayList<String> resourceCodeInfo) {
		String ressource_type = "";
		int id_resource_type = 0;
		int id_group = 0;
		// The type is the text inside the first parentheses when there are any; "(T01) Pump" gives
		// "T01". Without parentheses the whole value is used, and the group is parsed the same
		// way.
		if(resourceCodeInfo.get(1).contains("(")) ressource_type = resourceCodeInfo.get(1).split("\\(")[1];
		else ressource_type = resourceCodeInfo.get(1);
		if(ressource_type.contains(")")) ressource_type = ressource_type.split("\\)")[0];

		String group = "";
		String query = "";

		if(resourceCodeInfo.get(0).contains("(")) group = resourceCodeInfo.get(0).split("\\(")[1];
		else group = resourceCodeInfo.get(0);
		if(group.contains(")")) group = group.split("\\)")[0];

		//Query used to obtain the id of the resource type
		query = "SELECT SUP_ID FROM POS_ALL_AT_TYPE_RESSOURCE WHERE trim(cod_tipo_recurso)=? "
						+ "LIMIT 1;";
		// Both lookups compare trimmed codes and keep 0 when no row matches.
		this.cursor = this.database.rawQuery(query, new String[]{ressource_type});
		this.cursor.moveToFirst();
		while(!this.cursor.isAfterLast()) {
			id_resource_type = this.cursor.getInt(0);
			this.cursor.moveToNext();
		}
		this.cursor.close();

		//Query used to obtain the id_group
		query = "select SUP_ID from POS_ALL_AT_GROUP_RESSOURCE where trim(cod_grupo_recurso)=? LIMIT 1;";
		this.cursor = this.database.rawQuery(query, new String[]{group});
		this.cursor.moveToFirst();
		while(!this.cursor.isAfterLast()) {
			id_group = this.cursor.getInt(0);
			this.cursor.moveToNext();
		}
		this.cursor.close();

		ContentValues ressources = new ContentValues();
		ressources.put("resource_code", resourceCodeInfo.get(2));
		ressources.put("resource_name", resourceCodeInfo.get(8));
		ressources.put("resource_notes", resourceCodeInfo.get(9));
		// The stored type drops "(" and turns ") " into " - ", so "(T01) Pump" becomes "T01 -
		// Pump".
		ressources.put("resource_type", resourceCodeInfo.get(1).replace("(", "").replace(") ", " - "));
		ressources.put("numero_serie", resourceCodeInfo.get(5));
		ressources.put("idcliente", customerID);
		ressources.put("idFolhaServico", folhaID);
		ressources.put("idAssistencia", assistenciaID);
		ressources.put("entlocalizacao", resourceCodeInfo.get(7));
		ressources.put("rsc_sinalizacao", resourceCodeInfo.get(3));
		ressources.put("rsc_validade", resourceCodeInfo.get(4));
		ressources.put("rsc_piso", resourceCodeInfo.get(6));
		// New equipment is marked sync_ok 1 and is_new 1. is_new rows are the ones
		// getNewResourcesListString sends and deleteSelectedRsc may remove.
		ressources.put("sync_ok","1");
		ressources.put("is_new","1");
		ressources.put("GE_TIPOS_RECURSOID", id_resource_type);
		ressources.put("idTipoEquipamento", id_resource_type);
		ressources.put("active", resourceCodeInfo.get(10));
		ressources.put("id_group", id_group);

		try {
			long ass_equip_id = this.database.insert("POS_ASSISTENCIA_EQUIPAMENTO", null, ressources);
			ContentValues values = new ContentValues();
			// The row's id_resource_part becomes its negated row id; row 12 gets -12, while the
			// method returns the positive 12.
			values.put("id_resource_part", -ass_equip_id);
			this.database.update("POS_ASSISTENCIA_EQUIPAMENTO", values,
							"pos_assistencia_equipamento_id = " + ass_equip_id, null);
			return Integer.parseInt(String.valueOf(ass_equip_id));
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred while inserting ressource.", e);
			throw e;
		}
	}

	/**
	 * Add a resource from POS_ASSISTENCIA_EQUIPAMENTO_CLIENTE into POS_ASSISTENCIA_EQUIPAMENTO
	 * @return 0 on success, -1 on error
	 */
	public int addResourceAlreadyExist(int id_folhaServico, int id_assistencia, int customePos_assistencia_equipamentoID,
					int id_resource_part) {

		// Copies one customer equipment row into the assistance's equipment. The customePos…
		// argument goes into idcliente, and the copy is marked active, is_new and ANDROID_NEW with
		// id_at_intervencaoequipln -1.
		StringBuilder query = new StringBuilder();
		query.append("insert into POS_ASSISTENCIA_EQUIPAMENTO (\n");
		query.append("	id_resource_part, \n");
		query.append("	resource_code, \n");
		query.append("	resource_name,\n");
		query.append("	resource_notes,\n");
		query.append("	resource_type,\n");
		query.append("	numero_serie, \n");
		query.append("	idcliente, \n");
		query.append("	idFolhaServico, \n");
		query.append("	idAssistencia, \n");
		query.append("	idTipoEquipamento, \n");
		query.append("	entlocalizacao, \n");
		query.append("	estado, \n");
		query.append("	GE_TIPOS_RECURSOID,\n");
		query.append("	active,\n");
		query.append("	statuscode,\n");
		query.append("	is_new,\n");
		query.append("	ANDROID_NEW,\n");
		query.append("	id_at_intervencaoequipln)\n");
		query.append("select \n");
		query.append("	id_resource_part,\n");
		query.append("	codigoequip,\n");
		query.append("	descricaoequip,\n");
		query.append("	ressource_notes,\n");
		query.append("	ressource,\n");
		query.append("	numserieequip,\n");
		query.append("	").append(customePos_assistencia_equipamentoID).append(", \n");
		query.append("	").append(id_folhaServico).append(", \n");
		query.append("	").append(id_assistencia).append(", \n");
		query.append("	idTipoEquipamento,\n");
		query.append("	entlocalizacao,\n");
		query.append("	equipementostatus,\n");
		query.append("	idTipoEquipamento,\n");
		query.append("	1,\n");
		query.append("	statuscode,\n");
		query.append("	1,\n");
		query.append("	1,\n");
		query.append("	-1\n");
		query.append("from POS_ASSISTENCIA_EQUIPAMENTO_CLIENTE \n");
		query.append("where id_resource_part = ").append(id_resource_part);

		try {
			this.database.execSQL(query.toString());
			return 0;
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred while inserting ressource.", e);
			return -1;
		}
	}

	public void deleteSelectedRsc(int id_intervention_service, String resource_code, int id_assistencia) {
		// Only equipment added locally (is_new = 1) with this code, assistance and sheet is
		// removed. Errors are only logged.
		try {
			this.beginTransaction();
			this.database.delete("POS_ASSISTENCIA_EQUIPAMENTO",
							"is_new = 1 and idAssistencia=" + id_assistencia + " and resource_code=?" +
											" and idFolhaServico=" + id_intervention_service,
							new String[]{String.valueOf(resource_code)});
			this.finishTransaction();
		}
		catch (Exception e) {
			Log.e("TAG", e.getMessage() != null ? e.getMessage() : "", e);
		}
	}

	public boolean deleteSelectedForm(int POS_FORM_ID, int ASSIST_ID) {
		// Deletes the form's lines first, and the form only when at least one line was removed; a
		// form without lines stays, and the result is false. The transaction is ended and the
		// database closed in finally.
		boolean result = false;
		try {
			if(!this.database.isOpen())
				this.open();
			this.database.beginTransaction();
			int deleteNr = this.database.delete("POS_FORM_LN", "FORM_ID=?", new String[]{String.valueOf(POS_FORM_ID)});
			if(deleteNr > 0) {
				deleteNr = this.database.delete("POS_FORM","ASSIST_ID=? and POS_FORM_ID=?", new String[]{String.valueOf(ASSIST_ID), String.valueOf(POS_FORM_ID)});
				if(deleteNr > 0)
					result = true;
			}
			// Reached only without an exception. Otherwise endTransaction runs without the success
			// flag, and the deletes are rolled back.
			this.database.setTransactionSuccessful();
		}
		catch (Exception e) {
			Log.e("TAG", e.getMessage() != null ? e.getMessage() : "", e);
		}
		finally {
			this.database.endTransaction();
			this.database.close();
		}
		return result;
	}

	private String getNewResourcesListString() {
		// The cross join with POS_OPERATORS puts the operator's seller_id on each row. Only is_new
		// equipment of pending interventions is listed, stamped with the current local time.
		StringBuilder query = new StringBuilder();
		query.append("select distinct\n");
		query.append("	pae.resource_code,\n");
		query.append("	pae.id_resource_part,\n");
		query.append("	pae.id_group,\n");
		query.append("	pae.idTipoEquipamento,\n");
		query.append("	pa.id_assistencia,\n");
		query.append("	paatr.nome,\n");
		query.append("	pa.id_cliente,\n");
		query.append("	po.seller_id,\n");
		query.append("	strftime('%d-%m-%Y %H:%M:%S', datetime('now', 'localtime'))\n");
		query.append("from POS_ASSISTENCIA pa, POS_OPERATORS po \n");
		query.append("inner join POS_ASSISTENCIA_EQUIPAMENTO pae on pa.id_servico = pae.idFolhaServico and pa.id_assistencia = pae.idAssistencia \n");
		query.append("inner join POS_ALL_AT_TYPE_RESSOURCE paatr on pae.idTipoEquipamento = paatr.SUP_ID \n");
		query.append("where (pa.ANDROID_NEW = 1 or pa.ANDROID_UPDATE = 1) and pae.is_new = 1");


		return query.toString();
	}

	private String getInterventionsListString() {
		// The inner join on the technical resolution drops pending interventions without a
		// selected resolution. Notes and the print flag come from the newest equipment row that
		// has an 'E' form.
		StringBuilder query = new StringBuilder();
		query.append("select distinct\n");
		query.append("	pa.id_assistencia,\n");
		query.append("	ifnull((select pae.rsc_notes from POS_ASSISTENCIA_EQUIPAMENTO pae \n");
		query.append("		inner join POS_FORM pf ON pf.OWNER_TYPE = 'E' and pf.OWNER_ID = pae.id_resource_part  and pf.ASSIST_ID = pae.idAssistencia \n");
		query.append("		where pa.id_servico = pae.idFolhaServico and pa.id_assistencia = pae.idAssistencia \n");
		query.append("		order by pae.pos_assistencia_equipamento_id desc limit 1),''),\n");
		query.append("	1,\n");
		query.append("	pps.pendente,\n");
		query.append("	po.seller_id,\n");
		query.append("	pa.id_selected_tipo_resolucao,\n");
		query.append("	pa.id_selected_resolucao_tecnica,\n");
		query.append("	prt.id_operacao_fecho,\n");
		query.append("	pa.statusexecucao,\n");
		query.append("	pa.id_servico,\n");
		query.append("	strftime('%d-%m-%Y %H:%M:%S', datetime('now', 'localtime')),\n");
		query.append("	ifnull((select pae.print_notes from POS_ASSISTENCIA_EQUIPAMENTO pae \n");
		query.append("		inner join POS_FORM pf ON pf.OWNER_TYPE = 'E' and pf.OWNER_ID = pae.id_resource_part  and pf.ASSIST_ID = pae.idAssistencia \n");
		query.append("		where pa.id_servico = pae.idFolhaServico and pa.id_assistencia = pae.idAssistencia \n");
		query.append("		order by pae.pos_assistencia_equipamento_id desc limit 1),0),\n");
		query.append("	pa.email\n");
		query.append("from POS_ASSISTENCIA pa, POS_OPERATORS po \n");
		query.append("inner join POS_PROCES_STATUS pps on pa.statusexecucao = pps.sup_id \n");
		query.append("inner join POS_RESOLUCAO_TECNICA prt on pa.id_selected_resolucao_tecnica = prt.id_resolucao_tecnica \n");
		query.append("where pa.ANDROID_NEW = 1 or pa.ANDROID_UPDATE = 1");

		return query.toString();
	}

	private String getInterventionsLnListString() {
		// The fifth column is 1 when the intervention's status is terminado and the equipment has
		// an 'E' form; otherwise it is 0.
		StringBuilder query = new StringBuilder();
		query.append("select DISTINCT \n");
		query.append("	pae.id_at_intervencaoequipln, \n");
		query.append("	po.seller_id,\n");
		query.append("	pae.idAssistencia,\n");
		query.append("	pae.id_resource_part,\n");
		query.append("	case when pps.terminado = 1 and exists(\n");
		query.append("		select 1\n");
		query.append("		from POS_FORM pf\n");
		query.append("		where pf.OWNER_TYPE = 'E'\n");
		query.append("			and pf.OWNER_ID = pae.id_resource_part\n");
		query.append("			and pf.ASSIST_ID = pae.idAssistencia\n");
		query.append("		) then 1 else 0 end,\n");
		query.append("	pae.resource_code,\n");
		query.append("	pae.is_new,\n");
		query.append("	pae.active,\n");
		query.append("	strftime('%d-%m-%Y %H:%M:%S', datetime('now', 'localtime')),\n");
		query.append("	pae.IS_OPTICALREAD\n");
		query.append("from POS_ASSISTENCIA pa, POS_OPERATORS po \n");
		query.append("inner join POS_ASSISTENCIA_EQUIPAMENTO pae on pa.id_servico = pae.idFolhaServico and pa.id_assistencia = pae.idAssistencia \n");
		query.append("inner join POS_PROCES_STATUS pps on pa.statusexecucao = pps.sup_id \n");
		query.append("where pa.ANDROID_NEW = 1 or pa.ANDROID_UPDATE = 1");

		return query.toString();
	}

	private String getInterventionsSignaturesListString() {
		// Signature rows are joined to documents by POS_SALES_ID, and both the assistance and the
		// document must be pending.
		StringBuilder query = new StringBuilder();
		query.append("SELECT DISTINCT paa.id_assistencia,\n");
		query.append("				paa.numero,\n");
		query.append("				paa.nome_cliente,\n");
		query.append("				paa.assinatura\n");
		query.append("FROM POS_ASSISTENCIA pa \n");
		query.append("INNER JOIN POS_ASSISTENCIA_ASSINATURA paa ON paa.id_assistencia = pa.id_assistencia\n");
		query.append("INNER JOIN POS_DOCUMENTS pd ON pd.POS_SALES_ID = paa.id_documento \n");
		query.append("WHERE (pa.ANDROID_NEW = 1 or pa.ANDROID_UPDATE = 1)\n");
		query.append("and (pd.ANDROID_NEW = 1 or pd.ANDROID_UPDATE = 1)");

		return query.toString();
	}

	/**
	 * Build the query that adds lines of information into POS_DOCUMENTS_LN
	 * @param id_docs the document id (POS_SALES_ID)
	 * @param id_assistence The key service
	 * @param id_spareparts the resource part id
	 * @return the query to add the field service line
	 */
	public String addFieldServiceLine(int id_docs, int id_assistence, int id_spareparts) {
		// Builds an INSERT … SELECT that copies each intervention result into a document line.
		// Quantity fills both amount columns, the line total is pvp1 times quantity, and VAT is
		// that total times IVA/100.00; 10 × 2 at 23 gives 20 and 4.6. Discounts are 0.
		StringBuilder sb = new StringBuilder();
		sb.append("INSERT INTO POS_DOCUMENTS_LN ( \n");
		sb.append("	SALES_ID \n");
		sb.append("	,PRODUCT_CODE \n");
		sb.append("	,PROD_NAME \n");
		sb.append("	,PRICE \n");
		sb.append("	,AMOUNT \n");
		sb.append("	,TOTAL_AMOUNT \n");
		sb.append("	,SELLING_UNIT \n");
		sb.append("	,DISCOUNT1 \n");
		sb.append("	,DISCOUNT2 \n");
		sb.append("	,DISCOUNT3 \n");
		sb.append("	,TOTAL_LINE \n");
		sb.append("	,DISCOUNT_VALUE \n");
		sb.append("	,PRODUCT_ID \n");
		sb.append("	,IVA_PERCENT \n");
		sb.append("	,IVA_VALUE \n");
		sb.append("	,UNIQUE_ID) \n");
		sb.append("SELECT DISTINCT \n");
		sb.append(String.format("	%s, \n",id_docs));
		sb.append("	 m.codigo, \n");
		sb.append("	 m.designacao, \n");
		sb.append("	 m.pvp1, \n");
		sb.append("	 i.quantity, \n");
		sb.append("	 i.quantity, \n");
		sb.append("	 p.SELLING_UNIT, \n");
		sb.append("	 0,0,0, \n");
		sb.append("	 m.pvp1*i.quantity, \n");
		sb.append("	 0, \n");
		sb.append("	 p.SALESUP_ID, \n");
		sb.append("	 p.IVA, \n");
		sb.append("	 ((m.pvp1*i.quantity)*(p.IVA/100.00)) as viva, \n");
		// UNIQUE_ID is the equipment row whose id_resource_part equals id_spareparts.
		sb.append(String.format("(select pos_assistencia_equipamento_id from POS_ASSISTENCIA_EQUIPAMENTO where id_resource_part=%s) \n", id_spareparts));
		sb.append("FROM pos_intervention_results i \n");
		sb.append("INNER JOIN POS_ASSIST_TECN_MATERIALS m ON m.sidl_produtosid=i.id_spareparts \n");
		sb.append("INNER JOIN POS_PRODUCTS p ON i.id_spareparts=p.SALESUP_ID \n");
		sb.append("INNER JOIN POS_ASSISTENCIA a ON i.id_intervention_service=a.id_assistencia \n");
		// This join makes the insert empty unless the document id_docs is linked to the same
		// assistance.
		sb.append(String.format("INNER JOIN POS_DOCUMENTS d ON d.POS_SALES_ID=%s AND TOURIST_GUIDE_ID=a.id_assistencia \n", id_docs));
		sb.append(String.format("WHERE a.id_assistencia=%s \n", id_assistence));

		return sb.toString();
	}

	/**
	 * Add a new header element of POS_DOCUMENTS
	 * @param operatorID the operator ID
	 * @param serie the serie of the new document
	 * @param document_type the document type, "FT" when null or empty
	 * @param id_assistence is the Key Service
	 * @return the new document id, or 0 if none was created
	 */
	public long addHeaderNewDocElement(int operatorID, String serie, String document_type, int id_assistence) {
		// A null or empty type defaults to "FT".
		String docType = document_type == null || document_type.equals("")?"FT":document_type;
		StringBuilder sb = new StringBuilder();
		sb.append("INSERT INTO POS_DOCUMENTS (DATE,OPERATOR_ID,CUSTOMER_ID,TOTAL_SALE,TYPE,SERIE,DELIVERY_DATE,TOURIST_GUIDE_ID) ");
		sb.append(" \n");
		sb.append("SELECT DISTINCT \n");
		sb.append("\tstrftime('%Y-%m-%d')," + operatorID + ",a.id_cliente,0,?,?,strftime('%Y-%m-%d'),a.id_assistencia \n");
		sb.append("FROM POS_ASSISTENCIA a ");
		sb.append("\nLEFT JOIN pos_intervention_results r on r.id_intervention_service=a.id_assistencia");
		sb.append(" \n");
		sb.append(String.format("WHERE a.id_assistencia = %s \n", id_assistence));
		// NOT EXISTS together with LIMIT 1 inserts at most one header per assistance, so a second
		// call inserts nothing.
		sb.append(String.format("AND NOT EXISTS (select POS_SALES_ID from POS_DOCUMENTS where TOURIST_GUIDE_ID=%s) \n", id_assistence));
		sb.append("LIMIT 1 \n");
		int newDocID = -1;
		try {
			this.database.execSQL(sb.toString(), new Object[]{docType, String.valueOf(serie)});
			// last_insert_rowid is returned only when the INSERT changed a row, so a skipped
			// insert gives no row and newDocID stays -1.
			Cursor cursor = this.database.rawQuery("SELECT last_insert_rowid() WHERE changes() > 0", null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst())
						newDocID = cursor.getInt(0);
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred while creating document.", e);
			throw e;
		}
		// Any id not above 0 is reported as 0, meaning no document was created.
		if (newDocID <= 0)
			return 0;
		try {
			// SALESUP_ID is set to the same positive id. A failure here is only logged, and the id
			// is still returned.
			dbManager.updateSaleSalesupID(newDocID, newDocID);
		} catch(Exception noupd) {
			Log.v("DatabaseManager", "Impossible update SalesUpID: " + newDocID);
		}
		return newDocID;
	}
	/**
	 * Get the new header element of POS_DOCUMENTS
	 * @param id_assistence is the Key Service
	 * @return the document id, 0 if none was found, or -1 on error
	 */
	public long getHeaderNewDocElement(int id_assistence) {
		StringBuilder sb = new StringBuilder();
		// Id of the first document linked to the assistance. Returns 0 when there is none and -1
		// on error.
		sb.append(String.format("SELECT POS_SALES_ID FROM POS_DOCUMENTS WHERE TOURIST_GUIDE_ID=%s \n", id_assistence));
		int newDocID = -1;
		try {
			Cursor cursor = this.database.rawQuery(sb.toString(), null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst())
						newDocID = cursor.getInt(0);
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred while creating document.", e);
			return -1;
		}
		if (newDocID <= 0)
			return 0;
		return newDocID;
	}
	
	/**
	 * Update header of POS_DOCUMENTS
	 * @param doc_id the document ID
	 * @param id_assistencia the assistance id
	 * @param contentValues the fields to update
	 * @return the number of updated rows
	 */
	public long updateNewDocElement(int doc_id, int id_assistencia, ContentValues contentValues) {
		try {
            // The two conditions are joined with OR, so this updates both the document with this
            // id and every document linked to the assistance.
            return this.database.update("POS_DOCUMENTS", contentValues,
                            "POS_SALES_ID=" + doc_id +
                            " OR TOURIST_GUIDE_ID=" + id_assistencia, null);
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred while updating document.", e);
			throw e;
		}
	}

	/**
	 * Save final status
	 */
	public void saveFinalStatus(int assistID, int final_status) {
		// The UPDATE is sent through rawQuery, and such a statement only runs when its cursor is
		// stepped. That is why the result is moved to first and walked before closing. Errors end
		// up logged, not thrown.
		try {
			if(!database.isOpen())
				open();
			StringBuilder sb = new StringBuilder();
			sb.append(String.format(
							"UPDATE POS_ASSISTENCIA SET " +
							"sync_ok=0," +
							"statusexecucao=%s " +
							"WHERE id_assistencia IN (%s); ", final_status, assistID));
			Cursor cursor;
			try {
				cursor = this.database.rawQuery(sb.toString(), null);
			} catch (Exception e) {
				Log.e("DatabaseManager", "An error occurred at cursos updating saving satus!", e);
				throw e;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				cursor.moveToNext();
			}
			cursor.close();
			sb.setLength(0);
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred updating saving satus.", e);
		}
	}

	public int getDocFormIntervenction(int idAssistencia) {
		// Returns the last document of the assistance that has a line with positive amount, or 0
		// when there is none. The database is closed in finally.
		String query = "SELECT distinct d.POS_SALES_ID FROM POS_DOCUMENTS d\n"
										+ "inner join POS_DOCUMENTS_LN pdl on pdl.SALES_ID = d.POS_SALES_ID \n"
										+ "where pdl.AMOUNT > 0 AND TOURIST_GUIDE_ID = " + idAssistencia;
		int receberPacket = 0;
		try {
			Cursor cursor = database.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					receberPacket = cursor.getInt(0);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}catch (Exception e){
			Log.e("DatabaseManager", "An error occurred updating saving satus!", e);
			throw e;
		} finally {
			this.database.close();
		}

		return receberPacket;
	}
	
	public byte[] getSignatureBlob(int key_service) {
		// Reopens through the shared instance when closed. Returns a new 1024-byte array when the
		// assistance has no row, otherwise the stored imageBLOB, and closes the database
		// afterwards.
		byte[] image = new byte[1024];
		if(!this.database.isOpen())
			try {
				dbManager.open();
			} catch (SQLException e) {
				Log.e("DatabaseManager","Error", e);
			}
		try {
			if(!this.database.isOpen())
				dbManager.open();
			
			Cursor cursor = this.database.rawQuery("select imageBLOB from POS_ASSISTENCIA where id_assistencia=?", new String[]{String.valueOf(key_service)});
            if (cursor.moveToFirst()) {
                do {
                    image = cursor.getBlob(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
		}
		catch (Exception e) {
			Log.e("DatabaseManager","An error occurred url signature!", e);
			throw e;
		} finally {
			this.database.close();
		}
		return image;
	}

	/**
	 * Saves the PNG of the intervention's signature, read back by getSignatureBlob.
	 */
	public void saveSignatureBlob(int assistenciaId, byte[] signature) {
		// Writes the blob without opening or closing anything, so it needs an already open handle.
		ContentValues values = new ContentValues();
		values.put("imageBLOB", signature);
		database.update("POS_ASSISTENCIA", values, "id_assistencia=?", new String[] {String.valueOf(assistenciaId)});
	}
	
	public int getFinishAssist(String assistId, int partId) throws Exception{
		// Counts distinct 'E' forms with SYNC_OK below 2 for one equipment. The aggregate gives
		// one row, so the loop just reads it. assistId is inserted as text.
		int counter = 0;
		String query = "";
		query = query + " select \n" 
				+ "count(distinct f.POS_FORM_ID) as _counter \n" 
				+ "from POS_ASSISTENCIA a \n" 
				+ "inner join POS_ASSISTENCIA_EQUIPAMENTO e on e.idAssistencia = a.id_assistencia \n"
				+ "inner join POS_FORM f on f.OWNER_TYPE = 'E' and f.OWNER_ID = e.id_resource_part and f.ASSIST_ID = a.id_assistencia \n";
		query = query + String.format("where a.id_assistencia = %s and f.SYNC_OK < 2 and e.id_resource_part = %s \n", assistId, partId);
		
		try {
			this.cursor = this.database.rawQuery(query, null);
			if (this.isCursorNull(this.cursor)) {
				counter = 0;
			}else{
				cursor.moveToFirst();

				// The counter ends up holding the value of the last row
				while (!this.cursor.isAfterLast()) {
                    counter = cursor.getInt(0);
					
					
					this.cursor.moveToNext();
				}
			}
			this.cursor.close();
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred while check Assistences.", e);
			throw e;
		}
		return counter;
	}
	
	public String getPasswordNumeracao() {
		// Returns the value of the first configuration row. Errors and an empty table both give
		// "".
		String password = ""; 
		String[] columns = new String[] {"PASSWORD_NUMERACAO"};
		
		try {
			this.cursor = this.database.query("POS_CONFIGURATIONS", columns, null, null, null, null, null);
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred getPasswordNumeracao", e);
			return "";
		}

		if (this.isCursorNull(this.cursor)) {
			return "";
		}
		
		this.cursor.moveToFirst();
		while (!this.cursor.isAfterLast()) {
			password = this.cursor.getString(0);
			break;
		}

		this.cursor.close();
		
		return password;
	}
	
	public ArrayList<Sale> getDocumentsToPrintList(String whereClause) throws Exception {
		
		ArrayList<Sale> sales = new ArrayList<Sale>();
		
		// The filter clause is passed to DocumentsDBValues to build the query, and each row is
		// mapped by getSimpleSaleMasterItem.
		String query = DocumentsDBValues.getDocumentsToPrintListQuery(whereClause);
		try {
			this.cursor = this.database.rawQuery(query, null);
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred retrieving the sales.", e);
			throw e;
		}
		if (this.isCursorNull(this.cursor)) {
			return sales;
		}

		this.cursor.moveToFirst();
		while (!this.cursor.isAfterLast()) {
			sales.add(this.getSimpleSaleMasterItem(this.cursor));
			this.cursor.moveToNext();
		}
		this.cursor.close();

		return sales;
	}
	
	public int getPhotosInTable(int idExtra, int interventionId) throws Exception {
		String query = 
		  "select count(doc.POS_INTERVENTION_ATTACHMENTS_DOC_ID) "
		  +"from POS_INTERVENTION_ATTACHMENTS_DOC doc "
		  +" where doc.ID_EXTRA = "+idExtra
		  +" and doc.INTERVENTION_ID = "+interventionId+";";
		
		try {
			this.cursor = this.database.rawQuery(query, null);
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred getting the nr of docs in this customer Interventions", e);
			throw e;
		}

    	// COUNT always returns exactly one row, so it is read without an emptiness check.
    	this.cursor.moveToFirst();
    	int i = this.cursor.getInt(0);
		this.cursor.moveToNext();

		this.cursor.close();

		return i;
	}
	
	public String[] getInterventionPhotos(int interventionId, boolean onlyFromSync) throws Exception {
		// Paths are the assistance code, "/", name, "." and extension; "A1", "img" and "jpg" give
		// "A1/img.jpg". onlyFromSync keeps only rows with SYNC_OK 1. Attachments whose ID_EXTRA
		// has no customer are left out by the join.
		String query = 
		  "select pa.codassistencia"
		  +" || '/' || doc.NAME || '.' || doc.EXTENSION"
		  +" from POS_INTERVENTION_ATTACHMENTS_DOC doc "
		  +"inner join POS_CUSTOMERS pc on doc.ID_EXTRA = pc.SALESUPID " 
		  +"inner join POS_ASSISTENCIA pa on doc.INTERVENTION_ID = pa.id_assistencia "
		  +" where doc.INTERVENTION_ID = "+interventionId;
		
		String[] _photos = new String[0];
		
		if (onlyFromSync) {
			query = query + " and doc.SYNC_OK = 1;";	
		}
		
		try {
			this.cursor = this.database.rawQuery(query, null);
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred getting Intervention tags", e);
			throw e;
		}

		if (this.isCursorNull(this.cursor)) {
			return _photos;
		}
		
    	this.cursor.moveToFirst();
    	_photos = new String[this.cursor.getCount()];
    	int i = 0;
    	while (!this.cursor.isAfterLast()) {
    		_photos[i] = this.cursor.getString(0).trim();

			i++;
			this.cursor.moveToNext();
		}
    	Log.v("DatabaseManager", "_photos size: " + this.cursor.getCount());
		this.cursor.close();

		return _photos;
	}
	
	public String[] getInterventionFileExt(int interventionId, boolean onlyFromSync) throws Exception {

		// Same filter as getInterventionPhotos but without the POS_ASSISTENCIA join; returns
		// trimmed extensions.
		String query = 
		  "select doc.EXTENSION"
		  +" from POS_INTERVENTION_ATTACHMENTS_DOC doc "
		  +"inner join POS_CUSTOMERS pc on doc.ID_EXTRA = pc.SALESUPID " 
		  +" where doc.INTERVENTION_ID = "+interventionId;
		
		String[] _photosExtensions = new String[0];
		
		if (onlyFromSync) {
			query = query + " and doc.SYNC_OK = 1;";	
		}

		try {
			this.cursor = this.database.rawQuery(query, null);
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred getting Intervention tags", e);
			throw e;
		}

		if (this.isCursorNull(this.cursor)) {
			return _photosExtensions;
		}
		
    	this.cursor.moveToFirst();
    	
    	_photosExtensions = new String[this.cursor.getCount()];
    	int i = 0;
    	while (!this.cursor.isAfterLast()) {
    		_photosExtensions[i] = this.cursor.getString(0).trim();

			i++;
			this.cursor.moveToNext();
		}

    	Log.v("DatabaseManager", "_photosExtensions size: " + this.cursor.getCount());
		this.cursor.close();

		return _photosExtensions;
	}
	
	public String[] getInterventionFileName(int interventionId, boolean onlyFromSync) throws Exception {

	// Same as getInterventionFileExt, but returns trimmed names.
	String query = 
		  "select doc.NAME "
		  +" from POS_INTERVENTION_ATTACHMENTS_DOC doc "
		  +"inner join POS_CUSTOMERS pc on doc.ID_EXTRA = pc.SALESUPID " 
		  +" where doc.INTERVENTION_ID = "+interventionId;

		String[] _photosNames = new String[0];
		
		if (onlyFromSync) {
			query = query + " and doc.SYNC_OK = 1;";	
		}

		try {
			this.cursor = this.database.rawQuery(query, null);
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred getting Intervention tags", e);
			throw e;
		}

		if (this.isCursorNull(this.cursor)) {
			return _photosNames;
		}
		
    	this.cursor.moveToFirst();
    	
    	_photosNames = new String[this.cursor.getCount()];
    	int i = 0;
    	while (!this.cursor.isAfterLast()) {
    		_photosNames[i] = this.cursor.getString(0).trim();

			i++;
			this.cursor.moveToNext();
		}

    	Log.v("DatabaseManager", "_photosNames size: " + this.cursor.getCount());
		this.cursor.close();

		return _photosNames;
	}
	
	
	public String[] getInterventionPhotosDataToSend() throws Exception {
		// Picks one attachment still at SYNC_OK 0. The array holds path, extension, name, encoded
		// content ("" when NULL) and intervention id. null means nothing is left to send, which
		// isSynchronized relies on.
		String[] data = new String[5];
		
		String query = 
		  "select pa.codassistencia"
		  +" || '/' || doc.NAME || '.' || doc.EXTENSION, "
		  +" doc.EXTENSION,  doc.NAME,  " 
		  +"ifnull(doc.filecodedString,''),  doc.INTERVENTION_ID " 
		  +" from POS_INTERVENTION_ATTACHMENTS_DOC doc " 
		  +" inner join POS_ASSISTENCIA pa on doc.INTERVENTION_ID = pa.id_assistencia "
		  +" where doc.SYNC_OK = 0 " 
		  +" LIMIT 1 ";
		
		try {
			this.cursor = this.database.rawQuery(query, null);
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred getting Intervention tags", e);
			throw e;
		}

		if (this.isCursorNull(this.cursor)) {
			return null;
		}
		
    	this.cursor.moveToFirst();
    	
    	while (!this.cursor.isAfterLast()) {
    		//path
    		data[0] = cursor.getString(0).trim();
    		//extension
    		data[1] = cursor.getString(1).trim();
    		//name
    		data[2] = cursor.getString(2).trim();
    		//fileCodedString
    		data[3] = cursor.getString(3).trim();
    		//interventionId
    		data[4] = cursor.getString(4).trim();
			this.cursor.moveToNext();
		}

		this.cursor.close();

		return data;
	}
	
	public void deletePhotosInTable(String name) throws Exception{
		try {
			// Deletes by name alone, across all interventions.
			this.database.delete("POS_INTERVENTION_ATTACHMENTS_DOC", "NAME = ?", new String[] {name});
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred deleting Intervention photo "+name+ " at DB", e);
			throw e;
		}
	}

	public void addInterventionAttachment(String name, String extension, String date, String subject, long interventionId, String idExtra, String tag, String fileCodedString) throws Exception {

		// Only interventionId is inlined; the other values are bound. New attachments start at
		// SYNC_OK 0, so getInterventionPhotosDataToSend picks them up.
		String values="";

		values = values+" insert into POS_INTERVENTION_ATTACHMENTS_DOC ("
				+"NAME, " 
				+"EXTENSION, " 
				+"DATE, " 
				+"SUBJECT, "
				+"INTERVENTION_ID, " 
				+"ID_EXTRA, " 
				+"TAG, " 
				+"filecodedString, " 
				+"SYNC_OK ) ";

		values = values+"values (";

		values = values+"?, ";
		values = values+"?, ";
		values = values+"?, ";

		values = values+"?, ";

		values = values+interventionId+", ";
		values = values+"?, ";

		values = values+"?,";
		values = values+"?, ";
		values = values+"0); ";

		try {
			this.database.execSQL(values, new Object[] {name, extension, date, subject, idExtra, tag, fileCodedString});
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred while inserting Interventions doc into database: "+name+"."+extension, e);
			throw e;
		}

	}
	
	public void updateInterventionsImage(long id, String idExtra) throws Exception{
		
		// Reassigns attachments saved with INTERVENTION_ID -1 for this ID_EXTRA to the real id.
		// idExtra is inlined without quotes.
		String values = 
			"update POS_INTERVENTION_ATTACHMENTS_DOC"
			+" set INTERVENTION_ID"
			+"= "+id+" where INTERVENTION_ID = -1"+" and ID_EXTRA = "+idExtra+";";
		
		try {
			this.database.execSQL(values);
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred while updating Interventions doc into database: ", e);
			throw e;
		}
		
	}
	
	public ArrayList<String> getOperatorData(String username){
		ArrayList<String> _operatorPassword = new ArrayList<String>();
		
		String query = "";
		// LIKE ignores ASCII case and lets % or _ in the username act as wildcards. Each row adds
		// two entries, first the password and then the code.
		query = query + "select po.PASS_OP_SALESUP"
				+", po.CODE_OP_SALESUP"
				+" from POS_OPERATORS po " 
				+"where po.USERNAME like ?";

		Cursor cursor;
		try {
			cursor = this.database.rawQuery(query, new String[] {String.valueOf(username)});
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred getting Intervention tags", e);
			throw e;
		}

		if (this.isCursorNull(cursor)) {
			return _operatorPassword;
		}
		
    	cursor.moveToFirst();
    	while (!cursor.isAfterLast()) {
    		_operatorPassword.add(cursor.getString(0).trim());
    		_operatorPassword.add(cursor.getString(1).trim());

			cursor.moveToNext();
		}

		cursor.close();

		return _operatorPassword;
	}
	
	public void updateAttachment(int interventionId, String name){
		
		ContentValues values = new ContentValues();

		// SYNC_OK 1 takes the attachment out of getInterventionPhotosDataToSend's selection.
		values.put("SYNC_OK", 1);

		try {
			this.database.update("POS_INTERVENTION_ATTACHMENTS_DOC", values, 
					"INTERVENTION_ID = "+interventionId + 
					" AND name=?", new String[] {name});
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred updating interventions", e);
			throw e;
		}
	}
	
	public int cleanInterventionSpareParts(int interventionServiceId){
		// Resets an intervention: its results are deleted, the equipment notes and print and
		// optical-read flags are cleared, and the resolutions are unselected with -1. Each
		// statement runs through rawQuery and executes when isCursorNull steps it. Errors are
		// logged and the next step still runs, and the method returns 0.
		StringBuilder queryBase = new StringBuilder();
		
		queryBase.append(String.format("delete from POS_INTERVENTION_RESULTS\n" +
				"where id_intervention_service = %s ", interventionServiceId));

		try {
			this.cursor = this.database.rawQuery(queryBase.toString(), null);
			if (!this.isCursorNull(this.cursor)) {
				this.cursor.close();
			}
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred deleting POS_INTERVENTION_RESULTS.", e);
		}
		
		queryBase =  new StringBuilder();
		queryBase.append("update POS_ASSISTENCIA_EQUIPAMENTO\n" +
				"set rsc_notes = '',\n" +
				"print_notes = 0,\n" +
				"IS_OPTICALREAD = 0\n" +
				"where idAssistencia = "+interventionServiceId);

		try {
			this.cursor = this.database.rawQuery(queryBase.toString(), null);
			if (!this.isCursorNull(this.cursor)) {
				this.cursor.close();
			}
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred updating POS_ASSISTENCIA_EQUIPAMENTO.", e);
		}

		queryBase =  new StringBuilder();
		queryBase.append("update POS_ASSISTENCIA\n" +
				"set id_selected_tipo_resolucao = -1,\n" +
				"id_selected_resolucao_tecnica = -1\n" +
				"where id_assistencia = "+interventionServiceId);
		try {
			this.cursor = this.database.rawQuery(queryBase.toString(), null);
			if (!this.isCursorNull(this.cursor)) {
				this.cursor.close();
			}
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred updating POS_ASSISTENCIA.", e);
		}

		return 0;
	}
	
	public int cleanInterventionForms(int interventionServiceId){
		int updated = 0;
		// Deletes the lines of new forms of the assistance, then all of its forms. Stepping the
		// cursor in isCursorNull runs each DELETE; a DELETE yields no rows, so the empty branch is
		// taken and 0 is returned.
		StringBuilder queryBase = new StringBuilder();
		
		queryBase.append("delete from POS_FORM_LN\n ");
		queryBase.append(String.format("where pos_form_ln.FORM_ID IN (SELECT pos_form.POS_FORM_ID \n" +
				"FROM pos_form \n" +
				"WHERE pos_form.ANDROID_NEW = 1 AND pos_form.ASSIST_ID=%s); ", interventionServiceId));

		try {
			this.cursor = this.database.rawQuery(queryBase.toString(), null);
			if (this.isCursorNull(this.cursor)) {
				Log.i("DatabaseManager", "There are no form lines.");
			}
			this.cursor.getCount();
			this.cursor.close();
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred saving locally quantities.", e);
			return updated;
		}
		
		queryBase.setLength(0);
		queryBase.append(String.format("delete from pos_form where ASSIST_ID=%s; ", interventionServiceId));
		try {
			this.cursor = this.database.rawQuery(queryBase.toString(), null);
			if (this.isCursorNull(this.cursor)) {
				return updated;
			}
			updated = this.cursor.getCount();
			this.cursor.close();
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred saving locally quantities.", e);
			return updated;
		}

		return updated;
	}
	
	public int cleanInterventionDocuments(int interventionServiceId){
		int updated = 0;
		// Deletes the lines of the open document linked to the assistance, then that open
		// document, using the same rawQuery pattern. The result is 0 once both have run.
		StringBuilder queryBase = new StringBuilder();
		
		queryBase.append("delete from POS_DOCUMENTS_LN \n");
		// The = subquery takes the first open document found when several are linked.
		queryBase.append(
				String.format("where POS_DOCUMENTS_LN.SALES_ID = (SELECT pos_documents.pos_SALES_ID FROM pos_documents \n" +
						"WHERE pos_documents.TOURIST_GUIDE_ID=%s and pos_documents.CLOSED = 0) ", interventionServiceId));
		try {
			this.cursor = this.database.rawQuery(queryBase.toString(), null);
			if (!this.isCursorNull(this.cursor)) {
				this.cursor.getCount();
				this.cursor.close();
			}
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred saving locally quantities.", e);
		}
		
		queryBase.setLength(0);
		queryBase.append(String.format("delete from pos_documents where pos_documents.TOURIST_GUIDE_ID=%s and pos_documents.CLOSED = 0 ", interventionServiceId));
		try {
			this.cursor = this.database.rawQuery(queryBase.toString(), null);
			if (this.isCursorNull(this.cursor)) {
				return updated;
			}
			updated = this.cursor.getCount();
			this.cursor.close();
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred on deleting docs.", e);
			return updated;
		}

		return updated;
	}
	

	public void updateStockDeleteDoc(int product_id, double qtd_prod) throws Exception{

		// Adds qtd_prod back to the product's stock; the values are concatenated into the
		// statement.
		String values = 
			"update POS_STOCK"
			+" set existing"
			+" = (existing + "+qtd_prod+")";

		values = values+" where product_id = "+product_id;

		try {
			this.database.execSQL(values);

			// No row was updated: the product has no stock entry yet, so one is created
			this.cursor = this.database.rawQuery("SELECT changes() AS affected_row_count", null);
			if (!this.isCursorNull(this.cursor)) {
				if (this.cursor.moveToFirst()) {
					long rowCount = cursor.getLong(cursor.getColumnIndex("affected_row_count"));
					this.cursor.close();
					if (rowCount == 0) {
						values = "insert into ";
						values = values + "POS_STOCK (";
						values = values + "existing, ";
						values = values + "product_id) ";
						values = values + "values (" + qtd_prod + ", ";
						values = values + product_id + ")";

						this.database.execSQL(values);
					}
				}
			}
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred updating the stock.", e);
			throw e;
		}

	}

	public void updateStockFromDocumentLines(int interventionServiceId) throws Exception{
		StringBuilder queryBase = new StringBuilder();
		
		// Returns stock for the lines of open documents linked to the assistance. Amounts are
		// summed per product, and each sum is added back through updateStockDeleteDoc.
		queryBase.append("SELECT sum(POS_DOCUMENTS_ln.amount) AS amt, POS_DOCUMENTS_ln.PRODUCT_ID \n" +
				"FROM POS_DOCUMENTS_ln \n" +
				"INNER JOIN POS_DOCUMENTS ON POS_DOCUMENTS.POS_SALES_ID=POS_DOCUMENTS_ln.SALES_ID \n");
		
		queryBase.append(
				String.format("WHERE pos_documents.TOURIST_GUIDE_ID=%s and pos_documents.CLOSED = 0 \n", interventionServiceId));
		
		queryBase.append("GROUP BY POS_DOCUMENTS_ln.PRODUCT_ID; ");

		// Local cursor: updateStockDeleteDoc reuses the shared cursor field
		Cursor cursor;
		try {
			cursor = this.database.rawQuery(queryBase.toString(), null);
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred getting Intervention tags", e);
			throw e;
		}

		if (this.isCursorNull(cursor)) {
			Log.i("DatabaseManager", "There aren't lines");
		}

    	// With no lines, isAfterLast is already true here, so the loop body never runs.
    	cursor.moveToFirst();
    	while (!cursor.isAfterLast()) {
    		
    		double qtd = cursor.getDouble(0);
			int pro_id = cursor.getInt(1);
			
			this.updateStockDeleteDoc(pro_id,qtd);
			
			cursor.moveToNext();
		}
    	Log.v("DatabaseManager", "Tags size: " + cursor.getCount());
		cursor.close();

	}

	public void updateAssistUpdateGetCodeType(int interventionServiceId, int interventionId){
		
		// Marks the equipment as read by code. cleanInterventionSpareParts resets this flag, and
		// getInterventionsLnListString sends it.
		ContentValues values = new ContentValues();

		values.put("IS_OPTICALREAD", 1);
		
		try {
			
			this.database.update("POS_ASSISTENCIA_EQUIPAMENTO", values, 
					"idAssistencia = "+interventionServiceId+
					" and id_resource_part = "+interventionId, null);
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred updating interventions", e);
			throw e;
		}
	}
	
	public int getInterventionDocFinal(int idIntervention) throws Exception {

		// Counts closed 'FO' documents of the intervention, comparing the type without regard to
		// case.
		int count= 0;
		String query = "";
		query = query +"select count(POS_SALES_ID) from POS_DOCUMENTS where ";
		query = query + "TOURIST_GUIDE_ID = "+idIntervention;
		query = query + " AND type='FO' COLLATE NOCASE and CLOSED = 1 ";

		try {
			this.cursor = this.database.rawQuery(query, null);
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred getting final doc's interventions" , e);
			throw e;
		}

		this.cursor.moveToFirst();
    	while (!this.cursor.isAfterLast()) {
    		count = this.cursor.getInt(0);
    		this.cursor.moveToNext();
		}
    	
    	Log.v("DatabaseManager", "Final Docs: " + count);
    	
		this.cursor.close();

		return count;
	}
	
	public String getQuantitiesCheck(int idSales, int idAssist, int interventionId){

		// Builds one message line per material with zero quantity for this equipment, excluding
		// codseg4 '999'. With idSales above 0, only materials also on that document's lines are
		// checked. Returns "" when none.
		String query = "";
		query = query + "select i.quantity,m.codigo \n"
				+"FROM pos_intervention_results i \n"
				+"INNER JOIN POS_ASSIST_TECN_MATERIALS m ON m.sidl_produtosid=i.id_spareparts \n"
				+"INNER JOIN POS_PRODUCTS p ON i.id_spareparts=p.SALESUP_ID \n"
				+"INNER JOIN POS_ASSISTENCIA a ON i.id_intervention_service=a.id_assistencia \n";
				
		if (idSales > 0) {
			query = query + "INNER JOIN POS_DOCUMENTS d ON d.POS_SALES_ID="+idSales 
					+" AND TOURIST_GUIDE_ID=a.id_assistencia \n";
			
			query = query + "INNER JOIN POS_DOCUMENTS_LN pdl on pdl.SALES_ID = d.POS_SALES_ID"
					+" AND pdl.PRODUCT_ID = m.sidl_produtosid\n";
		}
		
		query = query + "INNER JOIN POS_ASSISTENCIA_EQUIPAMENTO pae on pae.idAssistencia = a.id_assistencia and pae.idFolhaServico = a.id_servico"
				+" and i.id_resource = pae.id_resource_part \n";
		
		query = query + "WHERE a.id_assistencia = "+idAssist+" \n";
		query = query + "AND pae.id_resource_part = "+interventionId+" \n";
		query = query + "\tand m.codseg4 != '999'"+"\n";
		query = query + "GROUP BY m.codigo\n"; 

		
		query = query + "HAVING i.quantity = 0 \n";

		try {
			this.cursor = this.database.rawQuery(query, null);
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred getting Intervention tags", e);
			throw e;
		}

		String prosEInst = "";
		if (this.isCursorNull(this.cursor) || this.cursor.getCount() == 0) {
			Log.i("DatabaseManager", "There aren't lines");
		}else {
	    	this.cursor.moveToFirst();
	    	this.cursor.moveToFirst();
	    	while (!this.cursor.isAfterLast()) {
	    		
	    		prosEInst += "\n"+Values.appContext.getString(R.string.eval_qtds_response,cursor.getString(1),cursor.getInt(0));
	    		
	    		
				this.cursor.moveToNext();
			}
	    	Log.v("DatabaseManager", "Tags size: " + this.cursor.getCount());
			this.cursor.close();

		}
		
		
		return prosEInst;
	}
	
	


	public String getFlpdQuantitiesCheck(int assistenciaId, int resourcePartId) {

		// FLPD counterpart of getQuantitiesCheck: it checks only codseg4 '999' materials and skips
		// equipment whose code contains DUMMY.
		String sql = "select i.quantity,m.codigo \nFROM pos_intervention_results i \n" +
				"INNER JOIN POS_ASSIST_TECN_MATERIALS m ON m.sidl_produtosid=i.id_spareparts \n" +
				"INNER JOIN POS_PRODUCTS p ON i.id_spareparts=p.SALESUP_ID \n" +
				"INNER JOIN POS_ASSISTENCIA a ON i.id_intervention_service=a.id_assistencia \n" +
				"INNER JOIN POS_ASSISTENCIA_EQUIPAMENTO pae on pae.idAssistencia = a.id_assistencia and pae.idFolhaServico = a.id_servico \n" +
				"WHERE pae.resource_code NOT LIKE '%DUMMY%' COLLATE NOCASE \n";

		sql += String.format("AND a.id_assistencia = %s \n", assistenciaId);
		sql += String.format("AND pae.id_resource_part = %s \n", resourcePartId);
		sql += "\tand m.codseg4 = '999'\n" + "GROUP BY m.codigo\n" + "HAVING i.quantity = 0 \n";

        try{
            cursor = database.rawQuery(sql, null);
        } catch (Exception e){
            Log.e("DatabaseManager", "An error occurred getting Intervention tags", e);
            throw e;
        }

		if(isCursorNull(cursor) || cursor.getCount() == 0){
			Log.i("DatabaseManager", "There aren't FLPD lines");
			return "";
		}

		String result = "";

		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			int quantity = cursor.getInt(0);
			result += "\n" + Values.appContext.getString(R.string.eval_flpd_qtds_response, cursor.getString(1),quantity);
			cursor.moveToNext();
		}

		Log.v("DatabaseManager","Tags size: "+ cursor.getCount());

		cursor.close();

		return result;

	}

	public String getResolutionTypeCode(int assistenciaId){
		// Code of the selected technical resolution, or "" when there is none.
		String sql = "select prt.codigo from POS_ASSISTENCIA \n" +
				"inner join pos_resolucao_tecnica prt on POS_ASSISTENCIA.id_selected_resolucao_tecnica = prt.id_resolucao_tecnica\n" +
				String.format("where id_assistencia = %s", assistenciaId);

		String result = "";

		try {
			cursor = database.rawQuery(sql, null);
		} catch (Exception e){
			Log.e("DatabaseManager", "An error occurred getting final doc's interventions", e);
			throw e;
		}

		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			result = cursor.getString(0);
			cursor.moveToNext();
		}

		Log.v("DatabaseManager","Final Docs: "+ result);

		cursor.close();

		return result;

	}

	public void updateIdsFormsAfterLoad(){
		// After a load, form lines hold the server form id; this rewrites FORM_ID to the local
		// POS_FORM_ID whose SALESUP_ID matches. A line with no matching form gets NULL. Errors are
		// only logged.
		String sql = "update POS_FORM_LN \n" +
				"set FORM_ID = (\n" +
				"\tselect f.POS_FORM_ID \n" +
				"\tfrom POS_FORM as f \n" +
				"\twhere f.SALESUP_ID = FORM_ID " +
				")";

		try {
			database.execSQL(sql);
		}catch (Exception e){
			Log.e("DatabaseManager", "An error occurred updateIdsFormsAfterLoad", e);
		}
	}

	public String getDocNumberNewDocumentsString() throws Exception {
		// Keys of the documents getNewDocumentsString would send, built as TYPE||SERIE||NUMBER and
		// joined with commas, e.g. "FTA5,FTA6". setATCUDS matches rows by the same key.
		String sql = "select s.TYPE || s.SERIE || s.NUMBER " +
				" from POS_DOCUMENTS as s " +
				"where s.ONGOING = 0 "+
				" and s.ANDROID_NEW = 1 ";

		String andClause = " and s.NUMBER is not null";

		sql += andClause;
		sql += " and s.CLOSED = 1";

		Cursor cursor;
		try {
			cursor = database.rawQuery(sql, null);
		} catch (Exception e){
			Log.e("DatabaseManager", "An error occurred retrieving the new documents to send from database.", e);
			throw e;
		}

		if(isCursorNull(cursor))
			return "";

		cursor.moveToFirst();
		List<String> result = new ArrayList<>();
		while(!cursor.isAfterLast()){
			result.add(cursor.getString(0));
			cursor.moveToNext();
		}
		cursor.close();

		return String.join(",", result);
	}

	/** Sets NUMBER, ATCUD and QR_CODE of the documents listed in the given XML response. */
	public void setATCUDS(String sxml){

		// After normalising, the text between <DOCUMENTS> and </DOCUMENTS> is taken. Each
		// <DOCUMENTO> piece then yields NUMERO, NEWNUMERO, ATCUD and QRCODE.
		sxml = Utils.normalizeToXML(sxml);

		Log.v("DatabaseManager","Response: "+sxml);

		String newContent = "";
		if(sxml.contains("<DOCUMENTS>")){
			String[] data = sxml.split("<DOCUMENTS>");
			if(data.length > 1){
				data = data[1].split("</DOCUMENTS>");
				if(data.length > 0){
					newContent = data[0];
				}
			}
		}

		if(!newContent.trim().isEmpty()){
			String[] documentTag = newContent.split("<DOCUMENTO>");

			for (int i = 0; i < documentTag.length; i++) {

				// Pieces that are only a newline are skipped.
				if(!documentTag[i].equals("\n")){
					String tag = documentTag[i].split("</DOCUMENTO>")[0];
					String numero = tag.split("<NUMERO>")[1].split("</NUMERO>")[0];
					String newNumero = tag.split("<NEWNUMERO>")[1].split("</NEWNUMERO>")[0];
					String atcud = tag.split("<ATCUD>")[1].split("</ATCUD>")[0];
					String qrcode = tag.split("<QRCODE>")[1].split("</QRCODE>")[0];
					// For example, NUMERO "FTA5" and NEWNUMERO "7" update the row whose type,
					// series and number concatenate to "FTA5". That row then stores 7 as its
					// number along with the ATCUD and QR code.
					String sql = "UPDATE POS_DOCUMENTS \n" +
							"SET NUMBER = ?,\n" +
							"ATCUD = ?,\n" +
							"QR_CODE = ?\n" +
							"WHERE TYPE || SERIE || NUMBER = ?\n";
					try {
						database.execSQL(sql, new Object[] {newNumero, atcud, qrcode, numero});
					} catch (Exception e){
						Log.e("DatabaseManager", "An error occurred while setting the documents synchronized.",e);
						throw e;
					}
				}
			}
		}
	}

	public String getQRCodeToPrint(String documentSupID){

		// Opens through the shared instance when needed. Returns "" when no document matches or on
		// error.
		String sql = "SELECT QR_CODE FROM POS_DOCUMENTS"+
				" WHERE SALESUP_ID = ?";

		String result = "";

		Cursor cursor;
		try{
			if(!dbManager.isOpen())
				dbManager.open();
			cursor = database.rawQuery(sql, new String[] {documentSupID});
		} catch (Exception e){
			Log.e("DatabaseManager", "An error occurred getting qrcode to print", e);
			return "";
		}

		if(isCursorNull(cursor))
			return "";

		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			result = cursor.getString(0);
			cursor.moveToNext();
		}

		cursor.close();
		return result;

	}

	public String getAssistenciaCode(int idAssistencia){

		String result = "";

		// Returns the code of the last matching row, or "" when no assistance matches.
		String sql = "SELECT codassistencia FROM POS_ASSISTENCIA" +
				" WHERE id_assistencia = "+idAssistencia;

		Cursor cursor;
		try{
			cursor = database.rawQuery(sql, null);
		}
		catch(Exception e){
			Log.e("DatabaseManager", "An error occurred getting codassistencia", e);
			throw e;
		}

		if(isCursorNull(cursor))
			return "";

		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			result = cursor.getString(0);
			cursor.moveToNext();
		}

		cursor.close();
		return result;
	}


	/**
	 * Gets the id_servico of the last row read from POS_FOLHASERVICO, or -1 if there is none.
	 */
	public Integer getServicoID(){

		Integer result = -1;

		Cursor cursor;
		try{
			 cursor = database.rawQuery("SELECT id_servico FROM POS_FOLHASERVICO", null);
		} catch (Exception e){
			Log.e("DatabaseManager", "An error occurred getting id_servico", e);
			throw e;
		}

		if(isCursorNull(cursor)){
            return result;
        }

		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			result = cursor.getInt(0);
			cursor.moveToNext();
		}

		cursor.close();
		return result;
	}

	/**
	 * Gets the TERMINAL_ID of the last row read from POS_OPERATORS, or -1 if there is none.
	 */
	public Integer getTerminalID(){

		Integer result = -1;

		Cursor cursor;
		try{
			// Any error is rethrown after logging; otherwise the last row read wins.
			cursor = database.rawQuery("SELECT TERMINAL_ID FROM POS_OPERATORS", null);
		} catch (Exception e){
			Log.e("DatabaseManager", "An error occurred getting id_servico", e);
			throw e;
		}

		if(isCursorNull(cursor)){
			return result;
		}

		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			result = cursor.getInt(0);
			cursor.moveToNext();
		}

		cursor.close();
		return result;
	}

	/**
	 * Gets if the current document/intervention signature is mandatory or not.
	 */
	public boolean isSignatureRequired(int assistenciaId) {

		Boolean result = false;
		// True when the signature column of the selected resolution type is 1; false when none is
		// selected.
		String sql = "select ptr.signature \n" +
				"from POS_TIPO_RESOLUCAO ptr \n" +
				"inner join POS_ASSISTENCIA pa on pa.id_selected_tipo_resolucao = ptr.id_tipo_resolucao\n" +
				"where pa.id_assistencia = " + assistenciaId;

		Cursor cursor;
		try{
			cursor = database.rawQuery(sql, null);
		} catch (Exception e){
			Log.e("DatabaseManager", "An error occurred getting isSignatureRequired", e);
			throw e;
		}

		if(isCursorNull(cursor)){
			return result;
		}

		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			result = cursor.getInt(0) == 1;
			cursor.moveToNext();
		}

		cursor.close();

		return result;
	}

	/**
	 * Updates customer name in database.
	 */
	public void saveCustomerName(int assistenciaId, int documentoId, String name){

		// Updates the customer name on the signature row, or inserts a row when none exists yet.
		// The database is closed afterwards.
		ContentValues values = new ContentValues();

		values.put("nome_cliente", name);
		try{

			if(!dbManager.isOpen())
				dbManager.open();

			int affectedRows = database.update("POS_ASSISTENCIA_ASSINATURA", values, "id_assistencia=? and id_documento=?", new String[] {String.valueOf(assistenciaId), String.valueOf(documentoId)});
			if(affectedRows == 0){
				values.put("id_assistencia", assistenciaId);
				values.put("id_documento", documentoId);
				database.insert("POS_ASSISTENCIA_ASSINATURA", null, values);
			}
		} catch (Exception e){
			Log.e("DatabaseManager", "An error occurred while saving the customer name in database.",e);
			throw e;
		} finally{
			try{
				database.close();
			}
			catch(Exception ex){
				Log.v("DatabaseManager",ex.toString());
			}
		}
	}

	/**
	 * Updates email in database.
	 */
	public void saveEmail(int assistenciaId, String email){

		// Stores the email on the assistance and then closes the database.
		ContentValues values = new ContentValues();

		values.put("email", email);
		try{

			if(!dbManager.isOpen())
				dbManager.open();

			database.update("POS_ASSISTENCIA", values, "id_assistencia=?", new String[] {String.valueOf(assistenciaId)});

		} catch (Exception e){
			Log.e("DatabaseManager", "An error occurred while saving the email in database.",e);
			throw e;
		} finally{
			try{
				database.close();
			}
			catch(Exception ex){
				Log.v("DatabaseManager",ex.toString());
			}
		}
	}

	/**
	 * Gets the saved signature from database (if there's any).
	 */
	public byte[] getSignature(int assistenciaId, int documentoId) {
		// Returns a new 1024-byte array when no signature row exists, otherwise the stored blob.
		// The database is closed afterwards.
		byte[] result = new byte[1024];

		try{
			if(!dbManager.isOpen())
				dbManager.open();
			Cursor cursor = database.rawQuery("select assinatura from POS_ASSISTENCIA_ASSINATURA where id_assistencia=? and id_documento=?", new String[] {String.valueOf(assistenciaId), String.valueOf(documentoId)} );
			if(cursor.moveToFirst()){
				do{
					result = cursor.getBlob(0);
				}while(cursor.moveToNext());
			}
			cursor.close();

		} catch (Exception e){
			Log.e("DatabaseManager", "An error occurred get signature!",e);
			throw e;
		}finally{
			database.close();
		}

		return result;
	}

	/**
	 * Gets id_assistencia for the codassistencia given.
	 */
	public int getIDAssistencia(String codassistencia){

		int id_assistencia = -1;

		// Returns -1 when no assistance has that code; otherwise the id from the last matching
		// row.
		String sql = "SELECT id_assistencia FROM POS_ASSISTENCIA" +
				" WHERE codassistencia = ?";


		Cursor cursor;
		try{
			cursor = database.rawQuery(sql, new String[] {String.valueOf(codassistencia)});
		}catch (Exception e){
			Log.e("DatabaseManager", "An error occurred getting id_assistencia", e);
			throw e;
		}

		if(isCursorNull(cursor)){
			return id_assistencia;
		}

		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			id_assistencia = cursor.getInt(0);
			cursor.moveToNext();
		}

		cursor.close();
		return id_assistencia;
	}

	//Convert OnPremise's signatures (assinatura_base64) to a compatible format (assinatura)
	public void convertAssinaturaBase64ToBlob(){

		// Only rows without a blob are selected, so a repeated call does not convert earlier rows
		// again.
		String sql = "select POS_ASSISTENCIA_ASSINATURAID, assinatura_base64 \n"+
				"from POS_ASSISTENCIA_ASSINATURA paa \n"+
				"where assinatura is NULL \n"+
				"and assinatura_base64 <> ''";

		Cursor cursor;
		try{
			cursor = database.rawQuery(sql, null);
		}catch (Exception e){
			Log.e("DatabaseManager", "An error occurred getting assinatura_base64", e);
			throw e;
		}

		if(isCursorNull(cursor)){
			return;
		}

		cursor.moveToFirst();
		while(!cursor.isAfterLast()){

			int id = cursor.getInt(0);
			String assinatura_base64 = cursor.getString(1);

			if(assinatura_base64 != null){
				//Convert the Base64 String to a byte array
				byte[] bytes = Base64.decode(assinatura_base64, Base64.DEFAULT);

				//Convert to BitmaP
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

				ByteArrayOutputStream blob = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, blob);
				byte[] bitmapdata = blob.toByteArray();

				ContentValues values = new ContentValues();
				values.put("ASSINATURA",bitmapdata);

				database.update("POS_ASSISTENCIA_ASSINATURA", values, "POS_ASSISTENCIA_ASSINATURAID = ?", new String[] { String.valueOf(id) });
			}

			cursor.moveToNext();
		}

		cursor.close();

	}

	public void setNumberDocAssinatura(int oldIdDocument, int newIdDocument, int idAssistencia, String numDocument) throws Exception {

		// Moves signature rows from oldIdDocument to newIdDocument and stores the document number,
		// which is bound.
		String sql = "update POS_ASSISTENCIA_ASSINATURA set numero = ?, id_documento = "+newIdDocument;
		sql += " where id_documento = " + oldIdDocument + " and id_assistencia = " + idAssistencia;

		try{
			database.execSQL(sql, new Object[] {numDocument});
		}catch (Exception e){
			Log.e("DatabaseManager", "An error occurred assigning the not certified document number: "+oldIdDocument, e);
			throw e;
		}

	}

	/**
     * Deletes signature by given idAssistencia and idDocumento.
     */
    public void deleteSignature(int assistenciaId, int documentoId) {
        try {

            // Deletes the signature for the assistance and document, then closes the database.
            if(!dbManager.isOpen())
                dbManager.open();

            database.delete("POS_ASSISTENCIA_ASSINATURA", "id_assistencia=? and id_documento=?", new String[]{String.valueOf(assistenciaId), String.valueOf(documentoId)} );

        } catch (Exception e){
            Log.e("DatabaseManager", "An error occurred while delete signature in database.", e);
            throw e;
        } finally{
            try{
                database.close();
            }
            catch(Exception ex){
                Log.v("DatabaseManager",ex.toString());
            }
        }
    }

	/**
	 * Saves signature to the given idAssistencia and idDocumento.
	 */
	public void saveSignature(int assistenciaId, int documentoId, byte[] signature){

		// A null signature leaves any stored one untouched.
		if (signature == null)
			return;

		ContentValues values = new ContentValues();

		values.put("assinatura", signature);
		try{

			if(!dbManager.isOpen())
				dbManager.open();

			int affectedRows = database.update("POS_ASSISTENCIA_ASSINATURA", values, "id_assistencia=? and id_documento=?", new String[] {String.valueOf(assistenciaId), String.valueOf(documentoId)});
			if(affectedRows == 0){
				values.put("id_assistencia", assistenciaId);
				values.put("id_documento", documentoId);
				database.insert("POS_ASSISTENCIA_ASSINATURA", null, values);
			}
		} catch (Exception e){

			Log.e("DatabaseManager", "An error occurred while saving the customer name in database.",e);
			throw e;
		} finally{
			try{
				database.close();
			}
			catch(Exception ex){
				Log.v("DatabaseManager",ex.toString());
			}
		}
	}

	public ArrayList<EquipmentValidation> getEquipmentValidationList(){

		ArrayList<EquipmentValidation> result = new ArrayList<EquipmentValidation>();

		// Lists equipment that still needs validation, where the operation type requires it, the
		// status is in progress and the intervention is open.
		if(!dbManager.isOpen())
			dbManager.open();

		String sql = "select  pae.resource_code as code,\n" +
					"\t\tpc.NAME,\n"+
					"\t\tpc.CITY,\n"+
		            "\t\tpae.idAssistencia, \n" +
		            "\t\tpae.id_resource_part\t\t\n"+
					"from POS_ASSISTENCIA pa \n" +
					"inner join POS_AT_OPERACOES_TIPOINTERVENCAO paot on paot.id_operacao = pa.ID_OPERAC and paot.id_tipointervencao = pa.id_tipoassistencia \n" +
					"inner join POS_PROCES_STATUS pps on pps.sup_id = pa.statusexecucao \n" +
					"inner join POS_CUSTOMERS pc on pc.SALESUPID = pa.id_cliente\n"+
					"inner join POS_ASSISTENCIA_EQUIPAMENTO pae on pae.idAssistencia = pa.id_assistencia \n" +
					"WHERE paot.valida_equipamento_fs = 1\n" +
					"and pps.emcurso = 1\n" +
					"and pa.closed = 0\n"+
					"and pae.validado=0\n"+
					// Only the first not validated equipment of each intervention
					"and pae.pos_assistencia_equipamento_id = (SELECT pos_assistencia_equipamento_id \n"+
		            					"\t\t\t\t\t\t\t\t\t\t  FROM POS_ASSISTENCIA_EQUIPAMENTO \n"+
					                    "\t\t\t\t\t\t\t\t\t\t  WHERE idAssistencia=pa.id_assistencia\n"+
		                                "\t\t\t\t\t\t\t\t\t\t  and validado=0\n"+
					                    "\t\t\t\t\t\t\t\t\t\t  LIMIT 1)";


		try {
			cursor = database.rawQuery(sql, null);
		} catch (Exception e){
			Log.e("DatabaseManager", "An error occurred retrieving the equipments validation.", e);
			throw e;
		}

		if(isCursorNull(cursor))
			return result;

		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			EquipmentValidation equip = getEquipmentValidationItem(cursor);
			result.add(equip);
			cursor.moveToNext();
		}

		cursor.close();

		return result;
	}

	private EquipmentValidation getEquipmentValidationItem(Cursor cursor){

		String code =  cursor.getString(0);
		String customerName = cursor.getString(1);
		String customerCity = cursor.getString(2);
		int idAssistencia = cursor.getInt(3);
		int idResourcePart = cursor.getInt(4);

		EquipmentValidation equipmentValidation = new EquipmentValidation(code, customerName, customerCity, idAssistencia, idResourcePart);

		return equipmentValidation;
	}

	/**
	 * Updates validate field with true (1) in database.
	 */
	public void setValidatedEquipment(int idResourcePart){

		ContentValues values = new ContentValues();

		// Updates every equipment row with this id_resource_part. The next
		// getEquipmentValidationList then reports the intervention's next unvalidated equipment.
		values.put("validado", 1);
		try{

			if(!dbManager.isOpen())
				dbManager.open();

			database.update("POS_ASSISTENCIA_EQUIPAMENTO", values, "id_resource_part=?", new String[] {String.valueOf(idResourcePart)});

		} catch (Exception e){
			Log.e("DatabaseManager", "An error occurred while set validated equipment in database.",e);
			throw e;
		} finally{
			try{
				database.close();
			}
			catch(Exception ex){
				Log.v("DatabaseManager",ex.toString());
			}
		}
	}

	/**
	 * Deletes signatures that don't have a document saved in database.
	 */
	public void cleanSignatures(){

		Log.v("DatabaseManager","cleanSignatures");

		// A signature survives only when a document exists with its id as SALESUP_ID and its
		// assistance as TOURIST_GUIDE_ID.
		String sql = "delete from POS_ASSISTENCIA_ASSINATURA \n"+
				"where not exists(\n"+
				"\tselect 1\n"+
				"\tfrom POS_DOCUMENTS pd \n"+
				"\twhere pd.SALESUP_ID = POS_ASSISTENCIA_ASSINATURA.id_documento\n"+
				"\tand pd.TOURIST_GUIDE_ID = POS_ASSISTENCIA_ASSINATURA.id_assistencia\n"+
				")";

		try{
			database.execSQL(sql);
		} catch (Exception e){
			Log.e("DatabaseManager", "Exception cleanSignatures", e);
			throw e;
		}
	}

	/**
	 * Clear all saved signatures in database.
	 */
	public void cleanAllSignatures(){

		Log.v("DatabaseManager","cleanAllSignatures");

		try{
			// Removes every signature row; cleanIncompleteLoading calls this.
			database.delete("POS_ASSISTENCIA_ASSINATURA", null, null);
		} catch (Exception e){
			Log.e("DatabaseManager", "Exception cleanAllSignatures", e);
			throw e;
		}

	}

	/**
	 * Copies a signature, using the source and destiny SALESUP_ID, adding the new document number.
	 */
	public void copySignature(int sourceDocSupID, int destinyDocSupID, String destinyDocNumber){
		// Copies every signature row of the source document to the destination, whose id is made
		// positive, so -57 becomes 57. The new number is bound.
		String sql = "INSERT INTO POS_ASSISTENCIA_ASSINATURA (id_assistencia, id_documento, numero, nome_cliente,assinatura,assinatura_base64)            \n"+
							"SELECT paa.id_assistencia, "+Math.abs(destinyDocSupID)+", ?, paa.nome_cliente, paa.assinatura , paa.assinatura_base64 \n"+
							"FROM POS_ASSISTENCIA_ASSINATURA paa \n"+
							"WHERE id_documento = " + sourceDocSupID;

		try{
			database.execSQL(sql, new Object[] {destinyDocNumber});
		}catch (Exception e){
			Log.e("DatabaseManager", "An error occurred copying signature.", e);
			throw e;
		}
	}

}
