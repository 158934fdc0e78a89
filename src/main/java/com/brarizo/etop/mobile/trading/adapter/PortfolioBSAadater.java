/*
 * Shows the same portfolio data as PortfolioAdapter in a smaller row layout, with only the stock
 * and its available lot. It inherits the parent's listener methods, account Filter, colours and
 * formateDouble, and replaces only getView. Rows keep alternating backgrounds but, unlike the
 * parent, their text is not coloured by profit or loss.
 */
package com.brarizo.etop.mobile.trading.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.trading.model.Portfolio;

public class PortfolioBSAadater extends PortfolioAdapter {

    public PortfolioBSAadater(Activity activity) {
        super(activity);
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
            // This layout is used only for this adapter, and only two of the holder's TextViews
            // are looked up from it.
            view = vi.inflate(R.layout.portfolio_row_bs, parent, false);

            holder = new ViewHolder();

            holder.rowStock = (TextView) view.findViewById(R.id.rowStock);
            // The other holder fields stay null, so this getView writes to rowStock and rowNetBal
            // only.
            holder.rowNetBal = (TextView) view.findViewById(R.id.rowNetBal);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.rowStock.setText(m.getStock());
        // The available lot goes through the inherited formateDouble, so a lot above one million
        // is shortened to M or B.
        holder.rowNetBal.setText(""+ formateDouble(m.getAvailbaleLot()));

        view.setBackgroundResource(position % 2 == 0 ? R.drawable.row_first : R.drawable.row_second);

        return view;
    }
}
