/*
 * Creates and migrates the SQLite database "ws.db" at schema version 7. onCreate builds every
 * table directly in its latest layout, while onUpgrade picks a starting step from the stored
 * version and runs each later step in order, then always runs updateTo7. Several steps empty a
 * table before adding a column, so those rows are not carried over.
 */
package com.briletix.fridge.ty.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.briletix.fridge.ty.util.LogUtils;

public class DBOpenHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion, so
	 * each new step must also be chained there.
	 */
	private static final int DB_VERSION = 7;
	private static final String TAG = "DBOpenHelper";
	
	public DBOpenHelper(Context context) {
		//context 上下文，name 数据库名，factory 游标工厂，null就是缺省。
		super(context, "ws.db", null, DB_VERSION);
	}
	
	
	/**
	 * 创建所有表，并清空食材相关表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database does not exist yet, so tables include the columns that
		// upgrades add later, such as zcid, userid and pid.
		db.execSQL("create table food_species(typeid integer,name text)");
		db.execSQL("create table food_material(typeid integer,foodid integer,zcid integer, foodurl text,foodname text,isown integer)");
		
		db.execSQL("create table fridge_food(recordid integer,amount integer,recommenddate text,isown integer,storeid integer,"
				+ "foodid integer,zcid integer, typeid integer,foodname text,iscommused text,storedate text,unit text,url text,typename text,fresh integer,basetype text,lessdate text)");
		
		db.execSQL("create table toadd_food(amount integer,recommenddate text,isown integer,storeid integer,"
				+ "foodid integer,typeid integer,foodname text,iscommused text,storedate text,unit text,url text,typename text,fresh integer,basetype text,lessdate text)");
		
		db.execSQL("create table fridge_dish(dishname text,dishid integer,dishurl text)");
		db.execSQL("create table recommend_dish(dishname text,dishid integer,dishurl text)");
		db.execSQL("create table collection_dish(dishname text,dishid integer,dishurl text)");
		
		db.execSQL("create table community(fid integer,typeid integer,title text,content text,createdate text,url text,replytotal integer)");
		db.execSQL("create table shoppinglist(recordid integer,userid integer,typeid integer,dishid integer,foodname text,dishname text,basetype text,state integer)");
		db.execSQL("create table suggestions(foodname text,content text)");
		db.execSQL("create table message(type int,title text,content text,isread integer,time text,url text,forumid text,forumtype integer,pid text)");
		db.execSQL("CREATE TABLE feedback (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, who INTEGER)");
		db.execSQL("CREATE TABLE foodwiki_material (typeid integer,foodid integer,foodurl text,foodname text)");
		
		
		
		
		
		db.execSQL("DELETE FROM food_species");
		db.execSQL("DELETE FROM food_material");
		db.execSQL("DELETE FROM fridge_food");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtils.Logd(TAG, "onUpgrade, oldVersion is " + oldVersion + ", newVersion is " + newVersion);
		// Downgrades and equal versions do nothing here.
		if(db != null && newVersion > 0 && oldVersion < newVersion){
			// Each case runs its own step plus every later one: oldVersion 2 runs updateTo4, 5 and
			// 6, then 7; oldVersion 6 reaches default and gets only updateTo7.
			switch (oldVersion) {
			case 1:
				update1To3(db);
				updateTo4(db);
				updateTo5(db);
				updateTo6(db);
				break;

			case 2:
			case 3:
				updateTo4(db);
				updateTo5(db);
				updateTo6(db);
				break;
				
			case 4:
				updateTo5(db);
				updateTo6(db);
				break;
				
			case 5:
				updateTo6(db);
				break;


			default:
				break;
			}
			
			// Outside the switch, so every upgrade path ends here, including oldVersion 6.
			updateTo7(db);
		}
	}
	private void update1To3(SQLiteDatabase db) {
		LogUtils.Logd(TAG, "update1To3");
		// Adds the pid column that onCreate's message table already has.
		db.execSQL("alter table message add pid text");
		db.execSQL("CREATE TABLE feedback (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, who INTEGER)");
	}
	
	
	private void updateTo4(SQLiteDatabase db){
		LogUtils.Logd(TAG, "updateTo4");
		// Cached food rows are discarded rather than migrated before zcid is added.
		db.execSQL("DELETE FROM food_species");
		db.execSQL("DELETE FROM food_material");
		db.execSQL("DELETE FROM fridge_food");
		db.execSQL("ALTER table food_material add zcid INTEGER");
	}

	private void updateTo5(SQLiteDatabase db) {
		LogUtils.Logd(TAG, "updateTo5");
		// fridge_food is emptied again here, since this step also runs alone from version 4.
		db.execSQL("DELETE FROM fridge_food");
		db.execSQL("ALTER table fridge_food add zcid INTEGER");
	}
	
	private void updateTo6(SQLiteDatabase db){
		LogUtils.Logd(TAG, "updateTo6");
		// Shopping list entries are dropped before the userid column is added.
		db.execSQL("DELETE FROM shoppinglist");
		db.execSQL("ALTER table shoppinglist add userid INTEGER");
	}
	
	private void updateTo7(SQLiteDatabase db) {
		LogUtils.Logd(TAG, "updateTo7");
		db.execSQL("CREATE TABLE foodwiki_material (typeid integer,foodid integer,foodurl text,foodname text)");
	}

}
