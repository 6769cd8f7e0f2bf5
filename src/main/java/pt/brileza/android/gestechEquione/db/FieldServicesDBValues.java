/*
 * Holds the SQLite schema for the form, question, customer-form-type, attachment and tag tables,
 * and turns Cursor rows into domain objects, string lists or string arrays. The schema is kept as
 * column-name constants and CREATE TABLE strings, and each CREATE string is built from the
 * constants above it, so a renamed constant changes both the table and any query that uses it. The
 * reader methods fetch every value by column index, never by name. So the caller's query must
 * select columns in exactly the positions each method reads. The caller must also move the cursor
 * onto a row first; these methods never move or close it. All members are static final constants
 * or static methods, so there is no shared mutable state.
 */
package pt.brileza.android.gestechEquione.db;

import android.database.Cursor;

import java.util.ArrayList;

import pt.brileza.android.gestechEquione.datatypes.fieldservice.Intervention_equipment;
import pt.brileza.android.gestechEquione.datatypes.services.CustomerServices;
import pt.brileza.android.gestechEquione.datatypes.services.field_services;
import pt.brileza.android.gestechEquione.datatypes.services.ressource_forms;
import pt.brileza.android.gestechEquione.datatypes.services.services;
import pt.brileza.android.gestechEquione.datatypes.services.spare_parts;

public class FieldServicesDBValues {
	/**
	 * POS_FORM columns, which the CREATE_POS_FORM string below concatenates. F_DATE is declared
	 * integer but defaults to CURRENT_TIMESTAMP, which SQLite fills with a text value like
	 * 'YYYY-MM-DD HH:MM:SS' in UTC; integer affinity keeps that non-numeric text as text.
	 */
	public static final String FORM_TABLENAME="POS_FORM"; 
	public static final String F_POS_FORM_ID="POS_FORM_ID";
	public static final String F_DATE="DATE";
	public static final String F_TYPE_ID="TYPE_ID";
	public static final String F_OPERATOR_ID="OPERATOR_ID";
	public static final String F_OWNER_TYPE="OWNER_TYPE";
	public static final String F_OWNER_ID="OWNER_ID";
	public static final String F_COLLECTED="COLLECTED";
	public static final String F_ASSIST_ID="ASSIST_ID";
	public static final String F_NOTES="NOTES";
	public static final String F_POINTS="POINTS";
	
	
	/**
	 * POS_FORM_TYPE columns; every FT_APPLY_ column is created as an integer defaulting to 0,
	 * while CODE, NAME, STATUS, NOTES and TEMPLATE_PDA are untyped-default text.
	 */
	public static final String FORM_TYPE_TABLENAME="POS_FORM_TYPE"; 
	public static final String FT_POS_FORMTYPE_ID="POS_FORM_TYPE_ID";
	public static final String FT_GROUPID="GROUP_ID";
	public static final String FT_CODE="CODE";
	public static final String FT_NAME="NAME";
	public static final String FT_STATUS="STATUS";
	public static final String FT_APPLY_CUST="APPLY_CUST";
	public static final String FT_APPLY_SUPPLIER="APPLY_SUPPLIER";
	public static final String FT_APPLY_TEAM="APPLY_TEAM";
	public static final String FT_APPLY_PRODUCT="APPLY_PRODUCT";
	public static final String FT_APPLY_LOT="APPLY_LOT";
	public static final String FT_APPLY_DOC="APPLY_DOC";
	public static final String FT_APPLY_CONTACT="APPLY_CONTACT";
	public static final String FT_APPLY_ASSIST="APPLY_ASSIST";
	public static final String FT_NOTES="NOTES";
	public static final String FT_TEMPLATE_PDA="TEMPLATE_PDA";
	public static final String FT_SALESUPID="SALESUP_ID";
	
	

