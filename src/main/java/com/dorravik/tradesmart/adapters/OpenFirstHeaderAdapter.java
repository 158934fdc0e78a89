/*
 * Keeps a context, a list of OpenBuyModel rows and a whole-number formatter, but reports zero
 * items and binds nothing, so a RecyclerView using it shows an empty list.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.brarizo.etop.mobile.utils.Utils;
import com.dorravik.tradesmart.models.OpenBuyModel;

import java.text.NumberFormat;
import java.util.List;

/**
 * Its holder type is OpenBuyHeaderAdapter.MyViewHolder, not one declared here.
 */
public class OpenFirstHeaderAdapter extends RecyclerView.Adapter<OpenBuyHeaderAdapter.MyViewHolder> {
    private List<OpenBuyModel> moviesList;
    private Context ctx;
    private NumberFormat formatter= Utils.getDecimalFormat("#,##0");

    public OpenFirstHeaderAdapter(Context ctx, List<OpenBuyModel> moviesList) {
        this.ctx = ctx;
        this.moviesList = moviesList;
    }


    @Override
    public OpenBuyHeaderAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(OpenBuyHeaderAdapter.MyViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // With a count of zero the RecyclerView never calls onCreateViewHolder or
        // onBindViewHolder, whatever the list holds.
        return 0;
    }
}
