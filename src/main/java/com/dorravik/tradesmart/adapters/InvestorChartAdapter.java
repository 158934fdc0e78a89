/*
 * Builds one row per InvestorChartModel, showing the model's title above an MPAndroidChart bar
 * chart. onBindViewHolder sets the title and then calls populateChart. That method gives every
 * row's chart the same two hard-coded bars, heights 30 and 80, whatever the model holds. It also
 * styles the chart so that only the bars are drawn.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.models.InvestorChartModel;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.util.ArrayList;
import java.util.List;

public class InvestorChartAdapter extends RecyclerView.Adapter<InvestorChartAdapter.MyViewHolder> {

    private LineDataSet lineDataSet;
    private ArrayList<Entry> lineEntries;
    /**
     * The caller's list is kept by reference. Its size is the row count, and only each item's
     * title is read from it.
     */
    private List<InvestorChartModel> moviesList;
    private Context ctx;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUIRegular title;
        public BarChart bar_chart;

        public MyViewHolder(View view) {
            super(view);
            title = (SFUIRegular) view.findViewById(R.id.tvTitle);
            bar_chart = (BarChart) view.findViewById(R.id.bar_chart);
        }

    }


    public InvestorChartAdapter(Context ctx, List<InvestorChartModel> moviesList) {
        this.moviesList = moviesList;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_investor_chart, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final InvestorChartModel stock = moviesList.get(position);
        holder.title.setText(stock.getTitle());
        // The chart is rebuilt on every bind. Holders are recycled, and setData replaces whatever
        // data a previous row left in the chart.
        populateChart(holder);
    }

    private void populateChart(final MyViewHolder holder) {

        List<BarEntry> barEntries = new ArrayList<>();
        // There are two entries at x = 0 and x = 1, with heights 30 and 80.
        barEntries.add(new BarEntry(0f,30));
        barEntries.add(new BarEntry(1f,80));

        holder.bar_chart.getXAxis().setDrawGridLines(false);
        holder.bar_chart.getAxisLeft().setDrawGridLines(false);
        holder.bar_chart.getAxisRight().setDrawGridLines(false);

        // With the grid lines off and the x, left and right axes disabled, only the bars and the
        // legend stay visible.
        holder.bar_chart.getXAxis().setEnabled(false);
        holder.bar_chart.getAxisRight().setEnabled(false);
        holder.bar_chart.getAxisLeft().setEnabled(false);

        // The description text is turned off as well.
        holder.bar_chart.getDescription().setEnabled(false);

        // The label "BarDataSet" is the legend text for this data set.
        BarDataSet barDataSet = new BarDataSet(barEntries,"BarDataSet");
        // Colours are applied in entry order and cycle through the array. The bar at x = 0 is
        // colorRed and the bar at x = 1 is colorGreenDark.
        barDataSet.setColors(new int[]{ContextCompat.getColor(ctx, R.color.colorRed),ContextCompat.getColor(ctx, R.color.colorGreenDark)});
        BarData data = new BarData(barDataSet);
        // The x spacing between entries is 1, so a width of 0.9 leaves a gap of 0.1 between the
        // two bars.
        data.setBarWidth(0.9f); // set custom bar width
        holder.bar_chart.setData(data);
        // Half a bar width of padding is added at each end, so the x range runs from -0.45 to
        // 1.45.
        holder.bar_chart.setFitBars(true); // make the x-axis fit exactly all bars
        holder.bar_chart.invalidate(); // refresh
    }


    @Override
    public int getItemCount() {
        return moviesList.size();
    }
}
