/*
 * Holds the portfolio rows for one trading account. A single portfolio message is added unless its
 * stock is "TOTAL" or empty or it fails filterQty; a bulk message clears the held rows and adds
 * none of its own. isFilter hides rows of other accounts and rows that fail filterQty.
 */
package com.dorravik.tradesmart.adapters;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.adapter.recycler.SortAndFilterAdapterManager;
import com.brarizo.etop.mobile.trading.listener.onPortfolioListener;
import com.brarizo.etop.mobile.trading.model.Portfolio;

import java.util.Vector;

public class PortfolioSortAndFilterAdapter extends SortAndFilterAdapterManager<Portfolio> implements onPortfolioListener {


    /**
     * Empty until setAccountcomp is called, so at first only rows with an empty trading id are
     * shown.
     */
    private String accountcomp = "";

    @Override
    public boolean isFilter(Portfolio obj) {
        // True for a row of another account or one that fails filterQty; such rows are hidden.
        return !obj.getTradingId().equals(accountcomp) || !filterQty(obj);
    }

    @Override
    public void newMessage(Portfolio portfolio) {
        LogManager.i(this, "rcv.data.portfolio " + portfolio.getStock());
        if(!portfolio.getStock().equals("TOTAL") && !portfolio.getStock().isEmpty() && filterQty(portfolio))
        {
            LogManager.i(this,"rc.data.portfolio.masuk "+portfolio.getStock());
            add(portfolio,false);
        }
    }

    public boolean filterQty(Portfolio portfolio)
    {
        // A zero starting volume needs a current quantity or a done buy or sell volume above zero.
        // For example, begVolume 0, totalQty 0 and donesellvol 500 keep the row, while all zeros
        // drop it.
        if(portfolio.getBegVolume()==0.0) {
            if (portfolio.getTotalQty() > 0.0)
                return true;
            else if(portfolio.getDonebuyvol()>0.0 || portfolio.getDonesellvol()>0.0)
                return true;
            else
                return false;
        }
        return true;
    }

    @Override
    public void newMessage(Vector<Portfolio> vector) {
        LogManager.i(this, "rcv.data.bulk.portfolio " + vector.size());
        this.clear();
    }

    public void setAccountcomp(String accountcomp) {
        this.accountcomp = accountcomp;
        filterChange();
    }
}
