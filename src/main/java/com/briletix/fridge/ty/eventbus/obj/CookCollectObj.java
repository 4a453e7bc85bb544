/*
 * Holds a single string id in a public field with no checks.
 */
package com.briletix.fridge.ty.eventbus.obj;

public class CookCollectObj
{

	public String id;

}
