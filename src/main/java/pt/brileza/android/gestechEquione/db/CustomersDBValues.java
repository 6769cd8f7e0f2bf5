/*
 * Defines the SQLite table and column names and the CREATE TABLE statements for customers,
 * commercial conditions, delivery windows, holidays and customer addresses, and turns one customer
 * row into a Customer object. getCustomerQuery builds a select that returns 54 columns in a fixed
 * order. getCompleteCustomer reads those columns by position from a cursor over that query, so
 * both methods must be edited together: adding, removing or moving a column in one without the
 * other shifts every later index. Everything is static, so no instance or shared mutable state is
 * involved.
 */
package pt.brileza.android.gestechEquione.db;

import android.database.Cursor;

import pt.brileza.android.gestechEquione.datatypes.Customer;

/**
 * Holds only static constants and static methods, so callers use it without creating an instance.
 */
public class CustomersDBValues {
	/**
	 * Table name shared by CREATE_CUSTOMERS_TABLE and getCustomerQuery, which reads from it under
	 * the alias "cust".
	 */
	public static final String CUSTOMERS_TABLE_NAME = "POS_CUSTOMERS";

	/**
	 * Autoincrement primary key, so SQLite assigns the value when an insert leaves it out; it is
	 * the first column read back (index 0) by getCompleteCustomer.
	 */
	public static final String C_POS_CUSTOMERS_ID = "POS_CUSTOMERS_ID";
	public static final String C_CODE = "CODE";
	public static final String C_NAME = "NAME";
	public static final String C_ADDRESS = "ADDRESS";
	public static final String C_NIF = "NIF";
	public static final String C_ISPURCHASE = "IS_PURCHASE";
	public static final String C_ISVISIT = "IS_VISIT";
	public static final String C_CITY = "CITY";
	public static final String C_PHONE = "PHONE";
	public static final String C_EMAIL = "EMAIL";
	public static final String C_COUNTRY = "COUNTRY";
	public static final String C_COUNTRYID = "COUNTRYID";
	/**
	 * Defaults to -1 in CREATE_CUSTOMERS_TABLE, and is the customer column the query joins to
	 * POS_ROUTELN.CUSTOMERID.
	 */
	public static final String C_SALESUPID = "SALESUPID";
	public static final String C_COMERCIAL_CONDITIONS = "COMERCIAL_CONDITIONS";
	public static final String C_DAYS_TO_PAY = "DAYS_TO_PAY";
	public static final String C_N_OPENDOCS = "N_OPENDOCS";
	public static final String C_BALANCE = "BALANCE";
	public static final String C_CREDIT_LIMIT = "CREDIT_LIMIT";
	public static final String C_GRACE_PERIOD = "GRACE_PERIOD";
	public static final String C_ADDRESSLOCAL = "ADDRESSLOCAL";
	public static final String C_OFFICIALNAME = "OFFICIALNAME";
	public static final String C_CODPOSTAL = "CODPOSTAL";
	public static final String C_RESTDAY = "RESTDAY";
	public static final String C_SCHEDULE = "SCHEDULE";
	public static final String C_WEEK_REST = "WEEK_REST";
	public static final String C_OPEN_HOUR = "OPEN_HOUR";
	public static final String C_CLOSE_HOUR = "CLOSE_HOUR";
	public static final String C_VISIT_HOUR = "VISIT_HOUR";
	public static final String C_DELIVERY_DAY = "DELIVERY_DAY";
	public static final String C_DELIVERY_HOUR = "DELIVERY_HOUR";
	public static final String C_RES_MON = "RES_MON";
	public static final String C_RES_TUE = "RES_TUE";
	public static final String C_RES_WED = "RES_WED";
	public static final String C_RES_THU = "RES_THU";
	public static final String C_RES_FRI = "RES_FRI";
	public static final String C_RES_SAT = "RES_SAT";
	public static final String C_RES_SUN = "RES_SUN";
	public static final String C_CREDIT_CONTROL = "CREDIT_CONTROL";
	public static final String C_CREDIT_PASSWORD = "CREDIT_PASSWORD";
	public static final String C_IS_NATIONAL = "IS_NATIONAL";
	public static final String C_NEXT_VISIT = "NEXT_VISIT";
	public static final String C_SENT = "SENT";
	public static final String C_STATUS = "STATUS";
	public static final String C_SUPERVISOR_NOTES = "SUPERVISOR_NOTES";
	public static final String C_VENDOR_NOTES = "VENDOR_NOTES";
	public static final String C_CONTACT = "CONTACT";
	public static final String C_ROUTE_CODE = "ROUTE_CODE";
	public static final String C_ROUTE_LINE_POS = "ROUTE_LINE_POS";
	public static final String C_ACTIVE = "ACTIVE";
	
