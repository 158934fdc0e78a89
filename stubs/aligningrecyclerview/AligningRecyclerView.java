// Stand-in for the unserved AligningRecyclerView library, with only what this app uses: a
// RecyclerView its layouts can name. The app keeps its lists scrolling together itself, by
// mirroring each list's scroll onto the other in its own OnScrollListeners.
package aligningrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class AligningRecyclerView extends RecyclerView {
    public AligningRecyclerView(Context context) {
        super(context);
    }

    public AligningRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
