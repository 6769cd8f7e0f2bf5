/*
 * Holds one intervention row, with its equipment and customer details as strings, and builds short
 * HTML snippets from them for display. The snippet methods read localized labels through
 * Values.appContext, so that context must be set before they are called.
 */
package pt.brileza.android.gestechEquione.datatypes.fieldservice;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.utils.Values;

public class ImportIntervention {

	String idIntervention;
	String numberIntervention;
	String codeEquipment;
	String nameEquipment;
	String codeCustomer;
	String nameCustomer;
	String nifCustomer;
	String cityCustomer;

	public ImportIntervention(String idIntervention, String numberIntervention, String codeEquipment, String nameEquipment,
			  String codeCustomer, String nameCustomer, String nifCustomer, String cityCustomer) {
		this.idIntervention = idIntervention;
		this.numberIntervention = numberIntervention;
		this.codeEquipment = codeEquipment;
		this.nameEquipment = nameEquipment;
		this.codeCustomer = codeCustomer;
		this.nameCustomer = nameCustomer;
		this.nifCustomer = nifCustomer;
		this.cityCustomer = cityCustomer;
	}

	/**
	 * Gives "<b>", the client label and ": </b>" followed by the customer name; a null name
	 * appears as "null".
	 */
	public String getInfo() {
		return ("<b>" + Values.appContext.getString(R.string.client) + ": </b>"
				+ nameCustomer);
	}

	/**
	 * For code "E1", name "Pump" and tax number "123" this gives "<b>" + equipment label + "
	 * </b>E1 - Pump<br><b>" + tax label + ": </b>123". The equipment label gets no colon, unlike
	 * the other labels.
	 */
	public String getInfo2() {
		return ("<b>" + Values.appContext.getString(R.string.equipment) + " </b>" + codeEquipment
				+ " - " + nameEquipment + "<br><b>"
				+ Values.appContext.getString(R.string.txt_tax_number) + ": </b>"
				+ nifCustomer);
	}

	public String getInfo3() {
		return cityCustomer;
	}

	public String getCodeEquipment() {
		return codeEquipment;
	}

	public String getNameEquipment() {
		return nameEquipment;
	}

	public String getNameCustomer() {
		return nameCustomer;
	}

	public String getNifCustomer() {
		return nifCustomer;
	}

	public String getCityCustomer() {
		return cityCustomer;
	}

	public String getIdIntervention() {
		return idIntervention;
	}

	public String getNumberIntervention() {
		return numberIntervention;
	}

}
