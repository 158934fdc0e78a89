package com.dorravik.tradesmart.models;

/**
 * One holding kept as text: the stock code, the amount and its unit.
 */
public class PortfolioStockModel {
    private String code, nominal, lot;

    public PortfolioStockModel(String code, String nominal, String lot) {
        this.code = code;
        this.nominal = nominal;
        this.lot = lot;
    }
}
