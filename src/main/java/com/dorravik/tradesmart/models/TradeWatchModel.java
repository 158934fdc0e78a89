/*
 * Holds one trade row for display: time, stock code, price, lot, change, buyer and seller as text,
 * plus the board. Each of the seven displayed values is paired with a color int. A row is built
 * either from plain strings, where every color starts as Color.BLACK, or copied from a
 * RunningTrade, which supplies formatted text and its own colors. Nothing is recomputed later;
 * each setter replaces one value.
 */
package com.dorravik.tradesmart.models;

import android.graphics.Color;

import com.brarizo.etop.mobile.feed.model.RunningTrade;

public class TradeWatchModel {
    /**
     * b holds the buyer and s the seller; the RunningTrade constructor fills them from getBuyer
     * and getSeller.
     */
    private String time,price,s,b,lot,code,chg;
    /**
     * Android color ints in the form android.graphics.Color uses, one per displayed value.
     */
    private int colorCode,colorTime,colorPrice,colorLot,colorBuy,colorSell,colorChg;
    private String board;

    /**
     * Arguments run time, code, price, lot, chg, b, s, board. All are strings, so a swap compiles
     * without warning.
     */
    public TradeWatchModel(String time,String code,String price,String lot,String chg,String b,String s, String board){
        this.time=time;
        this.code=code;
        this.price=price;
        this.lot=lot;
        this.chg=chg;
        this.b=b;
        this.s=s;
        this.board=board;
        // All seven colors are set to black so the row shows plain text until a caller changes
        // one. Left unset they would be 0, which as an Android color int is fully transparent.
        colorCode = Color.BLACK;
        colorTime = Color.BLACK;
        colorPrice = Color.BLACK;
        colorLot = Color.BLACK;
        colorBuy = Color.BLACK;
        colorSell = Color.BLACK;
        colorChg = Color.BLACK;
    }

    /**
     * Copies formatted strings rather than raw numbers, so price, lot and change here are display
     * text in whatever form RunningTrade produces. The seven colors are taken straight from it as
     * well.
     */
    public TradeWatchModel(RunningTrade rt){
        this.time=rt.getFormattedTxTime();
        this.code=rt.getStock();
        this.price=rt.getFormattedLast();
        this.lot=rt.getFormattedLot();
        this.chg=rt.getFormattedChange();
        this.b=rt.getBuyer();
        this.s=rt.getSeller();
        this.board=rt.getBoard();
        colorCode = rt.getColorCode();
        colorBuy = rt.getColorBuy();
        colorChg = rt.getColorChg();
        colorLot = rt.getColorLot();
        colorPrice = rt.getColorPrice();
        colorSell = rt.getColorSell();
        colorTime = rt.getColorTime();
    }

    public String getChg() {
        return chg;
    }

    public void setChg(String chg) {
        this.chg = chg;
    }
    public String getTime ()
    {
        return time;
    }

    public void setTime (String time)
    {
        this.time = time;
    }

    public String getPrice ()
    {
        return price;
    }

    public void setPrice (String price)
    {
        this.price = price;
    }

    public String getS ()
    {
        return s;
    }

    public void setS (String s)
    {
        this.s = s;
    }

    public String getB ()
    {
        return b;
    }

    public void setB (String b)
    {
        this.b = b;
    }

    public String getLot ()
    {
        return lot;
    }

    public void setLot (String lot)
    {
        this.lot = lot;
    }

    public String getCode ()
    {
        return code;
    }

    public void setCode (String code)
    {
        this.code = code;
    }

    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public int getColorCode() {
        return colorCode;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public int getColorTime() {
        return colorTime;
    }

    public void setColorTime(int colorTime) {
        this.colorTime = colorTime;
    }

    public int getColorPrice() {
        return colorPrice;
    }

    public void setColorPrice(int colorPrice) {
        this.colorPrice = colorPrice;
    }

    public int getColorLot() {
        return colorLot;
    }

    public void setColorLot(int colorLot) {
        this.colorLot = colorLot;
    }

    public int getColorBuy() {
        return colorBuy;
    }

    public void setColorBuy(int colorBuy) {
        this.colorBuy = colorBuy;
    }

    public int getColorSell() {
        return colorSell;
    }

    public void setColorSell(int colorSell) {
        this.colorSell = colorSell;
    }

    public int getColorChg() {
        return colorChg;
    }

    public void setColorChg(int colorChg) {
        this.colorChg = colorChg;
    }

    @Override
    public String toString()
    {
        // Leaves out board and every color.
        return "ClassPojo [chg = "+chg+", time = "+time+", price = "+price+", s = "+s+", b = "+b+", lot = "+lot+", code = "+code+"]";
    }
}
