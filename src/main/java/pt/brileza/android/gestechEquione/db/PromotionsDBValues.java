/*
 * Names the SQLite tables and columns for promotions, contracts and promo packs together with
 * their line and customer tables, and holds the CREATE TABLE statement for each of these ten
 * tables. Header rows connect to line and customer rows through integer id columns such as
 * PROMOTION_ID, CONTRACT_ID and PROMO_PACK_ID, but no foreign key is declared, so those links
 * exist only through the values written. Every field is a compile-time String constant that Java
 * copies into calling classes, and every statement adds a SYNC_OK integer column defaulting to 1
 * that has no constant of its own.
 */
package pt.brileza.android.gestechEquione.db;

public class PromotionsDBValues {

	// POS_PROMOTIONS
	public final static String PROMOTIONS_TABLENAME = "POS_PROMOTIONS";
	public final static String PROMOTION_CUST_TABLENAME = "POS_PROMOTION_CUST";		
	public final static String PROMOTIONLN_TABLENAME = "POS_PROMOTIONLN";
	public final static String PROMOTION_OFFERS_TABLENAME = "POS_PROMOTION_OFFERS";

		// PROMOTIONS
		public final static String PROMO_POS_PROMOTIONS_ID = "POS_PROMOTIONS_ID";				
		/**
		 * SALESUP_ID, and CODE and NAME where they appear, hold the same strings in every table
		 * here, so a join across two of these tables must qualify them with a table name or SQLite
		 * reports an ambiguous column.
		 */
		public final static String PROMO_SALESUP_ID = "SALESUP_ID";	
		public static final String PROMO_CODE = "CODE";
		public static final String PROMO_NAME = "NAME";
		/**
		 * BEGIN_DATE and END_DATE are integer columns with default CURRENT_TIMESTAMP. When an
		 * insert leaves them out, SQLite stores the current UTC time as text in the form
		 * YYYY-MM-DD HH:MM:SS, and integer affinity keeps it as text because it is not a number,
		 * while a date written as a number stays an integer. In comparisons SQLite orders every
		 * integer before any text value.
		 */
		public static final String PROMO_BEGIN_DATE = "BEGIN_DATE";
		public static final String PROMO_END_DATE = "END_DATE";
		public static final String PROMO_GLOBAL = "GLOBAL";
		
		
		// PROMOTIONLN
		public final static String PLN_POS_PROMOTIONLN_ID = "POS_PROMOTIONLN_ID";				
		public final static String PLN_SALESUP_ID = "SALESUP_ID";	
		/**
		 * PROMOTION_ID and PRODUCT_ID default to 0 in CREATE_POS_PROMOTIONLN, so a line inserted
		 * without them reads back 0, not null.
		 */
		public final static String PLN_PROMOTION_ID = "PROMOTION_ID";
		public final static String PLN_PRODUCT_ID = "PRODUCT_ID";
		public final static String PLN_MIN_AMOUNT = "MIN_AMOUNT";
		public final static String PLN_UNIT_PRICE = "UNIT_PRICE";
		public final static String PLN_DISC_VALUE = "DISC_VALUE";
		public final static String PLN_DISC1 = "DISC1";
		public final static String PLN_DISC2 = "DISC2";
		public final static String PLN_DISC3 = "DISC3";
		/**
		 * OFFER_PRODUCT is created as text, while POS_PROMOTION_OFFERS keeps PRODUCT_SALE_ID and
		 * PRODUCT_OFFER_ID as integers.
		 */
		public final static String PLN_OFFER_PRODUCT = "OFFER_PRODUCT";
		public final static String PLN_OFFER_AMOUNT = "OFFER_AMOUNT";
		/**
		 * TOTAL_VALUE is added after SYNC_OK in CREATE_POS_PROMOTIONLN, so it is the last column
		 * of the table, and code that reads cursor columns by position must count SYNC_OK before
		 * it.
		 */
		public static final String PLN_TOTAL_VALUE = "TOTAL_VALUE";

		
		// PROMOTION_CUST
		public final static String PCUST_POS_PROMOTION_CUST_ID = "POS_PROMOTION_CUST_ID";	
		public final static String PCUST_SALESUP_ID = "SALESUP_ID";
		public final static String PCUST_PROMOTION_ID = "PROMOTION_ID";
		public final static String PCUST_CUSTOMER_ID = "CUSTOMER_ID";
		
		
		// POS_PROMOTION_OFFERS
		public final static String PO_POS_PROMOTION_OFFERS_ID = "POS_PROMOTION_OFFERS_ID";
		public final static String PO_PROMOTION_ID = "PROMOTION_ID";
		public final static String PO_SALESUP_ID = "SALESUP_ID";				
		public final static String PO_SALE_AMOUNT = "SALE_AMOUNT";
		public final static String PO_PRODUCT_SALE_ID = "PRODUCT_SALE_ID";
		public final static String PO_OFFER_AMOUNT = "OFFER_AMOUNT";
		public final static String PO_PRODUCT_OFFER_ID = "PRODUCT_OFFER_ID";
		public final static String PO_SPECIAL_COND_CODE = "SPECIAL_CONDITION_CODE";
		public final static String PO_ACTIVE = "ACTIVE";
		public final static String PO_DISCOUNT1 = "DISCOUNT1";

		
		// POS_CONTRACTS
		public final static String CONTRACTS_TABLENAME = "POS_CONTRACTS";
		public final static String CONTRACT_CUST_TABLENAME = "POS_CONTRACT_CUST";
		public final static String CONTRACTLN_TABLENAME = "POS_CONTRACTLN";
		
