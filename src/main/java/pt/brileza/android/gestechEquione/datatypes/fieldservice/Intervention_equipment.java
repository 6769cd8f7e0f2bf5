/*
 * Holds one piece of equipment attached to a service intervention: its ids, codes, descriptive
 * strings, and several sync and state markers kept as ints. It is a plain holder with
 * underscore-style getters and setters. The two full constructors differ only in whether the
 * server-side id is supplied, and the empty one leaves every field at its Java default. Nothing
 * here checks or interprets the values, so callers decide what the int markers mean.
 */
package pt.brileza.android.gestechEquione.datatypes.fieldservice;

/**
 * Equipamentos
 */

public class Intervention_equipment {

    private int id_resource_part;//id do equipamento
    private int idcliente;//id do cliente
    private String resource_code;//codigo do equipamento
    private String resource_name;//nome do equipamento
    /**
     * resource_notes, resource_type, empresa, entlocalizacao and estado are free strings, stored
     * and returned as given.
     */
    private String resource_notes;
    private String resource_type;
    private String empresa;
    private String numero_serie;//numero_serie do equipamento
    private String entlocalizacao;
    private String estado;
    private int idFolhaServico;//idfolhaservico
    private int idAssistencia;//idAssistencia
    private int idTipoEquipamento;//idtipoequipamento
    private boolean sincro_ok; //sincronizado com sucesso
    /**
     * Stored as ints rather than booleans, so any value passes through unchanged.
     */
    private int is_new;//se entao o equipamento nao é dado inicial
    private int is_exclusion;
    private int is_allreadySinc;//equipamento_adicionado
    private int pos_assistencia_equipamento_id; //id gravado do servidor

    /**
     * Leaves pos_assistencia_equipamento_id at 0; use the eighteen-argument constructor when the
     * server id is already known. idFolhaServico, idAssistencia and idTipoEquipamento are adjacent
     * ints, so putting them in the wrong order still compiles without error.
     */
    public Intervention_equipment(int id_resource_part, int idcliente, String resource_code, String resource_name, String resource_notes, String resource_type, String empresa, String numero_serie, String entlocalizacao,
                                  String estado, int idFolhaServico, int idAssistencia,int idTipoEquipamento, boolean sincro_ok, int is_new, int is_exclusion, int is_allreadySinc) {
        this.id_resource_part = id_resource_part;
        this.idcliente = idcliente;//cliente
        this.resource_code = resource_code;
        this.resource_name = resource_name;
        this.resource_notes = resource_notes;
        this.resource_type = resource_type;
        this.empresa = empresa;
        this.numero_serie = numero_serie;
        this.entlocalizacao = entlocalizacao;
        this.estado = estado;
        this.idFolhaServico = idFolhaServico;
        this.idAssistencia = idAssistencia;
        this.idTipoEquipamento = idTipoEquipamento;
        this.sincro_ok = sincro_ok;
        this.is_new = is_new;
        this.is_exclusion = is_exclusion;
        this.is_allreadySinc = is_allreadySinc;
    }

    /**
     * Makes the same assignments as the previous constructor and adds the server-side id as the
     * final argument.
     */
    public Intervention_equipment(int id_resource_part, int idcliente, String resource_code, String resource_name, String resource_notes, String resource_type, String empresa, String numero_serie, String entlocalizacao,
                                  String estado, int idFolhaServico, int idAssistencia,int idTipoEquipamento, boolean sincro_ok, int is_new, int is_exclusion, int is_allreadySinc, int pos_assistencia_equipamento_id) {
        this.id_resource_part = id_resource_part;
        this.idcliente = idcliente;//cliente
        this.resource_code = resource_code;
        this.resource_name = resource_name;
        this.resource_notes = resource_notes;
        this.resource_type = resource_type;
        this.empresa = empresa;
        this.numero_serie = numero_serie;
        this.entlocalizacao = entlocalizacao;
        this.estado = estado;
        this.idFolhaServico = idFolhaServico;
        this.idAssistencia = idAssistencia;
        this.idTipoEquipamento = idTipoEquipamento;
        this.sincro_ok = sincro_ok;
        this.is_new = is_new;
        this.is_exclusion = is_exclusion;
        this.is_allreadySinc = is_allreadySinc;
        this.pos_assistencia_equipamento_id = pos_assistencia_equipamento_id;
    }

