/*
 * Holds the ordered SQL schema steps for the app's SQLite database, one String array per step, and
 * hands them out by list position through a single shared instance. The instance is built when the
 * class is initialized: field initializers first create every script array and the empty list,
 * then the constructor appends the arrays in a fixed order, so a step's position in the list is
 * its lookup key. Callers get the instance from getInstance and ask getScripts for one position at
 * a time; a zero-length array means a step with nothing to run, and null means the position is
 * past the last step. Many statements depend on tables or columns made by earlier steps or by
 * earlier statements in the same array, so both the list order and the order inside each array
 * matter.
 */
package pt.brileza.android.gestechEquione.db;

import java.util.ArrayList;

/**
 * The constructor is private and there is no setter, so the only instance is the one in the static
 * field, and the list's elements are fixed once construction ends. The script arrays are
 * package-private instance fields. The list keeps references to the array objects that existed
 * during construction, so assigning a new array to one of these fields later would not change what
 * getScripts returns for that slot.
 */
public class Patches {
    /**
     * Created while the class is initialized, which the JVM does once and makes visible to every
     * thread, so getInstance needs no locking. Building the instance here relies on no other
     * static state, because everything the constructor reads is an instance field.
     */
    private final static Patches patches = new Patches();
    /**
     * Java runs all instance field initializers, in source order, before this body, including the
     * ones declared after the constructor. That is why the list and every scriptN array already
     * exist here. The body's only job is the order of the appends, and that order sets the index
     * of every step.
     */
    private Patches() {
        // the first four slots carry no statements
        for (int i = 0; i<4; i++) {
            // add(i, ...) inserts at position i. The list is empty on entry and grows by one on
            // each pass, so i always equals the current size; each call therefore appends, filling
            // indices 0 to 3.
            scripts.add(i, emptyScript);
        }
        // From here each append takes the next free index, so script4 lands at index 4 because
        // exactly four empty slots come before it. Moving, inserting or removing any of the
        // following lines shifts every later step to a different index, and getScripts would then
        // return a different step for the same number.
        scripts.add(script4);
        scripts.add(script5);
        scripts.add(script6);
        scripts.add(script7);
        // Index 8 holds the shared empty array. There is no script8 field, and getScripts(8)
        // returns a zero-length array rather than null, so a caller can pass over this step
        // without hitting the end-of-list case.
        scripts.add(emptyScript);
        scripts.add(script9);
        scripts.add(script10);
        scripts.add(script11);
        scripts.add(script12);
        scripts.add(script13);
        scripts.add(script14);
        // Index 15 is another empty step. script14 sits just above it at index 14 and script16
        // just below at index 16, so the numbers in the field names still match their indices.
        scripts.add(emptyScript);
        scripts.add(script16);
        scripts.add(script17);
        // Index 18 is empty as well, which keeps script19 on the next line at index 19.
        scripts.add(emptyScript);
        scripts.add(script19);
        // script20 through script44 follow with no gap, so each one lands at the index equal to
        // its number, 20 through 44.
        scripts.add(script20);
        scripts.add(script21);
        scripts.add(script22);
        scripts.add(script23);
        scripts.add(script24);
        scripts.add(script25);
        scripts.add(script26);
        scripts.add(script27);
        scripts.add(script28);
        scripts.add(script29);
        scripts.add(script30);
        scripts.add(script31);
        scripts.add(script32);
        scripts.add(script33);
        scripts.add(script34);
        scripts.add(script35);
        scripts.add(script36);
        scripts.add(script37);
        scripts.add(script38);
        scripts.add(script39);
        scripts.add(script40);
        scripts.add(script41);
        scripts.add(script42);
        scripts.add(script43);
        scripts.add(script44);
        // Indices 45 and 46 both hold the empty array, which keeps script47 two lines down at
        // index 47.
        scripts.add(emptyScript);
        scripts.add(emptyScript);
        // script47 through script71 follow with no gap, each at the index equal to its number.
        scripts.add(script47);
        scripts.add(script48);
        scripts.add(script49);
        scripts.add(script50);
        scripts.add(script51);
        scripts.add(script52);
        scripts.add(script53);
        scripts.add(script54);
        scripts.add(script55);
        scripts.add(script56);
        scripts.add(script57);
        scripts.add(script58);
        scripts.add(script59);
        scripts.add(script60);
        scripts.add(script61);
        scripts.add(script62);
        scripts.add(script63);
        scripts.add(script64);
        scripts.add(script65);
        scripts.add(script66);
        scripts.add(script67);
        scripts.add(script68);
        scripts.add(script69);
        scripts.add(script70);
        scripts.add(script71);
        // No script72 field exists, so script73 takes index 72, the slot right after script71.
        // From this line on, each step's index is one less than the number in its field name:
        // script74 is at 73, and so on down to script85 at 84. getScripts works only with
        // positions, so a caller asking for 73 receives script74.
        scripts.add(script73);
        scripts.add(script74);
        scripts.add(script75);
        scripts.add(script76);
        scripts.add(script77);
        scripts.add(script78);
        scripts.add(script79);
        scripts.add(script80);
        scripts.add(script81);
        scripts.add(script82);
        scripts.add(script83);
        scripts.add(script84);
        // This is the 85th append, so the list ends at index 84 and has size 85; getScripts(85)
        // and every higher index return null. A step appended after this line takes index 85
        // without moving any existing step.
        scripts.add(script85);
    }

    /**
     * Returns the one instance built during class initialization. Every call gives the same
     * object, so all callers read the same list.
     */
    public static Patches getInstance (){
        return patches;
    }

    /**
     * One zero-length array shared by nine slots: indices 0 to 3, 8, 15, 18, 45 and 46. It is
     * declared after the constructor but, like every instance field initializer, it runs before
     * the constructor body.
     */
    private final String[] emptyScript = new String[]{};

    // returns null once the index is past the last patch
    public String[] getScripts(int index){
        // With size 85, index 84 passes this check and returns script85, while 85 returns null. A
        // negative index is not caught here; it reaches ArrayList.get, which throws
        // IndexOutOfBoundsException.
        if (index >= scripts.size()) return null;
        // Returns the array object stored in the list, not a copy. For the empty slots this is the
        // same shared zero-length array each time, so a caller looping over the result does
        // nothing for those steps.
        return scripts.get(index);
    }

    /**
     * Store of every step, addressed by index. It is filled only by the constructor's appends and
     * read only through getScripts. Its initializer runs before the constructor body, which is why
     * the body can append to it even though the field is declared further down.
     */
    private final ArrayList<String[]> scripts = new ArrayList<>();


    /**
     * Index 4, the first step that has statements. Both statements add a column to
     * POS_CONFIGURATIONS. SQLite fills the new column in rows that already exist with the declared
     * default, so those rows read ENTITY_NAME as 1 and BACKUP_DOMAIN as NULL. SQLite rejects ADD
     * COLUMN for a name the table already has, so a step like this cannot run twice on the same
     * database.
     */
    String[] script4 = new String[]{"alter table POS_CONFIGURATIONS add column BACKUP_DOMAIN text",
            "alter table POS_CONFIGURATIONS add column ENTITY_NAME integer default 1"};

    /**
     * Index 5. The two renames must come before the later ALTERs on POS_DOCUMENTS and
     * POS_DOCUMENTS_LN, because until the rename those tables exist only as POS_SALES and
     * POS_SALESLN; swapping the order would make those ALTERs fail. The drops use IF EXISTS, so a
     * missing table does not stop the step. LOADING_DATE and LOADING_HOUR are declared integer but
     * have text defaults. SQLite keeps a default that cannot be read as a number as text, so
     * existing rows hold '1900-01-01' and '12:00' as strings.
     */
    String[] script5 = new String[]{
            "create table POS_STOCK (POS_STOCK_ID integer primary key autoincrement, product_id integer default 0, existing double default 0, available double default 0, SYNC_OK integer default 1)",
            "create table POS_WAREHOUSE (POS_WAREHOUSE_ID integer primary key autoincrement, CODE text, SALESUP_ID integer default 0, " +
                    "ADDRESS text, POSTAL_CODE text, ENTITY_ID integer default 0, SYNC_OK integer default 1)",
            "create table POS_SAFT (POS_SAFT_ID integer primary key autoincrement, NIF text, NAME text, " +
                    "ADDRESS text, CITY text, POSTAL_CODE text, COUNTRY text, AT_USERNAME_GT text, " +
                    "AT_PASSWORD_GT text, SALESUP_ID integer default 0, SYNC_OK integer default 1)",
            "alter table POS_SALES rename to POS_DOCUMENTS",
            "alter table POS_SALESLN rename to POS_DOCUMENTS_LN",
            "alter table POS_OPERATORS add column WAREHOUSE text",
            "alter table POS_DOCUMENT_TYPE add column use_amount integer default 1",
            "alter table POS_DOCUMENT_TYPE add column use_price integer default 1",
            "alter table POS_DOCUMENT_TYPE add column use_discounts integer default 1",
            "alter table POS_DOCUMENT_TYPE add column use_offers integer default 1",
            "alter table POS_DOCUMENT_TYPE add column use_spec_conditions integer default 1",
            "alter table POS_DOCUMENT_TYPE add column use_taxes integer default 1",
            "alter table POS_DOCUMENT_TYPE add column op_stock integer default 0",
            "alter table POS_DOCUMENT_TYPE add column IS_TRANSPORT integer default 0",
            "alter table POS_DOCUMENTS add column SALESUP_ID integer default 0",
            "alter table POS_DOCUMENTS add column VALIDATION_KEY text",
            "alter table POS_DOCUMENTS add column AT_DOC_CODE_ID text",
            "alter table POS_DOCUMENTS add column CUSTOMER_NAME text",
            "alter table POS_DOCUMENTS add column WAREHOUSE text",
            "alter table POS_DOCUMENTS add column SAVED integer default 0",
            "alter table POS_DOCUMENTS add column TRANSPORT_DOCUMENT_NUMBER text",
            "alter table POS_DOCUMENTS add column LOADING_DATE integer default '1900-01-01'",
            "alter table POS_DOCUMENTS add column LOADING_HOUR integer default '12:00'",
            "alter table POS_DOCUMENTS add column LOADING_ADDRESS text",
            "alter table POS_DOCUMENTS add column LOADING_POSTAL_CODE text",
            "alter table POS_DOCUMENTS add column LOADING_CITY text",
            "alter table POS_DOCUMENTS add column UNLOADING_ADDRESS text",
            "alter table POS_DOCUMENTS add column UNLOADING_POSTAL_CODE text",
            "alter table POS_DOCUMENTS add column UNLOADING_CITY text",
            "alter table POS_DOCUMENTS add column CAR_PLATE text",
            "alter table POS_DOCUMENTS_LN add column PRODUCT_ID integer default 0",
            "alter table POS_CONFIGURATIONS add column PRE_SELLING integer default 1",
            "alter table POS_CONFIGURATIONS add column LOAD_STOCKS integer default 0",
            "alter table POS_CONFIGURATIONS add column AUTO_SELLING integer default 0",
            "alter table POS_CONFIGURATIONS add column SELL_NEGATIVE_STOCK integer default 0",
            "alter table POS_CONFIGURATIONS add column WAREHOUSE_STORE text",
            "alter table POS_CONFIGURATIONS add column WAREHOUSE_ENTITY_ID integer default 0",
            "alter table POS_CONFIGURATIONS add column TRANSPORT_DOC_TYPE text",
            "alter table POS_CONFIGURATIONS add column LOAD_STOCK_DOC_TYPE text",
            "alter table POS_CONFIGURATIONS add column PVP_DEFAULT integer default 1",
            "alter table POS_CONFIGURATIONS add column MAKE_COMPOUNDS integer default 0",
            "alter table POS_CONFIGURATIONS add column CAR_PLATE text",
            "alter table POS_CONFIGURATIONS add column INTERNAL_CLIENT text",
            "alter table POS_CONFIGURATIONS add column LOAD_HISTORY integer default 0",
            "alter table POS_CONFIGURATIONS add column PRINT_CONTAINERS integer default 0",
            "alter table POS_PRODUCTS add column MANAGES_STOCK integer default 0",
            "alter table POS_PRODUCTS add column SELL_NEGATIVE_STOCK integer default 0",
            "alter table POS_PRODUCTS add column IS_CONTAINER integer default 0",
            "alter table POS_PRODUCTS add column GROSS_WEIGHT double default 0",
            "alter table POS_PRODUCTS add column NET_WEIGHT double default 0",
            "alter table POS_RECEIPT_PM add column DOCUMENT_ID integer default 0",
            "drop table IF EXISTS POS_PROCESSES_PIECES",
            "drop table IF EXISTS POS_PROCESSES",
            "drop table IF EXISTS POS_PROCESS_STATUS",
            "drop table IF EXISTS POS_PROCESS_TYPE",
            "drop table IF EXISTS POS_COST_CENTER",
            "drop table IF EXISTS POS_EXPENSES",
            "drop table IF EXISTS POS_EXPENSE_TYPE",
            "drop table IF EXISTS POS_RESOURCES",
            "drop table IF EXISTS POS_TIME_ACTIVITY_TYPES",
            "drop table IF EXISTS POS_TIME_ENTRIES",
            "drop table IF EXISTS POS_CC_POC_CLASS",
            "drop table IF EXISTS POS_MODULES",
            "drop table IF EXISTS POS_FUNCTIONS",
            "drop table IF EXISTS POS_DEPARTMENTS",
            "alter table POS_IVATAXES add column DESCRIPTION text"
    };

