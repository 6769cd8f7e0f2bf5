/*
 * Defines the table and column names and the CREATE TABLE statements for three local tables:
 * occurrence records, the causes an occurrence can refer to, and occurrence types. Only the
 * occurrences table carries the ANDROID_NEW, ANDROID_UPDATE and ANDROID_DELETE change flags beside
 * SYNC_OK; the cause and type tables have SYNC_OK alone. Each create string is built from the
 * constants, so renaming a column constant changes the schema itself.
 */
package pt.brileza.android.gestechEquione.db;

public class OccurrencesDBValues {

	/*
	 * ----------------------------------- Occurrences -----------------------
	 */
	public final static String OCCURRENCES_TABLE_NAME = "POS_OCCURRENCES";
	public final static String OC_POS_OCCURRENCE_ID = "POS_OCCURRENCE_ID";
	public final static String OC_SALESUPID = "SALESUPID";
	public final static String OC_CUSTOMER_ID = "CUSTOMER_ID";
	public final static String OC_NO_BUY_ID = "NO_BUY_ID";
	public final static String OC_NO_VISIT_ID = "NO_VISIT_ID";
	public final static String OC_OCCURRENCE_ID = "OCCURRENCE_ID";
	public final static String OC_CAUSE_ID = "CAUSE_ID";
	public final static String OC_NOTES = "NOTES";
	public final static String OC_DATE = "DATE";
	public final static String OC_HOUR = "HOUR";
	public final static String OC_SOLVED = "SOLVED";
	public final static String OC_SOLVE_NOTES = "SOLVE_NOTES";
	public final static String OC_SOLVE_DATE = "SOLVE_DATE";
	public final static String OC_IS_APPOINTMENT = "IS_APPOINTMENT";
	public final static String OC_APPOINTMENT_DATE = "APPOINTMENT_DATE";
	public final static String OC_DEPARTMENT_ID = "DEPARTMENT_ID";
	public final static String OC_FUNCTION_ID = "FUNCTION_ID";
	public final static String OC_OPERATOR_ID = "OPERATOR_ID";
	public final static String OC_SHOW_AGENDA = "SHOW_AGENDA";
	public final static String OC_ROUTE_ID = "ROUTE_ID";
	
	/**
	 * OC_DATE, OC_HOUR and OC_APPOINTMENT_DATE are integers with no default, so they stay NULL
	 * unless supplied. OC_CAUSE_ID is declared numeric and OC_SOLVE_DATE as date, which SQLite
	 * stores with numeric affinity. The change flags start at 0 and SYNC_OK starts at 1, so a new
	 * row counts as synced until code marks it otherwise.
	 */
	public static final String CREATE_OCCURRENCES_TABLE = 
			"create table " + OCCURRENCES_TABLE_NAME +
			" (" + 
			OC_POS_OCCURRENCE_ID + " integer primary key autoincrement, " +
			OC_SALESUPID + " integer default 0, "+
			OC_CUSTOMER_ID + " integer default 0, "+
			OC_NO_BUY_ID + " integer default 0, "+
			OC_NO_VISIT_ID + " integer default 0, "+
			OC_OCCURRENCE_ID + " integer default 0, "+
			OC_CAUSE_ID + " numeric default 0, " + 
			OC_NOTES + " text, "+
			OC_DATE + " integer, "+
			OC_HOUR + " integer, " + 
			OC_SOLVED + " integer default 0, "+
			OC_SOLVE_NOTES + " text, " + 
			OC_SOLVE_DATE + " date, " + 
			"ANDROID_NEW integer default 0, " + 
			"ANDROID_UPDATE integer default 0, " + 
			"ANDROID_DELETE integer default 0, " +
			"SYNC_OK integer default 1, " +
			OC_IS_APPOINTMENT + " integer default 0, " +
			OC_APPOINTMENT_DATE + " integer, " +
			OC_DEPARTMENT_ID + " integer default 0, " +
			OC_FUNCTION_ID + " integer default 0, " +
			OC_OPERATOR_ID + " integer default 0, " +
			OC_SHOW_AGENDA + " integer default 0, "+
			OC_ROUTE_ID + " integer default 0" +
			")";
	
	
	/*
	 * ------------------------------ Cause -------------------------------
	 */

	public final static String CAUSE_TABLE_NAME = "POS_OCC_CAUSE";
	public final static String CAUSE_POS_CAUSE_ID = "POS_CAUSE_ID";
	public final static String CAUSE_SALESUP_ID = "SALESUP_ID";
	public final static String CAUSE_CODE = "CODE";
	public final static String CAUSE_NAME = "NAME";
	public final static String CAUSE_NO_VISIT = "NO_VISIT";
	public final static String CAUSE_NO_BUY = "NO_BUY";
	public final static String CAUSE_IS_RETURN = "IS_RETURN";
	public final static String CAUSE_NO_DELIVERY = "NO_DELIVERY";
	public final static String CAUSE_NOTES = "NOTES";
	
	/**
	 * The NO_VISIT, NO_BUY, IS_RETURN and NO_DELIVERY columns are integers defaulting to 0, so a
	 * cause inserted without them holds 0 in all four.
	 */
	public static final String CREATE_CAUSE_TABLE =
			"create table " + CAUSE_TABLE_NAME + 
			"(" +
			CAUSE_POS_CAUSE_ID + 		" integer primary key autoincrement, " +
			CAUSE_SALESUP_ID + 			" integer default 0, " +
			CAUSE_CODE + 				" text, " + 
			CAUSE_NAME + 				" text, " + 
			CAUSE_NO_VISIT + 			" integer default 0, " +
			CAUSE_NO_BUY + 				" integer default 0, " + 
			CAUSE_IS_RETURN + 			" integer default 0, " + 
			CAUSE_NO_DELIVERY + 		" integer default 0, " + 
			CAUSE_NOTES + 				" text, " +
			"SYNC_OK integer default 1" +
			")";
	
	/*
	 * --------------------------------- Type ------------------------------------------
	 */
	
	public final static String OCC_TYPE_TABLE_NAME = "POS_OCC_TYPE";
	public final static String OT_POS_OCC_TYPE_ID = "POS_OCC_TYPEID";
	public final static String OT_SALESUP_ID = "SALESUP_ID";
	public final static String OT_CODE = "CODE";
	public final static String OT_CODE_TYPE = "CODE_TYPE";
	public final static String OT_NAME = "NAME";
	public final static String OT_NOTES = "NOTES";
	public final static String OT_IS_APPOINTMENT = "IS_APPOINTMENT";
	public final static String OT_SHOW_AGENDA = "SHOW_AGENDA";
	
	/**
	 * Unlike the other two tables, the type id is a plain integer primary key without
	 * autoincrement, so an id supplied on insert is kept as given and SQLite may reuse the largest
	 * id once that row is deleted. SALESUP_ID, IS_APPOINTMENT and SHOW_AGENDA have no default and
	 * are NULL when omitted.
	 */
	public static final String CREATE_OCC_TYPE_TABLE = 
			"create table " + OCC_TYPE_TABLE_NAME+
			"("+
			OT_POS_OCC_TYPE_ID + 			" integer primary key, " + 
			OT_SALESUP_ID + 				" integer, " + 
			OT_CODE + 						" text, "+
			OT_CODE_TYPE + 					" text, "+
			OT_NAME + 						" text, "+
			OT_NOTES + 						" text, "+
			"SYNC_OK integer default 1, "+
			OT_IS_APPOINTMENT + 			" integer, " +	
			OT_SHOW_AGENDA + 				" integer"+
			")";
	
}
