/*
 * Shows AddWatchlistModel rows, each with a company code, a company name and a check box, and lets
 * the user toggle each row. The selection is kept in the model itself rather than in adapter
 * state. A tap on the box or anywhere on the row flips the model's selected flag and hands the
 * model back to the base adapter through add(model, false). Binding then sets the box from that
 * flag. The nested Filter tests each company code against a case-insensitive prefix, which is set
 * through getOverrideFiltered().
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.brarizo.etop.mobile.core.adapter.recycler.BaseRecycleViewEQAdapter;
import com.brarizo.etop.mobile.core.adapter.recycler.SortAndFilterRecyclerFilter;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.OnAddWatchListClickListener;
import com.dorravik.tradesmart.models.AddWatchlistModel;
import com.dorravik.tradesmart.utils.SFUISemiBold;

public class AddWatchlistAdapter extends BaseRecycleViewEQAdapter<AddWatchlistModel> {
    private OnAddWatchListClickListener listClickListener;
    /**
     * Read only in the MyViewHolder constructor. True, as the constructor leaves it, makes the box
     * tappable; false would hide the box.
     */
    private boolean checkbox = true;
    private Context ctx;
    public AddWatchlistAdapter(Context ctx, OnAddWatchListClickListener listClickListener) {
        super(ctx, new Filter());
        this.ctx = ctx;
        this.listClickListener = listClickListener;
        checkbox = true;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_add_watchlist, parent, false);

        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUISemiBold companyCode;
        public SFUISemiBold companyName;
        public CheckBox selected;
        public MyViewHolder(View view) {
            super(view);
            companyCode = (SFUISemiBold)view.findViewById(R.id.companyCode);
            companyName = (SFUISemiBold)view.findViewById(R.id.companyName);
            selected = (CheckBox) view.findViewById(R.id.selected);

            if (checkbox) {
                selected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkedClick();
                    }
                });
            }else{
                selected.setVisibility(View.GONE);
            }

            // The whole row toggles as well, so a tap outside the box changes the selection too.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkedClick();
                }
            });
        }


        /**
         * Looks the model up by the holder's current adapter position, so it acts on whatever item
         * sits there now. When the box itself was tapped, it has already flipped its own checked
         * state, and the model flag is flipped here to match.
         */
        public void checkedClick(){
            int adapterPosition = getAdapterPosition();
            AddWatchlistModel model = getItem(adapterPosition);
            if (model.isIsselected()){
                model.setIsselected(false);
            }else{
                model.setIsselected(true);
            }
            // The changed model goes back through add(model, false), the same call AddStockAdapter
            // uses for a single incoming item.
            add(model, false);
        }
        public void bind(final Integer pos, final AddWatchlistModel item, final OnAddWatchListClickListener listener) {
            selected.setChecked(item.isIsselected());
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        final AddWatchlistModel item = getItem(position);
        myViewHolder.companyCode.setText(item.getCompany_code());
        myViewHolder.companyName.setText(item.getCompany_name());
        // setChecked does not fire the OnClickListeners attached in the holder, so binding a
        // recycled row never toggles a model.
        myViewHolder.selected.setChecked(item.isIsselected());
        myViewHolder.bind(position, item, listClickListener);
    }

    @Override
    public void sortable() {

    }

    public static class Filter extends SortAndFilterRecyclerFilter {
        private String stockName = "";
        @Override
        public boolean isFilter(Object obj) {
            final AddWatchlistModel model = (AddWatchlistModel) obj;
            if (stockName.isEmpty()){
                return false;
            }
            // True when the code lacks the prefix, ignoring case; an empty prefix gives false for
            // every row. For example, the prefix "ab" gives false for ABCD and true for XYZ.
            return !model.getCompany_code().toLowerCase().startsWith(stockName.toLowerCase());
        }

        public String getStockName() {
            return stockName;
        }

        public void setStockName(String stockName) {
            this.stockName = stockName;
            filterChange();
        }
    }

    public Filter getOverrideFiltered(){
        return (Filter)getFilter();
    }

}
