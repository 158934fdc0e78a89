package syrora.widget.chart.calculator;

import java.util.ArrayList;

import syrora.widget.chart.MPEChartItem;

import org.json.JSONObject;

/**
 * PSAR 계산자
 */
public class MPEChartParabolicSARCalculator extends MPEChartCalculator {
    double _acceleration = 0.02;
    double _accelerationLimit = 0.2;

    public MPEChartParabolicSARCalculator() {
        // Starts at 3 so the loop begins at index 2, where index - 2 exists. _cycle below 3 would
        // read index -1.
        _cycle = 3;
    }

    @Override
    public void setProperties(JSONObject json) {
        super.setProperties(json);
        if (json.has("acceleration")) {
            // Narrowed through float. The fallback 1 applies only when the key exists but is not a
            // number.
            _acceleration = (float) json.optDouble("acceleration", 1);
        }
        if (json.has("accelerationLimit")) {
            _accelerationLimit = (float) json.optDouble("accelerationLimit", 1);
        }
    }

    /**
     * PSAR 값을 기입한다. 첫번째, 두번째 아이템의 시가와 종가를 기준으로 초기 추세를 판단한다.
     * EP는 새로운 최고점이 나오거나, 새로운 최저점이 나오면 새롭게 저장하고, 이때 AF를 가속 계수만큼 증가시킨다.
     * PSAR = prevPsar + AF * (EP - prevPsar). 반전이 일어나면 AF는 가속 계수로 돌아가고, EP도 변경한다.
     * AF 는 가속팩터 최대 값을 넘어가지 않는다.
     */
    @Override
    public void buildForItems(ArrayList<MPEChartItem> items) {

        // 계산을 위해 필요한 아이템의 수보다 작은 아이템 수를 가진다면, 계산을 하지  않는다.
        if (items.size() < _cycle) {
            return;
        }
        MPEChartItem itemFirst = items.get(0); // 첫번째 아이템
        MPEChartItem itemSecond = items.get(1); // 두번째 아이템
        double AF = _acceleration;// 가속 팩터
        double limitAF = _accelerationLimit; // 가속팩터 최대 값
        int[] UPDN = new int[items.size()]; // 상승, 하락 표기. 1: 상승, -1: 하락
        double[] PSAR = new double[items.size()];
        // PSAR[0] and PSAR[1] are only seeds. Values are written to items from index _cycle - 1
        // on.
        PSAR[0] = 0.0;

        double EP; // 극점 (Extreme Point)
        // The starting trend comes from the second close against the first open.
        if (itemSecond.close > itemFirst.open) // 두번째 종가가 첫번째 시가보다 높은 경우
        {
            UPDN[0] = 1;
            UPDN[1] = 1;
            EP = Math.max(itemFirst.high, itemSecond.high);
            PSAR[1] = Math.min(itemFirst.low, itemSecond.low);
        } else { // 그 반대의 경우는 아래로 기울어진다.
            UPDN[0] = -1;
            UPDN[1] = -1;
            EP = Math.min(itemFirst.low, itemSecond.low);
            PSAR[1] = Math.max(itemFirst.high, itemSecond.high);
        }

        // 반전된 추세 방향. 0 이면 반전 없음.
        int newTrend = 0;
        // 반전 직전의 EP. 반전 직후의 PSAR 계산에 사용한다.
        double reversalPSAR = 0.0;

        // _cycle - 1 번째 아이템 부터 적용한다. PSAR의 방향이 바뀌면, 가속 값을 다시 복원해야 하고, EP처리가 달라진다.
        for (int index = _cycle - 1; index < items.size(); index++) {
            MPEChartItem itemCurrent = items.get(index);
            MPEChartItem itemPrevious = items.get(index - 1);
            MPEChartItem itemPrevious2 = items.get(index - 2);

            if (newTrend != 0) {
                UPDN[index] = newTrend;
                // After a reversal, the new trend starts from the old trend's EP. With
                // reversalPSAR 100, EP 90 and AF 0.02, the result is 99.8.
                PSAR[index] = reversalPSAR + AF * (EP - reversalPSAR);
                newTrend = 0;
            } else {
                UPDN[index] = UPDN[index - 1];
                PSAR[index] = PSAR[index - 1] + AF * (EP - PSAR[index - 1]);
            }

            // 2일 전의 고가 저가를 고려한다.
            if (UPDN[index] > 0 && PSAR[index] > Math.min(itemPrevious.low, itemPrevious2.low)) {
                PSAR[index] = Math.min(itemPrevious.low, itemPrevious2.low);
            } else if (UPDN[index] < 0 && PSAR[index] < Math.max(itemPrevious.high, itemPrevious2.high)) {
                PSAR[index] = Math.max(itemPrevious.high, itemPrevious2.high);
            }

            // 상승일 경우, 현재 고가가 과거 EP를 넘어서면, EP와 AF를 추가시킨다.
            if (UPDN[index] > 0 && itemCurrent.high > EP) {
                EP = itemCurrent.high;
                // AF grows by _acceleration per new extreme, up to limitAF. With 0.02 steps it
                // reaches 0.2 after 9 new extremes.
                AF = Math.min(AF + _acceleration, limitAF);
            }
            // 하락일 경우, 현재 저가가 과거 EP를 넘어서면, EP와 AF를 추가 시킨다.
            if (UPDN[index] < 0 && itemCurrent.low < EP) {
                EP = itemCurrent.low;
                AF = Math.min(AF + _acceleration, limitAF);
            }

            // 만약, PSAR 값이 고가와 저가 사이에 위치하면, 다음 아이템부터 추세를 반전시킨다.
            // 새롭게 시작하기 때문에 AF 값을 다시 시작하고, EP를 기입한다.
            if (itemCurrent.low <= PSAR[index] && PSAR[index] <= itemCurrent.high) {
                newTrend = -UPDN[index];
                double newEP;
                if (newTrend > 0) {
                    newEP = itemCurrent.high;
                } else {
                    newEP = itemCurrent.low;
                }
                reversalPSAR = EP;
                EP = newEP;
                AF = _acceleration; // 가속도 재시작.
            }

            itemCurrent.variable.put(identifier(), PSAR[index]);

        }
    }

}
