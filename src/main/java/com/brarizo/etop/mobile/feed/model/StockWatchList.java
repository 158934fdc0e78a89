/*
 * Serializable holder for one watch-list entry: a stock code, board, display name and ordering
 * index, plus last, open, high, low, previous, change, frequency, volume and value figures. The
 * four-argument constructor sets only the identity fields and leaves every figure at 0.0. The JSON
 * constructor fills every field from fixed keys. Two entries are equal, and hash alike, when their
 * code and board match.
 */
package com.brarizo.etop.mobile.feed.model;

import java.io.Serializable;

import org.json.simple.JSONSimpleObject;

public class StockWatchList implements Serializable {

	public StockWatchList(String stockCode, String board, String stockName, Integer index) {
		super();
		this.stockCode = stockCode;
		this.stockName = stockName;
		this.index = index;
		this.board = board;
	}
	
	/**
	 * Reads the keys code, board, name and priority, then the nine figures. priority is read as a
	 * long and narrowed with intValue, which keeps only the low 32 bits. Any exception from the
	 * getters passes out through the declared Exception.
	 */
	public StockWatchList(JSONSimpleObject data) throws Exception{
		this.stockCode = data.getString("code");
		this.board     = data.getString("board");
		this.stockName = data.getString("name");
		this.index     = data.getLong("priority").intValue();
		
		this.last = data.getDouble("last");
		this.open = data.getDouble("open");
		this.high = data.getDouble("high");
		this.low  = data.getDouble("low");
		this.prev = data.getDouble("prev");
		this.chg = data.getDouble("chg");
		this.freq = data.getDouble("freq");
		this.vol = data.getDouble("vol");
		this.val = data.getDouble("val");
	}

	private String stockCode;
	private String stockName;
	private String board;
	private Integer index;
	
	/**
	 * These defaults give zeros rather than nulls for entries made by the four-argument
	 * constructor.
	 */
	private Double open = 0.0d;
	private Double high	= 0.0d;
	private Double low	= 0.0d;
	private Double prev	= 0.0d;
	private Double chg	= 0.0d;
	
	private Double freq	= 0.0d;
	private Double vol	= 0.0d;
	private Double val	= 0.0d;
	private Double last	= 0.0d;

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public String getBoard() {
		return board;
	}

	public void setBoard(String board) {
		this.board = board;
	}

	/**
	 * Matches on code and board only, ignoring name, index and prices. stockCode and board must be
	 * non-null on this entry, and the argument is cast to StockWatchList.
	 */
	public boolean equals(Object obj) {
		if(stockCode.equals(((StockWatchList)obj).getStockCode()) && this.board.equals(((StockWatchList)obj).getBoard())){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Uses the same two fields as equals, so equal entries hash alike: the code's hash times 31,
	 * plus the board's hash.
	 */
	public int hashCode() {
		return this.stockCode.hashCode()*31+this.board.hashCode();
	}

	public Double getOpen() {
		return open;
	}

	public void setOpen(Double open) {
		this.open = open;
	}

	public Double getHigh() {
		return high;
	}

	public void setHigh(Double high) {
		this.high = high;
	}

	public Double getLow() {
		return low;
	}

	public void setLow(Double low) {
		this.low = low;
	}

	public Double getPrev() {
		return prev;
	}

	public void setPrev(Double prev) {
		this.prev = prev;
	}

	public Double getChg() {
		return chg;
	}

	public void setChg(Double chg) {
		this.chg = chg;
	}

	public Double getFreq() {
		return freq;
	}

	public void setFreq(Double freq) {
		this.freq = freq;
	}

	public Double getVol() {
		return vol;
	}

	public void setVol(Double vol) {
		this.vol = vol;
	}

	public Double getVal() {
		return val;
	}

	public void setVal(Double val) {
		this.val = val;
	}

	public Double getLast() {
		return last;
	}

	public void setLast(Double last) {
		this.last = last;
	}

}
