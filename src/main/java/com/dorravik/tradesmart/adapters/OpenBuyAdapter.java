/*
 * Shows open orders, taking each one from an OrderListSortAndFilter that owns the row order and
 * the row count. The constructor registers this adapter with that object before any binding
 * happens. Each bind formats the order's fields for row_open_buysell: lots, price and done lot use
 * number grouping, the update time uses HH:mm:ss, the GTC date uses dd/MM/yyyy, and a missing date
 * shows "-".
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.trading.engine.OrderIDGenerator;
import com.brarizo.etop.mobile.trading.model.Order;
import com.brarizo.etop.mobile.utils.Utils;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;

public class OpenBuyAdapter extends RecyclerView.Adapter<OpenBuyAdapter.MyViewHolder> {
    private Context ctx;
    private OrderListSortAndFilter  datas;
    /**
     * The pattern groups digits and shows no fraction digits, so 1234567 shows as "1,234,567" when
     * the grouping separator is a comma.
     */
    private NumberFormat formatter = Utils.getDecimalFormat("#,##0");
    /**
     * Both date formats use the device's default locale and time zone, so the same instant can
     * show differently on different devices.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
    private SimpleDateFormat sdfdate = new SimpleDateFormat("dd/MM/yyyy");
    private static final int HEADER = 0;
    private static final int CONTENT = 1;

    public OpenBuyAdapter(Context ctx, OrderListSortAndFilter datas) {
        this.datas = datas;
        this.ctx = ctx;
        // The data object receives a reference to this adapter here, so it must accept
        // registration before the first layout pass.
        this.datas.registerManagers(this);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_open_buysell, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int rawposition) {
        // The row position is passed unchanged to the data object, which resolves it against its
        // own sorted and filtered view.
        final Order order = datas.getItem(rawposition);
        // When getItem returns null, no field is touched, so a recycled holder keeps the values
        // from the last order it showed.
        if(order != null) {
            holder.code.setText(order.getStock());
            holder.status.setText(OrderIDGenerator.getOrderStatus(order.getStatus()));
            holder.qty.setText(formatter.format(order.getLot()));
            holder.price.setText(formatter.format(order.getPrice()));
            // The done lot count goes into done_price, and the update time goes into done_qty.
            // These match HeaderAdapter's "DONE LOT" and "TIME" captions.
            holder.done_price.setText(formatter.format(order.getDoneLot()));
            holder.marketordid.setText(order.getMarketOrderId());
            holder.done_qty.setText(order.getUpdateDate() !=null?sdf.format(order.getUpdateDate()):"-");
            holder.note.setText(order.getNote());
            // A GTC date of 05 March gives "05/03/yyyy" with the year; a missing date shows "-"
            // like the update time.
            if(order.getGtcDate() !=null) {
                holder.gtc_date.setText(sdfdate.format(order.getGtcDate()));
            }else{
                holder.gtc_date.setText("-");
            }
        }
        // The current row count is logged on every bind.
        LogManager.i(this, "cek---" + datas.getItemCount());
    }



    @Override
    public int getItemCount() {
        // The count comes only from the data object, so it has to agree with the positions that
        // getItem accepts.
        return datas.getItemCount();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUIRegular code ,status,qty,price,done_price,done_qty,marketordid,gtc_date;
        public TextView note;
        public LinearLayout lblViewStatus;
        public LinearLayout viewHeader;


        public MyViewHolder(View view) {
            super(view);

            code = (SFUIRegular) view.findViewById(R.id.code);
            status = (SFUIRegular) view.findViewById(R.id.status);
            qty = (SFUIRegular) view.findViewById(R.id.qty);
            price = (SFUIRegular) view.findViewById(R.id.price);
            done_price = (SFUIRegular) view.findViewById(R.id.done_price);
            done_qty = (SFUIRegular) view.findViewById(R.id.done_qty);
            note = (TextView) view.findViewById(R.id.lblstatus);
            marketordid = (SFUIRegular) view.findViewById(R.id.marketordid);
            lblViewStatus = (LinearLayout) view.findViewById(R.id.lblViewStatus);
            gtc_date = (SFUIRegular) view.findViewById(R.id.gtc_date);
            viewHeader = (LinearLayout) view.findViewById(R.id.viewHeader);



        }
    }
}
