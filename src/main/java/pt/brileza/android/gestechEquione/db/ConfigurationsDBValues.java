/*
 * Holds the SQLite table and column names for the terminal's configuration, operators, accounts,
 * warehouses, operations and SAF-T tables, together with the create statements for four of them.
 * It also builds the login query and copies one result row of that query into the
 * VendorConfigurations singleton. A caller builds the SQL with getLoginQuery, runs it with the
 * password as the only bind argument, moves the cursor onto a row and then calls
 * assignConfigurationValues. The reading method takes every value by column position, so the
 * select list and the reads must change together. Most values go to the singleton, but the backup
 * domain and the car plate are written through Preferences.
 */
package pt.brileza.android.gestechEquione.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;

import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;

public class ConfigurationsDBValues {

	/**
	 * Table that stores the terminal's settings; its name is used both in
	 * CREATE_POS_CONFIGURATIONS and in the login join.
	 */
	public static final String CONFIGURATIONS_TABLENAME = "POS_CONFIGURATIONS";

	/**
	 * Column names of the configuration table; the login query writes them out again as literal
	 * text, so renaming one of these constants does not change that query.
	 */
	public static final String CONF_MAKE_RECEIPTS = "MAKE_RECEIPTS";
	public static final String CONF_PVP_VISIBLE = "PVP_VISIBLE";
	public static final String CONF_ESTABLISHMENT_EMAIL = "ESTABLISHMENT_EMAIL";
	public static final String CONF_RAL = "RAL";
	public static final String CONF_DECIMAL_PVP = "DECIMAL_PVP";
	public static final String CONF_DECIMAL_PU = "DECIMAL_PU";
	public static final String CONF_DECIMAL_CUST_PRICE = "DECIMAL_CUST_PRICE";
	public static final String CONF_DECIMAL_AMOUNT = "DECIMAL_AMOUNT";
	public static final String CONF_DECIMAL_PERCENTAGE = "DECIMAL_PERCENTAGE";
	public static final String CONF_DECIMAL_CALC = "DECIMAL_CALC";	
	public static final String CONF_DECIMAL_WEIGHT = "DECIMAL_WEIGHT";
	public static final String CONF_DECIMAL_SIZE = "DECIMAL_SIZE";
	public static final String CONF_DECIMAL_COIN = "DECIMAL_COIN";
	public static final String CONF_MAKE_CREDIT_CONTROL = "MAKE_CREDIT_CONTROL";
	public static final String CONF_CLASSIFY_OFFERS = "CLASSIFY_OFFERS";
	public static final String CONF_CHANGE_PRICE = "CHANGE_PRICE";
	public static final String CONF_EDIT_UNIT_PACK = "EDIT_UNIT_PACK";
	public static final String CONF_MAKE_DISCOUNT = "MAKE_DISCOUNT";
	public static final String CONF_MAKE_DISCOUNT_VALUE = "MAKE_DISCOUNT_VALUE";
	public static final String CONF_MAKE_MAXDISCOUNT_SUM = "MAKE_MAXDISCOUNT_SUM";
	public static final String CONF_MAKE_CHARGES = "MAKE_CHARGES";
	public static final String CONF_REJECT_OUTOF_STANDARD = "REJECT_OUTOF_STANDARD";
	public static final String CONF_MAKE_OFFERS = "MAKE_OFFERS";
	public static final String CONF_ACTIVE_CONTRACTS = "ACTIVE_CONTRACTS";
	public static final String CONF_ACTIVE_PROMOTIONS = "ACTIVE_PROMOTIONS";
	public static final String CONF_IGNORES_PROMOTIONS_IFCONTRACT = "IGNORES_PROMOTIONS_IFCONTRACT";
	public static final String CONF_CONTRACTS_UP_FIXED = "CONTRACTS_UP_FIXED";
	public static final String CONF_ADVANTAGEOUS_COND = "ADVANTAGEOUS_COND";
	public static final String CONF_CREATE_CLIENTS = "CREATE_CLIENTS";
	public static final String CONF_SELL_NEGATIVE_STOCK = "SELL_NEGATIVE_STOCK";
	public static final String CONF_CHANGE_CONTRACT_PRICE = "CHANGE_CONTRACT_PRICE";
	public static final String CONF_CONTROL_PRICE_BY_DISCOUNTS = "CONTROL_PRICE_BY_DISCOUNTS";
	public static final String CONF_CREDIT_EXCLUDE_DOCS_DAY = "CREDIT_EXCLUDE_DOCS_DAY";
	public static final String CONF_CREDIT_EXCLUDE_SERIES = "CREDIT_EXCLUDE_SERIES";
	public static final String CONF_CREDIT_CONTROL_OPTION = "CREDIT_CONTROL_OPTION";
	public static final String CONF_CAN_DELETE_DOCS = "CAN_DELETE_DOCS";
	public static final String CONF_LIC_NAME1 = "LIC_NAME1";
	public static final String CONF_LIC_NAME2 = "LIC_NAME2";
	public static final String CONF_LIC_ADDRESS1 = "LIC_ADDRESS1";
	public static final String CONF_LIC_ADDRESS2 = "LIC_ADDRESS2";
	public static final String CONF_LIC_ADDRESS3 = "LIC_ADDRESS3";
	public static final String CONF_LIC_PHONE = "LIC_PHONE";
	public static final String CONF_LIC_NIF = "LIC_NIF";
	public static final String CONF_LIC_COMM_REG = "LIC_COMM_REG";
	public static final String CONF_LIC_SOCIAL_VALUE = "LIC_SOCIAL_VALUE";
	public static final String CONF_WAREHOUSE_STORE = "WAREHOUSE_STORE";
	public static final String CONF_WAREHOUSE_ENTITY_ID = "WAREHOUSE_ENTITY_ID";
	public static final String CONF_TRANSPORT_DOC_TYPE = "TRANSPORT_DOC_TYPE";
	public static final String CONF_LOAD_STOCK_DOC_TYPE = "LOAD_STOCK_DOC_TYPE";
	public static final String CONF_PVP_DEFAULT = "PVP_DEFAULT";
	public static final String CONF_AUTO_SELLING = "AUTO_SELLING";
	public static final String CONF_BACKUP_DOMAIN = "BACKUP_DOMAIN";
	public static final String CONF_ENTITY_NAME = "ENTITY_NAME";
	public static final String CONF_MAKE_COMPOUNDS = "MAKE_COMPOUNDS";
	public static final String CONF_CAR_PLATE = "CAR_PLATE";
	public static final String CONF_LOAD_HISTORY = "LOAD_HISTORY";
	public static final String CONF_PRINT_CONTAINERS = "PRINT_CONTAINERS";
	public static final String CONF_MAKE_NEGATIVE_RECEIPTS = "MAKE_NEGATIVE_RECEIPTS";
	public static final String CONF_NEW_CLIENT_COMERCIAL_CONDITIONS = "NEW_CLIENT_COMERCIAL_CONDITIONS";
	public static final String CONF_NEW_CLIENT_CREDIT_LIMIT = "NEW_CLIENT_CREDIT_LIMIT";
	public static final String CONF_NEW_CLIENT_DOCS = "NEW_CLIENT_DOCS";
	public static final String CONF_KEEP_HISTORY_CONDITIONS = "KEEP_HISTORY_CONDITIONS";
	public static final String CONF_AUTO_SENDING = "AUTO_SENDING";
	public static final String CONF_TAB_CATALOG = "TAB_CATALOG";
	public static final String CONF_TAB_MAPS = "TAB_MAPS";
	public static final String CONF_TAB_NEWS = "TAB_NEWS";
	public static final String CONF_TAB_OPERATIONS = "TAB_OPERATIONS";
	public static final String CONF_TAB_OPPORTUNITIES = "TAB_OPPORTUNITIES";
	public static final String CONF_HISTORY_CONTRACTS = "HISTORY_CONTRACTS";
	public static final String CONF_DELIVERY_DAYS = "DELIVERY_DAYS";
	public static final String CONF_MAKE_DELIVERIES = "MAKE_DELIVERIES";
	public static final String CONF_COLLECTOR_ID = "COLLECTOR_ID";
	public static final String CONF_COLLECTOR_ACCOUNT = "COLLECTOR_ACCOUNT";
	public static final String CONF_LOAD_STOCKS = "LOAD_STOCKS";
	public static final String CONF_LOGIN_URL = "LOGIN_URL";
	public static final String CONF_PRE_SELLING = "PRE_SELLING";
	public static final String CONF_SEND_EMAIL = "SEND_EMAIL";
	public static final String CONF_PRE_SALES_STOCK = "PRE_SALES_STOCK";
	/**
	 * The column text has no underscores, unlike the constant name, so SQL that refers to this
	 * column has to go through the constant or copy its exact text.
	 */
	public static final String CONF_AUTO_UPDATE_OCCASIONAL_TIME = "AUTOUPDATEOCCASIONALTIME";
	public static final String CONF_MAKE_RECEIPTS_DISCOUNTS = "MAKE_RECEIPTS_DISCOUNTS";
	public static final String CONF_MAKE_ACTIVITIES = "MAKE_ACTIVITIES";
	public static final String CONF_MAKE_CANCEL_DOCS = "MAKE_CANCEL_DOCS";
	public static final String CONF_MAKE_DEPOSITS = "MAKE_DEPOSITS";
	public static final String CONF_TOTALPAYMENTMOBILITY = "TOTALPAYMENTMOBILITY";
	public static final String CONF_UPDATE_CUSTOMERS = "UPDATE_CUSTOMERS";
	public static final String CONF_POS_CONFIGURATIONS_ID = "POS_CONFIGURATIONS_ID";
	public static final String CONF_FIELD_SERVICE = "FIELD_SERVICE";
	public static final String CONF_ADITIONAL_SALE_MESSAGE = "ADITIONAL_SALE_MESSAGE";
	
