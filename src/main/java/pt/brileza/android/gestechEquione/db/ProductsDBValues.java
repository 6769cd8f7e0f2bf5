/*
 * Names the tables and columns of a product catalogue kept in a local SQLite database, and holds
 * the CREATE TABLE statements for the products, lots and segments tables and the six segment-level
 * tables. Each CREATE string is built by joining the name constants, so renaming a constant
 * changes the DDL and every query that uses it at once. Every field is a public static final
 * String built from literals, which makes it a compile-time constant that Java copies into calling
 * classes, so those classes must be recompiled after a value changes. The class has no state and
 * no methods, and its callers decide when the statements run.
 */
package pt.brileza.android.gestechEquione.db;

public class ProductsDBValues {
		
				// POS_PRODUCTS
				public final static String PRODUCTS_TABLENAME = "POS_PRODUCTS";
				/**
				 * SALESUP_ID is a separate integer column from the autoincrement key
				 * POS_PRODUCTS_ID, and CREATE_POS_PRODUCTS gives it default 0, so a row inserted
				 * without it reads back 0 rather than null.
				 */
				public final static String PRO_SALESUP_ID = "SALESUP_ID";					
				public final static String PRO_POS_PRODUCTS_ID = "POS_PRODUCTS_ID";	
				public final static String PRO_CODE = "CODE";					
				public final static String PRO_NAME = "NAME";					
				/**
				 * The six CODSEG text columns are numbered like the six POS_SEGPROD tables further
				 * down, but the DDL declares no foreign key, so a link between a product and a
				 * segment row exists only through the values written.
				 */
				public final static String PRO_CODSEG1 = "CODSEG1";					
				public final static String PRO_CODSEG2 = "CODSEG2";					
				public final static String PRO_CODSEG3 = "CODSEG3";					
				public final static String PRO_CODSEG4 = "CODSEG4";					
				public final static String PRO_CODSEG5 = "CODSEG5";					
				public final static String PRO_CODSEG6 = "CODSEG6";					
				/**
				 * PVP1 to PVP8 are created as double default 0, and SQLite gives a column declared
				 * double REAL affinity, so an integer price written here reads back as floating
				 * point: 5 comes back as 5.0.
				 */
				public final static String PRO_PVP1 = "PVP1";					
				public final static String PRO_PVP2 = "PVP2";					
				public final static String PRO_PVP3 = "PVP3";					
				public final static String PRO_PVP4 = "PVP4";					
				public final static String PRO_PVP5 = "PVP5";					
				public final static String PRO_PVP6 = "PVP6";					
				public final static String PRO_PVP7 = "PVP7";					
				public final static String PRO_PVP8 = "PVP8";					
				public final static String PRO_PVP1_IVA = "PVP1_IVA";					
				public final static String PRO_PVP2_IVA = "PVP2_IVA";					
				public final static String PRO_PVP3_IVA = "PVP3_IVA";					
				public final static String PRO_PVP4_IVA = "PVP4_IVA";					
				public final static String PRO_PVP5_IVA = "PVP5_IVA";					
				public final static String PRO_PVP6_IVA = "PVP6_IVA";					
				public final static String PRO_PVP7_IVA = "PVP7_IVA";					
				public final static String PRO_PVP8_IVA = "PVP8_IVA";					
				/**
				 * IVA is a text column, so SQLite compares and sorts its values as strings: '23'
				 * sorts before '6', and a query that needs numeric order has to cast the column.
				 */
				public final static String PRO_IVA = "IVA";					// DATATYPE: text
				public final static String PRO_SIZE = "SIZE";					// DATATYPE: double
				public final static String PRO_UNIT_PER_BOX = "UNIT_PER_BOX";					// DATATYPE: double
				public final static String PRO_CONV_BOXES = "CONV_BOXES";
				public final static String PRO_DISC1_MAX = "DISC1_MAX";					// DATATYPE: double
				public final static String PRO_DISC2_MAX = "DISC2_MAX";					// DATATYPE: double
				public final static String PRO_DISC3_MAX = "DISC3_MAX";					// DATATYPE: double
				public final static String PRO_SELLING_UNIT = "SELLING_UNIT";					
				public final static String PRO_BUYING_UNIT = "BUYING_UNIT";					
				public final static String PRO_PRICE_MIN = "PRICE_MIN";					
				/**
				 * DISC1_TABLE to DISC8_TABLE are a second numbered series of eight double columns,
				 * each defaulting to 0 in CREATE_POS_PRODUCTS.
				 */
				public final static String PRO_DISC1_TABLE = "DISC1_TABLE";					
				public final static String PRO_DISC2_TABLE = "DISC2_TABLE";					
				public final static String PRO_DISC3_TABLE = "DISC3_TABLE";					
				public final static String PRO_DISC4_TABLE = "DISC4_TABLE";					
				public final static String PRO_DISC5_TABLE = "DISC5_TABLE";					
				public final static String PRO_DISC6_TABLE = "DISC6_TABLE";					
				public final static String PRO_DISC7_TABLE = "DISC7_TABLE";					
				public final static String PRO_DISC8_TABLE = "DISC8_TABLE";					
				public final static String PRO_MEMBERSPRICE = "MEMBERSPRICE";					
				public final static String PRO_GROSS_WEIGHT = "GROSS_WEIGHT";					
				public final static String PRO_NET_WEIGHT = "NET_WEIGHT";					
				public final static String PRO_IS_REDUCTION = "IS_REDUCTION";					
				public final static String PRO_IS_CONTAINER = "IS_CONTAINER";					
				public final static String PRO_SELL_NEGATIVE_STOCK = "SELL_NEGATIVE_STOCK";					
				public final static String PRO_MANAGES_STOCK = "MANAGES_STOCK";					
				public final static String PRO_EDIT_NAME = "EDIT_NAME";					
				public final static String PRO_IABA_SELL = "IABA_SELL";					
				public final static String PRO_URL = "URL";					
				public final static String PRO_CONTROLA_LOTE = "CONTROLA_LOTE";					
				public final static String PRO_RASTREABILIDADE = "RASTREABILIDADE";
				
				
				// POS_PRODUCTS_LOTES
				public final static String PRODUCTS_LOTES_TABLENAME = "POS_PRODUCTS_LOTES";
				/**
				 * In CREATE_POS_LOTES, LOTE_ID is a text column whose default is the string '0',
				 * while PRODUCT_ID is an integer defaulting to 0, so lot ids come back as strings.
				 */
				public final static String PL_PRODUCTS_LOTES_ID = "POS_PRODUCTS_LOTES_ID";	
				public final static String PL_PRODUCT_ID = "PRODUCT_ID";					
				public final static String PL_LOTE_ID = "LOTE_ID";					
				public final static String PL_LOTE_CODE = "LOTE_CODE";					
				public final static String PL_LOTE_DATE = "LOTE_DATE";					
				public final static String PL_QUANTIDADE = "QUANTIDADE";					
				
				
				// SEGPROD1
				public final static String SEGPROD1_TABLENAME = "POS_SEGPROD1";
				/**
				 * In all six level blocks the SPn_CODE and SPn_NAME constants hold the same
				 * strings "CODE" and "NAME" as PRO_CODE and PRO_NAME, so a join between
				 * POS_PRODUCTS and a POS_SEGPRODn table must prefix these columns with the table
				 * name, or SQLite rejects the query for an ambiguous column.
				 */
				public final static String SP1_POS_SEGPROD1 = "POS_SEGPROD1_ID";
				public final static String SP1_CODE = "CODE";
				public final static String SP1_NAME = "NAME";