			// CONTRACTS
			public static final String CON_SALESUP_ID = "SALESUP_ID";
			public static final String CON_POS_CONTRACTS_ID = "POS_CONTRACTS_ID";
			public final static String CON_CODE = "CODE";					
			public static final String CON_NAME = "NAME";
			public static final String CON_BEGIN_DATE = "BEGIN_DATE";
			public static final String CON_END_DATE = "END_DATE";

			
			// CONTRACT_CUST
			public static final String CCUST_SALESUP_ID = "SALESUP_ID";
			public static final String CCUST_CUSTOMER_ID = "CUSTOMER_ID";
			public static final String CCUST_CONTRACT_ID = "CONTRACT_ID";
			public static final String CCUST_POS_CONTRACT_CUST_ID = "POS_CONTRACT_CUST_ID";

			
			// CONTRACTLN        
			public static final String CLN_POS_CONTRACTLN_ID = "POS_CONTRACTLN_ID";              
			public static final String CLN_SALESUP_ID = "SALESUP_ID";              
			public static final String CLN_CONTRACT_ID = "CONTRACT_ID";              
			/**
			 * Contract lines keep PRODUCT_CODE as text and PRODUCT_ID as an integer, each with its
			 * own default, and nothing in the DDL keeps the two in step.
			 */
			public static final String CLN_PRODUCT_CODE = "PRODUCT_CODE";              
			public static final String CLN_MIN_AMOUNT = "MIN_AMOUNT";              
			public static final String CLN_UNIT_PRICE = "UNIT_PRICE";              
			public static final String CLN_DISC_VALUE = "DISC_VALUE";              
			public static final String CLN_DISC1 = "DISC1";              
			public static final String CLN_DISC2 = "DISC2";              
			public static final String CLN_DISC3 = "DISC3";              
			public static final String CLN_CORRECTION_FACTOR = "CORRECTION_FACTOR";
			/**
			 * PRODUCT_ID and TOTAL_VALUE follow SYNC_OK in CREATE_POS_CONTRACTLN, so they are the
			 * last two columns of the table, as TOTAL_VALUE is last in promotion lines.
			 */
			public final static String CLN_PRODUCT_ID = "PRODUCT_ID";
			public final static String CLN_TOTAL_VALUE = "TOTAL_VALUE";

			
			// POS_PROMO_PACK
			public static final String PROMO_PACK_TABLENAME = "POS_PROMO_PACK";	
				public final static String PP_POS_PROMO_PACK_ID = "POS_PROMO_PACK_ID";				
				public final static String PP_SALESUP_ID = "SALESUP_ID";				
				/**
				 * CODE, NAME and NOTES are text with no defaults, so a pack inserted without them
				 * stores null, while promotion and contract codes and names have explicit
				 * defaults.
				 */
				public final static String PP_CODE = "CODE";
				public final static String PP_NAME = "NAME";
				public final static String PP_NOTES = "NOTES";
				public final static String PP_PROMO_ID = "PROMO_ID";
				public final static String PP_GLOBAL = "GLOBAL";

				
			// POS_PROMO_PACK_LN
			public static final String PROMO_PACK_LN_TABLENAME = "POS_PROMO_PACK_LN";
				public final static String PPLN_POS_PROMO_PACK_LN_ID = "POS_PROMO_PACK_ID";				
				public final static String PPLN_SALESUP_ID = "SALESUP_ID";				
				public final static String PPLN_PROMO_PACK_ID = "PROMO_PACK_ID";
				public final static String PPLN_PRODUCT_ID = "PRODUCT_ID";
				/**
				 * In CREATE_POS_PROMO_PACK_LN, AMOUNT and DISCOUNT are double default 0.0, and
				 * OPTIONAL is an integer default 0, since SQLite has no boolean type.
				 */
				public final static String PPLN_AMOUNT = "AMOUNT";
				public final static String PPLN_NOTES = "NOTES";
				public final static String PPLN_DISCOUNT = "DISCOUNT";
				public final static String PPLN_OPTIONAL = "OPTIONAL";

				
		// POS_PROMO_PACK_LN_ALT
				public static final String PROMO_PACK_LN_ALT_TABLENAME = "POS_PROMO_PACK_LN_ALT";
				public final static String PPLNALT_POS_PROMO_PACK_LN_ALT_ID = "POS_PROMO_PACK_LN_ALT_ID";				
				public final static String PPLNALT_SALESUP_ID = "SALESUP_ID";				
				public final static String PPLNALT_PROMO_PACK_LN_ID = "PROMO_PACK_LN_ID";
				public final static String PPLNALT_PRODUCT_ID = "PRODUCT_ID";