	/**
	 * Read back as a boolean at index 24, true only when the stored value is exactly 1.
	 */
	public static final String C_CONSIDER_NEW = "CONSIDER_NEW";
	
	public static final String C_LOGISTIC_OPERATOR_ID = "LOGISTIC_OPERATOR_ID";
	
	
	/**
	 * Three sets of contact name, post, phone and email columns; the query selects them in set
	 * order, and they are read at indices 28 to 39.
	 */
	public static final String C_CONTACT_NAME = "CONTACT_NAME";
	public static final String C_CONTACT_POST = "CONTACT_POST";
	public static final String C_CONTACT_PHONE = "CONTACT_PHONE";
	public static final String C_CONTACT_EMAIL = "CONTACT_EMAIL";
	public static final String C_CONTACT_NAME_2 = "CONTACT_NAME_2";
	public static final String C_CONTACT_POST_2 = "CONTACT_POST_2";
	public static final String C_CONTACT_PHONE_2 = "CONTACT_PHONE_2";
	public static final String C_CONTACT_EMAIL_2 = "CONTACT_EMAIL_2";
	public static final String C_CONTACT_NAME_3 = "CONTACT_NAME_3";
	public static final String C_CONTACT_POST_3 = "CONTACT_POST_3";
	public static final String C_CONTACT_PHONE_3 = "CONTACT_PHONE_3";
	public static final String C_CONTACT_EMAIL_3 = "CONTACT_EMAIL_3";
	public static final String C_RESP_CREDIT_LIMIT = "RESP_CREDIT_LIMIT";
	public static final String C_NEGOTIATE_PRICE = "NEGOTIATE_PRICE";
	public static final String C_ONLY_CONTRACT_PRODUCTS = "ONLY_CONTRACT_PRODUCTS";
	public static final String C_FREQUENCY_VISIT = "FREQUENCY_VISIT";
	public static final String C_WEEK1 = "WEEK1";
	public static final String C_WEEK2 = "WEEK2";
	public static final String C_WEEK3 = "WEEK3";
	public static final String C_WEEK4 = "WEEK4";
	public static final String C_PAYMENT_CONDITIONS = "PAYMENT_CONDITIONS";
	public static final String C_EXTERNAL_DOC = "EXTERNAL_DOC";
	public static final String C_ONLY_CASH_SALES = "ONLY_CASH_SALES";
	public static final String C_APURA_IVA = "APURA_IVA";
	public static final String C_GPS_LAT = "GPS_LAT";
	public static final String C_GPS_LON = "GPS_LON";
	public static final String C_TAB_TARAS = "TAB_TARAS";
	