	/**
	 * Further configuration columns read by the login query; their names are kept exactly as the
	 * database uses them.
	 */
	public static final String CONF_FAZ_KMS = "FAZ_KMS";
	public static final String CONF_REGISTO_TARAS = "REGISTO_TARAS";
	public static final String CONF_ARMAZEM_CARGAS_DESCARGAS = "ARMAZEM_CARGAS_DESCARGAS";
	public static final String CONF_ARMAZEM_VENDAS = "ARMAZEM_VENDAS";
	public static final String CONF_ARMAZEM_ESTRAGADOS = "ARMAZEM_ESTRAGADOS";
	public static final String CONF_DELETE_RECEIPTS = "DELETE_RECEIPTS";
	public static final String CONF_LOGISTIC_OPERATOR_DESCRIPTION="LOGISTIC_OPERATOR_DESCRIPTION";
	
	public static final String CONF_INTERNAL_CLIENT="INTERNAL_CLIENT";
	
	public static final String CONF_APP_CONTROLA_LOTE="APP_CONTROLA_LOTE";
	
	public static final String CONF_PASSWORD_NUMERACAO="PASSWORD_NUMERACAO";

	/**
	 * Operators table; login matches a row of it by username and password.
	 */
	public static final String OPERATORS_TABLE_NAME = "POS_OPERATORS";

