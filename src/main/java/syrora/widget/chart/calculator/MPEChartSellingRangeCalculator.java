package syrora.widget.chart.calculator;

import syrora.widget.chart.MPEChartItem;

/**
 * 매도 범위 계산을 위한 계산기 *
 */
public class MPEChartSellingRangeCalculator extends MPEChartCalculator {

    /**
     * 이 값은 전체 아이템 중에서 가격이 가장 높은 값이다. *
     */
    public double _highestValue;
    /**
     * 이 값은 전체 아이템 중에서 가격이 가장 낮은 값이다. *
     */
    public double _lowestValue;

    public MPEChartSellingRangeCalculator() {

    }

    /**
     * 범위 계산자를 위한 초기화 *
     */
    @Override
    public void initializeRange() {
        // These sentinels let the first item replace both values. This must run before each pass,
        // and they stay as set when no item is seen.
        _highestValue = NEGATIVE_INFINITY;
        _lowestValue = POSITIVE_INFINITY;
    }

    /**
     * 이 아이템의 종가로 최고, 최저 값을 갱신한다. *
     */
    @Override
    public void calculateRangeInItem(MPEChartItem item) {
        // Only the close counts here, not the high or low.
        _highestValue = Math.max(item.close, _highestValue);
        _lowestValue = Math.min(item.close, _lowestValue);
    }


}
