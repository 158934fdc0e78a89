/*
 * Treats trade-summary rows as equal when both investor and stock code match, instead of broker
 * alone, and keeps all other TradeSummary behaviour.
 */
package com.brarizo.etop.mobile.feed.model;

public class TradeSummaryInv extends TradeSummary {

  public TradeSummaryInv() {
    super();
  }

  public TradeSummaryInv(String s) {
    super(s);
  }

  @Override
  public boolean equals(Object obj) {
    TradeSummaryInv other = (TradeSummaryInv) obj;
    return this.getInvestor().equals(other.getInvestor())
            && this.getStock().equals(other.getStock());
  }
}
