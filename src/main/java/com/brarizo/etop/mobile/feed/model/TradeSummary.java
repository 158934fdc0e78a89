/*
 * Holds one trade-summary row as a 26-slot Model record keyed by stock, board, broker and
 * investor, with buy and sell figures and their totals. convertType parses the seventeen numeric
 * slots from text to Doubles and then calls calculate. calculate overwrites the lot, total and net
 * slots from buy and sell volume, value and frequency, so those derived slots never keep their
 * feed values once converted. Plain string fields hold display text, and int fields hold rank and
 * col values set by callers. Static factories return ranking comparators, and equality looks only
 * at the broker.
 */
package com.brarizo.etop.mobile.feed.model;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.utils.Utils;

import java.util.Comparator;
import java.util.Vector;

public class TradeSummary extends Model {

  /**
   * Slot positions inside the inherited record. CIDN_NUMBEROFFIELDS must stay one past the highest
   * index, which is 25 for the broker name, so that every named slot exists.
   */
  public static final int CIDX_STOCK = 3;
  public static final int CIDX_BOARD = 4;
  public static final int CIDX_BROKER = 5;
  public static final int CIDX_INVESTOR = 6;
  public static final int CIDX_BUYAVG = 7;
  public static final int CIDX_SELLAVG = 8;
  public static final int CIDX_BUYVOL = 9;
  public static final int CIDX_BUYVAL = 10;
  public static final int CIDX_BUYFREQ = 11;
  public static final int CIDX_SELLVOL = 12;
  public static final int CIDX_SELLVAL = 13;
  public static final int CIDX_SELLFREQ = 14;
  public static final int CIDX_BUYLOT = 15;
  public static final int CIDX_SELLLOT = 16;
  public static final int CIDX_VOLTOT = 17;
  public static final int CIDX_LOTTOT = 18;
  public static final int CIDX_VALTOT = 19;
  public static final int CIDX_FREQTOT = 20;
  public static final int CIDX_VOLNET = 21;
  public static final int CIDX_LOTNET = 22;
  public static final int CIDX_VALNET = 23;
  public static final int CIDX_STOCKNAME = 24;
  public static final int CIDX_BROKERNAME = 25;
  public static final int CIDN_NUMBEROFFIELDS = 26;
  /**
   * Volume is divided by this to get lots; for example, a buy volume of 2500 gives 25 lots.
   */
  private static final int lotsize = 100;
  private static final long serialVersionUID = 7891111031929287100L;
  /**
   * Display strings set by callers; the class never formats them itself, and each starts out
   * empty.
   */
  private String formattedBVal = "";
  private String formattedBFreq = "";
  private String formattedBLot = "";
  private String formattedBAvg = "";
  private String formattedSVal = "";
  private String formattedSAvg = "";
  private String formattedSFreq = "";
  private String formattedSLot = "";

  private String formattedNVal = "";
  private String formattedTFreq = "";
  private String formattedTVol = "";
  private String formattedTVal = "";
  private String formattedTLot = "";

  private int rank;
  private String formattedNetLot = "";
  private String formattedNetVal = "";

  /**
   * Stored and returned unchanged; nothing in this class reads these ints or the rank.
   */
  private int colBroker;
  private int colNetVal;
  private int colBVal;
  private int colSVal;
  private int colFore;
  private int colInv;
  private String formattedNetVol = "";

  private String formattedBuyVol = "";
  private String formattedSellVol = "";

  private String formattedBuyVolTH = "";
  private String formattedSellVolTH = "";
  private String formattedNetVolTH = "";

  private String formattedBuyValTH = "";
  private String formattedSellValTH = "";
  private String formattedNetValTH = "";

  /**
   * Each of the three constructors passes the slot count to Model, together with its argument when
   * it has one.
   */
  public TradeSummary() {
    super(CIDN_NUMBEROFFIELDS);
  }

  public TradeSummary(String s) {
    super(CIDN_NUMBEROFFIELDS, s);
  }