	/**
	 * POS_FORM_LN columns. FLN_NOTES and several other constants across these tables share the
	 * literal NOTES, TYPE_ID or SALESUP_ID, so a query that joins two of these tables must qualify
	 * such names with the table.
	 */
	public static final String FORM_LN_TABLENAME="POS_FORM_LN"; 
	public static final String FLN_POS_FORM_LN_ID="POS_FORM_LN_ID";
	public static final String FLN_FORM_ID="FORM_ID";
	public static final String FLN_QUESTION_ID="QUESTION_ID";
	public static final String FLN_ANSWER="ANSWER";
	public static final String FLN_NOTES="NOTES";
	
	

	/**
	 * POS_QUESTION columns; Q_ORDEM and Q_WEIGHT are integers defaulting to 0, while ANSWER_TYPE
	 * and VALUES_LIST are stored as free text.
	 */
	public static final String QUESTION_TABLENAME="POS_QUESTION";
	public static final String Q_POS_QUESTION_ID="POS_QUESTION_ID";
	public static final String Q_TYPEID = "TYPE_ID";
	public static final String Q_GROUPID="GROUP_ID";
	public static final String Q_ORDEM="ORDEM";
	public static final String Q_QUESTION="QUESTION";
	public static final String Q_WEIGHT="WEIGHT";
	public static final String Q_ANSWER_TYPE="ANSWER_TYPE";
	public static final String Q_VALUES_LIST="VALUES_LIST";
	public static final String Q_MULTIPLE_CHOICE="MULTIPLE_CHOICE";
	public static final String Q_MULTIPLE_COLLECTION="MULTIPLE_COLLECTION";
	public static final String Q_HAS_NOTES="HAS_NOTES";
	public static final String Q_NOTES="NOTES";
	public static final String Q_MANDATORY="MANDATORY";
	public static final String Q_ONLY_READ="ONLY_READ";
	public static final String Q_SALESUPID="SALESUP_ID";
	
	
	/**
	 * POS_QUESTION_GROUP columns, used only by CREATE_POS_QUESTION_GROUP in this class.
	 */
	public static final String QUESTION_GROUP_TABLENAME="POS_QUESTION_GROUP"; 
	public static final String QG_POS_QUESTION_GROUP_ID="POS_QUESTION_GROUP_ID";
	public static final String QG_TYPEID="TYPE_ID";
	public static final String QG_ORDEM="ORDEM";
	public static final String QG_TITLE="TITLE";
	public static final String QG_WEIGHT="WEIGHT";
	public static final String QG_NOTES="NOTES";
	public static final String QG_SALESUPID="SALESUP_ID";
	
	
	
	/**
	 * POS_FORM_GROUP columns; unlike question groups this table has no TYPE_ID or WEIGHT column.
	 */
	public static final String FORM_GROUP_TABLENAME="POS_FORM_GROUP"; 
	public static final String FG_POS_FORM_GROUP_ID="POS_FORM_GROUP_ID";
	public static final String FG_ORDEM="ORDEM";
	public static final String FG_TITLE="TITLE";
	public static final String FG_NOTES="NOTES";
	public static final String FG_SALESUPID="SALESUP_ID";
	
	
	/**
	 * POS_CUST_FORM_TYPE pairs a TYPE_ID with a CUSTOMER_ID, both defaulting to 0 when an insert
	 * omits them.
	 */
	public static final String CUST_FORM_TYPE_TABLENAME="POS_CUST_FORM_TYPE"; 
	public static final String CFT_POS_CUST_FORM_TYPE_ID="POS_CUST_FORM_TYPE_ID";
	public static final String CFT_TYPEID="TYPE_ID";
	public static final String CFT_CUSTOMERID="CUSTOMER_ID";
	
	
	/**
	 * Column names of the attachment table named by POS_INTERVENTION_ATTACHMENTS_DOC_TABLENAME
	 * below; DOC_NAME and DOC_DATE reuse the literals NAME and DATE that other tables also use.
	 */
	public static final String POS_INTERVENTION_ATTACHMENTS_DOC_ID="POS_INTERVENTION_ATTACHMENTS_DOC_ID";
	public static final String DOC_NAME="NAME";
	public static final String DOC_EXTENSION="EXTENSION";
	public static final String DOC_DATE="DATE";
	public static final String DOC_SUBJECT="SUBJECT";
	public static final String DOC_ID_INTERVENTION="INTERVENTION_ID";
	public static final String ID_EXTRA="ID_EXTRA";
	public static final String DOC_SALESUP_ID="SALESUP_ID";
	public static final String DOC_TAG="TAG";
	
