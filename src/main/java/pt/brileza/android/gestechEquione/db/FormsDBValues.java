/*
 * Holds the table and column names, the CREATE TABLE statements and the row readers for the local
 * form schema: form types, customer-to-type links, form groups, question groups, questions,
 * filled-in forms and their answer lines. The column constants are concatenated into the CREATE
 * strings and into both upload queries, so renaming one changes the schema and every statement
 * built from it. The four cursor readers take values by position, not by name, so each depends on
 * a query that selects columns in exactly the order it reads them. POS_FORM and POS_FORM_LN rows
 * carry ANDROID_NEW, ANDROID_UPDATE and ANDROID_DELETE flags, and the upload queries select forms
 * by the first two.
 */
package pt.brileza.android.gestechEquione.db;

import android.database.Cursor;

import pt.brileza.android.gestechEquione.datatypes.forms.Form;
import pt.brileza.android.gestechEquione.datatypes.forms.FormLine;
import pt.brileza.android.gestechEquione.datatypes.forms.FormType;
import pt.brileza.android.gestechEquione.datatypes.forms.Question;

public class FormsDBValues {

	
	/*
	 * --------------------------------------- Tables Names --------------------
	 */
	// Form Types
	public final static String FORM_TYPE_TABLENAME = "POS_FORM_TYPE";
	public final static String FT_POS_FORMTYPE_ID = "POS_FORM_TYPE_ID";
	public final static String FT_GROUPID = "GROUP_ID";
	public final static String FT_CODE = "CODE";
	public final static String FT_NAME = "NAME";
	public final static String FT_STATUS = "STATUS";
	public final static String FT_APPLY_CUST = "APPLY_CUST";
	public final static String FT_APPLY_SUPPLIER = "APPLY_SUPPLIER";
	public final static String FT_APPLY_TEAM = "APPLY_TEAM";
	public final static String FT_APPLY_PRODUCT = "APPLY_PRODUCT";
	public final static String FT_APPLY_LOT = "APPLY_LOT";
	public final static String FT_APPLY_DOC = "APPLY_DOC";
	public final static String FT_APPLY_CONTACT = "APPLY_CONTACT";
	public final static String FT_APPLY_ASSIST = "APPLY_ASSIST";
	public final static String FT_NOTES = "NOTES";
	public final static String FT_TEMPLATE_PDA = "TEMPLATE_PDA";
	public final static String FT_SALESUPID = "SALESUP_ID";

	// Customer . Form Type
	public final static String CUST_FORM_TYPE_TABLENAME = "POS_CUST_FORM_TYPE";
	public final static String CFT_POS_CUST_FORM_TYPE_ID = "POS_CUST_FORM_TYPE_ID";
	public final static String CFT_TYPEID = "TYPE_ID";
	public final static String CFT_CUSTOMERID = "CUSTOMER_ID";

	// Form Group
	public final static String FORM_GROUP_TABLENAME = "POS_FORM_GROUP";
	public final static String FG_POS_FORM_GROUP_ID = "POS_FORM_GROUP_ID";
	public final static String FG_ORDEM = "ORDEM";
	public final static String FG_TITLE = "TITLE";
	public final static String FG_NOTES = "NOTES";
	public final static String FG_SALESUPID = "SALESUP_ID";

	// Question Group
	public final static String QUESTION_GROUP_TABLENAME = "POS_QUESTION_GROUP";
	public final static String QG_POS_QUESTION_GROUP_ID = "POS_QUESTION_GROUP_ID";
	public final static String QG_TYPEID = "TYPE_ID";
	public final static String QG_ORDEM = "ORDEM";
	public final static String QG_TITLE = "TITLE";
	public final static String QG_WEIGHT = "WEIGHT";
	public final static String QG_NOTES = "NOTES";
	public final static String QG_SALESUPID = "SALESUP_ID";

	// Questions
	public final static String QUESTION_TABLENAME = "POS_QUESTION";
	public final static String Q_POS_QUESTION_ID = "POS_QUESTION_ID";
	public final static String Q_TYPEID = "TYPE_ID";
	public final static String Q_GROUPID = "GROUP_ID";
	public final static String Q_ORDEM = "ORDEM";
	public final static String Q_QUESTION = "QUESTION";
	public final static String Q_WEIGHT = "WEIGHT";
	public final static String Q_ANSWER_TYPE = "ANSWER_TYPE";
	public final static String Q_VALUES_LIST = "VALUES_LIST";
	public final static String Q_MULTIPLE_CHOICE = "MULTIPLE_CHOICE";
	public final static String Q_MULTIPLE_COLLECTION = "MULTIPLE_COLLECTION";
	public final static String Q_HAS_NOTES = "HAS_NOTES";
	public final static String Q_NOTES = "NOTES";
	public final static String Q_MANDATORY = "MANDATORY";
	public final static String Q_ONLY_READ = "ONLY_READ";
	public final static String Q_SALESUPID = "SALESUP_ID";

