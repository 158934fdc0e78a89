/*
 * Draws one series as a polyline with one segment per pair of adjacent items, joining each item's
 * value to the previous item's, and prints the series status text in the same color.
 */
package syrora.widget.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

import syrora.widget.chart.MPEChartItem;

import org.json.JSONObject;

public class MPEChartLine extends MPEChartRenderer
{
	private Paint _strokPaint = new Paint();
	
	/**
	 * Used both for the segments and for the status text.
	 */
	int _color = Color.WHITE;
	float _thickness = 1.5f;
	
	public MPEChartLine()
	{
		_strokPaint.setAntiAlias(true);
		_strokPaint.setStyle(Paint.Style.STROKE);
		_strokPaint.setStrokeWidth(dpToPixel(1));
	}
	
	@Override
	public void setProperties(JSONObject properties)
	{
		super.setProperties(properties);
		if ( properties.has("color") ) _color = (int)properties.optLong("color");
		if ( properties.has("thickness") ) _thickness = (float)properties.optDouble("thickness", 1);
	}
	
	@Override
	public float drawStatus(Canvas canvas, Paint textPaint, float left, float top, float width, float height)
	{
		// Returns the width of the drawn text, or 0 when the status is empty and nothing is drawn.
		if ( _status.length() <= 0 ) return 0;
		textPaint.setColor(_color);
		float statusWidth = textPaint.measureText(_status);
		// ascent() is negative, so subtracting it places the top of the text at top instead of its
		// baseline.
		canvas.drawText(_status, left, top + (0-textPaint.ascent()), textPaint);
		return statusWidth;
	}

	@Override
	public void draw(Canvas canvas, ArrayList<MPEChartItem> data, int offset, int visible, double highest, double lowest, float left, float top, float width, float height)
	{
		_strokPaint.setColor(_color);
		_strokPaint.setStrokeWidth(dpToPixel(_thickness));

		int count = data.size();
		for (int i=0; i<visible; i++)
		{
			int itemIndex = i + offset;
			// Each segment needs the previous item, so index 0 starts none.
			if ( itemIndex < 1 ) continue;
			if ( itemIndex >= count ) break;
			if ( calculatorId()!=null && (data.get(itemIndex).variable.containsKey(calculatorId())==false || data.get(itemIndex-1).variable.containsKey(calculatorId())==false) ) continue;
			
			// break rather than continue: unless future drawing is enabled, the first future item
			// ends the line.
			if ( _future==false && (data.get(itemIndex-1).future || data.get(itemIndex).future) ) break;
			double v1 = data.get(itemIndex-1).valueForType(_itemType, calculatorId());
			double v2 = data.get(itemIndex).valueForType(_itemType, calculatorId());
			// The segment starts at the previous column's center, so for i = 0 with offset above 0
			// it enters from the column left of the plot; item space 10 gives p1x = left - 5.
			float p1x = left + (i-1)*_itemSpace + _itemSpace * 0.5f;
			float p1y = (float)(top + (v1-highest) * -_heightRatio);
			float p2x = left + i*_itemSpace + _itemSpace * 0.5f;
			float p2y = (float)(top + (v2-highest) * -_heightRatio);
			canvas.drawLine(p1x, p1y, p2x, p2y, _strokPaint);
		}
	}
}
