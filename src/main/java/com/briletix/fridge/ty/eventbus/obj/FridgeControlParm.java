/*
 * Wraps one deviceInstance behind a getter and setter, so getData returns null until setData has
 * run.
 */
package com.briletix.fridge.ty.eventbus.obj;

import com.briletix.fridge.ty.devicebind.deviceInstance;

public class FridgeControlParm
{

	private deviceInstance data;

	public deviceInstance getData()
	{
		return data;
	}

	public void setData(deviceInstance data)
	{
		this.data = data;
	}

}
