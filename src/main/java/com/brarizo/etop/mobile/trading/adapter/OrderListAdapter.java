/*
 * Shows trade orders as coloured rows and filters them by client, stock, board, status, buy/sell
 * side and who acted on the order. As an onOrderListener it takes a full Vector that replaces all
 * rows, or a single Order that is added. getView takes one colour from the side and status and
 * paints every cell with it, and it shortens large numbers to B or M on non-tablet screens. The
 * nested Filter holds six criteria whose setters each call filterChange, and isFilter combines
 * them with the order's trade number and the current username from TradingConnection.
 */
package com.brarizo.etop.mobile.trading.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.adapter.BaseListAdapter;
import com.brarizo.etop.mobile.core.adapter.SortAndFilter;
import com.brarizo.etop.mobile.trading.engine.TradingConnection;
import com.brarizo.etop.mobile.trading.engine.TradingParser;
import com.brarizo.etop.mobile.trading.listener.onOrderListener;
import com.brarizo.etop.mobile.trading.model.Mapping;
import com.brarizo.etop.mobile.trading.model.Order;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.etop.mobile.utils.UtilsUI;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Vector;

public class OrderListAdapter extends BaseListAdapter<Order> implements onOrderListener {

    /**
     * Both formats are static, so every instance of this adapter shares them; "#,##0" prints whole
     * numbers only.
     */
    public static NumberFormat formatter = Utils.getDecimalFormat("#,##0");
    public static SimpleDateFormat formattime = new SimpleDateFormat("HH:mm:ss");

    /**
     * Colours are read from resources once in the constructor so getView does not look them up for
     * each row.
     */
    int colplus, colminus,colzero,buyr,sellr;

    public OrderListAdapter(Activity activity) {
        super(activity, new Filter());
        colplus = activity.getResources().getColor(R.color.plus);
        colminus = activity.getResources().getColor(R.color.minus);
        colzero = activity.getResources().getColor(R.color.zero);
        buyr = activity.getResources().getColor(R.color.buy_r);
        sellr = activity.getResources().getColor(R.color.sell_r);
    }
    
    /**
     * This constructor takes a caller-supplied filter in place of the nested Filter.
     */
    public OrderListAdapter(Activity activity, SortAndFilter filter) {
        super(activity, filter);
        colplus = activity.getResources().getColor(R.color.plus);
        colminus = activity.getResources().getColor(R.color.minus);
        colzero = activity.getResources().getColor(R.color.zero);
        buyr = activity.getResources().getColor(R.color.buy_r);
        sellr = activity.getResources().getColor(R.color.sell_r);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Order m = (Order) getItem(position);
        View view = convertView;

        if (view == null) {
            LayoutInflater vi =
                    (LayoutInflater) getActivity().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.component_orderlist_row, parent, false);

            holder = new ViewHolder();
            holder.rowTime = (TextView) view.findViewById(R.id.rowTime);
            holder.rowStock = (TextView) view.findViewById(R.id.rowStock);
            holder.rowClientID = (TextView) view.findViewById(R.id.rowClientID);
            holder.rowAmount = (TextView) view.findViewById(R.id.rowAmount);
            holder.rowBS = (TextView) view.findViewById(R.id.rowBS);
            holder.rowSts = (TextView) view.findViewById(R.id.rowSts);
            holder.rowPrice = (TextView) view.findViewById(R.id.rowPrice);
            holder.rowLot = (TextView) view.findViewById(R.id.rowLot);
            holder.rowDLot = (TextView) view.findViewById(R.id.rowDLot);
            holder.rowTime = (TextView) view.findViewById(R.id.rowTime);
            holder.rowOrderID = (TextView) view.findViewById((R.id.rowOrderID));
            holder.rowOrderID2 = (TextView) view.findViewById(R.id.rowClientOrderID);
            
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Colour choice: side "2" with status R, W or A uses sellr, side "2" with any other status
        // uses colplus, another side with R, W or A uses buyr, and anything else stays colminus.
        int col = colminus;
        if(m.getBOS().equals("2")){
            if(m.getStatus().equals("R") ||  m.getStatus().equals("W") || m.getStatus().equals("A")) col = sellr;
            else col = colplus;
        }else{
            if(m.getStatus().equals("R") ||  m.getStatus().equals("W") || m.getStatus().equals("A")) col = buyr;
        }

        holder.rowStock.setText(m.getStock()+"."+m.getBoard());
        holder.rowStock.setTextColor(col);

        holder.rowClientID.setText(m.getTradingId());
        holder.rowClientID.setTextColor(col);

        // Only side "1" is labelled Buy; every other value is shown as Sell.
        holder.rowBS.setText(m.getBOS().equals("1")?"Buy":"Sell");
        holder.rowBS.setTextColor(col);

        holder.rowSts.setText(TradingParser.hashStatus.get(m.getStatus()));
        holder.rowSts.setTextColor(col);

        holder.rowPrice.setText(formateDouble(m.getPrice()));
        holder.rowPrice.setTextColor(col);

        holder.rowAmount.setText(formateDouble(m.getAmount()));
        holder.rowAmount.setTextColor(col);

        holder.rowLot.setText(formateDouble(m.getLot()));
        holder.rowLot.setTextColor(col);

        holder.rowDLot.setText(formateDouble(m.getDoneLot()));
        holder.rowDLot.setTextColor(col);

        // An order with no time for its status shows "-" instead of a formatted HH:mm:ss time.
        holder.rowTime.setText(m.getTimeByStatus()==null?"-":formattime.format(m.getTimeByStatus()));
        holder.rowTime.setTextColor(col);

        // An empty market order id is shown as "-"; the client order id from getId is always
        // printed as given.
        holder.rowOrderID.setText(m.getMarketOrderId().isEmpty()?"-":m.getMarketOrderId());
        holder.rowOrderID.setTextColor(col);
        holder.rowOrderID2.setText(m.getId());
        holder.rowOrderID2.setTextColor(col);

        // Even and odd positions get different backgrounds, which gives alternating row shading.
        view.setBackgroundResource(position % 2 == 0 ? R.drawable.row_first : R.drawable.row_second);

        return view;
    }

