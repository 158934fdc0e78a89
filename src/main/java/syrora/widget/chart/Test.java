package syrora.widget.chart;

/**
 * 선언 형식
 * Layout {
 *  - Renderer
 *  - Calculator(Renderer에 선언되어진다.)
 *  - sub Layout[]
 * }
 */
public class Test {}
