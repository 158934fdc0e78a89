/*
 * Callback for reacting when a news Article item is tapped.
 */
package com.dorravik.tradesmart.core;

import com.brarizo.etop.mobile.feed.model.Article;

public interface onClickNewsItem {
    public void onClickNews(Article item);
}