    /**
     * On tablets the full number is always printed; elsewhere values above a billion or a million
     * are divided and suffixed, so 12,000,000 becomes "12M" and 5,000,000,000 becomes "5B", while
     * exactly 1,000,000 is not above the limit and is printed in full.
     */
    public String formateDouble(Double value){
        if(UtilsUI.isTablet()){
            return formatter.format(value);
        }
        if(Math.abs(value)>1000000000){
            return formatter.format(value/1000000000)+"B";
        }
        if(Math.abs(value)>1000000){
            return formatter.format(value/1000000)+"M" ;
        }
        return formatter.format(value);

    }

    public static class ViewHolder {
        public TextView  rowTime, rowStock, 	rowClientID,
                rowAmount, rowBS, rowSts,
                rowPrice, rowLot, rowDLot ,rowOrderID
                ,rowOrderID2;
    }

    @Override
    public void newMessage(Order newdata) {
        LogManager.i(this,"new order "+newdata.getId()+" "+newdata.getStatus());
        // Adds a single order passed in by the listener; a full snapshot goes through the Vector
        // overload instead.
        add(newdata, false);
    }

    @Override
    public void newMessage(Vector<Order> datas) {
        // Clearing first makes the vector a full snapshot that replaces the earlier rows.
        clear();
        add(datas);
    }

    public Filter getOverrideFiltered() {
        return (Filter) getFilter();
    }

    @Override
    public void sortable() {
    }

    public static class Filter extends SortAndFilter {

        /**
         * An empty string means no constraint for client, stock, board, status and side; for
         * taker, any value other than "0" or "1" lets every order through.
         */
        protected String status = "", taker = "", bos = "",  client = "", stock = "", board = "";

        public String getStatus() {
            return status;
        }

        public void setStatus(String _status) {
            status = _status;
            filterChange();
        }

        public String getTaker() {
            return taker;
        }

        public void setTaker(String _taker) {
            taker = _taker;
            filterChange();
        }

        public String getBos() {
            return bos;
        }

