/*
 * A customer record for the app's data layer, carrying identity, tax, contact, credit, visit-week,
 * schedule and route details. It is built by a 54-argument constructor, a 13-argument one, or the
 * empty one plus setters. Several string getters remove the text "NULL" from a field and write the
 * result back, so reading those values also changes the object. Latitude and longitude are kept as
 * text and turned into doubles only when read, with 0 when that fails. Fields that no constructor
 * sets keep Java defaults or their initializers until a setter is called.
 */
package pt.brileza.android.gestechEquione.datatypes;

import java.io.Serializable;

/**
 * Implements Serializable with only primitive and String fields and none marked transient, so a
 * serialized instance carries every value, including text already cleaned by the getters.
 */
public class Customer implements Serializable {

	/**
	 * Java compares this fixed id when deserializing, so changing it makes earlier serialized
	 * Customer objects fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 7873254059460372204L;

	private int id;
	private String phone;
	private int line;
	private String code;
	private String city;
	private int isVisit;
	private int isPurchase;
	private int salesupID;
	private String name;
	private String address;
	private String nif;
	private int status;
	private String vendorMessage;
	private String supervisorMessage;
	private String email;
	private String commercialConditions;
	private boolean isNew;
	private String contact;
	private boolean creditControl;
	private double creditLimit;
	private int nOpenDocs;
	private int gracePeriod;
	private String fiscalName;
	private int daysToPay;
	private boolean considerNew;
	private int routeID;
	/**
	 * Stored as raw text and parsed on each call to getLatitude or getLongitude, so a badly formed
	 * value is kept here and only becomes 0 on read.
	 */
	private String latitude;
	private String longitude;
	private String contactName;
	private String contactPost;
	private String contactPhone;
	private String contactEmail;
	private String contact2Name;
	private String contact2Post;
	private String contact2Phone;
	private String contact2Email;
	private String contact3Name;
	private String contact3Post;
	private String contact3Phone;
	private String contact3Email;
	private double respCreditLimit;
	private boolean negotiatePrice;
	private boolean onlyContractProducts;
	
	/**
	 * No constructor sets this or any field from here to routeCode, so they stay at their declared
	 * or default values until their setters run.
	 */
	private boolean isNational = false;
	private String restPeriod;
	private String schedule;
	/**
	 * Each day has its own flag, and all seven start false, so a new object has no rest day unless
	 * a setter marks one.
	 */
	private boolean restMon = false;
	private boolean restTue = false;
	private boolean restWed = false;
	private boolean restThu = false;
	private boolean restFri = false;
	private boolean restSat = false;
	private boolean restSun = false;
	private String openingHour;
	private String closingHour;
	private String visitingHour;
	private String deliveryDay;
	private String deliveryTime;
	private String routeCode;

	private String frequencyVisit;
	/**
	 * Four separate week flags filled by the long constructor or the setters, and false otherwise.
	 */
	private boolean week1;
	private boolean week2;
	private boolean week3;
	private boolean week4;


	private String commercialConditionName;
	private String postalCode;

	/**
	 * Plain int codes from 0 to 4, public for use outside the class.
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_NOT_VISITED = 1;
	public static final int TYPE_NOT_BUY = 2;
	public static final int TYPE_BUY = 3;
	public static final int TYPE_CHARGING = 4;
	
	private boolean externalDoc;
	private boolean onlyCashSales;
	private boolean active;
	//ivaApuration
	private boolean apuraIva = true;

	/**
	 * Neither constructor assigns codeCountry, so each instance starts as "PT" until
	 * setCodeCountry runs. The apuraIva initializer of true works the same way for the short and
	 * empty constructors, while the long constructor overwrites it with its last argument.
	 */
	private String codeCountry = "PT";

	/**
	 * Leaves every field at its default or initializer, so getCode returns "", getPhone returns
	 * null and getLatitude returns 0 until setters fill the object.
	 */
	public Customer() {
	}

