/*
 * Shows portfolio holdings as rows of stock, beginning lot, available lot, average price, stock
 * value and unrealised profit or loss, coloured by the sign of the profit or loss. As an
 * onPortfolioListener it takes a full Vector that replaces all rows, or a single Portfolio that is
 * added. The nested Filter compares each holding's trading id with the selected account, and
 * setAccount tells the base adapter to re-run that test. formateDouble shortens large numbers to M
 * or B and is protected only by visibility, so subclasses reuse it.
 */
package com.brarizo.etop.mobile.trading.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.adapter.BaseListAdapter;
import com.brarizo.etop.mobile.core.adapter.BaseManagerFilter;
import com.brarizo.etop.mobile.core.adapter.SortAndFilter;
import com.brarizo.etop.mobile.trading.listener.onPortfolioListener;
import com.brarizo.etop.mobile.trading.model.Portfolio;
import com.brarizo.etop.mobile.utils.Utils;

import java.text.NumberFormat;
import java.util.Vector;

public class PortfolioAdapter extends BaseListAdapter<Portfolio> implements onPortfolioListener {

    /**
     * formatter prints whole numbers for lots, prices and values; formatter2 prints two decimals
     * for the profit or loss and its percentage.
     */
    private static NumberFormat formatter = Utils.getDecimalFormat("#,##0"), formatter2 = Utils.getDecimalFormat("#,##0.00");
    /**
     * Colours are read once in the constructor and reused for every row.
     */
    int colplus, colminus,colzero;


    public PortfolioAdapter(Activity activity) {
        super(activity, new Filter());
        colplus = activity.getResources().getColor(R.color.plus);
        colminus = activity.getResources().getColor(R.color.minus);
        colzero = activity.getResources().getColor(R.color.zero);
    }

    @Override
    public void sortable() {
    }


    @Override
    public void newMessage(Portfolio data) {
        LogManager.i(this, "add activity_portfolio " + data.getTradingId()+" "+data.getStock()+" "+data.getAvailbaleLot());
        add(data, false);
    }

    @Override
    public void newMessage(Vector<Portfolio> datas) {
        // Clearing first makes each vector a full snapshot of the portfolio.
        clear();
        add(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Portfolio m = (Portfolio) getItem(position);
        View view = convertView;

        if (view == null) {
            LayoutInflater vi =
                    (LayoutInflater) getActivity().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.portfolio_row, parent, false);

            holder = new ViewHolder();

            holder.rowStock = (TextView) view.findViewById(R.id.rowStock);
            holder.rowBal = (TextView) view.findViewById(R.id.rowBal);
            holder.rowNetBal = (TextView) view.findViewById(R.id.rowNetBal);
            holder.rowPrice = (TextView) view.findViewById(R.id.rowPrice);
            holder.rowValue = (TextView) view.findViewById(R.id.rowValue);
            holder.textUnrealized = (TextView) view.findViewById(R.id.textUnrealized);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.rowStock.setText(m.getStock());
        holder.rowBal.setText(""+ formateDouble(m.getBegLot()));
        holder.rowNetBal.setText(""+ formateDouble(m.getAvailbaleLot()));
        holder.rowPrice.setText(""+formateDouble(m.getAvgPrice()));
        holder.rowValue.setText(""+formateDouble(m.getStockVal()));

        // Positive profit or loss uses colplus, negative uses colminus, and exactly zero keeps
        // colzero; every cell in the row gets the same colour.
        int col = colzero;
        if(m.getPLValue()>0){
            col=colplus;
        }else if(m.getPLValue()<0){
            col=colminus;
        }

        holder.rowStock.setTextColor(col);
        holder.rowBal.setTextColor(col);
        holder.rowNetBal.setTextColor(col);
        holder.rowPrice.setTextColor(col);
        holder.rowValue.setTextColor(col);
        holder.textUnrealized.setTextColor(col);


        // The minus sign is dropped from the percentage because the colour already shows the sign,
        // and text containing "nan" in any case is shown as "0"; a loss of -250 at -2.5% reads
        // "-250.00 (2.50%)".
        String s = formatter2.format(m.getPLPercent()).replace("-", "");
        if(s.toLowerCase().contains("nan"))
            s="0";

        holder.textUnrealized.setText(formatter2.format(m.getPLValue()) + " ("+s+"%)");

        // Even and odd positions get different backgrounds for alternating shading.
        view.setBackgroundResource(position % 2 == 0 ? R.drawable.row_first : R.drawable.row_second);

        return view;
    }

    public Filter getFilterPort(){
        // Casts the base filter to the nested Filter so callers can reach setAccount.
        return (Filter)getFilter();
    }


    @Override
    public BaseManagerFilter getFilter() {
        return super.getFilter();
    }

    public static class ViewHolder {
        public TextView rowStock, rowBal,	rowNetBal, rowPrice, rowValue, textUnrealized;
    }

    public static class Filter extends SortAndFilter {
        private String accountcomp = "";
        @Override
        public boolean isFilter(Object data) {
            // Gives false only for holdings whose trading id equals the selected account exactly;
            // with the initial empty account, every holding with a non-empty id gives true.
            return !((Portfolio) data).getTradingId().equals(accountcomp);
        }

        public void setAccount(String account){
            accountcomp = account;
            // filterChange makes the base adapter re-evaluate the rows for the new account.
            filterChange();
        }

    }

    /**
     * Unlike the order list version this has no tablet branch: 12,000,000 prints as "12M",
     * 5,000,000,000 as "5B", and values up to one million are printed in full.
     */
    public String formateDouble(Double value){
        if(Math.abs(value)>1000000000){
            return formatter.format(value/1000000000)+"B";
        }
        if(Math.abs(value)>1000000){
            return formatter.format(value/1000000)+"M" ;
        }
        return formatter.format(value);
    }



}