	/**
	 * Column names of the operators table. NAME, CODE and SALESUP_ID also appear in other tables
	 * here, so SQL that joins those tables needs aliases, as the login query does with o and c.
	 */
	public static final String O_POS_OPERATORS_ID = "POS_OPERATORS_ID";
	public static final String O_TERMINAL_ID = "TERMINAL_ID";
	public static final String O_OP_EMAIL = "OP_EMAIL";
	public static final String O_OP_PHONE = "OP_PHONE";
	public static final String O_OP_MOBILE_PHONE = "OP_MOBILE_PHONE";
	public static final String O_STORE = "STORE";
	public static final String O_OPERATORID = "OPERATOR_ID";
	public static final String O_USERNAME = "USERNAME";
	public static final String O_PASSWORD = "PASSWORD";
	public static final String O_NAME = "NAME";
	public static final String O_SELLER_CODE = "SELLER_CODE";
	public static final String O_SELLER_ID = "SELLER_ID";
	public static final String O_SELLER_MESSAGE = "SELLER_MESSAGE";
	public static final String O_TEAM_MESSAGE = "TEAM_MESSAGE";
	public static final String O_SERIE = "SERIE";
	public static final String O_WAREHOUSE = "WAREHOUSE";
	public static final String O_PASS_OP_SALESUP = "PASS_OP_SALESUP";
	public static final String O_CODE_OP_SALESUP = "CODE_OP_SALESUP";
	public static final String O_RESP_ID = "RESP_ID";

	/**
	 * Only some of the configuration columns are declared here. The literal SYNC_OK column
	 * defaults to 1, and the flag and integer settings default to 0, so an insert that leaves them
	 * out gets those values.
	 */
	public static final String CREATE_POS_CONFIGURATIONS = "create table "
			+ CONFIGURATIONS_TABLENAME + " ("
			+ CONF_POS_CONFIGURATIONS_ID
			+ " integer primary key autoincrement, " + CONF_MAKE_RECEIPTS
			+ " integer, " + CONF_DECIMAL_PU + " integer, " + CONF_DECIMAL_AMOUNT
			+ " integer, " + CONF_DECIMAL_CALC
			+ " integer, " + CONF_DECIMAL_WEIGHT + " integer, "
			+ CONF_MAKE_CREDIT_CONTROL + " integer, "
			+ CONF_CLASSIFY_OFFERS + " integer, " + CONF_CHANGE_PRICE
			+ " integer, " + CONF_EDIT_UNIT_PACK + " integer, "
			+ CONF_MAKE_DISCOUNT + " integer, " + CONF_MAKE_MAXDISCOUNT_SUM
			+ " integer, " + CONF_MAKE_CHARGES + " integer, "
			+ CONF_REJECT_OUTOF_STANDARD + " integer, " + CONF_MAKE_OFFERS
			+ " integer, " + "SYNC_OK" + " integer default 1, "
			+ CONF_ACTIVE_CONTRACTS + " integer default 0, "
			+ CONF_ACTIVE_PROMOTIONS + " integer default 0, "
			+ CONF_IGNORES_PROMOTIONS_IFCONTRACT + " integer default 0, "
			+ CONF_CONTRACTS_UP_FIXED + " integer default 0, "
			+ CONF_ADVANTAGEOUS_COND + " integer default 0, "
			+ CONF_CREATE_CLIENTS + " integer default 0, "
			+ CONF_LIC_NAME1 + " text, "
			+ CONF_LIC_NAME2 + " text, "
			+ CONF_LIC_ADDRESS1 + " text, "
			+ CONF_LIC_ADDRESS2 + " text, "
			+ CONF_LIC_ADDRESS3 + " text, "
			+ CONF_LIC_PHONE + " text, "
			+ CONF_LIC_NIF + " text, "
			+ CONF_LIC_COMM_REG + " text, "
			+ CONF_LIC_SOCIAL_VALUE + " text, "
			+ CONF_CHANGE_CONTRACT_PRICE + " integer default 0, "
			+ CONF_CONTROL_PRICE_BY_DISCOUNTS + " integer default 0, "
			+ CONF_CREDIT_EXCLUDE_DOCS_DAY + " integer default 0, "
			+ CONF_CREDIT_EXCLUDE_SERIES + " text, "
			+ CONF_CAN_DELETE_DOCS + " integer default 0, "
			+ CONF_DELETE_RECEIPTS + " integer default 0, "
			+ CONF_MAKE_DISCOUNT_VALUE + " integer default 0)";

	/* TABLE POS_COUNTS */
	public static final String COUNTS_TABLENAME = "POS_COUNTS";

