package com.brarizo.etop.mobile.listener;

/**
 * mempuyai hook untuk processing. jika di BrariZoApllication mempunyai onLoad ,
 * ini di gunakan untuk post process. contoh untuk pekerjaan tambahan di fitur
 * lain.
 * 
 */
public interface onLoadListener extends BaseManagerInterface {
	/**
	 * Manager hook that runs as post-processing for the application's load.
	 */
	public void onLoad();
}
