/*
 * Immutable description of a form type: a code, a display name and a numeric ID, all fixed by the
 * constructor.
 */
package pt.brileza.android.gestechEquione.datatypes.forms;

public class FormType
{
    private final String code;
    private final String name;
    private final int salesupID;

    public FormType(String code, String name, int salesupID)
    {
        this.code = code;
        this.name = name;
        this.salesupID = salesupID;
    }

    public String getCode()
    {
        return code;
    }

    public String getName()
    {
        return name;
    }

    public int getSalesupID() { return salesupID; }

    /**
     * Joins code and name with " - ", so code "A1" and name "Visit" give "A1 - Visit".
     */
    @Override
    public String toString()
    {
        return code + " - " + name;
    }
}
