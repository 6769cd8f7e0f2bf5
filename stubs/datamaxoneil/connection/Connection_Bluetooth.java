// Stand-in (stubs/) for the Honeywell/Datamax-O'Neil printer SDK, which no registry serves: only the
// members that utils/print/ApexManager.java and ApexConfigurations.java use. No real printer.
package datamaxoneil.connection;

/**
 * A Bluetooth connection to the printer with the given MAC address (see ConnectionBase).
 */
public class Connection_Bluetooth extends ConnectionBase {

    private Connection_Bluetooth(String macAddress) {
        super(macAddress);
    }

    public static Connection_Bluetooth createClient(String macAddress) {
        return new Connection_Bluetooth(macAddress);
    }
}
