/*
 * Displays ARO signal rows (time, code, price, signal and change) and colours them by direction,
 * on top of the base recycler adapter. The constructor installs a FilterSignal in place of the
 * base filter and resolves the three colours once. setFilterSignal later changes the signal type
 * that the filter tests. A tap on a row reports the code shown in that row to the
 * onAROClickListener, if one was given.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.etop.mobile.core.adapter.recycler.BaseRecycleViewEQAdapter;
import com.brarizo.etop.mobile.core.adapter.recycler.SortAndFilterRecyclerFilter;
import com.brarizo.etop.mobile.feed.engine.parser.StockParser;
import com.github.mikephil.charting.charts.BarChart;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.onAROClickListener;
import com.dorravik.tradesmart.models.AROSignalModel;
import com.dorravik.tradesmart.utils.SFUIRegular;

public class AroSignalAdapter extends BaseRecycleViewEQAdapter<AROSignalModel> {

    private Context ctx;
    onAROClickListener click;
    /**
     * Plus, minus and zero colours, resolved once in the constructor so binding does no resource
     * lookups.
     */
    int colplus,colminus, colzero;
    public AroSignalAdapter(Context ctx, onAROClickListener click) {
        super(ctx);
        this.click = click;
        // filter is inherited from the base class. setFilterSignal casts it to FilterSignal, so
        // this assignment has to stay, and setAdapter links the new filter to this adapter.
        this.filter = new FilterSignal();
        filter.setAdapter(this);
        colplus = ctx.getResources().getColor(R.color.plus);
        colminus = ctx.getResources().getColor(R.color.minus);
        colzero = ctx.getResources().getColor(R.color.zero);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_aro_signal, parent, false);

        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUIRegular time;
        public SFUIRegular code;
        public SFUIRegular price;
        public SFUIRegular signal;
        public SFUIRegular chg;

        public BarChart bar_chart;
        public MyViewHolder(View view) {
            super(view);
            time = (SFUIRegular)view.findViewById(R.id.time);
            code = (SFUIRegular)view.findViewById(R.id.code);
            price = (SFUIRegular)view.findViewById(R.id.price);
            signal = (SFUIRegular)view.findViewById(R.id.signal);
            chg = (SFUIRegular)view.findViewById(R.id.chg);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (click!=null){
                        // Uses the text last bound into the code view instead of looking the item
                        // up by position.
                        click.onClickStock(code.getText().toString());
                    }
                }
            });
        }

    }


    @Override
    public void sortable() {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        AROSignalModel model = getItem(position);
        myViewHolder.time.setText(model.getTime());
        myViewHolder.code.setText(model.getCode());
        myViewHolder.price.setText(model.getPrice());
        myViewHolder.signal.setText(model.getSignal());
        // Signs are stripped and direction is shown by colour instead: a change of "-1.25"
        // displays as "1.25". The colour comes from getDchg, not from this text.
        myViewHolder.chg.setText(model.getChg().replace("-","").replace("+",""));

        myViewHolder.code.setTextColor(StockParser.getSectorColor(model.getCode()));
        // A negative getDchg gives price and change the minus colour, a positive one the plus
        // colour, and zero the zero colour.
        if (model.getDchg()<0){
            myViewHolder.price.setTextColor(colminus);
            myViewHolder.chg.setTextColor(colminus);
        }else if (model.getDchg()>0){
            myViewHolder.price.setTextColor(colplus);
            myViewHolder.chg.setTextColor(colplus);
        }else{
            myViewHolder.price.setTextColor(colzero);
            myViewHolder.chg.setTextColor(colzero);
        }

        // Compares the text just set in the signal label with BULL and BEAR; any other value,
        // including an empty one, takes the zero colour.
        if (myViewHolder.signal.getText().equals("BULL")){
            myViewHolder.signal.setTextColor(colplus);
        }
        else if (myViewHolder.signal.getText().equals("BEAR")){
            myViewHolder.signal.setTextColor(colminus);
        }else{
            myViewHolder.signal.setTextColor(colzero);
        }
    }


    public class FilterSignal extends SortAndFilterRecyclerFilter {
        private String signalType = "";
        public FilterSignal(){
            // Installs the comparator from AROSignalModel.getSortDescByTime as this filter's
            // ordering.
            setCompare(AROSignalModel.getSortDescByTime());
        }

        public String getSignalType() {
            return signalType;
        }

        public void setSignalType(String signalType) {
            this.signalType = signalType;
            // The type is stored before filterChange, so the filter runs against the new value.
            filterChange();
        }

        /**
         * An empty type or "All" yields false for every row. Any other type yields true for rows
         * whose signal differs, compared exactly and case-sensitively. For example, with BULL set,
         * a BEAR row gives true and a BULL row gives false.
         */
        @Override
        public boolean isFilter(Object obj) {
            boolean ret = false;
            if ( (!signalType.equals("")) && (!signalType.equals("All")))   {
                String aSignal = ((AROSignalModel) obj).getSignal();
                ret = !aSignal.equals(signalType);
            }
            return ret;
        }
    }

    /**
     * Depends on filter still holding the FilterSignal set in the constructor; any other filter
     * type makes the cast throw ClassCastException.
     */
    public void setFilterSignal(String signalType){
        ((FilterSignal)filter).setSignalType(signalType);
    }

}
