/*
 * Holds one stock's quote row in the 25-slot vector inherited from Model, with named indices for
 * each column, plus display strings, colors and signal fields kept outside that vector. Once the
 * slots hold raw strings, convertType turns the numeric ones into Doubles. It then calls
 * calculate, which derives change, percent, average price and traded lots from closing, previous,
 * volume and value, and it rescales the best bid and offer volumes into lots. setClosing reruns
 * calculate so the derived slots follow a new price. Rows are compared and matched by code plus
 * board, or sorted by one of the static comparators on a numeric column.
 */
package com.brarizo.etop.mobile.feed.model;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.utils.Utils;

import java.util.Comparator;
import java.util.Vector;

public class StockSummary extends Model implements Comparable<StockSummary> {

	private static final long serialVersionUID = 7521643761609146891L;

	/**
	 * Column positions within the inherited data vector; slots 0 to 2 get no name here, and the
	 * text columns are code, board, remarks and name at 3, 4, 5 and 23.
	 */
	public static final int CIDX_CODE = 3;
	public static final int CIDX_BOARD = 4;
	public static final int CIDX_REMARKS = 5;
	public static final int CIDX_PREVIOUS = 6;
	public static final int CIDX_HIGHEST = 7;
	public static final int CIDX_LOWEST = 8;
	public static final int CIDX_CLOSING = 9;
	public static final int CIDX_CHANGE = 10;
	public static final int CIDX_TRADEDVOLUME = 11;
	public static final int CIDX_TRADEDVALUE = 12;
	public static final int CIDX_TRADEDFREQUENCY = 13;
	public static final int CIDX_INDIVIDUALINDEX = 14;
	public static final int CIDX_FOREIGNERS = 15;
	public static final int CIDX_OPENING = 16;
	public static final int CIDX_BESTBID = 17;
	public static final int CIDX_BESTBIDVOLUME = 18;
	public static final int CIDX_BESTOFFER = 19;
	public static final int CIDX_BESTOFFERVOLUME = 20;
	public static final int CIDX_PERCENT = 21;
	public static final int CIDX_AVG = 22;
	public static final int CIDX_NAME = 23;
	public static final int CIDX_TRADEDLOT = 24;

	/**
	 * Bounds the loop in convertType, which visits indices 0 to 24, so a column index at or above
	 * this value would never be converted.
	 */
	public static final int CIDN_NUMBEROFFIELDS = 25;

	/**
	 * Display text set by callers; nothing in this class derives it from the numeric slots.
	 */
	private String formattedHighest;
	private String formattedLowest;
	private String formattedOpen;
	private String formattedPrev;
	private String formattedAvg;
	private String formattedChange;
	private String formattedPercent;
	private String formattedClosing;

	/**
	 * Display colors stored as plain ints; each stays 0 until its setter runs.
	 */
	private int colorChg, colorLast, colorLow, colorHigh, colorOpen,
			colorClose, colorAvg;

	/**
	 * Status, sdate and arosignal start as empty strings, while the other text fields start null.
	 */
	private String status = "";

	private String formattedVol;
	private String formattedVal;
	private String formattedFreq = "";

	private String fomattedTVol;
	private String fomattedTVal;
	private String fomattedTLot;
	private String formattedRealChange;

	private String sdate = "";
	
	/**
	 * Boxed, so it stays null until setSignal is called.
	 */
	private Integer   signal;
	private String    arosignal = "";

	public StockSummary() {
		super(CIDN_NUMBEROFFIELDS);
	}

	public StockSummary(String aString) {
		super(CIDN_NUMBEROFFIELDS, aString);
	}

	public StockSummary(Vector aVector) {
		super(CIDN_NUMBEROFFIELDS, aVector);
	}

