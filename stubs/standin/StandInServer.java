// Stand-in (stubs/): one small server that takes the place of the two web services the app calls and
// that cannot be reached here. It is not part of the app. The licence service always refuses; the sales
// service works on the data set in stubs/standin/data and serves the print templates of
// stubs/standin/templates. By hand, from the project folder: java stubs/standin/StandInServer.java 8080
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * HTTP server on 127.0.0.1 for both web services. SOAP calls are told apart by their SOAPAction; those
 * posted to the licence address (.../Licence_WebService.asmx) or to the self-service address are refused,
 * every other one is answered by the sales service. Plain GETs serve /images/Logo.jpg and
 * /Templates/{printer}.zip for each printer of the app's settings.
 * <p>
 * Data set (stubs/standin/data): POSData_X.xml is the extract gte-v19/POSData_X.sql, Import.xml the
 * interventions that can be assigned to a map, History.xml the past interventions, Stock.xml the stock.
 * Each file holds one element per row, named after its table, with one child per column (an empty child
 * is NULL); "{standin}" in a value becomes this server's address. The data set lives in memory: what the
 * calls change (closed maps and interventions, assigned interventions, validated equipment, stock,
 * document numbers) shows in later answers until the server stops.
 */
public final class StandInServer {

    private static final String REFUSED = "Licença não disponível neste servidor";
    /** The printers that the app's settings offer (array_printers); those without layouts of their own take OUTRAS's. */
    private static final List<String> PRINTERS = List.of("OUTRAS", "APEX3", "APEX4", "ZEBRA", "PJ_763MFi", "RJ_4230B", "PJ_662");
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    /** One row of the data set: its table and its columns in order, a null value being NULL. */
    private static final class Row {
        final String table;
        final Map<String, String> columns = new LinkedHashMap<>();

        Row(String table) {
            this.table = table;
        }

        String get(String column) {
            return columns.get(column);
        }

        boolean is(String table, String column, String value) {
            return this.table.equals(table) && value != null && value.equals(get(column));
        }
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final File folder;
    private final String address;
    /** Extract name (POSData_X) to its rows. */
    private final Map<String, List<Row>> extracts = new HashMap<>();
    private final List<Row> importable;
    private final List<Row> history;
    private final List<Row> stock;
    /** The uploaded DATASETs, in order. */
    private final List<String> uploads = new ArrayList<>();
    /** Uploaded document (TYPE+SERIE+NUMBER) to its DOCUMENTO attributes. */
    private final Map<String, Map<String, String>> documents = new HashMap<>();
    /** Uploaded document to its DOCUMENTO element of GetATCUDS, once numbered. */
    private final Map<String, String> numbered = new HashMap<>();
    /** Files kept by uploadMyTeamDocument: name.extension to base64 content. */
    private final Map<String, String> files = new LinkedHashMap<>();
    /** Communication logs, post-processing requests and the refused licence calls. */
    private final List<String> log = new ArrayList<>();
    private int session = 1000;

    public static void main(String[] args) throws IOException {
        StandInServer server = start(Integer.parseInt(args[0]));
        System.out.println("Stand-in web services at " + server.address + " (Ctrl-C stops)");
    }

