/*
 * Holds one past intervention on an equipment item, all as strings, and formats parts of it as
 * HTML for display. Label text is looked up through Values.appContext, so that context must exist
 * before the getInfo methods run.
 */
package pt.brileza.android.gestechEquione.datatypes.history;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.utils.Values;

public class HistoryEquipment {


    String resource_code;
    String resource_name;
    String resource_notes;
    String resource_type;
    String num_serie;
    String id_customer;
    String id_assistencia;
    String tipo_equip_id;
    String status_code;
    String status_design;
    String data_assist;
    String cod_interven;
    String desig_interven;
    String notas;
    String cor;
    String tipo_assist_design;


    /**
     * Every argument is a positional String, so callers must pass them in exactly this order;
     * swapping two of them still compiles but fills the wrong fields.
     */
    public HistoryEquipment(String resource_code,
            String resource_name,
            String resource_notes,
            String resource_type,
            String num_serie,
            String id_customer,
            String id_assistencia,
            String tipo_equip_id,
            String status_code,
            String status_design,
            String data_assist,
            String cod_interven,
            String desig_interven,
            String notas,
                               String cor,
                               String tipo_assist_design) {

        this.resource_code = resource_code;
        this.resource_name = resource_name;
        this.resource_notes = resource_notes;
        this.resource_type= resource_type;
        this.num_serie = num_serie;
        this.id_customer = id_customer;

        this.id_assistencia= id_assistencia;
        this.tipo_equip_id= tipo_equip_id;
        this.status_code= status_code;
        this.status_design = status_design;
        this.data_assist = data_assist;
        this.cod_interven=cod_interven;
        this.desig_interven=desig_interven;
        this.notas=notas;
        this.cor=cor;
        this.tipo_assist_design=tipo_assist_design;


    }

    /**
     * Bold localized date label followed by data_assist as given.
     */
    public String getInfo() {
        return "<b>" + Values.appContext.getString(R.string.date) + ": </b>" + data_assist;

    }
    /**
     * Builds three lines separated by <br>: assistance type, intervention as "code - description"
     * and final notes, each after a bold localized label. Null values appear as the word "null".
     */
    public String getInfo2() {
        return "<b>" + Values.appContext.getString(R.string.type) + ": </b>" + this.tipo_assist_design +"<br>" +  "<b>" + Values.appContext.getString(R.string.intervention) + ": </b>" + this.cod_interven+" - "+this.desig_interven+"<br>" +"<b>" + Values.appContext.getString(R.string.final_notes) + ": </b>" +this.notas ;

    }
    /**
     * Returns the status description unchanged.
     */
    public String getInfo3() {
        return this.status_design;
    }
    /**
     * Strips every "#", so "#00AA00" yields "00AA00". Throws NullPointerException when cor is
     * null.
     */
    public String getCor() {
        return this.cor.replace("#", "");
    }
}