				// SEGPROD2
				public final static String SEGPROD2_TABLENAME = "POS_SEGPROD2";
				public final static String SP2_POS_SEGPROD2 = "POS_SEGPROD2_ID";
				public final static String SP2_CODE = "CODE";
				public final static String SP2_NAME = "NAME";
				
				// SEGPROD3
				public final static String SEGPROD3_TABLENAME = "POS_SEGPROD3";
				public final static String SP3_POS_SEGPROD3 = "POS_SEGPROD3_ID";
				public final static String SP3_CODE = "CODE";
				public final static String SP3_NAME = "NAME";
				
				// SEGPROD4
				public final static String SEGPROD4_TABLENAME = "POS_SEGPROD4";
				public final static String SP4_POS_SEGPROD4 = "POS_SEGPROD4_ID";
				public final static String SP4_CODE = "CODE";
				public final static String SP4_NAME = "NAME";
				
				// SEGPROD5
				public final static String SEGPROD5_TABLENAME = "POS_SEGPROD5";
				public final static String SP5_POS_SEGPROD5 = "POS_SEGPROD5_ID";
				public final static String SP5_CODE = "CODE";
				public final static String SP5_NAME = "NAME";

				// SEGPROD6
				public final static String SEGPROD6_TABLENAME = "POS_SEGPROD6";
				public final static String SP6_POS_SEGPROD6 = "POS_SEGPROD6_ID";
				public final static String SP6_CODE = "CODE";
				public final static String SP6_NAME = "NAME";

