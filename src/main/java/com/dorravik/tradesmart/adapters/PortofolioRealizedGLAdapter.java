/*
 * Shows realized gain and loss entries in a RecyclerView, with one row per list entry and no
 * separate footer. Every position uses the same row layout. onBindViewHolder picks one of three
 * renderings from the entry's board value: a per-share total, a grand total, or a detail row.
 * Totals therefore travel inside the list as ordinary entries, and the list order decides where
 * they appear. Amounts are strings formatted by thousandFormat, and the gain or loss cell is
 * colored by its sign.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.models.RealizeGL;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PortofolioRealizedGLAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<RealizeGL> list;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    public PortofolioRealizedGLAdapter(Context context, ArrayList<RealizeGL> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // viewType is not consulted because getItemViewType never returns anything but the
        // default. Every position therefore gets an ItemHolder, and the cast in onBindViewHolder
        // always holds.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_portofolio_realized_ver2, parent, false);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each of the three branches below sets the background and all thirteen text views, so a
        // recycled row never keeps text or color from the entry it showed before; a new branch has
        // to do the same. A parse failure or a null board throws out of this method, because
        // nothing here catches it.
        ItemHolder vh = (ItemHolder) holder;

        // "ZT" marks a per-stock total row, "ZG" the grand total row
        if (list.get(position).board.equals("ZT")) {
            vh.linContainer.setBackgroundColor(Color.parseColor("#D7D7D7"));

            vh.tvStock.setText("");
            vh.tvBoard.setText("");
            vh.tvDateSell.setText("");
            // On total rows the date column carries the label with the share code, and the price
            // columns show S and B beside the sell and buy amounts.
            vh.tvDateBuy.setText("TOTAL " + list.get(position).share);
            vh.tvQtySell.setText("");
            vh.tvQtyBuy.setText("");
            vh.tvPriceSell.setText("S");
            vh.tvPriceBuy.setText("B");
            vh.tvGrossSell.setText(thousandFormat(list.get(position).tot_gross_sell));
            vh.tvGrossBuy.setText(thousandFormat(list.get(position).tot_gross_buy));
            vh.tvNetSell.setText(thousandFormat(list.get(position).tot_net_sell));
            vh.tvNetBuy.setText(thousandFormat(list.get(position).tot_net_buy));
            vh.tvGainLoss.setText(thousandFormat(list.get(position).tot_gainLoss));
            // Color follows the sign of the unrounded value. "0.4" shows as "0" yet turns green,
            // "-2500" shows as "-2,500" in the second color, and exactly zero is black.
            if(Double.parseDouble(list.get(position).tot_gainLoss) > 0) {
                vh.tvGainLoss.setTextColor(Color.parseColor("#00882C"));
            } else if (Double.parseDouble(list.get(position).tot_gainLoss) < 0) {
                vh.tvGainLoss.setTextColor(Color.parseColor("#cf3400"));
            } else {
                vh.tvGainLoss.setTextColor(Color.parseColor("#000000"));
            }


        } else if (list.get(position).board.equals("ZG")) {
            // Unlike the per-share total, this color comes from resources, so this branch needs
            // the context given to the constructor.
            vh.linContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.grandtotal));

            vh.tvStock.setText("");
            vh.tvBoard.setText("");
            vh.tvDateSell.setText("");
            vh.tvDateBuy.setText("TOTAL");
            vh.tvQtySell.setText("");
            vh.tvQtyBuy.setText("");
            vh.tvPriceSell.setText("S");
            vh.tvPriceBuy.setText("B");
            vh.tvGrossSell.setText(thousandFormat(list.get(position).tot_gross_sell));
            vh.tvGrossBuy.setText(thousandFormat(list.get(position).tot_gross_buy));
            vh.tvNetSell.setText(thousandFormat(list.get(position).tot_net_sell));
            vh.tvNetBuy.setText(thousandFormat(list.get(position).tot_net_buy));
            vh.tvGainLoss.setText(thousandFormat(list.get(position).tot_gainLoss));
            if(Double.parseDouble(list.get(position).tot_gainLoss) > 0) {
                vh.tvGainLoss.setTextColor(Color.parseColor("#00882C"));
            } else if (Double.parseDouble(list.get(position).tot_gainLoss) < 0) {
                vh.tvGainLoss.setTextColor(Color.parseColor("#cf3400"));
            } else {
                vh.tvGainLoss.setTextColor(Color.parseColor("#000000"));
            }

        } else {
            vh.linContainer.setBackgroundColor(Color.WHITE);
            vh.tvStock.setText(list.get(position).share);
            vh.tvBoard.setText(list.get(position).board);
            vh.tvDateSell.setText(list.get(position).inv_sell);
            vh.tvDateBuy.setText(list.get(position).inv_buy);
            vh.tvQtySell.setText(list.get(position).qty_sell);
            // The buy quantity is left empty on detail rows; only the sell quantity is shown.
            vh.tvQtyBuy.setText("");
            vh.tvPriceSell.setText(thousandFormat(list.get(position).price_sell));
            vh.tvPriceBuy.setText(thousandFormat(list.get(position).price_buy));
            vh.tvGrossSell.setText(thousandFormat(list.get(position).gross_sell));
            vh.tvGrossBuy.setText(thousandFormat(list.get(position).groos_buy));
            vh.tvNetSell.setText(thousandFormat(list.get(position).net_sell));
            vh.tvNetBuy.setText(thousandFormat(list.get(position).net_buy));
            vh.tvGainLoss.setText(thousandFormat(list.get(position).gainLoss));
            if(Double.parseDouble(list.get(position).gainLoss) > 0) {
                vh.tvGainLoss.setTextColor(Color.parseColor("#00882C"));
            } else if (Double.parseDouble(list.get(position).gainLoss) < 0) {
                vh.tvGainLoss.setTextColor(Color.parseColor("#cf3400"));
            } else {
                vh.tvGainLoss.setTextColor(Color.parseColor("#000000"));
            }
        }
    }

    private static String thousandFormat(String amount) {
        // Same conversion as the other adapters: the string is parsed as a double, grouped with
        // commas under Locale.US and printed without decimals, so "1500.75" becomes "1,501".
        double todValue = Double.parseDouble(amount);
        DecimalFormat currency = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        currency.applyPattern("#,###");
        return currency.format(todValue);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the base default for every position, so all rows share one view type.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // No extra position is added; total rows come from the list itself.
        return list.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        SFUIRegular tvStock, tvBoard, tvDateSell, tvDateBuy, tvQtySell, tvQtyBuy, tvPriceSell, tvPriceBuy, tvGrossSell, tvGrossBuy, tvNetSell, tvNetBuy, tvGainLoss;
        LinearLayout linContainer;

        public ItemHolder(View view) {
            super(view);


            // All views are looked up once here and reused on each bind.
            linContainer = (LinearLayout) view.findViewById(R.id.linContainer);
            tvStock = (SFUIRegular) view.findViewById(R.id.tvStock);
            tvBoard = (SFUIRegular) view.findViewById(R.id.tvBoard);
            tvDateSell = (SFUIRegular) view.findViewById(R.id.tvDateSell);
            tvDateBuy = (SFUIRegular) view.findViewById(R.id.tvDateBuy);
            tvQtySell = (SFUIRegular) view.findViewById(R.id.tvQtySell);
            tvQtyBuy = (SFUIRegular) view.findViewById(R.id.tvQtyBuy);
            tvPriceSell = (SFUIRegular) view.findViewById(R.id.tvPriceSell);
            tvPriceBuy = (SFUIRegular) view.findViewById(R.id.tvPriceBuy);
            tvGrossSell = (SFUIRegular) view.findViewById(R.id.tvGrossSell);
            tvGrossBuy = (SFUIRegular) view.findViewById(R.id.tvGrossBuy);
            tvNetSell = (SFUIRegular) view.findViewById(R.id.tvNetSell);
            tvNetBuy = (SFUIRegular) view.findViewById(R.id.tvNetBuy);
            tvGainLoss = (SFUIRegular) view.findViewById(R.id.tvGainLoss);



        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        SFUIRegular tvTotVol, tvTotNet, tvGainLoss;

        public FooterViewHolder(View itemView) {
            super(itemView);

            tvTotVol = (SFUIRegular) itemView.findViewById(R.id.tvVol);
            tvTotNet = (SFUIRegular) itemView.findViewById(R.id.tvTotNet);
            tvGainLoss = (SFUIRegular) itemView.findViewById(R.id.tvGainLoss);


        }
    }
}