	/**
	 * POS_TAGS_DOC has no column constants; its columns are spelled out literally inside
	 * CREATE_POS_TAGS_DOC, so queries against it must repeat those literals exactly.
	 */
	public static final String POS_INTERVENTION_ATTACHMENTS_DOC_TABLENAME="POS_INTERVENTION_ATTACHMENTS_DOC";
	public static final String POS_TAGS_DOC_TABLENAME="POS_TAGS_DOC";
	
	
	/////////////////////////TABLE CREATE////////////////////////////
	
	public static final String CREATE_POS_FORM = 
			"create table "+FORM_TABLENAME+"("+
			F_POS_FORM_ID+" integer PRIMARY KEY AUTOINCREMENT"+
			", "+F_DATE+" integer default CURRENT_TIMESTAMP"+
			", "+F_TYPE_ID+" integer DEFAULT 0"+
			", "+F_OPERATOR_ID+" integer DEFAULT 0"+
			", "+F_OWNER_TYPE+" text"+
			", "+F_OWNER_ID+" integer DEFAULT 0"+
			", "+F_COLLECTED+" integer default 0"+
			", "+F_ASSIST_ID+" integer DEFAULT 0"+
			", "+F_NOTES+" text"+
			", "+F_POINTS+" double default 0"+ 
			", SYNC_OK integer default 1"+
			",ANDROID_NEW integer default 0"+
			",ANDROID_UPDATE integer default 0"+
			",ANDROID_DELETE integer default 0"+
			" )";
			
			
	/**
	 * POS_FORM_TYPE carries only the SYNC_OK column, without the three ANDROID_ columns that
	 * POS_FORM and POS_FORM_LN have.
	 */
	public static final String CREATE_POS_FORM_TYPE=
			"create table "+FORM_TYPE_TABLENAME+"("+
			FT_POS_FORMTYPE_ID+" integer primary key autoincrement"+
			", "+FT_GROUPID+" integer default 0"+
			", "+FT_CODE+" text"+
			", "+FT_NAME+" text"+
			", "+FT_STATUS+" text"+
			", "+FT_APPLY_CUST+" integer default 0"+
			", "+FT_APPLY_SUPPLIER+" integer default 0"+
			", "+FT_APPLY_TEAM+" integer default 0"+
			", "+FT_APPLY_PRODUCT+" integer default 0"+
			", "+FT_APPLY_LOT+" integer default 0"+
			", "+FT_APPLY_DOC+" integer default 0"+
			", "+FT_APPLY_CONTACT+" integer default 0"+
			", "+FT_APPLY_ASSIST+" integer default 0"+
			", "+FT_NOTES+" text"+
			", "+FT_TEMPLATE_PDA+" text"+ 
			", "+FT_SALESUPID+" integer default 0"+
			", SYNC_OK integer default 1"+
			")";
			
			
	
	
	/**
	 * A row inserted without naming the bookkeeping columns gets SYNC_OK 1 and ANDROID_NEW,
	 * ANDROID_UPDATE and ANDROID_DELETE 0.
	 */
	public static final String CREATE_POS_FORM_LN=
			"create table "+FORM_LN_TABLENAME+"("+
			FLN_POS_FORM_LN_ID+" integer PRIMARY KEY AUTOINCREMENT"+
			", "+FLN_FORM_ID+" integer DEFAULT 0"+
			", "+FLN_QUESTION_ID+" integer default 0"+
			", "+FLN_ANSWER+" text"+
			", "+FLN_NOTES+" text"+
			", ANDROID_NEW integer DEFAULT 0"+
			", ANDROID_UPDATE integer default 0"+
			", ANDROID_DELETE integer default 0"+
			", SYNC_OK integer DEFAULT 1"+
			")";
			
			
	/**
	 * Every integer column here defaults to 0, so a question row inserted with only its text reads
	 * back with zero weight, order and flags.
	 */
	public static final String CREATE_POS_QUESTION=
			"create table "+QUESTION_TABLENAME+"("+
			Q_POS_QUESTION_ID+" integer primary key autoincrement"+
			", "+Q_TYPEID+" integer default 0"+
			", "+Q_GROUPID+" integer default 0"+
			", "+Q_ORDEM+" integer default 0"+
			", "+Q_QUESTION+" text"+
			", "+Q_WEIGHT+" integer default 0"+
			", "+Q_ANSWER_TYPE+" text"+
			", "+Q_VALUES_LIST+" text"+
			", "+Q_MULTIPLE_CHOICE+" integer default 0"+
			", "+Q_MULTIPLE_COLLECTION+" integer default 0"+
			", "+Q_HAS_NOTES+" integer default 0"+
			", "+Q_NOTES+" text"+
			", "+Q_MANDATORY+" integer default 0"+
			", "+Q_ONLY_READ+" integer default 0"+
			", "+Q_SALESUPID+" integer default 0"+
			", SYNC_OK integer default 1"+
			")";
			
	
	
