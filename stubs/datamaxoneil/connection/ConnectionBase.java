// Stand-in (stubs/) for the Honeywell/Datamax-O'Neil printer SDK, which no registry serves: only the
// members that utils/print/ApexManager.java and ApexConfigurations.java use. No real printer.
package datamaxoneil.connection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A connection to a printer. No printer: each open() starts a file
 * java.io.tmpdir/datamax-NAME-NUMBER.prn (NAME: the address without separators) that keeps, in
 * order, every byte written until close(); the file stays after close().
 */
public class ConnectionBase {

    private final String name;
    private File file;

    protected ConnectionBase(String name) {
        this.name = name;
    }

    public void open() throws IOException {
        file = File.createTempFile("datamax-" + String.valueOf(name).replaceAll("[^0-9A-Za-z]", "") + "-", ".prn");
    }

    public void write(byte[] data) throws IOException {
        if (file == null)
            throw new IOException("Connection is not open");
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(data);
        }
    }

    public void close() {
        file = null;
    }
}
