/*
 * Lets list items be dragged vertically to reorder them, with swiping turned off. ItemTouchHelper
 * asks this callback for the allowed movements, and each accepted drag step is forwarded as a pair
 * of adapter positions to a DragActionCompletionContract. The receiver of that call must update
 * its own data to match.
 */
package com.cyvevo.bookviewer.menu.adapters;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class DragHelper extends ItemTouchHelper.Callback {
    private DragActionCompletionContract contract;

    public DragHelper(DragActionCompletionContract contract) {
        this.contract = contract;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        final int swipe = 0;
        // Drag is allowed only up and down, and the swipe flags are zero, so horizontal swipes
        // never start.
        return makeMovementFlags(ItemTouchHelper.UP|ItemTouchHelper.DOWN, swipe);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move is accepted; the contract must already
        // have moved the item at oldPosition to newPosition.
        contract.onViewMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {}

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            //Get alpha value based on where the item is on the screen
            float alpha = 1 - Math.abs(dX) / recyclerView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
        }

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    public interface DragActionCompletionContract {
        void onViewMoved(int oldPosition, int newPosition);
    }
}
