/*
 * Service record with IDs for the service, client and operator, plus a code, description, data
 * sheet text and sync flag, all fixed by the constructor. Only the service ID and service code are
 * exposed through getters.
 */
package pt.brileza.android.gestechEquione.datatypes.services;

public class services {
    private int _id_servico;
    private int _id_cliente;
    private int _operatorID;
    private String _codServico;
    private String _descricaoServico;
    private String _dataSheet;
    private boolean _syncOK;

    public services(int idServico, int idCliente, int operatorID, String codServico, String descricaoServico, String dataSheet,
                    boolean syncOK)
    {
        this._id_servico = idServico;
        this._id_cliente = idCliente;
        this._operatorID = operatorID;
        this._codServico = codServico;
        this._descricaoServico = descricaoServico;
        this._dataSheet = dataSheet;
        this._syncOK = syncOK;
    }

    public int getServiceId() {
        return _id_servico;
    }

    public String getCodServico() {
        return _codServico;
    }

}
