/*
 * Draws a volume-by-price histogram. The span between the calculator's lowest and highest values
 * is cut into _numberOfLine equal bands. Each visible candle's volume is added to the band holding
 * its close. Each band becomes a horizontal bar from x, sized by its share of the largest band.
 * The band with the most volume and the band holding the current item's close get their own
 * colours, and each bar is labelled with its percentage and volume.
 */
package syrora.widget.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.text.DecimalFormat;
import java.util.ArrayList;

import syrora.widget.chart.MPEChartItem;
import syrora.widget.chart.calculator.MPEChartSellingRangeCalculator;

import org.json.JSONObject;

public class MPEChartSellingRange extends MPEChartRenderer
{
	private Paint _strokPaint = new Paint();
	private Paint _fillPaint = new Paint();
	private Paint _fontPaint = new Paint();
	private DecimalFormat _ratioFormatter = new DecimalFormat("###,##0.00");
	private DecimalFormat _valueFormatter = new DecimalFormat("###,##0");
	
	MPEChartItem _currentItem;
	
	int _numberOfLine = 10;
	float _thickness = 1.f;
	int _textColor = 0xffffffff;
	int _basicFillColor = 0xff00ff00;
	int _currentFillColor = 0xff0000ff;
	int _highestFillColor = 0xffff0000;
	int _basicStrokeColor = 0xff00ff00;
	int _currentStrokeColor = 0xff0000ff;
	int _highestStrokeColor = 0xffff0000;
	
	public MPEChartSellingRange()
	{
		super();
		
		_strokPaint.setAntiAlias(true);
		_strokPaint.setStyle(Paint.Style.STROKE);
		_strokPaint.setStrokeWidth(dpToPixel(_thickness));
		
		_fillPaint.setAntiAlias(true);
		_fillPaint.setStyle(Paint.Style.FILL);
		_fillPaint.setStrokeWidth(dpToPixel(_thickness));
		
		_calculator = new MPEChartSellingRangeCalculator();

		_fontPaint.setAntiAlias(true);
		_fontPaint.setColor(0xFF888888);
		_fontPaint.setTextSize(dpToPixel(10.0f));
	}
	
	@Override
	public void setProperties(JSONObject json)
	{
		super.setProperties(json);
		
		if ( json.has("numberOfLine") )			_numberOfLine = json.optInt("numberOfLine");
		if ( json.has("textColor") ) 			_textColor = (int)json.optLong("textColor");
		if ( json.has("basicFillColor") ) 		_basicFillColor = (int)json.optLong("basicFillColor");
		if ( json.has("currentFillColor") ) 	_currentFillColor = (int)json.optLong("currentFillColor");
		if ( json.has("highestFillColor") ) 	_highestFillColor = (int)json.optLong("highestFillColor");
		if ( json.has("basicStrokeColor") ) 	_basicStrokeColor = (int)json.optLong("basicStrokeColor");
		if ( json.has("currentStrokeColor") ) 	_currentStrokeColor = (int)json.optLong("currentStrokeColor");
		if ( json.has("highestStrokeColor") ) 	_highestStrokeColor = (int)json.optLong("highestStrokeColor");
		if ( json.has("thickness") )			_thickness = (float)json.optDouble("thickness");
	}
	
