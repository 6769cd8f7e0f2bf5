// Stand-in (stubs/): part of a small SOAP 1.1 client that replaces the ksoap2 library, which no registry
// serves. Written from the app's calls alone (webservices.WebServiceManager, SalesupAccessObject).
package org.ksoap2.serialization;

import java.util.Hashtable;

/**
 * An object written as an element whose children are its indexed properties, each named by
 * {@link #getPropertyInfo}.
 */
public interface KvmSerializable {

    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    /** Fills info's name and type for the property at index. */
    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
