/*
 * Holds one order row: code, status, quantity, price and the done price and quantity, all as text,
 * plus an optional id. Nothing is parsed or validated.
 */
package com.dorravik.tradesmart.models;

public class OpenBuyModel {

    private String status;
    private String price,qty,code,done_price,done_qty;
    private String id;

    /**
     * Arguments run code, status, qty, price, done_price, done_qty. Because all six are strings,
     * order mistakes compile silently. id is left null here.
     */
    public OpenBuyModel(String code, String status, String qty, String price, String done_price, String done_qty){
        this.code=code;
        this.status=status;
        this.qty=qty;
        this.price=price;
        this.done_price=done_price;
        this.done_qty=done_qty;
    }

    /**
     * Only the id is set; every other field stays null until a setter fills it, so callers reading
     * price or status from such a row get null.
     */
    public OpenBuyModel(String id){
        this.id=id;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status= status;
    }
    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getDone_qty() {
        return done_qty;
    }

    public void setDone_qty(String done_qty) {
        this.done_qty = done_qty;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDone_price() {
        return done_price;
    }

    public void setDone_price(String done_price) {
        this.done_price = done_price;
    }

    @Override
    public String toString()
    {
        // Leaves out id and qty.
        return "ClassPojo [price = "+price+", status = "+status+", done_qty = "+done_qty+", code = "+code+", done_price = "+done_price+"]";
    }
}
