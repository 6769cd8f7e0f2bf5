/*
 * Describes one product held in stock: code, name, ID, a quantity and six segment codes, of which
 * the second and fourth have getters. The quantity and the total weight both pass through
 * Utils.convertToAmtFormat: the quantity once in the constructor, and the weight on each
 * getTotalWeight call.
 */
package pt.brileza.android.gestechEquione.datatypes.products;

import pt.brileza.android.gestechEquione.utils.Utils;

public class StockItem
{
    private String productCode;
    private String productName;
    private int productID;
    private double amount;
    private String codseg1;
    private String codseg2;
    private String codseg3;
    private String codseg4;
    private String codseg5;
    private String codseg6;
    private double totalWeight;

    public StockItem(String productCode, String productName, int productID, double quantity, String codseg1, String codseg2,
                     String codseg3, String codseg4, String codseg5, String codseg6)
    {
        this.productCode = productCode;
        this.productName = productName;
        this.productID = productID;
        // The quantity argument is stored under amount only after conversion, so getAmount returns
        // the converted value rather than the raw one.
        amount = Utils.convertToAmtFormat(quantity);
        this.codseg1 = codseg1;
        this.codseg2 = codseg2;
        this.codseg3 = codseg3;
        this.codseg4 = codseg4;
        this.codseg5 = codseg5;
        this.codseg6 = codseg6;
    }

    public double getTotalWeight() { return Utils.convertToAmtFormat(totalWeight); }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public double getAmount() { return amount; }

    public String getCodseg2() { return codseg2; }

    public String getCodseg4() { return codseg4; }
}
