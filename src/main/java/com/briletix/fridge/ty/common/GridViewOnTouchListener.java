/*
 * Touch listener for an AbsListView that dims the touched item to 40% opacity on press and fades
 * it back on release or cancel. It keeps the pressed child and an animation flag in fields between
 * the down event and the up event.
 */
package com.briletix.fridge.ty.common;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;

public class GridViewOnTouchListener implements View.OnTouchListener {
    View view;
    boolean anim;
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int touchPosition = ((AbsListView) v).pointToPosition((int) event.getX(), (int) event.getY());
            int firstVisablePosition = ((AbsListView) v).getFirstVisiblePosition();

            if (touchPosition != AbsListView.INVALID_POSITION) {
                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.4f);
                animation.setDuration(50);
                animation.setFillAfter(true);
                // getChildAt counts only the visible children, so the adapter position is shifted
                // by the first visible one: position 12 with first visible 10 gives child 2.
                view = ((AbsListView) v).getChildAt(touchPosition - firstVisablePosition);
                view.startAnimation(animation);
                anim = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (anim && view != null) {
                AlphaAnimation animation = new AlphaAnimation(0.4f, 1.0f);
                animation.setDuration(50);
                animation.setFillAfter(true);
                view.startAnimation(animation);
                anim = false;
            }
        }
        // Returning false leaves the event to the list, so its own clicks and scrolling still
        // work.
        return false;
    }

}
