/*
 * Holds one document's header data (type, series, number, customer, value, date, cancel flag) plus
 * four extra codes, and is extended by Sale. Its two filling constructors cover different subsets.
 * The six-argument one leaves the date null and the four codes empty. The twelve-argument one
 * fills everything and also overwrites the class-wide doctype. The value is kept as a double but
 * is read back only as a formatted string through Utils.
 */
package pt.brileza.android.gestechEquione.datatypes.documents;

import pt.brileza.android.gestechEquione.utils.Utils;

public class Document {

	/**
	 * Shared by every instance and written only by the twelve-argument constructor, so it holds
	 * the type of the last document built that way and stays null until the first such call.
	 */
	private static String doctype;
	
	private int dbID = 0;
	private String type;
	private String serie;
	private String number;
	private double value;
	private String customerName;
	private String date;
	private boolean canceled;

	/**
	 * These four codes start as empty strings and have no setters; only the twelve-argument
	 * constructor replaces them.
	 */
	private String clientMaster ="";
	private String operation ="";
	
	private String resourceCode ="";
	private String assistCode ="";

	// Constructors
	
	public Document()
	{
		
	}
	
	public Document(String type, String serie, String number,
			String customerName, double value, boolean canceled) {
		this.type = type;
		this.serie = serie;
		this.number= number;
		this.customerName = customerName;
		this.value = value;
		this.canceled = canceled;
	}

	public Document(int dbID, String date, String type, String serie, String number,
			String customerName, double value, boolean canceled,String clientMaster, String operation,String resourceCode, String assistCode) {
		this.dbID = dbID;
		this.date = date;
		this.type = type;
		Document.doctype = type;
		this.serie = serie;
		this.number= number;
		this.customerName = customerName;
		this.value = value;
		this.canceled = canceled;
		this.clientMaster = clientMaster;
		this.operation = operation;
		
		this.resourceCode = resourceCode;
		this.assistCode = assistCode;
	}

	// Getters
	
	public int getDbID() {
		return dbID;
	}
	
	public String getType() {
		return type;
	}
	
	public static String getDocType() {
		return doctype;
	}
	
	public String getSerie() {
		return serie;
	}
	
	public String getNumber() {
		return number;
	}
	
	/**
	 * Returns text rather than the stored double; the formatting is done by
	 * Utils.convertToTotalFormat, so arithmetic on the amount cannot be done through this getter.
	 */
	public String getValue() {
		return Utils.convertToTotalFormat(value);
	}
	
	public String getCustomerName() {
		return customerName;
	}
	
	public String getDate() {
		return date;
	}
	
	public boolean getCanceled() {
		return canceled;
	}
	
	// Setters

	public void setDbID(int dbID) {
		this.dbID = dbID;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	public String getClientMaster() {
		return clientMaster;
	}

	public String getOperation() {
		return operation;
	}

	public String getResourceCode() {
		return resourceCode;
	}

	public String getAssistCode() {
		return assistCode;
	}
}
