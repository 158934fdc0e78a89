/*
 * Shows the ARO signal panel for one stock: the selected code's price summary, a BULL, BEAR or
 * other signal with area, target, support and recommendation values, a battery strength icon and
 * three pivot-based support and resistance rows. onResume reads the stored code, resets the rows
 * and requests a stock summary. That reply leads onTransactionReceived to request the ARO data and
 * to send realtime subscriptions, which onStop cancels. ARO lines from that request, from realtime
 * pushes or from the timerRun file download are parsed into the shared aroSignalModel, and
 * summaries reach selectedStockSummary through the inner listener. render, loadStockSummary and
 * calculateResistance then copy these shared fields into the views and adapter rows.
 */
package com.dorravik.tradesmart.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.FeedConnection;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockSummParser;
import com.brarizo.etop.mobile.feed.listener.onAROListener;
import com.brarizo.etop.mobile.feed.listener.onStockSummReceiverListener;
import com.brarizo.etop.mobile.feed.model.Stock;
import com.brarizo.etop.mobile.feed.model.StockSummary;
import com.brarizo.etop.mobile.feed.model.StringModel;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.engine.OrderIDGenerator;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.AddStock;
import com.dorravik.tradesmart.activities.DisclaimerDialog;
import com.dorravik.tradesmart.adapters.AroAdapter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.models.AROModel;
import com.dorravik.tradesmart.models.AROSignalModel;
import com.dorravik.tradesmart.utils.SFUISemiBold;

import java.net.URI;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Serves both as the ARO line listener (newMessage) and as the network client that receives
 * transaction callbacks, so every data path ends in the same shared model fields.
 */
public class ARO extends BaseFragment implements onAROListener, NetworkClient  {

    View view;
    /**
     * Backs the adapter. populateAROList always refills it with exactly three rows, and
     * calculateResistance writes rows 0 to 2 by index.
     */
    private List<AROModel> aro_list = new ArrayList<>();
    @BindView(R.id.list_aro)
    RecyclerView list_aro;
    @BindView(R.id.margin)
    SFUISemiBold margin;
    @BindView(R.id.textStock)
    SFUISemiBold textStock;
    @BindView(R.id.textchg)
    SFUISemiBold textchg;
    @BindView(R.id.textpercent)
    SFUISemiBold textpercent;
    @BindView(R.id.textAvg)
    SFUISemiBold textAvg;
    @BindView(R.id.textPrev)
    SFUISemiBold textPrev;
    @BindView(R.id.textlast)
    SFUISemiBold textLast;
    @BindView(R.id.textDisclaimer)
    SFUISemiBold textDisclaimer;
    @BindView(R.id.ivSearch)
    ImageView ivSearch;
    @BindView(R.id.textSignal)
    SFUISemiBold textSignal;
    @BindView(R.id.textTechnialTrend)
    SFUISemiBold textTechnialTrend;
    @BindView(R.id.textDesc)
    TextView textDesc;
    @BindView(R.id.tvDate)
    SFUISemiBold tvDate;
    @BindView(R.id.imgBattery)
    ImageView imgBattery;

    @BindView(R.id.nameArea)
    TextView nameArea;

    @BindView(R.id.nameTarget)
    TextView nameTarget;

    @BindView(R.id.nameSupport)
    TextView nameSupport;

    @BindView(R.id.nameRecommendation)
    TextView nameRecommendation;

    @BindView(R.id.valueArea)
    SFUISemiBold textValueArea;

    @BindView(R.id.valueTarget)
    SFUISemiBold textValueTarget;

    @BindView(R.id.valueSupport)
    SFUISemiBold textValueSupport;

    @BindView(R.id.valueRecommendation)
    SFUISemiBold textValueRecommendation;

    /**
     * Released in onDestroyView, which sets the bound view fields back to null.
     */
    private Unbinder unbinder;
    private AroAdapter mAdapter;
    /**
     * Whole-number format for prices and ARO values, so 1234.6 shows as 1,235.
     */
    private NumberFormat formatter = Utils.getDecimalFormat("#,##0");
    /**
     * Two-decimal format used for percentages.
     */
    private NumberFormat formattercomma = Utils.getDecimalFormat("#,##0.00");
    /**
     * Stock code the panel follows. It stays empty until onResume finds a stored one. ARO lines
     * and summaries for any other code are ignored by comparing against it.
     */
    private  String selectedCode = "";
    /**
     * Key under which the chosen code is stored. It is passed to AddStock as the target key and
     * read back in onResume.
     */
    public static String UI_STOCK_SELECTED = "ui.aro.stock";
    private onStockSummaryListener onStockSummaryListener = new onStockSummaryListener();
    /**
     * Looked up from the parser cache for each matching ARO line. A line whose code has no cached
     * Stock is skipped.
     */
    private Stock selectedStock = null;
    /**
     * Last RG-board summary received for selectedCode. It stays null until one arrives, and
     * loadStockSummary and calculateResistance do nothing while it is null.
     */
    private StockSummary selectedStockSummary = null;
    /**
     * Created on the first matching ARO line and then reused, so fields a later branch does not
     * set keep their earlier text.
     */
    private AROSignalModel aroSignalModel = null;
    /**
     * Colour ints resolved in onResume. Until then all three are 0.
     */
    int colminus, colplus, colzero = 0;
    /**
     * Three-decimal format for the support and resistance rows.
     */
    private DecimalFormat formatterdec = Utils.getDecimalFormat("#,##0.000");
    /**
     * Volatile because network callbacks read it off the UI thread. While it is true, replies no
     * longer send realtime subscriptions.
     */
    private volatile boolean isstop = false;
    /**
     * Records whether a first result has been shown. timerRun's completion registers the summary
     * listener only while this is still false.
     */
    private boolean isFistLoad = false;

