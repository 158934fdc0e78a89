/*
 * Computes RSI over sliding windows of _cycle close-to-close changes. The first pass records each
 * item's rise and fall against the previous close, leaving index 0 at zero. The second pass
 * averages each window and writes the result to the window's last item.
 */
package syrora.widget.chart.calculator;

import java.util.ArrayList;

import syrora.widget.chart.MPEChartItem;

/**
 * RSI
 * - 적용 모델: [상승일 합산 / (상승일 합산 + 하락일 합산)] * 100
 */
public class MPEChartRSI extends MPEChartCalculator {
    public MPEChartRSI() {

    }

    @Override
    public void buildForItems(ArrayList<MPEChartItem> items) {
        // 계산을 위해 필요한 아이템의 수보다 작은 아이템 수를 가진다면, 계산을 하지  않는다.
        if (items.size() < _cycle) {
            return;
        }

        double[] upItems = new double[items.size()];
        double[] downItems = new double[items.size()];

        // 가격 변동에 대한 정보를 가진다.
        for (int index = 1; index < items.size(); index++) {
            MPEChartItem previousItem = items.get(index - 1);
            MPEChartItem currentItem = items.get(index);
            downItems[index] = upItems[index] = 0;
            if (currentItem.close > previousItem.close) {
                upItems[index] = (currentItem.close - previousItem.close);
            } else if (currentItem.close < previousItem.close) {
                downItems[index] = (previousItem.close - currentItem.close);
            }
        }

        // The window starting at index covers changes index through index+_cycle-1, and its result
        // lands on that last item. With cycle 14, the first value uses changes 1 to 14 and lands
        // on item 14. The bound keeps the last window inside the arrays.
        for (int index = 1; index < items.size() - _cycle + 1; index++) {
            double upSum = 0;
            double downSum = 0;
            for (int cycle = 0; cycle < _cycle; cycle++) {
                int targetIndex = (index + cycle);
                upSum += upItems[targetIndex];
                downSum += downItems[targetIndex];
            }
            double upAverage = _cycle != 0 ? (upSum / _cycle) : 0;
            double downAverage = _cycle != 0 ? (downSum / _cycle) : 0;

            // A window with no falls gives 100. Otherwise RSI is 100 - 100/(1+up/down); for
            // example, an up average of 2 and a down average of 1 give about 66.7.
            double RSI = 100;
            if (downAverage != 0) {
                double value = upAverage / downAverage;
                RSI = (value == -1) ? 0 : (100 - (100 / (1 + value)));
            }

            int resultIndex = index + _cycle - 1;
            MPEChartItem item = items.get(resultIndex);
            item.variable.put(identifier(), RSI);
        }
    }

}
