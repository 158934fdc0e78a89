/*
 * Draws a series as a line with a gradient-filled area under it. One pass over the visible items
 * builds two paths at once: a stroke path through each value point, and a fill path that starts at
 * the plot bottom under the first point, follows the same points, then drops to the bottom under
 * the last point and closes. The fill is painted first so the line stays on top of it.
 */
package syrora.widget.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import java.util.ArrayList;

import syrora.widget.chart.MPEChartItem;

import org.json.JSONObject;

public class MPEChartLineGradient extends MPEChartRenderer
{
	private Paint _strokPaint = new Paint();
	private Paint _fillPaint = new Paint();
	private Path _strokPath = new Path();
	private Path _fillPath = new Path();
	
	private int _lineColor = Color.WHITE;
	private int _headColor = Color.WHITE;
	private int _tailColor = Color.WHITE;
	private float _thickness = 2.0f;
		
	public MPEChartLineGradient()
	{
		_strokPaint.setAntiAlias(true);
		_strokPaint.setStyle(Paint.Style.STROKE);
		_strokPaint.setStrokeWidth(dpToPixel(1));
	}
	
	@Override
	public void setProperties(JSONObject properties)
	{
		super.setProperties(properties);
		if ( properties.has("lineColor") ) _lineColor = (int)properties.optLong("lineColor");
		if ( properties.has("headColor") ) _headColor = (int)properties.optLong("headColor");
		if ( properties.has("tailColor") ) _tailColor = (int)properties.optLong("tailColor");
		if ( properties.has("thickness") ) _thickness = (float)properties.optDouble("thickness", 1);
	}

	@Override
	public void draw(Canvas canvas, ArrayList<MPEChartItem> data, int offset, int visible, double highest, double lowest, float left, float top, float width, float height)
	{
		_strokPaint.setColor(_lineColor);
		_strokPaint.setStrokeWidth(dpToPixel(_thickness));

		int count = data.size();
		_strokPath.reset();
		_fillPath.reset();
		boolean first = true;
		int i = 0;
		// x0 and y0 become the bottom-left corner of the fill, taken from the first drawn point.
		float x0=0;
		float y0=0;
		// Ends as the x of the last point added, where the fill drops back to the bottom.
		float tail=0;
		for (i=0; i<visible; i++)
		{
			int itemIndex = i + offset;
			// Index 0 is never drawn, matching the segment rule of the plain line renderer.
			if ( itemIndex < 1 ) continue;
			if ( itemIndex >= count ) break;
			// Items without a value are skipped, so both paths join straight across the gap.
			if ( calculatorId()!=null && data.get(itemIndex).variable.containsKey(calculatorId())==false ) continue;
			
			double value = data.get(itemIndex).valueForType(_itemType, calculatorId());
			// The first future item ends both paths.
			if ( data.get(itemIndex).future ) break;
			
			tail = left + i*_itemSpace + _itemSpace * 0.5f;
			float y = (float)(top + (value-highest) * -_heightRatio);
			if ( first )
			{
				// The fill starts at the plot bottom below the first point, then rises to it.
				y0 = top + height;
				x0 = tail;
				first = false;
				_fillPath.moveTo(x0, y0);
				_fillPath.lineTo(x0, y);
				_strokPath.moveTo(x0, y);
			}
			else
			{
				_fillPath.lineTo(tail, y);
				_strokPath.lineTo(tail, y);
			}
		}
		
		// Both gradient ends share this x, so the gradient runs straight down from _headColor at
		// the top to _tailColor at the bottom, and the x value does not change the colors.
		float shaderCenterX = tail+(x0+tail)*0.5f;
		float shaderTop = top;
		float shaderBottom = top + height;
		LinearGradient shader = new LinearGradient(shaderCenterX, shaderTop, shaderCenterX, shaderBottom, _headColor, _tailColor, Shader.TileMode.MIRROR);
		_fillPaint.setShader(shader);
		// Drops to the bottom under the last point and returns to the start corner, closing the
		// area.
		_fillPath.lineTo(tail, top + height);
		_fillPath.lineTo(x0, y0);
		canvas.drawPath(_fillPath, _fillPaint);
		
		canvas.drawPath(_strokPath, _strokPaint);
	}
}
