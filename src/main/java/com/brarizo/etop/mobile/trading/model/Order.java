/*
 * Holds one trading order as a fixed row of 76 indexed slots kept by Model, with typed getters and
 * setters that cast each slot to String, Double or Date. An order is filled either from a
 * positional field array, whose positions differ from the slot indices, or from a single string
 * passed to Model. convertType is the hook that turns raw string slots into dates and doubles.
 * Once volume, lot, done volume and price are present, calculate derives the balances, lot counts
 * and amount, and updateVolume later rescales them when the volume changes. Static factories
 * return comparators that sort orders by time, price or lot in either direction.
 */
package com.brarizo.etop.mobile.trading.model;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Each order's state lives in the slots inherited from Model, except the GTC flag and date, which
 * are plain fields. Equality uses only the order id and the trade number.
 */
public final class Order extends Model {
    private static final long serialVersionUID = 1L;
    /**
     * Code values are compared as strings, so case matters: "A" (C_AMEND) and "a"
     * (C_REQUEST_AMEND) are distinct, as are "W" and "w".
     */
    public static final String C_BUY = "1";
    public static final String C_SELL = "2";
    public static final String C_FULL_MATCH = "M";
    public static final String C_PARTIAL_MATCH = "P";
    public static final String C_AMEND = "A";
    /**
     * There are two rejection codes, but the constructor's update-date fallback matches only "R",
     * so an order with status "8" gets no fallback date.
     */
    public static final String C_REJECTED = "8";
    public static final String C_REJECTED2 = "R";
    public static final String C_WITHDRAW = "W";
    public static final String C_REQUEST_AMEND = "a";
    public static final String C_REQUEST_WITHDRAW = "w";
    public static final String C_DELETE = "D";
    public static final String C_SPLIT = "S";
    public static final String C_OPEN = "O";
    public static final String C_FAILED = "F";
    public static final String C_SENDING_ENTRYSERVER = "SES";
    public static final String C_SENDING_AMENDSERVER = "SAS";
    public static final String C_SENDING_WITHDRAWSERVER = "SWS";
    public static final String C_SENDING_DELETESERVER = "SDS";
    public static final String C_SENDING_TEMPORARYSERVER = "STS";
    public static final String C_SENDING_ENTRY = "SE";
    public static final String C_SENDING_AMEND = "SA";
    public static final String C_SENDING_WITHDRAW = "SW";
    public static final String C_SENDING_DELETE = "SD";
    public static final String C_SENDING_TEMPORARY = "ST";
    public static final String C_DELETE_REQUEST = "RD";
    public static final String C_TEMPORARY = "T";
    public static final String C_ENTRY_TEMPORARY = "ET";
    public static final String C_ENTRY = "o";
    /**
     * C_SESSIONORDER and C_SPLIT are both "S", so an equality test alone cannot distinguish them.
     */
    public static final String C_DAYORDER = "0";
    public static final String C_SESSIONORDER = "S";
    /**
     * Slot indices into the Model storage run from 0 to 75 with no gaps, and CIDN_NUMBEROFFIELDS
     * (76) is the slot count passed to Model, so a new field needs the next index and a larger
     * count. These indices are not the positions used by the field-array constructor: the order
     * id, for example, is slot 0 but array position 5.
     */
    public static final int C_ORDERID = 0, C_ORDERDATE = 1, C_XCHID = 2, C_BRDID = 3, C_BROKERID = 4, C_BUYORSELL = 5;
    public static final int C_ORDTYPE = 6, C_ORDERTYPE = 7, C_SECID = 8, C_ISADVERTISING = 9, C_TRADINGID = 10, C_INVTYPE = 11, C_CURID = 12;
    public static final int C_CONTRABROKERID = 13, C_CONTRAUSERID = 14, C_PRICE = 15, C_LOT = 16, C_VOLUME = 17, C_ISBASKETORDER = 18, C_BASKETSENDTIME = 19;
    public static final int C_STATUSID = 20, C_TLBEFORE = 21, C_AVPORTBEFORE = 22, C_RATIOBEFORE = 23, C_ISOVERLIMIT = 24, C_ISSHORTSELL = 25, C_MARKETORDERID = 26;
    public static final int C_DONEVOLUME = 27, C_PREVDONEVOLUME = 28, C_PREVORDERID = 29, C_NEXTORDERID = 30, C_PREVMARKETORDERID = 31, C_NEXTMARKETORDERID = 32;
    public static final int C_ENTRYRTTIME = 33, C_ENTRYRTBY = 34, C_ENTRYRTTERMINAL = 35, C_REJECTTIME = 36, C_OPENTIME = 37, C_OPENSENDTIME = 38, C_AMENDTIME = 39, C_AMENDBY = 40, C_AMENDTERMINAL = 41, C_AMENDSENDTIME = 42;
    public static final int C_WITHDRAWTIME = 43, C_WITHDRAWBY = 44, C_WITHDRAWTERMINAL = 45, C_WITHDRAWSENDTIME = 46;
    public static final int C_SPLITTO = 47, C_SPLITBY = 48, C_SPLITTERMINAL = 49, C_MATCHCOUNTER = 50, C_MATCHTIME = 51, C_LQVALUEBEFORE = 52, C_COUNTER = 53;
    public static final int C_TOTALCOUNTERSPLIT = 54, C_NOTE = 55, C_COMPLAINCEID = 56, C_UPDATEDATE = 57, C_USERID = 58, C_UPDATEBY = 59, C_TERMINALID = 60;
    public static final int C_ISFLOOR = 61, C_MYACC = 62, C_BALANCEVOLUME = 63, C_BALANCELOT = 64, C_DONELOT = 65, C_TRADENO = 66, C_MARKETREF=67,
            C_NEGDEALREF=68,C_ACCID=69, C_ORDERIDCONTRA=70, C_ACCIDCONTRA=71, C_INVTYPECONTRA=72, C_TRADINGIDCONTRA = 73, C_ORDERAMOUNT = 74, C_CLIENTIDNAME = 75, CIDN_NUMBEROFFIELDS = 76;
    public String massRequest = "1";
    /**
     * The GTC flag and date sit outside the slot storage, so convertType never touches them and
     * only the field-array constructor sets them. The other constructors leave them null until the
     * setters run.
     */
    private String isGtc;
    /**
     * Shared by every order, this format parses only hours, minutes and seconds, so a value such
     * as "093015" becomes a Date on the epoch day at 09:30:15 local time. convertType uses it for
     * the date slots.
     */
    public static final SimpleDateFormat formatdate = new SimpleDateFormat(
            "HHmmss");
    private Date gtcDate;

