/*
 * Binds a list of TaxReport trades to a RecyclerView and adds one footer row of totals after them.
 * getItemCount adds one position to the list size, and getItemViewType gives that last position
 * the footer type, so onCreateViewHolder inflates the footer or the trade-row layout. Item rows
 * format their amounts through formatOrBlank, which turns bad values into empty cells. The footer
 * reads the totals of the last list entry through thousandFormat, and an exception there is
 * printed and swallowed.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.models.TaxReport;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PortofolioTaxReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Footer view type; any value other than 0 keeps it apart from the default type that
     * super.getItemViewType returns for item rows.
     */
    int FOOTER_VIEW = 1;

    // Define a view holder for Footer view object
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        SFUIRegular  tvTotPrice, tvTotVol, tvTotAmt, tvTotBroker,tvTotVat, tvTotLevy,tvTotWht,tvTotNet;
        public FooterViewHolder(View itemView) {
            super(itemView);

            tvTotPrice = (SFUIRegular) itemView.findViewById(R.id.price);
            tvTotVol = (SFUIRegular) itemView.findViewById(R.id.vol);
            tvTotAmt = (SFUIRegular) itemView.findViewById(R.id.amtpay);
            tvTotBroker = (SFUIRegular) itemView.findViewById(R.id.brokerFee);
            tvTotVat= (SFUIRegular) itemView.findViewById(R.id.vat);
            tvTotLevy= (SFUIRegular) itemView.findViewById(R.id.levy);
            tvTotWht= (SFUIRegular) itemView.findViewById(R.id.wht);
            tvTotNet= (SFUIRegular) itemView.findViewById(R.id.net);
        }

    }
    // Define a view holder for Item view object
    public class ItemHolder extends RecyclerView.ViewHolder {
        SFUIRegular tvTrx,tvBoard,tvShare,tvPrice,tvVol,tvAmt,tvBroker,tvVat,tvLevy,tvWht,tvNet;

        public ItemHolder(View itemView) {
            super(itemView);
            tvTrx = (SFUIRegular) itemView.findViewById(R.id.trxDate);
            tvBoard = (SFUIRegular) itemView.findViewById(R.id.board);
            tvShare= (SFUIRegular) itemView.findViewById(R.id.share);
            tvPrice= (SFUIRegular) itemView.findViewById(R.id.price);
            tvVol= (SFUIRegular) itemView.findViewById(R.id.vol);
            tvAmt= (SFUIRegular) itemView.findViewById(R.id.amtpay);
            tvBroker= (SFUIRegular) itemView.findViewById(R.id.brokerFee);
            tvVat= (SFUIRegular) itemView.findViewById(R.id.vat);
            tvLevy= (SFUIRegular) itemView.findViewById(R.id.levy);
            tvWht= (SFUIRegular) itemView.findViewById(R.id.wht);
            tvNet= (SFUIRegular) itemView.findViewById(R.id.net);


        }
    }

    Context context;

    ArrayList<TaxReport> list;


    /**
     * Running totals changed only by calculateTotal; onBindViewHolder reads the footer totals from
     * the list instead.
     */
    double totalDb=0,totalCr=0,totalBal=0,totalInt=0;
    int totalDay;



    public PortofolioTaxReportAdapter(Context context, ArrayList<TaxReport> list) {
        this.context = context;
        this.list = list;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_VIEW) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_portofolio_footer_tax_report, parent, false);
            return new FooterViewHolder(itemView);
        }

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_portofolio_tax_report, parent, false);

        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        try {
            if (holder instanceof ItemHolder) {


                ItemHolder item = ((ItemHolder) holder);
                // Date, board and share strings are shown exactly as received, with no parsing.
                item.tvTrx.setText( list.get(position).trxDate);
                item.tvBoard.setText( list.get(position).board);
                item.tvShare.setText( list.get(position).share);
                // A null or non-numeric value shows as an empty cell, so every cell of this row
                // is always set.
                item.tvPrice.setText( formatOrBlank(list.get(position).price));
                item.tvVol.setText( formatOrBlank(list.get(position).vol));
                item.tvAmt.setText( formatOrBlank(list.get(position).amt));
                item.tvBroker.setText( formatOrBlank(list.get(position).broker_fee));
                item.tvVat.setText( formatOrBlank(list.get(position).vat));
                item.tvLevy.setText( formatOrBlank(list.get(position).levy));
                item.tvWht.setText( formatOrBlank(list.get(position).wht));
                item.tvNet.setText( formatOrBlank(list.get(position).net));


            } else if (holder instanceof FooterViewHolder) {
                // Footer totals are read from the last list item
                FooterViewHolder footer = (FooterViewHolder) holder;
                // Footer cells use thousandFormat, not formatOrBlank, so the first null or
                // non-numeric total jumps to the catch below. Every footer cell set after it, in
                // this assignment order, keeps its previous text.
                footer.tvTotPrice.setText(thousandFormat(list.get(position -1).totalPrice));
                footer.tvTotVol.setText(thousandFormat(list.get(position -1).totalVol));
                footer.tvTotBroker.setText(thousandFormat(list.get(position -1).totalBroker));
                footer.tvTotLevy.setText(thousandFormat(list.get(position -1).totalLevy));
                footer.tvTotVat.setText(thousandFormat(list.get(position -1).totalVat));
                footer.tvTotWht.setText(thousandFormat(list.get(position -1).totalWht));
                footer.tvTotAmt.setText(thousandFormat(list.get(position -1).totalAmt));
                footer.tvTotNet.setText(thousandFormat(list.get(position -1).totalNet));

             }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemViewType(int position) {
        // Only the position one past the last trade is the footer; with five trades that is
        // position 4, which reads list.get(3).
        if (position == list.size()) {
            return FOOTER_VIEW;
        }

        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return list.size()+1;
    }


    /**
     * "#,###.##" keeps up to two decimals and drops trailing zeros, with comma grouping fixed by
     * Locale.US: "1234.567" gives "1,234.57", "1234.50" gives "1,234.5", "1000" gives "1,000".
     */
    private static String thousandFormat(String s) {

        double value = Double.parseDouble(s);

        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        formatter.applyPattern("#,###.##");

        return formatter.format(value);
    }

    /**
     * Same as thousandFormat, but returns an empty string for null or non-numeric input.
     */
    private static String formatOrBlank(String s) {
        // Catching RuntimeException covers both failures of Double.parseDouble:
        // NullPointerException for null and NumberFormatException for text such as "abc".
        try {
            return thousandFormat(s);
        } catch (RuntimeException e) {
            return "";
        }
    }


    /**
     * Sums debit, credit, days and interest into the fields, with the days sum truncated to int by
     * +=. The balance field is overwritten rather than summed, and only on the call where i equals
     * list.size().
     */
    private void calculateTotal(int i, double totalDb, double totalCr,double totalBal,
                                double totalDays, double totalInt) {
        this.totalDb+=totalDb;
        this.totalCr+=totalCr;
        this.totalDay+=totalDays;
        this.totalInt+=totalInt;

        if(i==list.size()){
            this.totalBal=totalBal;
        }

    }






}
