/*
 * Shows global index or commodity quotes in a RecyclerView that is fed by feed-listener callbacks.
 * A single GlobalIndices message is added to the base class's item list. A Vector of messages
 * replaces the whole list. The same iscommodity flag goes to the CommodityFilter given to the base
 * class and also chooses how each row's label is built in onBindViewHolder.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.etop.mobile.core.adapter.recycler.BaseRecycleViewEQAdapter;
import com.brarizo.etop.mobile.feed.engine.parser.GlobalIdxParser;
import com.brarizo.etop.mobile.feed.listener.onGlobalIndicesListener;
import com.brarizo.etop.mobile.feed.model.GlobalIndices;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.filter.CommodityFilter;
import com.dorravik.tradesmart.utils.SFUISemiBold;

import java.util.Vector;

public class GlobalIndicesAdapter extends BaseRecycleViewEQAdapter<GlobalIndices> implements onGlobalIndicesListener {


    /**
     * Set once in the constructor and read on every bind, so a single adapter instance never
     * switches between the commodity and index label styles.
     */
    private boolean iscommodity = false;

    public GlobalIndicesAdapter(Context context,boolean iscommodity) {
        super(context, new CommodityFilter(iscommodity));
        this.iscommodity = iscommodity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_indices, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;

        final GlobalIndices globalIndices = getItem(position);

        if(iscommodity) {
            // Commodity codes lose every hyphen, so a code such as "A-B" is shown as "AB".
            myViewHolder.indices.setText(globalIndices.getCode().replace("-", ""));
        }else{
           // Index codes are looked up in the parser's static code-to-name map. When there is no
           // entry, the raw code is shown instead.
           String name =  GlobalIdxParser.dataCommodityToName.get(globalIndices.getCode());
            if(name == null){
                name = globalIndices.getCode();
            }
            myViewHolder.indices.setText(name);
        }

        myViewHolder.currency.setText(globalIndices.formattedLast);

        // Only the percent text has its hyphens stripped: a change of "-12.5" with a percent of
        // "-0.8" shows as "-12.5 (0.8%)". The direction therefore comes from the change text and
        // the colour.
        myViewHolder.commodity.setText(globalIndices.formattedChange + " ("+globalIndices.formattedPercent.replace("-", "")+"%)");
        myViewHolder.currency.setTextColor(globalIndices.colorPercent);
        myViewHolder.commodity.setTextColor(globalIndices.colorPercent);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUISemiBold indices, currency, commodity;

        public MyViewHolder(View view) {
            super(view);
            indices = (SFUISemiBold) view.findViewById(R.id.indices);
            currency = (SFUISemiBold) view.findViewById(R.id.currency);
            // The change-and-percent field is bound to the view with id btnMonthly in row_indices.
            commodity = (SFUISemiBold) view.findViewById(R.id.btnMonthly);


        }
    }


    @Override
    public void sortable() {

    }

    @Override
    public void newMessage(GlobalIndices message) {
        add(message,false);
    }

    @Override
    public void newMessage(Vector<GlobalIndices> messages) {
        // Clearing first makes a full snapshot replace the current rows instead of being appended
        // after them.
        clear();
        add(messages);
    }
}
