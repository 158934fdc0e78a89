package syrora.widget.chart.calculator;

import java.util.ArrayList;

import syrora.widget.chart.MPEChartItem;

public class MPEChartADLine extends MPEChartCalculator {

    double _previous = 0;

    @Override
    public void preBuild(ArrayList<MPEChartItem> items)
    {
        _previous = 0;
    }

    /**
     * Accumulates (close-open)/(high-low)*volume. A bar with high equal to low adds nothing and
     * keeps the running total. For example, previous 100 plus 2/4*1000 gives 600.
     */
    @Override
    public void building(ArrayList<MPEChartItem> items, int index) {
        MPEChartItem item = items.get(index);

        double advance = item.close - item.open;
        double value = _previous;

        double tr = item.high - item.low;
        if (tr != 0) {
            value = _previous + (advance / tr * item.volume);
        }

        _previous = value;

        item.variable.put(this.identifier(), value);
    }
}
