/*
 * Binds one real advance order per row into the same holder and row layout that the one-row title
 * adapter uses, so the column values line up under those titles. Rows and the row count both come
 * from the shared sort/filter list. Missing dates show "-", and trailing-stop orders display a
 * computed trailing price instead of the target fields.
 */
package com.dorravik.tradesmart.adapters.adv;

import android.content.Context;

import com.brarizo.etop.mobile.trading.model.AdvanceOrderList;
import com.brarizo.etop.mobile.utils.Utils;
import com.dorravik.tradesmart.adapters.AdvanceOrderListSortFilter;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;

public class AdvanceOrderDataAdapter extends AdvanceOrderFirstHeaderAdapter {
	private AdvanceOrderListSortFilter list;
	private NumberFormat formatter = Utils.getDecimalFormat("#,##0");
	private SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");

	public AdvanceOrderDataAdapter(Context ctx, AdvanceOrderListSortFilter list){
		super(ctx);
		this.list = list;
		// Passes this adapter to the list's registerManagers.
		this.list.registerManagers(this);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {
		AdvanceOrderList aol = list.getItem(position);
		holder.code.setText(aol.getStock());
		holder.bos.setText(aol.getBOS());

		// The executed date decides both execution columns, so a price is shown only when a date
		// exists.
		if (aol.getExecutedDate() != null) {
			holder.executionTime.setText(dateTimeFormatter.format(aol.getExecutedDate()));
			holder.executionPrice.setText(formatter.format(aol.getExecutedPrice()));
		} else {
			holder.executionTime.setText("-");
			holder.executionPrice.setText("-");
		}

		if (aol.getExpiredDate() != null) {
			holder.expiredDate.setText(dateFormatter.format(aol.getExpiredDate()));
		} else {
			holder.expiredDate.setText("-");
		}

		if (aol.getGtc() != null) {
			holder.gtcDate.setText(dateFormatter.format(aol.getGtc()));
		} else {
			holder.gtcDate.setText("-");
		}

		holder.note.setText(aol.getStatusIdAndNote());

		// Both trailing-stop variants display the trailing price in the price column and a range
		// in the target column. For example, a trail price of 950 and an order price of 1000 give
		// "<= 950 or > 1,000".
		if ( aol.getTargetType().equals(AdvanceOrderList.TARGET_TYPE_TRAILING_STOP) || aol.getTargetType().equals(AdvanceOrderList.TARGET_TYPE_TRAILING_STOP_BUY_FIRST) ) {
			holder.price.setText(formatter.format(aol.getTrailingStopPriceWithPoint()));
			holder.qty.setText(formatter.format(aol.getLot()));
			holder.targetType.setText("Trailing Stop");
			holder.targetEquation.setText("Point "+formatter.format(aol.getTrailingstoppoint()));
			Double price = aol.getPrice();
			Double trailPrice = aol.getTrailingStopPriceWithPoint();
			String sPrice = formatter.format(price);
			String sTrailPricer = formatter.format(trailPrice);
			holder.targetPrice.setText( "<= " + sTrailPricer + " or > " + sPrice);
		} else {
			holder.price.setText(formatter.format(aol.getPrice()));
			holder.qty.setText(formatter.format(aol.getLot()));
			// Non-trailing orders take their target columns from the model's description strings.
			holder.targetType.setText(aol.getTargetStockSummDesc());
			holder.targetEquation.setText(aol.getTargetConditionDesc());
			holder.targetPrice.setText(formatter.format(aol.getTargetPrice()));
		}

	}
	
	@Override
	public int getItemCount() {
		// Overrides the base adapter's fixed count of 1.
		return list.getItemCount();
	}
}
