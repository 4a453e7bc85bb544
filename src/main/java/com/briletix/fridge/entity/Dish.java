/*
 * Recipe record that can be serialized whole: name, image link, id, seasoning text, main
 * ingredients, cooking steps and two show-video links.
 */
package com.briletix.fridge.entity;

import java.io.Serializable;
import java.util.List;

public class Dish implements Serializable {

	public String dishname;
	public String dishurl;
	public int dishid;
	public String makeurl;
	public String seasoning;//辅料
	public List<FoodMaterial> materials;//主材料
	public List<MakeProcess> makeStubs;
	
	public String mVideoUrlA;//厨艺秀A版
	public String mVideoUrlB;//厨艺秀B版
	
	public Dish() {
	}

	public Dish(int id, String name, String url) {
		dishid = id;
		dishname = name;
		dishurl = url;
	}
	
	/**
	 * Hash and equality use only dishid, so sets and maps hold one Dish per id even when names or
	 * lists differ; id 7 hashes to 31*1+7=38.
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
		if (getClass() != obj.getClass())
			return false;
		Dish other = (Dish) obj;
		if (dishid != other.dishid)
			return false;
		return true;
	}

}