	/**
	 * Column names of the accounts table; IS_BANK, IS_CASHPOINT and SYSTEM are integer flags that
	 * default to 0 in CREATE_POS_COUNTS.
	 */
	public static final String CTS_POS_COUNTS_ID = "POS_COUNTS_ID";
	public static final String CTS_SALESUP_ID = "SALESUP_ID";
	public static final String CTS_NOTES = "NOTES";
	public static final String CTS_SWIFT = "SWIFT";
	public static final String CTS_CODE = "CODE";
	public static final String CTS_BANK = "BANK";
	public static final String CTS_NAME = "NAME";
	public static final String CTS_NIB = "NIB";
	public static final String CTS_SYSTEM = "SYSTEM";
	public static final String CTS_IS_BANK = "IS_BANK";
	public static final String CTS_IBAN = "IBAN";
	public static final String CTS_POC_COUNT = "POC_COUNT";
	public static final String CTS_IS_CASHPOINT = "IS_CASHPOINT";
	public static final String CTS_COUNT_NUMBER = "COUNT_NUMBER";
	public static final String CTS_ABBREVIATION = "ABBREVIATION";

	/**
	 * Accounts table, keyed by an autoincrement local id, with SALESUP_ID kept as a separate
	 * integer column and SYNC_OK defaulting to 1, as in the other tables here.
	 */
	public static final String CREATE_POS_COUNTS = "create table "
			+ COUNTS_TABLENAME + " (" + CTS_POS_COUNTS_ID
			+ " integer primary key autoincrement, " + CTS_SALESUP_ID
			+ " integer, " + CTS_NOTES + " text, " + CTS_SWIFT + " text, "
			+ CTS_CODE + " text, " + CTS_BANK + " text, " + CTS_NAME
			+ " text, " + CTS_NIB + " text, " + CTS_SYSTEM
			+ " integer default 0, " + CTS_IS_BANK + " integer default 0 ,"
			+ CTS_IBAN + " text, " + CTS_POC_COUNT + " text, "
			+ CTS_IS_CASHPOINT + " integer default 0, " + CTS_COUNT_NUMBER
			+ " text, " + CTS_ABBREVIATION + " text, "
			+ "SYNC_OK" + " integer default 1)";

	// END POS_COUNTS
	public static final String CREATE_OPERATORS_TABLE = "create table "
			+ OPERATORS_TABLE_NAME + " (" + O_POS_OPERATORS_ID
			+ " integer primary key autoincrement, " + O_TERMINAL_ID
			+ " integer not null, " + O_OPERATORID + " integer, " + O_USERNAME
			+ " text, " + O_PASSWORD + " text, " + O_NAME + " text, "
			+ O_SELLER_CODE + " text, " + O_SELLER_ID + " integer, "
			+ O_SELLER_MESSAGE + " text, " + O_TEAM_MESSAGE + " text, "
			+ O_SERIE + " text, " + O_STORE + " text, " + O_CODE_OP_SALESUP
			+ " text, " + O_PASS_OP_SALESUP + " text, "
			+ "SYNC_OK" + " integer default 1, " + O_RESP_ID + " integer default 0)";

	/* TABLE POS_KNOWN_WAREHOUSES */
	public static final String KNOWN_WAREHOUSES_TABLENAME = "POS_KNOWN_WAREHOUSES";

	/**
	 * Column names of the table of known warehouses; SALESUP_ID is an ordinary integer column,
	 * separate from the local autoincrement key.
	 */
	public static final String KWH_POS_KNOWN_WAREHOUSES_ID = "POS_KNOWN_WAREHOUSES_ID";
	public static final String KWH_SALESUP_ID = "SALESUP_ID";
	public static final String KWH_CODE = "CODE";
	public static final String KWH_NAME = "NAME";
	public static final String KWH_ADDRESS = "ADDRESS";
	public static final String KWH_POSTAL_CODE = "POSTAL_CODE";
	public static final String KWH_CITY = "CITY";

	/**
	 * Same layout as the other create statements: local autoincrement key, SALESUP_ID, text fields
	 * and SYNC_OK defaulting to 1.
	 */
	public static final String CREATE_POS_KNOWN_WAREHOUSES = "create table "
			+ KNOWN_WAREHOUSES_TABLENAME + " (" + KWH_POS_KNOWN_WAREHOUSES_ID
			+ " integer primary key autoincrement, " + KWH_SALESUP_ID
			+ " integer, " + KWH_CODE + " text, " + KWH_NAME + " text, "
			+ KWH_ADDRESS + " text, " + KWH_POSTAL_CODE + " text, " + KWH_CITY
			+ " text, " + "SYNC_OK" + " integer default 1)";

	/* TABLE POS_WAREHOUSE */
	public static final String WAREHOUSE_TABLENAME = "POS_WAREHOUSE";

	/**
	 * Column names for the warehouse table; ENTITY_ID is the extra field next to the ones it
	 * shares with the known-warehouses table.
	 */
	public static final String WH_POS_WAREHOUSE_ID = "POS_WAREHOUSE_ID";
	public static final String WH_SALESUP_ID = "SALESUP_ID";
	public static final String WH_ENTITY_ID = "ENTITY_ID";
	public static final String WH_CODE = "CODE";
	public static final String WH_ADDRESS = "ADDRESS";
	public static final String WH_POSTAL_CODE = "POSTAL_CODE";
	public static final String WH_CITY = "CITY";

