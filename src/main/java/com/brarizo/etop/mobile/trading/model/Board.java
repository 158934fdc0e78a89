/*
 * Two-slot model holding an id and a name in Model's index slots; each getter casts slot C_ID or
 * C_NAME to String and each setter writes it back through setData.
 */
package com.brarizo.etop.mobile.trading.model;

import com.brarizo.etop.mobile.core.model.Model;

public final class Board extends Model {

	private static final long serialVersionUID = 309177931626178221L;
	
	public static final int C_ID = 0;
	public static final int C_NAME = 1;
	
	public static final int CIDN_NUMBEROFFIELDS = 2;
	
	public Board() {
		super(CIDN_NUMBEROFFIELDS);
	}

	public Board(final String aString) {
		super(CIDN_NUMBEROFFIELDS, aString);
	}

	public String getId() {
		return (String)getData(C_ID);
	}
	public void setId(String id) {
		setData(id, C_ID);
	}

	public String getName() {
		return (String)getData(C_NAME);
	}
	public void setName(String name) {
		setData(name, C_NAME);
	}

	/**
	 * Empty, so both slots keep the values Model stored, unconverted.
	 */
	@Override
	protected void convertType() {
	}
}
