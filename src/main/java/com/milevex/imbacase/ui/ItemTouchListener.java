/*
 * Feeds every intercepted event to a GestureDetector. A completed tap is resolved to the row under
 * it and passed to onItemClick, and a long press to onItemLongClick. When the listener handles a
 * tap, the event is intercepted, so the row's own views do not act on it.
 */
package com.milevex.imbacase.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps and long presses on the rows of a RecyclerView, with the row's adapter position.
 */
public class ItemTouchListener implements RecyclerView.OnItemTouchListener {

    public interface Listener {
        /**
         * Returns true when the tap was handled.
         */
        boolean onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final Listener listener;
    private final GestureDetector gestureDetector;
    /**
     * Saved from the latest intercepted event, because onLongPress receives no RecyclerView; a
     * long press always follows an intercepted down event, so the field is set by then.
     */
    private RecyclerView recyclerView;

    public ItemTouchListener(Context context, Listener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // True only for the up event of a tap, which makes onTouchEvent report it; a press
                // that became a long press gives no tap.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // NO_POSITION covers both a press outside any row and a row whose adapter position
                // is pending, and neither case is reported.
                int position = child != null ? recyclerView.getChildAdapterPosition(child) : RecyclerView.NO_POSITION;
                if (position != RecyclerView.NO_POSITION) {
                    ItemTouchListener.this.listener.onItemLongClick(child, position);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        recyclerView = rv;
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The detector sees every event, so it can tell a long press from a tap.
        if (gestureDetector.onTouchEvent(e) && child != null) {
            int position = rv.getChildAdapterPosition(child);
            return position != RecyclerView.NO_POSITION && listener.onItemClick(child, position);
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // Events are only intercepted for a tap, which is already reported.
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Nothing is tracked across gestures, so there is nothing to reset.
    }
}
