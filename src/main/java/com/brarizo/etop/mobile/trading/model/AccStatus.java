/*
 * Holds an account status as two string slots, id and name, in the inherited Model storage, built
 * empty or from a string handed to Model.
 */
package com.brarizo.etop.mobile.trading.model;

import com.brarizo.etop.mobile.core.model.Model;

public final class AccStatus extends Model{

	private static final long serialVersionUID = 309177931626178221L;
	public static final int CIDN_NUMBEROFFIELDS=2;
	public static final int C_ID=0;
	public static final int C_NAME=1;
					
	public AccStatus() {
		super(CIDN_NUMBEROFFIELDS);
	}
	
	public AccStatus(String str) {
		super(CIDN_NUMBEROFFIELDS,str);
	}
	
	/**
	 * No slot is converted, so getters read back whatever strings were stored.
	 */
	protected void convertType() {}

	public String getId() {return (String) this.getData(C_ID);}
	public void setId(String val) {setData(val,C_ID);}
	
	public String getName() {return (String) this.getData(C_NAME);}
	public void setName(String val) {setData(val,C_NAME);}
}
