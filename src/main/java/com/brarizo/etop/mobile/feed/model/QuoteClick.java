/*
 * Carries the details of a chosen quote: stock, board, price, its formatted text and an integer
 * type. Values come either from the five-argument constructor or from an Android Parcel read in a
 * fixed field order. The CREATOR field builds instances from a Parcel by calling that Parcel
 * constructor through reflection.
 */
package com.brarizo.etop.mobile.feed.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Constructor;

public class QuoteClick {
    private String stock;
    private String board;
    private Double price;
    private String formattedPrice;
    private Integer type;



    public QuoteClick(String stock, String board, Double price, String pFormattedPrice,
                      Integer type) {
        this.stock = stock;
        this.board = board;
        this.price = price;
        this.formattedPrice = pFormattedPrice;
        this.type = type;
    }

    /**
     * Reads stock, board, price, formatted price and type in that order, so whatever wrote the
     * parcel must use the same order and types. Price and type come from readDouble and readInt,
     * so they are never null here.
     */
    public QuoteClick(Parcel in) {
        this.stock = in.readString();
        this.board = in.readString();
        this.price = in.readDouble();
        this.formattedPrice = in.readString();
        this.type = in.readInt();
    }

    /**
     * Looks up the public Parcel constructor on the runtime class of the enclosing instance and
     * invokes it. Any exception is printed, and null is returned instead of a QuoteClick.
     */
    public Parcelable.Creator<QuoteClick> CREATOR = new Parcelable.Creator<QuoteClick>() {
        public QuoteClick createFromParcel(Parcel in) {
            try {
                Class<?> clazz = QuoteClick.this.getClass();
                Constructor<?> ctor = clazz.getConstructor(Parcel.class);
                return (QuoteClick) ctor.newInstance(in);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
        public QuoteClick[] newArray(int size) {
            return new QuoteClick[size];
        }
    };

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }
}