	/**
	 * Flag columns such as IS_VISIT or the RES_ day columns are plain integers; the readers treat
	 * only 1 as true, so 2 or -1 would read as false. ANDROID_NEW, SYNC_OK, ANDROID_UPDATE and
	 * ANDROID_DELETE appear only as literal names here, so any renaming must also change the
	 * literals in getCustomerQuery. Defaults are SALESUPID -1, STATUS 0, ANDROID_NEW 0,
	 * ANDROID_UPDATE 0, ANDROID_DELETE 0, SYNC_OK 1 and ACTIVE 0; a NIF declared numeric is still
	 * read back as a string.
	 */
	public static final String CREATE_CUSTOMERS_TABLE = "create table " + CUSTOMERS_TABLE_NAME + "("
			+ C_POS_CUSTOMERS_ID + " integer primary key autoincrement, " + C_CODE
			+ " text, " + C_NAME + " text, " + C_ADDRESS + " text, " + C_NIF
			+ " numeric, " + C_ISPURCHASE + " integer, " + C_ISVISIT
			+ " integer, " + C_CITY + " text, " + C_PHONE + " text, " + C_EMAIL
			+ " text, " + C_COUNTRYID + " integer, " + C_SALESUPID
			+ " integer default -1, " + C_COMERCIAL_CONDITIONS + " text, "
			+ C_DAYS_TO_PAY + " integer, " + C_N_OPENDOCS + " integer, "
			+ C_BALANCE + " float, " + C_CREDIT_LIMIT + " double, "
			+ C_GRACE_PERIOD + " integer, " + C_ADDRESSLOCAL + " text, "
			+ C_OFFICIALNAME + " text, " + C_CODPOSTAL + " text, " + C_RESTDAY
			+ " text, " + C_SCHEDULE + " text, " + C_WEEK_REST + " text, "
			+ C_OPEN_HOUR + " text, " + C_CLOSE_HOUR + " text, "
			+ C_VISIT_HOUR + " text, " + C_DELIVERY_DAY + " text, "
			+ C_DELIVERY_HOUR + " text, " + C_RES_MON + " integer, " + C_RES_TUE
			+ " integer, " + C_RES_WED + " integer, " + C_RES_THU
			+ " integer, " + C_RES_FRI + " integer, " + C_RES_SAT
			+ " integer, " + C_RES_SUN + " integer, " + C_CREDIT_CONTROL
			+ " integer, " + C_CREDIT_PASSWORD + " text, " + C_IS_NATIONAL
			+ " integer, " + C_NEXT_VISIT + " integer, " + C_SENT + " integer, "
			+ "ANDROID_NEW integer default 0, "
			+ C_STATUS + " integer default 0, "
			+ "SYNC_OK integer default 1, "
			+ C_SUPERVISOR_NOTES + " text, "
			+ C_VENDOR_NOTES + " text, "
			+ C_CONTACT + " text, "
			+ "ANDROID_UPDATE integer default 0, "
			+ "ANDROID_DELETE integer default 0, "
			+ C_ROUTE_CODE + " text, "
			+ C_ROUTE_LINE_POS + " integer, "
			+ C_ACTIVE + " integer default 0"
			+ ")";
	
	/**
	 * Names for the extra-fields table: its own id, a customer id column and eight columns PVP1 to
	 * PVP8.
	 */
	public static final String CUSTOMERS_EXTRA_FIELDS_TABLE_NAME = "POS_CUSTOMERS_EXTRA_FIELDS";
	
	public static final String XF_POS_CUSTOMERS_EXTRA_FIELDS_ID = "POS_CUSTOMERS_EXTRA_FIELDS_ID";
	public static final String XF_CUSTOMER_ID = "CUSTOMER_ID";
	public static final String XF_PVP1 = "PVP1";
	public static final String XF_PVP2 = "PVP2";
	public static final String XF_PVP3 = "PVP3";
	public static final String XF_PVP4 = "PVP4";
	public static final String XF_PVP5 = "PVP5";
	public static final String XF_PVP6 = "PVP6";
	public static final String XF_PVP7 = "PVP7";
	public static final String XF_PVP8 = "PVP8";
	
	/**
	 * COMM_CODE in this table is matched in getCustomerQuery against the customer's
	 * COMERCIAL_CONDITIONS text after both sides are trimmed of leading and trailing spaces.
	 */
	public static final String COMMERCIAL_CONDITIONS_TABLENAME = "POS_COMMERCIAL_CONDITIONS";
	
	public static final String COMM_POS_COMMERCIAL_CONDITIONS_ID = "POS_COMMERCIAL_CONDITIONS_ID";
	public static final String COMM_SALESUP_ID = "SALESUP_ID";
	public static final String COMM_CODE = "CODE";
	public static final String COMM_DISCOUNT_TABLE = "DISCOUNT_TABLE";
	public static final String COMM_DISCOUNT_1 = "DISCOUNT_1";
	public static final String COMM_DISCOUNT_2 = "DISCOUNT_2";
	public static final String COMM_DISCOUNT_3 = "DISCOUNT_3";
	public static final String COMM_PRICE_TABLE = "PRICE_TABLE";
	public static final String COMM_NAME = "NAME";
	public static final String COMM_DISCOUNT_TYPE = "DISCOUNT_TYPE";
	public static final String COMM_DISCOUNT_FINAL = "DISCOUNT_FINAL";
	public static final String COMM_DISCOUNT_FINAL_DAYS = "DISCOUNT_FINAL_DAYS";
	