  public TradeSummary(Vector vector) {
    super(CIDN_NUMBEROFFIELDS, vector);
  }

  @Override
  public void convertType() {
    for (int i = 0; i < CIDN_NUMBEROFFIELDS; i++) {
      switch (i) {
        case CIDX_BUYAVG:
        case CIDX_SELLAVG:
        case CIDX_BUYVOL:
        case CIDX_BUYVAL:
        case CIDX_BUYFREQ:
        case CIDX_SELLVOL:
        case CIDX_SELLVAL:
        case CIDX_SELLFREQ:
        case CIDX_BUYLOT:
        case CIDX_SELLLOT:
        case CIDX_VOLTOT:
        case CIDX_LOTTOT:
        case CIDX_VALTOT:
        case CIDX_FREQTOT:
        case CIDX_VOLNET:
        case CIDX_LOTNET:
        case CIDX_VALNET:
          vdata.setElementAt(new Double(Utils.strToDouble((String) vdata.elementAt(i), (double) 0)), i);
          break;
      }
    }
    // Runs after the loop because calculate reads the buy and sell slots through Double getters,
    // and before conversion those slots hold Strings.
    calculate();
  }

  public String getStock() {
    return (String) getData(CIDX_STOCK);
  }

  /**
   * Writes the stock slot at index 3, the same slot that getStock reads.
   */
  public void setActiontype(String value) {
    setData(value, CIDX_STOCK);
  }

  public String getBrokername() {
    return (String) getData(CIDX_BROKERNAME);
  }

  public void setBrokername(String value) {
    this.setData(value, CIDX_BROKERNAME);
  }

  public String getStockname() {
    return (String) getData(CIDX_STOCKNAME);
  }

  public void setStockname(String value) {
    this.setData(value, CIDX_STOCKNAME);
  }

  /**
   * Derives nine slots from six inputs: buy and sell volume, value and frequency. For example, buy
   * volume 2500 and sell volume 1000 give buy lot 25, sell lot 10, volume total 3500, lot total
   * 35, volume net 1500 and lot net 15. Net figures are buy minus sell, so they go negative when
   * the sell side is larger. A null in any of the six input slots throws when it is unboxed.
   */
  public void calculate() {
    setBuylot(new Double(getBuyvol().doubleValue() / (double) lotsize));
    setSelllot(new Double(getSellvol().doubleValue() / (double) lotsize));
    setVoltot(new Double(getBuyvol().doubleValue() + getSellvol().doubleValue()));
    // Reads the lot slots written just above; moving this before them would sum the old slot
    // values instead.
    setLottot(new Double(getBuylot().doubleValue() + getSelllot().doubleValue()));
    // With buy value 5000 and sell value 7000, the value total becomes 12000 and, below, the value
    // net becomes -2000. No lot division applies to values.
    setValtot(new Double(getBuyval().doubleValue() + getSellval().doubleValue()));
    setFreqtot(new Double(getBuyfreq().doubleValue() + getSellfreq().doubleValue()));
    setVolnet(new Double(getBuyvol().doubleValue() - getSellvol().doubleValue()));
    setLotnet(new Double(getBuylot().doubleValue() - getSelllot().doubleValue()));
    setValnet(new Double(getBuyval().doubleValue() - getSellval().doubleValue()));
  }

  public String getBoard() {
    return (String) getData(CIDX_BOARD);
  }

  public void setBoard(String value) {
    setData(value, CIDX_BOARD);
  }

  public String getBroker() {
    return (String) getData(CIDX_BROKER);
  }

  public void setBroker(String value) {
    setData(value, CIDX_BROKER);
  }

  public String getInvestor() {
    return (String) getData(CIDX_INVESTOR);
  }

  public void setInvestor(String value) {
    setData(value, CIDX_INVESTOR);
  }

  public Double getBuyavg() {
    return (Double) getData(CIDX_BUYAVG);
  }

  public void setBuyavg(Double arg) {
    setData(arg, CIDX_BUYAVG);
  }

