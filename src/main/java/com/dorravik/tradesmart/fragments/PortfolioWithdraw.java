/*
 * Runs a cash withdrawal screen for one trading account: it shows the account's identity, net
 * balance and bank details, lists its money transactions from the last 30 days, and submits a
 * withdrawal. On each resume it wires the submit button and pull-to-refresh, registers for account
 * pushes, and calls loadForm. loadForm picks the account, then starts background HTTP calls for
 * cash on hand, bank info and the transaction list, plus a TR_ACCOUNT socket request whose reply
 * is passed to TradingEngine.onTRAccount. A withdrawal goes through a socket PIN check, then a
 * disclaimer dialog, then sendCashWithdraw, which validates the amount and posts a MoneyTrans as
 * JSON. The shared mutable state is accountselected, which UI callbacks and worker threads both
 * read.
 */
package com.dorravik.tradesmart.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.Ostermiller.util.MD5;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brarizo.data.DataCache;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.engine.OrderIDGenerator;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.listener.onAccountListener;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.trading.model.MoneyTrans;
import com.brarizo.etop.mobile.utils.EQLog;
import com.brarizo.etop.mobile.utils.UtilsUI;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.brarizo.socket.trading.TradingEngine;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.WithdrawalDisclaimer;
import com.dorravik.tradesmart.adapters.WithdrawalAdapter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.core.DialogChgPinTrading;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.io.IOException;
import java.math.RoundingMode;
import java.net.URI;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONSimpleArray;
import org.json.simple.JSONSimpleObject;
import org.json.simple.JSONValue;

/**
 * Acts as the onAccountListener for account pushes and as the NetworkClient for the TR_ACCOUNT
 * request in loadForm; the PIN check uses its own anonymous NetworkClient.
 */
public class PortfolioWithdraw extends BaseFragment implements onAccountListener, NetworkClient {
	@BindView(R.id.listWithdrawal)
	RecyclerView listWithdrawal;

	@BindView(R.id.lblusername)
	SFUIRegular lblusername;
	@BindView(R.id.lbltradingid)
	SFUIRegular lbltradingid;
	@BindView(R.id.lblname)
	SFUIRegular lblname;
	@BindView(R.id.lblnob)
	SFUIRegular lblnob;

	@BindView(R.id.refreshPull)
	SwipeRefreshLayout refreshPull;
	@BindView(R.id.lblamount)
	EditText lblamount;
	@BindView(R.id.lblpin)
	EditText lblpin;
	@BindView(R.id.btnsubmit)
	SFUIRegular btnsubmit;

	@BindView(R.id.lblbank)
	SFUIRegular lblbank;
	@BindView(R.id.lblbankaccount)
	SFUIRegular lblbankaccount;
	@BindView(R.id.lblaccount)
	SFUIRegular lblaccount;
	/**
	 * Set from the getCashOnHand response on an OkHttp thread; the withdrawal checks use a local
	 * of the same name taken from getCashOnHand(), which shadows this field.
	 */
	Double cashonhand = 0.0;
	@BindView(R.id.lblstartingbal)
	SFUIRegular lblstartingbal;

	WithdrawalAdapter adapter;
	View view;
	Unbinder unbinder;

	/**
	 * Colours read once in setupList; loadAccount picks one of them by the sign of the net
	 * balance.
	 */
	private int colplus;
	private int colminus;
	private int colzero;
	/**
	 * Used by loadAccount for the NOB label, while loadForm formats the same label with
	 * formatterRoundingDown.
	 */
	private NumberFormat numberFormat = com.brarizo.etop.mobile.utils.Utils.getDecimalFormat("#,##0");