				// PROMOTIONS
				public final static String CREATE_POS_PROMOTIONS = "create table "+ PROMOTIONS_TABLENAME +" ("
		+ PROMO_POS_PROMOTIONS_ID +" integer primary key autoincrement, "
		+ PROMO_SALESUP_ID +" integer default 0, "
		+ PROMO_CODE +" text default \"\", "
		+ PROMO_NAME +" text default \"\", "
		+ PROMO_BEGIN_DATE +" integer default CURRENT_TIMESTAMP, "
		+ PROMO_END_DATE +" integer default CURRENT_TIMESTAMP, "
		+ PROMO_GLOBAL +" integer default 0, "
		+ "SYNC_OK integer default 1)";

		
		// PROMOTION_CUST
		public final static String CREATE_POS_PROMOTION_CUST = "create table "+ PROMOTION_CUST_TABLENAME +" ("
		+ PCUST_POS_PROMOTION_CUST_ID +" integer primary key autoincrement, "
		+ PCUST_SALESUP_ID +" integer default -1, "	
		+ PCUST_PROMOTION_ID +" integer default -1, "		
		+ PCUST_CUSTOMER_ID +" integer default -1, "
		+ "SYNC_OK integer default 1)";


		// POS_PROMOTIONLN
		public final static String CREATE_POS_PROMOTIONLN = "create table "+ PROMOTIONLN_TABLENAME +" ("
		+ PLN_POS_PROMOTIONLN_ID +" integer primary key autoincrement, "
		+ PLN_SALESUP_ID +" integer default 0, "
		+ PLN_PROMOTION_ID +" integer default 0, "
		+ PLN_PRODUCT_ID +" integer default 0, "
		+ PLN_MIN_AMOUNT +" double default 0, "
		+ PLN_UNIT_PRICE +" integer default 0, "
		+ PLN_DISC_VALUE +" double default 0, "
		+ PLN_DISC1 +" double default 0, "
		+ PLN_DISC2 +" double default 0, "
		+ PLN_DISC3 +" double default 0, "
		+ PLN_OFFER_PRODUCT +" text default \"\", "
		+ PLN_OFFER_AMOUNT +" double default 0, "
		+ "SYNC_OK integer default 1, "
		+ PLN_TOTAL_VALUE +" double default 0)";
		
		
		
