package com.brarizo.etop.mobile.listener;

import com.brarizo.etop.mobile.core.ui.BaseFragment;

/**
 * listener untuk menangani perubahan ui content main beserta actionnya didalam
 * menu. contoh : request buka order. maka pada UI main akan terjadi perubahan
 * dari grid menjadi feed. pada saat event ini akan ada class yang memasukan
 * keinginannya agar ada objek ui dan param data pendukung seperti feeling dll.
 * 
 */
public interface onChangeContentMainListener extends BaseUIListener {
	/**
	 * Receives the fragment to put in place as the trading content.
	 */
	public void onChangeUITrading (BaseFragment ui);
	/**
	 * Receives the fragment to put in place as the feed content.
	 */
	public void onChangeUIFeed (BaseFragment ui);
}
