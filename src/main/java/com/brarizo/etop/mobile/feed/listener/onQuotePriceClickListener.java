/*
 * Callbacks for a click on a quote's bid or offer price, each given the clicked QuoteClick.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.feed.model.QuoteClick;
import com.brarizo.etop.mobile.listener.BaseUIListener;

public interface onQuotePriceClickListener extends BaseUIListener{
	void priceBidQuoteClick(QuoteClick quoteView);
	void priceOfferQuoteClick(QuoteClick quoteView);
}
