package com.brarizo.etop.mobile.trading.model;

import com.brarizo.etop.mobile.core.model.Model;

public final class UserType extends Model {

	private static final long serialVersionUID = 309177931626178221L;
	/***** List of Fields *****/
	// STRING	USERID
	public static final int C_ID = 0;
	// STRING	USERNAME
	public static final int C_NAME = 1;

	/***** End of List of Fields *****/
	public static final int CIDN_NUMBEROFFIELDS = 2;

	// --------------------------------
	// Constructor.

	public UserType() {
		super(CIDN_NUMBEROFFIELDS);
	}

	public UserType(String s) {
		super(CIDN_NUMBEROFFIELDS, s);
	}

	// --------------------------------

	protected void convertType() {
	}

	/***** Public Methods ****/
	/**
	 * Property Id type String
	 * 
	 * @return User type ID
	 */
	public String getId() {
		return (String) getData(C_ID);
	}

	public void setId(String type) {
		setData(type, C_ID);
	}
	
	public String getName() {
		return (String) getData(C_NAME);
	}

	public void setName(String name) {
		setData(name, C_NAME);
	}
	
}
