package pt.brileza.android.gestechEquione.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.datatypes.fieldservice.EquipmentValidation;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;

public class DatabaseManager{

	/**
	 * Built once when the class loads, so Values.appContext must already be set by then.
	 */
	private static final DatabaseManager dbManager = new DatabaseManager(Values.appContext);

	private SQLiteDatabase database;
	/**
	 * Shared by getFlpdQuantitiesCheck, getResolutionTypeCode and getEquipmentValidationList; each
	 * call overwrites it.
	 */
	private Cursor cursor;


	public String getFlpdQuantitiesCheck(int assistenciaId, int resourcePartId) {

		String sql = "select i.quantity,m.codigo \nFROM pos_intervention_results i \n" +
				"INNER JOIN POS_ASSIST_TECN_MATERIALS m ON m.sidl_produtosid=i.id_spareparts \n" +
				"INNER JOIN POS_PRODUCTS p ON i.id_spareparts=p.SALESUP_ID \n" +
				"INNER JOIN POS_ASSISTENCIA a ON i.id_intervention_service=a.id_assistencia \n" +
				"INNER JOIN POS_ASSISTENCIA_EQUIPAMENTO pae on pae.idAssistencia = a.id_assistencia and pae.idFolhaServico = a.id_servico \n" +
				"WHERE pae.resource_code NOT LIKE '%DUMMY%' COLLATE NOCASE \n";

		sql += String.format("AND a.id_assistencia = %s \n", assistenciaId);
		sql += String.format("AND pae.id_resource_part = %s \n", resourcePartId);
		// Gives one row per material code. With no aggregate, SQLite takes i.quantity in SELECT
		// and HAVING from one row of each group, so a code is listed when that row's quantity is
		// 0.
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
			// Every line starts with "\n", so a non-empty result begins with a newline.
			result += "\n" + Values.appContext.getString(R.string.eval_flpd_qtds_response, cursor.getString(1),quantity);
			cursor.moveToNext();
		}

		Log.v("DatabaseManager","Tags size: "+ cursor.getCount());

		cursor.close();