		// POS_PROMOTION_OFFERS
		public final static String CREATE_POS_PROMOTION_OFFERS = "create table "+ PROMOTION_OFFERS_TABLENAME +" ("
		+ PO_POS_PROMOTION_OFFERS_ID +" integer primary key autoincrement, "
		+ PO_PROMOTION_ID +" integer default 0, "
		+ PO_SALE_AMOUNT +" double default 0, "
		+ PO_PRODUCT_SALE_ID +" integer default 0, "
		+ PO_OFFER_AMOUNT +" double default 0, "
		+ PO_PRODUCT_OFFER_ID +" integer default 0, "
		+ PO_SPECIAL_COND_CODE +" text default \"\", "
		+ PO_ACTIVE +" integer default 0, "
		+ PO_DISCOUNT1 +" double default 0, "
		+ PO_SALESUP_ID +" integer default 0, "
		+ "SYNC_OK integer default 1)";

				
				
				
				// CONTRACTS
				public static final String CREATE_POS_CONTRACTS = "create table "+ CONTRACTS_TABLENAME +" ("
		+ CON_POS_CONTRACTS_ID +" integer primary key autoincrement, "
		+ CON_SALESUP_ID +" integer default 0, "
		+ CON_CODE +" text default \"\", "
		+ CON_NAME +" text default \"\", "					
		+ CON_BEGIN_DATE +" integer default CURRENT_TIMESTAMP, "
		+ CON_END_DATE +" integer default CURRENT_TIMESTAMP, "
		+ "SYNC_OK integer default 1)";
				
				
		// CONTRACT_CUST
		public final static String CREATE_POS_CONTRACT_CUST = "create table "+ CONTRACT_CUST_TABLENAME +" ("
		+ CCUST_POS_CONTRACT_CUST_ID +" integer primary key autoincrement, "
		+ CCUST_CONTRACT_ID +" integer default 0, "	
		+ CCUST_CUSTOMER_ID +" integer default 0, "
		+ CCUST_SALESUP_ID +" integer default 0, "
		+ "SYNC_OK integer default 1)";
		
		
		// CONTRACTLN
		public final static String CREATE_POS_CONTRACTLN = "create table "+ CONTRACTLN_TABLENAME +" ("
		+ CLN_POS_CONTRACTLN_ID +" integer primary key autoincrement, "					
		+ CLN_SALESUP_ID +" integer default 0, "
		+ CLN_CONTRACT_ID +" integer default 0, "
		+ CLN_PRODUCT_CODE +" text default \"\", "
		+ CLN_MIN_AMOUNT +" double default 0, "					
		+ CLN_UNIT_PRICE +" double default 0, "
		+ CLN_DISC_VALUE +" double default 0, "
		+ CLN_DISC1 +" double default 0, "
		+ CLN_DISC2 +" double default 0, "
		+ CLN_DISC3 +" double default 0, "	
		+ CLN_CORRECTION_FACTOR +" double default 0, "
		+ "SYNC_OK integer default 1, "
		+ CLN_PRODUCT_ID +" integer default 0, "
		+ CLN_TOTAL_VALUE +" double default 0)";


		// POS_PROMO_PACK
		public final static String CREATE_POS_PROMO_PACK = "create table "+ PROMO_PACK_TABLENAME +" ("
		+ PP_POS_PROMO_PACK_ID +" integer primary key autoincrement, "					
		+ PP_SALESUP_ID +" integer default 0, "
		+ PP_CODE +" text, "
		+ PP_NAME +" text, "
		+ PP_NOTES +" text, "
		+ PP_PROMO_ID +" integer default 0, "
		+ PP_GLOBAL +" integer default 0, "
		+ "SYNC_OK integer default 1)";
				
				
		// POS_PROMO_PACK_LN
		public final static String CREATE_POS_PROMO_PACK_LN = "create table "+ PROMO_PACK_LN_TABLENAME +" ("
		+ PPLN_POS_PROMO_PACK_LN_ID +" integer primary key autoincrement, "					
		+ PPLN_SALESUP_ID +" integer default 0, "
		+ PPLN_PROMO_PACK_ID +" integer default 0, "
		+ PPLN_PRODUCT_ID +" integer default 0, "
		+ PPLN_AMOUNT +" double default 0.0, "
		+ PPLN_NOTES +" text, "
		+ PPLN_DISCOUNT +" double default 0.0, "
		+ PPLN_OPTIONAL +" integer default 0, "
		+ "SYNC_OK integer default 1)";
				
		// POS_PROMO_PACK_LN_ALT
		public final static String CREATE_POS_PROMO_PACK_LN_ALT = "create table "+ PROMO_PACK_LN_ALT_TABLENAME +" ("
		+ PPLNALT_POS_PROMO_PACK_LN_ALT_ID +" integer primary key autoincrement, "					
		+ PPLNALT_SALESUP_ID +" integer default 0, "
		+ PPLNALT_PROMO_PACK_LN_ID +" integer default 0, "
		+ PPLNALT_PRODUCT_ID +" integer default 0, "
		+ "SYNC_OK integer default 1)";

}