    public int get_id_resource_part() {
        return this.id_resource_part;
    }

    public int get_idcliente() {
        return this.idcliente;
    }

    public String get_resource_code() {
        return this.resource_code;
    }

    public String get_resource_name() {
        return this.resource_name;
    }

    public String get_resource_notes() {
        return this.resource_notes;
    }

    public String get_resource_type() {
        return this.resource_type;
    }

    public String get_empresa() {
        return this.empresa;
    }

    public String get_numero_serie() {
        return this.numero_serie;
    }

    public String get_entlocalizacao() {
        return this.entlocalizacao;
    }

    public String get_estado() {
        return this.estado;
    }

    public int get_idFolhaServico() {
        return this.idFolhaServico;
    }

    public int get_idAssistencia() {
        return this.idAssistencia;
    }

    public int get_idTipoEquipamento() {
        return this.idTipoEquipamento;
    }

    /**
     * Named differently from the other getters: it returns sincro_ok.
     */
    public boolean get_Sincro() {
        return this.sincro_ok;
    }

    public int get_is_new() {
        return this.is_new;
    }

    /**
     * is_exclusion has a getter but no setter, so only a constructor can set it.
     */
    public int get_is_exclusion() {
        return this.is_exclusion;
    }

    public int get_is_allreadySinc() {
        return this.is_allreadySinc;
    }

    /**
     * Returns 0 unless the eighteen-argument constructor or set_pos_assistencia_equipamento_id
     * supplied a value.
     */
    public int get_pos_assistencia_equipamento_id() { return this.pos_assistencia_equipamento_id; }

    public void set_id_resource_part(int valor) {
        this.id_resource_part = valor;
    }

    public void set_idcliente(int valor) {
        this.idcliente = valor;
    }

    public void set_resource_code(String valor) {
        this.resource_code = valor;
    }

    public void set_resource_name(String valor) {
        this.resource_name = valor;
    }

    public void set_resource_notes(String valor) {
        this.resource_notes = valor;
    }

    public void set_resource_type(String valor) {
        this.resource_type = valor;
    }

    public void set_empresa(String valor) {
        this.empresa = valor;
    }

    public void set_numero_serie(String valor) {
        this.numero_serie = valor;
    }

    public void set_entlocalizacao(String valor) {
        this.entlocalizacao = valor;
    }

    public void set_estado(String valor) {
        this.estado = valor;
    }

    public void set_idFolhaServico(int valor) {
        this.idFolhaServico = valor;
    }

    public void set_idAssistencia(int valor) {
        this.idAssistencia = valor;
    }

    public void set_idTipoEquipamento(int valor) {
        this.idTipoEquipamento = valor;
    }

    public void set_sincro_ok(boolean valor) {
        this.sincro_ok = valor;
    }

    public void set_is_new(int valor) {
        this.is_new = valor;
    }

    public void set_is_allreadySinc(int valor) {
        this.is_allreadySinc = valor;
    }

    /**
     * Lets an object built with the seventeen-argument or empty constructor receive its server id
     * later, since both leave it at 0.
     */
    public void set_pos_assistencia_equipamento_id(int valor) {
        this.pos_assistencia_equipamento_id = valor;
    }

    /**
     * Leaves every int at 0, every string null and sincro_ok false. Each field must then be filled
     * through the setters, except is_exclusion, which stays 0.
     */
    public Intervention_equipment() {
    }

    /**
     * Returns its argument unchanged and reads no instance state, e.g. get(7) is 7.
     */
    public static int get(int valor) {
        return valor;
    }

    /**
     * Behaves like get: getItem(3) returns 3.
     */
    public static int getItem(int valor) {
        return valor;
    }
}
