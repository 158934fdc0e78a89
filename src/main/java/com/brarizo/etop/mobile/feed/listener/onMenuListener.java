/*
 * Callback given the clicked Menu; unlike most listeners here, it does not extend BaseUIListener.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.core.model.Menu;

public interface onMenuListener {

	void onMenuClick(Menu menu);

}
