/*
 * Creates and upgrades the local SQLite database ws.db at schema version 2. onCreate builds every
 * table for new installs, including feedback. onUpgrade only adds the feedback table when an
 * existing database is at version 1. Both must stay in step so that upgraded and fresh installs
 * end up with the same tables.
 */
package com.briletix.fridge.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper{

	public DBOpenHelper(Context context) {
		// Raising this version makes SQLiteOpenHelper call onUpgrade on existing databases, so a
		// matching case is needed there.
		super(context, "ws.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table food_species(typeid integer,name text)");
		db.execSQL("create table food_material(typeid integer,foodid integer,foodurl text,foodname text,isown integer)");
		db.execSQL("create table fridge_food(recordid integer,amount integer,recommenddate text,isown integer,storeid integer,foodid integer,typeid integer,foodname text,iscommused text,storedate text,unit text,url text,typename text,fresh integer,basetype text,lessdate text)");
		db.execSQL("create table toadd_food(amount integer,recommenddate text,isown integer,storeid integer,foodid integer,typeid integer,foodname text,iscommused text,storedate text,unit text,url text,typename text,fresh integer,basetype text,lessdate text)");
		db.execSQL("create table fridge_dish(dishname text,dishid integer,dishurl text)");
		db.execSQL("create table recommend_dish(dishname text,dishid integer,dishurl text)");
		db.execSQL("create table collection_dish(dishname text,dishid integer,dishurl text)");
		db.execSQL("create table community(fid integer,typeid integer,title text,content text,createdate text,url text,replytotal integer)");
		db.execSQL("create table shoppinglist(recordid integer,typeid integer,dishid integer,foodname text,dishname text,basetype text,state integer)");
		db.execSQL("create table suggestions(foodname text,content text)");
		db.execSQL("create table message(type int,title text,content text,isread integer,time text,url text,forumid text,forumtype integer)");
		db.execSQL("CREATE TABLE feedback (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, who INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// For any old version other than 1, nothing happens and the existing tables stay as they
		// are.
		if (db != null && newVersion > 0 && oldVersion < newVersion) {
			switch (oldVersion) {
			case 1:
				update1To2(db);
				break;
			}
		}
	}
	
	/**
	 * Uses the same statement as onCreate, so a database upgraded from version 1 matches a freshly
	 * created one.
	 */
	private void update1To2(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE feedback (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, who INTEGER)");
	}
}
