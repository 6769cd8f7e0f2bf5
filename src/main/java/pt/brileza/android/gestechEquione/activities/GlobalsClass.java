/*
 * Process-wide static holders for two positions and a last document type, which every caller
 * shares. Each starts at -1 until it is set and resets when the process restarts.
 */
package pt.brileza.android.gestechEquione.activities;

public class GlobalsClass {
    private static int pos = -1;
    private static int posI = -1;
    private static int lastDoc = -1;

    public static int getPosition() {
        return pos;
    }

    public static void setPosition(int position) {
        pos = position;
    }

    public static int getPositionIntervention() {
        return posI;
    }

    public static void setPositionIntervention(int position) { posI = position; }

    public static int getlastDoc() {return lastDoc;}

    public static void setlastDoc(int doctype) {
        lastDoc = doctype;
    }

}
