/*
 * Shows the statement PDF files of one trading account and opens a tapped file in an external PDF
 * viewer. On resume a PIN check may run first; after it, loadForm picks the account (cached
 * trading id, else the first account in the TradingStore account model), fills the header labels
 * and starts a background fetch of the file list. The fetch turns each record into an Article
 * dated from its file name, sorts newest first, and on the UI thread swaps the items into
 * listTCSOA, the list the adapter shares. Tapping the header opens an account picker that caches
 * the choice and reloads.
 */
package com.dorravik.tradesmart.fragments;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.feed.model.Article;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.etop.mobile.utils.UtilsUI;
import com.brarizo.socket.feed.FeedEngine;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.NewsListAdapter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.core.DialogPinTrading;
import com.dorravik.tradesmart.core.onClickNewsItem;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.net.URI;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONSimpleArray;
import org.json.simple.JSONSimpleObject;
import org.json.simple.JSONValue;

public class FragmentTCSoa extends BaseFragment implements onClickNewsItem{ 

	private View view;
	SFUIRegular lbltradingid;
	SFUIRegular lblname;
	SFUIRegular lblnob;
	private RelativeLayout container_identity;
	private RecyclerView list_news;

	/**
	 * Used only for the NOB label, with the pattern "#,##0".
	 */
	private NumberFormat numberFormat = Utils.getDecimalFormat("#,##0");

