/*
 * Connects a HorizontalListView to its adapter: a data change marks the list dirty, and an
 * invalidation resets it. Both cases then request a redraw and a new layout pass.
 */
package com.branoro.control;

import android.database.DataSetObserver;

final class HorizontalListDataObserver extends DataSetObserver {
	private HorizontalListView listView;

	HorizontalListDataObserver(HorizontalListView view) {
		this.listView = view;
	}

	public final void onChanged() {
		// The flag is set while holding the list's own lock, so it is not written halfway through
		// other code that locks the same list.
		synchronized (this.listView) {
			this.listView.setDataChanged(true);
		}
		this.listView.invalidate();
		this.listView.requestLayout();
	}

	public final void onInvalidated() {
		this.listView.resetList();
		this.listView.invalidate();
		this.listView.requestLayout();
	}
}
