/*
 * Filter that excludes nothing, since isFilter always answers false.
 */
package com.brarizo.etop.mobile.core.adapter;

public class DefaultBaseManagerFilter extends BaseManagerFilter{
	
public DefaultBaseManagerFilter(){	}

	@Override
	public boolean isFilter(Object o) {
		return false;
	}

}
