/*
 * Holds the layout settings for a dot-matrix printout as plain mutable state. These cover line
 * counts for the ID, header, footer and last block, blank lines at top and bottom, the texts
 * themselves, repeat flags, and an ordered list of middle blocks. Callers fill it through the
 * setters and addMiddleBlock, then read it back through the getters. Nothing is validated or
 * cross-checked, so each int stays 0, each String null and each flag false until set.
 */
package pt.brileza.android.gestechEquione.datatypes.utils;

import java.util.ArrayList;

public class DotMatrixPrinterConfigs {

    private boolean repeatID;
    private boolean repeatHeader;
    private boolean repeatFooter;
    private int numberOfLines;
    
    private int emptyLinesTop;
    private int emptyLinesBottom;

    private int numberLinesHeader;
    private int numberLinesBottom;

    private String headerText;
    private String footerText;
    /**
     * Final and created with the object, so it is never null; blocks keep the order addMiddleBlock
     * appended them in, duplicates included.
     */
    private final ArrayList<String> middleBlocks = new ArrayList<>();

    private int numberLinesID;
    private String idText;

    private int numberLinesLastBlock;
    private String lastBlockText;

    private String lastBlockName;

    private boolean lastBlockAlignBottom;

    public DotMatrixPrinterConfigs(){
        
    }

    public void setRepeatID(boolean val){
        this.repeatID = val;
    }

    public boolean isRepeatHeader() {
        return repeatHeader;
    }

    public void setRepeatHeader(boolean repeatHeader) {
        this.repeatHeader = repeatHeader;
    }

    public void setRepeatFooter(boolean repeatFooter){
        this.repeatFooter = repeatFooter;
    }
	
    public int getNumberOfLines() {
	return numberOfLines;
    }

    public void setNumberOfLines(int numberOfLines) {
	this.numberOfLines = numberOfLines;
    }

    public int getEmptyLinesTop() {
	return emptyLinesTop;
    }

    public void setEmptyLinesTop(int emptyLinesTop) {
	this.emptyLinesTop = emptyLinesTop;
    }

    public int getEmptyLinesBottom() {
	return emptyLinesBottom;
    }

    public void setEmptyLinesBottom(int emptyLinesBottom) {
	this.emptyLinesBottom = emptyLinesBottom;
    }

    public int getNumberLinesHeader() {
	return numberLinesHeader;
    }

    public void setNumberLinesHeader(int numberLinesHeader) {
	this.numberLinesHeader = numberLinesHeader;
    }

    public int getNumberLinesBottom() {
	return numberLinesBottom;
    }

    public void setNumberLinesBottom(int numberLinesBottom) {
	this.numberLinesBottom = numberLinesBottom;
    }

    public String getHeaderText() {
	return headerText;
    }

    public void setHeaderText(String headerText) {
	this.headerText = headerText;
    }

    public String getFooterText() {
	return footerText;
    }

    public void setFooterText(String footerText) {
	this.footerText = footerText;
    }

    /**
     * Returns the live list rather than a copy, so changes the caller makes to it show up in this
     * config.
     */
    public ArrayList<String> getMiddleBlocks() {
	return middleBlocks;
    }
	
    public void addMiddleBlock(String val){
        this.middleBlocks.add(val);
    }

    public int getNumberLinesID() {
	return numberLinesID;
    }

    public void setNumberLinesID(int numberLinesID) {
	this.numberLinesID = numberLinesID;
    }

    public String getIdText() {
	return idText;
    }

    public void setIdText(String idText) {
	this.idText = idText;
    }

    public int getNumberLinesLastBlock() {
	return numberLinesLastBlock;
    }

    public void setNumberLinesLastBlock(int numberLinesLastBlock) {
	this.numberLinesLastBlock = numberLinesLastBlock;
    }

    public String getLastBlockText() {
	return lastBlockText;
    }

    public void setLastBlockText(String lastBlockText) {
	this.lastBlockText = lastBlockText;
    }
    
    public String getLastBlockName() {
	return lastBlockName;
    }

    public void setLastBlockName(String lastBlockName) {
    	// The literal text "null" is stored as a real null, so getLastBlockName never returns that
    	// word.
    	if ("null".equals(lastBlockName)) {
    		this.lastBlockName = null;
    	} else {
    		this.lastBlockName = lastBlockName;
    	}
    }

    public boolean isLastBlockAlignBottom() {
	return lastBlockAlignBottom;
    }

    public void setLastBlockAlignBottom(boolean lastBlockAlignBottom) {
	this.lastBlockAlignBottom = lastBlockAlignBottom;
    }    	
    
    /**
     * Counts the last block's lines by splitting on newlines; String.split drops trailing empty
     * pieces, so "a\nb\n" gives 2, while "" gives 1. lastBlockText must be set first, since a null
     * value throws NullPointerException. The result is not stored into numberLinesLastBlock.
     */
    public int calculateNumberLinesLastBlock(){
        return lastBlockText.split("\n").length;
    }
	
}
