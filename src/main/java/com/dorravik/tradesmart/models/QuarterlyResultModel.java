/*
 * Holds one quarter's financial figures and its date, each as text exactly as supplied. Plain
 * getters and setters expose them, and the getter names repeat the field spellings, so renaming a
 * field also renames its accessors for every caller.
 */
package com.dorravik.tradesmart.models;

public class QuarterlyResultModel {
    /**
     * Nothing here parses, formats or checks these figures, so relations between them, such as
     * equity against assets and liabilities, are not enforced.
     */
    private String total_revenue, operateing_income, net_income,gross_profit,total_asset,total_equity,total_liabilities,date;

    /**
     * Arguments come as date, revenue, gross profit, operating income, net income, asset,
     * liabilities, equity. This differs from the field declaration order, and since all eight are
     * strings, a swapped argument compiles and only shows up as a wrong figure.
     */
    public QuarterlyResultModel(String date,String total_revenue,String gross_profit,String operateing_income,String net_income,String total_asset,String total_liabilities,String total_equity){
        this.date=date;
        this.total_revenue=total_revenue;
        this.gross_profit=gross_profit;
        this.operateing_income=operateing_income;
        this.net_income=net_income;
        this.total_asset=total_asset;
        this.total_liabilities=total_liabilities;
        this.total_equity=total_equity;

    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTotal_revenue ()
    {
        return total_revenue;
    }

    public void setTotal_revenue (String total_revenue)
    {
        this.total_revenue = total_revenue;
    }

    public String getOperateing_income ()
    {
        return operateing_income;
    }

    public void setOperateing_income (String operateing_income)
    {
        this.operateing_income = operateing_income;
    }

    public String getNet_income ()
    {
        return net_income;
    }

    public void setNet_income (String net_income)
    {
        this.net_income = net_income;
    }

    public String getGross_profit() {
        return gross_profit;
    }

    public void setGross_profit(String gross_profit) {
        this.gross_profit = gross_profit;
    }

    public String getTotal_asset() {
        return total_asset;
    }

    public void setTotal_asset(String total_asset) {
        this.total_asset = total_asset;
    }

    public String getTotal_equity() {
        return total_equity;
    }

    public void setTotal_equity(String total_equity) {
        this.total_equity = total_equity;
    }

    public String getTotal_liabilities() {
        return total_liabilities;
    }

    public void setTotal_liabilities(String total_liabilities) {
        this.total_liabilities = total_liabilities;
    }

    @Override
    public String toString()
    {
        // Lists every figure except date.
        return "ClassPojo [total_revenue = "+total_revenue+", operateing_income = "+operateing_income+", net_income = "+net_income+", gross_profit = "+gross_profit+", total_asset = "+total_asset+", total_equity = "+total_equity+", total_liabilities = "+total_liabilities+"]";
    }
}
