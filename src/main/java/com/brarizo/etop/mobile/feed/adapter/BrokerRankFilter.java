/*
 * Sort-and-filter settings for broker lists: isFilter returns false for every object, the
 * comparator is optional, and getMaxRow reports 50 unless a constructor or subclass sets another
 * value.
 */
package com.brarizo.etop.mobile.feed.adapter;

import com.brarizo.etop.mobile.core.adapter.SortAndFilter;

import java.util.Comparator;

public class BrokerRankFilter extends SortAndFilter {

	protected int maxRow = 50;

	public BrokerRankFilter() {
		this.maxRow = 50;
	}

	public BrokerRankFilter(Comparator compare, int maxRow) {
		setCompare(compare);
		this.maxRow = maxRow;
	}

	@Override
	public int getMaxRow() {
		return maxRow;
	}

	@Override
	public boolean isFilter(Object object) {
		return false;
	}

}
