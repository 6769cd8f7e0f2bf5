package pt.brileza.android.gestechEquione.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import pt.brileza.android.gestechEquione.datatypes.fieldservice.Intervention_equipment;
import pt.brileza.android.gestechEquione.datatypes.services.ressource_forms;
import pt.brileza.android.gestechEquione.datatypes.services.spare_parts;
import pt.brileza.android.gestechEquione.utils.Log;

/**
 * All methods share the cursor field, so each query replaces the previous cursor reference and
 * calls must not overlap. Some methods reopen and close the connection, while others assume it is
 * already open.
 */
public class DatabaseManager
{
	private SQLiteDatabase database;

	private Cursor cursor;

	public ArrayList<spare_parts> getServicesUsedSpareParts(int assistId, int rscId,
			String eCode, boolean segCode4Equal999) throws Exception
	{
		ArrayList<spare_parts> service = new ArrayList<>();
		String[] queryArgs = null;
		// ROUND(pvp1 * quantity, 2) gives the line total; for example, pvp1 3.333 and quantity 3
		// give 10.0. The sync column is 1 when the material is synced or has a positive quantity.
		StringBuilder query = new StringBuilder("SELECT "
				+ "POS_ASSIST_TECN_MATERIALSID, \n" + "sidl_produtosid, \n" + "codigo, \n"
				+ "designacao, \n" + "ROUND(pvp1 * quantity, 2), \n"
				+ "case when m.sync_ok = 1 or quantity > 0 then 1 else 0 end, \n" + "0, \n"
				+ "ROUND(quantity, 2), \n" + "m.SELL_NEGATIVE_STOCK, \n" + "m.codseg2, \n"
				+ "m.unidade_venda, \n" + "ifnull(s.existing, 0.0), \n" + "ps.name \n"
				+ "FROM POS_ASSIST_TECN_MATERIALS m \n"
				+ "INNER JOIN pos_intervention_results p ON p.id_spareparts=m.sidl_produtosid \n"
				+ "LEFT JOIN POS_STOCK s ON s.product_id=m.sidl_produtosid \n"
				+ "INNER JOIN POS_SEGPROD6 ps ON m.codseg6 LIKE ps.CODE \n");
		query.append(String.format("where p.id_intervention_service=%s \n", assistId));
		// Zero-quantity lines are dropped, except the labour code "MO", so a labour line is listed
		// even before any quantity is entered.
		query.append("AND (p.quantity > 0 or codigo like 'MO') \n");
		// A nonzero rscId takes precedence. eCode filters only when rscId is 0, and must then be
		// non-null. With rscId 0 and an empty eCode, rows for every resource of the assistance are
		// returned.
		if (rscId != 0) query.append(String.format("and p.id_resource=%s \n", rscId));
		else if (!eCode.isEmpty())
		{
			// queryArgs stays null unless this placeholder is added, so the argument count always
			// matches the query.
			query.append("and p.ecode=? \n");
			queryArgs = new String[] { eCode };
		}

		// codseg4 '999' splits materials into two lists. Without wildcards, LIKE '999' matches
		// only that exact code.
		if (segCode4Equal999) query.append("\tand m.codseg4 LIKE '999'\n");
		else query.append("\tand m.codseg4 != '999'\n");

		try
		{
			cursor = database.rawQuery(query.toString(), queryArgs);
			if (!isCursorNull(cursor))
			{
				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					service.add(FieldServicesDBValues.getServicesInterventionsSpareParts(cursor));
					cursor.moveToNext();
				}
			}
			cursor.close();

			// The labour line is looked for and added only for the non-999 list. The codseg4 '999'
			// list never gets one.
			if (!segCode4Equal999)
			{
				boolean hasMaoDeObraInList = false;

				for (int i = 0; i < service.size(); i++)
				{
					if (service.get(i).get__code().equals("MO"))
					{
						hasMaoDeObraInList = true;
						break;
					}
				}

				// If no "MO" row came back, the labour material is added to this intervention with
				// quantity 0 and the same query is rerun. The new row survives the quantity filter
				// only because of the "codigo like 'MO'" exception.
				if (!hasMaoDeObraInList)
				{
					// Adds the labour ("MO") line to the intervention results and reloads the list
					String AddMaoDeObra =
							" INSERT INTO POS_INTERVENTION_RESULTS\n"
									+ "(id_form, id_spareparts, id_sheet, id_intervention_service, id_resource         , quantity, is_parent, ECODE, SYNC_OK, ANDROID_NEW, ANDROID_UPDATE)\n"
									+ "select 0, sidl_produtosid, 0     , " + assistId + " , " + rscId
									+ ", 0       , 0        , ''   , 0      , 1          , 0 from POS_ASSIST_TECN_MATERIALS where codigo like 'MO' ";

					// One row is inserted per material coded like 'MO'. SYNC_OK 0 and ANDROID_NEW
					// 1 mark it as created on the device. With no such material nothing is
					// inserted, and the reload returns the same rows as before.
					database.execSQL(AddMaoDeObra);

					// The same text and arguments are reused so the reloaded list keeps the
					// resource or eCode filter.
					cursor = database.rawQuery(query.toString(), queryArgs);

					ArrayList<spare_parts> resultService = new ArrayList<>();
					// If the reload yields no cursor, an empty list is returned, not the list from
					// the first read.
					if (isCursorNull(cursor)) return resultService;

					cursor.moveToFirst();
					while (!cursor.isAfterLast())
					{
						resultService.add(
								FieldServicesDBValues.getServicesInterventionsSpareParts(cursor));
						cursor.moveToNext();
					}
					cursor.close();
					return resultService;
				}
			}
			return service;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager", "An error occurred while loading materials.", e);
			// The error is logged, then rethrown so the caller still sees it.
			throw e;
		}
	}

	public ArrayList<ressource_forms> getEquipmentsForms(int assitID, int rscID)
	{
		ArrayList<ressource_forms> forms = new ArrayList<>();
		// SUBSTR(pf.date,0,11) yields the first ten characters, e.g. "YYYY-MM-DD" from
		// "YYYY-MM-DDThh:mm".
		StringBuilder query = new StringBuilder("SELECT DISTINCT \n"
				+ "pf.POS_FORM_ID, \n"
				+ "SUBSTR(pf.date,0,11), \n"
				+ "e.resource_code, \n"
				+ "ifnull(e.resource_name,''), \n"
				+ "pft.NAME, \n"
				+ "pft.SALESUP_ID, \n"
				+ "pf.ANDROID_NEW \n"
				+ "FROM POS_FORM pf \n"
				+ "INNER JOIN POS_FORM_TYPE pft ON pft.SALESUP_ID=pf.TYPE_ID \n"
				+ "INNER JOIN POS_ASSISTENCIA_EQUIPAMENTO e ON pf.ASSIST_ID=e.idAssistencia and e.id_resource_part=pf.OWNER_ID \n");

		query.append(String.format("WHERE pf.ASSIST_ID=%s AND OWNER_TYPE='E' ", assitID));
		query.append(String.format("AND pf.OWNER_ID=%s; \n", rscID));
		try
		{
			// The connection may have been closed by an earlier call, so it is reopened before
			// reading.
			if (!database.isOpen()) open();
			cursor = database.rawQuery(query.toString(), null);
			if (isCursorNull(cursor)) return forms;

			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				forms.add(FieldServicesDBValues.getServicesEquipmentForms(cursor));
				cursor.moveToNext();
			}

			cursor.close();
			// The shared connection is closed after a successful read. Callers that need it again
			// rely on an isOpen check like the one above.
			database.close();

			return forms;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager", "An error occurred while loading forms", e);
			throw e;
		}
	}


	public boolean showFLPDButton(int assistID, int rscID)
	{
		String query = "select pfl.ANSWER, pq.VALUES_LIST \n"
				+ "from pos_form as pf\n"
				+ "inner join POS_FORM_LN pfl on pfl.FORM_ID = pf.POS_FORM_ID \n"
				+ "inner join POS_QUESTION pq on pq.SALESUP_ID = pfl.QUESTION_ID \n"
				+ "where pq.ORDEM like '98'"
				+ "\nAND pf.ASSIST_ID=" + assistID + " AND OWNER_TYPE='E'\n";
		query += String.format("AND pf.OWNER_ID=%s \n", rscID);
		try
		{
			Cursor cursor = database.rawQuery(query, null);
			if (isCursorNull(cursor)) return false;

			cursor.moveToFirst();
			boolean showLinkFLPDButton = false;
			while (!cursor.isAfterLast())
			{
				String formAnswer = cursor.getString(0);
				String answerList = cursor.getString(1);
				if (answerList.contains(";"))
				{
					String[] auxList = answerList.split(";");

					// Only the second and third entries of VALUES_LIST count. With "A;B;C",
					// answers "B" or "C" set the flag. A list without ';' never matches, and once
					// set the flag stays true for later rows.
					for (int i = 0; i < auxList.length; i++)
						if (i == 1 || i == 2)
							if (formAnswer.equals(auxList[i])) showLinkFLPDButton = true;

				}
				cursor.moveToNext();
			}
			cursor.close();
			database.close();

			return showLinkFLPDButton;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager", "An error occurred showFLPDButton", e);
			// Any failure, including a null answer or values list, reports false instead of
			// throwing.
			return false;
		}
	}

	public boolean needAssignFLPD(int assistID, int rscID)
	{
		String query = "select pfl.ANSWER, pq.VALUES_LIST \nfrom pos_form as pf\n"
				+ "inner join POS_FORM_LN pfl on pfl.FORM_ID = pf.POS_FORM_ID \n"
				+ "inner join POS_QUESTION pq on pq.SALESUP_ID = pfl.QUESTION_ID \n"
				+ "where pq.ORDEM like '98'\n"
				+ "AND pf.ASSIST_ID=" + assistID + " AND OWNER_TYPE='E'\n";
		query += String.format("AND pf.OWNER_ID=%s \n", rscID);
		try
		{
			cursor = database.rawQuery(query, null);
			if (isCursorNull(cursor)) return false;

			cursor.moveToFirst();
			boolean showLinkFLPDButton = false;
			while (!cursor.isAfterLast())
			{
				String formAnswer = cursor.getString(0);
				String answerList = cursor.getString(1);
				if (answerList.contains(";"))
				{
					String[] auxList = answerList.split(";");

					// Unlike showFLPDButton, only the second entry counts. With "A;B;C", only
					// answer "B" sets the flag.
					for (int i = 0; i < auxList.length; i++)
						if (i == 1)
							if (formAnswer.equals(auxList[i])) showLinkFLPDButton = true;

				}
				cursor.moveToNext();
			}
			cursor.close();
			database.close();

			return showLinkFLPDButton;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager", "An error occurred needAssignFLPD", e);
			return false;
		}
	}

	public ArrayList<Intervention_equipment> getClientsEquipments(int clientId,
			int assistId)
	{
		ArrayList<Intervention_equipment> equipments = new ArrayList<>();
		// SYNC_OK here is 1 when any equipment form exists for this equipment and assistance, and
		// 0 otherwise. The exclusion column is 0 only when the status code's is_exclusion is 0. A
		// status code missing from POS_RECURSOSESTADOS compares NULL and yields 1.
		String query = "SELECT distinct \n" + "\teqp.id_resource_part, \n"
				+ "\teqp.resource_code, \n" + "\tifnull(eqp.resource_name,''), \n"
				+ "\tifnull(eqp.resource_notes,''), \n" + "\teqp.resource_type, \n"
				+ "\teqp.empresa, \n" + "\teqp.numero_serie, \n" + "\teqp.idcliente, \n"
				+ "\teqp.idFolhaServico, \n" + "\teqp.idAssistencia, \n"
				+ "\teqp.idTipoEquipamento, \n" + "\teqp.entlocalizacao, \n"
				+ "\teqp.estado, \n" + "\tifnull((SELECT DISTINCT (CASE WHEN "
				+ "ifnull(f.POS_FORM_ID ,0)=0 THEN 0 ELSE 1 END) from POS_FORM f where f.OWNER_TYPE = 'E' "
				+ "and f.OWNER_ID = eqp.id_resource_part " + "and f.ASSIST_ID = eqp.idAssistencia ),0) as SYNC_OK, \n"
				+ "\teqp.rsc_notes, \n"
				+ "\teqp.is_new, \n"
				+ "\tCASE WHEN (select ifnull(re.is_exclusion,0) from POS_RECURSOSESTADOS re"
				+ " where re.CODIGO = eqp.statuscode)=0 THEN 0 ELSE 1 END, \n"
				+ "\teqp.sync_ok, \n"
				+ "\teqp.pos_assistencia_equipamento_id \n"
				+ "FROM POS_ASSISTENCIA_EQUIPAMENTO eqp \n" + "WHERE eqp.idAssistencia = "
				+ assistId + " and eqp.idFolhaServico = " + clientId;
		try
		{
			cursor = database.rawQuery(query, null);
			if (isCursorNull(cursor)) return equipments;

			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				equipments.add(FieldServicesDBValues.getServicesEquipment(cursor));

				cursor.moveToNext();
			}
			cursor.close();

			return equipments;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager",
					"An error occurred while loading field service sheets. Query: " + query, e);
			throw e;
		}
	}

	public Intervention_equipment getClientEquipmentFiltered(int clientId,
			String codigoEQ)
	{
		Intervention_equipment equip;
		String query =
				"SELECT DISTINCT \n" + "\teqp.codigoequip \n" + "\t, eqp.descricaoequip \n"
						+ "\t, eqp.ressource \n" + "\t, ifnull(eqp.ressource_notes,'') \n"
						+ "\t, eqp.pos_assistencia_equipamento_cliente_id \n"
						+ "\t, ifnull(eqp.numserieequip,'') \n"
						+ "\t, ifnull(eqp.equipementostatus,'') \n" + "\t, eqp.id_resource_part \n"
						+ "FROM POS_ASSISTENCIA_EQUIPAMENTO_CLIENTE eqp \n"
						+ "WHERE eqp.id_cliente = " + clientId + " \tAND eqp.codigoequip "
						+ "like ? COLLATE NOCASE \n" + "LIMIT 1";
		try
		{
			// codigoEQ is a LIKE pattern matched case-insensitively, so '%' and '_' act as
			// wildcards. A null codigoEQ becomes the text "null".
			cursor = database.rawQuery(query, new String[] { String.valueOf(codigoEQ) });
			// Returns null both when nothing matches and on error. LIMIT 1 means the loop keeps at
			// most one equipment.
			if (isCursorNull(cursor)) return null;

			cursor.moveToFirst();
			equip = null;
			while (!cursor.isAfterLast())
			{
				equip = FieldServicesDBValues.getfullEquipmentFrom(cursor);
				cursor.moveToNext();
			}
			cursor.close();

			return equip;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager",
					"An error occurred while loading field service sheets. Query: " + query, e);
			return null;
		}
	}

	public ArrayList<String> getHeaderEquipments(int folhaServicoId, int assistId)
	{
		ArrayList<String> args = new ArrayList<>();
		// substr(a.codassistencia, -8) keeps the last eight characters, e.g. "ABCD12345678" gives
		// "12345678". The inner joins mean that a missing customer, process status or operation
		// yields an empty list.
		StringBuilder query = new StringBuilder("SELECT distinct \n"
				+ "ifnull(c.code,'-'), \n"
				+ "ifnull(c.name,'N\u00c3\u00a3o encontrado'), \n"
				+ "substr(a.codassistencia, -8), \n"
				+ "a.descricaoassistencia, \n");
		query.append(String.format("(select count(e.idcliente) from POS_ASSISTENCIA_EQUIPAMENTO e where e.idAssistencia = %s and e.idFolhaServico = %s) as totequip, \n", assistId, folhaServicoId));
		// asdone counts distinct equipment forms for the whole assistance, not per equipment.
		query.append(String.format("(ifnull((SELECT count(distinct f.POS_FORM_ID) from POS_FORM f inner join "
				+ "POS_ASSISTENCIA_EQUIPAMENTO e ON f.OWNER_TYPE = 'E' and e.idAssistencia=f.ASSIST_ID "
				+ "where f.ASSIST_ID = %s ),0)) as asdone, \n", assistId));
		query.append("a.id_tipoformulario, \n"
				+ "ifnull(a.notas,''), \n"
				+ "a.id_cliente, \n"
				+ "s.prcsttsdescription, \n"
				+ "a.closed, \n"
				+ "ao.limite_sufixo, \n"
				+ "ao.limite_prefixo, \n"
				+ "aot.equipamento \n"
				+ "FROM POS_ASSISTENCIA a \n"
				+ "inner join POS_CUSTOMERS c on c.SALESUPID=a.id_cliente \n"
				+ "inner join POS_PROCES_STATUS s on s.sup_id=a.statusinicial \n"
				+ "inner join POS_AT_OPERACOES ao on ao.id=a.ID_OPERAC \n"
				+ "left join POS_AT_OPERACOES_TIPOINTERVENCAO aot on aot.id_operacao=a.ID_OPERAC and aot.id_tipointervencao=id_tipoassistencia \n");
		query.append(String.format("WHERE a.id_assistencia = %s and a.id_servico = %s \n", assistId, folhaServicoId));
		query.append("group by c.code,c.name,a.codassistencia,a.descricaoassistencia \n"
				+ "LIMIT 1; \n");

		try
		{
			cursor = database.rawQuery(query.toString(), null);
			if (isCursorNull(cursor)) return args;

			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				args = new ArrayList<>(FieldServicesDBValues.getServicesEquipmentHeader(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return args;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager",
					"An error occurred while loading field service sheets. Query: " + query, e);
			throw e;
		}
	}

	public ArrayList<String> getHeaderClientOnClose(int assistId)
	{
		ArrayList<String> args = new ArrayList<>();
		StringBuilder query = new StringBuilder("SELECT \n"
				+ "c.CODE, c.NAME, c.SALESUPID \n"
				+ ",pa.closed, pa.codassistencia \n"
				+ "from POS_ASSISTENCIA pa \n"
				+ "inner join POS_CUSTOMERS c on pa.id_cliente = c.SALESUPID \n");
		query.append(String.format("WHERE pa.id_assistencia = %s \n", assistId));

		try
		{
			cursor = database.rawQuery(query.toString(), null);
			if (isCursorNull(cursor)) return args;

			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				// Each row replaces args, so only the last row's header is returned.
				args = new ArrayList<>(FieldServicesDBValues.getOnCloseClientHeader(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return args;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager",
					"An error occurred while loading Client Equipments. Query: " + query, e);
			throw e;
		}
	}

	/**
	 * Returns the number of equipment rows updated. An error also returns 0, the same as no
	 * matching id.
	 */
	public long setRessourcesNotes(int id, String note, boolean print)
	{
		long result;
		try
		{
			String whereClause = "id_resource_part=" + id;

			ContentValues updateValues = new ContentValues();
			updateValues.put("rsc_notes", note);
			// The print flag is stored as 1 or 0.
			updateValues.put("print_notes", (print ? 1 : 0));

			if (!database.isOpen()) open();

			result = database.update("POS_ASSISTENCIA_EQUIPAMENTO", updateValues, whereClause,
					null);
			database.close();

			return result;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager", "An error occurred while saving notes.", e);
			return 0;
		}
	}

	public ArrayList<String> getClientInformationByClientId(int clientId)
	{
		ArrayList<String> list = new ArrayList<>();
		// Null GPS coordinates default to '0.0', and fax is always empty.
		StringBuilder query = new StringBuilder("SELECT distinct \n" +
				"\tifnull(c.name,''),\t\n" +
				"\tifnull(c.code,''),\n" +
				"\tifnull(c.OFFICIALNAME,''),\n" +
				"\tifnull(c.NIF,''),\n" +
				"\tifnull(c.ADDRESS,''),\n" +
				"\tifnull(c.CODPOSTAL,''),\n" +
				"\tifnull(c.CITY,''),\n" +
				"\tifnull(c.PHONE,''),\n" +
				"\tifnull(c.CONTACT_PHONE_2,''),\n" +
				"\t'' as fax,\n" +
				"\tifnull(c.EMAIL,''),\n" +
				"\tifnull(c.website, '') as web,\n" +
				"\tifnull(c.CONTACT,''),\n" +
				"\tifnull(c.CONTACT_POST,'') as position,\n" +
				"\tifnull(c.N_OPENDOCS,''), \n" +
				"\tifnull(c.GPS_LAT,'0.0'), \n" +
				"\tifnull(c.GPS_LON,'0.0'), \n" +
				"\tifnull(c.CONTACT_NAME,''), \n" +
				"\tifnull(c.CONTACT_EMAIL,''), \n" +
				"\tifnull(c.CONTACT_PHONE,''), \n" +
				"\tc.SALESUPID, \n" +
				"\tifnull(c.DESCANSO_EM,''), \n" +
				"\tifnull(c.HORARIO_FUNC,'') \n" +
				"FROM POS_CUSTOMERS c \n");
		query.append(String.format("WHERE c.SALESUPID = %s \n ", clientId));
		query.append("group by c.code,c.name \n " +
				"LIMIT 1; \n");

		try
		{
			cursor = database.rawQuery(query.toString(), null);
			if (isCursorNull(cursor)) return list;

			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				list = new ArrayList<>(FieldServicesDBValues.getClientInfoCursor(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return list;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager",
					"An error occurred while loading field service sheets. Query: " + query, e);
			throw e;
		}
	}

	public ArrayList<String> getEquipmentInformation(int folhaServicoId,
			int assistId, int eqPartId, String codeEQ)
	{
		ArrayList<String> args = new ArrayList<>();
		// Parts are counted only with quantity above 0. Both counts match the equipment either by
		// id_resource_part or by trimmed resource code.
		StringBuilder query = new StringBuilder("SELECT distinct \n" +
				"\tifnull(c.name,'N\u00c3\u00a3o determinado'),\n" +
				"\tifnull(c.code,'-'),\n" + "\t(select COUNT(r.id_spareparts) from "
				+ "pos_intervention_results r where r.quantity>0 and"
				+ " (r.id_resource = e.id_resource_part OR trim(r.ECODE) = trim(e.resource_code)) AND "
				+ "e.idAssistencia = r.id_intervention_service ) as totequip,\n" + "\t(select COUNT(f.POS_FORM_ID) "
				+ "from POS_FORM f WHERE f.OWNER_TYPE='E' AND f.ASSIST_ID=e.idAssistencia AND "
				+ "(f.OWNER_ID = e.id_resource_part OR trim(f.ECODE) = trim(e.resource_code))) as asdone,\n" +
				"\ta.descricaoassistencia,\n" +
				"\ta.codassistencia,\n" +
				"\ttrim(e.resource_code),\n" +
				"\tifnull(e.resource_name, ''),\n" +
				"\ta.data_assist,\n" +
				"\te.estado,\n" +
				"\tifnull(c.GPS_LAT,''),\n" +
				"\tifnull(c.GPS_LON,''),\n" +
				"\tifnull(e.idTipoEquipamento,0),\n" +
				"\tifnull(e.GE_TIPOS_RECURSOID,0),\n" +
				"\tifnull(e.grpPergunta,''), \n" +
				"\te.id_resource_part, \n" +
				"\te.GE_TIPOS_RECURSOID, \n" +
				"\tifnull(e.rsc_notes,''), \n" +
				"\ta.id_cliente, \n" +
				"\ta.closed, \n" +
				"\te.print_notes \n" +
				"FROM POS_ASSISTENCIA_EQUIPAMENTO e \n" +
				"inner join POS_ASSISTENCIA a on a.id_assistencia=e.idAssistencia \n" +
				"left join POS_CUSTOMERS c on c.SALESUPID=a.id_cliente \n" +
				"inner join POS_PROCES_STATUS s on s.sup_id = a.statusinicial \n");
		query.append(String.format("WHERE e.idAssistencia = %s and e.idFolhaServico = %s "
				+ "and (e.id_resource_part = %s or trim(e.resource_code)=?) \n ", assistId,
				folhaServicoId, eqPartId));
		query.append(" LIMIT 1; \n");
		// codeEQ must be non-null; trim() runs before the try block, so a null is not logged here.
		String[] queryArgs = new String[] { codeEQ.trim() };
		try
		{
			if (!database.isOpen()) open();
			cursor = database.rawQuery(query.toString(), queryArgs);
			if (isCursorNull(cursor)) return args;

			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				args = new ArrayList<>(FieldServicesDBValues.getServicesHeader(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			database.close();
			return args;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager",
					"An error occurred while loading field service sheets. Query: " + query, e);
			throw e;
		}
	}

	public boolean isNeededCreateDocument(int servicesId)
	{
		StringBuilder query = new StringBuilder("select 1 \n"
				+ "FROM pos_documents pd\n"
				+ "WHERE pd.TOURIST_GUIDE_ID = " + servicesId + " \n" +
				"\tAND pd.CLOSED = 1"
		);
		try
		{
			// Returns true when any closed document is linked to servicesId through
			// TOURIST_GUIDE_ID.
			cursor = database.rawQuery(query.toString(), null);
			if (!isCursorNull(cursor) && cursor.getCount() != 0)
			{
				cursor.close();
				return true;
			}

			return false;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager",
					"An error occurred isNeededCreateDocument. Query: " + query, e);
			throw e;
		}
	}

	public ArrayList<String[]> getInterventionFinalStatus(int folhaServicoId, int assistId)
	{
		ArrayList<String[]> args = new ArrayList<>();
		// Lists the final statuses reachable from the assistance's selected technical resolution,
		// ordered by code. The list is empty when no resolution is selected.
		String query = "SELECT distinct \n" +
				"\te.SUP_ID,\n" +
				"\te.prcsttscode,\n" +
				"\te.prcsttsdescription\n" +
				"FROM POS_ASSISTENCIA a\n" +
				"INNER JOIN POS_RESOLUCAO_TECNICA prt on a.id_selected_resolucao_tecnica = prt" +
				".id_resolucao_tecnica\n" +
				"INNER JOIN POS_PROCES_STATUS e on prt.id_status_final = e.sup_id \n" +
				"WHERE a.id_assistencia = " + assistId + "  and a.id_servico = " + folhaServicoId +
				"\n" + "ORDER BY prcsttscode";
		try
		{
			cursor = database.rawQuery(query, null);
			if (isCursorNull(cursor)) return args;

			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				args.add(FieldServicesDBValues.getServicesStatus(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return args;
		}
		catch (Exception e)
		{
			Log.e("DatabaseManager",
					"An error occurred while loading field service Status. Query: " + query, e);
			throw e;
		}
	}


}