	/**
	 * Same SYNC_OK default of 1 as the other catalogue tables.
	 */
	public static final String CREATE_POS_FORM_GROUP=
			"create table "+FORM_GROUP_TABLENAME+"("+
			FG_POS_FORM_GROUP_ID+" integer primary key autoincrement"+
			", "+FG_ORDEM+" integer default 0"+
			", "+FG_TITLE+" text"+
			", "+FG_NOTES+" text"+
			", "+FG_SALESUPID+" integer default 0"+
			", SYNC_OK integer default 1"+
			")";
			
			
	/**
	 * The primary key is autoincrement, so duplicate TYPE_ID and CUSTOMER_ID pairs are not
	 * rejected by the schema.
	 */
	public static final String CREATE_POS_CUST_FORM_TYPE=
			"create table "+CUST_FORM_TYPE_TABLENAME+"("+
			CFT_POS_CUST_FORM_TYPE_ID+" integer primary key autoincrement"+
			", "+CFT_TYPEID+" integer default 0"+
			", "+CFT_CUSTOMERID+" integer default 0"+
			", SYNC_OK integer default 1"+
			")";
			
	/**
	 * Mirrors POS_QUESTION_GROUP's constants one to one, in the order they are declared.
	 */
	public static final String CREATE_POS_QUESTION_GROUP=
			"create table "+QUESTION_GROUP_TABLENAME+"("+
			QG_POS_QUESTION_GROUP_ID+" integer primary key autoincrement"+
			", "+QG_TYPEID+" integer default 0"+
			", "+QG_ORDEM+" integer default 0"+
			", "+QG_TITLE+" text"+
			", "+QG_WEIGHT+" integer default 0"+
			", "+QG_NOTES+" text"+
			", "+QG_SALESUPID+" integer default 0"+
			", SYNC_OK integer default 1"+
			")";
			
	/**
	 * Unlike the other tables, text columns here default to '' rather than NULL, so an attachment
	 * inserted without a name, extension, subject or tag reads back with empty strings. DATE is
	 * text defaulting to CURRENT_TIMESTAMP.
	 */
	public static final String CREATE_POS_INTERVENCTION_DOC = "create table "+POS_INTERVENTION_ATTACHMENTS_DOC_TABLENAME+"("
			+POS_INTERVENTION_ATTACHMENTS_DOC_ID+" integer primary key autoincrement"
			+", "+DOC_NAME+" text default ''"
			+", "+DOC_EXTENSION+" text default ''"
			+", "+DOC_DATE+" text default CURRENT_TIMESTAMP"
			+", "+DOC_SUBJECT+" text default ''"
			+", "+DOC_ID_INTERVENTION+" integer default 0"
			+", "+ID_EXTRA+" integer default 0"
			+", "+DOC_SALESUP_ID+" integer default 0"
			+", "+DOC_TAG+" text default ''"
			+", SYNC_OK integer default 1"
			+")";
	