	/**
	 * The three discount columns default to 0 and SYNC_OK defaults to 1, so an insert that gives
	 * only the code and ids still yields numeric discounts.
	 */
	public static final String CREATE_POS_COMMERCIAL_CONDITIONS = "create table " + COMMERCIAL_CONDITIONS_TABLENAME + " ("
								+ COMM_POS_COMMERCIAL_CONDITIONS_ID + " integer primary key autoincrement, "
								+ COMM_SALESUP_ID + " integer, "
								+ COMM_CODE + " text, "
								+ COMM_DISCOUNT_TABLE + " integer, "
								+ COMM_DISCOUNT_1 + " double default 0, "
								+ COMM_DISCOUNT_2 + " double default 0, "
								+ COMM_DISCOUNT_3 + " double default 0, "
								+ COMM_PRICE_TABLE + " integer, "
								+ "SYNC_OK integer default 1" 
								+ ")";
	
	/**
	 * Names for the JANELA table: a client id, seven integer flag columns, three start and end
	 * hour pairs and two validity columns.
	 */
	public static final String JANELA_TABLENAME = "POS_JANELAENTREGA";
	
	public static final String JAN_POS_JANELAENTREGA_ID = "POS_JANELAENTREGA_ID";
	public static final String JAN_CLIENT_ID = "CLIENT_ID";
	public static final String JAN_SEGUNDA = "SEGUNDA";
	public static final String JAN_TERCA = "TERCA";
	public static final String JAN_QUARTA = "QUARTA";
	public static final String JAN_QUINTA = "QUINTA";
	public static final String JAN_SEXTA = "SEXTA";
	public static final String JAN_SABADO = "SABADO";
	public static final String JAN_DOMINGO = "DOMINGO";
	public static final String JAN_HORAINI_1 = "HORAINI_1";
	public static final String JAN_HORAFIM_1 = "HORAFIM_1";
	public static final String JAN_HORAINI_2 = "HORAINI_2";
	public static final String JAN_HORAFIM_2 = "HORAFIM_2";
	public static final String JAN_HORAINI_3 = "HORAINI_3";
	public static final String JAN_HORAFIM_3 = "HORAFIM_3";
	public static final String JAN_HORA_MAXIMA_PREPARACAO = "HORA_MAXIMA_PREPARACAO";
	public static final String JAN_DIAS_PREPARACAO = "DIAS_PREPARACAO";
	public static final String JAN_VALIDADE_INICIO = "VALIDADE_INICIO";
	public static final String JAN_VALIDADE_FIM = "VALIDADE_FIM";
	
	/**
	 * Of the seven flag columns, the first five default to 1 and SABADO and DOMINGO default to 0.
	 * The hour columns default to an empty text value. VALIDADE_INICIO and VALIDADE_FIM are
	 * declared integer but default to a date-shaped text; under SQLite integer affinity such a
	 * text, which cannot be converted to a number, is stored as text.
	 */
	public static final String CREATE_POS_JANELAENTREGA = "create table " + JANELA_TABLENAME + " ("
							+ JAN_POS_JANELAENTREGA_ID + " integer primary key autoincrement, "
							+ JAN_CLIENT_ID + " integer default 0, "
							+ JAN_SEGUNDA + " integer default 1, "
							+ JAN_TERCA + " integer default 1, "
							+ JAN_QUARTA + " integer default 1, "
							+ JAN_QUINTA + " integer default 1, "
							+ JAN_SEXTA + " integer default 1, "
							+ JAN_SABADO + " integer default 0, "
							+ JAN_DOMINGO + " integer default 0, "
							+ JAN_HORAINI_1 + " text default '', "
							+ JAN_HORAFIM_1 + " text default '', "
							+ JAN_HORAINI_2 + " text default '', "
							+ JAN_HORAFIM_2 + " text default '', "
							+ JAN_HORAINI_3 + " text default '', "
							+ JAN_HORAFIM_3 + " text default '', "
							+ JAN_VALIDADE_INICIO + " integer default '1900-01-01', "
							+ JAN_VALIDADE_FIM + " integer default '1900-01-01', "
							+ "SYNC_OK integer default 1" 
							+ ")";
	
	/**
	 * Names for the FERIADOS table, which stores DIA, MES and ANO as three separate integer
	 * columns.
	 */
	public static final String FERIADOS_TABLENAME = "POS_FERIADOS";
	
