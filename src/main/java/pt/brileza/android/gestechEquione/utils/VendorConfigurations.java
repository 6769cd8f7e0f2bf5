/*
 * Holds one process-wide set of settings: terminal, operator and seller identities, login data,
 * licence and operator contact details, many feature flags, warehouse codes and number-format
 * patterns. One instance is created when the class loads, and the constructor is private, so
 * getInstance and getConfigs return that same object and every caller reads and writes the same
 * fields. Values come in through setters, mostly plain assignments. The decimal-count setters
 * instead build a pattern string of zeros, which the matching getter returns. Fields without an
 * initializer keep Java defaults (0, false, null) until their setter runs, so string getters can
 * return null before then.
 */
package pt.brileza.android.gestechEquione.utils;

import java.util.ArrayList;

public class VendorConfigurations
{
    /**
     * Tag passed to Log.v by setTerminalID so its message can be told apart from other classes'
     * output.
     */
    private static final String TAG = "VendorConfigurations";
    /**
     * Built eagerly during class initialization, so getInstance never returns null and never
     * builds a second instance.
     */
    private static VendorConfigurations configs = new VendorConfigurations();
    /**
     * terminalID is held as an int but getTerminalID hands it out as a String; an unset id
     * therefore reads as "0", not null.
     */
    private int terminalID, operatorID, sellerID;
    private String operatorName, username, password, sellerCode, serie, warehouse;
    private int entityName;
    private int _customerID;

    private boolean makeDiscount, rejectOutOfStandard, makeOffers;

    private int costResp;
    private boolean classifyOffers;
    private boolean changePrice;
    private int activeContracts;
    private int activePromotions;
    private int ignoresPromotionsIfContract;
    private int advantageousCond;
    private boolean canDeleteDocs;
    private boolean excludeDocsDay;
    private int contractsUpFixed;
    /**
     * Holds the list reference passed to setExcludeSeries, so later changes the caller makes to
     * that list show through here.
     */
    private ArrayList<String> excludeSeries;
    private boolean changeContractPrice;
    private boolean controlPriceByDiscounts;
    private boolean loadStock;
    private boolean makeActivities;
    private boolean makeDiscountValue;
    private boolean registoTaras;
    private boolean sellNegativeStock;

    private String warehouseStoreCode;
    private int warehouseEntityID;
    // Not used and without getter
    private boolean TotalPaymentMobility;


    // Document Types and Delivery Days
    private String transportDocType;
    private int deliveryDays;

    private int pvpDefault;
    private int makeCreditControl;
    private boolean autoSelling;
    private boolean makeCompounds;
    private boolean printContainers;
    private boolean keepHistoryConditions;
    private boolean loadHistory;
    private String loadStockDocType;
    /**
     * Same as excludeSeries: the list given to setNewDocs is kept by reference.
     */
    private ArrayList<String> newDocs;

    private String loginUrl;
    private boolean autoSending;
    private boolean tabCatalog;
    private boolean tabMaps;
    private boolean tabNews;
    private boolean tabOperations;
    private boolean tabOpportunities;
    private boolean makeDeliveries;
    private boolean makeNegativeReceipts;
    private boolean sendEmail;

    // Operator code and contact data
    private String opCode, opEmail, opPhone, opMobilePhone;

    // Cash collector data
    private int collectorID;
    private String collectorAccount;

    // Various control flags
    private boolean historyContracts;
    private boolean updateCustomers;
    private boolean stockPreSales;

    // Credit Control depending on config
    private int creditControlOption;

    // License data
    private String licName, licName2, licAddress1, licAddress2, licAddress3, licPhone, licNIF;

    // Operator data
    private String opPassword;

    // Formats for decimal numbers
    private int upDecimal, amtDecimal, calcDecimal, coinDecimal, cpDecimal, percDecimal, sizeDecimal;
    private String upFormat, calcFormat, amtFormat, coinFormat, cpFormat, percFormat, sizeFormat;

    // Establishment e-mail
    private String establishmentEmail;

    private String ral;

    //Flags Documments
    private boolean makeDeposits;
    private boolean makeCancelDocs;
    private boolean makeReceiptsDiscounts;
    private String opStore;
    private int pvpDecimal;
    private String pvpFormat;

    // Visible PVP
    private String pvpVisible;

    // New Client Comercial Condition
    private String newClientComercialConditions;

