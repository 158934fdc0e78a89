/*
 * Holds one trade-price row as a fixed 12-slot record inherited from Model, where slots 3 to 11
 * have named indices and convertType turns the numeric slots from text into Doubles. Typed getters
 * and setters read and write those slots by index, while separate string fields carry display text
 * set by callers. Equality and hashing use board, stock code and the formatted price string rather
 * than the numeric price, and a static factory builds price comparators.
 */
package com.brarizo.etop.mobile.feed.model;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.utils.Utils;

import java.util.Comparator;
import java.util.Objects;
import java.util.Vector;

public final class TradePrice extends Model {

  /**
   * Indices below 3 have no names here, and convertType leaves them untouched, as it does the
   * board and code slots.
   */
  public static final int CIDX_BOARD = 4;
  public static final int CIDX_CODE = 3;
  public static final int CIDX_PRICE = 5;
  public static final int CIDX_LOT = 6;
  public static final int CIDX_FREQ = 7;
  public static final int CIDX_VAL = 8;
  public static final int CIDX_BUYLOT = 9;
  public static final int CIDX_SELLOT = 10;
  public static final int CIDX_PREV = 11;

  public static final int CIDN_NUMBEROFFIELDS = 12;
  private String formattedPrice = "";
  private static final long serialVersionUID = -9155545002187918243L;

  public TradePrice() {
    super(CIDN_NUMBEROFFIELDS);
  }

  public TradePrice(String s) {
    super(CIDN_NUMBEROFFIELDS, s);
  }

  public TradePrice(Vector vector) {
    super(CIDN_NUMBEROFFIELDS, vector);
  }

  @Override
  protected void convertType() {
    // Every slot index is visited, but only the seven numeric ones are rewritten. Each must still
    // hold a String at this point, so running this again over already converted Doubles would fail
    // on the cast. Text goes through Utils.strToDouble with 0 as its second argument.
    for (int i = 0; i < CIDN_NUMBEROFFIELDS; i++) {
      switch (i) {
        case CIDX_PRICE:
        case CIDX_LOT:
        case CIDX_FREQ:
        case CIDX_VAL:
        case CIDX_BUYLOT:
        case CIDX_SELLOT:
        case CIDX_PREV:
          vdata.setElementAt(new Double(Utils.strToDouble((String) vdata.elementAt(i), (double) 0)), i);
          break;
      }
    }
  }

  public String getBoard() {
    return (String) getData(CIDX_BOARD);
  }

  public void setBoard(String value) {
    setData(value, CIDX_BOARD);
  }

  public String getStock() {
    return (String) getData(CIDX_CODE);
  }

  public void setActiontype(String value) {
    setData(value, CIDX_CODE);
  }

  public Double getPrice() {
    return (Double) getData(CIDX_PRICE);
  }

  public void setPrice(Double arg) {
    setData(arg, CIDX_PRICE);
  }

  public Double getLot() {
    return (Double) getData(CIDX_LOT);
  }

  public void setLot(Double arg) {
    setData(arg, CIDX_LOT);
  }

  public Double getFreq() {
    return (Double) getData(CIDX_FREQ);
  }

  public void setFreq(Double arg) {
    setData(arg, CIDX_FREQ);
  }

  public Double getPrev() {
    return (Double) getData(CIDX_PREV);
  }

  public Double getBuyLot() {
    return (Double) getData(CIDX_BUYLOT);
  }

  public Double getSelLot() {
    return (Double) getData(CIDX_SELLOT);
  }

  /**
   * Two rows are equal when board, stock code and formatted price text all match, so prices that
   * format to the same string count as the same row.
   */
  public boolean equals(Object obj) {
    TradePrice tp = (TradePrice) obj;
    return tp.getBoard().equals(this.getBoard())
            && tp.getStock().equals(this.getStock())
            && tp.getFormattedPrice().equals(this.getFormattedPrice());
  }

  @Override
  public int hashCode() {
    // Hashes the same three values that equals compares, so equal rows land in the same hash
    // bucket.
    return Objects.hash(getBoard(), getStock(), getFormattedPrice());
  }

  public String getFormattedPrice() {
    return formattedPrice;
  }

  public void setFormattedPrice(String formattedPrice) {
    this.formattedPrice = formattedPrice;
  }

  private String formattedTLot = "";
  private String formattedTFreq = "";
  private String formattedBuyLot = "0";
  private String formattedSellLot = "0";

  public String getFormattedTLot() {
    return formattedTLot;
  }

  public void setFormattedTLot(String formattedTLot) {
    this.formattedTLot = formattedTLot;
  }

  public String getFormattedTFreq() {
    return formattedTFreq;
  }

  public void setFormattedTFreq(String formattedTFreq) {
    this.formattedTFreq = formattedTFreq;
  }

  public String getFormattedBuyLot() {
    // Empty text reads back as "0", so a cleared value still shows a number; the field also starts
    // out as "0".
    return formattedBuyLot.isEmpty() ? "0" : formattedBuyLot;
  }

  public void setFormattedBuyLot(String formattedBuyLot) {
    this.formattedBuyLot = formattedBuyLot;
  }

  public String getFormattedSellLot() {
    return formattedSellLot.isEmpty() ? "0" : formattedSellLot;
  }

  public void setFormattedSellLot(String formattedSellLot) {
    this.formattedSellLot = formattedSellLot;
  }

  public static Comparator<TradePrice> getComparatorByPrice(boolean isAsc) {
    // The isAsc flag is captured once. True orders the lowest price first and false the highest
    // first. Both need getPrice to return a Double, so convertType or setPrice must have run
    // first.
    return (o1, o2) -> {
      if (isAsc) {
        return o1.getPrice().compareTo(o2.getPrice());
      } else {
        return o2.getPrice().compareTo(o1.getPrice());
      }
    };
  }
}
