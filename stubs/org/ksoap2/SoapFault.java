// Stand-in (stubs/): part of a small SOAP 1.1 client that replaces the ksoap2 library, which no registry
// serves. Written from the app's calls alone (webservices.WebServiceManager).
package org.ksoap2;

import java.io.IOException;

/**
 * A SOAP Fault received in place of a result; the envelope's bodyIn holds it. Its message is
 * "faultcode: faultstring".
 */
public class SoapFault extends IOException {

    public SoapFault(String message) {
        super(message);
    }
}
