/*
 * Carries the settings of one document type: two ids, a code and name, numbering settings, and a
 * set of boolean flags and integer options. The single constructor fills every field. Only dbID,
 * salesupID, code, name, autoNumber, saftType and includeIVA can be changed afterwards; the rest
 * are read-only. It is Serializable and every field is a primitive or a String, so default
 * serialization writes out the whole object.
 */
package pt.brileza.android.gestechEquione.datatypes.documents;

import java.io.Serializable;

public class DocumentType implements Serializable
{
	/**
	 * dbID and salesupID are stored and set independently; nothing here keeps them in step.
	 */
	private int dbID;
	private int salesupID;
	private String code;
	private String name;
	
	/**
	 * The numbering settings (flag, next number, preNumber, posNumber, size) are only stored;
	 * nothing in this class builds a number from them.
	 */
	private boolean autoNumber;
	private int nextNumber;
	private String preNumber;
	private String posNumber;
	private int sizeNumber;
	private int opStock;
	/**
	 * The opStock and use* options are plain ints with no range check here.
	 */
	private int useAmount;
	private int useDiscounts;
	private int useOffers;
	private int usePrice;
	private int useSpecCond;
	private int useTaxes;
	private boolean payment;
	private boolean certifies;
	private boolean selfRegulate;
	private boolean transportDoc;
	private int currentAccount;
	private boolean createOnline;
	private boolean pdaPrint;
	private boolean creditControl;
	private boolean excludeCreditControl;
	private String saftType;
	private boolean includeIVA;
	private boolean controlaLote;
	
	/**
	 * Arguments are positional and many neighbours share a type, with long runs of ints and of
	 * booleans. Swapping two of them still compiles and silently misassigns fields, so keep call
	 * sites in exactly this order.
	 */
	public DocumentType(int dbID, int salesupID, String code, String name, boolean autoNumber, int nextNumber, String preNumber, String posNumber,
			int sizeNumber, int opStock, int useAmount, int useDiscounts, int useOffers, int usePrice, int useSpecCond, int useTaxes, boolean payment, boolean certifies,
			boolean selfRegulate, boolean transportDoc, int currentAccount, boolean createOnline, boolean pdaPrint,
			boolean creditControl, boolean excludeCreditControl, String saftType, boolean includeIVA, boolean controlaLote)
	{
		this.dbID = dbID;
		this.code = code;
		this.name = name;
		this.salesupID = salesupID;
		this.autoNumber = autoNumber;
		this.nextNumber = nextNumber;
		this.preNumber = preNumber;
		this.posNumber = posNumber;
		this.sizeNumber = sizeNumber;
		this.opStock = opStock;
		this.useAmount = useAmount;
		this.useDiscounts = useDiscounts;
		this.useOffers = useOffers;
		this.usePrice = usePrice;
		this.useSpecCond = useSpecCond;
		this.useTaxes = useTaxes;
		this.payment = payment;
		this.certifies = certifies;
		this.selfRegulate = selfRegulate;
		this.transportDoc = transportDoc;
		this.currentAccount = currentAccount;
		this.createOnline = createOnline;
		this.pdaPrint = pdaPrint;
		this.creditControl = creditControl;
		this.excludeCreditControl = excludeCreditControl;
		this.saftType = saftType;
		this.includeIVA = includeIVA;
		this.controlaLote = controlaLote;
	}
	
	// GETTERS
	
	public int getDbID()
	{
		return dbID;
	}
	
	public void setDbID(int dbID)
	{
		this.dbID = dbID;
	}

	public int getSalesupID()
	{
		return salesupID;
	}

	public void setSalesupID(int salesupID)
	{
		this.salesupID = salesupID;
	}
	
	public String getCode()
	{
		return code;
	}
	
	public void setCode(String code)
	{
		this.code = code;
	}

	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Joins code and name with a dash, e.g. code "A1" and name "Sales" give "A1 - Sales"; a null
	 * part prints as "null" through string concatenation.
	 */
	@Override
	public String toString() {
		return code + " - " + name;
	}

	public boolean isAutoNumber() {
		return autoNumber;
	}

	public void setAutoNumber(boolean autoNumber) {
		this.autoNumber = autoNumber;
	}

	/**
	 * From here most options have only getters, so once built they change only by creating a new
	 * DocumentType.
	 */
	public int getNextNumber() {
		return nextNumber;
	}

	public String getPreNumber() {
		return preNumber;
	}

	public String getPosNumber() {
		return posNumber;
	}

	public int getSizeNumber() {
		return sizeNumber;
	}

	public int getOpStock() {
		return opStock;
	}

	public int getUseAmount() {
		return useAmount;
	}

	public int getUseDiscounts() {
		return useDiscounts;
	}

	public int getUseOffers() {
		return useOffers;
	}

	public int getUsePrice() {
		return usePrice;
	}

	public int getUseSpecCond() {
		return useSpecCond;
	}

	public int getUseTaxes() {
		return useTaxes;
	}

	public boolean isCreditControl() {
		return creditControl;
	}

	public boolean isPayment() {
		return payment;
	}

	public boolean isCertifies() {
		return certifies;
	}

	public boolean isSelfRegulate() {
		return selfRegulate;
	}

	public boolean isTransportDoc() {
		return transportDoc;
	}

	public int getCurrentAccount() {
		return currentAccount;
	}

	public boolean isCreateOnline() {
		return createOnline;
	}

	public boolean isPdaPrint() {
		return pdaPrint;
	}

	public boolean isExcludeCreditControl() {
		return excludeCreditControl;
	}

	public String getSaftType() {
		return saftType;
	}

	public void setSaftType(String saftType) {
		this.saftType = saftType;
	}

	public boolean isIncludeIVA() {
		return includeIVA;
	}

	public void setIncludeIVA(boolean includeIVA) {
		this.includeIVA = includeIVA;
	}
	
	public boolean isControlaLote() {
		return controlaLote;
	}
	
}
