/*
 * Defines and maintains the app's local SQLite database, a file in the app's external files
 * directory, and publishes table and column names that other code builds queries with. A fresh
 * database gets the base tables from CREATE_QUERIES and then every patch script from Patches in
 * version order, so new and upgraded installs go through the same steps; an upgrade runs only the
 * scripts from the stored version onward. A downgrade drops every user table and rebuilds from
 * scratch, losing all local rows. The path constant reads Values.appContext when the class is
 * initialised, so that context must be set before any member of this class is first used.
 */
package pt.brileza.android.gestechEquione.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Values;

/**
 * SQLiteOpenHelper calls onCreate, onUpgrade or onDowngrade on the first getWritableDatabase or
 * getReadableDatabase. It picks one by comparing the version stored in the file with
 * DATABASE_VERSION, and runs it inside its own transaction, which also records the new version.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * A plain text label kept apart from DATABASE_VERSION. The helper's create, upgrade and
	 * downgrade decisions look only at the integer version, so changing this string alone triggers
	 * no schema work.
	 */
	public static final String SQL_VERSION = "gte-v19";
	
	/**
	 * Log tag for the messages this helper writes while creating, upgrading or downgrading.
	 */
	private static final String TAG = "DatabaseHelper";

	/**
	 * Evaluated once at class initialisation: the external files directory (getExternalFilesDir
	 * with a null type) becomes its path through string concatenation and is joined to the file
	 * name. Because the result is an absolute path, the helper opens the file there rather than in
	 * the app's private databases folder. A null Values.appContext at that moment throws during
	 * class initialisation, and later uses of the class then fail as well.
	 */
	public final static String DATABASE_NAME = Values.appContext.getExternalFilesDir(null) + File.separator + "gestechEquione.db";
    /**
     * Stored in the database file as its schema version. Raising it makes the next open run
     * onUpgrade, which executes the Patches scripts for each index from the stored version up to
     * this value minus one; for example, 85 to 86 runs only getScripts(85). Lowering it below the
     * stored value sends the next open to onDowngrade, which wipes all tables. Each increase
     * therefore needs its scripts at the index of the old value.
     */
    private static final int DATABASE_VERSION = 86;

    /**
     * Table names grouped for upload, read by code outside this class. Every entry also appears in
     * TABLES_NAME. One entry carries a trailing space, which string comparisons keep as part of
     * the name.
     */
    public final static String[] UPLOAD_TABLES = new String[] {
		"POS_OCCURRENCES",
		"POS_CUSTOMERS",
		"POS_DOCUMENTS",
		"POS_DOCUMENTS_LN",
		"POS_RECEIPT",
		"POS_RECEIPTLN",
		"POS_RECEIPT_PM",
		"POS_FORM",
		"POS_FORM_LN",
		"POS_FOLHASERVICO",
		"POS_ASSISTENCIA",
		"POS_ASSISTENCIA_EQUIPAMENTO_CLIENTE",
		"POS_ASSISTENCIA_EQUIPAMENTO",
		"POS_SERVICE_PARTS", 
		"POS_PROCES_STATUS",
		"POS_ASSIST_TECN_MATERIALS", 
		"POS_ASSIST_TECN_FORMSINFO",
		"POS_CUST_FORM_TYPE",
		"POS_INTERVENTION_RESULTS",
		"POS_FORM_TYPE_RESSOURCE ",				
		"PWD_LOG_USERACTION",
		"POS_RECURSOSESTADOS",
		"POS_ALL_AT_GROUP_RESSOURCE",
		"POS_ALL_AT_TYPE_RESSOURCE",
		"POS_PROCESSOTIPO",
		"POS_INTERVENTION_ATTACHMENTS_DOC"
    };

    /**
     * Names dropped one by one in onDowngrade. Many of them have no statement in CREATE_QUERIES.
     * POS_SALES and POS_SALESLN, which CREATE_QUERIES does create, are absent, so the rebuild
     * relies on the later sqlite_master sweep to clear those two. Adding a new table here keeps
     * the first pass complete, but the sweep still removes any name left over.
     */
    public static final String[] TABLES_NAME = {
		"POS_OPERATORS",
		"POS_ROUTE",
		"POS_ROUTELN",
		"POS_CUSTOMERS",
		"POS_OCCURRENCES",
		"POS_OCC_TYPE",
		"POS_OCC_CAUSE",
        "POS_OPEN_DOCUMENTS",
        "POS_KNOWN_OPERATORS",
        "POS_SEGMENTS",
        "POS_SEGPROD1",
        "POS_SEGPROD2",
        "POS_SEGPROD3",
        "POS_SEGPROD4",
        "POS_SEGPROD5",
        "POS_SEGPROD6",
        "POS_PRODUCTS",
        "POS_PAYMENT_METHODS",
        "POS_DOCUMENT_TYPE",
        "POS_DOCUMENTS",
        "POS_DOCUMENTS_LN",
        "POS_SALES_PAYMENT_METHODS",
        "POS_SPECIAL_CONDITIONS",
        "POS_CONFIGURATIONS",
        "POS_COMMERCIAL_CONDITIONS",
        "POS_INCIDENCES",
        "POS_CONTRACTS",
        "POS_CONTRACT_CUST",
        "POS_CONTRACTLN",
        "POS_PROMOTIONS",
        "POS_PROMOTION_CUST",
        "POS_PROMOTIONLN",
        "POS_PROMOTION_OFFERS",
        "POS_RECEIPT",
        "POS_RECEIPTLN",
        "POS_RECEIPT_PM",
        "POS_STOCK",
		"POS_WAREHOUSE",
		"POS_SAFT",
		"POS_IVATAXES",
		"POS_CUSTOMERS_EXTRA_FIELDS",
		"POS_OPERATIONS",
		"POS_PENDING_PAYMENTS",
		"POS_COUNTS",
		"POS_PROMO_PACK",
		"POS_PROMO_PACK_LN",
		"POS_PROMO_PACK_LN_ALT",
		"POS_DEPOSITS",
		"POS_DEPOSIT_LINES",
		"POS_CUST_FORM_TYPE",
		"POS_FORM_GROUP",
		"POS_FORM_LN",
		"POS_FORM_TYPE",
		"POS_FORM",
		"POS_QUESTION",
		"POS_QUESTION_GROUP",
		"POS_KNOWN_WAREHOUSES",
		"POS_CUSTOMERS_ADDRESS",
		"POS_DOCUMENTS_RECEIVED",
		"POS_DOCUMENT_LN_RECEIVED",
		"POS_DOC_PAYMENTS_RECEIVED",
		"POS_VASILHAME",
		"POS_JANELAENTREGA",
		"POS_FERIADOS",
		"POS_PRODUCTS_LOTES",
		"POS_FOLHASERVICO",
		"POS_ASSISTENCIA",
		"POS_ASSISTENCIA_EQUIPAMENTO_CLIENTE",
		"POS_ASSISTENCIA_EQUIPAMENTO",
		"POS_SERVICE_PARTS", 
		"POS_PROCES_STATUS",
		"POS_ASSIST_TECN_MATERIALS", 
		"POS_ASSIST_TECN_FORMSINFO",
		"POS_CUST_FORM_TYPE",
		"POS_INTERVENTION_RESULTS",
		"POS_FORM_TYPE_RESSOURCE ",				
		"PWD_LOG_USERACTION",
		"POS_RECURSOSESTADOS",
		"POS_ALL_AT_GROUP_RESSOURCE",
		"POS_ALL_AT_TYPE_RESSOURCE",
		"POS_PROCESSOTIPO",
		"POS_TIPO_RESOLUCAO",
		"POS_RESOLUCAO_TECNICA",
		"POS_RESOLUCAO_TIPO_LN",
		"POS_OPERACOES_CARACTERISTICAENTREGA",
		"POS_INTERVENTION_ATTACHMENTS_DOC",
		"POS_TAGS_DOC",
		"POS_MASTER_CUSTOMER",
		"POS_AT_OPERACOES",
		"POS_AT_OPERACOES_TIPOINTERVENCAO",
		"POS_FORMULARIOTIPO_TIPOINTERVENCAO_OPERACAO"
    };
    

    /**
     * Base schema that onCreate runs in array order before any patch script. Later columns and
     * tables come from Patches, so the runtime structure is this plus every script up to
     * DATABASE_VERSION. The trailing //NNN markers give the zero-based position of the first
     * column on each line; in POS_CUSTOMERS, CODE is 1 and IS_VISIT is 6. This matters to code
     * that reads a cursor by index after select *. Editing a statement here affects only new
     * installs, because existing databases never rerun onCreate.
     */
    public static final String[] CREATE_QUERIES = {
        "create table POS_CUSTOMERS" +
                "(POS_CUSTOMERS_ID integer primary key autoincrement, " + //000
                "CODE text, NAME text, ADDRESS text, NIF numeric, IS_PURCHASE integer, " + //001
                "IS_VISIT integer, CITY text, PHONE text, EMAIL text, COUNTRYID integer, " + //006
                "SALESUPID integer default -1, COMERCIAL_CONDITIONS text, DAYS_TO_PAY integer, N_OPENDOCS integer, " + //011
                "BALANCE float, CREDIT_LIMIT double, GRACE_PERIOD integer, " + //015
                "ADDRESSLOCAL text, OFFICIALNAME text, CODPOSTAL text, " + //018
                "RESTDAY text, SCHEDULE text, WEEK_REST text, " + //021
                "OPEN_HOUR text, CLOSE_HOUR text, VISIT_HOUR text, " + //024
                "DELIVERY_DAY text, DELIVERY_HOUR text, RES_MON integer, " + //027
                "RES_TUE integer, RES_WED integer, RES_THU integer, " + //030
                "RES_FRI integer, RES_SAT integer, RES_SUN integer, " + //033
                "CREDIT_CONTROL integer, CREDIT_PASSWORD text, IS_NATIONAL integer, "+ //036
                "NEXT_VISIT integer, " + //039
                "SENT integer, " + //040
                "ANDROID_NEW integer default 0, " + //041
                "STATUS integer default 0, " + //042
                "SYNC_OK integer default 1, " + //043
                "SUPERVISOR_NOTES text, VENDOR_NOTES text, CONTACT text, " + //044
                "ANDROID_UPDATE integer default 0, ANDROID_DELETE integer default 0, " + //047
                "ROUTE_CODE text, ROUTE_LINE_POS integer, " + //049
                "ACTIVE integer default 0" + //051
                ")",
        "create table POS_ROUTE " +
                "(POS_ROUTE_ID integer primary key autoincrement," + //000
                " CODE text, NAME text, DAY integer, SUPERVISOR_NOTES text, " + //001
                "N_STORES integer, SELLER_ID integer, " + //005
                "SALESUP_ID integer not null, KM float, " + //007
                "SYNC_OK integer default 1" + //009
                ");",
        "create table POS_ROUTELN " +
                "(POS_ROUTELN_ID integer primary key autoincrement, " + //000
                "LINE integer, TYPE text, " + //001
                "ROUTEID integer not null references POS_ROUTE (SALESUP_ID), " + //003
                "CUSTOMERID integer not null " + //004
                "references POS_CUSTOMERS (SALESUPID), " +
                "WEEK1 integer, WEEK2 integer, WEEK3 integer, " + //005
                "WEEK4 integer, WEEK5 integer, WEEK6 integer, " + //008
                "MONTHDAY integer, " + //011
                "ANDROID_NEW integer default 0, " + //012
                "SYNC_OK integer default 1" + //013
                ");",
        "create table POS_IVATAXES " +
                "(POS_IVATAXES_ID integer primary key autoincrement, " + //000
                "CODE text, NAME text, " + //001
                "VALUE double default 0, SYNC_OK integer default 1" + //003
                ")",
        "create table POS_OPERATORS " +
                "(POS_OPERATORS_ID integer primary key autoincrement, " + //000
                "TERMINAL_ID integer not null, OPERATOR_ID integer, USERNAME text, " + //001
                "PASSWORD text, NAME text, SELLER_CODE text, SELLER_ID integer, " + //004
                "SELLER_MESSAGE text, TEAM_MESSAGE text, SERIE text, STORE text, " + //008
                "CODE_OP_SALESUP text, PASS_OP_SALESUP text, SYNC_OK integer default 1, " + //012
                "RESP_ID integer default 0" + //015
                ")",
        "create table POS_OCC_TYPE" +
                "(POS_OCC_TYPEID integer primary key, " + //000
                "SALESUP_ID integer, " + //001
                "CODE text, " + //002
                "CODE_TYPE text, " + //003
                "NAME text, " + //004
                "NOTES text, " + //005
                "SYNC_OK integer default 1, " + //006
                "IS_APPOINTMENT integer, " + //007
                "SHOW_AGENDA integer" + //008
                ")",
        "create table POS_OCC_CAUSE" +
                "(POS_CAUSE_ID integer primary key autoincrement, " + //000
                "SALESUP_ID integer default 0, " + //001
                "CODE text, " + //002
                "NAME text, " + //003
                "NO_VISIT integer default 0, " + //004
                "NO_BUY integer default 0, " + //005
                "IS_RETURN integer default 0, " + //006
                "NO_DELIVERY integer default 0, " + //007
                "NOTES text, " + //008
                "SYNC_OK integer default 1" + //009
                ")",
        "create table POS_OCCURRENCES " +
                "(POS_OCCURRENCE_ID integer primary key autoincrement, " + //000
                "SALESUPID integer default 0, " + //001
                "CUSTOMER_ID integer default 0, " + //002
                "NO_BUY_ID integer default 0, " + //003
                "NO_VISIT_ID integer default 0, " + //004
                "OCCURRENCE_ID integer default 0, " + //005
                "CAUSE_ID numeric default 0, " + //006
                "NOTES text, " + //007
                "DATE integer, " + //008
                "HOUR integer, " + //009
                "SOLVED integer default 0, " + //010
                "SOLVE_NOTES text, " + //011
                "SOLVE_DATE date, " + //012
                "ANDROID_NEW integer default 0, " + //013
                "ANDROID_UPDATE integer default 0, " + //014
                "ANDROID_DELETE integer default 0, " + //015
                "SYNC_OK integer default 1, " + //016
                "IS_APPOINTMENT integer default 0, " + //017
                "APPOINTMENT_DATE integer, " + //018
                "DEPARTMENT_ID integer default 0, " + //019
                "FUNCTION_ID integer default 0, " + //020
                "OPERATOR_ID integer default 0, " + //021
                "SHOW_AGENDA integer default 0, " + //022
                "ROUTE_ID integer default 0" + //023
                ")",
        "create table POS_OPEN_DOCUMENTS" +
                "(POS_OPENDOCS_ID integer primary key, " + //000
                "SALESUP_ID integer, " + //001
                "CUSTOMER_ID integer, " + //002
                "TYPE text, " + //003
                "SERIES text, " + //004
                "NUMBER text, " + //005
                "DATE integer, " + //006
                "EXPIRE_DATE integer, " + //007
                "VALUE double default 0, " + //008
                "VALUE_PAID double default 0, " + //009
                "VALUE_TOPAY double default 0, " + //010
                "ROUTE_CODE text, " + //011
                "NOT_PAID integer default 1, " + //012
                "OPERATION integer default 0, " + //013
                "SYNC_OK integer default 1" + //014
                ")",
        "create table POS_KNOWN_OPERATORS " +
                "(POS_KNOWN_OPERATORS_ID integer primary key autoincrement, " + //000
                "ID integer default 0, " + //001
                "CODE text, " + //002
                "NAME text, " + //003
                "SYNC_OK integer default 1" + //004
                ")",
        "create table POS_SEGMENTS " +
                "(POS_SEGMENTS_ID integer primary key autoincrement, " + //000
                "SEGPROD1 text, " + //001
                "SEGPROD2 text, " + //002
                "SEGPROD3 text, " + //003
                "SEGPROD4 text, " + //004
                "SEGPROD5 text, " + //005
                "SEGPROD6 text, " + //006
                "SYNC_OK integer default 1" + //007
                ")",
        "create table POS_SEGPROD1 " +
                "(POS_SEGPROD1_ID integer primary key autoincrement, " + //000
                "CODE text, " + //001
                "NAME text, " + //002
                "SYNC_OK integer default 1" + //003
                ")",
        "create table POS_SEGPROD2 " +
                "(POS_SEGPROD2_ID integer primary key autoincrement, " + //000
                "CODE text, " + //001
                "NAME text, " + //002
                "SYNC_OK integer default 1" + //003
                ")",
        "create table POS_SEGPROD3 " +
                "(POS_SEGPROD3_ID integer primary key autoincrement, " + //000
                "CODE text, " + //001
                "NAME text, " + //002
                "SYNC_OK integer default 1" + //003
                ")",
        "create table POS_SEGPROD4 " +
                "(POS_SEGPROD4_ID integer primary key autoincrement, " + //000
                "CODE text, " + //001
                "NAME text, " + //002
                "SYNC_OK integer default 1" + //003
                ")",
        "create table POS_SEGPROD5 " +
                "(POS_SEGPROD5_ID integer primary key autoincrement, " + //000
                "CODE text, " + //001
                "NAME text, " + //002
                "SYNC_OK integer default 1" + //003
                ")",
        "create table POS_SEGPROD6 " +
                "(POS_SEGPROD6_ID integer primary key autoincrement, " + //000
                "CODE text, " + //001
                "NAME text, " + //002
                "SYNC_OK integer default 1" + //003
                ")",
        "create table POS_PRODUCTS " +
                "(POS_PRODUCTS_ID integer primary key autoincrement, " + //000
                "SALESUP_ID integer default 0, " + //001
                "CODE text, " + //002
                "NAME text, " + //003
                "CODSEG1 text, " + //004
                "CODSEG2 text, " + //005
                "CODSEG3 text, " + //006
                "CODSEG4 text, " + //007
                "CODSEG5 text, " + //008
                "CODSEG6 text, " + //009
                "PVP1 double default 0, " + //010
                "PVP2 double default 0, " + //011
                "PVP3 double default 0, " + //012
                "PVP4 double default 0, " + //013
                "PVP5 double default 0, " + //014
                "PVP6 double default 0, " + //015
                "PVP7 double default 0, " + //016
                "PVP8 double default 0, " + //017
                "IVA text, " + //018
                "SIZE double default 0, " + //019
                "UNIT_PER_BOX double default 0, " + //020
                "DISC1_MAX double default 0, " + //021
                "DISC2_MAX double default 0, " + //022
                "DISC3_MAX double default 0, " + //023
                "SELLING_UNIT text, " + //024
                "PRICE_MIN double default 0, " + //025
                "DISC1_TABLE double default 0, " + //026
                "DISC2_TABLE double default 0, " + //027
                "DISC3_TABLE double default 0, " + //028
                "DISC4_TABLE double default 0, " + //029
                "DISC5_TABLE double default 0, " + //030
                "DISC6_TABLE double default 0, " + //031
                "DISC7_TABLE double default 0, " + //032
                "DISC8_TABLE double default 0, " + //033
                "URL text, " + //034
                "EDIT_NAME integer default 0, " + //035
                "SYNC_OK integer default 1" + //036
                ")",
        "create table POS_PAYMENT_METHODS " +
                "(POS_PAYMENT_METHODS_ID integer primary key autoincrement, " + //000
                "SALESUP_ID integer default 0, " + //001
                "CODE text, " + //002
                "NAME text, " + //003
                "IS_CASH integer, " + //004
                "IS_CHECK integer, " + //005
                "IS_DATE_CHECK integer, " + //006
                "IS_TRANSF integer, " + //007
                "IS_CARD integer, " + //008
                "SYNC_OK integer default 1" + //009
                ")",
        "create table POS_DOCUMENT_TYPE " +
                "(POS_DOCUMENT_TYPE_ID integer primary key autoincrement, " + //000
                "SALESUP_ID integer default 0, " + //001
                "CODE text, " + //002
                "NAME text, " + //003
                "NEXT_NUMBER integer, " + //004
                "POS_ORDER integer, " + //005
                "CUSTOMER integer, " + //006
                "PROVIDER integer, " + //007
                "CURR_ACCOUNT integer, " + //008
                "SELF_REGULATE integer, " + //009
                "IS_PAYMENT integer, " + //010
                "DOC_TYPE_REG text, " + //011
                "PRE_NUMBER text, " + //012
                "POS_NUMBER text, " + //013
                "SIZE_NUMBER integer, " + //014
                "CERTIFIES integer, " + //015
                "CREDIT_CONTROL integer default 0, " + //016
                "AUTO_NUMBER integer default 0, " + //017
                "SYNC_OK integer default 1, " + //018
                "COPIES_NUMBER integer default 1, " + //019
                "TEMPLATE_NAME text" + //020
                ")",
        "create table POS_SALES " +
                "(POS_SALES_ID integer primary key autoincrement, " + //000
                "DATE integer default '1900-01-01', " + //001
                "OPERATOR_ID integer, " + //002
                "CUSTOMER_ID integer, " + //003
                "TOURIST_GUIDE_ID integer, " + //004
                "ROUTE_ID integer, " + //005
                "TOTAL_SALE double, " + //006
                "ONGOING integer default 0, " + //007
                "TYPE text, " + //008
                "SERIE text, " + //009
                "NUMBER text, " + //010
                "DELIVERY_DATE integer default CURRENT_TIMESTAMP, " + //011
                "NUM_LINES integer default 0, " + //012
                "NOTES text, " + //013
                "DISCOUNTS_VALUE double default 0, " + //014
                "CLOSED integer default 0, " + //015
                "CREDIT_JUSTIFICATION text, " + //016
                "OUT_OF_STANDARD integer default 0, " + //017
                "OUT_OF_STANDARD_JUSTIFICATION text default \"\", " + //018
                "ANDROID_NEW integer default 0, " + //019
                "ANDROID_UPDATE integer default 0, " + //020
                "ANDROID_DELETE integer default 0, " + //021
                "SYNC_OK integer default 1, " + //022
                "NUMBER_PRINTS integer default 0" + //023
                ")",
        "create table POS_SALESLN " +
                "(POS_SALESLN_ID integer primary key autoincrement, " + //000
                "SALES_ID integer, " + //001
                "PRODUCT_CODE text, " + //002
                "PROD_NAME text default \"\", " + //003
                "PRICE double, " + //004
                "AMOUNT double default 0, " + //005
                "TOTAL_AMOUNT double default 0, " + //006
                "SELLING_UNIT text, " + //007
                "DISCOUNT1 double default 0, " + //008
                "DISCOUNT2 double default 0, " + //009
                "DISCOUNT3 double default 0, " + //010
                "TOTAL_LINE double default 0, " + //011
                "DISCOUNT_VALUE double default 0, " + //012
                "SPECIAL_CONDITION_ID integer default 0, " + //013
                "CAMPAIGN_ID integer default 0, " + //014
                "PROMOTION_CODE text, " + //015
                "TIMESTAMP integer default CURRENT_TIMESTAMP, " + //016
                "OUT_OF_STANDARD integer default 0, " + //017
                "ANDROID_NEW integer default 0, " + //018
                "ANDROID_UPDATE integer default 0, " + //019
                "ANDROID_DELETE integer default 0, " + //020
                "SYNC_OK integer default 1, " + //021
                "IVA_PERCENT double default 0, " + //022
                "IVA_CODE text default \"\", " + //023
                "IVA_VALUE double default 0, " + //024
                "ASSOCIATED_LINE_ID integer default 0, " + //025
                "PROMOTION_ID integer default 0, " + //026
                "CONTRACT_ID integer default 0, " + //027
                "TOTAL_DISCOUNTS double default 0" + //028
                ")",
        "create table POS_SALES_PAYMENT_METHODS " +
                "(POS_SALES_PAYMENT_METHODS_ID integer primary key autoincrement, " + //000
                "SALES_ID integer, " + //001
                "PAYMENT_ID integer, " + //002
                "DATE integer, " + //003
                "VALUE double, " + //004
                "CH_NUMBER integer, " + //005
                "CH_BANK text, " + //006
                "CH_LOCAL text, " + //007
                "ANDROID_NEW integer default 0, " + //008
                "ANDROID_UPDATE integer default 0, " + //009
                "ANDROID_DELETE integer default 0, " + //010
                "SYNC_OK integer default 1" + //011
                ")",
        "create table POS_SPECIAL_CONDITIONS " +
                "(POS_SPECIAL_CONDITIONS_ID integer primary key autoincrement, " + //000
                "SALESUP_ID integer, " + //001
                "CODE text, " + //002
                "NAME text, " + //003
                "NOTES text, " + //004
                "SYNC_OK integer default 1" + //005
                ")",
        "create table POS_CONFIGURATIONS " +
                "(POS_CONFIGURATIONS_ID integer primary key autoincrement, " + //000
                "MAKE_RECEIPTS integer, " + //001
                "DECIMAL_PU integer, " + //002
                "DECIMAL_AMOUNT integer, " + //003
                "DECIMAL_CALC integer, " + //004
                "DECIMAL_WEIGHT integer, " + //005
                "MAKE_CREDIT_CONTROL integer, " + //006
                "CLASSIFY_OFFERS integer, " + //007
                "CHANGE_PRICE integer, " + //008
                "EDIT_UNIT_PACK integer, " + //009
                "MAKE_DISCOUNT integer, " + //010
                "MAKE_MAXDISCOUNT_SUM integer, " + //011
                "MAKE_CHARGES integer, " + //012
                "REJECT_OUTOF_STANDARD integer, " + //013
                "MAKE_OFFERS integer, " + //014
				"SYNC_OK integer default 1, " + //015
				"ACTIVE_CONTRACTS integer default 0, " + //016
				"ACTIVE_PROMOTIONS integer default 0, " + //017
				"IGNORES_PROMOTIONS_IFCONTRACT integer default 0, " + //018
				"CONTRACTS_UP_FIXED integer default 0, " + //019
				"ADVANTAGEOUS_COND integer default 0, " + //020
				"CREATE_CLIENTS integer default 0, " + //021
				"LIC_NAME1 text, " + //022
				"LIC_NAME2 text, " + //023
				"LIC_ADDRESS1 text, " + //024
				"LIC_ADDRESS2 text, " + //025
				"LIC_ADDRESS3 text, " + //026
				"LIC_PHONE text, " + //027
				"LIC_NIF text, " + //028
				"LIC_COMM_REG text, " + //029
				"LIC_SOCIAL_VALUE text, " + //030
				"CHANGE_CONTRACT_PRICE integer default 0, " + //031
				"CONTROL_PRICE_BY_DISCOUNTS integer default 0, " + //032
				"CREDIT_EXCLUDE_DOCS_DAY integer default 0, " + //033
				"CREDIT_EXCLUDE_SERIES text, " + //034
				"CAN_DELETE_DOCS integer default 0, " + //035
				"DELETE_RECEIPTS integer default 0, " + //036
				"MAKE_DISCOUNT_VALUE integer default 0" + //037
                ")",
        "create table POS_COMMERCIAL_CONDITIONS " +
                "(POS_COMMERCIAL_CONDITIONS_ID integer primary key autoincrement, " + //000
                "SALESUP_ID integer, " + //001
                "CODE text, " + //002
                "DISCOUNT_TABLE integer, " + //003
                "DISCOUNT_1 double default 0, " + //004
                "DISCOUNT_2 double default 0, " + //005
                "DISCOUNT_3 double default 0, " + //006
                "PRICE_TABLE integer, " + //007
                "SYNC_OK integer default 1" + //008
                ")",
        "create table POS_INCIDENCES " +
                "(POS_INCIDENCES_ID integer primary key autoincrement, " + //000
                "DOCUMENT_ID integer default 0, " + //001
                "TAX_CODE text, " + //002
                "INCIDENCE double, " + //003
                "TAX_VALUE double, " + //004
                "SYNC_OK integer default 0" + //005
                ")",
        "create table POS_CONTRACTS " +
                "(POS_CONTRACTS_ID integer primary key autoincrement, " + //000
                "SALESUP_ID integer default 0, " + //001
                "CODE text default \"\", " + //002
                "NAME text default \"\", " + //003
                "BEGIN_DATE integer default CURRENT_TIMESTAMP, " + //004
                "END_DATE integer default CURRENT_TIMESTAMP, " + //005
                "SYNC_OK integer default 1" + //006
                ")",
        "create table POS_CONTRACT_CUST " +
                "(POS_CONTRACT_CUST_ID integer primary key autoincrement, " + //000
                "CONTRACT_ID integer default 0, " + //001
                "CUSTOMER_ID integer default 0, " + //002
                "SALESUP_ID integer default 0, " + //003
                "SYNC_OK integer default 1" + //004
                ")",
        "create table POS_CONTRACTLN " +
                "(POS_CONTRACTLN_ID integer primary key autoincrement, " + //000
                "SALESUP_ID integer default 0, " + //001
                "CONTRACT_ID integer default 0, " + //002
                "PRODUCT_CODE text default \"\", " + //003
                "MIN_AMOUNT double default 0, " + //004
                "UNIT_PRICE double default 0, " + //005
                "DISC_VALUE double default 0, " + //006
                "DISC1 double default 0, " + //007
                "DISC2 double default 0, " + //008
                "DISC3 double default 0, " + //009
                "CORRECTION_FACTOR double default 0, " + //010
                "SYNC_OK integer default 1, " + //011
                "PRODUCT_ID integer default 0, " + //012
                "TOTAL_VALUE double default 0" + //013
                ")",
        "create table POS_PROMOTIONS " +
                "(POS_PROMOTIONS_ID integer primary key autoincrement, " + //000
                "SALESUP_ID integer default 0, " + //001
                "CODE text default \"\", " + //002
                "NAME text default \"\", " + //003
                "BEGIN_DATE integer default CURRENT_TIMESTAMP, " + //004
                "END_DATE integer default CURRENT_TIMESTAMP, " + //005
                "GLOBAL integer default 0, " + //006
                "SYNC_OK integer default 1" + //007
                ")",
        "create table POS_PROMOTION_CUST " +
                "(POS_PROMOTION_CUST_ID integer primary key autoincrement, " + //000
                "SALESUP_ID integer default -1, " + //001
                "PROMOTION_ID integer default -1, " + //002
                "CUSTOMER_ID integer default -1, " + //003
                "SYNC_OK integer default 1" + //004
                ")",
        "create table POS_PROMOTIONLN " +
                "(POS_PROMOTIONLN_ID integer primary key autoincrement, " + //000
                "SALESUP_ID integer default 0, " + //001
                "PROMOTION_ID integer default 0, " + //002
                "PRODUCT_ID integer default 0, " + //003
                "MIN_AMOUNT double default 0, " + //004
                "UNIT_PRICE integer default 0, " + //005
                "DISC_VALUE double default 0, " + //006
                "DISC1 double default 0, " + //007
                "DISC2 double default 0, " + //008
                "DISC3 double default 0, " + //009
                "OFFER_PRODUCT text default \"\", " + //010
                "OFFER_AMOUNT double default 0, " + //011
                "SYNC_OK integer default 1, " + //012
                "TOTAL_VALUE double default 0" + //013
                ")",
        "create table POS_PROMOTION_OFFERS " +
                "(POS_PROMOTION_OFFERS_ID integer primary key autoincrement, " + //000
                "PROMOTION_ID integer default 0, " + //001
                "SALE_AMOUNT double default 0, " + //002
                "PRODUCT_SALE_ID integer default 0, " + //003
                "OFFER_AMOUNT double default 0, " + //004
                "PRODUCT_OFFER_ID integer default 0, " + //005
                "SPECIAL_CONDITION_CODE text default \"\", " + //006
                "ACTIVE integer default 0, " + //007
                "DISCOUNT1 double default 0, " + //008
                "SALESUP_ID integer default 0, " + //009
                "SYNC_OK integer default 1" + //010
                ")",
        "create table POS_RECEIPT " +
                "(POS_RECEIPT_ID integer primary key autoincrement, " + //000
                "DATE integer default CURRENT_TIMESTAMP, " + //001
                "VALUE double default 0, " + //002
                "CLIENT_CODE text, " + //003
                "RECEIPT_TYPE text, " + //004
                "RECEIPT_SERIE text, " + //005
                "RECEIPT_NUMBER text, " + //006
                "IS_NULL text default 'N', " + //007
                "NOTES text, " + //008
                "ADVANCED double default 0, " + //009
                "ANDROID_NEW integer default 0, " + //010
                "ANDROID_DELETE integer default 0, " + //011
                "ANDROID_UPDATE integer default 0, " + //012
                "SYNC_OK integer default 1, " + //013
                "AUTO_NUMBER text, " + //014
                "CLIENT_ID integer default 0, " + //015
                "NUMBER_PRINTS integer default 0" + //016
                ")",
        "create table POS_RECEIPTLN " +
                "(POS_RECEIPTLN_ID integer primary key autoincrement, " + //000
                "VALUE double default 0, " + //001
                "RECEIPT_CODE text, " + //002
                "DOC_NUMBER text, " + //003
                "OPERATION integer default 0, " + //004
                "DISCOUNT double default 0, " + //005
                "ANDROID_NEW integer default 0, " + //006
                "ANDROID_UPDATE integer default 0, " + //007
                "ANDROID_DELETE integer default 0, " + //008
                "SYNC_OK integer default 1, " + //009
                "DOC_DATE integer, " + //010
                "DOC_VALUE double default 0" + //011
                ")",
        "create table POS_RECEIPT_PM " +
                "(POS_RECEIPT_PM_ID integer primary key autoincrement, " + //000
                "RECEIPT_CODE text, " + //001
                "PAYMENT_TYPE text, " + //002
                "DATE integer default CURRENT_TIMESTAMP, " + //003
                "VALUE double default 0, " + //004
                "BANK text, " + //005
                "CHECK_NUMBER text, " + //006
                "CHECK_DATE integer default CURRENT_TIMESTAMP, " + //007
                "CLIENT_CODE text, " + //008
                "ANDROID_NEW integer default 0, " + //009
                "ANDROID_UPDATE integer default 0, " + //010
                "ANDROID_DELETE integer default 0, " + //011
                "SYNC_OK integer default 1" + //012
                ")"
    };

	/**
	 * Only records the name, the version and the default cursor factory (null). The file is
	 * opened, and the create, upgrade or downgrade callback runs, on the first request for a
	 * database from this helper.
	 */
	public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
	
	/**
	 * Called by the helper only when the file holds no schema yet (stored version 0), and called
	 * directly from onDowngrade after everything is dropped.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.v(TAG, "Creating tables...");
		
		// Nested inside the transaction that SQLiteOpenHelper already opened around this callback.
		// If any execSQL throws, control leaves before setTransactionSuccessful and the helper's
		// outer transaction rolls back. A failed create therefore leaves no partial set of tables,
		// the stored version stays 0, and the next open tries again.
		db.beginTransaction();
		// Each entry is one statement; a trailing semicolon, as in the POS_ROUTE and POS_ROUTELN
		// entries, is accepted by execSQL.
		for(int i=0 ; i<CREATE_QUERIES.length ; i++){
			db.execSQL(CREATE_QUERIES[i]);
		}
		// Marks only this nested transaction successful; the tables become permanent when the
		// helper's outer transaction commits after the callback returns.
		db.setTransactionSuccessful();
		db.endTransaction();
		// Replays the whole patch history from index 0 up to DATABASE_VERSION minus one, so a new
		// install reaches the same schema as a device that upgraded step by step; with version 86
		// that is getScripts(0) through getScripts(85). Every script must therefore run cleanly
		// against the base tables plus all earlier scripts, not only against the schema of its own
		// release. This runs in a second nested transaction, opened after the create transaction
		// has ended.
		onUpgrade(db, 0, DATABASE_VERSION);
	}

	/**
	 * Walks every version step between the stored and target versions in ascending order and never
	 * skips an index, so a jump from 80 to 86 runs the scripts of six steps.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ". Will run the corresponding scripts.");
		// Source of the per-version script arrays. Only getScripts(int) is used, and it may return
		// null for a version with no changes.
		Patches patches = Patches.getInstance();
		// One transaction spans every version in the range. Together with the helper's outer
		// transaction, a script that throws rolls back every script of this call and leaves the
		// stored version at oldVersion. The next open then retries the whole range instead of
		// resuming midway.
		db.beginTransaction();
		// Index k holds the scripts that take the schema from version k to k+1, which is why the
		// loop starts at oldVersion and stops before newVersion.
		int index = oldVersion;
		while (index < newVersion) {
			String[] scripts = patches.getScripts(index);
			// A null array marks a version with nothing to do. An empty array has the same effect,
			// because the inner loop body never runs.
			if (scripts != null) {
				for (int i = 0; i < scripts.length; i++) {
					Log.v(TAG, "Will execute script:" + scripts[i]);
					// execSQL runs a single statement that returns no rows, so each array element
					// should hold exactly one statement. The elements for one version run in array
					// order.
					db.execSQL(scripts[i]);
				}
			}
			index++;
		}
		// As in onCreate, this commits only the nested level; the scripts persist together with
		// the version number when the helper's outer transaction ends.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Replaces the default behaviour, which refuses a downgrade by throwing, with a full reset:
	 * every user table is dropped and the schema is recreated at DATABASE_VERSION, so all local
	 * rows are lost.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Downgrading database from version " + oldVersion + " to "
				+ newVersion + ". Will delete db.");
		
		// When the shared context is missing, the method returns before touching any table. The
		// old tables and rows stay as they are, while the helper still records the lower version
		// afterwards.
		if(Values.appContext == null){
			Log.v(TAG, "App context is null.");
			return;
		}else{
			Log.v(TAG, "App context is not null.");
		}
		
		for(int i=0 ; i<TABLES_NAME.length ; i++){
			// Duplicate names, such as POS_CUST_FORM_TYPE listed twice, and tables that do not
			// exist are harmless because of "if exists". The trailing space in
			// "POS_FORM_TYPE_RESSOURCE " is ignored by the SQL parser. Tables not named in
			// TABLES_NAME are dropped just below.
			db.execSQL("drop table if exists " + DatabaseHelper.TABLES_NAME[i]);
		}
		// Names are copied into a list first, so the cursor over sqlite_master is fully read and
		// closed before any drop changes that catalogue.
		List<String> remaining = new ArrayList<String>();
		// Skips the internal sqlite_ tables, such as the sqlite_sequence table that autoincrement
		// keys create, which SQLite refuses to drop. It also skips android_metadata, which Android
		// keeps for the locale. In LIKE the underscore matches any single character, so the filter
		// covers every name made of sqlite followed by at least one more character.
		Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name not like 'sqlite_%' and name <> 'android_metadata'", null);
		// The finally block closes the cursor on every path, including an exception while reading
		// a row.
		try {
			while (c.moveToNext()) {
				// Column 0 is name, the only column selected.
				remaining.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		for (String table : remaining) {
			// Double quotes make each name a quoted identifier, so names that are keywords or
			// contain spaces still parse, and the name is used exactly as sqlite_master returned
			// it. With "if exists", a name that has already gone is a no-op rather than an error.
			db.execSQL("drop table if exists \"" + table + "\"");
		}
		// Rebuilds from the base statements and replays every patch up to DATABASE_VERSION. That
		// equals newVersion here, because the constructor passes that constant as the target.
		onCreate(db);
	}
	
	/**
	 * Returns the full file path, the same string as DATABASE_NAME.
	 */
	public static String getDatabaseNamePath(){
		return DATABASE_NAME;
	}
	
	// CONSTANTES TABELAS
	public static final String KNOWN_OPERATORS_TABLENAME = "POS_KNOWN_OPERATORS";
	/**
	 * Column for column the same as the POS_KNOWN_OPERATORS entry in CREATE_QUERIES; changing one
	 * without the other lets the two definitions disagree.
	 */
	private static final String CREATE_POS_KNOWN_OPERATORS = "create table POS_KNOWN_OPERATORS ("
		+ "POS_KNOWN_OPERATORS_ID integer primary key autoincrement, "
		+ "ID integer default 0, "
		+ "CODE text, "
		+ "NAME text, "
		+ "SYNC_OK integer default 1"
		+ ")";
	/**
	 * Column names for POS_KNOWN_OPERATORS. ID is a column separate from the local autoincrement
	 * key POS_KNOWN_OPERATORS_ID and defaults to 0; SYNC_OK uses the shared constant further down.
	 */
	public static final String KO_POS_KNOWN_OPERATORS_ID = "POS_KNOWN_OPERATORS_ID";
	public static final String KO_ID = "ID";
	public static final String KO_CODE = "CODE";
	public static final String KO_NAME = "NAME";
	/***********************************************
	*				OPEN DOCUMENTS
	************************************************/
	public static final String OD_OPEN_DOCUMENTS_TABLE_NAME = "POS_OPEN_DOCUMENTS";
	/**
	 * POS_OPENDOCS_ID is declared integer primary key without autoincrement, which makes it the
	 * rowid. An insert that supplies the id keeps it; one that omits it gets the largest existing
	 * id plus one, so ids of deleted rows can come back. The columns are the same as in the
	 * POS_OPEN_DOCUMENTS entry of CREATE_QUERIES.
	 */
	private static final String CREATE_OPEN_DOCS_TABLE = "create table " + OD_OPEN_DOCUMENTS_TABLE_NAME + "("
		+ "POS_OPENDOCS_ID integer primary key, "
		+ "SALESUP_ID integer, "
		+ "CUSTOMER_ID integer, "
		+ "TYPE text, "
		+ "SERIES text, "
		+ "NUMBER text, "
		+ "DATE integer, "
		+ "EXPIRE_DATE integer, "
		+ "VALUE double default 0, "
		+ "VALUE_PAID double default 0, "
		+ "VALUE_TOPAY double default 0, "
		+ "ROUTE_CODE text, "
		+ "NOT_PAID integer default 1, "
		+ "OPERATION integer default 0, "
		+ "SYNC_OK integer default 1"
        +")";
	/**
	 * Column names for POS_OPEN_DOCUMENTS, in the order the create statement declares them.
	 */
	public static final String OD_POS_OPENDOCS_ID = "POS_OPENDOCS_ID";
	public static final String OD_SALESUP_ID = "SALESUP_ID";
	public static final String OD_CUSTOMER_ID = "CUSTOMER_ID";
	public static final String OD_TYPE = "TYPE";
	public static final String OD_SERIES = "SERIES";
	public static final String OD_NUMBER = "NUMBER";
	public static final String OD_DATE = "DATE";
	public static final String OD_EXPIRE_DATE = "EXPIRE_DATE";
	public static final String OD_VALUE = "VALUE";
	public static final String OD_VALUE_PAID = "VALUE_PAID";
	public static final String OD_VALUE_TOPAY = "VALUE_TOPAY";
	public static final String OD_ROUTE_CODE = "ROUTE_CODE";
	/**
	 * NOT_PAID defaults to 1 and the three money columns default to 0 when an insert omits them.
	 */
	public static final String OD_NOT_PAID = "NOT_PAID";
	public static final String OD_OPERATION = "OPERATION";
	/**
	 * Neither POS_OPEN_DOCUMENTS statement in this class declares LIQUID_VALUE or IVA_VALUE. These
	 * two names resolve only once the table has those columns; a query that names a missing column
	 * fails with no such column.
	 */
	public static final String OD_LIQUID_VALUE = "LIQUID_VALUE";
	public static final String OD_IVA_VALUE = "IVA_VALUE";
	/***********************************************
	*				PENDING PAYMENTS
	************************************************/
	/*POS_PENDING_PAYMENTS_ID 	
 	date 	
 	client_id 	
  	value 	
  	receipt_number 	
   	num_check 	
   	bank 	
   	expired_days*/
	public static final String PENDING_PAYMENTS_TABLENAME = "POS_PENDING_PAYMENTS";
	/**
	 * No create statement for POS_PENDING_PAYMENTS appears in this class. The listing above names
	 * the columns in lower case; SQLite matches column names without regard to case, so these
	 * upper-case constants name the same columns.
	 */
	public static final String PP_POS_PENDING_PAYMENTS_ID = "POS_PENDING_PAYMENTS_ID";
	public static final String PP_CLIENT_ID = "CLIENT_ID";
	public static final String PP_RECEIPT_NUMBER = "RECEIPT_NUMBER";
	public static final String PP_NUM_CHECK = "NUM_CHECK";
	public static final String PP_BANK = "BANK";
	public static final String PP_EXPIRED_DAYS = "EXPIRED_DAYS";
	public static final String PP_DATE = "DATE";
	public static final String PP_VALUE = "VALUE";
	/***********************************************
	*				SPECIAL CONDITIONS
	************************************************/
	public static final String SPECIAL_CONDITIONS_TABLENAME = "POS_SPECIAL_CONDITIONS";
	/**
	 * Identical to the POS_SPECIAL_CONDITIONS entry in CREATE_QUERIES.
	 */
	private static final String CREATE_POS_SPECIAL_CONDITIONS = "create table POS_SPECIAL_CONDITIONS ("
		+ "POS_SPECIAL_CONDITIONS_ID integer primary key autoincrement, "
		+ "SALESUP_ID integer, "
		+ "CODE text, "
		+ "NAME text, "
		+ "NOTES text, "
		+ "SYNC_OK integer default 1"
		+ ")";
	/**
	 * Column names for POS_SPECIAL_CONDITIONS; SALESUP_ID is a plain integer column with no
	 * default, separate from the local autoincrement key.
	 */
	public static final String SC_POS_SPECIAL_CONDITIONS_ID = "POS_SPECIAL_CONDITIONS_ID";
	public static final String SC_SALESUP_ID = "SALESUP_ID";
	public static final String SC_NAME = "NAME";
	public static final String SC_NOTES = "NOTES";
	public static final String SC_CODE = "CODE";
	/***********************************************
	*				IVA TAXES
	************************************************/
	public static final String IVA_TAXES_TABLENAME = "POS_IVATAXES";
	/**
	 * Identical to the POS_IVATAXES entry in CREATE_QUERIES; VALUE defaults to 0 when an insert
	 * omits it.
	 */
	private static final String CREATE_POS_IVATAXES = "create table POS_IVATAXES ("
		+ "POS_IVATAXES_ID integer primary key autoincrement, "
		+ "CODE text, "
		+ "NAME text, "
		+ "VALUE double default 0, "
		+ "SYNC_OK integer default 1"
		+ ")";
	public static final String IVA_POS_IVATAXES_ID = "POS_IVATAXES_ID";
	/**
	 * DESCRIPTION is not among the POS_IVATAXES columns declared in this class (the key, CODE,
	 * NAME, VALUE and SYNC_OK), so queries that name it need that column to exist first.
	 */
	public static final String IVA_DESCRIPTION = "DESCRIPTION";
	public static final String IVA_NAME = "NAME";
	public static final String IVA_CODE = "CODE";
	public static final String IVA_VALUE = "VALUE";
	/***********************************************
	*				PAYMENT METHODS
	************************************************/
	public static final String PAYMENT_METHODS_TABLENAME = "POS_PAYMENT_METHODS";
	/**
	 * Identical to the POS_PAYMENT_METHODS entry in CREATE_QUERIES.
	 */
	private static final String CREATE_POS_PAYMENT_METHODS = "create table POS_PAYMENT_METHODS ("
		+ "POS_PAYMENT_METHODS_ID integer primary key autoincrement, "
		+ "SALESUP_ID integer default 0, "
		+ "CODE text, "
		+ "NAME text, "
		+ "IS_CASH integer, "
		+ "IS_CHECK integer, "
		+ "IS_DATE_CHECK integer, "
		+ "IS_TRANSF integer, "
		+ "IS_CARD integer, "
		+ "SYNC_OK integer default 1"
		+ ")";
	public static final String PAY_POS_PAYMENT_METHODS_ID = "POS_PAYMENT_METHODS_ID";
	public static final String PAY_SALESUP_ID = "SALESUP_ID";
	public static final String PAY_CODE = "CODE";
	public static final String PAY_NAME = "NAME";
	/**
	 * SQLite has no boolean type, so the IS_ flags are integer columns. They have no default, so a
	 * row inserted without them stores null, not 0.
	 */
	public static final String PAY_IS_CASH = "IS_CASH";
	public static final String PAY_IS_CHECK = "IS_CHECK";
	public static final String PAY_IS_DATE_CHECK = "IS_DATE_CHECK";
	public static final String PAY_IS_TRANSF = "IS_TRANSF";
	public static final String PAY_IS_CARD = "IS_CARD";
	/*******************************************
	*				ROUTE
	********************************************/
	public static final String ROUTE_TABLE_NAME = "POS_ROUTE";
	/**
	 * Same as the POS_ROUTE entry in CREATE_QUERIES. SALESUP_ID is not null, so every insert must
	 * supply it; it is also the value that POS_ROUTELN rows point at.
	 */
	private static final String CREATE_ROUTE_TABLE = "create table POS_ROUTE " +
			"(POS_ROUTE_ID integer primary key autoincrement, " +
					   "CODE text, NAME text, " +
					   "DAY integer, SUPERVISOR_NOTES text, " +
					   "N_STORES integer, SELLER_ID integer, " +
					   "SALESUP_ID integer not null, KM float, " +
					   "SYNC_OK integer default 1" +
					   ");";
	public static final String R_POS_ROUTE_ID = "POS_ROUTE_ID";
	public static final String R_CODE = "CODE";
	public static final String R_NAME = "NAME";
	public static final String R_DAY = "DAY";
	public static final String R_SUPERVISOR_NOTES = "SUPERVISOR_NOTES";
	public static final String R_N_STORES = "N_STORES";
	public static final String R_SELLER_ID = "SELLER_ID";
	/**
	 * The column that POS_ROUTELN.ROUTEID references, so a route line stores this value and not
	 * POS_ROUTE_ID.
	 */
	public static final String R_SALESUP_ID = "SALESUP_ID";
	public static final String R_KM = "KM";
	/*********************************************
	*				ROUTELN
	**********************************************/
	public final static String ROUTELN_TABLE_NAME = "POS_ROUTELN";
	private final static String CREATE_ROUTELN_TABLE = "create table POS_ROUTELN " +
			"(POS_ROUTELN_ID integer primary key autoincrement, " +
					   "LINE integer, TYPE text, " +
					   "ROUTEID integer not null references POS_ROUTE (SALESUP_ID), " +
					   "CUSTOMERID integer not null references POS_CUSTOMERS (SALESUPID), " +
					   "WEEK1 integer, WEEK2 integer, " +
					   "WEEK3 integer, WEEK4 integer, " +
					   "WEEK5 integer, WEEK6 integer, " + 
					   "MONTHDAY integer, " +
					   "ANDROID_NEW integer default 0, " + 
					   "SYNC_OK integer default 1" +
					  ");";
	public static final String RL_POS_ROUTELN_ID = "POS_ROUTELN_ID";
	/**
	 * Holds a POS_ROUTE.SALESUP_ID value, so joins go through that column rather than the local
	 * POS_ROUTE_ID.
	 */
	public static final String FK_ROUTEID = "ROUTEID";
	/**
	 * Holds a POS_CUSTOMERS.SALESUPID value (that column name has no underscore), not the local
	 * POS_CUSTOMERS_ID.
	 */
	public static final String FK_CUSTOMERID = "CUSTOMERID";
	public static final String RL_LINE = "LINE";
	public static final String RL_TYPE = "TYPE";
	/**
	 * WEEK1 to WEEK6 and MONTHDAY are plain integer columns with no default, so a route line
	 * inserted without them stores null there.
	 */
	public static final String RL_WEEK1 = "WEEK1";
	public static final String RL_WEEK2 = "WEEK2";
	public static final String RL_WEEK3 = "WEEK3";
	public static final String RL_WEEK4 = "WEEK4";
	public static final String RL_WEEK5 = "WEEK5";
	public static final String RL_WEEK6 = "WEEK6";
	public static final String RL_MONTHDAY = "MONTHDAY";
	/**
	 * Same string as the shared ANDROID_NEW below; either constant names the route line column
	 * that defaults to 0.
	 */
	public static final String RL_ANDROID_NEW = "ANDROID_NEW";
	
	/**
	 * Column names shared by many tables. In this class's create statements, SYNC_OK defaults to 1
	 * everywhere except POS_INCIDENCES, where it defaults to 0, and ANDROID_NEW, ANDROID_UPDATE
	 * and ANDROID_DELETE default to 0 wherever they appear. Not every table has all four;
	 * POS_ROUTELN has only ANDROID_NEW and SYNC_OK, and POS_ROUTE has only SYNC_OK.
	 */
	public final static String SYNC_OK = "SYNC_OK";
	public final static String ANDROID_DELETE = "ANDROID_DELETE";
	public final static String ANDROID_NEW = "ANDROID_NEW";
	public final static String ANDROID_UPDATE = "ANDROID_UPDATE";
	/*******************************************
	*			ASSISTENCIA
	********************************************/
	public final static String POS_ASSISTENCIA_TBL = "POS_ASSISTENCIA";
	public final static String POS_ASSISTENCIA_EQUIPAMENTO_CLIENTE_TBL = "POS_ASSISTENCIA_EQUIPAMENTO_CLIENTE";
	public final static String POS_ASSISTENCIA_EQUIPAMENTO_TBL = "POS_ASSISTENCIA_EQUIPAMENTO";
	/*******************************************
	*			ASSISTENCIA - OPERACOES
	********************************************/
	public final static String POS_AT_OPERACOES_TIPOINTERVENCAO_TBL = "POS_AT_OPERACOES_TIPOINTERVENCAO";
	/**
	 * The OT_ column names other than the key are lower case; SQLite compares column names without
	 * regard to case, so they match whatever case the table declares.
	 */
	public static final String OT_POS_AT_OPERACOES_TIPOINTERVENCAOID = "POS_AT_OPERACOES_TIPOINTERVENCAOID";
	public static final String OT_ID= "id";
	public static final String OT_ID_OPERACAO = "id_operacao";
	public static final String OT_ID_TIPOINTERVENCAO = "id_tipointervencao";
	public static final String OT_EQUIPAMENTO = "equipamento";
	public static final String OT_TICKET = "ticket";
	public static final String OT_VALIDA_EQUIPAMENTO_FS = "valida_equipamento_fs";

	
	/**
	 * Listed in TABLES_NAME but not in UPLOAD_TABLES.
	 */
	public final static String POS_AT_OPERACOES_TBL = "POS_AT_OPERACOES";
	
	/**
	 * In neither name list, so onDowngrade removes it only through the sqlite_master sweep.
	 */
	public final static String POS_ASSISTENCIA_ASSINATURA_TBL = "POS_ASSISTENCIA_ASSINATURA";

	/**
	 * Each of these names appears in both TABLES_NAME and UPLOAD_TABLES.
	 */
	public final static String POS_SERVICE_PARTS_TBL = "POS_SERVICE_PARTS";
	public final static String POS_TECN_MATERIALS_TBL = "POS_ASSIST_TECN_MATERIALS";
	public final static String POS_PROCES_STATUS_TBL = "POS_PROCES_STATUS";
	public final static String POS_TECN_FORMSINFO_TBL = "POS_ASSIST_TECN_FORMSINFO";
	public final static String POS_TECN_FORM_TYP_TBL = "POS_CUST_FORM_TYPE";
	/**
	 * Keeps the trailing space of the matching list entries, so String.equals against them
	 * succeeds, while it differs from the same name written without the space.
	 */
	public final static String POS_TECN_FORM_TYPE_RESSOURCE_TBL = "POS_FORM_TYPE_RESSOURCE ";
	public final static String POS_TECN_INTERVENTION_RESULTS_TBL = "POS_INTERVENTION_RESULTS";
	public final static String PWD_LOG_USERACTION_TBL = "PWD_LOG_USERACTION";

	//POS_RECURSOSESTADOS POS_ALL_AT_GROUP_RESSOURCE POS_ALL_AT_TYPE_RESSOURCE
	public final static String POS_RECURSOSESTADOS_TBL = "POS_RECURSOSESTADOS";
	public final static String POS_ALL_AT_GROUP_RESSOUR_TBL = "POS_ALL_AT_GROUP_RESSOURCE";
	public final static String POS_ALL_AT_TYPE_RESSOURC_TBL = "POS_ALL_AT_TYPE_RESSOURCE";
	
	//POS_PROCESSOTIPO POS_TIPO_RESOLUCAO POS_FOLHASERVICO POS_RESOLUCAO_TECNICA POS_RESOLUCAO_TIPO_LN
	public final static String POS_PROCESSOTIPO_TBL = "POS_PROCESSOTIPO";
	public final static String POS_TIPO_RESOLUCAO_TBL = "POS_TIPO_RESOLUCAO";
	public final static String POS_FOLHASERVICO_TBL = "POS_FOLHASERVICO";
	public final static String POS_RESOLUCAO_TECNICA_TBL = "POS_RESOLUCAO_TECNICA";
	public final static String POS_RESOLUCAO_TIPO_LN_TBL = "POS_RESOLUCAO_TIPO_LN";
	
	//POS_OPERACOES_CARACTERISTICAENTREGA
	public final static String POS_OPERACOES_CARACTERISTICAENTREGA_TBL = "POS_OPERACOES_CARACTERISTICAENTREGA";

	/**
	 * Listed in TABLES_NAME only; its FTO_ column names other than the key are lower case and
	 * match without regard to case.
	 */
	public final static String POS_FORMULARIOTIPO_TIPOINTERVENCAO_OPERACAO_TBL = "POS_FORMULARIOTIPO_TIPOINTERVENCAO_OPERACAO";
	public static final String FTO_POS_FORMULARIOTIPO_TIPOINTERVENCAO_OPERACAOID = "POS_FORMULARIOTIPO_TIPOINTERVENCAO_OPERACAOID";
	public static final String FTO_ID_TIPOFORMULARIO = "id_tipoformulario";
	public static final String FTO_ID_TIPOINTERVENCAO = "id_tipointervencao";
	public static final String FTO_ID_OPERACOES = "id_operacoes";

	/**
	 * The key name is the table name with ID appended, the same pattern the OT_ and FTO_ keys
	 * follow.
	 */
	public final static String AA_POS_ASSISTENCIA_ASSINATURAID = "POS_ASSISTENCIA_ASSINATURAID";
	public static final String AA_ID_DOCUMENTO = "id_documento";
	public static final String AA_NUMERO = "numero";
	public static final String AA_NOME_CLIENTE = "nome_cliente";
	public static final String AA_ASSINATURA = "assinatura";
	public static final String AA_ASSINATURA_BASE64 = "assinatura_base64";
	public static final String AA_ID_ASSISTENCIA = "id_assistencia";

	/**
	 * Lower-case column names like the OT_ group; SQLite resolves them whatever case the table
	 * uses.
	 */
	public static final String AE_VALIDADO = "validado";
	public static final String AO_LIMITE_PREFIXO = "limite_prefixo";
	public static final String AO_LIMITE_SUFIXO = "limite_sufixo";
	public static final String PS_EMCURSO = "emcurso";

}
