/*
 * Dims a touched item of a list or grid view to 40% opacity when pressed and fades it back on
 * release or cancel, using 50 ms alpha animations kept after they end. Both fields carry the
 * pressed item and its dimmed state from the down event to the later up event.
 */
package com.briletix.fridge.common;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;

/**
 * 类名 : GridViewOnTouchListener
 * 说明  : 触摸GridView item时的透明效果
 */
public class GridViewOnTouchListener implements View.OnTouchListener {

	View view;
	boolean anim;

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// pointToPosition gives -1 when the touch lands between or outside items, so nothing
			// is dimmed then.
			int p = ((AbsListView) v).pointToPosition((int) ev.getX(),
					(int) ev.getY());
			int pp = ((AbsListView) v).getFirstVisiblePosition();
			if (p != -1) {
				Animation anim = new AlphaAnimation(1f, 0.4f);
				anim.setDuration(50L);
				anim.setFillAfter(true);
				// Children are indexed from the first visible row, so adapter position 12 with
				// first visible position 10 is child 2.
				view = ((AbsListView) v).getChildAt(p - pp);
				view.startAnimation(anim);
				this.anim = true;
			}
		} else if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
				&& anim && view != null) {
			Animation anim = new AlphaAnimation(0.4f, 1f);
			anim.setDuration(50L);
			anim.setFillAfter(true);
			view.startAnimation(anim);
			this.anim = false;
		}
		// Returning false leaves the touch unconsumed, so the view's own click and scroll handling
		// still runs.
		return false;
	}
}
