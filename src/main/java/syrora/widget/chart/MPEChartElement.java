/*
 * Base for chart parts configured from JSON. Each instance gets a random UUID identifier at
 * creation, which calculators use as the key for the values they store on items, plus an optional
 * keyword read from properties that other parts use to find it by name. Static helpers convert
 * density-independent units to pixels and count decimal digits.
 */
package syrora.widget.chart;

import java.util.UUID;

import org.json.JSONObject;

public abstract class MPEChartElement {

    /**
     * Finite sentinels used as starting values when scanning a window for its highest or lowest
     * value.
     */
    public static final double POSITIVE_INFINITY = 99999999999.0;
    public static final double NEGATIVE_INFINITY = -99999999999.0;

    protected double _baseValue;

    private String _identifier = UUID.randomUUID().toString();

    public String identifier() { return _identifier; }

    protected String _keyword;
    public String keyword() { return _keyword; }

    protected String _name;

    protected boolean _future = false;
    public void setFuture(boolean future) {
        _future = future;
    }

    public boolean future() { return _future; }

    protected MPEChartPrice _price;

    public void setProperties(JSONObject json)
    {
        if (json.has("keyword")) {
            _keyword = json.optString("keyword","");
        }
    }

    /**
     * Shared by all elements. dpToPixel multiplies by it, so with 2.0 a 10 dp length becomes 20
     * px.
     */
    public static float _density = 1.0f;
    public static float dpToPixel(float dp) {
        return dp * _density;
    }

    public static int numberLength(long number)
    {
        if (number==0)
            return 1;

        // The sign is dropped so log10 gets a positive argument. For 12345, log10 is about 4.09,
        // truncated to 4, giving 5 digits, and -999 gives 3.
        long n = number>0?number:-number;

        return 1 + (int)Math.log10(n);
    }
}