    /** Starts on 127.0.0.1:port (0 takes a free port) over stubs/standin of the working folder. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port, new File("stubs/standin"));
    }

    private StandInServer(int port, File folder) throws IOException {
        this.folder = folder;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        address = "http://127.0.0.1:" + http.getAddress().getPort();
        File[] data = new File(folder, "data").listFiles((dir, name) -> name.startsWith("POSData_"));
        if (data == null)
            throw new IOException("No data set in " + folder.getAbsolutePath());
        for (File file : data)
            extracts.put(file.getName().replace(".xml", ""), read(file));
        importable = read(new File(folder, "data/Import.xml"));
        history = read(new File(folder, "data/History.xml"));
        stock = read(new File(folder, "data/Stock.xml"));
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdown();
    }

    private List<Row> read(File file) throws IOException {
        List<Row> rows = new ArrayList<>();
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (!(node instanceof Element))
                    continue;
                Row row = new Row(node.getNodeName());
                for (Node column = node.getFirstChild(); column != null; column = column.getNextSibling())
                    if (column instanceof Element) {
                        String value = column.getTextContent().replace("{standin}", address);
                        row.columns.put(column.getNodeName(), value.isEmpty() ? null : value);
                    }
                rows.add(row);
            }
        } catch (Exception e) {
            throw new IOException("Cannot read " + file, e);
        }
        return rows;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod())) {
                get(exchange, path);
                return;
            }
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
            String method = action.substring(action.lastIndexOf('/') + 1);
            boolean licence = path.endsWith("Licence_WebService.asmx") || path.endsWith("SelfService.asmx");
            String result = licence ? licence(method) : sales(method, request);
            System.out.println("stand-in: " + method + (licence ? " refused" : ""));
            if (licence)
                log.add(method + " refused");
            if (result == null)
                reply(exchange, 500, "text/xml; charset=utf-8", soap("<soap:Fault><faultcode>soap:Client</faultcode>"
                        + "<faultstring>" + xml("Unknown method " + method) + "</faultstring></soap:Fault>"));
            else
                reply(exchange, 200, "text/xml; charset=utf-8", soap("<" + method + "Response xmlns=\"http://tempuri.org/\"><"
                        + method + "Result>" + result + "</" + method + "Result></" + method + "Response>"));
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void get(HttpExchange exchange, String path) throws IOException {
        if (path.equals("/images/Logo.jpg")) {
            reply(exchange, 200, "image/jpeg", Files.readAllBytes(new File(folder, "data/Logo.jpg").toPath()));
            return;
        }
        Matcher zip = Pattern.compile("/Templates/(\\w+)\\.zip").matcher(path);
        File[] printer = null;
        if (zip.matches() && PRINTERS.contains(zip.group(1))) {
            File own = new File(folder, "templates/" + zip.group(1));
            printer = (own.isDirectory() ? own : new File(folder, "templates/OUTRAS")).listFiles();
        }
        if (printer == null) {
            reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        // The queries are shared by every printer, the layouts are the printer's own or OUTRAS's.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (File[] group : new File[][]{new File(folder, "templates").listFiles(File::isFile), printer}) {
                for (File file : group) {
                    out.putNextEntry(new ZipEntry(file.getName()));
                    out.write(Files.readAllBytes(file.toPath()));
                    out.closeEntry();
                }
            }
        }
        exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + zip.group(1) + ".zip\"");
        reply(exchange, 200, "application/zip", bytes.toByteArray());
    }

    /** The licence service refuses every call, in the shape its caller reads as a refusal. */
    private static String licence(String method) {
        switch (method) {
            case "getPWSDemoConfigurations":
                return "Error=1;Message=" + xml(REFUSED);
            case "askForLicenseToMobileUser":
                return "<Error>-2</Error><Message>" + xml(REFUSED) + "</Message>";
            case "getServerAddress":
            case "CreateAndroidAppTreatmentRequest":
                return "<ResultCode>-1</ResultCode><Message>" + xml(REFUSED) + "</Message>";
            case "sendEmail":
                return "<ERROR>-1</ERROR><DESCRIPTION>" + xml(REFUSED) + "</DESCRIPTION>";
            case "GetUserMessage":
                return xml(REFUSED);
            default: // checkAndroidLicense_ReturnConfig, askForAndroidLicense, mobileCommunicationLog
                return "<Error>-1</Error><Message>" + xml(REFUSED) + "</Message>";
        }
    }

