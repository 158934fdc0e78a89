/*
 * Shows withdrawal requests from the vmt vector as RecyclerView rows and cancels one on the server
 * once the user confirms. onBindViewHolder fills each row, maps its status code to a label, stores
 * the row index in the holder and calls reinit, which shows the cancel action only for status "1".
 * Tapping that action opens a confirm dialog, and then deleteWithdrawal shows a spinner, builds an
 * authenticated GET request on a background thread and hands it to OkHttp. The callback results
 * are posted to the UI thread, where the spinner is hidden and a message is shown. On success the
 * item's status becomes "0" and all rows are redrawn.
 */
package com.dorravik.tradesmart.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.model.MoneyTrans;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.etop.mobile.utils.UtilsUI;
import com.brarizo.socket.feed.FeedEngine;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Vector;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Lists withdrawal requests held in vmt and lets a row with status "1" be cancelled on the server.
 * The cancel prompt, progress dialog and UI posting all go through act, which the Context
 * constructor sets only when ctx is an Activity.
 */
public class WithdrawalAdapter extends RecyclerView.Adapter<WithdrawalAdapter.MyViewHolder> {

	private Context ctx;
	private Activity act;

	/**
	 * Null while no spinner is shown. showProgress creates it only when it is null, and
	 * hideProgress sets it back to null, so repeated calls to showProgress reuse one dialog.
	 */
	protected ProgressDialog progressDialog;

	/**
	 * This constructor leaves ctx null and uses the given Activity for dialogs and UI posting.
	 */
	public WithdrawalAdapter(Activity act) {
		super();
		this.act = act;
	}

	public WithdrawalAdapter(Context ctx) {
		super();
		this.ctx = ctx;
		if (ctx instanceof Activity) {
			this.act = (Activity) ctx;
		}
	}


	/**
	 * Holds one row's views. Its click listener is created once per holder and reads position when
	 * tapped, so it acts on the row the holder was last bound to.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {
		public SFUIRegular lblcw;
		public SFUIRegular lbldate;
		public SFUIRegular lblstatus;
		public SFUIRegular lblamount;
		public TextView textAction;

		/**
		 * The index into vmt, set by onBindViewHolder just before reinit. It stays null until the
		 * holder's first bind.
		 */
		public Integer position = null;

