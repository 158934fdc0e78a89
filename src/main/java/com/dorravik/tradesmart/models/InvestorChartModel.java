package com.dorravik.tradesmart.models;

/**
 * Title of one investor chart entry.
 */
public class InvestorChartModel {
    private String title;

    public InvestorChartModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