	/**
	 * Replaces the String in each of the 18 numeric columns with a Double from Utils.strToDouble,
	 * passing 0 as the second argument; slots 0 to 2 and the four text columns are left as they
	 * are. Each numeric slot must hold a String on entry, since it is cast before conversion.
	 */
	@Override
	protected void convertType() {
		for (int i = 0; i < CIDN_NUMBEROFFIELDS; i++) {
			switch (i) {
			case CIDX_PREVIOUS:
			case CIDX_HIGHEST:
			case CIDX_LOWEST:
			case CIDX_CLOSING:
			case CIDX_CHANGE:
			case CIDX_TRADEDVOLUME:
			case CIDX_TRADEDVALUE:
			case CIDX_TRADEDFREQUENCY:
			case CIDX_INDIVIDUALINDEX:
			case CIDX_FOREIGNERS:
			case CIDX_OPENING:
			case CIDX_BESTBID:
			case CIDX_BESTBIDVOLUME:
			case CIDX_BESTOFFER:
			case CIDX_BESTOFFERVOLUME:
			case CIDX_PERCENT:
			case CIDX_AVG:
			case CIDX_TRADEDLOT:
				vdata.setElementAt(
						new Double(
								Utils.strToDouble((String) vdata.elementAt(i),
										0)), i);
				break;
			}
		}

		// Must run after the loop, because calculate casts these slots to Double and would fail on
		// the raw Strings.
		calculate();

		// best bid/offer volumes are shown in lots
		setBestBidVolume(new Double(getBestBidVolume().doubleValue()
				/ Utils.defaultLotSize));
		setBestOfferVolume(new Double(getBestOfferVolume().doubleValue()
				/ Utils.defaultLotSize));
	}

	/**
	 * Derives change and percent from closing and previous, average price from value over volume,
	 * and lots from volume. It casts all four inputs to Double, so they must be set first. For
	 * example, closing 1050 and previous 1000 give a change of 50 and a percent of 50 * 100 / 1000
	 * = 5.0.
	 */
	public void calculate() {
		// Writes the closing value back into its own slot before the derived fields are computed.
		setData(getClosing(), CIDX_CLOSING);

		double lastPrice = getClosing().doubleValue();
		double lastPreviousPrice = getPrevious().doubleValue();
		double change = lastPrice - lastPreviousPrice;

		// A zero closing price forces both change and percent to 0; with previous 1000 the change
		// would otherwise be -1000.
		if (lastPrice == 0) {
			setChange(new Double(0));
			setPercent(new Double(0));
		} else {
			setChange(new Double(change));

			// Guards the division: with previous 0 and closing 500 the change is 500, but the
			// percent stays 0.
			if (lastPreviousPrice != 0) {
				setPercent(new Double(change * 100.0 / lastPreviousPrice));
			} else {
				setPercent(new Double(0));
			}
		}

		// Average traded price, or 0 when the volume is 0; a value of 5,000,000 over a volume of
		// 2,000 gives 2,500.
		double avg = (getTradedVolume().doubleValue() != 0) ? (getTradedValue()
				.doubleValue() / getTradedVolume().doubleValue())
				: 0.0d;

		setAvg(new Double(avg));

		// Volume divided by Utils.defaultLotSize with no rounding, so a partial lot stays
		// fractional.
		setTradedLot(new Double(getTradedVolume().doubleValue()
				/ Utils.defaultLotSize));

	}

	public String getCode() {
		return (String) getData(CIDX_CODE);
	}

	public void setCode(String value) {
		setData(value, CIDX_CODE);
	}

	public String getName() {
		return (String) getData(CIDX_NAME);
	}

	public void setName(String value) {
		setData(value, CIDX_NAME);
	}

	public String getBoard() {
		return (String) getData(CIDX_BOARD);
	}

	public void setBoard(String value) {
		setData(value, CIDX_BOARD);
	}

	public String getRemarks() {
		return (String) getData(CIDX_REMARKS);
	}

	public void setRemarks(String value) {
		setData(value, CIDX_REMARKS);
	}

