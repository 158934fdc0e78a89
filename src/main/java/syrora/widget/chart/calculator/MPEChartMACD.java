/*
 * Computes, for each item, the eavg of the configured item type over the short cycle minus the
 * eavg over the long cycle. It stores the result in the item's variable map under identifier().
 * Both cycles stay zero unless setProperties supplies them.
 */
package syrora.widget.chart.calculator;

import java.util.ArrayList;

import syrora.widget.chart.MPEChartItem;

import org.json.JSONObject;

/**
 * MACD 이동평균 수렴 확산 지표 주가의 단기 이동평균선이 장기 이동평균선을 돌파하는 변곡점을 추출해 매매시점을 찾기 위해 쓰이는 지표다.
 */
public class MPEChartMACD extends MPEChartCalculator {
    /**
     * 단기 주기 *
     */
    private int _shortCycle;
    /**
     * 장기 주기 *
     */
    private int _longCycle;

    public MPEChartMACD() {
    }

    @Override
    public void building(ArrayList<MPEChartItem> items, int itemIndex) {
        // Items before index _longCycle get no value. For example, with longCycle 26, indexes 0 to
        // 25 are skipped.
        if (itemIndex < _longCycle) {
            return;
        }

        double MACD = 0;
        try {
            MACD = (eavg(items, itemIndex, _itemType, null, _shortCycle) - eavg(items, itemIndex, _itemType, null, _longCycle));
            MPEChartItem item = items.get(itemIndex);
            item.variable.put(identifier(), MACD);
        } catch (Exception e) {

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
