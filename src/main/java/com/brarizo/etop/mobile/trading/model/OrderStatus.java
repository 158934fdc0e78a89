/*
 * Holds an order status as a two-slot Model record, with the id in slot C_ID and the name in slot
 * C_NAME, both read back as Strings.
 */
package com.brarizo.etop.mobile.trading.model;

import com.brarizo.etop.mobile.core.model.Model;

public final class OrderStatus extends Model {
	private static final long serialVersionUID = 309177931626178221L;
	
	public static final int C_ID = 0;
	public static final int C_NAME = 1;
	
	public static final int CIDN_NUMBEROFFIELDS = C_NAME + 1;
	
	public OrderStatus() {
		super(CIDN_NUMBEROFFIELDS);
	}

	public OrderStatus(String entityName) {
		super(CIDN_NUMBEROFFIELDS, entityName);
	}

	public String getId() {
		return (String) getData(C_ID);
	}

	public void setId(String id) {
		setData(id, C_ID);
	}

	public String getName() {
		return (String) getData(C_NAME);
	}

	public void setName(String name) {
		setData(name, C_NAME);
	}

	/**
	 * Leaves both slots untouched, so they keep whatever String values were stored.
	 */
	@Override
	protected void convertType() {
	}
}