	/* TABLE POS_OPERATIONS */
	public static final String OPERATIONS_TABLENAME = "POS_OPERATIONS";

	/**
	 * Column names for the operations table, which holds page names, titles and URLs.
	 */
	public static final String OPR_POS_OPERATIONS_ID = "POS_OPERATIONS_ID";
	public static final String OPR_SALESUP_ID = "SALESUP_ID";
	public static final String OPR_PAGE_NAME = "PAGE_NAME";
	public static final String OPR_PAGE_TITLE = "PAGE_TITLE";
	public static final String OPR_URL = "URL";
	public static final String OPR_BACK_OFFICE = "BACK_OFFICE";

	/* TABLE POS_SAFT */
	public static final String SAFT_TABLENAME = "POS_SAFT";

	/**
	 * Column names for the SAF-T table, which holds tax identity and address fields along with a
	 * username and password pair.
	 */
	public static final String SAFT_POS_SAFT_ID = "POS_SAFT_ID";
	public static final String SAFT_SALESUP_ID = "SALESUP_ID";
	public static final String SAFT_NIF = "NIF";
	public static final String SAFT_NAME = "NAME";
	public static final String SAFT_ADDRESS = "ADDRESS";
	public static final String SAFT_CITY = "CITY";
	public static final String SAFT_POSTAL_CODE = "POSTAL_CODE";
	public static final String SAFT_COUNTRY = "COUNTRY";
	public static final String SAFT_AT_USERNAME_GT = "AT_USERNAME_GT";
	public static final String SAFT_AT_PASSWORD_GT = "AT_PASSWORD_GT";

