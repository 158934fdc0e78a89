/*
 * Collects TradeSummaryInv messages from the feed listener into a sort-and-filter manager that the
 * foreign transaction adapters share. Both newMessage overloads pass their items to add with
 * false. isFilter returns true for every record whose investor is not "F".
 */
package com.dorravik.tradesmart.adapters.foreigntrans;

import com.brarizo.etop.mobile.core.adapter.recycler.SortAndFilterAdapterManager;
import com.brarizo.etop.mobile.feed.listener.onTradeSummStockInvListener;
import com.brarizo.etop.mobile.feed.model.TradeSummaryInv;

import java.util.Vector;

public class ForeignSortAndFilter extends SortAndFilterAdapterManager<TradeSummaryInv> implements onTradeSummStockInvListener {
    public ForeignSortAndFilter() {
    }

    @Override
    public boolean isFilter(TradeSummaryInv obj) {
        return !obj.getInvestor().equals("F");
    }

    @Override
    public void newMessage(TradeSummaryInv model) {
        add(model, false);
    }

    @Override
    public void newMessage(Vector<TradeSummaryInv> models) {
        add(models, false);
    }
}
