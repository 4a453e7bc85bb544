/*
 * Holds a single boolean flag, which defaults to false.
 */
package com.briletix.fridge.ty.eventbus.obj;

public class TitleEditObj
{

	public boolean flag;

}
