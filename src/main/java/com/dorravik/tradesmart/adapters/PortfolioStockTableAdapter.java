/*
 * Shows portfolio rows from a PortfolioSortAndFilterAdapter as a table of code, average price,
 * value at last price, last price, lots, profit or loss and its percent. The constructor registers
 * this adapter with the manager and loads the shared colours. Binding then formats each column and
 * colours the profit and loss pair by the sign of the percent. Tapping a row records tab 0 for
 * TabbedARO and passes the row's stock code to DataFeedApplication.watchlistClick.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.trading.model.Portfolio;
import com.brarizo.etop.mobile.utils.Utils;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.fragments.TabbedARO;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.text.NumberFormat;

public class PortfolioStockTableAdapter extends RecyclerView.Adapter<PortfolioStockTableAdapter.MyViewHolder> {
    private PortfolioSortAndFilterAdapter moviesList;
    private Context ctx;
    /**
     * Static, so every instance shares these formatters; formatter has no fraction digits, and
     * formatter3 has two and is used only for the percent.
     */
    private static NumberFormat formatter= Utils.getDecimalFormat("#,##0");
    private static NumberFormat formatter3= Utils.getDecimalFormat("#,##0.00");
    /**
     * These are static and reloaded by every constructor from BrariZoApplication.instance. That
     * instance must exist before this adapter is built.
     */
    static int colplus, colminus, colzero;
    public PortfolioStockTableAdapter(Context ctx, PortfolioSortAndFilterAdapter moviesList) {
        this.moviesList = moviesList;
        this.ctx = ctx;
        moviesList.registerManagers(this);
        colplus=BrariZoApplication.instance.getResources().getColor(R.color.plus);
        colminus=BrariZoApplication.instance.getResources().getColor(R.color.minus);
        colzero=BrariZoApplication.instance.getResources().getColor(R.color.zero);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Portfolio movie = moviesList.getItem(position);
        holder.lblcode.setText(movie.getStock());
        holder.lblavg.setText(formatter.format(movie.getAvgPrice()));
        holder.lblvalue.setText(formatter.format(movie.getValueLastPrice()));
        holder.lbllast.setText(formatter.format(movie.getLastPrice()));
        // Lots are total quantity divided by Utils.defaultLotSize in double arithmetic: 2500
        // shares with a lot size of 100 give 25, and 2550 give 25.5 before formatter shows it
        // without fraction digits. A lot size of 0 gives an infinite value, not an exception.
        holder.lbllot.setText(formatter.format(movie.getTotalQty().doubleValue()/ Utils.defaultLotSize.intValue()));
        holder.lblpl.setText(formatter.format(movie.getPLValue()));
        holder.lblpercent.setText(formatter3.format(movie.getPLPercent()));

        // Both P/L labels follow the sign of the percent, not of the value: -1.25 gives colminus,
        // 0.8 gives colplus, and exactly 0.0 gives colzero.
        if (movie.getPLPercent() < 0.0) {
            holder.lblpl.setTextColor(colminus);
            holder.lblpercent.setTextColor(colminus);
        } else if (movie.getPLPercent() > 0.0) {
            holder.lblpl.setTextColor(colplus);
            holder.lblpercent.setTextColor(colplus);
        } else {
            holder.lblpl.setTextColor(colzero);
            holder.lblpercent.setTextColor(colzero);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_portfolio_stock_table, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return moviesList.getItemCount();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUIRegular lblcode, lblavg
                , lblvalue, lbllast, lblpl, lbllot, lblpercent;
        public LinearLayout viewParent;
        public MyViewHolder(View view) {
            super(view);
            lblcode=(SFUIRegular)view.findViewById(R.id.lblCode);
            lblavg=(SFUIRegular)view.findViewById(R.id.lblAvg);
            lblvalue=(SFUIRegular)view.findViewById(R.id.lblValue);
            lbllast=(SFUIRegular)view.findViewById(R.id.lblLast);
            lblpl=(SFUIRegular)view.findViewById(R.id.lblPL);
            lbllot=(SFUIRegular)view.findViewById(R.id.lblLot);
            lblpercent=(SFUIRegular)view.findViewById(R.id.lblPercent);
            viewParent=(LinearLayout)view.findViewById(R.id.viewParent);
            // The listener is set once per holder and reads the stock code from lblcode at tap
            // time, so it follows whichever row the holder is bound to when tapped.
            viewParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try
                    {
                        String stockCode = lblcode.getText().toString();
                        // The tab index is stored before watchlistClick runs, so code reading that
                        // key during or after the call sees 0.
                        com.brarizo.data.Utils.putInt("tab_selected_" + TabbedARO.class.getName(), 0);
                        DataFeedApplication.getInstance().watchlistClick(
                                stockCode, "RG", 1);
                        LogManager.i(this, "onClick " + stockCode);
                    }catch (Exception ex){ex.printStackTrace();}
                }
            });
        }
    }
}
