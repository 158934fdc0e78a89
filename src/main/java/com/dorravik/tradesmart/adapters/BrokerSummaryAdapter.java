/*
 * Shows broker summary rows that pair a buyer with a seller, each side with its formatted volume,
 * through a BrokerVolumeSummFilter built with 10. A Vector message adds whole rows. A single
 * BrokerSummVolume is not added as a row; it is merged into every existing row that names that
 * broker, on either side. After a merge that changed at least one row, filterChange() is called
 * once so the base adapter re-applies its filter and refreshes.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.adapter.recycler.BaseRecycleViewEQAdapter;
import com.brarizo.etop.mobile.feed.listener.onBrokerSummVolumeListener;
import com.brarizo.etop.mobile.feed.model.BrokerSummVolume;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.filter.BrokerVolumeSummFilter;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.util.Vector;

public class BrokerSummaryAdapter extends BaseRecycleViewEQAdapter<BrokerSummVolume> implements onBrokerSummVolumeListener {
    private Context ctx;

    public BrokerSummaryAdapter(Context context){
        // The filter is created here, so every instance of this adapter uses the same
        // BrokerVolumeSummFilter(10).
        super(context,new BrokerVolumeSummFilter(10));
    }

    @Override public void sortable() {

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_broker_summary, parent, false);
        return new MyViewHolder(v);
    }

    @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        MyViewHolder holder = (MyViewHolder) holder1;
        BrokerSummVolume bsv = getItem(position);
        // The buyer name is shown only when the buy volume text is non-empty, so a row never shows
        // a name without its volume.
        if(bsv.getFormattedBuyVol().isEmpty())
            holder.buyer.setText("");
        else
            holder.buyer.setText(bsv.getBuyer());

        // The same rule applies to the seller side, using the sell volume text.
        if(bsv.getFormattedSellVol().isEmpty())
            holder.seller.setText("");
        else
            holder.seller.setText(bsv.getSeller());

        holder.volume_seller.setText(bsv.getFormattedSellVol());
        holder.volume_buyer.setText(bsv.getFormattedBuyVol());
    }

    @Override
    public void newMessage(Vector<BrokerSummVolume> o) {
        add(o,false);
    }

    // Applies a single broker update to every row where that broker is buyer or seller
    @Override
    public void newMessage(BrokerSummVolume bsv) {
        // Counts the rows touched by this update, so a refresh happens only when something
        // matched.
        int totalupdate =0;
        boolean update = false;
        LogManager.i(getClass().toString(),"newMessage.itemcount="+getItemCount());
        // Walks every item the base adapter reports and compares each row's buyer and seller
        // against the incoming broker.
        for (int i =0; i<getItemCount(); i++){
            BrokerSummVolume obj = getItem(i);
            // Reset for each row, so a row that matches on both sides still counts once.
            update =false;
            // The incoming record names its broker through getBroketTemp(). Only the buy fields
            // are copied when that broker is this row's buyer.
            if (obj.getBuyer().equals(bsv.getBroketTemp())){
                obj.setBuyerFreq(bsv.getBuyerFreq());
                obj.setBuyerVolume(bsv.getBuyerVolume());
                obj.setFormattedBuyFreq(bsv.getFormattedBuyFreq());
                obj.setFormattedBuyVol(bsv.getFormattedBuyVol());
                update = true;
                // Recalculated after the new buy fields are set, so derived values in the row
                // reflect them.
                obj.calculate();
                LogManager.i(getClass(),"update.buyer:"+bsv.getBroketTemp()+":"+obj.getBuyer()+":"+bsv.getBuyerVolume());
            }
            // Checked separately from the buyer test, because one broker can be buyer and seller
            // in the same row.
            if (obj.getSeller().equals(bsv.getBroketTemp())){
                obj.setSellerFreq(bsv.getSellerFreq());
                obj.setSellerVolume(bsv.getSellerVolume());
                obj.setFormattedSellFreg(bsv.getFormattedSellFreg());
                obj.setFormattedSellVol(bsv.getFormattedSellVol());
                update = true;
                // The row is recalculated again after the sell-side fields change.
                obj.calculate();
                LogManager.i(getClass(),"update.seller:"+bsv.getBroketTemp()+":"+obj.getSeller()+":"+bsv.getSellerVolume());
            }
            if (update){
                totalupdate+=1;
            }
        }
        // One filterChange covers the whole batch of changes. For example, if the broker matched
        // rows 2 and 5, totalupdate is 2 and the refresh runs once.
        if (totalupdate>0)
            filterChange();
    }

    /**
     * Holds the buyer and seller views with their volumes for one row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUIRegular volume_buyer,buyer,seller,volume_seller;
        public MyViewHolder(View v) {
            super(v);
            volume_buyer = (SFUIRegular) v.findViewById(R.id.volume_buyer);
            buyer = (SFUIRegular) v.findViewById(R.id.buyer);
            seller = (SFUIRegular) v.findViewById(R.id.seller);
            volume_seller = (SFUIRegular) v.findViewById(R.id.volume_seller);
        }
    }
}
