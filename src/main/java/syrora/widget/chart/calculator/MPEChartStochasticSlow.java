/*
 * Computes slow %K per item. Fast %K comes from the lowest low and highest high of the last _fastK
 * items and is stored under a private random key. An eavg of that key over _slowK is then written
 * under identifier(). Both periods stay zero unless setProperties sets them.
 */
package syrora.widget.chart.calculator;

import java.util.ArrayList;
import java.util.UUID;

import syrora.widget.chart.MPEChartItem;

import org.json.JSONObject;

/**
 * Stochastic Slow 계산자 Fast % K값이 한번 평탄화(smoothing)된 값 Slow%K 값 Fast% K 의 _slowK 일 이동평균을 Slow % K 라 한다.
 */

public class MPEChartStochasticSlow extends MPEChartCalculator {

    private int _fastK;
    private int _slowK;
    private String _FAST_ID = UUID.randomUUID().toString();

    public MPEChartStochasticSlow() {

    }

    @Override
    public void building(ArrayList<MPEChartItem> items, int itemIndex) {
        // Items before index _fastK-1 lack a full window; for example, fastK 5 starts at index 4.
        if (itemIndex < _fastK - 1) {
            return;
        }

        MPEChartItem item = items.get(itemIndex);
        try {
            double lowMin = lowest(items, itemIndex, MPEChartItem.Type.Low, null, _fastK);
            double highMax = highest(items, itemIndex, MPEChartItem.Type.High, null, _fastK);
            double close = item.close;
            // Places the close within the range: low 10, high 20 and close 15 give 50. A flat
            // range gives 0 instead of dividing by zero.
            double fastK = (highMax - lowMin) != 0 ? (((close - lowMin) / (highMax - lowMin)) * 100) : 0;
            item.variable.put(_FAST_ID, fastK);
        } catch (Exception e) {

        }

        try {
            // Reads the values stored under _FAST_ID, so it must follow the fast step.
            double slowK = eavg(items, itemIndex, MPEChartItem.Type.Variable, _FAST_ID, _slowK);
            item.variable.put(identifier(), slowK);
        } catch (Exception e) {

        }
    }

    @Override
    public void setProperties(JSONObject json) {
        super.setProperties(json);
        if (json.has("fastK")) {
            _fastK = (int) json.optLong("fastK");
        }

        if (json.has("slowK")) {
            _slowK = (int) json.optLong("slowK");
        }
    }

}
