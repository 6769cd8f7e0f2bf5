/*
 * Builds a printable text document from a template (.frm) and a queries file (.sql) in the
 * templates folder, filling @field placeholders with rows returned by database queries.
 * createDocumentString reads both files and may first check the document's lines, returning "1",
 * "2" or "3" when the check fails. Without SPLIT_PAGES=1; in the template, parseDocumentString's
 * concatenated text is the result. With that flag, the CONFIGS section becomes a
 * DotMatrixPrinterConfigs that parseDocumentString fills with blocks, and buildDocument then
 * paginates them. The pagination state (blockIndex, count, printLastBlockPage, lastBlockIncluded,
 * printerConfigs) lives in fields of one shared instance, so parsing must come before building,
 * and buildDocument resets the counters when it finishes.
 */
package pt.brileza.android.gestechEquione.utils.print;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pt.brileza.android.gestechEquione.datatypes.documents.Document;
import pt.brileza.android.gestechEquione.datatypes.utils.DotMatrixPrinterConfigs;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;

public class PrintDocuments {

    private static final String TAG = "PrintDocuments";

    /**
     * Eagerly created single instance; the constructor is private, so every caller shares these
     * fields and the pagination counters carry over between calls unless buildDocument resets
     * them.
     */
    private static final PrintDocuments instance = new PrintDocuments();

    /**
     * number of the block index, default 0
     */
    private int blockIndex = 0;
    /**
     * number of lines written for current page
     */
    private int count = 0;
    /**
     * folder where the templates are stored
     */
    private final String path = Values.appContext.getExternalFilesDir(null) + Values.PATH_TO_TEMPLATES;

    /**
     * flag to check if last block was created in a new page
     */
    private boolean printLastBlockPage = false;

    /**
     * Set when the last block fits on the current page; buildPageText then pads that page's bottom
     * with fewer blank lines.
     */
    private boolean lastBlockIncluded;

    /**
     * Shared database manager; each method that uses it opens it first when it is closed.
     */
    private final DatabaseManager dbManager = DatabaseManager.getInstance();

    /**
     * Null selects plain mode, where parsed text is appended directly and LOGOTYPE, QRCODE and
     * ASSINATURA become bare markers; non-null routes every filled block into the config for
     * pagination.
     */
    private DotMatrixPrinterConfigs printerConfigs;

    /**
     * private constructor
     */
    private PrintDocuments() {

    }

    public static PrintDocuments getInstance() {
        return instance;
    }

