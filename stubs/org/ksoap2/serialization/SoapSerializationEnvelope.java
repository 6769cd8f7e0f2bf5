// Stand-in (stubs/): part of a small SOAP 1.1 client that replaces the ksoap2 library, which no registry
// serves. Written from the app's calls alone (webservices.WebServiceManager).
package org.ksoap2.serialization;

import android.util.Base64;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Writes a SoapObject request (Strings, byte[], nested SoapObjects and KvmSerializables) into a
 * SOAP 1.1 envelope and reads the response's first Body element back as a SoapObject, or a Fault
 * as a SoapFault.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    static final String XSD = "http://www.w3.org/2001/XMLSchema";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** True: the request's children take the method's namespace (as .NET services expect). */
    public boolean dotNet;

    /** Class to {namespace, type name}, written as xsi:type. */
    private final Map<Object, String[]> mappings = new HashMap<>();

    /** Only {@link SoapEnvelope#VER11} is spoken. */
    public SoapSerializationEnvelope(int version) {
    }

    public void addMapping(String namespace, String name, Class clazz) {
        mappings.put(clazz, new String[]{namespace, name});
    }

    @Override
    public String toXml() throws IOException {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI)
                .append("\" xmlns:xsd=\"").append(XSD).append("\"><soap:Body");
        if (encodingStyle != null)
            xml.append(" soap:encodingStyle=\"").append(escape(encodingStyle)).append('"');
        String method = dotNet ? request.name : "n0:" + request.name;
        xml.append("><").append(method).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(request.namespace)).append("\">");
        for (PropertyInfo property : request.properties)
            writeProperty(xml, property);
        return xml.append("</").append(method).append("></soap:Body></soap:Envelope>").toString();
    }

    private void writeProperty(StringBuilder xml, PropertyInfo property) throws IOException {
        Object value = property.value;
        String[] type = mappings.get(property.type);
        xml.append('<').append(property.name);
        if (type != null)
            xml.append(" xmlns:t=\"").append(escape(type[0])).append("\" xsi:type=\"t:").append(type[1]).append('"');
        if (value == null) {
            xml.append(" xsi:nil=\"true\"/>");
            return;
        }
        xml.append('>');
        if (value instanceof SoapObject) {
            for (PropertyInfo child : ((SoapObject) value).properties)
                writeProperty(xml, child);
        } else if (value instanceof KvmSerializable) {
            KvmSerializable object = (KvmSerializable) value;
            for (int i = 0; i < object.getPropertyCount(); i++) {
                PropertyInfo child = new PropertyInfo();
                object.getPropertyInfo(i, new Hashtable(), child);
                child.value = object.getProperty(i);
                writeProperty(xml, child);
            }
        } else if (value instanceof byte[]) {
            if (type == null)
                throw new IOException("byte[] property " + property.name + " needs MarshalBase64");
            xml.append(Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
        } else {
            xml.append(escape(value.toString()));
        }
        xml.append("</").append(property.name).append('>');
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public void readResponse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        do {
            if (parser.next() == XmlPullParser.END_DOCUMENT)
                throw new XmlPullParserException("No SOAP Body in the response");
        } while (parser.getEventType() != XmlPullParser.START_TAG
                || !"Body".equals(parser.getName()) || !ENV.equals(parser.getNamespace()));
        parser.nextTag();
        boolean fault = "Fault".equals(parser.getName()) && ENV.equals(parser.getNamespace());
        Object body = readElement(parser, parser.getName());
        // Unlike ksoap2, whose SoapFault keeps faultcode and faultstring in fields and gives
        // faultstring as its message, this fault's message is the parsed Fault element's text, for
        // example Fault{faultcode=soap:Client; faultstring=...; }.
        bodyIn = fault ? new SoapFault(body.toString()) : body;
    }

    /**
     * Reads the element the parser stands on: with children a SoapObject of them (named name,
     * nested ones anyType), empty an anyType with no properties, else its text.
     */
    private Object readElement(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (object == null)
                    object = new SoapObject(namespace, name);
                object.addProperty(parser.getName(), readElement(parser, "anyType"));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        if (object != null)
            return object;
        // A leaf element comes back as a plain String, where ksoap2 gives a SoapPrimitive. Both
        // print as the text, but a cast of such a property to SoapPrimitive fails with this stub.
        return text.length() == 0 ? new SoapObject(namespace, "anyType") : text.toString();
    }
}
