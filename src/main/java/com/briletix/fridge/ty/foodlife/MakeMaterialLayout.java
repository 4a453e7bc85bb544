/*
 * Builds one row of a dish's material list with up to two entries, each a name plus a marker that
 * is shown when that material is in the fridge.
 */
package com.briletix.fridge.ty.foodlife;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.fridge.ty.R;

public class MakeMaterialLayout extends LinearLayout
{
	/**
	 * A null first material hides both slots, and the second slot is filled only when the first
	 * is. Hidden slots use INVISIBLE rather than GONE, so a half-filled row keeps the same layout
	 * as a full one.
	 */
	public MakeMaterialLayout(Context context, String material_1, String material_2, boolean inFridge_1, boolean inFridge2)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.foodlife_make_material, this, true);
		TextView name1 = (TextView) findViewById(R.id.name1);
		ImageView image1 = (ImageView) findViewById(R.id.exits1);
		TextView name2 = (TextView) findViewById(R.id.name2);
		ImageView image2 = (ImageView) findViewById(R.id.exits2);
		View view1 = findViewById(R.id.layout1);
		View view2 = findViewById(R.id.layout2);
		if (material_1 != null)
		{
			view1.setVisibility(View.VISIBLE);
			name1.setText(material_1);
			// INVISIBLE keeps the marker's space, so names line up whether or not the material is
			// in the fridge.
			image1.setVisibility(inFridge_1 ? View.VISIBLE : View.INVISIBLE);
			if (material_2 != null)
			{
				view2.setVisibility(View.VISIBLE);
				name2.setText(material_2);
				image2.setVisibility(inFridge2 ? View.VISIBLE : View.INVISIBLE);
			}
			else
			{
				view2.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			view1.setVisibility(View.INVISIBLE);
			view2.setVisibility(View.INVISIBLE);
		}
	}
}
