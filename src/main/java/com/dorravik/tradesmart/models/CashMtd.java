/*
 * Public text fields for one cash statement line plus the totals; with no methods, callers read
 * and write the fields directly.
 */
package com.dorravik.tradesmart.models;

public class CashMtd {

        public String trxDate;
        public String ref;
        public String desc;
        public String db;  //debit
        public String cr; //credit
        public String balance;
        public String totalDb;  //debit
        public String totalCr; //credit
        public String totalBal;
}