    /**
     * Create the document string filled with all the data. The string where the information is stored with the template format parsed.
     *
     * @param filename the filename
     * @param docId    the doc id
     * @return String with document data filled
     */
    public String createDocumentString(String filename, String docId) {
        // Validation failures return these short codes, while file, id or database errors return
        // null, so a caller can tell the two apart.
        final String errValues = "1", errQtt = "2", errNumLines = "3";
        String result = null;
        // The template path is the folder path plus the name plus ".frm", so the name "FT"
        // resolves to FT.frm in the templates folder.
        String fileFRM = path + filename + ".frm";
        String documentData = "";
        String template = "";
        String queries = "";
        boolean hasSplit;
        Log.v(TAG, "File FRM: " + fileFRM);
        // The document type is read before any file is read and is only used to decide whether the
        // line validation below runs.
        String docType = Document.getDocType();
        // Read the template file
        File file = new File(fileFRM);
        // A missing template returns null before the queries file is even looked at.
        if (file.exists()) {
            BufferedReader br;
            try {
                br = new BufferedReader(new FileReader(file));
                String line = br.readLine();
                while (line != null) {
                    // Each line is rejoined with "\n", so the template keeps its line structure
                    // and ends with a newline; tag contents and block heights are measured on this
                    // text.
                    template += line;
                    template += "\n";
                    line = br.readLine();
                }
                br.close();
            }
            // Something occurred trying to read the file
            catch (FileNotFoundException fnfe) {
                Log.e(TAG, "Template file not found.", fnfe);
                return null;
            } catch (IOException ioe) {
                Log.e(TAG, "Error reading the file: " + fileFRM, ioe);
                return null;
            }
        } else {
            Log.e(TAG, "File does not exist: " + fileFRM, null);
            return null;
        }

        String fileSQL = path + filename + ".sql";
        // Read the queries file
        file = new File(fileSQL);
        if (file.exists()) {
            BufferedReader br;
            try {
                String line;
                br = new BufferedReader(new FileReader(file));
                line = br.readLine();
                while (line != null) {
                    // The added space keeps SQL split across several lines from gluing the last
                    // token of one line to the first token of the next.
                    queries += line + " ";
                    queries += "\n";
                    line = br.readLine();
                }
                br.close();
            }
            // Something occurred trying to read the file
            catch (FileNotFoundException fnfe) {
                Log.e(TAG, "Queries file not found.", fnfe);
                return null;
            } catch (IOException ioe) {
                Log.e(TAG, "Error reading the file: " + fileSQL, ioe);
                return null;
            }
        } else {
            Log.e(TAG, "File does not exist: " + fileSQL, null);
            return null;
        }

        // Validation runs only for a non-null id that parses to a number above zero after quotes
        // are stripped; "'12'" becomes 12, "0" skips validation, and "abc" returns null.
        if (docId != null) {
            double parsedDocId;
            try {
                parsedDocId = Double.parseDouble(docId.replace("'", "").trim());
            } catch (Exception e) {
                Log.e(TAG, "An error occurred parsing the result.", e);
                return null;
            }
            if (parsedDocId > 0) {
                try {
                    if (!dbManager.isOpen()) {
                        dbManager.open();
                    }
                    // A null type or the type GT skips validation, and the database is closed
                    // right after the lines info is fetched.
                    if (docType != null && !docType.toUpperCase().trim().equals("GT")) {
                        ArrayList<String> linesInfoId = dbManager.getLinesInfoValidation(docId.replace("'", "").trim());
                        dbManager.close();

                        if (linesInfoId != null) {
                            // Positions 0 to 2 must exist; a shorter list throws, and the catch
                            // below turns that into a null result.
                            String iva = linesInfoId.get(0);
                            String ncomb = linesInfoId.get(1);
                            String mqtt = linesInfoId.get(2);

                            String cartao = "0";
                            // Positions 3 and 4 are optional and default to "0" when the list is
                            // too short.
                            if ((linesInfoId.size() - 1) >= 3)
                                cartao = linesInfoId.get(3);

                            String referenciaMQTT = "0";
                            if ((linesInfoId.size() - 1) >= 4)
                                referenciaMQTT = linesInfoId.get(4);

                            String referenciaQTT = "0";

                            // The three comparisons run only when the list has exactly six entries
                            // and position 2 is above zero. They are checked in order: 0 against 3
                            // as doubles gives "1", 1 against 4 as ints gives "2", 2 against 5 as
                            // ints gives "3". For example, ["10.5","3","2","10.5","3","1"] passes
                            // the first two checks and returns "3". A value such as "2.0" at
                            // position 2 makes parseInt throw, which ends in null.
                            if ((linesInfoId.size() == 6) && (Float.parseFloat(mqtt) > 0)) {
                                if ((linesInfoId.size() - 1) >= 5)
                                    referenciaQTT = linesInfoId.get(5);

                                if (Double.parseDouble(iva) != Double.parseDouble(cartao)) {
                                    return errValues;
                                } else if (Integer.parseInt(ncomb) != Integer.parseInt(referenciaMQTT)) {
                                    return errQtt;
                                } else if (Integer.parseInt(mqtt) != Integer.parseInt(referenciaQTT)) {
                                    return errNumLines;
                                }
                            }
                            if (!(Float.parseFloat(referenciaQTT) == 0)) {
                                result = null;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure during validation closes the database if it is open and returns
                    // null, the same result as a missing template.
                    try {
                        if (dbManager.isOpen()) {
                            dbManager.close();
                        }
                        Log.e(TAG, "An error occurred with docs analasys." + e.toString(), e);
                    } catch (Exception e1) {
                        Log.e(TAG, "An error occurred parsing the result.", e1);
                    }
                    return null;
                }
            }
        }

        if (result == "1" && result == "2" && result == "3")
            return result;

        else {
            // The exact text SPLIT_PAGES=1; anywhere in the template switches to paginated output.
            hasSplit = template.contains("SPLIT_PAGES=1;");

            if (hasSplit) {
                // An unreadable CONFIGS section makes the whole document fail with null.
                printerConfigs = assignPrinterConfigs(template);
                if (printerConfigs == null) {
                    return null;
                }
                // In split mode the returned string is ignored; the output comes from the blocks
                // stored in printerConfigs, which buildDocument assembles into pages.
                parseDocumentString(template, queries, docId);
                documentData = buildDocument();
                Log.v(TAG, "Final document: " + documentData);
                return documentData;
            } else {
                // Cleared so that a config left by an earlier call cannot switch this parse into
                // split mode.
                printerConfigs = null;
                return parseDocumentString(template, queries, docId);
            }
        }
    }

    /**
     * Walks the template's tags in order. For each tag it takes the text between <TAG> and <\TAG>,
     * runs the query found between the same tag pair in the queries text, and fills the
     * placeholders once per returned record; the text is then either appended or handed to
     * printerConfigs.
     */
    private String parseDocumentString(String template, String queries, String docId) {
        String documentData = "";
        if (docId != null) {
            // The id is inserted as plain text, so PARAM_DOC_ID becomes "42" for id 42, quotes
            // included if docId carried any.
            queries = queries.replace("PARAM_DOC_ID", docId);
        }
        // Split the FRM into tags
        String[] tags = template.split("[<\\\\>]");
        // The first element is always null previous to the first <
        String tag = null;
        // Steps of 5 because the FRM is split into 5 elements per tag
        for (int tagIndex = 1; tagIndex < tags.length; tagIndex += 5) {
            // Get the tag name without < and >
            tag = tags[tagIndex];
            // These three marker tags are emitted bare only in plain mode; in split mode they fall
            // through and are treated like any other tag.
            if (tag.equals("LOGOTYPE") && printerConfigs == null) {
                documentData += "\n";
                documentData += "<LOGOTYPE>";
                documentData += "\n\n";
            } else if (tag.equals("QRCODE") && printerConfigs == null) {
                documentData += "\n";
                documentData += "<QRCODE>";
                documentData += "\n\n";
            } else if (tag.equals("ASSINATURA") && printerConfigs == null) {
                documentData += "\n";
                documentData += "<ASSINATURA>";
                documentData += "\n\n";
            } else {
                // The +2 skips the '<' and '>' around the name, so "<ID>x<\ID>" yields "x". The
                // first occurrence is used, so two tags with the same name share the first one's
                // content.
                String content = template.substring(template.indexOf("<" + tag + ">") + tag.length() + 2, template.indexOf("<\\" + tag + ">"));
                if (content.startsWith("\n"))
                    content = content.replaceFirst("\n", "");

                // Get the query to execute to fill the data
                int queryInitPosition = queries.indexOf("<" + tag + ">") + tag.length() + 2;
                // The query is located the same way as the content, by the first occurrence of the
                // tag pair in the queries text.
                int queryFinalPosition = queries.indexOf("<\\" + tag + ">");

                if (queryInitPosition != -1 && queryFinalPosition != -1) {
                    String query = queries.substring(queryInitPosition, queryFinalPosition);
                    Log.i(TAG, "Query to execute: " + query);
                    try {
                        if (!dbManager.isOpen()) {
                            dbManager.open();
                        }

                        // Execute the query
                        ArrayList<String[]> resultsSet = dbManager.queryDatabase(query);
                        // Is there any possible result? Just Id and no data...
                        if (resultsSet.size() == 0) {
                            // An empty result skips the tag entirely. A result holding only the
                            // column-name row fills nothing, and only NE_INCIDENCIAS still emits
                            // its blanked template.
                            Log.w(TAG, "There is no results?? You should be concerned...");
                            continue;
                        }
                        // Get the column names from the resultsSet Array
                        String[] columnNames = resultsSet.get(0);
                        // Incidences keep filling the same block for every record
                        String singleBlock = content;
                        // Get the data from the resultsSet Array
                        for (int recordIndex = 1; recordIndex < resultsSet.size(); recordIndex++) {
                            // Row 0 holds the column names, so records start at index 1.
                            String[] recordData = resultsSet.get(recordIndex);
                            // Other tags start each record from a fresh copy of the content.
                            // NE_INCIDENCIAS keeps one block across records, so each record fills
                            // further numbered placeholders in that same block.
                            if (!tag.equals("NE_INCIDENCIAS")) {
                                singleBlock = content;
                            }
                            // Go trough all the columns of the result
                            for (int columnIndex = 0; columnIndex < columnNames.length; columnIndex++) {
                                Pattern p;
                                // Incidence fields are numbered after the previous record index
                                if (tag.equals("NE_INCIDENCIAS") && recordIndex > 1) {
                                    // For incidence records after the first, the column name's
                                    // last character is replaced by recordIndex - 1, so column
                                    // DESC1 on record 3 matches "@DESC2x*".
                                    p = Pattern.compile("@" + columnNames[columnIndex].substring(0, columnNames[columnIndex].length() - 1) + (recordIndex - 1) + "x*");
                                } else {
                                    // The placeholder is @ plus the column name plus any run of x;
                                    // the matched length is the reserved width, so "@NOMExxxxx"
                                    // reserves 10 characters.
                                    p = Pattern.compile("@" + columnNames[columnIndex] + "x*");
                                }
                                Matcher m = p.matcher(singleBlock); // get a matcher object
                                boolean found = m.find();
                                // Found field to replace?
                                if (found) {
                                    // Get the length of the reserved space
                                    int replaceFieldLength = m.end() - m.start();
                                    String record = null;
                                    // A null value becomes an empty string, which the padding
                                    // below turns into blanks of the reserved width.
                                    if (recordData[columnIndex] != null) {
                                        record = Utils.normalizeStringMaintainCase(recordData[columnIndex].trim());
                                    } else {
                                        record = "";
                                    }

                                    // Values no longer than the width are padded to exactly that
                                    // width: trailing spaces by default, leading spaces for
                                    // columns starting with R_ or RV_. For example, "12.50" in
                                    // width 8 under R_TOTAL becomes "   12.50".
                                    if (record.length() <= replaceFieldLength) {
                                        // If the column starts with R_ then we
                                        // will align right the result
                                        boolean align = false;
                                        if (columnNames[columnIndex].startsWith("RV_")) {
                                            align = true;
                                        }
                                        if (columnNames[columnIndex].startsWith("R_")) {
                                            align = true;
                                        }
                                        if (columnNames[columnIndex].startsWith("RV_Q")) {
                                            align = true;
                                        }
                                        while (record.length() < replaceFieldLength) {
                                            if (align) {
                                                record = " " + record;
                                            } else {
                                                record += " ";
                                            }
                                        }
                                        // replace swaps every identical occurrence of the matched
                                        // placeholder, not only the one that was found.
                                        singleBlock = singleBlock.replace(m.group(), record);
                                    } else if (columnNames[columnIndex].startsWith("FS_")) {
                                        // An over-long FS_ value is word-wrapped to the width,
                                        // which adds lines to the block; any other over-long value
                                        // is cut to the width.
                                        String newrecord = GetTextWithNewLine(record, replaceFieldLength);
                                        singleBlock = singleBlock.replace(m.group(),
                                                newrecord);
                                    } else {
                                        singleBlock = singleBlock.replace(m.group(),
                                                record.substring(0, replaceFieldLength));
                                    }
                                }
                            }
                            // Each non-incidence record gives one block. In split mode ID, HEADER
                            // and FOOTER are overwritten, so their last record wins; the
                            // configured last-block tag sets the last block, and every other tag
                            // adds one middle block per record.
                            if (!tag.equals("NE_INCIDENCIAS")) {
                                if (printerConfigs == null)
                                    documentData += singleBlock;
                                else {
                                    if (tag.equals("ID")) {
                                        printerConfigs.setIdText(singleBlock);
                                    } else if (tag.equals("HEADER")) {
                                        printerConfigs.setHeaderText(singleBlock);
                                    } else if (tag.equals("FOOTER")) {
                                        printerConfigs.setFooterText(singleBlock);
                                    } else if (tag.equals(printerConfigs.getLastBlockName())) {
                                        printerConfigs.setLastBlockText(singleBlock);
                                    } else {
                                        printerConfigs.addMiddleBlock(singleBlock);
                                    }
                                }
                            }
                        }
                        // After all records, the single incidence block has its unfilled
                        // placeholders blanked and is stored once.
                        if (tag.equals("NE_INCIDENCIAS")) {
                            if (printerConfigs == null)
                                documentData += replacesEmpty(singleBlock);
                            else {
                                if (printerConfigs.getLastBlockName() != null && printerConfigs.getLastBlockName().equals(tag)) {
                                    printerConfigs.setLastBlockText(replacesEmpty(singleBlock));
                                } else
                                    printerConfigs.addMiddleBlock(replacesEmpty(singleBlock));
                            }
                        }
                    } catch (Exception e) {
                        // A failing query only drops this tag; parsing goes on with the next tag.
                        Log.e(TAG, "An error occurred parsing the result.", e);
                    }
                } else {
                    // This tag didn't have a query? Maybe is static HTML data
                    if (printerConfigs == null)
                        documentData += content;
                    else {
                        // Static tags without a query are kept as they are, except the CONFIGS
                        // section, which is not printed in split mode.
                        if (!tag.equals("CONFIGS")) {
                            printerConfigs.addMiddleBlock(content);
                        }
                    }
                    Log.w(TAG, "There is no query to fill the spaces of the element: " + tag);
                }
            }
        }
        documentData += "\n\n";
        Log.v(TAG, "Final document: " + documentData);
        return documentData;
    }

    /**
     * Wraps text on single spaces, breaking before a word when line length + word length + 1
     * exceeds max. For example, "aa bb cc" with max 5 gives "aa\nbb\ncc". A word longer than max
     * is kept whole on its own line.
     */
    public static String GetTextWithNewLine(String arg, int max) {

        final String delimeter = " "; // Divide by this.
        final String[] substrings = arg.split(delimeter);
        final StringBuilder sb = new StringBuilder();
        StringBuilder line = new StringBuilder();

        for (final String sub : substrings) {

            if (line.length() + sub.length() + delimeter.length() > max) { // It's too long; truncate and start a new line.
                sb.append(line.toString().trim()).append("\n");
                line = new StringBuilder();
            }

            line.append(sub).append(delimeter);
        }
        return sb.append(line.toString().trim()).toString();
    }

    private String replacesEmpty(String block) {

        String singleBlock = block;
        String replaceWith;
        Pattern pattern2 = Pattern.compile("@[a-zA-Z0-9_]+");

        Matcher m2 = pattern2.matcher(singleBlock);
        while (m2.find()) {
            int replaceFieldLength = m2.end() - m2.start();
            replaceWith = "";
            while (replaceWith.length() < replaceFieldLength) {
                replaceWith += " ";
            }
            // The matcher runs over the original text while the replacements go to the copy. The
            // group holds only letters, digits, _ and @, so using it as a regex is literal, and
            // replaceFirst hits the same occurrence because the earlier ones are already gone.
            singleBlock = singleBlock.replaceFirst(m2.group(), replaceWith);
        }
        return singleBlock;
    }

    /**
     * Parses the text between <CONFIGS> and </CONFIGS>, split on '=' and ';'. Keys sit at even
     * indexes and values at odd ones; index 1 is not read, and values 3 to 25 map to the settings
     * by position, so the pair order in the template fixes their meaning. Fewer pairs or a
     * non-numeric value returns null, a flag is true only for 1, and a template without the
     * section returns the object unchanged.
     */
    private DotMatrixPrinterConfigs assignPrinterConfigs(String template) {
        DotMatrixPrinterConfigs printerConfigs = new DotMatrixPrinterConfigs();
        String[] tagConfigs = template.split("<CONFIGS>");
        try {
            if (tagConfigs.length > 1) {
                tagConfigs = tagConfigs[1].split("</CONFIGS>");
                String[] configs = tagConfigs[0].split("[=;]");
                printerConfigs.setRepeatID(Integer.parseInt(configs[3].trim()) == 1);
                printerConfigs.setRepeatHeader(Integer.parseInt(configs[5].trim()) == 1);
                printerConfigs.setRepeatFooter(Integer.parseInt(configs[7].trim()) == 1);
                printerConfigs.setNumberOfLines(Integer.parseInt(configs[9].trim()));
                printerConfigs.setEmptyLinesTop(Integer.parseInt(configs[11].trim()));
                printerConfigs.setEmptyLinesBottom(Integer.parseInt(configs[13].trim()));
                printerConfigs.setNumberLinesID(Integer.parseInt(configs[15].trim()));
                printerConfigs.setNumberLinesHeader(Integer.parseInt(configs[17].trim()));
                printerConfigs.setNumberLinesBottom(Integer.parseInt(configs[19].trim()));
                printerConfigs.setNumberLinesLastBlock(Integer.parseInt(configs[21].trim()));
                printerConfigs.setLastBlockName(configs[23].trim());
                printerConfigs.setLastBlockAlignBottom(Integer.parseInt(configs[25].trim()) == 1);
            }
        } catch (Exception e) {
            Log.e(TAG, "An error occurred while parsing the configs section of template.", e);
            return null;
        }
        return printerConfigs;
    }

    private String buildDocument() {
        lastBlockIncluded = false;
        String finalText = "";
        // The lines left for body blocks on each page: the total minus top padding, ID, header and
        // bottom line counts, and bottom padding; for example 66 - 2 - 5 - 4 - 6 - 3 = 46.
        int availableLines = printerConfigs.getNumberOfLines() - printerConfigs.getEmptyLinesTop() - printerConfigs.getNumberLinesID() - printerConfigs.getNumberLinesHeader() - printerConfigs.getNumberLinesBottom() - printerConfigs.getEmptyLinesBottom();
        // The header text is placed on every page when repeatHeader is set and on no page
        // otherwise; the ID text is placed on every page.
        String idHeaderText = printerConfigs.getIdText() + (printerConfigs.isRepeatHeader() ? printerConfigs.getHeaderText() : "");
        String footerText = printerConfigs.getFooterText();

        // Each getMiddleText call returns one page body. The loop stops on a null or empty body,
        // or right after printing the separate page for a last block that did not fit.
        while (true) {
            String middleText = getMiddleText(availableLines);
            if (middleText == null || middleText.length() == 0) {
                break;
            }
            finalText += buildPageText(idHeaderText, middleText, footerText);
            if (printLastBlockPage) {
                // The last block didn't fit, so it gets a page of its own
                finalText += buildLastPageText(availableLines, idHeaderText, footerText);
                break;
            }
        }

        // Reset here so the next document starts from the first block on an empty page;
        // lastBlockIncluded is reset at the start instead.
        blockIndex = 0;
        count = 0;
        printLastBlockPage = false;
        return finalText;
    }

    /**
     * Lays out one page: top blank lines, ID and header, body, footer, then bottom blank lines,
     * with 4 fewer bottom lines on the page that carries the last block.
     */
    private String buildPageText(String idHeaderText, String middleText, String footerText) {
        String result = "";
        for (int i = 0; i < printerConfigs.getEmptyLinesTop(); i++) {
            result += "\n";
        }
        result += idHeaderText;
        result += middleText;
        result += footerText;
        if (lastBlockIncluded)
            for (int i = 0; i < (printerConfigs.getEmptyLinesBottom() - 4); i++) {
                result += "\n";
            }
        else
            for (int i = 0; i < printerConfigs.getEmptyLinesBottom(); i++) {
                result += "\n";
            }
        return result;
    }

    private String buildLastPageText(int availableLines, String idHeaderText, String footerText) {
        String result = "";
        for (int i = 0; i < printerConfigs.getEmptyLinesTop(); i++) {
            result += "\n";
        }
        result += idHeaderText;
        // The last block's height is the configured value unless it is -1, in which case it is
        // calculated by the config.
        int finalSpacesLines = printerConfigs.getNumberLinesLastBlock() != -1 ? printerConfigs.getNumberLinesLastBlock() : printerConfigs.calculateNumberLinesLastBlock();
        // For example, with 46 available lines and an 8-line last block, 38 blank lines go above
        // the block when it is bottom-aligned and below it otherwise.
        int numberOfEmptyLines = availableLines - finalSpacesLines;
        if (printerConfigs.isLastBlockAlignBottom()) {
            for (int i = 0; i < numberOfEmptyLines; i++) {
                result += "\n";
            }
            result += printerConfigs.getLastBlockText();
        } else {
            result += printerConfigs.getLastBlockText();
            for (int i = 0; i < numberOfEmptyLines; i++) {
                result += "\n";
            }
        }

        result += footerText;
        for (int i = 0; i < printerConfigs.getEmptyLinesBottom() - 4; i++) {
            result += "\n";
        }
        return result;
    }

    /**
     * Fills the current page with whole middle blocks, recursing while they fit. A block that
     * doesn't fit pads the page with newlines, resets count, and is retried on the next page,
     * where it is placed even when it is taller than a whole page.
     * Block height is split("\n").length, so trailing newlines don't count: "a\nb\n" is 2 lines.
     */
    private String getMiddleText(int availableLines) {
        ArrayList<String> blocks = printerConfigs.getMiddleBlocks();
        // The last block is considered only after every middle block is placed. On success
        // blockIndex moves past the list, so the next call returns null and the page loop ends; a
        // null last-block text is never placed.
        if (blockIndex == blocks.size() && printerConfigs.getLastBlockText() != null) {
            String result = "";
            // number of lines for the last block text
            int numberOfLinesLastBlock = printerConfigs.getNumberLinesLastBlock() != -1 ? printerConfigs.getNumberLinesLastBlock() : printerConfigs.calculateNumberLinesLastBlock();

            if (count + numberOfLinesLastBlock <= availableLines) {
                result += printerConfigs.getLastBlockText();
                count += numberOfLinesLastBlock;
                while (count < availableLines) {
                    result += "\n";
                    count++;
                }
                blockIndex++;
                lastBlockIncluded = true;
                return result;
            } else if (count + numberOfLinesLastBlock > availableLines) {
                printLastBlockPage = true;
                while (count < availableLines) {
                    result += "\n";
                    count++;
                }
                return result;
            }
        }
        if (blockIndex >= blocks.size()) {
            return null;
        }
        String result = "";
        String text = blocks.get(blockIndex);
        int lines = text.split("\n").length;
        // The count == 0 case lets a block taller than the page be placed alone on a fresh page
        // rather than loop forever.
        if (count + lines <= availableLines || count == 0) {
            result += text;
            count += lines;
            blockIndex++;
            // Recursion continues with the next block on the same page, so the call depth grows
            // with the number of blocks on a page.
            text = getMiddleText(availableLines);
            return (text != null) ? result + text : result;
        }
        // For example, with 46 available lines, count 44 and a 3-line block, 2 blank lines close
        // the page and the block waits for the next call.
        while (count < availableLines) {
            result += "\n";
            count++;
        }
        // Reset so the next call starts counting a new page.
        count = 0;
        return result;
    }
}
