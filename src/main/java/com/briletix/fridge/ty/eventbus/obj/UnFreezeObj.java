/*
 * Holds a raw byte array reference, so assigning it shares the array rather than copying it.
 */
package com.briletix.fridge.ty.eventbus.obj;

public class UnFreezeObj
{

	public byte[] data;

}