	/**
	 * Column names are literals here, not constants; SALESUP_ID matches the value of the
	 * SALESUP_ID constants used elsewhere.
	 */
	public static final String CREATE_POS_TAGS_DOC = "create table "+POS_TAGS_DOC_TABLENAME+" ("+
			       "POS_TAGS_DOC_ID integer primary key autoincrement"+
			", TAG_CODE text default ''"+
			", TAG_DESIGNATION text default ''"+
			", SALESUP_ID integer default 0"+
			", SYNC_OK integer default 1"+
			                                               ")";
	
	/**
	 * Reads columns 1 to 6 and ignores column 0. The third constructor argument is always -1.
	 */
	public static services getServices(Cursor c){
	int idSalesUP = c.getInt(1);
	int idCustomer = c.getInt(2);
	String code = c.getString(3);
	String name = c.getString(4);
	String notes = c.getString(5);
	// Only exactly 1 maps to true; 0, 2 or any other value gives false.
	boolean hide = (c.getInt(6)==1?true : false);
	
	return new services(idSalesUP, idCustomer, -1, code, name, notes, hide);
	}
	
	/**
	 * Reads columns 1 to 24, except indexes 0, 9 and 10. Columns 16 and 17 are each read twice: as
	 * int for the two equipment counts and as String for ttEquip and ttEquipDone. Both forms are
	 * passed to the constructor.
	 */
	public static field_services getServicesInterventions(Cursor c){
		int idSalesUP = c.getInt(1);
		int idCustomer = c.getInt(2);
		int idTeamMember = c.getInt(3);
		
		
		String typeFieldService = c.getString(4);
		String code = c.getString(5);
		String date = c.getString(6);
		String state =c.getString(7);
		String notes = c.getString(8);
		
		int numEquipments =c.getInt(16);
		int numEquipmentsAssisted = c.getInt(17);
		String address = c.getString(11);
		// True only when column 12 holds exactly 1.
		boolean state_end_service = (c.getInt(12)==1? true : false);
		String customer_name = c.getString(13);
		String customer_phone = c.getString(14);
		String customer_email = c.getString(15);
		String ttEquip = c.getString(16);
		String ttEquipDone = c.getString(17);
	    int idService = c.getInt(18);
		String note_customerService = c.getString(19);
		String customer_equipment = c.getString(20);
		String customer_order = c.getString(21);
		String customer_worksheet = c.getString(22);
		int order_number = c.getInt(23);
		String customer_reference_contract = c.getString(24);
		
		
		
		// The argument order follows the field_services constructor, not the cursor. For example,
		// the empty string goes ninth, and address from column 11 goes twelfth, after the two
		// counts.
		return new field_services(idSalesUP, idCustomer, idTeamMember, 
				typeFieldService, code, date, 
				state, notes,"" , numEquipments, 
				numEquipmentsAssisted, address, state_end_service,
				customer_name, customer_phone, customer_email, 
				ttEquip, ttEquipDone, idService, note_customerService, customer_equipment, 
				customer_order, customer_worksheet, order_number, customer_reference_contract); 
		
		}
	

	
	/**
	 * Reads columns 0 to 8 in order, but the constructor order differs: employeefieldId from
	 * column 3 is passed seventh, after address, phone and email.
	 */
	public static CustomerServices getCustomerService(Cursor c){
		
		int idSaleupCustomer = c.getInt(0);
		String reference = c.getString(1);
		String designation = c.getString(2);
		int employeefieldId = c.getInt(3);
		String address = c.getString(4);
		String phone = c.getString(5);
		String email = c.getString(6);
		int country = c.getInt(7);
		String notes = c.getString(8);

		
		
		return new CustomerServices(idSaleupCustomer, reference, designation, address, phone, email, employeefieldId, country, notes);
	}
	
	
	/**
	 * Reads columns 1 to 12 and ignores column 0. Prices are read as doubles and quantities as
	 * ints. total_price is taken as stored in column 7, not computed from unit_price and the
	 * quantities.
	 */
	public static spare_parts getServicesInterventionsSpareParts(Cursor c){
		
		int idSalesUP = c.getInt(1);
		String code = c.getString(2);
		String name = c.getString(3);
		double unit_price = c.getDouble(4);
		int qnt_pretended = c.getInt(5);
		int qnt_noplane = c.getInt(6);
		double total_price = c.getDouble(7);
		// True only for exactly 1 in column 8.
		boolean was_used_matherial = (c.getInt(8) == 1? true : false);
		String serial_number = c.getString(9);
		String notes = c.getString(10);
		double desc = c.getDouble(11);
		String ref_nohplan =c.getString(12);
		
		return new spare_parts(idSalesUP,code,
				name, unit_price,
				qnt_pretended, qnt_noplane,
				total_price, was_used_matherial,
				 serial_number, notes , desc, ref_nohplan);
		
	}
	
