package com.brarizo.etop.mobile.listener;

/**
 * listener untuk handle event board kursor dibagian KLSE list feed. akan tereksekusi jika ada event perubahan object yang di pilih di board list KLSE.
 *
 */
public interface onStockBoardChangeListener extends BaseUIListener {
	/**
	 * Receives the selected stock code, then its exchange, in that order.
	 */
	public void onStockChange (String code, String exchance);
}
