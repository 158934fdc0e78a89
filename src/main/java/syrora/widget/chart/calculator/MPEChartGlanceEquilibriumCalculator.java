package syrora.widget.chart.calculator;

import java.util.ArrayList;

import syrora.widget.chart.MPEChartItem;

/**
 * 일목 균형표 계산자
 */
public class MPEChartGlanceEquilibriumCalculator extends MPEChartCalculator {
    /**
     * 전환선
     */
    @SuppressWarnings({"FieldCanBeLocal"})
    MPEChartCalculator _switchLine = new MPEChartCalculator();
    /**
     * 기준선
     */
    @SuppressWarnings({"FieldCanBeLocal"})
    MPEChartCalculator _baseLine = new MPEChartCalculator();
    /**
     * 후행 스팬
     */
    @SuppressWarnings({"FieldCanBeLocal"})
    MPEChartCalculator _escortSpan = new MPEChartCalculator();
    /**
     * 선행 스팬 1
     */
    @SuppressWarnings({"FieldCanBeLocal"})
    MPEChartCalculator _precedeSpan1 = new MPEChartCalculator();
    /**
     * 선행 스팬 2
     */
    @SuppressWarnings({"FieldCanBeLocal"})
    MPEChartCalculator _precedeSpan2 = new MPEChartCalculator();

    /**
     * Setting _future makes this calculator ask for empty future slots after the last price. Their
     * count comes from futureRange(), e.g. _cycle 52 gives 26 slots.
     */
    public MPEChartGlanceEquilibriumCalculator() {
        _future = true;
    }

    /**
     * 선행 스팬 기준으로 미래 공간의 크기를 결정한다. *
     */
    @Override
    public int futureRange() {
        // Integer division, so an odd cycle rounds down: 51 gives 25. Span 1 is shifted forward by
        // this same _cycle / 2.
        return _cycle / 2;
    }

    /**
     * 전환선 *
     */
    public MPEChartCalculator switchLine() {
        return _switchLine;
    }

    /**
     * 기준선 *
     */
    public MPEChartCalculator baseLine() {
        return _baseLine;
    }

    /**
     * 후행스팬 *
     */
    public MPEChartCalculator escortSpan() {
        return _escortSpan;
    }

    /**
     * 선행스팬1 *
     */
    public MPEChartCalculator precedeSpan1() {
        return _precedeSpan1;
    }

    /**
     * 선행스팬2 *
     */
    public MPEChartCalculator precedeSpan2() {
        return _precedeSpan2;
    }

    /**
     * Order matters: span 1 reads the switch line and base line values from each item, so both
     * lines must be written first.
     */
    @Override
    public void buildForItems(ArrayList<MPEChartItem> items) {
        // 아이템 수가 주기보다 작으면 계산하지 않는다.
        if (items.size() < _cycle) {
            // Stops when there are fewer items than _cycle. Span 2 reads a window of _cycle items,
            // which also needs this many.
            return;
        }

        // 전환선을 계산한다.
        int N = 9;
        // The switch line always uses a fixed 9-item window, whatever _cycle is.
        int count = 9;
        for (int i = 0; i < items.size(); i++) {
            // Skips the first N - 1 items so the window i-(N-1)..i never reaches below index 0.
            if (i < N - 1) {
                continue;
            }

            MPEChartItem item = items.get(i);
            // Future slots hold no prices, so they get no line value.
            if (item.future) {
                continue;
            }

            double highest = 0;
            // Midpoint of the highest high and lowest low in the window, e.g. high 120 and low 100
            // give 110.
            double lowest = POSITIVE_INFINITY;
            for (int j = 0; j < count; j++) {
                int index = i - j;
                MPEChartItem cursor = items.get(index);
                highest = Math.max(cursor.high, highest);
                lowest = Math.min(cursor.low, lowest);
            }
            double switchValue = (highest + lowest) / 2;
            item.variable.put(_switchLine.identifier(), switchValue);
        } // 전환선 끝

        // 기준선을 계산한다.
        N = _cycle / 2;
        // The base line window is _cycle / 2 items, e.g. 26 when _cycle is 52.
        count = N;
        for (int i = 0; i < items.size(); i++) {
            if (i < N - 1) {
                continue;
            }

            MPEChartItem item = items.get(i);
            if (item.future) {
                continue;
            }

            double highest = 0;
            double lowest = POSITIVE_INFINITY;
            for (int j = 0; j < count; j++) {
                int index = i - j;
                MPEChartItem cursor = items.get(index);
                highest = Math.max(cursor.high, highest);
                lowest = Math.min(cursor.low, lowest);
            }
            double baseValue = (highest + lowest) / 2;
            item.variable.put(_baseLine.identifier(), baseValue);
        } // 기준선 끝

        // 후행 스팬을 계산한다. 후행 스팬은 기준점으로 부터 동일한 시간차에 있는 스팬을 기준으로 구성된다. 따라서, N - 1 만큼 시간을 당기면 계산된다.


        N = _cycle / 2;
        for (int i = 0; i < items.size(); i++) {
            MPEChartItem item = items.get(i);
            if (item.future) {
                continue;
            }

            // With N = 26, item 5 takes the close of item 30, which is N - 1 items later. A bar
            // whose source is a future slot or past the end gets no value.
            int index = i + (N - 1);
            if (index >= items.size() || items.get(index).future) {
                continue;
            }

            MPEChartItem futureItem = items.get(index);

            double value = futureItem.close;
            item.variable.put(_escortSpan.identifier(), value);
        } // 후행스팬 끝

        // 선행스팬 1을 계산한다. 기준선과 전환선의 시간차가 동일하다. 그러나, 선행스팬은 그 시간을 미래공간으로 더 증가시킨다. 따라서, N 만큼 더 증가시킨다.
        N = _cycle / 2;
        // Stops before the future slots. With _cycle 52, i reaches size - 27 and i + 26 reaches
        // size - 1.
        for (int i = 0; i < items.size() - futureRange(); i++) {
            if (i < N - 1) {
                continue;
            }
            MPEChartItem item = items.get(i);
            double switchValue = item.variable.get(_switchLine.identifier());
            double baseValue = item.variable.get(_baseLine.identifier());
            // Span 1 is written N items ahead of the item it was computed from, so it can fill
            // future slots.
            int index = i + N;
            if (index < items.size()) {
                // 가능한 유효 범위 인 경우에만 설정함.
                MPEChartItem futureItem = items.get(index);
                futureItem.variable.put(_precedeSpan1.identifier(), (switchValue + baseValue) / 2);
            }
        } // 선행스팬 1 끝

        // 선행스팬 2를 계산한다. 선행스팬은 그 시간을 미래공간으로 더 증가시킨다. 따라서, N / 2 만큼 더 증가시킨다.
        N = _cycle;
        count = N;
        for (int i = 0; i < items.size() - futureRange(); i++) {
            if (i < N - 1) {
                continue;
            }
            double highest = 0;
            double lowest = POSITIVE_INFINITY;
            for (int j = 0; j < count; j++) {
                int index = i - j;
                MPEChartItem cursor = items.get(index);
                highest = Math.max(cursor.high, highest);
                lowest = Math.min(cursor.low, lowest);
            }
            int index = i + _cycle / 2;
            if (index < items.size()) {
                // 가능한 유효 범위 인 경우에만 설정함.
                MPEChartItem futureItem = items.get(index);
                futureItem.variable.put(_precedeSpan2.identifier(), (highest + lowest) / 2);
            }
        }
        // 선행스팬 2 끝
    }

}
