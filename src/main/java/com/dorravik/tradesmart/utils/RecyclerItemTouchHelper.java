/*
 * ItemTouchHelper calls these methods while a watchlist row is swiped. The selecting, drawing and
 * clearing steps all go through foreground(), so for a WatchlistAdapter.MyViewHolder only its
 * viewForeground is moved and reset, while the rest of the row stays in place. When a swipe
 * completes, onSwiped passes the holder, the direction and the adapter position to the listener,
 * which decides what becomes of the row.
 */
package com.dorravik.tradesmart.utils;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.dorravik.tradesmart.adapters.WatchlistAdapter;

/**
 * Swipe callback for the watchlist. Only the row's foreground slides, uncovering the background
 * behind it; a finished swipe is handed to the listener with the row's adapter position.
 */
public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {
    private RecyclerItemTouchHelperListener listener;

    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        // dragDirs are handed on to ItemTouchHelper, but onMove below refuses every move.
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    /**
     * Rows are never dragged to a new place.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read when the swipe ends; getAdapterPosition gives
        // RecyclerView.NO_POSITION if the row is no longer bound, so the listener must check it
        // before indexing its data.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes null here when the swipe ends and the state returns to idle, so
        // there is no view to select.
        if (viewHolder != null) {
            getDefaultUIUtil().onSelected(foreground(viewHolder));
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Translating only the foreground by dX is what uncovers the background while the finger
        // moves.
        getDefaultUIUtil().onDraw(c, recyclerView, foreground(viewHolder), dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        getDefaultUIUtil().onDrawOver(c, recyclerView, foreground(viewHolder), dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Resets the foreground's translation after a swipe or a cancel, so a recycled row is not
        // shown shifted.
        getDefaultUIUtil().clearView(foreground(viewHolder));
    }

    /**
     * The watchlist row's foreground; any other holder moves as a whole.
     */
    private View foreground(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof WatchlistAdapter.MyViewHolder) {
            return ((WatchlistAdapter.MyViewHolder) viewHolder).viewForeground;
        }
        return viewHolder.itemView;
    }

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