	@Override
	public void draw(Canvas canvas, ArrayList<MPEChartItem> items, int startIndex, int itemCount, double highest, double lowest, float x, float y, float width, float height)
	{
		MPEChartSellingRangeCalculator calculator = (MPEChartSellingRangeCalculator)calculator();
		if ( calculator._lowestValue == POSITIVE_INFINITY ) // lowest value still at its initial sentinel, nothing to draw
			return ;
		
		_fontPaint.setColor(_textColor);
		
		_strokPaint.setStrokeWidth(dpToPixel(_thickness));
		_fillPaint.setStrokeWidth(dpToPixel(_thickness));
		
		int dataIndex = startIndex;
		int dataCount = items.size();
		
		float left = x;
		float top = y;
		
		MPEChartItem item;
		double areaHeight = calculator._highestValue - calculator._lowestValue;
		// e.g. lowest 100, highest 200 and 10 lines give bands 10 wide starting at 100, 110, …
		// 190.
		double areaPrice = areaHeight / _numberOfLine;
		double[] areaVolume = new double[_numberOfLine];
		
		boolean setCurrentItem = false;
		double totalVolume = 0.0;

		for ( int i=0 ; i<itemCount ; i++ )
		{
			if ( i < 0 )
				continue;
			
			if ( i >= dataCount )
				break;
			
			int index = i + dataIndex;
			if ( index < items.size() == false )
				break;
			
			if ( index < 0 )
				continue;
			
			item =  items.get(index);
			if ( item.future )
				break;
			
			float itemX = left + i * _itemSpace;
			// The current item is the one whose slot covers the chart's rightmost pixel column;
			// only the first match is kept.
			float currentX = left + width - 1.f;
			if ( currentX >= itemX && currentX <= itemX + _itemSpace && setCurrentItem == false )
			{
				_currentItem = item;
				setCurrentItem = true;
			}
			
			for ( int j=0 ; j<_numberOfLine ; j++ )
			{
				// A close goes to the first band with bandLow < close <= bandLow + areaPrice, so
				// with bands 10 wide from 100 a close of 130 lands in band 2; a close equal to the
				// lowest value is counted in band 0.
				double bandLow = calculator._lowestValue + areaPrice * j;
				if ( bandLow == item.close )
				{
					areaVolume[j] += item.volume;
				}
				else if ( bandLow < item.close && bandLow + areaPrice >= item.close )
				{
					areaVolume[j] += item.volume;
					break;
				}
			}

			totalVolume += item.volume;
		}
		
		// Runs only while no current item has been stored; it takes the first non-future item of
		// the whole list.
		if ( _currentItem == null )
		{
			int len = items.size();
			for ( int i=0 ; i<len ; i++ )
			{
			    item = items.get(i);
			    if ( item.future == false )
			    {
			    	_currentItem = item;
			    	break;
			    }
			}
		}

		if ( _currentItem == null )
			return;

		double highestVolume = 0.0;
		int currentIndex = -1;
		int heighestIndex = 0;
		
		for ( int i=0 ; i<_numberOfLine ; i++ )
		{
			double bandLow = calculator._lowestValue + areaPrice * i;
			if ( bandLow <= _currentItem.close && bandLow + areaPrice > _currentItem.close )
			{
				currentIndex = i;
			}
			
			highestVolume = Math.max(areaVolume[i], highestVolume);
			// Comparing after the max means ties go to the later band, e.g. volumes 5, 8, 8 select
			// index 2.
			if ( areaVolume[i] == highestVolume )
			{
				heighestIndex = i;
			}
		}
		
		// A close outside the bands is pinned to the bottom band when below the range and to the
		// top band when at or above it.
		if ( currentIndex == -1 )
		{
			if ( _currentItem.close < calculator._lowestValue )
				currentIndex = 0;

			if ( _currentItem.close >= calculator._highestValue )
				currentIndex = _numberOfLine - 1;
		}
		
	    top = (float)((calculator._lowestValue - highest) * -_heightRatio - 1);
	    float offsetTop = (float)(((calculator._lowestValue + areaPrice) - highest) * -_heightRatio + 1);
	    int gap = (int)Math.abs(offsetTop - top) - 1;
	    // Height of one text line, used below to centre a label in its bar when the bar is taller
	    // than the text.
	    int textTop = (int)(_fontPaint.descent() - _fontPaint.ascent());
	    
		for ( int i=0 ; i<_numberOfLine ; i++ )
		{
		    // Each bar covers its band's price span mapped through _heightRatio, shrunk by one
		    // pixel at top and bottom so neighbours do not touch; its length is width times the
		    // band's share of highestVolume, so the fullest band reaches the right edge.
		    top = (float)(y + ((calculator._lowestValue + areaPrice * i) + areaPrice - highest) * -_heightRatio + 1);
			left = (float)(x + width * (areaVolume[i]/highestVolume));
			float bottom = (float)(y + ((calculator._lowestValue + areaPrice * i) - highest) * -_heightRatio - 1);

			if ( i == heighestIndex )
			{
				_strokPaint.setColor(_highestStrokeColor);
				_fillPaint.setColor(_highestFillColor);
			}
			else if ( i == currentIndex )
			{
				_strokPaint.setColor(_currentStrokeColor);
				_fillPaint.setColor(_currentFillColor);
			}
			else
			{
				_strokPaint.setColor(_basicStrokeColor);
				_fillPaint.setColor(_basicFillColor);
			}

			canvas.drawRect(x, top, left, bottom, _fillPaint);
			canvas.drawRect(x, top, left, bottom, _strokPaint);
			
			{
				double ratio = areaVolume[i] / totalVolume * 100.0f;
				String text = _ratioFormatter.format(ratio) + "%";
				
				// Volumes above 10000 are shown in thousands, e.g. 25000 prints as 25.
				if ( areaVolume[i] > 10000 )
				{
					text += "(" + _valueFormatter.format(areaVolume[i] / 1000.0) + ")";
				}
				else
				{
					text += "(" + _valueFormatter.format(areaVolume[i]) + ")";
				}
				
				float tw = _fontPaint.measureText(text);
				float tx = tw;
				
				// The label's right edge sits 5 px inside the bar's end but never left of where
				// the text fits from x nor past width; e.g. a 200 px bar and 60 px text put the
				// text at x + 135.
				if ( tx < left - x - 5.0f )
				{
					tx = left - x - 5.0f;
				}
				
				if ( tx > width )
				{
					tx = width;
				}
				
				int xx = (int)(x + tx - tw);
				int yy = (int)top;
				if ( xx < 0 ) xx = 0;
				
				if ( textTop < bottom - top )
				{
					yy = (int)(top + (bottom - top) * 0.5f - textTop * 0.5f);
				}
				
				canvas.drawText(text, xx, yy - _fontPaint.ascent(), _fontPaint);
			}
		}
	}
}