    /** The sales service's answer (the content of its Result element), or null for an unknown method. */
    private String sales(String method, String request) {
        switch (method) {
            case "Get_Data_WithFileName":
            case "Get_Data_WithFileName_InChunks":
                return extract(request, method.endsWith("InChunks"));
            case "Mobile_GetOperatorData": {
                Row operator = operator(field(request, "operador"), field(request, "password"));
                if (operator == null)
                    return "<validuser>false</validuser>";
                return "<validuser>true</validuser>" + element("store", operator.get("STORE"))
                        + element("fazautovenda", "1".equals(first("POS_CONFIGURATIONS", null, null).get("AUTO_SELLING")) ? "true" : "false");
            }
            case "MobileAPI_Login":
                if (operator(field(request, "User"), field(request, "Password")) == null)
                    return "<VALUE>-1</VALUE><DESCRIPTION>Utilizador ou palavra-passe inválidos</DESCRIPTION>";
                return "<VALUE>" + (++session) + "</VALUE><DESCRIPTION>Sessão iniciada</DESCRIPTION>";
            case "Upload_PDA_Data":
                return upload(new String(Base64.getMimeDecoder().decode(field(request, "Data")), StandardCharsets.UTF_8));
            case "GetATCUDS":
                return number(field(request, "numdocs"));
            case "CheckSerieDoc": {
                String serie = field(request, "serie");
                if (first("POS_OPERATORS", "SERIE", serie) == null)
                    return "<Error>" + xml("A série " + serie + " não está ativa") + "</Error>";
                return "<Error /><Message>Série válida</Message>";
            }
            case "Mobile_InsertCommunicationLog":
            case "PostProcessData":
                log.add(method + " " + request.replaceAll("(?s).*<" + method + "[^>]*>(.*)</" + method + ">.*", "$1"));
                return "0";
            case "needUpdateDataApp":
                return needUpdate(field(request, "strSellerId"), field(request, "strMapId"));
            case "FechaMapaEntrega":
                return closeMap(field(request, "strMapId"), field(request, "strOperatorCode"));
            case "ValidateService": {
                Row operator = first("POS_OPERATORS", "USERNAME", field(request, "usercode"));
                Row map = openMap(field(request, "id_servico"));
                if (operator == null || !operator.get("TERMINAL_ID").equals(field(request, "TerminalId")))
                    return "<Error>Terminal ou operador desconhecido</Error>";
                if (map == null || !map.get("id_operador").equals(operator.get("OPERATOR_ID")))
                    return "<Error>" + xml("O mapa " + field(request, "id_servico") + " já não está atribuído a este operador") + "</Error>";
                return "<Message>Serviço válido</Message>";
            }
            case "ValidationEquipment": {
                for (Row equipment : extracts.get("POSData_fieldservices"))
                    if (equipment.is("POS_ASSISTENCIA_EQUIPAMENTO", "idFolhaServico", field(request, "id_servico"))
                            && equipment.is("POS_ASSISTENCIA_EQUIPAMENTO", "idAssistencia", field(request, "id_intervencao"))
                            && equipment.is("POS_ASSISTENCIA_EQUIPAMENTO", "id_resource_part", field(request, "id_equipamento"))) {
                        equipment.columns.put("validado", "1");
                        return "<Message>Equipamento validado</Message>";
                    }
                return "<Error>O equipamento não pertence a esta intervenção</Error>";
            }
            case "Get_ServerDateTime":
                return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
            case "uploadMyTeamDocument": {
                boolean known = false;
                for (Row operator : rows("POS_OPERATORS"))
                    known |= operator.is("POS_OPERATORS", "CODE_OP_SALESUP", field(request, "OperatorCode"))
                            && operator.is("POS_OPERATORS", "PASS_OP_SALESUP", field(request, "OperatorPassword"));
                if (!known)
                    return "<Error>-1</Error><Message>Operador inválido</Message>";
                files.put(field(request, "fileName") + "." + field(request, "fileExtention"), field(request, "fileContent"));
                return "<Error>0</Error><Message>Documento guardado</Message>";
            }
            case "consultaIntervencoesImportacao":
                return importable();
            case "consultaIntervencoesCliente":
                return history("ID_CLIENTE", field(request, "strCustomerId"), null);
            case "consultaIntervencoesEquipamento":
                return history("ID_EQUIPAMENTO", field(request, "strEquipmentId"), field(request, "strInterventionId"));
            case "atribuiIntervencaoPreventiva":
                return assign(field(request, "strSellerId"), field(request, "strMapId"), field(request, "strInterventionId"));
            case "MobileAPI_Invoice_GetStock": {
                StringBuilder rows = new StringBuilder();
                for (Row row : stock)
                    rows.append(write("ROWS", row));
                return rows.toString();
            }
            default:
                return null;
        }
    }

