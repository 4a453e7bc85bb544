/*
 * Groups, sorts and serializes fridge food records for list screens. getRoomFoods buckets foods by
 * store id 1 to 3 and base type, orders each bucket with the freshness comparator, and keys the
 * buckets 0..n-1. It pads with empty lists so each store has at least one, and stores the keys
 * where stores 2 and 3 begin on MyApplication. getFreshFoods buckets by freshness value instead.
 * getDeleteJson reads a bucket map held on MyApplication by outer and inner index to collect
 * marked foods, and the unit and species helpers turn values into list positions.
 */
package com.briletix.fridge.util;

import com.google.gson.Gson;
import com.briletix.fridge.entity.FoodSpecies;
import com.briletix.fridge.entity.FridgeFood;
import com.briletix.fridge.main.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FoodControlUtil {

	/**
	 * sort according to alphabet and  freshness
	 */
	private static Comparator<FridgeFood> comparator = new Comparator<FridgeFood>() {
		@Override
		public int compare(FridgeFood lhs, FridgeFood rhs) {
			// Freshness 4 is ranked as 2, and higher ranks sort first, since right - left is
			// positive when rhs ranks above lhs. For example, fresh 1 against fresh 3 gives 3 - 1
			// = 2, so the fresh-3 item comes first. Equal ranks fall back to ascending typename,
			// and a null typename makes the pair compare equal.
			int left;
			int right;
			if (lhs.fresh == 4) {
				left = 2;
			} else {
				left = lhs.fresh;
			}
			if (rhs.fresh == 4) {
				right = 2;
			} else {
				right = rhs.fresh;
			}
			if (left == right) {
				if (lhs.typename == null || rhs.typename == null) {
					return 0;
				}
				return lhs.typename.compareTo(rhs.typename);
			}
			return right - left;
		}
	};

	/**
	 * According to the subtype which can find basetype, then group for use
	 */
	public static String getFoodBasetypeName(String subtype) {
		// The five subtypes in the first test collapse to one group name and the two in the second
		// to another, while four subtypes are their own group. Anything else, including null,
		// falls to the catch-all name that getRoomFoods also checks.
		if ("蔬菜-茎叶类".equals(subtype) || "蔬菜-块根类".equals(subtype)
				|| "蔬菜-瓜果类".equals(subtype) || "蔬菜-豆类".equals(subtype)
				|| "菌菇类".equals(subtype)) {
			return "蔬菜类";
		} else if ("畜肉类".equals(subtype) || "禽肉类".equals(subtype)) {
			return "肉类";
		} else if ("蛋类".equals(subtype) || "水产类".equals(subtype)
				|| "水果类".equals(subtype) || "烘培类".equals(subtype)) {
			return subtype;
		}
		return "其他";
	}

	/**
	 * Buckets are keyed in the order store 1, store 2, store 3, and within each store in the fixed
	 * base type order of the branches below. Foods whose store id or base type matches no branch
	 * are left out.
	 */
	public static HashMap<Integer, List<FridgeFood>> getRoomFoods(
			List<FridgeFood> fridgeFood) {
		// secondRoomPosition counts store-1 buckets and thirdRoomPosition counts store-1 and
		// store-2 buckets, so after the loop they are the keys where store 2 and store 3 begin.
		// Each counter grows only when a bucket is first created, not once per food.
		int secondRoomPosition = 0;
		int thirdRoomPosition = 0;
		HashMap<Integer, List<FridgeFood>> map = new HashMap<Integer, List<FridgeFood>>();

		List<FridgeFood> aA1 = null;
		List<FridgeFood> aA2 = null;
		List<FridgeFood> aA3 = null;
		List<FridgeFood> aA4 = null;
		List<FridgeFood> aA5 = null;
		List<FridgeFood> aA6 = null;
		List<FridgeFood> aA7 = null;

		List<FridgeFood> aB1 = null;
		List<FridgeFood> aB2 = null;
		List<FridgeFood> aB3 = null;
		List<FridgeFood> aB4 = null;
		List<FridgeFood> aB5 = null;
		List<FridgeFood> aB6 = null;
		List<FridgeFood> aB7 = null;

		List<FridgeFood> aC1 = null;
		List<FridgeFood> aC2 = null;
		List<FridgeFood> aC3 = null;
		List<FridgeFood> aC4 = null;
		List<FridgeFood> aC5 = null;
		List<FridgeFood> aC6 = null;
		List<FridgeFood> aC7 = null;

		for (FridgeFood ff : fridgeFood) {
			if ("肉类".equals(ff.basetype) && ff.storeid == 1) {
				if (aA1 == null) {
					aA1 = new ArrayList<FridgeFood>();
					secondRoomPosition++;
					thirdRoomPosition++;
				}
				aA1.add(ff);
			} else if ("蔬菜类".equals(ff.basetype) && ff.storeid == 1) {
				if (aA2 == null) {
					aA2 = new ArrayList<FridgeFood>();
					secondRoomPosition++;
					thirdRoomPosition++;
				}
				aA2.add(ff);
			} else if ("蛋类".equals(ff.basetype) && ff.storeid == 1) {
				if (aA3 == null) {
					aA3 = new ArrayList<FridgeFood>();
					secondRoomPosition++;
					thirdRoomPosition++;
				}
				aA3.add(ff);
			} else if ("水产类".equals(ff.basetype) && ff.storeid == 1) {
				if (aA4 == null) {
					aA4 = new ArrayList<FridgeFood>();
					secondRoomPosition++;
					thirdRoomPosition++;
				}
				aA4.add(ff);
			} else if ("水果类".equals(ff.basetype) && ff.storeid == 1) {
				if (aA5 == null) {
					aA5 = new ArrayList<FridgeFood>();
					secondRoomPosition++;
					thirdRoomPosition++;
				}
				aA5.add(ff);
			} else if ("粮豆米面".equals(ff.basetype) && ff.storeid == 1) {
				if (aA6 == null) {
					aA6 = new ArrayList<FridgeFood>();
					secondRoomPosition++;
					thirdRoomPosition++;
				}
				aA6.add(ff);
			} else if ("其他".equals(ff.basetype) && ff.storeid == 1) {
				if (aA7 == null) {
					aA7 = new ArrayList<FridgeFood>();
					secondRoomPosition++;
					thirdRoomPosition++;
				}
				aA7.add(ff);

				// 　第一层结束。第二层开始
			} else if ("肉类".equals(ff.basetype) && ff.storeid == 2) {
				if (aB1 == null) {
					aB1 = new ArrayList<FridgeFood>();
					thirdRoomPosition++;
				}
				aB1.add(ff);
			} else if ("蔬菜类".equals(ff.basetype) && ff.storeid == 2) {
				if (aB2 == null) {
					aB2 = new ArrayList<FridgeFood>();
					thirdRoomPosition++;
				}
				aB2.add(ff);
			} else if ("蛋类".equals(ff.basetype) && ff.storeid == 2) {
				if (aB3 == null) {
					aB3 = new ArrayList<FridgeFood>();
					thirdRoomPosition++;
				}
				aB3.add(ff);
			} else if ("水产类".equals(ff.basetype) && ff.storeid == 2) {
				if (aB4 == null) {
					aB4 = new ArrayList<FridgeFood>();
					thirdRoomPosition++;
				}
				aB4.add(ff);
			} else if ("水果类".equals(ff.basetype) && ff.storeid == 2) {
				if (aB5 == null) {
					aB5 = new ArrayList<FridgeFood>();
					thirdRoomPosition++;
				}
				aB5.add(ff);
			} else if ("粮豆米面".equals(ff.basetype) && ff.storeid == 2) {
				if (aB6 == null) {
					aB6 = new ArrayList<FridgeFood>();
					thirdRoomPosition++;
				}
				aB6.add(ff);
			} else if ("其他".equals(ff.basetype) && ff.storeid == 2) {
				if (aB7 == null) {
					aB7 = new ArrayList<FridgeFood>();
					thirdRoomPosition++;
				}
				aB7.add(ff);

				// 第二层结束。第三层开始
			} else if ("肉类".equals(ff.basetype) && ff.storeid == 3) {
				if (aC1 == null) {
					aC1 = new ArrayList<FridgeFood>();
				}
				aC1.add(ff);
			} else if ("蔬菜类".equals(ff.basetype) && ff.storeid == 3) {
				if (aC2 == null) {
					aC2 = new ArrayList<FridgeFood>();
				}
				aC2.add(ff);
			} else if ("蛋类".equals(ff.basetype) && ff.storeid == 3) {
				if (aC3 == null) {
					aC3 = new ArrayList<FridgeFood>();
				}
				aC3.add(ff);
			} else if ("水产类".equals(ff.basetype) && ff.storeid == 3) {
				if (aC4 == null) {
					aC4 = new ArrayList<FridgeFood>();
				}
				aC4.add(ff);
			} else if ("水果类".equals(ff.basetype) && ff.storeid == 3) {
				if (aC5 == null) {
					aC5 = new ArrayList<FridgeFood>();
				}
				aC5.add(ff);
			} else if ("粮豆米面".equals(ff.basetype) && ff.storeid == 3) {
				if (aC6 == null) {
					aC6 = new ArrayList<FridgeFood>();
				}
				aC6.add(ff);
			} else if ("其他".equals(ff.basetype) && ff.storeid == 3) {
				if (aC7 == null) {
					aC7 = new ArrayList<FridgeFood>();
				}
				aC7.add(ff);
			}
		}

		// 第一层
		if (aA1 != null) {
			Collections.sort(aA1, comparator);
			// Keying by the current map size gives consecutive keys 0, 1, 2... with no gaps for
			// absent buckets, which the index shifts below rely on.
			map.put(map.size(), aA1);
		}
		if (aA2 != null) {
			Collections.sort(aA2, comparator);
			map.put(map.size(), aA2);
		}
		if (aA3 != null) {
			Collections.sort(aA3, comparator);
			map.put(map.size(), aA3);
		}
		if (aA4 != null) {
			Collections.sort(aA4, comparator);
			map.put(map.size(), aA4);
		}
		if (aA5 != null) {
			Collections.sort(aA5, comparator);
			map.put(map.size(), aA5);
		}
		if (aA6 != null) {
			Collections.sort(aA6, comparator);
			map.put(map.size(), aA6);
		}
		if (aA7 != null) {
			Collections.sort(aA7, comparator);
			map.put(map.size(), aA7);
		}
		//第二层
		if (aB1 != null) {
			Collections.sort(aB1, comparator);
			map.put(map.size(), aB1);
		}
		if (aB2 != null) {
			Collections.sort(aB2, comparator);
			map.put(map.size(), aB2);
		}
		if (aB3 != null) {
			Collections.sort(aB3, comparator);
			map.put(map.size(), aB3);
		}
		if (aB4 != null) {
			Collections.sort(aB4, comparator);
			map.put(map.size(), aB4);
		}
		if (aB5 != null) {
			Collections.sort(aB5, comparator);
			map.put(map.size(), aB5);
		}
		if (aB6 != null) {
			Collections.sort(aB6, comparator);
			map.put(map.size(), aB6);
		}
		if (aB7 != null) {
			Collections.sort(aB7, comparator);
			map.put(map.size(), aB7);
		}
		//第三层
		if (aC1 != null) {
			Collections.sort(aC1, comparator);
			map.put(map.size(), aC1);
		}
		if (aC2 != null) {
			Collections.sort(aC2, comparator);
			map.put(map.size(), aC2);
		}
		if (aC3 != null) {
			Collections.sort(aC3, comparator);
			map.put(map.size(), aC3);
		}
		if (aC4 != null) {
			Collections.sort(aC4, comparator);
			map.put(map.size(), aC4);
		}
		if (aC5 != null) {
			Collections.sort(aC5, comparator);
			map.put(map.size(), aC5);
		}
		if (aC6 != null) {
			Collections.sort(aC6, comparator);
			map.put(map.size(), aC6);
		}
		if (aC7 != null) {
			Collections.sort(aC7, comparator);
			map.put(map.size(), aC7);
		}

		// All three flags are taken before any padding. one means store 1 has no buckets, two
		// means store 2 has none, and third means store 3 has none, because its start key equals
		// the bucket count.
		boolean one = false, two = false, third = false;
		if (secondRoomPosition == 0) {
			one = true;
		}
		int position = 1;
		if (secondRoomPosition == thirdRoomPosition) {
			two = true;
			// When store 1 is also empty, the gap for store 2 is key 1, because the store-1
			// padding below takes key 0 first.
			position = secondRoomPosition == 0 ? 1 : secondRoomPosition;
		}
		if (thirdRoomPosition == map.size()) {
			third = true;
		}
		if (one) {
			// Keys move up starting from the highest, so no list is overwritten before it is
			// copied; the empty placeholder then fills key 0.
			for (int i = map.size() - 1; i >= 0; i--) {
				map.put(i + 1, map.get(i));
			}
			map.put(0, new ArrayList<FridgeFood>());
			secondRoomPosition++;
			thirdRoomPosition++;
		}
		if (two) {
			// This opens a slot at position for store 2's placeholder. Example: two store-3
			// buckets alone start as {0:g0,1:g1}. Store-1 padding makes {0:empty,1:g0,2:g1}, and
			// this step makes {0:empty,1:empty,2:g0,3:g1}, with second 1 and third 2.
			for (int i = map.size() - 1; i >= position; i--) {
				map.put(i + 1, map.get(i));
			}
			map.put(position, new ArrayList<FridgeFood>());
			thirdRoomPosition++;
		}
		if (third) {
			// Appending at map.size() places store 3's placeholder after everything else. An empty
			// input thus ends as three empty lists, with second 1 and third 2.
			map.put(map.size(), new ArrayList<FridgeFood>());
		}
		// These start keys describe the map being returned, so they must be set from the counters
		// after all padding.
		MyApplication.getInstance().secondPosition = secondRoomPosition;
		MyApplication.getInstance().thirdPosition = thirdRoomPosition;
		return map;
	}

	/**
	 * Orders by typename only, ascending, with a null typename comparing equal to anything.
	 */
	static Comparator<FridgeFood> freshComparator = new Comparator<FridgeFood>() {
		@Override
		public int compare(FridgeFood lhs, FridgeFood rhs) {
			if (lhs.typename == null || rhs.typename == null) {
				return 0;
			}
			return lhs.typename.compareTo(rhs.typename);
		}
	};

	/**
	 * Buckets foods by freshness value: 3 first, then 2 and 4 together, then 1; other values are
	 * dropped. Empty buckets are skipped, so keys stay consecutive and key 0 is the first
	 * non-empty bucket, not a fixed category.
	 */
	public static HashMap<Integer, List<FridgeFood>> getFreshFoods(
			List<FridgeFood> fridgeFood) {
		HashMap<Integer, List<FridgeFood>> freshMap = new HashMap<Integer, List<FridgeFood>>();
		List<FridgeFood> expireFood = null;
		List<FridgeFood> freshFood = null;
		List<FridgeFood> notFreshFood = null;
		for (FridgeFood ff : fridgeFood) {
			if (ff.fresh == 3) {
				if (expireFood == null) {
					expireFood = new ArrayList<FridgeFood>();
				}
				expireFood.add(ff);
			} else if (ff.fresh == 2 || ff.fresh == 4) {
				if (freshFood == null) {
					freshFood = new ArrayList<FridgeFood>();
				}
				freshFood.add(ff);
			} else if (ff.fresh == 1) {
				if (notFreshFood == null) {
					notFreshFood = new ArrayList<FridgeFood>();
				}
				notFreshFood.add(ff);
			}
		}
		if (expireFood != null) {
			Collections.sort(expireFood, freshComparator);
			freshMap.put(freshMap.size(), expireFood);
		}
		if (freshFood != null) {
			Collections.sort(freshFood, freshComparator);
			freshMap.put(freshMap.size(), freshFood);
		}
		if (notFreshFood != null) {
			Collections.sort(notFreshFood, freshComparator);
			freshMap.put(freshMap.size(), notFreshFood);
		}
		return freshMap;
	}

	/**
	 * Its order defines the positions returned by getUnitPosition, so reordering entries changes
	 * every position it returns.
	 */
	public static List<String> getFoodUnits() {
		List<String> list = new ArrayList<String>();
		list.add("公斤");
		list.add("斤");
		list.add("两");
		list.add("千克");
		list.add("克");
		list.add("升");
		list.add("毫升");
		list.add("个");
		list.add("把");
		list.add("罐");
		list.add("瓶");
		list.add("杯");
		list.add("打");
		list.add("箱");
		list.add("袋");
		list.add("颗");
		list.add("盒");
		list.add("听");
		list.add("盘");
		list.add("碗");
		list.add("尾");
		return list;
	}

	public static int getUnitPosition(String unit) {
		// kg, KG and g are replaced by the entries at index 3 and 4 before the lookup, so "kg"
		// returns 3. A unit not in the list, including null, returns 1, the second entry.
		if ("kg".equals(unit) || "KG".equals(unit)) {
			unit = "千克";
		}
		if ("g".equals(unit)) {
			unit = "克";
		}
		List<String> units = getFoodUnits();
		for (int i = 0; i < units.size(); i++) {
			if (units.get(i).equals(unit)) {
				return i;
			}
		}
		return 1;
	}

	/**
	 * Returns the index of the first species whose typeid matches, or 0 when none does, so a
	 * missing id selects the first entry.
	 */
	public static int getFoodSpeciesPosition(List<FoodSpecies> list, int typeid) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).typeid == typeid) {
				return i;
			}
		}
		return 0;
	}

	public static String getFridgeFoodJson(List<FridgeFood> list, int isown) {
		// A null or empty list yields an empty string. A non-empty list with no food of the
		// requested isown still serializes, as the empty JSON array "[]".
		if (list == null || list.size() == 0) {
			return "";
		}
		List<FridgeFood> childList = new ArrayList<FridgeFood>();
		for (FridgeFood ff : list) {
			if (ff.isown == isown) {
				childList.add(ff);
			}
		}
		Gson gson = new Gson();
		return gson.toJson(childList);
	}

	/**
	 * Entry i of valueList describes bucket key i of the chosen map, and each key j with value
	 * true is a position in that bucket. isManager 1 reads roomFood and any other value reads
	 * freshFood. The result is null when valueList or the chosen map is null.
	 */
	public static List<FridgeFood> getDeleteJson(
			List<HashMap<Integer, Boolean>> valueList, int isManager) {
		HashMap<Integer, List<FridgeFood>> roomFood;
		if (isManager == 1) {
			roomFood = MyApplication.getInstance().roomFood;
		} else {
			roomFood = MyApplication.getInstance().freshFood;
		}
		List<FridgeFood> foodids = null;
		if (valueList != null && roomFood != null) {
			foodids = new ArrayList<FridgeFood>();
			for (int i = 0; i < valueList.size(); i++) {
				HashMap<Integer, Boolean> map = valueList.get(i);
				for (Integer j : map.keySet()) {
					if (map.get(j)) {
						// Example: valueList [ {}, {2:true, 0:false} ] adds only the food at index
						// 2 of bucket key 1.
						FridgeFood ff = roomFood.get(i).get(j);
						foodids.add(ff);
					}
				}
			}
		}
		return foodids;
	}

	/**
	 * Holds a record's cid, food id, amount and record id. As a non-static inner class, it can
	 * only be created through an instance of FoodControlUtil.
	 */
	public class Item {
		String cid;
		int foodid;
		float amount;
		long recordid;

		public Item(String cid, int foodid, float amount, long recordid) {
			this.cid = cid;
			this.foodid = foodid;
			this.amount = amount;
			this.recordid = recordid;
		}
	}
}
