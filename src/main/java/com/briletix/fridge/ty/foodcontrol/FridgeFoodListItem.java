/*
 * Pairs a type name with a list of FridgeFood entries. The constructor starts the list empty, not
 * null, and toString shows only the type name, not the foods.
 */
package com.briletix.fridge.ty.foodcontrol;

import com.briletix.fridge.ty.entity.FridgeFood;

import java.util.ArrayList;
import java.util.List;

public class FridgeFoodListItem {
	private String typeName;
	private List<FridgeFood> fridgeFoodList;
	
	public FridgeFoodListItem() {
		this.fridgeFoodList = new ArrayList<FridgeFood>();
	}
	
	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public List<FridgeFood> getFridgeFoodList() {
		return fridgeFoodList;
	}

	/**
	 * The list is stored as passed, so a null argument replaces the empty list made by the
	 * constructor.
	 */
	public void setFridgeFoodList(List<FridgeFood> fridgeFoodList) {
		this.fridgeFoodList = fridgeFoodList;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("typeName=").append(typeName);
		return builder.toString();
	}
}