		public MyViewHolder(View view) {
			super(view);
			lblcw = (SFUIRegular) view.findViewById(R.id.lblcw);
			lbldate = (SFUIRegular) view.findViewById(R.id.lbldate);
			lblstatus = (SFUIRegular) view.findViewById(R.id.lblstatus);
			lblamount = (SFUIRegular) view.findViewById(R.id.lblamount);
			textAction = (TextView) view.findViewById(R.id.textAction);

			textAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The prompt uses the item's cmyvalue, while the row itself displays
					// cmycurrvalue.
					MoneyTrans nt = vmt.get(MyViewHolder.this.position);
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					String strduedate = sdf.format(nt.getCmyduedate());
					String strval = formatter.format(nt.getCmyvalue());

					UtilsUI.showConfirmDialog("Confirm Cancel Withdrawal",
							"Do You Want to Cancel Withdrawal with due date = " + strduedate + " and amount " + strval
									+ " ?", act, false, new UtilsUI.DialogResponse() {
								@Override
								public void performClick(DialogInterface dialog, int which) {
									// Any answer other than C_NO_DLG is taken as confirmation.
									if (which == UtilsUI.DialogResponse.C_NO_DLG) {
										dialog.dismiss();
									} else {
										dialog.dismiss();
										LogManager.i(this, "click on " + MyViewHolder.this.position + ":" + which);
										// The item is fetched again by position when the user
										// answers, so the request uses whatever vmt holds at that
										// index at that moment.
										MoneyTrans nt = vmt.get(MyViewHolder.this.position);
										deleteWithdrawal(nt, MyViewHolder.this.position);
									}
								}
							});

				}
			});

		}

		/**
		 * Holders are recycled, so the action is reset to GONE first. Otherwise a button made
		 * visible for an earlier status "1" row would stay visible on a row with another status.
		 */
		public void reinit() {
			if (position != null) {
				MoneyTrans mt = vmt.get(position);
				textAction.setVisibility(View.GONE);
				// only new requests can be cancelled
				if (mt.getCmystatus().contentEquals("1")){
					textAction.setVisibility(View.VISIBLE);
				}

			}
		}
	}

	/**
	 * Shows the spinner on the calling thread, which must therefore be the UI thread with act set.
	 * The request is built on a new thread, and enqueue returns at once, so that thread ends
	 * before any response arrives.
	 */
	public void deleteWithdrawal(MoneyTrans nt, Integer position) {
		showProgress();

		new Thread(new Runnable() {
			@Override
			public void run() {

				String username = FeedEngine.getInstance().username;
				String passwordMD5 = FeedEngine.getInstance().passwordMD5;

				try {

					// cmyid is appended raw as the query value. HttpUrl.parse returns null for a
					// URL it cannot read, and the NullPointerException that follows lands in the
					// outer catch.
					String url = TradingApplication.IP_HISTORY + "/api/moneytrans/deleteWithDueDate?cmyid=" + nt.getCmyid();
					HttpUrl.Builder httpBuider = HttpUrl.parse(url).newBuilder();
					url = httpBuider.build().toString();

					String authString = FeedEngine.getInstance().username+":"+
										FeedEngine.getInstance().passwordMD5;
					// The Basic header encodes "username:passwordMD5" with NO_WRAP, so the header
					// value contains no line break.
					String authStringEnc = "Basic " + Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP);
					Request request = new Request.Builder()
							.url(url)
							.addHeader("Authorization", authStringEnc)
							.get()
							.build();

					OkHttpClient client = new OkHttpClient();
					// OkHttp calls these callbacks on its own worker threads, which is why every
					// UI change below goes through runOnUIThread.
					client.newCall(request).enqueue(new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							e.printStackTrace();
							LogManager.i(this, "onFailureSubmit casgwithdraw ");

							final String errorMsg = e.getMessage();
							runOnUIThread(new Runnable() {
								@Override
								public void run() {
									hideProgress();
									UtilsUI.showMessageDialog("Failed Cancel Withdrawal " + errorMsg, act, true);
								}
							});

						}

						@Override
						public void onResponse(Call call, Response response) throws IOException {

							// The body can be read only once, so it is kept as a string for
							// logging and parsing.
							final String resp = response.body().string();
							LogManager.i(this, "response " + resp);
							try {
								// A body that is not JSON, a missing "status" key or a non-string
								// value throws here or below and ends in the catch, which shows
								// "Failed Withdrawal" with the exception message.
								JSONObject js = new JSONObject(resp);
								if (!js.isNull("message")) {
									String mesage = (String) js.get("message");
									if (mesage != null && !mesage.isEmpty()) {
									}
								}

								String status = (String) js.get("status");

								// Only a status equal to "failed", ignoring case, counts as
								// failure. For example "FAILED" lowercases to "failed" and takes
								// the else branch, while "ok" or "success" is treated as success.
								if (status == null || !status.toLowerCase().equals("failed")) {
									runOnUIThread(new Runnable() {
										@Override
										public void run() {
											hideProgress();
											UtilsUI.showMessageDialog("Succes Cancel Withdrawal ", act, true);

											// "0" hides the cancel button on rebind and shows the
											// row as "Reject". The write-back uses the item's
											// index in the current list, if it is still there.
											nt.setCmystatus("0");
											int idx = vmt.indexOf(nt);
											if (idx >= 0) {
												vmt.set(idx, nt);
											}
											// Rebinds every row, so the changed item now shows
											// "Reject" and reinit hides its cancel action.
											notifyDataSetChanged();
										}
									});
								} else {
									// "info" must be present and be a string. If it is not, the
									// catch below reports the parse error instead.
									final String errorInfo = (String) js.get("info");
									runOnUIThread(new Runnable() {
										@Override
										public void run() {
											hideProgress();
											UtilsUI.showMessageDialog("Failed Cancel Withdrawal " + errorInfo, act, true);
										}
									});
								}
							} catch (final Exception ex) {
								ex.printStackTrace();
								runOnUIThread(new Runnable() {
									@Override
									public void run() {
										hideProgress();
										UtilsUI.showMessageDialog("Failed Withdrawal : " + ex.getMessage(), act);
									}
								});
							}

						}
					});

				} catch (final Exception e) {
					// Reached when building the request throws, for example on an unreadable URL.
					e.printStackTrace();
					final String error = e.getMessage();
					runOnUIThread(new Runnable() {
						@Override
						public void run() {
							hideProgress();
							UtilsUI.showMessageDialog("Failed Withdrawal : " + error, act);
						}
					});

				}
			}
		}).start();
	}

	/**
	 * The rows' data. Holder positions index into it, and getVmt returns this same instance rather
	 * than a copy.
	 */
	private Vector<MoneyTrans> vmt = new Vector<MoneyTrans>();
	NumberFormat formatter = Utils.getDecimalFormat("#,##0");
	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

	public Vector<MoneyTrans> getVmt() {
		return vmt;
	}

	/**
	 * Keeps the caller's vector itself, so later changes to it show up after the next notify.
	 * clear also empties the caller's vector.
	 */
	public void setVmt(Vector<MoneyTrans> vmt) {
		this.vmt = vmt;
		notifyDataSetChanged();
	}


	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.row_withdrawal, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {
		// Status codes map to labels as follows: "1" is New Request, "2" or "5" is On Progress,
		// and "3" is Done. Anything else, including the "0" set after a cancel, shows Reject.
		MoneyTrans order = vmt.get(position);
		holder.lblcw.setText(order.getCacidacc());
		String strdueDate = sdf.format(order.getCmyduedate());
		holder.lbldate.setText(strdueDate);
		String strval = formatter.format(order.getCmycurrvalue());
		holder.lblamount.setText(strval);
		String status = order.getCmystatus();
		if(status.equals("1")){
			holder.lblstatus.setText("New Request");
		}else if(status.equals("5") || status.equals("2")){
			holder.lblstatus.setText("On Progress");
		}else if(status.equals("3")){
			holder.lblstatus.setText("Done");
		}else{
			holder.lblstatus.setText("Reject");
		}
		// Must be set before reinit, which reads it to pick the item.
		holder.position = position;
		holder.reinit();
	}

	@Override
	public int getItemCount() {
		return vmt.size();
	}

	public void clear() {
		this.vmt.clear();
		notifyDataSetChanged();
	}

	/**
	 * The dialog is shown before setContentView, so the spinner layout replaces its default
	 * content. The zero-colour drawable makes the window background transparent.
	 */
	public void showProgress() {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this.act);
			this.progressDialog.show();
			this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			this.progressDialog.setContentView(R.layout.aux_progress_spinner);
			this.progressDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * With no dialog open this only resets the field to null.
	 */
	public void hideProgress() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
		this.progressDialog = null;
	}

	/**
	 * Activity.runOnUiThread runs r at once when called on the UI thread and otherwise queues it.
	 * act must not be null.
	 */
	public void runOnUIThread(Runnable r) {
		this.act.runOnUiThread(r);
	}
}
