/*
 * Holds one stock holding of a trading account as a 34-slot Model record indexed by the C_
 * constants, and derives lot counts, totals, market value and profit or loss from the stored
 * volumes and prices. Raw slots arrive as Strings; convertType turns the numeric ones into Doubles
 * and then runs calculate, which recomputes the derived slots. Setters for available volume,
 * current volume, closing price, last price and lot size rerun calculate at once, while the other
 * setters only store the value. The String[] constructor maps a flat row into the slots and
 * finishes with calculate.
 */
package com.brarizo.etop.mobile.trading.model;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.engine.parser.StockParser;
import com.brarizo.etop.mobile.utils.Utils;

public final class Portfolio extends Model{
	private static final long serialVersionUID = 309177931626178221L;
	public static final int C_TRADINGID = 0;
	public static final int C_STOCK = 1;
	public static final int C_BEGVOLUME = 2;
	public static final int C_AVAILABLEVOLUME = 3;
	public static final int C_STOCKVAL = 4;

	public static final int C_AVGPRICE = 5;
	public static final int C_CLOSINGPRICE = 6;	
	public static final int C_MYACC = 7;
	public static final int C_ACCOUNTID = 8;
	public static final int C_CURRVOLUME = 9; 	
	
	public static final int C_LASTPRICE = 10;
	public static final int C_LOTSIZE = 11;
	public static final int C_VALUELASTPRICE = 12;	
	public static final int C_BEGLOT = 13;
	public static final int C_AVAILABLELOT = 14;
	
	public static final int C_CURRLOT = 15;
	public static final int C_PL = 16;
	public static final int C_PLPERCENT = 17;
	public static final int C_ONHANDVOL = 18;
	public static final int C_ONHANDLOT = 19;
	
	public static final int C_OUTBUY = 20;
	public static final int C_OUTSELL = 21;
	public static final int C_STOCKTYPE = 22;
	public static final int C_DONE_QTY = 23;
	public static final int C_GROSS_VALUE = 24;
	
	public static final int C_VAL_PERCENT = 25;
	public static final int C_MARKET_VAL_RA = 26;
	public static final int C_OPEN_BUY_VOL = 27;
	public static final int C_OPEN_SELL_QTY = 28;
	/**
	 * Separate from C_BEGLOT: calculatePrice stores the unrounded begVolume/lotSize here, while
	 * calculateLot stores the floored value in C_BEGLOT, so 250 shares at lot size 100 give 2.5
	 * and 2.0.
	 */
	public static final int C_BEG_LOT  = 29;
	
	public static final int C_DONE_LOT  = 30;
	public static final int C_TOTAL_LOT = 31;
	public static final int C_TECHNICAL_TREND = 32;
	public static final int C_TOTAL_QTY = 33;
	/**
	 * Equals 34, the slot count passed to Model; a new slot must follow C_TOTAL_QTY and this must
	 * then be based on the new last index.
	 */
	public static final int CIDN_NUMBEROFFIELDS = C_TOTAL_QTY + 1;
	
	/**
	 * When false, calculatePrice reports zero profit and zero profit percent whatever the prices
	 * are.
	 */
	private boolean isStockListed = true;
	
	public Portfolio(){
		super(CIDN_NUMBEROFFIELDS);
	}
	public Portfolio(String entityName) {
		super(CIDN_NUMBEROFFIELDS, entityName);
	}

	/**
	 * Parses the numeric slots from their String form with Utils.strToDouble, so each of those
	 * slots must hold a String when this runs. Slots left out (trading id, stock, my-account flag,
	 * account id, profit percent, stock type and technical trend) keep their raw values; profit
	 * percent is overwritten by calculate anyway.
	 */
	@Override
	protected void convertType() {
		for (int i = 0; i < CIDN_NUMBEROFFIELDS; i++) {
			switch (i) {
			case C_BEGVOLUME:
			case C_AVAILABLEVOLUME:
			case C_STOCKVAL:
			case C_AVGPRICE:
			case C_CLOSINGPRICE:

			case C_CURRVOLUME:
			case C_LASTPRICE:
			case C_LOTSIZE:
			case C_VALUELASTPRICE:
			case C_BEGLOT:

			case C_AVAILABLELOT:
			case C_CURRLOT:
			case C_PL:
			case C_ONHANDVOL:
			case C_ONHANDLOT:
				
			case C_OUTBUY:
			case C_OUTSELL:
			case C_DONE_QTY:
			case C_GROSS_VALUE:
			case C_VAL_PERCENT:

			case C_MARKET_VAL_RA:
			case C_OPEN_BUY_VOL:
			case C_OPEN_SELL_QTY:
			case C_BEG_LOT:
			case C_DONE_LOT:
				
			case C_TOTAL_LOT:
			case C_TOTAL_QTY:
				vdata.setElementAt(new Double(Utils.strToDouble((String) vdata.elementAt(i), 0)),
						i);
				break;
			default:
				break;
			}
		}
		// Runs only after all numeric slots are Doubles, since calculate unboxes them.
		calculate();
	}
	
