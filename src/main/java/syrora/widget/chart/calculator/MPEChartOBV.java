/*
 * Accumulates on-balance volume. Each item takes the previous item's stored total, adds its volume
 * on a higher close, subtracts it on a lower close, and keeps it on an equal close.
 */
package syrora.widget.chart.calculator;

import java.util.ArrayList;

import syrora.widget.chart.MPEChartItem;

/**
 * OBV 계산기
 */
public class MPEChartOBV extends MPEChartCalculator {

    public MPEChartOBV() {
    }

    @Override
    public void building(ArrayList<MPEChartItem> items, int itemIndex) {
        // Index 0 or below seeds the running total with the first item's volume.
        if (itemIndex <= 0) {
            MPEChartItem item = items.get(0);
            item.variable.put(identifier(), item.volume);
            return;
        }

        MPEChartItem prevItem = items.get(itemIndex - 1);
        MPEChartItem currItem = items.get(itemIndex);
        double OBV = 0;
        // If the previous item has no stored value, for example one after a future slot, the total
        // restarts from 0.
        if (prevItem.variable.containsKey(identifier())) {
            OBV = prevItem.variable.get(identifier());
        }

        if (prevItem.future || currItem.future) {
            return;
        }

        if (currItem.close > prevItem.close) {
            OBV += currItem.volume;
        } else if (currItem.close < prevItem.close) {
            OBV -= currItem.volume;
        }

        currItem.variable.put(identifier(), OBV);
    }
}
