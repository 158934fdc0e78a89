package cyrovo.graphics;

/**
 * 字体样式
 */
public class FontStyle
{
	
	/**
	* 正常字体
	*/
	public static final int NORMAL = 0;
	
	/**
	* 粗体字
	*/
	public static final int BOLD = 1;
	
	/**
	* 斜体
	*/
	public static final int ITALIC = 2;
}
