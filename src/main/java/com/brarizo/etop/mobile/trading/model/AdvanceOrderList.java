/*
 * Holds one advance order as a row for the model framework. Each column has an index constant, and
 * getData/setData map each index to a private field of this class. The typed getters read back
 * through getData while the typed setters write the fields directly, so both paths meet at the
 * same field. Besides the columns, it holds trailing-stop data: a step size per price tier, a
 * step-down walk from the order price, and a cached result of that walk. It also turns side,
 * condition, price-source and status codes into display text, and treats two orders as equal when
 * their ids match.
 */
package com.brarizo.etop.mobile.trading.model;

import com.brarizo.etop.mobile.core.model.Model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdvanceOrderList extends Model {
	
	/**
	 * Column indexes used by getData and setData; C_HANDINST has no field behind it and can only
	 * be read.
	 */
	public static final int C_ORDERID = 0;
	public static final int C_ENTRYDATE = 1;
	public static final int C_ENTRYBY = 2;
	public static final int C_ENTRYTERMINAL = 3;
	public static final int C_COMPLIANCEID = 4;
	public static final int C_INVTYPE = 5;
	public static final int C_HANDINST = 6;
	public static final int C_ORDERTYPE = 7;
	public static final int C_ORDTYPE = 8;
	public static final int C_EXCHANGE = 9;
	public static final int C_BROKER = 10;
	public static final int C_CURRENCY = 11;
	public static final int C_TARGET_BS = 12;
	public static final int C_TARGET_COND = 13;
	public static final int C_TARGET_TYPE = 14;
	public static final int C_TARGET_STOCKSUMM = 15;
	public static final int C_TARGET_PRICE = 16;
	public static final int C_PRICE = 17;
	public static final int C_LOT = 18;
	public static final int C_ACCID = 19;
	public static final int C_STOCK = 20;
	public static final int C_BOARD = 21;
	public static final int C_GTC_VALID = 22;
	public static final int C_ISACTIVE = 23;
	public static final int C_STATUSID = 24;
	public static final int C_NOTE = 25;
	public static final int C_VOLUME = 26;
	public static final int C_ENTRYWITHDRAW = 27;
	public static final int C_WITHDRAW_BY = 28;
	public static final int C_EXECUTED_PRICE = 29;
	public static final int C_EXECUTED_TIME = 30;
	public static final int C_EXECUTED_DATE_TIME = 31;
	/**
	 * Count passed to Model. getData and setData also accept this value itself as an index, and
	 * use it for expiredDate, one past the last column.
	 */
	public static final int CIDN_NUMBEROFFIELDS = 32;
	
	private Date expiredDate;
	public static final SimpleDateFormat formatdate = new SimpleDateFormat("HHmmss");
	
	/* trailing stop target types */
	public static String TARGET_TYPE_TRAILING_STOP = "1011";
	//buy first when trailing stop occur
	public static String TARGET_TYPE_TRAILING_STOP_BUY_FIRST = "1012";
	
	public static String TARGET_TYPE_NORMAL = "1";
	
	
	
	/**
	 * Order id, stock and board start as empty strings rather than null, broker starts as DR and
	 * currency as IDR, so a fresh order already returns these through getData.
	 */
	private String orderid = "";
	private String entryBy;
	private Date entryDate;
	private Date entryWithdraw;
	private String withdrawBy;
	private String entryTerminal;
	private String complianceId;
	private String invtype;
	private String orderType;
	private String ordType;
	private String exchange;
	private String broker = "DR";
	private String currency = "IDR";
	private String targetBS;
	private String targetCondition;
	private String targetType;
	private String targetStokSumm;
	private Double targetPrice;
	private Double price;
	private Double lot;
	private Double volume;
	private String accid;
	private String stock = "";
	private String board = "";
	private Date gtcValidDate;
	private String isActive;
	private String statusId;
	private String note;
	
	/**
	 * Number of price steps for the trailing stop; only its integer part is used, and 0.0 makes
	 * the trailing stop price equal the order price.
	 */
	private Double trailingstoppoint = 0.0;
	private Double begprice = 0.0;
	
	/**
	 * Passes the column count to Model; the fields above already hold their defaults.
	 */
	public AdvanceOrderList() {
		super(CIDN_NUMBEROFFIELDS);
	}

	/**
	 * Like the other getters, reads through getData by index while the matching setter writes the
	 * field directly, so both end at the same field.
	 */
	public String getId() {
		return (String) getData(C_ORDERID);
	}
	
	public void setId(String orderId) {
		this.orderid = orderId;
	}
	
	public Date getEntryDate() {
		return (Date)getData(C_ENTRYDATE);
	}
	
	public void setEntryDate(Date entryDate) {
		this.entryDate = entryDate;
	}
	
	public Date getEntryWithdraw() {
		return (Date)getData(C_ENTRYWITHDRAW);
	}
	
	public void setEntryWithdraw(Date entryWithdraw) {
		this.entryWithdraw = entryWithdraw;
	}
	
	public String getWithdrawBy() {
		return (String)getData(C_WITHDRAW_BY);
	}
	
	public void setWitdrawBy(String withdraw) {
		this.withdrawBy = withdraw;		
	}
	
	public String getEntryBy() {
		return (String) getData(C_ENTRYBY);
	}
	
	public void setEntryBy(String entryBy) {
		this.entryBy = entryBy;
	}
	
	public String getEntryTerminal() {
		return (String) getData(C_ENTRYTERMINAL);
	}
	
	public void setEntryTerminal(String entryTerminal) {
		this.entryTerminal = entryTerminal;
	}
	
	public String getComplianceId() {
		return (String) getData(C_COMPLIANCEID);
	}
	
	public void setComplianceId(String complianceId) {
		this.complianceId = complianceId;
	}
	
	public String getInvType() {
		return (String) getData(C_INVTYPE);
	}
	
	public void setInvType(String invtype) {
		this.invtype = invtype;
	}
	
	/**
	 * Hand instruction is fixed at '1': there is no field, and setData has no case for C_HANDINST,
	 * so it cannot be changed.
	 */
	public char getHandInst() {
		return '1';
	}
	
	public String getOrderType() {
		return (String) getData(C_ORDERTYPE);
	}
	
	public void setOrderType(String ordertype) {
		this.orderType = ordertype;
	}
	
	public String getOrdType() {
		return (String) getData(C_ORDTYPE);
	}
	
	public void setOrdType(String ordType) {
		this.ordType = ordType;
	}
	
	public String getExchange() {
		return (String) getData(C_EXCHANGE);
	}
	
	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public String getBrokerId() {
		return (String) getData(C_BROKER);
	}
	
	public void setBrokerId(String broker) {
		this.broker = broker;
	}
	
	public String getCurrency() {
		return (String) getData(C_CURRENCY);
	}
	
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	
	public String getTargetBuyOrSell() {
		return (String) getData(C_TARGET_BS);
	}
	
	public void setTargetBuyOrSell(String targetBS) {
		this.targetBS = targetBS;
	}
	
	public String getTargetCondition() {
		return (String) getData(C_TARGET_COND);
	}
	
	public void setTargetCondition(String targetCond) {
		this.targetCondition = targetCond;
	}
	
	public String getTargetType() {
		return (String)getData(C_TARGET_TYPE);
	}
	
	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}
	
	public String getTargetStockSumm() {
		return (String) getData(C_TARGET_STOCKSUMM);
	}
	
	public void setTargetStockSumm(String targetSumm) {
		this.targetStokSumm = targetSumm;
	}
	
	public Double getTargetPrice() {
		return (Double) getData(C_TARGET_PRICE);
	}
	
	public void setTargetPrice(Double targetPrice) {
		this.targetPrice = targetPrice;
	}
	
	public Double getPrice() {
		return (Double) getData(C_PRICE);
	}
	
	public void setPrice(Double price) {
		this.price = price;
	}
	
	public Double getLot() {
		return (Double) getData(C_LOT);
	}
	
	public void setLot(Double lot) {
		this.lot = lot;
	}
	
	public Double getVolume() {
		return (Double) getData(C_VOLUME);
	}
	
	public void setVolume(Double volume) {
		this.volume = volume;
	}
	
	public String getAccId() {
		return (String) getData(C_ACCID);
	}
	
	public void setAccId(String accId) {
		this.accid = accId;
	}
	
	public String getStock() {
		return (String) getData(C_STOCK);
	}
	
	public void setStock(String stock) {
		this.stock = stock;
	}
	
	public String getBoard() {
		return (String) getData(C_BOARD);
	}
	
	public void setBoard(String board) {
		this.board = board;
	}
	
	public Date getGtc() {
		return (Date) getData(C_GTC_VALID);
	}
	
	public void setGtc(Date gtc) {
		this.gtcValidDate = gtc;
	}
	
	public String getIsActive() {
		return (String) getData(C_ISACTIVE);
	}
	
	public void setIsActive(String active) {
		this.isActive = active;
	}
	
	public String getStatusId() {
		return (String) getData(C_STATUSID);
	}
	
	public void setStatusId(String status) {
		this.statusId = status;
	}
	
	public String getNote() {
		return (String) getData(C_NOTE);
	}
	
	public void setNote(String note) {
		this.note = note;
	}
	public String getExecutedTime() {
		return (String)getData(C_EXECUTED_TIME);
	}
	public void setExecutedTime(String time) {
		this.executedTime = time;
	}
	
	private String executedTime;
	/**
	 * @return the executedPrice
	 */
	public Double getExecutedPrice() {
		return (Double)getData(C_EXECUTED_PRICE);
	}

	/**
	 * @param executedPrice the executedPrice to set
	 */
	public void setExecutedPrice(Double executedPrice) {
		this.executedPrice = executedPrice;
	}
	/**
	 * @return the executedDate
	 */
	public Date getExecutedDate() {
		// Unlike its neighbours this returns the field directly, which is the same value
		// getData(C_EXECUTED_DATE_TIME) returns.
		return executedDate;
	}

	/**
	 * @param executedDate the executedDate to set
	 */
	public void setExecutedDate(Date executedDate) {
		this.executedDate = executedDate;
	}

	private Double executedPrice;
	private Date executedDate;

	/**
	 * Empty: nothing is converted here, so values must already have their field's type when given
	 * to setData.
	 */
	@Override
	protected void convertType() {
		
	}

	@Override
	public void setData(Object value, int index) {
		// Each index casts value to its field's type and calls the setter, so a value of another
		// type throws ClassCastException, while null passes any cast and clears the field. Indexes
		// with no case, C_HANDINST among them, are ignored.
		switch (index) {
		case C_ORDERID:
			setId((String)value);
			break;
		case C_ENTRYDATE:
			setEntryDate((Date)value);
			break;
		case C_ENTRYBY:
			setEntryBy((String)value);
			break;
		case C_ENTRYTERMINAL:
			this.setEntryTerminal((String)value);
			break;
		case C_COMPLIANCEID:
			setComplianceId((String)value);
			break;
		case C_INVTYPE:
			setInvType((String)value);
			break;
		case C_ORDERTYPE:
			setOrderType((String)value);
			break;
		case C_ORDTYPE:
			setOrdType((String)value);
			break;
		case C_EXCHANGE:
			setExchange((String)value);
			break;
		case C_BROKER:
			setBrokerId((String)value);
			break;
		case C_CURRENCY:
			setCurrency((String)value);
			break;
		case C_TARGET_BS:
			setTargetBuyOrSell((String)value);
			break;
		case C_TARGET_COND:
			setTargetCondition((String)value);
			break;
		case C_TARGET_TYPE:
			setTargetType((String)value);
			break;
		case C_TARGET_STOCKSUMM:
			setTargetStockSumm((String)value);
			break;
		case C_TARGET_PRICE:
			setTargetPrice((Double)value);
			break;
		case C_PRICE:
			setPrice((Double)value);
			break;
		case C_LOT:
			setLot((Double)value);
			break;
		case C_ACCID:
			setAccId((String)value);
			break;
		case C_STOCK:
			setStock((String)value);
			break;
		case C_BOARD:
			setBoard((String)value);
			break;
		case C_GTC_VALID:
			setGtc((Date)value);
			break;
		case C_ISACTIVE:
			setIsActive((String)value);
			break;
		case C_STATUSID:
			setStatusId((String)value);
			break;
		case C_NOTE:
			setNote((String)value);
			break;
		case C_VOLUME:
			setVolume((Double)value);
			break;
		case C_EXECUTED_PRICE:
			setExecutedPrice((Double)value);
			break;
		case C_EXECUTED_TIME:
			setExecutedTime((String)value);
			break;
		case C_EXECUTED_DATE_TIME:
			setExecutedDate((Date)value);
			break;
		case C_ENTRYWITHDRAW:
			setEntryWithdraw((Date)value);
			break;
		case C_WITHDRAW_BY:
			setWitdrawBy((String)value);
			break;
		case CIDN_NUMBEROFFIELDS: 
			setExpiredDate((Date)value);
			break;
		}
	}


	@Override
	public Object getData(int index) {
		// Returns the field for each index, the constant '1' boxed as a Character for C_HANDINST,
		// and null for any index with no case.
		switch (index) {
		case C_ORDERID:
			return orderid;
		case C_ENTRYDATE:
			return entryDate;
		case C_ENTRYBY:
			return entryBy;
		case C_ENTRYTERMINAL:
			return entryTerminal;
		case C_COMPLIANCEID:
			return complianceId;
		case C_INVTYPE:
			return invtype;
		case C_HANDINST:
			return this.getHandInst();
		case C_ORDERTYPE:
			return orderType;
		case C_ORDTYPE:
			return ordType;
		case C_EXCHANGE:
			return exchange;
		case C_BROKER:
			return broker;
		case C_CURRENCY:
			return currency;
		case C_TARGET_BS:
			return targetBS;
		case C_TARGET_COND:
			return targetCondition;
		case C_TARGET_TYPE:
			return targetType;
		case C_TARGET_STOCKSUMM:
			return targetStokSumm;
		case C_TARGET_PRICE:
			return targetPrice;
		case C_PRICE:
			return price;
		case C_LOT:
			return lot;
		case C_ACCID:
			return accid;
		case C_STOCK:
			return stock;
		case C_BOARD:
			return board;
		case C_GTC_VALID:
			return gtcValidDate;
		case C_ISACTIVE:
			return isActive;
		case C_STATUSID:
			return statusId;
		case C_NOTE:
			return note;
		case C_VOLUME:
			return volume;
		case C_ENTRYWITHDRAW:
			return entryWithdraw;
		case C_WITHDRAW_BY:
			return withdrawBy;
		case C_EXECUTED_PRICE:
			return executedPrice;
		case C_EXECUTED_TIME:
			return executedTime;
		case C_EXECUTED_DATE_TIME:
			return executedDate;
		case CIDN_NUMBEROFFIELDS:
			return expiredDate;
		}
		return null;
	}
	public String getBOS() {
		// Side code 1 or M reads as Buy and every other code as Sell; targetBS must be set first,
		// since a null value throws NullPointerException.
		boolean isBuy = (targetBS.equals("1") || targetBS.equals("M"));
		return (isBuy) ? "Buy" : "Sell";
	}

	public String getTargetStockSummDesc() {
		// Maps price-source code 1, 2 or 3 to its label and any other code to an empty string; the
		// code must not be null.
		if (targetStokSumm.equals("1")) return "Last Price";
		else if (targetStokSumm.equals("2")) return "Best Bid Price";
		else if (targetStokSumm.equals("3")) return "Best Offer Price";
		return "";
		
	}
	
