/*
 * Mutable holder pairing a record id and a drug name with a list of AddDrugInfo entries; nothing
 * is checked, so any field may be null.
 */
package com.briletix.fridge.ty.eventbus.obj;

import com.briletix.fridge.ty.obj.AddDrugInfo;

import java.util.List;

public class AddDrugEventObj
{
	public String recordid;
	
	public String drugName;
	
	public List<AddDrugInfo> time;
}
