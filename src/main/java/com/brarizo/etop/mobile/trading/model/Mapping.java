/*
 * Three-slot model of a code, a name and a description, held in Model's index slots; each getter
 * casts its slot to String, and each setter writes through setData with the matching CIDX index.
 */
package com.brarizo.etop.mobile.trading.model;

import com.brarizo.etop.mobile.core.model.Model;

public final class Mapping extends Model {

	private static final long serialVersionUID = 5417016306669964378L;
	
	public static final int CIDX_CODE = 0;
	public static final int CIDX_NAME = 1;
	public static final int CIDX_DESC = 2;
	
	public static final int CIDN_NUMBEROFFIELDS = 3;

	public Mapping() {
		super(CIDN_NUMBEROFFIELDS);
	}
	
	public Mapping(final String aString) {
		super(CIDN_NUMBEROFFIELDS, aString);
	}

	/**
	 * Empty: all three slots keep the values Model stored, with no type conversion.
	 */
	@Override
	protected void convertType() {
	}

	public String getCode() {
		return (String) getData(CIDX_CODE);
	}

	public void setCode(String code) {
		setData(code, CIDX_CODE);
	}

	public String getName() {
		return (String) getData(CIDX_NAME);
	}

	public void setName(String name) {
		setData(name,CIDX_NAME);
	}

	public String getDesc() {
		return (String) getData(CIDX_DESC);
	}

	public void setDesc(String desc) {
		setData(desc,CIDX_DESC);
	}

}
