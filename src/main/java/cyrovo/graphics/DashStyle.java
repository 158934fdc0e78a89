/*
 * Line-style codes paired with matching Android PathEffect objects; a Paint given one of these
 * effects strokes lines solid, dashed, dash-dot, dash-dot-dot or dotted.
 */
package cyrovo.graphics;

import android.graphics.DashPathEffect;
import android.graphics.PathEffect;

/**
 * 线型
 */
public class DashStyle
{
	
	/**
	* 实线
	*/
	public static final int SOLID = 0;
	
	/**
	* 虚线-线段长10像素,间隔5像素
	*/
	public static final int DASH = 1;
	

	
	/**
	* 虚线-线段长10像素,间隔5像素,线段长5像素,间隔5像素
	*/
	public static final int DASHDOT = 2;
	
	/**
	* 虚线-线段长10像素,间隔5像素,线段长5像素,间隔5像素,线段长5像素,间隔5像素
	*/
	public static final int DASHDOTDOT = 3;
	
	/**
	* 点线
	*/
	public static final int DOT = 4;
	

	
	/**
	 * Null means no path effect, so a Paint strokes a plain solid line.
	 */
	public static final PathEffect PATH_EFFECT_SOLID = null;
	/**
	 * Each array alternates on and off lengths in pixels; the phase of 3 starts the pattern 3
	 * pixels into its first dash.
	 */
	public static final PathEffect PATH_EFFECT_DASH =  new DashPathEffect(new float[] {10, 5, 10, 5}, 3);
	public static final PathEffect PATH_EFFECT_DASHDOT =  new DashPathEffect(new float[]{10, 5, 5, 5}, 3);
	public static final PathEffect PATH_EFFECT_DASHDOTDOT = new DashPathEffect(new float[]{10, 5, 5, 5, 5, 5}, 3);
	public static final PathEffect PATH_EFFECT_DOT = new DashPathEffect(new float[]{5, 5, 5, 5}, 3);
	
}
