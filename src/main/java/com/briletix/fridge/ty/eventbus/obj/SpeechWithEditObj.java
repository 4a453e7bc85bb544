/*
 * Pairs a boolean flag with a reference to an Android EditText.
 */
package com.briletix.fridge.ty.eventbus.obj;

import android.widget.EditText;

public class SpeechWithEditObj
{

	public boolean flag;

	public EditText edit;

}
