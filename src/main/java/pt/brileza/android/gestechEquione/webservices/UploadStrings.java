/*
 * Builds XML fragments for the server, one per cursor row. They cover client coordinates, sales
 * documents and their lines, receipts with their lines and payment forms, forms and answers,
 * resources, interventions with their equipment lines, and signatures. Each static builder reads
 * its row by fixed column position, so the query that fills the cursor must select columns in
 * exactly that order, and the cursor must already sit on a row. Store and seller values come from
 * Preferences and VendorConfigurations at call time. Only createDocumentString touches the shared
 * DatabaseManager, and its DOCUMENTO element is returned without a closing tag.
 */
package pt.brileza.android.gestechEquione.webservices;

import android.database.Cursor;
import android.util.Base64;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import pt.brileza.android.gestechEquione.datatypes.services.services;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;

/**
 * Has no fields, so each result depends only on the current cursor row and the settings read
 * during the call.
 */
public class UploadStrings
{

	
	
	/**
	 * Creates the updated client coordinates xml.
	 *
	 * @param cursor the cursor
	 * @return 
	 */
	public static String createUpdatedCoordinatesClientString(Cursor cursor)
	{
		int clientId=0;
		String latitude="";
		String longitude="";
		// Columns 0, 1 and 2 are the entity id, latitude and longitude. The coordinate strings are
		// inserted unescaped, and a null becomes the literal text "null" through string
		// concatenation.
		clientId=cursor.getInt(0);
		latitude=cursor.getString(1);
		longitude=cursor.getString(2);
		// For id 12, latitude "38.7" and longitude "-9.1" the result is <COORDENADAS
		// ID_ENTIDADE="12" LATITUDE="38.7" LONGITUDE="-9.1" />.
		String toServerStringCoordinates="<COORDENADAS "+"ID_ENTIDADE=\""+clientId+"\" ";
		toServerStringCoordinates+="LATITUDE=\""+latitude+"\" ";
		toServerStringCoordinates+="LONGITUDE=\""+longitude+"\" ";
		return toServerStringCoordinates+"/>";
		

	}
	
	
	
	
	/**
	 * Creates the lines string.
	 *
	 * @param cursor the cursor
	 * @param line the line
	 * @return the string
	 */
	public static String createLinesString(Cursor cursor,int line)
	{
		String productCode;
		double quantity;
		String presentationCode;
		double price;
		String specialProject;
		int campaignId;
		double discountValue;
		double discountPercentage1;
		double discountPercentage2;
		double discountPercentage3;
		double morNumberPresentation;
		String promotionalDiscount;
		String ivaCode;
		String branchId;
		String receiptNumber;
		String contract;
		int priceTable;
		double iecValue;
		String damaged="FALSE";
		// get the lines
		DecimalFormatSymbols symbols;
		// Forcing '.' as the decimal separator keeps quantities in dot notation even when the
		// default locale uses a comma.
		symbols = new DecimalFormatSymbols(Locale.getDefault());
		symbols.setDecimalSeparator('.');
		// "0.#" drops trailing zeros and keeps up to ten decimals, which also hides the noise of
		// the double product. For example, 7.0 gives "7", 2.26 gives "2.26" and 2.26*12 "27.12".
		DecimalFormat format = new DecimalFormat("0.#", symbols);
		format.setMaximumFractionDigits(10);

		// Reads columns 0 to 18 in order. Only the product, presentation, special project and IVA
		// code pass through normalizeXML.
		productCode=Utils.normalizeXML(cursor.getString(0));
		quantity=cursor.getDouble(1);
		presentationCode=Utils.normalizeXML(cursor.getString(2));
		price=cursor.getDouble(3);
		specialProject=Utils.normalizeXML(cursor.getString(4));
		campaignId=cursor.getInt(5);
		discountPercentage1=cursor.getDouble(6);
		discountPercentage2=cursor.getDouble(7);
		discountPercentage3=cursor.getDouble(8);
		morNumberPresentation=cursor.getDouble(9);
		promotionalDiscount=cursor.getString(10);
		ivaCode=Utils.normalizeXML(cursor.getString(11));
		branchId=cursor.getString(12);
		receiptNumber=cursor.getString(13);
		contract=cursor.getString(14);
		
		// Column 15 is read only when column 10 is null. If both are null, PROMOCIONAL is written
		// empty.
		if(promotionalDiscount==null)
			promotionalDiscount=cursor.getString(15);
		
		discountValue=cursor.getDouble(16);
		priceTable=cursor.getInt(17);
		iecValue=cursor.getDouble(18);
		
		// Column 12 must not be null, since equals is called on it. A branch of "FL" marks the
		// line as damaged (AVARIADO="TRUE").
		if (branchId.equals("FL"))
			damaged= "TRUE";
		
		
		// NUMERO joins branch, receipt number and product code with no separator, so "FL", "0012"
		// and "P7" give "FL0012P7".
		String toServerStringLine=" <LINHASDOC "+"NUMERO=\""+branchId+receiptNumber+productCode+"\" ";
		toServerStringLine+="NUMLINHA=\""+line+"\" ";
		// QT is the quantity multiplied by the units per presentation, with zero treated as one.
		// Quantity 3 with 12 gives "36", and with 0 gives "3". QTEMB below keeps the raw quantity.
		toServerStringLine+="QT=\""+format.format(quantity*(morNumberPresentation==0?1:morNumberPresentation))+"\" ";
		toServerStringLine+="PRODUTO=\""+presentationCode+"\" ";
		// PVP and the discount attributes use Double.toString rather than the formatter, so 5
		// appears as "5.0" and values below 0.001 appear in E notation.
		toServerStringLine+="PVP=\""+price+"\" ";	
		toServerStringLine+="CESPECIAL=\""+(specialProject==null?"":specialProject)+"\" ";
		toServerStringLine+="CAMPANHA=\""+campaignId+"\" ";
		toServerStringLine+="DESCV=\""+discountValue+"\" ";
		toServerStringLine+="DESC1=\""+discountPercentage1+"\" ";
		toServerStringLine+="DESC2=\""+discountPercentage2+"\" ";
		toServerStringLine+="DESC3=\""+discountPercentage3+"\" ";
		toServerStringLine+="OBS1=\"\" ";
		toServerStringLine+="OBS2=\"\" ";
		toServerStringLine+="QTEMB=\""+format.format(quantity)+"\" ";
		toServerStringLine+="PROMOCIONAL=\""+(promotionalDiscount==null?"":promotionalDiscount)+"\" ";
		toServerStringLine+="AVARIADO=\""+damaged+"\" ";
		toServerStringLine+="LOTE=\"\" ";
		toServerStringLine+="FACTORCORRECCAO=\"0\" ";
		toServerStringLine+="IECUNI=\""+iecValue+"\" ";
		toServerStringLine+="CONTRATO=\""+(contract==null?"":contract)+"\" ";
		toServerStringLine+="ID_CUSTOMERMARKETING=\"-1\" ";
		// The store is read from preferences for every line, not taken from the cursor.
		toServerStringLine+="ESTABELECIMENTO=\""+Preferences.getCurrentStore(Values.appContext)+"\" ";
		toServerStringLine+="TAXAIVA=\""+ivaCode+"\" ";
		toServerStringLine+="ID_LDOCORIGEM=\"-1\" ";
		toServerStringLine+="CAUSADEVOLUCAO=\"\" ";
		toServerStringLine+="TABPRECOLN=\""+priceTable+"\" />";
		
		return toServerStringLine;
	}
	