	NumberFormat formatter = com.brarizo.etop.mobile.utils.Utils.getDecimalFormat("#,##0");
	/**
	 * Built with RoundingMode.DOWN and used for balance labels, so the balance shown is not
	 * rounded up.
	 */
	NumberFormat formatterRoundingDown = com.brarizo.etop.mobile.utils.Utils.getDecimalRoundingFormat("#,##0", RoundingMode.DOWN);
	/**
	 * Content type of the moneytrans/save request body.
	 */
	MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	public void onLoad() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_portfolio_withdraw, container, false);
		// Binding must come before setupList, because setupList dereferences the bound views.
		unbinder = ButterKnife.bind(this, view);
		setupList();

		return view;
	}

	/**
	 * Creates the adapter, the account chooser tap and the amount field listeners; runs once per
	 * created view.
	 */
	private void setupList() {
		adapter = new WithdrawalAdapter(getContext());
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
		listWithdrawal.setLayoutManager(mLayoutManager);
		listWithdrawal.setItemAnimator(new DefaultItemAnimator());
		listWithdrawal.setAdapter(adapter);


		// Looked up directly rather than bound; tapping it opens the account chooser.
		container_identity = (RelativeLayout) view.findViewById(R.id.container_identity);
		container_identity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showIdentityDialog();
			}
		});

		colplus = BrariZoApplication.instance.getResources().getColor(R.color.plus);
		colminus = BrariZoApplication.instance.getResources().getColor(R.color.minus);
		colzero = BrariZoApplication.instance.getResources().getColor(R.color.zero);

		lblamount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				EQLog.msg("onEditorAction " + actionId);
				// On Next or Done the text goes through getInputAmount, so "1,500,000" parses to
				// 1500000.0, and is written back with grouping; returning false leaves the default
				// IME behaviour in place.
				if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
					double d = getInputAmount();
					lblamount.setText(formatter.format(d));
				}
				return false;
			}
		});

		lblamount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				try {
					// Gaining focus clears the field for fresh input; losing focus with nothing
					// typed puts back "0", so later parsing sees a number.
					if (hasFocus) {
						lblamount.setText("");
					} else {

						if (lblamount.getText().toString().isEmpty())
							lblamount.setText("0");

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	private RelativeLayout container_identity;

	/**
	 * Labels follow the order of the account model as "tradingId [name]", so the dialog's which
	 * index maps straight back to vacc.
	 */
	private void showIdentityDialog() {
		final Vector vacc = TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT);
		String[] accountLabels = new String[vacc.size()];
		for (int i = 0; i < vacc.size(); i++) {
			accountLabels[i] = ((Account) vacc.get(i)).getTradingId() + " [" + ((Account) vacc.get(i)).getName() + "]";
		}
		new MaterialDialog.Builder(getContext())
				.title("CHOOSE ACCOUNT")
				.titleColor(ContextCompat.getColor(getContext(), R.color.colorPrimary))
				.titleGravity(GravityEnum.CENTER)
				.items(accountLabels)
				.itemsGravity(GravityEnum.START)
				.itemsCallback(new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
						if (vacc != null && vacc.size() > 0) {
							// The chosen trading id is written to the cache before loadForm runs,
							// since loadForm resolves the account from a cached id.
							accountselected = (Account) vacc.get(which);
							com.brarizo.data.Utils.putString(PortfolioWithdraw.DATA_ACCOUNT_CACHE, accountselected.getTradingId());
							loadForm();
						}
					}
				})
				.positiveText("OK")
				.buttonsGravity(GravityEnum.CENTER)
				.positiveColor(ContextCompat.getColor(getContext(), R.color.colorGreen))
				.show();

	}

	/**
	 * The account that every request and label targets; set by the chooser, by loadForm and by
	 * newMessage, and read from worker threads.
	 */
	Account accountselected;

	@Override
	public void onResume() {
		super.onResume();
		showProgress = true;


		// Listeners are attached on every resume; each call replaces the one set before.
		btnsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LogManager.i(this, "onclick");
				Boolean hasPINTrading = (Boolean) DataCache.getInstance(getContext()).get("IS_PIN_INSERT", Boolean.FALSE);
				String pin = lblpin.getText().toString();
				// An empty PIN stops here, before any network call.
				if (pin.isEmpty())
					UtilsUI.showMessageDialog("please input pin trading", getActivity());
				else {
					// The transaction carries the PIN's MD5 hash, not the typed PIN.
					String MDpin = MD5.getHashString(pin);
					final EQStringTCPTransaction trans = TradingEngine.getInstance().createTransaction(TradingEngine.TR_CHECK_PIN);
					trans.setNetworkClient(new NetworkClient() {
						@Override
						public void onStarted(NetworkProcessor networkProcessor) {
							// Network callbacks may arrive off the main thread, so all UI work is
							// posted through runOnUIThread.
							runOnUIThread(new Runnable() {
								@Override
								public void run() {
									showProgress();
								}
							});
						}

						@Override
						public void onExceptionThrown(NetworkProcessor networkProcessor, final TransactionException e) {
							runOnUIThread(new Runnable() {
								@Override
								public void run() {
									hideProgress();
									// A server error of type PIN_EXPIRED opens the change-PIN
									// dialog; other server errors show their message; errors not
									// from the server show a generic connection message.
									if (e.isFromServer()) {
										if (e.getType().equals("PIN_EXPIRED")) {
											(new DialogChgPinTrading(getContext())).show();
										} else {
											UtilsUI.showMessageDialog(e.getMessage(), getActivity());
										}
									} else {
										UtilsUI.showMessageDialog("Failed connect to Server", getActivity());
									}
								}
							});
						}

						@Override
						public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {
							EQStringTCPTransaction tr = (EQStringTCPTransaction) transaction;
							// Only a TR_CHECK_PIN reply moves on to the disclaimer, so this button
							// reaches showConfirmWithdrawal only after the PIN is accepted.
							if (tr.getTypedata().equals(TradingEngine.TR_CHECK_PIN)) {
								runOnUIThread(new Runnable() {
									@Override
									public void run() {
										hideProgress();
										showConfirmWithdrawal();
									}
								});
							}
						}

						@Override
						public void onEnded(NetworkProcessor networkProcessor) {

						}
					});
					trans.setData(MDpin);
					TradingEngine.getInstance().performTransaction(trans);
				}
			}
		});
		lblpin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				EQLog.msg("onEditorAction " + actionId);
				return false;
			}
		});

		refreshPull.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// With no account there is nothing to reload, so the spinner is just stopped.
				if (accountselected != null) {
					loadForm();
				} else {
					refreshPull.setRefreshing(false);
				}
			}
		});

		// Registered here and removed in onStop, so pushes arrive only while the screen is between
		// those two calls.
		TradingApplication.getInstance().addUIListener(onAccountListener.class, this);

		loadForm();
	}

	public void showConfirmWithdrawal() {

		// sendCashWithdraw runs only when the disclaimer calls onClickOK; cancelling or touching
		// outside sends nothing.
		WithdrawalDisclaimer disclaimer = new WithdrawalDisclaimer(getContext(), R.style.ProgressDialog);
		disclaimer.setCanceledOnTouchOutside(true);
		disclaimer.show();
		disclaimer.onClickOK = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendCashWithdraw();
			}
		};
		Log.i(getClass().toString(), "showDisclaimer");

	}

	/**
	 * If the cached trading id is non-empty, the account is looked up by that key, which can give
	 * null if the store lacks it. Otherwise the first account is taken when the store has any. If
	 * neither applies, the previous selection is kept.
	 */
	public void loadForm() {
		String accidcache = com.brarizo.data.Utils.getString(TabbedPortfolio.DATA_ACCOUNT_CACHE, "");
		if (!accidcache.isEmpty()) {
			accountselected = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{accidcache});
		} else {
			if (TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0)
				accountselected = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByIndex(0);
		}
		if (accountselected != null) {
			// Cash on hand is fetched independently; its result only updates the cashonhand field.
			reloadCashOnHand(accountselected.getTradingId());

		}
		// Fills the balance, username and account labels and starts the bank-info request.
		renderAccount();
		if (accountselected != null) {
			reloadList();
			lbltradingid.setText(accountselected.getTradingId());
			lblname.setText(accountselected.getName());

			lblnob.setText("NOB : " + formatterRoundingDown.format(accountselected.getNetAC()));

			// Asks the socket engine for fresh account data; the reply comes back to this
			// fragment's onTransactionReceived.
			EQStringTCPTransaction trans = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ACCOUNT);
			trans.setNetworkClient(this);
			trans.setData(accountselected.getTradingId());
			TradingEngine.getInstance().performTransaction(trans);
		}
	}

	private void renderAccount() {
		if (accountselected != null) {
			lblstartingbal.setText(formatterRoundingDown.format(accountselected.getNetAC()));
			lblusername.setText(FeedEngine.getInstance().username);
			lblaccount.setText(accountselected.getTradingId());


			loadAccInfo();
		}
	}

	/**
	 * doInBackground returns the first object of the JSON array, or null on an empty body, an
	 * empty array or any exception. The finally block shuts down this call's client whatever the
	 * outcome.
	 */
	private void loadAccInfo() {

		AsyncTask task = new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					String user = FeedEngine.getInstance().username;
					String passwd = FeedEngine.getInstance().passwordMD5;
					String up = user + ":" + passwd;
					LogManager.i(this,"user="+user);
					// The URL comes from getRequestAccInfo and carries the user and password hash
					// in its path.
					URI reqUrl = URI.create(getRequestAccInfo(accountselected.getTradingId()));
					HttpGet get = new HttpGet(reqUrl);
					get.addHeader("Accept", "application/json");
					get.addHeader("Content-type", "application/json");
					HttpResponse res = client.execute(get);
					HttpEntity entity = res.getEntity();
					if (entity != null) {
						long len = entity.getContentLength();
						String rcv = EntityUtils.toString(entity);
						LogManager.i(PortfolioWithdraw.this, "on.rcv = " + rcv);
						// The body must be a JSON array; anything else throws a ClassCastException
						// here, which the catch turns into a null result.
						JSONSimpleArray accountInfos = (JSONSimpleArray) JSONValue.parse(rcv);
						if (accountInfos.size() > 0) {
							JSONSimpleObject accountinfo = (JSONSimpleObject) (accountInfos.get(0));
							LogManager.i(this,"rcv."+accountinfo.toString());
							return accountinfo;

						} else
							LogManager.i(PortfolioWithdraw.this, "response " + accountInfos);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				try {
					// Skips the update when there is no result or the activity is gone or
					// finishing, so a closed screen's views are not touched.
					if (result != null&&getActivity()!=null&&!getActivity().isFinishing()) {
						JSONSimpleObject accountinfo = (JSONSimpleObject) (result);
						// These two values are only logged; the labels show bank_rdn and
						// bank_no_rdn.
						String bankAcc = getString(accountinfo.get("account"));
						String bankAccName = getString(accountinfo.get("acc_name"));
						LogManager.i(this,"get "+bankAcc.trim()+" "+bankAccName.trim());

						lblbank.setText(getString(accountinfo.get("bank_rdn")));
						lblbankaccount.setText(getString(accountinfo.get("bank_no_rdn")));


					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		task.execute();
	}

	/**
	 * Maps null to ""; any other non-String value throws ClassCastException, which the try in
	 * onPostExecute catches.
	 */
	private String getString(Object val) {
		if (val == null) return "";
		return (String) val;
	}

	/**
	 * Builds IP_HISTORY + "/accountInfo/" + upper-cased user + "/" + password hash + "?tradingId="
	 * + id. For example, user "abc" with id "T1" gives ".../accountInfo/ABC/<hash>?tradingId=T1".
	 * The log line writes *** in place of the hash.
	 */
	public String getRequestAccInfo(String tradingid) {
		String IP_PORTFOLIO = TradingApplication.IP_HISTORY;
		String urlPortfolio;
		String user = FeedEngine.getInstance().username;
		user = user.toUpperCase();

		String pass = FeedEngine.getInstance().passwordMD5;
		urlPortfolio = IP_PORTFOLIO + "/accountInfo/" + user + "/" + pass + "?tradingId=" + tradingid;
		LogManager.i(PortfolioWithdraw.this, "request url " + IP_PORTFOLIO + "/accountInfo/" + user + "/***?tradingId=" + tradingid);
		return urlPortfolio;
	}

	public void reloadList() {
		// The list is cleared at once and refilled only if the response parses, so a failed load
		// leaves it empty.
		adapter.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {

				String user = FeedEngine.getInstance().username;
				user = user.toUpperCase();
				String pass = FeedEngine.getInstance().passwordMD5;

				try {
					SimpleDateFormat ff = new SimpleDateFormat("dd/MM/yyyy");
					Date date = OrderIDGenerator.getTime();
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					// The window's start is OrderIDGenerator.getTime() minus 30 days, while its
					// end uses the device clock via new Date().
					calendar.add(Calendar.DATE, -30);
					String from = ff.format(calendar.getTime());
					String to = ff.format(new Date());

					String url = TradingApplication.IP_HISTORY + "/api/moneytrans/list";
					HttpUrl httpurl = HttpUrl.parse(url);
					HttpUrl.Builder builder = httpurl.newBuilder();
					String urlBuilder = builder.build().toString();
					String up = FeedEngine.getInstance().username + ":" + FeedEngine.getInstance().passwordMD5;
					// Basic auth is "username:passwordMD5" in Base64; NO_WRAP keeps a trailing
					// newline out of the header value.
					String cre = "Basic " + android.util.Base64.encodeToString(up.getBytes(), android.util.Base64.NO_WRAP);


					// Offset and limit of -1 together with an ascending sort on cmydate ask for
					// the account's full 30-day history in date order.
					RequestBody formBody = new MultipartBody.Builder()
							.addFormDataPart("from", from)
							.addFormDataPart("to", to)
							.addFormDataPart("status", "")
							.addFormDataPart("offset", "-1")
							.addFormDataPart("limit", "-1")
							.addFormDataPart("sort[0][field]", "cmydate")
							.addFormDataPart("sort[0][direction]", "asc")
							.addFormDataPart("accid", accountselected.getTradingId())
							.addFormDataPart("limit", "-1")
							.build();
					final Request request = new Request.Builder()
							.url(urlBuilder)
							.addHeader("Authorization", cre)
							.post(formBody)
							.build();

					OkHttpClient okHttpClient = new OkHttpClient();
					// The call runs on OkHttp's threads; the failure path and the parse path both
					// end with stopRefreshing.
					okHttpClient.newCall(request).enqueue(new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							Log.i(getClass().toString(), "error " + e.getMessage());
							stopRefreshing();
						}

						@Override
						public void onResponse(Call call, Response response) throws IOException {
							String json = response.body().string();
							Log.i(getClass().toString(), "response " + json);
							try {
								// The reply must be an object with a "records" array. Each record
								// becomes a MoneyTrans, and the vector goes to the adapter on the
								// UI thread; any parse error skips the adapter update.
								JSONSimpleObject payload = (JSONSimpleObject) JSONValue.parse(json);
								JSONSimpleArray records = (JSONSimpleArray) payload.get("records");
								Vector vobj = new Vector();
								for (int i = 0; i < records.size(); i++) {
									JSONSimpleObject obj = (JSONSimpleObject) records.get(i);
									MoneyTrans mt = new MoneyTrans(obj);
									LogManager.i(this, "mt " + mt.getTrnid() + ":" + mt.getCmycurrvalue() + ":" + obj.get("cmyvalue"));
									vobj.add(mt);
								}
								LogManager.i(this, "moneytrans size " + vobj.size());
								runOnUIThread(new Runnable() {
									@Override
									public void run() {
										adapter.setVmt(vobj);
									}
								});
							} catch (Exception es) {
								es.printStackTrace();
							}
							stopRefreshing();

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					stopRefreshing();
				}


			}
		}).start();
	}

	/**
	 * Posted to the UI thread, and any exception is swallowed, so a late callback cannot crash
	 * after the view is gone.
	 */
	private void stopRefreshing() {
		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				try {
					refreshPull.setRefreshing(false);
				} catch (Exception e2) {

				}
			}
		});
	}

	/**
	 * Sends a GET to getCashOnHand with tradingid and t=0 under the same Basic auth. The
	 * plain-number reply is stored in the cashonhand field; failures are only logged.
	 */
	public void reloadCashOnHand(final String tradingid) {
		LogManager.i(this, "reloadCashOnHand tradingid:" + tradingid);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user = FeedEngine.getInstance().username;
				String pass = FeedEngine.getInstance().passwordMD5;

				try {


					String url = TradingApplication.IP_HISTORY + "/api/account/getCashOnHand";
					HttpUrl httpurl = HttpUrl.parse(url);
					HttpUrl.Builder builder = httpurl.newBuilder();
					builder.setQueryParameter("tradingid", tradingid);
					builder.setQueryParameter("t", "0");
					String urlBuilder = builder.build().toString();
					String up = FeedEngine.getInstance().username + ":" + FeedEngine.getInstance().passwordMD5;
					String cre = "Basic " + android.util.Base64.encodeToString(up.getBytes(), android.util.Base64.NO_WRAP);
					final Request request = new Request.Builder()
							.url(urlBuilder)
							.addHeader("Authorization", cre)
							.get()
							.build();

					OkHttpClient okHttpClient = new OkHttpClient();
					okHttpClient.newCall(request).enqueue(new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							Log.i(getClass().toString(), "error cash " + e.getMessage());
						}

						@Override
						public void onResponse(Call call, Response response) throws IOException {
							// A body of "1250000.5" stores 1250000.5; a non-numeric body throws
							// NumberFormatException, which is caught, and the field keeps its old
							// value.
							String json = new String(response.body().bytes());
							try {
								cashonhand = Double.parseDouble(json);
								runOnUIThread(new Runnable() {
									@Override
									public void run() {
									}
								});
							} catch (Exception es) {
								es.printStackTrace();
							}

							Log.i(getClass().toString(), "response cash " + json);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Empty text becomes "0", in both the field and the result. Commas are removed before parsing,
	 * so "1,500,000" gives 1500000.0. Any other non-numeric text throws NumberFormatException to
	 * the caller.
	 */
	public double getInputAmount() {

		String inputamount = lblamount.getText().toString();
		if (inputamount.isEmpty()) {
			lblamount.setText("0");
			inputamount = "0";
		}
		return Double.parseDouble(inputamount.replace(",", ""));
	}

	/**
	 * Returns the selected account's net AC, not the cashonhand field, and needs accountselected
	 * to be non-null.
	 */
	public double getCashOnHand() {
		return accountselected.getNetAC();
	}

	/**
	 * Applies the same checks as sendCashWithdraw, but on success it only logs and sends nothing.
	 */
	public void sendCashWithdrawwer() {

		Double dInputamount = getInputAmount();
		Double cashonhand = getCashOnHand();
		LogManager.i(this, "getInputAmount = " + dInputamount + ":" + cashonhand);
		if (dInputamount < 50000) {
			UtilsUI.showMessageDialog("minimum withdrawal Rp. 50,000", getActivity());
			return;
		}

		if (dInputamount != null && dInputamount > 0 && cashonhand > 0 && dInputamount <= cashonhand) {
			LogManager.i(this, "sukses = ");
		} else {
			UtilsUI.showMessageDialog("invalid value ", getActivity());
		}
	}

	public void sendCashWithdraw() {

		Double dInputamount = getInputAmount();
		Double cashonhand = getCashOnHand();
		LogManager.i(this, "getInputAmount = " + dInputamount + ":" + cashonhand);
		// The minimum comes first: 40,000 shows the minimum message, whatever the balance.
		if (dInputamount < 50000) {
			UtilsUI.showMessageDialog("minimum withdrawal Rp. 50,000", getActivity());
			return;
		}

		// Passes only when the amount is positive, the balance is positive and the amount does not
		// exceed it. For example, 100,000 against 250,000 passes, while 60,000 against 50,000
		// shows "invalid value".
		if (!(dInputamount != null && dInputamount > 0 && cashonhand > 0 && dInputamount <= cashonhand)) {
			UtilsUI.showMessageDialog("invalid value ", getActivity());
		} else {


			// Builds the withdrawal record: type WD, currency IDR, both value fields set to the
			// amount, all dates set to now, the account's getAccId (not its trading id) and this
			// terminal's id.
			final MoneyTrans mt = new MoneyTrans();
			mt.setPytid("TF");
			mt.setCryid("IDR");
			mt.setTrnid("WD");
			mt.setCmycurrate(0.0);
			mt.setCmyvalue(dInputamount);
			mt.setCmycurrvalue(dInputamount);
			mt.setCmybasevalue(0.0);
			mt.setCmybankaccount("");
			mt.setCmydate(new Date());
			mt.setCmyduedate(new Date());
			mt.setCmydesc("");
			mt.setCmyjournalstatus("0");
			mt.setCmyflag("0");
			mt.setCmybankaccname("");
			mt.setCmycustbank(null);
			mt.setEntrydate(new Date());
			mt.setCmyauthorizeddate(new Date());
			mt.setCacidacc(accountselected.getAccId());
			mt.setIsfund("");
			mt.setCmystatus("1");
			mt.setCasht(0);
			mt.setCmyHostname(OrderIDGenerator.getTerminal());
			// Disabled while the request is in flight to block a second submit; each callback
			// branch below enables it again.
			btnsubmit.setEnabled(false);
			new Thread(new Runnable() {
				@Override
				public void run() {

					String user = FeedEngine.getInstance().username;
					String pass = FeedEngine.getInstance().passwordMD5;

					try {


						String url = TradingApplication.IP_HISTORY + "/api/moneytrans/save";
						HttpUrl httpurl = HttpUrl.parse(url);
						HttpUrl.Builder builder = httpurl.newBuilder();
						String urlBuilder = builder.build().toString();
						String up = FeedEngine.getInstance().username + ":" + FeedEngine.getInstance().passwordMD5;
						String cre = "Basic " + android.util.Base64.encodeToString(up.getBytes(), android.util.Base64.NO_WRAP);

						// The record's own toJSONString output is the whole request body.
						RequestBody body = RequestBody.create(JSON, mt.toJSONString());
						final Request request = new Request.Builder()
								.url(urlBuilder)
								.addHeader("Authorization", cre)
								.post(body)
								.build();

						OkHttpClient okHttpClient = new OkHttpClient();
						okHttpClient.newCall(request).enqueue(new Callback() {
							@Override
							public void onFailure(Call call, IOException e) {
								e.printStackTrace();
								LogManager.i(this, "onFailureSubmit casgwithdraw ");
								runOnUIThread(new Runnable() {
									@Override
									public void run() {
										btnsubmit.setEnabled(true);
										lblamount.setText("");
										lblpin.setText("");
									}
								});
							}

							@Override
							public void onResponse(Call call, Response response) throws IOException {
								String json = response.body().string();
								LogManager.i(this, "response " + json);

								try {
									org.json.JSONObject jo = new org.json.JSONObject(json);
									// Only status "failed" counts as a rejection, and info is
									// shown. Any other status counts as success. A reply without
									// status or info throws JSONException, which the catch
									// reports.
									if (jo.getString("status").contentEquals("failed")) {
										final String info = jo.getString("info");
										runOnUIThread(new Runnable() {
											@Override
											public void run() {
												btnsubmit.setEnabled(true);
												UtilsUI.showMessageDialog("Failed Withdrawal : " + info, getActivity());
											}
										});
									} else {
										// Safe to call from the callback thread, because it starts
										// its own thread; loadForm is posted to the UI thread
										// because it writes to views.
										reloadCashOnHand(accountselected.getTradingId());
										runOnUIThread(new Runnable() {
											@Override
											public void run() {
												loadForm();
												btnsubmit.setEnabled(true);
												lblamount.setText("");
												lblpin.setText("");
											}
										});
									}
								} catch (Exception ex) {
									ex.printStackTrace();
									runOnUIThread(new Runnable() {
										@Override
										public void run() {
											btnsubmit.setEnabled(true);
											UtilsUI.showMessageDialog("Failed Withdrawal : " + ex.getMessage(), getActivity());
										}
									});


								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();

		}


	}

	@Override
	public void onStop() {
		super.onStop();
		TradingApplication.getInstance().removeUIListener(onAccountListener.class, this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After unbinding, the bound view fields must not be touched, yet async callbacks may
		// still post work that uses them.
		unbinder.unbind();
	}

	private void setUpLayout() {

	}

	/**
	 * The preference key under which the chooser and loadAccount store the selected trading id.
	 */
	public static String DATA_ACCOUNT_CACHE = "portfolio.account";

	@Override
	public void newMessage(Account obj) {
		// Only a push for the currently selected trading id is accepted; it replaces the stored
		// object, and the labels are redrawn on the UI thread.
		if (accountselected != null && accountselected.getTradingId().equals(obj.getTradingId())) {
			accountselected = obj;

			runOnUIThread(new Runnable() {
				@Override
				public void run() {
					loadAccount();
				}
			});
		}
	}

	/**
	 * Redraws the labels from accountselected, stores its id under DATA_ACCOUNT_CACHE, and colours
	 * NOB: negative gets the minus colour, positive the plus colour, and exactly zero the zero
	 * colour.
	 */
	public void loadAccount() {
		if (accountselected != null) {
			lbltradingid.setText(accountselected.getTradingId());
			lblname.setText(accountselected.getName());
			lblnob.setText("NOB : " + numberFormat.format(accountselected.getNetAC()));
			com.brarizo.data.Utils.putString(DATA_ACCOUNT_CACHE, accountselected.getTradingId());

			if (accountselected.getNetAC() < 0) {
				lblnob.setTextColor(colminus);
			} else if (accountselected.getNetAC() > 0) {
				lblnob.setTextColor(colplus);
			} else {
				lblnob.setTextColor(colzero);
			}
			lblstartingbal.setText(formatterRoundingDown.format(accountselected.getNetAC()));

		}
	}

	@Override
	public void newMessage(Vector<Account> obj) {

	}

	@Override
	public void onStarted(NetworkProcessor networkProcessor) {

	}

	@Override
	public void onExceptionThrown(NetworkProcessor networkProcessor, TransactionException e) {

	}

	/**
	 * Only TR_ACCOUNT replies are acted on; their raw data is passed to TradingEngine.onTRAccount.
	 */
	@Override
	public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {
		EQStringTCPTransaction trans = (EQStringTCPTransaction) transaction;
		if (trans.getTypedata().equals(TradingEngine.TR_ACCOUNT)) {
			TradingEngine.getInstance().onTRAccount(trans.getData());
		}
	}

	@Override
	public void onEnded(NetworkProcessor networkProcessor) {

	}

	@Override
	public String getUiName() {
		// Identifier this screen reports to the base fragment.
		return "ui.fundwithdrawal";
	}

}
