// Stand-in for the unserved SciChart library, with only what this app uses: the crosshair cursor;
// its settings are accepted and dropped, as nothing is drawn.
package com.scichart.charting.modifiers;

import android.graphics.PointF;

public class CursorModifier extends ChartModifierBase {
    public void setMarkerPlacement(Placement placement) {
    }

    public void setTooltipPosition(TooltipPosition position) {
    }

    public void setSourceMode(SourceMode sourceMode) {
    }

    public void setCustomPointOffset(PointF offset) {
    }

    public void setOffset(int offset) {
    }

    public void setReceiveHandledEvents(boolean receive) {
    }
}