    /**
     * Starts at 1 rather than the int default 0, so a new-client price table has a value even if
     * no setter runs.
     */
    private int newClientPriceTable = 1;
    /**
     * Starts at 0.0; getNewClientCreditLimit returns this until setNewClientCreditLimit is called.
     */
    private double newClientCreditLimit = 0;

    // Warehouses and km fill flag
    private String armazemCargasDescargas, armazemVendas, armazemEstragados;
    private boolean fazKms;
    private boolean appControlaLote = false;

    //Flag for FieldService module
    private int Field_service = 0;
    /**
     * The FieldService flag and the ids below all start at 0 and change only through their
     * setters.
     */
    private int _id_grp = 0;
    private int fs_idClient = 0;
    private int fs_idRsc = 0;
    private int fs_idintervention = 0;
    private int fs_serviceSheetID = 0;

    /**
     * Stays false until setCreateClients is called.
     */
    private boolean createClients = false;
    
    /**
     * Private, so no code outside this class can make a second instance; all access goes through
     * getInstance or getConfigs.
     */
    private VendorConfigurations()
    {
    }
    
    /**
     * Returns the single shared instance; changes made through it are seen by every other holder
     * of it.
     */
    public static VendorConfigurations getInstance()
    {
        return configs;
    }
    
    /**
     * Converts the stored int on each call, e.g. an id of 42 gives "42".
     */
    public String getTerminalID()
    {
        return String.valueOf(this.terminalID);
    }

    /**
     * Logs the new value before assigning it, so each change of terminal id leaves a trace.
     */
    public void setTerminalID (int tID)
    {
        Log.v (TAG, "Will set the terminal id to " + tID);
        this.terminalID = tID;
    }
    
    public String getOperatorName()
    {
        return this.operatorName;
    }

    public void setOperatorName (String oN)
    {
        this.operatorName = oN;
    }

    public int getOperatorID()
    {
        return this.operatorID;
    }

    public void setOperatorID (int oID)
    {
        this.operatorID = oID;
    }    
    
    public String getUsername()
    {
        return this.username;
    }
    
    public void setUsername (String username)
    {
        this.username = username;
    }
    
    public String getPassword()
    {
        return this.password;
    }
    
    public void setPassword (String pw)
    {
        this.password = pw;
    }
    
    public int getSellerID()
    {
        return sellerID;
    }
    
    public void setSellerID(int sellerID)
    {
        this.sellerID = sellerID;
    }

    public void setCostResp(int costResp)
    {
        this.costResp = costResp;
    }
    public void setClassifyOffers(boolean classifyOffers)
    {
        this.classifyOffers = classifyOffers;
    }

    public void setMakeDiscount (boolean makeDiscount)
    {
        this.makeDiscount = makeDiscount;
    }

    public void setRejectOutOfStandard (boolean rejectOutOfStandard)
    {
        this.rejectOutOfStandard = rejectOutOfStandard;
    }

    public void setMakeOffers (boolean makeOffers)
    {
        this.makeOffers = makeOffers;
    }

    public String getSellerCode()
    {
        return sellerCode;
    }
    
    public void setSellerCode(String code)
    {
        this.sellerCode = code;
    }

    public String getSerie()
    {
        return serie;
    }
    
    public void setSerie(String serie)
    {
        this.serie = serie;
    }

    /**
     * Returns the same object as getInstance; the two can be used interchangeably.
     */
    public static VendorConfigurations getConfigs()
    {
        return configs;
    }

    /**
     * Always returns a fixed two-decimal pattern and does not depend on any of the configured
     * decimal counts below.
     */
    public String getFinalValueFormat() {
        return "0.00";
    }

    /**
     * Null until setUpFormat has been called at least once.
     */
    public String getUpFormat()
    {
        return upFormat;
    }

    /**
     * Stores the count and rebuilds the pattern from it: a value of 3 gives "0.000", 1 gives
     * "0.0", and 0 gives "0".
     */
    public void setUpFormat(int upDecimal)
    {
        this.upDecimal = upDecimal;
        // Restarts from "0" on each call, so calling the setter again replaces the old pattern
        // instead of appending to it.
        upFormat = "0";
        // The decimal point is added only for a positive count, so 0 decimals gives "0" with no
        // trailing point.
        if (upDecimal > 0)
            upFormat += ".";
        // One zero per decimal place; a negative count skips the loop and, with the check above,
        // leaves just "0".
        for (int i = 0; i < upDecimal; i++)
            upFormat += "0";
    }

    public String getCalcFormat()
    {
        return calcFormat;
    }