	/**
	 * Order matters: calculatePrice sets C_TOTAL_QTY, which calculateLot then turns into
	 * C_TOTAL_LOT.
	 */
	public void calculate(){
		calculatePrice();
		calculateLot();
	}

	private void calculatePrice() {
		double lotSize = getLotSize();
		double lastPrice = getLastPrice();
		
		// Total quantity is beginning volume plus done volume; 500 held plus 200 done gives 700,
		// and at a last price of 1000 the market value is 700000.
		setData(getBegVolume() + getDoneVol(), C_TOTAL_QTY);

		setValueLastPrice(getTotalQty()* lastPrice);

		if(isStockListed){
			// With a stock value of 630000 the example gives a profit of 70000 and a percent of
			// 70000*100/630000, about 11.11; a zero stock value gives 0 percent instead of
			// dividing by zero.
			if (getTotalQty() > 0) {
				setPLValue(getValueLastPrice() - getStockVal());		
					
				if (getStockVal() > 0) {
					setPLPercent(getPLValue() * 100 / getStockVal());
				}
				else{
					setPLPercent(0d);
				}
			}
			else{
				// A total quantity of zero or less means no profit or percent is reported.
				setPLValue(0d);
				setPLPercent(0d);
			}
		}
		else{
			setPLValue(0d);
			setPLPercent(0d);
		}
		
		// Gross value uses the average price, so 700 shares at 900 give 630000.
		setGrossValue(getTotalQty()* getAvgPrice());

		setData(getBegVolume()/ lotSize, C_BEG_LOT);
		// The market value is scaled by C_VAL_PERCENT, so 700000 at 50 percent gives 350000.
		setData(getValueLastPrice() * getValPercent()	/ 100, C_MARKET_VAL_RA);		
	}

	/**
	 * Each lot count is the volume divided by lot size and floored, so 750 shares at lot size 100
	 * give 7 lots; the division is in double, so a lot size of 0 gives Infinity or NaN rather than
	 * an exception.
	 */
	private void calculateLot() {
		double lotSize = getLotSize();
		setBegLot(new Double(Math.floor(getBegVolume() / lotSize)));
		setCurrLot(new Double(Math.floor(getCurrVolume() / lotSize)));
		setAvailableLot(new Double(Math.floor(getAvailableVolume() / lotSize)));

		// The on-hand lot is refreshed only when the slot already holds a value, so a null
		// C_ONHANDLOT stays null.
		if(getOnHandLot()!=null){
			setOnHandLot(new Double(Math.floor(getOnHandVol()/ lotSize)));
		}
		
		setData(new Double(Math.floor(getTotalQty() / lotSize)), C_TOTAL_LOT);
	}

	public boolean isMyAccount() {
		Object val = getData(C_MYACC);
		// C_MYACC may still hold the raw String, since convertType does not convert it, or a
		// Double written by setMyAccount; either form counts only when it equals 1.
		if (val instanceof String) {
			return Utils.strToDouble((String) val, 0) == 1;
		}
		return ((Double) val).doubleValue() == 1;
	}
	
	public void setMyAccount(boolean value){
		setData(new Double(value?"1":"0"),C_MYACC);
	}
	
	public String getAccountId(){
		return (String) getData(C_ACCOUNTID);
	}
	
	public void setAccountId(String accountId) {
		setData(accountId, C_ACCOUNTID);
	}
	
	public String getTradingId(){
		return (String) getData(C_TRADINGID);
	}
	
	public void setTradingId(String value) {
		setData(value, C_TRADINGID);
	}
	
	public String getStock() {
		return (String) getData(C_STOCK);
	}
	
	public void setStock(String value) {
		setData(value, C_STOCK);
	}
	
	public Double getBegVolume(){
		return (Double) getData(C_BEGVOLUME);
	}
	
	public void setBegVolume(Double value) {
		setData(value, C_BEGVOLUME);
	}
	
	public Double getAvailableVolume(){
		return (Double) getData(C_AVAILABLEVOLUME);
	}
	
