// Stand-in (stubs/): part of a small SOAP 1.1 client that replaces the ksoap2 library, which no registry
// serves. Written from the app's calls alone (webservices.WebServiceManager, SalesupAccessObject).
package org.ksoap2.serialization;

/**
 * Lets an envelope write byte[] values, as base64 text of type xsd:base64Binary.
 */
public class MarshalBase64 {

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping(SoapSerializationEnvelope.XSD, "base64Binary", byte[].class);
    }
}
