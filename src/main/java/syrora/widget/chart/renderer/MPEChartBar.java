/*
 * Draws a bar chart over the visible window of items. Each bar reaches from the item's plotted
 * value down to the lowestValue level. draw walks the items from offset for count entries and
 * picks a colour for each bar, either from the item's own open and close (arrangePrice) or from
 * its value against the previous item's value. Bars that show no change reuse the last rise or
 * fall colour held in the _previous fields. Geometry comes from the inherited _itemSpace and
 * _heightRatio. The two shared Paint objects are recoloured for every bar.
 */
package syrora.widget.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

import syrora.widget.chart.MPEChartItem;

import org.json.JSONObject;

/**
 * Draws one rectangle per visible item, spanning from the item's value to the lowestValue level.
 * The colour shows whether the item rose or fell against the previous item.
 */
public class MPEChartBar extends MPEChartRenderer {
    private Paint _strokPaint = new Paint();
    private Paint _fillPaint = new Paint();
    private int _upperStrokeColor = 0xff2eb632;
    private int _steadyStrokeColor = 0xffffe100;
    private int _lowerStrokeColor = 0xffff5c5c;
    private int _previousStrokeColor = 0xffd5d5d5;
    private int _upperFillColor = 0xff2eb632;
    private int _steadyFillColor = 0xffffe100;
    private int _lowerFillColor = 0xffff5c5c;
    /**
     * These four _previous colours are reset to the steady colours at the start of every draw.
     * Within one pass they hold the colour of the last bar that rose or fell, and bars that tie
     * reuse it.
     */
    private int _previousFillColor = 0xffd5d5d5;
    private boolean _arrangePrice = false;
    /**
     * Thickness is in dp and is converted with dpToPixel whenever it is used. The paint widths set
     * in the constructor use the default of 1 and are refreshed in draw.
     */
    private float _thickness = 1.0f;
    
    public MPEChartBar() {
        super();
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

        // Colours come in as a JSON number, and the int cast keeps the low 32 bits. So an unsigned
        // ARGB value such as 4278190080 (0xFF000000) becomes the signed int that Android colours
        // use.
        if (props.has("upperStrokeColor")) _upperStrokeColor = (int)props.optLong("upperStrokeColor");
        if (props.has("steadyStrokeColor")) _steadyStrokeColor = (int)props.optLong("steadyStrokeColor");
        if (props.has("lowerStrokeColor")) _lowerStrokeColor = (int)props.optLong("lowerStrokeColor");
        if (props.has("previousStrokeColor")) _previousStrokeColor = (int)props.optLong("previousStrokeColor");
        if (props.has("upperFillColor")) _upperFillColor = (int)props.optLong("upperFillColor");
        if (props.has("steadyFillColor")) _steadyFillColor = (int)props.optLong("steadyFillColor");
        if (props.has("lowerFillColor")) _lowerFillColor = (int)props.optLong("lowerFillColor");
        if (props.has("previousFillColor")) _previousFillColor = (int)props.optLong("previousFillColor");
        if (props.has("arrangePrice")) _arrangePrice = props.optBoolean("arrangePrice");
        if (props.has("thickness")) _thickness = (float)props.optDouble("thickness", 1);
    }

