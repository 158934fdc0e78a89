/*
 * Model of an exchange's id, name and four session times, kept in the base class's index slots.
 * When convertType runs, each time slot is parsed from an HH:mm:ss string into a Date with the
 * shared formatTime, and the getters then cast those slots to Date.
 */
package com.brarizo.etop.mobile.trading.model;

import com.brarizo.etop.mobile.core.model.Model;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class Exchange extends Model {

	private static final long serialVersionUID = 309177931626178221L;
	
	public static final int C_ID = 0;
	public static final int C_NAME = 1;
	public static final int C_PREOPTIME = 2;
	public static final int C_SESS1TIME = 3;
	public static final int C_SESS2TIME = 4;
	public static final int C_SESS2FRIDAYTIME = 5;
	
	public static final int CIDN_NUMBEROFFIELDS = 6;
	
	public Exchange() {
		super(CIDN_NUMBEROFFIELDS);
	}

	public Exchange(final String aString) {
		super(CIDN_NUMBEROFFIELDS, aString);
	}

	@Override
	protected void convertType() {
		// Visits every index but changes only the four time slots; id and name keep their stored
		// values.
		for (int i=0; i<CIDN_NUMBEROFFIELDS; i++) {
			if (i == C_PREOPTIME || i == C_SESS1TIME || i == C_SESS2TIME || i == C_SESS2FRIDAYTIME) {
				try {
					// A time-only pattern yields a Date on 1 January 1970 in the default time
					// zone, so 09:30:00 becomes 09:30 on that day. A null, non-string or malformed
					// slot lands in the catch and becomes null, so running this again over Dates
					// would clear them.
					Date d = formatTime.parse((String) vdata.elementAt(i));
					vdata.setElementAt(d, i);
				} catch (Exception e) {
					vdata.setElementAt(null, i);
				}
			}
		}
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
	public Date getPreopTime() {
		return (Date) getData(C_PREOPTIME);
	}
	
	public void setPreopTime(Date preopTime) {
		setData (preopTime, C_PREOPTIME);
	}
	
	public Date getSess1Time() {
		return (Date) getData(C_SESS1TIME);
	}
	
	public void setSess1Time(Date sess1Time) {
		setData (sess1Time, C_SESS1TIME);
	}
	
	public Date getSess2Time() {
		return (Date) getData(C_SESS2TIME);
	}
	
	public void setSess2Time(Date sess2Time) {
		setData (sess2Time, C_SESS2TIME);
	}
	
	public Date getSess2FridayTime() {
		return (Date) getData(C_SESS2FRIDAYTIME);
	}
	
	public void setSess2FridayTime(Date sess2FridayTime) {
		setData (sess2FridayTime, C_SESS2FRIDAYTIME);
	}

	public static final SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");

}
