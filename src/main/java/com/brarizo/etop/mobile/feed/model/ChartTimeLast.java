/*
 * Public-field pair of a Double value and its time kept as text.
 */
package com.brarizo.etop.mobile.feed.model;

public class ChartTimeLast {

    public Double value;

    public String stime;
}