	public Double getPrevious() {
		return (Double) getData(CIDX_PREVIOUS);
	}

	/**
	 * Unlike setClosing, this does not rerun calculate, so change and percent keep their old
	 * values until calculate or setClosing runs.
	 */
	public void setPrevious(Double value) {
		setData(value, CIDX_PREVIOUS);
	}

	public Double getPercent() {
		return (Double) getData(CIDX_PERCENT);
	}

	public void setPercent(Double value) {
		setData(value, CIDX_PERCENT);
	}

	public Double getHighest() {
		return (Double) getData(CIDX_HIGHEST);
	}

	public void setHighest(Double value) {
		setData(value, CIDX_HIGHEST);
	}

	public Double getLowest() {
		return (Double) getData(CIDX_LOWEST);
	}

	public void setLowest(Double value) {
		setData(value, CIDX_LOWEST);
	}

	public Double getClosing() {
		return (Double) getData(CIDX_CLOSING);
	}

	/**
	 * Recomputes change, percent, average and lots, so when building a row by hand, set previous,
	 * volume and value before the closing price.
	 */
	public void setClosing(Double value) {
		setData(value, CIDX_CLOSING);
		calculate();
	}

	public Double getChange() {
		return (Double) getData(CIDX_CHANGE);
	}

	public void setChange(Double value) {
		setData(value, CIDX_CHANGE);
	}

	public Double getTradedVolume() {
		return (Double) getData(CIDX_TRADEDVOLUME);
	}

	public void setTradedVolume(Double value) {
		setData(value, CIDX_TRADEDVOLUME);
	}

	public Double getTradedLot() {
		return (Double) getData(CIDX_TRADEDLOT);
	}

	public void setTradedLot(Double value) {
		setData(value, CIDX_TRADEDLOT);
	}

	public Double getTradedValue() {
		return (Double) getData(CIDX_TRADEDVALUE);
	}

	public void setTradedValue(Double value) {
		setData(value, CIDX_TRADEDVALUE);
	}

	public Double getTradedFrequency() {
		return (Double) getData(CIDX_TRADEDFREQUENCY);
	}

	public void setTradedFrequency(Double value) {
		setData(value, CIDX_TRADEDFREQUENCY);
	}

	public Double getIndividualIndex() {
		return (Double) getData(CIDX_INDIVIDUALINDEX);
	}

	public void setIndividualIndex(Double value) {
		setData(value, CIDX_INDIVIDUALINDEX);
	}

	public Double getForeigners() {
		return (Double) getData(CIDX_FOREIGNERS);
	}

	public void setForeigners(Double value) {
		setData(value, CIDX_FOREIGNERS);
	}

	public Double getOpening() {
		return (Double) getData(CIDX_OPENING);
	}

	public void setOpening(Double value) {
		setData(value, CIDX_OPENING);
	}

	public Double getBestBid() {
		return (Double) getData(CIDX_BESTBID);
	}

	public void setBestBid(Double value) {
		setData(value, CIDX_BESTBID);
	}

	public Double getBestBidVolume() {
		return (Double) getData(CIDX_BESTBIDVOLUME);
	}

	public void setBestBidVolume(Double value) {
		setData(value, CIDX_BESTBIDVOLUME);
	}

	public Double getBestOffer() {
		return (Double) getData(CIDX_BESTOFFER);
	}

	public void setBestOffer(Double value) {
		setData(value, CIDX_BESTOFFER);
	}

	public Double getBestOfferVolume() {
		return (Double) getData(CIDX_BESTOFFERVOLUME);
	}

	public void setBestOfferVolume(Double value) {
		setData(value, CIDX_BESTOFFERVOLUME);
	}

	public Double getAvg() {
		return (Double) getData(CIDX_AVG);
	}

	public void setAvg(Double value) {
		setData(value, CIDX_AVG);
	}

