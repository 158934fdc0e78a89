/*
 * Draws a boxed label on the chart's Y axis showing the data value at a touch height.
 * onInitMarkerView copies the content rectangle, keeps the render and sets up the text and border
 * paints from the render's SizeColor. It must run before onDrawMarkerView, which uses the render
 * and paints. onDrawMarkerView maps the view y back to a data value with render.invertMapPoints
 * and formats it to two decimals. It then clamps a box inside the content area, places it left or
 * right by the alignment, draws the text and border, and clips the box out of the canvas.
 */
package com.wordplat.ikvstockchart.marker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;

import com.wordplat.ikvstockchart.align.YMarkerAlign;
import com.wordplat.ikvstockchart.entry.SizeColor;
import com.wordplat.ikvstockchart.render.AbstractRender;

import java.text.DecimalFormat;

/**
 * Y轴文字标记视图
 */
public class YAxisTextMarkerView implements IMarkerView {
    private static final String TAG = "YAxisTextMarkerView";

    /**
     * 渲染器
     */
    private AbstractRender render;
    /**
     * K线图的内容区域
     */
    private final RectF contentRect = new RectF();

    private final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    private final DecimalFormat decimalFormatter = new DecimalFormat("0.00");
    private final float[] pointCache = new float[2];
    /**
     * Fixed box height in pixels; it is used both for the box size and for clamping the box
     * vertically inside the content area.
     */
    private final int height;
    /**
     * 标记文字画笔
     */
    private Paint markerTextPaint;
    /**
     * 标记边画笔
     */
    private Paint markerBorderPaint;
    /**
     * 标记边矩形区域
     */
    private final RectF markerInsets = new RectF(0, 0, 0, 0);
    /**
     * Half the border stroke width; the box edges are pulled in by this much so the centered
     * stroke's outer edge lands on the intended box bounds.
     */
    private float inset = 0;
    private YMarkerAlign yMarkerAlign;

    /**
     * 构造方法
     * @param height 要绘制的Marker的高度
     */
    public YAxisTextMarkerView(int height) {
        this.height = height;
    }

    @Override
    public void onInitMarkerView(RectF contentRect, AbstractRender render) {
        this.contentRect.set(contentRect);
        this.render = render;
        SizeColor sizeColor = render.getSizeColor();

        // Paints are created only on the first init; later inits reuse the same objects and just
        // refresh color, size and font metrics.
        if (null == markerTextPaint) {
            // 初始化标记文字画笔
            markerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            markerTextPaint.setTextAlign(Paint.Align.CENTER);
        }
        markerTextPaint.setColor(sizeColor.getMarkerTextColor());
        markerTextPaint.setTextSize(sizeColor.getMarkerTextSize());
        // 获取文字的高度信息
        markerTextPaint.getFontMetrics(fontMetrics);

        if (null == markerBorderPaint) {
            // 初始化标记边画笔
            markerBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            markerBorderPaint.setStyle(Paint.Style.STROKE);
        }
        markerBorderPaint.setStrokeWidth(sizeColor.getMarkerBorderSize());
        markerBorderPaint.setColor(sizeColor.getMarkerBorderColor());

        // 使Marker的原点在绘制矩形的中间
        inset = markerBorderPaint.getStrokeWidth() / 2f;
        yMarkerAlign = sizeColor.getYMarkerAlign();
    }

    @Override
    public void onDrawMarkerView(Canvas canvas, float x, float y) {
        // Strict comparisons mean a y exactly on the top or bottom edge draws nothing.
        if (!(contentRect.top < y && y < contentRect.bottom)) {
            return;
        }

        // Only the y component is read back after mapping, so x is a dummy 0.
        pointCache[0] = 0;
        pointCache[1] = y;
        // 将y轴坐标从view坐标系映射到原始数据坐标系
        render.invertMapPoints(null, pointCache);
        // Y轴文本
        String yText = decimalFormatter.format(pointCache[1]);
        float textWidth = markerTextPaint.measureText(yText);
        // 获取能完全显示文本的宽度
        textWidth += 50;

        // y - height / 2 可能小于contentRect.top
        float markerTop = y - height / 2;
        if (markerTop < contentRect.top) {
            markerTop = contentRect.top;
        }
        // markerTop + height 可能大于contentRect.bottom
        if (markerTop > contentRect.bottom - height) {
            markerTop = contentRect.bottom - height;
        }

        if (yMarkerAlign == YMarkerAlign.LEFT) {
            markerInsets.left = contentRect.left + inset;
        } else if (yMarkerAlign == YMarkerAlign.RIGHT) {
            markerInsets.left = contentRect.right - textWidth + inset;
        } else {
            // 如果手指在内容区域的左边，则显示在右边
            // 如果手指在内容区域的右边，则显示在左边
            if (x < contentRect.left + contentRect.width() / 3f) {
                markerInsets.left = contentRect.right - textWidth + inset;
            } else {
                markerInsets.left = contentRect.left + inset;
            }
        }

        // Marker顶部
        markerInsets.top = markerTop + inset;
        // Left is already offset by inset, so subtracting two insets keeps the stroke's outer span
        // exactly textWidth wide; for right alignment the outer edge then meets contentRect.right.
        markerInsets.right = markerInsets.left + textWidth - inset - inset;
        markerInsets.bottom = markerInsets.top + height - inset - inset;

        // Y轴标注水平方向正中间，Y轴标注的垂直方向是baseline，baseline在文字的下方
        // textY表示Y轴标注文字时的基线的坐标，如果text的中心在Y轴的坐标，textY等于下面的公式
        // ((fontMetrics.bottom - fontMetrics.top) / 2) - fontMetrics.bottom
        float textY = (markerInsets.top + markerInsets.bottom - fontMetrics.top - fontMetrics.bottom) / 2f;
        canvas.drawText(yText, markerInsets.left + markerInsets.width() / 2f, textY, markerTextPaint);
        canvas.drawRect(markerInsets, markerBorderPaint);
        // 图表绘制区域矩形减去Y轴标注矩形
        canvas.clipRect(markerInsets, Region.Op.DIFFERENCE);
    }

}
