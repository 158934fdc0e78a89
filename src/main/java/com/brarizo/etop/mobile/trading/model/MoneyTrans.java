/*
 * Holds one money movement record as plain fields and converts it to and from a JSONSimpleObject
 * by reflection over its own declared fields. The JSON constructor hands the object to load, which
 * reads each non-static field under its field name and converts it by field type. toJSONString
 * walks the same fields the other way and returns the JSON text. Dates go through the shared
 * Utils.formatDate2 in both directions, and absent dates, strings and banks travel as the text
 * "null", which load turns back into a missing value. Because both directions use field names as
 * keys, renaming a field changes the JSON key it reads and writes.
 */
package com.brarizo.etop.mobile.trading.model;

import com.brarizo.etop.mobile.utils.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

import org.json.simple.JSONSimpleObject;

public class MoneyTrans {
	/**
	 * Static, so load skips it, but toJSONString has no static check and writes it as
	 * "TRN_WD":"WD" along with the instance fields.
	 */
	public static final String TRN_WD = "WD";
	private String cmyid;
	private String cacidacc;
	private String pytid;
	private String cryid;
	private String mtbid;
	private Double cmycurrate;
	private Double cmyvalue;
	private Double cmycurrvalue;
	private Double cmybasevalue;
	private String cmygirono;
	private Date cmydate;
	private Date cmyduedate;
	private String cmydesc;
	private String cmystatus;
	private String cmyauthorizedby;
	private Date cmyauthorizeddate;
	private String entryby;
	private Date entrydate;
	private String cmyprocessby;
	private Date cmyprocessdate;
	/**
	 * For example, input {"cmyflag":"null"} leaves cmyflag at its initial "0" after load, and the
	 * same holds for this field.
	 */
	private String cmyjournalstatus = "0";
	private String cmyflag = "0";
	/**
	 * Read from and written as a nested JSON object rather than a flat value, through the
	 * MasterBank branches of load and toJSONString.
	 */
	private MasterBank cmycustbank;
	private String cmyrequestno;
	private String pvtype;
	/**
	 * No branch of load handles Integer, so this field is never filled from JSON; toJSONString
	 * still writes it through its generic branch, as its value or "null".
	 */
	private Integer casht;
	private String rdiBank;
	private String reff;
	private String isfund;
	private String cmybankaccname;
	private String cmybankaccount;
	private String cmbaccount;
	private String cmycustbankcode;
	private String cmyHostname;
	private String rdiBankCode;
	public String getRdiBank() {
		return rdiBank;
	}
	public void setRdiBank(String rdiBank) {
		this.rdiBank = rdiBank;
	}
	public MoneyTrans(){}
	/**
	 * Starts from the declared defaults and then overwrites only the fields for which load finds a
	 * non-null value.
	 */
	public MoneyTrans(JSONSimpleObject object){
		load(object);
	}
	