    /**
     * Index 6. In existing configuration rows NEW_CLIENT_DOCS is NULL because it has no default,
     * NEW_CLIENT_PRICE_TABLE reads 1 and NEW_CLIENT_CREDIT_LIMIT reads 0.
     */
    String[] script6 = new String[]{
            "alter table POS_CONFIGURATIONS add column NEW_CLIENT_DOCS text",
            "alter table POS_CONFIGURATIONS add column NEW_CLIENT_PRICE_TABLE integer default 1",
            "alter table POS_CONFIGURATIONS add column NEW_CLIENT_CREDIT_LIMIT integer default 0"};

    /**
     * Index 7, a single ALTER on POS_CUSTOMERS. Rows present before it runs read CONSIDER_NEW as
     * 0. The empty slot at index 8 follows it.
     */
    String[] script7 = new String[]{"alter table POS_CUSTOMERS add column CONSIDER_NEW integer default 0"};

    /**
     * Index 9. The CREATE TABLE sits between two ALTERs on POS_CONFIGURATIONS. It has no IF NOT
     * EXISTS, so it fails if POS_CUSTOMERS_EXTRA_FIELDS is already present. In a new row the eight
     * PVP columns default to 0 and SYNC_OK to 1.
     */
    String[] script9 = new String[]{
            "alter table POS_CONFIGURATIONS add column LOGIN_URL text",
            "create table POS_CUSTOMERS_EXTRA_FIELDS (POS_CUSTOMERS_EXTRA_FIELDS_ID integer primary key autoincrement," +
                    " CUSTOMER_ID integer default 0," +
                    " PVP1 integer default 0," +
                    " PVP2 integer default 0," +
                    " PVP3 integer default 0," +
                    " PVP4 integer default 0," +
                    " PVP5 integer default 0," +
                    " PVP6 integer default 0," +
                    " PVP7 integer default 0," +
                    " PVP8 integer default 0," +
                    " SYNC_OK integer default 1)",
            "alter table POS_CONFIGURATIONS add column KEEP_HISTORY_CONDITIONS integer default 0"};

    /**
     * Index 10. Adds one flag to POS_DOCUMENT_TYPE and one to POS_CONFIGURATIONS, both 0 in
     * existing rows. It also creates POS_OPERATIONS, whose text columns have no default and are
     * NULL when an insert leaves them out.
     */
    String[] script10 = new String[]{
            "alter table POS_DOCUMENT_TYPE add column CREATE_ONLINE integer default 0",
            "alter table POS_CONFIGURATIONS add column AUTO_SENDING integer default 0",
            "create table POS_OPERATIONS (POS_OPERATIONS_ID integer primary key autoincrement, " +
                    "SALESUP_ID integer default 0, " +
                    "PAGE_NAME text, " +
                    "PAGE_TITLE text, " +
                    "URL text, " +
                    "BACK_OFFICE text, " +
                    "SYNC_OK integer default 1)"};

    /**
     * Index 11. Three TAB_ flags on POS_CONFIGURATIONS, all 0 in rows that already exist. script14
     * later adds TAB_MAPS with a default of 1 instead.
     */
    String[] script11 = new String[]{
            "alter table POS_CONFIGURATIONS add column TAB_OPERATIONS integer default 0",
            "alter table POS_CONFIGURATIONS add column TAB_CATALOG integer default 0",
            "alter table POS_CONFIGURATIONS add column TAB_NEWS integer default 0"};

    /**
     * Index 12. DELIVERY_DAYS starts at 0 in existing configuration rows. HTML_RESULT has no
     * default, so every document row present at this point reads NULL for it.
     */
    String[] script12 = new String[]{
            "alter table POS_CONFIGURATIONS add column DELIVERY_DAYS integer default 0",
            "alter table POS_DOCUMENTS add column HTML_RESULT text"
    };

    /**
     * Index 13. Both new POS_DOCUMENTS columns default to 0, so documents that predate this step
     * read REQUEST and ID_DOC_ORIGIN as 0.
     */
    String[] script13 = new String[]{
            "alter table POS_CONFIGURATIONS add column MAKE_DELIVERIES integer default 0",
            "alter table POS_DOCUMENTS add column REQUEST integer default 0",
            "alter table POS_DOCUMENTS add column ID_DOC_ORIGIN integer default 0"
    };

    /**
     * Index 14. Touches three tables. TAB_MAPS is the one TAB_ flag in the class that defaults to
     * 1. The six POS_CUSTOMERS columns have no default and are NULL for existing customers;
     * script20 later adds _2 and _3 versions of the four CONTACT_ columns.
     */
    String[] script14 = new String[]{
            "alter table POS_DOCUMENT_TYPE add column PDA_PRINT integer default 0",
            "alter table POS_CONFIGURATIONS add column TAB_MAPS integer default 1",
            "alter table POS_CUSTOMERS add column GPS_LAT text",
            "alter table POS_CUSTOMERS add column GPS_LON text",
            "alter table POS_CUSTOMERS add column CONTACT_NAME text",
            "alter table POS_CUSTOMERS add column CONTACT_POST text",
            "alter table POS_CUSTOMERS add column CONTACT_PHONE text",
            "alter table POS_CUSTOMERS add column CONTACT_EMAIL text"
    };

    /**
     * Index 16, right after the empty slot at 15. CONV_BOXES starts at 0 for every existing
     * product and BUYING_UNIT at NULL.
     */
    String[] script16 = new String[]{
            "alter table POS_PRODUCTS add column CONV_BOXES integer default 0",
            "alter table POS_PRODUCTS add column BUYING_UNIT text"
    };

    /**
     * Index 17. Adds two configuration columns and a SALESUP_ID on POS_RECEIPT. Existing receipts
     * read SALESUP_ID as 0, like most SALESUP_ID columns in this class.
     */
    String[] script17 = new String[]{
            "alter table POS_CONFIGURATIONS add column COLLECTOR_ID integer default 0",
            "alter table POS_CONFIGURATIONS add column COLLECTOR_ACCOUNT text",
            "alter table POS_RECEIPT add column SALESUP_ID integer default 0"
    };

    /**
     * Index 19, right after the empty slot at 18. Gives POS_RECEIPTLN and POS_RECEIPT_PM a
     * RECEIPT_ID declared double. SQLite gives that REAL affinity, so a whole number written to it
     * is stored in floating-point form. Existing rows take the default 0.
     */
    String[] script19 = new String[]{
            "alter table POS_RECEIPTLN add column RECEIPT_ID double default 0",
            "alter table POS_RECEIPT_PM add column RECEIPT_ID double default 0"
    };

    /**
     * Index 20. Eight text columns with no default, so for every existing customer all eight read
     * NULL until written. They follow the naming of the CONTACT_ columns that script14 added, with
     * _2 and _3 suffixes.
     */
    String[] script20 = new String[]{
            "alter table POS_CUSTOMERS add column CONTACT_NAME_2 text",
            "alter table POS_CUSTOMERS add column CONTACT_POST_2 text",
            "alter table POS_CUSTOMERS add column CONTACT_PHONE_2 text",
            "alter table POS_CUSTOMERS add column CONTACT_EMAIL_2 text",
            "alter table POS_CUSTOMERS add column CONTACT_NAME_3 text",
            "alter table POS_CUSTOMERS add column CONTACT_POST_3 text",
            "alter table POS_CUSTOMERS add column CONTACT_PHONE_3 text",
            "alter table POS_CUSTOMERS add column CONTACT_EMAIL_3 text"
    };

    /**
     * Index 21. The type is written int rather than integer. SQLite gives both INTEGER affinity
     * because the type name contains INT, so the column behaves like the other integer flags and
     * starts at 0.
     */
    String[] script21 = new String[]{
            "alter table POS_CONFIGURATIONS add column CREDIT_CONTROL_OPTION int default 0"
    };

    /**
     * Index 22. In the new POS_PENDING_PAYMENTS table, VALUE and EXPIRED_DAYS default to 0, and
     * the text columns, DATE among them, start as NULL when omitted. RESP_CREDIT_LIMIT on
     * POS_CUSTOMERS reads 0 for existing customers.
     */
    String[] script22 = new String[]{
            "create table POS_PENDING_PAYMENTS (POS_PENDING_PAYMENTS_ID integer primary key autoincrement, " +
                    "CLIENT_ID integer default 0, " +
                    "VALUE double default 0, " +
                    "RECEIPT_NUMBER text, " +
                    "DATE text, " +
                    "BANK text, " +
                    "NUM_CHECK text, " +
                    "EXPIRED_DAYS integer default 0, " +
                    "SYNC_OK integer default 1)",
            "alter table POS_CUSTOMERS add column RESP_CREDIT_LIMIT double default 0"};

    /**
     * Index 23. Adds a DOCUMENT_ID link to POS_RECEIPTLN, declared integer, alongside the
     * RECEIPT_ID that script19 declared double. Existing lines read DOCUMENT_ID as 0.
     */
    String[] script23 = new String[]{
            "alter table POS_RECEIPTLN add column DOCUMENT_ID integer default 0"
    };

