// Stand-in (stubs/) for the Honeywell/Datamax-O'Neil printer SDK, which no registry serves: only the
// members that utils/print/ApexManager.java and ApexConfigurations.java use. No real printer.
package datamaxoneil.printer;

/**
 * Page-print document settings: only the paper widths (in dots) that the app picks.
 */
public class DocumentExPCL_PP {

    public enum PaperWidth {
        PaperWidth_576,
        PaperWidth_834
    }
}
