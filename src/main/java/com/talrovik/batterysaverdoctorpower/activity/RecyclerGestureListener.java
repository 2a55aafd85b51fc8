/*
 * Turns gestures on a RecyclerView into row events for a RecyclerItemClickListener. onLongPress
 * finds the row under the touch point and reports it with its position. onSingleTapUp only signals
 * that a tap happened, so code that feeds events to the GestureDetector can treat that tap as a
 * click.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on a row counts as a click; a long press on a row calls onItemLongClick.
 */
class RecyclerGestureListener extends GestureDetector.SimpleOnGestureListener {

    final RecyclerTouchListener touchListener;
    private final RecyclerView recyclerView;
    private final RecyclerItemClickListener listener;

    RecyclerGestureListener(RecyclerTouchListener touchListener, RecyclerView recyclerView, RecyclerItemClickListener listener) {
        this.touchListener = touchListener;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Returning true makes the detector's onTouchEvent report this up event as handled, which
        // marks it as a tap.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // A press on empty space finds no child, and with no listener set the press is ignored.
        if (child != null && listener != null) {
            listener.onItemLongClick(child, recyclerView.getChildPosition(child));
        }
    }
}
