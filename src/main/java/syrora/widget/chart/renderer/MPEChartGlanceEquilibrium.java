/*
 * Renders a five-line indicator plus a shaded band between its two leading spans. The constructor
 * builds one composite calculator, installs it as this renderer's calculator and gives each of
 * five MPEChartLine children the matching sub-calculator, so each child reads its own values from
 * the items. Colors, thickness, JSON properties and setBoundary are all forwarded to the children,
 * which keep their own copies of these settings. draw paints the band first and the five lines
 * after it, so the lines sit on top of the band.
 */
package syrora.widget.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

import syrora.widget.chart.MPEChartItem;
import syrora.widget.chart.calculator.MPEChartGlanceEquilibriumCalculator;

import org.json.JSONObject;

public class MPEChartGlanceEquilibrium extends MPEChartRenderer
{
	private Paint _strokPaint = new Paint();
	MPEChartLine _switchLine = new MPEChartLine();
	MPEChartLine _baseLine = new MPEChartLine();
	MPEChartLine _escortSpan = new MPEChartLine();
	MPEChartLine _precedeSpan1 = new MPEChartLine();
	MPEChartLine _precedeSpan2 = new MPEChartLine();
	float _thickness = 1.5f;
		
	public MPEChartGlanceEquilibrium()
	{
		MPEChartGlanceEquilibriumCalculator calculator = new MPEChartGlanceEquilibriumCalculator();
		_calculator = calculator;
		
		// Lets each child keep drawing across items marked future, where MPEChartLine otherwise
		// ends its loop.
		_switchLine.setFuture(true);
		_baseLine.setFuture(true);
		_escortSpan.setFuture(true);
		_precedeSpan1.setFuture(true);
		_precedeSpan2.setFuture(true);
		
		_strokPaint.setAntiAlias(true);
		_strokPaint.setStyle(Paint.Style.STROKE);
		_strokPaint.setStrokeWidth(dpToPixel(1));
		
		// Each child takes its values from the sub-calculator given here, so all five lines come
		// from the one calculator that setProperties configures.
		_switchLine._calculator = calculator.switchLine();
		_baseLine._calculator = calculator.baseLine();
		_escortSpan._calculator = calculator.escortSpan();
		_precedeSpan1._calculator = calculator.precedeSpan1();
		_precedeSpan2._calculator = calculator.precedeSpan2();
	}
	
	public void setSwitchLineColor(int color)
	{
		_switchLine._color = color;
	}
	
	public void setBaseLineColor(int color)
	{
		_baseLine._color = color;
	}
	
	public void setEscortSpanColor(int color)
	{
		_escortSpan._color = color;
	}
	
	public void setPrecedeSpan1Color(int color)
	{
		_precedeSpan1._color = color;
	}
	
	public void setPrecedeSpan2Color(int color)
	{
		_precedeSpan2._color = color;
	}
	
	public void setThickness(float thickness)
	{
		// Kept on this renderer too because draw uses it as the band's stroke width.
		_thickness = thickness;
		_switchLine._thickness = thickness;
		_baseLine._thickness = thickness;
		_escortSpan._thickness = thickness;
		_precedeSpan1._thickness = thickness;
		_precedeSpan2._thickness = thickness;
	}

	@Override
	public void setProperties(JSONObject properties)
	{
		super.setProperties(properties);
		// The same properties go to the composite calculator, whose sub-calculators the children
		// hold, so one call configures the indicator behind all five lines.
		_calculator.setProperties(properties);
		// optLong followed by an int cast keeps the low 32 bits, so an ARGB color written as a
		// positive JSON number works: 4294901760 (0xFFFF0000) becomes -65536.
		if ( properties.has("switchLineColor") ) setSwitchLineColor((int)properties.optLong("switchLineColor"));
		if ( properties.has("baseLineColor") ) setBaseLineColor((int)properties.optLong("baseLineColor"));
		if ( properties.has("escortSpanColor") ) setEscortSpanColor((int)properties.optLong("escortSpanColor"));
		if ( properties.has("precedeSpan1Color") ) setPrecedeSpan1Color((int)properties.optLong("precedeSpan1Color"));
		if ( properties.has("precedeSpan2Color") ) setPrecedeSpan2Color((int)properties.optLong("precedeSpan2Color"));
		// A non-numeric thickness falls back to 1.
		if ( properties.has("thickness") ) setThickness((float)properties.optDouble("thickness", 1));
	}