	public void setAvailableVolume(Double value) {
		setData(value, C_AVAILABLEVOLUME);
		// Derived slots are refreshed at once here; setBegVolume and setStockVal do not do this,
		// so callers changing those must call calculate.
		calculate();
	}
	
	public Double getCurrVolume(){
		return (Double) getData(C_CURRVOLUME);
	}
	
	public void setCurrVolume(Double value) {
		setData(value, C_CURRVOLUME);
		calculate();
	}
	
	public Double getStockVal(){
		return (Double) getData(C_STOCKVAL);
	}
	
	public void setStockVal(Double value) {
		setData(value, C_STOCKVAL);
	}
	
	public Double getClosingPrice(){
		return (Double) getData(C_CLOSINGPRICE);
	}
	
	public void setClosingPrice(Double value) {
		setData(value, C_CLOSINGPRICE);
		calculate();
	}
	
	public Double getLastPrice(){
		return (Double) getData(C_LASTPRICE);
	}
	
	public void setLastPrice(Double value) {
		setData(value, C_LASTPRICE);
		calculate();
	}
	
	public Double getBegLot(){
		return (Double) getData(C_BEGLOT);
	}
	
	public void setBegLot(Double value) {
		setData(value, C_BEGLOT);
	}
	
	public Double getAvailbaleLot(){
		return (Double) getData(C_AVAILABLELOT);
	}
	
	public void setAvailableLot(Double value) {
		setData(value, C_AVAILABLELOT);
	}
	
	public Double getCurrLot(){
		return (Double) getData(C_CURRLOT);
	}
	
	public void setCurrLot(Double value) {
		setData(value, C_CURRLOT);
	}
	
	public Double getPLPercent(){
		return (Double) getData(C_PLPERCENT);
	}
	
	public void setPLPercent(Double value) {
		setData(value, C_PLPERCENT);
	}
	
	public Double getPLValue(){
		return (Double) getData(C_PL);
	}
	
	public void setPLValue(Double value) {
		setData(value, C_PL);
	}
	
	public Double getValueLastPrice(){
		return (Double) getData(C_VALUELASTPRICE);
	}
	
	public void setValueLastPrice(Double value) {
		setData(value, C_VALUELASTPRICE);
	}
	
	public Double getAvgPrice(){
		return (Double) getData(C_AVGPRICE);
	}
	
	public void setAvgPrice(Double value) {
		setData(value, C_AVGPRICE);
	}
	
	public Double getOnHandVol(){
		return (Double) getData(C_ONHANDVOL);
	}
	
	public void setOnHandVol(Double value) {
		setData(value, C_ONHANDVOL);
	}
	
	public Double getOnHandLot(){
		return (Double) getData(C_ONHANDLOT);
	}
	
	public void setOnHandLot(Double value) {
		setData(value, C_ONHANDLOT);
	}
	
	public Double getLotSize(){
		return (Double) getData(C_LOTSIZE);
	}
	
	public void setLotSize(Double value) {
		setData(value, C_LOTSIZE);
		calculate();
	}
	
	public void setOutBuy(Double value) {
		setData(value, C_OUTBUY);
	}
	
	public Double getOutBuy() {
		return (Double) getData(C_OUTBUY);
	}

	public void setOutSell(Double value) {
		setData(value, C_OUTSELL);
	}
	
	public Double getOutSell() {
		return (Double) getData(C_OUTSELL);
	}
	
	public String getStockType() {
		return (String) getData(C_STOCKTYPE);
	}

	public void setStockType(String stockType) {
		setData(stockType, C_STOCKTYPE);
	}
	
	public void setGrossValue(Double value) {
		setData(value, C_GROSS_VALUE);
	}

	public Double getGrossValue() {
		return (Double) getData(C_GROSS_VALUE);
	}
	
	public void setValPercent(Double value) {
		setData(value, C_VAL_PERCENT);
	}
	
	public Double getValPercent() {
		return (Double) getData(C_VAL_PERCENT);
	}
	
	public void setOpenSellVol(Double value) {
		setData(value, C_OPEN_SELL_QTY);
	}
	
	public Double getOpenSellVol() {
		return (Double) getData(C_OPEN_SELL_QTY);
	}
	
	public void setOpenBuyVol(Double value) {
		setData(value, C_OPEN_BUY_VOL);
	}
	
	public Double getOpenBuyVol() {
		return (Double) getData(C_OPEN_BUY_VOL);
	}
	