public String getTargetConditionDesc() {

		// Same pattern for the trigger comparison: codes 1 to 3 map to labels, anything else to an
		// empty string, and null throws.
		if (targetCondition.equals("1")) return "Equal To";
		else if (targetCondition.equals("2")) return "Higher Than or Equal to";
		else if (targetCondition.equals("3")) return "Lower Than or Equal to";
		return "";
		
	}
	public Date getExpiredDate() {
		return expiredDate;
	}
	
	/* status description, with the note for rejected orders */
	public String getStatusIdAndNote() {
		String result = "";
		// Status codes are case-sensitive (lowercase o is Received), an unknown code gives an
		// empty string, and statusId must not be null. For R the note, read through getData, is
		// appended in parentheses only when non-empty, so note "abc" gives "Rejected ( abc )".
		if (statusId.contentEquals("E")) {
			result = "Sent";
		} else if (statusId.contentEquals("o")) {
			result = "Received";
		} else if (statusId.contentEquals("R")) {
			result = "Rejected";
			String note = getNote();
			if (note != null && !note.isEmpty()) {
				result = "Rejected ( " + note + " )";
			}
		} else if (statusId.contentEquals("W")) {
			result = "Withdraw";
		}
		return result;
	}

	public void setExpiredDate(Date expiredDate) {
		this.expiredDate = expiredDate;
	}
	
	@Override
	public boolean equals(Object o) {
		// Two orders are equal when their ids are equal; o must be a non-null AdvanceOrderList
		// whose id is non-null, and a null id on this side gives false.
		AdvanceOrderList advOrderList = (AdvanceOrderList)o;
		return advOrderList.getId().equals(this.getId());
	}

	@Override
	public int hashCode() {
		// Hashes only the id, to stay consistent with equals; a null id hashes to 0.
		String id = getId();
		return id == null ? 0 : id.hashCode();
	}

	/* trailing stop points set earlier by the user */
	public Double getTrailingstoppoint() {
		return trailingstoppoint;
	}

	public void setTrailingstoppoint(Double trailingstoppoint) {
		this.trailingstoppoint = trailingstoppoint;
	}

	/* beg price */
	public Double getBegprice() {
		// Defaults to 0.0, and no calculation in this class reads it.
		return begprice;
	}

	public void setBegprice(Double begprice) {
		this.begprice = begprice;
	}

	
	/*calc price step, returns the point value*/
	public static double CalcPriceStep(Double aPrice) {
		// Step size by price tier, each upper bound inclusive: up to 200 gives 1, up to 500 gives
		// 2, up to 2000 gives 5, up to 5000 gives 10, above 5000 gives 25. So 1500 gives 5 and 500
		// gives 2, and a null price throws on unboxing.
		double vStep = 1;

		if (aPrice<=200){
			vStep = 1;
		}else if (aPrice>200 && aPrice<=500) {
			vStep = 2;
		}else if (aPrice>500 && aPrice<=2000) {
			vStep = 5;
		}else if (aPrice>2000 && aPrice<=5000) {
			vStep = 10;
		}else if (aPrice>5000 ) {
			vStep = 25;
		}
		return vStep;
	}
	
	/*calc trailing stop loss: subtracts one price step per trailing point*/
	public static Double CalcTrailingStopLossStep(Double aPriceWithTrailingPoint, int aTrailingPointStep) {
		// The step is recomputed from the running result, so a walk across a tier boundary changes
		// step size: 505 with 3 points goes 505-5=500, 500-2=498, 498-2=496. A count of zero or
		// less returns the price unchanged.
		double result = aPriceWithTrailingPoint;
		if (aTrailingPointStep > 0) {
			for (int i = 0; i < aTrailingPointStep; i++) {
				result = result - CalcPriceStep(result);
			}
		}
		
		
		return result;
	}
	
	/**
	 * Cached result of the instance calculation; -1.0 marks it as not yet computed.
	 */
	private Double trailingStopPriceWithPoint = -1.0;
	public Double CalcTrailingStopLossStep() {
		// Uses the current price and the integer part of trailingstoppoint (2.9 counts as 2), and
		// stores the result in the cache; price must be non-null.
		trailingStopPriceWithPoint = CalcTrailingStopLossStep(price, trailingstoppoint.intValue());
		return trailingStopPriceWithPoint;
	}
	
	public Double getTrailingStopPriceWithPoint() {
		// Computes only on first use, so later changes to price or trailingstoppoint show only
		// after CalcTrailingStopLossStep() is called again.
		if (trailingStopPriceWithPoint == -1) {
			CalcTrailingStopLossStep();
		}
		return trailingStopPriceWithPoint;
	}
	
	/* order id of the buy order that a trailing stop loss sell refers to */
	private String orderidbuy = "";
	
	public String getOrderidbuy() {
		return orderidbuy;
	}
	
	/**
	 * Not a column: getData and setData never read or write it, so it moves only through this
	 * getter and setter.
	 */
	public void setOrderidbuy(String aOrderidbuy) {
		orderidbuy = aOrderidbuy;
	}
}