    /**
     * Index 24. Existing document types read EXCLUDE_CREDIT_CONTROL as 0 after this step.
     */
    String[] script24 = new String[]{
            "alter table POS_DOCUMENT_TYPE add column EXCLUDE_CREDIT_CONTROL integer default 0"
    };

    /**
     * Index 25. CERTIFICATION_NUMBER has no default, so documents saved before this step read
     * NULL, and code reading the column must allow for that.
     */
    String[] script25 = new String[]{
            "alter table POS_DOCUMENTS add column CERTIFICATION_NUMBER text"
    };

    /**
     * Index 26. Same pattern as script25 for ORIGIN_NUMBER: text with no default, NULL in every
     * existing document row.
     */
    String[] script26 = new String[]{
            "alter table POS_DOCUMENTS add column ORIGIN_NUMBER text"
    };

    /**
     * Index 27. Three configuration flags, all 0 in existing rows.
     */
    String[] script27 = new String[]{
            "alter table POS_CONFIGURATIONS add column MAKE_NEGATIVE_RECEIPTS integer default 0",
            "alter table POS_CONFIGURATIONS add column SEND_EMAIL integer default 0",
            "alter table POS_CONFIGURATIONS add column PRE_SALES_STOCK integer default 0"
    };

    /**
     * Index 28. One customer flag, 0 for customers already stored.
     */
    String[] script28 = new String[]{
            "alter table POS_CUSTOMERS add column NEGOTIATE_PRICE integer default 0"
    };

    /**
     * Index 29. Two configuration flags, both 0 in existing rows. TAB_OPPORTUNITIES joins the TAB_
     * columns added by script11 and script14.
     */
    String[] script29 = new String[]{
            "alter table POS_CONFIGURATIONS add column TAB_OPPORTUNITIES integer default 0",
            "alter table POS_CONFIGURATIONS add column HISTORY_CONTRACTS integer default 0"
    };

    /**
     * Index 30. LOGISTIC_OPERATOR_ID is added to both POS_DOCUMENTS and POS_CUSTOMERS with the
     * same name and default. UNITS_PER_BOX on document lines is double and starts at 0.
     */
    String[] script30 = new String[]{
            "alter table POS_DOCUMENTS add column LOGISTIC_OPERATOR_ID integer default 0",
            "alter table POS_CUSTOMERS add column LOGISTIC_OPERATOR_ID integer default 0",
            "alter table POS_DOCUMENTS_LN add column UNITS_PER_BOX double default 0"
    };

    /**
     * Index 31. IABA_SELL on products and IABA on document lines are both double with default 0.
     * The two POS_CONFIGURATIONS text columns have no default and read NULL in existing rows.
     */
    String[] script31 = new String[]{
            "alter table POS_PRODUCTS add column IABA_SELL double default 0",
            "alter table POS_DOCUMENTS_LN add column IABA double default 0",
            "alter table POS_CONFIGURATIONS add column ADITIONAL_SALE_MESSAGE text",
            "alter table POS_CONFIGURATIONS add column LOGISTIC_OPERATOR_DESCRIPTION text"
    };

    /**
     * Index 32. Touches five tables and ends by creating POS_COUNTS with a plain CREATE TABLE,
     * which fails if the table already exists. DECIMAL_COIN, DECIMAL_CUST_PRICE,
     * DECIMAL_PERCENTAGE and DECIMAL_SIZE have no default, so existing POS_CONFIGURATIONS rows
     * read NULL for them; DECIMAL_PVP, added in script34, defaults to 0. In POS_COUNTS, SALESUP_ID
     * has no default, while SYSTEM, IS_BANK and IS_CASHPOINT default to 0.
     */
    String[] script32 = new String[]{
            "alter table POS_COMMERCIAL_CONDITIONS add column DISCOUNT_FINAL_DAYS integer default 0",
            "alter table POS_COMMERCIAL_CONDITIONS add column DISCOUNT_FINAL double default 0.0",
            "alter table POS_PRODUCTS add column MEMBERSPRICE text",
            "alter table POS_COMMERCIAL_CONDITIONS add column DISCOUNT_TYPE text",
            "alter table POS_PRODUCTS add column IS_REDUCTION text",
            "alter table POS_CONFIGURATIONS add column DECIMAL_COIN integer",
            "alter table POS_CONFIGURATIONS add column DECIMAL_CUST_PRICE integer",
            "alter table POS_CONFIGURATIONS add column DECIMAL_PERCENTAGE integer",
            "alter table POS_CONFIGURATIONS add column DECIMAL_SIZE integer",
            "alter table POS_CONFIGURATIONS add column PVP_VISIBLE text",
            "alter table POS_OPEN_DOCUMENTS add column LIQUID_VALUE double default 0.0",
            "alter table POS_OPEN_DOCUMENTS add column IVA_VALUE double default 0.0",
            "alter table POS_CONFIGURATIONS add column MAKE_ACTIVITIES integer default 0",
            "alter table POS_DOCUMENTS_LN add column TAB_PRICE integer default 1",
            "create table POS_COUNTS (POS_COUNTS_ID integer primary key autoincrement,"
                    +" SALESUP_ID integer,"
                    +" NOTES text,"
                    +" SWIFT text,"
                    +" CODE text,"
                    +" BANK text,"
                    +" NAME text,"
                    +" NIB text,"
                    +" SYSTEM integer default 0,"
                    +" IS_BANK integer default 0 ,"
                    +"IBAN text,"
                    +" POC_COUNT text,"
                    +" IS_CASHPOINT integer default 0,"
                    +" COUNT_NUMBER text,"
                    +" ABBREVIATION text,"
                    +" SYNC_OK integer default 1)"
    };

    /**
     * Index 33. The array literal ends with a comma after the last statement; Java allows that and
     * it adds no element, so the step has exactly seven statements. Every new column here has an
     * explicit default of 0, 0.0 or an empty string, so no existing row reads NULL for them. RAL
     * is added to both POS_DOCUMENTS and POS_CONFIGURATIONS.
     */
    String[] script33 = new String[]{
            "alter table POS_CONFIGURATIONS add column MAKE_RECEIPTS_DISCOUNTS integer default 0",
            "alter table POS_RECEIPTLN add column DISCOUNT_VALUE double default 0.0",
            "alter table POS_RECEIPTLN add column DISCOUNT_TYPE text default ''",
            "alter table POS_CONFIGURATIONS add column ESTABLISHMENT_EMAIL text default ''",
            "alter table POS_DOCUMENTS add column RAL text default ''",
            "alter table POS_CONFIGURATIONS add column RAL text default ''",
            "alter table POS_DOCUMENT_TYPE add column SAFT_TYPE text default ''",
    };

    /**
     * Index 34. The ALTERs run first and the five CREATE TABLE statements last. CANCEL_DATE has no
     * default and reads NULL in existing documents. UNLOADING_DATE, like LOADING_DATE in script5,
     * is an integer column with the text default '1900-01-01', kept as text. POS_PROMO_PACK_LN
     * names its key column POS_PROMO_PACK_ID, the same name POS_PROMO_PACK uses, so queries on the
     * line table must use that name. In POS_DEPOSITS and POS_DEPOSIT_LINES, DATE defaults to
     * CURRENT_TIMESTAMP, which SQLite fills on insert with UTC text in the form YYYY-MM-DD
     * HH:MM:SS.
     */
    String[] script34 = new String[]{
            "alter table POS_DOCUMENTS add column CANCELED integer default 0",
            "alter table POS_DOCUMENTS add column CANCEL_JUSTIFICATION text",
            "alter table POS_DOCUMENTS add column CANCEL_DATE integer",
            "alter table POS_DOCUMENTS add column UNIQUE_ID text",
            "alter table POS_DOCUMENTS add column PAYMENT_ENTITY text",
            "alter table POS_DOCUMENTS add column PAYMENT_REFERENCE text",
            "alter table POS_DOCUMENTS add column PAYMENT_VALUE text",
            "alter table POS_DOCUMENTS add column PAYMENT_EXPIRATION_DATE text",
            "alter table POS_DOCUMENTS add column RET_ILIQUID_VALUE double default 0.0",
            "alter table POS_DOCUMENTS add column RET_DISCOUNTS_VALUE double default 0.0",
            "alter table POS_DOCUMENTS add column RET_LIQUID_VALUE double default 0.0",
            "alter table POS_DOCUMENTS add column RET_IVA_VALUE double default 0.0",
            "alter table POS_DOCUMENTS add column RET_TOTAL_VALUE double default 0.0",
            "alter table POS_DOCUMENTS_LN add column UNIQUE_ID text",
            "alter table POS_CONFIGURATIONS add column MAKE_CANCEL_DOCS integer default 0",
            "alter table POS_CONFIGURATIONS add column MAKE_DEPOSITS integer default 0",
            "alter table POS_DOCUMENTS_LN add column PROMO_PACK_ID integer default 0",
            "alter table POS_DOCUMENTS_LN add column PROMO_PACK_LN_ID integer default 0",
            "alter table POS_DOCUMENTS_LN add column PROMO_PACK_LN_ALT_ID integer default 0",
            "alter table POS_DOCUMENTS_LN add column PROMO_PACK_AMOUNT integer default 0",
            "alter table POS_RECEIPT_PM add column DEPOSITED integer default 0",
            "alter table POS_CONFIGURATIONS add column DECIMAL_PVP integer default 0",
            "alter table POS_DOCUMENTS add column UNLOADING_DATE integer default '1900-01-01'",
            "create table POS_PROMO_PACK (POS_PROMO_PACK_ID integer primary key autoincrement,"
                    +" SALESUP_ID integer default 0,"
                    +" CODE text,"
                    +" NAME text,"
                    +" NOTES text,"
                    +" PROMO_ID integer default 0,"
                    +" GLOBAL integer default 0,"
                    +" SYNC_OK integer default 1)",
            "create table POS_PROMO_PACK_LN (POS_PROMO_PACK_ID integer primary key autoincrement,"
                    +" SALESUP_ID integer default 0,"
                    +" PROMO_PACK_ID integer default 0,"
                    +" PRODUCT_ID integer default 0,"
                    +" AMOUNT double default 0.0,"
                    +" NOTES text,"
                    +" DISCOUNT double default 0.0,"
                    +" OPTIONAL integer default 0,"
                    +" SYNC_OK integer default 1)",
            "create table POS_PROMO_PACK_LN_ALT (POS_PROMO_PACK_LN_ALT_ID integer primary key autoincrement,"
                    +" SALESUP_ID integer default 0,"
                    +" PROMO_PACK_LN_ID integer default 0,"
                    +" PRODUCT_ID integer default 0,"
                    +" SYNC_OK integer default 1)",
            "create table POS_DEPOSITS (POS_DEPOSITS_ID integer primary key autoincrement,"
                    +" SALESUP_ID integer default 0,"
                    +" DATE integer default CURRENT_TIMESTAMP,"
                    +" TYPE text,"
                    +" SERIE text,"
                    +" NUMBER text,"
                    +" DESIGNATION text,"
                    +" EXIT_ACCOUNT_ID integer default 0,"
                    +" EXIT_ACCOUNT_CODE text,"
                    +" EXIT_ACCOUNT_NAME text,"
                    +" ENTER_ACCOUNT_ID integer default 0,"
                    +" ENTER_ACCOUNT_CODE text,"
                    +" ENTER_ACCOUNT_NAME text,"
                    +" MONEY_VALUE double default 0,"
                    +" COIN text,"
                    +" EXCHANGE double default 0,"
                    +" NOTES text,"
                    +" UNIQUE_ID text,"
                    +" DEPOSITED integer default 0,"
                    +" WS_MYTEAMAPI_ID integer default 0,"
                    +" RET_STATUS integer default 0,"
                    +" RET_NOTES text,"
                    +" ANDROID_NEW integer default 0,"
                    +" ANDROID_UPDATE integer default 0,"
                    +" ANDROID_DELETE integer default 0,"
                    +" SYNC_OK integer default 1)",
            "create table POS_DEPOSIT_LINES (POS_DEPOSIT_LINES_ID integer primary key autoincrement,"
                    +" SALESUP_ID integer default 0,"
                    +" DATE integer default CURRENT_TIMESTAMP,"
                    +" CHECK_NUMBER text,"
                    +" CHECK_LOCAL text,"
                    +" VALUE double default 0,"
                    +" BANK text,"
                    +" STATUS text,"
                    +" PAYMENT_METHOD text,"
                    +" RECEIPT_ID integer default 0,"
                    +" ENTITY_ID integer default 0,"
                    +" ENTITY_CODE text,"
                    +" ENTITY_NAME text,"
                    +" DEPOSITED integer default 0,"
                    +" UNIQUE_ID text,"
                    +" DEPOSIT_UNIQUE_ID text,"
                    +" WS_MYTEAMAPI_ID integer default 0,"
                    +" RET_STATUS integer default 0,"
                    +" RET_NOTES text,"
                    +" ANDROID_NEW integer default 0,"
                    +" ANDROID_UPDATE integer default 0,"
                    +" ANDROID_DELETE integer default 0,"
                    +" SYNC_OK integer default 1)"
    };

