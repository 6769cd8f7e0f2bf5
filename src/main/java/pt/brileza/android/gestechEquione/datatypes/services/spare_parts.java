/*
 * Represents one spare-part line: product ID, code, description, price, sync and in-use flags, and
 * an editable quantity, plus sales unit, available quantity and class name. Two constructors
 * exist. The first stores the starting quantity in initQtd and sets originalPosition to -1, while
 * the second takes originalPosition from its caller. Both start with changed false, and callers
 * flip it with setChanged.
 */
package pt.brileza.android.gestechEquione.datatypes.services;

public class spare_parts {
    private int __sidl_produtosid;
    private String __code;
    private String __description;
    private double __price;
    private int __sync_ok;
    private int _is_in;
    private double __qtd;
    /**
     * Final flag fixed at construction; this class applies no rule based on it.
     */
    private final boolean sellNegative;
    private final String familyCode;

    /**
     * Copy of the quantity taken when the first constructor runs, kept apart from __qtd so set_qtd
     * can change the current quantity without losing the starting one.
     */
    private double initQtd; // quantidade inicial
    /**
     * -1 when built by the first constructor; otherwise the caller's value, or whatever
     * setOriginalPosition last stored.
     */
    private int originalPosition;
    /**
     * Changed only through setChanged; both constructors start it false.
     */
    private boolean changed;

    private final String unidadeVenda;
    private final double qtd_available;
    private final String className;

    public spare_parts(int sidlProdutosid, String code, String description, double price,
                       int syncOk, int isIn, double qtd, boolean sellNegative, String familyCode,
                       String unidadeVenda, double qtd_available, String className)
    {
        originalPosition = -1;
        changed = false;
        this.__sidl_produtosid = sidlProdutosid;
        this.__code= code;
        this.__description = description;
        this.__price= price;
        this.__sync_ok= syncOk;
        this._is_in=isIn;
        this.__qtd = qtd;

        this.sellNegative = sellNegative;
        this.familyCode = familyCode;

        initQtd = qtd;

        this.unidadeVenda = unidadeVenda;
        this.qtd_available = qtd_available;
        this.className = className;
    }

    public spare_parts(int sidlProdutosid, String code, String description, double price,
                       int syncOk, int isIn, double qtd, boolean sellNegative, String familyCode,
                       String unidadeVenda, double qtd_available, String className, int originalPosition)
    {
        changed = false;
        this.__sidl_produtosid = sidlProdutosid;
        this.__code= code;
        this.__description = description;
        this.__price= price;
        this.__sync_ok= syncOk;
        this._is_in=isIn;
        this.__qtd = qtd;

        this.sellNegative = sellNegative;
        this.familyCode = familyCode;
        this.unidadeVenda = unidadeVenda;
        this.qtd_available = qtd_available;
        this.className = className;
        this.originalPosition = originalPosition;
    }

    public int get__sidl_produtosid() {
        return __sidl_produtosid;
    }

    public String get__code() {
        return __code;
    }

    public String get__description() {
        return __description;
    }

    public double get__price() {
        return __price;
    }

    public int get__sync_ok() {
        return __sync_ok;
    }

    public int get_is_in() {
        return _is_in;
    }

    public void set_is_in(int _is_in) {
        this._is_in = _is_in;
    }

    public double get_qtd() {
        return __qtd;
    }

    /**
     * Replaces only the current quantity and leaves initQtd and changed as they were, so a caller
     * tracking edits must call setChanged itself.
     */
    public void set_qtd(double __qtd) {
        this.__qtd = __qtd;
    }

    public boolean isSellNegative() { return sellNegative; }

    public String getFamilyCode() { return familyCode; }

    public void setOriginalPosition(int originalPosition) {
        this.originalPosition = originalPosition;
    }

    public int getOriginalPosition() { return originalPosition; }

    public void setChanged(boolean changed) { this.changed = changed; }

    public boolean isChanged() { return changed; }

    public double getInitQtd() { return initQtd; }

    public String getUnidadeVenda() { return unidadeVenda; }

    public double getQtd_available() { return qtd_available; }

    public String getClassName() { return className; }
}
