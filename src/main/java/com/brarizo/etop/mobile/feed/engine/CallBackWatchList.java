package com.brarizo.etop.mobile.feed.engine;

import org.json.simple.JSONSimpleObject;

/**
 * Replies to the watch list get and save requests.
 */
public interface CallBackWatchList {
	void onResponseGet(JSONSimpleObject json);

	void onResponseSave(String state);
}
