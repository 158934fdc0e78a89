/*
 * Shows the held stocks of a PortfolioSortAndFilterAdapter as compact rows of stock code, average
 * price and current lot. The manager supplies both the count and each row, and the constructor
 * registers this adapter with it. Tapping a row opens a PortfolioDialog for that row's Portfolio.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarizo.etop.mobile.trading.model.Portfolio;
import com.brarizo.etop.mobile.utils.Utils;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.PortfolioDialog;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.text.NumberFormat;

public class PortfolioStockAdapter extends RecyclerView.Adapter<PortfolioStockAdapter.MyViewHolder> {
    /**
     * A filtering manager, not a list; its getItem and getItemCount supply every row and the
     * count.
     */
    private PortfolioSortAndFilterAdapter moviesList;
    private Context ctx;
    /**
     * The pattern asks for thousands grouping and no fraction digits.
     */
    private NumberFormat format= Utils.getDecimalFormat("#,##0");

    public PortfolioStockAdapter(Context ctx, PortfolioSortAndFilterAdapter moviesList) {
        this.moviesList = moviesList;
        this.ctx = ctx;
        moviesList.registerManagers(this);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainRow;
        public SFUIRegular code, lot, nominal;

        public MyViewHolder(View view) {
            super(view);
            mainRow = (LinearLayout) view.findViewById(R.id.mainRow);
            code = (SFUIRegular) view.findViewById(R.id.code);
            nominal = (SFUIRegular) view.findViewById(R.id.nominal);
            lot = (SFUIRegular) view.findViewById(R.id.lot);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_portfolio_stock, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Portfolio movie = moviesList.getItem(position);
        holder.code.setText(movie.getStock());
        holder.nominal.setText(format.format(movie.getAvgPrice()));
        holder.lot.setText(format.format(movie.getCurrLot()));

        // The listener is set on each bind, so a recycled row opens the Portfolio it shows now,
        // captured as the final movie.
        holder.mainRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDialog(movie);

            }
        });


    }

    @Override
    public int getItemCount() {
        return moviesList.getItemCount();
    }

    private void setDialog(Portfolio movie)
    {
        // Uses the context passed at construction, which must be able to host a dialog, styled
        // with R.style.ProgressDialog.
        new PortfolioDialog(ctx, R.style.ProgressDialog, movie).show();
    }
}
