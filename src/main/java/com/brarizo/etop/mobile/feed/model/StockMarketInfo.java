/*
 * Holds buy and sell frequency, volume and value figures in two groups, F and D, for one code and
 * board, as a 21-slot Model field vector built from a string. convertType turns those figures into
 * Doubles and the getters read them back. The class declares no setters and no Vector constructor.
 */
package com.brarizo.etop.mobile.feed.model;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.utils.Utils;

public class StockMarketInfo extends Model {
		
	/**
	 * Public String fields that default to "" and are kept apart from the field vector; none of
	 * the getters below read them.
	 */
	public String fsFreq = "", fbFreq = "", fbVol = "", fsVol = "", fbVal = "", fsVal = "";
	public String dsFreq = "", dbFreq = "", dbVol = "", dsVol = "", dbVal = "", dsVal = "";
	public String tFVal = "", tDVal = "", tFVol = "", tDVol = "", nFvAL = "", nDVal = "";
	
	/**
	 * Named slots stop at 16 while the vector is sized at 21, which leaves slots 17 to 20 without
	 * names.
	 */
	public static final int
	CIDX_CODE = 3,
	CIDX_BOARD = 4,
	CIDX_F_BUY_FREQ   = 5,
	CIDX_F_BUY_VOL    = 6,
	CIDX_F_BUY_VAL    = 7,
	CIDX_F_SELL_FREQ  = 8,
	CIDX_F_SELL_VOL   = 9,
	CIDX_F_SELL_VAL   = 10,
	CIDX_D_BUY_FREQ   = 11,
	CIDX_D_BUY_VOL    = 12,
	CIDX_D_BUY_VAL    = 13,
	CIDX_D_SELL_FREQ  = 14,
	CIDX_D_SELL_VOL   = 15,
	CIDX_D_SELL_VAL   = 16,
	CIDN_NUMBEROFFIELDS = 21;
	
	public StockMarketInfo() {
		super(CIDN_NUMBEROFFIELDS);
	}
	
	public StockMarketInfo(String sfields) {
		super(CIDN_NUMBEROFFIELDS, sfields);
	}
	
	protected void convertType() {		
		// Slots 5 to 16, plus slot 18, are parsed with Utils.strToDouble using fallback 0 and
		// stored as Doubles. Slots 17, 19 and 20 and the code and board slots keep their strings.
		for (int idx = 0; idx < CIDN_NUMBEROFFIELDS; idx++) {
			switch (idx) {
			case CIDX_F_BUY_FREQ:
			case CIDX_F_BUY_VOL:
			case CIDX_F_BUY_VAL:
			case CIDX_F_SELL_FREQ:
			case CIDX_F_SELL_VOL:
			case CIDX_F_SELL_VAL:
			case CIDX_D_BUY_FREQ:
			case CIDX_D_BUY_VAL:
			case CIDX_D_BUY_VOL:
			case CIDX_D_SELL_FREQ:
			case CIDX_D_SELL_VOL:
			case CIDX_D_SELL_VAL:
			case 18:
			case 21:
				vdata.setElementAt(new Double(Utils.strToDouble((String)vdata.elementAt(idx), 0)), idx);
			}
		}
	}
	
	public String getCode() {
		return (String)getData(CIDX_CODE);
	}
	
	public String getBoard() {
		return (String)getData(CIDX_BOARD);
	}
	
	/**
	 * Each figure getter casts its slot to Double, so it needs convertType to have run first.
	 */
	public Double getFBFreq() {
		return (Double)getData(CIDX_F_BUY_FREQ);
	}
	
	public Double getFBVol() {
		return (Double)getData(CIDX_F_BUY_VOL);
	}
	
	public Double getFBVal() {
		return (Double)getData(CIDX_F_BUY_VAL);
	}
	
	public Double getFSFreq() {
		return (Double)getData(CIDX_F_SELL_FREQ);
	}
	
	public Double getFSVol() {
		return (Double)getData(CIDX_F_SELL_VOL);
	}
	
	public Double getFSVal() {
		return (Double)getData(CIDX_F_SELL_VAL);
	}
	
	public Double getDBFreq() {
		return (Double)getData(CIDX_D_BUY_FREQ);
	}
	
	public Double getDBVol() {
		return (Double)getData(CIDX_D_BUY_VOL);
	}
	
	public Double getDBVal() {
		return (Double)getData(CIDX_D_BUY_VAL);
	}
	
	public Double getDSFreq() {
		return (Double)getData(CIDX_D_SELL_FREQ);
	}
	
	public Double getDSVol() {
		return (Double)getData(CIDX_D_SELL_VOL);
	}
	
	public Double getDSVal() {
		return (Double)getData(CIDX_D_SELL_VAL);
	}
}
