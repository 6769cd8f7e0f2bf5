package pt.brileza.android.gestechEquione.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.datatypes.documents.Sale;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Values;

public class DatabaseManager {

	private Cursor cursor;
	private SQLiteDatabase database;
	
	public int getFinishAssist(String assistId, int partId) throws Exception{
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
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred while check Assistences.", e);
			throw e;
		}
		return counter;
	}
	
	public String getPasswordNumeracao() {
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

    	this.cursor.moveToFirst();
    	int i = this.cursor.getInt(0);
		this.cursor.moveToNext();

		this.cursor.close();

		return i;
	}
	
	public String[] getInterventionPhotos(int interventionId, boolean onlyFromSync) throws Exception {
		String query = 
		  "select pc.CODE"
		  +" || \"/\" || doc.NAME || \".\" || doc.EXTENSION"
		  +" from POS_INTERVENTION_ATTACHMENTS_DOC doc "
		  +"inner join POS_CUSTOMERS pc on doc.ID_EXTRA = pc.SALESUPID " 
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
		String[] data = new String[5];
		
		String query = 
		  "select pa.codassistencia"
		  +" || \"/\" || doc.NAME || \".\" || doc.EXTENSION, "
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
			this.database.delete("POS_INTERVENTION_ATTACHMENTS_DOC", "NAME = ?", new String[] {name});
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred deleting Intervention photo "+name+ " at DB", e);
			throw e;
		}
	}

	public void addInterventionAttachment(String name, String extension, String date, String subject, long interventionId, String idExtra, String tag, String fileCodedString) throws Exception {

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
		StringBuilder queryBase = new StringBuilder();
		
		queryBase.append("delete from POS_FORM_LN\n ");
		queryBase.append(String.format("where pos_form_ln.FORM_ID = (SELECT pos_form.POS_FORM_ID \n" +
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
		StringBuilder queryBase = new StringBuilder();
		
		queryBase.append("delete from POS_DOCUMENTS_LN \n");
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
	    		
	    		prosEInst = "\n"+Values.appContext.getString(R.string.eval_qtds_response,cursor.getString(1),cursor.getInt(0));
	    		
	    		
				this.cursor.moveToNext();
			}
	    	Log.v("DatabaseManager", "Tags size: " + this.cursor.getCount());
			this.cursor.close();

		}
		
		
		return prosEInst;
	}
	
	
}
