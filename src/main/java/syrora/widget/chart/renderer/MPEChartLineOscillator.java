/*
 * Draws each item's close value as a line split into runs by where it sits against _baseValue:
 * runs above the base are stroked in the upper color, runs below in the lower color, and points on
 * the base in the steady color. Each upper or lower run is also filled between the line and the
 * base line with a gradient that fades to transparent at the base. draw walks the items, tracking
 * the current run's state and points; whenever the line crosses or touches the base it ends the
 * run at the crossing point found by getIntersectPoint, hands it to drawLineStatusPart and starts
 * the next run from that point.
 */
package syrora.widget.chart.renderer;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;

import java.util.ArrayList;

import cyrovo.graphics.RectF;

import syrora.widget.chart.MPEChartItem;

import org.json.JSONObject;

public class MPEChartLineOscillator extends MPEChartRenderer
{
	private Path _path = new Path();
	/**
	 * Screen offset of the base line below top, recomputed at the start of each draw.
	 */
	private float _breaker = 0;
	private Paint _strokPaint = new Paint();
	private Paint _fillPaint = new Paint();
	private RectF _rect = new RectF();
	
	private int _upperStrokeColor = 0xff47fa00;
	private int _steadyStrokeColor = 0xffffe100;
	private int _lowerStrokeColor = 0xfffa114f;

	private int _upperFillColor = 0xff2eb650;
	private int _steadyFillColor = 0xffff00ff;
	private int _lowerFillColor = 0xffff5c5c;
	
	private float _thickness = 2.0f;
	
	public MPEChartLineOscillator()
	{
		_strokPaint.setAntiAlias(true);
		_strokPaint.setStyle(Paint.Style.STROKE);
		_strokPaint.setStrokeWidth(dpToPixel(_thickness));
		
		_fillPaint.setAntiAlias(true);
		_fillPaint.setStyle(Paint.Style.FILL);
		_fillPaint.setStrokeWidth(dpToPixel(1));
	}
	
	@Override
	public void setProperties(JSONObject properties)
	{
		super.setProperties(properties);
		if ( properties.has("upperStrokeColor") ) _upperStrokeColor = (int)properties.optLong("upperStrokeColor");
		if ( properties.has("steadyStrokeColor") ) _steadyStrokeColor = (int)properties.optLong("steadyStrokeColor");
		if ( properties.has("lowerStrokeColor") ) _lowerStrokeColor = (int)properties.optLong("lowerStrokeColor");
		if ( properties.has("upperFillColor") ) _upperFillColor = (int)properties.optLong("upperFillColor");
		if ( properties.has("steadyFillColor") ) _steadyFillColor = (int)properties.optLong("steadyFillColor");
		if ( properties.has("lowerFillColor") ) _lowerFillColor = (int)properties.optLong("lowerFillColor");
		if ( properties.has("thickness") )
		{
			_thickness = (float)properties.optDouble("thickness", 1);
			_strokPaint.setStrokeWidth(dpToPixel(_thickness));
		}
	}

	@Override
	public void draw(Canvas canvas, ArrayList<MPEChartItem> data, int offset, int visible, double highest, double lowest, float left, float top, float width, float height)
	{
		// Vertical offset of _baseValue from top, so top + _breaker is the base line's y. Example:
		// highest 100, _baseValue 50, ratio 2 gives 100 px.
		_breaker = (float)((_baseValue - highest) * -_heightRatio);
		_rect.left = left;
		_rect.top = top;
		_rect.right = left+width;
		_rect.bottom = top+height;
		
		// parts holds the current run's points; status is -1 before the first item and after a
		// point on the base, 0 while above it and 1 while below; split records that a run was
		// already ended, so the current run begins on the base line.
		ArrayList<PointF> parts = new ArrayList<PointF>();
		PointF preDot = new PointF(0, 0);
		int status = -1;
		boolean split = false;
		MPEChartItem preItem = null;
		for (int i=0; i<visible; i++)
		{
			int itemIndex = i + offset;
			if ( itemIndex >= data.size() ) break;
			if ( itemIndex < 0 || itemIndex >= data.size() ) continue;
			if ( itemIndex < 0 ) continue;
			
			PointF origin = new PointF(left + i*_itemSpace, top);
			MPEChartItem item = data.get(itemIndex);
			item.valueForType(_itemType, calculatorId());
			// Point at the column center, with y taken from item.close.
			PointF dot = new PointF(origin.x + _itemSpace * 0.5f, (float)(origin.y + (item.close-highest)*-_heightRatio));
			
			//断开判断
			if ( item.close > _baseValue )
			{
				// Going from below to above: the segment from the previous point crosses the base
				// line, and that crossing ends the lower run and begins the upper one.
				if (status != -1 && status == 1 )
				{
					PointF insert = new PointF();
					// A previous point already on the base line is itself the crossing point.
					if ( preDot.y == origin.y+_breaker )
					{
						insert = preDot;
					}
					else
					{
						PointF shorDot = new PointF(preDot.x, origin.y+_breaker);
						PointF longDot = new PointF(dot.x, origin.y+_breaker);
						// The second segment is the stretch of base line between the two x values,
						// so the crossing lies on it. Example: previous (10, 80), current (20,
						// 120), base at y 100 give ua 0.5 and the point (15, 100).
						getIntersectPoint(preDot, dot, shorDot, longDot, insert);
					}
					
					// Snaps the crossing exactly onto the base line.
					insert.y = origin.y+_breaker;
					parts.add(insert);
					// A tail at the run's first x on the base line makes the fill return along the
					// base line.
					drawLineStatusPart(canvas, parts, status, null, new PointF(parts.get(0).x, origin.y+_breaker));
					
					parts.clear();
					// The crossing starts the next run; the current point joins it at the bottom
					// of the loop.
					parts.add(insert);
					split = true;
				}
				status = 0;
			}
			else if ( item.close < _baseValue )
			{
				// Mirror case: going from above to below.
				if (status != -1 && status == 0 )
				{
					PointF insert = new PointF();
					if ( preDot.y == origin.y+_breaker )
					{
						insert = preDot;
					}
					else
					{
						PointF shorDot = new PointF(preDot.x, origin.y+_breaker);
						PointF longDot = new PointF(dot.x, origin.y+_breaker);
						getIntersectPoint(preDot, dot, shorDot, longDot, insert);
					}
					
					insert.y = origin.y+_breaker;
					parts.add(insert);
					drawLineStatusPart(canvas, parts, status, null, new PointF(parts.get(0).x, origin.y+_breaker));
					
					parts.clear();
					parts.add(insert);
					split = true;
				}
				status = 1;
			}
			else
			{
				// A point exactly on the base ends the current run there; the next run starts from
				// this same point, which is added again below.
				parts.add(dot);
				// Two successive points on the base form a flat run that is only stroked in the
				// steady color.
				if ( preItem !=null && preItem.close==item.close )
				{
					drawLineStatusPart(canvas, parts, -1, null, null);
				}
				else
				{
					drawLineStatusPart(canvas, parts, status, null, new PointF(parts.get(0).x, origin.y+_breaker));
				}
				parts.clear();
				split = true;
				status = -1;
			}
			
			parts.add(dot);
			preItem = item;
			preDot = dot;
		}
		
		// Flushes the run still open after the loop.
		if ( parts.size() > 0 )
		{
			if ( status != -1 )
			{
				// The fill closes along the base line, ending under the last point.
				PointF end = new PointF(parts.get(parts.size()-1).x, _rect.top+_breaker);
				if ( split == false )
				{
					// An unsplit run did not start on the base line, so front drops its first x
					// onto the base and the fill is bounded by the base at both ends.
					drawLineStatusPart(canvas, parts, status, new PointF(parts.get(0).x, _rect.top+_breaker), end);
				}
				else
				{
					drawLineStatusPart(canvas, parts, status, null, end);
				}
			}
			else
			{
				// A final steady run is stroked only.
				drawLineStatusPart(canvas, parts, status, null, null);	
			}
		}
	}
	
