/*
 * Holds one trade as a 20-slot field vector kept by Model, with typed getters and setters that
 * read and write fixed indexes of that vector. convertType turns the price, lot, previous, change,
 * percent and best bid/offer slots from strings into Doubles and then calls calculate, which
 * derives change and percent from last and previous. fromVector also reruns calculate after
 * loading. Callers can attach preformatted strings, colour ints and a row-header flag, none of
 * which go into the vector. Ordering comes from the static time and seqno comparators, because
 * compareTo ranks every pair as equal.
 */
package com.brarizo.etop.mobile.feed.model;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.utils.Utils;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Vector;

public class RunningTrade extends Model implements Comparable<RunningTrade> {
	private static final long serialVersionUID = 1712405571062973537L;

	/**
	 * Slot indexes into the Model field vector: 3 to 19 are named here, and CIDN_NUMBEROFFIELDS
	 * sizes the vector at 20, so slots 0 to 2 have no name in this class.
	 */
	public static final int CIDX_TXTIME = 3, CIDX_STOCK = 4, CIDX_BOARD = 5,
			CIDX_LAST = 6, CIDX_LOT = 7, CIDX_BUYER = 8, CIDX_BUY = 9,
			CIDX_SELLER = 10, CIDX_SELL = 11, CIDX_BESTBID = 12,
			CIDX_BESTBIDLOT = 13, CIDX_BESTOFFER = 14, CIDX_BESTOFFERLOT = 15,
			CIDX_TRADENO = 16, CIDX_PREVIOUS = 17, CIDX_CHANGE = 18,
			CIDX_PERCENT = 19, CIDN_NUMBEROFFIELDS = 20;
	/**
	 * Strings set from outside: last, lot and percent start as empty strings, while change and
	 * txTime stay null until their setters run, so callers may see either value.
	 */
	private String formattedLast = "", formattedLot = "",
			formattedPercent = "", formattedChange, formattedTxTime;
    private boolean isrowheader = false;
	/**
	 * Per-column colour values that default to 0 until set; nothing in this class interprets them.
	 */
	private int colorCode, colorTime, colorPrice, colorLot, colorBuy, colorSell,
			colorChg;

	public RunningTrade() {
		super(CIDN_NUMBEROFFIELDS);
	}

	public RunningTrade(String fields) {
		super(CIDN_NUMBEROFFIELDS, fields);
	}

	public RunningTrade(Vector fields) {
		super(CIDN_NUMBEROFFIELDS, fields);
	}

	@Override
	protected void convertType() {
		// Each listed slot is parsed with Utils.strToDouble using 0 as the fallback and stored
		// back as a Double, and every other slot keeps its string. The cast to String means this
		// must not run twice on the same vector, and the Double getters work only after it has
		// run.
		for (int i = 0; i < CIDN_NUMBEROFFIELDS; i++) {
			switch (i) {
			case CIDX_LAST:
			case CIDX_LOT:
			case CIDX_PREVIOUS:
			case CIDX_CHANGE:
			case CIDX_PERCENT:
			case CIDX_BESTBID:
			case CIDX_BESTBIDLOT:
			case CIDX_BESTOFFER:
			case CIDX_BESTOFFERLOT:
				vdata.setElementAt(new Double(Utils.strToDouble(
						(String) vdata.elementAt(i), 0)), i);
				break;
			default:
				break;
			}
		}
		// calculate reads LAST and PREVIOUS as Doubles, so it has to run after the loop has
		// converted them.
		calculate();
	}

	public String getTxTime() {
		return (String) getData(CIDX_TXTIME);
	}

	public void setTxTime(String txtime) {
		setData(txtime, CIDX_TXTIME);
	}

	public String getStock() {
		return (String) getData(CIDX_STOCK);
	}

	/**
	 * Writes the CIDX_STOCK slot; the class has no other setter for it.
	 */
	public void setActiontype(String stock) {
		setData(stock, CIDX_STOCK);
	}

	public String getTradeno() {
		return (String) getData(CIDX_TRADENO);
	}