	/**
	 * The account whose files are shown. It stays null when the store has no accounts, and
	 * onPostExecute compares against it to drop results for an account no longer selected.
	 */
	private Account accountselected;
	private NewsListAdapter mAdapter;
	/**
	 * The same list instance is handed to the adapter, so it is changed in place with clear and
	 * addAll; assigning a new list would leave the adapter showing the old one.
	 */
	private List<Article> listTCSOA = new ArrayList<>();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_tcsoa, container, false);
		initView();
		return view;
	}

	private void initView() {

		list_news = (RecyclerView) view.findViewById(R.id.list);
		// Passing this as the listener routes item taps back to onClickNews.
		mAdapter = new NewsListAdapter(this.getContext(),listTCSOA,this);

		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this.getContext());
		list_news.setLayoutManager(mLayoutManager);
		list_news.setItemAnimator(new DefaultItemAnimator());
		list_news.setAdapter(mAdapter);

		lbltradingid=(SFUIRegular)view.findViewById(R.id.lbltradingid);
		lblname=(SFUIRegular)view.findViewById(R.id.lblname);
		lblnob=(SFUIRegular)view.findViewById(R.id.lblnob);
		container_identity=(RelativeLayout)view.findViewById(R.id.container_identity);

		container_identity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showIdentityDialog();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// When showPinTrading returns true, the PIN dialog drives the flow through this callback:
		// PIN_OK loads the form and any other result goes to the market page. When it returns
		// false, the form loads at once.
		if(!showPinTrading(new UtilsUI.DialogResponse() {
			@Override
			public void performClick(DialogInterface dialog, int which) {
				if (which == DialogPinTrading.PIN_OK) {
					loadForm();
				}else{
					showMarketPage();
				}
			}
		})){
			loadForm();
		}
	}

	/**
	 * Account order: a cached trading id found in the store wins; an empty cache or an id no
	 * longer in the store falls back to the first account; with an empty store accountselected
	 * keeps whatever value it already had, possibly null.
	 */
	public void loadForm() {
		//load account from cache
		String cachelastAC = com.brarizo.data.Utils.getString(TabbedPortfolio.DATA_ACCOUNT_CACHE, "");
		if (cachelastAC.isEmpty()) {
			getDefaultAccount();
		} else {
			Account temp = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{cachelastAC});
			if (temp == null) {
				getDefaultAccount();
			} else {
				accountselected = temp;
			}
		}
		loadAccount();
		if(accountselected!=null) {
			com.brarizo.data.Utils.putString(TabbedPortfolio.DATA_ACCOUNT_CACHE, accountselected.getTradingId());
			// Runs only with an account, since the request needs its trading id.
			populateTCSoaList();
		}
		LogManager.i(this,"onResume:"+ accountselected);
	}

	@Override
	public void onClickNews(Article item) {
		try {
			// Stores tab index 3 under "tab_selected_" plus the BrariZoTabbedMarket class name
			// before leaving this screen.
			com.brarizo.data.Utils.putInt("tab_selected_" + BrariZoTabbedMarket.class.getName(), 3);
			String iduser = FeedEngine.getInstance().username;
			String idpass = FeedEngine.getInstance().passwordMD5;
			String acc = accountselected.getTradingId();
			String filename = item.getID();

			Intent in = new Intent(Intent.ACTION_VIEW);
			String url = String.format(TradingApplication.IP_HISTORY + "/TCSOAFiles/%s/%s?filename=%s&tradingId=%s", iduser, idpass,filename,acc);
			// the url carries the credentials, so only non-secret parts are logged
			LogManager.i(this, "url filename="+filename+" tradingId="+acc);
			in.setDataAndType(Uri.parse(url),"application/pdf");

			// FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack once the user leaves
			// it.
			in.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

			startActivity(in);

		} catch (ActivityNotFoundException e) {
			// Reached when no installed app handles a PDF URL of this form.
			UtilsUI.showMessageDialog("Cannot open pdf viewer",getActivity(),true);
		}
	}

	/**
	 * Leaves accountselected unchanged when the account model is empty.
	 */
	public void getDefaultAccount(){
		if(TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size()>0){
			accountselected = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByIndex(0);
		}
	}

	/**
	 * Also writes the trading id to DATA_ACCOUNT_CACHE, the key FragmentWithdrawalList reads, so
	 * that screen starts on the same account.
	 */
	public void loadAccount(){
		if(accountselected !=null){
			lbltradingid.setText(accountselected.getTradingId());
			lblname.setText(accountselected.getName());
			lblnob.setText("NOB : "+numberFormat.format(accountselected.getNetAC()));
			com.brarizo.data.Utils.putString(TabbedPortfolio.DATA_ACCOUNT_CACHE, accountselected.getTradingId());
		}
	}

	private void populateTCSoaList() {
		getRequestTCSOAList(accountselected.getTradingId());
	}

	private void refreshSelectedTab(){}

	@Override
	public String getUiName(){
		return "ui.tcsoa";
	}

	/**
	 * Clears the shown list at once so the previous account's files vanish while loading; accId is
	 * captured for the background thread and for the staleness check in onPostExecute.
	 */
	private void getRequestTCSOAList(final String accId) {
		listTCSOA.clear();
		mAdapter.notifyDataSetChanged();
		showProgress = true;
		// Filled only in doInBackground and read only in onPostExecute, which AsyncTask runs after
		// doInBackground returns.
		final List<Article> result = new ArrayList<>();
		new AsyncTask<Object, Object,Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				runOnUIThread(new Runnable() {
					@Override
					public void run() {
						showProgress();
					}
				});
			}
			@Override
			protected Object doInBackground(Object[] params) {
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					String iduser = FeedEngine.getInstance().username;
					String idpass = FeedEngine.getInstance().passwordMD5;
					String surl = String.format(TradingApplication.IP_HISTORY + "/TCSOAListFiles/%s/%s?tradingId=%s", iduser, idpass,accId);
					// the url carries the credentials, so only the trading id is logged
					LogManager.i(this, "surl tradingId="+accId);
					URI url = URI.create(surl);
					HttpGet hrequest = new HttpGet(url);
					hrequest.addHeader("Accept", "application/json");
					hrequest.addHeader("Content-type", "application/json");
					HttpResponse response = client.execute(hrequest);
					HttpEntity entity = response.getEntity();

					if (entity != null) {
						@SuppressWarnings("unused")
						long len = entity.getContentLength();
						String responseString = EntityUtils.toString(entity);

						// The response must be a JSON object whose "records" array holds objects
						// with "path" and "fileName" strings.
						JSONSimpleObject respObj = (JSONSimpleObject) JSONValue.parse(responseString);
						JSONSimpleArray files = (JSONSimpleArray) respObj.get("records");
						// ddMMyy parses "_soa" names, yyyyMMdd parses "TC" names, and dd-MM-yyyy
						// is the displayed form.
						SimpleDateFormat curFormattershort = new SimpleDateFormat("ddMMyy");
						SimpleDateFormat curFormattershortTC = new SimpleDateFormat("yyyyMMdd");
						SimpleDateFormat curFormatterfull = new SimpleDateFormat("dd-MM-yyyy");
						for (int i = 0; i < files.size(); i++) {
							JSONSimpleObject fileRecord = (JSONSimpleObject) files.get(i);
							LogManager.i(this, "onresponse " + fileRecord.toJSONString());

							String filepath =(String) fileRecord.get("path");
							String filename =(String) fileRecord.get("fileName");
							String tradingId =(String) fileRecord.get("tradingId");
							// A file name matching neither pattern keeps the current date.
							Date real=new Date();
							// Example: "ACC_soaDDMMYY.pdf" splits on "_" into "ACC" and
							// "soaDDMMYY.pdf"; removing "soa" and ".pdf" leaves "DDMMYY", parsed
							// as ddMMyy.
							if(filename.contains("_soa")) {
								String filenamesplit[] = filename.split("\\_");
								String datetxt="";
								if(filenamesplit.length>0){
									datetxt = filenamesplit[1];
									datetxt=datetxt.replace("soa","");
									datetxt=datetxt.replace(".pdf","");
								}else{
									datetxt=curFormattershort.format(new Date());
								}
								real=curFormattershort.parse(datetxt);
							}else if(filename.startsWith("TC")){
								String filenamesplit[]= filename.split("\\-");
								String datetxt="";
								if(filenamesplit.length>0){
									datetxt = filenamesplit[1];
									datetxt=datetxt.replace(".pdf","");
								}else{
									datetxt=curFormattershort.format(new Date());
								}
								real=curFormattershortTC.parse(datetxt);
							}

							// Id, title and content all carry the file name and the link the
							// server path; the formatted date is for display and the Date for
							// sorting.
							Article feed = new Article();
							feed.setID(filename);
							feed.setContent(filename);
							feed.setLink(filepath);
							feed.setTitle(filename);
							feed.setDate(curFormatterfull.format(real));
							feed.setRealDate(real);
							result.add(feed);
						}

						// Descending by real date, so the newest statement comes first.
						Collections.sort(result, new Comparator<Article>() {
							@Override
							public int compare(Article o1, Article o2) {
								return o2.getRealDate().compareTo(o1.getRealDate());
							}
						});
					}
				} catch (Exception e) {
					// Any failure (network, non-JSON body, missing "records", unparseable date)
					// ends the loop; onPostExecute still runs afterwards, so records added before
					// the failure are shown, unsorted.
					e.printStackTrace();
					runOnUIThread(new Runnable() {
						@Override
						public void run() {
							hideProgress();
							// The fragment may be detached by the time the background work fails,
							// so the dialog is shown only with an activity.
							if (getActivity() != null) {
								UtilsUI.showMessageDialog("Cannot load statement list", getActivity(), true);
							}
						}
					});
				} finally {
					// A new client is made per request, so its connection manager is shut down
					// after each one, success or failure.
					client.getConnectionManager().shutdown();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object o) {
				runOnUIThread(new Runnable() {
					@Override
					public void run() {
						hideProgress();
					}
				});
				// Publishes only if the selected account is still the one requested; otherwise a
				// slow response for an earlier pick would overwrite the list of the newer one.
				if (accountselected != null && accId.equals(accountselected.getTradingId())) {
					listTCSOA.clear();
					listTCSOA.addAll(result);
				}
				mAdapter.notifyDataSetChanged();
			}
		}.execute();

	}

	/**
	 * Labels read "tradingId [name]" in store order, so the picked index maps straight back into
	 * vacc.
	 */
	private void showIdentityDialog(){
		final Vector vacc=TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT);
		String[] accountLabels=new String[vacc.size()];
		for(int i=0;i<vacc.size();i++){
			accountLabels[i]=((Account) vacc.get(i)).getTradingId() + " [" + ((Account) vacc.get(i)).getName() + "]";
		}

		new MaterialDialog.Builder(getContext())
				.title("CHOOSE ACCOUNT")
				.titleColor(ContextCompat.getColor(getContext(),R.color.colorPrimary))
				.titleGravity(GravityEnum.CENTER)
				.items(accountLabels)
				.itemsGravity(GravityEnum.START)
				.itemsCallback(new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
						// A pick sets and caches the account, refreshes the header and reloads the
						// list for it.
						accountselected = (Account) vacc.get(which);
						com.brarizo.data.Utils.putString(TabbedPortfolio.DATA_ACCOUNT_CACHE, accountselected.getTradingId());
						loadAccount();
						populateTCSoaList();
					}
				})
				.positiveText("OK")
				.buttonsGravity(GravityEnum.CENTER)
				.positiveColor(ContextCompat.getColor(getContext(),R.color.colorGreen))
				.show();
	}
}