				// POS_SEGMENTS
				public final static String SEGMENTS_TABLENAME = "POS_SEGMENTS";
				/**
				 * POS_SEGMENTS has one text column per level, SEGPROD1 to SEGPROD6, with no
				 * defaults, so a level left out of an insert is stored as null.
				 */
				public final static String SEG_POS_SEGMENTS_ID = "POS_SEGMENTS_ID";
				public final static String SEG_SEGPROD1 = "SEGPROD1";
				public final static String SEG_SEGPROD2 = "SEGPROD2";
				public final static String SEG_SEGPROD3 = "SEGPROD3";
				public final static String SEG_SEGPROD4 = "SEGPROD4";
				public final static String SEG_SEGPROD5 = "SEGPROD5";
				public final static String SEG_SEGPROD6 = "SEGPROD6";
				
				
				// POS_STOCK
				public final static String STOCK_TABLENAME = "POS_STOCK";
				public final static String ST_POS_STOCK_ID = "POS_STOCK_ID";
				/**
				 * The stock column names are lowercase, unlike the rest. SQLite matches column
				 * names without regard to case, so "product_id" and "PRODUCT_ID" name the same
				 * column in a query.
				 */
				public final static String ST_PRODUCT_ID = "product_id";
				public final static String ST_EXISTING = "existing";
				public final static String ST_AVAILABLE = "available";
				
				
				// POS_VASILHAME
				public final static String VASI_POS_VASILHAME = "POS_VASILHAME";
				

				
				/**
				 * POS_PRODUCTS_ID is integer primary key autoincrement, which in SQLite makes it
				 * the rowid alias and keeps ids of deleted rows from being given out again. The
				 * statement is a plain create table with no if not exists, so running it where the
				 * table already exists fails. Every CREATE string in this class ends with a
				 * SYNC_OK integer column defaulting to 1, written as a literal.
				 */
				public final static String CREATE_POS_PRODUCTS = "create table "+ PRODUCTS_TABLENAME +" ("
		+ PRO_POS_PRODUCTS_ID +" integer primary key autoincrement, "
		+ PRO_SALESUP_ID +" integer default 0, "
		+ PRO_CODE +" text, "
		+ PRO_NAME +" text, "
		+ PRO_CODSEG1 +" text, "
		+ PRO_CODSEG2 +" text, "
		+ PRO_CODSEG3 +" text, "
		+ PRO_CODSEG4 +" text, "
		+ PRO_CODSEG5 +" text, "
		+ PRO_CODSEG6 +" text, "
		+ PRO_PVP1 +" double default 0, "
		+ PRO_PVP2 +" double default 0, "
		+ PRO_PVP3 +" double default 0, "
		+ PRO_PVP4 +" double default 0, "
		+ PRO_PVP5 +" double default 0, "
		+ PRO_PVP6 +" double default 0, "
		+ PRO_PVP7 +" double default 0, "
		+ PRO_PVP8 +" double default 0, "
		+ PRO_IVA +" text, "
		+ PRO_SIZE +" double default 0, "
		+ PRO_UNIT_PER_BOX +" double default 0, "
		+ PRO_DISC1_MAX +" double default 0, "
		+ PRO_DISC2_MAX +" double default 0, "
		+ PRO_DISC3_MAX +" double default 0, "
		+ PRO_SELLING_UNIT +" text, "
		+ PRO_PRICE_MIN +" double default 0, "
		+ PRO_DISC1_TABLE +" double default 0, "
		+ PRO_DISC2_TABLE +" double default 0, "
		+ PRO_DISC3_TABLE +" double default 0, "
		+ PRO_DISC4_TABLE +" double default 0, "
		+ PRO_DISC5_TABLE +" double default 0, "
		+ PRO_DISC6_TABLE +" double default 0, "
		+ PRO_DISC7_TABLE +" double default 0, "
		+ PRO_DISC8_TABLE +" double default 0, "
		+ PRO_URL +" text, "
		+ PRO_EDIT_NAME +" integer default 0, "
		+ "SYNC_OK integer default 1)";
				
				
				/**
				 * Inserting a lot with only PRODUCT_ID 7 stores LOTE_ID '0', QUANTIDADE 0.0 and
				 * SYNC_OK 1, and LOTE_CODE and LOTE_DATE take their text defaults, so none of
				 * these columns reads back null.
				 */
				public final static String CREATE_POS_LOTES = "create table "+ PRODUCTS_LOTES_TABLENAME +" ("
		+ PL_PRODUCTS_LOTES_ID +" integer primary key autoincrement, "
		+ PL_PRODUCT_ID +" integer default 0, "
		+ PL_LOTE_ID +" text default '0', "
		+ PL_LOTE_CODE +" text default '', "
		+ PL_LOTE_DATE +" text default '', "
		+ PL_QUANTIDADE +" double default 0, "
		+ "SYNC_OK integer default 1)";
				
				
				
