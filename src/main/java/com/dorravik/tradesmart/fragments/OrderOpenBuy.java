/*
 * Shows a two-part table of open orders in which a header list and a body list scroll vertically
 * together, and two horizontal scroll views keep their columns lined up. Both lists get their
 * adapters from one OrderListSortAndFilter, built in initView with fixed side, status and
 * time-sort settings. On every resume, onLoad picks the account and stock, writes them into that
 * filter and registers it with TradingApplication as an order listener; onStop unregisters it. The
 * amend and withdraw dialogs only switch panels between their steps and show rows from the shared
 * bottomList.
 */
package com.dorravik.tradesmart.fragments;

import aligningrecyclerview.AligningRecyclerView;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.listener.onOrderListener;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.trading.model.Order;
import com.brarizo.etop.mobile.utils.EQLog;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.BottomSheetAdapter;
import com.dorravik.tradesmart.adapters.HeaderAdapter;
import com.dorravik.tradesmart.adapters.OpenBuyAdapter;
import com.dorravik.tradesmart.adapters.OpenBuyHeaderAdapter;
import com.dorravik.tradesmart.adapters.OrderListSortAndFilter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.core.MyHorizontalScrollView;
import com.dorravik.tradesmart.models.BottomSheetModel;
import com.dorravik.tradesmart.models.OpenBuyModel;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.util.ArrayList;
import java.util.List;

public class OrderOpenBuy extends BaseFragment
{
	/**
	 * Root layout inflated in onCreateView; every findViewById for the table goes through it, so
	 * initView must run only after it is set.
	 */
	View view;

	/**
	 * Rows filled by populateList; cleared before each fill so repeated calls do not add rows.
	 */
	private List<OpenBuyModel> list = new ArrayList<>();
	private List<OpenBuyModel> listHeader = new ArrayList<>();
	/**
	 * One row list shared by the amend and withdraw dialogs; each dialog refills it through
	 * populateBottomList when it opens.
	 */
	private List<BottomSheetModel> bottomList = new ArrayList<>();

	private AligningRecyclerView list_firstheader, list_header, list_openbuy;
	private OpenBuyAdapter mAdapter;
	private OpenBuyHeaderAdapter mAdapterHeader;

	private RecyclerView list_ammend;
	private LinearLayout confirmAmmendButton;
	private LinearLayout closeAmmend;
	private LinearLayout cancelAmmendButton;
	private LinearLayout container_ammend_form;
	private LinearLayout container_ammend_table;
	private LinearLayout btnAmmendOrder;

	private LinearLayout confirmWithdrawButton;
	private LinearLayout cancelWithdrawButton;
	private LinearLayout closeWithdraw;

	private RecyclerView list_withdraw;
	private SFUIRegular tvQuestionWIthdraw;

	/**
	 * Replaced each time a dialog opens, so it always belongs to the most recently shown dialog.
	 */
	private BottomSheetAdapter adapter;

	private MyHorizontalScrollView header_scroll, body_scroll_horizontal;

