/*
 * Builds fragments of an HTML report from rows in a local SQLite database: a company header, a
 * client block, an equipment table, a summary of counts and a signature footer, plus lookups of a
 * client email and an assistance code. Each query method opens the shared DatabaseManager if it is
 * closed, runs a raw SQL string through the helper's writable database and reads the first row or
 * all rows. It escapes text values with html, appends the markup to a StringBuilder and closes the
 * cursor and the manager before returning. The one shared instance keeps its cursor and database
 * in fields, so calls should not overlap.
 */
package pt.brileza.android.gestechEquione.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;

public class FS_HtmlEmailGenerator {

	/**
	 * SQLite expression text that formats the current time as hours and minutes, e.g. 14:05;
	 * time('now') gives UTC unless a modifier such as 'localtime' is added.
	 */
	public final static String TIME_NOW = "strftime('%H:%M',time('now'))";
    /**
     * Created eagerly when the class loads, so Values.appContext must already be set before
     * anything first touches this class.
     */
    private static final FS_HtmlEmailGenerator emailManager = new FS_HtmlEmailGenerator(Values.appContext);
    private DatabaseHelper dbHelper;
    private DatabaseManager dbManager;
    /**
     * Cursor and database are fields rather than locals, so every query method overwrites the same
     * references on each call.
     */
    private Cursor cursor;
    private SQLiteDatabase database;

    private FS_HtmlEmailGenerator(Context context) {
        dbManager = DatabaseManager.getInstance();
        // dbHelper is still null here, so getHelper always builds a new DatabaseHelper for the
        // singleton.
        dbHelper = getHelper(context);
    }

    /**
     * Gets the helper to access the database through
     *
     * @param context the context in which the database will be manipulated
     */
    private DatabaseHelper getHelper(Context context) {
        // Creates the helper only on first use; later calls return the same object.
        if (dbHelper == null)
            dbHelper = new DatabaseHelper(context);
        return dbHelper;
    }

    /**
     * Gets an instance of the class
     */
    public static FS_HtmlEmailGenerator getInstance() {
        return emailManager;
    }