	/**
	 * Reads columns 0 to 6. yes_or_no is passed on as the raw int, not converted to a boolean the
	 * way flags are in the other readers.
	 */
	public static ressource_forms getServicesEquipmentForms(Cursor c){
		
		int idSalesUP = c.getInt(0);
		String code = c.getString(1);
		String designation = c.getString(2);
		String question = c.getString(3);
		String note = c.getString(4);
		int weight =  c.getInt(5);
		int yes_or_no = c.getInt(6);
		
		return new ressource_forms(idSalesUP, code, designation, question, note, weight, yes_or_no);
	}
	
    /**
     * Returns a 14-entry list in which entry i holds column i. Callers must read it by position,
     * for example entry 8 for the SalesUP id.
     */
    public static ArrayList<String> getServicesEquipmentHeader(Cursor c){
		ArrayList<String> result = new ArrayList<String>();
		String reference = c.getString(0);
		String designation = c.getString(1);
		String brand = c.getString(2);
		String model = c.getString(3);
		int serialEquipment = c.getInt(4);
		int status_company = c.getInt(5);
		int id_coustumer_equipment = c.getInt(6);
		String notes_equipment = c.getString(7);
		int id_salesUP = c.getInt(8);
		String workingline_character = c.getString(9);
		int employeefiledService_id = c.getInt(10);
		int fieldservice_id = c.getInt(11);
		int id_customer_contract = c.getInt(12);
		// Boolean.parseBoolean gives true only for the text "true" in any letter case. A column
		// holding "1" therefore yields false, and the string "false" is added at entry 13.
		boolean type_status_equipment =  Boolean.parseBoolean(c.getString(13));
		
		result.add(reference);
		result.add(designation);
		result.add(brand);
		result.add(model);
		// Integer columns become decimal text, so 42 is stored as "42". Because notes_equipment
		// goes through String.valueOf(Object), a null notes column becomes the four-letter string
		// "null" at entry 7.
		result.add(String.valueOf( serialEquipment));
		result.add( String.valueOf(status_company));
		result.add( String.valueOf(id_coustumer_equipment));
		result.add( String.valueOf(notes_equipment));
		result.add( String.valueOf(id_salesUP));
		result.add(workingline_character);
		result.add( String.valueOf( employeefiledService_id));
		result.add( String.valueOf( fieldservice_id));
		result.add( String.valueOf( id_customer_contract));
		result.add( String.valueOf(type_status_equipment));
		
		return result;
	}
    