    /**
     * Index 35. Creates seven tables, then runs four ALTERs. None of the CREATE statements uses IF
     * NOT EXISTS, so the step fails on a database that already has any of these tables. Only
     * POS_FORM_LN and POS_FORM get the ANDROID_NEW, ANDROID_UPDATE and ANDROID_DELETE columns, all
     * defaulting to 0, and POS_FORM's DATE defaults to CURRENT_TIMESTAMP. Later steps depend on
     * this one: script60 and script81 alter POS_FORM, and script61 alters POS_CUST_FORM_TYPE.
     */
    String[] script35 = new String[]{
            "create table POS_CUST_FORM_TYPE("+
                    "POS_CUST_FORM_TYPE_ID integer primary key autoincrement,"+
                    "TYPE_ID integer default 0,"+
                    "CUSTOMER_ID integer default 0,"+
                    "SYNC_OK integer default 1)",
            "create table POS_FORM_GROUP("+
                    "POS_FORM_GROUP_ID integer primary key autoincrement,"+
                    " ORDEM integer default 0,"+
                    " TITLE text," +
                    " NOTES text,"+
                    " SALESUP_ID integer default 0,"+
                    " SYNC_OK integer default 1)",
            "create table POS_FORM_LN(POS_FORM_LN_ID integer PRIMARY KEY AUTOINCREMENT,"+
                    " FORM_ID integer DEFAULT 0,"+
                    " QUESTION_ID integer default 0,"+
                    " ANSWER text,"+
                    " NOTES text,"+
                    " ANDROID_NEW integer DEFAULT 0,"+
                    " ANDROID_UPDATE integer default 0,"+
                    " ANDROID_DELETE integer default 0,"+
                    " SYNC_OK integer DEFAULT 1)",
            "create table POS_FORM_TYPE("+
                    "POS_FORM_TYPE_ID integer primary key autoincrement,"+
                    " GROUP_ID integer default 0,"+
                    " CODE text,"+
                    " NAME text,"+
                    " STATUS text,"+
                    " APPLY_CUST integer default 0,"+
                    " APPLY_SUPPLIER integer default 0,"+
                    " APPLY_TEAM integer default 0,"+
                    " APPLY_PRODUCT integer default 0,"+
                    " APPLY_LOT integer default 0,"+
                    " APPLY_DOC integer default 0,"+
                    " APPLY_CONTACT integer default 0,"+
                    " APPLY_ASSIST integer default 0,"+
                    " NOTES text,"+
                    " TEMPLATE_PDA text,"+
                    " SALESUP_ID integer default 0,"+
                    " SYNC_OK integer default 1)",
            "create table POS_FORM("+
                    "POS_FORM_ID integer PRIMARY KEY AUTOINCREMENT,"+
                    " DATE integer default CURRENT_TIMESTAMP,"+
                    " TYPE_ID integer DEFAULT 0,"+
                    " OPERATOR_ID integer DEFAULT 0,"+
                    " OWNER_TYPE text,"+
                    " OWNER_ID integer DEFAULT 0,"+
                    " COLLECTED integer default 0,"+
                    " ASSIST_ID integer DEFAULT 0,"+
                    " NOTES text,"+
                    " POINTS double default 0,"+
                    " SYNC_OK integer default 1,"+
                    "ANDROID_NEW integer default 0,"+
                    "ANDROID_UPDATE integer default 0,"+
                    "ANDROID_DELETE integer default 0 )",
            "create table POS_QUESTION("+
                    "POS_QUESTION_ID integer primary key autoincrement,"+
                    " TYPE_ID integer default 0,"+
                    " GROUP_ID integer default 0,"+
                    " ORDEM integer default 0,"+
                    " QUESTION text,"+
                    " WEIGHT integer default 0,"+
                    " ANSWER_TYPE text,"+
                    " VALUES_LIST text,"+
                    " MULTIPLE_CHOICE integer default 0,"+
                    " MULTIPLE_COLLECTION integer default 0,"+
                    " HAS_NOTES integer default 0,"+
                    " NOTES text,"+
                    " MANDATORY integer default 0,"+
                    " ONLY_READ integer default 0,"+
                    " SALESUP_ID integer default 0,"+
                    " SYNC_OK integer default 1)",
            "create table POS_QUESTION_GROUP("+
                    "POS_QUESTION_GROUP_ID integer primary key autoincrement,"+
                    " TYPE_ID integer default 0,"+
                    " ORDEM integer default 0,"+
                    " TITLE text,"+
                    " WEIGHT integer default 0,"+
                    " NOTES text,"+
                    " SALESUP_ID integer default 0,"+
                    " SYNC_OK integer default 1)",

            "alter table POS_CUSTOMERS add column ONLY_CONTRACT_PRODUCTS integer default 0 ",
            "alter table POS_OPERATORS add column OP_EMAIL text default '' ",
            "alter table POS_OPERATORS add column OP_PHONE text default '' ",
            "alter table POS_OPERATORS add column OP_MOBILE_PHONE text default '' "
    };

    /**
     * Index 36. The text columns here default to an empty string and the four WEEK columns to 0,
     * so existing customers read '' and 0 rather than NULL. EXTERNAL_DOC is added to POS_DOCUMENTS
     * as text; script38 adds a column of the same name to POS_CUSTOMERS as an integer.
     */
    String[] script36 = new String[]{ "alter table POS_DOCUMENTS add column EXTERNAL_DOC text default '' ",
                                    "alter table POS_COMMERCIAL_CONDITIONS add column NAME text default '' ",
                                    "alter table POS_CUSTOMERS add column FREQUENCY_VISIT text default '' ",
                                    "alter table POS_CUSTOMERS add column WEEK1 integer default 0 ",
                                    "alter table POS_CUSTOMERS add column WEEK2 integer default 0 ",
                                    "alter table POS_CUSTOMERS add column WEEK3 integer default 0 ",
                                    "alter table POS_CUSTOMERS add column WEEK4 integer default 0 ",
                                    "alter table POS_CONFIGURATIONS add column UPDATE_CUSTOMERS integer default 0 ",
                                    "alter table POS_CUSTOMERS add column PAYMENT_CONDITIONS text default '' "
    };

    /**
     * Index 37. A single configuration flag, 0 for existing rows.
     */
    String[] script37 = new String[]{ "alter table POS_CONFIGURATIONS add column TOTALPAYMENTMOBILITY integer default 0 "
    };

    /**
     * Index 38. The eight PVP1_IVA to PVP8_IVA columns on POS_PRODUCTS all start at 0.0 for
     * existing products. INCLUDE_IVA, EXTERNAL_DOC and ONLY_CASH_SALES start at 0.
     */
    String[] script38 = new String[]{ "alter table POS_DOCUMENT_TYPE add column INCLUDE_IVA integer default 0 ",
                                        "alter table POS_PRODUCTS add column PVP1_IVA double default 0.0 ",
                                        "alter table POS_PRODUCTS add column PVP2_IVA double default 0.0 ",
                                        "alter table POS_PRODUCTS add column PVP3_IVA double default 0.0 ",
                                        "alter table POS_PRODUCTS add column PVP4_IVA double default 0.0 ",
                                        "alter table POS_PRODUCTS add column PVP5_IVA double default 0.0 ",
                                        "alter table POS_PRODUCTS add column PVP6_IVA double default 0.0 ",
                                        "alter table POS_PRODUCTS add column PVP7_IVA double default 0.0 ",
                                        "alter table POS_PRODUCTS add column PVP8_IVA double default 0.0 ",
                                        "alter table POS_CUSTOMERS add column EXTERNAL_DOC integer default 0 ",
                                        "alter table POS_CUSTOMERS add column ONLY_CASH_SALES integer default 0 "
    };

    /**
     * Index 39. The weight totals on POS_DOCUMENTS and the per-line weights on POS_DOCUMENTS_LN
     * start at 0.0 in existing rows; POS_PRODUCTS got its own GROSS_WEIGHT and NET_WEIGHT in
     * script5. The new POS_KNOWN_WAREHOUSES table gives SALESUP_ID no default, so an insert that
     * omits it stores NULL.
     */
    String[] script39 = new String[]{ "alter table POS_DOCUMENTS add column TOTAL_GROSS_WEIGHT double default 0.0 ",
                                        "alter table POS_DOCUMENTS add column TOTAL_NET_WEIGHT double default 0.0 ",
                                        "alter table POS_DOCUMENTS_LN add column GROSS_WEIGHT double default 0.0 ",
                                        "alter table POS_DOCUMENTS_LN add column NET_WEIGHT double default 0.0 ",
                                        "create table POS_KNOWN_WAREHOUSES (POS_KNOWN_WAREHOUSES_ID integer primary key autoincrement," +
                                                                            " SALESUP_ID integer," +
                                                                            " CODE text," +
                                                                            " NAME text," +
                                                                            " ADDRESS text," +
                                                                            " POSTAL_CODE text," +
                                                                            " CITY text," +
                                                                            " SYNC_OK integer default 1)"
    };

