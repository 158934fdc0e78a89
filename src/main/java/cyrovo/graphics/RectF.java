package cyrovo.graphics;

/**
 * 单精度浮点矩形
 */
public class RectF
{
	/**
	 * 左
	 */
	public float left;

	/**
	 * 上
	 */
	public float top;

	/**
	 * 右
	 */
	public float right;

	/**
	 * 下
	 */
	public float bottom;

	/**
	 * 宽度
	 */
	public float getWidth()
	{
		return right - left;
	}
}