    /** The rows of the extract named by filename, or those from begin to end (1-based) of a chunk. */
    private String extract(String request, boolean chunk) {
        String name = field(request, "filename");
        List<Row> rows = extracts.get(name.substring(name.lastIndexOf('/') + 1).replace(".sql", ""));
        if (rows == null)
            return "<Error>-4</Error>";
        List<Row> served = new ArrayList<>();
        for (Row row : rows) {
            String map = row.get("id_servico") != null ? row.get("id_servico") : row.get("idFolhaServico");
            if (map == null || openMap(map) != null)
                served.add(row);
        }
        if (chunk) {
            int begin = Math.min(Integer.parseInt(field(request, "begin")) - 1, served.size());
            served = served.subList(Math.max(begin, 0), Math.min(Integer.parseInt(field(request, "end")), served.size()));
        }
        StringBuilder out = new StringBuilder();
        for (Row row : served)
            out.append(write(row.table, row));
        return out.toString();
    }

    /** Keeps the DATASET, its documents (their lines take the stock) and the interventions' closing. */
    private String upload(String dataset) {
        if (!dataset.contains("<DATASET>"))
            return "<Error>-1</Error><Message>Dados inválidos</Message>";
        uploads.add(dataset);
        Matcher document = Pattern.compile("(?s)<DOCUMENTO\\s([^>]*)>(.*?)</DOCUMENTO>").matcher(dataset);
        while (document.find()) {
            Map<String, String> attributes = attributes(document.group(1));
            if (documents.put(attributes.get("NUMERO"), attributes) != null)
                continue;
            Row type = first("POS_DOCUMENT_TYPE", "CODE", attributes.get("TIPODOC"));
            Matcher line = Pattern.compile("<LINHASDOC\\s([^>]*)/>").matcher(document.group(2));
            while (type != null && "1".equals(type.get("op_stock")) && line.find()) {
                Map<String, String> values = attributes(line.group(1));
                Row product = first("POS_PRODUCTS", "CODE", values.get("PRODUTO"));
                for (Row row : stock)
                    if (product != null && row.is("POS_STOCK", "product_id", product.get("SALESUP_ID")))
                        for (String column : new String[]{"existing", "available"})
                            row.columns.put(column, String.valueOf(Double.parseDouble(row.get(column)) - Double.parseDouble(values.get("QT"))));
            }
        }
        Matcher intervention = Pattern.compile("<INTERVENCAO\\s([^>]*)/>").matcher(dataset);
        while (intervention.find()) {
            Map<String, String> values = attributes(intervention.group(1));
            Row assistance = first("POS_ASSISTENCIA", "id_assistencia", values.get("ID_INTERVENCAO"));
            if (assistance == null)
                continue;
            assistance.columns.put("closed", "True".equals(values.get("TERMINADA")) ? "1" : "0");
            assistance.columns.put("notas", values.get("NOTAS"));
            assistance.columns.put("id_selected_tipo_resolucao", values.get("ID_RESOLUCAOTIPO"));
            assistance.columns.put("id_selected_resolucao_tecnica", values.get("ID_RESOLUCAOTECNICA"));
            if (Integer.parseInt(values.get("ID_STATUSFINAL")) > 0)
                assistance.columns.put("statusinicial", values.get("ID_STATUSFINAL"));
        }
        return "<Error /><Message>Dados recebidos</Message>";
    }

