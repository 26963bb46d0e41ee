/*
 * Gesture callbacks for OnlineDpAdapter.RecyclerTouchListener: a completed single tap is reported
 * as handled so a click can fire, and a long press goes to the ClickListener with the child under
 * the finger.
 */
package com.example.slideview.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Both fields are set by the RecyclerTouchListener constructor before any events arrive.
     */
    RecyclerView recyclerView;
    OnlineDpAdapter.ClickListener clickListener;

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && clickListener != null) {
            clickListener.onItemLongClick(child, recyclerView.getChildPosition(child));
        }
    }

}