	/**
	 * Strokes the run's points in the color for its status, then for an upper or lower run fills
	 * the polygon made of front, the points and tail, which the fill paint closes implicitly. A
	 * null front or tail leaves the polygon starting or ending at the run's own points.
	 */
	private void drawLineStatusPart(Canvas canvas, ArrayList<PointF> parts, int status, PointF front, PointF tail)
	{
		_path.reset();
		for (PointF point : parts)
		{
			if ( _path.isEmpty() ) _path.moveTo(point.x, point.y);
			else  _path.lineTo(point.x, point.y);
		}
		switch ( status )
		{
		case -1:
			_strokPaint.setColor(_steadyStrokeColor);
			break;
		case 0:
			_strokPaint.setColor(_upperStrokeColor);
			break;
		case 1:
			_strokPaint.setColor(_lowerStrokeColor);
			break;
		}
		canvas.drawPath(_path, _strokPaint);
		
		// Steady runs get no fill.
		if ( status != -1 )
		{
			_path.reset();
			if ( front != null ) _path.moveTo(front.x, front.y);
			for (PointF point : parts)
			{
				if ( _path.isEmpty() ) _path.moveTo(point.x, point.y);
				else  _path.lineTo(point.x, point.y);
			}
			if ( tail != null ) _path.lineTo(tail.x, tail.y);
			
			switch ( status )
			{
			case 0:
				// Full-width vertical gradient from the opaque upper color at the plot top to
				// fully transparent at the base line; the lower case runs from transparent at the
				// base to the lower color at the plot bottom.
				_fillPaint.setShader(new LinearGradient(_rect.left+_rect.getWidth()*0.5f, _rect.top, 
				_rect.left+_rect.getWidth()*0.5f, _rect.top+_breaker, _upperFillColor, 0, Shader.TileMode.MIRROR));
				break;
			case 1:
				_fillPaint.setShader(new LinearGradient(_rect.left+_rect.getWidth()*0.5f, _rect.top+_breaker, 
				_rect.left+_rect.getWidth()*0.5f, _rect.bottom, 0, _lowerFillColor, Shader.TileMode.MIRROR));
				break;
			}
			canvas.drawPath(_path, _fillPaint);
		}
	}

	private boolean getIntersectPoint(PointF A1, PointF A2, PointF B1, PointF B2, PointF I)
	{  
	    float denominator = (B2.y-B1.y)*(A2.x-A1.x) - (B2.x-B1.x)*(A2.y-A1.y);   
	    // A zero denominator means the segments are parallel.
	    if ( denominator == 0 ) return false;
	  
	    float numeratorA = (B2.x-B1.x)*(A1.y-B1.y) - (B2.y-B1.y)*(A1.x-B1.x);
	    float numeratorB = (A2.x-A1.x)*(A1.y-B1.y) - (A2.y-A1.y)*(A1.x-B1.x);
	    float ua = numeratorA / denominator;   
	    float ub = numeratorB / denominator;   
	  
	    if ( ua<0 || ua>1 ) return false;
	    if ( ub<0 || ub>1 ) return false;
	  
	    // coincident segments
	    if ( numeratorA==0 && numeratorB==0 ) return false;
	  
	    I.x = A1.x + ua * (A2.x - A1.x);
	    I.y = A1.y + ua * (A2.y - A1.y);   
	  
	    return true;
	} 
}