	/**
	 * Builds the SQL used at login. The password parameter is not placed in the string; the caller
	 * must pass it as the single bind argument for the trailing placeholder. The select list order
	 * sets the column positions that assignConfigurationValues reads.
	 */
	public static String getLoginQuery(String username, String password) {
		// Position 0 is o.NAME. Each following line adds one column, so the position of a column
		// equals its offset from this line. For example, o.WAREHOUSE is position 22 and
		// c.BACKUP_DOMAIN is position 37.
		String selectQuery = "select o.NAME, \n";
		selectQuery += "\to.TERMINAL_ID, \n";
		selectQuery += "\to.OPERATOR_ID, \n";
		selectQuery += "\to.SELLER_ID, \n";
		selectQuery += "\to.RESP_ID, \n";
		selectQuery += "\tc.CLASSIFY_OFFERS, \n";
		selectQuery += "\tc.MAKE_DISCOUNT, \n";
		selectQuery += "\tc.MAKE_OFFERS, \n";
		selectQuery += "\tc.REJECT_OUTOF_STANDARD, \n";
		selectQuery += "\to.SELLER_CODE, \n";
		selectQuery += "\to.SERIE, \n";
		selectQuery += "\tc.DECIMAL_AMOUNT, \n";
		selectQuery += "\tc.DECIMAL_CALC, \n";
		selectQuery += "\tc.DECIMAL_PU, \n";
		selectQuery += "\tc.ACTIVE_CONTRACTS, \n";
		selectQuery += "\tc.ACTIVE_PROMOTIONS, \n";
		selectQuery += "\tc.IGNORES_PROMOTIONS_IFCONTRACT, \n";
		selectQuery += "\tc.CONTRACTS_UP_FIXED, \n";
		selectQuery += "\tc.ADVANTAGEOUS_COND, \n";
		selectQuery += "\tc.CHANGE_PRICE, \n";
		selectQuery += "\tc.CREATE_CLIENTS, \n";
		selectQuery += "\tc.CHANGE_CONTRACT_PRICE, \n";
		selectQuery += "\to.WAREHOUSE, \n";
		selectQuery += "\tc.CONTROL_PRICE_BY_DISCOUNTS, \n";
		selectQuery += "\tc.MAKE_CREDIT_CONTROL, \n";
		selectQuery += "\tc.CREDIT_EXCLUDE_DOCS_DAY, \n";
		selectQuery += "\tc.CREDIT_EXCLUDE_SERIES, \n";
		selectQuery += "\tc.CAN_DELETE_DOCS, \n";
		selectQuery += "\tc.LOAD_STOCKS, \n";
		selectQuery += "\tc.SELL_NEGATIVE_STOCK, \n";
		selectQuery += "\tc.MAKE_DISCOUNT_VALUE, \n";
		selectQuery += "\tc.WAREHOUSE_STORE, \n";
		selectQuery += "\tc.WAREHOUSE_ENTITY_ID, \n";
		selectQuery += "\tc.TRANSPORT_DOC_TYPE, \n";
		selectQuery += "\tc.LOAD_STOCK_DOC_TYPE, \n";
		selectQuery += "\tc.PVP_DEFAULT, \n";
		selectQuery += "\tc.AUTO_SELLING, \n";
		selectQuery += "\tc.BACKUP_DOMAIN, \n";
		selectQuery += "\tc.ENTITY_NAME, \n";
		selectQuery += "\tc.MAKE_COMPOUNDS, \n";
		selectQuery += "\tc.CAR_PLATE, \n";
		selectQuery += "\tc.LOAD_HISTORY, \n";
		selectQuery += "\tc.PRINT_CONTAINERS, \n";
		selectQuery += "\tc.NEW_CLIENT_COMERCIAL_CONDITIONS, \n";
		selectQuery += "\tc.NEW_CLIENT_CREDIT_LIMIT, \n";
		selectQuery += "\tc.NEW_CLIENT_DOCS, \n";
		selectQuery += "\tc.LOGIN_URL, \n";
		selectQuery += "\tc.KEEP_HISTORY_CONDITIONS, \n";
		selectQuery += "\tc.AUTO_SENDING, \n";
		selectQuery += "\tc.TAB_CATALOG, \n";
		selectQuery += "\tc.TAB_NEWS, \n";
		selectQuery += "\tc.TAB_OPERATIONS, \n";
		selectQuery += "\tc.DELIVERY_DAYS, \n";
		selectQuery += "\tc.MAKE_DELIVERIES, \n";
		selectQuery += "\tc.COLLECTOR_ID, \n";
		selectQuery += "\tc.COLLECTOR_ACCOUNT, \n";
		selectQuery += "\tc.CREDIT_CONTROL_OPTION, \n";
		selectQuery += "\tc.LIC_NAME1, \n";
		selectQuery += "\tc.LIC_NAME2, \n";
		selectQuery += "\tc.LIC_ADDRESS1, \n";
		selectQuery += "\tc.LIC_ADDRESS2, \n";
		selectQuery += "\tc.LIC_ADDRESS3, \n";
		selectQuery += "\tc.LIC_PHONE, \n";
		selectQuery += "\tc.LIC_NIF, \n";
		selectQuery += "\tc.MAKE_NEGATIVE_RECEIPTS, \n";
		selectQuery += "\tc.SEND_EMAIL, \n";
		selectQuery += "\tc.PRE_SALES_STOCK, \n";
		selectQuery += "\tc.TAB_OPPORTUNITIES, \n";
		selectQuery += "\tc.HISTORY_CONTRACTS, \n";
		selectQuery += "\to.PASS_OP_SALESUP, \n";
		selectQuery += "\to.CODE_OP_SALESUP, \n";
		selectQuery += "\tc.DECIMAL_COIN, \n";
		selectQuery += "\tc.DECIMAL_CUST_PRICE, \n";
		selectQuery += "\tc.DECIMAL_PERCENTAGE, \n";
		selectQuery += "\tc.DECIMAL_SIZE, \n";
		selectQuery += "\tc.PVP_VISIBLE, \n";
		selectQuery += "\tc.MAKE_ACTIVITIES, \n";
		selectQuery += "\tc.MAKE_RECEIPTS_DISCOUNTS, \n";
		selectQuery += "\tc.ESTABLISHMENT_EMAIL, \n";
		selectQuery += "\tc.RAL, \n";
		selectQuery += "\tc.MAKE_CANCEL_DOCS, \n";
		selectQuery += "\tc.MAKE_DEPOSITS, \n";
		selectQuery += "\to.STORE, \n";
		selectQuery += "\tc.DECIMAL_PVP, \n";
		selectQuery += "\to.OP_EMAIL, \n";
		selectQuery += "\to.OP_PHONE, \n";
		selectQuery += "\to.OP_MOBILE_PHONE, \n";
		selectQuery += "\tc.UPDATE_CUSTOMERS, \n";
		selectQuery += "\tc.TOTALPAYMENTMOBILITY, \n";
		selectQuery += "\tc.REGISTO_TARAS, \n";
		selectQuery += "\tc.FAZ_KMS, \n";
		selectQuery += "\tc.ARMAZEM_CARGAS_DESCARGAS, \n";
		selectQuery += "\tc.ARMAZEM_VENDAS, \n";
		selectQuery += "\tc.APP_CONTROLA_LOTE, \n";
		selectQuery += "\tc.FIELD_SERVICE, \n";
		// Position 95 is the last column and has no trailing comma. A column appended after it
		// must add a comma here and a matching read at position 96.
		selectQuery += "\tc.ARMAZEM_ESTRAGADOS ";
	
		// The left join has no ON condition, so each operator row that matches is paired with
		// every configuration row. If the configuration table is empty, the operator row is still
		// returned with every c column null.
		selectQuery += " \nfrom " + OPERATORS_TABLE_NAME + " as o"
				+ " left join \n" + CONFIGURATIONS_TABLENAME + " as c";
		// The username is escaped and inlined into a LIKE pattern, while the password is compared
		// with = through the placeholder. The Java text ESCAPE '\\' becomes ESCAPE '\' in SQL,
		// which matches the backslash that escapeLikeValue puts before % and _. SQLite's LIKE
		// ignores ASCII case by default, so usernames match without regard to ASCII case.
		selectQuery += " \nwhere o." + O_USERNAME + " LIKE '" + escapeLikeValue(username) + "' ESCAPE '\\' and o."
				+ O_PASSWORD + " = ?";
		return selectQuery;
	}

	// Escapes quotes and LIKE wildcards so the value is matched literally
	private static String escapeLikeValue(String value) {
		// With null input the method returns null, and the string concatenation in getLoginQuery
		// then puts the four characters null between the quotes.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so that the escapes added after them are not doubled
		// again. For example, 50% becomes 50\% and stays that way. Doing % first would turn it
		// into 50\\% once the backslash step ran. Single quotes are doubled so the value cannot
		// close the SQL string literal.
		return value.replace("\\", "\\\\").replace("%", "\\%")
				.replace("_", "\\_").replace("'", "''");
	}
	
