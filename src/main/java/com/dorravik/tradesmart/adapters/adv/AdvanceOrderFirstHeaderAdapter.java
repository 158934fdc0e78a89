/*
 * Supplies a single RecyclerView row of column titles in the row_advance_order layout. Its view
 * holder is also used by the data adapter, which binds order values into the same views, so titles
 * and values share one column layout. The subclass changes only binding and row count.
 */
package com.dorravik.tradesmart.adapters.adv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUIRegular;

public class AdvanceOrderFirstHeaderAdapter extends RecyclerView.Adapter<AdvanceOrderFirstHeaderAdapter.MyViewHolder> {
	private Context ctx;

	/**
	 * Looks up each view once, when the holder is created. Each cast assumes the layout's view
	 * type: note is a plain TextView with id textNote, and the other fields are SFUIRegular.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {
		public SFUIRegular code;
		public SFUIRegular bos;

		public SFUIRegular price;
		public SFUIRegular qty;

		public SFUIRegular targetType;
		public SFUIRegular targetEquation;
		public SFUIRegular targetPrice;

		public TextView note;
		public SFUIRegular executionPrice;
		public SFUIRegular executionTime;
		public SFUIRegular expiredDate;
		public SFUIRegular gtcDate;

		public MyViewHolder(View view) {
			super(view);
			code = (SFUIRegular) view.findViewById(R.id.code);
			bos = (SFUIRegular) view.findViewById(R.id.bos);

			price = (SFUIRegular) view.findViewById(R.id.price);
			qty = (SFUIRegular) view.findViewById(R.id.qty);

			targetType = (SFUIRegular) view.findViewById(R.id.targetType);
			targetEquation = (SFUIRegular) view.findViewById(R.id.targetEquation);
			targetPrice = (SFUIRegular) view.findViewById(R.id.targetPrice);

			executionPrice = (SFUIRegular) view.findViewById(R.id.executionPrice);
			executionTime = (SFUIRegular) view.findViewById(R.id.executionTime);

			expiredDate = (SFUIRegular) view.findViewById(R.id.expiredDate);
			note = (TextView) view.findViewById(R.id.textNote);

			gtcDate = (SFUIRegular) view.findViewById(R.id.gtcDate);
		}
	}

	public AdvanceOrderFirstHeaderAdapter(Context ctx) {
		this.ctx = ctx;
	}


	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.row_advance_order, parent, false);

		return new MyViewHolder(itemView);
	}

	/**
	 * Writes fixed titles. note gets no title here, so it keeps whatever text the layout gives it.
	 */
	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {

		holder.code.setText("CODE");
		holder.bos.setText("BUY/SELL");

		holder.price.setText("PRICE");
		holder.qty.setText("QTY");

		holder.targetType.setText("TARGET");
		holder.targetEquation.setText("EQUATION");
		holder.targetPrice.setText("TARGET PRICE");
		holder.executionPrice.setText("EXECUTION PRICE");
		holder.executionTime.setText("EXECUTION TIME");
		holder.gtcDate.setText("GTC");
		holder.expiredDate.setText("VALID");
	}

	@Override
	public int getItemCount() {
		// Always exactly one title row. The data adapter overrides this count.
		return 1;
	}
	
}
