// Stand-in (stubs/): part of a small SOAP 1.1 client that replaces the ksoap2 library, which no registry
// serves. Written from the app's calls alone (webservices.WebServiceManager, SalesupAccessObject).
package org.ksoap2.serialization;

/**
 * A named property of a request: an element of that name holding the value. A type that the
 * envelope maps (addMapping, MarshalBase64) is written as the element's xsi:type.
 */
public class PropertyInfo {

    public static final Class STRING_CLASS = String.class;

    public String name;

    public Object type;

    Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
