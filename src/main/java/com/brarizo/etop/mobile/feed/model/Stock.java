/*
 * Holds one stock record as a 14-slot Model field vector, with getters and setters bound to fixed
 * indexes. convertType parses the price, share-count and shares-per-lot slots into Doubles, and
 * the other slots stay strings. Nothing is derived after conversion. Instances compare, sort and
 * print by code alone.
 */
package com.brarizo.etop.mobile.feed.model;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.utils.Utils;

import java.util.Vector;

public final class Stock extends Model implements Comparable {

	private static final long serialVersionUID = 9034606696294087003L;

	public static final int
	CIDX_CODE = 3,
	CIDX_NAME = 4,
	CIDX_STATUS = 5,
	CIDX_STOCKTYPE = 6,
	CIDX_SECTOR = 7,
	CIDX_IPOPRICE = 8,
	CIDX_BASEPRICE = 9,
	CIDX_LISTEDSHARES = 10,
	CIDX_TRADELISTEDSHARES = 11,
	CIDX_SHARESPERLOT = 12,
	CIDX_REMARKS = 13,
	CIDN_NUMBEROFFIELDS = 14;

	public Stock() {
		super(CIDN_NUMBEROFFIELDS);
	}

	public Stock(String sfields) {
		super(CIDN_NUMBEROFFIELDS, sfields);
	}

	public Stock(Vector vfields) {
		super(CIDN_NUMBEROFFIELDS, vfields);
	}

	/**
	 * Each listed slot becomes a Double through Utils.strToDouble with fallback 0, and its cases
	 * fall into the empty default. Code, name, status, type, sector and remarks keep their
	 * strings.
	 */
	protected void convertType() {
		for (int idx = 0; idx < CIDN_NUMBEROFFIELDS; idx++) {
			switch (idx) {

			case CIDX_IPOPRICE:
			case CIDX_BASEPRICE:
			case CIDX_LISTEDSHARES:
			case CIDX_TRADELISTEDSHARES:
			case CIDX_SHARESPERLOT:
				vdata.setElementAt(new Double(Utils.strToDouble((String) vdata
						.elementAt(idx), 0)), idx);
			default:
			}
		}
	}

	public String getCode() {
		return (String) getData(CIDX_CODE);
	}

	/**
	 * Writes the CIDX_CODE slot; the class has no other setter for the code.
	 */
	public void setActiontype(String code) {
		setData(code, CIDX_CODE);
	}

	public String getName() {
		return (String) getData(CIDX_NAME);
	}

	public void setName(String name) {
		setData(name, CIDX_NAME);
	}

	public String getStatus() {
		return (String) getData(CIDX_STATUS);
	}

	public void setStatus(String status) {
		setData(status, CIDX_STATUS);
	}

	public String getStockType() {
		return (String) getData(CIDX_STOCKTYPE);
	}

	public void setStockType(String stocktype) {
		setData(stocktype, CIDX_STOCKTYPE);
	}

	public String getSector() {
		return (String) getData(CIDX_SECTOR);
	}

	public void setSector(String sector) {
		setData(sector, CIDX_SECTOR);
	}

	public Double getIpoPrice() {
		return (Double) getData(CIDX_IPOPRICE);
	}

	public void setIpoPrice(Double ipoprice) {
		setData(ipoprice, CIDX_IPOPRICE);
	}

	public Double getBasePrice() {
		return (Double) getData(CIDX_BASEPRICE);
	}

	public void setBasePrice(Double baseprice) {
		setData(baseprice, CIDX_BASEPRICE);
	}

	public Double getListedShares() {
		return (Double) getData(CIDX_LISTEDSHARES);
	}

	public void setListedShares(Double listedshares) {
		setData(listedshares, CIDX_LISTEDSHARES);
	}

	/**
	 * Returns toString of whatever the slot holds. After convertType, a Double 1000 comes back as
	 * "1000.0", while a value stored through the String setter comes back unchanged, and null
	 * stays null.
	 */
	public String getTradeListedShares() {
		Object value = getData(CIDX_TRADELISTEDSHARES);
		return value == null ? null : value.toString();
	}

	public void setTradeListedShares(String tradeListedShares) {
		setData(tradeListedShares, CIDX_TRADELISTEDSHARES);
	}

	public Double getSharesPerLot() {
		return (Double) getData(CIDX_SHARESPERLOT);
	}

	public void setSharesPerLot(Double sharesperlot) {
		setData(sharesperlot, CIDX_SHARESPERLOT);
	}

	public String getRemarks() {
		return (String) getData(CIDX_REMARKS);
	}

	public void setRemarks(String remarks) {
		setData(remarks, CIDX_REMARKS);
	}

	/**
	 * Orders by code with String.compareTo, which is lexicographic and case-sensitive: "AALI"
	 * precedes "BBCA", and "Z1" precedes "a1". A non-Stock argument throws ClassCastException, and
	 * a null code on this instance throws NullPointerException.
	 */
	public int compareTo(Object obj) {
		Stock mdl = (Stock) obj;
		String mdlCode = mdl.getCode();
		return getCode().compareTo(mdlCode);
	}

	/**
	 * Matches compareTo by resting equality on code alone; the argument is cast to Stock without a
	 * type check.
	 */
	public boolean equals(Object obj) {
		Stock mdl = (Stock) obj;
		return mdl.getCode().equals(getCode());
	}

	public String toString() {
		return getCode();
	}

}