        /**
         * Labels from a picker become side codes: text starting "Buy" becomes "1", text starting
         * "Sell" becomes "2", and other text such as "All" is stored unchanged.
         */
        public void setBos(String bos) {

            if(bos.startsWith("Buy"))  bos="1";
            else if(bos.startsWith("Sell")) bos="2";

            this.bos = bos;
            filterChange();
        }

        /**
         * All six criteria are set together, so filterChange runs once instead of once per setter.
         */
        public void setData(String status, String taker, String bos, String client,String stock,String board) {
            this.status = status;
            this.taker = taker;
            this.client = client;
            this.stock = stock;
            this.board = board;
            this.bos = bos;
            filterChange();
        }

        /**
         * by stock board client status ,bos
         */
        @Override
        public boolean isFilter(Object datas) {
            try {
                Order order = (Order) datas;

                // Checks run in order and stop at the first failure; the taker check compares
                // against the username of the current TradingConnection.
                if (filterClient(client, order)
                        && filterStock(stock, order)
                        && filterBoard(board, order)
                        && filterStatus(status, order)
                        && filterBOS(bos, order)
                        && filterTaker(taker, TradingConnection.instance.username, order)) {
                    // When every criterion passes, the result depends only on the trade number:
                    // "0" gives false, and any other value gives true.
                    return !order.getTradeNo().equals("0");
                }
            } catch (Exception e) {
                e.printStackTrace();

                // If the item is a Mapping instead of an Order, its code and description are
                // logged before returning false.
                if (datas instanceof Mapping) {
                    Mapping mapRead = (Mapping) datas;
                    LogManager.e(this, "error cast " + mapRead.getCode() + " " + mapRead.getDesc());
                }
                return false;
            }
            // Reached when any criterion fails, so such orders give true.
            return true;
        }

        boolean filterClient(String client, Order order) {
            if (client.isEmpty())
                return true;
            // Client ids are compared in full, ignoring case, not by prefix.
            return order.getTradingId().toLowerCase().equals(client.toLowerCase());
        }

        boolean filterStock(String stock, Order order) {
            if (stock.isEmpty())
                return true;
            return order.getStock().toLowerCase().equals(stock.toLowerCase());
        }

        boolean filterBoard(String board, Order order) {
            if (board.isEmpty())
                return true;

            // NG board orders are always excluded
            if (order.getBoard().equals("NG"))
                return false;

            // "All" accepts every board that passed the NG check; the NG exclusion applies only
            // once some board value is set.
            if(board.equals("All")) return true;

            return order.getBoard().toLowerCase().equals(board.toLowerCase());
        }

        boolean filterStatus(String s, Order order) {
            // An empty status or "All" accepts every order.
            if (s.equals("All") || s.isEmpty())
                return true;

            // "oB" stands for status "o" orders with the basket flag set to "1", and no such
            // status value is stored on an order.
            if (s.equals("oB")) {
                return order.getStatus().equals("o") && order.getIsBasketOrder().equals("1");
            }

            // Other status values must match exactly, case included.
            return s.equals(order.getStatus());
        }

        boolean filterBOS(String bos, Order order) {
            // Any text starting with "All", an empty value, or "0" accepts both sides; otherwise
            // the value must equal the order's side code.
            if (bos.startsWith("All") || bos.isEmpty())
                return true;
            if (bos.equals("0"))
                return true;
            return bos.equals(order.getBOS());
        }

        boolean filterTaker(String taker, String users, Order order) {

            // Taker "0" accepts an order when the user entered, amended or withdrew it.
            if (taker.equals("0")) { //me
                return order.getEntryBy().equals(users) || order.getAmendBy().equals(users) || order.getWithdrawBy().equals(users);
            } else if (taker.equals("1")) { //others
                // Taker "1" rejects only orders the user entered with any amend and withdraw blank
                // or also by the user; an order entered by the user and amended by someone else
                // passes both "0" and "1".
                return !(order.getEntryBy().equals(users) &&
                        (order.getAmendBy().equals("") || order.getAmendBy().equals(users)) &&
                        (order.getWithdrawBy().equals("") || order.getWithdrawBy().equals(users)));
            }
            return true;
        }

        /**
         * Same trade-number test that isFilter applies to orders meeting every criterion.
         */
        boolean isTrade(Order order) {

            return !order.getTradeNo().equals("0");
        }

    }

}
