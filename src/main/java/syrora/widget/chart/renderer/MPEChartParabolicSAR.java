/*
 * Draws one dot per visible candle at the value its calculator stored. Each dot is a filled circle
 * with an outline, centred in the candle's slot. The constructor installs an
 * MPEChartParabolicSARCalculator, and setProperties passes the same JSON on to it. draw reads
 * _highest, _heightRatio and _itemSpace from the base class, so setBoundary must run before it.
 */
package syrora.widget.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

import syrora.widget.chart.MPEChartItem;
import syrora.widget.chart.calculator.MPEChartParabolicSARCalculator;

import org.json.JSONObject;

public class MPEChartParabolicSAR extends MPEChartRenderer
{
	private Paint _strokPaint = new Paint();
	private Paint _fillPaint = new Paint();
	
	private int _upperStrokeColor = 0xFF2EB632;
	private int _lowerStrokeColor = 0xFFFF5C5C;
	private int _upperFillColor = 0xFF2EB632;
	private int _lowerFillColor = 0xFFFF5C5C;
	private float _thickness = 1.f;
	
	public MPEChartParabolicSAR()
	{
		super();
				
		_calculator = new MPEChartParabolicSARCalculator();
		
		_strokPaint.setAntiAlias(true);        
	    _strokPaint.setStyle(Paint.Style.STROKE);	        
	    _strokPaint.setStrokeWidth(dpToPixel(_thickness));
	    
	    _fillPaint.setAntiAlias(true);        
	    _fillPaint.setStyle(Paint.Style.FILL);	        
	    _fillPaint.setStrokeWidth(dpToPixel(_thickness));
	}
	
	@Override
	public void setProperties(JSONObject json)
	{
		super.setProperties(json);
		
		_calculator.setProperties(json);
		
		// The colour arrives as a JSON number; reading it as a long and casting keeps the low 32
		// bits, so an ARGB value above Integer.MAX_VALUE still maps to the intended int.
		if ( json.has("upperStrokeColor") )	_upperStrokeColor = (int)json.optLong("upperStrokeColor");
		if ( json.has("lowerStrokeColor") )	_lowerStrokeColor = (int)json.optLong("lowerStrokeColor");
		
		if ( json.has("upperFillColor") )	_upperFillColor = (int)json.optLong("upperFillColor");
		if ( json.has("lowerFillColor") )	_lowerFillColor = (int)json.optLong("lowerFillColor");
		
		if ( json.has("thickness") )		_thickness = (float)json.optDouble("thickness", 1.0);
	}

	@Override
	public void draw(Canvas canvas, ArrayList<MPEChartItem> items, int startIndex, int itemCount, double highest, double lowest, float x, float y, float width, float height)
	{
		MPEChartItem item = null;
		double value = 0.f;
		float left = 0.f;
        float top = 0.f;
        float radius = 0.f;
        float padding = 0.f;
		
		int itemStartIndex = startIndex;
		int count = items.size();
		
		float thickness = dpToPixel(_thickness);
				
		for ( int i=0 ; i < itemCount ; i++ )
		{
			if ( i + itemStartIndex < 1 )
				continue;	// Rendering 은 index 가 1 이상 부터 가능하다.
			
			if ( i + itemStartIndex >= count )
				break;
			
			if ( i + itemStartIndex < items.size() == false )
				break;
			
			if ( i + itemStartIndex < 0 )
				continue;
			
			item = items.get(i + itemStartIndex);
			
			// Items with no entry under the calculator's identifier get no dot; with no calculator
			// attached this check is skipped.
			if ( calculatorId() != null && items.get(i + itemStartIndex).variable.containsKey(calculatorId()) == false )
				continue;
			
			value = item.valueForType(_itemType, calculatorId());
			
			// Drawing stops at the first future item, so no entry after it is reached.
			if ( items.get(itemStartIndex + i).future ) break;

			left = x + _itemSpace * i;
			// Padding keeps one thickness of space on each side only when a slot is wider than two
			// thicknesses; e.g. a 10 px slot with thickness 2 gives padding 2 and radius (10 - 4)
			// / 2 = 3.
			if ( _itemSpace <= thickness * 2 )	padding = 0.0f;
			else								padding = thickness;
			
			{
				left += _itemSpace * 0.5f;
		        // Maps the value so that _highest lands on y and lower values go down: with
		        // _highest 100 and _heightRatio 2, a value of 90 is drawn at y + 20.
		        top = (float)( y + _heightRatio * (value - _highest) * -1.0f );
		        radius = _itemSpace - padding * 2.0f;
		        radius *= 0.5f;
		        
		        // A dot above the close uses the lower colours and any other uses the upper ones;
		        // the fill is drawn first so the outline sits on top.
		        if ( value > item.close )
		        {
		        	_strokPaint.setColor(_lowerStrokeColor);
		        	_fillPaint.setColor(_lowerFillColor);
		        	
		        	canvas.drawCircle(left, top, radius, _fillPaint);
					canvas.drawCircle(left, top, radius, _strokPaint);
		        }
		        else
		        {
		        	_strokPaint.setColor(_upperStrokeColor);
		        	_fillPaint.setColor(_upperFillColor);
		        	
		        	canvas.drawCircle(left, top, radius, _fillPaint);
					canvas.drawCircle(left, top, radius, _strokPaint);
		        }
			}
		}
	}
}