  public Double getSellavg() {
    return (Double) getData(CIDX_SELLAVG);
  }

  public void setSellavg(Double arg) {
    setData(arg, CIDX_SELLAVG);
  }

  public Double getBuyvol() {
    return (Double) getData(CIDX_BUYVOL);
  }

  public void setBuyvol(Double arg) {
    setData(arg, CIDX_BUYVOL);
  }

  public Double getBuyval() {
    return (Double) getData(CIDX_BUYVAL);
  }

  public void setBuyval(Double arg) {
    setData(arg, CIDX_BUYVAL);
  }

  public Double getBuyfreq() {
    return (Double) getData(CIDX_BUYFREQ);
  }

  public void setBuyfreq(Double arg) {
    setData(arg, CIDX_BUYFREQ);
  }

  public Double getSellvol() {
    return (Double) getData(CIDX_SELLVOL);
  }

  public void setSellvol(Double arg) {
    setData(arg, CIDX_SELLVOL);
  }

  public Double getSellval() {
    return (Double) getData(CIDX_SELLVAL);
  }

  public void setSellval(Double arg) {
    setData(arg, CIDX_SELLVAL);
  }

  public Double getSellfreq() {
    return (Double) getData(CIDX_SELLFREQ);
  }

  public void setSellfreq(Double arg) {
    setData(arg, CIDX_SELLFREQ);
  }

  public Double getBuylot() {
    return (Double) getData(CIDX_BUYLOT);
  }

  public void setBuylot(Double arg) {
    setData(arg, CIDX_BUYLOT);
  }

  public Double getSelllot() {
    return (Double) getData(CIDX_SELLLOT);
  }

  public void setSelllot(Double arg) {
    setData(arg, CIDX_SELLLOT);
  }

  public Double getVoltot() {
    return (Double) getData(CIDX_VOLTOT);
  }

  public void setVoltot(Double arg) {
    setData(arg, CIDX_VOLTOT);
  }

  public Double getLottot() {
    return (Double) getData(CIDX_LOTTOT);
  }

  public void setLottot(Double arg) {
    setData(arg, CIDX_LOTTOT);
  }

  public Double getValtot() {
    return (Double) getData(CIDX_VALTOT);
  }

  public void setValtot(Double arg) {
    setData(arg, CIDX_VALTOT);
  }

  public Double getFreqtot() {
    return (Double) getData(CIDX_FREQTOT);
  }

  public void setFreqtot(Double arg) {
    setData(arg, CIDX_FREQTOT);
  }

  public Double getVolnet() {
    return (Double) getData(CIDX_VOLNET);
  }

  public void setVolnet(Double arg) {
    setData(arg, CIDX_VOLNET);
  }

  public Double getLotnet() {
    return (Double) getData(CIDX_LOTNET);
  }

  public void setLotnet(Double arg) {
    setData(arg, CIDX_LOTNET);
  }

  public Double getValnet() {
    return (Double) getData(CIDX_VALNET);
  }

  public void setValnet(Double arg) {
    setData(arg, CIDX_VALNET);
  }

  public String getFormattedBVal() {
    return formattedBVal;
  }

  public void setFormattedBVal(String formattedBVal) {
    this.formattedBVal = formattedBVal;
  }

  public String getFormattedSVal() {
    return formattedSVal;
  }

  public void setFormattedSVal(String formattedSVal) {
    this.formattedSVal = formattedSVal;
  }

  public String getFormattedNVal() {
    return formattedNVal;
  }

  public void setFormattedNVal(String formattedNVal) {
    this.formattedNVal = formattedNVal;
  }

  public String getFormattedTFreq() {
    return formattedTFreq;
  }

  public void setFormattedTFreq(String formattedTFreq) {
    this.formattedTFreq = formattedTFreq;
  }

  public String getFormattedTVol() {
    return formattedTVol;
  }

  public void setFormattedTVol(String formattedTVol) {
    this.formattedTVol = formattedTVol;
  }

