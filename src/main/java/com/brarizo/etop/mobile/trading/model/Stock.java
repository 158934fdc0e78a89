package com.brarizo.etop.mobile.trading.model;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.utils.Utils;

public final class Stock extends Model {

	private static final long serialVersionUID = 309177931626178221L;
	/***** List of Fields *****/
	// STRING	Securities
	public static final int C_ID = 0;
	// STRING	SecuritiesName
	public static final int C_NAME = 1;
	// NUMERIC	LotSize
	public static final int C_LOTSIZE = 2;
	// NUMERIC	ClosingPrice
	public static final int C_CLOSINGPRICE = 3;
	// NUMERIC	LastPrice
	public static final int C_LASTPRICE = 4;
	// NUMERIC	Preopening
	public static final int C_PREOPENING = 5;

	/***** End of List of Fields *****/
	public static final int CIDN_NUMBEROFFIELDS = 6;
	
	
	private String remarks = "";

	// --------------------------------
	// Constructor.

	public Stock() {
		super(CIDN_NUMBEROFFIELDS);
	}

	public Stock(String s) {
		super(CIDN_NUMBEROFFIELDS, s);
	}

	// --------------------------------

	protected void convertType() {
		for (int i = 0; i < CIDN_NUMBEROFFIELDS; i++) {
			if(i==C_LOTSIZE || i==C_CLOSINGPRICE || i ==C_LASTPRICE || i == C_PREOPENING) {
				vdata.setElementAt(new Double(Utils.strToDouble((String) vdata
						.elementAt(i), 0)),	i);				
			}
		}
	}

	/***** Public Methods ****/	 
		
	public boolean isPreopening(){		
		return (Double)getData(C_PREOPENING)==1.0;
	}	
	
	public void setPreopening(boolean open){
		setData(new Double(open?"1":"0"), C_PREOPENING);
	}
	
	/**
	 * Property Securities type String
	 * 
	 * @return Security ID
	 */
	public String getSecurities() {
		return (String) getData(C_ID);
	}
	
	/**
	 * Property Securities type String
	 */
	public void setSecurities(String str) {
		setData(str, C_ID);		
	}
		
	/**
	 * Property Name type String
	 * 
	 * @return Security name
	 */
	public String getName() {
		return (String) getData(C_NAME);
	}
	
	/**
	 * Property Name type String
	 */
	public void setName(String str) {
		setData(str, C_NAME);		
	}

	/**
	 * Property ClosingPrice type Double
	 * 
	 * @return Closing Price
	 */
	public Double getClosingPrice() {
		return (Double) getData(C_CLOSINGPRICE);
	}
	
	/**
	 * Property ClosingPrice type Double
	 */
	public void setClosingPrice(Double closingPrice) {
		setData(closingPrice, C_CLOSINGPRICE);		
	}
	
	/**
	 * Property LotSize type Double
	 * 
	 * @return Lot Size
	 */
	public Double getLotSize() {
		return (Double) getData(C_LOTSIZE);
	}

	/**
	 * Property LotSize type Double
	 */
	public void setLotSize(Double lotSize) {
		setData(lotSize, C_LOTSIZE);		
	}

	/**
	 * Property LastPrice type Double
	 * 
	 * @return Last Price
	 */
	public Double getLastPrice() {
		return (Double) getData(C_LASTPRICE);
	}

	/**
	 * Property LastPrice type Double
	 */
	public void setLastPrice(Double lastPrice) {
		setData(lastPrice, C_LASTPRICE);		
	}
	
	
	public String getRemarks(){
		return remarks;
	}
	public void setRemarks(String s){
		remarks = s;
	}
	
	public boolean isAkselerasi(){
		return remarks!=null&&remarks.length()>=5&&remarks.charAt(4)=='3';
	}
}
