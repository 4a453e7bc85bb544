/*
 * Groups the app's food-material lists under fixed species names, each backed by one or more type
 * ids indexing MyApplication's foodMaterials. A lazily created singleton builds the name list and
 * the name-to-ids map once. Callers pass a name from getFoodSpecies to merge its materials, to
 * test whether a type id belongs to it, or to check that every backing list is loaded.
 */
package com.briletix.fridge.info.shoppinglist;

import android.util.Log;

import com.briletix.fridge.ty.entity.FoodMaterial;
import com.briletix.fridge.ty.main.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodDataAdapter {
	private static final String TAG = "FoodDataAdapter";
	private List<String> mFoodSpecies;
	
	/** Key代表某个类型的食材名称，value代表该类型对应的MyApplication类中foodMaterials的索引，
	 * 如果某个类型对应两个以上的索引，说明其包含这些整合类型的食材*/
	private Map<String, int[]> mFoodSpeciesMap;

	/**
	 * The holder class is initialised on the first getInstance call, so the instance is built
	 * lazily and, by JVM class-initialisation rules, only once across threads.
	 */
	private static class SingletonHolder {
		private static final FoodDataAdapter INSTANCE = new FoodDataAdapter();
	}

	private FoodDataAdapter() {
		initFoodSpecies();
		initFoodSpeciesMap();
	}

	public static final FoodDataAdapter getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * 初始化食材类型
	 */
	private void initFoodSpecies() {
		mFoodSpecies = new ArrayList<String>();
		mFoodSpecies.add("蔬菜");
		mFoodSpecies.add("蛋肉");
		mFoodSpecies.add("水产");
		mFoodSpecies.add("菌菇");
		mFoodSpecies.add("水果");
		mFoodSpecies.add("粮面");
		mFoodSpecies.add("干果");
		mFoodSpecies.add("烘焙类");
		mFoodSpecies.add("中药材");
		mFoodSpecies.add("其它");
	}
	
	/**
	 * 初始化食材类型Map
	 * key对应的意义详见declaration处注释
	 */
	private void initFoodSpeciesMap() {
		mFoodSpeciesMap = new HashMap<String, int[]>();
		mFoodSpeciesMap.put("蔬菜", new int[]{21, 23, 24, 25});
		mFoodSpeciesMap.put("蛋肉", new int[]{27, 28, 29});
		mFoodSpeciesMap.put("水产", new int[]{30});
		mFoodSpeciesMap.put("菌菇", new int[]{26});
		mFoodSpeciesMap.put("水果", new int[]{31});
		mFoodSpeciesMap.put("粮面", new int[]{36});
		mFoodSpeciesMap.put("干果", new int[]{32});
		mFoodSpeciesMap.put("烘焙类", new int[]{35});
		mFoodSpeciesMap.put("中药材", new int[]{34});
		mFoodSpeciesMap.put("其它", new int[]{33, 38});
	}
	
	/**
	 * 获取食材种类
	 * @return
	 */
	public List<String> getFoodSpecies() {
		Log.i(TAG, "getFoodSpecies");
		// Returns the shared list itself, so a caller's changes are seen by every user of the
		// singleton.
		return mFoodSpecies;
	}
	
	/**
	 * 根据食材种类获取该种类下的所有食材材料
	 * @param foodSpecies
	 * @return
	 */
	public List<FoodMaterial> getFoodMaterial(String foodSpecies) {
		List<FoodMaterial> foodMaterialList = new ArrayList<FoodMaterial>();
		// foodSpecies must be a map key; an unknown name yields null and the loop throws.
		int[] ids = mFoodSpeciesMap.get(foodSpecies);
		for(int typeId : ids) {
			List<FoodMaterial> tempList = MyApplication.getInstance().foodMaterials.get(typeId);
			// Missing lists are skipped: a species with two ids where only the first holds 5
			// materials yields those 5.
			if(tempList != null) {
				foodMaterialList.addAll(tempList);
			}
		}
		return foodMaterialList;
	}
	
	/**
	 * 通过类型对应的食材类别名称foodSpecies来判断该类型是否包含typeId代表的类型
	 * @param foodSpecies
	 * @param typeId
	 * @return
	 */
	public boolean isContainsFoodSpecies(String foodSpecies, int typeId) {
		boolean contains = false;
		int[] ids = mFoodSpeciesMap.get(foodSpecies);
		for(int id : ids) {
			if(id == typeId) {
				contains = true;
				break;
			}
		}
		return contains;
	}
	
	/**
	 * 根据食材类型名称来获取对应的具体类型的ID
	 * @param foodSpecies
	 * @return
	 */
	public int[] getTypeIds(String foodSpecies) {
		// Returns the stored array, so writing into it changes the mapping.
		return mFoodSpeciesMap.get(foodSpecies);
	}
	
	/**
	 * 判断该类型的食材列表是否已获取到
	 * @param foodSpecies
	 * @return
	 */
	public boolean isFoodSpeciesComplete(String foodSpecies) {
		boolean complete = false;
		Log.i(TAG, "isFoodSpeciesComplete, foodSpecies is " + foodSpecies);
		int[] ids = mFoodSpeciesMap.get(foodSpecies);
		for(int id : ids) {
			List<FoodMaterial> tempList = MyApplication.getInstance().foodMaterials.get(id);
			// Any null or empty list makes the result false; ids {21, 23, 24, 25} with 24 empty
			// return at 24 without checking 25.
			if(tempList == null || tempList.isEmpty()) {
				return complete;
			}
		}
		complete = true;
		return complete;
	}
}