	// Forms
	public final static String FORM_TABLENAME = "POS_FORM";
	/**
	 * F_POS_FORM_ID and F_OWNER_ID are the join keys in the upload queries: the first links answer
	 * lines to their form, the second links a form to an equipment row.
	 */
	public final static String F_POS_FORM_ID = "POS_FORM_ID";
	public final static String F_DATE = "DATE";
	public final static String F_TYPE_ID = "TYPE_ID";
	public final static String F_OPERATOR_ID = "OPERATOR_ID";
	public final static String F_OWNER_TYPE = "OWNER_TYPE";
	public final static String F_OWNER_ID = "OWNER_ID";
	public final static String F_EQPMNT_CODE = "ECODE";
	public final static String F_COLLECTED = "COLLECTED";
	public final static String F_ASSIST_ID = "ASSIST_ID";
	public final static String F_NOTES = "NOTES";
	public final static String F_POINTS = "POINTS";
	// FormLines
	public final static String FORM_LN_TABLENAME = "POS_FORM_LN";
	/**
	 * FLN_FORM_ID holds the POS_FORM_ID of the parent form, and getFormLnUploadString joins on
	 * exactly that pair.
	 */
	public final static String FLN_POS_FORM_LN_ID = "POS_FORM_LN_ID";
	public final static String FLN_FORM_ID = "FORM_ID";
	public final static String FLN_QUESTION_ID = "QUESTION_ID";
	public final static String FLN_ANSWER = "ANSWER";
	public final static String FLN_NOTES = "NOTES";

	/*
	 * -------------------------------------- Tables Creation ---------------------
	 */
	public static final String CREATE_POS_FORM_TYPE = "create table " + FORM_TYPE_TABLENAME
			+ "(" + FT_POS_FORMTYPE_ID + " integer primary key autoincrement, " + FT_GROUPID
			+ " integer default 0, " + FT_CODE + " text, " + FT_NAME + " text, " + FT_STATUS
			+ " text, " + FT_APPLY_CUST + " integer default 0, " + FT_APPLY_SUPPLIER
			+ " integer default 0, " + FT_APPLY_TEAM + " integer default 0, " + FT_APPLY_PRODUCT
			+ " integer default 0, " + FT_APPLY_LOT + " integer default 0, " + FT_APPLY_DOC
			+ " integer default 0, " + FT_APPLY_CONTACT + " integer default 0, " + FT_APPLY_ASSIST
			+ " integer default 0, " + FT_NOTES + " text, " + FT_TEMPLATE_PDA + " text, "
			+ FT_SALESUPID + " integer default 0, SYNC_OK"
			+ " integer default 1)";

	/**
	 * Links a customer to a form type through two integer ids that default to 0; like the other
	 * tables here, it ends with SYNC_OK defaulting to 1.
	 */
	public static final String CREATE_POS_CUST_FORM_TYPE = "create table " + CUST_FORM_TYPE_TABLENAME
			+ "(" + CFT_POS_CUST_FORM_TYPE_ID + " integer primary key autoincrement," + CFT_TYPEID
			+ " integer default 0," + CFT_CUSTOMERID + " integer default 0,"
			+ "SYNC_OK integer default 1)";

	public static final String CREATE_POS_FORM_GROUP = "create table " + FORM_GROUP_TABLENAME + "("
			+ FG_POS_FORM_GROUP_ID + " integer primary key autoincrement, " + FG_ORDEM
			+ " integer default 0, " + FG_TITLE + " text, " + FG_NOTES + " text, " + FG_SALESUPID
			+ " integer default 0, SYNC_OK integer default 1)";

	public static final String CREATE_POS_QUESTION_GROUP = "create table " + QUESTION_GROUP_TABLENAME
			+ "(" + QG_POS_QUESTION_GROUP_ID + " integer primary key autoincrement, " + QG_TYPEID
			+ " integer default 0, " + QG_ORDEM + " integer default 0, " + QG_TITLE + " text, "
			+ QG_WEIGHT + " integer default 0, " + QG_NOTES + " text, " + QG_SALESUPID
			+ " integer default 0, SYNC_OK integer default 1)";