    public String getIsGtc() {
		return isGtc;
	}

	public void setIsGtc(String isGtc) {
		this.isGtc = isGtc;
	}

	public Date getGtcDate() {
		return gtcDate;
	}

	public void setGtcDate(Date gtcDate) {
		this.gtcDate = gtcDate;
	}

	/**
	 * Creates an order with 76 slots and sets none of them, so each getter returns whatever Model
	 * starts that slot with until a setter runs.
	 */
	public Order() {
        super(CIDN_NUMBEROFFIELDS);
    }

    /**
     * Reads a positional array in which position 0 is the NegDealRef, positions 1 to 67 are
     * consumed in the order of the setter calls below, and positions 76 and 77 carry the GTC flag
     * and date. The array must hold at least 77 entries, or 78 when the GTC flag is "1"; otherwise
     * indexing throws.
     */
    public Order(String[] mandatoryfields, SimpleDateFormat sdf) {
        super(CIDN_NUMBEROFFIELDS);
        // i tracks the next array position, and each read post-increments it, so inserting or
        // removing a read shifts every later field by one.
        int i = 1;
        String negDelaRef = convertStr(mandatoryfields[0]);
        String orderIDContra = convertStr(mandatoryfields[i++]);
        String accIDContra = convertStr(mandatoryfields[i++]);
        String invTypeContra = convertStr(mandatoryfields[i++]);
        String ORDTYPE = convertStr(mandatoryfields[i++]);
        setNegDealRef(negDelaRef);
        setOrderIDContra(orderIDContra);	
        setAccIDContra(accIDContra);
        setInvTypeContra(invTypeContra);
        setOrdType(ORDTYPE);
        setId(convertStr(mandatoryfields[i++]));
        // Unlike convertType, this path parses dates with the caller's sdf, so the date format of
        // the array is chosen by the caller.
        setOrderDate(convertDate(mandatoryfields[i++], sdf));
        setCurrency(convertStr(mandatoryfields[i++]));
        setExchange(convertStr(mandatoryfields[i++]));
        setBoard(convertStr(mandatoryfields[i++]));
        setBroker(convertStr(mandatoryfields[i++]));
        setBOS(convertStr(mandatoryfields[i++]));
        setOrderType(convertStr(mandatoryfields[i++]));
        setStock(convertStr(mandatoryfields[i++]));
        setIsAdvertising(convertStr(mandatoryfields[i++]));
        // An empty advertising flag is normalised to "0", which getHandInst treats as the
        // non-advertising case.
        if (getIsAdvertising().equals("")) setIsAdvertising("0");
        setTradingId(convertStr(mandatoryfields[i++]));
        setInvType(convertStr(mandatoryfields[i++]));
        setContraBroker(convertStr(mandatoryfields[i++]));
        setContraUser(convertStr(mandatoryfields[i++]));
        setPrice(convertDouble(mandatoryfields[i++]));
        setLot(convertDouble(mandatoryfields[i++]));
        setVolume(convertDouble(mandatoryfields[i++]));
        setIsBasketOrder(convertStr(mandatoryfields[i++]));
        // The basket flag gets the same normalisation: empty becomes "0".
        if (getIsBasketOrder().equals("")) setIsBasketOrder("0");
        setBasketTime(convertDate(mandatoryfields[i++], sdf));

        setStatus(convertStr(mandatoryfields[i++]));

        setTLBefore(convertDouble(mandatoryfields[i++]));
        setPortBefore(convertDouble(mandatoryfields[i++]));
        setRatioBefore(convertDouble(mandatoryfields[i++]));
        setIsOverLimit(convertStr(mandatoryfields[i++]));
        setIsShortSell(convertStr(mandatoryfields[i++]));

        setMarketOrderId(convertStr(mandatoryfields[i++]));
        setDoneVol(convertDouble(mandatoryfields[i++]));
        setPrevDoneVolume(convertDouble(mandatoryfields[i++]));
        setPrevOrderId(convertStr(mandatoryfields[i++]));
        setNextOrderId(convertStr(mandatoryfields[i++]));
        setPrevMarketOrderId(convertStr(mandatoryfields[i++]));
        setNextMarketOrderId(convertStr(mandatoryfields[i++]));
        setEntryTime(convertDate(mandatoryfields[i++], sdf));
        setEntryBy(convertStr(mandatoryfields[i++]));
        setEntryTerminal(convertStr(mandatoryfields[i++]));
        setRejectTime(convertDate(mandatoryfields[i++], sdf));
        setOpenTime(convertDate(mandatoryfields[i++], sdf));
        setOpenSendTime(convertDate(mandatoryfields[i++], sdf));

        setAmendTime(convertDate(mandatoryfields[i++], sdf));
        setAmendBy(convertStr(mandatoryfields[i++]));
        setAmendTerminal(convertStr(mandatoryfields[i++]));
        setAmendSendTime(convertDate(mandatoryfields[i++], sdf));
        setWithdrawTime(convertDate(mandatoryfields[i++], sdf));
        setWithdrawBy(convertStr(mandatoryfields[i++]));
        setWithdrawTerminal(convertStr(mandatoryfields[i++]));
        setWithdrawSendTime(convertDate(mandatoryfields[i++], sdf));
        setSplitTo(convertDouble(mandatoryfields[i++]));
        setSplitBy(convertStr(mandatoryfields[i++]));
        setSplitTerminal(convertStr(mandatoryfields[i++]));
        setMatchCounter(convertDouble(mandatoryfields[i++]));
        setMatchTime(convertDate(mandatoryfields[i++], sdf));
        setLQValueBefore(convertDouble(mandatoryfields[i++]));
        setCounter(convertDouble(mandatoryfields[i++]));
        setTotalcounterSplit(convertDouble(mandatoryfields[i++]));
        setNote(convertStr(mandatoryfields[i++]));
        setComplianceId(convertStr(mandatoryfields[i++]));
        setUpdateDate(convertDate(mandatoryfields[i++], sdf));
        setUser(convertStr(mandatoryfields[i++]));
        setUpdateBy(convertStr(mandatoryfields[i++]));
        // This fallback runs after the reject, amend and match times are set, which it depends on.
        // Only statuses "R", "A" and "M" get a fallback. Any other status with no update date
        // keeps it null, and compareByUpdateTime then sorts it before dated orders when ascending.
        if (getUpdateDate() == null) {
            if (getStatus().equals("R")) {
                setUpdateDate(getRejectTime());
            } else if (getStatus().equals("A")) {
                setUpdateDate(getAmendTime());
            } else if (getStatus().equals("M")) {
                setUpdateDate(getMatchTime());
            }
        }
        // Reads resume at array position 64 here, since the update-date fallback above consumed no
        // array entries.
        setTerminalId(convertStr(mandatoryfields[i++]));
        setIsFloor(convertStr(mandatoryfields[i++]));
        // Only the exact string "1" yields true, and setMyAccount stores the flag as Double 1.0 or
        // 0.0.
        setMyAccount(convertStr(mandatoryfields[i++]).equals("1"));
        setAccId(convertStr(mandatoryfields[i++]));
        // The array carries no trade number, so every order built here starts with "0", and equals
        // then tells such orders apart by id alone.
        setTradeNo("0");

        // GTC flag and date are read from fixed positions
        isGtc = convertStr(mandatoryfields[76]);
        // Only a flag of exactly "1" reads position 77 as the GTC date; any other flag, including
        // an empty one, sets the date to null.
        if(isGtc.equals("1"))
        		gtcDate = convertDate(mandatoryfields[77], sdf);
        else gtcDate = null;
    }
    
