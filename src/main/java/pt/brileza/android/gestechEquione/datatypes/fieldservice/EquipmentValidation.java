/*
 * Holds one equipment validation result: an equipment code, the client's name and location, and
 * the intervention and equipment ids. The constructor fixes all five values and getters only read
 * them back, so an instance never changes.
 */
package pt.brileza.android.gestechEquione.datatypes.fieldservice;

public class EquipmentValidation {
	private String code;
	private String clientName;
	private String clientLocation;
	private int idIntervention;
	private int idEquipment;
	
	public EquipmentValidation(String code, String clientName, String clientLocation, int idIntervention, int idEquipment) {
		this.code = code;
		this.clientName = clientName;
		this.clientLocation = clientLocation;
		this.idIntervention = idIntervention;
		this.idEquipment = idEquipment;
	}

	public String getCode() {
		return code;
	}
	
	public String getClientName() {
		return clientName;
	}
	
	public String getClientLocation() {
		return clientLocation;
	}

	public int getIdIntervention() {
		return idIntervention;
	}

	public int getIdEquipment() {
		return idEquipment;
	}
	
}