    @Override
    public void draw(Canvas canvas, ArrayList<MPEChartItem> items, int offset, int count, double highestValue, double lowestValue, float left, float top, float width, float height) {
        _previousFillColor = _steadyFillColor;
        _previousStrokeColor = _steadyStrokeColor;
        float thickness2px = dpToPixel(_thickness);
        // iw is the slot width less two thicknesses. For example, _itemSpace 10 and a thickness of
        // 2 px give iw 6.
        float iw = _itemSpace - thickness2px * 2f;
        int size = items.size();
        // offset may be negative, and those indexes are skipped. The loop stops at the end of the
        // list or at the first future item, so no later items in the window are drawn.
        for (int idx = offset; idx < (offset + count); idx++) {
            if(idx < 0) continue;
            if(idx >= size) break;
            MPEChartItem item = items.get(idx);
            if(item.future) break;
            MPEChartItem prevItem = null;
            double value = items.get(idx).valueForType(_itemType, calculatorId());
            // The first item in the list has no predecessor, so prev stays 0. In value mode it
            // then counts as rising whenever its value is above 0.
            double prev = 0;
            if(idx > 0){
                prev = items.get(idx-1).valueForType(_itemType, calculatorId());
                prevItem = items.get(idx-1);
            }

            float itemLeft = left + (idx - offset) * _itemSpace;
            int fillColor, strokeColor;
            // In price mode, direction comes first from the item's open against its close. When
            // these are equal, it comes from the open against the previous item's close. When that
            // also ties, or there is no previous item, the carried colour is used.
            if(_arrangePrice) {
                if (items.get(idx).open < items.get(idx).close) {
                    fillColor = _upperFillColor;
                    strokeColor = _upperStrokeColor;
                    _previousFillColor = fillColor;
                    _previousStrokeColor = strokeColor;
                } else if (items.get(idx).open > items.get(idx).close) {
                    fillColor = _lowerFillColor;
                    strokeColor = _lowerStrokeColor;
                    _previousFillColor = fillColor;
                    _previousStrokeColor = strokeColor;
                } else if (prevItem != null && items.get(idx).open > prevItem.close) {
                    fillColor = _upperFillColor;
                    strokeColor = _upperStrokeColor;
                    _previousFillColor = fillColor;
                    _previousStrokeColor = strokeColor;
                } else if (prevItem != null && items.get(idx).open < prevItem.close) {
                    fillColor = _lowerFillColor;
                    strokeColor = _lowerStrokeColor;
                    _previousFillColor = fillColor;
                    _previousStrokeColor = strokeColor;
                } else {
                    fillColor = _previousFillColor;
                    strokeColor = _previousStrokeColor;
                }
            }else {
                if (value > prev){
                    fillColor = _upperFillColor;
                    strokeColor = _upperStrokeColor;
                    _previousFillColor = fillColor;
                    _previousStrokeColor = strokeColor;
                }else if (value < prev){
                    fillColor = _lowerFillColor;
                    strokeColor = _lowerStrokeColor;
                    _previousFillColor = fillColor;
                    _previousStrokeColor = strokeColor;
                }else{
                    fillColor = _previousFillColor;
                    strokeColor = _previousStrokeColor;
                }
            }

            _strokPaint.setColor(strokeColor);
            _strokPaint.setStrokeWidth(dpToPixel(_thickness));
            _fillPaint.setColor(fillColor);
            _fillPaint.setStrokeWidth(dpToPixel(_thickness));

            float l,r;
            // Slots narrower than 1 px after insetting get a 1 px bar at the slot edge. Otherwise
            // the bar starts one thickness in and ends at itemLeft + iw. With a slot of 10 and a
            // thickness of 2, it spans left+2 to left+6.
            if( iw < 1)  {
                l = itemLeft;
                r = itemLeft + 1;
            }else {
                l = itemLeft + thickness2px;
                r = itemLeft + iw;
            }
            // Values map downward from top, using y = top + (highestValue - value) * _heightRatio.
            // With highest 100, value 80 and a ratio of 2, y0 is top+40, and y1 is the baseline at
            // lowestValue.
            float y0 = top + (float)((value - highestValue) * -_heightRatio);
            float y1 = top + (float)((lowestValue - highestValue) * -_heightRatio);
            float h = y1 - y0;
            // When the value is at or below lowestValue, the top edge is raised by half of
            // _thickness so the bar still shows as a thin sliver.
            if(h <= 0) {
                float dy = _thickness * 0.5f;
                y0 -= dy;
            }
            // The outline is drawn first and the fill on the same rectangle second, so the fill
            // covers the inner half of the stroke.
            canvas.drawRect(l, y0, r, y1, _strokPaint);
            canvas.drawRect(l, y0, r, y1, _fillPaint);
        }
    }
}