    /**
     * Vertical crop offsets for levels 1 to 4 in getBatteryIconBak, so the level passed there must
     * be 1 to 4.
     */
    private int[] levelBatteryPositionIcon = {140,88,60,30};
    /**
     * Five icons per colour, indexed by level minus one in getBatteryIcon.
     */
    private int [] batteryRed = {R.drawable.battery_red_1, R.drawable.battery_red_2, R.drawable.battery_red_3, R.drawable.battery_red_4, R.drawable.battery_red_5};
    private int [] batteryGreen = {R.drawable.battery_green_1, R.drawable.battery_green_2, R.drawable.battery_green_3, R.drawable.battery_green_4, R.drawable.battery_green_5};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
      view = inflater.inflate(R.layout.fragment_aro, container, false);
        // Binding must happen before setUpLayout, which uses list_aro, ivSearch and
        // textDisclaimer.
        unbinder = ButterKnife.bind(this, view);
        setUpLayout();
        return view;
    }

    private void setUpLayout() {
        // The adapter holds aro_list itself, so later edits to the list appear after
        // notifyDataSetChanged.
        mAdapter = new AroAdapter(getContext(), aro_list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        list_aro.setLayoutManager(mLayoutManager);
        list_aro.setItemAnimator(new DefaultItemAnimator());
        list_aro.setAdapter(mAdapter);

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the stock picker and passes it the key to store the choice under. onResume
                // reads that key when the fragment comes back.
                Intent intent = new Intent(getContext(), AddStock.class);
                intent.putExtra("title","Add Stock");
                intent.putExtra(AddStock.UI_TARGET_STOCK_SELECTED, UI_STOCK_SELECTED);
                intent.putExtra(AddStock.UI_SYNC_ORDERPAD,"true");
                startActivity(intent);
            }
        });

        textDisclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDisclaimer();
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, so any view update posted later must check getView
        // first.
        unbinder.unbind();
    }

    public void onLoad() {

        // Only resets the three rows. No feed request is made here.
        populateAROList();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Set before the cancellations below so that a reply still in flight does not subscribe
        // again.
        isstop = true;
        // unsubscribe the realtime stock summary and ARO feeds
        performReal("FR5S", "0!" + selectedCode + "#RG");
        performReal("FRAROS","0!"+selectedCode);

    }

    /**
     * Stop path that works through FeedParser and listener registration instead of performReal. It
     * also clears the selection, the cached stock and summary, and the first-load flag, so the
     * next resume starts fresh.
     */
    public void onStop456() {
        super.onStop();
        // The summary listener and the 5S subscription are removed only when a code is set, which
        // matches where onResume456 adds them.
        if (selectedCode != null && !selectedCode.isEmpty()) {
            FeedParser.getInstance().unsubscribe("5S", "5S|" + selectedCode + "#RG");


            DataFeedApplication.getInstance().removeUIListener(onStockSummReceiverListener.class, onStockSummaryListener);
        }

        isFistLoad = false;
        isstop = true;
        selectedStockSummary =null;
        selectedStock=null;
        selectedCode = "";

        DataFeedApplication.getInstance().removeUIListener(onAROListener.class, this);
        FeedConnection.getInstance().unsubscribe("aro");
    }

    /**
     * Chooses the icon by sign and level. A code containing '-' picks red, otherwise '+' picks
     * green, and the level picks the fill. Levels above 5, or a code with neither sign, give the
     * empty icon. render passes the battery string and its length, so "+++" gives batteryGreen[2]
     * and "-----" gives batteryRed[4].
     */
    public Bitmap getBatteryIcon(String code, Integer level){
        LogManager.i(this,"getBatteryIcon="+code+":"+level);

        // Minus is tested first, so a code that holds both signs is shown red.
        if(code.contains("-")){
            // The shown caller passes the length of a string that contains the sign, so the level
            // is at least 1 and level-1 is a valid index.
            if(level <=5)
                return ((BitmapDrawable)getResources().getDrawable(batteryRed[level-1])).getBitmap();
            else
                return ((BitmapDrawable)getResources().getDrawable(R.drawable.battery_empty)).getBitmap();
        }
        else if(code.contains("+")){
            if(level <= 5)
                return ((BitmapDrawable)getResources().getDrawable(batteryGreen[level-1])).getBitmap();
            else
                return ((BitmapDrawable)getResources().getDrawable(R.drawable.battery_empty)).getBitmap();
        }
        else{
            return ((BitmapDrawable)getResources().getDrawable(R.drawable.battery_empty)).getBitmap();
        }


    }

    /**
     * Scales the image so that its longer side equals maxHeight, keeping the aspect ratio. An
     * image whose longer side already fits is returned unchanged. For example, 400x200 with
     * maxHeight 100 takes the width branch: ratio 200/400 = 0.5, so the result is 100x50. If any
     * exception is thrown, the input bitmap is returned.
     */
    public static Bitmap resizeBitmap(Bitmap photo, int maxHeight) {
        try {
            int height = photo.getHeight();
            int width = photo.getWidth();

            // Square images take this branch, so 300x300 with maxHeight 100 becomes 100x100.
            if (height >= width) {
                if (height <= maxHeight) {
                    // if image height already smaller than the required height
                    return photo;
                }
                double imageHeight = photo.getHeight();
                double imageWidth = photo.getWidth();

                double ratio = imageWidth / imageHeight; // 0.66 (if bitmap is
                // 200x300)
                width = (int) (ratio * maxHeight);
                height = maxHeight;
            } else if (width <= maxHeight) {
                // if image width already smaller than the required size
                return photo;
            } else {
                double imageHeight = photo.getHeight();
                double imageWidth = photo.getWidth();

                double ratio = imageHeight / imageWidth;
                // Same truncation on the height side, so 300x200 scaled to width 100 gives height
                // 66.
                height = (int) (ratio * maxHeight);
                width = maxHeight;
            }

            photo = Bitmap.createScaledBitmap(photo, width, height, false);
        } catch (Exception e) {
        }
        return photo;

    }


    /**
     * Crops a 70x28 tile out of one sprite image. The column is 115 when code starts with '-' and
     * 15 otherwise. The row comes from levelBatteryPositionIcon[level-1], so level 2 reads from
     * y=88.
     */
    public Bitmap getBatteryIconBak(String code, Integer level){
        Bitmap baseImage = ((BitmapDrawable)getResources().getDrawable(R.drawable.battery_icon_blue_sm)).getBitmap();
        return Bitmap.createBitmap(baseImage, code.startsWith("-")?115:15, levelBatteryPositionIcon[level-1], 70, 28);
    }

    /**
     * On every resume this reads the code, resolves the colours and resets the rows. It then
     * starts the chain: a stock summary request here, then the ARO request and realtime
     * subscriptions in onTransactionReceived.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the request so that its reply may subscribe to realtime data.
        isstop = false;
        String code = com.brarizo.data.Utils.getString(UI_STOCK_SELECTED, "");
        // Colours are read on resume, and getColor and render rely on them being set.
        colplus = getContext().getResources().getColor(R.color.plus);
        colminus = getContext().getResources().getColor(R.color.minus);
        colzero = getContext().getResources().getColor(R.color.zero);

        LogManager.i(getClass(), "aro stock selected " + code);

        // An empty stored code keeps the previous selectedCode and header text.
        if (!code.equals("")){
            textStock.setText(code);
            selectedCode = code;
        }

        populateAROList();
        // With no code nothing is requested, and the panel keeps its reset rows.
        if(code.isEmpty())
            return;
        // The "#RG" suffix names the board that the summary listener filters on.
        // setNetworkClient(this) routes the reply to onTransactionReceived.
        EQStringTCPTransaction transaction = FeedEngine.getInstance().createTransaction(FeedEngine.TR_STOCK_SUMM);
        transaction.setNetworkClient(this);
        transaction.setData(code + "#RG");
        FeedEngine.getInstance().performTransaction(transaction);

    }

    /**
     * Resume path that subscribes through FeedParser and registers this fragment and the summary
     * listener as UI listeners instead of sending a transaction. onStop456 undoes each of these
     * registrations.
     */
    public void onResume456() {

        super.onResume();
        String code = com.brarizo.data.Utils.getString(UI_STOCK_SELECTED, "");
        colplus = getContext().getResources().getColor(R.color.plus);
        colminus = getContext().getResources().getColor(R.color.minus);
        colzero = getContext().getResources().getColor(R.color.zero);

        LogManager.i(getClass(), "aro stock selected " + code);

        if (!code.equals("")){
            textStock.setText(code);
            selectedCode = code;
            isstop = false;
            DataFeedApplication.getInstance().addUIListener(onStockSummReceiverListener.class, onStockSummaryListener);
            FeedParser.getInstance().subscribe("5S", "5S|" + selectedCode + "#RG");
        }

        populateAROList();

        DataFeedApplication.getInstance().addUIListener(onAROListener.class, this);
        FeedConnection.getInstance().subscribe("aro");
    }

    private void showDisclaimer(){
        DisclaimerDialog cdd = new DisclaimerDialog(getContext(), R.style.ProgressDialog);
        // Touching outside the dialog closes it.
        cdd.setCanceledOnTouchOutside(true);
        cdd.show();
        Log.i(getClass().toString(), "showDisclaimer");
    }

    /**
     * Discards the previous values and puts back three placeholder rows labelled S1/R1, S2/R2 and
     * S3/R3 with zero values. calculateResistance later fills them by index.
     */
    private void populateAROList() {

        aro_list.clear();
        for (int i = 0; i < 3; i++) {
            AROModel data = new AROModel("0", "0", "S"+(i + 1), "R"+ (i+1));
            aro_list.add(data);
        }
    }

    /**
     * Downloads the full ARO list as a text file on a background thread and applies the first line
     * whose code matches selectedCode to aroSignalModel. On the UI thread it then copies the model
     * into the views and recomputes the rows.
     */
    public void timerRun(){
        LogManager.i(this,"timerRun ");
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {

            // Shut down in the finally block, so the connection manager closes after both success
            // and failure.
            HttpClient client = new DefaultHttpClient();
            try {
                URI uri = URI.create(TradingApplication.IP_HISTORY+"/aro/explore.txt");
                HttpGet request = new HttpGet(uri);
                request.addHeader("Content-type", "application/text");
                HttpResponse response = client.execute(request);
                HttpEntity temp = response.getEntity();
                if(temp!=null) {
                    long len = temp.getContentLength();
                    // One ARO record per line, with fields separated by '|'.
                    String[] result = EntityUtils.toString(temp).split("\n");

                    SimpleDateFormat sdfSec = new SimpleDateFormat("HH:mm:ss");
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yy");
                    String currentDateandTime = sdf.format(OrderIDGenerator.getTime());
                    LogManager.i(ARO.this,"selectedCode="+ selectedCode);

                    for (String line : result) {

                        String[] data = line.split("\\|");

                        // data[0] is the code. Only the first matching line is applied because of
                        // the break below, and each line before it is logged as not found.
                        if(data[0].equals(selectedCode)) {
                            // Without a cached Stock for the code, the line is skipped and the
                            // model keeps its earlier state.
                            selectedStock = (Stock) FeedParser.getInstance().get(FeedParser.PARSER_STOCK).getSingleData(data[0]);
                            LogManager.i(ARO.this,"found="+aroSignalModel);

                            if(selectedStock != null){

                                if(aroSignalModel == null)
                                    aroSignalModel = new AROSignalModel();

                                aroSignalModel.setCode(data[0]);

                                String signal = data[3];

                                // SELL and BUY are renamed BEAR and BULL. Any other signal text is
                                // kept as it is and handled by the final else branch.
                                if(signal.equals("SELL"))
                                    signal = "BEAR";
                                else if(signal.equals("BUY"))
                                    signal = "BULL";

                                aroSignalModel.setSignal(signal);
                                aroSignalModel.setTime(data[2]);
                                // Time is parsed as HH:mm:ss and date as MM-dd-yy. A bad value
                                // throws ParseException, caught below, after code and signal have
                                // already been set.
                                aroSignalModel.setDateTime(sdfSec.parse(data[2]));
                                aroSignalModel.setDate(sdf.parse(data[1]));
                                aroSignalModel.setTechnicalTrend(data[4]);
                                aroSignalModel.setCodeName(selectedStock.getName());

                                // areaValue valueSupport valueRecommendation valueTarget
                                double dareaValue=-1, dvalueTarget=-1, dvalueSupport=-1, dvalueRecommendation=-1;
                                // BULL layout: area from fields 10 to 11, target 7 to 8, support 5
                                // to 6, battery string from field 11. The recommendation is not
                                // set, and its number stays -1.
                                if(aroSignalModel.getSignal().equals("BULL")){

                                    aroSignalModel.setValueArea(getFormatter(data[10]) + " up to " +getFormatter(data[11]));
                                    aroSignalModel.setValueTarget(getFormatter(data[7]) + " up to " +getFormatter(data[8]));
                                    aroSignalModel.setValueSupport(getFormatter(data[5]) + " to " +getFormatter(data[6]));

                                    dareaValue = Double.valueOf(data[10]);
                                    dvalueTarget = Double.valueOf(data[7]);
                                    dvalueSupport = Double.valueOf(data[5]);

                                    aroSignalModel.setBattery(data[11]);
                                }
                                else if(aroSignalModel.getSignal().equals("BEAR")){

                                    // BEAR layout: area field 5, target 8 to 9, support 10,
                                    // recommendation field 6 joined with field 7 by " on ",
                                    // battery string from field 13.
                                    aroSignalModel.setValueArea(getFormatter(data[5]));
                                    aroSignalModel.setValueTarget(getFormatter(data[8]) + " to " +getFormatter(data[9]));
                                    aroSignalModel.setValueSupport(getFormatter(data[10]));
                                    aroSignalModel.setValueRecommendation(getFormatter(data[6]) + " on " +data[7]);

                                    dareaValue = Double.valueOf(data[5]);
                                    dvalueTarget = Double.valueOf(data[8]);
                                    dvalueSupport = Double.valueOf(data[10]);
                                    dvalueRecommendation = Double.valueOf(data[6]);
                                    aroSignalModel.setBattery(data[13]);
                                }
                                else {

                                    // Other signals set only area (field 6) and target (field 7),
                                    // with the battery string from field 7. Support and
                                    // recommendation numbers stay -1.
                                    aroSignalModel.setValueArea(getFormatter(data[6]));
                                    aroSignalModel.setValueTarget(getFormatter(data[7]));
                                    dareaValue = Double.valueOf(data[6]);
                                    dvalueTarget = Double.valueOf(data[7]);

                                    aroSignalModel.setBattery(data[7]);
                                }
                                // The -1 defaults mark values the branch did not set.
                                // loadStockSummary colours each value against the previous close,
                                // so a -1 shows in the minus colour for any previous close above
                                // -1.
                                aroSignalModel.setDvalueArea(dareaValue);
                                aroSignalModel.setDvalueTarget(dvalueTarget);
                                aroSignalModel.setDvalueSupport(dvalueSupport);
                                aroSignalModel.setDvalueRecommendation(dvalueRecommendation);

                                //update stock summary
                                StockSummary ss = (StockSummary) FeedParser.getInstance().get(FeedParser.PARSER_STOCKSUMMARY).getSingleData(data[0]+"#RG");
                                // Price fields come from the cached summary for code#RG. If none
                                // is cached, they keep their earlier values.
                                if(ss!=null){
                                    aroSignalModel.setPrice(ss.getFormattedClosing());
                                    aroSignalModel.setChg(ss.getFormattedChange());
                                    aroSignalModel.setPercent(ss.getFormattedPercent());
                                    aroSignalModel.setDchg(ss.getChange());
                                    double dprev = ss.getPrevious();
                                    aroSignalModel.setPrev(dprev);
                                }

                                break;
                            }
                        LogManager.i(ARO.this,"selected code not found "+ data[0]);
                        }

                    }

                }

                }catch (Exception e ){
                // Any failure, network or parsing, is only printed. onPostExecute still runs and
                // shows whatever the model holds.
                e.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {

                // Runs on the UI thread, so the views are set directly here.
                if(selectedStockSummary != null)
                    loadStockSummary();

                if(aroSignalModel != null){
                    SimpleDateFormat sdfdate = new SimpleDateFormat("dd-MM-yyyy");

                    textSignal.setText(aroSignalModel.getSignal());
                    textTechnialTrend.setText(aroSignalModel.getTechnicalTrend());
                    // Reorders the MM-dd-yy date field into dd-MM-yyyy and appends the raw time
                    // text.
                    tvDate.setText(sdfdate.format(aroSignalModel.getDate())+" "+aroSignalModel.getTime());
                    textDesc.setText(aroSignalModel.getCodeName());

                    // The signal text is coloured plus for BULL, minus for BEAR and neutral for
                    // anything else.
                    if(aroSignalModel.getSignal().equals("BULL"))
                        textSignal.setTextColor(colplus);
                    else if(aroSignalModel.getSignal().equals("BEAR"))
                        textSignal.setTextColor(colminus);
                    else
                        textSignal.setTextColor(colzero);

                    nameArea.setText(aroSignalModel.getNameArea());
                    nameTarget.setText(aroSignalModel.getNameTarget());
                    nameSupport.setText(aroSignalModel.getNameSupport());
                    nameRecommendation.setText(aroSignalModel.getNameRecommendation());

                    textValueArea.setText(aroSignalModel.getValueArea());
                    textValueTarget.setText(aroSignalModel.getValueTarget());
                    textValueSupport.setText(aroSignalModel.getValueSupport());
                    textValueRecommendation.setText(aroSignalModel.getValueRecommendation());

                }
                // Registers the summary listener only on the first completion, so later timerRun
                // calls do not register it again from here.
                if(!isFistLoad)
                {
                    isFistLoad = true;
                    DataFeedApplication.getInstance().addUIListener(onStockSummReceiverListener.class, onStockSummaryListener);
                }
                // Refreshes the rows before calculateResistance, which notifies again only when a
                // summary is present.
                mAdapter.notifyDataSetChanged();

                calculateResistance();
            }
        }.execute();

    }

    /**
     * Computes pivot = (high + low + close) / 3 and range = high - low, then gives row i the
     * values pivot minus and plus shift[i] times range. With high 110, low 90 and close 100, pivot
     * is 100 and range is 20, so the rows read 95.280/104.720, 90.000/110.000 and 80.000/120.000.
     * It is synchronized because render and loadStockSummary both call it.
     */
    private synchronized void calculateResistance() {
        if (selectedStockSummary != null) {
            double h = selectedStockSummary.getHighest();
            double l = selectedStockSummary.getLowest();
            double piv = (h + l + selectedStockSummary.getClosing()) / 3;
            double range = h - l;

            // One shift per row, so aro_list must hold at least three rows or get(i) throws.
            double[] shift = new double[]{0.236, 0.5, 1};

            for (int i = 0; i < shift.length; i++) {
                double dshift = shift[i];
                double support = getS(piv, dshift, range);
                double resistent = getR(piv, dshift, range);
                AROModel aroModel = aro_list.get(i);
                aroModel.setSupport(formatterdec.format(support));
                aroModel.setResistance(formatterdec.format(resistent));
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Parses the text and formats it with no decimals, so "1234.6" becomes "1,235". A non-numeric
     * value throws NumberFormatException into the caller's try block.
     */
    private String getFormatter(String value){
        return  formatter.format(Double.valueOf(value));
    }

    /**
     * May be called from feed threads, so all view work is posted to the UI thread. Exceptions
     * inside the posted block are caught and dropped, so the rest of the panel keeps working.
     */
    private void loadStockSummary(){


        if(selectedStockSummary != null)
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                      try {

                          textStock.setText(selectedStockSummary.getCode());
                          textchg.setText(selectedStockSummary.getFormattedRealChange());
                          textpercent.setText(selectedStockSummary.getFormattedPercent() + "%");
                          textAvg.setText("AVG : " + selectedStockSummary.getFormattedAvg());
                          textPrev.setText("Prev : " + selectedStockSummary.getFormattedPrev());
                          textLast.setText(selectedStockSummary.getFormattedClosing());

                          textchg.setTextColor(selectedStockSummary.getColorChg());
                          textpercent.setTextColor(selectedStockSummary.getColorChg());
                          textLast.setTextColor(selectedStockSummary.getColorChg());


                          // The Val percentage is looked up by code from StockParser, separately
                          // from the summary object.
                          margin.setText("Val " + StockParser.getStockValPercent(selectedStockSummary.getCode()) + "%");

                          //load aro
                          if(aroSignalModel != null) {
                              // Each ARO value is coloured by its position against the previous
                              // close. For example, area 1000 with previous 980 gives +20 and the
                              // plus colour.
                              double prev = selectedStockSummary.getPrevious();
                              textValueArea.setTextColor(getColor(aroSignalModel.getDvalueArea()-prev));
                              textValueSupport.setTextColor(getColor(aroSignalModel.getDvalueSupport()-prev));

                              textValueTarget.setTextColor(getColor(aroSignalModel.getDvalueTarget()-prev));
                              textValueRecommendation.setTextColor(getColor(aroSignalModel.getDvalueRecommendation()-prev));
                          }

                          // Recomputes the rows from the new high, low and close.
                          calculateResistance();

                      }catch (Exception e){

                      }

                }
            });
    }

    /**
     * Maps the sign of diff to a colour: negative to the minus colour, positive to the plus
     * colour, exactly zero to the neutral colour.
     */
    private int getColor(double diff){
        int color = colzero;
        if(diff<0)
            color = colminus;
        else if(diff>0)
            color = colplus;
        return color;
    }

    /**
     * The vector variant does nothing. ARO lines arrive one at a time through the single-message
     * overload.
     */
    @Override
    public void newMessage(Vector<StringModel> stringModelVector) {

    }

    /**
     * Parses one ARO line into aroSignalModel. It is called for each line of a TR_AROS reply and
     * for each RTAROS push. The first eight characters of the content are dropped before splitting
     * on '|'.
     */
    @Override
    public void newMessage(StringModel stringModel) {

        // Content shorter than eight characters throws StringIndexOutOfBoundsException here,
        // outside the try block.
        String data[] = stringModel.getContent().substring(8, stringModel.getContent().length()).split("\\|");

        // Lines for any other code are ignored.
        if(data[0].equals(selectedCode)) {
            selectedStock = (Stock) FeedParser.getInstance().get(FeedParser.PARSER_STOCK).getSingleData(data[0]);

            if(selectedStock != null){

                // Locks on the fragment, the same monitor that render and calculateResistance use,
                // so a render waits until the whole model update is done.
                synchronized (this) {
                if(aroSignalModel == null)
                    aroSignalModel = new AROSignalModel();

                try {

                SimpleDateFormat sdfSec = new SimpleDateFormat("HH:mm:ss");
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yy");
                String currentDateandTime = sdf.format(OrderIDGenerator.getTime());
                    LogManager.i(this,"render="+ stringModel.getContent());

                aroSignalModel.setCode(data[0]);

                    String signal = data[3];

                    if(signal.equals("SELL"))
                        signal = "BEAR";
                    else if(signal.equals("BUY"))
                        signal = "BULL";


                    aroSignalModel.setSignal(signal);
                aroSignalModel.setTime(data[2]);
                aroSignalModel.setDateTime(sdfSec.parse(data[2]));
                aroSignalModel.setDate(sdf.parse(data[1]));
                aroSignalModel.setTechnicalTrend(data[4]);
                aroSignalModel.setCodeName(selectedStock.getName());

                double dareaValue=-1, dvalueTarget=-1, dvalueSupport=-1, dvalueRecommendation=-1;
                // BULL layout here: area from fields 10 to 11, target 7 to 8, support 5 to 6,
                // battery string from field 9. The recommendation number stays -1.
                if(aroSignalModel.getSignal().equals("BULL")){

                    aroSignalModel.setValueArea(getFormatter(data[10]) + " up to " +getFormatter(data[11]));
                    aroSignalModel.setValueTarget(getFormatter(data[7]) + " up to " +getFormatter(data[8]));
                    aroSignalModel.setValueSupport(getFormatter(data[5]) + " to " +getFormatter(data[6]));

                    dareaValue = Double.valueOf(data[10]);
                    dvalueTarget = Double.valueOf(data[7]);
                    dvalueSupport = Double.valueOf(data[5]);

                    aroSignalModel.setBattery(data[9]);
                }
                else if(aroSignalModel.getSignal().equals("BEAR")){

                    // BEAR layout here: area field 5, target 8 to 9, support 10, recommendation
                    // field 6 joined with field 7 by " on ", battery string from field 11.
                    aroSignalModel.setValueArea(getFormatter(data[5]));
                    aroSignalModel.setValueTarget(getFormatter(data[8]) + " to " +getFormatter(data[9]));
                    aroSignalModel.setValueSupport(getFormatter(data[10]));
                    aroSignalModel.setValueRecommendation(getFormatter(data[6]) + " on " +data[7]);

                    dareaValue = Double.valueOf(data[5]);
                    dvalueTarget = Double.valueOf(data[8]);
                    dvalueSupport = Double.valueOf(data[10]);
                    dvalueRecommendation = Double.valueOf(data[6]);
                    aroSignalModel.setBattery(data[11]);
                }
                else {

                    // Other signals: area field 6, target field 7, battery string from field 5.
                    // Support and recommendation numbers stay -1.
                    aroSignalModel.setValueArea(getFormatter(data[6]));
                    aroSignalModel.setValueTarget(getFormatter(data[7]));
                    dareaValue = Double.valueOf(data[6]);
                    dvalueTarget = Double.valueOf(data[7]);

                    aroSignalModel.setBattery(data[5]);
                }
                aroSignalModel.setDvalueArea(dareaValue);
                aroSignalModel.setDvalueTarget(dvalueTarget);
                aroSignalModel.setDvalueSupport(dvalueSupport);
                aroSignalModel.setDvalueRecommendation(dvalueRecommendation);

                    // Counting from the end reads the price fields correctly however many signal
                    // fields come before them.
                    int lastIndex = data.length - 1;

                    // the last four fields carry closing, previous, open and volume
                    double closing = Double.parseDouble(data[lastIndex-3]);
                    double prev = Double.parseDouble(data[lastIndex-2]);

                    double open = Double.parseDouble(data[lastIndex-1]);
                    double volume = Double.parseDouble(data[lastIndex]);

                    // Closing 1050 and prev 1000 give diff 50 and per 5.0. A prev of 0 gives an
                    // infinite or NaN percentage, not an exception.
                    double diff = closing - prev;
                    double per = diff / prev * 100;

                    aroSignalModel.setPrice(formatter.format(closing));
                    // getChange builds the signed amount-and-percent text from the same two
                    // prices.
                    aroSignalModel.setChg(getChange(closing, prev));
                    aroSignalModel.setPercent(formattercomma.format(per));
                    aroSignalModel.setDchg(diff);
                    aroSignalModel.setPrev(prev);

                // Parsing runs on the calling thread. Only the view update is posted to the UI
                // thread, and skipped once the view is gone.
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // getView() returns null once the view is destroyed, and by then the bound
                        // fields have been unbound, so render is skipped.
                        if (getView() != null) render();
                    }
                });
                }catch (Exception e){
                    e.printStackTrace();
                }
                }

            }else
                LogManager.i(this,"selected code not found "+ data[0]);
        }

    }

    /**
     * Builds text such as "+50 (5.00%) ". The percentage is cut to two decimals by truncation, not
     * rounding: diff 1 on prev 3 gives 33.333, times 100 is 3333.33, the cast gives 3333, and
     * dividing gives 33.33. A lastprice of zero or less returns an empty string.
     */
    private String getChange(double lastprice, double prev){
        String chg = "";
        if(lastprice > 0)
        {
            double diff = lastprice - prev;

            double per = (diff * 100 / prev);
            per *= 100;
            per = (int) per;
            per /= 100;

            // A negative change keeps the minus sign on the amount but removes it from the
            // percentage, so 950 on 1000 shows "-50 (5.00%) ".
            if (diff > 0)
                chg = "+"+ formatter.format(diff) +" (" + formattercomma.format(per)+"%) ";
            else if(diff==0)
                chg = formatter.format(diff)+"(0.00%) ";
            else
                chg = formatter.format(diff) +" ("+ formattercomma.format(per).replace("-","") +"%) ";

        }
        return  chg;
    }

    /**
     * Copies the shared model into the views. It must run on the UI thread, which newMessage
     * ensures by posting it. It shares its lock with newMessage's parse block, so it sees a
     * complete update.
     */
    public synchronized void render(){

        if(selectedStockSummary != null)
            loadStockSummary();

        if(aroSignalModel != null){
            SimpleDateFormat sdfdate = new SimpleDateFormat("dd-MM-yyyy");

            textSignal.setText(aroSignalModel.getSignal());
            textTechnialTrend.setText(aroSignalModel.getTechnicalTrend());
            tvDate.setText(sdfdate.format(aroSignalModel.getDate())+" "+aroSignalModel.getTime());
            textDesc.setText(aroSignalModel.getCodeName());

            if(aroSignalModel.getSignal().equals("BULL"))
                textSignal.setTextColor(colplus);
            else if(aroSignalModel.getSignal().equals("BEAR"))
                textSignal.setTextColor(colminus);
            else
                textSignal.setTextColor(colzero);

            nameArea.setText(aroSignalModel.getNameArea());
            nameTarget.setText(aroSignalModel.getNameTarget());
            nameSupport.setText(aroSignalModel.getNameSupport());
            nameRecommendation.setText(aroSignalModel.getNameRecommendation());

            textValueArea.setText(aroSignalModel.getValueArea());
            textValueTarget.setText(aroSignalModel.getValueTarget());
            textValueSupport.setText(aroSignalModel.getValueSupport());
            textValueRecommendation.setText(aroSignalModel.getValueRecommendation());

            LogManager.i(this,"getbattery="+aroSignalModel.getBattery());

            // The level is the length of the battery string, so the string's sign picks the colour
            // and its length picks the fill.
            imgBattery.setImageBitmap(getBatteryIcon(aroSignalModel.getBattery(), aroSignalModel.getBattery().length()));

        }

        if(!isFistLoad)
        {
            isFistLoad = true;
        }
        // Refreshes the rows even when no model exists yet, so the placeholders stay visible.
        mAdapter.notifyDataSetChanged();

        calculateResistance();
    }


    @Override
    public void onStarted(NetworkProcessor processor) {
        // Network callbacks may arrive off the UI thread, so progress changes are posted to it.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });
    }

    @Override
    public void onEnded(NetworkProcessor processor) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    @Override
    public void onExceptionThrown(final NetworkProcessor networkProcessor, final TransactionException e) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Progress is hidden before the error is shown, so a failed request does not leave
                // the spinner running.
                hideProgress();
                showError(networkProcessor, e);
            }
        });
    }

    /**
     * Drives the chain started in onResume. A stock summary reply updates the header, subscribes
     * to realtime summaries and requests the ARO data. The ARO reply is split into lines for
     * newMessage and then subscribes to realtime ARO updates.
     */
    @Override
    public void onTransactionReceived(final NetworkProcessor networkProcessor, Transaction transaction) {
            final EQStringTCPTransaction eqStringTCPTransaction = (EQStringTCPTransaction) transaction;
            if (eqStringTCPTransaction.getTypedata().equals(FeedEngine.TR_STOCK_SUMM)) {
                // Goes through the same listener as realtime updates, so the board and code filter
                // applies here too.
                StockSummary ss = new StockSummary(eqStringTCPTransaction.getData());
                StockSummParser.renderSS(ss);
                onStockSummaryListener.newMessage(ss);
                // Skipped after onStop, so a late reply does not reopen a feed that onStop closed.
                // The "1!" prefix is the counterpart of the "0!" that onStop sends.
                if (!isstop)
                    performReal("FR5S", "1!" + selectedCode + "#RG");

                EQStringTCPTransaction t = FeedEngine.getInstance().createTransaction(FeedEngine.TR_AROS);
                t.setData(selectedCode);
                t.setNetworkClient(this);
                FeedEngine.getInstance().performTransaction(t);

            } else if(eqStringTCPTransaction.getTypedata().equals(FeedEngine.TR_AROS)){

                // Each newline-separated line is one ARO record, and newMessage ignores lines for
                // other codes.
                final String [] allData = eqStringTCPTransaction.getData().split("\n");

                    for (String data : allData) {
                        StringModel sm = new StringModel(data);
                        newMessage(sm);
                    }

            if (!isstop)
                performReal("FRAROS","1!"+selectedCode);

            }
    }

    /**
     * Realtime pushes: types starting with RT5S or RTAROS go to the same handlers as the initial
     * replies, and other types are ignored.
     */
    @Override
    public void onRealTransaction(final EQStringTCPTransaction eqStringTCPTransaction) {

        if (eqStringTCPTransaction.getTypedata().startsWith("RT5S")) {
            StockSummary ss = new StockSummary(eqStringTCPTransaction.getData());
            StockSummParser.renderSS(ss);
            onStockSummaryListener.newMessage(ss);

        } else if(eqStringTCPTransaction.getTypedata().startsWith("RTAROS")){
            LogManager.i(this,"rtaros = "+eqStringTCPTransaction.getData());

            StringModel sm = new StringModel(eqStringTCPTransaction.getData());
            newMessage(sm);


        }
    }


    /**
     * Resistance is pivot plus shift times range. For example, pivot 100, shift 0.236 and range 20
     * give 104.72.
     */
    public double getR(double pivot, double shiftval, double range) {
        return pivot + (shiftval * range);

    }

    /**
     * Support is the mirror image: pivot 100, shift 0.236 and range 20 give 95.28.
     */
    public double getS(double pivot, double shiftval, double range) {
        return pivot - (shiftval * range);
    }

    @Override
    public String getUiName() {
        return "ui.aro";
    }


    /**
     * Receives summaries both from DataFeedApplication, once registered, and from the transaction
     * callbacks. It keeps only RG-board summaries for selectedCode.
     */
    private class onStockSummaryListener implements onStockSummReceiverListener {

        @Override
        public void newMessage(Vector<StockSummary> stockSummaryVector) {
            for (StockSummary a : stockSummaryVector) {
                newMessage(a);
            }
        }

        @Override
        public void newMessage(StockSummary stockSummary) {
            if (stockSummary.getBoard().equals("RG") && stockSummary.getCode().equals(selectedCode)) {

                // Stored before loading, so loadStockSummary and calculateResistance read the
                // newest summary.
                selectedStockSummary = stockSummary;
                 loadStockSummary();
            }
        }
    }


}
