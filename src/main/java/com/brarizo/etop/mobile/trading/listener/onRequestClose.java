package com.brarizo.etop.mobile.trading.listener;

import com.brarizo.etop.mobile.listener.BaseManagerInterface;

/**
 * class ini utk menerima implementasi dari request close dari activity
 * spt pelepasan variable.
 *
 * intinya utk memberi "KEBERANIAN" pada developer utk menghapus variabel
 * agar pada waktu relog, pada activity yang memiliki data double
 * dapat menghapus data double tersebut.
 *
 * apabila terjadi duplicate data pada activity  tersebut, maka pasti ada variable
 * yang tidak di release, maka selama kepada object class activity,
 * harus di lepaskan,agar aplikasi berjalan dengan baik.
 *
 */
public interface onRequestClose extends BaseManagerInterface {
    /**
     * TradingStore answers this by clearing and rebuilding all of its models, so data held from
     * before a relog is dropped.
     */
    void onRequestClose();
}
