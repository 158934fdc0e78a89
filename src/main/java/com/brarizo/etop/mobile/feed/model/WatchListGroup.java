/*
 * Holds a named, ordered group of watch-list stock entries, created either fresh with a random
 * UUID code or from a JSON object. The addStock and removeStock methods change the list and also
 * report each change to the DataFeedApplication instance. The tambahStock methods change only the
 * local list, and JSON loading uses them. Each new entry gets the current list size as its index,
 * and sortStockByIndex reorders the vector in place by that index.
 */
package com.brarizo.etop.mobile.feed.model;

import com.brarizo.etop.mobile.feed.DataFeedApplication;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.UUID;
import java.util.Vector;

import org.json.simple.JSONSimpleArray;
import org.json.simple.JSONSimpleObject;

public class WatchListGroup implements Serializable {
    public static String DEFAULT_GROUP_ID = "FAVORITE";
    /**
     * getStock returns this vector itself, so callers who change it change this group directly.
     */
    private Vector<StockWatchList> stock = new Vector<>();
    private String name;
    private String code;
    private Integer index;

    public WatchListGroup(String name, int index) {
        this.name = name;
        this.index = index;
        // The code has no setter, so it stays fixed after construction.
        this.code = UUID.randomUUID().toString();
    }

    public WatchListGroup(JSONSimpleObject json) {
        this.code = (String)json.get("groupId");
        this.name = (String)json.get("name");

        // priority must be present as a JSON integer, which arrives as a Long; a missing value
        // throws here.
        this.index = ((Long)json.get("priority")).intValue();

        JSONSimpleArray stockArray = (JSONSimpleArray)json.get("stocks");

        if(stockArray != null){
            for(int i = 0; i< stockArray.size(); i++){
                JSONSimpleObject obj = (JSONSimpleObject)stockArray.get(i);
                // When a stock object cannot be built, the entry is still kept with just its code
                // and board and an empty name.
                try {
                    this.tambahStock(new StockWatchList(obj));
                }catch (Exception e){
                    e.printStackTrace();
                    this.tambahStock((String)obj.get("code"), (String)obj.get("board"));
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Vector<StockWatchList> getStock() {
        return stock;
    }

    public void setStock(Vector<StockWatchList> stock) {
        this.stock = stock;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public StockWatchList addStock(Stock st, String board) {
        for (StockWatchList wl : this.getStock()) {
            // The match is by stock code only, so the same code on another board is also refused,
            // and the caller gets null.
            if (wl.getStockCode().equals(st.getCode())) {
                return null;
            }
        }
        // For example, in a group holding three stocks the new entry gets index 3, so it sorts
        // last in ascending order.
        StockWatchList sw = new StockWatchList(st.getCode(), board, st.getName(), getStock().size());
        this.getStock().add(sw);
        DataFeedApplication.getInstance().addStockWatchListGroupStock(this, sw);
        return sw;
    }

    public void addStock(String st, String board, String stockName) {
        boolean exist = false;
        for (StockWatchList wl : this.getStock()) {
            if (wl.getStockCode().equals(st)) {
                exist = true;
                break;
            }
        }
        if (exist) return;
        StockWatchList sw = new StockWatchList(st, board, stockName, getStock().size());
        this.getStock().add(sw);
        DataFeedApplication.getInstance().addStockWatchListGroupStock(this, sw);
    }

    public StockWatchList removeStock(String st, String board) {
        StockWatchList s = null;
        for (StockWatchList wl : this.getStock()) {
            // Removal needs both code and board to match, and only the first match is removed.
            if (wl.getStockCode().equals(st) && wl.getBoard().equals(board)) {
                s = wl;
                break;
            }
        }
        if (s != null) {
            this.getStock().remove(s);
            DataFeedApplication.getInstance().removeStockWatchListGroupStock(this, s);
            return s;
        }
        return null;
    }


    public String tambahStock(StockWatchList sw) {
        boolean exist = false;
        for (StockWatchList wl : this.getStock()) {
            // A duplicate here needs both code and board to match, unlike addStock, and nothing is
            // reported to DataFeedApplication. Returns the stock code when the entry is added and
            // null when it is already present.
            if (wl.getStockCode().equals(sw.getStockCode()) && wl.getBoard().equals(sw.getBoard())) {
                exist = true;
                break;
            }
        }
        if (exist) return null;

        this.getStock().add(sw);
        return sw.getStockCode();
    }

    public String tambahStock(String st, String board) {
        boolean exist = false;
        for (StockWatchList wl : this.getStock()) {
            if (wl.getStockCode().equals(st) && wl.getBoard().equals(board)) {
                exist = true;
                break;
            }
        }
        if (exist) return null;

        StockWatchList sw = new StockWatchList(st, board, "", getStock().size());
        this.getStock().add(sw);
        return st;
    }

    public void sortStockByIndex(final boolean isAsc) {
        Collections.sort(this.getStock(), new Comparator<StockWatchList>() {
            @Override
            public int compare(StockWatchList o1, StockWatchList o2) {
                if (isAsc) {
                    return o1.getIndex().compareTo(o2.getIndex());
                } else {
                    return o2.getIndex().compareTo(o1.getIndex());
                }
            }
        });
    }

    public String getCode() {
        return code;
    }
}