	public void setTradeno(String tradeno) {
		setData(tradeno, CIDX_TRADENO);
	}

	public Double getLast() {
		return (Double) getData(CIDX_LAST);
	}

	public void setLast(Double last) {
		setData(last, CIDX_LAST);
	}

	public Double getPrevious() {
		return (Double) getData(CIDX_PREVIOUS);
	}

	public void setPrevious(Double previous) {
		setData(previous, CIDX_PREVIOUS);
	}

	public Double getLot() {
		return (Double) getData(CIDX_LOT);
	}

	public void setLot(Double lot) {
		setData(lot, CIDX_LOT);
	}

	public String getBuy() {
		return (String) getData(CIDX_BUY);
	}

	public void setBuy(String buy) {
		setData(buy, CIDX_BUY);
	}

	public String getBuyer() {
		return (String) getData(CIDX_BUYER);
	}

	public void setBuyer(String buyer) {
		setData(buyer, CIDX_BUYER);
	}

	public String getSeller() {
		return (String) getData(CIDX_SELLER);
	}

	public void setSeller(String seller) {
		setData(seller, CIDX_SELLER);
	}

	public Double getChange() {
		return (Double) getData(CIDX_CHANGE);
	}

	public void setChange(Double change) {
		setData(change, CIDX_CHANGE);
	}

	public String getSell() {
		return (String) getData(CIDX_SELL);
	}

	public void setSell(String sell) {
		setData(sell, CIDX_SELL);
	}

	public String getBoard() {
		return (String) getData(CIDX_BOARD);
	}

	public void setBoard(String board) {
		setData(board, CIDX_BOARD);
	}

	public Double getBestBid() {
		return (Double) getData(CIDX_BESTBID);
	}

	public void setBestBid(Double bestBid) {
		setData(bestBid, CIDX_BESTBID);
	}

	public Double getBestBidLot() {
		return (Double) getData(CIDX_BESTBIDLOT);
	}

	public void setBestBidLot(Double bestBidLot) {
		setData(bestBidLot, CIDX_BESTBIDLOT);
	}

	public Double getBestOffer() {
		return (Double) getData(CIDX_BESTOFFER);
	}

	public void setBestOffer(Double bestOffer) {
		setData(bestOffer, CIDX_BESTOFFER);
	}

	public Double getBestOfferLot() {
		return (Double) getData(CIDX_BESTOFFERLOT);
	}

	public void setBestOfferLot(Double bestOfferLot) {
		setData(bestOfferLot, CIDX_BESTOFFERLOT);
	}

	public Double getPercent() {
		return (Double) getData(CIDX_PERCENT);
	}

	public void setPercent(Double percent) {
		setData(percent, CIDX_PERCENT);
	}


	/**
	 * Derives change as last minus previous, or 0 when previous is 0. Percent is 100 * change /
	 * previous cut to two decimals toward zero, or 0 when either price is 0. For last 101 and
	 * previous 300, change is -199 and -66.333... becomes -66.33. For last 0 and previous 100,
	 * change is -100 but percent is 0. Both prices are unboxed, so a null slot throws
	 * NullPointerException.
	 */
	public void calculate() {
		double last = getLast();
		double previous = getPrevious();
		double change = 0, percent = 0;
		change = previous == 0 ? 0.0 : last - previous;
		percent = (last != 0.00 && previous != 0.00) ? new BigDecimal(
				100.0 * change / previous).setScale(2,
				BigDecimal.ROUND_DOWN).doubleValue() : 0.00;
		setPercent(new Double(percent));
		setChange(new Double(change));
	}

	/**
	 * Reloads the slots through Model and then recomputes, so any change or percent values that
	 * were loaded get overwritten.
	 */
	public void fromVector(Vector vdata) {
		super.fromVector(vdata);
		calculate();
	}

	public boolean isIsrowheader() {
		return isrowheader;
	}

	/**
	 * Plain flag held for callers; no logic in this class reads it.
	 */
	public void setIsrowheader(boolean isrowheader) {
		this.isrowheader = isrowheader;
	}

