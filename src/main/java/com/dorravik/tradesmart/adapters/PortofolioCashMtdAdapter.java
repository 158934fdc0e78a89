/*
 * Shows a list of CashMtd entries in a RecyclerView and appends one footer row after the last
 * entry. getItemCount reports one more position than the list holds, and getItemViewType marks
 * that extra position as FOOTER_VIEW, so onCreateViewHolder inflates the footer layout for it and
 * the row layout for every other position. onBindViewHolder fills a row from the entry at its
 * position and fills the footer from the totals stored on the last entry. Every amount arrives as
 * a string and goes through thousandFormat before it is displayed.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.models.CashMtd;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PortofolioCashMtdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<CashMtd> list;
    /**
     * View type returned for the footer position. Other positions get the base adapter's default
     * type, 0, so this value must stay different from 0 for the two layouts to be told apart.
     */
    int FOOTER_VIEW = 1;
    /**
     * Running sums written only by calculateTotal; binding reads its totals from the list entries
     * instead.
     */
    double totalDb = 0.0, totalCr = 0.0, totalBal = 0.0, totalInt =0.0;
    int totalDay;
    public PortofolioCashMtdAdapter(Context context, ArrayList<CashMtd> list){
        this.context = context;
        this.list = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_portofolio_footer_cashmtd, parent, false);

            return new FooterViewHolder(v);
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_portofolio_cashmtd, parent, false);

        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any failure while binding is logged. A data row is cleared first, so it never shows
        // another row's values; the footer keeps its previous or inflated text.
        // An empty list ends up here because the footer at position 0 reads list.get(-1).
        try {
            if (holder instanceof ItemHolder) {
                ItemHolder vh = (ItemHolder) holder;
                for (SFUIRegular tv : new SFUIRegular[]{vh.tvTrx, vh.tvRef, vh.tvDesc, vh.tvDb, vh.tvCr, vh.tvBalance}) tv.setText("");

                // A time part of exactly "00:00:00.000" is cut out, leaving the date and any
                // separator before it; any other time stays in the text.
                vh.tvTrx.setText(list.get(position).trxDate.replace("00:00:00.000", ""));
                vh.tvRef.setText(list.get(position).ref);
                vh.tvDesc.setText(list.get(position).desc);
                vh.tvDb.setText(thousandFormat(list.get(position).db));
                vh.tvCr.setText(thousandFormat(list.get(position).cr));
                vh.tvBalance.setText(thousandFormat(list.get(position).balance));

            } else if (holder instanceof FooterViewHolder) {
                FooterViewHolder vh = (FooterViewHolder) holder;

                // totals are carried on the last data row
                vh.tvTotDb.setText(thousandFormat(list.get(position - 1).totalDb));
                vh.tvTotCr.setText(thousandFormat(list.get(position - 1).totalCr));
                vh.tvTotBal.setText(thousandFormat(list.get(position - 1).totalBal));
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // With n entries, positions 0 to n-1 are data and position n is the footer; for an empty
        // list, position 0 is the footer.
        if (position == list.size()) {
            return FOOTER_VIEW;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The +1 reserves the footer position, so the footer is laid out even when the list is
        // empty.
        return list.size()+1;
    }

    public class ItemHolder extends RecyclerView.ViewHolder{
        SFUIRegular tvTrx, tvRef, tvDesc, tvDb, tvCr, tvBalance;

        public ItemHolder(View view){
            super(view);


            tvTrx = (SFUIRegular)view.findViewById(R.id.trxDate);
            tvRef = (SFUIRegular)view.findViewById(R.id.ref);
            tvDesc = (SFUIRegular)view.findViewById(R.id.desc);
            tvDb = (SFUIRegular)view.findViewById(R.id.db);
            tvCr = (SFUIRegular)view.findViewById(R.id.cr);
            tvBalance = (SFUIRegular)view.findViewById(R.id.balance);


        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {


        SFUIRegular tvTot, tvTotDb, tvTotCr, tvTotBal;


        public FooterViewHolder(View itemView) {
            super(itemView);
            tvTot = (SFUIRegular)itemView.findViewById(R.id.total);
            tvTotDb = (SFUIRegular)itemView.findViewById(R.id.db);
            tvTotCr = (SFUIRegular)itemView.findViewById(R.id.cr);
            tvTotBal = (SFUIRegular)itemView.findViewById(R.id.balance);




        }
    }

    private static String thousandFormat(String amount) {
        // Parses the string as a double and prints it with comma grouping and no decimals, so
        // "1234567.5" gives "1,234,568" under DecimalFormat's default half-even rounding.
        // Locale.US keeps the comma separator whatever the device locale is. A null or non-numeric
        // string throws, and onBindViewHolder catches it.
        double todValue = Double.parseDouble(amount);
        DecimalFormat currency = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        currency.applyPattern("#,###");
        return currency.format(todValue);
    }
    /**
     * Adds one entry's debit, credit, days and interest to the running sums, and takes bal as the
     * balance only when position equals list.size(). Because totalDay is an int, += narrows each
     * sum to an int, so 3 plus 2.7 leaves 5.
     */
    private void calculateTotal(int position, double db, double cr, double bal, double days, double interest) {
        totalDb += db;
        totalCr += cr;
        totalDay += days;
        totalInt += interest;
        if (position == list.size()) {
            totalBal = bal;
        }
    }
}