    /**
     * Copies columns 0 to 4 unchanged into a five-entry list; nulls stay null.
     */
    public static ArrayList<String> getOnCloseClientHeader(Cursor c){
		ArrayList<String> result = new ArrayList<String>();
		String reference = c.getString(0);
		String designation = c.getString(1);
		String phone = c.getString(2);
		String email = c.getString(3);
		String notes = c.getString(4);
		
		  
		
		result.add(reference);
		result.add(designation);
		result.add(phone);
		result.add(email);
		result.add(notes);

		
		return result;
	}
	
	/**
	 * Returns 23 entries, one per column 0 to 22, in cursor order. Every entry is passed through
	 * as text except column 14.
	 */
	public static ArrayList<String> getClientInfoCursor(Cursor c){
		ArrayList<String> result=new ArrayList<String>();

		String refC = c.getString(0);
		String designation = c.getString(1);
		String address = c.getString(2);
		String zip = c.getString(3);
		String city = c.getString(4);
		String country = c.getString(5);
		String phone = c.getString(6);
		String faxtNumber = c.getString(7);
		String email = c.getString(8);
		String website = c.getString(9);
		String tinNumber = c.getString(10);
		String potential_username = c.getString(11);
		String potential_phone = c.getString(12);
		String potential_email = c.getString(13);
		// Column 14 is read as int and re-added as decimal text at entry 14, so a stored 3 comes
		// back as "3".
		int potencial_type = c.getInt(14);
		String potential_note1 = c.getString(15);
		String potential_note2 = c.getString(16);
		String potential_note3 = c.getString(17);
		String potential_note4 = c.getString(18);
		String potential_note5 = c.getString(19);
		String potential_note6 = c.getString(20);
		String customer_note1 = c.getString(21);
		String customer_note2 = c.getString(22);
		
		result.add(refC);
		result.add(designation);
		result.add(address);
		result.add(zip);
		result.add(city);
		result.add(country);
		result.add(phone);
		result.add(faxtNumber);
		result.add(email);
		result.add(website);
		result.add(tinNumber);
		result.add(potential_username);
		result.add(potential_phone);
		result.add(potential_email);
		result.add( String.valueOf(potencial_type));
		result.add(potential_note1);
		result.add(potential_note2);
		result.add(potential_note3);
		result.add(potential_note4);
		result.add(potential_note5);
		result.add(potential_note6);
		result.add(customer_note1);
		result.add(customer_note2);
		
		return result;
		
	}

	/**
	 * Returns 21 entries matching columns 0 to 20, apart from the swap noted below. Entries 14 to
	 * 19 are trimmed, so those columns must be non-null strings, or trim throws a
	 * NullPointerException. For example, "  W12 " becomes "W12".
	 */
	public static ArrayList<String> getServicesHeader(Cursor c){
		ArrayList<String> result=new ArrayList<String>();
		
		String idService = c.getString(0);
		String code = c.getString(1);
		String customer_name = c.getString(2);
		String typeFieldService1 = c.getString(3);
		String date = c.getString(4);
		String state = c.getString(5);
		String name = c.getString(6);
		String team = c.getString(7);
		String address = c.getString(8);
		String city = c.getString(9);
		String zip = c.getString(10);
		String customer_phone = c.getString(11);
		String customer_email = c.getString(12);
		String responsible = c.getString(13);
		String customer_equipmentService = c.getString(14);
		String customer_Service = c.getString(15);
		String worksheet = c.getString(16);
		String notes = c.getString(17);
		String typeFieldService = c.getString(18);
		String serviceReference = c.getString(19);
		String salesUP = c.getString(20);
		
		// first two columns are returned in swapped order
		result.add(code);    
		result.add(idService);  
		result.add(customer_name); 
		result.add(typeFieldService1); 
		result.add(date);    
		result.add(state);  
		result.add(name);    
		result.add(team);  
		result.add(address);   
		result.add(city);    
		result.add(zip);    
		result.add(customer_phone);  
		result.add(customer_email);   
		result.add(responsible);   
		// Entries 0 to 13 and entry 20 are added untrimmed; only these six are trimmed.
		result.add(customer_equipmentService.trim());
		result.add(customer_Service.trim());
		result.add(worksheet.trim());   
		result.add(notes.trim());    
		result.add(typeFieldService.trim());  
		result.add(serviceReference.trim()); 
		result.add(salesUP); 
		
		return result;
	}
	
	
	/**
	 * Returns a three-element array holding columns 0, 1 and 2 in that order, unconverted.
	 */
	public static String[] getServicesStatus(Cursor c){
		
		String designation = c.getString(0);
		String employeefieldService_code = c.getString(1);
		String employeefieldService_designation = c.getString(2);
		
		return new String[] {designation,employeefieldService_code,employeefieldService_designation};
		
	}
	
	
	