	public static final String FER_POS_FERIADOS_ID = "POS_FERIADOS_ID";
	public static final String FER_CLIENT_ID = "CLIENT_ID";
	public static final String FER_DIA = "DIA";
	public static final String FER_MES = "MES";
	public static final String FER_ANO = "ANO";
	public static final String FER_DESIGNACAO = "DESIGNACAO";
	public static final String FER_TIPO = "TIPO";
	
	/**
	 * Every numeric column defaults to 0 and DESIGNACAO to an empty text value, so a row inserted
	 * with no values still has no NULLs apart from its generated id.
	 */
	public static final String CREATE_POS_FERIADOS = "create table " + FERIADOS_TABLENAME + " ("
							+ FER_POS_FERIADOS_ID + " integer primary key autoincrement, "
							+ FER_CLIENT_ID + " integer default 0, "
							+ FER_DIA + " integer default 0, "
							+ FER_MES + " integer default 0, "
							+ FER_ANO + " integer default 0, "
							+ FER_DESIGNACAO + " text default '', "
							+ FER_TIPO + " integer default 0, "
							+ "SYNC_OK integer default 1"
							+ ")";
	
	/**
	 * Names for the customer address table, one row per address, linked to a customer through
	 * CUSTOMER_ID.
	 */
	public static final String CUSTOMERS_ADDRESS_TABLENAME = "POS_CUSTOMERS_ADDRESS";
	
	public static final String CA_POS_CUSTOMERS_ADDRESS_ID = "POS_CUSTOMERS_ADDRESS_ID";
	public static final String CA_CUSTOMER_ID = "CUSTOMER_ID";
	public static final String CA_ADDRESS = "ADDRESS";
	public static final String CA_POSTAL_CODE = "POSTAL_CODE";
	public static final String CA_CITY = "CITY";
	public static final String CA_COUNTRY = "COUNTRY";
	public static final String CA_ADDRESS_ID = "ADDRESS_ID";
	public static final String CA_GPS_LAT = "GPS_LAT";
	public static final String CA_GPS_LOG = "GPS_LOG";
	public static final String CA_NOTES = "NOTES";
	public static final String CA_ADDRESS_DEFAULT = "ADDRESS_DEFAULT";
	
