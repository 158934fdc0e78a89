package syrora.widget.chart.calculator;

import java.util.ArrayList;

import syrora.widget.chart.MPEChartItem;

import org.json.JSONObject;

/**
 * Stochastic Fast 계산기 Fast K % = (당일 주가 - 최근 N일 중 최저가) / (최근 N일 중 최고가-최근 N일 중 최저가) x 100
 * Fast %K 의 이동 평균을 Fast %D 라 한다.
 */
public class MPEChartStochasticFast extends MPEChartCalculator {

    private int _fastK;

    public MPEChartStochasticFast() {

    }

    /**
     * 아이템 별로 제작한다. _fastK 일 주기 %K = (당일 주가 - 최근 _fastK 일 중 최저가) / (최근 _fastK 일 중 최고가-최근 _fastK 일 중 최저가) x 100
     */
    @Override
    public void building(ArrayList<MPEChartItem> items, int itemIndex) {
        // The first value comes at index _fastK - 1, so that _fastK - 1 earlier items exist.
        // _fastK is 0 unless set.
        if (itemIndex < _fastK - 1) {
            return;
        }

        MPEChartItem item = items.get(itemIndex);
        try {
            double lowMin = lowest(items, itemIndex, MPEChartItem.Type.Low, null, _fastK);
            double highMax = highest(items, itemIndex, MPEChartItem.Type.High, null, _fastK);
            double close = item.close;
            // A zero range gives 0 instead of dividing by zero. Close 105, low 100 and high 110
            // give 50. A failure leaves the item without a value.
            double fastK = (highMax - lowMin) != 0 ? (((close - lowMin) / (highMax - lowMin)) * 100) : 0;
            item.variable.put(identifier(), fastK);
        } catch (Exception e) {

        }

    }

    @Override
    public void setProperties(JSONObject json) {
        super.setProperties(json);
        if (json.has("fastK")) {
            _fastK = (int) json.optLong("fastK");
        }
    }

}
