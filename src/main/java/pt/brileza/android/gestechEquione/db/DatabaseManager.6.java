package pt.brileza.android.gestechEquione.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import pt.brileza.android.gestechEquione.datatypes.forms.FormType;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Values;

/**
 * The database manager
 * <p>
 * This singleton allows access to the Application database.
 * </p>
 */
public class DatabaseManager {

	/**
	 * The singleton is built when the class is first loaded, so Values.appContext must already be
	 * set by then.
	 */
	private static final DatabaseManager dbManager = new DatabaseManager(Values.appContext);
	private SQLiteDatabase database;
	/**
	 * Shared by the methods that query through it; each call reassigns it, so a cursor from one
	 * call does not survive a call to another method.
	 */
	private Cursor cursor;

	public ArrayList<String> getInformationNewRessource(int folhaID, int assistID) {
		ArrayList<String> ressources = new ArrayList<>();

		StringBuilder sb = new StringBuilder();
		sb.append("""
				SELECT distinct\s
					c.CODE,
					c.NAME,
					s.prcsttsdescription,
					a.codassistencia,
					a.descricaoassistencia,
					a.tipoassistencia,
					a.data_assist,
					IFNULL(a.notas,'')\s
				FROM POS_ASSISTENCIA a\s
				left join POS_CUSTOMERS c on c.SALESUPID=a.id_cliente\s
				inner join POS_PROCES_STATUS s on s.sup_id = a.statusinicial\s
				""");

		sb.append(String.format("WHERE a.id_assistencia = %s and a.id_servico = %s \n ", assistID, folhaID));
		sb.append(" LIMIT 1; \n");
		try {
			cursor = this.database.rawQuery(sb.toString(), null);
			if (isCursorNull(cursor))
				return ressources;
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				// Each row replaces the list; with LIMIT 1 this is the single matching row, and
				// the list stays empty when nothing matches.
				ressources = new ArrayList<>(FieldServicesDBValues.getNewressourceHeader(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return ressources;
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred while loading header info. Query: " + sb, e);
			throw e;
		}
	}

	public void refreshDocumentLinesService(int product_id, int id_resource_part, int POS_SALES_ID) throws Exception {
		try {
			// All lines of the document are removed before the insert below rebuilds them, so the
			// rebuilt lines are not deleted again.
			this.database.delete("POS_DOCUMENTS_LN", "SALES_ID = " + POS_SALES_ID, null);
			// The second argument of addFieldServiceLine is the assistance id, so product_id
			// selects which intervention results become lines.
			this.database.execSQL(this.addFieldServiceLine(POS_SALES_ID, product_id, id_resource_part));

		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred refreshing spare parts results.", e);
			throw e;
		}
	}

	/**
	 * Insert a spare part into POS_INTERVENTION_RESULTS.
	 * @param spidl_produtosid the id of the spare part
	 * @param key_service The key service
	 * @param id_resource_part the resource part id
	 * @param quantity the quantity
	 * @return the row id of the inserted spare part
	 * @throws Exception when the insert fails
	 */
	public int insertSpareParts(int spidl_produtosid, int key_service, int id_resource_part, double quantity) throws Exception {
		ContentValues values = new ContentValues();
		values.put("id_spareparts", spidl_produtosid);
		values.put("id_intervention_service", key_service);
		values.put("id_resource", id_resource_part);
		values.put("is_parent", 0);
		values.put("quantity", quantity);
		values.put("sync_ok", 0);
		values.put("android_new", 1);
		try {
			// insert returns -1 on failure rather than throwing, so -1 reaches the caller as the
			// row id.
			return (int)this.database.insert("POS_INTERVENTION_RESULTS", null, values);
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred while inserting spare part into database: ", e);
			throw e;
		}
	}

	/**
	 * Update the material spare parts
	 * @param query the query to run
	 * @return the row count of the resulting cursor, or 0 on error
	 */
	public int updateSpareParts(String query) {
		try {
			cursor = this.database.rawQuery(query, null);
			if (isCursorNull(cursor))
				return 0;
			// The count is of rows the statement returns, not rows it changed, so a statement that
			// returns no rows gives 0 even when it succeeds.
			int result = cursor.getCount();
			cursor.close();
			return result;
		} catch(Exception e) {
			Log.e("DatabaseManager", "An error occurred saving locally quantities.", e);
		}
		return 0;
	}

	public ArrayList<FormType> getRessourcesFormTypes(int sav_salesUpID) throws Exception {
		ArrayList<FormType> typeForms = new ArrayList<FormType>();
		String sqlQueryString = """
				select distinct ft.CODE, trim(ft.NAME), ft.SALESUP_ID\s
				from POS_FORM_TYPE_RESSOURCE as rt\s
				inner join POS_FORM_TYPE as ft on rt.id_tipoformulario = ft.SALESUP_ID
				inner join POS_FORMULARIOTIPO_TIPOINTERVENCAO_OPERACAO as ftto on ftto.id_tipoformulario = ft.SALESUP_ID\s
				inner join POS_ASSISTENCIA pa on pa.id_tipoassistencia = ftto.id_tipointervencao and pa.ID_OPERAC = ftto.id_operacoes\s
				where pa.id_assistencia =\s""" + sav_salesUpID;

		try {
			this.cursor = this.database.rawQuery(sqlQueryString, null);
			if (isCursorNull(cursor))
				return typeForms;
			this.cursor.moveToFirst();
			while (!this.cursor.isAfterLast()) {
				typeForms.add(FormsDBValues.getSimpleFormType(cursor));
                this.cursor.moveToNext();
            }
			this.cursor.close();
			return typeForms;
		} catch (Exception e) {
			// Any query or mapping error is logged with the assistance id and rethrown.
			Log.e("DatabaseManager", "An error occurred getting the form types that apply to assitencia id " + sav_salesUpID + ".", e);
			throw e;
		}
	}


	/**
	 *
	 * @param resourceCodeInfo - 0 grupo; 1 tipo; 2 code; 3 cod_sinalizacao; 4 cod_validade; 5 num_serie; 6 piso; 7 localizacao; 8 description; 9 recurso notas (obs); 10 active
	 * @return the table row identifier, or -1 if an error occured
	 */
	public int saveNewRessourceLocaly(int folhaID, int assistenciaID, int customerID, ArrayList<String> resourceCodeInfo) {
		String ressource_type = "";
		int id_resource_type = 0;
		int id_group = 0;
		// Takes the text between the first "(" and the following ")", or the whole value when
		// there is no "(": "(EXT01) Extintor" gives "EXT01".
		if(resourceCodeInfo.get(1).contains("(")) ressource_type = resourceCodeInfo.get(1).split("\\(")[1];
		else ressource_type = resourceCodeInfo.get(1);
		if(ressource_type.contains(")")) ressource_type = ressource_type.split("\\)")[0];

		String group = "";
		String query = "";

		if(resourceCodeInfo.get(0).contains("(")) group = resourceCodeInfo.get(0).split("\\(")[1];
		else group = resourceCodeInfo.get(0);
		if(group.contains(")")) group = group.split("\\)")[0];

		//Query used to obtain the id of the resource type
		query = "SELECT SUP_ID FROM POS_ALL_AT_TYPE_RESSOURCE WHERE trim(cod_tipo_recurso)=? "
						+ "LIMIT 1;";
		// id_resource_type stays 0 when no type code matches.
		this.cursor = this.database.rawQuery(query, new String[]{ressource_type});
		this.cursor.moveToFirst();
		while(!this.cursor.isAfterLast()) {
			id_resource_type = this.cursor.getInt(0);
			this.cursor.moveToNext();
		}
		this.cursor.close();

		//Query used to obtain the id_group
		query = "select SUP_ID from POS_ALL_AT_GROUP_RESSOURCE where trim(cod_grupo_recurso)=? LIMIT 1;";
		// id_group stays 0 when no group code matches.
		this.cursor = this.database.rawQuery(query, new String[]{group});
		this.cursor.moveToFirst();
		while(!this.cursor.isAfterLast()) {
			id_group = this.cursor.getInt(0);
			this.cursor.moveToNext();
		}
		this.cursor.close();

		ContentValues ressources = new ContentValues();
		ressources.put("resource_code", resourceCodeInfo.get(2));
		ressources.put("resource_name", resourceCodeInfo.get(8));
		ressources.put("resource_notes", resourceCodeInfo.get(9));
		// Stored as a label, not a code: "(EXT01) Extintor" becomes "EXT01 - Extintor".
		ressources.put("resource_type", resourceCodeInfo.get(1).replace("(", "").replace(") ", " - "));
		ressources.put("numero_serie", resourceCodeInfo.get(5));
		ressources.put("idcliente", customerID);
		ressources.put("idFolhaServico", folhaID);
		ressources.put("idAssistencia", assistenciaID);
		ressources.put("entlocalizacao", resourceCodeInfo.get(7));
		ressources.put("rsc_sinalizacao", resourceCodeInfo.get(3));
		ressources.put("rsc_validade", resourceCodeInfo.get(4));
		ressources.put("rsc_piso", resourceCodeInfo.get(6));
		ressources.put("sync_ok","1");
		ressources.put("is_new","1");
		ressources.put("GE_TIPOS_RECURSOID", id_resource_type);
		ressources.put("idTipoEquipamento", id_resource_type);
		ressources.put("active", resourceCodeInfo.get(10));
		ressources.put("id_group", id_group);

		try {
			long ass_equip_id = this.database.insert("POS_ASSISTENCIA_EQUIPAMENTO", null, ressources);
			ContentValues values = new ContentValues();
			// The row id is only known after the insert, so the part id is set in a second step as
			// its negation: row 42 gets id_resource_part -42.
			values.put("id_resource_part", -ass_equip_id);
			this.database.update("POS_ASSISTENCIA_EQUIPAMENTO", values,
							"pos_assistencia_equipamento_id = " + ass_equip_id, null);
			// insert returns -1 on failure, and that -1 is passed on to the caller as the error
			// value.
			return Integer.parseInt(String.valueOf(ass_equip_id));
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred while inserting ressource.", e);
			throw e;
		}
	}

	/**
	 * Add a resource from POS_ASSISTENCIA_EQUIPAMENTO_CLIENTE into POS_ASSISTENCIA_EQUIPAMENTO
	 * @return 0 on success, -1 on error
	 */
	public int addResourceAlreadyExist(int id_folhaServico, int id_assistencia, int customePos_assistencia_equipamentoID,
					int id_resource_part) {

		StringBuilder query = new StringBuilder();
		query.append("insert into POS_ASSISTENCIA_EQUIPAMENTO (\n");
		query.append("	id_resource_part, \n");
		query.append("	resource_code, \n");
		query.append("	resource_name,\n");
		query.append("	resource_notes,\n");
		query.append("	resource_type,\n");
		query.append("	numero_serie, \n");
		query.append("	idcliente, \n");
		query.append("	idFolhaServico, \n");
		query.append("	idAssistencia, \n");
		query.append("	idTipoEquipamento, \n");
		query.append("	entlocalizacao, \n");
		query.append("	estado, \n");
		query.append("	GE_TIPOS_RECURSOID,\n");
		query.append("	active,\n");
		query.append("	statuscode,\n");
		query.append("	is_new,\n");
		query.append("	ANDROID_NEW,\n");
		query.append("	id_at_intervencaoequipln)\n");
		query.append("select \n");
		query.append("	id_resource_part,\n");
		query.append("	codigoequip,\n");
		query.append("	descricaoequip,\n");
		query.append("	ressource_notes,\n");
		query.append("	ressource,\n");
		query.append("	numserieequip,\n");
		// The third parameter is written into idcliente.
		query.append("	").append(customePos_assistencia_equipamentoID).append(", \n");
		query.append("	").append(id_folhaServico).append(", \n");
		query.append("	").append(id_assistencia).append(", \n");
		query.append("	idTipoEquipamento,\n");
		query.append("	entlocalizacao,\n");
		query.append("	equipementostatus,\n");
		query.append("	idTipoEquipamento,\n");
		query.append("	1,\n");
		query.append("	statuscode,\n");
		query.append("	1,\n");
		query.append("	1,\n");
		// Copied rows always get -1 as their intervention line id.
		query.append("	-1\n");
		query.append("from POS_ASSISTENCIA_EQUIPAMENTO_CLIENTE \n");
		// Every client row with this part id is copied; when none match, nothing is inserted and 0
		// is still returned.
		query.append("where id_resource_part = ").append(id_resource_part);

		try {
			this.database.execSQL(query.toString());
			return 0;
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred while inserting ressource.", e);
			return -1;
		}
	}

	public void deleteSelectedRsc(int id_intervention_service, String resource_code, int id_assistencia) {
		try {
			this.beginTransaction();
			this.database.delete("POS_ASSISTENCIA_EQUIPAMENTO",
							"is_new = 1 and idAssistencia=" + id_assistencia + " and resource_code=?" +
											" and idFolhaServico=" + id_intervention_service,
							new String[]{String.valueOf(resource_code)});
			this.finishTransaction();
		}
		catch (Exception e) {
			Log.e("TAG", e.getMessage() != null ? e.getMessage() : "", e);
		}
	}

	public boolean deleteSelectedForm(int POS_FORM_ID, int ASSIST_ID) {
		boolean result = false;
		try {
			if(!this.database.isOpen())
				this.open();
			this.database.beginTransaction();
			// Lines go first; the form header is deleted only when at least one line was removed,
			// so a form with no lines is kept and false is returned.
			int deleteNr = this.database.delete("POS_FORM_LN", "FORM_ID=?", new String[]{String.valueOf(POS_FORM_ID)});
			if(deleteNr > 0) {
				deleteNr = this.database.delete("POS_FORM","ASSIST_ID=? and POS_FORM_ID=?", new String[]{String.valueOf(ASSIST_ID), String.valueOf(POS_FORM_ID)});
				if(deleteNr > 0)
					result = true;
			}
			// Marked successful even when result is false, so any line deletions are committed.
			this.database.setTransactionSuccessful();
		}
		catch (Exception e) {
			Log.e("TAG", e.getMessage() != null ? e.getMessage() : "", e);
		}
		finally {
			this.database.endTransaction();
			// The database is always closed here; later calls on this manager need it reopened.
			this.database.close();
		}
		return result;
	}

	private String getNewResourcesListString() {
		StringBuilder query = new StringBuilder();
		query.append("select distinct\n");
		query.append("	pae.resource_code,\n");
		query.append("	pae.id_resource_part,\n");
		query.append("	pae.id_group,\n");
		query.append("	pae.idTipoEquipamento,\n");
		query.append("	pa.id_assistencia,\n");
		query.append("	paatr.nome,\n");
		query.append("	pa.id_cliente,\n");
		query.append("	po.seller_id,\n");
		query.append("	strftime('%d-%m-%Y %H:%M:%S', datetime('now', 'localtime'))\n");
		// The comma join with POS_OPERATORS repeats each row once per operator row.
		query.append("from POS_ASSISTENCIA pa, POS_OPERATORS po \n");
		query.append("inner join POS_ASSISTENCIA_EQUIPAMENTO pae on pa.id_servico = pae.idFolhaServico and pa.id_assistencia = pae.idAssistencia \n");
		query.append("inner join POS_ALL_AT_TYPE_RESSOURCE paatr on pae.idTipoEquipamento = paatr.SUP_ID \n");
		// Only resources marked new, on assistances flagged new or updated, are selected.
		query.append("where (pa.ANDROID_NEW = 1 or pa.ANDROID_UPDATE = 1) and pae.is_new = 1");


		return query.toString();
	}

	private String getInterventionsListString() {
		StringBuilder query = new StringBuilder();
		query.append("select distinct\n");
		query.append("	pa.id_assistencia,\n");
		// Notes of the most recently inserted equipment row that has an equipment form, or '' when
		// none has one.
		query.append("	ifnull((select pae.rsc_notes from POS_ASSISTENCIA_EQUIPAMENTO pae \n");
		query.append("		inner join POS_FORM pf ON pf.OWNER_TYPE = 'E' and pf.OWNER_ID = pae.id_resource_part  and pf.ASSIST_ID = pae.idAssistencia \n");
		query.append("		where pa.id_servico = pae.idFolhaServico and pa.id_assistencia = pae.idAssistencia \n");
		query.append("		order by pae.pos_assistencia_equipamento_id desc limit 1),''),\n");
		query.append("	1,\n");
		query.append("	pps.pendente,\n");
		query.append("	po.seller_id,\n");
		query.append("	pa.id_selected_tipo_resolucao,\n");
		query.append("	pa.id_selected_resolucao_tecnica,\n");
		query.append("	prt.id_operacao_fecho,\n");
		query.append("	pa.statusexecucao,\n");
		query.append("	pa.id_servico,\n");
		query.append("	strftime('%d-%m-%Y %H:%M:%S', datetime('now', 'localtime')),\n");
		// Same lookup as above for print_notes, defaulting to 0.
		query.append("	ifnull((select pae.print_notes from POS_ASSISTENCIA_EQUIPAMENTO pae \n");
		query.append("		inner join POS_FORM pf ON pf.OWNER_TYPE = 'E' and pf.OWNER_ID = pae.id_resource_part  and pf.ASSIST_ID = pae.idAssistencia \n");
		query.append("		where pa.id_servico = pae.idFolhaServico and pa.id_assistencia = pae.idAssistencia \n");
		query.append("		order by pae.pos_assistencia_equipamento_id desc limit 1),0),\n");
		query.append("	pa.email\n");
		query.append("from POS_ASSISTENCIA pa, POS_OPERATORS po \n");
		query.append("inner join POS_PROCES_STATUS pps on pa.statusexecucao = pps.sup_id \n");
		query.append("inner join POS_RESOLUCAO_TECNICA prt on pa.id_selected_resolucao_tecnica = prt.id_resolucao_tecnica \n");
		query.append("where pa.ANDROID_NEW = 1 or pa.ANDROID_UPDATE = 1");

		return query.toString();
	}

	private String getInterventionsLnListString() {
		StringBuilder query = new StringBuilder();
		query.append("select DISTINCT \n");
		query.append("	pae.id_at_intervencaoequipln, \n");
		query.append("	po.seller_id,\n");
		query.append("	pae.idAssistencia,\n");
		query.append("	pae.id_resource_part,\n");
		// 1 only when the status is finished and the resource has an equipment form ('E') for this
		// assistance.
		query.append("	case when pps.terminado = 1 and exists(\n");
		query.append("		select 1\n");
		query.append("		from POS_FORM pf\n");
		query.append("		where pf.OWNER_TYPE = 'E'\n");
		query.append("			and pf.OWNER_ID = pae.id_resource_part\n");
		query.append("			and pf.ASSIST_ID = pae.idAssistencia\n");
		query.append("		) then 1 else 0 end,\n");
		query.append("	pae.resource_code,\n");
		query.append("	pae.is_new,\n");
		query.append("	pae.active,\n");
		query.append("	strftime('%d-%m-%Y %H:%M:%S', datetime('now', 'localtime')),\n");
		query.append("	pae.IS_OPTICALREAD\n");
		query.append("from POS_ASSISTENCIA pa, POS_OPERATORS po \n");
		query.append("inner join POS_ASSISTENCIA_EQUIPAMENTO pae on pa.id_servico = pae.idFolhaServico and pa.id_assistencia = pae.idAssistencia \n");
		query.append("inner join POS_PROCES_STATUS pps on pa.statusexecucao = pps.sup_id \n");
		query.append("where pa.ANDROID_NEW = 1 or pa.ANDROID_UPDATE = 1");

		return query.toString();
	}

	private String getInterventionsSignaturesListString() {
		StringBuilder query = new StringBuilder();
		query.append("SELECT DISTINCT paa.id_assistencia,\n");
		query.append("				paa.numero,\n");
		query.append("				paa.nome_cliente,\n");
		query.append("				paa.assinatura\n");
		query.append("FROM POS_ASSISTENCIA pa \n");
		query.append("INNER JOIN POS_ASSISTENCIA_ASSINATURA paa ON paa.id_assistencia = pa.id_assistencia\n");
		// A signature is selected only when both its assistance and its document are flagged new
		// or updated.
		query.append("INNER JOIN POS_DOCUMENTS pd ON pd.POS_SALES_ID = paa.id_documento \n");
		query.append("WHERE (pa.ANDROID_NEW = 1 or pa.ANDROID_UPDATE = 1)\n");
		query.append("and (pd.ANDROID_NEW = 1 or pd.ANDROID_UPDATE = 1)");

		return query.toString();
	}

	/**
	 * Build the query that adds lines of information into POS_DOCUMENTS_LN
	 * @param id_docs the document id (POS_SALES_ID)
	 * @param id_assistence The key service
	 * @param id_spareparts the resource part id
	 * @return the query to add the field service line
	 */
	public String addFieldServiceLine(int id_docs, int id_assistence, int id_spareparts) {
		StringBuilder sb = new StringBuilder();
		sb.append("INSERT INTO POS_DOCUMENTS_LN ( \n");
		sb.append("	SALES_ID \n");
		sb.append("	,PRODUCT_CODE \n");
		sb.append("	,PROD_NAME \n");
		sb.append("	,PRICE \n");
		sb.append("	,AMOUNT \n");
		sb.append("	,TOTAL_AMOUNT \n");
		sb.append("	,SELLING_UNIT \n");
		sb.append("	,DISCOUNT1 \n");
		sb.append("	,DISCOUNT2 \n");
		sb.append("	,DISCOUNT3 \n");
		sb.append("	,TOTAL_LINE \n");
		sb.append("	,DISCOUNT_VALUE \n");
		sb.append("	,PRODUCT_ID \n");
		sb.append("	,IVA_PERCENT \n");
		sb.append("	,IVA_VALUE \n");
		sb.append("	,UNIQUE_ID) \n");
		sb.append("SELECT DISTINCT \n");
		sb.append(String.format("	%s, \n",id_docs));
		sb.append("	 m.codigo, \n");
		sb.append("	 m.designacao, \n");
		sb.append("	 m.pvp1, \n");
		sb.append("	 i.quantity, \n");
		sb.append("	 i.quantity, \n");
		sb.append("	 p.SELLING_UNIT, \n");
		sb.append("	 0,0,0, \n");
		// Line total is price times quantity, and IVA is applied to it: pvp1 10, quantity 3, IVA
		// 23 gives 30 and 6.9.
		sb.append("	 m.pvp1*i.quantity, \n");
		sb.append("	 0, \n");
		sb.append("	 p.SALESUP_ID, \n");
		sb.append("	 p.IVA, \n");
		// 100.00 forces real division; with an integer IVA column, IVA/100 would be integer
		// division and give 0 for any rate below 100.
		sb.append("	 ((m.pvp1*i.quantity)*(p.IVA/100.00)) as viva, \n");
		// A scalar subquery takes the first matching row, or NULL when no equipment has this part
		// id.
		sb.append(String.format("(select pos_assistencia_equipamento_id from POS_ASSISTENCIA_EQUIPAMENTO where id_resource_part=%s) \n", id_spareparts));
		sb.append("FROM pos_intervention_results i \n");
		sb.append("INNER JOIN POS_ASSIST_TECN_MATERIALS m ON m.sidl_produtosid=i.id_spareparts \n");
		sb.append("INNER JOIN POS_PRODUCTS p ON i.id_spareparts=p.SALESUP_ID \n");
		sb.append("INNER JOIN POS_ASSISTENCIA a ON i.id_intervention_service=a.id_assistencia \n");
		// TOURIST_GUIDE_ID holds the assistance id; this is the link between a document and its
		// assistance used throughout this class.
		sb.append(String.format("INNER JOIN POS_DOCUMENTS d ON d.POS_SALES_ID=%s AND TOURIST_GUIDE_ID=a.id_assistencia \n", id_docs));
		sb.append(String.format("WHERE a.id_assistencia=%s \n", id_assistence));

		return sb.toString();
	}

	/**
	 * Add a new header element of POS_DOCUMENTS
	 * @param operatorID the operator ID
	 * @param serie the serie of the new document
	 * @param document_type the document type, "FT" when null or empty
	 * @param id_assistence is the Key Service
	 * @return the new document id, or 0 if none was created
	 */
	public long addHeaderNewDocElement(int operatorID, String serie, String document_type, int id_assistence) {
		String docType = document_type == null || document_type.equals("")?"FT":document_type;
		StringBuilder sb = new StringBuilder();
		sb.append("INSERT INTO POS_DOCUMENTS (DATE,OPERATOR_ID,CUSTOMER_ID,TOTAL_SALE,TYPE,SERIE,DELIVERY_DATE,TOURIST_GUIDE_ID) ");
		sb.append(" \n");
		sb.append("SELECT DISTINCT \n");
		// strftime without a 'localtime' modifier gives the current date in UTC.
		sb.append("\tstrftime('%Y-%m-%d')," + operatorID + ",a.id_cliente,0,?,?,strftime('%Y-%m-%d'),a.id_assistencia \n");
		sb.append("FROM POS_ASSISTENCIA a ");
		sb.append("\nLEFT JOIN pos_intervention_results r on r.id_intervention_service=a.id_assistencia");
		sb.append(" \n");
		sb.append(String.format("WHERE a.id_assistencia = %s \n", id_assistence));
		// Makes the insert a no-op once any document exists for this assistance, so each
		// assistance gets at most one document.
		sb.append(String.format("AND NOT EXISTS (select POS_SALES_ID from POS_DOCUMENTS where TOURIST_GUIDE_ID=%s) \n", id_assistence));
		sb.append("LIMIT 1 \n");
		int newDocID = -1;
		try {
			Cursor cursor = this.database.rawQuery(sb.toString(), new String[]{docType, String.valueOf(serie)});
			if (cursor != null) {
				try {
					if (cursor.moveToFirst())
						newDocID = cursor.getInt(0);
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred while creating document.", e);
			throw e;
		}
		// A non-positive id means no document was created, reported as 0.
		if (newDocID <= 0)
			return 0;
		try {
			// The document's SalesUp id is set to its own local id.
			dbManager.updateSaleSalesupID(newDocID, newDocID);
		} catch(Exception noupd) {
			// A failed SalesUp id update is only logged; the document id is still returned.
			Log.v("DatabaseManager", "Impossible update SalesUpID: " + newDocID);
		}
		return newDocID;
	}
	/**
	 * Get the new header element of POS_DOCUMENTS
	 * @param id_assistence is the Key Service
	 * @return the document id, 0 if none was found, or -1 on error
	 */
	public long getHeaderNewDocElement(int id_assistence) {
		StringBuilder sb = new StringBuilder();
		// When several documents share the assistance id, the first row returned is used.
		sb.append(String.format("SELECT POS_SALES_ID FROM POS_DOCUMENTS WHERE TOURIST_GUIDE_ID=%s \n", id_assistence));
		int newDocID = -1;
		try {
			Cursor cursor = this.database.rawQuery(sb.toString(), null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst())
						newDocID = cursor.getInt(0);
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred while creating document.", e);
			return -1;
		}
		if (newDocID <= 0)
			return 0;
		return newDocID;
	}
	
	/**
	 * Update header of POS_DOCUMENTS
	 * @param doc_id the document ID
	 * @param id_assistencia the assistance id
	 * @param contentValues the fields to update
	 * @return the number of updated rows
	 */
	public long updateNewDocElement(int doc_id, int id_assistencia, ContentValues contentValues) {
		try {
            // OR updates the given document and every document of the assistance, not only the
            // intersection.
            return this.database.update("POS_DOCUMENTS", contentValues,
                            "POS_SALES_ID=" + doc_id +
                            " OR TOURIST_GUIDE_ID=" + id_assistencia, null);
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred while updating document.", e);
			throw e;
		}
	}

	/**
	 * Save final status
	 */
	public void saveFinalStatus(int assistID, int final_status) {
		try {
			if(!database.isOpen())
				open();
			StringBuilder sb = new StringBuilder();
			// Clearing sync_ok goes together with the status change for this assistance.
			sb.append(String.format(
							"UPDATE POS_ASSISTENCIA SET " +
							"sync_ok=0," +
							"statusexecucao=%s " +
							"WHERE id_assistencia IN (%s); ", final_status, assistID));
			Cursor cursor;
			try {
				cursor = this.database.rawQuery(sb.toString(), null);
			} catch (Exception e) {
				Log.e("DatabaseManager", "An error occurred at cursos updating saving satus!", e);
				throw e;
			}
			// rawQuery only runs the statement when the cursor is first moved, so this walk is
			// what applies the UPDATE.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				cursor.moveToNext();
			}
			cursor.close();
			sb.setLength(0);
		} catch (Exception e) {
			Log.e("DatabaseManager", "An error occurred updating saving satus.", e);
		}
	}

	public int getDocFormIntervenction(int idAssistencia) {
		String query = "SELECT distinct d.POS_SALES_ID FROM POS_DOCUMENTS d\n"
										+ "inner join POS_DOCUMENTS_LN pdl on pdl.SALES_ID = d.POS_SALES_ID \n"
										+ "where pdl.AMOUNT > 0 AND TOURIST_GUIDE_ID = " + idAssistencia;
		int receberPacket = 0;
		try {
			Cursor cursor = database.rawQuery(query, null);
			// When several documents match, the last row read wins; 0 means none has a line with a
			// positive amount.
			if (cursor.moveToFirst()) {
				do {
					receberPacket = cursor.getInt(0);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}catch (Exception e){
			Log.e("DatabaseManager", "An error occurred updating saving satus!", e);
			throw e;
		} finally {
			// Closed on success too, so the next caller must reopen the database.
			this.database.close();
		}

		return receberPacket;
	}
	
	public byte[] getSignatureBlob(int key_service) {
		// Returned as is when no row matches, so callers get a 1024-byte buffer rather than null;
		// a NULL column value replaces it with null.
		byte[] image = new byte[1024];
		if(!this.database.isOpen())
			try {
				dbManager.open();
			} catch (SQLException e) {
				Log.e("DatabaseManager","Error", e);
			}
		try {
			// A second open attempt, outside the catch, lets an SQLException propagate when the
			// first attempt failed.
			if(!this.database.isOpen())
				dbManager.open();
			
			Cursor cursor = this.database.rawQuery("select imageBLOB from POS_ASSISTENCIA where id_assistencia=?", new String[]{String.valueOf(key_service)});
            if (cursor.moveToFirst()) {
                do {
                    image = cursor.getBlob(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
		}
		catch (Exception e) {
			Log.e("DatabaseManager","An error occurred url signature!", e);
			throw e;
		} finally {
			// The database is closed whether or not the read succeeded.
			this.database.close();
		}
		return image;
	}
}