	@Override
	public void setBoundary(ArrayList<MPEChartItem> data, int offset, int visible, double highest, double lowest, float left, float top, float width, float height)
	{
		super.setBoundary(data, offset, visible, highest, lowest, left, top, width, height);
		// Each child scales its own points, so it needs the same boundary as this renderer before
		// draw.
		_switchLine.setBoundary(data, offset, visible, highest, lowest, left, top, width, height);
		_baseLine.setBoundary(data, offset, visible, highest, lowest, left, top, width, height);
		_escortSpan.setBoundary(data, offset, visible, highest, lowest, left, top, width, height);
		_precedeSpan1.setBoundary(data, offset, visible, highest, lowest, left, top, width, height);
		_precedeSpan2.setBoundary(data, offset, visible, highest, lowest, left, top, width, height);
	}

	@Override
	public void draw(Canvas canvas, ArrayList<MPEChartItem> data, int offset, int visible, double highest, double lowest, float left, float top, float width, float height)
	{
		// Recomputed on every draw because setThickness may change _thickness between draws.
		_strokPaint.setStrokeWidth(dpToPixel(_thickness));
		float p1x, p2x, p1y, p2y;

		int count = data.size();
		for (int i=0; i<visible; i++)
		{
			if ( i < 0 ) continue;
			if ( i >= count ) break;
			int itemIndex = i + offset;
			if ( itemIndex >= data.size() || itemIndex < 0 ) continue;
			
			float ix = left + i * _itemSpace;
			MPEChartItem item = data.get(itemIndex);
			// An item lacking either leading-span value gets no band segment; the loop moves on to
			// the next item.
			if ( item.variable.containsKey(_precedeSpan1.calculatorId()) == false ) continue;
			if ( item.variable.containsKey(_precedeSpan2.calculatorId()) == false ) continue;
			double span1 = item.variable.get(_precedeSpan1.calculatorId()).doubleValue();
			double span2 = item.variable.get(_precedeSpan2.calculatorId()).doubleValue();
			
			// fill the cloud between the two leading spans with one vertical segment per item
			p1x = ix + _itemSpace * 0.5f;
			// Both ends share the column center, so the band is built from one vertical stroke per
			// item.
			p2x = ix + _itemSpace * 0.5f;
			int color;
			// Screen y grows downward, so the smaller value gets the larger y. Example: highest
			// 100, height ratio 2, span1 90 and span2 95 give p1y = top + 20 and p2y = top + 10, a
			// 10 px stroke in the second span's color; equal spans draw nothing.
			if ( span1 < span2 )
			{
				p1y = (float)(top + (span1-_highest) * -_heightRatio);
				p2y = (float)(top + (span2-_highest) * -_heightRatio);
				color = _precedeSpan2._color;
			}
			else if ( span1 > span2 )
			{
				p1y = (float)(top + (span2-_highest) * -_heightRatio);
				p2y = (float)(top + (span1-_highest) * -_heightRatio);
				color = _precedeSpan1._color;
			}
			else continue;
			
			_strokPaint.setColor(color);
			canvas.drawLine(p1x, p1y, p2x, p2y, _strokPaint);
		}
		
		// Drawn after the band so the band does not cover the lines.
		_switchLine.draw(canvas, data, offset, visible, highest, lowest, left, top, width, height);
		_baseLine.draw(canvas, data, offset, visible, highest, lowest, left, top, width, height);
		_escortSpan.draw(canvas, data, offset, visible, highest, lowest, left, top, width, height);
		_precedeSpan1.draw(canvas, data, offset, visible, highest, lowest, left, top, width, height);
		_precedeSpan2.draw(canvas, data, offset, visible, highest, lowest, left, top, width, height);
	}
}
