/*
 * Holds one picker row in its own fields. The code and name are fixed when it is built, and only
 * the tick state can change as the user toggles the stock.
 */
package com.dorravik.tradesmart.models;

import com.brarizo.etop.mobile.core.model.Model;

/**
 * One stock in the add-to-watchlist picker: its code, its name and whether it is ticked.
 */
public class AddWatchlistModel extends Model {

    private String company_code, company_name;
    private boolean isselected;

    public AddWatchlistModel(String company_code, String company_name, boolean isselected) {
        // Passes 0 to Model, unlike StringModel's 1 for its single column, since the values here
        // live in this class's fields.
        super(0);
        this.company_code = company_code;
        this.company_name = company_name;
        this.isselected = isselected;
    }

    public String getCompany_code() {
        return company_code;
    }

    public String getCompany_name() {
        return company_name;
    }

    public boolean isIsselected() {
        return isselected;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }

    @Override
    protected void convertType() {

    }
}
