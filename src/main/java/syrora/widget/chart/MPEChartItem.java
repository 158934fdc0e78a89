/*
 * Holds one chart bar: its timestamp split into calendar fields, open, high, low, close, volume
 * and value, and two maps of extra numbers keyed by calculator identifier. Calculators write their
 * results into the variable map under their own UUID. The Type enum lets calculators and renderers
 * read either a built-in field or a map entry through one call. valueForType reads a single
 * number, while maximum and minimum fold this bar into a running extreme, which is how a value
 * range across many bars is built up.
 */
package syrora.widget.chart;

import java.util.Calendar;
import java.util.HashMap;

public class MPEChartItem {

    public enum Type {
        Price,
        Open,
        High,
        Low,
        Close,
        Volume,
        Value,

        Variable,
        Fixed;

        /**
         * Matches the exact names only; anything else, including a different case, falls back to
         * Variable.
         */
        public static Type parse(String s) {
            switch (s) {
                case "Price":
                    return Price;
                case "Open":
                    return Open;
                case "High":
                    return High;
                case "Low":
                    return Low;
                case "Close":
                    return Close;
                case "Volume":
                    return Volume;
                case "Value":
                    return Value;
                case "Variable":
                    return Variable;
                case "Fixed":
                    return Fixed;
                default:
                    return Variable;
            }
        }
    }

    public long time;
    public int year,month,day,hour,minute,secound,millisecond;
    public boolean startOfYear = false,startOfMonth=false,startOfWeek=false,startOfDay=false,startOfHour=false,startOfMinute=false;

    public boolean future = false;

    public double open;
    public double high;
    public double low;
    public double close;
    public double volume;
    public double value;
    public double volumeTick;
    public double valueTick;

    public HashMap<String, Double> variable = new HashMap<>();
    public HashMap<String, Double> fixed = new HashMap<>();

    public void setTime(long time)
    {
        // Calendar.getInstance uses the default time zone, so the same timestamp can yield
        // different fields on devices set to different zones.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        this.time = time;
        this.year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 stores January as 1.
        this.month = cal.get(Calendar.MONTH) + 1;
        this.day = cal.get(Calendar.DAY_OF_MONTH);
        this.hour = cal.get(Calendar.HOUR_OF_DAY);
        this.minute = cal.get(Calendar.MINUTE);
        this.secound = cal.get(Calendar.SECOND);
        this.millisecond = cal.get(Calendar.MILLISECOND);
    }

    public double valueForType(Type type)
    {
        return valueForType(type,null);
    }

    /**
     * For Variable and Fixed, the identifier selects the map entry, and a missing key falls
     * through to 0, which a caller cannot tell apart from a stored zero. Price reads the close.
     */
    public double valueForType(Type type, String identifier)
    {
        switch (type) {
            case Variable :
                if (variable.containsKey(identifier)) {
                    return variable.get(identifier);
                }
                break;
            case Fixed :
                if (fixed.containsKey(identifier)) {
                    return fixed.get(identifier);
                }
                break;
            case Open:
                return open;
            case High:
                return high;
            case Low:
                return low;
            case Value:
                return value;
            case Close:
                return close;
            case Price:
                return close;
            case Volume:
                return volume;
        }

        return 0;
    }

    /**
     * Returns the larger of the passed value and this bar's value for the type, so callers seed it
     * with a low start and feed bars in turn. Price here spans all four of open, high, low and
     * close: with maximum 10 and a bar of 8, 12, 7, 11, the result is 12. A missing map key leaves
     * the passed value unchanged instead of using 0.
     */
    public double maximum(double maximum, Type type, String identifier)
    {
        switch (type) {
            case Variable:
                if (variable.containsKey(identifier))
                    maximum = Math.max(maximum,variable.get(identifier));
                break;
            case Fixed:
                if (fixed.containsKey(identifier))
                    maximum = Math.max(maximum,fixed.get(identifier));
                break;
            case Open:
                maximum = Math.max(maximum,open);
                break;
            case High:
                maximum = Math.max(maximum,high);
                break;
            case Low:
                maximum = Math.max(maximum,low);
                break;
            case Value:
                maximum = Math.max(maximum,value);
                break;
            case Close:
                maximum = Math.max(maximum,close);
                break;
            case Price:
                maximum = Math.max(maximum,open);
                maximum = Math.max(maximum,high);
                maximum = Math.max(maximum,low);
                maximum = Math.max(maximum,close);
                break;
            case Volume:
                maximum = Math.max(maximum,volume);
                break;
        }

        return maximum;
    }

    /**
     * Mirrors maximum using Math.min. For Price, the same bar 8, 12, 7, 11 against 10 gives 7, and
     * a missing key returns the input untouched.
     */
    public double minimum(double minimum, Type type, String identifier)
    {
        switch (type) {
            case Variable:
                if (variable.containsKey(identifier))
                    minimum = Math.min(minimum,variable.get(identifier));
                break;
            case Fixed:
                if (fixed.containsKey(identifier))
                    minimum = Math.min(minimum,fixed.get(identifier));
                break;
            case Open:
                minimum = Math.min(minimum,open);
                break;
            case High:
                minimum = Math.min(minimum,high);
                break;
            case Low:
                minimum = Math.min(minimum,low);
                break;
            case Value:
                minimum = Math.min(minimum,value);
                break;
            case Close:
                minimum = Math.min(minimum,close);
                break;
            case Price:
                minimum = Math.min(minimum,open);
                minimum = Math.min(minimum,high);
                minimum = Math.min(minimum,low);
                minimum = Math.min(minimum,close);
                break;
            case Volume:
                minimum = Math.min(minimum,volume);
                break;
        }

        return minimum;
    }
}
