// Stand-in (stubs/): part of a small SOAP 1.1 client that replaces the ksoap2 library, which no registry
// serves. Written from the app's calls alone (webservices.WebServiceManager).
package org.ksoap2.transport;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/**
 * POSTs an envelope to a URL over HTTP(S) with the SOAPAction header and reads the answer into
 * the envelope's bodyIn.
 */
public class HttpTransportSE {

    private static final String TAG = "HttpTransportSE";

    /** True: the request and response are logged (android.util.Log, debug level). */
    public boolean debug;

    private final String url;
    private final int timeout;

    /** Connect and read timeout of 20 s. */
    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = envelope.toXml().getBytes(StandardCharsets.UTF_8);
        if (debug)
            Log.d(TAG, "Request: " + new String(request, StandardCharsets.UTF_8));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(request.length);
            // unquoted, as the app's own hand-built SOAP calls send it
            connection.setRequestProperty("SOAPAction", soapAction);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            // A Fault comes with status 500 and is read like any other answer.
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null)
                throw new IOException("HTTP " + status);
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try (InputStream input = in) {
                for (int n; (n = input.read(buffer)) > 0; )
                    response.write(buffer, 0, n);
            }
            if (debug)
                Log.d(TAG, "Response " + status + ": " + response.toString("UTF-8"));
            try {
                envelope.readResponse(new ByteArrayInputStream(response.toByteArray()));
            } catch (XmlPullParserException e) {
                if (status < 400)
                    throw e;
                throw new IOException("HTTP " + status, e);
            }
        } finally {
            connection.disconnect();
        }
    }
}