    /**
     * Hands the raw string to Model, and the GTC fields stay null on this path.
     */
    public Order(String order){
        super(CIDN_NUMBEROFFIELDS,order);
    }

    /**
     * Derives balance volume, balance lot and done lot from volume, lot and done volume, then
     * refreshes the amount through buildAmount. For example, volume 1000, lot 10 and done volume
     * 300 give 100 per lot, balance volume 700, balance lot 7 and done lot 3.
     */
    public void calculate() {
        // When a contra order id is present, the lot is first divided by 500, so a stored 5000
        // becomes 10. The division is repeated on each call, so calculate is meant to run once per
        // such order.
        if(!getOrderIDContra().isEmpty()){
            setLot(getLot()/500);
        }
        // volume per lot
        double qvolLot = getVolume() / getLot();
        // The balance is volume minus done volume. The lot counts then scale both parts by the
        // same volume per lot, so balance lot plus done lot equals the lot.
        setBalVol(new Double(getVolume() - getDoneVol()));
        setBalLot(new Double(getBalVol() / qvolLot));
        setDoneLot(new Double(getDoneVol() / qvolLot));
        buildAmount();
    }

    /**
     * Sets the order amount to volume times price, so 1000 at 250 gives 250000. A zero volume
     * yields 0 without reading the price, so the price is only unboxed when the volume is nonzero.
     */
    public void buildAmount() {
        double d = 0;
        if (getVolume() != 0) {
            d = getVolume() * getPrice();
        }
        setOrderAmount(new Double(d));
    }

