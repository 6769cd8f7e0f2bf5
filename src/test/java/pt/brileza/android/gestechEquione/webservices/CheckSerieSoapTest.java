/*
 * Runs the same ksoap2 call sequence as a serie check against a local HttpServer endpoint, so both
 * the request the client writes and its reading of the reply can be asserted. The endpoint stores
 * the SOAPAction header and request body in fields. It answers a fixed CheckSerieDocResponse whose
 * Error element each test chooses beforehand through the error field. checkSerie builds the
 * credentials object, envelope and request, posts them to the endpoint, and returns the first
 * property of the parsed body as text for the tests to search.
 */
package pt.brileza.android.gestechEquione.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The ksoap2 stand-in (stubs/) makes WebServiceManager.checkSerie's call, the same calls in the same
 * order, against a small endpoint on 127.0.0.1: CheckSerieDoc answers an empty Error (valid serie)
 * or an Error text (refused).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until GestechApplication compiles
public class CheckSerieSoapTest {

    private static final String PATH = "/webservices/webservicesalesuppda.asmx";

    private HttpServer server;
    private String error;
    private String request;
    private String soapAction;

    @Before
    public void startEndpoint() throws Exception {
        // Port 0 lets the system choose a free port; checkSerie reads the real one back from
        // server.getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, exchange -> {
            // The handler runs for each request and overwrites these fields, so the asserts see
            // the last call made.
            soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
            request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The error field is spliced into the reply before Message, so each test must set it
            // before calling checkSerie.
            byte[] answer = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
                    + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<CheckSerieDocResponse xmlns=\"http://tempuri.org/\"><CheckSerieDocResult>" + error
                    + "<Message>ok</Message></CheckSerieDocResult></CheckSerieDocResponse></soap:Body></soap:Envelope>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            // The length given is the byte count of the UTF-8 body, and the headers must be sent
            // before the body is written.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void stopEndpoint() {
        server.stop(0);
    }

    /** checkSerie's ksoap2 calls, with the URL of the endpoint. */
    private String checkSerie(String serie) throws Exception {
        SalesupAccessObject accessObj = new SalesupAccessObject();
        // Indexes 0, 1 and 2 come out as TerminalId, ServiceKey and AccessKey inside Access, in
        // that order, as the first test's request check expects.
        accessObj.setProperty(0, "7");
        accessObj.setProperty(1, "SALESUP_SERVICE_KEY");
        accessObj.setProperty(2, "KEY");
        PropertyInfo prop = new PropertyInfo();
        prop.setName("Access");
        prop.setValue(accessObj);
        prop.setType(accessObj.getClass());
        SoapObject request = new SoapObject("http://tempuri.org/", "CheckSerieDoc");
        SoapSerializationEnvelope envelopeUp = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Registering MarshalBase64 lets the envelope serialize byte-array properties.
        new MarshalBase64().register(envelopeUp);
        envelopeUp.encodingStyle = SoapEnvelope.ENC;
        request.addProperty(prop);
        request.addProperty("serie", serie);
        envelopeUp.setOutputSoapObject(request);
        // The mapping ties the PDAServiceCredentials type in the tempuri namespace to
        // SalesupAccessObject, so the response parser can map that type back to the class.
        envelopeUp.addMapping("http://tempuri.org/", "PDAServiceCredentials", SalesupAccessObject.class);
        // dotNet switches the envelope to the .NET style, such as the xmlns on CheckSerieDoc that
        // the request assertion expects.
        envelopeUp.dotNet = true;
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
        // 6000 is the timeout in milliseconds; the first argument to call becomes the SOAPAction
        // header the endpoint records.
        new HttpTransportSE(url, 6000).call("http://tempuri.org/CheckSerieDoc", envelopeUp);
        // bodyIn is the parsed CheckSerieDocResponse; its property 0 is the result object, whose
        // text has Name=value pairs separated by ';'.
        return ((SoapObject) envelopeUp.bodyIn).getProperty(0).toString();
    }

    @Test
    public void validSerieAnswersEmptyError() throws Exception {
        error = "<Error />";
        String response = checkSerie("FS A&B");
        // An empty <Error /> comes back as an empty anyType object, not as empty text.
        assertTrue(response, response.contains("Error=anyType{}"));
        assertEquals("http://tempuri.org/CheckSerieDoc", soapAction);
        assertTrue(request, request.contains("<CheckSerieDoc xmlns=\"http://tempuri.org/\"><Access")
                && request.contains("<TerminalId>7</TerminalId><ServiceKey>SALESUP_SERVICE_KEY</ServiceKey><AccessKey>KEY</AccessKey></Access><serie>FS A&amp;B</serie>"));
    }

    @Test
    public void refusedSerieAnswersErrorText() throws Exception {
        error = "<Error>Serie inexistente</Error>";
        String response = checkSerie("FS X");
        // ValidateSerieTask takes the text after "Error=" up to the first ';'
        String first = response.split(";")[0];
        // Splitting on ';' keeps the Error pair, and the 6 skips the characters of "Error=",
        // leaving only the refusal text.
        assertEquals("Serie inexistente", first.substring(first.indexOf("Error=") + 6).trim());
    }
}
