/*
 * Base class for indicator calculators, plus static window functions they share. Configuration
 * arrives through setProperties: the item type to read, the window length _cycle, and a list of
 * dependency keywords whose identifiers the interpreter's binding pass fills in later. Subclasses
 * override the build hooks, chiefly building, which is called per bar index, and write results
 * onto items. maximum and minimum let a renderer include those results in its value range. The
 * static helpers read the bars ending at or just before an index, and throw an Exception when the
 * window does not fit or a bar lacks the requested map entry.
 */
package syrora.widget.chart.calculator;

import java.util.ArrayList;

import syrora.widget.chart.MPEChartElement;
import syrora.widget.chart.MPEChartItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class MPEChartCalculator extends MPEChartElement {

    /**
     * Pairs a keyword from the JSON with the identifier of the calculator that carries it. The
     * identifier stays empty until binding finds a match.
     */
    public static class Dependency {
        public String keyword = "";
        public String identifier = "";

        public Dependency(String k) {
            keyword = k;
        }
    }

    protected MPEChartItem.Type _itemType;
    protected int _cycle;
    protected boolean _future;

    protected ArrayList<Dependency> _dependency = new ArrayList<>();
    public ArrayList<Dependency> dependency() { return _dependency; }

    public int futureRange() {
        return 0;
    }
    public boolean future() {
        return _future;
    }


    public MPEChartCalculator()
    {

    }

    @Override
    public void setProperties(JSONObject json)
    {
        super.setProperties(json);

        if (json.has("variable")) {
            String variableString = json.optString("variable","");
            _itemType = MPEChartItem.Type.parse(variableString);
        }

        if (json.has("cycle")) {
            // The JSON number is read as a long and truncated to int.
            _cycle = (int)json.optLong("cycle");
        }

        if (json.has("dependency")) {

            JSONArray jsonArray = json.optJSONArray("dependency");

            // The list is replaced, not appended to, so a second call drops earlier dependencies.
            // A value that is not an array leaves the list empty.
            _dependency = new ArrayList<>();

            if (jsonArray !=null) {
                for (int index = 0; index < jsonArray.length(); index++) {
                    String dependency = jsonArray.optString(index,"");
                    _dependency.add(new Dependency(dependency));
                }
            }
        }
    }

    public void initializeRange()
    {

    }

    public void calculateRangeInItem(MPEChartItem item)
    {
    }

    public void preBuild(ArrayList<MPEChartItem> items)
    {

    }

    public void building(ArrayList<MPEChartItem> items, int index) {

    }

    public void postBuild(ArrayList<MPEChartItem> items)
    {

    }

    public void buildForItems(ArrayList<MPEChartItem> items)
    {

    }

    /**
     * The default keeps the running value unchanged, so a calculator that stores nothing on items
     * does not widen the range.
     */
    public double maximum(double initialValue, MPEChartItem item)
    {
        return initialValue;
    }

    public double minimum(double initialValue, MPEChartItem item)
    {
        return initialValue;
    }

    /**
     * Only Variable and Fixed with a non-null identifier are checked against the map; built-in
     * fields and a null identifier always pass.
     */
    public static boolean validation(MPEChartItem item, MPEChartItem.Type validationType, String identifier)
    {
        if (identifier!=null) {
            switch (validationType) {
                case Variable:
                    if (!item.variable.containsKey(identifier))
                        return false;
                    break;
                case Fixed:
                    if (!item.fixed.containsKey(identifier))
                        return false;
                    break;
            }
        }
        return true;
    }

    public static double highest(ArrayList<MPEChartItem> items, int index, MPEChartItem.Type type, String key, int cycle) throws Exception
    {
        double result = NEGATIVE_INFINITY;

        // The window is items index-cycle+1 through index, so index 4 with cycle 3 reads items 4,
        // 3 and 2, and fewer bars than cycle throws. With cycle 0 the loop does not run and the
        // sentinel is returned.
        if (index < (cycle - 1))
            throw new Exception("invalid cycle");

        for (int i = 0;i < cycle;i++) {
            MPEChartItem item = items.get(index - i);

            if (!validation(item,type,key))
                throw new Exception("invalid item");

            double currentValue = item.valueForType(type,key);

            result = Math.max(result,currentValue);
        }

        return result;
    }

    public static double lowest(ArrayList<MPEChartItem> items, int index, MPEChartItem.Type type, String key, int cycle) throws Exception
    {
        double result = POSITIVE_INFINITY;

        // Uses the same window and failure rules as highest, starting from the positive sentinel.
        if (index < (cycle - 1))
            throw new Exception("invalid cycle");

        for (int i = 0;i < cycle;i++) {
            MPEChartItem item = items.get(index - i);

            if (!validation(item,type,key))
                throw new Exception("invalid item");

            double currentValue = item.valueForType(type,key);

            result = Math.min(result,currentValue);
        }

        return result;
    }


    public static double avg(ArrayList<MPEChartItem> items, int index, MPEChartItem.Type type, String key, int cycle) throws Exception
    {
        double result = 0.0;

        if (index < (cycle - 1))
            throw new Exception("invalid cycle");

        for (int i = 0;i < cycle;i++) {
            MPEChartItem itemObject = items.get(index - i);

            if (!validation(itemObject,type,key))
                throw new Exception("invalid item");

            result += itemObject.valueForType(type,key);
        }

        // A plain mean of the window; values 2, 4, 6 return 4.
        return result / cycle;
    }

    public static double eavg(ArrayList<MPEChartItem> items, int index, MPEChartItem.Type type, String key, int cycle) throws Exception
    {
        double result = 0.0;

        // Needs cycle bars before index as well as the bar at index, hence the stricter rule that
        // index must be at least cycle.
        if (index < cycle)
            throw new Exception("invalid cycle");

        double mul = 2.0 / (cycle + 1.0);
        MPEChartItem itemObject = items.get(index);

        if (!validation(itemObject,type,key))
            throw new Exception("invalid item");

        double value = itemObject.valueForType(type,key);
        double sum = 0;

        for (int i = 0;i < cycle;i++) {
            itemObject = items.get(index - (i+1));

            if (!validation(itemObject,type,key))
                throw new Exception("invalid item");

            sum += itemObject.valueForType(type,key);
        }

        double avg = sum/cycle;

        // Weights the current value by 2/(cycle+1) against the simple mean of the preceding cycle
        // bars. With cycle 3, mul is 0.5, so a value of 20 after a mean of 10 gives 15.
        result = (value * mul) + (avg * (1 - mul));

        return result;
    }

    // standard deviation = sqrt(variance / cycle)
    // variance = sum((item - avg) * (item - avg))
    public static double stdev(ArrayList<MPEChartItem> items, int index, MPEChartItem.Type type, String key, int cycle) throws Exception
    {
        if (index < cycle)
            throw new Exception("invalid cycle");

        // The bar at index is only validated. Both loops below read the cycle bars before it, so
        // index itself does not enter the deviation.
        MPEChartItem itemObject = items.get(index);

        if (!validation(itemObject,type,key))
            throw new Exception("invalid item");

        double c = cycle;
        double sum = 0;

        // for avg
        for (int i = 0;i < cycle;i++) {
            itemObject = items.get(index - (i+1));

            if (!validation(itemObject,type,key))
                throw new Exception("invalid item");

            sum += itemObject.valueForType(type,key);
        }

        double avg = sum / c;
        sum = 0;

        // for sum
        for (int i = 0;i < cycle;i++) {
            itemObject = items.get(index - (i+1));

            if (!validation(itemObject,type,key))
                throw new Exception("invalid item");

            double d = itemObject.valueForType(type,key) - avg;
            sum += (d * d);
        }

        // With preceding values 2, 4, 6, the mean is 4 and the squared gaps 4, 0, 4 give
        // sqrt(8/3), about 1.63.
        return Math.sqrt(sum / c);
    }
}