  public String getFormattedTVal() {
    return formattedTVal;
  }

  public void setFormattedTVal(String formattedTVal) {
    this.formattedTVal = formattedTVal;
  }

  public int getRank() {
    return rank;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  public int getColBroker() {
    return colBroker;
  }

  public void setColBroker(int colBroker) {
    this.colBroker = colBroker;
  }

  public int getColNetVal() {
    return colNetVal;
  }

  public void setColNetVal(int colNetVal) {
    this.colNetVal = colNetVal;
  }

  public int getColBVal() {
    return colBVal;
  }

  public void setColBVal(int colBVal) {
    this.colBVal = colBVal;
  }

  public int getColSVal() {
    return colSVal;
  }

  public void setColSVal(int colSVal) {
    this.colSVal = colSVal;
  }

  public int getColFore() {
    return colFore;
  }

  public void setColFore(int colFore) {
    this.colFore = colFore;
  }

  /**
   * Highest total frequency first; this relies on calculate having filled the total.
   */
  public static Comparator<TradeSummary> getTopBrokerByFreq() {
    return new Comparator<TradeSummary>() {
      @Override
      public int compare(TradeSummary o1, TradeSummary o2) {
        return o2.getFreqtot().compareTo(o1.getFreqtot());
      }
    };
  }

  /**
   * Largest buy volume first.
   */
  public static Comparator<TradeSummary> getTopBrokerByBuyVol() {
    return new Comparator<TradeSummary>() {
      @Override
      public int compare(TradeSummary o1, TradeSummary o2) {
        return o2.getBuyvol().compareTo(o1.getBuyvol());
      }
    };
  }

  /**
   * Largest sell volume first.
   */
  public static Comparator<TradeSummary> getTopBrokerBySellVol() {
    return new Comparator<TradeSummary>() {
      @Override
      public int compare(TradeSummary o1, TradeSummary o2) {
        return o2.getSellvol().compareTo(o1.getSellvol());
      }
    };
  }

  /**
   * Largest volume total first; this relies on calculate having summed buy and sell volume.
   */
  public static Comparator<TradeSummary> getTopBrokerByVolume() {
    return new Comparator<TradeSummary>() {
      @Override
      public int compare(TradeSummary o1, TradeSummary o2) {
        return o2.getVoltot().compareTo(o1.getVoltot());
      }
    };
  }

  /**
   * Largest value total first.
   */
  public static Comparator<TradeSummary> getTopBrokerByVal() {
    return new Comparator<TradeSummary>() {
      @Override
      public int compare(TradeSummary o1, TradeSummary o2) {
        return o2.getValtot().compareTo(o1.getValtot());
      }
    };
  }

  /**
   * With isBuy false, rows run from the largest net volume down; with isBuy true, from the most
   * negative up. For example, nets of 300, -200 and 50 sort as 300, 50, -200 for false and as
   * -200, 50, 300 for true.
   */
  public static Comparator<TradeSummary> getTopBrokerByNet(boolean isBuy) {
    return new Comparator<TradeSummary>() {
      @Override
      public int compare(TradeSummary o1, TradeSummary o2) {
        if (!isBuy) {
          return o2.getVolnet().compareTo(o1.getVolnet());
        } else {
          return o1.getVolnet().compareTo(o2.getVolnet());
        }
      }
    };
  }

  /**
   * Same ordering rule as getTopBrokerByNet, applied to net value instead of net volume.
   */
  public static Comparator<TradeSummary> getTopBrokerByNetVal(boolean isBuy) {
    return new Comparator<TradeSummary>() {
      @Override
      public int compare(TradeSummary o1, TradeSummary o2) {
        if (!isBuy) {
          return o2.getValnet().compareTo(o1.getValnet());
        } else {
          return o1.getValnet().compareTo(o2.getValnet());
        }
      }
    };
  }

  @Override
  public boolean equals(Object obj) {
    TradeSummary tradeBroker = (TradeSummary) obj;
    return tradeBroker.getBroker().equals(this.getBroker());
  }

  @Override
  public String toString() {
    // Prints the broker code, a pipe, then the total frequency in Double text form, such as 12.0.
    return this.getBroker() + "|" + this.getFreqtot();
  }

  public String getFormattedTLot() {
    return formattedTLot;
  }

  public void setFormattedTLot(String formattedTLot) {
    this.formattedTLot = formattedTLot;
  }

  public String getFormattedBFreq() {
    return formattedBFreq;
  }

  public void setFormattedBFreq(String formattedBFreq) {
    this.formattedBFreq = formattedBFreq;
  }

  public String getFormattedBLot() {
    return formattedBLot;
  }

  public void setFormattedBLot(String formattedBLot) {
    this.formattedBLot = formattedBLot;
  }

  public String getFormattedSFreq() {
    return formattedSFreq;
  }

  public void setFormattedSFreq(String formattedSFreq) {
    this.formattedSFreq = formattedSFreq;
  }

  public String getFormattedSLot() {
    return formattedSLot;
  }

  public void setFormattedSLot(String formattedSLot) {
    this.formattedSLot = formattedSLot;
  }

  public String getFormattedBAvg() {
    return formattedBAvg;
  }

  public void setFormattedBAvg(String formattedBAvg) {
    this.formattedBAvg = formattedBAvg;
  }

  public String getFormattedSAvg() {
    return formattedSAvg;
  }

  public void setFormattedSAvg(String formattedSAvg) {
    this.formattedSAvg = formattedSAvg;
  }

  public String getFormattedNetLot() {
    return formattedNetLot;
  }

  public void setFormattedNetLot(String formattedNetLot) {
    this.formattedNetLot = formattedNetLot;
  }

  public String getFormattedNetVal() {
    return formattedNetVal;
  }

  public void setFormattedNetVal(String formattedNetVal) {
    this.formattedNetVal = formattedNetVal;
  }

  public String getFormattedNetVol() {
    return formattedNetVol;
  }

  public void setFormattedNetVol(String formattedNetVol) {
    this.formattedNetVol = formattedNetVol;
  }

  public int getColInv() {
    return colInv;
  }

  public void setColInv(int colInv) {
    this.colInv = colInv;
  }

  public String getFormattedBuyVol() {
    return formattedBuyVol;
  }

  public void setFormattedBuyVol(String formattedBuyVol) {
    this.formattedBuyVol = formattedBuyVol;
  }

  public String getFormattedSellVol() {
    return formattedSellVol;
  }

  public void setFormattedSellVol(String formattedSellVol) {
    this.formattedSellVol = formattedSellVol;
  }

  public String getFormattedBuyVolTH() {
    return formattedBuyVolTH;
  }

  public void setFormattedBuyVolTH(String formattedBuyVolTH) {
    this.formattedBuyVolTH = formattedBuyVolTH;
  }

  public String getFormattedSellVolTH() {
    return formattedSellVolTH;
  }

  public void setFormattedSellVolTH(String formattedSellVolTH) {
    this.formattedSellVolTH = formattedSellVolTH;
  }

  public String getFormattedNetVolTH() {
    return formattedNetVolTH;
  }

  public void setFormattedNetVolTH(String formattedNetVolTH) {
    this.formattedNetVolTH = formattedNetVolTH;
  }

  public String getFormattedBuyValTH() {
    return formattedBuyValTH;
  }

  public void setFormattedBuyValTH(String formattedBuyValTH) {
    this.formattedBuyValTH = formattedBuyValTH;
  }

  public String getFormattedSellValTH() {
    return formattedSellValTH;
  }

  public void setFormattedSellValTH(String formattedSellValTH) {
    this.formattedSellValTH = formattedSellValTH;
  }

  public String getFormattedNetValTH() {
    return formattedNetValTH;
  }

  public void setFormattedNetValTH(String formattedNetValTH) {
    this.formattedNetValTH = formattedNetValTH;
  }
}
