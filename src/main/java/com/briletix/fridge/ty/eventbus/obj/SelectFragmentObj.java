/*
 * Holds one zone string in a public field, null until assigned.
 */
package com.briletix.fridge.ty.eventbus.obj;

public class SelectFragmentObj
{
	public String zone;
}
