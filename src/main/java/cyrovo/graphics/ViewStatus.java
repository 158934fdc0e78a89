/*
 * View states with fixed integer codes, used to pick a per-state image.
 */
package cyrovo.graphics;

/**
 * 视图状态
 */
public enum  ViewStatus 
{
	/**
	 * 默认
	 */
	DEFAULT(0),
	
	/**
	 * 高亮
	 */
	HIGHLIGHTED(1),
	
	/**
	 * 焦点
	 */
	FOCUSED(2),
	
	/**
	 * 选中
	 */
	SELECTED(3),
	
	/**
	 * 禁用
	 */
	DISABLED(4),
	;
	
	/**
	 * Package-private code taken from each constant's constructor argument.
	 */
	final int nativeInt;  
	
	ViewStatus(int value)  
    {  
        nativeInt = value;  
    }  
}