    /**
     * Builds calcFormat the same way as setUpFormat; e.g. 2 gives "0.00".
     */
    public void setCalcFormat(int calcDecimal) {
        this.calcDecimal = calcDecimal;
        calcFormat = "0";
        if (calcDecimal > 0)
            calcFormat += ".";
        for (int i = 0; i < calcDecimal; i++)
            calcFormat += "0";
    }

    public String getAmtFormat()
    {
        return amtFormat;
    }

    /**
     * Builds amtFormat the same way; e.g. 4 gives "0.0000", and 0 or a negative count gives "0".
     */
    public void setAmtFormat(int amtDecimal)
    {
        this.amtDecimal = amtDecimal;
        amtFormat = "0";
        if (amtDecimal > 0)
            amtFormat += ".";
        for (int i = 0; i < amtDecimal; i++)
            amtFormat += "0";
    }

    public void setActiveContracts(int activeContracts) {
        this.activeContracts = activeContracts;
    }

    public void setActivePromotions(int activePromotions) {
        this.activePromotions = activePromotions;
    }

    public void setIgnoresPromotionsIfContract(int ignoresPromotionsIfContract) {
        this.ignoresPromotionsIfContract = ignoresPromotionsIfContract;
    }

    public void setContractsUpFixed(int contractsUpFixed) {this.contractsUpFixed = contractsUpFixed;}

    public void setAdvantageousCond(int advantageousCond) {
        this.advantageousCond = advantageousCond;
    }

    public void setChangePrice(boolean changePrice) {
        this.changePrice = changePrice;
    }

    public void setCreateClients(boolean createClients){
        this.createClients = createClients;
    }

    public void setChangeContractPrice(boolean changeContractPrice){
        this.changeContractPrice = changeContractPrice;
    }

    public String getWarehouse() { return this.warehouse; }

    public void setWarehouse(String warehouse){
        this.warehouse = warehouse;
    }

    public void setControlPriceByDiscounts(boolean controlPriceByDiscounts){
        this.controlPriceByDiscounts = controlPriceByDiscounts;
    }

    public void setMakeCreditControl(int makeCreditControl){
        this.makeCreditControl = makeCreditControl;
    }

    public void setExcludeDocsDay(boolean excludeDocsDay){
        this.excludeDocsDay = excludeDocsDay;
    }

    /**
     * Stores the reference as given; a null argument leaves the field null.
     */
    public void setExcludeSeries(ArrayList<String> excludeSeries){
        this.excludeSeries = excludeSeries;
    }

    public void setCanDeleteDocs(boolean canDeleteDocs){this.canDeleteDocs = canDeleteDocs;}

    public void setLoadStock(boolean loadStock){this.loadStock = loadStock;}

    public void setSellNegativeStock(boolean sellNegativeStock){this.sellNegativeStock = sellNegativeStock;}

    public void setMakeDiscountValue(boolean makeDiscountValue){this.makeDiscountValue = makeDiscountValue;}

    public void setMakeActivities(boolean makeActivities){this.makeActivities = makeActivities;}

    public void setWarehouseStoreCode(String warehouseStoreCode){this.warehouseStoreCode = warehouseStoreCode;}

    public void setWarehouseEntityID(int warehouseEntityID){this.warehouseEntityID = warehouseEntityID;}

    public String getTransportDocType() {
        return transportDocType;
    }

    public void setTransportDocType(String transportDocType) {
        this.transportDocType = transportDocType;
    }

    public String getLoadStockDocType() {
        return loadStockDocType;
    }

    public void setLoadStockDocType(String loadStockDocType) {this.loadStockDocType = loadStockDocType; }

    public int getPvpDefault() {
        return pvpDefault;
    }

    public void setPvpDefault(int pvpDefault) {
        this.pvpDefault = pvpDefault;
    }

    public boolean isAutoSelling() {return autoSelling;}

    public void setAutoSelling(boolean autoSelling) {this.autoSelling = autoSelling;}

    public int getEntityName() {
        return entityName;
    }

    public void setEntityName(int entityName) {
        this.entityName = entityName;
    }

    public void setMakeCompounds(boolean makeCompounds) {this.makeCompounds = makeCompounds; }

    public void setLoadHistory(boolean loadHistory) {this.loadHistory = loadHistory; }

    public void setPrintContainers(boolean printContainers) {this.printContainers = printContainers; }

    /**
     * Returns 0.0 until a limit is set, because of the field initializer.
     */
    public double getNewClientCreditLimit() {
        return newClientCreditLimit;
    }

