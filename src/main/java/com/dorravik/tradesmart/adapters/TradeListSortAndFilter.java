/*
 * Narrows OrderListSortAndFilter to executed trades, sorted by compareByTime(false). An order is
 * shown only when it is a trade and passes the account, side and stock checks. Any exception while
 * checking is logged and the order is hidden.
 */
package com.dorravik.tradesmart.adapters;

import com.brarizo.etop.mobile.trading.model.Order;
import com.brarizo.etop.mobile.utils.EQLog;

public class TradeListSortAndFilter extends OrderListSortAndFilter {

    public TradeListSortAndFilter() {
        this.setCompare(Order.compareByTime(false));
    }

    @Override
    public boolean isFilter(Order object) {
        // A failure in any check, such as a cast or a null field, falls through to return true,
        // which hides the order.
        try {
            if (isTrade(object) && filterAccid(object) &&
                    filterBOS(object) && filterStock(object))
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            EQLog.msg("error cast ");
        }
        return true;
    }

    @Override
    boolean filterAccid(Order object) {
        // An empty account selection returns false here, so isFilter hides every order until an
        // account is set.
        if (accid.isEmpty()) {
            return false;
        }
        // Orders with an empty account id are hidden as well. Otherwise the account must match
        // exactly, character for character.
        if (object.getAccId().isEmpty()) return false;
        return accid.contentEquals(object.getAccId());
    }



    /**
     * An order counts as a trade when its trade number is not "0".
     */
    boolean isTrade(Order object) {
        return !object.getTradeNo().equals("0");
    }

}
