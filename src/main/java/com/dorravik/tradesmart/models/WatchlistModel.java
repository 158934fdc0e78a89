/*
 * Holds one watchlist row: company code, name, board, last price, change and change percent, all
 * as text. The values are given at construction and exposed through plain getters and setters,
 * with no parsing, formatting or checks. Callers must supply chg_percent themselves, since it is
 * not derived from last or chg.
 */
package com.dorravik.tradesmart.models;

public class WatchlistModel {
    private String last, chg, chg_percent,company_code,company_name,board;
    /**
     * Arguments run code, name, board, last, chg, chg_percent, unlike the field declaration order.
     * All six are strings, so a swapped pair compiles and only shows as a wrong column.
     */
    public WatchlistModel(String company_code,String company_name,String board,String last,String chg,String chg_percent){
        this.company_code=company_code;
        this.company_name=company_name;
        this.board=board;
        this.last=last;
        this.chg=chg;
        this.chg_percent=chg_percent;
    }
    public String getChg() {
        return chg;
    }

    public void setChg(String chg) {
        this.chg = chg;
    }
    public String getCompany_code() {
        return company_code;
    }

    public void setCompany_code(String company_code) {
        this.company_code = company_code;
    }

    public String getLast ()
    {
        return last;
    }

    public void setLast (String last)
    {
        this.last = last;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getBoard ()
    {
        return board;
    }

    public void setBoard (String board)
    {
        this.board = board;
    }

    public String getChg_percent ()
    {
        return chg_percent;
    }

    public void setChg_percent (String chg_percent)
    {
        this.chg_percent = chg_percent;
    }

    @Override
    public String toString()
    {
        // Includes all six fields.
        return "ClassPojo [chg = "+chg+", company_code = "+company_code+", last = "+last+", company_name = "+company_name+", board = "+board+", chg_percent = "+chg_percent+"]";
    }
}
