/*
 * Keeps one trading account's identity, contact and balance figures in 71 indexed slots of the
 * inherited Model storage, each addressed by a C_ constant and read or written through typed
 * getters and setters that cast the slot value. An account is built empty, from a string given to
 * Model, or from a split text record plus a date format. The record constructor converts each
 * entry, derives the third payable, receivable and ending cash figures, and fills the dated
 * fields. convertType turns the listed numeric slots from text into Double, while five settlement
 * dates and five fee and balance extras live in plain fields outside the slots.
 */
package com.brarizo.etop.mobile.trading.model;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class Account extends Model {

	private static final long serialVersionUID = -7326173869763611211L;

	/**
	 * Slot count passed to Model and used as the loop bound in convertType; a new slot needs an
	 * index below it, so adding one means raising this.
	 */
	public static final int CIDN_NUMBEROFFIELDS = 71;

	/**
	 * Slot indexes run from 0 to 70 with no gaps or repeats; a getter and its setter share one
	 * index, so changing it moves the stored value for both.
	 */
	public static final int C_TRADINGID = 0;
	public static final int C_BRANCHID = 1;
	public static final int C_SALESID = 2;
	public static final int C_CUSTTYPE = 3;
	public static final int C_CREDITLIMIT = 4;
	public static final int C_CURRENTRATIO = 5;
	public static final int C_CURRTL = 6;
	public static final int C_DEPOSIT = 7;
	public static final int C_BUY = 8;
	public static final int C_SELL = 9;
	public static final int C_NETAC = 10;
	public static final int C_BID = 11;
	public static final int C_OFFER = 12;
	public static final int C_STOCKVAL = 13;
	public static final int C_MARKETVAL = 14;
	public static final int C_LQVALUE = 15;
	public static final int C_TOPUP = 16;
	public static final int C_FORCESELL = 17;
	public static final int C_MYACC = 18;
	public static final int C_ACCID = 19;
	public static final int C_NAME = 20;
	public static final int C_CUSTID = 21;
	public static final int C_STATUS = 22;
	public static final int C_ISCORPORATE = 23;
	public static final int C_INVTYPE = 24;

	public static final int C_PHONE = 25;
	public static final int C_HANDPHONE = 26;
	public static final int C_EMAIL = 27;
	public static final int C_SUBACCOUNT = 28;
	public static final int C_COMPLIANCEID = 29;
	public static final int C_ADDRESS = 30;

	public static final int C_ACCTYPE = 31;
	public static final int C_WITHDRAW = 32;
	public static final int C_OUTSTANDING = 33;
	public static final int C_BEGBALCASHT1 = 34;
	public static final int C_BEGBALCASHT2 = 35;
	public static final int C_BEGBALCASHT3 = 36;
	public static final int C_APT1 = 37;
	public static final int C_APT2 = 38;
	public static final int C_APT3 = 39;
	public static final int C_ART1 = 40;
	public static final int C_ART2 = 41;
	public static final int C_ART3 = 42;
	public static final int C_ENDBALCASHT1 = 43;
	public static final int C_ENDBALCASHT2 = 44;
	public static final int C_ENDBALCASHT3 = 45;
	public static final int C_BEGBUY = 46;
	public static final int C_BEGSELL = 47;
	public static final int C_feebuy = 48;
	public static final int C_feesell = 49;
	public static final int C_startingbalance = 50;
	public static final int C_nob = 51;
	public static final int C_netap = 52;
	public static final int C_t0 = 53;
	public static final int C_t1 = 54;
	public static final int C_t2 = 55;
	public static final int C_t3 = 56;
	public static final int C_t4 = 57;
	public static final int C_t5 = 58;
	public static final int C_rdn = 59;
	public static final int C_begnetac = 60;
	public static final int C_block = 61;
	public static final int C_flagict = 62;
	public static final int C_salesname = 63;
	public static final int C_pratio = 64;
	public static final int C_tb5 = 65;
	public static final int C_poemid = 66;
	public static final int C_margin_ratio = 67;
	public static final int C_marketval_ra = 68;
	public static final int C_over_allow = 69;
	public static final int C_FLAGSHORTSELL = 70;

	/**
	 * Settlement dates are plain fields, so convertType never touches them, and only the record
	 * constructor or their setters fill them.
	 */
	private Date t1date;
	private Date t2date;
	private Date t3date;
	private Date t4date;
	private Date t5date;
	
	/**
	 * Extra figures outside the slots start at 0.0, so their getters return zero rather than null
	 * when the record constructor did not fill them.
	 */
	private Double feeBuySales=0.0;
	private Double feeSellSales=0.0;
	private Double begrdn=0.0;
	private Double prevAsset=0.0;
	private Double cashawal=0.0;

	public Account() {
		super(CIDN_NUMBEROFFIELDS);
	}

	public Account(String strAccount) {
		super(CIDN_NUMBEROFFIELDS, strAccount);

	}

	/**
	 * Builds an account from a split record whose entries pass through convertStr, convertDouble
	 * and convertDate with the given format; indexes up to 77 are read unconditionally, so an
	 * array shorter than 78 entries throws ArrayIndexOutOfBoundsException.
	 */
	public Account(String[] values, SimpleDateFormat sdf) {
		super(CIDN_NUMBEROFFIELDS);
		// Positions 0 to 22 land in slots of the same index; for example values[4] becomes the
		// credit limit in slot 4.
		this.setTradingId(convertStr(values[0]));
		this.setBranchId(convertStr(values[1]));
		this.setSalesId(convertStr(values[2]));
		this.setCustType(convertStr(values[3]));
		this.setCreditLimit(convertDouble(values[4]));
		this.setCurrentRatio(convertDouble(values[5]));
		this.setCurrTL(convertDouble(values[6]));
		this.setDeposit(convertDouble(values[7]));
		this.setBuy(convertDouble(values[8]));
		this.setSell(convertDouble(values[9]));
		this.setNetAC(convertDouble(values[10]));
		this.setBid(convertDouble(values[11]));
		this.setOffer(convertDouble(values[12]));
		this.setStockVal(convertDouble(values[13]));
		this.setMarketVal(convertDouble(values[14]));
		this.setLQValue(convertDouble(values[15]));
		this.setTopup(convertDouble(values[16]));
		this.setForceSell(convertDouble(values[17]));
		// Only a converted value equal to "1" sets the my-account flag; any other text stores it
		// as cleared.
		this.setMyAccount(convertStr(values[18]).equals("1") ? true : false);
		this.setAccId(convertStr(values[19]));
		this.setName(convertStr(values[20]));
		this.setCustId(convertStr(values[21]));
		this.setStatus(convertStr(values[22]));
		convertStr(values[23]);
		// From here record positions run one ahead of slot indexes, e.g. values[24] fills slot 23
		// and values[32] fills slot 31, so a new field cannot be placed by matching index alone.
		this.setIsCorporate(convertStr(values[24]));
		this.setInvType(convertStr(values[25]));

		this.setPhone(convertStr(values[26]));
		this.setHandphone(convertStr(values[27]));
		this.setEmail(convertStr(values[28]));
		this.setSubAccount(convertStr(values[29]));
		this.setComplianceId(convertStr(values[30]));
		this.setAddress(convertStr(values[31]));

		this.setAccType(convertStr(values[32]));
		this.setWithdraw(convertDouble(values[33]));
		this.setBegBalCasht1 (convertDouble(values[34]));
		this.setBegBalCasht2 (convertDouble(values[35]));
		this.setBegBalCasht3 (convertDouble(values[36]));

		// Beginning buy and sell are stored before the payable and receivable lines because apt3
		// and art3 below are computed from them.
		this.setBegBuy(convertDouble(values[46]));
		this.setBegSell(convertDouble(values[47]));

		this.setapt1(convertDouble(values[37]));
		this.setapt2(convertDouble(values[38]));
		// Third payable is buy minus beginning buy, e.g. 1000 - 400 = 600.
		this.setapt3(this.getBuy()-this.getBegBuy());
		this.convertDouble(values[39]);

		this.setart1(convertDouble(values[40]));
		this.setart2(convertDouble(values[41]));
		// Third receivable is sell minus beginning sell, e.g. 700 - 400 = 300.
		this.setart3(this.getSell()-this.getBegSell());
		this.convertDouble(values[42]);

		this.setEndCasht1(convertDouble(values[43]));
		this.setEndCasht2(convertDouble(values[44]));
		// Third ending cash is beginning cash minus apt3 plus art3, so it must come after both;
		// e.g. 5000 - 600 + 300 = 4700.
		this.setEndCasht3(this.getBegBalCasht3()-this.getapt3()+this.getart3());
		this.convertDouble(values[45]);

		// Position 48 goes to the sell-fee slot (49) and position 49 to the buy-fee slot (48).
		this.setfeeSell		(convertDouble(values[48]));
		this.setFeeBuy		(convertDouble(values[49]));
		
		// Positions 50 to 55 fill the T0 to T5 slots, which sit at indexes 53 to 58.
		this.setT0 			(convertDouble(values[50]));
		this.setT1		 	(convertDouble(values[51]));
		this.setT2	 		(convertDouble(values[52]));
		this.setT3			(convertDouble(values[53]));
		this.setT4			(convertDouble(values[54]));
		this.setT5			(convertDouble(values[55]));
        
		// Positions 56 to 59 fill the startingbalance, nob, netap and rdn slots at 50, 51, 52 and
		// 59.
		this.setStartingbalance	(convertDouble(values[56]));
		this.setNob			 	(convertDouble(values[57]));
		this.setNetap	 		(convertDouble(values[58]));
		this.setRDN				(convertDouble(values[59]));
		
		// Position 60 lines up with its slot again; positions 61 to 65 are parsed with sdf into
		// the date fields, not slots.
		this.setBegNetac		(convertDouble(values[60]));
		this.setT1date			(convertDate(values[61], sdf));
		this.setT2date			(convertDate(values[62], sdf));
		this.setT3date			(convertDate(values[63], sdf));
		this.setT4date			(convertDate(values[64], sdf));
		this.setT5date			(convertDate(values[65], sdf));
		
		// Positions 66 to 69 fill the salesname, flagict, poemid and block text slots at 63, 62,
		// 66 and 61.
		this.setSalesName		(convertStr(values[66]));
		this.setFlagict			(convertStr(values[67]));
		
		this.setPoemid			(convertStr(values[68]));
		this.setBlock			(convertStr(values[69]));
		
		// Positions 70 to 73 fill the pratio, tb5, margin_ratio and marketval_ra slots at 64, 65,
		// 67 and 68 as numbers.
		this.setPRatio			(convertDouble(values[70]));
		this.setTB5More			(convertDouble(values[71]));
        
		this.setMarginRatio	    (convertDouble(values[72]));
		this.setMarketValRa		(convertDouble(values[73]));
		
		// Positions 74 and 75 stay text: overAllow goes to slot 69 and the short-sell flag to slot
		// 70.
		this.setOverAllow	 	(convertStr(values[74]));
		this.setFlagShortSell	(convertStr(values[75]));

		// Positions 76 and 77 fill the fee fields held outside the slot storage.
		this.setFeeBuySales		(convertDouble(values[76]));
		this.setFeeSellSales	(convertDouble(values[77]));
		
		// the last three fields are only sent in the longer record form
		if(values.length == 81){
			// With any other length these three keep their 0.0 defaults.
			this.setBegrdn			(convertDouble(values[78]));
			this.setPrevAsset		(convertDouble(values[79]));
			this.setCashawal		(convertDouble(values[80]));
		}
	}

	/**
	 * Replaces the text in each listed numeric slot with a Double from Utils.strToDouble, passing
	 * 0 as its second argument, and leaves unlisted slots as stored. Each listed slot must still
	 * hold a String here; a Double already present fails the String cast with ClassCastException.
	 */
	protected void convertType() {
		int countData = CIDN_NUMBEROFFIELDS;

		// Visits every slot index once; the switch only decides whether the conversion line runs
		// for that index.
		for (int i = 0; i < countData; i++) {
			switch (i) {
			case C_WITHDRAW:

			case C_BEGBALCASHT3:
			case C_BEGBALCASHT1:
			case C_BEGBALCASHT2:
			case C_ENDBALCASHT1:
			case C_ENDBALCASHT2:
			case C_ENDBALCASHT3:
			case C_APT1:
			case C_APT2:
			case C_APT3:
			case C_ART1:
			case C_ART2:
			case C_ART3:
			case C_BEGBUY:
			case C_BEGSELL:

			case C_DEPOSIT:
			case C_LQVALUE:
			case C_TOPUP:
			case C_FORCESELL:

			case C_CURRENTRATIO:
			case C_CURRTL:
			case C_BUY:
			case C_SELL:
			case C_NETAC:
			case C_BID:
			case C_OFFER:
			case C_STOCKVAL:
			case C_MARKETVAL:

			case C_feebuy:
			case C_feesell:

			case C_startingbalance:
			case C_nob:
			case C_netap:
			case C_t0:
			case C_t1:
			case C_t2:
			case C_t3:
			case C_t4:
			case C_t5:
			case C_rdn:
			case C_begnetac:
			case C_margin_ratio:
			case C_marketval_ra:
			case C_pratio:
			case C_CREDITLIMIT:
			case C_MYACC:
			case C_tb5:

				// Listed indexes fall through to here and go on to the conversion below.
				break;

			default:
				// Skips the conversion, leaving text slots such as names, ids and flags untouched.
				continue;
			}
			// The slot's text is parsed, wrapped in a Double and written back at the same index,
			// so the Double getters can cast it afterwards.
			vdata.setElementAt(new Double(Utils.strToDouble((String) vdata.elementAt(i), 0)), i);
		} // for
	}

	/**
	 * Accessors read and write slots by their C_ index and cast the stored object; a String getter
	 * on a converted slot, or a Double getter on unconverted text, throws ClassCastException.
	 */
	public String getAccId() {
		return (String) this.getData(C_ACCID);
	}

	public void setAccId(String val) {
		setData(val, C_ACCID);
	}

	public String getBranchId() {
		return (String) this.getData(C_BRANCHID);
	}

	public void setBranchId(String val) {
		setData(val, C_BRANCHID);
	}

	/**
	 * Reads the compliance id slot that setComplianceId writes.
	 */
	public String getComlianceId() {
		return (String) this.getData(C_COMPLIANCEID);
	}

	public void setComplianceId(String val) {
		setData(val, C_COMPLIANCEID);
	}

	public String getSalesId() {
		return (String) this.getData(C_SALESID);
	}

	public String getAddress() {
		return (String) this.getData(C_ADDRESS);
	}

	public void setAddress(String val) {
		setData(val, C_ADDRESS);
	}

	public void setSalesId(String val) {
		setData(val, C_SALESID);
	}

	public String getAccType() {
		return (String) this.getData(C_ACCTYPE);
	}

	public void setAccType(String val) {
		setData(val, C_ACCTYPE);
	}

	public String getCustId() {
		return (String) this.getData(C_CUSTID);
	}

	public void setCustId(String val) {
		setData(val, C_CUSTID);
	}

	public String getIsCorporate() {
		return (String) this.getData(C_ISCORPORATE);
	}

	public void setIsCorporate(String val) {
		setData(val, C_ISCORPORATE);
	}

	public String getName() {
		return (String) this.getData(C_NAME);
	}

	public void setName(String val) {
		setData(val, C_NAME);
	}

	/**
	 * Credit limit holds a Double once the record constructor or convertType has filled it.
	 */
	public Double getCreditLimit() {
		return (Double) this.getData(C_CREDITLIMIT);
	}

	public void setCreditLimit(Double val) {
		setData(val, C_CREDITLIMIT);
	}

	public Double getCurrentRatio() {
		return (Double) this.getData(C_CURRENTRATIO);
	}

	public void setCurrentRatio(Double val) {
		setData(val, C_CURRENTRATIO);
	}

	public Double getLQValue() {
		return (Double) this.getData(C_LQVALUE);
	}

	public void setLQValue(Double val) {
		setData(val, C_LQVALUE);
	}

	public Double getDeposit() {
		return (Double) this.getData(C_DEPOSIT);
	}

	public void setDeposit(Double val) {
		setData(val, C_DEPOSIT);
	}

	public Double getBuy() {
		return (Double) this.getData(C_BUY);
	}

	public void setBuy(Double val) {
		setData(val, C_BUY);
	}

	public Double getSell() {
		return (Double) this.getData(C_SELL);
	}

	public void setSell(Double val) {
		setData(val, C_SELL);
	}

	public Double getNetAC() {
		return (Double) this.getData(C_NETAC);
	}

	public void setNetAC(Double val) {
		setData(val, C_NETAC);
	}

	public Double getBid() {
		return (Double) this.getData(C_BID);
	}

	public void setBid(Double val) {
		setData(val, C_BID);
	}

	public Double getOffer() {
		return (Double) this.getData(C_OFFER);
	}

	public void setOffer(Double val) {
		setData(val, C_OFFER);
	}

	public Double getStockVal() {
		return (Double) this.getData(C_STOCKVAL);
	}

	public void setStockVal(Double val) {
		setData(val, C_STOCKVAL);
	}

	public Double getMarketVal() {
		return (Double) this.getData(C_MARKETVAL);
	}

	public void setMarketVal(Double val) {
		setData(val, C_MARKETVAL);
	}

	public Double getCurrTL() {
		return (Double) this.getData(C_CURRTL);
	}

	public void setCurrTL(Double val) {
		setData(val, C_CURRTL);
	}

	public String getStatus() {
		return (String) this.getData(C_STATUS);
	}

	public void setStatus(String val) {
		setData(val, C_STATUS);
	}

	public String getInvType() {
		return (String) this.getData(C_INVTYPE);
	}

	public void setInvType(String val) {
		setData(val, C_INVTYPE);
	}

	public String getCustType() {
		return (String) this.getData(C_CUSTTYPE);
	}

	public void setCustType(String val) {
		setData(val, C_CUSTTYPE);
	}

	public String getTradingId() {
		return (String) this.getData(C_TRADINGID);
	}

	public void setTradingId(String val) {
		setData(val, C_TRADINGID);
	}

	public String getSubAccount() {
		return (String) this.getData(C_SUBACCOUNT);
	}

	public void setSubAccount(String val) {
		setData(val, C_SUBACCOUNT);
	}

	public String getPhone() {
		return (String) this.getData(C_PHONE);
	}

	public void setPhone(String val) {
		setData(val, C_PHONE);
	}

	public String getEmail() {
		return (String) this.getData(C_EMAIL);
	}

	public void setEmail(String val) {
		setData(val, C_EMAIL);
	}

	public String getHandphone() {
		return (String) this.getData(C_HANDPHONE);
	}

	public void setHandphone(String val) {
		setData(val, C_HANDPHONE);
	}

	public Double getTopup() {
		return (Double) this.getData(C_TOPUP);
	}

	public void setTopup(Double val) {
		setData(val, C_TOPUP);
	}

	public Double getForceSell() {
		return (Double) this.getData(C_FORCESELL);
	}

	public void setForceSell(Double val) {
		setData(val, C_FORCESELL);
	}

	/**
	 * Unboxes the stored Double and compares it with 1, so 1.0 gives true and 0.0 gives false.
	 */
	public boolean isMyAccount() {
		return (Double) this.getData(C_MYACC) == 1;
	}

	/**
	 * Stores 1.0 or 0.0 rather than a Boolean, which matches convertType treating this slot as
	 * numeric.
	 */
	public void setMyAccount(boolean val) {
		setData(new Double(val ? "1" : "0"), C_MYACC);
	}

	public Double getWithdraw() {
		return (Double) this.getData(C_WITHDRAW);
	}

	public void setWithdraw(Double val) {
		setData(val, C_WITHDRAW);
	}

	/**
	 * The record constructor does not fill this slot; in this class only setOutstanding writes it.
	 */
	public Double getOutstanding() {
		return (Double) this.getData(C_OUTSTANDING);
	}

	public void setOutstanding(Double val) {
		setData(val, C_OUTSTANDING);
	}

	public void setBegBalCasht2(Double val) {
		setData(val, C_BEGBALCASHT2);
	}

	public Double getBegBalCasht2() {
		return (Double) this.getData(C_BEGBALCASHT2);
	}

	public void setBegBalCasht3(Double val) {
		setData(val, C_BEGBALCASHT3);
	}

	public Double getBegBalCasht3() {
		return (Double) this.getData(C_BEGBALCASHT3);
	}

	public void setBegBalCasht1(Double val) {
		setData(val, C_BEGBALCASHT1);
	}

	public Double getBegBalCasht1() {
		return (Double) this.getData(C_BEGBALCASHT1);
	}

	/**
	 * apt1 and apt2 come straight from the record, while the record constructor derives apt3 from
	 * buy and beginning buy.
	 */
	public void setapt1(Double val) {
		setData(val, C_APT1);
	}

	public Double getapt1() {
		return (Double) this.getData(C_APT1);
	}

	public void setapt2(Double val) {
		setData(val, C_APT2);
	}

	public Double getapt2() {
		return (Double) this.getData(C_APT2);
	}

	public void setapt3(Double val) {
		setData(val, C_APT3);
	}

	public Double getapt3() {
		return (Double) this.getData(C_APT3);
	}

	/**
	 * art1 and art2 come straight from the record, while the record constructor derives art3 from
	 * sell and beginning sell.
	 */
	public void setart1(Double val) {
		setData(val, C_ART1);
	}

	public Double getart1() {
		return (Double) this.getData(C_ART1);
	}

	public void setart2(Double val) {
		setData(val, C_ART2);
	}

	public Double getart2() {
		return (Double) this.getData(C_ART2);
	}

	public void setart3(Double val) {
		setData(val, C_ART3);
	}

	public Double getart3() {
		return (Double) this.getData(C_ART3);
	}

	/**
	 * Paired with getEndBalCasht1; the end-cash setters and getters use different names for the
	 * same slots.
	 */
	public void setEndCasht1(Double val) {
		setData(val, C_ENDBALCASHT1);
	}

	public Double getEndBalCasht1() {
		return (Double) this.getData(C_ENDBALCASHT1);
	}

	public void setEndCasht2(Double val) {
		setData(val, C_ENDBALCASHT2);
	}

	public Double getEndBalCasht2() {
		return (Double) this.getData(C_ENDBALCASHT2);
	}

	public void setEndCasht3(Double val) {
		setData(val, C_ENDBALCASHT3);
	}

	public Double getEndBalCasht3() {
		return (Double) this.getData(C_ENDBALCASHT3);
	}

	/**
	 * setFeeBuy and setfeeSell differ in case; both write numeric slots that convertType also
	 * converts.
	 */
	public void setFeeBuy(Double val) {
		setData(val, C_feebuy);
	}

	public Double getFeeBuy() {
		return (Double) this.getData(C_feebuy);
	}

	public void setfeeSell(Double val) {
		setData(val, C_feesell);
	}

	public Double getFeeSell() {
		return (Double) this.getData(C_feesell);
	}

	public void setBegBuy(Double val) {
		setData(val, C_BEGBUY);
	}

	public Double getBegBuy() {
		return (Double) this.getData(C_BEGBUY);
	}

	public void setBegSell(Double val) {
		setData(val, C_BEGSELL);
	}

	public Double getBegSell() {
		return (Double) this.getData(C_BEGSELL);
	}

	/**
	 * @return the startingBalance
	 */
	public Double getStartingbalance() {
		return (Double) this.getData(C_startingbalance);
	}

	public void setStartingbalance(Double startingBalance) {
		setData(startingBalance, C_startingbalance);
	}

	public void setNob(Double nob) {
		setData(nob, C_nob);
	}

	public Double getNob() {
		return (Double) this.getData(C_nob);
	}

	public void setNetap(Double netAP) {
		setData(netAP,C_netap);
	}

	public Double getNetap() {
		return (Double) this.getData(C_netap);
	}

	/**
	 * T0 to T5 sit in numeric slots 53 to 58, separate from the t1date to t5date fields.
	 */
	public void setT0(Double t0) {
		setData(t0, C_t0);
	}

	public Double getT0() {
		return (Double) this.getData(C_t0);
	}

	public void setT1(Double t1) {
		setData(t1, C_t1);
	}

	public Double getT1() {
		return (Double) this.getData(C_t1);
	}

	public void setT2(Double t2) {
		setData(t2, C_t2);
	}

	public Double getT2() {
		return (Double) this.getData(C_t2);
	}

	public void setT3(Double t3) {
		setData(t3, C_t3);
	}

	public Double getT3() {
		return (Double) this.getData(C_t3);
	}

	public void setT4(Double t4) {
		setData(t4, C_t4);
	}

	public Double getT4() {
		return (Double) this.getData(C_t4);
	}

	public void setT5(Double t5) {
		setData(t5, C_t5);
	}

	public Double getT5() {
		return (Double) this.getData(C_t5);
	}

	public void setRDN(Double rdn) {
		setData(rdn, C_rdn);
	}

	public Double getRDN() {
		return (Double) this.getData(C_rdn);
	}
	
	public void setBegNetac(Double begnetac) {
		setData(begnetac, C_begnetac);
	}

	public Double getBegNetac() {
		return (Double) this.getData(C_begnetac);
	}

	/**
	 * Returns the field itself with no copy, so changes made to the returned Date show up here
	 * too.
	 */
	public Date getT1date() {
		return t1date;
	}

	public void setT1date(Date t1date) {
		this.t1date = t1date;
	}

	public Date getT2date() {
		return t2date;
	}

	public void setT2date(Date t2date) {
		this.t2date = t2date;
	}

	public Date getT3date() {
		return t3date;
	}

	public void setT3date(Date t3date) {
		this.t3date = t3date;
	}

	public Date getT4date() {
		return t4date;
	}

	public void setT4date(Date t4date) {
		this.t4date = t4date;
	}

	public Date getT5date() {
		return t5date;
	}

	public void setT5date(Date t5date) {
		this.t5date = t5date;
	}

	/**
	 * poemid is a text slot, and convertType leaves it as text.
	 */
	public String getPoemid() {
		return (String) this.getData(C_poemid);
	}

	public void setPoemid(String poemid) {
		setData(poemid, C_poemid);
	}

	public String getBlock() {
		return (String) this.getData(C_block);
	}

	public void setBlock(String block) {
		setData(block,C_block);
	}

	public String getFlagict() {
		return (String) this.getData(C_flagict);
	}

	public void setFlagict(String flagIct) {
		setData(flagIct, C_flagict);
	}

	public String getSalesName() {
		return (String) this.getData(C_salesname);
	}

	public void setSalesName(String salesName) {
		setData(salesName, C_salesname);
	}

	/**
	 * setPRatio and getPratio differ in case but share slot 64.
	 */
	public void setPRatio(Double pRatio) {
		setData(pRatio, C_pratio);
	}

	public Double getPratio() {
		return (Double) this.getData(C_pratio);
	}

	/**
	 * tb5 is a numeric slot filled from record position 71.
	 */
	public void setTB5More(Double tb5More) {
		setData(tb5More, C_tb5);
	}

	public Double getTB5More() {
		return (Double) this.getData(C_tb5);
	}

    /**
     * margin_ratio and marketval_ra are numeric slots filled from record positions 72 and 73.
     */
    public void setMarginRatio(Double marginRatio) {
    	setData(marginRatio, C_margin_ratio);
    }

    public Double getMarginRatio() {
        return (Double) this.getData(C_margin_ratio);
    }

    public void setMarketValRa(Double marketValRa) {
    	setData(marketValRa, C_marketval_ra);
    }

    public Double getMarketValRa() {
        return (Double) this.getData(C_marketval_ra);
    }

    /**
     * overAllow is kept as text, and convertType leaves slot 69 untouched.
     */
    public void setOverAllow(String overAllow) {
    	setData(overAllow,C_over_allow);
    }

    public String getOverAllow() {
        return (String) this.getData(C_over_allow);
    }

    /**
     * The short-sell flag stays text in the last slot, index 70.
     */
    public void setFlagShortSell(String flagShortSell) {
    	setData(flagShortSell,C_FLAGSHORTSELL);
    }

    public String getFlagShortSell() {
        return (String) this.getData(C_FLAGSHORTSELL);
    }

	/**
	 * Joins trading id and account id, e.g. "Account=T01|A9"; a null id prints as null.
	 */
	@Override
	public String toString() {
		return "Account=" + getTradingId() + "|" + getAccId();
	}

	/**
	 * Fee sales values live in fields rather than slots, so convertType and the slot accessors
	 * never see them.
	 */
	public Double getFeeBuySales() {
		return feeBuySales;
	}

	public void setFeeBuySales(Double feeBuySales) {
		this.feeBuySales = feeBuySales;
	}

	public Double getFeeSellSales() {
		return feeSellSales;
	}

	public void setFeeSellSales(Double feeSellSales) {
		this.feeSellSales = feeSellSales;
	}

	/**
	 * begrdn, prevAsset and cashawal are filled by the record constructor only for 81-entry
	 * records, and otherwise read 0.0 unless set here.
	 */
	public Double getBegrdn() {
		return begrdn;
	}

	public void setBegrdn(Double begrdn) {
		this.begrdn = begrdn;
	}

	public Double getPrevAsset() {
		return prevAsset;
	}

	public void setPrevAsset(Double prevAsset) {
		this.prevAsset = prevAsset;
	}

	/**
	 * Returns 0.0 until a long record or this setter supplies a value.
	 */
	public Double getCashawal() {
		return cashawal;
	}

	public void setCashawal(Double cashawal) {
		this.cashawal = cashawal;
	}
	
}
