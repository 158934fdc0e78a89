/*
 * Draws OHLC bars in place of candle bodies. Status, colour choice and the high-low leader line
 * come from MPEChartCandleStick, and only the body drawing is replaced. In its place, a tick at
 * from points left of the centre and a tick at to points right. When from and to are equal, as for
 * unchanged candles, both ticks sit at the same height.
 */
package syrora.widget.chart.renderer;

import android.graphics.Canvas;

public class MPEChartCandleBar extends MPEChartCandleStick {
    @Override
    void drawItem(Canvas canvas, Status status, float left, float top, float width, double high, double low) {
        // Rising candles arrive as (close, open); swap so from is the open, drawn as the left tick.
        if (status == Status.UPPER)
            super.drawItem(canvas, status, left, top, width, low, high);
        else
            super.drawItem(canvas, status, left, top, width, high, low);
    }

    /**
     * The left tick runs from the slot's left edge to its centre at y0, and the right tick from
     * the centre to left + width at y1. With the parent's pixel mapping and a width of 10, that
     * gives left..left+5 and left+5..left+10.
     */
    @Override
    void drawItem(Canvas canvas, int strokeColor, int fillColor, float left, float top, float width, double from, double to, double highestValue, double heightRatio) {
        float y0 = top + (float)((from - highestValue) * -heightRatio);
        float y1 = top + (float)((to - highestValue) * -heightRatio);

        _strokPaint.setColor(strokeColor);
        _strokPaint.setStrokeWidth(dpToPixel(_thickness));

        float centerRight = left + width * 0.5f;
        float centerLeft = left;

        canvas.drawLine(centerRight, y0, centerLeft, y0, _strokPaint);
        canvas.drawLine(centerRight, y1, left + width, y1, _strokPaint);
    }
}
