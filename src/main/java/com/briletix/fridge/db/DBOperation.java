/*
 * Stores and reads the app's local SQLite data: food categories and materials, fridge contents, a
 * pending add-food cache, dish lists, forum titles, a shopping list, notification messages and
 * feedback text. Most methods ask the DBOpenHelper for a handle on each call, copy entity fields
 * into ContentValues on the way in, and walk a Cursor by column index on the way out. Many bulk
 * writers run on a new background thread and return at once, so a read made straight after them
 * may not yet see the new rows. Only the food_material methods share a lock, and only the feedback
 * methods and closeDB use the handle mDb that the constructor opens.
 */
package com.briletix.fridge.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.briletix.fridge.entity.Dish;
import com.briletix.fridge.entity.FeedBackMessage;
import com.briletix.fridge.entity.FoodMaterial;
import com.briletix.fridge.entity.FoodSpecies;
import com.briletix.fridge.entity.ForumTitle;
import com.briletix.fridge.entity.FridgeFood;
import com.briletix.fridge.entity.MessageBean;
import com.briletix.fridge.entity.ShoppingList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DBOperation {

	private static final String TAG = "DBOperation";
	private DBOpenHelper helper;
	/**
	 * Guards food_material reads and writes. The list version of addFoodMaterial takes it on its
	 * worker thread, where this object's monitor is no longer held, so getFoodMaterials waits on
	 * this lock rather than on the method monitors.
	 */
	private Object lock = new Object();
	/**
	 * Opened once in the constructor and used only by the feedback methods and closeDB. getMessage
	 * reopens it if it has been closed; addMessage(FeedBackMessage) does not.
	 */
	private SQLiteDatabase mDb;
	
	/**
	 * Opens a writable handle right away, on the calling thread, before any method is called.
	 */
	public DBOperation (Context context){
		helper = new DBOpenHelper(context);
		mDb = helper.getWritableDatabase();
	}
	
	/**
	 * Decides between update and insert by first reading through getSuggestions. A stored row
	 * whose content is null reads back as absent, so that case takes the insert branch and adds a
	 * second row for the same food name.
	 */
	public void addSuggestions(String foodName,String suggestions){
		String oldsuggestions = getSuggestions(foodName);
		SQLiteDatabase db = helper.getWritableDatabase();
		if(oldsuggestions!=null){
			ContentValues values = new ContentValues();
			values.put("content", suggestions);
			db.update("suggestions", values, "foodname=?", new String[]{foodName});
		}else{
			ContentValues values = new ContentValues();
			values.put("foodname", foodName );
			values.put("content",suggestions );
			db.insert("suggestions", null, values);
		}
	}

	/**
	 * Returns the content of the first matching row only, or null when no row matches.
	 */
	public String getSuggestions(String foodName) {
		String suggestion = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("suggestions",null, "foodname=?", new String[]{foodName}, null, null, null);
		// moveToFirst is false on an empty result, which leaves suggestion as null.
		if(c!=null&&c.moveToFirst()){
			suggestion = c.getString(c.getColumnIndex("content"));
		}
		if(c!=null){
			c.close();
		}
		return suggestion;
	}
	
	/**
	 * Replaces the whole food_species table with the given list. A null or empty list returns
	 * before the delete, so the old rows stay and this method cannot be used to clear the table.
	 */
	public void addFoodSpecies(List<FoodSpecies> speciesList) {
		if(speciesList==null||speciesList.size()==0){
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from food_species");
		ContentValues values;
		for(FoodSpecies fs:speciesList){
			values = new ContentValues();
			values.put("typeid", fs.typeid);
			values.put("name", fs.name);
			db.insert("food_species", null, values);
		}
	}
	
	/**
	 * Never returns null; with no ORDER BY, rows come back in whatever order SQLite yields them.
	 */
	public List<FoodSpecies> getFoodSpecies(){
		List<FoodSpecies> speciesList = new ArrayList<FoodSpecies>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("food_species", null, null, null, null, null, null);
		if(c!=null){
			int typeidcolumn = c.getColumnIndex("typeid");
			int namecolumn = c.getColumnIndex("name");
			while(c.moveToNext()){
		 		int typeid = c.getInt(typeidcolumn);
		 		String name = c.getString(namecolumn);
		 		FoodSpecies fs = new FoodSpecies(typeid, name);
		 		speciesList.add(fs);
			}
			c.close();
		}
		return speciesList;
	}
	
	/**
	 * Holds both this object's monitor and lock while inserting one row; a null material is
	 * ignored.
	 */
	public synchronized void addFoodMaterial(FoodMaterial material){
		if(material!=null){
			synchronized (lock) {
				SQLiteDatabase db = helper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("typeid", material.typeid);
				values.put("foodid", material.foodid);
				values.put("foodname", material.foodname);
				values.put("foodurl", material.foodurl);
				values.put("isown", material.isown);
				db.insert("food_material", null, values);
			}
		}
	}
	
	/**
	 * Returns before any row is written. The insert loop runs on a new thread that takes only
	 * lock, so the synchronized modifier covers just the empty check and the thread start.
	 */
	public synchronized void addFoodMaterial(final List<FoodMaterial> list){
		if(list==null||list.size()==0){
			return;
		}
		new Thread(){
			public void run() {
			synchronized (lock) {
				SQLiteDatabase db = helper.getWritableDatabase();
				ContentValues values;
				for(FoodMaterial material:list){
					values = new ContentValues();
					values.put("typeid", material.typeid);
					values.put("foodid", material.foodid);
					values.put("foodname", material.foodname);
					values.put("foodurl", material.foodurl);
					values.put("isown", material.isown);
					db.insert("food_material", null, values);
				}
			}
			};
		}.start();
	}
			
	/**
	 * Groups all materials by typeid. Rows are sorted by isown descending, so each group lists
	 * higher isown first: stored rows (type 3, isown 0) and (type 3, isown 1) are read as isown 1
	 * then isown 0, and both end up in the list under key 3.
	 */
	public synchronized HashMap<Integer,List<FoodMaterial>> getFoodMaterials(){
		HashMap<Integer,List<FoodMaterial>> map = new HashMap<Integer, List<FoodMaterial>>();
		synchronized (lock) {
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor c = db.query("food_material", null, null, null, null, null, "isown desc");
			if(c!=null){
				int typeColumn = c.getColumnIndex("typeid");
				int foodidColumn = c.getColumnIndex("foodid");
				int foodnameColumn = c.getColumnIndex("foodname");
				int foodurlColumn = c.getColumnIndex("foodurl");
				int isownColumn = c.getColumnIndex("isown");
				while(c.moveToNext()){
					int typeid = c.getInt(typeColumn);
					int foodid = c.getInt(foodidColumn);
					String foodname = c.getString(foodnameColumn);
					String foodurl = c.getString(foodurlColumn);
					int isown = c.getInt(isownColumn);
					FoodMaterial material = new FoodMaterial(typeid, foodid, foodurl, foodname, isown);
					// The first row of a typeid creates its list; later rows with the same typeid
					// append to it.
					if(map.containsKey(material.typeid)){
						List<FoodMaterial> materials = map.get(material.typeid);
						materials.add(material);
					}else{
						List<FoodMaterial> materials = new ArrayList<FoodMaterial>();
						materials.add(material);
						map.put(material.typeid, materials);
					}
				}
				c.close();
			}
		}
		return map;
	}
	
	// Names starting with the word come first, then names containing it further in.
	public synchronized List<FoodMaterial> getFoodMaterials(String word){
		// Both statements are the same SQL and differ only in pattern: word% for the prefix pass
		// and _%word% for the second, which needs at least one character before the word. A name
		// such as milkmilk with word milk matches both patterns and is added once per pass.
		// Percent or underscore characters inside word also act as LIKE wildcards. Any failure is
		// logged, and the rows collected so far are returned.
		Log.i(TAG, "getFoodMaterials, word is "+word);
		List<FoodMaterial> mats = new ArrayList<FoodMaterial>();
		synchronized (lock) {
			SQLiteDatabase db = helper.getReadableDatabase();
			String sqlStart = "select * from food_material where foodname like ?";
			String sqlElse = "select * from food_material where foodname like ?";
			try {
				Cursor c = db.rawQuery(sqlStart, new String[]{word+"%"});
				int typeColumn = c.getColumnIndex("typeid");
				int foodidColumn = c.getColumnIndex("foodid");
				int foodnameColumn = c.getColumnIndex("foodname");
				int foodurlColumn = c.getColumnIndex("foodurl");
				int isownColumn = c.getColumnIndex("isown");
				while(c.moveToNext()){
					int typeid = c.getInt(typeColumn);
					int foodid = c.getInt(foodidColumn);
					String foodname = c.getString(foodnameColumn);
					Log.i(TAG, "foodname is "+foodname);
					String foodurl = c.getString(foodurlColumn);
					int isown = c.getInt(isownColumn);
					FoodMaterial material = new FoodMaterial(typeid, foodid, foodurl, foodname, isown);
					mats.add(material);
				}
				c.close();
				// Reuses the column indexes taken from the first cursor; this works because both
				// queries select the same columns from the same table.
				c = db.rawQuery(sqlElse, new String[]{"_%"+word+"%"});
				while(c.moveToNext()){
					int typeid = c.getInt(typeColumn);
					int foodid = c.getInt(foodidColumn);
					String foodname = c.getString(foodnameColumn);
					Log.i(TAG, "foodname is "+foodname);
					String foodurl = c.getString(foodurlColumn);
					int isown = c.getInt(isownColumn);
					FoodMaterial material = new FoodMaterial(typeid, foodid, foodurl, foodname, isown);
					mats.add(material);
				}
				c.close();
			} catch (Exception e) {
				Log.e(TAG, "getFoodMaterials", e);
			}
		}
		return mats;
	}
	
	/**
	 * Appends rows on a background thread without clearing the table first. The caller's list is
	 * iterated on that thread, so it should not be changed after the call.
	 */
	public void addFridgeFood(final List<FridgeFood> list){
		if(list==null||list.size()==0){
			return;
		}
		new Thread(){
			public void run() {
				SQLiteDatabase db = helper.getWritableDatabase();
				ContentValues values;
				for(FridgeFood food:list){
					values = new ContentValues();
					values.put("recordid", food.recordid);
					values.put("basetype", food.basetype);
					values.put("foodid", food.foodid);
					values.put("foodname", food.foodname);
					values.put("iscommused", food.iscommused);
					values.put("storedate", food.storedate);
					values.put("typeid", food.typeid);
					values.put("typename", food.typename);
					values.put("unit", food.unit);
					values.put("url", food.url);
					values.put("amount", food.amount);
					values.put("fresh", food.fresh);
					values.put("isown", food.isown);
					values.put("storeid", food.storeid);
					values.put("recommenddate", food.recommenddate);
					values.put("lessdate", food.lessdate);
					db.insert("fridge_food", null, values);
				}
			}
		}.start();
	}
	
	/**
	 * Uses the same field mapping as addFridgeFood, but clears fridge_food first on the worker
	 * thread. A null or empty list returns early, so the old rows are kept.
	 */
	public void saveAllFridgeFood(final List<FridgeFood> list){
		if(list==null||list.size()==0){
			return;
		}
		new Thread(){
			public void run() {
				SQLiteDatabase db = helper.getWritableDatabase();
				db.execSQL("delete from fridge_food");
				ContentValues values;
				for(FridgeFood food:list){
					values = new ContentValues();
					values.put("recordid", food.recordid);
					values.put("basetype", food.basetype);
					values.put("foodid", food.foodid);
					values.put("foodname", food.foodname);
					values.put("iscommused", food.iscommused);
					values.put("storedate", food.storedate);
					values.put("typeid", food.typeid);
					values.put("typename", food.typename);
					values.put("unit", food.unit);
					values.put("url", food.url);
					values.put("amount", food.amount);
					values.put("fresh", food.fresh);
					values.put("isown", food.isown);
					values.put("storeid", food.storeid);
					values.put("recommenddate", food.recommenddate);
					values.put("lessdate", food.lessdate);
					db.insert("fridge_food", null, values);
				}
			}
		}.start();
	}
	
	/**
	 * Returns null only when the query gives no cursor; an empty table yields an empty list.
	 */
	public List<FridgeFood> getFridgeFood(){
		List<FridgeFood> list = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("fridge_food", null, null, null, null, null, null);
		if(c!=null){
			list = new ArrayList<FridgeFood>();
			int basetypeColumn = c.getColumnIndex("basetype");
			int foodidColumn = c.getColumnIndex("foodid");
			int foodnameColumn = c.getColumnIndex("foodname");
			int iscommusedColumn = c.getColumnIndex("iscommused");
			int storedateColumn = c.getColumnIndex("storedate");
			int typeidColumn = c.getColumnIndex("typeid");
			int typenameColumn = c.getColumnIndex("typename");
			int unitColumn = c.getColumnIndex("unit");
			int urlColumn = c.getColumnIndex("url");
			int amountColumn = c.getColumnIndex("amount");
			int recommenddateColumn = c.getColumnIndex("recommenddate");
			int freshColumn = c.getColumnIndex("fresh");
			int isownColumn = c.getColumnIndex("isown");
			int storagedColumn = c.getColumnIndex("storeid");
			int recordidColumn = c.getColumnIndex("recordid");
			int lessdateColumn = c.getColumnIndex("lessdate");
			while(c.moveToNext()){
				String basetype = c.getString(basetypeColumn);
				int foodid =  c.getInt(foodidColumn);
				String foodname = c.getString(foodnameColumn);
				String iscommused = c.getString(iscommusedColumn);
				String storedate = c.getString(storedateColumn);
				int typeid =  c.getInt(typeidColumn);
				String typename = c.getString(typenameColumn);
				String unit = c.getString(unitColumn);
				String url = c.getString(urlColumn);
				int amount =  c.getInt(amountColumn);
				String recommenddate = c.getString(recommenddateColumn);
				int fresh =  c.getInt(freshColumn);
				int isown =  c.getInt(isownColumn);
				int storeid =  c.getInt(storagedColumn);
				int recordid =  c.getInt(recordidColumn);
				String lessdate = c.getString(lessdateColumn);
				FridgeFood food = new FridgeFood(recordid,amount, isown, storeid, foodid, typeid,
						foodname, iscommused, storedate, unit, url, fresh, typename, basetype,recommenddate,lessdate);
				list.add(food);
			}
			c.close();
		}
		return list;
	}
	
	/**
	 * Changes only amount and storeid, on rows that match both the food id and the exact storedate
	 * text. Two stocks of the same food stored at different times are therefore updated
	 * separately; a null ff does nothing.
	 */
	public void updateFridgeFood(FridgeFood ff){
		if(ff!=null){
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("amount", ff.amount);
			values.put("storeid", ff.storeid);
			db.update("fridge_food", values, "foodid="+ff.foodid+" and storedate=?", new String[]{ff.storedate});
		}
	}
	
	/**
	 * Clears fridge_food on a worker thread; the call returns before the delete runs.
	 */
	public void deleteFridgeFood(){
		new Thread(){
			public void run() {
				SQLiteDatabase db = helper.getReadableDatabase();
				db.execSQL("delete from fridge_food");
			}
		}.start();
	}
	
	 /**
	  * Deletes each item by recordid on a worker thread, issuing one statement per item.
	  */
	 public void deleteFridgeFood(final List<FridgeFood> list){
		 if(list==null||list.size()==0){
			 return;
		 }
		 new Thread(){
			 public void run() {
				 SQLiteDatabase db = helper.getReadableDatabase();
				 for(FridgeFood ff:list){
					 db.delete("fridge_food", "recordid="+ff.recordid, null);
				 }
			}
		 }.start();
	 }
	 
		/**
		 * Replaces the toadd_food cache on a worker thread. recordid is not stored, and a null or
		 * empty list leaves the old cache in place.
		 */
		public void saveCashForAddFood(final List<FridgeFood> list){
			if(list==null||list.size()==0){
				return;
			}
			new Thread(){
				public void run() {
					SQLiteDatabase db = helper.getWritableDatabase();
					db.execSQL("delete from toadd_food");
					ContentValues values;
					// Formatted once, when the thread runs, so every cached row gets the same
					// current time in place of each food's own storedate.
					String storedate = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
					for(FridgeFood food:list){
						values = new ContentValues();
						values.put("basetype", food.basetype);
						values.put("foodid", food.foodid);
						values.put("foodname", food.foodname);
						values.put("iscommused", food.iscommused);
						values.put("storedate", storedate);
						values.put("typeid", food.typeid);
						values.put("typename", food.typename);
						values.put("unit", food.unit);
						values.put("url", food.url);
						values.put("amount", food.amount);
						values.put("fresh", food.fresh);
						values.put("isown", food.isown);
						values.put("storeid", food.storeid);
						values.put("recommenddate", food.recommenddate);
						values.put("lessdate", food.lessdate);
						db.insert("toadd_food", null, values);
					}
				}
			}.start();
		}
		
		/**
		 * Reads back the cache written by saveCashForAddFood. Returns null only when there is no
		 * cursor.
		 */
		public List<FridgeFood> getCashForAddFood(){
			List<FridgeFood> list = null;
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor c = db.query("toadd_food", null, null, null, null, null, null);
			if(c!=null){
				list = new ArrayList<FridgeFood>();
				int basetypeColumn = c.getColumnIndex("basetype");
				int foodidColumn = c.getColumnIndex("foodid");
				int foodnameColumn = c.getColumnIndex("foodname");
				int iscommusedColumn = c.getColumnIndex("iscommused");
				int storedateColumn = c.getColumnIndex("storedate");
				int typeidColumn = c.getColumnIndex("typeid");
				int typenameColumn = c.getColumnIndex("typename");
				int unitColumn = c.getColumnIndex("unit");
				int urlColumn = c.getColumnIndex("url");
				int amountColumn = c.getColumnIndex("amount");
				int recommenddateColumn = c.getColumnIndex("recommenddate");
				int freshColumn = c.getColumnIndex("fresh");
				int isownColumn = c.getColumnIndex("isown");
				int storagedColumn = c.getColumnIndex("storeid");
				int lessdateColumn = c.getColumnIndex("lessdate");
				while(c.moveToNext()){
					String basetype = c.getString(basetypeColumn);
					int foodid =  c.getInt(foodidColumn);
					String foodname = c.getString(foodnameColumn);
					String iscommused = c.getString(iscommusedColumn);
					String storedate = c.getString(storedateColumn);
					int typeid =  c.getInt(typeidColumn);
					String typename = c.getString(typenameColumn);
					String unit = c.getString(unitColumn);
					String url = c.getString(urlColumn);
					int amount =  c.getInt(amountColumn);
					String recommenddate = c.getString(recommenddateColumn);
					int fresh =  c.getInt(freshColumn);
					int isown =  c.getInt(isownColumn);
					int storeid =  c.getInt(storagedColumn);
					String lessdate = c.getString(lessdateColumn);
					// toadd_food keeps no recordid, so each item comes back with recordid 0.
					FridgeFood food = new FridgeFood(0L,amount, isown, storeid, foodid, typeid,
							foodname, iscommused, storedate, unit, url, fresh, typename, basetype,recommenddate,lessdate);
					list.add(food);
				}
				c.close();
			}
			return list;
		}
		
		/**
		 * Clears the cache synchronously, unlike the threaded clears of fridge_food.
		 */
		public void deleteCashForAddFood(){
			SQLiteDatabase db = helper.getReadableDatabase();
			db.execSQL("delete from toadd_food");	
		}
	 
		/**
		 * Replaces fridge_dish in the background. A null or empty list returns early and keeps the
		 * old rows.
		 */
		public void addFridgeDish(final List<Dish> list){
			if(list==null||list.size()==0){
				return;
			}
			new Thread(){
				public void run() {
					SQLiteDatabase db = helper.getWritableDatabase();
					db.execSQL("delete from fridge_dish");
					ContentValues values;
					for(Dish dish:list){
						values = new ContentValues();
						values.put("dishname", dish.dishname);
						values.put("dishid", dish.dishid);
						values.put("dishurl", dish.dishurl);
						db.insert("fridge_dish", null, values);
					}
				}
			}.start();
		}
		
		/**
		 * Returns null only when there is no cursor; otherwise returns the dishes in query order.
		 */
		public List<Dish> getFridgeDish(){
			List<Dish> list = null;
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor c = db.query("fridge_dish", null, null, null, null, null, null);
			if(c!=null){
				list = new ArrayList<Dish>();
				int dishnameColumn = c.getColumnIndex("dishname");
				int dishidColumn = c.getColumnIndex("dishid");
				int dishurlColumn = c.getColumnIndex("dishurl");
				while(c.moveToNext()){
					int dishid = c.getInt(dishidColumn);
					String dishname = c.getString(dishnameColumn);
					String dishurl = c.getString(dishurlColumn);
					Dish dish = new Dish(dishid, dishname, dishurl);
					list.add(dish);
				}
				c.close();
			}
			return list;	
		}
		
		/**
		 * Uses the same replace-all pattern as addFridgeDish, applied to recommend_dish.
		 */
		public void addRecommendDish(final List<Dish> list){
			if(list==null||list.size()==0){
				return;
			}
			new Thread(){
				public void run() {
					SQLiteDatabase db = helper.getWritableDatabase();
					db.execSQL("delete from recommend_dish");
					ContentValues values;
					for(Dish dish:list){
						values = new ContentValues();
						values.put("dishname", dish.dishname);
						values.put("dishid", dish.dishid);
						values.put("dishurl", dish.dishurl);
						db.insert("recommend_dish", null, values);
					}
				}
			}.start();
		}
		
		/**
		 * Returns null only when there is no cursor, like getFridgeDish.
		 */
		public List<Dish> getRecommendDish(){
			List<Dish> list = null;
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor c = db.query("recommend_dish", null, null, null, null, null, null);
			if(c!=null){
				list = new ArrayList<Dish>();
				int dishnameColumn = c.getColumnIndex("dishname");
				int dishidColumn = c.getColumnIndex("dishid");
				int dishurlColumn = c.getColumnIndex("dishurl");
				while(c.moveToNext()){
					int dishid = c.getInt(dishidColumn);
					String dishname = c.getString(dishnameColumn);
					String dishurl = c.getString(dishurlColumn);
					Dish dish = new Dish(dishid, dishname, dishurl);
					list.add(dish);
				}
				c.close();
			}
			return list;	
		}
		
		/**
		 * Inserts one dish synchronously, with no check for an existing row, unlike the list
		 * version.
		 */
		public void addCollectionDish(Dish dish){
			if(dish==null){
				return;
			}
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("dishname", dish.dishname);
			values.put("dishid", dish.dishid);
			values.put("dishurl", dish.dishurl);
			db.insert("collection_dish", null, values);
		}
		
		/**
		 * Inserts only dishes that are not already stored. A null list returns early; an empty one
		 * starts a thread that inserts nothing. Duplicates inside the given list itself are not
		 * filtered out.
		 */
		public void addCollectionDish(final List<Dish> list){
			if(list==null){
				return;
			}
			new Thread(){
				public void run() {
					List<Dish> newlist = new ArrayList<Dish>(); 
					// Copies the list so removeAll below leaves the caller's list unchanged. The
					// comparison uses Dish equality, which decides what counts as already stored.
					newlist.addAll(list);
					List<Dish> oldlist = getCollectionDish();
					if(oldlist!=null){
						newlist.removeAll(oldlist);
					}
					ContentValues values;
					SQLiteDatabase db = helper.getWritableDatabase();
					for(Dish dish:newlist){
						values = new ContentValues();
						values.put("dishname", dish.dishname);
						values.put("dishid", dish.dishid);
						values.put("dishurl", dish.dishurl);
						db.insert("collection_dish", null, values);
					}
				}
			}.start();
			
		}
		
		/**
		 * Also used by addCollectionDish(List) to find the dishes already stored. Returns null
		 * only when there is no cursor.
		 */
		public List<Dish> getCollectionDish(){
			List<Dish> list = null;
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor c = db.query("collection_dish", null, null, null, null, null, null);
			if(c!=null){
				list = new ArrayList<Dish>();
				int dishnameColumn = c.getColumnIndex("dishname");
				int dishidColumn = c.getColumnIndex("dishid");
				int dishurlColumn = c.getColumnIndex("dishurl");
				while(c.moveToNext()){
					int dishid = c.getInt(dishidColumn);
					String dishname = c.getString(dishnameColumn);
					String dishurl = c.getString(dishurlColumn);
					Dish dish = new Dish(dishid, dishname, dishurl);
					list.add(dish);
				}
				c.close();
			}
			return list;	
		}
	
		/**
		 * Deletes every collection row with this dish's dishid.
		 */
		public void deleteCollectionDish(Dish dish){
			if(dish==null){ 
				return;
			}
			SQLiteDatabase db = helper.getWritableDatabase();
			db.delete("collection_dish", "dishid="+dish.dishid, null);	
		}
		
		/**
		 * Runs the same per-dish delete on a worker thread; a null list returns early.
		 */
		public void deleteCollectionDish(final List<Dish> list){
			if(list==null){
				return;
			}
			new Thread(){
				public void run() {
					SQLiteDatabase db = helper.getWritableDatabase();
					for(Dish dish:list){
						db.delete("collection_dish", "dishid="+dish.dishid, null);	
					}
				}
			}.start();	
		}
		
		/**
		 * Appends only forum titles that are not already stored. It reads the existing rows back
		 * through getCommunity and subtracts them with removeAll, so ForumTitle equality decides
		 * what is new. Nothing is deleted here, so the table only grows.
		 */
		public void addCommunity(final List<ForumTitle> forumlist){
			if(forumlist==null){
				return;
			}
			new Thread(){
				public void run() {
					List<ForumTitle> newlist = new ArrayList<ForumTitle>();
					newlist.addAll(forumlist);
					List<ForumTitle> oldlist = getCommunity();
					if(oldlist!=null){
						newlist.removeAll(oldlist);
					}
					ContentValues values;
					SQLiteDatabase db = helper.getWritableDatabase();
					for(ForumTitle ft:newlist){
						values = new ContentValues();
						values.put("fid", ft.fid);
						values.put("typeid", ft.typeid);
						values.put("title", ft.title);
						values.put("content", ft.content);
						values.put("url", ft.url);
						values.put("createdate", ft.createdate);
						values.put("replytotal", ft.replytotal);
						db.insert("community", null, values);
					}
				}
			}.start();		
		}
		
		/**
		 * Fills each ForumTitle field by field through its no-argument constructor; returns null
		 * only when there is no cursor.
		 */
		public List<ForumTitle> getCommunity(){
			List<ForumTitle> list = null;
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor c = db.query("community", null, null, null, null, null, null);
			if(c!=null){
				list = new ArrayList<ForumTitle>();
				int titleColumn = c.getColumnIndex("title");
				int contentColumn = c.getColumnIndex("content");
				int urlColumn = c.getColumnIndex("url");
				int createdateColumn = c.getColumnIndex("createdate");
				int replytotalColumn = c.getColumnIndex("replytotal");
				int fidColumn = c.getColumnIndex("fid");
				int typeidColumn = c.getColumnIndex("typeid");
				while(c.moveToNext()){
					String title = c.getString(titleColumn);
					String content = c.getString(contentColumn);
					String url = c.getString(urlColumn);
					String createdate =  c.getString(createdateColumn);
					int replytotal =  c.getInt(replytotalColumn);
					int fid = c.getInt(fidColumn);
					int typeid = c.getInt(typeidColumn);
					ForumTitle forumTitle = new ForumTitle();
					forumTitle.title = title;
					forumTitle.content = content;
					forumTitle.url = url;
					forumTitle.createdate = createdate;
					forumTitle.replytotal = replytotal;
					forumTitle.fid = fid;
					forumTitle.typeid = typeid;
					list.add(forumTitle);
				}
				c.close();
			}
			return  list;
		}
		
		/**
		 * For each entry, first tries an update keyed by recordid. If no row changed, it inserts
		 * the entry with that recordid and state set to 2. For example, an existing recordid 7
		 * gets its names and ids replaced and keeps its state, while a missing recordid 9 is
		 * inserted with state 2 whatever sl.state holds.
		 */
		public void updateOrInsertShoppingList(final List<ShoppingList> lists){
			if(lists!=null){
				new Thread(){
					public void run() {
						SQLiteDatabase db = helper.getWritableDatabase();
						for(ShoppingList sl:lists){
							ContentValues values = new ContentValues();
							values.put("dishname", sl.dishname);
							values.put("foodname", sl.foodname);
							values.put("basetype", sl.basetype);
							values.put("typeid", sl.typeid);
							values.put("dishid", sl.dishid);
							int i = db.update("shoppinglist", values, "recordid="+sl.recordid, null);
							// update returns the number of rows changed, so 0 means the recordid
							// is not stored yet.
							if(i<=0){
								values.put("recordid", sl.recordid);
								values.put("state", 2);
								db.insert("shoppinglist", null, values);
							}
						}
					}
				}.start();
			}	
		}

		/**
		 * Inserts each entry exactly as given, state included, on a worker thread, with no check
		 * for an existing recordid.
		 */
		public void addShoppingLists(final List<ShoppingList> lists){
			if(lists!=null){
				new Thread(){
					public void run() {
						SQLiteDatabase db = helper.getWritableDatabase();
						for(ShoppingList sl:lists){
							ContentValues values = new ContentValues();
							values.put("dishname", sl.dishname);
							values.put("foodname", sl.foodname);
							values.put("basetype", sl.basetype);
							values.put("recordid", sl.recordid);
							values.put("state", sl.state);
							values.put("typeid", sl.typeid);
							values.put("dishid", sl.dishid);
							db.insert("shoppinglist", null, values);
						}
					}
				}.start();
			}	
		}
	
		/**
		 * Inserts synchronously with the same fields as addShoppingLists; a null entry is ignored.
		 */
		public void addShoppingList(ShoppingList sl){
			if(sl!=null){
				SQLiteDatabase db = helper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("dishname", sl.dishname);
				values.put("foodname", sl.foodname);
				values.put("basetype", sl.basetype);
				values.put("recordid", sl.recordid);
				values.put("state", sl.state);
				values.put("typeid", sl.typeid);
				values.put("dishid", sl.dishid);
				db.insert("shoppinglist", null, values);
			}
		}
		
		public void deleteShoppingList(ShoppingList list){
			if(list!=null){
				SQLiteDatabase db = helper.getWritableDatabase();
				db.delete("shoppinglist", "recordid="+list.recordid, null);
			}
		}
		
		/**
		 * Takes record ids as strings and binds each one, running one delete per id on the calling
		 * thread.
		 */
		public void deleteShoppingList(List<String> ids){
			if(ids!=null){
				SQLiteDatabase db = helper.getWritableDatabase();
				for(String recordid:ids){
					db.delete("shoppinglist", "recordid=?", new String[]{recordid});
				}
			}
		}
		
		public void deleteShoppingList(){
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL("delete from shoppinglist");
		}
		
		/**
		 * Writes only the state column, converting it to text before storing it.
		 */
		public void updateShoppingList(ShoppingList list){
			if(list!=null){
				SQLiteDatabase db = helper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("state", list.state+"");
				db.update("shoppinglist", values, "recordid="+list.recordid, null);
			}
		}

		/**
		 * Groups every shopping entry by basetype. Returns null only when there is no cursor.
		 */
		public  HashMap<String, List<ShoppingList>> getShoppingList(){
			HashMap<String, List<ShoppingList>> map = null;
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor c = db.query("shoppinglist", null,null, null, null, null, null);
			if(c!=null){
				map = new HashMap<String, List<ShoppingList>>();
				int dishnameColumn = c.getColumnIndex("dishname");
				int namenameColumn = c.getColumnIndex("foodname");
				int bastypeColumn = c.getColumnIndex("basetype");
				int stateColumn = c.getColumnIndex("state");
				int recordidColumn = c.getColumnIndex("recordid");
				int typeidColumn = c.getColumnIndex("typeid");
				int dishidColumn = c.getColumnIndex("dishid");
				while(c.moveToNext()){
					String dishname = c.getString(dishnameColumn);
					String foodname = c.getString(namenameColumn);
					String basetype = c.getString(bastypeColumn);
					int state = c.getInt(stateColumn);
					int recordid = c.getInt(recordidColumn);
					int typeid = c.getInt(typeidColumn);
					int dishid = c.getInt(dishidColumn);
					ShoppingList sl = new ShoppingList(recordid, typeid, dishid, dishname, foodname, basetype, state);
					// A null basetype is a valid HashMap key, so entries without one are grouped
					// under null.
					if(map.containsKey(basetype)){
						List<ShoppingList> shoppingLists = map.get(basetype);
						shoppingLists.add(sl);
					}else{
						List<ShoppingList> shoppingLists = new ArrayList<ShoppingList>();
						shoppingLists.add(sl);
						map.put(basetype, shoppingLists);
					}
				}
				c.close();
			}
			return map;
		}
		
		/**
		 * Returns the same rows as getShoppingList, as a flat list in query order.
		 */
		public  List<ShoppingList>  getShoppingListForList(){
			List<ShoppingList> List = null;
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor c = db.query("shoppinglist", null,null, null, null, null, null);
			if(c!=null){
				List = new ArrayList<ShoppingList>();
				int dishnameColumn = c.getColumnIndex("dishname");
				int namenameColumn = c.getColumnIndex("foodname");
				int bastypeColumn = c.getColumnIndex("basetype");
				int stateColumn = c.getColumnIndex("state");
				int recordidColumn = c.getColumnIndex("recordid");
				int typeidColumn = c.getColumnIndex("typeid");
				int dishidColumn = c.getColumnIndex("dishid");
				while(c.moveToNext()){
					String dishname = c.getString(dishnameColumn);
					String foodname = c.getString(namenameColumn);
					String basetype = c.getString(bastypeColumn);
					int state = c.getInt(stateColumn);
					int recordid = c.getInt(recordidColumn);
					int typeid = c.getInt(typeidColumn);
					int dishid = c.getInt(dishidColumn);
					ShoppingList sl = new ShoppingList(recordid, typeid, dishid, dishname, foodname, basetype, state);
					List.add(sl);
				}
				c.close();
			}
			return List;
		}
	  
	  /**
	   * time, url and forumid are stored in their string form, so a null url or forumid value
	   * becomes the text null.
	   */
	  public void addMessage(MessageBean m){
		  if(m!=null){
			  SQLiteDatabase db = helper.getWritableDatabase();
			  ContentValues values = new ContentValues();
			  values.put("type", m.type);
			  values.put("title", m.title);
			  values.put("content", m.content);
			  values.put("isread", m.isRead);
			  values.put("time", m.time+"");
			  values.put("url", m.url+"");
			  values.put("forumid", m.forumid+"");
			  values.put("forumtype", m.forumtype);
			  db.insert("message", null, values);
		  }
	  }
	  
	  /**
	   * Applies the same mapping as the single-message version to each item, on the calling
	   * thread.
	   */
	  public void addMessage(List<MessageBean> ms){
		  if(ms!=null){
			  SQLiteDatabase db = helper.getWritableDatabase();
			  for(MessageBean m:ms){
				  ContentValues values = new ContentValues();
				  values.put("type", m.type);
				  values.put("title", m.title);
				  values.put("content", m.content);
				  values.put("isread", m.isRead);
				  values.put("time", m.time+"");
				  values.put("url", m.url+"");
				  values.put("forumid", m.forumid+"");
				  values.put("forumtype", m.forumtype);
				  db.insert("message", null, values);
			  }
		  }
	  }
	  
	  /**
	   * Identifies the message by type, time, title and content together, and updates only isread.
	   * Every row equal to it in all four fields is changed.
	   */
	  public void updateMessage(MessageBean m){
		  if(m!=null){
			  SQLiteDatabase db = helper.getWritableDatabase();
			  ContentValues values = new ContentValues();
			  values.put("isread", m.isRead);
			  db.update("message", values, "type="+m.type+" and time="+m.time+" and title=? and content=?",new String[]{m.title,m.content});
		  }
	  }
	  
	  /**
	   * Uses the same four-field match as updateMessage for each message, deleting every row that
	   * matches.
	   */
	  public void deleteMessage(List<MessageBean> ms){
		  if(ms!=null){
			  SQLiteDatabase db = helper.getWritableDatabase();
			  for(MessageBean m:ms){
				  db.delete("message", "type="+m.type+" and time="+m.time+" and title=? and content=?",new String[]{m.title,m.content});
			  }
		  }
	  }
	  
	  /**
	   * Returns messages newest first by time.
	   */
	  public List<MessageBean> getAllMessage(){
		  List<MessageBean> ms = null;
		  SQLiteDatabase db = helper.getReadableDatabase();
		  Cursor c = db.query("message", null, null, null, null, null, "time desc");
		  if(c!=null){
			  ms = new ArrayList<MessageBean>();
			  int typeColumn = c.getColumnIndex("type");
			  int titleColumn = c.getColumnIndex("title");
			  int contenColumn = c.getColumnIndex("content");
			  int isreadColumn = c.getColumnIndex("isread");
			  int timeColumn = c.getColumnIndex("time");
			  int urlColumn = c.getColumnIndex("url");
			  int forumidColumn = c.getColumnIndex("forumid");
			  int forumtypeColumn = c.getColumnIndex("forumtype");
			  int size = 0;
			  // moveToNext runs before the size check and size counts 0 through 80, so at most 81
			  // messages are returned.
			  while(c.moveToNext()&&size<=80){
				  ms.add(new MessageBean(c.getInt(typeColumn), c.getString(titleColumn), c.getString(contenColumn), c.getInt(isreadColumn), c.getLong(timeColumn), c.getString(urlColumn), c.getString(forumidColumn), c.getInt(forumtypeColumn)));
				  size++;
			  }
			  c.close();
		  }
		  return ms;
	  }
	  
	  /**
	   * Returns only types 1, 2 and 4, newest first.
	   */
	  public List<MessageBean> getFridgeMessage(){
		  List<MessageBean> ms = null;
		  SQLiteDatabase db = helper.getReadableDatabase();
		  Cursor c = db.query("message", null, "type=1 or type=2 or type=4", null, null, null, "time desc");
		  if(c!=null){
			  ms = new ArrayList<MessageBean>();
			  int typeColumn = c.getColumnIndex("type");
			  int titleColumn = c.getColumnIndex("title");
			  int contenColumn = c.getColumnIndex("content");
			  int isreadColumn = c.getColumnIndex("isread");
			  int timeColumn = c.getColumnIndex("time");
			  int urlColumn = c.getColumnIndex("url");
			  int forumidColumn = c.getColumnIndex("forumid");
			  int forumtypeColumn = c.getColumnIndex("forumtype");
			  int size = 0;
			  // Same cap pattern as getAllMessage: size counts 0 through 20, so at most 21
			  // messages are returned.
			  while(c.moveToNext()&&size<=20){
				  ms.add(new MessageBean(c.getInt(typeColumn), c.getString(titleColumn), c.getString(contenColumn), c.getInt(isreadColumn), c.getLong(timeColumn), c.getString(urlColumn), c.getString(forumidColumn), c.getInt(forumtypeColumn)));
				  size++;
			  }
			  c.close();
		  }
		  return ms;
	  }
	  
	  /**
	   * Writes to mDb with positional values, so they follow the table's column order, with null
	   * in the first column. mDb is not reopened here, so the call needs mDb open.
	   */
	  public void addMessage(FeedBackMessage feedBackMessage){
		 mDb.execSQL("INSERT INTO feedback VALUES(null, ?, ?)", new Object[]{feedBackMessage.mContent,feedBackMessage.mType});
		 // second row: empty content with who = 0
		 mDb.execSQL("INSERT INTO feedback VALUES(null, ?, ?)", new Object[]{null,0});
	  }
	  
	  public List<FeedBackMessage> getMessage(){
		  List<FeedBackMessage> feedBackMessages = new ArrayList<FeedBackMessage>();
		  // Reopens the handle if closeDB was called earlier, so this read still works after a
		  // close.
		  if(!mDb.isOpen()){
			  mDb = helper.getWritableDatabase();
		  }
		  // Returns every feedback row in table order, including the extra rows written by
		  // addMessage(FeedBackMessage).
		  Cursor c = mDb.rawQuery("SELECT * FROM feedback", null);
		  while(c.moveToNext()){
			  FeedBackMessage message = new FeedBackMessage();
			  message.mContent = c.getString(c.getColumnIndex("content"));
			  message.mType = c.getInt(c.getColumnIndex("who"));
			  feedBackMessages.add(message);
		  }
		  c.close();
		  return feedBackMessages;
	  }
	  
	  /**
	   * Closes the handle opened in the constructor. After this, only getMessage reopens it.
	   */
	  public void closeDB(){
		  mDb.close();
	  }
}
