/*
 * A RecyclerView scroll listener that asks the SnapHelper which child it would snap to and turns
 * that child into an adapter position. It calls the listener only when that position differs from
 * the last one it reported. Behavior decides whether the check runs on every scroll step or only
 * once scrolling comes to idle.
 */
package com.cyvevo.bookshelf.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/** Tells which item a snapping list rests on whenever that item changes. */
public class SnapOnScrollListener extends RecyclerView.OnScrollListener {

    public enum Behavior {
        /** Told while the list still moves. */
        NOTIFY_ON_SCROLL,
        /** Told once the list stops. */
        NOTIFY_ON_SCROLL_STATE_IDLE
    }

    public interface OnSnapPositionChangeListener {
        void onSnapPositionChange(int position);
    }

    private final SnapHelper snapHelper;
    private final Behavior behavior;
    private final OnSnapPositionChangeListener listener;
    /**
     * The last reported position; it starts at NO_POSITION, so the first check that finds an item
     * always reports it.
     */
    private int snapPosition = RecyclerView.NO_POSITION;

    public SnapOnScrollListener(SnapHelper snapHelper, Behavior behavior, OnSnapPositionChangeListener listener) {
        this.snapHelper = snapHelper;
        this.behavior = behavior;
        this.listener = listener;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL) notifyIfChanged(recyclerView);
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
            notifyIfChanged(recyclerView);
        }
    }

    private void notifyIfChanged(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View snapView = layoutManager == null ? null : snapHelper.findSnapView(layoutManager);
        // With no layout manager or no snap view the position becomes NO_POSITION, and that is
        // reported as a change too, e.g. when the list empties after resting on item 3.
        int position = snapView == null ? RecyclerView.NO_POSITION : layoutManager.getPosition(snapView);
        if (position != snapPosition) {
            snapPosition = position;
            listener.onSnapPositionChange(position);
        }
    }
}
