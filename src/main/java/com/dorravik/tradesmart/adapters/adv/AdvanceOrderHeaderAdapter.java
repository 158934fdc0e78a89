/*
 * Shows one action row per order in the shared sort/filter list, holding an amend button and a
 * withdraw button. Amend is always hidden. Withdraw is shown only for orders whose status is "o"
 * and whose active flag is "1". Tapping withdraw checks the cached IS_PIN_INSERT flag; without it,
 * a PIN dialog is shown first, and a PIN_OK result caches the flag and then opens the withdraw
 * dialog for that order.
 */
package com.dorravik.tradesmart.adapters.adv;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarizo.data.DataCache;
import com.brarizo.etop.mobile.trading.model.AdvanceOrderList;
import com.brarizo.etop.mobile.utils.EQLog;
import com.brarizo.etop.mobile.utils.UtilsUI;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.WithdrawAdvanceDialog;
import com.dorravik.tradesmart.adapters.AdvanceOrderListSortFilter;
import com.dorravik.tradesmart.core.DialogPinTrading;

public class AdvanceOrderHeaderAdapter extends RecyclerView.Adapter<AdvanceOrderHeaderAdapter.MyViewHolder> {
	private Context ctx;

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public ImageView btnWithdraw;
		public ImageView btnAmmend;

		/**
		 * Set by onBindViewHolder before reinit. The click listener reads it at tap time, so it
		 * always refers to the last bound row.
		 */
		public Integer position = null;

		public MyViewHolder(View view) {
			super(view);
			btnAmmend = (ImageView) view.findViewById(R.id.btnAmmend);
			btnWithdraw = (ImageView) view.findViewById(R.id.btnWithdraw);

			// Hidden until reinit decides, which keeps a just-created holder from showing actions
			// before it is bound.
			btnAmmend.setVisibility(View.GONE);
			btnWithdraw.setVisibility(View.GONE);

			btnWithdraw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EQLog.msg("click withdraw " + position);
					// The flag defaults to FALSE. Once a PIN_OK result stores true, later
					// withdrawals skip the PIN dialog.
					Boolean isPinInsert = (Boolean) DataCache.getInstance(ctx).get("IS_PIN_INSERT", Boolean.FALSE);
					if (isPinInsert) {
						show_withdraw_dialog2(position);
					} else {

						// One PIN dialog field is shared by every row. It is rebuilt on every
						// click, so its callback acts on the clicked row's position.
						dialogPinTrading = null;
						if (dialogPinTrading == null) {
							dialogPinTrading = new DialogPinTrading(ctx, new UtilsUI.DialogResponse() {

								@Override
								public void performClick(DialogInterface dialog, int which) {
									// Only PIN_OK stores the flag and continues. Any other result
									// just clears the shared dialog field.
									if (which == DialogPinTrading.PIN_OK.intValue()) {
										DataCache.getInstance(ctx).put("IS_PIN_INSERT", new Boolean(true));
										show_withdraw_dialog2(position);
									} else {
										dialogPinTrading = null;
									}
								}
							});
						}
						dialogPinTrading.show();
					}
				}
			});
		}

		/**
		 * Sets withdraw visibility in both directions, because a recycled holder may carry the
		 * previous row's state.
		 */
		public void reinit() {
			if (position != null) {
				AdvanceOrderList aol = orderListSortAndFilter.getItem(position);
				btnAmmend.setVisibility(View.GONE);

				if (isValidWithdraw(aol.getStatusId(), aol)) {
					btnWithdraw.setVisibility(View.VISIBLE);
				} else {
					btnWithdraw.setVisibility(View.GONE);
				}
			}
		}
	}

	private DialogPinTrading dialogPinTrading;

	/**
	 * The row source for both getItem and getItemCount, shared with the data adapter.
	 */
	private AdvanceOrderListSortFilter orderListSortAndFilter;

	public AdvanceOrderHeaderAdapter(Context ctx, AdvanceOrderListSortFilter orderList) {
		this.orderListSortAndFilter = orderList;
		this.ctx = ctx;
		this.orderListSortAndFilter.registerManagers(this);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_advance_orderlist_header, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {

		AdvanceOrderList aol = orderListSortAndFilter.getItem(position);

		holder.position = position;

		holder.reinit();
	}

	/**
	 * Fetches the order at call time and opens a new WithdrawAdvanceDialog for it with the
	 * ProgressDialog style.
	 */
	private void show_withdraw_dialog2(Integer position) {
		AdvanceOrderList aol = orderListSortAndFilter.getItem(position);
		WithdrawAdvanceDialog withdrawDialog = new WithdrawAdvanceDialog(ctx, R.style.ProgressDialog, aol);
		withdrawDialog.show();
	}

	// only open ("o") and active orders can be withdrawn
	private boolean isValidWithdraw(String status, AdvanceOrderList aol) {
		boolean isOpen = false;
		boolean isActive = false;

		// The match is exact and case-sensitive, so "O" does not count as open.
		if (status.equals("o")) {
			isOpen = true;
		}
		// The active flag is checked only for open orders, and only an exact "1" counts.
		if (isOpen && aol.getIsActive().contentEquals("1")) {
			isActive = true;
		}

		return (isOpen && isActive);

	}


	@Override
	public int getItemCount() {
		// The row count follows the shared list, so it matches the data adapter row for row.
		return orderListSortAndFilter.getItemCount();
	}
}
