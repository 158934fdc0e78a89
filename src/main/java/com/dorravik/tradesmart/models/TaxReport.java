/*
 * Public text fields for one tax report line: volume, price, amount, each charge and the net, plus
 * totals for each. There are no methods, so callers fill and read the fields directly.
 */
package com.dorravik.tradesmart.models;

public class TaxReport {

        public String trxDate;
        public String share;
        public String board;
        public String vol;
        public String price;
        public String amt;
        public String broker_fee;
        public String vat;
        public String levy;
        public String wht;
        public String net;
        public String totalVol;
        public String totalPrice;
        public String totalAmt;
        public String totalBroker;
        public String totalVat;
        public String totalLevy;
        public String totalWht;
        public String totalNet;
}