    /**
     * Converts the raw string fields into dates or doubles.
     */
    @Override
    protected void convertType() {
        // Walks every slot once and replaces its raw string: four date slots and eight time slots
        // are parsed with formatdate, numeric slots become Double through Utils.strToDouble, and
        // all other slots keep their strings. It expects raw strings: a second pass would fail to
        // cast the Doubles back to String, and parsed dates would be caught as failures and reset
        // to null.
        int i = 0;
        for (i = 0; i < CIDN_NUMBEROFFIELDS; i++) {
            // Empty or unparsable values in these date slots become null rather than a default
            // date, and a null slot here throws on the empty-string test.
            if (i == C_ORDERDATE || i == C_BASKETSENDTIME
                    || i == C_ENTRYRTTIME || i == C_UPDATEDATE) {
                if (!vdata.elementAt(i).equals("")) {
                    try {
                        vdata.setElementAt(formatdate.parse((String) vdata
                                .elementAt(i)), i);
                    } catch (Exception e) {
                        vdata.setElementAt(null, i);
                    }
                } else {
                    vdata.setElementAt(null, i);
                }
            } else if (!(i == C_ORDERAMOUNT || i == C_DONEVOLUME
                    || i == C_PREVDONEVOLUME || i == C_SPLITTO)) {
                // C_MYACC is converted here too, which is why isMyAccount can cast its slot to
                // Double.
                if (i == C_PRICE || i == C_LOT || i == C_VOLUME
                        || i == C_TLBEFORE || i == C_AVPORTBEFORE
                        || i == C_RATIOBEFORE
                        || i == C_MATCHCOUNTER || i == C_LQVALUEBEFORE
                        || i == C_COUNTER || i == C_TOTALCOUNTERSPLIT
                        // C_BALLOT, C_BALVOL
                        || i == C_BALANCEVOLUME || i == C_BALANCELOT
                        || i == C_DONELOT || i == C_MYACC) {
                    vdata.setElementAt(new Double(Utils.strToDouble(
                            (String) vdata.elementAt(i), 0)), i);
                } else if (i == C_MATCHTIME
                        || i == C_REJECTTIME || i == C_OPENTIME
                        || i == C_OPENSENDTIME || i == C_AMENDTIME
                        || i == C_AMENDSENDTIME || i == C_WITHDRAWTIME
                        || i == C_WITHDRAWSENDTIME) {
                    // These time slots follow the same empty-or-unparsable-to-null rule as the
                    // first date group. Slots matching neither list are left as strings.
                    if (!vdata.elementAt(i).equals("")) {
                        try {
                            vdata.setElementAt(formatdate.parse((String) vdata
                                    .elementAt(i)), i);
                        } catch (Exception e) {
                            vdata.setElementAt(null, i);
                        }
                    } else {
                        vdata.setElementAt(null, i);
                    }
                }
            } else {
                vdata.setElementAt(new Double(Utils.strToDouble(
                        (String) vdata.elementAt(i), 0)), i);
            }
        }
    }

    /**
     * Changes the ordered volume to v while keeping the volume per lot fixed. The balance moves by
     * the same difference, so the done part is unchanged. For example, volume 1000 over lot 10
     * (100 per lot) with balance 700, updated to 1500, gives a difference of 500, balance 1200,
     * lot 15 and balance lot 12.
     */
    public void updateVolume(double v) {
        if (getData(C_VOLUME) != null) {
            // Whenever volume is set, lot and balance volume must already be set as Doubles, since
            // each is cast and unboxed here.
            double volumePerLot = (Double) getData(C_VOLUME)
                    / (Double) getData(C_LOT);
            double newv = v - (Double) getData(C_VOLUME);
            double balv = (Double) getData(C_BALANCEVOLUME) + newv;
            setData(new Double(balv), C_BALANCEVOLUME);
            setData(new Double(v / volumePerLot), C_LOT);
            setData(new Double(v), C_VOLUME);
            setData(new Double(balv / volumePerLot), C_BALANCELOT);
        } else {
            // With no prior volume, only the volume is stored, and the lot and balance slots are
            // left untouched.
            setData(new Double(v), C_VOLUME);
        }
        // The amount is rebuilt in both branches from the new volume and the current price.
        buildAmount();
    }

    /**
     * Returns the handling instruction of this order.
     *
     * @return handling instruction
     */
    public char getHandInst() {
        // A non-advertising order gives '1', or '3' on board "NG"; any other advertising value
        // gives '2'. Because the constructor normalises an empty flag to "0", a blank flag lands
        // in the first branch.
        if (getIsAdvertising().equals("0")) {
            if (getBoard().equals("NG")) {
                return '3';
            }
            return '1';
        }
        return '2';
    }

    public String getId() {
        return (String) getData(C_ORDERID);
    }