	/**
	 * The 54 arguments are assigned in the order they are declared. Many neighbouring parameters
	 * share the type String or boolean, so two swapped arguments still compile and end up in the
	 * wrong fields. Rest days, hours, delivery, route code, national flag and country code are not
	 * parameters here and keep their initial values.
	 */
	public Customer(int id, String phone, int line, String code, String city, int isVisit, int isPurchase, int salesupID, String name,
			String address, String nif, int status, String vendorMessage, String supervisorMessage, String email, String commercialConditions,
			boolean isNew, String contact, boolean creditControl, double creditLimit, int nOpenDocs, int gracePeriod, String fiscalName,
			int daysToPay, boolean considerNew, int routeID, String latitude, String longitude, String contactName, String contactPost,
			String contactPhone, String contactEmail, String contact2Name, String contact2Post, String contact2Phone, String contact2Email,
			String contact3Name, String contact3Post, String contact3Phone, String contact3Email, double respCreditLimit, boolean negotiatePrice,
			boolean onlyContractProducts, String frequencyVisit, boolean week1, boolean week2, boolean week3, boolean week4, 
			String commercialConditionName, String postalCode, boolean externalDoc, boolean onlyCashSales, boolean active, boolean apuraIva) {
		super();
		//id 1
		this.id = id;
		//phone 2
		this.phone = phone;
		//line 3
		this.line = line;
		//code 4
		this.code = code;
		//city 5
		this.city = city;
		//isVisit 6
		this.isVisit = isVisit;
		//isPurchase 7
		this.isPurchase = isPurchase;
		//salesupId 8
		this.salesupID = salesupID;
		//name 9
		this.name = name;
		//address 10
		this.address = address;
		//nif 11
		this.nif = nif;
		//status 12
		this.status = status;
		//vendorMessage 13
		this.vendorMessage = vendorMessage;
		//supervisorMessage 14
		this.supervisorMessage = supervisorMessage;
		//email 15
		this.email = email;
		//commercialConditions 16
		this.commercialConditions = commercialConditions;
		//isNew 17
		this.isNew = isNew;
		//contact 18
		this.contact = contact;
		//creditControl 19
		this.creditControl = creditControl;
		//creditLimit 20
		this.creditLimit = creditLimit;
		//nOpenDocs 21
		this.nOpenDocs = nOpenDocs;
		//gracePeriod 22
		this.gracePeriod = gracePeriod;
		//fiscalName 23
		this.fiscalName = fiscalName;
		//daysToPay 24
		this.daysToPay = daysToPay;
		//considerNew 25
		this.considerNew = considerNew;
		//routeID 26
		this.routeID = routeID;
		//latitude 27
		this.latitude = latitude;
		//longitude 28
		this.longitude = longitude;
		//contactName 29
		this.contactName = contactName;
		//contactPost 30
		this.contactPost = contactPost;
		//contactPhone 31
		this.contactPhone = contactPhone;
		//contactEmail 32
		this.contactEmail = contactEmail;
		//contact2Name 33
		this.contact2Name = contact2Name;
		//contact2Post 34
		this.contact2Post = contact2Post;
		//contact2Phone 35
		this.contact2Phone = contact2Phone;
		//contact2Email 36
		this.contact2Email = contact2Email;
		//contact3Name 37
		this.contact3Name = contact3Name;
		//contact3Post 38
		this.contact3Post = contact3Post;
		//contact3Phone 39
		this.contact3Phone = contact3Phone;
		//contact3Email 40
		this.contact3Email = contact3Email;
		//respCreditLimit 41
		this.respCreditLimit = respCreditLimit;
		//negotiatePrice 42
		this.negotiatePrice = negotiatePrice;
		//onlyContractProducts 43
		this.onlyContractProducts = onlyContractProducts;
		
		// Parameters 44 to 48 continue the sequence that the numbered comments above stop counting
		// at 43.
		this.frequencyVisit = frequencyVisit;
		this.week1 = week1;
		this.week2 = week2;
		this.week3 = week3;
		this.week4 = week4;
		
		this.commercialConditionName = commercialConditionName;

		this.postalCode = postalCode;
		
		this.externalDoc = externalDoc;
		this.onlyCashSales = onlyCashSales;
		this.active = active;
		//ivaApuration
		this.apuraIva = apuraIva;
	}

	/**
	 * Argument order differs from field order, with status before salesupID and nif, address and
	 * phone after them. The fields this skips stay at their defaults: creditLimit is 0.0, latitude
	 * is null so getLatitude gives 0, and apuraIva stays true.
	 */
	public Customer(int id,String code,String name, int status,int salesupID, String nif, String address, String phone, boolean onlyContractProducts, String city,
			boolean externalDoc, boolean onlyCashSales, boolean active) {
		this.id = id;
		this.code = code;
		this.name = name;
		this.status = status;
		this.salesupID = salesupID;
		this.nif = nif;
		this.address = address;
		this.phone = phone;
		this.onlyContractProducts = onlyContractProducts;
		this.city = city;
		this.externalDoc = externalDoc;
		this.onlyCashSales = onlyCashSales;
		this.active = active;
	}

	public int getId() {
		return id;
	}

	/**
	 * A null phone is returned as null. Otherwise String.replace removes every "NULL" in the text,
	 * not just a whole value: "NULL" becomes "" and "21NULL9" becomes "219". The result is stored
	 * back into the field before it is returned.
	 */
	public String getPhone() {
		if (phone != null)
			phone = phone.replace("NULL", "");
		return phone;
	}

