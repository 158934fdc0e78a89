/*
 * Broker rank filter whose comparator orders TradeSummary entries by buy volume, largest first,
 * when type is 1, and by sell volume for any other type, with the row limit set by the caller.
 */
package com.brarizo.etop.mobile.feed.adapter;

import com.brarizo.etop.mobile.feed.model.TradeSummary;

import java.util.Comparator;

public class BrokerActivityVolumeFilter extends
		BrokerRankFilter {

	int type;

	public BrokerActivityVolumeFilter(final Integer type, int maxRow) {
		this.type = type;
		this.maxRow = maxRow;
		setCompare(new Comparator() {
			
			public int compare(Object object1, Object object2) {
				TradeSummary tv1 = (TradeSummary) object1;
				TradeSummary tv2 = (TradeSummary) object2;
				int result = 0;
				if(type.intValue()==1)
					result = tv2.getBuyvol().compareTo(tv1.getBuyvol());
				else
					result = tv2.getSellvol().compareTo(tv1.getSellvol());

				return result;
			}
		});
	}
	
}
