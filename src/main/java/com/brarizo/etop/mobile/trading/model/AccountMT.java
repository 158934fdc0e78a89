/*
 * Holds an account's name, status, trading id and one extra Double, filled once at construction
 * from a JSON object whose keys equal the field names. load walks this class's own fields by
 * reflection and copies each matching String, Double or Date value, and the setters may change
 * them later.
 */
package com.brarizo.etop.mobile.trading.model;

import com.brarizo.etop.mobile.utils.Utils;

import java.lang.reflect.Field;
import java.util.Date;

import org.json.simple.JSONSimpleObject;

public class AccountMT {
	public AccountMT(JSONSimpleObject obj) {
		load(obj);
	}
	private String accname;
	private String accstatus;
	private String tradingid;
	private Double additionalTl;
	public String getAccname() {
		return accname;
	}
	public void setAccname(String accname) {
		this.accname = accname;
	}
	public String getAccstatus() {
		return accstatus;
	}
	public void setAccstatus(String accstatus) {
		this.accstatus = accstatus;
	}
	public String getTradingid() {
		return tradingid;
	}
	public void setTradingid(String tradingid) {
		this.tradingid = tradingid;
	}
	public Double getAdditionalTl() {
		return additionalTl;
	}
	public void setAdditionalTl(Double additionalTl) {
		this.additionalTl = additionalTl;
	}
	/* fills the declared fields from the JSON object by field name */
	private void load(JSONSimpleObject objJson) {
		Object resultObj;
		// Only this class's own declared fields are visited, in an order the platform does not
		// fix.
		Field[] arrField = this.getClass().getDeclaredFields();
		String fieldName;
		Class<?> fieldType;
		Field field;
		try {
			for (int j = 0; j < arrField.length; j++) {
				
				field = arrField[j];
				fieldName = field.getName();
				fieldType = field.getType();
				resultObj = null;
				if ((fieldType.getCanonicalName()).equals("java.lang.Double")) {
					resultObj = objJson.get(fieldName);					
					new Double(0);
				}else if ((fieldType.getCanonicalName()).equals("java.util.Date")) {
					resultObj = objJson.get(fieldName);					
					resultObj = resultObj != null ? Utils.formatDate2.parse((String)resultObj) : null;
					field.set(this, null);
				}
				else if ((fieldType.getCanonicalName()).equals("java.lang.String")){
					resultObj = objJson.get(fieldName);					
				}
				
				// For String and Double fields a missing key keeps the current value. A value of
				// the wrong type makes set throw, and the catch then ends the loop, leaving any
				// later fields unset.
				if (resultObj != null)
					field.set(this, resultObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