	/**
	 * GPS coordinates are stored as text, and ADDRESS_DEFAULT is an integer flag defaulting to 0.
	 * CUSTOMER_ID defaults to 0, so an address inserted without it is not linked to any customer
	 * id produced by the autoincrement key.
	 */
	public static final String CREATE_POS_CUSTOMERS_ADDRESS = "create table " + CUSTOMERS_ADDRESS_TABLENAME + " ("
								+ CA_POS_CUSTOMERS_ADDRESS_ID + " integer primary key autoincrement, "
								+ CA_CUSTOMER_ID + " integer default 0, "
								+ CA_ADDRESS + " text default '', "
								+ CA_POSTAL_CODE + " text default '', "
								+ CA_CITY + " text default '', "
								+ CA_COUNTRY + " text default '', "
								+ CA_GPS_LAT + " text default '', "
								+ CA_GPS_LOG + " text default '', "
								+ CA_NOTES + " text default '', "
								+ CA_ADDRESS_DEFAULT + " integer default 0, "
								+ "SYNC_OK integer default 1"
								+ ")";


	
	/**
	 * Builds the select whose column order getCompleteCustomer relies on. whereFieldName is a
	 * column of the customers table under the alias "cust", and whereFieldValue is appended as a
	 * number; for example getCustomerQuery(C_POS_CUSTOMERS_ID, 7) ends with "where
	 * cust.POS_CUSTOMERS_ID = 7". Both joins are left joins, so a customer with no route line or
	 * matching condition is still returned, with NULL in ln.LINE and ln.ROUTEID. A customer
	 * matching several route lines or several trimmed condition codes yields one row per
	 * combination.
	 */
	public static String getCustomerQuery(String whereFieldName, int whereFieldValue) {
		// The order of this list is the index contract: position 0 is the customer id, position 2
		// is ln.LINE, position 25 is ln.ROUTEID and position 53 is APURA_IVA, giving 54 columns in
		// all.
		String sql = " select cust." + C_POS_CUSTOMERS_ID + ", cust." + C_PHONE + ", ln.LINE, cust." + C_CODE + ", "
			    + "cust." + C_CITY + ", "
				+ "cust." + C_ISVISIT + ", "
				+ "cust." + C_ISPURCHASE + ", "
				+ "cust." + C_SALESUPID + ", "
				+ "cust." + C_NAME + ", "
				+ "cust." + C_ADDRESS + ", "
				+ "cust." + C_NIF + ", "
				+ "cust." + C_VENDOR_NOTES + ", "
				+ "cust." + C_SUPERVISOR_NOTES + ", "
				+ "cust." + C_STATUS + ", "
				+ "cust." + C_EMAIL + ", "
				+ "cust." + C_COMERCIAL_CONDITIONS + ", "
				+ "cust." + "ANDROID_NEW" + ", "
				+ "cust." + C_CONTACT + ","
				+ "cust." + "CREDIT_CONTROL" + ", "
				+ "cust." + "CREDIT_LIMIT" + ", "
				+ "cust." + C_N_OPENDOCS + ", "
				+ "cust." + C_GRACE_PERIOD + ", "
				+ "cust." + C_OFFICIALNAME + ", "
				+ "cust." + C_DAYS_TO_PAY + ", "
				+ "cust." + C_CONSIDER_NEW + ","
				+ "ln." + "ROUTEID" + ", "
				+ "cust." + C_GPS_LAT + ", "
				+ "cust." + C_GPS_LON + ", "
				+ "cust." + C_CONTACT_NAME + ", "
				+ "cust." + C_CONTACT_POST + ", "
				+ "cust." + C_CONTACT_PHONE + ", "
				+ "cust." + C_CONTACT_EMAIL + ", "
				+ "cust." + C_CONTACT_NAME_2 + ", "
				+ "cust." + C_CONTACT_POST_2 + ", "
				+ "cust." + C_CONTACT_PHONE_2 + ", "
				+ "cust." + C_CONTACT_EMAIL_2 + ", "
				+ "cust." + C_CONTACT_NAME_3 + ", "
				+ "cust." + C_CONTACT_POST_3 + ", "
				+ "cust." + C_CONTACT_PHONE_3 + ", "
				+ "cust." + C_CONTACT_EMAIL_3 + ", "
				+ "cust." + C_RESP_CREDIT_LIMIT + ", "
				+ "cust." + C_NEGOTIATE_PRICE + ", "
				+ "cust." + C_ONLY_CONTRACT_PRODUCTS + ", "
				+ "cust." + C_FREQUENCY_VISIT + ", "
				+ "cust." + C_WEEK1 + ", "
				+ "cust." + C_WEEK2 + ", "
				+ "cust." + C_WEEK3 + ", "
				+ "cust." + C_WEEK4 + ", "
				+ "cust." + C_PAYMENT_CONDITIONS + ", "
				+ "cust." + C_CODPOSTAL + ", "
				+ "cust." + C_EXTERNAL_DOC + ", "
				+ "cust." + C_ONLY_CASH_SALES + ", "
				+ "cust." + C_ACTIVE + ", "
				+ "cust." + C_APURA_IVA + " "
				+ " from " + CustomersDBValues.CUSTOMERS_TABLE_NAME + " as cust "
				+ " left join POS_ROUTELN as ln on cust." + CustomersDBValues.C_SALESUPID + " = ln.CUSTOMERID"
				+ " left join " + CustomersDBValues.COMMERCIAL_CONDITIONS_TABLENAME + " as cc on LTRIM(RTRIM(cc." + CustomersDBValues.COMM_CODE + ")) = LTRIM(RTRIM(cust." + CustomersDBValues.C_COMERCIAL_CONDITIONS + ")) "
				+ " where cust." + whereFieldName + " = " + whereFieldValue;
		// Only the SQL text is returned; running it and positioning the cursor are left to the
		// caller.
		return sql;
	}

