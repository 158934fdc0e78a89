package com.brarizo.etop.mobile.feed.engine;

/**
 * Receives the text of one reply from the feed server.
 */
public interface Callback {
	void onMessage(String message);
}
