/*
 * Public text fields for one statement line: dates, debit, credit, days, interest and balance,
 * plus the matching totals. There are no methods.
 */
package com.dorravik.tradesmart.models;

public class SoaMtd {

        public String trxDate;
        public String ref;
        public String desc;
        public String dueDate;
        public String db;
        public String cr;
        public String days;
        public String div;
        public String intr;
        public String saldo;
        public String totalDb;
        public String totalCr;
        public String totalDays;
        public String totalIntr;
        public String totalBal;
}
