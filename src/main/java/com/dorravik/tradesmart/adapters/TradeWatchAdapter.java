/*
 * Binds a caller-supplied list of TradeWatchModel objects to row_tradewatch rows, copying eight
 * text values and seven colors directly from each model. The adapter keeps the caller's list
 * reference rather than a copy. Anyone who changes that list must follow the change with a notify
 * call. Positions and item count map one to one onto that list.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.models.TradeWatchModel;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.util.List;

public class TradeWatchAdapter extends RecyclerView.Adapter<TradeWatchAdapter.MyViewHolder> {


    private List<TradeWatchModel> moviesList;
    private Context ctx;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUIRegular time, code, price, lot, chg, b, s, board;
        public BarChart bar_chart;


        public MyViewHolder(View view) {
            super(view);
            time = (SFUIRegular) view.findViewById(R.id.time);
            code = (SFUIRegular) view.findViewById(R.id.code);
            price = (SFUIRegular) view.findViewById(R.id.price);
            lot = (SFUIRegular) view.findViewById(R.id.lot);
            chg = (SFUIRegular) view.findViewById(R.id.chg);
            b = (SFUIRegular) view.findViewById(R.id.b);
            s = (SFUIRegular) view.findViewById(R.id.s);
            // The board field is bound to the view whose id is brdid.
            board = (SFUIRegular) view.findViewById(R.id.brdid);
        }
    }


    public TradeWatchAdapter(Context ctx, List<TradeWatchModel> moviesList) {
        this.moviesList = moviesList;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tradewatch, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position indexes moviesList directly, so it must lie within the list's current size.
        TradeWatchModel movie = moviesList.get(position);
        holder.time.setText(movie.getTime());
        holder.code.setText(movie.getCode());
        holder.price.setText(movie.getPrice());
        holder.lot.setText(movie.getLot());
        holder.chg.setText(movie.getChg());
        holder.b.setText(movie.getB());
        holder.s.setText(movie.getS());
        holder.board.setText(movie.getBoard());

        // Seven of the eight fields take a model-supplied color. The board is never recolored
        // here, so it keeps its layout color.
        holder.code.setTextColor(movie.getColorCode());
        holder.time.setTextColor(movie.getColorTime());
        holder.price.setTextColor(movie.getColorPrice());
        holder.lot.setTextColor(movie.getColorLot());
        holder.b.setTextColor(movie.getColorBuy());
        holder.s.setTextColor(movie.getColorSell());
        holder.chg.setTextColor(movie.getColorChg());

    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }
}
