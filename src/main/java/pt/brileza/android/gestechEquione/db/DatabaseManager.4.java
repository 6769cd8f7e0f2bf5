package pt.brileza.android.gestechEquione.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import pt.brileza.android.gestechEquione.datatypes.services.CustomerServices;
import pt.brileza.android.gestechEquione.datatypes.services.field_services;
import pt.brileza.android.gestechEquione.datatypes.services.services;
import pt.brileza.android.gestechEquione.datatypes.services.spare_parts;
import pt.brileza.android.gestechEquione.utils.Log;

/**
 * Runs read and update queries against the field-service tables through one SQLiteDatabase. Every
 * query replaces the cursor field with its own result.
 */
public class DatabaseManager {

	private Cursor cursor;
	private SQLiteDatabase database;
	
	/**
	 * Returns all service sheets ordered by service code. An empty list is returned when
	 * isCursorNull reports true.
	 */
	public ArrayList<services> getOperatorFieldServices() {
		String query = 	"SELECT POS_FOLHASERVICO_ID, \n" +
						"Id_servico, \n" +
						"Id_cliente, \n" +
						"codServico, \n" +
						"descricaoServico, \n" +
						"data_folha, \n" +
						"SYNC_OK \n" +
						"FROM POS_FOLHASERVICO \n" +
						"ORDER BY codServico; \n";
		ArrayList<services> servicesList = new ArrayList<services>();
		try {
			this.cursor = database.rawQuery(query, null);
			if(isCursorNull(cursor)) {
				return servicesList;
			}
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				servicesList.add(FieldServicesDBValues.getServices(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return servicesList;
		} catch (Exception e) {
			// The full query text is logged before rethrowing, so the caller still sees the
			// failure.
			Log.e(DatabaseManager.class.getSimpleName(), "An error occurred while loading field service sheets. Query: "+query,e);
			throw e;
		}
	}
	
	/**
	 * Lists the interventions of one service sheet for one customer, with status, client and type
	 * labels joined in.
	 */
	public ArrayList<field_services> getServicesFromSheets(int id_service, int clienteCODE) throws Exception {
		final String QUERY = 
				"SELECT distinct \n" +
				"	a.POS_ASSISTENCIA_ID, \n" + 
				"	a.Id_servico, \n" +
				"	a.Id_assistencia, \n" +
				"	a.Id_cliente, \n" +
				"	a.TipoAssistencia, \n" +
				"	substr(a.codAssistencia, -8), \n" +
				"	a.descricaoAssistencia, \n" +
				"	a.data_assist, \n" +
				"	a.statusinicial, \n" +
				"	a.numEquipamentos, \n" +
				"	a.numEquipamentosAssisidos, \n" +
				"	a.notas, \n" +
				"	a.SYNC_OK \n" +
				",trim(t.prcsttscode) || '  ' || t.prcsttsdescription as _status \n" +
				",c.CODE || '  ' || c.NAME as _client \n" +
				",pt.DESIGNACAO as _intervType \n" +
				",(select count(e.pos_assistencia_equipamento_id) " +
					"from POS_ASSISTENCIA_EQUIPAMENTO e where e.idAssistencia = a.id_assistencia and e.idFolhaServico = a.id_servico) as ttEquip \n" + 
				",case when t.terminado = 1 \n" +
					"	then  (select count(e.pos_assistencia_equipamento_id) from POS_ASSISTENCIA_EQUIPAMENTO e where e.idAssistencia = a.id_assistencia and e.idFolhaServico = a.id_servico)\n" +
					"	else (CASE WHEN (SELECT count(POS_ASSISTENCIA_EQUIPAMENTO_ID)+1 from POS_ASSISTENCIA_EQUIPAMENTO pae where idAssistencia = a.id_assistencia) = (select count(pos_form_id) from pos_form where ASSIST_ID = a.id_assistencia) \n" +
					"	THEN (select count(e.pos_assistencia_equipamento_id) from POS_ASSISTENCIA_EQUIPAMENTO e where e.idAssistencia = a.id_assistencia and e.idFolhaServico = a.id_servico)\n" +
					"	ELSE (SELECT count(POS_ASSISTENCIA_EQUIPAMENTO_ID) \n" +
					"from POS_ASSISTENCIA_EQUIPAMENTO pae \n" +
					"inner join pos_form f on f.ASSIST_ID = pae.idAssistencia \n" +
					"where idAssistencia = a.id_assistencia and OWNER_TYPE='E') END) END\n" +
				",(case when prt.id_resolucao_tecnica is null or prt.codigo not like '57' then (a.closed) else (1) end) as closed\n" +
				",a.COD_URGENC \n" +
				",a.DESIG_URGENC \n" +
				",a.COD_OPERAC \n" +
				",a.DESIG_OPERAC \n" +
				",(select e.id_resource_part " +
					"	from POS_ASSISTENCIA_EQUIPAMENTO e " +
					"	left join POS_FORM pf ON pf.OWNER_TYPE = 'E' and pf.OWNER_ID = e.id_resource_part  and pf.ASSIST_ID=a.id_assistencia " +
					"	where e.idAssistencia = a.id_assistencia and e.idFolhaServico = a.id_servico " +
					"	order by ifnull(pf.POS_FORM_ID,0) desc, POS_ASSISTENCIA_EQUIPAMENTO_ID DESC " +
					"	LIMIT 1) as lastEquip \n" +
				",(select e.resource_code " +
				"	from POS_ASSISTENCIA_EQUIPAMENTO e " +
				"	left join POS_FORM pf ON pf.OWNER_TYPE = 'E' and pf.OWNER_ID = e.id_resource_part  and pf.ASSIST_ID=a.id_assistencia " +
				"	where e.idAssistencia = a.id_assistencia and e.idFolhaServico = a.id_servico " +
				"	order by ifnull(pf.POS_FORM_ID,0) desc, POS_ASSISTENCIA_EQUIPAMENTO_ID DESC " +
				"	LIMIT 1) as lastEquip \n" +
				"FROM POS_ASSISTENCIA a \n" +
				"INNER JOIN POS_PROCES_STATUS t on t.sup_id = a.statusinicial \n" +
				"INNER JOIN POS_CUSTOMERS c on c.SALESUPID = a.id_cliente \n" +
				"INNER JOIN POS_PROCESSOTIPO pt on trim(pt.CODIGO) = trim(a.tipoassistencia) \n" +
				"left join POS_RESOLUCAO_TECNICA prt on a.id_selected_resolucao_tecnica = prt.id_resolucao_tecnica \n" +
				"WHERE a.id_servico = "+id_service + " AND a.SYNC_OK >= 0 \n AND a.Id_cliente = " + clienteCODE + " \n AND (a.closed = 0 or (a.closed = 1 and (a.ANDROID_UPDATE = 1 or a.ANDROID_NEW = 1)))";
		ArrayList<field_services> interventionsList = new ArrayList<field_services>();
		try {
			this.cursor = database.rawQuery(QUERY, null);
			if(isCursorNull(cursor)) {
				return interventionsList;
			}
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				interventionsList.add(FieldServicesDBValues.getServicesInterventions(cursor));
				cursor.moveToNext();
			} cursor.close();
			return interventionsList;
		} catch(Exception e) {
			Log.e(DatabaseManager.class.getSimpleName(), "An error occurred while loading Field Services. Query: "+QUERY,e);
			throw e;
		}
	}
	
	/**
	 * One row per customer that has listed assistances, with counts and " | "-joined summaries.
	 */
	public ArrayList<CustomerServices> getCustomersServices() throws Exception {
		final String QUERY = 
			"SELECT distinct\n" +
			"	c.SALESUPID,\n" +
			"	c.NAME,\n" +
			"	c.CITY,\n" +
			"	count(a.id_servico) as NUM_INTERV,\n" +
			"	(select REPLACE(group_concat(distinct pa.DESIG_URGENC), ',', ' | ')\n" +
			"		from POS_ASSISTENCIA pa \n" +
			"		where pa.id_cliente = c.SALESUPID \n" +
			"		and (pa.closed = 0 or (pa.closed = 1 and pa.ANDROID_UPDATE =1)) \n" +
			"		order by pa.COD_URGENC \n" +
			"		)as URGENCIA,\n" +
			"	(select REPLACE(group_concat(distinct pa.DESIG_OPERAC), ',', ' | ') \n" +
			"		from POS_ASSISTENCIA pa \n" +
			"		where pa.id_cliente = c.SALESUPID \n" +
			"		and (pa.closed = 0 or (pa.closed = 1 and pa.ANDROID_UPDATE =1)) \n" +
			"		order by pa.DESIG_OPERAC \n" +
			"		)as OPERACAO,\n" +
			"	MIN(CAST(a.COD_URGENC as int)) as LOWER_PRIORITY,\n" +
			"	(select count(1) \n" +
			"		from POS_ASSISTENCIA pa2\n" +
			"		left join POS_RESOLUCAO_TECNICA prt on pa2.id_selected_resolucao_tecnica = prt.id_resolucao_tecnica \n" +
			"		where pa2.id_cliente = c.SALESUPID and closed = 0 and (prt.id_resolucao_tecnica is null or prt.codigo not like '57')) as NUM_NOT_CLOSED, \n" +
			"	(select REPLACE(group_concat(distinct pt.DESIGNACAO), ',', ' | ')\n" +
			"		from POS_ASSISTENCIA pa \n" +
			"		inner join POS_PROCESSOTIPO pt on trim(pt.CODIGO) = trim(pa.tipoassistencia) \n" +
			"		where pa.id_cliente = c.SALESUPID \n" +
			"		and (pa.closed = 0 or (pa.closed = 1 and pa.ANDROID_UPDATE =1)) \n" +
			"		order by pt.CODIGO \n" +
			"		)as TIPO_INTERV \n" +
			"FROM POS_CUSTOMERS c\n" +
			"INNER JOIN POS_ASSISTENCIA as a on a.id_cliente = c.SALESUPID\n" +
			"WHERE a.closed = 0 or (a.closed = 1 and (a.ANDROID_UPDATE = 1 or a.ANDROID_NEW = 1))\n" +
			"GROUP BY c.SALESUPID, c.NAME, c.CITY";
		ArrayList<CustomerServices> interventionsList = new ArrayList<CustomerServices>();
		try {
			this.cursor = database.rawQuery(QUERY, null);
			if(isCursorNull(cursor)) {
				return interventionsList;
			}
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				interventionsList.add(FieldServicesDBValues.getCustomerService(cursor));
				cursor.moveToNext();
			} cursor.close();
			return interventionsList;
		} catch(Exception e) {
			Log.e(DatabaseManager.class.getSimpleName(), "An error occurred while loading Field Services. Query: "+QUERY,e);
			throw e;
		}
	}

