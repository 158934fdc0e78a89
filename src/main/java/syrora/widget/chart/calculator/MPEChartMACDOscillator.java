/*
 * Builds MACD oscillator values one item at a time. The short-minus-long eavg difference is stored
 * under a private key. An eavg of that key over _cycle is stored as the signal under a second key.
 * MACD minus signal is then written under identifier(). The signal step reads the MACD key, so it
 * runs after the MACD step on the same item.
 */
package syrora.widget.chart.calculator;

import java.util.ArrayList;
import java.util.UUID;

import syrora.widget.chart.MPEChartItem;

import org.json.JSONObject;

/**
 * MACD Oscillator 계산기 * - MACD 가 MACD의 시그널 선을 돌파하는 변곡점을 찾기 위한 계산기
 */
public class MPEChartMACDOscillator extends MPEChartCalculator {
    private int _shortCycle;
    private int _longCycle;
    /**
     * Random UUID keys keep this instance's intermediate values apart from other entries in the
     * item's shared variable map.
     */
    private String _MACD_ID = UUID.randomUUID().toString();
    private String _SIGNAL_ID = UUID.randomUUID().toString();

    public MPEChartMACDOscillator() {

    }

    @Override
    public void building(ArrayList<MPEChartItem> items, int itemIndex) {
        if (itemIndex < _longCycle) {
            return;
        }

        MPEChartItem item = items.get(itemIndex);
        double MACD = 0;
        try {
            MACD = (eavg(items, itemIndex, _itemType, null, _shortCycle) - eavg(items, itemIndex, _itemType, null, _longCycle));
            item.variable.put(_MACD_ID, MACD);
        } catch (Exception e) {

        }

        try {
            double SIGNAL = eavg(items, itemIndex, MPEChartItem.Type.Variable, _MACD_ID, _cycle);
            item.variable.put(_SIGNAL_ID, SIGNAL);
        } catch (Exception e) {

        }

        if (item.variable.containsKey(_MACD_ID)) {
            // A missing signal counts as 0, so the oscillator then equals the MACD; for example,
            // MACD 1.5 gives 1.5.
            double signal = item.variable.containsKey(_SIGNAL_ID) ? item.variable.get(_SIGNAL_ID) : 0;

            double MACDOscillator = item.variable.get(_MACD_ID) - signal;
            item.variable.put(identifier(), MACDOscillator);
        }
    }

    @Override
    public void setProperties(JSONObject json) {
        super.setProperties(json);
        if (json.has("shortCycle")) {
            _shortCycle = (int) json.optLong("shortCycle");
        }
        if (json.has("longCycle")) {
            _longCycle = (int) json.optLong("longCycle");
        }
    }

}