    /**
     * Index 40. POS_CUSTOMERS_ADDRESS gives every text column an empty-string default and
     * ADDRESS_DEFAULT a default of 0, so an insert that supplies only CUSTOMER_ID leaves no NULL
     * text. Its coordinate columns are GPS_LAT and GPS_LOG, while POS_CUSTOMERS uses GPS_LAT and
     * GPS_LON, so queries must use each table's own names. script42 alters this table, so this
     * step must run first.
     */
    String[] script40 = new String[]{ "create table POS_CUSTOMERS_ADDRESS (POS_CUSTOMERS_ADDRESS_ID integer primary key autoincrement," +
                                        " CUSTOMER_ID integer default 0," +
                                        " ADDRESS text default ''," +
                                        " POSTAL_CODE text default ''," +
                                        " CITY text default ''," +
                                        " COUNTRY text default ''," +
                                        " GPS_LAT text default ''," +
                                        " GPS_LOG text default ''," +
                                        " NOTES text default ''," +
                                        " ADDRESS_DEFAULT integer default 0," +
                                        " SYNC_OK integer default 1)"
    };

    /**
     * Index 41. Existing documents read CUSTOMER_ADDRESS_ID as -1, not 0. script42 uses the same
     * -1 default for ADDRESS_ID.
     */
    String[] script41 = new String[]{ "alter table POS_DOCUMENTS add column CUSTOMER_ADDRESS_ID integer default -1 "
    };

    /**
     * Index 42. Depends on script40, which creates POS_CUSTOMERS_ADDRESS; without that table
     * SQLite raises a no-such-table error. Existing address rows read ADDRESS_ID as -1.
     */
    String[] script42 = new String[]{ "alter table POS_CUSTOMERS_ADDRESS add column ADDRESS_ID integer default -1 "
    };

    /**
     * Index 43. Creates three tables. None of their columns has a DEFAULT, so any column an insert
     * leaves out is NULL. None of them has SYNC_OK until script44 adds it. Column names must be
     * used exactly as written in these statements, for example GROSS_WEIGTH and NET_WEIGTH.
     */
    String[] script43 = new String[]{ " create table POS_DOCUMENTS_RECEIVED (POS_DOCUMENTS_RECEIVED_ID integer primary key autoincrement," +
                                                 " DOCUMENT_ID integer," +
                                                 " HASH_KEY text," +
                                                 " ATDOCCODE_ID integer," +
                                                 " DOC_NUMBER text," +
                                                 " DOC_DELEGATION text," +
                                                 " DOC_TYPE text," +
                                                 " DOC_SERIES text," +
                                                 " DOC_CERTIFICA integer," +
                                                 " DOC_AUTORIZADO integer," +
                                                 " RAL text," +
                                                 " ILIQUIDO double," +
                                                 " TOTDESC double," +
                                                 " LIQUIDO double," +
                                                 " IVA double," +
                                                 " VALOR double," +
                                                 " REF_ENTIDADE text," +
                                                 " REF_PAGAMENTO text," +
                                                 " REF_VALIDADE text," +
                                                 " REF_MONTANTE double," +
                                                 " DOC_INFOPRINT text," +
                                                 " LOCALDESCARGA text," +
                                                 " LOCALCARGA text," +
                                                 " COD_VENDEDOR text," +
                                                 " VENDEDOR text," +
                                                 " MOEDA text," +
                                                 " CAMBIO double," +
                                                 " MORADA1 text," +
                                                 " MORADA2 text," +
                                                 " COD_POSTAL text," +
                                                 " LOCALIDADE text," +
                                                 " COD_PAIS text," +
                                                 " PAIS text," +
                                                 " COD_CONDICAOPAGAMENTO text," +
                                                 " CONDICAOPAGAMENTO text," +
                                                 " DATAVENCIMENTO text," +
                                                 " COD_OPERADORLOGISTICO text," +
                                                 " OPERADORLOGISTICO text," +
                                                 " DATA_ENTREGA text," +
                                                 " NOTAS text," +
                                                 " COD_REGIMEISENCAO text," +
                                                 " REGIMEISENCAO_CODSAFT text," +
                                                 " REGIMEISENCAO_MENCAO text," +
                                                 " REGIMEISENCAO_MOTIVO text," +
                                                 " REGIMEISENCAO_NORMA text," +
                                                 " COD_ROTAENTREGA text," +
                                                 " ROTA_ENTREGA text," +
                                                 " COD_ROTAVENDA text," +
                                                 " ROTA_VENDA text," +
                                                 " DOCUMENTOEXTERNO text," +
                                                 " NUMERO_INTERNO text," +
                                                 " ARMAZEM text," +
                                                 " GROSS_WEIGTH double," +
                                                 " NET_WEIGTH double); ",
                                                 "create table POS_DOC_PAYMENTS_RECEIVED (POS_DOC_PAYMENTS_RECEIVED_ID integer primary key autoincrement," +
                                                 " DOCUMENT_ID integer," +
                                                 " COD_CONTA text," +
                                                 " CONTA text," +
                                                 " COD_FORMAPAGAMENTO text," +
                                                 " FORMAPAGAMENTO text," +
                                                 " DATAVALOR text," +
                                                 " VALOR double," +
                                                 " NUMERO_CHEQUE text," +
                                                 " LOCAL_CHEQUE text," +
                                                 " COD_BANCO text," +
                                                 " BANCO text," +
                                                 " NUM_LINHA integer); ",
                                                 "create table POS_DOCUMENT_LN_RECEIVED (POS_DOCUMENT_LN_RECEIVED_ID integer primary key autoincrement," +
                                                 " DOCUMENT_ID integer," +
                                                 " ID_LINHA integer," +
                                                 " PRODUTO text," +
                                                 " DESCRICAO text," +
                                                 " QTD double," +
                                                 " MEDIDAS text," +
                                                 " UNIPEMB double," +
                                                 " QTDTOTAL double," +
                                                 " PU double," +
                                                 " DESCVAL double," +
                                                 " DESC1 double," +
                                                 " DESC2 double," +
                                                 " DESC3 double," +
                                                 " TAXAIVA text," +
                                                 " IVA double," +
                                                 " SUBTOTAL double," +
                                                 " ID_PRODUTO integer," +
                                                 " TABPRECOS text," +
                                                 " TIPOVASILHAME integer," +
                                                 " CODCAMP text," +
                                                 " CODCESP text," +
                                                 " CODCONTRATO text," +
                                                 " CODPROMOCAO text," +
                                                 " ARMAZEM text," +
                                                 " IECUNI double," +
                                                 " LOTE integer," +
                                                 " NUM_LINHA integer) "
    };

    /**
     * Index 44, placed straight after script43 and dependent on it, since each ALTER targets one
     * of the three tables that step created. Adding SYNC_OK with default 1 gives every row already
     * in those tables the value 1, the same default most tables in this class declare in their
     * CREATE TABLE.
     */
    String[] script44 = new String[]{ "alter table POS_DOCUMENTS_RECEIVED add column SYNC_OK integer default 1 ",
            "alter table POS_DOCUMENT_LN_RECEIVED add column SYNC_OK integer default 1 ",
            "alter table POS_DOC_PAYMENTS_RECEIVED add column SYNC_OK integer default 1 "
    };

    /**
     * Index 47, after the two empty slots at 45 and 46. Unlike most integer columns added to
     * POS_CUSTOMERS in this class, APURA_IVA defaults to 1, so every existing customer reads 1.
     */
    String[] script47 = new String[]{
                                            "alter table POS_CUSTOMERS add column APURA_IVA integer default 1 "
    };

    /**
     * Index 48. ACCOUNT defaults to an empty string, so existing payment rows read '' rather than
     * NULL.
     */
    String[] script48 = new String[]{ "alter table POS_RECEIPT_PM add column ACCOUNT text default ''"
    };

    /**
     * Index 49. The type name long contains none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or
     * DOUB, so SQLite gives the column NUMERIC affinity. Whole numbers are still stored as
     * integers, and existing rows read 0.
     */
    String[] script49 = new String[]{ "alter table POS_CONFIGURATIONS add column AUTOUPDATEOCCASIONALTIME long default 0 "
    };

    /**
     * Index 50. RC_UNIQUE_ID defaults to '' for receipts already stored.
     */
    String[] script50 = new String[]{ "alter table POS_RECEIPT add column RC_UNIQUE_ID text default ''"
    };

    /**
     * Index 51. The default is the one-character string '*', so every existing configuration row
     * reads '*' here. script56 and script59 use the same default for their ARMAZEM_ columns.
     */
    String[] script51 = new String[]{ "alter table POS_CONFIGURATIONS add column NEW_CLIENT_COMERCIAL_CONDITIONS text default '*' "
    };

    /**
     * Index 52. Adds a configuration flag, creates POS_VASILHAME, then adds flags to POS_CUSTOMERS
     * and POS_DOCUMENT_TYPE. Every new integer column starts at 0, and in POS_VASILHAME, AMOUNT
     * defaults to 0 and SYNC_OK to 1.
     */
    String[] script52 = new String[]{ "alter table POS_CONFIGURATIONS add column REGISTO_TARAS integer default 0 ",
                                        "create table POS_VASILHAME (POS_VASILHAME_ID integer primary key autoincrement," +
                                                                    " PRODUCT_ID integer default 0," +
                                                                    " VASILHAME_ID integer default 0," +
                                                                    " AMOUNT double default 0," +
                                                                    " SALESUP_ID integer default 0," +
                                                                    " SYNC_OK integer default 1)",
                                        "alter table POS_CUSTOMERS add column TAB_TARAS integer default 0 ",
                                        "alter table POS_DOCUMENT_TYPE add column PROCESSA_VASILHAME integer default 0 "
    };

    /**
     * Index 53. Existing customers get COUNTRY as 'PT' rather than NULL. FAZ_KMS on
     * POS_CONFIGURATIONS starts at 0.
     */
    String[] script53 = new String[]{ "alter table POS_CUSTOMERS add column COUNTRY text default 'PT' ",
                                        "alter table POS_CONFIGURATIONS add column FAZ_KMS integer default 0 "
    };

    /**
     * Index 54. In POS_JANELAENTREGA, SEGUNDA through SEXTA default to 1, SABADO and DOMINGO to 0,
     * and the three HORAINI/HORAFIM pairs to ''. VALIDADE_INICIO and VALIDADE_FIM are integer
     * columns with the text default '1900-01-01', which SQLite keeps as text because it is not a
     * number. POS_FERIADOS stores DIA, MES and ANO as three separate integers, each defaulting to
     * 0. script55 alters POS_JANELAENTREGA, so this step must come first.
     */
    String[] script54 = new String[]{ "create table POS_JANELAENTREGA (POS_JANELAENTREGA_ID integer primary key autoincrement," +
                                                                    " CLIENT_ID integer default 0," +
                                                                    " SEGUNDA integer default 1," +
                                                                    " TERCA integer default 1," +
                                                                    " QUARTA integer default 1," +
                                                                    " QUINTA integer default 1," +
                                                                    " SEXTA integer default 1," +
                                                                    " SABADO integer default 0," +
                                                                    " DOMINGO integer default 0," +
                                                                    " HORAINI_1 text default ''," +
                                                                    " HORAFIM_1 text default ''," +
                                                                    " HORAINI_2 text default ''," +
                                                                    " HORAFIM_2 text default ''," +
                                                                    " HORAINI_3 text default ''," +
                                                                    " HORAFIM_3 text default ''," +
                                                                    " VALIDADE_INICIO integer default '1900-01-01'," +
                                                                    " VALIDADE_FIM integer default '1900-01-01'," +
                                                                    " SYNC_OK integer default 1)",
                                      "create table POS_FERIADOS (POS_FERIADOS_ID integer primary key autoincrement," +
                                                                  " CLIENT_ID integer default 0," +
                                                                  " DIA integer default 0," +
                                                                  " MES integer default 0," +
                                                                  " ANO integer default 0," +
                                                                  " DESIGNACAO text default ''," +
                                                                  " TIPO integer default 0," +
                                                                  " SYNC_OK integer default 1)"
    };

