package com.brarizo.etop.mobile.feed.model;

import com.brarizo.etop.mobile.core.model.Model;

/**
 * A feed line kept whole, as its only column.
 */
public class StringModel extends Model {

	public StringModel(String content) {
		super(1);
		setData(content, 0);
	}

	@Override
	protected void convertType() {
	}

	public String getContent() {
		return (String) getData(0);
	}
}