    public void setId(String s) {
        setData(s, C_ORDERID);
    }

    public String getAccId() {
        return (String) getData(C_ACCID);
    }

    public void setAccId(String s) {
        setData(s, C_ACCID);
    }

    public String getTradingId() {
        return (String) getData(C_TRADINGID);
    }

    public void setTradingId(String s) {
        setData(s, C_TRADINGID);
    }

    public String getStock() {
        return (String) getData(C_SECID);
    }

    public void setStock(String s) {
        setData(s, C_SECID);
    }

    public String getBoard() {
        return (String) getData(C_BRDID);
    }

    public void setBoard(String s) {
        setData(s, C_BRDID);
    }
    
    public String getMarketref() {
        return (String) getData(C_MARKETREF);
    }

    public void setMarketRef(String s) {
        setData(s, C_MARKETREF);
    }
    
    public String getNegDealRef() {
        return (String) getData(C_NEGDEALREF);
    }
    public void setNegDealRef(String s) {
        setData(s, C_NEGDEALREF);
    }

    public String getStatus() {
        return (String) getData(C_STATUSID);
    }

    public void setStatus(String s) {
        setData(s, C_STATUSID);
    }

    public String getExchange() {
        return (String) getData(C_XCHID);
    }

    public void setExchange(String s) {
        setData(s, C_XCHID);
    }

    public String getMarketOrderId() {
        return (String) getData(C_MARKETORDERID);
    }

    public void setMarketOrderId(String s) {
        setData(s, C_MARKETORDERID);
    }

    public Double getPrice() {
        return (Double) getData(C_PRICE);
    }

    public void setPrice(Double d) {
        setData(d, C_PRICE);
    }

    public Double getOrderAmount() {
        return (Double) getData(C_ORDERAMOUNT);
    }

    public void setOrderAmount(Double d) {
        setData(d, C_ORDERAMOUNT);
    }
    
    /**
     * getAmount and setAmount read and write the same slot as getOrderAmount and setOrderAmount.
     */
    public Double getAmount() {
        return (Double) getData(C_ORDERAMOUNT);
    }

    public void setAmount(Double d) {
        setData(d, C_ORDERAMOUNT);
    }

    public String getBOS() {
        return (String) getData(C_BUYORSELL);
    }

    public void setBOS(String s) {
        setData(s, C_BUYORSELL);
    }
    
    public String getAmendTerminal() {
        return (String) getData(C_AMENDTERMINAL);
    }

    public void setAmendTerminal(String s) {
        setData(s, C_AMENDTERMINAL);
    }
    
    public String getIsAdvertising() {
        return (String) getData(C_ISADVERTISING);
    }

    public void setIsAdvertising(String s) {
        setData(s, C_ISADVERTISING);
    }

    public Double getVolume() {
        return (Double) getData(C_VOLUME);
    }

    public void setVolume(Double d) {
        setData(d, C_VOLUME);
    }

    public Double getLot() {
        return (Double) getData(C_LOT);
    }

    public void setLot(Double d) {
        setData(d, C_LOT);
    }

    public Double getBalVol() {
        return (Double) getData(C_BALANCEVOLUME);
    }

    public void setBalVol(Double d) {
        setData(d, C_BALANCEVOLUME);
    }

    public Double getBalLot() {
        return (Double) getData(C_BALANCELOT);
    }

    public void setBalLot(Double d) {
        setData(d, C_BALANCELOT);
    }
    
    // USER_ID (who)
    public String getEntryBy() {
        return (String) getData(C_ENTRYRTBY);
    }

    public void setEntryBy(String s) {
        setData(s, C_ENTRYRTBY);
    }
    
    // TERMINAL INFORMATION
    public String getEntryTerminal() {
        return (String) getData(C_ENTRYRTTERMINAL);
    }

    public void setEntryTerminal(String s) {
        setData(s, C_ENTRYRTTERMINAL);
    }

    public Date getEntryTime() {
        return (Date) getData(C_ENTRYRTTIME);
    }

    public void setEntryTime(Date entrytime) {
        setData(entrytime, C_ENTRYRTTIME);
    }

    public Date getOpenTime() {
        return (Date) getData(C_OPENTIME);
    }

    public void setOpenTime(Date openTime) {
        setData(openTime, C_OPENTIME);
    }

    public Date getOpenSendTime() {
        return (Date) getData(C_OPENSENDTIME);
    }

    public void setOpenSendTime(Date openSendTime) {
        setData(openSendTime, C_OPENSENDTIME);
    }
    
    // USER_ID 
    public String getWithdrawBy() {
        return (String) getData(C_WITHDRAWBY);
    }

    public void setWithdrawBy(String s) {
        setData(s, C_WITHDRAWBY);
    }
    
    public Date getWithdrawTime() {
        return (Date) getData(C_WITHDRAWTIME);
    }

    public void setWithdrawTime(Date withdrawTime) {
        setData(withdrawTime, C_WITHDRAWTIME);
    }
    
    public Date getAmendSendTime() {
        return (Date) getData(C_AMENDSENDTIME);
    }

    public void setAmendSendTime(Date amendSendTime) {
        setData(amendSendTime, C_AMENDSENDTIME);
    }

