/*
 * Defines the SQLite schema for saved logins. On first open it creates the userlogin table
 * (username, password) and the newuserlogin table (account, profile and game-account columns),
 * each with an autoincrement _id. onUpgrade only logs, so raising the version leaves existing
 * tables and data as they are.
 */
package com.game.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.game.sdk.util.LogUtil;

public class DBHelper extends SQLiteOpenHelper {
	
	private static final String TAG = "-----DBHelper-----";
	
	public DBHelper(Context context, String name,SQLiteDatabase.CursorFactory factory,int version) { 
		// The factory argument is ignored; null is always passed, so the default cursor factory is
		// used.
		super(context, name, null, version); 
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.getInstance(TAG).d("数据库------"+"onCreate");
		db.execSQL("create table if not exists userlogin(_id integer primary key autoincrement,username text,password text)");
		
		db.execSQL("create table if not exists newuserlogin(_id integer primary key autoincrement,userid text,memkey text,nickname text,flag text,mobile text,username text,password text,gameusername text,gameuserid text)");
		
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.getInstance(TAG).d("数据库------"+"onUpgrade");
	}
}