	/**
	 * Creates the document string.
	 *
	 * @param cursor the cursor
	 * @return the string
	 */
	public static String createDocumentString(Cursor cursor)
	{
		
		int id;
		String docNumber;
		String customerId;
		String data;
		String dataDoc;
		String docType;
		String observations;
		String deliveryDate;
		int numberLines;
		String justifyFillingCredit;
		int notPatternOut;
		String notPatternOutReason;
		String receiptNumber;
		int optLogistics;
		int cancelled;
		String externalDoc;
		int originID;

		//Get the document
		id=cursor.getInt(0);
		// Most text columns are normalized, but receiptNumber at column 12 goes into NUMERO as
		// read.
		docNumber=Utils.normalizeXML(cursor.getString(1));
		customerId=Utils.normalizeXML(cursor.getString(2));
		data=Utils.normalizeXML(cursor.getString(3));
		dataDoc=Utils.normalizeXML(cursor.getString(4));
		docType=Utils.normalizeXML(cursor.getString(5));
		observations=Utils.normalizeXML(cursor.getString(6));
		deliveryDate=Utils.normalizeXML(cursor.getString(7));
		numberLines=cursor.getInt(8);
		// Columns 9 and 15 are turned into "" before normalizeXML, so a null there never reaches
		// it.
		justifyFillingCredit=Utils.normalizeXML(cursor.getString(9)==null?"":cursor.getString(9));
		notPatternOut=cursor.getInt(10);
		notPatternOutReason=Utils.normalizeXML(cursor.getString(11));
		receiptNumber=cursor.getString(12);
		optLogistics=cursor.getInt(13);
		cancelled=cursor.getInt(14);
		externalDoc=Utils.normalizeXML(cursor.getString(15)==null?"":cursor.getString(15));
		originID=cursor.getInt(16);
	
		// get the maps delivery id to which this document is associated		
		DatabaseManager dbManager=DatabaseManager.getInstance();
		
		// The manager is closed right after the service lookup whether or not it was open on
		// entry.
		if (!dbManager.isOpen()) dbManager.open(); 
		ArrayList<services> servicesList = dbManager.getOperatorFieldServices();
		dbManager.close();
		int mapId=-1;
		// Only the first returned service supplies ID_MAPENTREGA. A null or empty list leaves it
		// at -1.
		if (servicesList!=null&&servicesList.size()>0){
			mapId=servicesList.get(0).getServiceId();
		}
		
		if(observations==null) observations="";
		// replaceAll removes every occurrence of the text "null", including inside longer words,
		// so "nullable" becomes "able". The null check just above prevents a NullPointerException
		// here.
		observations=observations.replaceAll("null", "");
		VendorConfigurations cfg=VendorConfigurations.getInstance();
		
		// The local row id and a colon are prefixed before the XML, so id 5 gives "5:<DOCUMENTO
		// ...". NUMERO joins doc type, receipt number and doc number.
		String toServerString=id+":<DOCUMENTO NUMERO=\""+docType+receiptNumber+docNumber+"\" ";
		toServerString+="VENDEDOR=\""+cfg.getSellerCode()+"\" ";
		toServerString+="ENTIDADE=\""+customerId+"\" ";
		toServerString+="VOLTA=\""+data+"\" ";
		toServerString+="DATADOC=\""+dataDoc+"\" ";
		toServerString+="TIPODOC=\""+docType+"\" ";
		toServerString+="OP=\""+cfg.getUsername()+"\" ";
		toServerString+="NC=\"\" ";
		toServerString+="NV=\"\" ";
		toServerString+="OBS=\""+observations+"\" ";
		toServerString+="DATAENTREGA=\""+deliveryDate+"\" ";
		toServerString+="NUMLINHAS=\""+numberLines+"\" ";
		toServerString+="ESTORNO=\"\" ";
		toServerString+="NUMERA=\"\" ";
		toServerString+="ANULADO=\""+cancelled+"\" ";
		toServerString+="NUMERODOCORIGEM=\"\" ";
		toServerString+="ESTABELECIMENTO=\""+Preferences.getCurrentStore(Values.appContext)+"\" ";
		toServerString+="ID_DOCORIGEM=\""+originID+"\" ";
		toServerString+="ID_MAPENTREGA=\""+mapId+"\" ";
		toServerString+="EDOCENTREGA=\"False\" ";
		toServerString+="NAOENTREGUE=\"False\" ";
		toServerString+="CHAVEHASH=\"\" ";
		toServerString+="VERSAOCHAVEPRIVADA=\"\" ";
		toServerString+="CERTIFICADONOPDA=\"False\" ";
		toServerString+="JUSTIFICACAOCREDITO=\""+justifyFillingCredit+"\" ";
		toServerString+="FORAPADRAO=\""+notPatternOut+"\" ";
		toServerString+="OPLOGISTICO=\""+optLogistics+"\" ";
		toServerString+="EXTERNAL_DOC=\""+externalDoc+"\" ";
		// The tag ends with " >" instead of "/>", so the returned DOCUMENTO element has no closing
		// tag.
		toServerString+="MOTIVOFORAPADRAO=\""+notPatternOutReason+"\" >";

		

		return toServerString;
	}
	
