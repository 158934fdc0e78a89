/*
 * Holds one company financial statement as 66 slots, with the constants naming each slot index.
 * fromDataString copies a pipe-delimited line into the slot vector and then calls convertType to
 * give the slots their types. Slot 2, the quarter and slots 9 to 64 become Doubles, month cover
 * becomes an Integer, and the statement date and timestamp become Dates or null. Slots 0, 1, 3, 4
 * and 7 stay Strings. Each typed getter casts its slot, so a caller must use the getter that
 * matches the converted type or get ClassCastException.
 */
package com.brarizo.etop.mobile.feed.model;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

public class CorpFinancialReport extends Model {
    /**
     * A single formatter is shared by every report, and SimpleDateFormat keeps mutable parse
     * state, so convertType calls on several threads must not overlap.
     */
    public static final SimpleDateFormat formatdate = new SimpleDateFormat(
            "yyyy-MM-dd");
    public static final int CIDN_NUMBEROFFIELDS = 66;
    public static final int code = 3;
    public static final int nQrt = 5;
    public static final int nYear = 4;
    public static final int dtFinSt = 6;
    public static final int cFiscYear = 7;
    public static final int nMonthCover = 8;
    public static final int nSumBalanceSheet = 9;
    public static final int nReceivables = 10;
    public static final int nInventories = 11;
    public static final int nCurrAssets = 12;
    public static final int nFixedAssets = 13;
    public static final int nOtherAssets = 14;
    public static final int nTotalAssets = 15;
    public static final int nCurriabilities = 16;
    public static final int nLTermLiabilities = 17;
    public static final int nTotalLiabilities = 18;
    public static final int nAuthorized = 19;
    public static final int nPaidupCap = 20;
    public static final int nParValueA = 21;
    public static final int nParValueB = 22;
    public static final int nParValueC = 23;
    public static final int nParValueD = 24;
    public static final int nPaidupCapShares = 25;
    public static final int nRetainedEarn = 26;
    public static final int nTotalEquity = 27;
    public static final int nMinInterest = 28;
    public static final int nSumIncomeStat = 29;
    public static final int nTotalSales = 30;
    public static final int nCostGoodSold = 31;
    public static final int nGrossProfit = 32;
    public static final int nOperatingProfit = 33;
    public static final int nOtherIncome = 34;
    public static final int nEarnBeforeTax = 35;
    public static final int nTax = 36;
    public static final int nNetIncome = 37;
    public static final int nClosePrice = 38;
    public static final int nPerShareDataRp = 39;
    public static final int nEps = 40;
    public static final int nBookValue = 41;
    public static final int nFinRatios = 42;
    public static final int nDebtEquityRatio = 43;
    public static final int nRoaPct = 44;
    public static final int nRoePct = 45;
    public static final int nNpmPct = 46;
    public static final int nOpmPct = 47;
    public static final int nCashFlow = 48;
    public static final int nCFOperateActs = 49;
    public static final int nCFInvesActs = 50;
    public static final int nCFFinActs = 51;
    public static final int nNetIncrCashAndCashEq = 52;
    public static final int nCashAndCashEqBeginYear = 53;
    public static final int nCashAndCashEqEndYear = 54;
    public static final int nUSDtoIDRRate = 55;
    public static final int nCashAndCashEquivalents = 56;
    public static final int nNonCurrentAssets = 57;
    public static final int nGrossProfitMarginPct = 58;
    public static final int nTotalAssetsTurnover = 59;
    public static final int nReservedField6 = 60;
    public static final int nReservedField7 = 61;
    public static final int nReservedField8 = 62;
    public static final int nReservedField9 = 63;
    public static final int nReservedField10 = 64;
    public static final int tstamp = 65;

    public CorpFinancialReport() {
        super(CIDN_NUMBEROFFIELDS);
    }

    /**
     * Converts the parsed strings: numeric fields to Double, month cover to
     * Integer, the statement date and timestamp to Date; other fields stay
     * strings.
     */
    @Override
    protected void convertType() {
        for (int i = 0; i < CIDN_NUMBEROFFIELDS; i++) {
            // Slot 2 and the quarter slot skip the switch and always become Doubles, which getNQrt
            // depends on.
            if (i != 2 && i != nQrt) {
                switch (i) {
                case nMonthCover:
                    try {
                        // Text such as "12" becomes Integer 12; any failure, including empty or
                        // null text, stores Integer 0 through autoboxing.
                        vdata.setElementAt(
                                new Integer(
                                        Integer.parseInt((String) vdata
                                                .elementAt(i))), i);
                    } catch (Exception e) {
                        vdata.setElementAt(0, i);
                    }
                    break;
                case dtFinSt:
                case tstamp:
                    // Empty text becomes null without an attempt to parse. A value not in
                    // yyyy-MM-dd form prints a stack trace and also becomes null, so getDataDate
                    // on these slots can return null.
                    if (!vdata.elementAt(i).equals("")) {
                        try {
                            vdata.setElementAt(formatdate.parse((String) vdata
                                    .elementAt(i)), i);
                        } catch (Exception e) {
                            e.printStackTrace();
                            vdata.setElementAt(null, i);
                        }
                    } else {
                        vdata.setElementAt(null, i);
                    }
                    break;
                default:
                    // Only slots 9 to 64 are converted here, with 0.0 passed to strToDouble as the
                    // fallback. Slots 0, 1, 3, 4 and 7 fall through and keep their text.
                    if (i >= nSumBalanceSheet && i <= nReservedField10) {
                        vdata.setElementAt(new Double(Utils.strToDouble(
                                (String) vdata.elementAt(i), 0.0D)), i);
                    }
                }
            } else {
                vdata.setElementAt(
                        new Double(Utils.strToDouble((String) vdata
                                .elementAt(i), 0.0D)), i);
            }
        }
    }

    public Model fromDataString(String data) {
        Vector parsed = Utils.parser(data, "|");
        // Collections.copy overwrites the first parsed.size() slots and leaves the slots after
        // them unchanged. It throws IndexOutOfBoundsException if vdata holds fewer elements than
        // the parsed list.
        Collections.copy(vdata, parsed);
        // Adds only one empty string, however many entries fall short of nsize.
        if (vdata.size() < nsize.intValue()) {
            vdata.addElement(new String(""));
        }
        // Converts every slot, including any the copy did not overwrite, and then returns this
        // same object.
        convertType();
        return this;
    }

    public Date getDataDate(int i) {
        return (Date) getData(i);
    }

    public String getDataString(int i) {
        return (String) getData(i);
    }

    public Double getDataDouble(int i) {
        return (Double) getData(i);
    }

    /**
     * Divides only values above one million, so 2500000 gives 2.5 while 900000 stays 900000; the
     * unit of the result depends on its size, and an unset slot throws NullPointerException.
     */
    public Double getDataDoubleMio(int i) {
        Double d = (Double) getData(i);
        if (d.doubleValue() > 1000000)
            d = new Double(d.doubleValue() / 1000000);
        return d;
    }

    public String getNQrt() {
        // Truncates the Double to an int, so 3.0 gives "Q3".
        return "Q" + getDataDouble(nQrt).intValue();
    }

}
