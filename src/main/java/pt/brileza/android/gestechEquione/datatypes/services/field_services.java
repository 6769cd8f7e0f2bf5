/*
 * Carries one field service assistance record: service, assistance and client IDs; assistance
 * type, code, description and date; initial and execution status; equipment counts; notes; sync
 * state; urgency and operation codes with their descriptions; and the last equipment's ID and
 * name. The constructor fills every field. The urgency, operation and last-equipment fields are
 * final and the rest have no setters, so an instance does not change after construction.
 */
package pt.brileza.android.gestechEquione.datatypes.services;

public class field_services {
    private int _id_servico;
    private int _id_assistencia;
    private int _id_cliente;
    private String _tipoAssistencia;
    private String _codAssistencia;
    private String _descricaoAssistencia;
    private String _dataAssintencia;
    private String _statusinicial;
    private String _statusexecucao;
    /**
     * Total equipment on the assistance and, on the next line, how many have been assisted. Both
     * are stored as passed, with no check between them.
     */
    private int _numEquipamentos;
    private int _numEquipamentosAssisidos;
    private String _notas;
    private boolean _syncOK;
    private String _status;
    private String _client;
    private String _intervType;
    private String ttEquip;
    private String ttEquipDone;
    /**
     * Closed state held as an int rather than a boolean, and returned unchanged by get_is_closed.
     */
    private int is_closed;
    private final String cod_urgec;
    private final String desig_urgenc;
    private final String desig_operac;
    private final String cod_operac;
    private final int id_lastEquipment;
    private final String lastEquipment;

    /**
     * All 25 arguments are positional and many share a type, so a caller that swaps two ints or
     * two strings compiles but stores values in the wrong fields. Here cod_operac comes before
     * desig_operac, the reverse of their field declaration order.
     */
    public field_services(int serviceId, int assistanceId, int clientId, String assistanceType,
                          String assistanceCode, String assistanceDescription, String assistanceDate,
                          String initialStatus, String executionStatus, int numEquipments,int numEquipmentsAssisted, String notes,
                          boolean syncOK, String status, String client, String intervType, String ttEquip, String ttEquipDone,int is_closed, String cod_urgec,
                          String desig_urgenc, String cod_operac, String desig_operac,int id_lastEquipment, String lastEquipment)
    {
       this._id_servico = serviceId;
        this._id_assistencia = assistanceId;
        this._id_cliente = clientId;
        this._tipoAssistencia = assistanceType;
        this._codAssistencia = assistanceCode;
        this._descricaoAssistencia = assistanceDescription;
        this._dataAssintencia = assistanceDate;
        this._statusinicial = initialStatus;
        this._statusexecucao = executionStatus;
        this._numEquipamentos = numEquipments;
        this._numEquipamentosAssisidos= numEquipmentsAssisted;
        this._notas = notes;
        this._syncOK = syncOK;
        this._status = status;
        this._client = client;
        this._intervType = intervType;
        this.ttEquip = ttEquip;
        this.ttEquipDone = ttEquipDone;
        this.is_closed=is_closed;
        this.cod_urgec = cod_urgec;
        this.desig_urgenc = desig_urgenc;
        this.cod_operac = cod_operac;
        this.desig_operac = desig_operac;
        this.id_lastEquipment = id_lastEquipment;
        this.lastEquipment = lastEquipment;

    }

    public int getServiceId() {
        return _id_servico;
    }


    public int getId_assistencia() {
        return _id_assistencia;
    }

    public String getCodAssistencia() {
        return _codAssistencia;
    }

    public String getDescricaoServico() {
        return _descricaoAssistencia;
    }

    public int getNumEquipamentos() {
        return _numEquipamentos;
    }

    public int getNumEquipamentosAssisidos() {
        return _numEquipamentosAssisidos;
    }

    public String get_intervType() { return _intervType; }

    public int get_is_closed() { return is_closed;}

    public String getDesig_operac() { return desig_operac; }

    public String getCod_urgec() { return cod_urgec; }

    public String getDesig_urgenc() { return desig_urgenc; }

    public int getId_lastEquipment() { return id_lastEquipment; }

    public String getLastEquipment() { return lastEquipment; }
}