	/**
	 * Every one of columns 0 to 7 is trimmed, so each must be a non-null string. Entry i of the
	 * list holds trimmed column i.
	 */
	public static ArrayList<String> getNewressourceHeader(Cursor c){
	ArrayList<String> result = new ArrayList<String>();
	String reference = c.getString(0);
	String designation = c.getString(1);
	String brand = c.getString(2);
	String model = c.getString(3);
	String serial_number = c.getString(4);
	String notes = c.getString(5);
	String qrCodeString = c.getString(6);
	String jobFile = c.getString(7);
	
	result.add(reference.trim());
	result.add(designation.trim());
	result.add( brand.trim());
	result.add( model.trim());
	result.add( serial_number.trim());
	result.add( notes.trim());
	result.add( qrCodeString.trim());
	result.add( jobFile.trim());
		
		return result;
	}
	
	/**
	 * Reads columns 0 to 18. The constructor takes them in a different order: customer from column
	 * 7 goes second, and address and city from 11 and 12 go ninth and tenth.
	 */
	public static Intervention_equipment getServicesEquipment(Cursor cursor) {
		int id_sales_up=cursor.getInt(0);
		String code=cursor.getString(1);
		String designation=cursor.getString(2);
		String brand=cursor.getString(3);
		String model=cursor.getString(4);
		String serial_number=cursor.getString(5);
		String notes=cursor.getString(6);
		int customer=cursor.getInt(7);
		int team=cursor.getInt(8);
		int type=cursor.getInt(9);
		int status=cursor.getInt(10);
		String address =cursor.getString(11);
		String city=cursor.getString(12);
		// True only when column 13 holds exactly 1.
		boolean type_of_equipment=(cursor.getInt(13)==1? true:false);
		cursor.getString(14);
		int id_server=cursor.getInt(15);
		int id_field_service=cursor.getInt(16);
		int sales_up_customer_id=cursor.getInt(17);
		int position_equip=cursor.getInt(18);
		return new Intervention_equipment(id_sales_up, customer, code, designation, brand, model, serial_number, notes, address,city,team,type,status,type_of_equipment
				, id_server, id_field_service, sales_up_customer_id, position_equip);
	}
	
	/**
	 * Reads columns 0, 1, 2, 3, 5, 6 and 7. Brand comes from column 3 and model from column 2, so
	 * the query must place model before brand.
	 */
	public static Intervention_equipment getfullEquipmentFrom(Cursor cursor) {
		int id_customer =cursor.getInt(7);
		String reference = cursor.getString(0);
		String designation = cursor.getString(1);
		String  brand =cursor.getString(3);
		String  model =cursor.getString(2);
		String  serial_number =cursor.getString(5);
		String  notes =cursor.getString(6);
		cursor.getString(3);
		
		// Column 7 is passed first, and the fixed values -1, "", true and 0 fill the positions
		// that have no column. This call has 17 arguments, so it resolves to a different
		// Intervention_equipment constructor than the 18-argument call in getServicesEquipment.
		return new Intervention_equipment(id_customer, -1, reference,designation,
				brand, model, "", serial_number,
				"", notes, -1, -1, -1, true, 0, 0, 0);
	}
}