    /**
     * Index 55. Requires POS_JANELAENTREGA from script54. Rows already in that table read
     * DIAS_PREPARACAO as 0 and HORA_MAXIMA_PREPARACAO as the text '23:59'.
     */
    String[] script55 = new String[]{ "alter table POS_JANELAENTREGA add column DIAS_PREPARACAO integer default 0 ",
                                        "alter table POS_JANELAENTREGA add column HORA_MAXIMA_PREPARACAO text default '23:59' "
    };

    /**
     * Index 56. Both ARMAZEM_ columns default to '*', as NEW_CLIENT_COMERCIAL_CONDITIONS does in
     * script51, so existing configuration rows read '*' for each.
     */
    String[] script56 = new String[]{ "alter table POS_CONFIGURATIONS add column ARMAZEM_CARGAS_DESCARGAS text default '*' ",
                                        "alter table POS_CONFIGURATIONS add column ARMAZEM_VENDAS text default '*' "
    };

    /**
     * Index 57. Adds LOTE-named integer columns to POS_CONFIGURATIONS, POS_DOCUMENT_TYPE and
     * POS_PRODUCTS, plus RASTREABILIDADE on POS_PRODUCTS. All four read 0 in existing rows.
     */
    String[] script57 = new String[]{ "alter table POS_CONFIGURATIONS add column APP_CONTROLA_LOTE integer default 0 ",
                                        "alter table POS_DOCUMENT_TYPE add column DOC_CONTROLA_LOTE integer default 0 ",
                                        "alter table POS_PRODUCTS add column CONTROLA_LOTE integer default 0 ",
                                        "alter table POS_PRODUCTS add column RASTREABILIDADE integer default 0 "
    };

    /**
     * Index 58. LOTE on POS_DOCUMENTS_LN is text with default ''. POS_PRODUCTS_LOTES gives LOTE_ID
     * the text default '0', so an omitted lot id is stored as the string '0', not the number 0.
     * QUANTIDADE defaults to 0.
     */
    String[] script58 = new String[]{ "alter table POS_DOCUMENTS_LN add column LOTE text default '' ",
                                        "create table POS_PRODUCTS_LOTES (POS_PRODUCTS_LOTES_ID integer primary key autoincrement," +
                                                                        " PRODUCT_ID integer default 0," +
                                                                        " LOTE_ID text default '0'," +
                                                                        " LOTE_CODE text default ''," +
                                                                        " LOTE_DATE text default ''," +
                                                                        " QUANTIDADE double default 0," +
                                                                        " SYNC_OK integer default 1)"
    };

    /**
     * Index 59. ARMAZEM_ESTRAGADOS defaults to '*', like the ARMAZEM_ columns of script56. SALABLE
     * defaults to 1, so every existing document line reads 1.
     */
    String[] script59 = new String[]{ "alter table POS_CONFIGURATIONS add column ARMAZEM_ESTRAGADOS text default '*' ",
                                        "alter table POS_DOCUMENTS_LN add column SALABLE integer default 1 "
    };

    /**
     * Index 60. Only the first six CREATE TABLE statements use IF NOT EXISTS; the later ones and
     * the trigger fail if the object already exists. Order inside the array matters: the ALTERs on
     * POS_ASSISTENCIA and POS_FOLHASERVICO come after the CREATE statements for those tables, and
     * POS_FORM_GUIDID is added before the trigger that writes it. That AFTER INSERT trigger
     * overwrites the column on the new row whatever the insert supplied, joining groups of 8, 4,
     * 4, 4 and 12 hex digits with hyphens, 36 characters in all, which matches the char(36)
     * declaration.
     */
    String[] script60 = new String[]{ "alter table POS_CONFIGURATIONS add column FIELD_SERVICE integer default 0 ",
                                        "create table IF NOT EXISTS POS_FOLHASERVICO (pos_folhaservico_id integer primary key autoincrement," +
                                                                                    " id_servico integer default 0," +
                                                                                    " id_cliente integer default 0," +
                                                                                    " id_operador integer default 0," +
                                                                                    " codservico text default ''," +
                                                                                    " descricaoservico text default ''," +
                                                                                    " data_folha text default ''," +
                                                                                    " sync_ok integer default 1) ",
                                        "create table IF NOT EXISTS POS_ASSISTENCIA (pos_assistencia_id integer primary key autoincrement," +
                                                                                    " id_servico integer default 0," +
                                                                                    " id_assistencia integer default 0," +
                                                                                    " id_cliente integer default 0," +
                                                                                    " tipoassistencia text default ''," +
                                                                                    " codassistencia text default ''," +
                                                                                    " descricaoassistencia text default ''," +
                                                                                    " data_assist text default ''," +
                                                                                    " statusinicial text default ''," +
                                                                                    " statusexecucao text default ''," +
                                                                                    " numequipamentos text default ''," +
                                                                                    " numequipamentosassisidos text default ''," +
                                                                                    " notas text default ''," +
                                                                                    " id_tipoformulario integer default 0," +
                                                                                    " sync_ok integer default 1) ",
                                        "create table IF NOT EXISTS POS_ASSISTENCIA_EQUIPAMENTO_CLIENTE (pos_assistencia_equipamento_cliente_id integer primary key autoincrement," +
                                                                                                        " id_equip_process integer default 0," +
                                                                                                        " id_resource_part integer default 0," +
                                                                                                        " id_assistencia integer default 0," +
                                                                                                        " codigoequip text default ''," +
                                                                                                        " descricaoequip text default ''," +
                                                                                                        " ressource text default ''," +
                                                                                                        " codtipo text default ''," +
                                                                                                        " numserieequip text default ''," +
                                                                                                        " equipementostatus text default ''," +
                                                                                                        "ressource_notes text default ''," +
                                                                                                        " id_cliente integer default 0," +
                                                                                                        " sync_ok integer default 1) ",
                                       "create table IF NOT EXISTS POS_ASSISTENCIA_EQUIPAMENTO (pos_assistencia_equipamento_id integer primary key autoincrement," +
                                                                                               " id_resource_part integer default 0," +
                                                                                               " resource_code text default ''," +
                                                                                               " resource_name text default ''," +
                                                                                               " resource_notes text default ''," +
                                                                                               " resource_type text default ''," +
                                                                                               " empresa text default ''," +
                                                                                               " numero_serie text default ''," +
                                                                                               " idcliente int default 0," +
                                                                                               " idFolhaServico int default 0," +
                                                                                               " idAssistencia int default 0," +
                                                                                               " idTipoEquipamento int default 0," +
                                                                                               " entlocalizacao text default ''," +
                                                                                               " estado text default ''," +
                                                                                               " GE_TIPOS_RECURSOID integer default 0," +
                                                                                               " grpPergunta text default ''," +
                                                                                               " rsc_notes text default ''," +
                                                                                               " rsc_sinalizacao text default ''," +
                                                                                               " rsc_validade text default ''," +
                                                                                               " rsc_piso text default ''," +
                                                                                               " active text default '1'," +
                                                                                               " statuscode text default ''," +
                                                                                               " sync_ok integer default 1," +
                                                                                               " is_new integer default 0) ",
                                       "create table IF NOT EXISTS POS_SERVICE_PARTS (pos_service_parts_id integer primary key autoincrement," +
                                                                                     " service_id integer default 0," +
                                                                                     " id_processospecas integer default 0, " +
                                                                                     " product_id integer default 0, " +
                                                                                     " server_parts_date text default '', " +
                                                                                     " parts_description text default '', " +
                                                                                     " service_description text default '', " +
                                                                                     " product_description text default '', " +
                                                                                     " parts_qtd numeric default 0," +
                                                                                     " parts_pu numeric default 0," +
                                                                                     " parts_faturado integer default 0," +
                                                                                     " sync_ok integer default 1) ",
                                       "create table IF NOT EXISTS POS_PROCES_STATUS (pos_service_parts_id integer primary key autoincrement," +
                                                                                     " sup_id integer default 0," +
                                                                                     " prcsttscode text default '', " +
                                                                                     " prcsttsdescription text default '', " +
                                                                                     " prctype text default ''," +
                                            " sync_ok integer default 1) ",
                                       "CREATE TABLE PWD_LOG_USERACTION (PWD_LOG_USERACTIONID integer primary key autoincrement," +
                                                                        " PWD_LOG_USER_ID integer default 0," +
                                                                        " PWD_LOG_TAG text default ''," +
                                                                        " PWD_LOG_NOTES text default ''," +
                                                                        " PWD_LOG_DATE text default ''," +
                                                                        " PWD_LOG_TIME text default ''," +
                                                                        " PWD_LOG_ACTION text default ''," +
                                                                        " PWD_LOG_USABLE_1 text default ''," +
                                                                        " PWD_LOG_USABLE_2 text default ''," +
                                                                        " PWD_LOG_USABLE_3 text default ''," +
                                                                        " PWD_LOG_USABLE_ID integer default 0," +
                                                                        " PWD_LOG_XML text default ''," +
                                                                        " ANDROID_NEW integer default 0," +
                                                                        " ANDROID_UPDATE integer default 0," +
                                                                        " ANDROID_DELETE integer default 1," +
                                                                        " SYNC_OK integer default 1) ",
                                       "CREATE TABLE POS_ASSIST_TECN_FORMSINFO (POS_ASSIST_TECN_FORMSINFOID integer primary key autoincrement," +
                                                                               "idTipoEquipamento integer default 0," +
                                                                               "id_tipoformulario integer default 0," +
                                                                               "designacao text default ''," +
                                                                               "ordemGrupoPergunta text default ''," +
                                                                               "tituloGrupoPergunta text default ''," +
                                                                               "ordemPergunta integer default 0," +
                                                                               "pergunta text default ''," +
                                                                               "tiporespostaPergunta text default ''," +
                                                                               "listavaloresPergunta text default ''," +
                                                                               "multiplaescolhaPergunta integer default 0," +
                                                                               "mostraNotasPergunta integer default 0," +
                                                                               "notasPergunta text default ''," +
                                                                               "SYNC_OK integer default 1) ",
                                       "CREATE TABLE POS_ASSIST_TECN_MATERIALS (POS_ASSIST_TECN_MATERIALSID integer primary key autoincrement ," +
                                                                               "sidl_produtosid integer default 0," +
                                                                               "codigo text default ''," +
                                                                               "designacao text default ''," +
                                                                               "pvp1 double default 0," +
                                                                               " maodeobra integer default 0," +
                                                                               " sync_ok integer default 1) ",
                                       "CREATE TABLE POS_INTERVENTION_RESULTS (POS_INTERVENTION_RESULTSID integer primary key autoincrement ," +
                                                                              "id_form integer default 0," +
                                                                              "id_spareparts integer default 0," +
                                                                              "id_sheet integer default 0," +
                                                                              "id_intervention_service integer default 0," +
                                                                              "id_resource integer default 0," +
                                                                              "quantity double default 1," +
                                                                              "is_parent int default 0," +
                                                                              "ECODE text default ''," +
                                                                              " SYNC_OK integer default 1) ",
                                       "CREATE TABLE POS_FORM_TYPE_RESSOURCE (POS_FORM_TYPE_RESSOURCEID integer primary key autoincrement ," +
                                                                             "GE_TIPOS_RECURSOFRMID integer default 0," +
                                                                             "id_tiporecurso integer default 0," +
                                                                             "id_tipoformulario integer default 0," +
                                                                             "codigo text default ''," +
                                                                             "designacao text default ''," +
                                                                             " SYNC_OK integer default 1) ",
                                       "CREATE TABLE POS_ALL_AT_TYPE_RESSOURCE (POS_ALL_AT_TYPE_RESSOURCEID integer primary key autoincrement ," +
                                                                               "SUP_ID integer default 0," +
                                                                               "cod_tipo_recurso text default ''," +
                                                                               "nome text default ''," +
                                                                               " id_group integer default 0," +
                                                                               " SYNC_OK integer default 1) ",
                                       "CREATE TABLE POS_PROCESSOTIPO (POS_PROCESSOTIPOID integer primary key autoincrement ," +
                                                                      "SIDL_PROCESSOTIPOID integer default 0," +
                                                                      "CODIGO text default ''," +
                                                                      "DESIGNACAO text default ''," +
                                                                      " SYNC_OK integer default 1) ",
                                       "CREATE TABLE POS_ALL_AT_GROUP_RESSOURCE (POS_ALL_AT_GROUP_RESSOURCEID integer primary key autoincrement ," +
                                                                                "SUP_ID integer default 0," +
                                                                                "cod_grupo_recurso text default ''," +
                                                                                "nome text default ''," +
                                                                                " SYNC_OK integer default 1) ",
                                       "alter table POS_FORM add column ECODE text default '' ",
                                       "CREATE TABLE POS_RECURSOSESTADOS (POS_RECURSOSESTADOSID integer primary key autoincrement ," +
                                                                         "GE_RECURSOSESTADOSID integer default 0," +
                                                                         "CODIGO text default ''," +
                                                                         "DESIGNACAO text default ''," +
                                                                         " is_exclusion integer default 0," +
                                                                         " SYNC_OK integer default 1) ",
                                       "alter table POS_CUSTOMERS add column website text default '' ",
                                       "alter table POS_ASSISTENCIA add column url text default '' ",
                                       "alter table POS_ASSISTENCIA add column imageBLOB BLOB ",
                                       "alter table POS_ASSISTENCIA add column closed integer default 0 ",
                                       "alter TABLE POS_FORM add POS_FORM_GUIDID char(36) default '' ",
                                       // fills POS_FORM_GUIDID with a random version-4 style GUID on insert
                                       "CREATE TRIGGER POS_FORM_GUID \n" +
                                       "   AFTER INSERT \n" +
                                       "   ON POS_FORM\n" +
                                       "BEGIN\n" +
                                       "  update POS_FORM set POS_FORM_GUIDID=(lower(hex(randomblob(4))) || '-' || lower(hex(randomblob(2))) || '-4' || substr(lower(hex(randomblob(2))),2) || '-' || substr('89ab',abs(random()) % 4 + 1, 1) || substr(lower(hex(randomblob(2))),2) || '-' || lower(hex(randomblob(6))))\n" +
                                       "  where POS_FORM_ID = NEW.POS_FORM_ID;\n" +
                                       "END;",
                                       "alter TABLE POS_FORM add POS_FORM_ASS_EQUIP_ID integer default 0 ",
                                       "alter table POS_FOLHASERVICO add column closed integer default 0 "

    };

