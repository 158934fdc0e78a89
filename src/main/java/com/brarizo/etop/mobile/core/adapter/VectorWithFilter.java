/*
 * Holds one private untyped vector and exposes no members.
 */
package com.brarizo.etop.mobile.core.adapter;

import java.util.Vector;

public class VectorWithFilter {

    private Vector data;

}
