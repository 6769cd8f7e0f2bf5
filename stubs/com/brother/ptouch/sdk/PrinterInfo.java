// Stand-in (stubs/) for the Brother printer SDK, which no registry serves: only the members that
// utils/print/ApexConfigurations.java uses. Settings only; the app prints nothing through it.
package com.brother.ptouch.sdk;

/**
 * The settings of a Brother printer.
 */
public class PrinterInfo {

    public enum Model {
        PJ_763MFi,
        RJ_4230B,
        PJ_662
    }

    public enum Port {
        BLUETOOTH
    }

    public enum PaperSize {
        A4,
        CUSTOM
    }

    /** Margins, in dots. */
    public static class Margin {
        public int left;
        public int top;
    }

    public Model printerModel;
    public Port port;
    public PaperSize paperSize;
    public String macAddress;
    public final Margin margin = new Margin();
    /** Path of the custom paper file, for PaperSize.CUSTOM. */
    public String customPaper;
}
