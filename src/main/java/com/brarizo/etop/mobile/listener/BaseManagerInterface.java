package com.brarizo.etop.mobile.listener;

/**
 * Manager Interface yg akan didaftakan pada class BrariZoApplication
 *
 */
public interface BaseManagerInterface {}
