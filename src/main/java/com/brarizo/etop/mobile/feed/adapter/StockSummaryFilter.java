/*
 * Holds the watch-list entries that decide which stock summaries match: isFilter returns false for
 * a summary whose code and board both equal an entry's, and true otherwise. Every mutator except
 * addDataNoChange calls filterChange, so several entries can be added quietly and applied with one
 * later change. addStockWatchList swaps the whole set under the vector's lock, and a null argument
 * leaves it empty.
 */
package com.brarizo.etop.mobile.feed.adapter;

import android.util.Log;

import com.brarizo.etop.mobile.core.adapter.BaseManagerFilter;
import com.brarizo.etop.mobile.feed.model.StockSummary;
import com.brarizo.etop.mobile.feed.model.StockWatchList;

import java.util.Vector;

public class StockSummaryFilter extends BaseManagerFilter {

    private Vector<StockWatchList> vdatastock = new Vector<>();


    @Override
    public boolean isFilter(Object object) {
        StockSummary present = (StockSummary) object;
        synchronized (vdatastock) {
            for (StockWatchList info : vdatastock) {
                if (present.getCode().equals(info.getStockCode()) && present.getBoard().equals(info.getBoard()))
                    return false;
            }
            return true;
        }
    }

    public void clear() {
        vdatastock.clear();
        filterChange();
    }

    public void addDataNoChange(StockWatchList vdata) {
        vdatastock.add(vdata);
    }

    public void addData(StockWatchList vdata) {
        vdatastock.add(vdata);
        filterChange();
    }

    public void remove(StockWatchList watcdata) {
        vdatastock.remove(watcdata);
        filterChange();
    }

    public Vector<StockWatchList> getVdatastock() {
        return vdatastock;
    }

    /**
     * filterChange runs only after the lock is released.
     */
    public void addStockWatchList(Vector<StockWatchList> stockwatchlist) {
        synchronized (vdatastock) {
            vdatastock.clear();
            if (stockwatchlist != null) {
                vdatastock.addAll(stockwatchlist);
                Log.i(this.getClass().toString(),"changewatchListGroup with stock size "+stockwatchlist.size());
            }
        }
        filterChange();
    }
}
