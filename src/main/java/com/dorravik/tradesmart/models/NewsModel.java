package com.dorravik.tradesmart.models;

/**
 * One news row: its headline and its date, both as text.
 */
public class NewsModel {
    private String title, date;

    public NewsModel(String title, String date) {
        this.title = title;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }
}
