/*
 * Extends Document with sale-specific data such as delivery date, notes, route, customer id, open
 * and closed counters and an origin document number. Each constructor fills a different subset of
 * fields and goes through a different Document constructor, so which fields are set depends on how
 * the object was built.
 */
package pt.brileza.android.gestechEquione.datatypes.documents;

public class Sale extends Document
{
	private int numLines = 0;
	private double discountValue = 0;
	private int ongoing = 0;
	private int closed = 0;

	private int customerID;
	private String deliveryDate;
	private String notes;
	private int routeID;
	private int salesupID;

	private String atCode;
	private String htmlResult;

	private String originNumber;
	private int idDocOrigin;

	public Sale()
	{
	}

	/**
	 * Uses the six-argument Document constructor, so clientMaster, operation, resourceCode and
	 * assistCode stay empty strings and Document.doctype is not touched. dbID and date are set
	 * afterwards through the inherited setters because that constructor does not take them.
	 */
	public Sale(int dbID, double value, double discountValue, String customerName, int ongoing, int closed, int customerID, String deliveryDate, String notes, int routeID, String type, String serie, int salesupID, String number, String atCode, String htmlResult, boolean sincro_ok, String date, boolean canceled, String resourceCode, String assistCode,
				double acDocTotalBaseValue, double acDocTotalIvaValue)
	{
		super(type, serie, number, customerName, value, canceled);

		setDbID(dbID);
		this.discountValue = discountValue;
		this.ongoing = ongoing;
		this.closed = closed;
		this.customerID = customerID;
		this.deliveryDate = deliveryDate;
		this.notes = notes;
		this.routeID = routeID;
		this.salesupID = salesupID;
		this.atCode = atCode;
		this.htmlResult = htmlResult;
		setDate(date);
	}
	
	/**
	 * Uses the twelve-argument Document constructor, so building a Sale this way also overwrites
	 * the shared Document.doctype with type. The codes stored on the document are resourceCode1
	 * and assistCode1. Delivery date, notes, customer and route keep their defaults.
	 */
	public Sale(int dbID, String date, String type, double value, String number, String customerName, String serie, int salesupID, int closed, boolean sincro_ok, String originNumber, boolean canceled, String resourceCode, String assistCode,
				double acDocTotalBaseValue, double acDocTotalIvaValue, String clientMaster, String operation, String resourceCode1, String assistCode1)
	{
		super(dbID, date, type, serie, number, customerName, value, canceled, clientMaster, operation, resourceCode1, assistCode1);
		
        setDbID(dbID);
		this.salesupID = salesupID;
		this.closed = closed;
		this.originNumber = originNumber;
	}
	
	public int getClosed() {
		return closed;
	}
	
	public String getDeliveryDate()
	{
		return deliveryDate;
	}

	public String getNotes()
	{
		return notes;
	}

	public void setDeliveryDate(String deliveryDate)
	{
		this.deliveryDate = deliveryDate;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}

	public int getSalesupID() {
		return salesupID;
	}

	// Other data

	private String justification;
	/**
	 * Neither constructor sets justification or transportDocumentNumber; both start null and
	 * change only through their setters.
	 */
	private String transportDocumentNumber;
	
	public String getJustification() {
		return justification;
	}

	public void setJustification(String justification) {
		this.justification = justification;
	}

	public String getTransportDocumentNumber() {
		return transportDocumentNumber;
	}

	public void setTransportDocumentNumber(String transportDocumentNumber) {
		this.transportDocumentNumber = transportDocumentNumber;
	}
	
	public String getOriginNumber() {
		return originNumber;
	}

	public void setOriginNumber(String originNumber) {
		this.originNumber = originNumber;
	}

	public void setIdDocOrigin (int iddocorigin) {
		idDocOrigin = iddocorigin;
	}

}
