/*
 * Runs the quote screen. It holds a stock code field and a board field, a search entry point and a
 * remarks bell, above child quote tabs. On each resume it reads the stored code, which defaults to
 * empty, and the stored board, which defaults to "RG". It fills both fields and shows the bell
 * only when StockParser has a remark for the code. The search button and stock field open
 * AddStock, and the bell lists the stock's remarks in a dialog. ButterKnife binds the views in
 * initView and unbinds them in onDestroyView.
 */
package com.dorravik.tradesmart.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.feed.engine.parser.StockParser;
import com.brarizo.etop.mobile.utils.UtilsUI;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.AddStock;
import com.dorravik.tradesmart.core.TabbedBaseFragment;
import com.dorravik.tradesmart.utils.ViewPagerAdapter;

public class TabbedQuote extends TabbedBaseFragment {

  private boolean bestQuoteLoaded, doneLoaded, tradePriceLoaded, dailiyLoaded, chartLoaded, fundamentalLoaded,tradedBookLoaded;

  private boolean first = true;

  private Context context;
  /**
   * Preference keys for the last stock code and board. UI_STOCK_SELECTED is also passed to
   * AddStock as its target key.
   */
  public static String UI_STOCK_SELECTED = "tabbed_quote_stock";
  public static String UI_BOARD_SELECTED = "tabbed_quote_board";

  private ViewPagerAdapter adapter;

  @BindView(R.id.btnSearch)
  ImageView btnSearch;

  @BindView(R.id.iconBell)
  ImageView iconBell;

  private Unbinder unbinder;

  /**
   * Stock code read in onResume. It decides whether the bell is shown and which remarks the dialog
   * lists.
   */
  private String code = "";

  @BindView(R.id.searchBoard)EditText searchBoard;

  @BindView(R.id.searchStock)
  EditText searchStock;

  @Override
  public void onResume() {
    super.onResume();
    code = com.brarizo.data.Utils.getString(UI_STOCK_SELECTED, "");
    String board = com.brarizo.data.Utils.getString(UI_BOARD_SELECTED, "RG");

    searchStock.setText(code);
    searchBoard.setText(board);
    LogManager.i(this, "onresume:" + code + ":");
    // The bell is hidden first, so it stays hidden for an empty code or a code whose remark string
    // is empty.
    iconBell.setVisibility(View.GONE);

    if(!code.isEmpty()) {

      if(!StockParser.getRemarkByCode(code).isEmpty()) iconBell.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    LogManager.i(this, "onDestroyView");
    // Clears the bound view fields and click listeners. The binding throws IllegalStateException
    // if it is unbound a second time.
    unbinder.unbind();
  }

  @OnClick({R.id.btnSearch, R.id.searchStock})
  public void onClickSearch(){
    Intent intent = new Intent(getContext(), AddStock.class);
    intent.putExtra("title", "Add Stock");
    intent.putExtra(AddStock.UI_TARGET_STOCK_SELECTED, UI_STOCK_SELECTED);
    intent.putExtra(AddStock.UI_SYNC_ORDERPAD, "true");
    startActivity(intent);
  }

  @OnClick(R.id.iconBell)
  public void onClickBell(){
    LogManager.i(this, "bell clicked");

    showConfirmNotasiDialog();
  }

    /**
     * Lists each non-empty remark code s as "(s) " followed by its entry in
     * StockParser.remarksDetail, then a blank line. Codes {"X", ""} therefore give one entry.
     * Nothing is shown when no code is selected.
     */
    public void showConfirmNotasiDialog(){
        if(!code.isEmpty()) {
            String[] strs = StockParser.getRemarkArrayByCode(code);

            StringBuffer sb = new StringBuffer();

            for (String s : strs) {
                if (!s.isEmpty()) {
                    sb.append("(" + s + ") " + StockParser.remarksDetail.get(s));
                    sb.append("\n\n");
                }
            }
            UtilsUI.showMessageDialog(sb.toString(), "Close", getActivity());
        }
    }


  @Override
  protected void initView() {
    menuTopPanel = (LinearLayout) view.findViewById(R.id.menuTopPanel);
    // Needs view to be inflated already. The returned Unbinder is kept so onDestroyView can
    // release the bindings.
    unbinder = ButterKnife.bind(this,view);
  }

  @Override
  public void initFragment() {
    uiFragment.put("ui.bestquote", new Quote_BestQuote());
    uiFragment.put("ui.tradeprice", new Quote_TradePrice());
    uiFragment.put("ui.chart", new SCIChartStockChartFragment());
    uiFragment.put("ui.fundamental", new Quote_Fundamental());
    uiFragment.put("ui.daily", new QuoteTabbedDaily());
    uiFragment.put("ui.doneh", new QuoteDoneH());
  }

  @Override
  public View getCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_tabbed_quote, container, false);
  }

  @Override
  public String getUiName() {
    return "ui.quote";
  }

  @Override
  public int getIdMainPanel() {
    return R.id.mainPanel;
  }
}
