/*
 * Base for chart layers. Each instance gets a random UUID identifier and holds the calculator
 * whose identifier keys per-item values. setBoundary stores the scale that subclasses read in
 * draw. Subclasses override setProperties and draw; the default draw does nothing.
 */
package syrora.widget.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.UUID;

import syrora.widget.chart.MPEChartElement;
import syrora.widget.chart.MPEChartItem;
import syrora.widget.chart.calculator.MPEChartCalculator;

import org.json.JSONObject;

public abstract class MPEChartRenderer extends MPEChartElement
{
	private String _identifier = "";
	protected MPEChartCalculator _calculator;
	
	/**
	 * Set together by setBoundary: _heightRatio is pixels per unit of value and _itemSpace is the
	 * pixel width of one item slot.
	 */
	protected double _highest = 0.f;
	protected double _lowest = 0.f;
	protected double _heightRatio = 0.f;
	protected float _itemSpace = 0.f;

	protected float _x = 0.f;
	protected float _y = 0.f;
	protected float _width = 0.f;
	protected float _height = 0.f;
	
	protected MPEChartItem.Type _itemType = MPEChartItem.Type.Variable;
	
	protected String _status = "";
	
	public MPEChartRenderer()
	{
		super();
		_identifier = UUID.randomUUID().toString();
	}
	
	@Override
	public String identifier()
	{
		return _identifier;
	}
	
	public float x()
	{
		return _x;
	}
	
	public float y()
	{
		return _y;
	}
	
	public float width()
	{
		return _width;
	}
	
	public float height()
	{
		return _height;
	}
	
	public double heightRatio()
	{
		return _heightRatio;
	}
	
	public MPEChartCalculator calculator()
	{
		return _calculator;
	}
	
	public void setCalculator(MPEChartCalculator calculator)
	{
		_calculator = calculator;
	}
	
	/**
	 * Returns null when no calculator is attached, which the Parabolic SAR layer takes as "draw
	 * without checking for the key".
	 */
	public String calculatorId()
	{
		if ( _calculator == null ) return null;
		return _calculator.identifier();
	}
	
	public MPEChartItem.Type itemType()
	{
		return _itemType;
	}
	
	public void setItemType(MPEChartItem.Type type)
	{
		_itemType = type;
	}
	
	public String status()
	{
		return _status;
	}
	
	public void setStatus(String status)
	{
		_status = status;
	}
	
	@Override
	public void setProperties(JSONObject json)
	{
		// Only keys present in the JSON change state, so a partial object leaves the other
		// settings as they were.
		if ( json.has("variable") )	_itemType = MPEChartItem.Type.parse(json.optString("variable", ""));
		if ( json.has("status") )	_status = json.optString("status", "");
	}
	
	public float drawStatus(Canvas canvas, Paint paint, float left, float top, float width, float height)
	{
		// Returns the drawn text width so a caller can place the next element after it, or 0 when
		// the status is empty; subtracting ascent, which is negative, moves the baseline down so
		// that top is the text's upper edge.
		if ( _status.length() <= 0 ) return 0.0f;
		
		paint.setColor(0xffffffff);
		float ret = paint.measureText(_status);
		canvas.drawText(_status, left, top - paint.ascent(), paint);
		return ret;
	}
	
	public void setBoundary(ArrayList<MPEChartItem> items, int startIndex, int itemCount, double highest, double lowest, float x, float y, float width, float height)
	{
		double range = highest - lowest;
		// A zero range would divide by zero, so the ratio becomes 0 and every value maps to one
		// height; otherwise e.g. height 300 over range 110 - 80 gives 10 px per unit.
		if ( range == 0.0 ) _heightRatio = 0.0;
    	else				_heightRatio = height / range;
    	
    	_highest = highest;
    	_lowest = lowest;
    	// e.g. 400 px over 40 items gives 10 px slots.
    	_itemSpace = width / itemCount;
    	
		_x = x;
		_y = y;
		_width = width;
		_height = height;
	}
	
	public void draw(Canvas canvas, ArrayList<MPEChartItem> items, int startIndex, int itemCount, double highest, double lowest, float x, float y, float width, float height)
	{}
}
