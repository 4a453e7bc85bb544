/*
 * Recipe with name, image link, seasoning, steps as MakeProcess and ingredients as FoodMaterial;
 * set and map lookups depend on dishid alone.
 */
package com.briletix.fridge.ty.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 菜谱
 *
 */
public class Dish implements Serializable {

	public Dish(){

	}

	public Dish(int dishid, String dishname, String dishurl) {
		super();
		this.dishid = dishid;
		this.dishname = dishname;
		this.dishurl = dishurl;
	}
	
	public int dishid;
	public String dishname;
	public String dishurl;
	/**
	 * Starts at -1 in both constructors, so an unassigned type reads -1 rather than 0.
	 */
	public int type = -1;
	public String seasoning;
	public String makeurl;
	public List<MakeProcess> makeStubs;
	public List<FoodMaterial> materials;
	
	public String mVideoUrlA;
	public String mVideoUrlB;


	public boolean mode;
	public boolean choose;
	
	/**
	 * Hash is 31 + dishid, e.g. dishid 10 gives 41, matching equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + dishid;
		return result;
	}
	


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class check, so a subclass instance never equals a Dish.
		if (getClass() != obj.getClass())
			return false;
		Dish other = (Dish) obj;
		if (dishid != other.dishid) return false;
		return true;
	}




}
