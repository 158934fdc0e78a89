package cyrovo.graphics;

/**
 * 单精度浮点尺寸
 */
public class SizeF
{
	/**
	 * 构造函数
	 */
	public SizeF()
	{
		// The default size is 0 by 0. Both fields are public and can be changed after
		// construction.
		this.width = 0.0f;
		this.height  = 0.0f;
	}
	
	/**
	 * 构造函数
	 * @param w 宽度
	 * @param h 高度
	 */
	public SizeF(float w, float h)
	{
		this.width = w;
		this.height = h;
	}
	
	/**
	 * 宽度
	 */
	public float width;
	
	/**
	 * 高度
	 */
	public float height;
}
