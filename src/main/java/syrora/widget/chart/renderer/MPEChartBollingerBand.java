/*
 * Draws Bollinger bands as three MPEChartLine children, one for each band line. Each child takes
 * its calculator from a single Bollinger band calculator that this renderer owns. Properties go to
 * the base class and to that calculator, while colours and thickness are pushed down to the
 * children. setBoundary and draw fan out to the children in the order upper, middle, lower, so
 * later lines paint over earlier ones.
 */
package syrora.widget.chart.renderer;

import android.graphics.Canvas;

import java.util.ArrayList;

import syrora.widget.chart.MPEChartItem;
import syrora.widget.chart.calculator.MPEChartBollingerBandCalculator;

import org.json.JSONObject;

public class MPEChartBollingerBand extends MPEChartRenderer {
    /**
     * The children are package-private fields, and their _calculator, _color and _thickness are
     * set directly.
     */
    MPEChartLine _upper, _middle, _lower;

    public MPEChartBollingerBand() {
        super();
        _upper = new MPEChartLine();
        _middle = new MPEChartLine();
        _lower = new MPEChartLine();

        _calculator = new MPEChartBollingerBandCalculator();

        // The cast holds because _calculator was assigned the band calculator on the line above.
        // The three children draw the sub-series that this one calculator exposes.
        _upper._calculator = ((MPEChartBollingerBandCalculator)_calculator).upper();
        _middle._calculator = ((MPEChartBollingerBandCalculator)_calculator).middle();
        _lower._calculator = ((MPEChartBollingerBandCalculator)_calculator).lower();
    }

    public void setUpperColor(int upperColor) {
        _upper._color = upperColor;
    }
    public void setMiddleColor(int middleColor) {
        _middle._color = middleColor;
    }
    public void setLowerColor(int lowerColor) {
        _lower._color = lowerColor;
    }
    /**
     * A single thickness applies to all three lines.
     */
    public void setThickness(float thickness) {
        _upper._thickness = thickness;
        _middle._thickness = thickness;
        _lower._thickness = thickness;
    }

    @Override
    public void setProperties(JSONObject props) {
        super.setProperties(props);
        _calculator.setProperties(props);

        if (props.has("upperColor")) setUpperColor((int)props.optLong("upperColor"));
        if (props.has("middleColor")) setMiddleColor((int)props.optLong("middleColor"));
        if (props.has("lowerColor")) setLowerColor((int)props.optLong("lowerColor"));
        // A thickness key without a usable number falls back to 1.
        if (props.has("thickness")) setThickness((float)props.optDouble("thickness", 1));
    }

    @Override
    public void setBoundary(ArrayList<MPEChartItem> items, int offset, int count, double highestValue, double lowestValue, float left, float top, float width, float height) {
        // The children only receive boundary data through this override, in addition to the base
        // renderer's own state.
        super.setBoundary(items, offset, count, highestValue, lowestValue, left, top, width, height);

        _upper.setBoundary(items, offset, count, highestValue, lowestValue, left, top, width, height);
        _middle.setBoundary(items, offset, count, highestValue, lowestValue, left, top, width, height);
        _lower.setBoundary(items, offset, count, highestValue, lowestValue, left, top, width, height);
    }

    @Override
    public void draw(Canvas canvas, ArrayList<MPEChartItem> items, int offset, int count, double highestValue, double lowestValue, float left, float top, float width, float height) {
        // The lower line is drawn last, so it sits on top wherever the lines overlap.
        _upper.draw(canvas, items, offset, count, highestValue, lowestValue, left, top, width, height);
        _middle.draw(canvas, items, offset, count, highestValue, lowestValue, left, top, width, height);
        _lower.draw(canvas, items, offset, count, highestValue, lowestValue, left, top, width, height);
    }
}