	/**
	 * Reads the row at the cursor's current position, so the caller must have moved it onto a
	 * valid row of a getCustomerQuery result first. Columns are fetched by index, not name, which
	 * only works because the select list order is fixed. Integer flags become booleans through an
	 * exact comparison with 1, so 0 gives false and 1 gives true.
	 */
	public static Customer getCompleteCustomer(Cursor awsC) {
		// 0 - POS_CUSTOMERS_ID
		// 1 - PHONE
		// 2 - LINE
		// 3 - CODE
		// 4 - CITY
		// 5 - IS_VISIT
		// 6 - IS_PURCHASE
		// 7 - SALESUPID
		// 8 - NAME
		// 9 - ADDRESS
		// 10 - NIF
		// 11 - VENDOR_NOTES
		// 12 - SUPERVISOR_NOTES
		// 13 - STATUS
		// 14 - EMAIL
		// 15 - COMERCIAL_CONDITIONS
		// 16 - ANDROID_NEW
		// 17 - CONTACT
		// 18 - CREDIT_CONTROL
		// 19 - CREDIT_LIMIT
		// 20 - N_OPENDOCS
		// 21 - GRACE_PERIOD
		// 22 - OFFICIALNAME
		// 23 - DAYS_TO_PAY
		// 24 - CONSIDER_NEW
		// 25 - ROUTEID
		// 26 - GPS_LAT
		// 27 - GPS_LON
		// 28 - CONTACT_NAME
		// 29 - CONTACT_POST
		// 30 - CONTACT_PHONE
		// 31 - CONTACT_EMAIL
		// 32 - CONTACT_NAME_2
		// 33 - CONTACT_POST_2
		// 34 - CONTACT_PHONE_2
		// 35 - CONTACT_EMAIL_2
		// 36 - CONTACT_NAME_3
		// 37 - CONTACT_POST_3
		// 38 - CONTACT_PHONE_3
		// 39 - CONTACT_EMAIL_3
		// 40 - RESP_CREDIT_LIMIT
		// 41 - NEGOTIATE_PRICE
		// 42 - ONLY_CONTRACT_PRODUCTS
		// 43 - FREQUENCY_VISIT
		// 44 - WEEK1
		// 45 - WEEK2
		// 46 - WEEK3
		// 47 - WEEK4
		// 48 - PAYMENT_CONDITIONS
		// 49 - CODPOSTAL
		// 50 - EXTERNAL_DOC
		// 51 - ONLY_CASH_SALES
		// 52 - ACTIVE
		// 53 - APURA_IVA
		
		int _ID = awsC.getInt(0);
		String _PHONE = awsC.getString(1);
		// Comes from the joined route line, not from the customers table.
		int _LINE = awsC.getInt(2);
		String _CODE = awsC.getString(3);
		String _CITY = awsC.getString(4);
		int _ISVISIT = awsC.getInt(5);
		int _ISPURCHASE = awsC.getInt(6);
		// Comes back as an int; the table default of -1 shows up here unchanged.
		int _SALESUPID = awsC.getInt(7);
		String _NAME = awsC.getString(8);
		String _ADDRESS = awsC.getString(9);
		// Read as a string although the column is declared numeric; SQLite converts a stored
		// number to its text form, so 123456789 comes back as "123456789".
		String _NIF = awsC.getString(10);
		String _VENDORNOTES = awsC.getString(11);
		String _SUPERVISORNOTES = awsC.getString(12);
		// Read as a plain int code, not turned into a boolean like the flags around it.
		int _STATUS = awsC.getInt(13);
		String _EMAIL = awsC.getString(14);
		String _COMERCIAL_CONDITIONS = awsC.getString(15);
		// ANDROID_NEW is mapped to the "is new" value; with the table default of 0 it is false
		// unless set to exactly 1.
		boolean _ISNEW = awsC.getInt(16) == 1;
		String _CONTACT = awsC.getString(17);
		boolean _CREDIT_CONTROL = awsC.getInt(18) == 1;
		// Read with getDouble even though it is selected by the literal name CREDIT_LIMIT rather
		// than its constant; both refer to the same column.
		double _CREDIT_LIMIT = awsC.getDouble(19);
		int _N_OPENDOCS = awsC.getInt(20);
		int _GRACE_PERIOD = awsC.getInt(21);
		String _OFFICIALNAME = awsC.getString(22);
		int _DAYS_TO_PAY = awsC.getInt(23);
		boolean _CONSIDER_NEW = awsC.getInt(24) == 1;
		// Route id from POS_ROUTELN, the second column taken from the join.
		int _ROUTE_ID = awsC.getInt(25);
		// GPS coordinates stay as strings, so no parsing or range check happens here.
		String _GPS_LAT = awsC.getString(26);
		String _GPS_LON = awsC.getString(27);
		String _CONTACT_NAME = awsC.getString(28);
		String _CONTACT_POST = awsC.getString(29);
		String _CONTACT_PHONE = awsC.getString(30);
		String _CONTACT_EMAIL = awsC.getString(31); 
		String _CONTACT_NAME_2 = awsC.getString(32);
		String _CONTACT_POST_2 = awsC.getString(33);
		String _CONTACT_PHONE_2 = awsC.getString(34);
		String _CONTACT_EMAIL_2 = awsC.getString(35); 
		String _CONTACT_NAME_3 = awsC.getString(36);
		String _CONTACT_POST_3 = awsC.getString(37);
		String _CONTACT_PHONE_3 = awsC.getString(38);
		String _CONTACT_EMAIL_3 = awsC.getString(39);
		// A second credit limit value, also read as a double, kept separate from the one at index
		// 19.
		double _RESP_CREDIT_LIMIT = awsC.getDouble(40);
		boolean _NEGOTIATE_PRICE = awsC.getInt(41) == 1;
		boolean _ONLY_CONTRACT_PRODUCTS = awsC.getInt(42) == 1;
		// Kept as text, unlike the four week flags that follow, which are booleans.
		String _FREQUENCY_VISIT = awsC.getString(43);
		// The four WEEK columns are independent flags; any mix of them can be true.
		boolean _WEEK1 = awsC.getInt(44) == 1;
		boolean _WEEK2 = awsC.getInt(45) == 1;
		boolean _WEEK3 = awsC.getInt(46) == 1;
		boolean _WEEK4 = awsC.getInt(47) == 1;
		String _PAYMENT_CONDITIONS = awsC.getString(48);
		String _POSTAL_CODE = awsC.getString(49);
		boolean _EXTERNAL_DOC = (awsC.getInt(50) == 1);
		boolean _ONLY_CASH_SALES = (awsC.getInt(51) == 1);
		boolean _ACTIVE = (awsC.getInt(52) == 1);
		// Index 53 is the last column of the query; a new column added to getCustomerQuery must be
		// read from index 54 onward.
		boolean _APURA_IVA = (awsC.getInt(53) == 1);
		// Argument order here is not the column order: _STATUS is passed right after _NIF, ahead
		// of the vendor and supervisor notes, which the cursor returns before it. Keep this order
		// when changing the call.
		Customer c = new Customer(_ID,
				_PHONE,
				_LINE,
				_CODE,
				_CITY,
				_ISVISIT,
				_ISPURCHASE,
				_SALESUPID,
				_NAME,
				_ADDRESS,
				_NIF,
				_STATUS,
				_VENDORNOTES,
				_SUPERVISORNOTES,
				_EMAIL,
				_COMERCIAL_CONDITIONS,
				_ISNEW,
				_CONTACT,
				_CREDIT_CONTROL,
				_CREDIT_LIMIT,
				_N_OPENDOCS,
				_GRACE_PERIOD,
				_OFFICIALNAME,
				_DAYS_TO_PAY,
				_CONSIDER_NEW,
				_ROUTE_ID,
				_GPS_LAT,
				_GPS_LON,
				_CONTACT_NAME,
				_CONTACT_POST,
				_CONTACT_PHONE,
				_CONTACT_EMAIL,
				_CONTACT_NAME_2,
				_CONTACT_POST_2,
				_CONTACT_PHONE_2,
				_CONTACT_EMAIL_2,
				_CONTACT_NAME_3,
				_CONTACT_POST_3,
				_CONTACT_PHONE_3,
				_CONTACT_EMAIL_3,
				_RESP_CREDIT_LIMIT,
				_NEGOTIATE_PRICE,
				_ONLY_CONTRACT_PRODUCTS,
				_FREQUENCY_VISIT,
				_WEEK1,
				_WEEK2,
				_WEEK3,
				_WEEK4,
				_PAYMENT_CONDITIONS,
				_POSTAL_CODE,
				_EXTERNAL_DOC,
				_ONLY_CASH_SALES,
				_ACTIVE,
				_APURA_IVA);

		// Returns a new Customer built from the one row; the cursor is not moved or closed here.
		return c;
}
}
