/*
 * Immutable summary of the services for one customer. It holds the customer's ID, name and city,
 * urgency, operation and lower-priority labels, a total service count, a count not yet closed, and
 * a type string. Every field is final and fixed by the constructor, and each has a getter.
 */
package pt.brileza.android.gestechEquione.datatypes.services;

public class CustomerServices
{
    private final int salesUpId;
    private final String name;
    private final String city;
    private final String urgency;
    private final String operation;
    private final String lowerPriority;
    private final int numServices;
    private final int numNotClosed;
    private final String type;

    /**
     * Counts are taken as given; nothing here checks that numNotClosed does not exceed
     * numServices.
     */
    public CustomerServices(int salesUpId, String name, String city, String urgency, String operation,
                            String lowerPriority, int numServices, int numNotClosed, String type)
    {
        this.salesUpId = salesUpId;
        this.name = name;
        this.city = city;
        this.urgency = urgency;
        this.operation = operation;
        this.lowerPriority = lowerPriority;
        this.numServices = numServices;
        this.numNotClosed = numNotClosed;
        this.type = type;
    }

    public String getName() { return name; }

    public String getCity() {return city;}

    public String getUrgency() { return urgency; }

    public String getOperation() { return operation; }

    public String getLowerPriority() { return lowerPriority; }

    public int getNumServices() { return numServices; }

    public int getSalesUpId() { return salesUpId; }

    public int getNumNotClosed() { return numNotClosed; }

    public String getType() { return type; }
}
