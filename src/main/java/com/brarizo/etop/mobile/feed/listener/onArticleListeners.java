/*
 * Listener receiving Article updates, either singly or as a Vector.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.feed.model.Article;

public interface onArticleListeners extends onMessageReceiverListener<Article> {
}
