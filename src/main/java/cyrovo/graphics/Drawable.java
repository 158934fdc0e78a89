/*
 * Holds one image per view state, each either a Bitmap or an Integer resource id. The Bitmap and
 * Integer constructors fill all five states, either with one image or one per state.
 * get(ViewStatus) returns the object for a state. The minimum width and height methods look only
 * at states holding a Bitmap.
 */
package cyrovo.graphics;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图像Bean
 */
public class Drawable
{
	/**
	 * Typed as Object because constructors store either a Bitmap or an Integer id here; callers of
	 * get must check which one they receive.
	 */
	protected Object highlighted;
	protected Object normal;
	protected Object selected;
	protected Object focused;
	protected Object disabled;
	
	/**
	 * 构造函数
	 * @param context Android上下文
	 * @param id 各大状态的资源ID(normal,highlight,selected,focused,disabled)
	 */
	public Drawable(Context context, String id) throws Exception
	{
		id.split(",");
	}
	
	/**
	 * 构造函数
	 * @param image 通用
	 */
	public Drawable(Bitmap image)
	{
		this.normal = image;
		this.highlighted = image;
		this.selected = image;
		this.focused = image;
		this.disabled =  image;
	}
	
	/**
	 * 构造函数
	 * @param normal 正常状态下的label图像
	 * @param highlighted 高亮状态下的label图像
	 * @param selected 选中状态下的label图像
	 * @param focused 聚焦状态下的label图像
	 * @param disabled 禁用状态下的label图像
	 */
	public Drawable(Bitmap normal, Bitmap highlighted, Bitmap selected, Bitmap focused, Bitmap disabled )
	{
		this.normal = normal;
		this.highlighted = highlighted;
		this.selected =  selected;
		this.focused = focused;
		this.disabled =  disabled;
	}
	
	/**
	 * 构造函数
	 * @param image 资源ID
	 */
	public Drawable(Integer image)
	{
		this.normal = image;
		this.highlighted = image;
		this.selected = image;
		this.focused = image;
		this.disabled =  image;
	}
	
	/**
	 * 构造函数
	 * @param normal 正常状态下的label图像
	 * @param highlighted 高亮状态下的label图像
	 * @param selected 选中状态下的label图像
	 * @param focused 聚焦状态下的label图像
	 * @param disabled 禁用状态下的label图像
	 */
	public Drawable(Integer normal, Integer highlighted, Integer selected, Integer focused, Integer disabled )
	{
		this.normal = normal;
		this.highlighted = highlighted;
		this.selected =  selected;
		this.focused = focused;
		this.disabled =  disabled;
	}
	
	/**
	 * 最小的宽度
	 */
	public int getMinimunWidth()
	{
		// bFind records whether any state held a Bitmap. With normal 40 wide, highlighted 32 wide
		// and the rest Integer ids, the result is 32; if no state is a Bitmap, the result is 0
		// instead of Integer.MAX_VALUE.
		boolean bFind = false;
		int min = Integer.MAX_VALUE;
		
		if (normal instanceof Bitmap)
		{
			min = ((Bitmap)normal).getWidth();
			// Any real bitmap width is below Integer.MAX_VALUE, so a Bitmap in normal sets bFind
			// here.
			bFind = min < Integer.MAX_VALUE;
		}
		
		if (highlighted instanceof Bitmap)
		{
			int value = ((Bitmap)highlighted).getWidth();
			
			if (min > value)
			{
				bFind = true;
				min = value;
			}
		}
		
		if (selected instanceof Bitmap)
		{
			int value = ((Bitmap)selected).getWidth();
			
			if (min > value)
			{
				bFind = true;
				min = value;
			}
		}
		
		if (focused instanceof Bitmap)
		{
			int value = ((Bitmap)focused).getWidth();
			
			if (min > value)
			{
				bFind = true;
				min = value;
			}
		}
		
		if (disabled instanceof Bitmap)
		{
			int value = ((Bitmap)disabled).getWidth();
			
			if (min > value)
			{
				bFind = true;
				min = value;
			}
		}
		
		// Without this fallback, a Drawable built only from resource ids would report
		// Integer.MAX_VALUE.
		if (!bFind)
		{
			min = 0;
		}
		
		return min;
	}
	
	/**
	 * 最小的高度
	 */
	public int getMinimunHeight()
	{
		// Same scan as the width method but over bitmap heights, with 0 when no state holds a
		// Bitmap.
		boolean bFind = false;
		int min = Integer.MAX_VALUE;
		
		if (normal instanceof Bitmap)
		{
			min = ((Bitmap)normal).getHeight();
			bFind = min < Integer.MAX_VALUE;
		}
		
		if (highlighted instanceof Bitmap)
		{
			int value = ((Bitmap)highlighted).getHeight();
			
			if (min > value)
			{
				bFind = true;
				min = value;
			}
		}
		
		if (selected instanceof Bitmap)
		{
			int value = ((Bitmap)selected).getHeight();
			
			if (min > value)
			{
				bFind = true;
				min = value;
			}
		}
		
		if (focused instanceof Bitmap)
		{
			int value = ((Bitmap)focused).getHeight();
			
			if (min > value)
			{
				bFind = true;
				min = value;
			}
		}
		
		if (disabled instanceof Bitmap)
		{
			int value = ((Bitmap)disabled).getHeight();
			
			if (min > value)
			{
				bFind = true;
				min = value;
			}
		}
		
		if (!bFind)
		{
			min = 0;
		}
		
		return min;
	}
	
	/**
	 * 取得指定绘图状态所对应的绘图对象
	 */
	public Object get(ViewStatus viewStatus)
	{
		// Returns whatever the matching field holds, which may be null; a null viewStatus makes
		// the switch throw NullPointerException.
		Object object = null;
		switch(viewStatus)
		{
			case DEFAULT:
				object = this.normal;
				break;
				
			case HIGHLIGHTED:
				object = this.highlighted;
				break;
				
			case SELECTED:
				object = this.selected;
				break;
				
			case FOCUSED:
				object = this.focused;
				break;
				 
			case DISABLED:
				object = this.disabled;
				break;
				
			default:
				break;
		}
		
		return object;
	}
}
