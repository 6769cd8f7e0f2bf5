/*
 * Holds three strings for ksoap2 serialization and exposes them by index: 0 is the terminal ID, 1
 * the service key and 2 the access key. getProperty, getPropertyInfo and setProperty share this
 * index order. getPropertyCount reports 3, so the serializer walks indexes 0 to 2 and writes each
 * value as a string under the element names TerminalId, ServiceKey and AccessKey.
 */
package pt.brileza.android.gestechEquione.webservices;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SalesupAccessObject implements KvmSerializable {

    // private variables
    private String terminalID;
    private String serviceKey;
    private String accessKey;

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return terminalID;
            case 1:
                return serviceKey;
            case 2:
                return accessKey;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        return 3;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable table, PropertyInfo pi) {
        switch (index) {
            case 0:
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name = "TerminalId";
                break;
            case 1:
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name = "ServiceKey";
                break;
            case 2:
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name = "AccessKey";
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        // Calls value.toString(), so a null value throws NullPointerException; indexes outside 0
        // to 2 are ignored, as in getPropertyInfo.
        switch (index) {
            case 0:
                terminalID = value.toString();
                break;
            case 1:
                serviceKey = value.toString();
                break;
            case 2:
                accessKey = value.toString();
                break;
            default:
                break;
        }
    }
}
