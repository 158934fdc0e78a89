/*
 * Shows one row per QuarterlyResultModel in a RecyclerView, with date, revenue, gross profit,
 * operating income, net income, assets, liabilities and equity as columns. Each holder looks up
 * its eight text cells once, when onCreateViewHolder inflates a row. onBindViewHolder then copies
 * the model's string getters into those cells for the item at that position. The row count follows
 * the list given to the constructor.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.models.QuarterlyResultModel;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.util.List;

public class QuarterlyResultAdapter extends RecyclerView.Adapter<QuarterlyResultAdapter.MyViewHolder> {

    /**
     * Finds each cell once per inflated row, so recycled rows are rebound without searching the
     * view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUIRegular date, total_revenue,gross_profit,operate_income,net_income,total_asset,total_liabilities,total_equity;

        public MyViewHolder(View view) {
            super(view);
            date = (SFUIRegular) view.findViewById(R.id.date);
            total_revenue = (SFUIRegular) view.findViewById(R.id.total_revenue);
            gross_profit = (SFUIRegular) view.findViewById(R.id.gross_profit);
            operate_income = (SFUIRegular) view.findViewById(R.id.operate_income);
            net_income = (SFUIRegular) view.findViewById(R.id.net_income);
            total_asset = (SFUIRegular) view.findViewById(R.id.total_asset);
            total_liabilities = (SFUIRegular) view.findViewById(R.id.total_liabilities);
            total_equity = (SFUIRegular) view.findViewById(R.id.total_equity);

        }
    }

    private List<QuarterlyResultModel> moviesList;
    private Context ctx;
    /**
     * The list is stored as given; positions and getItemCount both read this same list.
     */
    public QuarterlyResultAdapter(Context ctx,List<QuarterlyResultModel> moviesList) {
        this.moviesList = moviesList;
        this.ctx = ctx;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_quarterly_result, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Getter values go into the cells without parsing or formatting, so each figure appears
        // exactly as the model holds it, and a null getter shows an empty cell.
        QuarterlyResultModel movie = moviesList.get(position);
        holder.date.setText(movie.getDate());
        holder.total_revenue.setText(movie.getTotal_revenue());
        holder.gross_profit.setText(movie.getGross_profit());
        holder.operate_income.setText(movie.getOperateing_income());
        holder.net_income.setText(movie.getNet_income());
        holder.total_asset.setText(movie.getTotal_asset());
        holder.total_liabilities.setText(movie.getTotal_liabilities());
        holder.total_equity.setText(movie.getTotal_equity());
        holder.total_asset.setText(movie.getTotal_asset());

    }
    @Override
    public int getItemCount() {
        // One row per model with no header or footer; an empty list shows nothing.
        return moviesList.size();
    }
}
