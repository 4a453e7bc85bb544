/*
 * Routes taps on the toggle buttons of an AuxiliaryFunctionView into that view's shared
 * checkedStates array and its listener. Each toggle carries its index in a Bundle tag under
 * "position". In single mode, at most the tapped item is left checked, and the adapter is told to
 * redraw the others.
 */
package com.branoro.control;

import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

final class AuxiliaryClickListener implements View.OnClickListener {
	private AuxiliaryFunctionView owner;
	
	AuxiliaryClickListener(AuxiliaryFunctionView view) {
		this.owner = view;
	}

	public final void onClick(View view) {
		ToggleButton toggle = (ToggleButton) view;
		Bundle data = (Bundle) toggle.getTag();
		int position = data.getInt("position");
		
		// Multi mode: each toggle keeps its own state, so the new state is stored as it is and
		// reported.
		if (!owner.singleMode) {
			owner.checkedStates[position] = toggle.isChecked();
			
			if (owner.listener != null)
				owner.listener.onChecked(owner, toggle, position, toggle.isChecked());
		} else {
			// Single mode: checking another item unchecks all the others
			if (owner.getItemCheckedPosition() != position) {
				// Only the tapped index keeps the toggle's state and every other entry is cleared;
				// with four items and item 1 checked, tapping item 3 gives false, false, false,
				// true.
				for (int i = 0; i < owner.checkedStates.length; i++) {
					if (i == position)
						owner.checkedStates[i] = toggle.isChecked();
					else
						owner.checkedStates[i] = false;
				}
				
				// The other toggles still show their old checked look until the adapter rebuilds
				// them from checkedStates.
				owner.adapter.notifyDataSetChanged();
				
				if (owner.listener != null)
					owner.listener.onChecked(owner, toggle, position, toggle.isChecked());
			} else {
				// This branch runs when the tapped item is the one getItemCheckedPosition reports
				// as checked.
				if (!owner.singleUncheckable) {
					// The checked item may not be unchecked: revert the click
					if (!toggle.isChecked())
						toggle.toggle();
				} else {
					// Otherwise the item may be unchecked, so its new state is stored and reported
					// like any other change.
					owner.checkedStates[position] = toggle.isChecked();
					
					if (owner.listener != null)
						owner.listener.onChecked(owner, toggle, position, toggle.isChecked());
				}
			}
		}
	}
}
