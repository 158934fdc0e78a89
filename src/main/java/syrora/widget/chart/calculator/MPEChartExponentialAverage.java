/*
 * Stores, for each bar from index _cycle on, the weighted average from eavg under this
 * calculator's identifier, so other calculators and renderers can read it by that key. When
 * dependencies are listed, the first one's bound identifier selects which stored series is read,
 * and a bar lacking that entry gets nothing.
 */
package syrora.widget.chart.calculator;

import java.util.ArrayList;

import syrora.widget.chart.MPEChartItem;

public class MPEChartExponentialAverage extends MPEChartCalculator {
    @Override
    public void building(ArrayList<MPEChartItem> items, int index) {

        // Matches eavg's need for cycle earlier bars, so the early bars are skipped instead of
        // causing a throw.
        if (index < _cycle)
            return;

        MPEChartItem itemObject = items.get(index);

        String dependencyIdentifier = null;

        if (_dependency.size() > 0) {
            Dependency firstDependency = _dependency.get(0);

            dependencyIdentifier = firstDependency.identifier;

            switch (_itemType) {
                case Variable:
                    if (!itemObject.variable.containsKey(dependencyIdentifier))
                        return;
                    break;
                case Fixed:
                    if (!itemObject.fixed.containsKey(dependencyIdentifier))
                        return;
                    break;
            }
        }

        try {
            // A failure anywhere in the window, such as an earlier bar without the dependency
            // value, is swallowed and the bar gets no entry.
            double average = MPEChartCalculator.eavg(items,index,_itemType,dependencyIdentifier,_cycle);

            itemObject.variable.put(this.identifier(),average);
        } catch (Exception e) {

        }
    }
}
