/*
 * SortAndFilter subclass whose isFilter answers false for every object.
 */
package com.brarizo.etop.mobile.core.adapter;

public class DefaultSortAndFilter extends SortAndFilter {
	
	public DefaultSortAndFilter(){
		
	}

	@Override
	public boolean isFilter(Object o) {
		return false;
	}

}
