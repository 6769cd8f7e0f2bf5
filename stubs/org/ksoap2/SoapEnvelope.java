// Stand-in (stubs/): part of a small SOAP 1.1 client that replaces the ksoap2 library, which no registry
// serves. Written from the app's calls alone (webservices.WebServiceManager, SalesupAccessObject).
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A SOAP 1.1 envelope: the request object it sends and the body it received.
 */
public abstract class SoapEnvelope {

    /** SOAP 1.1, the only version this client speaks. */
    public static final int VER11 = 110;

    /** The SOAP 1.1 encoding namespace, for {@link #encodingStyle}. */
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";

    /** The received body: its first element as an object, or a {@link SoapFault}. */
    public Object bodyIn;

    /** When set, written as soap:encodingStyle of the Body. */
    public String encodingStyle;

    /** The request, written as the Body's only element. */
    protected Object bodyOut;

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The whole request envelope as XML text. */
    public abstract String toXml() throws IOException;

    /** Reads a response envelope into {@link #bodyIn}. */
    public abstract void readResponse(InputStream in) throws IOException, XmlPullParserException;
}
