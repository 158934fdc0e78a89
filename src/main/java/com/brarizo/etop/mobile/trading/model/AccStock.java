/*
 * Holds one stock entry as three string slots (account type, stock and haircut) in the inherited
 * Model storage, built empty or from a string handed to Model.
 */
package com.brarizo.etop.mobile.trading.model;

import com.brarizo.etop.mobile.core.model.Model;

public final class AccStock extends Model{

	private static final long serialVersionUID = 309177931626178221L;
	public static final int CIDN_NUMBEROFFIELDS=3;
	public static final int C_ACCTYPE=0;
	public static final int C_STOCK=1;
	/**
	 * Haircut is kept as text, so callers must parse it before doing arithmetic.
	 */
	public static final int C_HAIRCUT=2;
					
	public AccStock() {
		super(CIDN_NUMBEROFFIELDS);
	}
	
	public AccStock(String str) {
		super(CIDN_NUMBEROFFIELDS,str);
	}
	
	/**
	 * Nothing is converted, so every slot stays as the String that was stored.
	 */
	protected void convertType() {}

	public String getStock() {return (String) this.getData(C_STOCK);}
	public void setStock(String val) {setData(val,C_STOCK);}
	
	public String getAccType() {return (String) this.getData(C_ACCTYPE);}
	public void setAccType(String val) {setData(val,C_ACCTYPE);}

	public String getHaircut() {return (String) this.getData(C_HAIRCUT);}
	public void setHaircut(String val) {setData(val,C_HAIRCUT);}
}