    public void setKeepHistoryConditions(boolean keepHistoryConditions) {this.keepHistoryConditions = keepHistoryConditions; }

    public void setNewClientCreditLimit(double newClientCreditLimit) {this.newClientCreditLimit = newClientCreditLimit; }

    /**
     * Keeps the caller's list reference, as setExcludeSeries does.
     */
    public void setNewDocs(ArrayList<String> newDocs) {this.newDocs = newDocs; }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) { this.loginUrl = loginUrl; }

    public void setAutoSending(boolean autoSending){ this.autoSending = autoSending; }

    public void setTabCatalog(boolean tabCatalog) {
        this.tabCatalog = tabCatalog;
    }

    public void setTabNews(boolean tabNews) {
        this.tabNews = tabNews;
    }

    public void setTabOperations(boolean tabOperations) { this.tabOperations = tabOperations; }

    public void setDeliveryDays (int deliveryDays)
    {
        this.deliveryDays = deliveryDays;
    }

    public void setMakeDeliveries(boolean makeDeliveries) { this.makeDeliveries = makeDeliveries; }

    public void setCollectorID(int collectorID) { this.collectorID = collectorID; }

    public void setCollectorAccount(String collectorAccount) { this.collectorAccount = collectorAccount; }

    public void setCreditControlOption(int creditControlOption) { this.creditControlOption = creditControlOption; }

    public String getLicName() {
        return this.licName;
    }

    public String getLicName2() {
        return this.licName2;
    }

    public String getLicAddress1() {
        return licAddress1;
    }

    public String getLicAddress2() {
        return licAddress2;
    }

    public String getLicAddress3() {
        return licAddress3;
    }

    public String getLicPhone() {
        return licPhone;
    }

    public String getLicNIF() { return licNIF;}

    public void setLicName (String licName) {
        this.licName = licName;
    }

    public void setLicName2 (String licName2) {
        this.licName2 = licName2;
    }

    public void setLicAddress1 (String licAddress1) {
        this.licAddress1 = licAddress1;
    }

    public void setLicAddress2 (String licAddress2) {
        this.licAddress2 = licAddress2;
    }

    public void setLicAddress3 (String licAddress3) { this.licAddress3 = licAddress3; }

    public void setLicPhone (String licPhone) {
        this.licPhone = licPhone;
    }

    public void setLicNIF (String licNIF) {
        this.licNIF = licNIF;
    }

    public void setMakeNegativeReceipts (boolean makeNegativeReceipts) { this.makeNegativeReceipts = makeNegativeReceipts; }

    public void setSendEmail (boolean sendEmail) { this.sendEmail = sendEmail; }

    public void setStockPreSales (boolean stockPreSales) { this.stockPreSales = stockPreSales; }

    public boolean isTabOpportunities() { return tabOpportunities; }

    public void setTabOpportunities(boolean tabOpportunities) { this.tabOpportunities = tabOpportunities; }

    public void setHistoryContracts(boolean historyContracts) { this.historyContracts = historyContracts; }

    public String getOpPassword() {
        return opPassword;
    }

    public void setOpPassword(String opPassword) { this.opPassword = opPassword; }

    public String getOpCode() {
        return opCode;
    }

    public void setOpCode(String opCode) { this.opCode = opCode; }

    /**
     * Null until setCoinFormat has been called.
     */
    public String getCoinFormat()
    {
        return coinFormat;
    }

    /**
     * Builds coinFormat with the same zero-padding rule; e.g. 2 gives "0.00".
     */
    public void setCoinFormat(int coinDecimal) {
        this.coinDecimal = coinDecimal;
        coinFormat = "0";
        if (coinDecimal > 0)
            coinFormat += ".";
        for (int i = 0; i < coinDecimal; i++)
            coinFormat += "0";
    }

    public String getCpFormat()
    {
        return cpFormat;
    }

    /**
     * Builds cpFormat with the same rule; e.g. 5 gives "0.00000".
     */
    public void setCpFormat(int cpDecimal) {
        this.cpDecimal = cpDecimal;
        cpFormat = "0";
        if (cpDecimal > 0)
            cpFormat += ".";
        for (int i = 0; i < cpDecimal; i++)
            cpFormat += "0";
    }

    public String getPercFormat()
    {
        return percFormat;
    }

    /**
     * Builds percFormat with the same rule; e.g. 1 gives "0.0".
     */
    public void setPercFormat(int percDecimal) {
        this.percDecimal = percDecimal;
        percFormat = "0";
        if (percDecimal > 0)
            percFormat += ".";
        for (int i = 0; i < percDecimal; i++)
            percFormat += "0";
    }

    public String getSizeFormat()
    {
        return sizeFormat;
    }

    /**
     * Builds sizeFormat with the same rule; e.g. 3 gives "0.000".
     */
    public void setSizeFormat(int sizeDecimal) {
        this.sizeDecimal = sizeDecimal;
        sizeFormat = "0";
        if (sizeDecimal > 0)
            sizeFormat += ".";
        for (int i = 0; i < sizeDecimal; i++)
            sizeFormat += "0";
    }

    public void setPvpVisible(String pvpVisible) {this.pvpVisible = pvpVisible; }

    public void setMakeReceiptsDiscounts (boolean makeReceiptsDiscounts) { this.makeReceiptsDiscounts = makeReceiptsDiscounts; }

    public String getEstablishmentEmail() { return establishmentEmail; }

    public void setEstablishmentEmail(String establishmentEmail) { this.establishmentEmail = establishmentEmail; }

    public void setRal(String ral) { this.ral = ral; }

    public void setMakeCancelDocs (boolean makeCancelDocs) { this.makeCancelDocs = makeCancelDocs; }

    public void setMakeDeposits (boolean makeDeposits) { this.makeDeposits = makeDeposits; }

    public void setOpStore (String opStore) { this.opStore = opStore; }

    /**
     * Builds pvpFormat with the same rule; e.g. 2 gives "0.00", and 0 gives "0".
     */
    public void setPVPFormat(int pvpDecimal) {
        this.pvpDecimal = pvpDecimal;
        pvpFormat = "0";
        if (pvpDecimal > 0)
            pvpFormat += ".";
        for (int i = 0; i < pvpDecimal; i++)
            pvpFormat += "0";
    }

    /**
     * Null until setPVPFormat has been called.
     */
    public String getPVPFormat()
    {
        return pvpFormat;
    }

    public String getOpEmail() {
        return opEmail;
    }

    public void setOpEmail(String opEmail) {
        this.opEmail = opEmail;
    }

    public String getOpPhone() {
        return opPhone;
    }

    public void setOpPhone(String opPhone) {
        this.opPhone = opPhone;
    }

    public String getOpMobilePhone() {
        return opMobilePhone;
    }

    public void setOpMobilePhone(String opMobilePhone) {
        this.opMobilePhone = opMobilePhone;
    }

    /**
     * The argument, named updateClientsByVoid, is stored in the updateCustomers field.
     */
    public void setUpdateCustomers(boolean updateClientsByVoid) { this.updateCustomers = updateClientsByVoid; }

    public void setTotalPaymentMobility(boolean totalPaymentMobility) { TotalPaymentMobility = totalPaymentMobility; }

    public void setRegistoTaras(boolean registoTaras) { this.registoTaras = registoTaras; }

    public String getNewClientComercialConditions() {
        return newClientComercialConditions;
    }

    public void setNewClientComercialConditions(String newClientComercialConditions) { this.newClientComercialConditions = newClientComercialConditions; }

    public void setFazKms(boolean fazKms) { this.fazKms = fazKms; }

    public void setArmazemCargasDescargas(String armazemCargasDescargas) { this.armazemCargasDescargas = armazemCargasDescargas; }

    public void setArmazemVendas(String armazemVendas) { this.armazemVendas = armazemVendas; }

    public void setAppControlaLote(boolean appControlaLote) { this.appControlaLote = appControlaLote; }


    public void setField_service(int field_service) {
        Field_service = field_service;
    }



       /**
        * Returns 0 until setFS_GrpID is called, because of the field initializer.
        */
       public int getFS_GrpID() {

         return _id_grp;
     }

    /**
     * Overwrites the group id shared by every caller of the instance.
     */
    public void setFS_GrpID(int id_grp) {
         this._id_grp = id_grp;
     }

    public void setFS_clientId(int fs_clientId) {
        this.fs_idClient = fs_clientId;
    }

    public void setFS_interventionId(int fs_interventionId) {
        this.fs_idintervention = fs_interventionId;
    }

    public void setFS_serviceSheetId(int fs_serviceSheetId) {
        this.fs_serviceSheetID = fs_serviceSheetId;
    }

    public void setArmazemEstragados(String armazemEstragados) { this.armazemEstragados = armazemEstragados; }
}
