/*
 * Supplies a single header row, inflated from the coloumn_portofolio_realized layout, to a
 * RecyclerView. The holder looks up its views when it is created and exposes them as public
 * fields. Binding changes nothing, so the row shows the layout's own text.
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

public class PortofolioRealizedHeaderAdapter extends RecyclerView.Adapter<PortofolioRealizedHeaderAdapter.MyViewHolder> {
    Context context;

    public PortofolioRealizedHeaderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coloumn_portofolio_realized, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

    }

    /**
     * Fixed at one, so position 0 is the only header position.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUIRegular code, bos, price, qty, targetType, targetEquation, targetPrice, executionPrice, executionTime, expiredDate, gtcDate;
        public TextView note;
        /**
         * Each lookup returns null when the layout has no view with that id, and a view of a
         * different class under one of these ids makes the cast throw when the holder is created.
         * textNote is taken as a plain TextView; the rest are taken as SFUIRegular.
         */
        public MyViewHolder(View view) {
            super(view);
            code = (SFUIRegular) view.findViewById(R.id.code);
            bos = (SFUIRegular) view.findViewById(R.id.bos);
            price = (SFUIRegular) view.findViewById(R.id.price);
            qty = (SFUIRegular) view.findViewById(R.id.qty);
            targetType = (SFUIRegular) view.findViewById(R.id.targetType);
            targetEquation = (SFUIRegular) view.findViewById(R.id.targetEquation);
            targetPrice = (SFUIRegular) view.findViewById(R.id.targetPrice);
            executionPrice = (SFUIRegular) view.findViewById(R.id.executionPrice);
            executionTime = (SFUIRegular) view.findViewById(R.id.executionTime);
            expiredDate = (SFUIRegular) view.findViewById(R.id.expiredDate);
            note = (TextView) view.findViewById(R.id.textNote);
            gtcDate = (SFUIRegular) view.findViewById(R.id.gtcDate);
        }
    }
}
