/*
 * Computes bands for each bar from the typical price, the mean of close, high and low. building,
 * called per index, first stores that typical price on the bar under a private key. Once a full
 * window of _cycle bars exists, it writes the window's mean, and the mean plus and minus
 * _multiplier standard deviations, under the identifiers of three helper calculators. maximum and
 * minimum then fold whichever of the three values a bar has into the running range.
 */
package syrora.widget.chart.calculator;

import java.util.ArrayList;
import java.util.UUID;

import syrora.widget.chart.MPEChartItem;

import org.json.JSONObject;

public class MPEChartBollingerBandCalculator extends MPEChartCalculator {

    String _TYPICAL_PRICE_ID = UUID.randomUUID().toString();
    /**
     * These three are used only for their identifiers, which serve as the map keys for the band
     * values on each item.
     */
    MPEChartCalculator _upper = new MPEChartCalculator();
    MPEChartCalculator _middle = new MPEChartCalculator();
    MPEChartCalculator _lower = new MPEChartCalculator();
    double _multiplier = 0;

    public MPEChartCalculator upper() {
        return _upper;
    }
    public MPEChartCalculator middle() {
        return _middle;
    }
    public MPEChartCalculator lower() {
        return _lower;
    }

    @Override
    public void setProperties(JSONObject json)
    {
        super.setProperties(json);

        if (json.has("multiplier")) {
            // An absent key leaves the multiplier at 0, which collapses all three bands onto the
            // mean; a present but non-numeric value yields 1.
            _multiplier = json.optDouble("multiplier",1);
        }
    }

    @Override
    public void building(ArrayList<MPEChartItem> items, int index) {

        MPEChartItem itemObject = items.get(index);

        double sum = itemObject.valueForType(MPEChartItem.Type.Close);
        sum += itemObject.valueForType(MPEChartItem.Type.High);
        sum += itemObject.valueForType(MPEChartItem.Type.Low);

        // Stored before the cycle check so that earlier bars already hold their typical price when
        // a later window reads it. This relies on building being called with ascending indexes.
        itemObject.variable.put(_TYPICAL_PRICE_ID,sum/3);

        // check cycle validation.
        if (index < (_cycle - 1)) {
            return;
        }

        // avg and the deviation cover the same _cycle bars ending at index, so the first bands
        // appear at index _cycle - 1. Any throw leaves the bar without band values, and maximum
        // and minimum then skip it.
        try {
            double avg = MPEChartCalculator.avg(items,index,MPEChartItem.Type.Variable,_TYPICAL_PRICE_ID,_cycle);
            double sq = 0;
            for (int i = 0; i < _cycle; i++) {
                double d = items.get(index - i).valueForType(MPEChartItem.Type.Variable,_TYPICAL_PRICE_ID) - avg;
                sq += d * d;
            }
            // Population deviation over the window. With cycle 3 and typical prices 10, 12, 14,
            // the mean is 12 and the squares 4, 0, 4 sum to 8. The stdev is sqrt(8/3), about 1.63,
            // and multiplier 2 gives an upper band of 15.27 and a lower band of 8.73.
            double stdev = Math.sqrt(sq / _cycle);

            double bandOffset = _multiplier * stdev;
            itemObject.variable.put(_upper.identifier(),avg + bandOffset);
            itemObject.variable.put(_middle.identifier(),avg);
            itemObject.variable.put(_lower.identifier(),avg - bandOffset);
        } catch (Exception e) {

        }
    }

    @Override
    public double maximum(double maximum, MPEChartItem item)
    {
        if (item.variable.containsKey(_upper.identifier())){
            maximum = Math.max(item.variable.get(_upper.identifier()),maximum);
        }

        if (item.variable.containsKey(_middle.identifier())){
            maximum = Math.max(item.variable.get(_middle.identifier()),maximum);
        }

        if (item.variable.containsKey(_lower.identifier())){
            maximum = Math.max(item.variable.get(_lower.identifier()),maximum);
        }

        return maximum;
    }

    @Override
    public double minimum(double minimum, MPEChartItem item)
    {

        if (item.variable.containsKey(_upper.identifier())){
            minimum = Math.min(item.variable.get(_upper.identifier()),minimum);
        }

        if (item.variable.containsKey(_middle.identifier())){
            minimum = Math.min(item.variable.get(_middle.identifier()),minimum);
        }

        if (item.variable.containsKey(_lower.identifier())){
            minimum = Math.min(item.variable.get(_lower.identifier()),minimum);
        }

        return minimum;
    }
}