	/**
	 * Creates the receipts string.
	 *
	 * @param cursor the cursor
	 * @return the string
	 */
	public static String createReceiptsString(Cursor cursor)
	{
		String prestameidablePaymentDate;
		double total;
		String recptCodPos;
		String recptSeries;
		String recNumber;
		String custId;
		String recptEste;
		String recptNumera;
		double advance;
		String observations;
		//get the receipts
		
		prestameidablePaymentDate=cursor.getString(0);
		// Columns 0 to 9 are the payment date, total, receipt code, series, number, customer, the
		// ANULADO value, NUMERA and advance, then notes.
		total=cursor.getDouble(1);
		recptCodPos=cursor.getString(2);
		recptSeries=cursor.getString(3);
		recNumber=cursor.getString(4);
		custId=cursor.getString(5);
		recptEste=cursor.getString(6);
		recptNumera=cursor.getString(7);
		advance=cursor.getDouble(8);
		observations=cursor.getString(9);

		//get the vendor config
		VendorConfigurations vendorSettings=VendorConfigurations.getInstance();
	
		
		String toServerStringRecepts="<COBRANCA "+"ESTABELECIMENTO=\""+Preferences.getCurrentStore(Values.appContext)+"\" ";
		toServerStringRecepts+="VENDEDOR=\""+vendorSettings.getSellerCode()+"\" ";
		toServerStringRecepts+="DATA=\""+prestameidablePaymentDate+"\" ";
		toServerStringRecepts+="VALOR=\""+total+"\" ";
		toServerStringRecepts+="TIPOPAGA=\"\" ";
		toServerStringRecepts+="BANCO=\"\" ";
		toServerStringRecepts+="NUMCHEQUE=\"\" ";
		// DATACHEQUE repeats the payment date because this row has no separate cheque date column.
		toServerStringRecepts+="DATACHEQUE=\""+prestameidablePaymentDate+"\" ";
		// RECIBO joins code, series and number without separators, the same scheme used by the
		// receipt line and payment builders.
		toServerStringRecepts+="RECIBO=\""+recptCodPos+recptSeries+recNumber+"\" ";
		toServerStringRecepts+="ENTIDADE=\""+custId+"\" ";
		toServerStringRecepts+="ANULADO=\""+recptEste+"\" ";
		toServerStringRecepts+="NUMERA=\""+recptNumera+"\" ";
		toServerStringRecepts+="ADIANTAMENTO=\""+advance+"\" ";
		// Notes are the only receipt value escaped. A null note becomes "", while other null
		// strings print as "null".
		toServerStringRecepts+="NOTAS=\""+(observations==null?"":Utils.normalizeXML(observations))+"\" > </COBRANCA>";
		
		return toServerStringRecepts;
		

	}
	
