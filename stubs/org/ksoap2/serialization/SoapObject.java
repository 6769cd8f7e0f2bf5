// Stand-in (stubs/): part of a small SOAP 1.1 client that replaces the ksoap2 library, which no registry
// serves. Written from the app's calls alone (webservices.WebServiceManager, SalesupAccessObject).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An element with named properties: a request (namespace and method name) or a parsed response
 * element. Parsed properties are SoapObjects (elements with children, or empty ones) or Strings
 * (the text of a leaf element).
 */
public class SoapObject {

    final String namespace;
    final String name;
    final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo property = new PropertyInfo();
        property.name = name;
        property.value = value;
        property.type = value == null ? null : value.getClass();
        return addProperty(property);
    }

    public SoapObject addProperty(PropertyInfo property) {
        properties.add(property);
        return this;
    }

    public Object getProperty(int index) {
        return properties.get(index).value;
    }

    /** name{prop=value; prop=value; }: an empty parsed element reads anyType{}. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append('{');
        for (PropertyInfo property : properties)
            text.append(property.name).append('=').append(property.value).append("; ");
        return text.append('}').toString();
    }
}
