/*
 * Sorts GlobalIndices rows into those whose code is in a fixed list and the rest. With isCommodity
 * true, isFilter returns true for listed codes, and with false it returns true for unlisted ones.
 */
package com.dorravik.tradesmart.adapters.filter;

import com.brarizo.etop.mobile.core.adapter.recycler.SortAndFilterRecyclerFilter;
import com.brarizo.etop.mobile.feed.model.GlobalIndices;

public class CommodityFilter extends SortAndFilterRecyclerFilter {
    private String[] commodity = new String[]{"-LFAL3", "-CPOKL", "-RPMAS", "-LCONY", "-PAD", "-LFAL", "-LSI", "-LFCU",
            "-LFCU3", "-LFNI", "-LFNI3", "-LFPB3", "-LFSN", "-LFSN3", "-LFZN3", "-LGD", "-LPL", "-NGNY", "-PLTNY",
            "-CTNNB", "-SOCB", "-CNCB", "-CCANB", "-SOYCB"};

    private boolean isCommodity = true;

    public CommodityFilter(boolean isCommodity) {
        this.isCommodity = isCommodity;
    }

    @Override
    public boolean isFilter(Object o) {
        GlobalIndices data = (GlobalIndices) o;
        // For example, "-LGD" gives true when isCommodity is true and false otherwise. Matching is
        // exact and case-sensitive, and a null code is treated as unlisted.
        return isCommodity ? isCommodity(data.getCode()) : !isCommodity(data.getCode());
    }

    private boolean isCommodity(String code) {
        for (String s : commodity) {
            if (s.equals(code))
                return true;
        }
        return false;
    }
}
