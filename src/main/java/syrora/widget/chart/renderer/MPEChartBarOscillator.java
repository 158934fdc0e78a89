/*
 * Draws a histogram around zero: each visible item becomes a bar that rises from the zero line or
 * hangs below it. Values are read with valueForType through the renderer's calculator, a Parabolic
 * SAR calculator that receives the same properties as the renderer. Colour is chosen by comparing
 * the value with the inherited _baseValue, while the bar's edge is always anchored at zero. The
 * window walk and bar width follow the same rules as the plain bar renderer.
 */
package syrora.widget.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

import syrora.widget.chart.MPEChartItem;
import syrora.widget.chart.calculator.MPEChartParabolicSARCalculator;

import org.json.JSONObject;

public class MPEChartBarOscillator extends MPEChartRenderer {
    private Paint _strokPaint = new Paint();
    private Paint _fillPaint = new Paint();
    private int _upperStrokeColor = 0xff2eb632;
    private int _lowerStrokeColor = 0xffff5c5c;
    private int _upperFillColor = 0xff2eb632;
    private int _lowerFillColor = 0xffff5c5c;
    private float _thickness = 1.0f;

    public MPEChartBarOscillator() {
        super();
        // The calculator is created here so that setProperties can forward its JSON to it.
        _calculator = new MPEChartParabolicSARCalculator();
        _strokPaint.setAntiAlias(true);
        _strokPaint.setStyle(Paint.Style.STROKE);
        _strokPaint.setStrokeWidth(dpToPixel(_thickness));

        _fillPaint.setAntiAlias(true);
        _fillPaint.setStyle(Paint.Style.FILL);
        _fillPaint.setStrokeWidth(dpToPixel(_thickness));
    }

    @Override
    public void setProperties(JSONObject props) {
        super.setProperties(props);
        // The same props object configures both the renderer and its calculator.
        _calculator.setProperties(props);

        if (props.has("upperStrokeColor")) _upperStrokeColor = (int)props.optLong("upperStrokeColor");
        if (props.has("lowerStrokeColor")) _lowerStrokeColor = (int)props.optLong("lowerStrokeColor");
        if (props.has("upperFillColor")) _upperFillColor = (int)props.optLong("upperFillColor");
        if (props.has("lowerFillColor")) _lowerFillColor = (int)props.optLong("lowerFillColor");
        if (props.has("thickness")) _thickness = (float)props.optDouble("thickness", 1);
    }

    @Override
    public void draw(Canvas canvas, ArrayList<MPEChartItem> items, int offset, int count, double highestValue, double lowestValue, float left, float top, float width, float height) {
        float thickness2px = dpToPixel(_thickness);
        // iw is the slot width less two pixel thicknesses. It decides between a 1 px bar and an
        // inset bar.
        float iw = _itemSpace - thickness2px * 2f;
        int size = items.size();
        // Negative indexes are skipped. Drawing stops at the list end or at the first future item.
        for (int idx = offset; idx < (offset + count); idx++) {
            if(idx < 0) continue;
            if(idx >= size) break;
            MPEChartItem item = items.get(idx);
            if(item.future) break;
            double value = items.get(idx).valueForType(_itemType, calculatorId());

            float itemLeft = left + (idx - offset) * _itemSpace;

            float l,r;
            if( iw < 1)  {
                l = itemLeft;
                r = itemLeft + 1;
            }else {
                l = itemLeft + thickness2px;
                r = itemLeft + iw;
            }
            float y0, y1;
            int strokeColor, fillColor;
            // Values at or above _baseValue use the upper colours and run from the value down to
            // zero. With highest 50, ratio 3 and value 20, y0 is top+90 and y1 is top+150. Other
            // values run from zero down to the value, so -10 gives top+150 to top+180.
            if(value >= _baseValue){
                strokeColor = _upperStrokeColor;
                fillColor = _upperFillColor;
                y0 = top + (float)((value - highestValue) * -_heightRatio);
                y1 = top + (float)((0 - highestValue) * -_heightRatio);
            }else{
                strokeColor = _lowerStrokeColor;
                fillColor = _lowerFillColor;
                y0 = top + (float)((0 - highestValue) * -_heightRatio);
                y1 = top + (float)((value - highestValue) * -_heightRatio);
            }

            _strokPaint.setColor(strokeColor);
            _strokPaint.setStrokeWidth(dpToPixel(_thickness));
            _fillPaint.setColor(fillColor);
            _fillPaint.setStrokeWidth(dpToPixel(_thickness));
            // The outline is drawn before the fill, and both use the same rectangle.
            canvas.drawRect(l, y0, r, y1, _strokPaint);
            canvas.drawRect(l, y0, r, y1, _fillPaint);
        }
    }
}
