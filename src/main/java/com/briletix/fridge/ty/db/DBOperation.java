/*
 * Wraps one SQLite database, opened through DBOpenHelper, as the local store for food species and
 * items, fridge contents, dishes, forum posts, shopping lists, messages, feedback and food-wiki
 * items, and it turns rows into entity objects and back. Each data method borrows the shared
 * handle through getReadableDatabase or getWritableDatabase and returns it with closeDatabase. A
 * reference counter closes the database only when the last borrower gives it back. Several list
 * writes run on a new thread, so they return before their rows are written. Batch writes that open
 * a transaction commit all their rows as one unit and roll back everything if any step throws.
 */
package com.briletix.fridge.ty.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.entity.FeedBackMessage;
import com.briletix.fridge.ty.entity.FoodMaterial;
import com.briletix.fridge.ty.entity.FoodSpecies;
import com.briletix.fridge.ty.entity.ForumTitle;
import com.briletix.fridge.ty.entity.FridgeFood;
import com.briletix.fridge.ty.entity.MessageBean;
import com.briletix.fridge.ty.entity.ShoppingList;
import com.briletix.fridge.ty.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DBOperation{

	private static final String TAG = "DBOperation";

	/**冰箱商品种类表*/
	private final String TABLE_FOOD_SPECIES = "food_species";
	/**冰箱商品表*/
	private final String TABLE_FOOD_MATERIAL = "food_material";
	/**冰箱里的食物表*/
	private final String TABLE_FRIDGE_FOOD = "fridge_food";
	/**购物清单表*/
	private final String TABLE_SHOPPING_LIST = "shoppinglist";
	/**美食百科商品表*/
	private final String TABLE_FOOOWIKI_MATERIAL = "foodwiki_material";

	/**
	 * Helper that produces the handle; it is only asked for one when the borrow count rises from 0
	 * to 1.
	 */
	private DBOpenHelper mDatabaseHelper;
	/**
	 * Shared handle given to every borrower. It stays open while mOpenCounter is above zero, and
	 * the next first borrow after a close replaces it.
	 */
	private SQLiteDatabase mDatabase;
	/**
	 * Number of borrows not yet returned through closeDatabase. It is changed only inside
	 * synchronized methods, so an open and a close cannot interleave. For example, two overlapping
	 * reads take it 0→1→2, and only the second closeDatabase (2→1→0) closes the handle.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();
	
	/**
	 * Only builds the helper; no database is opened until the first get*Database call.
	 */
	public DBOperation(Context context){
		mDatabaseHelper = new DBOpenHelper(context);
	}
	
	/**
	 * Only the borrow that lifts the count from 0 to 1 asks the helper for a handle. Later borrows
	 * reuse mDatabase as it is, so a writable request made while a readable handle is open
	 * receives that same handle. Each call must be matched by exactly one closeDatabase.
	 */
	private synchronized SQLiteDatabase getWritableDatabase(){
		if(mOpenCounter.incrementAndGet() == 1){
			mDatabase = mDatabaseHelper.getWritableDatabase();
		}
		return mDatabase;
	}
	
	/**
	 * Mirror of getWritableDatabase: the first borrower decides which kind of handle is opened,
	 * and later borrowers, readers and writers alike, share it.
	 */
	private synchronized SQLiteDatabase getReadableDatabase(){
		if(mOpenCounter.incrementAndGet() == 1){
			mDatabase = mDatabaseHelper.getReadableDatabase();
		}
		return mDatabase;
	}
	
	/**
	 * Returns one borrow, and the handle is closed only when the count reaches zero. A thread
	 * closing here while another thread still holds a borrow leaves the handle open for that
	 * thread. Calls must pair one to one with the two get methods.
	 */
	public synchronized void closeDatabase(){
		if(mOpenCounter.decrementAndGet() == 0){
			mDatabase.close();
		}
	}
	
	/**
	 * 保存冰箱推荐小贴士
	 * @param foodName
	 * @param content
	 */
	public void addSuggestions(String foodName, String content){
		// Upserts the tip for one food name. It first reads the existing tip, then updates that
		// row in place, or inserts a new row carrying the name when nothing was found.
		LogUtils.Logd(TAG, "addSuggestions, foodName is " + foodName);
		// getSuggestions takes and returns its own borrow before the write borrow below is taken.
		// With no other borrower, the database is closed and reopened between the two steps.
		String suggestions = getSuggestions(foodName);
		SQLiteDatabase db = getWritableDatabase();
		if(suggestions != null){
			ContentValues values = new ContentValues();
			values.put("content", content);
			db.update("suggestions", values, "foodname=?", new String[]{foodName});
		}else{
			ContentValues values = new ContentValues();
			values.put("foodname", foodName);
			values.put("content", content);
			db.insert("suggestions", null, values);
		}
		closeDatabase();
	}
	
	public String getSuggestions(String foodName){
		// Returns the content column of the first row matching the food name. It returns null when
		// no row matches or the query gives no cursor.
		LogUtils.Logd(TAG, "getSuggestions, foodName is " + foodName);
		String content = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query("suggestions", null, "foodname=?", new String[]{foodName}, null, null, null);
		// Both branches close the cursor; moveToFirst returns false when no row matched.
		if(c != null && c.moveToFirst()){
			content = c.getString(c.getColumnIndex("content"));
			c.close();
		}else if(c != null){
			c.close();
		}
		closeDatabase();
		return content;
	}
	
	/**
	 * 保存商品种类
	 * @param list
	 */
	public void addFoodSpecies(List<FoodSpecies> list){
		// Replaces the whole species table. A null or empty list leaves the stored species
		// untouched rather than clearing them.
		LogUtils.Logd(TAG, "addFoodSpecies");
		if(list != null && list.size() != 0){
			SQLiteDatabase db = getWritableDatabase();
			// The delete and all inserts share one transaction. If any statement throws, the catch
			// skips setTransactionSuccessful and endTransaction rolls back the delete too, so the
			// old species are kept.
			db.beginTransaction();
			try{
				db.execSQL("delete from food_species");
				for(FoodSpecies species : list){
					ContentValues values = new ContentValues();
					values.put("typeid", species.typeid);
					values.put("name", species.name);
					db.insert("food_species", null, values);
				}
				db.setTransactionSuccessful();
			}catch(Exception e){
				LogUtils.Loge(TAG, "addFoodSpecies", e);
			}finally{
				db.endTransaction();
				closeDatabase();
			}			
		}
	}
	
	/**
	 * 获取商品种类
	 * @return
	 */
	public List<FoodSpecies> getFoodSpecies(){
		LogUtils.Logd(TAG, "getFoodSpecies");
		List<FoodSpecies> list = new ArrayList<FoodSpecies>();
		SQLiteDatabase db = getReadableDatabase();
		// Reads every species row in table order into new FoodSpecies objects. An empty table
		// yields an empty list, not null.
		Cursor c = db.query("food_species", null, null, null, null, null, null);
		if(c != null){
			int typeidIndex = c.getColumnIndex("typeid");
			int nameIndex = c.getColumnIndex("name");
			while(c.moveToNext()){
				list.add(new FoodSpecies(c.getInt(typeidIndex), c.getString(nameIndex)));
			}
			c.close();
		}
		closeDatabase();
		return list;
	}
	
	/**
	 * 添加商品
	 * @param fm
	 */
	public void addFoodMaterial(FoodMaterial fm){
		LogUtils.Logd(TAG, "addFoodMaterial");
		// Single-item insert on the calling thread. Unlike the list version, it does not look for
		// an existing row with the same foodid before inserting.
		if(fm != null){
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("typeid", fm.typeid);
			values.put("foodid", fm.foodid);
			values.put("foodname", fm.foodname);
			values.put("foodurl", fm.foodurl);
			values.put("isown", fm.isown);
			values.put("zcid", fm.zcid);
			
			db.insert("food_material", null, values);
			
			closeDatabase();
		}
	}

	/**
	 * 添加商品
	 * @param list
	 */
	public void addFoodMaterial(final List<FoodMaterial> list){
		LogUtils.Logd(TAG, "addFoodMaterial");
		if(list != null && list.size() != 0){
			// Runs on a new thread and returns at once, so a read of food_material made right
			// after this call may not yet see the rows. All rows of the batch commit together.
			new Thread(){
				@Override
				public void run() {
					SQLiteDatabase db = getWritableDatabase();
					db.beginTransaction();
					try{
						for(FoodMaterial fm : list){
							ContentValues values = new ContentValues();
							values.put("typeid", fm.typeid);
							values.put("foodid", fm.foodid);
							values.put("foodname", fm.foodname);
							values.put("foodurl", fm.foodurl);
							values.put("isown", fm.isown);
							values.put("zcid", fm.zcid);
							
							// Upsert keyed on foodid: update first, and insert only when no row
							// changed. For example, foodid 12 already stored gives rows 1 and no
							// insert, while an absent foodid 13 gives rows 0 and a new row.
							int rows = db.update("food_material", values, "foodid=?", new String[]{String.valueOf(fm.foodid)});
							if(rows <= 0){
								db.insert("food_material", null, values);
							}
						}
						db.setTransactionSuccessful();
					}catch(Exception e){
						LogUtils.Logd(TAG, "addFoodMaterial" + e);
					}finally{
						db.endTransaction();
						closeDatabase();
					}
				}
			}.start();
		}
	}
	
	/**
	 * 获取已购买和未购买商品
	 * @return
	 */
	public HashMap<Integer,List<FoodMaterial>> getFoodMaterials(){
		LogUtils.Logd(TAG, "getFoodMaterials");
		HashMap<Integer,List<FoodMaterial>> map = new HashMap<Integer,List<FoodMaterial>>();
		SQLiteDatabase db = getReadableDatabase();
		// Groups all items by typeid. Rows are appended in cursor order, and the cursor is sorted
		// by isown descending, so each group's list holds higher isown values first.
		Cursor c = db.query("food_material", null, null, null, null, null, "isown desc");
		if(c != null){
			int typeidIndex = c.getColumnIndex("typeid");
			int foodidIndex = c.getColumnIndex("foodid");
			int foodnameIndex = c.getColumnIndex("foodname");
			int foodurlIndex = c.getColumnIndex("foodurl");
			int isownIndex = c.getColumnIndex("isown");
			int zcidIndex = c.getColumnIndex("zcid");
			
			while(c.moveToNext()){
				int typeid = c.getInt(typeidIndex);
				int foodid = c.getInt(foodidIndex);
				String foodname = c.getString(foodnameIndex);
				String foodurl = c.getString(foodurlIndex);
				int isown = c.getInt(isownIndex);
				int zcid = c.getInt(zcidIndex);
				
				FoodMaterial fm = new FoodMaterial(typeid, foodid, zcid, foodurl, foodname, isown);
				// The first row of a typeid creates its list; later rows with the same typeid
				// append to it.
				if(map.containsKey(fm.typeid)){
					map.get(fm.typeid).add(fm);
				}else{
					List<FoodMaterial> list = new ArrayList<FoodMaterial>();
					list.add(fm);
					map.put(fm.typeid, list);
				}
			}
			c.close();
		}
		closeDatabase();
		return map;
	}

	/**
	 * 查找商品
	 * @param word
	 * @return
	 */
	public List<FoodMaterial> getFoodMaterials(String word){
		LogUtils.Logd(TAG, "getFoodMaterials, word is " + word);
		List<FoodMaterial> result = new ArrayList<FoodMaterial>();
		SQLiteDatabase db = getReadableDatabase();
		// Two-pass name search: the first pass finds names that start with word, the second finds
		// names where word begins at the second character or later. Prefix matches therefore come
		// first in the result.
		String sql1 = "select * from food_material where foodname like ?";
		String sql2 = "select * from food_material where foodname like ?";
		try{
			Cursor c = db.rawQuery(sql1, new String[]{word + "%"});

			// These indexes are reused for the second cursor because both queries select every
			// column of the same table in the same order.
			int typeidIndex = c.getColumnIndex("typeid");
			int foodidIndex = c.getColumnIndex("foodid");
			int foodnameIndex = c.getColumnIndex("foodname");
			int foodurlIndex = c.getColumnIndex("foodurl");
			int isownIndex = c.getColumnIndex("isown");
			int zcidIndex = c.getColumnIndex("zcid");
			while(c.moveToNext()){
				int typeid = c.getInt(typeidIndex);
				int foodid = c.getInt(foodidIndex);
				String foodname = c.getString(foodnameIndex);
				String foodurl = c.getString(foodurlIndex);
				int isown = c.getInt(isownIndex);
				int zcid = c.getInt(zcidIndex);
				
				FoodMaterial foodMaterial = new FoodMaterial(typeid, foodid, zcid, foodurl, foodname, isown);
				result.add(foodMaterial);
			}
			c.close();
			
			// The pattern '_%' needs at least one character before word. With word "egg", the
			// first pass finds "egg tart" and this pass finds "duck egg".
			c = db.rawQuery(sql2, new String[]{"_%" + word + "%"});
			while(c.moveToNext()){
				int typeid = c.getInt(typeidIndex);
				int foodid = c.getInt(foodidIndex);
				String foodname = c.getString(foodnameIndex);
				String foodurl = c.getString(foodurlIndex);
				int isown = c.getInt(isownIndex);
				int zcid = c.getInt(zcidIndex);
				
				FoodMaterial foodMaterial = new FoodMaterial(typeid, foodid, zcid, foodurl, foodname, isown);
				result.add(foodMaterial);
			}
			c.close();

		}catch(Exception e){
			// A failure is logged and the items gathered so far are returned. The finally block
			// gives back the borrow either way.
			LogUtils.Logd(TAG, "getFoodMaterials" + e);
		}finally{
			closeDatabase();
		}
		return result;
	}
	
	public void addFridgeFood(final List<FridgeFood> foods){
		LogUtils.Logd(TAG, "addFridgeFood");
		// Appends rows without removing the existing ones, on a new thread; saveAllFridgeFood is
		// the variant that clears the table first.
		if(foods != null && foods.size() != 0){
			new Thread(){
				@Override
				public void run() {
					SQLiteDatabase db = getWritableDatabase();
					// All inserts of the batch commit together, and a thrown exception rolls the
					// whole batch back.
					db.beginTransaction();
					try{
						for(FridgeFood f : foods){
							ContentValues values = new ContentValues();
							values.put("recordid", f.getRecordid());
							values.put("basetype", f.getBasetype());
							values.put("foodid", f.getFoodid());
							values.put("zcid", f.getZcid());
							values.put("foodname", f.getFoodname());
							values.put("iscommused", f.getIscommused());
							values.put("storedate", f.getStoredate());
							values.put("typeid", f.getTypeid());
							values.put("typename", f.getTypename());
							values.put("unit", f.getUnit());
							values.put("url", f.getUrl());
							values.put("amount", f.getAmount());
							values.put("fresh", f.getFresh());
							values.put("isown", f.getIsown());
							values.put("storeid", f.getStoreid());
							values.put("recommenddate", f.getRecommenddate());
							values.put("lessdate", f.getLessdate());
							
							db.insert("fridge_food", null, values);
						}
						db.setTransactionSuccessful();
					}catch(Exception e){
						LogUtils.Logd(TAG, "addFridgeFood" + e);
					}finally{
						db.endTransaction();
						closeDatabase();
					}
				}
			}.start();
		}
	}
	
	public void saveAllFridgeFood(final List<FridgeFood> foods){
		LogUtils.Logd(TAG, "saveAllFridgeFood");
		// Replaces the fridge contents in one transaction. The delete and the inserts commit
		// together, so a failure partway keeps the previous rows. A null or empty list leaves the
		// table unchanged; deleteFridgeFood() is what empties it.
		if(foods != null && foods.size() != 0){
			new Thread(){
				@Override
				public void run() {
					SQLiteDatabase db = getWritableDatabase();
					db.beginTransaction();
					try{
						db.execSQL("delete from fridge_food");
						for(FridgeFood f : foods){
							ContentValues values = new ContentValues();
							values.put("recordid", f.getRecordid());
							values.put("basetype", f.getBasetype());
							values.put("foodid", f.getFoodid());
							values.put("zcid", f.getZcid());
							values.put("foodname", f.getFoodname());
							values.put("iscommused", f.getIscommused());
							values.put("storedate", f.getStoredate());
							values.put("typeid", f.getTypeid());
							values.put("typename", f.getTypename());
							values.put("unit", f.getUnit());
							values.put("url", f.getUrl());
							values.put("amount", f.getAmount());
							values.put("fresh", f.getFresh());
							values.put("isown", f.getIsown());
							values.put("storeid", f.getStoreid());
							values.put("recommenddate", f.getRecommenddate());
							values.put("lessdate", f.getLessdate());
							
							mDatabase.insert("fridge_food", null, values);
						}
						db.setTransactionSuccessful();
					}catch(Exception e){
						Log.e(TAG, "saveAllFridgeFood", e);
					}finally{
						db.endTransaction();
						closeDatabase();
					}
				}
			}.start();
		}
	}

	/**
	 * 获取冰箱食物
	 * @return
	 */
	public List<FridgeFood> getFridgeFood(){
		LogUtils.Logd(TAG, "getFridgeFood");
		List<FridgeFood> foods = new ArrayList<FridgeFood>();
		SQLiteDatabase db = getReadableDatabase();
		// Reads every fridge_food row into FridgeFood objects, looking up each column index once
		// before the loop. An empty table gives an empty list.
		Cursor c = db.query("fridge_food", null, null, null, null, null, null);
		if(c != null){
			
			int recordidIndex = c.getColumnIndex("recordid");
			int amountIndex = c.getColumnIndex("amount");
			int isownIndex = c.getColumnIndex("isown");
			int storeidIndex = c.getColumnIndex("storeid");
			int foodidIndex = c.getColumnIndex("foodid");
			int zcidIndex = c.getColumnIndex("zcid");
			int typeidIndex = c.getColumnIndex("typeid");
			int foodnameIndex = c.getColumnIndex("foodname");
			int iscommusedIndex = c.getColumnIndex("iscommused");
			int storedateIndex = c.getColumnIndex("storedate");
			int unitIndex = c.getColumnIndex("unit");
			int urlIndex = c.getColumnIndex("url");
			int freshIndex = c.getColumnIndex("fresh");
			int typenameIndex = c.getColumnIndex("typename");
			int basetypeIndex = c.getColumnIndex("basetype");
			int recommenddateIndex = c.getColumnIndex("recommenddate");
			int lessdateIndex = c.getColumnIndex("lessdate");
			
			while(c.moveToNext()){

				String basetype = c.getString(basetypeIndex);
				int foodid = c.getInt(foodidIndex);
				String foodname = c.getString(foodnameIndex);
				String iscommused = c.getString(iscommusedIndex);
				String storedate = c.getString(storedateIndex);
				int typeid = c.getInt(typeidIndex);
				String typename = c.getString(typenameIndex);
				String unit = c.getString(unitIndex);
				String url = c.getString(urlIndex);
				int amount = c.getInt(amountIndex);
				String recommenddate = c.getString(recommenddateIndex);
				int fresh = c.getInt(freshIndex);
				int isown = c.getInt(isownIndex);
				int storeid = c.getInt(storeidIndex);
				int recordid = c.getInt(recordidIndex);
				String lessdate = c.getString(lessdateIndex);
				int zcid = c.getInt(zcidIndex);
				
				// The argument order has to match the FridgeFood constructor, which differs from
				// the order the columns were read in above.
				foods.add(new FridgeFood(
						recordid, amount, isown, storeid, foodid, zcid,
						typeid, foodname, iscommused, storedate, unit, url,
						fresh, typename, basetype, recommenddate, lessdate
						));
			}
			c.close();
		}
		closeDatabase();
		return foods;
	}
	
	/**
	 * 更新冰箱里食物的数目
	 * @param ff
	 */
	public void updateFridgeFood(FridgeFood ff){
		LogUtils.Logd(TAG, "updateFridgeFood");
		if(ff != null){
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("amount", ff.getAmount());
			values.put("storeid", ff.getStoreid());
			// A row is found by foodid together with storedate, so the same food stored on two
			// dates lives in two rows. Only amount and storeid change. foodid is an int joined
			// into the clause, while storedate is bound as an argument.
			db.update("fridge_food", values, "foodid=" + ff.getFoodid() + " and storedate=?", new String[]{ff.getStoredate()});
			closeDatabase();
		}
	}
	
	/**
	 * 清空冰箱里的食物
	 */
	public void deleteFridgeFood(){
		LogUtils.Logd(TAG, "deleteFridgeFood");
		// Empties the whole table on the calling thread, as a single statement without a
		// transaction.
		getWritableDatabase().execSQL("delete from fridge_food");
		closeDatabase();
	}
	
	public void deleteFridgeFood(final List<FridgeFood> foods){
		LogUtils.Logd(TAG, "deleteFridgeFood");
		// Deletes each listed food by its recordid on a new thread, inside one transaction. Either
		// every listed record is removed or, if one delete throws, none are.
		if(foods != null && foods.size() != 0){
			new Thread(){
				@Override
				public void run() {
					SQLiteDatabase db = getReadableDatabase();
					db.beginTransaction();
					try{
						for(FridgeFood ff : foods){
							mDatabase.delete("fridge_food", "recordid=" + ff.getRecordid(), null);
						}
						db.setTransactionSuccessful();
					}catch(Exception e){
						LogUtils.Logd(TAG, "deleteFridgeFood" + e);
					}finally{
						db.endTransaction();
						closeDatabase();
					}
				}
			}.start();
		}
	}
	
	/**
	 * 保存冰箱菜谱
	 * @param list
	 */
	public void addFridgeDish(final List<Dish> list){
		LogUtils.Logd(TAG, "addFridgeDish");
		// Replaces fridge_dish on a new thread without a transaction, so the delete and each
		// insert commit on their own. A null or empty list keeps the old dishes.
		if(list != null && list.size() != 0){
			new Thread(){
				@Override
				public void run() {
					SQLiteDatabase db = getWritableDatabase();
					db.execSQL("delete from fridge_dish");
					for(Dish dish : list){
						ContentValues values = new ContentValues();
						values.put("dishname", dish.dishname);
						values.put("dishid", dish.dishid);
						values.put("dishurl", dish.dishurl);
						db.insert("fridge_dish", null, values);
					}
					closeDatabase();
				}
			}.start();
		}
	}
	
	/**
	 * 获取冰箱菜谱
	 * @return
	 */
	public List<Dish> getFridgeDish(){
		LogUtils.Logd(TAG, "getFridgeDish");
		// Returns null only when the query yields no cursor; otherwise it returns a list, which is
		// empty when the table has no rows.
		List<Dish> list = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query("fridge_dish", null, null, null, null, null, null);
		if(c != null){
			list = new ArrayList<Dish>();
			int dishnameIndex = c.getColumnIndex("dishname");
			int dishidIndex = c.getColumnIndex("dishid");
			int dishurlIndex = c.getColumnIndex("dishurl");
			while(c.moveToNext()){
				list.add(new Dish(c.getInt(dishidIndex), c.getString(dishnameIndex), c.getString(dishurlIndex)));
			}
			c.close();
		}
		closeDatabase();
		return list;
	}
	
	/**
	 * 保存系统推荐菜谱
	 * @param list
	 */
	public void addRecommendDish(final List<Dish> list){
		LogUtils.Logd(TAG, "addRecommendDish");
		// Same replace-all pattern as addFridgeDish, applied to recommend_dish: clear, then insert
		// each dish, with no transaction. It runs on a new thread.
		if(list != null && list.size() != 0){
			new Thread(){
				@Override
				public void run() {
					SQLiteDatabase db = getWritableDatabase();
					db.execSQL("delete from recommend_dish");
					for(Dish dish : list){
						ContentValues values = new ContentValues();
						values.put("dishname", dish.dishname);
						values.put("dishid", dish.dishid);
						values.put("dishurl", dish.dishurl);
						db.insert("recommend_dish", null, values);
					}
					closeDatabase();
				}
			}.start();
		}
	}
	
	/**
	 * 获取系统推荐菜谱
	 * @return
	 */
	public List<Dish> getRecommendDish(){
		LogUtils.Logd(TAG, "getRecommendDish");
		// Like getFridgeDish: null only without a cursor, otherwise every recommend_dish row in
		// table order.
		List<Dish> list = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query("recommend_dish", null, null, null, null, null, null);
		if(c != null){
			list = new ArrayList<Dish>();
			int dishnameIndex = c.getColumnIndex("dishname");
			int dishidIndex = c.getColumnIndex("dishid");
			int dishurlIndex = c.getColumnIndex("dishurl");
			while(c.moveToNext()){
				list.add(new Dish(c.getInt(dishidIndex), c.getString(dishnameIndex), c.getString(dishurlIndex)));
			}
			c.close();
		}
		closeDatabase();
		return list;
	}
	
	/**
	 * 保存用户收藏
	 * @param dish
	 */
	public void addCollectionDish(Dish dish){
		LogUtils.Logd(TAG, "addCollectionDish, dish is " + dish);
		// Inserts one favourite synchronously and does no duplicate check, unlike the list
		// version.
		if(dish != null){
			SQLiteDatabase db = getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("dishname", dish.dishname);
				values.put("dishid", dish.dishid);
				values.put("dishurl", dish.dishurl);
				db.insert("collection_dish", null, values);
			closeDatabase();
		}
	}
	
	/**
	 * 保存用户收藏，已存在的不重复插入
	 * @param list
	 */
	public void addCollectionDish(final List<Dish> list){
		LogUtils.Logd(TAG, "addCollectionDish");
		// Even an empty list starts a thread, which then inserts nothing.
		if(list != null){
			new Thread(){
				@Override
				public void run() {
					// Copies the incoming list so that removeAll below does not change the
					// caller's list.
					List<Dish> server = new ArrayList<Dish>();
					server.addAll(list);
					
					// getCollectionDish takes and returns its own borrow before the write borrow
					// below. removeAll drops each incoming dish that equals a stored one under
					// Dish.equals, so only new favourites reach the insert loop.
					List<Dish> exits = getCollectionDish();
					if(exits != null){
						server.removeAll(exits);
					}
				
					SQLiteDatabase db = getWritableDatabase();
					for(Dish dish : server){
						ContentValues values = new ContentValues();
						values.put("dishname", dish.dishname);
						values.put("dishid", dish.dishid);
						values.put("dishurl", dish.dishurl);
						db.insert("collection_dish", null, values);
					}
					closeDatabase();
				}
			}.start();
		}
	}
	
	/**
	 * 获取用户收藏
	 * @return
	 */
	public List<Dish> getCollectionDish(){
		LogUtils.Logd(TAG, "getCollectionDish");
		// Returns null only when the query gives no cursor; the result feeds the duplicate filter
		// in addCollectionDish(List).
		List<Dish> list = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query("collection_dish", null, null, null, null, null, null);
		if(c != null){
			list = new ArrayList<Dish>();
			int dishnameIndex = c.getColumnIndex("dishname");
			int dishidIndex = c.getColumnIndex("dishid");
			int dishurlIndex = c.getColumnIndex("dishurl");
			while(c.moveToNext()){
				list.add(new Dish(c.getInt(dishidIndex), c.getString(dishnameIndex), c.getString(dishurlIndex)));
			}
			c.close();
		}
		closeDatabase();
		return list;
	}
	
	/**
	 * 删除保存的用户收藏
	 * @param dish
	 */
	public void deleteCollectionDish(Dish dish){
		LogUtils.Logd(TAG, "deleteCollectionDish");
		if(dish != null){
			SQLiteDatabase db = getWritableDatabase();
			// Deletes by dishid alone, so every stored row with that dishid is removed, whatever
			// its name or url.
			db.delete("collection_dish", "dishid=" + dish.dishid, null);
			closeDatabase();
		}
	}
	
	/**
	 * 删除保存的用户收藏
	 * @param list
	 */
	public void deleteCollectionDish(final List<Dish> list){
		LogUtils.Logd(TAG, "deleteCollectionDish");
		if(list != null){
			new Thread(){
				@Override
				public void run() {
					// Removes the listed dishes on a new thread, one auto-committed delete per
					// dish.
					SQLiteDatabase db = getWritableDatabase();
					for(Dish dish : list){
						db.delete("collection_dish", "dishid=" + dish.dishid, null);
					}
					closeDatabase();
				}
			}.start();
		}
	}
	
	/**
	 * 保存论坛帖子
	 * @param list
	 */
	public void addCommunity(final List<ForumTitle> list){
		LogUtils.Logd(TAG, "addCommunity");
		if(list != null){
			new Thread(){
				@Override
				public void run() {
					
					// Same merge as addCollectionDish(List): copy, subtract the stored posts by
					// ForumTitle.equals, then insert the remainder. Posts already stored are left
					// as they are; for example, their replytotal is not refreshed here.
					List<ForumTitle> server = new ArrayList<ForumTitle>();
					server.addAll(list);
					
					List<ForumTitle> local = getCommunity();
					if(local != null){
						server.removeAll(local);
					}
					
					SQLiteDatabase db = getWritableDatabase();
					for(ForumTitle ft : server){
						ContentValues values = new ContentValues();
						values.put("fid", ft.fid);
						values.put("typeid", ft.typeid);
						values.put("title", ft.title);
						values.put("content", ft.content);
						values.put("url", ft.url);
						values.put("createdate", ft.createdate);
						values.put("replytotal", ft.replytotal);

						db.insert("community", null, values);
					}
					closeDatabase();
				}
			}.start();
		}
	}
	/**
	 * 获取论坛帖子
	 * @return
	 */
	public List<ForumTitle> getCommunity(){
		LogUtils.Logd(TAG, "getCommunity");
		// Returns null only without a cursor. Otherwise each row becomes a ForumTitle built with
		// the no-argument constructor and filled field by field.
		List<ForumTitle> list = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query("community", null, null, null, null, null, null);
		if(c != null){
			list = new ArrayList<ForumTitle>();
			int titleIndex = c.getColumnIndex("title");
			int contentIndex = c.getColumnIndex("content");
			int urlIndex = c.getColumnIndex("url");
			int createdateIndex = c.getColumnIndex("createdate");
			int replytotalIndex = c.getColumnIndex("replytotal");
			int fidIndex = c.getColumnIndex("fid");
			int typeidIndex = c.getColumnIndex("typeid");
			while(c.moveToNext()){
				String title = c.getString(titleIndex);
				String content = c.getString(contentIndex);
				String url = c.getString(urlIndex);
				String createdate = c.getString(createdateIndex);
				int replytotal = c.getInt(replytotalIndex);
				int fid = c.getInt(fidIndex);
				int typeid = c.getInt(typeidIndex);
				
				ForumTitle ft = new ForumTitle();
				ft.title = title;
				ft.content = content;
				ft.url = url;
				ft.createdate = createdate;
				ft.replytotal = replytotal;
				ft.fid = fid;
				ft.typeid = typeid;
				
				list.add(ft);
			}
			c.close();
		}
		closeDatabase();
		return list;
	}
	
	/**
	 * 更新或插入购物列表
	 * @param list
	 */
	public void updateOrInsertShoppingList(final List<ShoppingList> list){
		LogUtils.Logd(TAG, "updateOrInsertShoppingList");
			new Thread(){
				@Override
				public void run() {
					// Upserts by recordid on a new thread, in one transaction.
					SQLiteDatabase db = getWritableDatabase();
					db.beginTransaction();
					try{
						for(ShoppingList sl : list){
							ContentValues values = new ContentValues();
							values.put("dishname", sl.dishname);
							values.put("foodname", sl.foodname);
							values.put("basetype", sl.basetype);
							values.put("typeid", sl.typeid);
							values.put("dishid", sl.dishid);
							values.put("userid", sl.userid);
							
							// An existing row keeps its state, because state is not in values.
							// Only when no row has this recordid are recordid and a state of 2
							// added before the insert. Example: recordid 7 stored with state 1
							// stays at 1, while an unstored recordid 8 is inserted with state 2.
							int result = db.update(TABLE_SHOPPING_LIST, values, "recordid=" + sl.recordid, null);
							if(result <= 0){
								values.put("recordid", sl.recordid);
								values.put("state", 2);
								db.insert(TABLE_SHOPPING_LIST, null, values);
							}
						}
						db.setTransactionSuccessful();
					}catch(Exception e){
						LogUtils.Logd(TAG, "updateOrInsertShoppingList" + e);
					}finally{
						db.endTransaction();
						closeDatabase();
					}
				}
			}.start();
	}
	
	/**
	 * 批量保存购物列表
	 * @param list
	 */
	public void addShoppingLists(final List<ShoppingList> list){
		LogUtils.Logd(TAG, "addShoppingLists");
			new Thread(){
				@Override
				public void run() {
					// Plain batch insert in one transaction on a new thread. Unlike
					// updateOrInsertShoppingList, it keeps each item's own recordid and state and
					// does not look for existing rows.
					SQLiteDatabase db = getWritableDatabase();
					db.beginTransaction();
					try{
						for(ShoppingList sl : list){
							ContentValues values = new ContentValues();
							values.put("dishname", sl.dishname);
							values.put("foodname", sl.foodname);
							values.put("basetype", sl.basetype);
							values.put("recordid", sl.recordid);
							values.put("state", sl.state);
							values.put("typeid", sl.typeid);
							values.put("dishid", sl.dishid);
							values.put("userid", sl.userid);
							
							db.insert(TABLE_SHOPPING_LIST, null, values);
						}
						db.setTransactionSuccessful();
					}catch(Exception e){
						LogUtils.Logd(TAG, "addShoppingLists" + e);
					}finally{
						db.endTransaction();
						closeDatabase();
					}
				}
			}.start();
	}
	
	/**
	 * 删除购物列表
	 * @param sl
	 */
	public void deleteShoppingList(ShoppingList sl){
		LogUtils.Logd(TAG, "deleteShoppingList");
		if(sl != null){
			SQLiteDatabase db = getWritableDatabase();
			// Removes every row carrying this item's recordid, which is joined into the clause as
			// a number.
			db.delete(TABLE_SHOPPING_LIST, "recordid=" + sl.recordid, null);
			closeDatabase();
		}
	}
	
	/**
	 * 清空购物列表
	 */
	public void deleteShoppingList(){
		LogUtils.Logd(TAG, "deleteShoppingList");
		// The statement has no userid filter, so it empties the list of every user, not only the
		// current one.
		getWritableDatabase().execSQL("delete from shoppinglist");
		closeDatabase();
	}
	
	/**
	 * 更改购物列表状态
	 * @param sl
	 */
	public void updateShoppingList(ShoppingList sl){
		LogUtils.Logd(TAG, "updateShoppingList");
		if(sl != null){
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			// Only the state column changes. The int is stored after being turned into a string,
			// and the row is chosen by recordid.
			values.put("state", sl.state + "");
			db.update(TABLE_SHOPPING_LIST, values, "recordid=" + sl.recordid, null);
			closeDatabase();
		}
	}
	
	/**
	 * 获取购物列表
	 * @return
	 */
	public List<ShoppingList> getShoppingListForList(String userId){
		LogUtils.Logd(TAG, "getShoppingListForList");
		List<ShoppingList> List1 = new ArrayList<ShoppingList>();
		
		// Only rows whose userid equals the given string are returned, with the value bound as a
		// query argument. No match gives an empty list.
		String selection = "userid=?";
		String[] selectionArgs = {userId};
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE_SHOPPING_LIST, null, selection, selectionArgs, null, null, null);
		if(c != null){			
			int dishnameIndex = c.getColumnIndex("dishname");
			int foodnameIndex = c.getColumnIndex("foodname");
			int basetypeIndex = c.getColumnIndex("basetype");
			int stateIndex = c.getColumnIndex("state");
			int recordidIndex = c.getColumnIndex("recordid");
			int typeidIndex = c.getColumnIndex("typeid");
			int dishidIndex = c.getColumnIndex("dishid");
			int useridIndex = c.getColumnIndex("userid");
			while(c.moveToNext()){
				String dishname = c.getString(dishnameIndex);
				String foodname = c.getString(foodnameIndex);
				// The basetype column feeds the variable named typename. userid is not a
				// constructor argument and is set on the object afterwards.
				String typename = c.getString(basetypeIndex);
				int state = c.getInt(stateIndex);
				int recordid = c.getInt(recordidIndex);
				int typeid = c.getInt(typeidIndex);
				int dishid = c.getInt(dishidIndex);
				int userid = c.getInt(useridIndex);
				ShoppingList sl = new ShoppingList(recordid, typeid, dishid, dishname, foodname, typename, state);
				sl.userid = userid;
				List1.add(sl);
			}
			c.close();
		}
		closeDatabase();
		return List1;
	}
	
	public void addMessage(MessageBean m){
		if(m != null){
			// time, url and forumid are stored as strings built with + "". If url or forumid is
			// null, the text "null" is saved.
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("type", m.type);
			values.put("title", m.title);
			values.put("content", m.content);
			values.put("isread", m.isRead);
			values.put("time", m.time + "");
			values.put("url", m.url + "");
			values.put("forumid", m.forumid + "");
			values.put("forumtype", m.forumtype);
			
			db.insert("message", null, values);
			closeDatabase();
		}
	}
	
	public void addMessage(List<MessageBean> list){
		if(list != null){
			// Uses one borrow for the whole list and no transaction, so each insert commits by
			// itself. An empty list only opens and closes the borrow.
			SQLiteDatabase db = getWritableDatabase();
			for(MessageBean m : list){
				ContentValues values = new ContentValues();
				values.put("type", m.type);
				values.put("title", m.title);
				values.put("content", m.content);
				values.put("isread", m.isRead);
				values.put("time", m.time + "");
				values.put("url", m.url + "");
				values.put("forumid", m.forumid + "");
				values.put("forumtype", m.forumtype);
				db.insert("message", null, values);
			}
			closeDatabase();
		}
	}
	
	public void updateMessage(MessageBean m){
		if(m != null){
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("isread", m.isRead);
			// A message has no id here. It is matched by type and time, which are joined into the
			// clause, together with title and content, which are bound as arguments. Only isread
			// is changed.
			db.update("message", values, "type="+m.type+" and time="+m.time+" and title=? and content=?", new String[]{m.title, m.content});
			closeDatabase();
		}
	}

	public void deleteMessage(List<MessageBean> list){
		if(list != null){
			SQLiteDatabase db = getWritableDatabase();
			for(MessageBean m : list){
				// Each message is matched by the same four-field key as in updateMessage. Every
				// stored row sharing all four values is deleted.
				db.delete("message", "type="+m.type+" and time="+m.time+" and title=? and content=?", new String[]{m.title, m.content});
			}
			closeDatabase();
		}
	}
	
	/**
	 * 获取所有消息，按时间降序
	 * @return 按收到时间降序排列的消息，条数有上限
	 */
	public List<MessageBean> getAllMessage(){
		List<MessageBean> list = null;
		SQLiteDatabase db = getReadableDatabase();
		// Newest first by time, for every message type.
		Cursor c = db.query("message", null, null, null, null, null, "time desc");
		if(c != null){
			list = new ArrayList<MessageBean>();
			int typeIndex = c.getColumnIndex("type");
			int titleIndex = c.getColumnIndex("title");
			int contentIndex = c.getColumnIndex("content");
			int isreadIndex = c.getColumnIndex("isread");
			int timeIndex = c.getColumnIndex("time");
			int urlIndex = c.getColumnIndex("url");
			int forumidIndex = c.getColumnIndex("forumid");
			int forumtypeIndex = c.getColumnIndex("forumtype");
			// The size check runs before each add and still passes at 80, so the list stops at 81
			// entries; fewer stored rows are all returned.
			while(c.moveToNext() && list.size() <= 80){
				list.add(new MessageBean(
						c.getInt(typeIndex),
						c.getString(titleIndex),
						c.getString(contentIndex),
						c.getInt(isreadIndex),
						c.getLong(timeIndex),
						c.getString(urlIndex),
						c.getString(forumidIndex),
						c.getInt(forumtypeIndex)
						));
			}
			c.close();
		}
		closeDatabase();
		return list;
	}
	
	/**
	 * 获取冰箱消息（type为1、2、4），type=3的不获取
	 * @return 按收到时间降序排列的冰箱类消息，条数有上限
	 */
	public List<MessageBean> getFridgeMessage(){
		List<MessageBean> list = null;
		SQLiteDatabase db = getReadableDatabase();
		// Selects types 1, 2 and 4 only, newest first. The loop's check against 20 lets at most 21
		// messages through.
		Cursor c = db.query("message", null, "type=1 or type=2 or type=4"
				, null, null, null, "time desc");
		if(c != null){
			list = new ArrayList<MessageBean>();
			int typeIndex = c.getColumnIndex("type");
			int titleIndex = c.getColumnIndex("title");
			int contentIndex = c.getColumnIndex("content");
			int isreadIndex = c.getColumnIndex("isread");
			int timeIndex = c.getColumnIndex("time");
			int urlIndex = c.getColumnIndex("url");
			int forumidIndex = c.getColumnIndex("forumid");
			int forumtypeIndex = c.getColumnIndex("forumtype");
			while(c.moveToNext() && list.size() <= 20){
				list.add(new MessageBean(
						c.getInt(typeIndex),
						c.getString(titleIndex),
						c.getString(contentIndex),
						c.getInt(isreadIndex),
						c.getLong(timeIndex),
						c.getString(urlIndex),
						c.getString(forumidIndex),
						c.getInt(forumtypeIndex)
						));
			}
			c.close();
		}
		closeDatabase();
		return list;
	}
	
	/**
	 * 保存反馈留言
	 * @param message
	 */
	public void addMessage(FeedBackMessage message){
		SQLiteDatabase db = getWritableDatabase();
		// Inserts by column position: null for the first column, then content and then type.
		db.execSQL("INSERT INTO feedback VALUES(null, ?, ?)", new Object[]{message.mContent, message.mType});
		db.execSQL("INSERT INTO feedback VALUES(null, ?, ?)", new Object[]{null, 0});
		closeDatabase();
	}
	
	public List<FeedBackMessage> getMessage(){
		List<FeedBackMessage> messages = new ArrayList<FeedBackMessage>();
		SQLiteDatabase db = getWritableDatabase();
		// Reads every feedback row in table order, taking content into mContent and the who column
		// into mType, with no filter.
		Cursor c = db.rawQuery("SELECT * FROM feedback", null);
		while(c.moveToNext()){
			FeedBackMessage message = new FeedBackMessage();
			message.mContent = c.getString(c.getColumnIndex("content"));
			message.mType = c.getInt(c.getColumnIndex("who"));
			messages.add(message);
		}
		c.close();
		closeDatabase();
		
		return messages;
	}
	
	/**
	 * 获取美食百科的商品列表
	 * @param typeId
	 * @return
	 */
	public List<FoodMaterial> getFoodWikiMaterialList(int typeId){
		List<FoodMaterial> result = new ArrayList<FoodMaterial>();
		SQLiteDatabase db = getReadableDatabase();
		// Selects the food-wiki items of one typeid, bound as a string argument. isown and zcid
		// are not read from this table and are not set on the objects.
		String selection = "typeid=?";
		String[] selectionArgs = new String[]{String.valueOf(typeId)};
		Cursor c = db.query(TABLE_FOOOWIKI_MATERIAL, null, selection, selectionArgs, null, null, null);
		while(c.moveToNext()){
			FoodMaterial foodMaterial = new FoodMaterial();
			foodMaterial.typeid = c.getInt(c.getColumnIndex("typeid"));
			foodMaterial.foodid = c.getInt(c.getColumnIndex("foodid"));
			foodMaterial.foodname = c.getString(c.getColumnIndex("foodname"));
			foodMaterial.foodurl = c.getString(c.getColumnIndex("foodurl"));
			result.add(foodMaterial);
		}
		c.close();
		closeDatabase();
		return result;
	}
	
	/**
	 * 保存美食百科的商品
	 * @param sourceList
	 */
	public void insertOrUpdateFoodWikiMaterial(List<FoodMaterial> sourceList){
		LogUtils.Logd(TAG, "insertOrUpdateFoodWikiMaterial");
		// Upserts by foodid in one transaction on the calling thread. A null list does nothing,
		// while an empty list opens and commits an empty transaction.
		if(sourceList != null){
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			try{
				for(FoodMaterial foodMaterial : sourceList){
					ContentValues values = new ContentValues();
					values.put("typeid", foodMaterial.typeid);
					values.put("foodid", foodMaterial.foodid);
					values.put("foodname", foodMaterial.foodname);
					values.put("foodurl", foodMaterial.foodurl);
					// For example, a foodid already in the table gives rows 1 and its name and url
					// are overwritten; an unknown foodid gives rows 0 and is inserted.
					int rows = db.update(TABLE_FOOOWIKI_MATERIAL, values, "foodid=?", new String[]{String.valueOf(foodMaterial.foodid)});
					if(rows <= 0){
						db.insert(TABLE_FOOOWIKI_MATERIAL, null, values);
					}
				}
				db.setTransactionSuccessful();
			}catch(Exception e){
				LogUtils.Loge(TAG, "insertOrUpdateFoodWikiMaterial", e);
			}finally{
				db.endTransaction();
				closeDatabase();
			}
		}
	}
	
	/**
	 * 查找美食百科的商品
	 * @param word
	 * @return
	 */
	public List<FoodMaterial> getFoodWikiMaterials(String word){
		LogUtils.Logd(TAG, "getFoodWikiMaterials, word is " + word);
		List<FoodMaterial> result = new ArrayList<FoodMaterial>();
		SQLiteDatabase db = getReadableDatabase();
		// Same prefix-then-inner two-pass search as getFoodMaterials(String), run on the food-wiki
		// table. Here the column indexes are looked up again for each row.
		String sql1 = "select * from " + TABLE_FOOOWIKI_MATERIAL + " where foodname like ?";
		String sql2 = "select * from " + TABLE_FOOOWIKI_MATERIAL + " where foodname like ?";
		try{
			Cursor c = db.rawQuery(sql1, new String[]{word + "%"});
			while(c.moveToNext()){
				FoodMaterial foodMaterial = new FoodMaterial();
				
				foodMaterial.typeid = c.getInt(c.getColumnIndex("typeid"));
				foodMaterial.foodid = c.getInt(c.getColumnIndex("foodid"));
				foodMaterial.foodname = c.getString(c.getColumnIndex("foodname"));
				foodMaterial.foodurl = c.getString(c.getColumnIndex("foodurl"));
				
				result.add(foodMaterial);
			}
			c.close();
			
			c = db.rawQuery(sql2, new String[]{"_%" + word + "%"});
			while(c.moveToNext()){
				FoodMaterial foodMaterial = new FoodMaterial();
				
				foodMaterial.typeid = c.getInt(c.getColumnIndex("typeid"));
				foodMaterial.foodid = c.getInt(c.getColumnIndex("foodid"));
				foodMaterial.foodname = c.getString(c.getColumnIndex("foodname"));
				foodMaterial.foodurl = c.getString(c.getColumnIndex("foodurl"));
				
				result.add(foodMaterial);
			}
			c.close();

		}catch(Exception e){
			// The failure is logged and the items gathered so far are returned. The finally block
			// returns the borrow.
			LogUtils.Logd(TAG, "getFoodMaterials" + e);
		}finally{
			closeDatabase();
		}
		return result;
	}

}
