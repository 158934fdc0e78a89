/*
 * Supplies a RecyclerView with a single row, the column header of the portfolio return table.
 * onCreateViewHolder inflates that header layout into the parent without attaching it. Since
 * onBindViewHolder writes nothing, the row shows whatever text the layout itself defines.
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

public class PortofolioReturnHeaderAdapter extends  RecyclerView.Adapter<PortofolioReturnHeaderAdapter.MyViewHolder> {

    /**
     * Only wraps the inflated header row; the constructor looks up none of the declared views, so
     * all these fields stay null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUIRegular code, bos,qty,price,expiredDate,gtcDate,executionTime,executionPrice,targetType,targetPrice,targetEquation;
        public TextView note;

        public MyViewHolder(View view) {
            super(view);

        }
    }

    Context context;

    public PortofolioReturnHeaderAdapter(Context context) {
        this.context = context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.coloumn_portofolio_return, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


    }



    /**
     * Fixed at one, so the header appears exactly once whatever data the table below it holds.
     */
    @Override
    public int getItemCount() {
        return 1;
    }
}