    /** Gives each uploaded document asked for its number in the series, ATCUD and QR code. */
    private String number(String numdocs) {
        StringBuilder out = new StringBuilder("<DOCUMENTS>\n");
        for (String key : numdocs.split(",")) {
            Map<String, String> document = documents.get(key.trim());
            if (document == null)
                return "<Error>-1</Error><Message>" + xml("O documento " + key + " não foi recebido") + "</Message>";
            if (!numbered.containsKey(key.trim())) {
                String code = document.get("TIPODOC");
                Row type = first("POS_DOCUMENT_TYPE", "CODE", code);
                String serie = first("POS_OPERATORS", "SELLER_CODE", document.get("VENDEDOR")).get("SERIE");
                String number = type.get("NEXT_NUMBER");
                type.columns.put("NEXT_NUMBER", String.valueOf(Integer.parseInt(number) + 1));
                String atcud = "JJ" + code + serie + "-" + number;
                Row customer = first("POS_CUSTOMERS", "CODE", document.get("ENTIDADE"));
                String date = document.get("DATADOC");
                String qr = "A:" + first("POS_CONFIGURATIONS", null, null).get("LIC_NIF") + "*B:"
                        + (customer == null ? "999999990" : customer.get("NIF")) + "*C:PT*D:" + code + "*E:N*F:"
                        + date.substring(6, 10) + date.substring(3, 5) + date.substring(0, 2)
                        + "*G:" + code + " " + serie + "/" + number + "*H:" + atcud;
                numbered.put(key.trim(), "<DOCUMENTO><NUMERO>" + key.trim() + "</NUMERO><NEWNUMERO>" + number
                        + "</NEWNUMERO><ATCUD>" + atcud + "</ATCUD><QRCODE>" + qr + "</QRCODE></DOCUMENTO>");
            }
            out.append(numbered.get(key.trim())).append('\n');
        }
        return "<Error /><Message>" + xml(out.append("</DOCUMENTS>").toString()) + "</Message>";
    }

    /** 1 when the seller has an open map that the device lacks, 0 when not. */
    private String needUpdate(String seller, String mapId) {
        if (first("POS_OPERATORS", "SELLER_ID", seller) == null)
            return "<Error>-1</Error><Cs>" + xml("Operador " + seller + " desconhecido") + "</Cs><Message>OK</Message>";
        for (Row map : rows("POS_FOLHASERVICO"))
            if (map.is("POS_FOLHASERVICO", "id_operador", seller) && openMap(map.get("id_servico")) != null
                    && !map.get("id_servico").equals(mapId))
                return "<Error>1</Error><Cs>" + xml("Mapa " + map.get("codservico") + " disponível") + "</Cs><Message>OK</Message>";
        return "<Error>0</Error><Cs>Sem mapa novo</Cs><Message>OK</Message>";
    }

    private String closeMap(String mapId, String sellerCode) {
        Row map = openMap(mapId);
        Row operator = first("POS_OPERATORS", "SELLER_CODE", sellerCode);
        if (map == null || operator == null || !map.get("id_operador").equals(operator.get("OPERATOR_ID")))
            return "<Error>" + xml("O mapa " + mapId + " não está aberto para este operador") + "</Error>";
        map.columns.put("closed", "1");
        return "<Cs>" + xml("Mapa " + map.get("codservico") + " fechado") + "</Cs><Message>OK</Message>";
    }

    /** One ROW per intervention that can be assigned, with its first equipment and its customer. */
    private String importable() {
        StringBuilder rows = new StringBuilder();
        for (Row assistance : importable) {
            if (!assistance.table.equals("POS_ASSISTENCIA"))
                continue;
            Row equipment = null;
            for (Row row : importable)
                if (equipment == null && row.is("POS_ASSISTENCIA_EQUIPAMENTO", "idAssistencia", assistance.get("id_assistencia")))
                    equipment = row;
            Row customer = first("POS_CUSTOMERS", "SALESUPID", assistance.get("id_cliente"));
            rows.append("<ROW>").append(element("ID_INTERVENCAO", assistance.get("id_assistencia")))
                    .append(element("NUM_INTERVENCAO", assistance.get("codassistencia")))
                    .append(element("COD_RECURSO", equipment == null ? null : equipment.get("resource_code")))
                    .append(element("NOME_RECURSO", equipment == null ? null : equipment.get("resource_name")))
                    .append(element("COD_ENTIDADE", customer.get("CODE"))).append(element("NOME_ENTIDADE", customer.get("NAME")))
                    .append(element("NIF_ENTIDADE", customer.get("NIF"))).append(element("LOCAL_ENTIDADE", customer.get("CITY")))
                    .append("</ROW>");
        }
        return "<Error>0</Error><Message>OK</Message><Cs>" + rows + "</Cs>";
    }

