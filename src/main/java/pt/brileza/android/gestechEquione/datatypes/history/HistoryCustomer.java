/*
 * Holds one past assistance for a customer as strings and turns them into small HTML snippets for
 * display. The labels come from string resources read through Values.appContext, so that context
 * must be set before any getInfo method is called.
 */
package pt.brileza.android.gestechEquione.datatypes.history;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.utils.Values;

public class HistoryCustomer {

    String id_servico;
    String id_assistencia;
    String id_cliente;
    String tipo_assist;
    String tipo_assist_desig;
    String cod_assist;
    String desig_assist;
    String data_assist;
    String status;
    String status_design;
    String notas;
    String cor;

    public HistoryCustomer(
            String id_servico,
            String id_assistencia,
            String id_cliente,
            String tipo_assist,
            String tipo_assist_desig,
            String cod_assist,
            String desig_assist,
            String data_assist,
            String status,
            String status_design,
            String notas,
            String cor)
    {
        this.id_servico = id_servico;
        this.id_assistencia = id_assistencia;
        this.id_cliente = id_cliente;
        this.tipo_assist = tipo_assist;
        this.tipo_assist_desig = tipo_assist_desig;
        this.cod_assist = cod_assist;
        this.desig_assist = desig_assist;
        this.data_assist = data_assist;
        this.status = status;
        this.status_design = status_design;
        this.notas = notas;
        this.cor = cor;

    }

    /**
     * Yields a bold localized date label followed by the raw data_assist value.
     */
    public String getInfo()
    {
        return "<b>" + Values.appContext.getString(R.string.date) + ": </b>" + data_assist;
    }

    /**
     * Builds three bold-labelled lines joined by <br>: type, resolution as "code - description",
     * and final notes. A null field is printed as the text "null" by string concatenation.
     */
    public String getInfo2()
    {
        return "<b>" + Values.appContext.getString(R.string.type) + ": </b>" + this.tipo_assist_desig +"<br>" +  "<b>" + Values.appContext.getString(R.string.resolution) + ": </b>" + this.cod_assist +" - "+ this.desig_assist +"<br>"+ "<b>" + Values.appContext.getString(R.string.final_notes)+ ": </b>" + this.notas;
    }

    public String getInfo3() {
        return this.status_design;
    }

    /**
     * Removes every "#" from the colour, so "#FF8800" becomes "FF8800". A null colour throws
     * NullPointerException.
     */
    public String getCor() {
        return this.cor.replace("#", "");
    }

}