	public void setDoneVol(Double value) {
		setData(value, C_DONE_QTY);
		// Done lot is divided by the integer part of Utils.defaultLotSize rather than this
		// record's C_LOTSIZE and is not floored; calculate does not recompute it.
		setDoneLot(value/Utils.defaultLotSize.intValue());
	}
	
	public Double getDoneVol() {
		return (Double) getData(C_DONE_QTY);
	}
	
	public void setDoneLot(Double value) {
		setData(value, C_DONE_LOT);
	}
	
	public Double getDoneLot() {
		return (Double) getData(C_DONE_LOT);
	}
	
	public boolean isStockListed(){
		return this.isStockListed;
	}

	public void setStockListed(boolean isStockListed) {
		this.isStockListed = isStockListed;
	}
	
	public void setMarketValRA(Double value) {
		setData(value, C_MARKET_VAL_RA);
	}
	
	public Double getMarketValRA() {
		return (Double) getData(C_MARKET_VAL_RA);
	}	
	
	
	public void setTotalQty(Double value) {
		setData(value, C_TOTAL_QTY);
	}
	
	public Double getTotalQty() {
		return (Double) getData(C_TOTAL_QTY);
	}	
	
	// The incoming row layout differs from the field indices of this model.
	public Portfolio(String[] data, double lotSize) {
		super(CIDN_NUMBEROFFIELDS);
		// Lot size is set first because later setters rerun calculate and the out-buy and out-sell
		// conversions read it; the row must have entries up to index 22.
		setLotSize(lotSize);

		setTradingId(convertStr(data[0]));		
		setStock(convertStr(data[1]));
		setBegVolume(convertDouble(data[2]));
		setAvailableVolume(convertDouble(data[3]));
		setStockVal(convertDouble(data[4]));
		setAvgPrice(convertDouble(data[5]));
		setClosingPrice(convertDouble(data[6]));
		setLastPrice(convertDouble(data[7]));
		
		
		// Column 8 is the my-account flag, which is true only for the text "1".
		setMyAccount(convertStr(data[8]).equals("1"));
		
		setAccountId(convertStr(data[9]));
		setCurrVolume(convertDouble(data[10]));
		setOnHandVol(convertDouble(data[11]));
		// Outstanding buy and sell volumes are floored and then divided by lot size without
		// rounding the result, so 250 at lot size 100 gives 2.5.
		setOutBuy(new Double(Math.floor(convertDouble(data[12]))
				/ getLotSize()));	
		
		setOutSell(new Double(Math.floor(convertDouble(data[13]))
				/ getLotSize()));
		setOpenBuyVol(convertDouble(data[14]));
		// The open sell column is negated on the way in, so 300 in the row is stored as -300.
		setOpenSellVol(convertDouble(data[15])*(-1));
		
		// These assignments last because the field initializers declared below run right after
		// super(), before this body.
		donebuyvol = convertDouble(data[16]);
		donesellvol = convertDouble(data[17]);
		convertDouble(data[18]).doubleValue();
		convertDouble(data[19]).doubleValue();
		convertDouble(data[20]).doubleValue();
		convertDouble(data[21]).doubleValue();
		double valPercent = convertDouble(data[22]);
		// Done volume is done buy minus done sell, so buy 300 and sell 100 give 200.
		setDoneVol(donesellvol*(-1)+donebuyvol);
		setStockType(StockParser.getStockTypeWelnefenAndLQ45(getStock()));
		setValPercent(valPercent);
		// Final recompute with every slot in place, since several setters above do not call
		// calculate.
		calculate();
		
	}
	/**
	 * Done buy and sell volumes are kept outside the slot array; they reach the record only
	 * through setDoneVol in the String[] constructor.
	 */
	private Double donebuyvol=0.0,donesellvol=0.0;
	public Double getDonebuyvol() {
		return donebuyvol;
	}
	public void setDonebuyvol(Double donebuyvol) {
		this.donebuyvol = donebuyvol;
	}
	public Double getDonesellvol() {
		return donesellvol;
	}
	public void setDonesellvol(Double donesellvol) {
		this.donesellvol = donesellvol;
	}	
	
	@Override
	public boolean equals(Object o)
	{
		// Records match on trading id and stock code after trimming, so "AB " equals "AB"; the
		// argument is cast without a check, so it must be a non-null Portfolio with both ids set.
		Portfolio b = (Portfolio) o;
		return	b.getTradingId().trim().equals(this.getTradingId().trim()) 
				&& b.getStock().trim().equals(this.getStock().trim());
	}
}
