/*
 * Ranks broker-volume rows by storing a row limit in the inherited maxRow and a descending
 * total-volume comparator.
 */
package com.brarizo.etop.mobile.feed.adapter;

import com.brarizo.etop.mobile.feed.model.BrokerSummVolume;

import java.util.Comparator;

public class BrokerSummVolumeFilter extends BrokerRankFilter {

    public BrokerSummVolumeFilter(int max) {
        maxRow = max;
        setCompare(new Comparator<BrokerSummVolume>() {
            @Override
            public int compare(BrokerSummVolume o1, BrokerSummVolume o2) {
                // The arguments are swapped to sort in descending order. Volumes 500 and 300 give
                // 300.compareTo(500) < 0, so 500 ranks first.
                return o2.getVolTot().compareTo(o1.getVolTot());
            }
        });
    }

}
