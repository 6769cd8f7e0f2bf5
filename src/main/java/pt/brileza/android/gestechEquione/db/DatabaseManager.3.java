package pt.brileza.android.gestechEquione.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Calendar;
import pt.brileza.android.gestechEquione.datatypes.forms.Form;
import pt.brileza.android.gestechEquione.datatypes.forms.FormLine;
import pt.brileza.android.gestechEquione.datatypes.forms.FormType;
import pt.brileza.android.gestechEquione.datatypes.forms.Question;
import pt.brileza.android.gestechEquione.datatypes.forms.QuestionGroup;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.webservices.UploadStrings;

public class DatabaseManager {

	/** The database where all the data is stored. */
	private SQLiteDatabase database;
	/** The cursor used for all the queries. */
	private Cursor cursor;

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
		String query = ConfigurationsDBValues.getLoginQuery(username, password);
		try {
			cursor = database.rawQuery(query, null);
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred logging in the application.", e);
			throw e;
		}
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
		ArrayList<String[]> result = new ArrayList<String[]>();
		try {
			cursor = database.rawQuery(query, null);
			if (isCursorNull(cursor)) {
				return result;
			}
			cursor.moveToFirst();
			result.add(cursor.getColumnNames());
			while (!cursor.isAfterLast()) {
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

		String newForms = getNewFormsList();
		sendData += newForms;
		String newFormsLn = getNewFormsLnList();
		sendData += newFormsLn;

		String[] interventionPhotosData = getInterventionPhotosDataToSend();
		// We dont use the content of the photos to count characters.
		if (interventionPhotosData != null && interventionPhotosData.length > 0) {
			sendData += "New Photo to Send";
		}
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
	 * Checks if the cursor contains any data.
	 * 
	 * @param cursor
	 * the cursor to be verified.
	 * @return <code>true</code> if the cursor is null or empty and
	 * <code>false</code> if it contains at least one row.
	 */
	private boolean isCursorNull(Cursor cursor) {
		if (cursor == null) {
			return true;
		}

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
		return database.isOpen();
	}

	/**
	 * Deletes all data in all tables.
	 */
	public void clearDatabase() {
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
		ContentValues dataToInsert = new ContentValues();
		dataToInsert.put("SYNC_OK", 0);
		dataToInsert.put("ANDROID_NEW", 0);
		dataToInsert.put("ANDROID_UPDATE", 0);
		try {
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
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);
		// We increment +1 because it starts from 0
		int month = c.get(Calendar.MONTH) + 1;
		int year = c.get(Calendar.YEAR);
		int hours = c.get(Calendar.HOUR_OF_DAY);
		int minutes = c.get(Calendar.MINUTE);

		String dateString = year + "-";
		if (month < 10) {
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
		
		dataToInsert.put("ANDROID_NEW", 1);
		
		dataToInsert.put("SYNC_OK", 1);
		dataToInsert.put("ECODE", code);
		dataToInsert.put("POS_FORM_ASS_EQUIP_ID", "-1");

		if (form.getInterventionID() != 0) {
			dataToInsert.put("ASSIST_ID",
					form.getInterventionID());
		}

		try {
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
		ArrayList<String> linesInfo = new ArrayList<String>();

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
			cursor = database.rawQuery(query, new String[] { documentID, documentID });
			if (isCursorNull(cursor)) {
				return null;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				linesInfo.add(cursor.getString(0));
				linesInfo.add(cursor.getString(1));
				linesInfo.add(cursor.getString(2));
				cursor.moveToNext();
			}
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

	public void removeMapServices() {
		try {
			database.delete("POS_FOLHASERVICO", null, null);
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred removing all Map Services.", e);
		}
	}
	
}