				public final static String CREATE_POS_SEGMENTS = "create table "+ SEGMENTS_TABLENAME +" ("
		+ SEG_POS_SEGMENTS_ID +" integer primary key autoincrement, "
		+ SEG_SEGPROD1 +" text, "
		+ SEG_SEGPROD2 +" text, "
		+ SEG_SEGPROD3 +" text, "
		+ SEG_SEGPROD4 +" text, "
		+ SEG_SEGPROD5 +" text, "
		+ SEG_SEGPROD6 +" text, "
		+ "SYNC_OK integer default 1)";
				
				
				/**
				 * The six POS_SEGPRODn statements share one layout and differ only in their table
				 * and key names. CODE and NAME have no unique constraint, so two rows with the
				 * same code are both accepted.
				 */
				public final static String CREATE_POS_SEGPROD1 = "create table "+ SEGPROD1_TABLENAME +" ("
		+ SP1_POS_SEGPROD1 +" integer primary key autoincrement, "
		+ SP1_CODE +" text, "
		+ SP1_NAME +" text, "
		+ "SYNC_OK integer default 1)";
		
		
				public final static String CREATE_POS_SEGPROD2 = "create table "+ SEGPROD2_TABLENAME +" ("
		+ SP2_POS_SEGPROD2 +" integer primary key autoincrement, "
		+ SP2_CODE +" text, "
		+ SP2_NAME +" text, "
		+ "SYNC_OK integer default 1)";
				
				
				public final static String CREATE_POS_SEGPROD3 = "create table "+ SEGPROD3_TABLENAME +" ("
		+ SP3_POS_SEGPROD3 +" integer primary key autoincrement, "
		+ SP3_CODE +" text, "
		+ SP3_NAME +" text, "
		+ "SYNC_OK integer default 1)";

				public final static String CREATE_POS_SEGPROD4 = "create table "+ SEGPROD4_TABLENAME +" ("
		+ SP4_POS_SEGPROD4 +" integer primary key autoincrement, "
		+ SP4_CODE +" text, "
		+ SP4_NAME +" text, "
		+ "SYNC_OK integer default 1)";
		
				public final static String CREATE_POS_SEGPROD5 = "create table "+ SEGPROD5_TABLENAME +" ("
		+ SP5_POS_SEGPROD5 +" integer primary key autoincrement, "
		+ SP5_CODE +" text, "
		+ SP5_NAME +" text, "
		+ "SYNC_OK integer default 1)";
				
				
				public final static String CREATE_POS_SEGPROD6 = "create table "+ SEGPROD6_TABLENAME +" ("
		+ SP6_POS_SEGPROD6 +" integer primary key autoincrement, "
		+ SP6_CODE +" text, "
		+ SP6_NAME +" text, "
		+ "SYNC_OK integer default 1)";
		
		
		
}
