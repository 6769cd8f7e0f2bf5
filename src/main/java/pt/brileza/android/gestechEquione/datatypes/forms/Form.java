/*
 * Holds one form record's header data: its date and operator, plus either a form type ID or an
 * owner ID and owner type, depending on which constructor built it. Both constructors set the
 * final date. Every field a constructor leaves out keeps Java's default of 0, null or false until
 * a setter assigns it. The database ID, intervention ID, owner ID and type, and sync flag have
 * setters and can change after construction; the date never can.
 */
package pt.brileza.android.gestechEquione.datatypes.forms;

public class Form
{
    /**
     * Single-letter owner-kind codes, one per constant.
     */
    final public static String TYPE_CLIENT = "C";
    final public static String TYPE_CONTACT = "O";
    final public static String TYPE_RESOURCE = "E";
    final public static String TYPE_PROCESS = "R";

    private int typeID;
    private int ownerID;
    private final String date;
    private int operatorID;
    private String ownerType;
    private String owner;
    private String type;
    private int interventionID;
    private int dbID;

    /**
     * False from construction until setSyncOK(true) is called.
     */
    private boolean syncOK;

    public Form(int typeID, String date, int operatorID)
    {
        this.typeID = typeID;
        this.date = date;
        this.operatorID = operatorID;
    }

    public Form(String date, int operatorID,
                int ownerID, String ownerType)
    {
        this.date = date;
        this.operatorID = operatorID;
        this.ownerID = ownerID;
        this.ownerType = ownerType;
    }

    public int getDbID() { return dbID; }

    public int getTypeID()
    {
        return typeID;
    }

    public String getDate()
    {
        return date;
    }

    public int getOperatorID()
    {
        return operatorID;
    }

    public String getOwnerType()
    {
        return ownerType;
    }

    public void setOwnerType(String ownerType)
    {
        this.ownerType = ownerType;
    }

    public int getOwnerID()
    {
        return ownerID;
    }

    public void setOwnerID(int ownerID)
    {
        this.ownerID = ownerID;
    }

    public String getType() { return type; }

    public String getOwner() { return owner; }

    public void setDbID(int dbID) { this.dbID = dbID; }

    public int getInterventionID() { return interventionID; }

    public void setInterventionID(int interventionID) { this.interventionID = interventionID; }

    public boolean isSyncOK()
    {
        return syncOK;
    }

    public void setSyncOK(boolean syncOK)
    {
        this.syncOK = syncOK;
    }
}