	/**
	 * Orders by the joined string code-board; "BUMI-RG" sorts before "BUMIT-RG" because '-' is
	 * lower than 'T' at the fifth character.
	 */
	public int compareTo(StockSummary data) {
		String dataString = data.getCode() + "-" + data.getBoard();
		String thisString = getCode() + "-" + getBoard();
		return thisString.compareTo(dataString);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Two rows are equal when both code and board match, regardless of prices. The argument is
	 * cast to StockSummary, and its code and board are dereferenced, so they must be non-null.
	 */
	public boolean equals(Object obj) {
		StockSummary data = (StockSummary) obj;
		return (data.getCode().equals(getCode()) && data.getBoard().equals(
				getBoard()));

	}

	/**
	 * Puts a BUMI/RG row in a Vector and then looks up a BUMIT/RG row. indexOf goes through
	 * equals, and the codes differ, so this prints "1 -1".
	 */
	public static void main(String args[]) {
		Vector v = new Vector();
		StockSummary sum = new StockSummary();
		sum.setCode("BUMI");
		sum.setBoard("RG");
		v.addElement(sum);

		sum = new StockSummary();
		sum.setCode("BUMIT");
		sum.setBoard("RG");

		System.out.println(v.size() + " " + v.indexOf(sum));

	}

	public void setFormattedClosing(String s) {
		formattedClosing = s;
	}

	public void setFormattedHighest(String s) {
		formattedHighest = s;
	}

	public void setFormattedLowest(String s) {
		formattedLowest = s;
	}

	public void setFormattedOpen(String s) {
		formattedOpen = s;
	}

	/**
	 * Writes the same field as setFormattedPrev further down; either setter changes what
	 * getFormattedPrev returns.
	 */
	public void setFormattedPrevious(String s) {
		formattedPrev = s;
	}

	public void setFormattedAvg(String s) {
		formattedAvg = s;
	}

	public void setFormattedChange(String s) {
		formattedChange = s;
	}

	public void setFormattedPercent(String s) {
		formattedPercent = s;
	}

	/**
	 * The color setters only store the int; no other field or slot changes.
	 */
	public void setColorChg(int c) {
		colorChg = c;
	}

	public void setColorLast(int c) {
		colorLast = c;
	}

	public void setColorHigh(int c) {
		colorHigh = c;
	}

	public void setColorLow(int c) {
		colorLow = c;
	}

	public void setColorOpen(int c) {
		colorOpen = c;
	}

	public void setColorClose(int c) {
		colorClose = c;
	}

	public void setColorAvg(int c) {
		colorAvg = c;
	}

	public String getFormattedClosing() {
		return formattedClosing;
	}

	public String getFormattedHighest() {
		return formattedHighest;
	}

	public String getFormattedLowest() {
		return formattedLowest;
	}

	public String getFormattedOpen() {
		return formattedOpen;
	}

	public String getFormattedPrev() {
		return formattedPrev;
	}

	public String getFormattedAvg() {
		return formattedAvg;
	}

	public String getFormattedChange() {
		return formattedChange;
	}

	public String getFormattedPercent() {
		return formattedPercent;
	}

	public int getColorChg() {
		return colorChg;
	}

	public int getColorLast() {
		return colorLast;
	}

	public int getColorHigh() {
		return colorHigh;
	}

	public int getColorLow() {
		return colorLow;
	}

	public int getColorOpen() {
		return colorOpen;
	}

	public int getColorClose() {
		return colorClose;
	}

	public int getColorAvg() {
		return colorAvg;
	}

	/**
	 * Pipe-separated code, board, closing, opening and the sequence number that Model's getSeqno
	 * returns.
	 */
	public String toString() {
		return getCode() + "|" + getBoard() + "|" + getClosing() + "|"
				+ getOpening() + "|" + getSeqno();
	}

	/**
	 * Sorts the largest percent first by comparing o2 against o1; every row being sorted needs a
	 * non-null percent, since Double.compareTo is called on it.
	 */
	public static Comparator<StockSummary> getSortByTopGainerChg() {
		return new Comparator<StockSummary>() {

			@Override
			public int compare(StockSummary o1, StockSummary o2) {
				return o2.getPercent().compareTo(o1.getPercent());
			}

		};
	}

	/**
	 * Same key in ascending order, so the most negative percent comes first.
	 */
	public static Comparator<StockSummary> getSortByTopLoserChg() {
		return new Comparator<StockSummary>() {

			@Override
			public int compare(StockSummary o1, StockSummary o2) {
				return o1.getPercent().compareTo(o2.getPercent());
			}

		};
	}

	/**
	 * Descending by traded frequency, which needs a non-null frequency on every row.
	 */
	public static Comparator<StockSummary> getSortByTopFreq() {
		return new Comparator<StockSummary>() {
			@Override
			public int compare(StockSummary o1, StockSummary o2) {
				return o2.getTradedFrequency().compareTo(
						o1.getTradedFrequency());
			}
		};
	}

	/**
	 * Descending by the traded volume column, not the lot column that calculate derives from it.
	 */
	public static Comparator<StockSummary> getSortByTopVolume() {
		return new Comparator<StockSummary>() {

			@Override
			public int compare(StockSummary o1, StockSummary o2) {
				return o2.getTradedVolume().compareTo(o1.getTradedVolume());
			}
		};
	}

	/**
	 * Descending by traded value; rows with equal values keep no defined order among themselves
	 * beyond what the sort provides.
	 */
	public static Comparator<StockSummary> getSortByTopValue() {
		return new Comparator<StockSummary>() {

			@Override
			public int compare(StockSummary o1, StockSummary o2) {
				return o2.getTradedValue().compareTo(o1.getTradedValue());
			}
		};
	}

	/**
	 * Formatted volume, value and frequency text are stored and returned exactly as the caller
	 * gave them.
	 */
	public String getFormattedVol() {
		return formattedVol;
	}

	public void setFormattedVol(String formattedVol) {
		this.formattedVol = formattedVol;
	}

	public String getFormattedVal() {
		return formattedVal;
	}

	public void setFormattedVal(String formattedVal) {
		this.formattedVal = formattedVal;
	}

	public String getFormattedFreq() {
		return formattedFreq;
	}

	public void setFormattedFreq(String formattedFreq) {
		this.formattedFreq = formattedFreq;
	}

	public String getFomattedTVol() {
		return fomattedTVol;
	}

	public void setFomattedTVol(String fomattedTVol) {
		this.fomattedTVol = fomattedTVol;
	}

	public String getFomattedTVal() {
		return fomattedTVal;
	}

	public void setFomattedTVal(String fomattedTVal) {
		this.fomattedTVal = fomattedTVal;
	}

	public String getFomattedTLot() {
		return fomattedTLot;
	}

	public void setFomattedTLot(String fomattedTLot) {
		this.fomattedTLot = fomattedTLot;
	}

	public void setFormattedPrev(String formattedPrev) {
		this.formattedPrev = formattedPrev;
	}

	/**
	 * Text kept separate from formattedChange; this class never fills either one.
	 */
	public String getFormattedRealChange() {
		return formattedRealChange;
	}

	public void setFormattedRealChange(String formattedRealChange) {
		this.formattedRealChange = formattedRealChange;
	}

	/**
	 * Returns null until setSignal has been called.
	 */
	public Integer getSignal() {
		return signal;
	}

	public void setSignal(Integer signal) {
		this.signal = signal;
	}

	/**
	 * Starts as an empty string rather than null.
	 */
	public String getSdate() {
		return sdate;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}

	/**
	 * Starts as an empty string rather than null.
	 */
	public String getArosignal() {
		return arosignal;
	}

	public void setArosignal(String arosignal) {
		this.arosignal = arosignal;
	}
}