	/**
	 * Creates the receipt lines string.
	 *
	 * @param cursor the cursor
	 * @return the string
	 */
	public static String createReceiptLinesString(Cursor cursor)
	{
		double lnPagRecDebVal;
		String lnPagRecDeb;
		String opNumber;
		String lnPagRecEste;
		double IECValue;
		String recptCodPos;
		String recptSeries;
		
		//get the receipt lines
		
	
		lnPagRecDebVal=cursor.getDouble(0);
		lnPagRecDeb=cursor.getString(1);
		opNumber=cursor.getString(2);
		lnPagRecEste=cursor.getString(3);
		IECValue=cursor.getDouble(4);
		recptCodPos=cursor.getString(5);
		recptSeries=cursor.getString(6);
		

		//get the program preferences
		String branchID=Preferences.getCurrentStore(Values.appContext);
	
		// A negative debit is made positive before output, so -40.5 becomes 40.5.
		if(lnPagRecDebVal<0){
			lnPagRecDebVal=lnPagRecDebVal*-1;
		}
		
		String toServerStringRecpDtl="<LINHASCOBRA "+"ESTABELECIMENTO=\""+branchID+"\" ";
		// VALOR adds IECValue to the absolute debit, for example 40.5 + 2.0 gives "42.5". DESCONTO
		// repeats IECValue.
		toServerStringRecpDtl+="VALOR=\""+(lnPagRecDebVal+IECValue)+"\" ";
		toServerStringRecpDtl+="RECIBO=\""+recptCodPos+recptSeries+lnPagRecDeb+"\" ";
		toServerStringRecpDtl+="DOCUMENTO=\""+opNumber+"\" ";
		toServerStringRecpDtl+="OPERACAO=\""+lnPagRecEste+"\" ";
		toServerStringRecpDtl+="NUMCOBRANCA=\"\" ";
		toServerStringRecpDtl+="ANULADO=\"N\" ";
		toServerStringRecpDtl+="DESCONTO=\""+IECValue+"\" "+"> </LINHASCOBRA>";
		
		return toServerStringRecpDtl;

	}
	