    public Date getWithdrawSendTime() {
        return (Date) getData(C_WITHDRAWSENDTIME);
    }

    public void setWithdrawSendTime(Date withdrawSendTime) {
        setData(withdrawSendTime, C_WITHDRAWSENDTIME);
    }
    
    // USER_ID (who)
    public String getAmendBy() {
        return (String) getData(C_AMENDBY);
    }

    public void setAmendBy(String s) {
        setData(s, C_AMENDBY);
    }
    
    public String getWithdrawTerminal() {
        return (String) getData(C_WITHDRAWTERMINAL);
    }

    public void setWithdrawTerminal(String s) {
        setData(s, C_WITHDRAWTERMINAL);
    }
    
    public Date getAmendTime() {
        return (Date) getData(C_AMENDTIME);
    }

    public void setAmendTime(Date d) {
        setData(d, C_AMENDTIME);
    }

    public Date getRejectTime() {
        return (Date) getData(C_REJECTTIME);
    }

    public void setRejectTime(Date d) {
        setData(d, C_REJECTTIME);
    }
    
    public String getNote() {
        return (String) getData(C_NOTE);
    }

    public void setNote(String note) {
        setData(note, C_NOTE);
    }
  
    public String getOrdType() {
        return (String)getData(C_ORDTYPE);
    }
    public void setOrdType(String s){
        setData(s, C_ORDTYPE);
    }

    public String getPrevOrderId() {
        return (String) getData(C_PREVORDERID);
    }

    public void setPrevOrderId(String prevOrderId) {
        setData(prevOrderId, C_PREVORDERID);
    }

    public String getNextOrderId() {
        return (String) getData(C_NEXTORDERID);
    }

    public void setNextOrderId(String nextOrderId) {
        setData(nextOrderId, C_NEXTORDERID);
    }

    public String getPrevMarketOrderId() {
        return (String) getData(C_PREVMARKETORDERID);
    }

    public String getNextMarketOrderId() {
        return (String) getData(C_NEXTMARKETORDERID);
    }

    public void setPrevMarketOrderId(String prevMarketOrderId) {
        setData(prevMarketOrderId, C_PREVMARKETORDERID);
    }

    public void setNextMarketOrderId(String nextMarketOrderId) {
        setData(nextMarketOrderId, C_NEXTMARKETORDERID);
    }
    
    public String getIsOverLimit() {
        return (String) getData(C_ISOVERLIMIT);
    }

    public void setIsOverLimit(String isOverLimit) {
        setData(isOverLimit, C_ISOVERLIMIT);
    }
    
    public String getSplitBy() {
        return (String) getData(C_SPLITBY);
    }

    public void setSplitBy(String splitBy) {
        setData(splitBy, C_SPLITBY);
    }

    public String getSplitTerminal() {
        return (String) getData(C_SPLITTERMINAL);
    }

    public void setSplitTerminal(String splitTerminal) {
        setData(splitTerminal, C_SPLITTERMINAL);
    }
    
    public String getIsShortSell() {
        return (String) getData(C_ISSHORTSELL);
    }

    public void setIsShortSell(String isShortSell) {
        setData(isShortSell, C_ISSHORTSELL);
    }

    public Date getMatchTime() {
        return (Date) getData(C_MATCHTIME);
    }

    public void setMatchTime(Date matchTime) {
        setData(matchTime, C_MATCHTIME);
    }
    
    public Date getBasketTime() {
        return (Date) getData(C_BASKETSENDTIME);
    }

    public void setBasketTime(Date basketTime) {
        setData(basketTime, C_BASKETSENDTIME);
    }
    
    public Double getTLBefore() {
        return (Double) getData(C_TLBEFORE);
    }

    public void setTLBefore(Double tlBefore) {
        setData(tlBefore, C_TLBEFORE);
    }

    public Double getMatchCounter() {
        return (Double) getData(C_MATCHCOUNTER);
    }

    public void setMatchCounter(Double matchCounter) {
        setData(matchCounter, C_MATCHCOUNTER);
    }

    public Double getTotalCounterSplit() {
        return (Double) getData(C_TOTALCOUNTERSPLIT);
    }

    public void setTotalcounterSplit(Double totalcounterSplit) {
        setData(totalcounterSplit, C_TOTALCOUNTERSPLIT);
    }
    
    public Double getLQValueBefore() {
        return (Double) getData(C_LQVALUEBEFORE);
    }

    public void setLQValueBefore(Double qvalueBefore) {
        setData(qvalueBefore, C_LQVALUEBEFORE);
    }

    public Double getCounter() {
        return (Double) getData(C_COUNTER);
    }

    public void setCounter(Double counter) {
        setData(counter, C_COUNTER);
    }
    
    public Double getSplitTo() {
        return (Double) getData(C_SPLITTO);
    }

    public void setSplitTo(Double splitTo) {
        setData(splitTo, C_SPLITTO);
    }
    
    public Double getPrevDoneVolume() {
        return (Double) getData(C_PREVDONEVOLUME);
    }

    public void setPrevDoneVolume(Double prevDoneVolume) {
        setData(prevDoneVolume, C_PREVDONEVOLUME);
    }
    