	public int getLine() {
		return line;
	}

	/**
	 * This getter differs from getPhone on null: it returns "" and leaves the field null, so later
	 * calls keep returning "". Non-null text is cleaned and stored back just as in getPhone.
	 */
	public String getCode() {
        if(code != null)
		code = code.replace("NULL", "");
        else return "";
		return code;
	}

	/**
	 * Stores the text as given; any "NULL" in it is only removed on the next getCode call.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public String getCity() {
		return city;
	}

	public int getIsVisit() {
		return isVisit;
	}

	public int getIsPurchase() {
		return isPurchase;
	}

	public int getSalesupID() {
		return salesupID;
	}

	public String getName() {
		return name;
	}

	/**
	 * Same remove-and-store step as getPhone, so a null address is returned as null rather than
	 * "".
	 */
	public String getAddress() {
		if (address != null)
			address = address.replace("NULL", "");
		return address;
	}

	/**
	 * Same remove-and-store step as getPhone; a null nif comes back as null.
	 */
	public String getNif() {
		if (nif != null)
			nif = nif.replace("NULL", "");
		return nif;
	}

	public int getStatus() {
		return status;
	}

	public String getVendorMessage() {
		return vendorMessage;
	}

	public void setVendorMessage(String vendorMessage) {
		this.vendorMessage = vendorMessage;
	}

	public String getSupervisorMessage() {
		return supervisorMessage;
	}

	/**
	 * Same remove-and-store step as getPhone; a null email comes back as null.
	 */
	public String getEmail() {
		if (email != null)
			email = email.replace("NULL", "");
		return email;
	}
	
	public String getPostalCode() {
		return postalCode;
	}

	/**
	 * Returns the same field as getCommercialCondition, so either getter can be used.
	 */
	public String getCommercialConditions() {
		return commercialConditions;
	}


	public String getFiscalName() {
		return fiscalName;
	}

	public void setFiscalName(String fiscalName) {
		this.fiscalName = fiscalName;
	}


	/**
	 * Stores the name as given; unlike getPhone, getName returns it without removing "NULL".
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setNif(String nif) {
		this.nif = nif;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public void setCity(String city) {
		this.city = city;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}	
	
	public boolean isNational() {
		return isNational;
	}
	
	public void setNational(boolean isNational) {
		this.isNational = isNational;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getRestPeriod() {
		return restPeriod;
	}

	public void setRestPeriod(String restPeriod) {
		this.restPeriod = restPeriod;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public boolean isRestMon() {
		return restMon;
	}

	public void setRestMon(boolean restMon) {
		this.restMon = restMon;
	}

	public boolean isRestTue() {
		return restTue;
	}

	public void setRestTue(boolean restTue) {
		this.restTue = restTue;
	}

	public boolean isRestWed() {
		return restWed;
	}

	public void setRestWed(boolean restWed) {
		this.restWed = restWed;
	}

	public boolean isRestThu() {
		return restThu;
	}

	public void setRestThu(boolean restThu) {
		this.restThu = restThu;
	}

	public boolean isRestFri() {
		return restFri;
	}

	public void setRestFri(boolean restFri) {
		this.restFri = restFri;
	}

	public boolean isRestSat() {
		return restSat;
	}

	public void setRestSat(boolean restSat) {
		this.restSat = restSat;
	}

	public boolean isRestSun() {
		return restSun;
	}

	public void setRestSun(boolean restSun) {
		this.restSun = restSun;
	}

	public String getOpeningHour() {
		return openingHour;
	}

	public void setOpeningHour(String openingHour) {
		this.openingHour = openingHour;
	}

	public String getClosingHour() {
		return closingHour;
	}

	public void setClosingHour(String closingHour) {
		this.closingHour = closingHour;
	}

	public String getVisitingHour() {
		return visitingHour;
	}

	public void setVisitingHour(String visitingHour) {
		this.visitingHour = visitingHour;
	}

	public String getDeliveryDay() {
		return deliveryDay;
	}

	public void setDeliveryDay(String deliveryDay) {
		this.deliveryDay = deliveryDay;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public String getRouteCode() {
		return routeCode;
	}

	public void setRouteCode(String routeCode) {
		this.routeCode = routeCode;
	}

	public void setLine(int line) {
		this.line = line;
	}

	public int getRouteID() {
		return routeID;
	}

	public void setRouteID(int routeID) {
		this.routeID = routeID;
	}

	public void setSalesupID(int salesupID) {
		this.salesupID = salesupID;
	}

	/**
	 * Backed by isNew, which is separate from considerNew, and each has its own source: isNew has
	 * a setter, while considerNew is set only by the long constructor.
	 */
	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isCreditControl() {
		return creditControl;
	}