	/**
	 * Creates the receipt payments string.
	 *
	 * @param cursor the cursor
	 * @return the string
	 */
	public static String createReceiptPaymentsString(Cursor cursor)
	{
		String lnPagRecPago;
		String lnPagRecTipPag;
		String prestameidablePaymentDate;
		double lnPagRecPagoValue;
		String lnPagRecPagoBanco;
		String lnPagRecPagoN;
		String lnPagRecPagoDat;
		String custId;
		String recptCodPos;
		String recptSeries;
		//get the receipt payments

		lnPagRecPago=cursor.getString(0);
		// Columns 0 to 9 are the receipt number, payment type, date, amount, bank, cheque number,
		// cheque date, customer, receipt code and series.
		lnPagRecTipPag=cursor.getString(1);
		prestameidablePaymentDate=cursor.getString(2);
		lnPagRecPagoValue=cursor.getDouble(3);
		lnPagRecPagoBanco=cursor.getString(4);
		lnPagRecPagoN=cursor.getString(5);
		lnPagRecPagoDat=cursor.getString(6);
		custId=cursor.getString(7);
		recptCodPos=cursor.getString(8);
		recptSeries=cursor.getString(9);
		
		
		//get the vendor config
		VendorConfigurations vendorSettings=VendorConfigurations.getInstance();
		//get the program preferences
		String branchID=Preferences.getCurrentStore(Values.appContext);

		
		String toServerStringRecpFP="<FORMASPAGA "+"ESTABELECIMENTO=\""+branchID+"\" ";
		// The receipt key is built from code, series and the value of column 0, matching RECIBO in
		// the receipt and its lines.
		toServerStringRecpFP+="RECIBO=\""+recptCodPos+recptSeries+lnPagRecPago+"\" ";
		toServerStringRecpFP+="VENDEDOR=\""+vendorSettings.getSellerCode()+"\" ";
		toServerStringRecpFP+="ENTIDADE=\""+custId+"\" ";
		toServerStringRecpFP+="TIPOPAGA=\""+lnPagRecTipPag+"\" ";
		toServerStringRecpFP+="DATA=\""+prestameidablePaymentDate+"\" ";
		toServerStringRecpFP+="VALOR=\""+lnPagRecPagoValue+"\" ";
		// The bank and cheque fields may be null for non-cheque payments, and each is then written
		// as an empty attribute.
		toServerStringRecpFP+="BANCO=\""+(lnPagRecPagoBanco==null?"":lnPagRecPagoBanco)+"\" ";
		toServerStringRecpFP+="NUMCHEQUE=\""+(lnPagRecPagoN==null?"":lnPagRecPagoN)+"\" ";
		toServerStringRecpFP+="DATACHEQUE=\""+(lnPagRecPagoDat==null?"":lnPagRecPagoDat)+"\" > </FORMASPAGA>";
		
		return toServerStringRecpFP;
		

	
	}
	
	//################# Quiz ############################
	
	/**
	 * Creates the form string.
	 *
	 * @param cursor the cursor
	 * @return the string
	 */
	public static String createFormString(Cursor cursor)
	{
		String data =cursor.getString(2);
		// Keeps the first six characters and everything from index 8, dropping the two characters
		// at positions 6 and 7. A date string shorter than 8 characters throws
		// StringIndexOutOfBoundsException, and null throws NullPointerException.
		String dataServer= data.substring(0, 6) + data.substring(8);
		int ownerId=cursor.getInt(6);
		// Any negative owner id collapses to -1, so -7 is sent as -1.
		if (ownerId < 0) ownerId = -1;
		
		String toServerStringForm = "<FORMULARIO "+"ID_FORMULARIO=\""+cursor.getInt(0)+"\" ";
		toServerStringForm += "ID_VENDEDOR=\""+cursor.getInt(1)+"\" ";
		toServerStringForm += "DATA=\""+dataServer+"\" ";
		toServerStringForm += "ID_TIPO=\""+cursor.getInt(3)+"\" ";
		toServerStringForm += "ID_ASSISTENCIA=\""+cursor.getInt(4)+"\" ";
		toServerStringForm += "TIPODONO=\""+cursor.getString(5)+"\" ";
		toServerStringForm += "ID_DONO=\""+ownerId+"\" ";
		toServerStringForm += "NOTAS=\""+Utils.normalizeXML(cursor.getString(7))+"\" ";
		toServerStringForm += "COD_RECURSO=\""+ cursor.getString(8)+"\" "; 
		// A column 9 value of 1 gives reading type "O", and any other value gives "M".
		toServerStringForm += "TIPOLEITURA=\""+((cursor.getInt(9)==1)?"O":"M")+"\" "; 
		toServerStringForm += "/>";
		
		return toServerStringForm;
	}
	
