/*
 * Draws price candles. Each visible item gets a vertical leader line from high to low through the
 * slot centre and a body between open and close. Each candle's status is chosen from its open
 * against its close, then from its open against the previous item's close. For the very first item
 * it can come from the fixed previous price in _price, and otherwise a tie keeps the status
 * carried from the last rising or falling candle. drawLeaderLine and drawItem each have a Status
 * overload that picks colours and a colour overload that does the geometry, and subclasses
 * override the latter. draw resets the carried state at the start of each pass.
 */
package syrora.widget.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

import syrora.widget.chart.MPEChartItem;

import org.json.JSONObject;

public class MPEChartCandleStick extends MPEChartRenderer {
    /**
     * STEADY marks a candle with no change and selects the steady colours.
     */
    enum Status { STEADY, UPPER, LOWER };
    protected Paint _strokPaint = new Paint();
    protected Paint _fillPaint = new Paint();

    protected int _upperStrokeColor = 0xff2eb632;
    protected int _steadyStrokeColor = 0xffffe100;
    protected int _lowerStrokeColor = 0xffff5c5c;
    protected int _previousStrokeColor = 0xffd5d5d5;

    protected int _upperFillColor = 0xff2eb632;
    protected int _steadyFillColor = 0xffffe100;
    protected int _lowerFillColor = 0xffff5c5c;
    protected int _previousFillColor = 0xffd5d5d5;

    protected int _upperLeaderLineColor = 0xff2eb632;
    protected int _steadyLeaderLineColor = 0xffffe100;
    protected int _lowerLeaderLineColor = 0xffff5c5c;
    protected int _previousLeaderLineColor = 0xffd5d5d5;

    /**
     * _previousStatus is the status reused by candles that tie with the previous close.
     */
    protected Status _previousStatus = Status.STEADY;
    /**
     * When true, the carried status and colours are never updated during draw, so they stay at the
     * steady values set at its start.
     */
    protected boolean _fixedPreviousColor = false;
    /**
     * When true, the first item of the list may be compared with _price.previous.
     */
    protected boolean _fixedPreviousValue = false;
    protected float _thickness = 1.0f;

    public MPEChartCandleStick() {
        super();
        // Candles read open, high, low and close from the items, so the item type is fixed to
        // price.
        _itemType = MPEChartItem.Type.Price;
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

        if (props.has("upperStrokeColor")) _upperStrokeColor = (int)props.optLong("upperStrokeColor");
        if (props.has("steadyStrokeColor")) _steadyStrokeColor = (int)props.optLong("steadyStrokeColor");
        if (props.has("lowerStrokeColor")) _lowerStrokeColor = (int)props.optLong("lowerStrokeColor");
        if (props.has("previousStrokeColor")) _previousStrokeColor = (int)props.optLong("previousStrokeColor");
        if (props.has("upperFillColor")) _upperFillColor = (int)props.optLong("upperFillColor");
        if (props.has("steadyFillColor")) _steadyFillColor = (int)props.optLong("steadyFillColor");
        if (props.has("lowerFillColor")) _lowerFillColor = (int)props.optLong("lowerFillColor");
        if (props.has("previousFillColor")) _previousFillColor = (int)props.optLong("previousFillColor");
        if (props.has("upperLeaderLineColor")) _upperLeaderLineColor = (int)props.optLong("upperLeaderLineColor");
        if (props.has("steadyLeaderLineColor")) _steadyLeaderLineColor = (int)props.optLong("steadyLeaderLineColor");
        if (props.has("lowerLeaderLineColor")) _lowerLeaderLineColor = (int)props.optLong("lowerLeaderLineColor");
        if (props.has("previousLeaderLineColor")) _previousLeaderLineColor = (int)props.optLong("previousLeaderLineColor");
        if (props.has("fixedPreviousColor")) _fixedPreviousColor = props.optBoolean("fixedPreviousColor");
        if (props.has("fixedPreviousValue")) _fixedPreviousValue = props.optBoolean("fixedPreviousValue");
        if (props.has("thickness")) _thickness = (float)props.optDouble("thickness", 1);
    }
    /**
     * This maps a status to a leader-line colour. Leader lines are coloured by status only, never
     * by the carried _previousLeaderLineColor.
     */
    void drawLeaderLine(Canvas canvas, Status status, float left, float top, float width, double from, double to) {
        int color = _steadyLeaderLineColor;

        switch(status) {
            case STEADY:
                color = _steadyLeaderLineColor;
                break;
            case UPPER:
                color = _upperLeaderLineColor;
                break;
            case LOWER:
                color = _lowerLeaderLineColor;
                break;
            default:
                break;
        }

        // The line is scaled with the inherited _highest and _heightRatio, not with the
        // highestValue that draw receives.
        drawLeaderLine(canvas, color, left, top, width, from, to, _highest, _heightRatio);
    }
    void drawLeaderLine(
            Canvas canvas,
            int color,
            float left,
            float top,
            float width,
            double from,
            double to,
            double highestValue,
            double heightRatio) {
        // The line runs through the slot centre. From and to map with y = top + (highestValue -
        // price) * heightRatio, so a higher price lands nearer the top.
        float itemCenter = left + width * 0.5f;
        float y0 = top + (float)((from - highestValue) * -heightRatio);
        float y1 = top + (float)((to - highestValue) * -heightRatio);

        _strokPaint.setColor(color);
        _strokPaint.setStrokeWidth(dpToPixel(_thickness));
        canvas.drawLine(itemCenter, y0, itemCenter, y1, _strokPaint);
    }

