/*
 * Represents one order or trade record as a fixed row of 42 slots kept by Model, each addressed by
 * a C_ index constant, with typed getters and setters over the slots. convertType expects the
 * numeric and time slots to hold text. It replaces them with Doubles and with Dates parsed by the
 * HHmmss formatter. Numeric and date getters cast to those converted types, so they rely on
 * convertType having run. updateVolume rewrites the volume, lot, balance and value slots together,
 * and fromString and toString are empty for this model.
 */
package com.brarizo.etop.mobile.trading.model;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class Match extends Model {
	
	private static final long serialVersionUID = 309177931626178221L;
	/** Constant fields loaddata index */
	public static final int C_ID = 0;
    /** Constant struct */
	public static final int CIDN_NUMBEROFFIELDS = 42;
	/**
	 * Positions in the slot row, used by the getter and setter pairs and by convertType's cases.
	 * Two constants with the same value would share one slot.
	 */
	public static final int C_ORIGINALID = 1;
	public static final int C_USER = 2;
	public static final int C_ACCOUNT = 3;
	public static final int C_STOCK = 4;
	public static final int C_BOARD = 5;
	public static final int C_STATUS = 6;
	public static final int C_EXCHANGE = 7;
	public static final int C_EXCHANGEORDID = 8;
	public static final int C_PRICE = 9;
	public static final int C_BUYORSELL = 10;
	public static final int C_VOLUME = 11;
	public static final int C_LOT = 12;
	public static final int C_BALVOLUME = 13;
	public static final int C_BALLOT = 14;
	public static final int C_TEMPBY = 15;
	public static final int C_TEMPDATE = 16;
	public static final int C_ENTRYBY = 17;
	public static final int C_ENTRYDATE = 18;
	public static final int C_OPENDATE = 19;
	public static final int C_WITHDRAWBY = 20;
	public static final int C_WITHDRAWDATE = 21;
	public static final int C_AMENDBY = 22;
	public static final int C_AMENDDATE = 23;
	public static final int C_REJECTDATE = 24;
	public static final int C_DESCRIPTION = 25;
	public static final int C_MATCHDATE = 26;
	public static final int C_IDNEWAMEND = 27;
	public static final int C_NEGDEALREF = 28;
	public static final int C_TLBEFORE = 29;
	public static final int C_VOLPFBEFORE = 30;
	public static final int C_SERVEREXECTIME = 31;
	public static final int C_MYACC = 32;
	public static final int C_INVTYPE = 33;
	public static final int C_ORDERTYPE = 34;
	public static final int C_TRADENO = 35;
	public static final int C_CONTRABROKER = 36;
	public static final int C_CONTRATRADER = 37;
	public static final int C_VALUE = 38;
	public static final int C_DONEVOL = 39;
	public static final int C_DONELOT = 40;
	public static final int C_TRADINGID = 41;
	
	/**
	 * Constructor with struct of data for this class
	 */
	public Match() {
		super(CIDN_NUMBEROFFIELDS);
	}
	
	public Match(String struct){
		super(CIDN_NUMBEROFFIELDS, struct);
	}
	
	/** Order Status: */
	public static final String C_ENTRY_TEMPORARY = "ET";
	public static final String C_TEMPORARY = "T";
	public static final String C_SENDING_TEMPORARY = "ST";
	public static final String C_REQUEST_WITHDRAW = "EW";
	public static final String C_SENDING_WITHDRAW = "SW";
	public static final String C_REQUEST_AMEND = "EA";
	public static final String C_SENDING_AMEND = "SA";
	public static final String C_DELETE = "D";
	public static final String C_SENDING_DELETE = "SD";
	public static final String C_DELETE_REQUEST = "RD";
	public static final String C_WITHDRAW = "W";
	public static final String C_ENTRY = "E";
	public static final String C_SENDING_ENTRY = "SE";
	public static final String C_OPEN = "O";
	public static final String C_PARTIAL_MATCH = "P";
	public static final String C_AMEND = "A";
	public static final String C_FULL_MATCH = "F";
	public static final String C_REJECTED = "R";
	public static final String C_FAILED = "F";
	
	public static final String C_BUY = "1";
	public static final String C_SELL = "2";
	public static final String C_DAYORDER = "0";
	public static final String C_SESSIONORDER = "7";
	
	/**
	 * Time of day only: "093015" parses to 09:30:15, with the calendar part left at the
	 * formatter's default. format turns such a Date back into the same six digits. One static
	 * instance serves every Match.
	 */
	public static final SimpleDateFormat formatdate = new SimpleDateFormat("HHmmss");
	
	/**
	 * Convert all field with the appropiate data type
	 */
	@Override
	protected void convertType() {
		// Slots with no case keep their value. Each converting case casts the slot to String
		// first, so this must run once on raw text. A second pass meets a Double in a numeric slot
		// and throws ClassCastException.
		for (int i = 0; i < CIDN_NUMBEROFFIELDS; i++) {
			switch (i) {
			case C_PRICE:
			case C_VOLUME:
			case C_LOT:
			case C_BALVOLUME:
			case C_BALLOT:
			case C_TLBEFORE:
			case C_VOLPFBEFORE:
			case C_VALUE:
			case C_DONEVOL:
			case C_DONELOT:
			// C_MYACC is parsed like the numeric slots, which gives isMyAccount the Double it
			// unboxes.
			case C_MYACC:
				// The text goes through Utils.strToDouble with 0d as its second argument. It is
				// stored boxed, which the Double getters and updateVolume cast back.
				vdata.setElementAt(new Double(Utils.strToDouble((String) vdata.elementAt(i), 0d)), i);
				break;
			case C_MATCHDATE:
			case C_SERVEREXECTIME:
			case C_ENTRYDATE:
			case C_OPENDATE:
			case C_WITHDRAWDATE:
			case C_AMENDDATE:
			case C_REJECTDATE:
				// Empty text and text that fails to parse both leave the slot null. A slot that is
				// already null throws here, since equals is called on it.
				if(!vdata.elementAt(i).equals("")){
					try {
						vdata.setElementAt(formatdate.parse((String)vdata.elementAt(i)), i);
					} catch (Exception e) {
						vdata.setElementAt(null, i);
					}
				}else{
					vdata.setElementAt(null, i);
				}
				break;
			// The temp date follows the same parse-or-null rule as the time slots above.
			case C_TEMPDATE:
				if(!vdata.elementAt(i).equals("")){
					try {
						vdata.setElementAt(formatdate.parse((String)vdata.elementAt(i)), i);
					} catch (Exception e) {
						vdata.setElementAt(null, i);
					}
				}else{
					vdata.setElementAt(null, i);
				}
				break;
			}
		}
	}
	
	
	/**
	 * Takes shares per lot from the old volume and lot before either is overwritten, then moves
	 * the balance by the same difference as the volume. Example: volume 500, lot 5, balance 200,
	 * price 10, newVolume 800 gives lot size 100, balance 500, lot 8, value 8000, balance lot 5.
	 * Lot, balance and price must already be non-null Doubles, or unboxing throws. With no prior
	 * volume, only the volume slot is set.
	 */
	public void updateVolume(double newVolume) {
		if(getData(C_VOLUME) != null) {
			// A lot of 0 makes this ratio infinite, or NaN when the volume is also 0, so the lot
			// and balance-lot slots below come out 0 or NaN.
			Double lotSize = (Double)getData(C_VOLUME) / (Double)getData(C_LOT);
			
			double diffVol =  newVolume - (Double)getData(C_VOLUME);
			double balVol = (Double)getData(C_BALVOLUME) + diffVol;
			
			setData(new Double(balVol), C_BALVOLUME);
			// A volume that is not a multiple of the lot size leaves a fraction here, for example
			// 850 / 100 = 8.5.
			setData(new Double(newVolume / lotSize), C_LOT);
			setData(new Double(newVolume), C_VOLUME);
			// Value is recomputed from the price slot as it stands at this call.
			setData(new Double(newVolume * (Double)getData(C_PRICE)), C_VALUE);
			
			setData(new Double(balVol / lotSize), C_BALLOT);
		}else
			setData(new Double(newVolume), C_VOLUME);
	}
	
	/** Order ID */
	public String getId(){
		return (String)(getData(C_ID));
	}
	public void setId(String id){
		setData(id, C_ID);
	}
	
	/** Trading ID */
	public String getTradingId(){
		return (String)(getData(C_TRADINGID));
	}
	public void setTradingId(String id){
		setData(id, C_TRADINGID);
	}

	/** Order Original ID */
	public String getOriginalId(){
		return (String)(getData(C_ORIGINALID));
	}
	public void setOriginalId(String id){
		setData(id, C_ORIGINALID);
	}
	
	/** User ID */
	public String getUser(){
		return (String)(getData(C_USER));
	}
	public void setUser(String id){
		setData(id, C_USER);
	}
	
	/** Account */
	public String getAccount(){
		return (String)(getData(C_ACCOUNT));
	}
	public void setAccount(String id){
		setData(id, C_ACCOUNT);
	}
	
	/** Stock */
	public String getStock(){
		return (String)(getData(C_STOCK));
	}
	public void setStock(String value){
		setData(value, C_STOCK);
	}
	
	/** Board */
	public String getBoard(){
		return (String)(getData(C_BOARD));
	}
	public void setBoard(String value){
		setData(value, C_BOARD);
	}

	/** Order Status */
	public String getStatus(){
		return (String)(getData(C_STATUS));
	}
	public void setStatus(String value){
		setData(value, C_STATUS);
	}
	
	/** Exchange */
	public String getExchange(){
		return (String)(getData(C_EXCHANGE));
	}
	public void setExchange(String value){
		setData(value, C_EXCHANGE);
	}
	
	/** Exchange Order ID */
	public String getExchOrderId(){
		return (String)(getData(C_EXCHANGEORDID));
	}
	public void setExchOrderId(String id){
		setData(id, C_EXCHANGEORDID);
	}
	
	/** Price : double */
	public Double getPrice(){
		// Casts straight to Double, so calling this before convertType, while the slot still holds
		// text, throws ClassCastException. The other Double and Date getters share this rule.
		return (Double)(getData(C_PRICE));
	}
	public void setPrice(Double value){
		setData(value, C_PRICE);
	}
	
	/** Buy / Sell */
	public String getBOS(){
		return (String)(getData(C_BUYORSELL));
	}
	public void setBOS(String value){
		setData(value, C_BUYORSELL);
	}
	
	/** Volume : double */
	public Double getVolume(){
		return (Double)(getData(C_VOLUME));
	}
	public void setVolume(Double value){
		setData(value, C_VOLUME);
	}
	
	/** Lot : double */
	public Double getLot(){
		return (Double)(getData(C_LOT));
	}
	public void setLot(Double value){
		setData(value, C_LOT);
	}
	
	/** Balance Volume : double */
	public Double getBalVol(){
		return (Double)(getData(C_BALVOLUME));
	}
	public void setBalVol(Double value){
		setData(value, C_BALVOLUME);
	}
	
	/** Balance Lot : double */
	public Double getBalLot(){
		return (Double)(getData(C_BALLOT));
	}
	public void setBalLot(Double value){
		setData(value, C_BALLOT);
	}
	
	/** by / date of order entry / temporary */
	public String getTempBy(){
		return (String)(getData(C_TEMPBY));
	}
	public void setTempBy(String value){
		setData(value, C_TEMPBY);
	}
	
	public Date getTempDate(){
		return (Date)(getData(C_TEMPDATE));
	}
	public void setTempDate(Date value){
		setData(value, C_TEMPDATE);
	}
	
	/** by / date of order entry / valid order */
	public String getEntryBy(){
		return (String)(getData(C_ENTRYBY));
	}
	public void setEntryBy(String value){
		setData(value, C_ENTRYBY);
	}
	
	public Date getEntryDate(){
		return (Date)(getData(C_ENTRYDATE));
	}
	public void setEntryDate(Date value){
		setData(value, C_ENTRYDATE);
	}
	
	/** date of order open */
	public Date getOpenDate(){
		return (Date)(getData(C_OPENDATE));
	}
	public void setOpenDate(Date value){
		setData(value, C_OPENDATE);
	}
	
	/** by / date of order withdraw request */
	public String getWithdrawBy(){
		return (String)(getData(C_WITHDRAWBY));
	}
	public void setWithdrawBy(String value){
		setData(value, C_WITHDRAWBY);
	}
	
	public Date getWithdrawDate(){
		return (Date)(getData(C_WITHDRAWDATE));
	}
	public void setWithdrawDate(Date value){
		setData(value, C_WITHDRAWDATE);
	}
	
	/** by / date of order amend request */
	public String getAmendBy(){
		return (String)(getData(C_AMENDBY));
	}
	public void setAmendBy(String value){
		setData(value, C_AMENDBY);
	}
	
	public Date getAmendDate(){
		return (Date)(getData(C_AMENDDATE));
	}
	public void setAmendDate(Date value){
		setData(value, C_AMENDDATE);
	}
	
	/** date of order rejected */
	public Date getRejectDate(){
		return (Date)(getData(C_REJECTDATE));
	}
	public void setRejectDate(Date value){
		setData(value, C_REJECTDATE);
	}
	
	/** Description  */
	public String getDescription(){
		return (String)(getData(C_DESCRIPTION));
	}
	public void setDescription(String value){
		setData(value, C_DESCRIPTION);
	}
	
	/** Match Date  */
	public Date getMatchDate(){
		return (Date)(getData(C_MATCHDATE));
	}
	public void setMatchDate(Date value){
		setData(value, C_MATCHDATE);
	}
	
	/** Id New/Amend  */
	public String getIdNewAmend(){
		return (String)(getData(C_IDNEWAMEND));
	}
	public void setIdNewAmend(String id){
		setData(id, C_IDNEWAMEND);
	}
	
	/** Nego Deal Refferal  */
	public String getNegDealRef(){
		return (String)(getData(C_NEGDEALREF));
	}
	public void setNegDealRef(String value){
		setData(value, C_NEGDEALREF);
	}
	
	/** TL Limit  */
	public Double getTLBefore(){
		return (Double)(getData(C_TLBEFORE));
	}
	public void setTLBefore(Double value){
		setData(value, C_TLBEFORE);
	}
	
	/** Volume Portfolio Limit  */
	public Double getVolPFBefore(){
		return (Double)(getData(C_VOLPFBEFORE));
	}
	public void setVolPFBefore(Double value){
		setData(value, C_VOLPFBEFORE);
	}
	
	/** Server Exec Time  */
	public String getExecTime(){
		Object execTime = getData(C_SERVEREXECTIME);
		// The slot holds a Date after convertType and a String after setExecTime, so both come
		// back as text. A slot parsed from "093015" returns "093015", and a null slot returns
		// null.
		return execTime instanceof Date ? formatdate.format((Date)execTime) : (String)execTime;
	}
	public void setExecTime(String value){
		// Stores the text unchanged, without checking it against the HHmmss pattern.
		setData(value, C_SERVEREXECTIME);
	}
	
	/** Investment Type  */
	public String getInvType(){
		return (String)(getData(C_INVTYPE));
	}
	public void setInvType(String value){
		setData(value, C_INVTYPE);
	}
	
	/** Order Type  */
	public String getOrderType(){
		return (String)(getData(C_ORDERTYPE));
	}
	public void setOrderType(String value){
		setData(value, C_ORDERTYPE);
	}
	
	/** Trade Number  */
	public String getTradeNo(){
		return (String)(getData(C_TRADENO));
	}
	public void setTradeNo(String value){
		setData(value, C_TRADENO);
	}
	
	/** Contra Broker for Match Order  */
	public String getContraBroker(){
		return (String)(getData(C_CONTRABROKER));
	}
	public void setContraBroker(String value){
		setData(value, C_CONTRABROKER);
	}
	
	/** Contra Trader for Match Order  */
	public String getContraTrader(){
		return (String)(getData(C_CONTRATRADER));
	}
	public void setContraTrader(String value){
		setData(value, C_CONTRATRADER);
	}
	
	/** Value of Match Order  */
	public Double getValue(){
		return (Double)(getData(C_VALUE));
	}
	public void setValue(Double value){
		setData(value, C_VALUE);
	}
	
	/** Lot for Done Order  */
	public Double getDoneLot(){
		return (Double)(getData(C_DONELOT));
	}
	public void setDoneLot(Double value){
		setData(value, C_DONELOT);
	}
	
	/** Volume for Done Order  */
	public Double getDoneVol(){
		return (Double)(getData(C_DONEVOL));
	}
	public void setDoneVol(Double value){
		setData(value, C_DONEVOL);
	}
	
	/** Is My Account  */
	public boolean isMyAccount(){
		// Needs a Double in the slot, as setMyAccount and convertType store it (1 or 0). A null
		// throws on unboxing.
		return (Double)getData(C_MYACC) == 1;
	}
	public void setMyAccount(boolean value){
		setData(new Double((value)?"1":"0"), C_MYACC);
	}

	/**
	 * Does nothing for this model.
	 * 
	 * @param struct
	 *            String representation of delimited data record
	 */
	@Override
	public void fromString(String struct) {}

	/**
	 * Always returns an empty string.
	 * 
	 * @return empty string
	 */
	@Override
	public String toString() {
		return "";
	}
	
}
