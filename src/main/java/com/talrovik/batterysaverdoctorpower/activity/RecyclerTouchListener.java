/*
 * Turns touches on a RecyclerView into RecyclerItemClickListener calls. A GestureDetector, fed
 * from onInterceptTouchEvent, decides when a touch counts as a click. The row under the touch
 * point is then reported together with its position.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private RecyclerItemClickListener listener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final RecyclerItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new RecyclerGestureListener(this, recyclerView, listener));
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rView, MotionEvent e) {
        View child = rView.findChildViewUnder(e.getX(), e.getY());
        // A click fires only when a child lies under the touch, a listener is set and the detector
        // returns true for this event.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, rView.getChildPosition(child));
        }
        // Always returning false leaves the event with the RecyclerView, so scrolling and child
        // views keep working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }
}