    /**
     * Index 61. Thirty ALTERs that give fifteen tables ANDROID_NEW and ANDROID_UPDATE, both 0 in
     * existing rows. Every table comes from script60 except POS_CUST_FORM_TYPE, which script35
     * created. Each ALTER fails with a duplicate-column error if its table already has that
     * column.
     */
    String[] script61 = new String[]{ "alter table POS_FOLHASERVICO add column ANDROID_NEW integer default 0 ",
                                      "alter table POS_FOLHASERVICO add column ANDROID_UPDATE integer default 0 ",
                                      "alter table POS_ASSISTENCIA add column ANDROID_NEW integer default 0 ",
                                      "alter table POS_ASSISTENCIA add column ANDROID_UPDATE integer default 0 ",
                                      "alter table POS_ASSISTENCIA_EQUIPAMENTO_CLIENTE add column ANDROID_NEW integer default 0 ",
                                      "alter table POS_ASSISTENCIA_EQUIPAMENTO_CLIENTE add column ANDROID_UPDATE integer default 0 ",
                                      "alter table POS_ASSISTENCIA_EQUIPAMENTO add column ANDROID_NEW integer default 0 ",
                                      "alter table POS_ASSISTENCIA_EQUIPAMENTO add column ANDROID_UPDATE integer default 0 ",
                                      "alter table POS_SERVICE_PARTS add column ANDROID_NEW integer default 0 ",
                                      "alter table POS_SERVICE_PARTS add column ANDROID_UPDATE integer default 0 ",
                                      "alter table POS_PROCES_STATUS add column ANDROID_NEW integer default 0 ",
                                      "alter table POS_PROCES_STATUS add column ANDROID_UPDATE integer default 0 ",
                                      "alter table POS_ASSIST_TECN_MATERIALS add column ANDROID_NEW integer default 0 ",
                                      "alter table POS_ASSIST_TECN_MATERIALS add column ANDROID_UPDATE integer default 0 ",
                                      "alter table POS_ASSIST_TECN_FORMSINFO add column ANDROID_NEW integer default 0 ",
                                      "alter table POS_ASSIST_TECN_FORMSINFO add column ANDROID_UPDATE integer default 0 ",
                                      "alter table POS_CUST_FORM_TYPE add column ANDROID_NEW integer default 0 ",
                                      "alter table POS_CUST_FORM_TYPE add column ANDROID_UPDATE integer default 0 ",
                                      "alter table POS_INTERVENTION_RESULTS add column ANDROID_NEW integer default 0 ",
                                      "alter table POS_INTERVENTION_RESULTS add column ANDROID_UPDATE integer default 0 ",
                                      "alter table POS_FORM_TYPE_RESSOURCE add column ANDROID_NEW integer default 0 ",
                                      "alter table POS_FORM_TYPE_RESSOURCE add column ANDROID_UPDATE integer default 0 ",
                                      "alter table POS_RECURSOSESTADOS add column ANDROID_NEW integer default 0 ",
                                      "alter table POS_RECURSOSESTADOS add column ANDROID_UPDATE integer default 0 ",
                                      "alter table POS_ALL_AT_GROUP_RESSOURCE add column ANDROID_NEW integer default 0 ",
                                      "alter table POS_ALL_AT_GROUP_RESSOURCE add column ANDROID_UPDATE integer default 0 ",
                                      "alter table POS_ALL_AT_TYPE_RESSOURCE add column ANDROID_NEW integer default 0 ",
                                      "alter table POS_ALL_AT_TYPE_RESSOURCE add column ANDROID_UPDATE integer default 0 ",
                                      "alter table POS_PROCESSOTIPO add column ANDROID_NEW integer default 0 ",
                                      "alter table POS_PROCESSOTIPO add column ANDROID_UPDATE integer default 0 " };

    /**
     * Index 62. PASSWORD_NUMERACAO defaults to '', so existing configuration rows read an empty
     * string.
     */
    String[] script62 = new String[]{ "alter table POS_CONFIGURATIONS add column PASSWORD_NUMERACAO text default '' " };

    /**
     * Index 63. Four text columns on POS_ASSISTENCIA, the table script60 created, each '' in
     * existing rows. script66 later adds ID_OPERAC to the same table as an integer.
     */
    String[] script63 = new String[]{ "alter table POS_ASSISTENCIA add column COD_URGENC text default '' ",
                                      "alter table POS_ASSISTENCIA add column DESIG_URGENC text default '' ",
                                      "alter table POS_ASSISTENCIA add column COD_OPERAC text default '' ",
                                      "alter table POS_ASSISTENCIA add column DESIG_OPERAC text default '' " };

    /**
     * Index 64. Six codseg columns, numbered 1 to 6, on POS_ASSIST_TECN_MATERIALS from script60,
     * all defaulting to ''.
     */
    String[] script64 = new String[]{ "alter table POS_ASSIST_TECN_MATERIALS add column codseg1 text default '' ",
                                      "alter table POS_ASSIST_TECN_MATERIALS add column codseg2 text default '' ",
                                      "alter table POS_ASSIST_TECN_MATERIALS add column codseg3 text default '' ",
                                      "alter table POS_ASSIST_TECN_MATERIALS add column codseg4 text default '' ",
                                      "alter table POS_ASSIST_TECN_MATERIALS add column codseg5 text default '' ",
                                      "alter table POS_ASSIST_TECN_MATERIALS add column codseg6 text default '' "};

    /**
     * Index 65. print_notes starts at 0 for every row already in POS_ASSISTENCIA_EQUIPAMENTO.
     */
    String[] script65 = new String[]{"alter table POS_ASSISTENCIA_EQUIPAMENTO add column print_notes integer default 0 "};

    /**
     * Index 66. Creates POS_OPERACOES_CARACTERISTICAENTREGA, then adds integer columns to two
     * tables from script60, both reading 0 in existing rows. The CREATE has no IF NOT EXISTS, so
     * it fails if the table is already present.
     */
    String[] script66 = new String[]{"CREATE TABLE POS_OPERACOES_CARACTERISTICAENTREGA (POS_OPERACOES_CARACTERISTICAENTREGAID integer primary key autoincrement," +
                                                                                       " ID integer default 0," +
                                                                                       " OPERACAO_ID integer default 0," +
                                                                                       " CARACT_ID integer default 0," +
                                                                                       " SYNC_OK integer default 1)",
                                                                                       "alter table POS_ASSISTENCIA add column ID_OPERAC integer default 0 ",
                                                                                       "alter table POS_ASSIST_TECN_MATERIALS add column ID_CARACENTREGA integer default 0 "};

    /**
     * Index 67. The column name SELL_NEGATIVE_STOCK already exists on POS_CONFIGURATIONS and
     * POS_PRODUCTS from script5. Here it is added to POS_ASSIST_TECN_MATERIALS, with default 0.
     */
    String[] script67 = new String[]{"alter table POS_ASSIST_TECN_MATERIALS add column SELL_NEGATIVE_STOCK integer default 0"};

    /**
     * Index 68. Adds id_tipoassistencia to POS_ASSISTENCIA, creates three tables, then adds two
     * id_selected_ columns to POS_ASSISTENCIA whose default is -1 rather than 0. Later steps alter
     * the new tables: script69 and script70 change POS_RESOLUCAO_TECNICA and script84 changes
     * POS_TIPO_RESOLUCAO, so this step must run before them.
     */
    String[] script68 = new String[]{"alter table POS_ASSISTENCIA add column id_tipoassistencia integer default 0"
                                    , "CREATE TABLE POS_TIPO_RESOLUCAO (POS_TIPO_RESOLUCAOID integer primary key autoincrement," +
                                                                        " id_tipo_resolucao integer default 0," +
                                                                        " codigo text default ''," +
                                                                        " designacao text default ''," +
                                                                        " id_tipo_intervencao integer default 0," +
                                                                        " id_operacao integer default 0," +
                                                                        " SYNC_OK integer default 1)"
                                    , "CREATE TABLE POS_RESOLUCAO_TECNICA (POS_RESOLUCAO_TECNICAID integer primary key autoincrement," +
                                            " id_resolucao_tecnica integer default 0," +
                                            " codigo text default ''," +
                                            " designacao text default ''," +
                                            " SYNC_OK integer default 1)"
                                    , "CREATE TABLE POS_RESOLUCAO_TIPO_LN (POS_RESOLUCAO_TIPO_LNID integer primary key autoincrement," +
                                            " id_resolucao_tipo_ln integer default 0," +
                                            " id_resolucaotipo integer default 0," +
                                            " id_resolucaotecnica integer default 0," +
                                            " SYNC_OK integer default 1)"
                                    , "alter table POS_ASSISTENCIA add column id_selected_tipo_resolucao integer default -1"
                                    , "alter table POS_ASSISTENCIA add column id_selected_resolucao_tecnica integer default -1"
    };

