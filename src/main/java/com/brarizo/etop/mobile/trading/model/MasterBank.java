/*
 * Holds one bank record as string fields plus an entry date, and copies it to and from a
 * JSONSimpleObject by reflection over the class's own declared fields. Each field is read from,
 * and written to, the JSON key of the same name, so renaming a field changes its key both ways.
 * Dates pass through Utils.formatDate2 in both directions, and the text "null" stands for a
 * missing date. The no-arg constructor stamps the current time, while the JSON constructor leaves
 * the date null unless the JSON carries one that parses.
 */
package com.brarizo.etop.mobile.trading.model;

import com.brarizo.etop.mobile.utils.Utils;

import java.lang.reflect.Field;
import java.util.Date;

import org.json.simple.JSONSimpleObject;

public class MasterBank {

	/**
	 * String fields start as empty strings, so toJSONString writes "null" for one only after a
	 * setter stores null.
	 */
	private String msbid = "";
	private String adrid = "";
	private String msbname = "";
	private String msbbranch = "";
	private String msbcontactperson = "";
	private String msbposition = "";
	private String msbiscustody = "";
	private String entryby = "";
	private String msbstatus = "";
	private String msbdescription = "";
	private String bankid = "";
	private String custbankaccount = "";
	private String custbankname = "";
	private Date entrydate;
	
	public MasterBank() {
		super();
		entrydate = new Date();
	}
	
	public MasterBank(JSONSimpleObject json){
		super();
		load(json);
	}

	public String getMsbid() {
		return msbid;
	}
	public void setMsbid(String msbid) {
		this.msbid = msbid;
	}
	public String getAdrid() {
		return adrid;
	}
	public void setAdrid(String adrid) {
		this.adrid = adrid;
	}

	public String getMsbname() {
		return msbname;
	}

	public void setMsbname(String msbname) {
		this.msbname = msbname;
	}

	public String getMsbbranch() {
		return msbbranch;
	}

	public void setMsbbranch(String msbbranch) {
		this.msbbranch = msbbranch;
	}

	public String getMsbcontactperson() {
		return msbcontactperson;
	}

	public void setMsbcontactperson(String msbcontactperson) {
		this.msbcontactperson = msbcontactperson;
	}

	public String getMsbposition() {
		return msbposition;
	}

	public void setMsbposition(String msbposition) {
		this.msbposition = msbposition;
	}

	public String getMsbiscustody() {
		return msbiscustody;
	}

	public void setMsbiscustody(String msbiscustody) {
		this.msbiscustody = msbiscustody;
	}

	public String getEntryby() {
		return entryby;
	}

	public void setEntryby(String entryby) {
		this.entryby = entryby;
	}
	
	public Date getEntrydate() {
		return entrydate;
	}
	
	public void setEntrydate(Date entrydate) {
		this.entrydate = entrydate;
	}

	public String getMsbdescription() {
		return msbdescription;
	}

	public void setMsbdescription(String msbdescription) {
		this.msbdescription = msbdescription;
	}

	public String getBankid() {
		return bankid;
	}

	public void setBankid(String bankid) {
		this.bankid = bankid;
	}

	public String getMsbstatus() {
		return msbstatus;
	}

	public void setMsbstatus(String msbstatus) {
		this.msbstatus = msbstatus;
	}

	public String getCustbankaccount() {
		return custbankaccount;
	}

	public void setCustbankaccount(String custbankaccount) {
		this.custbankaccount = custbankaccount;
	}

	public String getCustbankname() {
		return custbankname;
	}

	public void setCustbankname(String custbankname) {
		this.custbankname = custbankname;
	}

	@Override
	public String toString() {
		return "MasterBank [msbid=" + msbid + ", adrid=" + adrid
				+ ", msbname=" + msbname + ", msbbranch=" + msbbranch
				+ ", msbcontactperson=" + msbcontactperson + ", msbposition="
				+ msbposition + ", msbiscustody=" + msbiscustody + ", entryby="
				+ entryby + ", msbstatus=" + msbstatus + ", entrydate="
				+ entrydate + ", msbdescription=" + msbdescription + ", bankid="
				+ bankid + ", custbankaccount=" + custbankaccount
				+ ", custbankname=" + custbankname + "]";
	}

	/**
	 * Works field by field: a null from get keeps the field's default. Private fields can be set
	 * because the call comes from this same class. The whole loop shares one try, so the first
	 * failure, such as a JSON value whose type does not fit its field, prints a trace and leaves
	 * every later field as it was.
	 */
	private void load(JSONSimpleObject json) {
		Class<?> c = this.getClass();
		Field[] fields = c.getDeclaredFields();
		try {
			for (Field f : fields) {
				Class<?> type = f.getType();
				Object value = null;
				if(type.getCanonicalName().equals("java.lang.Double")){
					value = json.get(f.getName());
				}else if(type.getCanonicalName().equals("java.util.Date")){
					// The cast means a date must arrive as text; the "null" that toJSONString
					// writes for a missing date counts as absent.
					String date = (String)json.get(f.getName());
					if(date != null && !date.equals("null")){
						value = Utils.formatDate2.parse(date);
					}
					// Clearing the field before the value check means an absent or "null" date
					// ends as null instead of keeping an earlier value.
					f.set(this, null);
				}else{
					// String values go in as read, so a "null" text in a string field is kept as
					// that text, unlike in the date branch.
					value = json.get(f.getName());
				}
				if(value != null)
					f.set(this, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns a JSONSimpleObject, not a string. A null Double becomes 0, a null date or other null
	 * becomes "null", and a set date is formatted with Utils.formatDate2. An exception stops the
	 * loop, and the partly filled object is still returned.
	 */
	public JSONSimpleObject toJSONString(){
		JSONSimpleObject json = new JSONSimpleObject();
		Class<?> c = this.getClass();
		Field[] fields = c.getDeclaredFields();
		try {
			for (Field f : fields) {
				Class<?> type = f.getType();
				if(type.getCanonicalName().equals("java.lang.Double")){
					Object value = f.get(this);
					Double dValue = new Double(0);
					if(value != null)
						dValue = (Double) value;
					json.put(f.getName(), dValue);
				}else if(type.getCanonicalName().equals("java.util.Date")){
					Date date = (Date) f.get(this);
					if(date == null){
						json.put(f.getName(), "null");
					}else{
						Date newDate = new Date(date.getTime());
						json.put(f.getName(), Utils.formatDate2.format(date));
					}
				}else{
					Object value = f.get(this);
					if(value == null){
						value = "null"; 
					}
					json.put(f.getName(), value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
