/*
 * Holds one int id, which stays zero until it is assigned.
 */
package com.briletix.fridge.ty.eventbus.obj;

public class DishDetailCancelObj
{

	public int id;

}