    /** The past interventions whose column matches, but the one of the given intervention. */
    private String history(String column, String value, String intervention) {
        StringBuilder rows = new StringBuilder();
        for (Row row : history)
            if (row.is("ROW", column, value) && !row.is("ROW", "ID_ASSISTENCIA", intervention))
                rows.append(write("ROW", row));
        return "<Error>0</Error><Message>OK</Message><Cs>" + rows + "</Cs>";
    }

    /** Moves an importable intervention and its equipment into the seller's open map. */
    private String assign(String seller, String mapId, String intervention) {
        Row map = openMap(mapId);
        if (map == null || !map.get("id_operador").equals(seller))
            return "<Error>-1</Error><Message>OK</Message><Cs>" + xml("O mapa " + mapId + " não está aberto para este operador") + "</Cs>";
        List<Row> moved = new ArrayList<>();
        for (Row row : importable)
            if (row.is("POS_ASSISTENCIA", "id_assistencia", intervention) || row.is("POS_ASSISTENCIA_EQUIPAMENTO", "idAssistencia", intervention))
                moved.add(row);
        if (moved.isEmpty())
            return "<Error>-1</Error><Message>OK</Message><Cs>" + xml("A intervenção " + intervention + " já não está disponível") + "</Cs>";
        for (Row row : moved) {
            row.columns.put(row.table.equals("POS_ASSISTENCIA") ? "id_servico" : "idFolhaServico", mapId);
            importable.remove(row);
            extracts.get("POSData_fieldservices").add(row);
        }
        return "<Error>0</Error><Message>OK</Message><Cs>" + xml("Intervenção atribuída ao mapa " + map.get("codservico")) + "</Cs>";
    }

    private Row operator(String username, String password) {
        for (Row row : rows("POS_OPERATORS"))
            if (row.get("USERNAME").equalsIgnoreCase(username) && row.get("PASSWORD").equals(password))
                return row;
        return null;
    }

    private Row openMap(String mapId) {
        Row map = first("POS_FOLHASERVICO", "id_servico", mapId);
        return map == null || "1".equals(map.get("closed")) ? null : map;
    }

    /** The rows of a table over all the extracts. */
    private List<Row> rows(String table) {
        List<Row> rows = new ArrayList<>();
        for (List<Row> extract : extracts.values())
            for (Row row : extract)
                if (row.table.equals(table))
                    rows.add(row);
        return rows;
    }

    /** The first row of the table whose column holds the value (any row when column is null). */
    private Row first(String table, String column, String value) {
        for (Row row : rows(table))
            if (column == null || (value != null && value.trim().equalsIgnoreCase(String.valueOf(row.get(column)).trim())))
                return row;
        return null;
    }

    /** The text of the request's first element of that name (prefix and attributes aside), or null. */
    private static String field(String request, String name) {
        Matcher m = Pattern.compile("(?s)<(?:\\w+:)?" + name + "(?:\\s[^>]*)?(?:/>|>(.*?)</(?:\\w+:)?" + name + ">)").matcher(request);
        if (!m.find())
            return null;
        String text = m.group(1) == null ? "" : m.group(1);
        if (text.startsWith("<![CDATA["))
            return text.substring(9, text.length() - 3);
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static Map<String, String> attributes(String text) {
        Map<String, String> attributes = new HashMap<>();
        for (Matcher m = ATTRIBUTE.matcher(text); m.find(); )
            attributes.put(m.group(1), field("<v>" + m.group(2) + "</v>", "v"));
        return attributes;
    }

    private static String write(String name, Row row) {
        StringBuilder out = new StringBuilder("<").append(name).append('>');
        for (Map.Entry<String, String> column : row.columns.entrySet())
            out.append(element(column.getKey(), column.getValue()));
        return out.append("</").append(name).append('>').toString();
    }

    private static String element(String name, String value) {
        return value == null || value.isEmpty() ? "<" + name + " />" : "<" + name + ">" + xml(value) + "</" + name + ">";
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] soap(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