    /**
     * Index 69. Requires POS_RESOLUCAO_TECNICA from script68. Both new columns are integers that
     * read -1 in existing rows.
     */
    String[] script69 = new String[]{"alter table POS_RESOLUCAO_TECNICA add column id_status_final integer default -1"
                                        , "alter table POS_RESOLUCAO_TECNICA add column coordenadas integer default -1"
    };

    /**
     * Index 70. Mixes ALTERs on tables from script68 and script60 with a new POS_TAGS_DOC table.
     * terminado and pendente on POS_PROCES_STATUS default to 0. That table's key column is named
     * pos_service_parts_id, the same name POS_SERVICE_PARTS uses, so statements on it must use
     * that name. script85 adds emcurso to the same table.
     */
    String[] script70 = new String[]{"alter table POS_RESOLUCAO_TECNICA add column id_operacao_fecho integer default -1"
                                        , "alter table POS_PROCES_STATUS add column terminado integer default 0"
                                        , "alter table POS_PROCES_STATUS add column pendente integer default 0"
                                        , "alter table POS_ASSISTENCIA_EQUIPAMENTO add column id_at_intervencaoequipln integer default -1"
                                        , "create table POS_TAGS_DOC (POS_TAGS_DOC_ID integer primary key autoincrement,"+
                                                                        " TAG_CODE text default '',"+
                                                                        " TAG_DESIGNATION text default '',"+
                                                                        " SALESUP_ID integer default 0,"+
                                                                        " SYNC_OK integer default 1)"
    };

    /**
     * Index 71, the last step whose index equals its number. QR_CODE and ATCUD on POS_DOCUMENTS
     * default to '', so documents stored earlier read an empty string.
     */
    String[] script71 = new String[]{ "alter table POS_DOCUMENTS add column QR_CODE text default ''",
                                      "alter table POS_DOCUMENTS add column ATCUD text default ''",
                                      "alter table POS_ASSIST_TECN_MATERIALS add column unidade_venda text default ''"
    };

    /**
     * Stored at index 72, because no script72 field exists and it is appended straight after
     * script71. ID_MASTER_CUSTOMER on documents defaults to -1. POS_MASTER_CUSTOMER has its own id
     * column next to the autoincrement key, with id defaulting to 0.
     */
    String[] script73 = new String[]{ "alter table POS_DOCUMENTS add column ID_MASTER_CUSTOMER integer default -1",
                                      "CREATE TABLE POS_MASTER_CUSTOMER (POS_MASTER_CUSTOMERID integer primary key autoincrement," +
                                                                        " id integer default 0," +
                                                                        " code text default ''," +
                                                                        " name text default ''," +
                                                                        " address1 text default ''," +
                                                                        " address2 text default ''," +
                                                                        " postal_code text default ''," +
                                                                        " nif text default ''," +
                                                                        " city text default ''," +
                                                                        " SYNC_OK integer default 1)"
    };

    /**
     * Stored at index 73. Creates POS_AT_OPERACOES and POS_INTERVENTION_ATTACHMENTS_DOC, then
     * alters the second table, so that ALTER depends on the CREATE just before it. The attachment
     * table's DATE is declared text with default CURRENT_TIMESTAMP, so SQLite fills it with UTC
     * text on insert. POS_AT_OPERACOES.id_master_customer defaults to -1, like ID_MASTER_CUSTOMER
     * in script73, and script82 extends this table.
     */
    String[] script74 = new String[]{ "alter table POS_CONFIGURATIONS add column GESTDOC_EXTENSIONS text default '' ",
                                      "CREATE TABLE POS_AT_OPERACOES (POS_AT_OPERACOESID integer primary key autoincrement," +
                                                                        " id integer default 0," +
                                                                        " code text default ''," +
                                                                        " name text default ''," +
                                                                        " notes text default ''," +
                                                                        " id_master_customer integer default -1," +
                                                                        " SYNC_OK integer default 1)",
                                      "create table POS_INTERVENTION_ATTACHMENTS_DOC(POS_INTERVENTION_ATTACHMENTS_DOC_ID integer primary key autoincrement," +
                                                                                     " NAME text default ''," +
                                                                                     " EXTENSION text default ''," +
                                                                                     " DATE text default CURRENT_TIMESTAMP," +
                                                                                     " SUBJECT text default ''," +
                                                                                     " INTERVENTION_ID integer default 0," +
                                                                                     " ID_EXTRA integer default 0,"+
                                                                                     " SALESUP_ID integer default 0,"+
                                                                                     " TAG text default ''," +
                                                                                     " SYNC_OK integer default 1)",
                                      "alter table POS_INTERVENTION_ATTACHMENTS_DOC add column filecodedString text default ''"
    };

    /**
     * Stored at index 74. IS_OPTICALREAD reads 0 for rows already in POS_ASSISTENCIA_EQUIPAMENTO.
     */
    String[] script75 = new String[]{ "alter table POS_ASSISTENCIA_EQUIPAMENTO add column IS_OPTICALREAD integer default 0 "
    };

    /**
     * Stored at index 75. Gives POS_ASSISTENCIA_EQUIPAMENTO_CLIENTE the idTipoEquipamento and
     * entlocalizacao columns that POS_ASSISTENCIA_EQUIPAMENTO has had since script60, with the
     * same defaults, 0 and ''.
     */
    String[] script76 = new String[]{ "alter table POS_ASSISTENCIA_EQUIPAMENTO_CLIENTE add column idTipoEquipamento integer default 0 "
                                        , "alter table POS_ASSISTENCIA_EQUIPAMENTO_CLIENTE add column entlocalizacao text default '' "

    };

    /**
     * Stored at index 76. Two customer text columns, each '' for existing customers.
     */
    String[] script77 = new String[]{ "alter table POS_CUSTOMERS add column DESCANSO_EM text default '' ",
                                       "alter table POS_CUSTOMERS add column HORARIO_FUNC text default '' "
    };

    /**
     * Stored at index 77. statuscode matches a column POS_ASSISTENCIA_EQUIPAMENTO got in script60,
     * again with default ''.
     */
    String[] script78 = new String[]{ "alter table POS_ASSISTENCIA_EQUIPAMENTO_CLIENTE add column statuscode text default '' "
    };

    /**
     * Stored at index 78. id_documento on POS_ASSISTENCIA reads -1 in existing rows, while the
     * column of the same name on POS_ASSISTENCIA_ASSINATURA from script84 defaults to 0.
     */
    String[] script79 = new String[]{ "alter table POS_ASSISTENCIA add column id_documento integer default -1"
    };

    /**
     * Stored at index 79. id_group on POS_ASSISTENCIA_EQUIPAMENTO defaults to -1, unlike id_group
     * on POS_ALL_AT_TYPE_RESSOURCE from script60, which defaults to 0.
     */
    String[] script80 = new String[]{ "alter table POS_ASSISTENCIA_EQUIPAMENTO add column id_group integer default -1"
    };

    /**
     * Stored at index 80. Existing POS_FORM rows read SALESUP_ID as -1, whereas most SALESUP_ID
     * columns in this class default to 0.
     */
    String[] script81 = new String[]{ "alter table POS_FORM add column SALESUP_ID integer default -1"
    };

    /**
     * Stored at index 81. The two limite_ columns on POS_AT_OPERACOES, the table from script74,
     * start at 0. The new table declares equipamento and ticket as bit, a type name that gets
     * NUMERIC affinity in SQLite, so 0 and 1 are stored as integers. script85 alters this new
     * table.
     */
    String[] script82 = new String[]{ "alter table POS_AT_OPERACOES add column limite_sufixo integer default 0"
                                    , "alter table POS_AT_OPERACOES add column limite_prefixo integer default 0"
                                    , "CREATE TABLE POS_AT_OPERACOES_TIPOINTERVENCAO (POS_AT_OPERACOES_TIPOINTERVENCAOID integer primary key autoincrement," +
                                                                                     " id integer default 0," +
                                                                                     " id_operacao integer default 0," +
                                                                                     " id_tipointervencao integer default 0," +
                                                                                     " equipamento bit default 0," +
                                            " ticket bit default 0," +
                                            " SYNC_OK integer default 1)"
    };

    /**
     * Stored at index 82. A table of three integer ids, each 0 when omitted, plus SYNC_OK
     * defaulting to 1. The plain CREATE TABLE fails if the table already exists.
     */
    String[] script83 = new String[]{ "CREATE TABLE POS_FORMULARIOTIPO_TIPOINTERVENCAO_OPERACAO (POS_FORMULARIOTIPO_TIPOINTERVENCAO_OPERACAOID integer primary key autoincrement," +
            " id_tipoformulario integer default 0," +
            " id_tipointervencao integer default 0," +
            " id_operacoes integer default 0," +
            " SYNC_OK integer default 1)"
    };

    /**
     * Stored at index 83. Requires POS_TIPO_RESOLUCAO from script68. POS_ASSISTENCIA_ASSINATURA
     * has both a BLOB column and a base64 text column defaulting to '', and, unlike most tables
     * created in this class, no SYNC_OK column. email on POS_ASSISTENCIA reads '' in existing
     * rows.
     */
    String[] script84 = new String[]{ "ALTER TABLE POS_TIPO_RESOLUCAO add column signature integer default 0"
                                       , "CREATE TABLE POS_ASSISTENCIA_ASSINATURA (POS_ASSISTENCIA_ASSINATURAID integer primary key autoincrement," +
                                                                                    " id_assistencia integer default 0," +
                                                                                    " numero text default ''," +
                                                                                    " id_documento integer default 0," +
                                                                                    " nome_cliente text default ''," +
                                                                                    " assinatura BLOB,"+
                                                                                    " assinatura_base64 text default '')"
                                       , "ALTER TABLE POS_ASSISTENCIA add column email text default ''"

                                    };

    /**
     * Stored at index 84, the last position, which makes the list 85 entries long. Its three
     * ALTERs target tables from script82 and script60, and each new column reads 0 in existing
     * rows. A step appended after it in the constructor would take index 85.
     */
    String[] script85 = new String[]{ "ALTER TABLE POS_AT_OPERACOES_TIPOINTERVENCAO add column valida_equipamento_fs integer default 0"
                                       , "ALTER TABLE POS_PROCES_STATUS add column emcurso integer default 0"
                                       , "ALTER TABLE POS_ASSISTENCIA_EQUIPAMENTO add column validado integer default 0"

                                    };

}
