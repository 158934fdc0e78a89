package com.dorravik.tradesmart.models;

/**
 * One open sell order row kept as text.
 */
public class OpenSellModel {
    private String code, status, qty, price, idx, time;

    /**
     * The arguments run code, status, qty, price, idx, time, the order the row shows them in.
     */
    public OpenSellModel(String code, String status, String qty, String price, String idx, String time) {
        this.code = code;
        this.status = status;
        this.qty = qty;
        this.price = price;
        this.idx = idx;
        this.time = time;
    }

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getQty() {
        return qty;
    }

    public String getPrice() {
        return price;
    }

    public String getIdx() {
        return idx;
    }

    public String getTime() {
        return time;
    }
}
