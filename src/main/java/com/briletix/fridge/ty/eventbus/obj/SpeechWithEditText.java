/*
 * Pairs a boolean flag with an Android EditText held as content.
 */
package com.briletix.fridge.ty.eventbus.obj;

import android.widget.EditText;

public class SpeechWithEditText
{
	public boolean flag;
	
	public EditText content;
}