	public double getCreditLimit() {
		return creditLimit;
	}

	public int getnOpenDocs() {
		return nOpenDocs;
	}

	public int getGracePeriod() {
		return gracePeriod;
	}

	public int getDaysToPay() {
		return daysToPay;
	}

	public boolean isConsiderNew() {
		return considerNew;
	}

	/**
	 * Double.parseDouble throws NullPointerException for null and NumberFormatException for text
	 * it cannot read, and both are caught to give 0. For example, "38.72" gives 38.72, while null
	 * and "abc" both give 0. It trims outer whitespace, so " 38.72 " also parses. A stored 0 looks
	 * the same as a missing value.
	 */
	public double getLatitude() {
		double lat;
		try {
			lat = Double.parseDouble(latitude);
		} catch (Exception e) {
			lat = 0;
		}
		return lat;
	}

	/**
	 * Parses the longitude the same way as getLatitude, so null or unreadable text gives 0 and
	 * "-9.14" gives -9.14.
	 */
	public double getLongitude() {
		double lg;
		try {
			lg = Double.parseDouble(longitude);
		} catch (Exception e) {
			lg = 0;
		}
		return lg;
	}

	public String getContactName() {
		return contactName;
	}

	public String getContactPost() {
		return contactPost;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public String getContactEmail() {
		return contactEmail;
	}

	public String getContact2Name() {
		return contact2Name;
	}

	public String getContact2Post() {
		return contact2Post;
	}

	public String getContact2Phone() {
		return contact2Phone;
	}

	public String getContact2Email() {
		return contact2Email;
	}

	public String getContact3Name() {
		return contact3Name;
	}

	public String getContact3Post() {
		return contact3Post;
	}

	public String getContact3Phone() {
		return contact3Phone;
	}

	public String getContact3Email() {
		return contact3Email;
	}

	public double getRespCreditLimit() {
		return respCreditLimit;
	}

	public boolean isNegotiatePrice() {
		return negotiatePrice;
	}

	/**
	 * Set by both constructors and by its setter.
	 */
	public boolean isOnlyContractProducts() {
		return onlyContractProducts;
	}

	public void setOnlyContractProducts(boolean onlyContractProducts) {
		this.onlyContractProducts = onlyContractProducts;
	}

	public String getFrequencyVisit() {
		return frequencyVisit;
	}

	public void setFrequencyVisit(String frequencyVisit) {
		this.frequencyVisit = frequencyVisit;
	}

	public boolean isWeek1() {
		return week1;
	}

	public void setWeek1(boolean week1) {
		this.week1 = week1;
	}

	public boolean isWeek2() {
		return week2;
	}

	public void setWeek2(boolean week2) {
		this.week2 = week2;
	}

	public boolean isWeek3() {
		return week3;
	}

	public void setWeek3(boolean week3) {
		this.week3 = week3;
	}

	public boolean isWeek4() {
		return week4;
	}

	public void setWeek4(boolean week4) {
		this.week4 = week4;
	}

	public String getCommercialConditionName() {
		return commercialConditionName;
	}

	public void setCommercialConditionName(String commercialConditionName) {
		this.commercialConditionName = commercialConditionName;
	}

	/**
	 * Returns the same field as getCommercialConditions; setCommercialConditions below changes
	 * what both return.
	 */
	public String getCommercialCondition() {
		return commercialConditions;
	}

	public void setCommercialConditions(String commercialConditions) {
		this.commercialConditions = commercialConditions;
	}
	
	public boolean isExternalDoc() {
		return externalDoc;
	}

	public void setExternalDoc(boolean externalDoc) {
		this.externalDoc = externalDoc;
	}

	public boolean isOnlyCashSales() {
		return onlyCashSales;
	}

	public void setOnlyCashSales(boolean onlyCashSales) {
		this.onlyCashSales = onlyCashSales;
	}

	/**
	 * Uses the get prefix rather than is, so callers reach this flag through getActive.
	 */
	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
	
	/**
	 * Defaults to true when the object comes from the short or empty constructor.
	 */
	public boolean getApuraIva() {
		return apuraIva;
	}

	public void setApuraIva(boolean apuraIva) {
		this.apuraIva = apuraIva;
	}
	
	/**
	 * The parameter is named countryCode but writes the codeCountry field, replacing the "PT"
	 * initial value.
	 */
	public void setCodeCountry(String countryCode) {
		this.codeCountry = countryCode;		
	}

	public String getCodeCountry() {
		return this.codeCountry;		
	}

}