	public static final String CREATE_POS_QUESTION = "create table " + QUESTION_TABLENAME + "("
			+ Q_POS_QUESTION_ID + " integer primary key autoincrement, " + Q_TYPEID
			+ " integer default 0, " + Q_GROUPID + " integer default 0, " + Q_ORDEM
			+ " integer default 0, " + Q_QUESTION + " text, " + Q_WEIGHT + " integer default 0, "
			+ Q_ANSWER_TYPE + " text, " + Q_VALUES_LIST + " text, " + Q_MULTIPLE_CHOICE
			+ " integer default 0, " + Q_MULTIPLE_COLLECTION + " integer default 0, "
			+ Q_HAS_NOTES + " integer default 0, " + Q_NOTES + " text, " + Q_MANDATORY
			+ " integer default 0, " + Q_ONLY_READ + " integer default 0, " + Q_SALESUPID
			+ " integer default 0, SYNC_OK integer default 1)";

	/**
	 * A form inserted without a date gets the insertion time from CURRENT_TIMESTAMP, which the
	 * upload queries pass through datetime() and strftime(). The ANDROID_* flags start at 0, so a
	 * row is only picked for upload once code sets ANDROID_NEW or ANDROID_UPDATE to 1.
	 */
	public static final String CREATE_POS_FORM = "create table " + FORM_TABLENAME + "(" + F_POS_FORM_ID
			+ " integer PRIMARY KEY AUTOINCREMENT, " + F_DATE
			+ " integer default CURRENT_TIMESTAMP, " + F_TYPE_ID + " integer DEFAULT 0, "
			+ F_OPERATOR_ID + " integer DEFAULT 0, " + F_OWNER_TYPE + " text, " + F_OWNER_ID
			+ " integer DEFAULT 0, " + F_COLLECTED + " integer default 0, " + F_ASSIST_ID
			+ " integer DEFAULT 0, " + F_NOTES + " text, " + F_POINTS + " double default 0, "
			+ "SYNC_OK integer default 1,ANDROID_NEW"
			+ " integer default 0,ANDROID_UPDATE integer default 0,"
			+ "ANDROID_DELETE integer default 0 )";

	/**
	 * Answer lines have change flags of their own, but getFormLnUploadString filters on the parent
	 * form's flags, not on these.
	 */
	public static final String CREATE_POS_FORM_LN = "create table " + FORM_LN_TABLENAME + "("
			+ FLN_POS_FORM_LN_ID + " integer PRIMARY KEY AUTOINCREMENT, " + FLN_FORM_ID
			+ " integer DEFAULT 0, " + FLN_QUESTION_ID + " integer default 0, " + FLN_ANSWER
			+ " text, " + FLN_NOTES + " text, ANDROID_NEW"
			+ " integer DEFAULT 0, ANDROID_UPDATE integer default 0, "
			+ "ANDROID_DELETE integer default 0, "
			+ "SYNC_OK integer DEFAULT 1)";

	/*
	 * ------------------------------------ Queries ------------------------
	 */

	public static Question getCompleteQuestion(Cursor q) {
		// Q_POS_QUESTION_ID
		// Q_QUESTION
		// Q_ANSWER_TYPE
		// Q_NOTES
		// Q_VALUES_LIST
		// Q_MULTIPLE_CHOICE
		// Q_MULTIPLE_COLLECTION
		// Q_HAS_NOTES
		// Q_MANDATORY
		// Q_WEIGHT

		int poQuestionID = q.getInt(0);
		// Columns are read by index in the order listed above, so the query behind this cursor
		// must select those ten columns in that order, and the cursor must already sit on a row.
		String question = q.getString(1);
		String answerType = q.getString(2);
		String notes = q.getString(3);
		String valuesString = q.getString(4);
		// Only a stored 1 gives true; 0 or any other number gives false, and the same holds for
		// the three flags below.
		boolean multipleChoice = (q.getInt(5) == 1) ? true : false;
		boolean multipleCollection = (q.getInt(6) == 1) ? true : false;
		boolean hasNotes = (q.getInt(7) == 1) ? true : false;
		boolean manditory = (q.getInt(8) == 1) ? true : false;
		int weight = q.getInt(9);
		// A NULL list leaves values null; otherwise the text is split on semicolons and each item
		// trimmed, so "Yes; No ;N/A" gives ["Yes","No","N/A"]. String.split drops trailing empty
		// items, so "A;B;" gives two entries, while an empty string gives one empty entry.
		String[] values = (valuesString == null) ? null : valuesString.split(";");
		if (values != null)
			for (int i = 0; i < values.length; i++)
				values[i] = values[i].trim();

		return new Question(poQuestionID, question, answerType, notes, values, multipleChoice,
				multipleCollection, hasNotes, manditory, weight);
	}