	/**
	 * Sets each instance field from the entry whose key equals the field name. Any exception, such
	 * as a date that does not parse or a value whose type does not match the field, is printed and
	 * ends the loop, so fields after it in getDeclaredFields order keep their current values.
	 */
	private void load(JSONSimpleObject object){
		Field[] fields = this.getClass().getDeclaredFields();
		try {
			for (Field field : fields) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				Class<?> clz = field.getType();
				Object value = null;
				// Double values are taken as stored; if the JSON holds another numeric type,
				// field.set throws IllegalArgumentException, which ends the whole load.
				if (clz.getCanonicalName().equals("java.lang.Double")) {
					value = object.get(field.getName());
				} 
				else if(clz.getCanonicalName().equals("java.util.Date")){
					Object dateStr = object.get(field.getName());
					Date date = null;
					// The literal "null" is how toJSONString writes a missing date, so it maps
					// back to no date instead of reaching the parser.
					if (dateStr != null && !"null".equals(dateStr)) {
						date = Utils.formatDate2.parse((String) dateStr);
					}
					// The field is cleared first, and value stays null when no date was given, so
					// the final set is skipped and a date field always ends up null when its entry
					// is missing.
					field.set(this, null);
					value = date;
				}
				else if(clz.getCanonicalName().equals(MasterBank.class.getCanonicalName())){
					Object obj = object.get(field.getName());
					value = null;
					if(obj instanceof JSONSimpleObject){
						value = new MasterBank((JSONSimpleObject)obj);
					}
				}
				else if(clz.getCanonicalName().equals("brarizo.trading.model.AccountMT")){
					Object obj = object.get(field.getName());
					value = null;
					if(obj!=null){
						value = new AccountMT((JSONSimpleObject)obj);
					}
				}
				else if(clz.getCanonicalName().equals("java.lang.String")){
					value = object.get(field.getName());
					// Undoes the "null" text that toJSONString writes for a missing string.
					if ("null".equals(value)) {
						value = null;
					}
				}
				
				// Only non-null results are stored, which keeps initial values and earlier setter
				// values when the input has no usable entry.
				if (value != null) {
					field.set(this, value);
				}
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getCmyid() {
		return cmyid;
	}
	public void setCmyid(String cmyid) {
		this.cmyid = cmyid;
	}
	public String getPytid() {
		return pytid;
	}
	public void setPytid(String pytid) {
		this.pytid = pytid;
	}
	public String getCryid() {
		return cryid;
	}
	public void setCryid(String cryid) {
		this.cryid = cryid;
	}
	public String getMtbid() {
		return mtbid;
	}
	public void setMtbid(String mtbid) {
		this.mtbid = mtbid;
	}
	public String getTrnid() {
		return trnid;
	}
	public void setTrnid(String trnid) {
		this.trnid = trnid;
	}
	public Double getCmycurrate() {
		return cmycurrate;
	}
	public void setCmycurrate(Double cmycurrate) {
		this.cmycurrate = cmycurrate;
	}
	public Double getCmyvalue() {
		return cmyvalue;
	}
	public void setCmyvalue(Double cmyvalue) {
		this.cmyvalue = cmyvalue;
	}
	public Double getCmycurrvalue() {
		return cmycurrvalue;
	}
	public void setCmycurrvalue(Double cmycurrvalue) {
		this.cmycurrvalue = cmycurrvalue;
	}
	public Double getCmybasevalue() {
		return cmybasevalue;
	}
	public void setCmybasevalue(Double cmybasevalue) {
		this.cmybasevalue = cmybasevalue;
	}
	public String getCmybankaccount() {
		return cmybankaccount;
	}
	public void setCmybankaccount(String cmybankaccount) {
		this.cmybankaccount = cmybankaccount;
	}
	public Date getCmydate() {
		return cmydate;
	}
	public void setCmydate(Date cmydate) {
		this.cmydate = cmydate;
	}
	public Date getCmyduedate() {
		return cmyduedate;
	}
	public void setCmyduedate(Date cmyduedate) {
		this.cmyduedate = cmyduedate;
	}
	public String getCmydesc() {
		return cmydesc;
	}
	public void setCmydesc(String cmydesc) {
		this.cmydesc = cmydesc;
	}
	public String getCmystatus() {
		return cmystatus;
	}
	public void setCmystatus(String cmystatus) {
		this.cmystatus = cmystatus;
	}
	public String getCmyauthorizedby() {
		return cmyauthorizedby;
	}
	public void setCmyauthorizedby(String cmyauthorizedby) {
		this.cmyauthorizedby = cmyauthorizedby;
	}
	public Date getCmyauthorizeddate() {
		return cmyauthorizeddate;
	}
	public void setCmyauthorizeddate(Date cmyauthorizeddate) {
		this.cmyauthorizeddate = cmyauthorizeddate;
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
	public String getCmygirono() {
		return cmygirono;
	}
	public void setCmygirono(String cmygirono) {
		this.cmygirono = cmygirono;
	}
	public String getCmyprocessby() {
		return cmyprocessby;
	}
	public void setCmyprocessby(String cmyprocessby) {
		this.cmyprocessby = cmyprocessby;
	}
	public Date getCmyprocessdate() {
		return cmyprocessdate;
	}
	public void setCmyprocessdate(Date cmyprocessdate) {
		this.cmyprocessdate = cmyprocessdate;
	}
	public String getCmyjournalstatus() {
		return cmyjournalstatus;
	}
	public void setCmyjournalstatus(String cmyjournalstatus) {
		this.cmyjournalstatus = cmyjournalstatus;
	}
	public String getCmyflag() {
		return cmyflag;
	}
	public void setCmyflag(String cmyflag) {
		this.cmyflag = cmyflag;
	}
	public String getCmybankaccname() {
		return cmybankaccname;
	}
	public void setCmybankaccname(String cmybankaccname) {
		this.cmybankaccname = cmybankaccname;
	}
	public MasterBank getCmycustbank() {
		return cmycustbank;
	}
	public void setCmycustbank(MasterBank cmycustbank) {
		this.cmycustbank = cmycustbank;
	}
	public String getCmbaccount() {
		return cmbaccount;
	}
	public void setCmbaccount(String cmbaccount) {
		this.cmbaccount = cmbaccount;
	}
	public String getCmyrequestno() {
		return cmyrequestno;
	}
	public void setCmyrequestno(String cmyrequestno) {
		this.cmyrequestno = cmyrequestno;
	}
	public String getPvtype() {
		return pvtype;
	}
	public void setPvtype(String pvtype) {
		this.pvtype = pvtype;
	}
	public String getCmycustbankcode() {
		return cmycustbankcode;
	}
	public void setCmycustbankcode(String cmycustbankcode) {
		this.cmycustbankcode = cmycustbankcode;
	}
	public String getIsfund() {
		return isfund;
	}
	public void setIsfund(String isfund) {
		this.isfund = isfund;
	}
	public String getReff() {
		return reff;
	}
	public void setReff(String reff) {
		this.reff = reff;
	}
	public Integer getCasht() {
		return casht;
	}
	public void setCasht(Integer casht) {
		this.casht = casht;
	}
	public String getCacidacc() {
		return cacidacc;
	}
	public void setCacidacc(String cacidacc) {
		this.cacidacc = cacidacc;
	}
	/**
	 * Builds the JSON text from every declared field, including static ones, keyed by field name.
	 * A null Double is written as 0.0, while null dates, strings, banks and the Integer field
	 * become the text "null". A round trip therefore turns a null amount into 0.0: cmyvalue null
	 * is written as 0.0 and loads back as 0.0, not null.
	 */
	public String toJSONString(){
		Field[] fields = this.getClass().getDeclaredFields();
		JSONSimpleObject object = new JSONSimpleObject();
		try {
			for (Field field : fields) {
				Class<?> clz = field.getType();
				if (clz.getCanonicalName().equals("java.lang.Double")) {
					Object o = field.get(this);
					Double obj = new Double(0);
					if (o != null) {
						obj = (Double) o;
					}

					object.put(field.getName(), obj);
					
				} 
				else if (clz.getCanonicalName().equals("java.util.Date")) {
					Date date = (Date) field.get(this);
					if (date == null) {
						object.put(field.getName(), "null");
					} 
					else {
						Date date2 = new Date(date.getTime());
						// Formats with the same Utils.formatDate2 that load parses with, so both
						// directions share one pattern.
						object.put(field.getName(), Utils.formatDate2.format(date));
					}

				}
				else if (clz.getCanonicalName().equals(MasterBank.class.getCanonicalName())) {
					MasterBank masterBank = (MasterBank) field.get(this);
					if (masterBank == null) {
						object.put(field.getName(), "null");
					} 
					else {
						// The nested bank is written as a nested JSON object (MasterBank.toJSONString
						// returns the object), not as a quoted string.
						object.put(field.getName(), masterBank.toJSONString());
					}
				}
				else if (clz.getCanonicalName().equals("brarizo.trading.model.AccountMT")) {					
				}
				else{
					// String and Integer fields, and any other type not matched above, land here
					// and are written as they are.
					Object o = field.get(this);
					if (o == null) {
						o="null";
					}
					object.put(field.getName(), o);
				}
				
			}	
		} 
		catch (Exception e) {
			e.printStackTrace();
		}

		// If a field access fails, the exception is printed and the text built so far is returned,
		// so the result may hold only some of the fields.
		return object.toString();
	}
	
	/**
	 * Declared among the methods but still an instance field, so getDeclaredFields returns it and
	 * load and toJSONString handle it like the others.
	 */
	private String trnid;
	public String getCmyHostname() {
		return cmyHostname;
	}
	public void setCmyHostname(String cmyHostname) {
		this.cmyHostname = cmyHostname;
	}
	public String getRdiBankCode() {
		return rdiBankCode;
	}
	public void setRdiBankCode(String rdiBankCode) {
		this.rdiBankCode = rdiBankCode;
	}

}
