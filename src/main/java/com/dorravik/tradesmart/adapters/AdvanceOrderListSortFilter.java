package com.dorravik.tradesmart.adapters;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.adapter.recycler.SortAndFilterAdapterManager;
import com.brarizo.etop.mobile.trading.listener.onAdvanceOrderListener;
import com.brarizo.etop.mobile.trading.model.AdvanceOrderList;

import java.util.Vector;

/**
 * Keeps the advance order list from the trading feed. isFilter always returns false, so no order
 * is hidden.
 */
public class AdvanceOrderListSortFilter extends SortAndFilterAdapterManager<AdvanceOrderList>  implements onAdvanceOrderListener {
    @Override
    public boolean isFilter(AdvanceOrderList model) {
        return false;
    }

    @Override
    public void newMessage(AdvanceOrderList model) {
        add(model, false);
        LogManager.i(this, "newMessage.AdvanceOrderListSortFilter = "+model.getId() +":"+model.getStatusId()+":"+model.getStatusIdAndNote());

    }

    @Override
    public void newMessage(Vector<AdvanceOrderList> vmodels) {
        // A full vector replaces every held order, while a single message only adds. The shown
        // rows change when the filter publishes them on the UI thread, as in OrderListSortAndFilter.
        baseEntity.clear();
        add(vmodels);
    }
}