	/**
	 * Lists the materials available for an assistance's delivery characteristic, ordered by family
	 * name and then designation.
	 */
	public ArrayList<spare_parts> getServicesSpareParts(int _id_assistencia, int _id_resource, String _ecode, boolean isCode999) throws Exception {
		// escape quotes so the code can't break out of the SQL literal
		String ecode = String.valueOf(_ecode).replace("'", "''");
		String QUERY = "SELECT DISTINCT \n";
		QUERY += "	m.POS_ASSIST_TECN_MATERIALSID,\n";
		QUERY += "	m.sidl_produtosid,\n";
		QUERY += "	m.codigo,\n";
		QUERY += "	m.designacao,\n";
		QUERY += "	m.pvp1,\n";
		QUERY += "	m.sync_ok,\n";
		// ison is 1 when a result with positive quantity exists for this material and assistance.
		// The result must match the resource, the ecode, or the id_resource -1 entry.
		QUERY += "	ifnull((\n";
		QUERY += "		select case when pos_intervention_results.quantity>0 then 1 else 0 end \n";
		QUERY += "		from pos_intervention_results \n";
		QUERY += "		where is_parent == 0 and id_spareparts=m.sidl_produtosid \n";
		QUERY += "			and ((id_resource="+_id_resource+" OR ecode='"+ecode+"') ";
		QUERY += "or id_resource=-1) \n";
		QUERY += "			and  id_intervention_service = pa.id_assistencia";
		QUERY += "),0) ison,\n";
		// qtd matches only the resource or the ecode, not id_resource -1. Without a match it is 0.
		QUERY += "	ifnull((select quantity from pos_intervention_results where is_parent ==0 ";
		QUERY += "and  id_spareparts=m.sidl_produtosid  and (id_resource="+_id_resource+" OR ecode='"+ecode+"') ";
		QUERY += "and  id_intervention_service = pa.id_assistencia),0) qtd,\n";
		QUERY += "	m.SELL_NEGATIVE_STOCK,\n";
		QUERY += "	m.codseg2,\n";
		QUERY += "	m.unidade_venda,\n";
		// Materials with no stock row report 0.0 existing.
		QUERY += "	ifnull(s.existing, 0.0),\n";
		QUERY += "	ps.name\n";
		QUERY += "from POS_ASSISTENCIA pa \n";
		QUERY += "inner join POS_OPERACOES_CARACTERISTICAENTREGA poc on pa.id_operac = poc.operacao_id\n";
		QUERY += "inner join POS_ASSIST_TECN_MATERIALS m on poc.caract_id = m.id_CARACENTREGA\n";
		// ps.CODE is the LIKE pattern here. Matching ignores ASCII case, and any % or _ in it acts
		// as a wildcard.
		QUERY += "inner join POS_SEGPROD6 ps on m.codseg6 LIKE ps.CODE \n";
		QUERY += "left JOIN POS_STOCK s ON s.product_id=m.sidl_produtosid \n";
		QUERY += "where pa.id_assistencia = "+_id_assistencia+"\n";
		
		// With isCode999 only materials with segment-4 code '999' are offered. Otherwise those are
		// excluded, and a material must be labour or have stock above 0.
		if(isCode999)
			QUERY += "	and m.codseg4 LIKE '999'\n";
		else
			QUERY += "	and m.codseg4 != '999' and (m.maodeobra = 1 or existing > 0)\n";	
		
		// Keeps only materials that do not already have a recorded positive quantity for this
		// resource.
		QUERY += "	and ison = 0\n";	
		QUERY += "	and m.codigo != 'MO'\n";	
		QUERY += "ORDER BY ison DESC, ps.name, m.designacao COLLATE NOCASE";

		ArrayList<spare_parts> sparPartsList = new ArrayList<spare_parts>();
		try {
			this.cursor = database.rawQuery(QUERY,null);
			if(isCursorNull(cursor)) {
				return sparPartsList;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				sparPartsList.add(FieldServicesDBValues.getServicesInterventionsSpareParts(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return sparPartsList;
		} catch(Exception e) {
			Log.e(DatabaseManager.class.getSimpleName(), "An error occurred while loading mterials.",e);
			throw e;
		}
	}
	
	/**
	 * Returns [segment-2 code, family name] pairs for the assistance's available materials.
	 */
	public ArrayList<String[]> getFamilySpareParts(int _id_assistencia) {
		ArrayList<String[]> members = new ArrayList<String[]>();
		
		String QUERY = "SELECT DISTINCT \n";
		QUERY += "	m.codseg2,\n";
		QUERY += "	ps.name\n";
		QUERY += "from POS_ASSISTENCIA pa \n";
		QUERY += "inner join POS_OPERACOES_CARACTERISTICAENTREGA poc on pa.id_operac = poc.operacao_id\n";
		QUERY += "inner join POS_ASSIST_TECN_MATERIALS m on poc.caract_id = m.id_CARACENTREGA\n";
		QUERY += "left JOIN POS_STOCK s ON s.product_id=m.sidl_produtosid \n";
		// Here m.codseg2 is the LIKE pattern, the reverse of the segment-6 join above.
		QUERY += "inner join POS_SEGPROD2 ps on ps.CODE LIKE m.codseg2 \n";
		QUERY += "where pa.id_assistencia = "+_id_assistencia+"\n";
		QUERY += "	and (m.maodeobra = 1 or existing > 0)\n";	
		QUERY += "and m.codigo != 'MO'\n";	
		QUERY += "ORDER BY ps.name";

		try {
			this.cursor = database.rawQuery(QUERY,null);
			if(isCursorNull(cursor)) {
				return members;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				members.add(new String[] {cursor.getString(0),cursor.getString(1)});
				cursor.moveToNext();
			}
			cursor.close();
		} catch(Exception e) {
			Log.e(DatabaseManager.class.getSimpleName(), "An error occurred while loading materials.",e);
			return new ArrayList<String[]>();
		}		
		return members;
	}

	/**
	 * Returns {tipo resolution id, technical resolution id} for the assistance.
	 */
	public int[] getIdTypeResolution(int _id_assistencia){
		String QUERY = "select \n";
		QUERY += "	id_selected_tipo_resolucao, \n";
		QUERY += "	id_selected_resolucao_tecnica \n";
		QUERY += "from POS_ASSISTENCIA as pa\n";
		QUERY += "where pa.id_assistencia = "+_id_assistencia+"\n";

		try {
			this.cursor = database.rawQuery(QUERY,null);
			if(isCursorNull(cursor)) {
				return null;
			}
			// Several matching rows leave the last one in vals. No row at all returns null.
			int[] vals = null;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				vals = new int[] {cursor.getInt(0),cursor.getInt(1)};
				cursor.moveToNext();
			}
			cursor.close();
			return vals;
		} catch(Exception e) {
			Log.e(DatabaseManager.class.getSimpleName(), "An error occurred while loading selected Type Resolution.",e);
			return null;
		}
	}

	public void saveIdTypeResolution(int _id_assistencia, int _id_selected_tipo_resolucao, int _id_selected_resolucao_tecnica) {
		ContentValues vals = new ContentValues();
		vals.put("id_selected_tipo_resolucao", _id_selected_tipo_resolucao);
		vals.put("id_selected_resolucao_tecnica", _id_selected_resolucao_tecnica);
		// Clearing sync_ok and setting android_update keeps the row listed even when closed, until
		// it is synchronised.
		vals.put("sync_ok", 0);
		vals.put("android_update", 1);
		try {
			// Every row with this assistance id is updated.
			database.update("POS_ASSISTENCIA", vals, "id_assistencia = "+_id_assistencia, null);
		}catch (Exception e) {
			Log.e(DatabaseManager.class.getSimpleName(), "An error occurred while updating idResolutionType and idTechnicalResolution into database: ", e);
			throw e;
		}
	}

	public ArrayList<String[]> getTypeResolutions(int _id_assistencia){
		ArrayList<String[]> vals = new ArrayList<String[]>();

		String QUERY = "select distinct ptr.id_tipo_resolucao, ptr.codigo, ptr.designacao\n";
		QUERY += "from POS_ASSISTENCIA pa \n";
		// A resolution type must match both the assistance's operation and its intervention type.
		QUERY += "inner join POS_TIPO_RESOLUCAO ptr on pa.ID_OPERAC = ptr.id_operacao and pa.id_tipoassistencia = ptr.id_tipo_intervencao\n";
		QUERY += "where pa.id_assistencia = "+_id_assistencia+"\n";
		try {
			this.cursor = database.rawQuery(QUERY,null);
			if(isCursorNull(cursor)) {
				return vals;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// The id is returned as a string in element 0, followed by code and designation.
				vals.add(new String[] {String.valueOf(cursor.getInt(0)),cursor.getString(1),
						cursor.getString(2)});
				cursor.moveToNext();
			}
			cursor.close();
			return vals;
		} catch(Exception e) {
			Log.e(DatabaseManager.class.getSimpleName(), "An error occurred while loading Type Resolutions.",e);
			return new ArrayList<>();
		}
	}

	public ArrayList<String[]> getTechnicalResolutions(int id_resolutionType){
		ArrayList<String[]> vals = new ArrayList<>();
		String QUERY = "select prt.id_resolucao_tecnica, prt.codigo, prt.designacao from POS_RESOLUCAO_TIPO_LN prtl\n";
		QUERY += "inner join pos_resolucao_tecnica prt on prtl.id_resolucaotecnica = prt.id_resolucao_tecnica\n";
		// Returns the technical resolutions linked to one resolution type, as [id, code,
		// designation].
		QUERY += "where prtl.id_resolucaotipo = "+id_resolutionType+"\n";
		try {
			this.cursor = database.rawQuery(QUERY,null);
			if(isCursorNull(cursor)) {
				return vals;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				vals.add(new String[] {String.valueOf(cursor.getInt(0)), cursor.getString(1),
						cursor.getString(2)});
				cursor.moveToNext();
			}
			cursor.close();
			return vals;
		} catch(Exception e) {
			Log.e(DatabaseManager.class.getSimpleName(), "An error occurred while loading Technical Resolutions.",e);
			return new ArrayList<>();
		}
	}

	/**
	 * Returns [segment-2 code, name] pairs of product families with stock.
	 */
	public ArrayList<String[]> getFamilyProducts() {
		ArrayList<String[]> members = new ArrayList<String[]>();
		String QUERY = "select DISTINCT \n";
		QUERY += "	p.codseg2,\n";
		QUERY += "	ps.name\n";
		QUERY += "from POS_ASSIST_TECN_MATERIALS as p\n";
		QUERY += "inner join POS_SEGPROD2 ps on ps.CODE LIKE p.codseg2\n";
		// The inner stock join plus existing > 0 limits families to products currently in stock.
		QUERY += "inner join POS_STOCK as st on p.sidl_produtosid = st.product_id\n";
		QUERY += "where st.existing > 0 \n";
		QUERY += "ORDER BY ps.name";
		try {
			this.cursor = database.rawQuery(QUERY,null);
			if(isCursorNull(cursor)) {
				return members;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				members.add(new String[] {cursor.getString(0),cursor.getString(1)});
				cursor.moveToNext();
			}
			cursor.close();
		} catch(Exception e) {
			Log.e(DatabaseManager.class.getSimpleName(), "An error occurred while loading mterials.",e);
			return new ArrayList<String[]>();
		}		
		return members;
	}

	/**
	 * Returns [segment-4 code, name] pairs of product types with stock.
	 */
	public ArrayList<String[]> getTypeProducts() {
		ArrayList<String[]> members = new ArrayList<String[]>();
		String QUERY = "select DISTINCT \n";
		QUERY += "	p.codseg4,\n";
		QUERY += "	ps.name\n";
		QUERY += "from POS_ASSIST_TECN_MATERIALS as p\n";
		QUERY += "inner join POS_SEGPROD4 ps on ps.CODE LIKE p.codseg4\n";
		QUERY += "inner join POS_STOCK as st on p.sidl_produtosid = st.product_id\n";
		QUERY += "where st.existing > 0 \n";
		QUERY += "ORDER BY ps.name";
		try {
			this.cursor = database.rawQuery(QUERY,null);
			if(isCursorNull(cursor)) {
				return members;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				members.add(new String[] {cursor.getString(0),cursor.getString(1)});
				cursor.moveToNext();
			}
			cursor.close();
		} catch(Exception e) {
			Log.e(DatabaseManager.class.getSimpleName(), "An error occurred while loading mterials.",e);
			return new ArrayList<String[]>();
		}
		return members;
	}
}