	/**
	 * Creates the form ln string.
	 *
	 * @param cursor the cursor
	 * @return the string
	 */
	public static String createFormLnString(Cursor cursor)
	{
		String data =cursor.getString(2);
		// Uses the same date trimming as the form header, so the header and its answer lines carry
		// matching DATA values.
		String dataServer= data.substring(0, 6) + data.substring(8);
		
		String toServerStringFormLN = "<FORMULARIOLN "+"ID_FORMULARIO=\""+cursor.getInt(0)+"\" ";
		toServerStringFormLN += "ID_VENDEDOR=\""+cursor.getInt(1)+"\" ";
		toServerStringFormLN += "DATA=\""+dataServer+"\" ";
		toServerStringFormLN += "ID_PERGUNTA=\""+cursor.getInt(3)+"\" ";
		// Apostrophes become spaces before escaping. A null answer or note throws a
		// NullPointerException on replaceAll.
		toServerStringFormLN += "RESPOSTA=\""+Utils.normalizeXML(cursor.getString(4).replaceAll("'", " "))+"\" ";
		toServerStringFormLN += "NOTAS=\""+Utils.normalizeXML(cursor.getString(5).replaceAll("'", " "))+"\" ";
		toServerStringFormLN += "/>";
		return toServerStringFormLN;
	}
	
	
	
	//################# Resources ########################
	
	/**
	 * Creates the resource string.
	 *
	 * @param cursor the cursor
	 * @return the string
	 */
	public static String createResourceString(Cursor cursor)
	{
		// Columns 0 to 8 are code, PDA id, group, type, intervention, name, client, seller and
		// date.
		String code = cursor.getString(0);
		int id_pda = cursor.getInt(1);
		int id_grupo = cursor.getInt(2);
		int id_tipo = cursor.getInt(3);
		int id_inter = cursor.getInt(4);
		String designacao = Utils.normalizeXML(cursor.getString(5));
		int id_cliente = cursor.getInt(6);
		int id_vendedor = cursor.getInt(7);
		String date= cursor.getString(8);
		String daDate= date.substring(0, 6) + date.substring(8);
		
		// The code fills both CODIGO and NUMERO_SERIE, and the escaped name fills both DESIGNACAO
		// and NOME.
		String xml = "<RECURSOS "+"CODIGO=\""+ code+"\" ";
		xml+= " DESIGNACAO=\""+designacao+"\" ";
		xml+= " NUMERO_SERIE=\""+code+"\" ";
		xml+= " NOME=\""+designacao+"\" ";
		xml+= " DATA=\""+daDate+"\" ";
		xml+= " ID_TIPO=\""+id_tipo+"\" ";
		xml+= " ID_MORADACLI=\"-1\" ";
		xml+= " ID_CLIENTE=\""+id_cliente+"\" ";
		xml+= " SINALIZACAO=\"0\" ";
		xml+= " VALIDADE=\"0\" ";
		xml+= " LOCALIZACAO=\"\" ";
		xml+= " PISO=\"\" ";
		xml+= " ID_PDA=\""+id_pda+"\" ";
		xml+= " ID_GRUPO=\""+id_grupo+"\" ";
		xml+= " ID_VENDEDOR=\""+id_vendedor+"\" ";
		xml+= " ID_INTERVENCAO=\""+id_inter+"\" ";
		xml+= " ACTIVO=\"True\" ";
		xml+= " UPDATE=\"0\" /> ";
		
		return xml;
	}
	
	
	//################# Interventions ####################
	
