// Stand-in for the unserved SciChart library, with only what this app uses: builds the group of
// gesture handlers of a surface; which handlers and their settings are accepted and dropped, as
// the surface draws and scrolls nothing.
package com.scichart.extensions.builders;

import com.scichart.charting.ClipMode;
import com.scichart.charting.Direction2D;
import com.scichart.charting.modifiers.AxisDragModifierBase;
import com.scichart.charting.modifiers.ModifierGroup;

public class ModifierGroupBuilder {
    public ModifierGroupBuilder withMotionEventsGroup(String group) {
        return this;
    }

    public ModifierBuilder withXAxisDragModifier() {
        return new ModifierBuilder();
    }

    public ModifierBuilder withYAxisDragModifier() {
        return new ModifierBuilder();
    }

    public ModifierBuilder withPinchZoomModifier() {
        return new ModifierBuilder();
    }

    public ModifierBuilder withZoomPanModifier() {
        return new ModifierBuilder();
    }

    public ModifierBuilder withZoomExtentsModifier() {
        return new ModifierBuilder();
    }

    public ModifierGroup build() {
        return new ModifierGroup();
    }

    /** Settings of one handler; build returns to the group. */
    public class ModifierBuilder {
        public ModifierBuilder withReceiveHandledEvents(boolean receive) {
            return this;
        }

        public ModifierBuilder withDragMode(AxisDragModifierBase.AxisDragMode dragMode) {
            return this;
        }

        public ModifierBuilder withXyDirection(Direction2D direction) {
            return this;
        }

        public ModifierBuilder withClipModeX(ClipMode clipMode) {
            return this;
        }

        public ModifierGroupBuilder build() {
            return ModifierGroupBuilder.this;
        }
    }
}