	/**
	 * The single sort and filter object handed to both list adapters and to TradingApplication, so
	 * one filter change reaches both lists.
	 */
	private OrderListSortAndFilter orderListSortAndFilter; 
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_order_openbuy, container, false);

		initView();
		
		return view;
	}

	/**
	 * The order matters: the filter must exist before the two adapters that receive it are built,
	 * and syncList can only run after setUpListHeader and setUpList, because it adds listeners to
	 * list_header and list_openbuy and would fail while they are null.
	 */
	public void initView()
	{
		orderListSortAndFilter= new OrderListSortAndFilter();
		orderListSortAndFilter.setBos("1|M");
		orderListSortAndFilter.setStatus("o,O,P");
		orderListSortAndFilter.setCompare(Order.compareByTime(false));
		
		list_firstheader = (AligningRecyclerView) view.findViewById(R.id.list_firstheader);
		setUpView();
		setUpListHeader();
		setUpList();
		syncList();
		setUpBodyHeaderList();
	}


	private void syncList()
	{
		// An array is used so each anonymous listener can refer to the other, which is only
		// assigned after the first one is created.
		final RecyclerView.OnScrollListener[] scrollListeners = new RecyclerView.OnScrollListener[3];
		scrollListeners[0] = new RecyclerView.OnScrollListener()
		{
			@Override public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				// The partner's listener is removed while it is scrolled and then added back.
				// Otherwise a drag of dy=30 on the header would scroll the body by 30, the body's
				// listener would scroll the header by 30 again, and the two would keep feeding
				// each other.
				list_openbuy.removeOnScrollListener(scrollListeners[1]);
				list_openbuy.scrollBy(dx, dy);
				list_openbuy.addOnScrollListener(scrollListeners[1]);
			}
		};

		scrollListeners[1] = new RecyclerView.OnScrollListener()
		{
			@Override public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				list_header.removeOnScrollListener(scrollListeners[0]);
				list_header.scrollBy(dx, dy);
				list_header.addOnScrollListener(scrollListeners[0]);
			}
		};
		list_header.addOnScrollListener(scrollListeners[0]);
		list_openbuy.addOnScrollListener(scrollListeners[1]);

		//----------------- HORIZONTAL SCROLL -----------------

		header_scroll = (MyHorizontalScrollView) view.findViewById(R.id.header_scroll);
		body_scroll_horizontal = (MyHorizontalScrollView) view.findViewById(R.id.body_scroll_horizontal);

		// Horizontal syncing uses scrollTo with the absolute x and y fixed at 0, so both strips
		// end at the same offset rather than adding up deltas.
		body_scroll_horizontal.setOnScrollChangedListener(new MyHorizontalScrollView.OnScrollChangedListener()
		{
			@Override
			public void onScrollChanged(int x, int y, int oldX, int oldY)
			{
				header_scroll.scrollTo(x, 0);
			}
		});

		header_scroll.setOnScrollChangedListener(new MyHorizontalScrollView.OnScrollChangedListener()
		{
			@Override
			public void onScrollChanged(int x, int y, int oldX, int oldY)
			{
				body_scroll_horizontal.scrollTo(x, 0);
			}
		});
	}

	private void setUpListHeader()
	{
		list_header = (AligningRecyclerView) view.findViewById(R.id.list_header);
		mAdapterHeader = new OpenBuyHeaderAdapter(getContext(),orderListSortAndFilter);
		LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(getContext());
		list_header.setLayoutManager(mLayoutManager2);
		list_header.setItemAnimator(new DefaultItemAnimator());
		list_header.setAdapter(mAdapterHeader);
	}

	/**
	 * Builds header models from single key strings, clearing listHeader first so repeated calls
	 * start from an empty list.
	 */
	private void populateListHeader()
	{
		listHeader.clear();

		OpenBuyModel openBuy = new OpenBuyModel("1");
		listHeader.add(openBuy);

		OpenBuyModel openBuy2 = new OpenBuyModel("2");
		listHeader.add(openBuy2);

		OpenBuyModel openBuy3 = new OpenBuyModel("3");

		OpenBuyModel openBuy4 = new OpenBuyModel("4");
		listHeader.add(openBuy4);

		OpenBuyModel openBuy5 = new OpenBuyModel("5");

		OpenBuyModel openBuy6 = new OpenBuyModel("6");
		listHeader.add(openBuy6);

		OpenBuyModel openBuy7 = new OpenBuyModel("7");
		listHeader.add(openBuy7);
	}

	private void setUpList()
	{
		list_openbuy = (AligningRecyclerView) view.findViewById(R.id.list_openbuy);
		mAdapter = new OpenBuyAdapter(getContext(),orderListSortAndFilter);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
		list_openbuy.setLayoutManager(mLayoutManager);
		list_openbuy.setItemAnimator(new DefaultItemAnimator());
		list_openbuy.setAdapter(mAdapter);
	}

	private void setUpBodyHeaderList()
	{
		HeaderAdapter mHeaderAdapter = new HeaderAdapter(getContext());
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
		list_firstheader.setLayoutManager(mLayoutManager);
		list_firstheader.setItemAnimator(new DefaultItemAnimator());
		list_firstheader.setAdapter(mHeaderAdapter);
	}

	private void setUpView()
	{
	}

	/**
	 * The first row holds the column titles and the eight rows after it are dash placeholders, so
	 * the list always has nine rows after a call.
	 */
	private void populateList()
	{
		list.clear();

		OpenBuyModel openBuy = new OpenBuyModel("CODE", "STATUS", "QTY", "PRICE", "DONE PRICE", "DONE QTY");
		list.add(openBuy);

		OpenBuyModel openBuy2 = new OpenBuyModel(
			"-",
			"-",
			"-",
			"-",
			"-",
			"-");
		list.add(openBuy2);

		OpenBuyModel openBuy3 = new OpenBuyModel(
			"-",
			"-",
			"-",
			"-",
			"-",
			"-");
		list.add(openBuy3);

		OpenBuyModel openBuy4 = new OpenBuyModel(
			"-",
			"-",
			"-",
			"-",
			"-",
			"-");
		list.add(openBuy4);

		OpenBuyModel openBuy5 = new OpenBuyModel(
			"-",
			"-",
			"-",
			"-",
			"-",
			"-");
		list.add(openBuy5);

		OpenBuyModel openBuy6 = new OpenBuyModel(
			"-",
			"-",
			"-",
			"-",
			"-",
			"-");
		list.add(openBuy6);

		OpenBuyModel openBuy7 = new OpenBuyModel(
			"-",
			"-",
			"-",
			"-",
			"-",
			"-");
		list.add(openBuy7);

		OpenBuyModel openBuy8 = new OpenBuyModel(
			"-",
			"-",
			"-",
			"-",
			"-",
			"-");
		list.add(openBuy8);

		OpenBuyModel openBuy9 = new OpenBuyModel(
			"-",
			"-",
			"-",
			"-",
			"-",
			"-");
		list.add(openBuy9);
	}

	private void show_ammend_dialog()
	{
	}

	/**
	 * Amend flow: the form panel shows first, btnAmmendOrder swaps it for the table panel, cancel
	 * swaps back, and confirm hides both buttons and shows close, which dismisses the dialog.
	 * Tapping outside also dismisses it because the dialog is cancelable.
	 */
	private void show_ammend_dialog2()
	{
		//custom alertdialog with custom layout xml
		final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.ProgressDialog);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// This local view shadows the fragment's root view, so the lookups below search only the
		// dialog layout.
		final View view = inflater.inflate(R.layout.dialog_action_ammend, null);
		builder.setView(view);
		final AlertDialog alert = builder.create();
		list_ammend = (RecyclerView) view.findViewById(R.id.list_ammend);
		container_ammend_form = (LinearLayout) view.findViewById(R.id.container_ammend_form);
		container_ammend_table = (LinearLayout) view.findViewById(R.id.container_ammend_table);
		btnAmmendOrder = (LinearLayout) view.findViewById(R.id.btnAmmendOrder);
		cancelAmmendButton = (LinearLayout) view.findViewById(R.id.cancelAmmendButton);
		confirmAmmendButton = (LinearLayout) view.findViewById(R.id.confirmAmmendButton);
		closeAmmend = (LinearLayout) view.findViewById(R.id.closeAmmend);

		container_ammend_form.setVisibility(View.VISIBLE);

		btnAmmendOrder.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				container_ammend_form.setVisibility(View.GONE);
				container_ammend_table.setVisibility(View.VISIBLE);
			}});

		cancelAmmendButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				container_ammend_form.setVisibility(View.VISIBLE);
				container_ammend_table.setVisibility(View.GONE);
			}
		});

		confirmAmmendButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				confirmAmmendButton.setVisibility(View.GONE);
				cancelAmmendButton.setVisibility(View.GONE);
				closeAmmend.setVisibility(View.VISIBLE);
			}
		});

		closeAmmend.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				alert.dismiss();
			}
		});

		// The adapter is given bottomList before populateBottomList refills it, so the rows it
		// shows are the three rows written by that call.
		adapter = new BottomSheetAdapter(getContext(), bottomList);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
		list_ammend.setLayoutManager(mLayoutManager);
		list_ammend.setItemAnimator(new DefaultItemAnimator());
		list_ammend.setAdapter(adapter);
		populateBottomList();

		// The animation style is set on the window attributes before show so the entry animation
		// applies on first display.
		alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		alert.setCancelable(true);
		alert.show();
	}

	/**
	 * Withdraw flow: cancel closes at once, and confirm hides the question and both buttons and
	 * leaves only close, which dismisses the dialog.
	 */
	private void show_withdraw_dialog()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.ProgressDialog);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.dialog_action_withdraw, null);
		builder.setView(view);
		final AlertDialog alert = builder.create();
		list_withdraw = (RecyclerView) view.findViewById(R.id.list_withdraw);
		tvQuestionWIthdraw = (SFUIRegular) view.findViewById(R.id.tvQuestionWIthdraw);
		cancelWithdrawButton = (LinearLayout) view.findViewById(R.id.cancelWithdrawButton);
		confirmWithdrawButton = (LinearLayout) view.findViewById(R.id.confirmWithdrawButton);
		closeWithdraw = (LinearLayout) view.findViewById(R.id.closeWithdraw);

		cancelWithdrawButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				alert.dismiss();
			}
		});

		confirmWithdrawButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				tvQuestionWIthdraw.setVisibility(View.GONE);
				confirmWithdrawButton.setVisibility(View.GONE);
				cancelWithdrawButton.setVisibility(View.GONE);
				closeWithdraw.setVisibility(View.VISIBLE);
			}
		});

		closeWithdraw.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				alert.dismiss();
			}
		});

		adapter = new BottomSheetAdapter(getContext(), bottomList);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
		list_withdraw.setLayoutManager(mLayoutManager);
		list_withdraw.setItemAnimator(new DefaultItemAnimator());
		list_withdraw.setAdapter(adapter);
		populateBottomList();

		alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		alert.setCancelable(true);
		alert.show();
	}

	/**
	 * Clears and refills bottomList with three rows, the first with sample figures and the other
	 * two with dashes, so repeated dialog openings do not stack rows.
	 */
	private void populateBottomList()
	{
		bottomList.clear();

		BottomSheetModel model = new BottomSheetModel(
			"1,453",
			"2,180",
			"2,190",
			"1");
		bottomList.add(model);

		BottomSheetModel model2 = new BottomSheetModel(
			"-",
			"-",
			"-",
			"-");
		bottomList.add(model2);

		BottomSheetModel model3 = new BottomSheetModel(
			"-",
			"-",
			"-",
			"-");
		bottomList.add(model3);
	}

	/**
	 * Runs on every resume. The account comes from TabbedPortfolio's default; if that is empty and
	 * TradingStore holds accounts, the first account's trading id is used and cached under
	 * DATA_ACCOUNT_CACHE for later lookups. With no accounts, the empty id is passed on unchanged.
	 */
	public void onLoad()
	{
		EQLog.msg("onload OrderOpenBuy");
		
		String accid=TabbedPortfolio.getAccountDefault();
		if(accid.isEmpty())
		{
				if(TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size()>0)
				{
					accid=((Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).get(0)).getTradingId();
					Utils.putString(TabbedPortfolio.DATA_ACCOUNT_CACHE,accid);
				}
		}
		// The stock filter comes from TabbedOrder's cache and defaults to an empty string when
		// nothing is cached.
		String stock=Utils.getString(TabbedOrder.DATA_STOCK_CACHE,"");
		
		// The side and status codes are the same ones initView set, so only the account and stock
		// vary between loads.
		orderListSortAndFilter.setFilterData(accid,"1|M",stock,"o,O,P");
		LogManager.i(this,"onLoad:"+accid+":"+stock);
		// Registration happens here and removal in onStop, so the filter receives order updates
		// only between resume and stop.
		TradingApplication.getInstance().addUIListener(onOrderListener.class, orderListSortAndFilter);
	}

	/**
	 * Same account fallback as onLoad, but it reads the cached id directly instead of the
	 * portfolio default and sets only the account, leaving the stock filter unchanged.
	 */
	public void onLoad456()
	{
		EQLog.msg("onload OrderOpenBuy");
		
		String accid=Utils.getString(TabbedPortfolio.DATA_ACCOUNT_CACHE,"");
		if(accid.isEmpty())
		{
			{
				if(TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size()>0)
				{
					accid=((Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).get(0)).getTradingId();
					Utils.putString(TabbedPortfolio.DATA_ACCOUNT_CACHE,accid);
				}
			}
		}
		LogManager.i(this,"onLoad:"+accid);
		orderListSortAndFilter.setAccid(accid);
		TradingApplication.getInstance().addUIListener(onOrderListener.class, orderListSortAndFilter);
	}

	@Override public void onStart()
	{
		super.onStart();
		LogManager.i(this,"onstart");
	}

	/**
	 * Unregisters the listener that onLoad added, so the filter stops receiving order updates
	 * while the fragment is not visible.
	 */
	public void onStop()
	{
		super.onStop();
		EQLog.msg("onstop OrderOpenBuy");
		
		TradingApplication.getInstance().removeUIListener(onOrderListener.class,orderListSortAndFilter);
	}

	@Override public void onResume()
	{
		super.onResume();
		onLoad();
	}

	/**
	 * The null check covers calls made before onCreateView has created the filter; in that case
	 * the change is dropped, and the next onLoad sets the account again.
	 */
	public void onChangeAccount(Account account)
	{
		if(orderListSortAndFilter!=null)
			orderListSortAndFilter.setAccid(account.getTradingId());
	}
	/**
	 * Replaces account and stock together while keeping the fixed side and status codes, and, like
	 * onChangeAccount, does nothing before the filter exists.
	 */
	public void onChangeFilter(String accountId,String stock)
	{
		if(orderListSortAndFilter!=null)
			orderListSortAndFilter.setFilterData(accountId,"1|M",stock,"o,O,P");
	}
}
