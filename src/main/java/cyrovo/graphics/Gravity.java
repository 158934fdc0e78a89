package cyrovo.graphics;

/**
 * 对齐方式
 */
public class Gravity
{
	
	/**
	 * 水平方向左对齐
	 */
	public static final int LEFT = 0x0000;
	
	/**
	 * 水平方向居中对齐
	 */
	public static final int CENTER_HORIZONTAL = 0x0001;
	
	/**
	 * 水平方向右对齐
	 */
	public static final int RIGHT = 0x0002;
	
	/**
	 * 水平方向对齐掩码
	 */
	public static final int MASK_HORIZONTAL = 0x000f;
	
	/**
	 * 垂直方向顶端对齐
	 */
	public static final int TOP = 0x0000;
	
	/**
	 * 垂直方向居中对齐
	 */
	public static final int CENTER_VERTICAL 	= 0x0010;
	
	/**
	 * 垂直方向底部对齐
	 */
	public static final int BOTTOM		= 0x0020;
	
	/**
	 * 垂直方向对齐掩码
	 */
	public static final int MASK_VERTICAL	= 0x00f0;
}
