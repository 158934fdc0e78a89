/*
 * Holds a code at slot 0 and ten numeric info values at slots 1 to 10 in the 11-slot vector
 * inherited from Model. convertType turns each info slot from a String into a Double. The
 * accessors then read and write those slots by index, while the code slot stays a String.
 */
package com.brarizo.etop.mobile.feed.model;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.utils.Utils;

import java.util.Vector;

public final class Summary extends Model {

	private static final long serialVersionUID = 7891111031929287100L;

	public static final int CIDX_CODE = 0;
	public static final int CIDX_INFO1 = 1;
	public static final int CIDX_INFO2 = 2;
	public static final int CIDX_INFO3 = 3;
	public static final int CIDX_INFO4 = 4;
	public static final int CIDX_INFO5 = 5;
	public static final int CIDX_INFO6 = 6;
	public static final int CIDX_INFO7 = 7;
	public static final int CIDX_INFO8 = 8;
	public static final int CIDX_INFO9 = 9;
	public static final int CIDX_INFO10 = 10;

	/**
	 * Bounds the convertType loop; with 11 slots the last index it visits is 10, CIDX_INFO10.
	 */
	public static final int CIDN_NUMBEROFFIELDS = 11;

	public Summary() {
		super(CIDN_NUMBEROFFIELDS);
	}

	public Summary(Vector aVector) {
		super(CIDN_NUMBEROFFIELDS, aVector);
	}

	public Summary(String aString) {
		super(CIDN_NUMBEROFFIELDS, aString);
	}

	/**
	 * Converts slots 1 to 10 with Utils.strToDouble, passing 0 as the second argument. Each of
	 * those slots must hold a String when this runs, because it is cast first. A second call would
	 * therefore fail on the Doubles the first call left behind.
	 */
	protected void convertType() {
		for (int i = 0; i < CIDN_NUMBEROFFIELDS; i++) {
			switch (i) {
			case CIDX_INFO1:
			case CIDX_INFO2:
			case CIDX_INFO3:
			case CIDX_INFO4:
			case CIDX_INFO5:
			case CIDX_INFO6:
			case CIDX_INFO7:
			case CIDX_INFO8:
			case CIDX_INFO9:
			case CIDX_INFO10:
				vdata.setElementAt(
						new Double(
								Utils.strToDouble((String) vdata.elementAt(i),
										0)), i);
				break;
			}
		}
	}

	/**
	 * The code slot is cast to String and is never converted.
	 */
	public String getCode() {
		return (String) getData(CIDX_CODE);
	}

	/**
	 * Writes slot 0, the same slot getCode reads, so the action type and the code are a single
	 * value.
	 */
	public void setActiontype(String aActionType) {
		setData(aActionType, CIDX_CODE);
	}

	/**
	 * Each info getter casts its slot to Double, so read it only after convertType has run or
	 * after a Double has been set there.
	 */
	public Double getInfo1() {
		return (Double) getData(CIDX_INFO1);
	}

	public void setInfo1(Double value) {
		setData(value, CIDX_INFO1);
	}

	public Double getInfo2() {
		return (Double) getData(CIDX_INFO2);
	}

	public void setInfo2(Double value) {
		setData(value, CIDX_INFO2);
	}

	public Double getInfo3() {
		return (Double) getData(CIDX_INFO3);
	}

	public void setInfo3(Double value) {
		setData(value, CIDX_INFO3);
	}

	public Double getInfo4() {
		return (Double) getData(CIDX_INFO4);
	}

	public void setInfo4(Double value) {
		setData(value, CIDX_INFO4);
	}

	public Double getInfo5() {
		return (Double) getData(CIDX_INFO5);
	}

	public void setInfo5(Double value) {
		setData(value, CIDX_INFO5);
	}

	public Double getInfo6() {
		return (Double) getData(CIDX_INFO6);
	}

	public void setInfo6(Double value) {
		setData(value, CIDX_INFO6);
	}

	public Double getInfo7() {
		return (Double) getData(CIDX_INFO7);
	}

	public void setInfo7(Double value) {
		setData(value, CIDX_INFO7);
	}

	public Double getInfo8() {
		return (Double) getData(CIDX_INFO8);
	}

	public void setInfo8(Double value) {
		setData(value, CIDX_INFO8);
	}

	public Double getInfo9() {
		return (Double) getData(CIDX_INFO9);
	}

	public void setInfo9(Double value) {
		setData(value, CIDX_INFO9);
	}

	public Double getInfo10() {
		return (Double) getData(CIDX_INFO10);
	}

	/**
	 * As with the other info setters, the value goes straight into its slot and nothing is
	 * recomputed.
	 */
	public void setInfo10(Double value) {
		setData(value, CIDX_INFO10);
	}
}