	/**
	 * Pipe-delimited form with a trailing pipe. It leaves out buy, sell, best bid/offer, change
	 * and percent.
	 */
	public String toString() {
		return getSeqno() + "|" + getTxTime() + "|" + getBoard() + "|"
				+ getStock() + "|" + getLast() + "|" + getLot() + "|"
				+ getBuyer() + "|" + getSeller() + "|" + getTradeno() + "|";

	}

	public void setFormattedLast(String formattedLast) {
		this.formattedLast = formattedLast;
	}

	public void setFormattedLot(String formattedLot) {
		this.formattedLot = formattedLot;
	}

	public void setFormattedChange(String c) {
		formattedChange = c;
	}

	public String getFormattedLast() {
		return formattedLast;
	}

	public String getFormattedLot() {
		return formattedLot;
	}

	public String getFormattedChange() {
		return formattedChange;
	}

	public void setCodeColor(int color) {
		colorCode = color;
	}

	public void setTimeColor(int color) {
		colorTime = color;
	}

	public void setPriceColor(int color) {
		colorPrice = color;
	}

	public void setLotColor(int color) {
		colorLot = color;
	}

	public void setBuyColor(int color) {
		colorBuy = color;
	}

	public void setSellColor(int color) {
		colorSell = color;
	}

	public void setChgColor(int color) {
		colorChg = color;
	}

	public void setFormattedTxTime(String txTime) {
		this.formattedTxTime = txTime;
	}

	public String getFormattedTxTime() {
		return formattedTxTime;
	}

	public int getColorCode() {
		return colorCode;
	}

	public int getColorTime() {
		return colorTime;
	}

	public int getColorPrice() {
		return colorPrice;
	}

	public int getColorLot() {
		return colorLot;
	}

	public int getColorBuy() {
		return colorBuy;
	}

	public int getColorSell() {
		return colorSell;
	}

	public int getColorChg() {
		return colorChg;
	}

	/**
	 * Parses each txTime as an int and compares the numbers, so "093015" and "100000" rank as
	 * 93015 before 100000 when ascending. When isAsc is false the operands are swapped. A txTime
	 * that is null or not an integer makes Integer.parseInt throw NumberFormatException.
	 */
	public static Comparator<RunningTrade> getCompareByTime(
			final boolean isAsc) {
		return new Comparator<RunningTrade>() {
			public int compare(RunningTrade trade, RunningTrade trade1) {
				if (isAsc) {
					return Integer.valueOf(Integer.parseInt(trade.getTxTime()))
							.compareTo(
									Integer.valueOf(Integer.parseInt(trade1
											.getTxTime())));
				} else {
					return Integer.valueOf(Integer.parseInt(trade1.getTxTime()))
							.compareTo(
									Integer.valueOf(Integer.parseInt(trade
											.getTxTime())));
				}
			}
		};
	};

	/**
	 * Compares seqno values as Doubles; descending order comes from swapping the operands, not
	 * from negating the result.
	 */
	public static Comparator<RunningTrade> getCompareBySeqno(
			final boolean isAsc) {
		return new Comparator<RunningTrade>() {
			public int compare(RunningTrade trade, RunningTrade trade1) {
				if (isAsc) {
					return Double.valueOf(trade.getSeqno()).compareTo(
							trade1.getSeqno());
				} else {
					return Double.valueOf(trade1.getSeqno()).compareTo(
							trade.getSeqno());
				}
			}
		};
	};

	/**
	 * Natural ordering treats every pair of trades as equal, so a stable sort that relies on it
	 * keeps the input order; the comparators above give a real order.
	 */
	public int compareTo(RunningTrade trade) {
		return 0;
	}

	/**
	 * Equality rests on seqno alone, compared with ==. The argument is cast straight to
	 * RunningTrade, so any other type throws ClassCastException.
	 */
	public boolean equals(Object o) {
		RunningTrade trade = (RunningTrade) o;
		return getSeqno() == trade.getSeqno();
	}

	public String getFormattedPercent() {
		return formattedPercent;
	}

	public void setFormattedPercent(String formattedPercent) {
		this.formattedPercent = formattedPercent;
	}
}