	/**
	 * Creates the intervention string.
	 *
	 * @param cursor the cursor
	 * @return the string
	 */
	public static String createInterventionString(Cursor cursor)
	{
		String data=cursor.getString(10);
		// Column 10 holds the next-movement date, trimmed the same way as the other dates.
		String dataServer= data.substring(0, 6) + data.substring(8);
		String xml ="<INTERVENCAO "+"ID_INTERVENCAO=\""+ cursor.getInt(0) +"\" ";
		// A null in column 1 throws a NullPointerException on replaceAll. Apostrophes in the notes
		// are turned into spaces.
		xml+="NOTAS=\""+Utils.normalizeXML(cursor.getString(1).replaceAll("'", " "))+"\" ";
		// Integer flags map 1 to "True" and any other value to "False".
		xml+="TERMINADA=\""+((cursor.getInt(2)==1) ? "True" : "False") +"\" ";
		xml+="PENDENTE=\""+((cursor.getInt(3)==1) ? "True" : "False") +"\" ";
		xml+="ID_VENDEDOR=\""+ cursor.getInt(4)+"\" ";
		xml+="TEMPERATURA=\"\" ";
		xml+="HUMIDADE=\"\" ";
		xml+="LOTEPOQUIMICO=\"\" ";
		xml+="ID_RESOLUCAOTIPO=\""+ cursor.getInt(5)+"\" ";
		xml+="ID_RESOLUCAOTECNICA=\""+ cursor.getInt(6)+"\" ";
		xml+="ID_OPERACAOFECHO=\""+ cursor.getInt(7)+"\" ";
		xml+="ID_STATUSFINAL=\""+ cursor.getInt(8)+"\" ";
		xml+="ID_MAPA=\""+ cursor.getInt(9)+"\" ";
		xml+="DATAPROXIMOMOVIMENTO=\""+ dataServer+"\" ";
		xml+="IMPRIMENOTAS=\""+ ((cursor.getInt(11)==1) ? "True" : "False") +"\" ";
		xml+="EMAIL=\""+ Utils.normalizeXML(cursor.getString(12))+"\" ";
		xml+="/>";
		return xml;
	}
	
	/**
	 * Creates the intervention ln string.
	 *
	 * @param cursor the cursor
	 * @return the string
	 */
	public static String createInterventionLnString(Cursor cursor)
	{
		String data=cursor.getString(8);
		// Column 8 is the date and column 9 the reading type, so the DATA attribute is written
		// after TIPOLEITURA even though its column comes first.
		String dataServer= data.substring(0, 6) + data.substring(8);
		String xml ="<INTERVENCAOEQUIPLN "+"ID_SALESUP=\""+ cursor.getInt(0) +"\" ";
		xml+="ID_VENDEDOR=\""+cursor.getInt(1)+"\" ";
		xml+="ID_INTERVENCAO=\""+cursor.getInt(2)+"\" ";
		xml+="ID_EQUIPAMENTO=\""+cursor.getInt(3)+"\" ";
		xml+="TRATADO=\""+ ((cursor.getInt(4)==1) ? "True" : "False") +"\" ";
		xml+="COD_RECURSO=\""+cursor.getString(5)+"\" ";
		xml+="EQUIPAMENTONOVO=\""+ ((cursor.getInt(6)==1) ? "True" : "False") +"\" ";
		// This flag is written the opposite way round: a 1 in column 7 produces
		// EQUIPAMENTOINACTIVO="False", and any other value produces "True".
		xml+="EQUIPAMENTOINACTIVO=\""+ ((cursor.getInt(7)==1) ?  "False" : "True") +"\" ";
		xml+="TIPOLEITURA=\""+((cursor.getInt(9)==1)?"O":"M")+"\" "; 
		xml+="DATA=\""+dataServer+"\" ";
		xml+="/>";
		return xml;
	}
	
	
	/**
	 * Creates the intervention signatures string.
	 *
	 * @param cursor the cursor
	 * @return the string
	 */
	public static String createInterventionSignaturesString(Cursor cursor)
	{
		// Column 3 is the signature image blob. When it is null, the element is written with no
		// content.
		byte[] imageBytes = cursor.getBlob(3);
		String xml  = "<INTERVENCAOASSINATURA "+"ID_INTERVENCAO=\""+cursor.getInt(0)+ "\" ";
		xml += "NUMERO=\""+ cursor.getString(1)+"\" ";
		xml += "NOME_CLIENTE=\""+Utils.normalizeXML(cursor.getString(2))+"\">";
		if(imageBytes!=null)
		{
			// Base64.DEFAULT wraps lines every 76 characters and adds a trailing newline. The
			// encoded text sits inside CDATA wrapped in literal double quotes.
			xml += "<![CDATA[\""+Base64.encodeToString(imageBytes, Base64.DEFAULT)+"\"]]>";
		}
		xml+="</INTERVENCAOASSINATURA>";
		return xml;
	}
}
