/*
 * Holds the orders behind the amend and withdraw list and decides which of them are shown. Orders
 * arrive through onOrderListener, either one at a time through add or as a bulk snapshot that
 * replaces baseEntity. isFilter returns true for an order to hide, combining side, trade number,
 * status, account and stock tests against the fields below. Each setter stores new criteria and
 * calls filterChange so they are applied.
 */
package com.dorravik.tradesmart.adapters;

import com.brarizo.etop.mobile.core.adapter.recycler.SortAndFilterAdapterManager;
import com.brarizo.etop.mobile.trading.listener.onOrderListener;
import com.brarizo.etop.mobile.trading.model.Order;

import java.util.Vector;

public class OrderListSortAndFilter extends SortAndFilterAdapterManager<Order> implements onOrderListener {

    @Override
    public void newMessage(Order order) {
        add(order, false);
    }

    @Override
    public void newMessage(Vector<Order> vector) {
        // A bulk message is treated as a full snapshot. Clearing first removes orders missing from
        // it. Only the held orders are cleared: it comes on the trading thread, and the shown rows
        // change when the filter publishes them on the UI thread.
        baseEntity.clear();
        add(vector);
    }

    @Override
    public boolean isFilter(Order order) {
        try
        {
            // An order is shown only if all five tests pass, the trade number test requiring
            // exactly "0". For example, while accid is still empty, filterAccid fails and every
            // order is hidden.
            return !(filterBOS(order)
                    && order.getTradeNo().equals("0")
                    && filterStatus(order)
                    && filterAccid(order)
                    && filterStock(order)
            );

        }catch (Exception ex){ex.printStackTrace();}
        // Reached only when a test throws, for example on a null field; the order is then hidden
        // rather than shown.
        return true;
    }
    boolean filterTaker(String taker, String user, Order order) {
        if (taker.equals("0")) {
            //All order
            return order.getEntryBy().equals(user) || order.getAmendBy().equals(user) || order.getWithdrawBy().equals(user);
        } else if (taker.equals("1")) {
            //taker other
            return !order.getEntryBy().equals(user)
                    || (!order.getAmendBy().equals("") && !order.getAmendBy().equals(user))
                    || (!order.getWithdrawBy().equals("") && !order.getWithdrawBy().equals(user));
        }
        return true;
    }

    boolean filterStatus(Order order) {
        // "All" or empty passes every order. Otherwise the test is substring containment: a filter
        // of "0,1" passes status "1", and an order with an empty status passes any filter.
        if (!status.equals("All") && !status.isEmpty()) {
            return status.contains(order.getStatus());
        }
        return true;
    }

    protected String bos = "All";
    protected String status = "All";
    private String taker = "";
    protected String accid = "";
    protected  String stock = "";

    boolean filterBOS(Order order) {
        // Any value starting with "All", an empty value, or "0" passes every order. Otherwise
        // order codes go through convertOrderBos, so a filter of "1" passes both "1" and "M"
        // orders.
        if (!bos.startsWith("All") && !bos.isEmpty()) {
            if (bos.equals("0"))
                return true;
            return bos.contains(convertOrderBos(order.getBOS()));
        }
        return true;
    }

    boolean filterStock(Order order)
    {
        // "all" is matched in any case, but a stock code must match exactly, case included.
        if(stock.toLowerCase().startsWith("all") || stock.isEmpty())
            return true;
        else
            return stock.contentEquals(order.getStock());
    }

    boolean filterAccid(Order order)
    {
        // An empty account hides every order, unlike the other tests, where an empty value means
        // no filtering.
        if(accid.isEmpty())
            return false;

        return accid.contentEquals(order.getAccId());
    }
    boolean filterStatus(String status, Order order) {
        if (!status.equals("All") && !status.isEmpty()) {
            if (status.equals("o")) {
                //open status
                if (order.getStatus().equals("o") && order.getIsBasketOrder().equals("1")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return status.equals(order.getStatus());
            }
        }
        return true;
    }


    public String convertOrderBos(String bos) {
        if(bos.contentEquals("1")|| bos.contentEquals("M"))
            return "1";
        return bos;
    }

    public void setStatus(String status)
    {
        this.status = status;
        filterChange();
    }

    public void setBos(String bos) {

        // Labels starting with "Buy" or "Sell" become the codes "1" and "2"; anything else, such
        // as "All", is stored unchanged.
        if(bos.startsWith("Buy"))
            bos = "1";
        else if(bos.startsWith("Sell"))
            bos = "2";

        this.bos = bos;
        filterChange();
    }

    public void setAccid(String accid) {
        this.accid = accid;
        filterChange();
    }

    /**
     * Stores all four criteria before a single filterChange, so the list is refiltered once. bos
     * is stored as given, without the Buy and Sell mapping that setBos applies.
     */
    public void setFilterData(String accid, String bos, String stock, String status)
    {
        this.accid = accid;
        this.bos = bos;
        this.stock = stock;
        this.status = status;
        filterChange();
    }
}