    /**
     * This maps a status to body colours. STEADY always uses the steady colours, so any carried
     * colour reaches the body only through the status passed in.
     */
    void drawItem(
            Canvas canvas,
            Status status,
            float left,
            float top,
            float width,
            double high,
            double low) {
        int strokeColor = _steadyStrokeColor;
        int fillColor = _steadyFillColor;

        switch(status) {
            case STEADY:
                strokeColor = _steadyStrokeColor;
                fillColor = _steadyFillColor;
                break;
            case UPPER:
                strokeColor = _upperStrokeColor;
                fillColor = _upperFillColor;
                break;
            case LOWER:
                strokeColor = _lowerStrokeColor;
                fillColor = _lowerFillColor;
                break;
            default:
                break;
        }

        drawItem(canvas, strokeColor, fillColor, left, top, width, high, low, _highest, _heightRatio);
    }
    
    /**
     * The body is inset 1 px on the left and 2 px on the right, so a width of 10 spans left+1 to
     * left+8. Callers pass the higher price as from so that y0 is the upper edge.
     */
    void drawItem(Canvas canvas, int strokeColor, int fillColor, float left, float top, float width, double from, double to, double highestValue, double heightRatio) {
        float l = left + 1f;
        float r = left + width - 2f;
        float y0 = top + (float)((from - highestValue) * -heightRatio);
        float y1 = top + (float)((to - highestValue) * -heightRatio);
        float h = y1 - y0;

        _strokPaint.setColor(strokeColor);
        _strokPaint.setStrokeWidth(dpToPixel(_thickness));
        _fillPaint.setColor(fillColor);
        _fillPaint.setStrokeWidth(dpToPixel(_thickness));

        // For a flat body (from equal to to), the top is raised by half of _thickness so it still
        // shows as a short bar.
        if(h <= 0)  {
            float dy = _thickness * 0.5f;
            y0 -= dy;
        }

        canvas.drawRect(l,y0,r,y1, _strokPaint);
        canvas.drawRect(l,y0,r,y1, _fillPaint);
    }

