/*
 * Keeps the app's settings (domains, credentials, session and sales options) in one private
 * SharedPreferences file. Each setting has a typed getter and setter, and they all go through the
 * generic getString, getBoolean and getInt readers and the matching put writers. The typed setters
 * write every value as Base64-encoded text, even booleans and ints, and the readers decode it back
 * to the requested type. Each encoded read first checks the BETTER_ENCRYPT flag, and while that
 * flag is unset, encrypAll rewrites the older plain, natively typed entries in encoded form and
 * then sets it. The flag itself stays a plain int, so checking it never starts the rewrite.
 */
package pt.brileza.android.gestechEquione.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public final class Preferences {
    /**
     * Declared apart from the other keys but handled the same way: it is read and written encoded
     * and carried over by encrypAll.
     */
    private static final String API_DOMAIN = "API_DOMAIN";

	/**
	 * All settings share this one file name with MODE_PRIVATE, so any Context of the app reaches
	 * the same stored values.
	 */
	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("powersales_preferences", Context.MODE_PRIVATE);
	}
	
	/**
	 * Returns a fresh editor on each call, and its changes take effect only once that same editor
	 * is committed, which each put method does itself.
	 */
	public static SharedPreferences.Editor getEditor(Context context) {
		return getPreferences(context).edit();
	}
                      
    /**
     * Empty string when never saved; like every typed getter here, this read may first run the
     * one-time rewrite in encrypAll.
     */
    public static String getCurrentDomain(Context context) {
        return getString(context, DOMAIN, Values.EMPTY_STRING);
    }

    public static void setCurrentDomain(Context context, String currentDomain) {
    	putString(context, DOMAIN, currentDomain);
    }

    public static String getBackupDomain(Context context) {
        return getString(context, BACKUP_DOMAIN, Values.EMPTY_STRING);
    }

    public static void setBackupDomain(Context context, String backupDomain) {
    	putString(context, BACKUP_DOMAIN, backupDomain);
    }

    public static String getApiDomain(Context context) {
        return getString(context, API_DOMAIN, Values.EMPTY_STRING);
    }

    public static void setApiDomain(Context context, String apiDomain) {
    	putString(context, API_DOMAIN, apiDomain);
    }

    /**
     * False until set; the value is stored as the encoded text "true" or "false", not as a native
     * boolean.
     */
    public static boolean getUseBackupDomain(Context context) {
        return getBoolean(context, USE_BACKUP_DOMAIN, false);
    }

    public static void setUseBackupDomain(Context context, boolean useBackup) {
        putBoolean(context, USE_BACKUP_DOMAIN, useBackup);
    }

    public static boolean getUseAPI(Context context) {
        return getBoolean(context, USE_API, false);
    }

    public static void setUseAPI(Context context, boolean useAPI) {
        putBoolean(context, USE_API, useAPI);
    }

    /**
     * The access key is kept as encoded text like every other string setting; an empty string
     * means none was saved.
     */
    public static String getCurrentKey(Context context) {
        return getString(context, KEY_ACCESS, Values.EMPTY_STRING);
    }

    public static void setCurrentKey(Context context, String currentKey) {
        putString(context, KEY_ACCESS, currentKey);
    }
     
    public static String getCurrentLicense(Context context) {
        return getString(context, LICENSE, Values.EMPTY_STRING);
    }

    public static void setCurrentLicense(Context context, String currentLicense) {
    	putString(context, LICENSE, currentLicense);
    }

    public static String getCurrentStore(Context context) {
        return getString(context, STORE, Values.EMPTY_STRING);
    }

    public static void setCurrentStore(Context context, String currentStore) {
    	putString(context, STORE, currentStore);
    }

    /**
     * -1 means no session ID has been saved; a stored value whose decoded text is not a whole
     * number makes getInt throw NumberFormatException.
     */
    public static int getCurrentSessionID(Context context) {
        return getInt(context, SESSION_ID, -1);
    }

    public static void setCurrentSessionID(Context context, int sessionID) {
    	putInt(context, SESSION_ID, sessionID);
    }
    
    public static String getCurrentPrivateKey(Context context) {
        return getString(context, PRIVATE_KEY, Values.EMPTY_STRING);
    }

    public static void setCurrentPrivateKey(Context context, String privateKey) {
        putString(context, PRIVATE_KEY, privateKey);
    }

    public static String getCurrentUsername(Context context) {
        return getString(context, USERNAME, Values.EMPTY_STRING);
    }

    public static void setCurrentUsername(Context context, String username) {
    	putString(context, USERNAME, username);
    }

    public static String getCurrentPassword(Context context) {
        return getString(context, PASSWORD, Values.EMPTY_STRING);
    }

    public static void setCurrentPassword(Context context, String password) {
    	putString(context, PASSWORD, password);
    }
    
    /**
     * Returns -1 when no seller has been stored, the same sentinel used for the session ID.
     */
    public static int getSellerID(Context context) {
        return getInt(context, SELLER_ID, -1);
    }

    public static void setSellerID(Context context, int currentSellerID) {
    	putInt(context, SELLER_ID, currentSellerID);
    }
    
    /**
     * Device identifier stored as a string; empty when unset.
     */
    public static String getCurrentID(Context context) {
        return getString(context, ANDROID_ID, Values.EMPTY_STRING);
    }

    public static void setCurrentID(Context context, String currentID) {
    	putString(context, ANDROID_ID, currentID);
    }

    public static String getCurrentVersion(Context context) {
        return getString(context, APP_VERSION, Values.EMPTY_STRING);
    }

    public static void setCurrentVersion(Context context, String currentVersion) {
    	putString(context, APP_VERSION, currentVersion);
    }
    
    public static String getCurrentSalesupVersion(Context context) {
        return getString(context, SALESUP_VERSION, Values.EMPTY_STRING);
    }

    public static void setCurrentSalesupVersion(Context context, String currentSalesupVersion) {
    	putString(context, SALESUP_VERSION, currentSalesupVersion);
    }

    /**
     * Defaults to true when never stored, unlike most boolean settings here, and encrypAll carries
     * the same default over.
     */
    public static boolean getRemember(Context context) {
        return getBoolean(context, REMEMBER, true);
    }

    public static void setRemember(Context context, boolean remember) {
    	putBoolean(context, REMEMBER, remember);
    }
    
    /**
     * False when never stored.
     */
    public static boolean getConfigured(Context context) {
        return getBoolean(context, CONFIGURED, false);
    }

    public static void setConfigured(Context context, boolean configured) {
    	putBoolean(context, CONFIGURED, configured);
    }

    public static boolean getIsDemo(Context context) {
        // Defaults to false when never set: only loaded demo configurations make a demo install.
        return getBoolean(context, IS_DEMO, false);
    }

    public static void setIsDemo(Context context, boolean isDemo) {
    	putBoolean(context, IS_DEMO, isDemo);
    }
    
    /**
     * The date is kept as whatever string the caller passes; no format is checked or parsed here.
     */
    public static String getDateLastValidation(Context context) {
    	return getString(context, DATE_LAST_VALIDATION, Values.EMPTY_STRING);
    }

    public static void setDateLastValidation(Context context, String lastValidation) {
    	putString(context, DATE_LAST_VALIDATION, lastValidation);
    }

    public static String getDateLastConfiguration(Context context) {
    	return getString(context, DATE_LAST_CONFIGURATION, Values.EMPTY_STRING);
    }

    public static void setDateLastConfiguration(Context context, String lastConfiguration) {
    	putString(context, DATE_LAST_CONFIGURATION, lastConfiguration);
    }
    
    /**
     * Also defaults to true, and encrypAll uses the same default so a missing entry becomes a
     * stored true.
     */
    public static boolean isMandatoryWaybill(Context context) {
        return getBoolean(context, MANDATORY_WAYBILL, true);
    }

    public static void setMandatoryWaybill(Context context, boolean waybill) {
    	putBoolean(context, MANDATORY_WAYBILL, waybill);
    }
    
    public static String getCarPlate(Context context) {
        return getString(context, CAR_PLATE, Values.EMPTY_STRING);
    }

    public static void setCarPlate(Context context, String plate) {
        putString(context, CAR_PLATE, plate);
    }
    
    /**
     * Stored as an encoded int, with 0 when unset.
     */
    public static int getPrinter(Context context) {
        return getInt(context, PRINTER, 0);
    }

    public static void setPrinter(Context context, int printer) {
        putInt(context, PRINTER, printer);
    }
    
    private static final String MESSAGE_DEFAULT = "MESSAGE_DEFAULT";
    /**
     * A missing entry reads as "", passed through encrypt and decrypt like any other default.
     */
    public static String getMessageDefault(Context context) {
        return getString(context, MESSAGE_DEFAULT, "");
    }

    public static void setMessageDefault(Context context, String messageDefault) {
        putString(context, MESSAGE_DEFAULT, messageDefault);
    }

    /**
     * Rewrite flag: 0 or absent means plain values still need encoding, and 1 means encrypAll has
     * finished.
     */
    private static final String BETTER_ENCRYPT = "BETTER_ENCRYPT";

    /**
     * Read with the plain int getter because going through getInt would check this flag again and
     * recurse into encrypAll without end.
     */
    private static int getBetterEncrypt(Context context) {
        return getIntNotEncrypt(context, BETTER_ENCRYPT, 0);
    }

    /**
     * Always writes 1, and nothing in this class clears it.
     */
    private static void setBetterEncrypt(Context context) {
        putIntNotEncrypt(context, BETTER_ENCRYPT, 1);
    }
    
    /**
     * The default is passed in encoded form as the fallback, so a missing key and a stored key
     * both go through decrypt; a missing key with default "abc" yields encrypt("abc"), which
     * decodes back to "abc".
     */
    public static String getString(Context context, String name, String defaultValue) {
    	// Checked on every call, so after the rewrite each lookup still costs one extra int read.
    	if (getBetterEncrypt(context) == 0)
    		encrypAll(context);
        String parsedValue = getPreferences(context).getString(name, encrypt(defaultValue));

        return decrypt(parsedValue);
    }
    /**
     * Returns the raw stored text without decoding; encrypAll uses it to fetch values saved before
     * encoding existed.
     */
    public static String getStringNotEncrypt(Context context, String name, String defaultValue) {
        return getPreferences(context).getString(name, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        // A null value is stored as the encoding of an empty string, so it later reads back as "".
        editor.putString(key, encrypt(value));
        // commit writes synchronously before returning, and its success result is not passed on to
        // callers.
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
    	if (getBetterEncrypt(context) == 0)
    		encrypAll(context);
        // Booleans are stored as encoded strings, so this reads with getString rather than
        // getBoolean.
        String parsedValue = getPreferences(context).getString(key, encrypt(String.valueOf(defaultValue)));
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a stored empty or
        // unreadable value reads as false even when the default is true.
        return Boolean.parseBoolean(decrypt(parsedValue));
    }
    /**
     * Fits only entries written before the rewrite, because afterwards the key holds a String and
     * SharedPreferences.getBoolean on a String entry throws ClassCastException.
     */
    public static boolean getBooleanNotEncrypt(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, encrypt(String.valueOf(value)));
        editor.commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
    	if (getBetterEncrypt(context) == 0)
    		encrypAll(context);
        // A missing key falls back to encrypt("-1") for a default of -1, which decodes to "-1" and
        // parses to -1.
        String parsedValue = getPreferences(context).getString(key, encrypt(String.valueOf(defaultValue)));
        return Integer.parseInt(decrypt(parsedValue));
    }
    /**
     * Works for BETTER_ENCRYPT at any time since that key stays a native int; for rewritten keys
     * the stored String makes getInt throw ClassCastException.
     */
    public static int getIntNotEncrypt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, encrypt(String.valueOf(value)));
        editor.commit();
    }
    /**
     * Stores a native int and is used only for the rewrite flag, so the flag stays readable
     * without decoding.
     */
    public static void putIntNotEncrypt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(key, value);
        editor.commit();
    }

    // Values are stored Base64-encoded; null is stored as an empty string
    private static String encrypt(String toEncrypt) {
    	// getBytes here and the String constructor in decrypt both use the platform default
    	// charset, so encoding and decoding match on the same device.
    	if (toEncrypt != null)
    		return Base64.encodeToString(toEncrypt.getBytes(), Base64.DEFAULT);

    	return Base64.encodeToString("".getBytes(), Base64.DEFAULT);
    }

    // Falls back to the raw value when it is not valid Base64
    private static String decrypt(String toDecrypt) {
    	try {
    		// Base64.decode throws IllegalArgumentException on text that is not valid Base64,
    		// which the catch below turns into a pass-through.
    		return new String(Base64.decode(toDecrypt, Base64.DEFAULT));
    	} catch (IllegalArgumentException iae) {
    		// Logs the stored text that failed to decode, together with the exception.
    		Log.e("Preferences.java", "Provavelmente j" + '\u00ef' + '\u00bf' + '\u00bd' + " est" + '\u00ef' + '\u00bf' + '\u00bd' + " desencriptado: " + toDecrypt, iae);
    		return toDecrypt;
    	}
    }

    // Re-stores every plain value in encoded form, then marks the migration as done
    private static void encrypAll(Context context) {
        // Each line reads a key with its plain typed getter and rewrites it through the encoding
        // setter, using the same defaults as the public getters, so missing keys become stored
        // defaults; the setters only write, so none of these calls reaches the flag check again.
        setCurrentDomain(context, getStringNotEncrypt(context, DOMAIN, Values.EMPTY_STRING));
        setBackupDomain(context, getStringNotEncrypt(context, BACKUP_DOMAIN, Values.EMPTY_STRING));
        setApiDomain(context, getStringNotEncrypt(context, API_DOMAIN, Values.EMPTY_STRING));
        setUseBackupDomain(context, getBooleanNotEncrypt(context, USE_BACKUP_DOMAIN, false));
        setUseAPI(context, getBooleanNotEncrypt(context, USE_API, false));
        setCurrentKey(context, getStringNotEncrypt(context, KEY_ACCESS, Values.EMPTY_STRING));
        setCurrentLicense(context, getStringNotEncrypt(context, LICENSE, Values.EMPTY_STRING));
        setCurrentStore(context, getStringNotEncrypt(context, STORE, Values.EMPTY_STRING));
        // The session ID goes through the int path, so its native int entry is replaced by encoded
        // text.
        setCurrentSessionID(context, getIntNotEncrypt(context, SESSION_ID, -1));
        setCurrentPrivateKey(context, getStringNotEncrypt(context, PRIVATE_KEY, Values.EMPTY_STRING));
        setCurrentUsername(context, getStringNotEncrypt(context, USERNAME, Values.EMPTY_STRING));
        setCurrentPassword(context, getStringNotEncrypt(context, PASSWORD, Values.EMPTY_STRING));
        setCurrentID(context, getStringNotEncrypt(context, ANDROID_ID, Values.EMPTY_STRING));
        setCurrentVersion(context, getStringNotEncrypt(context, APP_VERSION, Values.EMPTY_STRING));
        setCurrentSalesupVersion(context, getStringNotEncrypt(context, SALESUP_VERSION, Values.EMPTY_STRING));
        setRemember(context, getBooleanNotEncrypt(context, REMEMBER, true));
        setConfigured(context, getBooleanNotEncrypt(context, CONFIGURED, false));
        setIsDemo(context, getBooleanNotEncrypt(context, IS_DEMO, false));
        setDateLastValidation(context, getStringNotEncrypt(context, DATE_LAST_VALIDATION, Values.EMPTY_STRING));
        setDateLastConfiguration(context, getStringNotEncrypt(context, DATE_LAST_CONFIGURATION, Values.EMPTY_STRING));
        setMandatoryWaybill(context, getBooleanNotEncrypt(context, MANDATORY_WAYBILL, true));
        setCarPlate(context, getStringNotEncrypt(context, CAR_PLATE, Values.EMPTY_STRING));
        // The printer entry is rewritten the same way, from native int to encoded text.
        setPrinter(context, getIntNotEncrypt(context, PRINTER, 0));
        setMessageDefault(context, getStringNotEncrypt(context, MESSAGE_DEFAULT, ""));
        // Set only after every key above has been rewritten, so the flag stays 0 if any earlier
        // step throws.
        setBetterEncrypt(context);
    }
    
    //Preferences key for current website domain name
    private static final String DOMAIN = "DOMAIN";
    //Preferences key for current website backup domain name
    private static final String BACKUP_DOMAIN = "BACKUP_DOMAIN";
    //Preferences key to use the backup domain
    private static final String USE_BACKUP_DOMAIN = "USE_BACKUP_DOMAIN";
    //Preferences key to permit use of the api
    private static final String USE_API = "USE_API";
    //Preferences key for current access key
    private static final String KEY_ACCESS = "KEY_ACCESS";
    //Preferences key for current use store
    private static final String STORE = "STORE";
    //Preferences key for current license
    private static final String LICENSE = "LICENSE";
    //Preferences key for session id
    private static final String SESSION_ID = "SESSION_ID";
    //Preferences key for private key
    private static final String PRIVATE_KEY = "PRIVATE_KEY";
    //Preferences key for current authenticated username
    private static final String USERNAME = "USERNAME";
    //Preferences key for current authenticated password
    private static final String PASSWORD = "PASSWORD";
    //Preference key for the device id
    private static final String ANDROID_ID = "ANDROID_ID";
    //Preferences key for keep user logged between sessions
    private static final String REMEMBER = "REMEMBER";
    //Preferences key to check if app is correctly configured
    private static final String CONFIGURED = "CONFIGURED";
    //Preferences key to check if app is demo or not
    private static final String IS_DEMO = "IS_DEMO";
    //Preferences key for seller id
    private static final String SELLER_ID = "SELLER_ID";
    //Preferences key for app current version
    private static final String APP_VERSION = "APP_VERSION";
    //Preferences key for date of last validation
    private static final String DATE_LAST_VALIDATION = "DATE_LAST_VALIDATION";
    //Preferences key for date of last configuration
    private static final String DATE_LAST_CONFIGURATION = "DATE_LAST_CONFIGURATION";
    //Preferences key for mandatory waybill in sales
    private static final String MANDATORY_WAYBILL = "MANDATORY_WAYBILL";
    //Preferences key for car plate in sales
    private static final String CAR_PLATE = "CAR_PLATE";
    //Preferences key for SalesUp version
    private static final String SALESUP_VERSION = "SALESUP_VERSION";
    //Preferences key for the licence service's address (default: WebServiceManager's fixed one)
    public static final String LICENCE_URL = "LICENCE_URL";
    /**
     * Key for the printer setting, read and written through the encoded int path.
     */
    private static final String PRINTER = "PRINTER";

    /**
     * Current Intervention saved in memory to be printed
     */
    public static final String CURRENT_INTERVENTION_PRINT = "CURRENT_INTERVENTION_PRINT";

    /**
     * Current Intervention opened to read saved in memory
     */
    public static final String CURRENT_INTERVENTION_OPEN = "CURRENT_INTERVENTION_OPEN";

    /**
     * Public key names that no accessor in this class reads or writes.
     */
    public static final String CI_TYPE_CODE = "TYPE_CODE";
    public static final String CI_RESOURCE_CODE = "RESOURCE_CODE";
    public static final String CI_DISTINCT_RESOURCE_ID = "DISTINCT_RESOURCE_ID";
    public static final String CI_COPY_ID = "COPY_ID";
    public static final String CI_TIME_PERIOD = "TIME_PERIOD";

    /**
     * Public key names that, like the group above, no accessor in this class uses.
     */
    public static final String CI_ASSIST_ID = "ASSIST_ID";
    public static final String CI_SERVICE_ID = "SERVICE_ID";
    public static final String CI_RESOURCE_ID = "RESOURCE_ID";
    public static final String CI_CUSTOMER_ID = "CUSTOMER_ID";
    public static final String CI_SALE_ID = "SALE_ID";

}
