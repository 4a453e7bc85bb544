/*
 * Gallery that notes whether the finger is down or up and whether the current gesture flung. When
 * a touch ends without a fling on a position different from the last one reported, it records that
 * position and notifies the listener. Flings are not reported here; the owning graduated view
 * reports those once scrolling settles.
 */
package com.branoro.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

//Custom implementation of Gallery Customize OnTouch
public class FinelyGallery extends Gallery {

	/**
	 * Set by onFling and cleared on every ACTION_DOWN, so it describes only the current gesture.
	 */
	private boolean flinging;
	private boolean up;
	private int prePosition = 0;

	private FinelyGraduatedView.OnFinelyGraduateItemSelectedListener listener;

	public FinelyGallery(Context context) {
		super(context);
	}

	public FinelyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FinelyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getPrePosition() {
		return prePosition;
	}

	public boolean isFling() {
		return flinging;
	}

	public boolean isUp() {
		return up;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {		
		flinging = true;
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Calling super first lets the gallery update its selection before ACTION_UP reads it.
		boolean handled = super.onTouchEvent(event);

		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.setUp(false);
			this.setFling(false);
			break;
		case MotionEvent.ACTION_UP:
			this.setUp(true);
			int position = this.getSelectedItemPosition();
			// Comparing with prePosition stops a tap on the current item from reporting it again.
			if (!isFling() && (prePosition != position)) {
				prePosition = position;
				if (listener != null) {
					listener.onFinelyGraduateItemSelected(position);
				}
			} 
			break;
		}

		return handled;
	}
	
	public void setFling(boolean flinging) {
		this.flinging = flinging;
	}

	public void setOnFinelyGraduateItemSelectedListener(FinelyGraduatedView.OnFinelyGraduateItemSelectedListener listener) {
		this.listener = listener;
	}

	public void setPrePosition(int position) {
		this.prePosition = position;
	}

	public void setUp(boolean up) {
		this.up = up;
	}
	
	
}