    @Override
    public void draw(Canvas canvas, ArrayList<MPEChartItem> items, int offset, int count, double highestValue, double lowestValue, float left, float top, float width, float height) {
        // Carried state is reset on every pass, so the colours of one frame do not leak into the
        // next.
        _previousStatus = Status.STEADY;
        _previousFillColor = _steadyFillColor;
        _previousStrokeColor = _steadyStrokeColor;
        _previousLeaderLineColor = _steadyLeaderLineColor;

        int size = items.size();
        float thickness2px = dpToPixel(_thickness);
        // iw is the width passed to drawItem. itemLeft is already shifted by one thickness, so
        // bodies sit inside the slot.
        float iw = _itemSpace - thickness2px * 2f;
        for (int idx = offset; idx < (offset + count); idx++) {
            if(idx < 0) continue;
            if( idx >= size) break;
            MPEChartItem item = items.get(idx);
            MPEChartItem prevItem = null;
            if(item.future)
                break;
            else if( idx > 0 )
                prevItem = items.get(idx-1);

            float itemLeft = left + (idx - offset) * _itemSpace + thickness2px ;
            
            if(items.get(idx).open < items.get(idx).close ) {  // 등락상승 등락=상승
                drawLeaderLine(canvas, Status.UPPER, itemLeft, top, iw, items.get(idx).high, items.get(idx).low);
                // The close is above the open here, so the close is passed as the upper edge.
                drawItem(canvas, Status.UPPER, itemLeft, top, iw, items.get(idx).close, items.get(idx).open);
                if(!_fixedPreviousColor) {
                    _previousStatus = Status.UPPER;
                    _previousFillColor = _upperFillColor;
                    _previousStrokeColor = _upperStrokeColor;
                    _previousLeaderLineColor = _upperLeaderLineColor;
                }
            }else if( items.get(idx).open > items.get(idx).close ) { // 등락하락 등락=하락
                drawLeaderLine(canvas, Status.LOWER, itemLeft, top, iw, items.get(idx).high, items.get(idx).low);
                // The open is above the close here, so the open is passed as the upper edge.
                drawItem(canvas, Status.LOWER, itemLeft, top, iw, items.get(idx).open, items.get(idx).close);
                if(!_fixedPreviousColor) {
                    _previousStatus = Status.LOWER;
                    _previousFillColor = _lowerFillColor;
                    _previousStrokeColor = _lowerStrokeColor;
                    _previousLeaderLineColor = _lowerLeaderLineColor;
                }
            }else if( prevItem == null ){
                Status status = _previousStatus;
                int fillColor = _previousFillColor;
                int strokeColor = _previousStrokeColor;
                int leaderLineColor = _previousLeaderLineColor;
                double prevClose = -1d;
                if(_price != null && _fixedPreviousValue) // 상품 정보가 있고, 전일종가를 고정으로하는 경우..
                    prevClose = _price.previous;
                if( prevClose >= 0) {
                    if( items.get(idx).open > prevClose ) { // 상승
                        status = Status.UPPER;
                        fillColor = _upperFillColor;
                        strokeColor = _upperStrokeColor;
                        leaderLineColor = _upperLeaderLineColor;
                    }else if( items.get(idx).open < prevClose ) { // 하락
                        status = Status.LOWER;
                        fillColor = _lowerFillColor;
                        strokeColor = _lowerStrokeColor;
                        leaderLineColor = _lowerLeaderLineColor;
                    }else { // 보합
                        status = Status.STEADY;
                        fillColor = _previousFillColor;
                        strokeColor = _previousStrokeColor;
                        leaderLineColor = _previousLeaderLineColor;
                    }
                }
                drawLeaderLine(canvas, status, itemLeft, top, iw, items.get(idx).high, items.get(idx).low);
                // An unchanged candle is drawn as a flat body at its open price.
                drawItem(canvas, status, itemLeft, top, iw, items.get(idx).open, items.get(idx).open);
            }else if( items.get(idx).open > items.get(idx-1).close ) { // 시가, 종가 비교 상승 상승
                drawLeaderLine(canvas, Status.UPPER, itemLeft, top, iw, items.get(idx).high, items.get(idx).low);
                drawItem(canvas, Status.UPPER, itemLeft, top, iw, items.get(idx).open, items.get(idx).open);
                if(!_fixedPreviousColor) {
                    _previousStatus = Status.UPPER;
                    _previousFillColor = _upperFillColor;
                    _previousStrokeColor = _upperStrokeColor;
                    _previousLeaderLineColor = _upperLeaderLineColor;
                }
            }else if( items.get(idx).open < items.get(idx-1).close ) { // 시가, 종가 비교 하락 하락
                drawLeaderLine(canvas, Status.LOWER, itemLeft, top, iw, items.get(idx).high, items.get(idx).low);
                drawItem(canvas, Status.LOWER, itemLeft, top, iw, items.get(idx).open, items.get(idx).open);
                if(!_fixedPreviousColor) {
                    _previousStatus = Status.LOWER;
                    _previousFillColor = _lowerFillColor;
                    _previousStrokeColor = _lowerStrokeColor;
                    _previousLeaderLineColor = _lowerLeaderLineColor;
                }
            }else {
                drawLeaderLine(canvas, _previousStatus, itemLeft, top, iw, items.get(idx).high, items.get(idx).low);
                drawItem(canvas, _previousStatus, itemLeft, top, iw, items.get(idx).open, items.get(idx).open);
            }
        }
    }

}
