// Stand-in for the unserved K-line chart library, with only the members this app calls. Nothing
// is drawn, so there is no mapping between view points and values and the points stay as given.
package com.wordplat.ikvstockchart.render;

import android.graphics.Matrix;

import com.wordplat.ikvstockchart.entry.SizeColor;

public abstract class AbstractRender {
    private final SizeColor sizeColor = new SizeColor();

    public SizeColor getSizeColor() {
        return sizeColor;
    }

    public void invertMapPoints(Matrix matrix, float[] points) {
    }
}
