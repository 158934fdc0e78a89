/*
 * Shows PortoReturn entries in a RecyclerView with one footer row appended after the last entry.
 * getItemCount adds one position, and getItemViewType marks it FOOTER_VIEW, which selects the
 * footer layout in onCreateViewHolder and the footer branch in onBindViewHolder. Data rows show
 * one entry's amounts and its yield, with a sign-based color on profit and yield. The footer shows
 * the totals stored on the last entry, and amounts are strings formatted by thousandFormat.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.models.PortoReturn;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PortofolioReturnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<PortoReturn> list;
    /**
     * Must differ from the base adapter's default type, 0, which every data position receives.
     */
    int FOOTER_VIEW = 1;

    public PortofolioReturnAdapter(Context context, ArrayList<PortoReturn> list){
        this.context = context;
        this.list = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_portofolio_footer_return, parent, false);

            return new FooterViewHolder(v);
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_portofolio_return, parent, false);

        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding failures are logged. A data row is cleared first, so it never shows another row's
        // values; the footer keeps its previous or inflated text. This
        // covers a non-numeric value and an empty list, where the footer at position 0 reads
        // list.get(-1).
        try {
            if (holder instanceof ItemHolder) {
                ItemHolder vh = (ItemHolder) holder;
                for (SFUIRegular tv : new SFUIRegular[]{vh.tvTrx, vh.tvAsset, vh.tvWithdraw, vh.tvCash, vh.tvProfit, vh.tvYield}) tv.setText("");

                vh.tvTrx.setText(list.get(position).trxDate.replace("00:00:00.000", ""));
                vh.tvAsset.setText(thousandFormat(list.get(position).asset));
                vh.tvWithdraw.setText(thousandFormat(list.get(position).withdraw));
                vh.tvCash.setText(thousandFormat(list.get(position).cash));
                vh.tvProfit.setText(thousandFormat(list.get(position).profit));
                // The yield is shown as given plus a percent sign, with no rounding, so "3.6"
                // shows as "3.6%".
                vh.tvYield.setText(list.get(position).yield+"%");

                // Here zero counts as a loss: anything not above 0 gets the second color. If a
                // parse fails, the texts above stay set, and any color not yet set keeps the one
                // it had before.
                if(Double.parseDouble(list.get(position).profit) > 0) {
                    vh.tvProfit.setTextColor(Color.parseColor("#00882C"));
                } else {
                    vh.tvProfit.setTextColor(Color.parseColor("#cf3400"));
                }

                if(Double.parseDouble(list.get(position).yield) > 0) {
                    vh.tvYield.setTextColor(Color.parseColor("#00882C"));
                } else {
                    vh.tvYield.setTextColor(Color.parseColor("#cf3400"));
                }

            } else if (holder instanceof FooterViewHolder) {
                FooterViewHolder vh = (FooterViewHolder) holder;

                // totals are carried on the last data row
                vh.tvTotAsset.setText(thousandFormat(list.get(position - 1).totalAsset));
                vh.tvTotCash.setText(thousandFormat(list.get(position - 1).totalCash));
                vh.tvTotProfit.setText(thousandFormat(list.get(position - 1).totalProfit));

                vh.tvTotWd.setText(thousandFormat(list.get(position - 1).totalWd));
                // Unlike the row yield, the total yield goes through thousandFormat first, so
                // "3.6" becomes "4%".
                vh.tvTotYield.setText(thousandFormat(list.get(position - 1).totalYield)+"%");

                // The footer colors use the same rule as data rows, with zero in the second color.
                if(Double.parseDouble(list.get(position - 1).totalProfit) > 0) {
                    vh.tvTotProfit.setTextColor(Color.parseColor("#00882C"));
                } else {
                    vh.tvTotProfit.setTextColor(Color.parseColor("#cf3400"));
                }

                if(Double.parseDouble(list.get(position - 1).totalYield) > 0) {
                    vh.tvTotYield.setTextColor(Color.parseColor("#00882C"));
                } else {
                    vh.tvTotYield.setTextColor(Color.parseColor("#cf3400"));
                }


            }

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // For n entries the footer sits at position n, so an empty list shows only the footer.
        if (position == list.size()) {
            return FOOTER_VIEW;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return list.size()+1;
    }

    public class ItemHolder extends RecyclerView.ViewHolder{
        SFUIRegular tvTrx, tvAsset, tvWithdraw, tvCash, tvProfit, tvYield;

        public ItemHolder(View view){
            super(view);


            // Views are found once per holder and reused on every bind.
            tvTrx = (SFUIRegular)view.findViewById(R.id.trxDate);
            tvAsset = (SFUIRegular)view.findViewById(R.id.asset);
            tvCash = (SFUIRegular)view.findViewById(R.id.cash);
            tvProfit = (SFUIRegular)view.findViewById(R.id.profit);
            tvWithdraw = (SFUIRegular)view.findViewById(R.id.withdraw);
            tvYield = (SFUIRegular)view.findViewById(R.id.yield);


        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {


        SFUIRegular tvTotAsset, tvTotCash, tvTotWd, tvTotProfit, tvTotYield;


        public FooterViewHolder(View itemView) {
            super(itemView);
            tvTotAsset = (SFUIRegular)itemView.findViewById(R.id.total_asset);
            tvTotCash = (SFUIRegular)itemView.findViewById(R.id.total_cash);
            tvTotWd = (SFUIRegular)itemView.findViewById(R.id.total_withdraw);
            tvTotProfit = (SFUIRegular)itemView.findViewById(R.id.total_profit);
            tvTotYield = (SFUIRegular)itemView.findViewById(R.id.total_yield);




        }
    }

    private static String thousandFormat(String amount) {
        // Parses the amount and prints it with comma grouping and no decimals under Locale.US, so
        // "2500000.5" gives "2,500,000" by half-even rounding. Null or non-numeric input throws,
        // and onBindViewHolder catches it.
        double todValue = Double.parseDouble(amount);
        DecimalFormat currency = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        currency.applyPattern("#,###");
        return currency.format(todValue);
    }
}
