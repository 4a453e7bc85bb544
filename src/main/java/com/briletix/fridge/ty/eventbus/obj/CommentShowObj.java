/*
 * Holds one untyped Object reference, so receivers must cast it themselves.
 */
package com.briletix.fridge.ty.eventbus.obj;

public class CommentShowObj
{

	public Object obj;

}
