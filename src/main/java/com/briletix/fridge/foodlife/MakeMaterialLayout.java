/*
 * Inflates a row with two material slots, each showing a name and a marker image whose visibility
 * follows the matching boolean.
 */
package com.briletix.fridge.foodlife;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.fridge.ty.R;

public class MakeMaterialLayout extends LinearLayout {

	public MakeMaterialLayout(Context context, String name1, String name2,
			boolean exits1, boolean exits2) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.foodlife_make_material,
				this, true);
		TextView name_1 = (TextView) findViewById(R.id.name1);
		ImageView exits_1 = (ImageView) findViewById(R.id.exits1);
		TextView name_2 = (TextView) findViewById(R.id.name2);
		ImageView exits_2 = (ImageView) findViewById(R.id.exits2);
		View layout1 = findViewById(R.id.layout1);
		View layout2 = findViewById(R.id.layout2);
		// A null name1 hides both slots even when name2 is given; INVISIBLE rather than GONE keeps
		// each hidden slot's space in the row.
		if (name1 != null) {
			layout1.setVisibility(View.VISIBLE);
			name_1.setText(name1);
			// A false flag hides only the marker and leaves the name shown.
			exits_1.setVisibility(exits1 ? View.VISIBLE : View.INVISIBLE);
			if (name2 != null) {
				layout2.setVisibility(View.VISIBLE);
				name_2.setText(name2);
				exits_2.setVisibility(exits2 ? View.VISIBLE : View.INVISIBLE);
			} else {
				layout2.setVisibility(View.INVISIBLE);
			}
		} else {
			layout1.setVisibility(View.INVISIBLE);
			layout2.setVisibility(View.INVISIBLE);
		}
	}

}