	/**
	 * Copies the current row of the login query into the VendorConfigurations singleton,
	 * overwriting the values already there. The cursor must already sit on a row, because every
	 * read is by a fixed position matching the select list in getLoginQuery. Username and password
	 * are stored exactly as the caller passes them, not read from the row.
	 */
	public static void assignConfigurationValues(Cursor cursor, String username, String password) {
		VendorConfigurations v = VendorConfigurations.getInstance();
		
		v.setUsername(username);
		v.setPassword(password);

		// Positions 0 to 4 are operator columns (name, terminal, operator, seller, RESP_ID).
		// RESP_ID is stored through setCostResp.
		v.setOperatorName(cursor.getString(0));
		v.setTerminalID(cursor.getInt(1));
		v.setOperatorID(cursor.getInt(2));
		v.setSellerID(cursor.getInt(3));
		v.setCostResp(cursor.getInt(4));
		// A flag is true only when the stored integer is exactly 1, so 0, 2, -1 and null (which
		// getInt reads as 0) all become false.
		v.setClassifyOffers(cursor.getInt(5) == 1 ? true : false);
		v.setMakeDiscount(cursor.getInt(6) == 1 ? true : false);
		v.setMakeOffers(cursor.getInt(7) == 1 ? true : false);
		v.setRejectOutOfStandard(cursor.getInt(8) == 1 ? true : false);
		v.setSellerCode(cursor.getString(9));
		// The series is trimmed, and null becomes an empty string, so the value stored is never
		// null.
		v.setSerie(cursor.getString(10) == null ? "" : cursor.getString(10)
				.trim());
		// Positions 11 to 13 are the DECIMAL_AMOUNT, DECIMAL_CALC and DECIMAL_PU counts, stored as
		// the amount, calculation and unit-price formats.
		v.setAmtFormat(cursor.getInt(11));
		v.setCalcFormat(cursor.getInt(12));
		v.setUpFormat(cursor.getInt(13));
		// Positions 14 to 18 are stored as raw integers, not converted to booleans, so values
		// other than 0 and 1 reach the singleton unchanged.
		v.setActiveContracts(cursor.getInt(14));
		v.setActivePromotions(cursor.getInt(15));
		v.setIgnoresPromotionsIfContract(cursor.getInt(16));
		v.setContractsUpFixed(cursor.getInt(17));
		v.setAdvantageousCond(cursor.getInt(18));
		v.setChangePrice(cursor.getInt(19) == 1 ? true : false);
		v.setCreateClients(cursor.getInt(20) == 1 ? true : false);
		v.setChangeContractPrice(cursor.getInt(21) == 1 ? true : false);
		v.setWarehouse(cursor.getString(22));
		v.setControlPriceByDiscounts(cursor.getInt(23) == 1 ? true : false);
		// Credit control is kept as an integer, unlike the surrounding flags, and the credit
		// option at position 56 is handled the same way.
		v.setMakeCreditControl(cursor.getInt(24));
		v.setExcludeDocsDay(cursor.getInt(25) == 1 ? true : false);
		ArrayList<String> t = null;
		String tmp = cursor.getString(26);
		// A null or blank value becomes an empty list instead of splitting, because splitting an
		// empty string would give a list holding one empty entry.
		if (tmp == null || tmp.trim().length() == 0) {
			t = new ArrayList<String>();
		} else {
			// Parts are not trimmed, and String.split drops trailing empty parts. For example, X,
			// Y, gives the two entries X and " Y".
			String[] arrayTmp = tmp.split(",");
			t = new ArrayList<String>(Arrays.asList(arrayTmp));
		}
		v.setExcludeSeries(t);
		v.setCanDeleteDocs(cursor.getInt(27) == 1 ? true : false);
		v.setLoadStock(cursor.getInt(28) == 1 ? true : false);
		v.setSellNegativeStock(cursor.getInt(29) == 1 ? true : false);
		v.setMakeDiscountValue(cursor.getInt(30) == 1 ? true : false);
		v.setWarehouseStoreCode(cursor.getString(31));
		v.setWarehouseEntityID(cursor.getInt(32));
		v.setTransportDocType(cursor.getString(33));
		v.setLoadStockDocType(cursor.getString(34));
		v.setPvpDefault(cursor.getInt(35));
		v.setAutoSelling(cursor.getInt(36) == 1 ? true : false);
		// The backup domain goes to Preferences, not the singleton, which needs Values.appContext
		// to be set before this method runs.
		Preferences.setBackupDomain(Values.appContext, cursor.getString(37));
		// ENTITY_NAME is read with getInt, so a text value in that column is converted by the
		// cursor instead of being stored as a string.
		v.setEntityName(cursor.getInt(38));
		v.setMakeCompounds(cursor.getInt(39) == 1 ? true : false);
		// The plate from the database is stored only when the saved preference equals
		// Values.EMPTY_STRING. Any other saved plate is left unchanged, and the value written is
		// trimmed.
		String carPlate = cursor.getString(40);
		if (carPlate != null
				&& Preferences.getCarPlate(Values.appContext).equals(
						Values.EMPTY_STRING)) {
			Preferences
					.setCarPlate(Values.appContext, carPlate.trim());
		}
		v.setLoadHistory(cursor.getInt(41) == 1 ? true : false);
		v.setPrintContainers(cursor.getInt(42) == 1 ? true : false);
		v.setNewClientComercialConditions(cursor.getString(43));
		// The credit limit for new clients is the only value read as a double.
		v.setNewClientCreditLimit(cursor.getDouble(44));
		// Same split rule as for the excluded series: null or blank gives an empty list, otherwise
		// the text is split on commas with no trimming.
		tmp = cursor.getString(45);
		if (tmp == null || tmp.trim().length() == 0) {
			t = new ArrayList<String>();
		} else {
			String[] arrayTmp = tmp.split(",");
			t = new ArrayList<String>(Arrays.asList(arrayTmp));
		}
		v.setNewDocs(t);
		v.setLoginUrl(cursor.getString(46));
		v.setKeepHistoryConditions(cursor.getInt(47) == 1 ? true : false);
		v.setAutoSending(cursor.getInt(48) == 1 ? true : false);
		v.setTabCatalog(cursor.getInt(49) == 1 ? true : false);
		v.setTabNews(cursor.getInt(50) == 1 ? true : false);
		v.setTabOperations(cursor.getInt(51) == 1 ? true : false);
		// Delivery days and collector id are kept as integers; the collector account at position
		// 55 is kept as text.
		v.setDeliveryDays(cursor.getInt(52));
		v.setMakeDeliveries(cursor.getInt(53) == 1 ? true : false);
		v.setCollectorID(cursor.getInt(54));
		v.setCollectorAccount(cursor.getString(55));
		v.setCreditControlOption(cursor.getInt(56));
		// Positions 57 to 63 are the license name, address, phone and NIF texts, stored unchanged
		// and possibly null. LIC_COMM_REG and LIC_SOCIAL_VALUE are not part of the query.
		v.setLicName(cursor.getString(57));
		v.setLicName2(cursor.getString(58));
		v.setLicAddress1(cursor.getString(59));
		v.setLicAddress2(cursor.getString(60));
		v.setLicAddress3(cursor.getString(61));
		v.setLicPhone(cursor.getString(62));
		v.setLicNIF(cursor.getString(63));
		v.setMakeNegativeReceipts(cursor.getInt(64) == 1 ? true : false);
		v.setSendEmail(cursor.getInt(65) == 1 ? true : false);
		v.setStockPreSales(cursor.getInt(66) == 1 ? true : false);
		v.setTabOpportunities(cursor.getInt(67) == 1 ? true : false);
		v.setHistoryContracts(cursor.getInt(68) == 1 ? true : false);
		// Positions 69 and 70 come from the operator row (PASS_OP_SALESUP and CODE_OP_SALESUP),
		// not from the configuration row.
		v.setOpPassword(cursor.getString(69));
		v.setOpCode(cursor.getString(70));
		// Positions 71 to 74 are the DECIMAL_COIN, DECIMAL_CUST_PRICE, DECIMAL_PERCENTAGE and
		// DECIMAL_SIZE counts, stored as the coin, customer-price, percentage and size formats.
		v.setCoinFormat(cursor.getInt(71));
		v.setCpFormat(cursor.getInt(72));
		v.setPercFormat(cursor.getInt(73));
		v.setSizeFormat(cursor.getInt(74));
		// PVP_VISIBLE is passed on as a string rather than being converted to a boolean like the
		// other flags.
		v.setPvpVisible(cursor.getString(75));
		v.setMakeActivities(cursor.getInt(76) == 1 ? true : false);
		v.setMakeReceiptsDiscounts(cursor.getInt(77) == 1 ? true : false);
		v.setEstablishmentEmail(cursor.getString(78));
		// A null RAL becomes an empty string, so the value stored is never null.
		v.setRal(cursor.getString(79) != null ? cursor.getString(79) : "");
		v.setMakeCancelDocs(cursor.getInt(80) == 1 ? true : false);
		v.setMakeDeposits(cursor.getInt(81) == 1 ? true : false);
		// Positions 82 and 84 to 86 are operator fields (store, email, phone, mobile phone), while
		// position 83 is DECIMAL_PVP from the configuration row.
		v.setOpStore(cursor.getString(82));
		v.setPVPFormat(cursor.getInt(83));
		v.setOpEmail(cursor.getString(84));
		v.setOpPhone(cursor.getString(85));
		v.setOpMobilePhone(cursor.getString(86));
		v.setUpdateCustomers(cursor.getInt(87) == 1 ? true : false);
		v.setTotalPaymentMobility(cursor.getInt(88) == 1 ? true : false);
		v.setRegistoTaras(cursor.getInt(89) == 1 ? true : false);
		v.setFazKms(cursor.getInt(90) == 1 ? true : false);
		// Positions 91, 92 and 95 are warehouse references read as text, in contrast to the flags
		// read as integers around them.
		v.setArmazemCargasDescargas(cursor.getString(91));
		v.setArmazemVendas(cursor.getString(92));
		v.setAppControlaLote(cursor.getInt(93) == 1 ? true : false);
		// FIELD_SERVICE is stored as a raw integer, not reduced to a boolean.
		v.setField_service(cursor.getInt(94));
		v.setArmazemEstragados(cursor.getString(95));
		
	}
}
