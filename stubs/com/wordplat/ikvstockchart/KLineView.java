// Stand-in for the unserved K-line chart library, with only the members this app calls: a view
// that draws nothing, so the candles it is given are not kept.
package com.wordplat.ikvstockchart;

import android.content.Context;
import android.view.View;

import com.wordplat.ikvstockchart.entry.EntrySet;
import com.wordplat.ikvstockchart.render.AbstractRender;
import com.wordplat.ikvstockchart.render.KLineRender;

public class KLineView extends View {
    private final AbstractRender render = new KLineRender();

    public KLineView(Context context) {
        super(context);
    }

    public void setEntrySet(EntrySet entrySet) {
    }

    public AbstractRender getRender() {
        return render;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Ends a refresh started by pulling the chart at an edge; none is ever started here. */
    public void refreshComplete() {
    }
}