    public Double getPortBefore() {
        return (Double) getData(C_AVPORTBEFORE);
    }

    public void setPortBefore(Double portBefore) {
        setData(portBefore, C_AVPORTBEFORE);
    }
    
    public Double getRatioBefore() {
        return (Double) getData(C_RATIOBEFORE);
    }

    public void setRatioBefore(Double ratioBefore) {
        setData(ratioBefore, C_RATIOBEFORE);
    }

    public Date getOrderDate() {
        return (Date) getData(C_ORDERDATE);
    }

    public void setOrderDate(Date d) {
        setData(d, C_ORDERDATE);
    }
    
    public Date getUpdateDate() {
        return (Date) getData(C_UPDATEDATE);
    }

    public void setUpdateDate(Date updateDate) {
        setData(updateDate, C_UPDATEDATE);
    }
    
    public String getInvType() {
        return (String) getData(C_INVTYPE);
    }

    public void setInvType(String d) {
        setData(d, C_INVTYPE);
    }

    public String getComplianceId() {
        return (String) getData(C_COMPLAINCEID);
    }

    public void setComplianceId(String complianceId) {
        setData(complianceId, C_COMPLAINCEID);
    }

    public String getUser() {
        return (String) getData(C_USERID);
    }

    public void setUser(String user) {
        setData(user, C_USERID);
    }

    public String getUpdateBy() {
        return (String) getData(C_UPDATEBY);
    }

    public void setUpdateBy(String updateBy) {
        setData(updateBy, C_UPDATEBY);
    }

    public String getTerminalId() {
        return (String) getData(C_TERMINALID);
    }

    public void setTerminalId(String d) {
        setData(d, C_TERMINALID);
    }

    public String getIsFloor() {
        return (String) getData(C_ISFLOOR);
    }

    public void setIsFloor(String isFloor) {
        setData(isFloor, C_ISFLOOR);
    }

    public String getOrderType() {
        return (String) getData(C_ORDERTYPE);
    }

    public void setOrderType(String otype) {
        setData(otype, C_ORDERTYPE);
    }

    public String getTradeNo() {
        return (String) getData(C_TRADENO);
    }

    public void setTradeNo(String trdno) {
        setData(trdno, C_TRADENO);
    }
    
    public String getBroker() {
        return (String) getData(C_BROKERID);
    }
    public void setBroker(String s) {
        setData(s, C_BROKERID);
    }

    public String getContraBroker() {
        return (String) getData(C_CONTRABROKERID);
    }
    
    public void setContraBroker(String contraBroker) {
        setData(contraBroker, C_CONTRABROKERID);
    }
    
    public String getContraUser() {
        return (String) getData(C_CONTRAUSERID);
    }
    public void setContraUser(String s) {
        setData(s, C_CONTRAUSERID);
    }
    
    public String getCurrency() {
        return (String) getData(C_CURID);
    }
    public void setCurrency(String s){
        setData(s, C_CURID);
    }

    public String getOrderIDContra() {
        return (String) getData(C_ORDERIDCONTRA);
    }
   
    public void setOrderIDContra(String OrderIDContra) {
        setData(OrderIDContra, C_ORDERIDCONTRA);
    }
    
    public String getAccIDContra() {
        return (String) getData(C_ACCIDCONTRA);
    }
   
    public void setAccIDContra(String AccIDContra) {
        setData(AccIDContra, C_ACCIDCONTRA);
    }

    public String getInvTypeContra() {
        return (String) getData(C_INVTYPECONTRA);
    }
   
    public void setInvTypeContra(String InvTypeContra) {
        setData(InvTypeContra, C_INVTYPECONTRA);
    }
    
    public String getTradingIDContra() {
        return (String) getData(C_TRADINGIDCONTRA);
    }
   
    public void setTradingIDContra(String TradingIDContra) {
        setData(TradingIDContra, C_TRADINGIDCONTRA);
    }

    public String getIsBasketOrder() {
        return (String) getData(C_ISBASKETORDER);
    }
    public void setIsBasketOrder(String s){
        setData(s, C_ISBASKETORDER);
    }

    public Double getDoneLot() {
        return (Double) getData(C_DONELOT);
    }

    public void setDoneLot(Double d) {
        setData(d, C_DONELOT);
    }

    public Double getDoneVol() {
        return (Double) getData(C_DONEVOLUME);
    }

    public void setDoneVol(Double d) {
        setData(d, C_DONEVOLUME);
    }

    /**
     * Returns true only when the slot holds exactly 1.0, and the slot must already be a Double, as
     * set by setMyAccount or convertType.
     */
    public boolean isMyAccount() {
        return ((Double) getData(C_MYACC)).doubleValue() == 1;
    }

    public void setMyAccount(boolean myAccount) {
        setData(new Double(myAccount ? "1" : "0"), C_MYACC);
    }
    
    public void setClientIDName(String s) {
        setData(s, C_CLIENTIDNAME);
    }
    
    public String getClientIDName() {
        return (String) getData(C_CLIENTIDNAME);
    }
    
