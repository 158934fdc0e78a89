/*
 * Supplies a single header row, inflated from the coloumn_cash_mtd layout, to a RecyclerView. The
 * count is fixed at one and binding changes nothing, so the row always shows the text that the
 * layout itself defines.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUIRegular;

public class PortofolioCashMtdHeaderAdapter extends RecyclerView.Adapter<PortofolioCashMtdHeaderAdapter.MyViewHolder> {
    Context context;

    public PortofolioCashMtdHeaderAdapter(Context context){
        this.context = context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coloumn_cash_mtd, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Fixed at one regardless of any data, so position 0 is the only position bound.
        return 1;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUIRegular code, bos, price, qty;
        public TextView note;
        public MyViewHolder(View view){
            super(view);

        }
    }
}
