/*
 * Compact stock summary list in which each row shows code.board, name, last price, and change with
 * percent, plus a panel whose background drawable follows the sign of the change. Colors and three
 * panel drawables are loaded by setupColor in every constructor. A click listener, supplied only
 * by the third constructor, decides whether rows get a delete action: with it, each delete button
 * is bound to a BtnDeleteAction for that row; without it, the button is hidden. Single updates go
 * to add with false, and bulk ones replace the list after clear.
 */
package com.brarizo.etop.mobile.feed.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.adapter.BaseListAdapter;
import com.brarizo.etop.mobile.core.adapter.BaseManagerFilter;
import com.brarizo.etop.mobile.feed.listener.onStockSummReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onStockSummaryAdapterClickListener;
import com.brarizo.etop.mobile.feed.model.StockSummary;
import com.brarizo.etop.mobile.utils.Utils;

import java.text.NumberFormat;
import java.util.Vector;

public class StockSummarySimpleAdapter extends BaseListAdapter<StockSummary> implements onStockSummReceiverListener {

    private static NumberFormat formatter = Utils.getDecimalFormat("#,##0");
    private static NumberFormat formatter2 = Utils.getDecimalFormat("#,##0.00");
    private static NumberFormat formatter3 = Utils.getDecimalFormat("#,##0.00");
    int colplus = 0;
    int colminus = 0;
    int colzero = 0;
    /**
     * Backgrounds for the value panel, chosen in getView by the sign of the change.
     */
    Drawable viewPanelMinus;
    Drawable viewPanelPlus;
    Drawable viewPanelZero;
    private onStockSummaryAdapterClickListener onStockSummaryAdapterClickListener;

    public StockSummarySimpleAdapter(Activity activity) {
        super(activity);
        // setupColor reads resources through getActivity, so it is called only after
        // super(activity).
        setupColor();
    }

    public StockSummarySimpleAdapter(Activity activity, BaseManagerFilter filter) {
        super(activity, filter);
        setupColor();
    }

    public StockSummarySimpleAdapter(Activity activity, BaseManagerFilter filter, onStockSummaryAdapterClickListener onStockSummaryAdapterClickListener) {
        super(activity, filter);
        setupColor();
        this.onStockSummaryAdapterClickListener = onStockSummaryAdapterClickListener;
    }

    public void setupColor() {
        colplus = getActivity().getResources().getColor(R.color.plus);
        colminus = getActivity().getResources().getColor(R.color.minus);
        colzero = getActivity().getResources().getColor(R.color.zero);

        viewPanelMinus = getActivity().getResources().getDrawable(R.drawable.text_panel_minus);
        viewPanelPlus = getActivity().getResources().getDrawable(R.drawable.text_panel_plus);
        viewPanelZero = getActivity().getResources().getDrawable(R.drawable.text_panel_zero);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StockSummary stockSummary = (StockSummary) getItem(position);

        ViewHolder holder;

        // Unlike the other stock summary adapters here, any non-null convertView is reused and its
        // tag cast to this holder.
        if (convertView == null) {

            LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.stock_summ_simple_row, parent, false);
            holder = new ViewHolder();

            holder.textcode = (TextView) convertView.findViewById(R.id.textStock);
            holder.textcodename = (TextView) convertView.findViewById(R.id.textStockName);
            holder.textlast = (TextView) convertView.findViewById(R.id.textLast);
            holder.textchange = (TextView) convertView.findViewById(R.id.textChange);
            holder.viewValue = (LinearLayout) convertView.findViewById(R.id.viewValue);
            holder.btnDelete = (ImageView) convertView.findViewById(R.id.btnDelete);

            convertView.setTag(holder);
        } else {
            // for best performance
            holder = (ViewHolder) convertView.getTag();
        }

        // bind the delete action to the row shown now, recycled views included
        if (onStockSummaryAdapterClickListener != null)
            holder.btnDelete.setOnClickListener(new BtnDeleteAction(position));

        holder.textcode.setText(stockSummary.getCode() + "." + stockSummary.getBoard());
        holder.textcodename.setText(stockSummary.getName());
        holder.textlast.setText(getDataFormatted(stockSummary.getClosing().doubleValue()));
        // The percent is shown without its minus sign, while the sign stays visible in the change
        // value and the panel; e.g. change -1,250 with percent -1.25 reads -1,250 (1.25%).
        holder.textchange.setText(getDataFormatted(stockSummary.getChange().doubleValue()) + " (" + stockSummary.getFormattedPercent().replace("-", "") + "%)");
        // Panel rule: a change above zero uses viewPanelPlus, below zero viewPanelMinus, otherwise
        // viewPanelZero.
        holder.viewValue.setBackground(stockSummary.getChange().doubleValue() > 0 ? viewPanelPlus : stockSummary.getChange().doubleValue() < 0 ? viewPanelMinus : viewPanelZero);

        if (onStockSummaryAdapterClickListener == null) {
            holder.btnDelete.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Uses the same thresholds as StockSummaryAdapter: magnitudes strictly above one billion get B
     * and above one million get M, with two decimals and two trailing spaces; smaller values are
     * whole numbers. E.g. 3,400,000 becomes 3.4 formatted with #,##0.00 plus M.
     */
    public String getDataFormatted(double data) {
        if (Math.abs(data) > 1000000000) {
            return formatter3.format(data / 1000000000) + "B  ";
        } else if (Math.abs(data) > 1000000) {
            return formatter3.format(data / 1000000) + "M  ";
        } else {
            return formatter.format(data);
        }
    }

    @Override
    public void newMessage(StockSummary entity) {
        add(entity, false);
    }

    @Override
    public void newMessage(Vector<StockSummary> entities) {
        // Bulk updates replace the list, because clear runs before add.
        clear();
        add(entities);
    }

    @Override
    public void sortable() {
    }

    /**
     * Delete handler for one row; it keeps the position, not the item.
     */
    private class BtnDeleteAction implements View.OnClickListener {

        private int pos;

        public BtnDeleteAction(int position) {
            this.pos = position;
        }

        @Override
        public void onClick(View v) {
            // The item is looked up by position at click time, so it is whatever sits at that
            // position then; a null item or a missing listener means nothing is reported.
            StockSummary value = (StockSummary) getItem(pos);

            if (value != null && onStockSummaryAdapterClickListener != null) onStockSummaryAdapterClickListener.onClick(value);

        }

    }

    private static class ViewHolder {
        public TextView textcode;
        public TextView textcodename;
        public TextView textlast;
        public TextView textchange;

        public ImageView btnDelete;

        public LinearLayout viewValue;
    }

}
