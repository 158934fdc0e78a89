/*
 * Public text fields for one realized gain or loss row: buy and sell quantities, prices and
 * amounts, fees, and totals in the tot_ fields. There are no methods or checks, so any field is
 * null until a caller fills it.
 */
package com.dorravik.tradesmart.models;

public class RealizeGL {
	
    public String board;
    public String curency;
    public String share;
    public String tot_trans;
    public String qty_buy;
    public String price_buy;
    public String inv_buy;
    public String gross_sell;
    public String net_buy;
    public String tot_gross_buy;
    public String tot_net_buy;
    public String qty_sell;
    public String price_sell;
    public String inv_sell;
    public String net_sell;
    public String tot_gross_sell;
    public String tot_net_sell;
    public String gainLoss;
    public String groos_buy;
    public String tot_vol;
    public String trans_fee;
    public String tot_net;
    public String avrg;
    public String tot_gainLoss;
    public String dt_inv;
    public String bors;
}