    @Override
    public String toString() {
        // Joins id, trading id, stock, price, lot and trade number with spaces. The price is
        // unboxed, so a missing price throws.
        return getId() + " " + getTradingId() + " " + getStock() + " "
                + getPrice().doubleValue() + " " + getLot() + " " + getTradeNo();
    }

    /**
     * Returns the entry time whatever the status is, and compareByTime sorts on this value.
     */
    public Date getTimeByStatus(){
        return getEntryTime();
    }

    @Override
    public boolean equals(Object o) {
        // Two orders are equal when both id and trade number match. The argument is cast without a
        // type check, so a non-Order argument throws ClassCastException and null throws
        // NullPointerException.
        Order order = (Order) o;

        return this.getId().equals(order.getId()) &&
                this.getTradeNo().equals(order.getTradeNo());
    }

    /**
     * Orders by match time, ascending or descending. A null match time on either order throws,
     * since nothing here handles it.
     */
    public static Comparator<Order> compareByMatchTime (final boolean isAsc){
        return new Comparator<Order>() {
            @Override
            public int compare(Order obj1, Order obj2) {
                int result = 0;
                if (isAsc){
                    result = obj1.getMatchTime().compareTo(obj2.getMatchTime());
                }
                else {
                    result = obj2.getMatchTime().compareTo(obj1.getMatchTime());
                }
                return result;
            }
        };
    }

    /**
     * Follows the same pattern as compareByMatchTime but is keyed on getTimeByStatus, which is the
     * entry time, so null entry times throw as well.
     */
    public static Comparator<Order> compareByTime (final boolean isAsc){
        return new Comparator<Order>() {
            @Override
            public int compare(Order obj1, Order obj2) {
                int result = 0;
                if (isAsc){
                    result = obj1.getTimeByStatus().compareTo(obj2.getTimeByStatus());
                }
                else {
                    result = obj2.getTimeByStatus().compareTo(obj1.getTimeByStatus());
                }
                return result;
            }
        };
    }

    /**
     * Orders by update date with nulls allowed: ascending puts orders with no update date first,
     * descending puts them last, and two nulls compare as equal.
     */
    public static Comparator<Order> compareByUpdateTime (final boolean isAsc){
        return new Comparator<Order>() {
            @Override
            public int compare(Order obj1, Order obj2) {
                try {
                    int result = 0;
                    // Choosing the operands by direction lets one null rule serve both directions.
                    // In descending mode d1 is obj2's date, so a null on obj2 returns -1 and obj1
                    // sorts ahead of it.
                    Date d1 = isAsc ? obj1.getUpdateDate() : obj2.getUpdateDate();
                    Date d2 = isAsc ? obj2.getUpdateDate() : obj1.getUpdateDate();
                    if (d1 == null || d2 == null) {
                        return d1 == d2 ? 0 : (d1 == null ? -1 : 1);
                    }
                    // Both dates are non-null at this point, so the direct comparison sees real
                    // values in either direction.
                    if (isAsc) {
                        result = obj1.getUpdateDate().compareTo(obj2.getUpdateDate());
                    } else {
                        result = obj2.getUpdateDate().compareTo(obj1.getUpdateDate());
                    }
                    return result;
                }catch (Exception e){
                    e.printStackTrace();
                    LogManager.e(this, "error on updatedate " + obj2.getId() + "::"+ obj2.getUpdateDate() + ":"+  obj2.getStatus() + ":"+ obj1.getId() + ":" + obj1.getStatus()+ ":"+  obj1.getUpdateDate());
                    return -1;
                }
            }
        };
    }

    /**
     * Uses Double.compareTo, so NaN sorts above every number and -0.0 sorts below 0.0. A null
     * price throws.
     */
    public static Comparator<Order> compareByPrice (final boolean isAsc){
        return new Comparator<Order>() {
            @Override
            public int compare(Order obj1, Order obj2) {
                int result = 0;
                if (isAsc){
                    result = obj1.getPrice().compareTo(obj2.getPrice());
                }
                else {
                    result = obj2.getPrice().compareTo(obj1.getPrice());
                }
                return result;
            }
        };
    }

    /**
     * Works the same way as compareByPrice but is keyed on the lot, so a lot already divided by
     * calculate for contra orders is what gets compared.
     */
    public static Comparator<Order> compareByLot (final boolean isAsc){
        return new Comparator<Order>() {
            @Override
            public int compare(Order obj1, Order obj2) {
                int result = 0;
                if (isAsc){
                    result = obj1.getLot().compareTo(obj2.getLot());
                }
                else {
                    result = obj2.getLot().compareTo(obj1.getLot());
                }
                return result;
            }
        };
    }

    /**
     * Keyed on done lot, which the field-array constructor does not set; calculate or convertType
     * fills it.
     */
    public static Comparator<Order> compareByDoneLot (final boolean isAsc){
        return new Comparator<Order>() {
            @Override
            public int compare(Order obj1, Order obj2) {
                int result = 0;
                if (isAsc){
                    result = obj1.getDoneLot().compareTo(obj2.getDoneLot());
                }
                else {
                    result = obj2.getDoneLot().compareTo(obj1.getDoneLot());
                }
                return result;
            }
        };
    }
}