    /**
     * Encodes a plain text value for inclusion in the HTML body
     */
    private static String html(String value) {
        // Escapes <, >, &, ' and " so that data values cannot alter the surrounding markup, e.g.
        // "A & B" becomes "A &amp; B". A null value stays null, and string concatenation then
        // writes it as the text "null".
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Verifies if the cursor is null or has no rows
     */
    private boolean isCursorNull(Cursor cursor) {
        // Also leaves a non-empty cursor positioned on its first row, which callers rely on.
        if (cursor == null)
            return true;
        else {
            // Moving to the first row of an empty result leaves the cursor after the last row,
            // which is how an empty result is detected.
            cursor.moveToFirst();
            return cursor.isAfterLast();
        }
    }

    /**
     * Returns the customer's email, or '' when the customer row has no email. Returns null when no
     * row matches, since the inner join drops assistances without a matching customer.
     */
    public String getIntervenctionCustomerEmail(int idAssistance) throws Exception {

        // idAssistance is an int, so the formatted where clause can only ever contain digits and
        // an optional minus sign.
        String query = "select ifnull(c.EMAIL,'')\n" +
                "from POS_ASSISTENCIA a\n" +
                "inner join POS_CUSTOMERS c on a.id_cliente = c.SALESUPID\n" +
                String.format("where a.id_assistencia = %s", idAssistance);


        // Re-reads the manager singleton on every call, replacing the reference stored by the
        // constructor.
        dbManager = DatabaseManager.getInstance();


        try {

            // The manager is opened before the helper's database is fetched and is closed again on
            // every return path below.
            if (!dbManager.isOpen())
                dbManager.open();
            try {
                database = dbHelper.getWritableDatabase();
            } catch (SQLException e) {
                Log.e("Constraints", "An error occurred opening database.", e);
                // The database field may still hold a connection from an earlier call, so it is
                // closed before the exception is rethrown.
                if (database != null && database.isOpen()) {
                    database.close();
                }
                throw e;
            }

            cursor = database.rawQuery(query, null);

            // No row means no assistance with a matching customer; a null return is distinct from
            // the empty string that ifnull gives for a customer without an email.
            if (isCursorNull(cursor)) {
                if (cursor != null)
                    cursor.close();
                if (dbManager.isOpen())
                    dbManager.close();
                if (database.isOpen())
                    database.close();
                return null;
            }
            else {


                cursor.moveToFirst();
                // Column 0 is never null here because the query wraps it in ifnull.
                String email = cursor.getString(0);

                cursor.close();
                if (dbManager.isOpen())
                    dbManager.close();
                if (database.isOpen())
                    database.close();
                return email;
            }
        } catch (Exception e) {
            Log.e("Constraints", "An error occurred while getting the client email", e);
            // The exception is logged and then rethrown unchanged, so callers still see the
            // original error.
            throw e;
        }

    }


    /**
     * Builds the company block from the first POS_CONFIGURATIONS row, followed by fixed report and
     * client-identification titles separated by rules. It returns an empty string when the table
     * has no rows.
     */
    public String getIntervenctionHeader() {

        // ifnull turns missing values into '', so an empty field renders as an empty cell instead
        // of the text null.
        String query = "select ifnull(LIC_NAME1,'')\n" +
                "\t,ifnull(LIC_NAME2,'')\n" +
                "\t,ifnull(LIC_ADDRESS1,'')\n" +
                "\t,ifnull(LIC_ADDRESS2,'')\n" +
                "\t,ifnull(LIC_ADDRESS3,'')\n" +
                "\t,ifnull(LIC_PHONE,'')\n" +
                "\t,ifnull(LIC_NIF,'')\n" +
                "\t,ifnull(LIC_COMM_REG,'')\n" +
                "\t,ifnull(LIC_SOCIAL_VALUE,'')\n" +
                "from POS_CONFIGURATIONS\n" +
                "limit 1";

        StringBuilder JsonStr = new StringBuilder();


        try {

            if (!dbManager.isOpen())
                dbManager.open();


            // The helper's database is used directly here, without storing it in the database
            // field.
            cursor = dbHelper.getWritableDatabase().rawQuery(query, null);

            // An empty configuration table yields an empty string, so no header markup is added to
            // the report.
            if (isCursorNull(cursor))
                return JsonStr.toString();
            else {


                cursor.moveToFirst();

                String licName1 = cursor.getString(0);
                String licName2 = cursor.getString(1);
                String licaddress1 = cursor.getString(2);
                String licaddress2 = cursor.getString(3);
                String licaddress3 = cursor.getString(4);
                String licphone = cursor.getString(5);
                String licnif = cursor.getString(6);
                String liccommreg = cursor.getString(7);


                // Each value gets its own table row in column order, and the values pass through
                // html so that characters such as & or < in stored data are escaped.
                JsonStr.append(
                        "<table border=\"0\" width=\"100%\">\n" +
                                "<tbody>\n" +
                                "<tr>\n")
                        .append("<td ><b>" + html(licName1) + "</b></td>\n")
                        .append("</tr>\n" +
                                "<tr>\n")
                        .append("<td >" + html(licName2) + "</td>\n")
                        .append("</tr>\n" +
                                "<tr>\n")
                        .append("<td>" + html(licaddress1) + "</td>\n")
                        .append("</tr>\n" +
                                "<tr>\n")
                        .append("<td >" + html(licaddress2) + "</td>\n")
                        .append("</tr>\n" +
                                "<tr>\n")
                        .append("<td >" + html(licaddress3) + "</td>\n")
                        .append("</tr>\n" +
                                "<tr>\n")
                        .append("<td>" + html(licphone) + "</td>\n")
                        .append("</tr>\n" +
                                "<tr>\n")
                        .append("<td >" + html(licnif) + "</td>\n")
                        .append("</tr>\n" +
                                "<tr>\n")
                        .append("<td >" + html(liccommreg) + "</td>\n")
                        .append("</tr>\n" +
                                "<tr>\n" +
                                "<td style=\"padding-bottom:10px;\"><hr></td>\n" +
                                "</tr>\n" +
                                "<tr>\n" +
                                "<td><b>RELAT\u00d3RIO DA ASSIST\u00caNCIA T\u00c9CNICA</b></td>\n" +
                                "</tr>\n" +
                                "<tr>\n" +
                                "<td style=\"padding-bottom:10px;\"><hr></td>\n" +
                                "</tr>\n" +
                                "<tr>\n" +
                                "<td><b>Identifica\u00e7\u00e3o do cliente</b></td>\n" +
                                "</tr>\n" +
                                "<tr>\n" +
                                "<td style=\"padding-bottom:10px;\"><hr></td>\n" +
                                "</tr>\n" +
                                "</tbody>\n" +
                                "</table>\n" +
                                "<br>\n");


                cursor.close();
                dbManager.close();
                return JsonStr.toString();
            }
        } catch (Exception e) {
            Log.e("Constraints", "An error occurred while getting the client email", e);
            // The method declares no checked exceptions, and Java accepts this rethrow because
            // only unchecked exceptions can reach this catch.
            throw e;
        }
    }


    /**
     * Builds the client block for one assistance: code and tax number, name, address on two lines,
     * postal code and city, and the operator line. It returns an empty string when the query
     * yields no row.
     */
    public String getIntervenctionClientInfoHeader(int idAssistance) {

        // The operator join uses the seller ID from VendorConfigurations rather than a column of
        // the assistance, so no row comes back when that ID has no match in POS_OPERATORS.
        VendorConfigurations vendorConfig = VendorConfigurations.getInstance();

        // SQLite substr is 1-based, and a start of 0 with length 39 returns the first 38
        // characters. So a 45-character address gives ADDRESS1 as 'Morada: ' plus characters 1 to
        // 38, and ADDRESS2 as characters 39 to 45. An address of up to 39 characters stays whole
        // in ADDRESS1 and ADDRESS2 becomes one space. A null address gives just 'Morada: '.
        // Because the customer join is a left join, a missing customer still yields a row with the
        // label text and empty values.
        String query = "select \n" +
                "\t'C\u00f3digo: '||ifnull(c.CODE,'')||'  Contribuinte: '||ifnull(c.NIF,'') as [CLICODENIF]\n" +
                "\t,'Nome:   ' || ifnull(c.OFFICIALNAME,'') as [NAME]\n" +
                "\t,ifnull(c.OFFICIALNAME,'') as [OFF_NAME]\n" +
                "\t,'Morada: ' || case when length(c.ADDRESS)>39 then substr(c.ADDRESS, 0 , 39) else ifnull(substr(c.ADDRESS, 0),'') end as [ADDRESS1]\n" +
                "\t,case when length(c.ADDRESS)>39 then substr(c.ADDRESS, 39) else ' ' end as [ADDRESS2]\n" +
                "\t,'Local:   ' || ifnull(c.CODPOSTAL, '') || ' ' || rtrim(ltrim(ifnull(c.CITY,''))) as [LOCAL]\n" +
                "\t,'T\u00e9cnico de manuten\u00e7\u00e3o: ' || trim(o.username) || ' - ' || o.name as [VENDOR]\n" +
                "from POS_ASSISTENCIA pa\n" +
                "left join POS_CUSTOMERS as c on c.SALESUPID = pa.id_cliente\n" +
                String.format("inner join POS_OPERATORS o on o.SELLER_ID = %s\n", vendorConfig.getSellerID()) +
                String.format("where pa.id_assistencia = %s\n", idAssistance) +
                "limit 1";

        StringBuilder JsonStr = new StringBuilder();


        try {

            if (!dbManager.isOpen())
                dbManager.open();


            cursor = dbHelper.getWritableDatabase().rawQuery(query, null);

            // An empty result closes the cursor and the manager and returns an empty string, so
            // the caller gets no client block.
            if (isCursorNull(cursor)) {
                if (cursor != null)
                    cursor.close();
                dbManager.close();
                return JsonStr.toString();
            }
            else {


                cursor.moveToFirst();

                String codenif = cursor.getString(0);
                String name = cursor.getString(1);
                String offname = cursor.getString(2);
                String address1 = cursor.getString(3);
                String address2 = cursor.getString(4);
                String local = cursor.getString(5);
                String vendorname = cursor.getString(6);


                // Column 2 repeats the name without its label. Each column becomes one row of a
                // one-column table, followed by the fixed section title for the equipment.
                JsonStr.append(
                        "<table border=\"0\" width=\"100%\">\n" +
                                "<tbody>\n" +
                                "<tr>\n")
                        .append("<td >" + html(codenif) + "</td>\n")
                        .append("</tr>\n" +
                                "<tr>\n")
                        .append("<td ><b>" + html(name) + "</b></td>\n")
                        .append("</tr>\n" +
                                "<tr>\n")
                        .append("<td>" + html(offname) + "</td>\n")
                        .append("</tr>\n" +
                                "<tr>\n")
                        .append("<td >" + html(address1) + "</td>\n")
                        .append("</tr>\n" +
                                "<tr>\n")
                        .append("<td >" + html(address2) + "</td>\n")
                        .append("</tr>\n" +
                                "<tr>\n")
                        .append("<td>" + html(local) + "</td>\n")
                        .append("</tr>\n" +
                                "<tr>\n")
                        .append("<td >" + html(vendorname) + "</td>\n")
                        .append("</tr>\n" +
                                "<tr>\n" +
                                "<td style=\"padding-bottom:10px;\"><hr></td>\n" +
                                "</tr>\n" +
                                "<tr>\n" +
                                "<td><b>INTERVEN\u00c7\u00c3O - Equipamentos efectuados</b></td>\n" +
                                "</tr>\n" +
                                "<tr>\n" +
                                "<td style=\"padding-bottom:10px;\"><hr></td>\n" +
                                "</tr>\n" +
                                "</tbody>\n" +
                                "</table>\n" +
                                "<br>\n");


                cursor.close();
                dbManager.close();
                return JsonStr.toString();
            }
        } catch (Exception e) {
            Log.e("Constraints", "An error occurred while getting the client email", e);
            throw e;
        }
    }


    /**
     * Builds the equipment table for one assistance, with one HTML row per
     * POS_ASSISTENCIA_EQUIPAMENTO row. With no equipment the table has only its header row.
     */
    public String getIntervenctionLines(int idAssistance) {

        // Blank or null signage, validity and floor values are shown as 'N', and non-blank values
        // are trimmed; type, location and serial number are shown as stored.
        String query = "select \n" +
                "\te.resource_type as [ETYPE]\n" +
                "\t,case when ifnull(trim(e.rsc_sinalizacao),'')='' then 'N' else trim(e.rsc_sinalizacao) end as [ESINAL]\n" +
                "\t,case when ifnull(trim(e.rsc_validade),'')='' then 'N' else trim(e.rsc_validade) end as [EVALUE]\n" +
                "\t,case when ifnull(trim(e.rsc_piso),'')='' then 'N' else trim(e.rsc_piso) end as [EFLOOR]\n" +
                "\t,e.entlocalizacao as [ELOCAL]\n" +
                "\t,e.numero_serie as [ESERIAL]\n" +
                "from POS_ASSISTENCIA_EQUIPAMENTO e \n" +
                String.format("where e.idAssistencia = %s\n", idAssistance);

        StringBuilder JsonStr = new StringBuilder();

        // The header row is written before the query runs, so every return path includes it.
        JsonStr.append(
                "<h3><b>Equipamentos</b></h3>\n" +
                        "<table width=\"100%\" class=\"bordasimples\" cellspacing=\"0\" cellpadding=\"3\">\n" +
                        "<tbody>\n" +
                        "<tr height=\"30\" style=\"font-family: Arial, Helvetica neue, sans-serif; font-size: 9pt; font-weight: normal;color: #fff; text-decoration: none;background:#1D7FC0 url(tr_back.gif) repeat-x;\">\n" +
                        "<th align=\"center\"><b>Tipo</b></th>\n" +
                        "<th align=\"center\"><b>N.\u00ba S\u00e9rie</b></th>\n" +
                        "<th align=\"center\"><b>Localiza\u00e7\u00e3o</b></th>\n" +
                        "<th align=\"center\"><b>Sinaliza\u00e7\u00e3o</b></th>\n" +
                        "<th align=\"center\"><b>validade</b></th>\n" +
                        "<th align=\"center\"><b>Piso</b></th>\n" +
                        "</tr>\n");

        try {

            if (!dbManager.isOpen())
                dbManager.open();


            cursor = dbHelper.getWritableDatabase().rawQuery(query, null);

            if (isCursorNull(cursor)) {
                if (cursor != null)
                    cursor.close();
                dbManager.close();
                return JsonStr.toString();
            }
            else {


                cursor.moveToFirst();


                // isCursorNull has already placed the cursor on the first row; the loop reads
                // until the cursor moves past the last row.
                while (cursor.isAfterLast() == false) {

                    String etype = cursor.getString(0);
                    String esinal = cursor.getString(1);
                    String evalue = cursor.getString(2);
                    String efloor = cursor.getString(3);
                    String elocal = cursor.getString(4);
                    String eserial = cursor.getString(5);


                    JsonStr.append("<tr style=\"border:1px solid #D0D7E5; font-size: 9pt;\">\n");
                    // The HTML column order (type, serial, location, signage, validity, floor)
                    // differs from the query's column order, so the indexes read above are mapped
                    // by hand.
                    JsonStr.append("<td align=\"left\">" + html(etype) + " </td>\n");
                    JsonStr.append("<td align=\"right\">" + html(eserial) + "</td>\n");
                    JsonStr.append("<td align=\"left\">" + html(elocal) + "</td>\n");
                    JsonStr.append("<td align=\"center\">" + html(esinal) + " </td>\n");
                    JsonStr.append("<td align=\"center\">" + html(evalue) + "</td>\n");
                    JsonStr.append("<td align=\"center\">" + html(efloor) + "</td>\n");
                    JsonStr.append("</tr>\n");

                    // Without this step the loop would never reach the end of the cursor.
                    cursor.moveToNext();
                }

                cursor.close();
                dbManager.close();

            }
        } catch (Exception e) {
            Log.e("Constraints", "An error occurred while getting the client email", e);
            throw e;
        }

        // Closes the table after the loop or after the empty branch, so both paths return
        // well-formed markup.
        return JsonStr.append(
                "</tbody>\n" +
                        "</table>\n" +
                        "<br><br>\n").toString();
    }


    /**
     * Builds a one-row summary table with the number of distinct intervention results and the
     * number of forms linked to the assistance.
     */
    public String getIntervenctionDetais(int idAssistance) {

        // COUNT without GROUP BY always returns exactly one row, even when no form matches. For
        // example, 3 forms and 2 distinct results give the row "2", "3", and no matches at all
        // give "0", "0".
        String query = "select \n" +
                "\t(select COUNT(DISTINCT POS_INTERVENTION_RESULTSID) from POS_INTERVENTION_RESULTS where id_intervention_service = " + idAssistance + ")\n" +
                "\t,COUNT(f.pos_form_id) \n" +
                "from pos_form f\n" +
                String.format("where f.ASSIST_ID = %s\n", idAssistance) +
                "limit 1";


        StringBuilder JsonStr = new StringBuilder();
        JsonStr.append(
                "<h3><b>Resumo</b></h3>\n" +
                        "<table width=\"100%\" class=\"bordasimples\" cellspacing=\"0\" cellpadding=\"3\">\n" +
                        "<tbody>\n" +
                        "<tr height=\"30\" style=\"font-family: Arial, Helvetica neue, sans-serif; font-size: 9pt; font-weight: normal;color: #fff; text-decoration: none;background:#1D7FC0 url(tr_back.gif) repeat-x;\">\n" +
                        "<th align=\"center\"><b>Total de pe\u00e7as/servi\u00e7os</b></th>\n" +
                        "<th align=\"center\"><b>Total de formul\u00e1rios</b></th>\n" +
                        "</tr>\n");


        try {

            if (!dbManager.isOpen())
                dbManager.open();


            cursor = dbHelper.getWritableDatabase().rawQuery(query, null);

            // Because of the aggregate, this branch is not reached for a normal query; if it were
            // taken, the table would be returned without its closing tags.
            if (isCursorNull(cursor))
                return JsonStr.toString();
            else {


                cursor.moveToFirst();

                // Counts are read as strings and written as-is, without html, since the aggregates
                // only produce digits.
                String items = cursor.getString(0);
                String forms = cursor.getString(1);

                JsonStr.append("<tr style=\"border:1px solid #D0D7E5; font-size: 9pt;\">\n");
                JsonStr.append("<td align=\"center\">" + items + " </td>\n");
                JsonStr.append("<td align=\"center\">" + forms + " </td>\n");
                JsonStr.append("</tr>\n");

                cursor.close();
                dbManager.close();

            }
        } catch (Exception e) {
            Log.e("Constraints", "An error occurred while getting the client email", e);
            throw e;
        }

        return JsonStr.append(
                "</tbody>\n" +
                        "</table>\n" +
                        "<br><br>\n").toString();

    }

    /**
     * Builds the closing footer with fixed text and no database access. When a signature image
     * reference is given, it adds the client name, an endorsement label and the image.
     */
    public String getIntervenctionDisclosure(String clientName, String imgToSend) {

        StringBuilder JsonStr = new StringBuilder();
        JsonStr.append("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"2\">\n" +
                "<tbody>\n" +
                "<tr>\n" +
                "<td align=\"center\">Enviado via e-mail\n" +
                "<br>Relatorio valido ap\u00f3s Verifica\u00e7\u00e3o.\n" +
                "</td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "<td align=\"center\">Processado por computador.</td>\n" +
                "</tr>\n");

                // imgToSend must not be null, because equals is called on it. An empty string
                // leaves out the name and the signature rows.
                if (!imgToSend.equals("")) {

                    // The image reference is placed inside single quotes in the src attribute, and
                    // html escapes quotes too, so the reference cannot close the attribute early.
                    JsonStr.append("<tr>\n")
                            .append(String.format("<td align=\"center\">%s</td>\n", html(clientName)))
                            .append("</tr>\n" +
                                    "<tr>\n" +
                                    "<td align=\"center\">Avalizado por</td>\n" +
                                    "</tr>\n" +
                                    "<tr>\n")
                            .append(String.format("<td style=\"height:229px;width:390px\" align=\"center\"><img src='%s' alt=\"Signature\" height=\"229\" width=\"390\"/></td>\n", html(imgToSend)))
                            .append("</tr>\n");

                }

                 // Closes the footer table for both the signed and the unsigned case.
                 JsonStr.append("</tbody>\n" +
                "</table>\n" +
                "<br><br>\n");

        return JsonStr.toString();
    }


    /**
     * Returns the codassistencia value of the given assistance, or an empty string when no
     * assistance has that id.
     */
    public String getIntervenctionCode(int idAssistance) {

        String query = "select \n" +
                "\tcodassistencia\n" +
                "from POS_ASSISTENCIA\n" +
                String.format("where id_assistencia = %s\n", idAssistance) +
                "limit 1";


        try {

            if (!dbManager.isOpen())
                dbManager.open();


            cursor = dbHelper.getWritableDatabase().rawQuery(query, null);

            if (isCursorNull(cursor)) {
                if (cursor != null)
                    cursor.close();
                dbManager.close();
                // An empty string for a missing row lets callers concatenate the result without
                // checking for null.
                return "";
            }
            else {


                cursor.moveToFirst();

                // A row whose codassistencia is NULL still yields null here, because getString
                // returns null for SQL NULL.
                String item = cursor.getString(0);
                cursor.close();
                dbManager.close();
                return item;
            }
        } catch (Exception e) {
            Log.e("Constraints", "An error occurred while getting the client email", e);
            throw e;
        }
    }

}
