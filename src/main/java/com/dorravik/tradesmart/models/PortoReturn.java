/*
 * Public text fields for one portfolio return line and its totals, with no methods or checks.
 */
package com.dorravik.tradesmart.models;

public class PortoReturn {

        public String trxDate;
        public String asset;
        public String totalAsset;
        public String cash;
        public String totalCash;
        public String withdraw;
        public String totalWd;
        public String yield;
        public String totalYield;
        public String profit;
        public String totalProfit;
}
