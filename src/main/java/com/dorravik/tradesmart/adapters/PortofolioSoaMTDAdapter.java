/*
 * Binds a list of SoaMtd statement lines to a RecyclerView and adds one footer row of totals after
 * them. getItemCount reports one more position than the list holds, and getItemViewType marks that
 * extra last position as the footer. onCreateViewHolder then inflates either the footer layout or
 * the item layout. onBindViewHolder fills each item row from the list entry at the same position
 * and the footer from the entry before it; numeric strings go through thousandFormat, and any
 * exception during binding is printed and swallowed.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.models.SoaMtd;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PortofolioSoaMTDAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View type for the footer; it differs from 0, the type that super.getItemViewType returns for
     * every other position.
     */
    int FOOTER_VIEW = 1;

    // Define a view holder for Footer view object
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        SFUIRegular  tvTotDb, tvTotCr, tvTotBal, tvTotDays,tvTotInt, tvTot;
        public FooterViewHolder(View itemView) {
            super(itemView);
            tvTot = (SFUIRegular) itemView.findViewById(R.id.total);

            tvTotDb = (SFUIRegular) itemView.findViewById(R.id.db);
            tvTotCr = (SFUIRegular) itemView.findViewById(R.id.cr);
            tvTotBal = (SFUIRegular) itemView.findViewById(R.id.balance);

            tvTotDays = (SFUIRegular) itemView.findViewById(R.id.days);
            tvTotInt= (SFUIRegular) itemView.findViewById(R.id.interest);
        }

    }
    // Define a view holder for Item view object
    public class ItemHolder extends RecyclerView.ViewHolder {
        SFUIRegular tvTrx,tvDue,tvDiv,tvRef,tvDesc,tvDb,tvCr,tvBalance,tvDays,tvInt;

        public ItemHolder(View itemView) {
            super(itemView);
            tvTrx = (SFUIRegular) itemView.findViewById(R.id.trxDate);
            tvDue = (SFUIRegular) itemView.findViewById(R.id.dueDate);
            tvDiv= (SFUIRegular) itemView.findViewById(R.id.div);
            tvRef= (SFUIRegular) itemView.findViewById(R.id.reference);
            tvDesc= (SFUIRegular) itemView.findViewById(R.id.desc);
            tvDb= (SFUIRegular) itemView.findViewById(R.id.db);
            tvCr= (SFUIRegular) itemView.findViewById(R.id.cr);
            tvBalance= (SFUIRegular) itemView.findViewById(R.id.balance);
            tvDays= (SFUIRegular) itemView.findViewById(R.id.days);
            tvInt= (SFUIRegular) itemView.findViewById(R.id.interest);


        }
    }

    Context context;

    ArrayList<SoaMtd> list;


    /**
     * Running totals changed only by calculateTotal; onBindViewHolder shows totals taken from the
     * list instead.
     */
    double totalDb=0,totalCr=0,totalBal=0,totalInt=0;
    int totalDay;



    public PortofolioSoaMTDAdapter(Context context, ArrayList<SoaMtd> list) {
        this.context = context;
        this.list = list;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_VIEW) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_portofolio_footer_soamtd, parent, false);
            return new FooterViewHolder(itemView);
        }

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_portofolio_soamtd, parent, false);

        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        try {
            if (holder instanceof ItemHolder) {


                ItemHolder item = ((ItemHolder) holder);
                // Holders are recycled, so every cell is cleared first; otherwise a row whose
                // formatting fails would keep values from the row last bound to this holder.
                for (SFUIRegular tv : new SFUIRegular[]{item.tvTrx, item.tvDue, item.tvDiv, item.tvRef, item.tvDesc, item.tvDb, item.tvCr, item.tvBalance, item.tvDays, item.tvInt}) tv.setText("");
                // Removes only the substring 00:00:00.000 from both dates, so a space before it
                // stays at the end of each; the due date is stacked under the transaction date on
                // a second line.
                item.tvTrx.setText(list.get(position).trxDate.replace("00:00:00.000","")+"\n"+ list.get(position).dueDate.replace("00:00:00.000",""));
                item.tvDue.setText( list.get(position).dueDate.replace("00:00:00.000",""));
                item.tvDiv.setText( list.get(position).div);
                // Joins division and reference with a dash, e.g. div "A" and ref "12" show as
                // "A-12".
                item.tvRef.setText( list.get(position).div+"-"+list.get(position).ref);
                item.tvDesc.setText( list.get(position).desc);
                // thousandFormat throws on null or non-numeric text. The catch below then leaves
                // the rest of this row's cells empty, as they were cleared above.
                item.tvDb.setText( thousandFormat(list.get(position).db));
                item.tvCr.setText( thousandFormat(list.get(position).cr));
                item.tvBalance.setText( thousandFormat(list.get(position).saldo));
                item.tvDays.setText( thousandFormat(list.get(position).days));
                item.tvInt.setText( thousandFormat(list.get(position).intr));

            } else if (holder instanceof FooterViewHolder) {
                // Footer totals are read from the last list item
                FooterViewHolder footer = (FooterViewHolder) holder;
                // With three items, getItemCount is 4 and the footer sits at position 3, so
                // position - 1 reads list.get(2); if a total fails to parse, this cell and the
                // later footer cells keep their previous text.
                footer.tvTotDb.setText(thousandFormat(list.get(position -1).totalDb));
                footer.tvTotCr.setText(thousandFormat(list.get(position -1).totalCr));
                footer.tvTotBal.setText(thousandFormat(list.get(position -1).totalBal));
                // Days and interest totals are set as raw strings without thousandFormat, so they
                // cannot fail on parsing.
                footer.tvTotDays.setText(list.get(position -1).totalDays);
                footer.tvTotInt.setText(list.get(position -1).totalIntr);


             }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemViewType(int position) {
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
     * Double.parseDouble throws NullPointerException on null and NumberFormatException on
     * non-numeric text, and callers depend on the catch in onBindViewHolder. Locale.US fixes the
     * comma as the grouping separator whatever the device locale. "#,###" drops decimals with
     * DecimalFormat's default half-even rounding, e.g. "1234567.5" gives "1,234,568" and "2.5"
     * gives "2".
     */
    private static String thousandFormat(String s) {

        double value = Double.parseDouble(s);

        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        formatter.applyPattern("#,###");

        return formatter.format(value);
    }


    /**
     * Adds debit, credit, days and interest into the running fields; for days, += truncates the
     * sum to int, e.g. 0 plus 2.9 stores 2. The balance is replaced rather than summed, and only
     * when i equals list.size().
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