		return result;

	}

	public String getResolutionTypeCode(int assistenciaId){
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

		// With no rows the loop doesn't run and "" is returned; with several rows the last one
		// wins.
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
		// Correlated subquery that replaces each FORM_ID with the local POS_FORM_ID whose
		// SALESUP_ID equals it. Rows without a match become NULL, and a second run would look up
		// the local ids as SALESUP_ID values.
		String sql = "update POS_FORM_LN \n" +
				"set FORM_ID = (\n" +
				"\tselect f.POS_FORM_ID \n" +
				"\tfrom POS_FORM as f \n" +
				"\twhere f.SALESUP_ID = FORM_ID " +
				")";

		try {
			// Errors are only logged here; the caller never sees them.
			database.execSQL(sql);
		}catch (Exception e){
			Log.e("DatabaseManager", "An error occurred updateIdsFormsAfterLoad", e);
		}
	}

	/**
	 * Returns the keys of closed, non-ongoing, new documents that have a number, joined with
	 * commas, for example "FTA12,FTA13"; with no rows it returns "".
	 */
	public String getDocNumberNewDocumentsString() throws Exception {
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

		return String.join(",", result);
	}

	/** Sets NUMBER, ATCUD and QR_CODE of the documents listed in the given XML response. */
	public void setATCUDS(String sxml){

		sxml = Utils.normalizeToXML(sxml);

		Log.v("DatabaseManager","Response: "+sxml);

		String newContent = "";
		if(sxml.contains("<DOCUMENTS>")){
			// Only the text between the first <DOCUMENTS> and the next </DOCUMENTS> is used; with
			// either tag missing, newContent stays empty and nothing is updated.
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

				// Pieces that are exactly "\n" are skipped; any other piece is treated as a
				// document.
				if(!documentTag[i].equals("\n")){
					String tag = documentTag[i].split("</DOCUMENTO>")[0];
					// Each piece must contain NUMERO, NEWNUMERO, ATCUD and QRCODE tags, otherwise
					// the [1] index throws ArrayIndexOutOfBoundsException and the remaining
					// documents are left unchanged.
					String numero = tag.split("<NUMERO>")[1].split("</NUMERO>")[0];
					String newNumero = tag.split("<NEWNUMERO>")[1].split("</NEWNUMERO>")[0];
					String atcud = tag.split("<ATCUD>")[1].split("</ATCUD>")[0];
					String qrcode = tag.split("<QRCODE>")[1].split("</QRCODE>")[0];
					String sql = "UPDATE POS_DOCUMENTS \n" +
							"SET NUMBER = ?,\n" +
							"ATCUD = ?,\n" +
							"QR_CODE = ?\n" +
							"WHERE TYPE || SERIE || NUMBER = ?\n";
					try {
						// Bind order follows the placeholders: the new number, ATCUD and QR code,
						// then the old concatenated key.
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

		String sql = "SELECT QR_CODE FROM POS_DOCUMENTS"+
				" WHERE SALESUP_ID = ?";

		String result = "";

		Cursor cursor;
		try{
			// Opens the connection when needed. Unlike most methods here, a query error is logged
			// and "" is returned instead of rethrowing.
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
			// Only the value 1 counts as required; any other value, or no matching row, gives
			// false.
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

		ContentValues values = new ContentValues();

		values.put("nome_cliente", name);
		try{

			if(!dbManager.isOpen())
				dbManager.open();

			// Update first and insert only when no row matched, keeping a single row per
			// assistencia and documento. The insert reuses the same values with both keys added.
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
				// The connection is closed in every case, even on success, so later calls must
				// reopen it through dbManager.open().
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
		// With no matching row the 1024-length array is returned, never null, so absence can't be
		// detected by a null check.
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

		String sql = "SELECT id_assistencia FROM POS_ASSISTENCIA" +
				" WHERE codassistencia = ?";


		Cursor cursor;
		try{
			// A null code becomes the text "null" through String.valueOf, so it is looked up
			// literally.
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

			// Rows with a null assinatura_base64 are skipped. Each converted row gets a non-null
			// assinatura, so it isn't selected again on a later run.
			if(assinatura_base64 != null){
				//Convert the Base64 String to a byte array
				byte[] bytes = Base64.decode(assinatura_base64, Base64.DEFAULT);

				//Convert to BitmaP
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

				ByteArrayOutputStream blob = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect on the output.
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

		// The old id and idAssistencia go into the WHERE clause and only numero is bound.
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

		// A null signature leaves the table untouched and doesn't open or close the connection.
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
		                                "\t\t\t\t\t\t\t\t\t\t  and pae.validado=0\n"+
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

	/**
	 * Column indexes follow the select order in getEquipmentValidationList: code, NAME, CITY,
	 * idAssistencia, id_resource_part.
	 */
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

		values.put("validado", 1);
		try{

			if(!dbManager.isOpen())
				dbManager.open();

			// Marks every equipment row with this id_resource_part as validated, whatever
			// intervention it belongs to.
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

		// A signature is kept only when a document matches both its id_documento (SALESUP_ID) and
		// its id_assistencia (TOURIST_GUIDE_ID).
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
		// Copies every row of the source document, across all interventions. The destination id is
		// stored as its absolute value, so -57 is written as 57.
		String sql = "INSERT INTO POS_ASSISTENCIA_ASSINATURA (id_assistencia, id_documento, numero, nome_cliente,assinatura,assinatura_base64)            \n"+
							"SELECT paa.id_assistencia, "+Math.abs(destinyDocSupID)+", ?, paa.nome_cliente, paa.assinatura , paa.assinatura_base64 \n"+
							"FROM POS_ASSISTENCIA_ASSINATURA paa \n"+
							"WHERE id_documento = " + sourceDocSupID;

		try{
			// Only the document number is bound; both ids are placed directly into the SQL text.
			database.execSQL(sql, new Object[] {destinyDocNumber});
		}catch (Exception e){
			Log.e("DatabaseManager", "An error occurred copying signature.", e);
			throw e;
		}
	}

}