	/**
	 * Expects a row laid out as owner type, type id, owner id, notes, then sync flag; only these
	 * five positions are read, so date, operator and points are not set on the returned Form. A
	 * sync value of 1 marks it synced, and any other value marks it not synced.
	 */
	public static Form getCompleteForm(Cursor c) {
		String ownerType = c.getString(0);
		int typeId = c.getInt(1);
		int ownerId = c.getInt(2);
		String notes = c.getString(3);
		boolean syncOK = (c.getInt(4) == 1) ? true : false;

		Form thisForm = new Form(ownerType, typeId, ownerId, notes);
		thisForm.setSyncOK(syncOK);

		return thisForm;
	}

	/**
	 * Reads a two-column row of question id then answer text; the answer string is passed on
	 * exactly as the cursor returns it.
	 */
	public static FormLine getSimpleFormLine(Cursor c) {

		// FLN_QUESTION_ID, FLN_ANSWER
		int questionId = c.getInt(0);
		String answer = c.getString(1);

		FormLine thisFLine = new FormLine(questionId, answer);

		return thisFLine;
	}

	/**
	 * Expects code, then name, then type id, so the id comes last, unlike its place in the
	 * POS_FORM_TYPE layout.
	 */
	public static FormType getSimpleFormType(Cursor c) {
		String code = c.getString(0);
		String name = c.getString(1);
		int typeId = c.getInt(2);

		FormType ft = new FormType(code, name, typeId);

		return ft;
	}

	/**
	 * Builds a query for forms flagged new or updated, with the date formatted as day-month-year
	 * hour:minute:second, the owner type trimmed, and the notes trimmed with NULL turned into an
	 * empty string. The inner join on POS_ASSISTENCIA_EQUIPAMENTO by owner id keeps only forms
	 * that have a matching equipment row and adds its resource code and optical-read flag.
	 * DISTINCT collapses identical result rows. Result order: id, operator, date, type, assist id,
	 * owner type, owner id, notes, resource code, optical-read flag.
	 */
	public static String getFormUploadString() {
		String ret = "select DISTINCT \n\tf." + FormsDBValues.F_POS_FORM_ID + ", \n\tf."
				+ FormsDBValues.F_OPERATOR_ID + ", \n\tstrftime('%d-%m-%Y %H:%M:%S', datetime(f."
				+ FormsDBValues.F_DATE + ")),\n\tf." + FormsDBValues.F_TYPE_ID + ", \n\tf."
				+ FormsDBValues.F_ASSIST_ID + ", \n\tLTRIM(RTRIM(f." + FormsDBValues.F_OWNER_TYPE
				+ ")), \n\tf." + FormsDBValues.F_OWNER_ID + ", \n\tLTRIM(RTRIM(IFNULL(f."
				+ FormsDBValues.F_NOTES + ", ''))) ,\n\tpae.resource_code, \n\tpae.IS_OPTICALREAD\nfrom "
				+ FormsDBValues.FORM_TABLENAME + " as f\ninner join "
				+ "POS_ASSISTENCIA_EQUIPAMENTO pae on f."
				+ FormsDBValues.F_OWNER_ID + " = pae.id_resource_part \nwhere f."
				+ "ANDROID_NEW = 1 or f.ANDROID_UPDATE"
				+ " = 1";
		return ret;
	}

	/**
	 * Returns one row per answer line of each form flagged new or updated, in the order form id,
	 * operator, formatted form date, question id, trimmed answer, and trimmed notes with NULL
	 * turned into an empty string. The answer has no IFNULL, so a NULL answer stays NULL.
	 */
	public static String getFormLnUploadString() {
		return "select f." + FormsDBValues.F_POS_FORM_ID + ", f." + FormsDBValues.F_OPERATOR_ID
				+ ", strftime('%d-%m-%Y %H:%M:%S', datetime(f." + FormsDBValues.F_DATE + "))," + "fln."
				+ FormsDBValues.FLN_QUESTION_ID + ", LTRIM(RTRIM(fln." + FormsDBValues.FLN_ANSWER
				+ ")), LTRIM(RTRIM(IFNULL(fln." + FormsDBValues.FLN_NOTES + ", '')))  from "
				+ FormsDBValues.FORM_LN_TABLENAME + " as fln " + " inner join " + FormsDBValues.FORM_TABLENAME
				+ " as f " + "on f." + FormsDBValues.F_POS_FORM_ID + " = fln." + FormsDBValues.FLN_FORM_ID
				+ " where f.ANDROID_NEW = 1 " + "or f."
				+ "ANDROID_UPDATE = 1 ";
	}

}
