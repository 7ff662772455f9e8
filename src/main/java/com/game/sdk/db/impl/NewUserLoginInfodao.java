/*
 * Saves and reads login records in the newuserlogin table of newuserlogin.db through one lazily
 * created instance. Each method opens the database from the shared DBHelper, runs one statement,
 * and closes the database before returning, so no connection is kept between calls. Rows are only
 * ever appended by saveUserLoginInfo. The queries have no ORDER BY, and the last row the query
 * returns counts as the latest: getUserLoginInfo lists it first, and getUserInfoLast returns it
 * alone. Lookup, password and delete methods match on the exact username.
 */
package com.game.sdk.db.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.game.sdk.db.DBHelper;
import com.game.sdk.domain.YxfUserInfo;

import java.util.ArrayList;
import java.util.List;

public class NewUserLoginInfodao {
	
	private static final String TAG = "-----NewUserLoginInfodao-----";
	
	//用户信息
	public static final String TABLENAME = "newuserlogin";
	public static final String USERID = "userid";
	public static final String MEMKEY = "memkey";
	public static final String NICKNAME = "nickname";
	public static final String FLAG = "flag";
	public static final String MOBILE = "mobile";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String GAMEUSERNAME = "gameusername";
	public static final String GAMEUSERID = "gameuserid";
	
	private DBHelper dbHelper = null;
	
	//用户信息
	private static NewUserLoginInfodao Userlogininfodao;
	/**
	 * Version 1 of this file also receives the userlogin table, because DBHelper.onCreate creates
	 * both tables.
	 */
	private NewUserLoginInfodao(Context context) {
		dbHelper = new DBHelper(context, "newuserlogin.db", null, 1);
	}
	//用户信息
	public static NewUserLoginInfodao getInstance(Context context) {
		if (null == Userlogininfodao) {
			Userlogininfodao = new NewUserLoginInfodao(context);
		}
		return Userlogininfodao;
	}
	/**
	 * Builds the list newest-first: it reads the last row, then steps backward with moveToPrevious
	 * down to the first row. For example, rows A, B, C give [C, B, A]. An empty table gives an
	 * empty list, and null comes back only if the database is not open.
	 */
	public List<YxfUserInfo> getUserLoginInfo() {
		List<YxfUserInfo> UserLogininfos = null;
		SQLiteDatabase r_db = dbHelper.getReadableDatabase();
		if (r_db.isOpen()) {
			Cursor cursor = r_db.rawQuery("select * from " + TABLENAME, null);
			UserLogininfos = new ArrayList<YxfUserInfo>();
			YxfUserInfo ulinfo = null;
			// An exception while reading the last row is swallowed. That row is left out, but the
			// backward walk below still runs from the same cursor position.
			try {
				if(cursor.moveToLast()){
					ulinfo = new YxfUserInfo();
			        
			        String userid = cursor.getString(cursor.getColumnIndex(USERID));
			        String memkey = cursor.getString(cursor.getColumnIndex(MEMKEY));
			        String nickname = cursor.getString(cursor.getColumnIndex(NICKNAME));
			        String flag = cursor.getString(cursor.getColumnIndex(FLAG));
			        String mobile= cursor.getString(cursor.getColumnIndex(MOBILE));
			        String username = cursor.getString(cursor.getColumnIndex(USERNAME));
			        String pwd = cursor.getString(cursor.getColumnIndex(PASSWORD));
			        String gameusername= cursor.getString(cursor.getColumnIndex(GAMEUSERNAME));
			        String gameuserid= cursor.getString(cursor.getColumnIndex(GAMEUSERID));
			        
			        ulinfo.uid=userid;
			        ulinfo.memkey=memkey;
			        ulinfo.nickname=nickname;
			        ulinfo.flag=flag;
			        ulinfo.mobile=mobile;
			        ulinfo.username=username;
			        ulinfo.password=pwd;
			        ulinfo.gameUsername=gameusername;
			        ulinfo.gameUserid=gameuserid;
			        
			        UserLogininfos.add(ulinfo);
				}
			} catch (Exception e) {
			}
			// On an empty cursor the position stays before the first row, so this loop never runs.
			while (cursor.moveToPrevious()) {
				ulinfo = new YxfUserInfo();
				String userid = cursor.getString(cursor.getColumnIndex(USERID));
		        String memkey = cursor.getString(cursor.getColumnIndex(MEMKEY));
		        String nickname = cursor.getString(cursor.getColumnIndex(NICKNAME));
		        String flag = cursor.getString(cursor.getColumnIndex(FLAG));
		        String mobile= cursor.getString(cursor.getColumnIndex(MOBILE));
		        String username = cursor.getString(cursor.getColumnIndex(USERNAME));
		        String pwd = cursor.getString(cursor.getColumnIndex(PASSWORD));
		        String gameusername= cursor.getString(cursor.getColumnIndex(GAMEUSERNAME));
		        String gameuserid= cursor.getString(cursor.getColumnIndex(GAMEUSERID));
		        
		        ulinfo.uid=userid;
		        ulinfo.memkey=memkey;
		        ulinfo.nickname=nickname;
		        ulinfo.flag=flag;
		        ulinfo.mobile=mobile;
		        ulinfo.username=username;
		        ulinfo.password=pwd;
		        ulinfo.gameUsername=gameusername;
		        ulinfo.gameUserid=gameuserid;
		        
		        UserLogininfos.add(ulinfo);
		        ulinfo = null;
			}
			cursor.close();
		}
		r_db.close();
		r_db = null;
		return UserLogininfos;
	}
	/**
	 * Always inserts a new row, even when the username already exists. Calling
	 * deleteUserLoginByName first keeps one row per name. Values are bound as parameters, so a
	 * null argument is stored as SQL NULL.
	 */
	public void saveUserLoginInfo(String userid,String memkey,String nickname,String flag,String mobile,
			String username, String pwd,String gameUsername,String gameuserid) {
		SQLiteDatabase w_db = dbHelper.getWritableDatabase();
		if (w_db.isOpen()) {
			
			String sql = "insert into "+TABLENAME+"("+USERID+","+MEMKEY+","+NICKNAME+","+FLAG+","+MOBILE+","+USERNAME+","+PASSWORD+","+GAMEUSERNAME+","+GAMEUSERID+") values(?,?,?,?,?,?,?,?,?)";
					
			w_db.execSQL(sql,new Object[]{userid,memkey,nickname,flag,mobile,username,pwd,gameUsername,gameuserid});
		}
		w_db.close();
		w_db = null;
	}


	
	//find byName
		public boolean findUserLoginInfoByName(String username){
			boolean flag = false;
			SQLiteDatabase r_db = dbHelper.getReadableDatabase();
			if(r_db.isOpen()){
				Cursor cursor = r_db.rawQuery("select * from "+TABLENAME+" where username=?", new String[]{username});
				if(cursor.moveToNext()){
					flag = true;
				}
				
				cursor.close();
				cursor = null;
			}
			r_db.close();
			r_db = null;
			return flag;
		}
		//delete
		public void deleteUserLoginByName(String username){
			SQLiteDatabase w_db = dbHelper.getWritableDatabase();
			if(w_db.isOpen()){
				w_db.execSQL("delete from "+TABLENAME+" where username=?", new String[]{username});
			}
			w_db.close();
			w_db = null;
		}
		
		/**
		 * Returns the password of the first matching row the query yields, or an empty string when
		 * no row matches or the database is not open.
		 */
		public String getPwdByUsername(String username){
			SQLiteDatabase r_db = dbHelper.getReadableDatabase();
			String pwd = "";
			if(r_db.isOpen()){
				Cursor cursor = r_db.rawQuery("select * from "+TABLENAME +" where username =?",new String[]{username});
				if(cursor.moveToNext()){
					pwd = cursor.getString(cursor.getColumnIndex(PASSWORD));
				}
				
				cursor.close();
				cursor = null;
			}
			r_db.close();
			r_db = null;
			return pwd;
		}
		
		//显示用户登陆界面时，顺带筛出最后一个用户
		public YxfUserInfo  getUserInfoLast(){
			YxfUserInfo ulinfo = new YxfUserInfo();
			SQLiteDatabase r_db = dbHelper.getReadableDatabase();
			if(r_db.isOpen()){
				Cursor cursor = r_db.rawQuery("select * from  "+TABLENAME,null);
				if(cursor.moveToLast()){
					 String userid = cursor.getString(cursor.getColumnIndex(USERID));
			         String memkey = cursor.getString(cursor.getColumnIndex(MEMKEY));
			         String nickname = cursor.getString(cursor.getColumnIndex(NICKNAME));
			         String flag = cursor.getString(cursor.getColumnIndex(FLAG));
			         String mobile= cursor.getString(cursor.getColumnIndex(MOBILE));
			         String username = cursor.getString(cursor.getColumnIndex(USERNAME));
			         String pwd = cursor.getString(cursor.getColumnIndex(PASSWORD));
			         String gameusername= cursor.getString(cursor.getColumnIndex(GAMEUSERNAME));
			         String gameuserid= cursor.getString(cursor.getColumnIndex(GAMEUSERID));
			         
			         ulinfo.uid=userid;
			         ulinfo.memkey=memkey;
			         ulinfo.nickname=nickname;
			         ulinfo.flag=flag;
			         ulinfo.mobile=mobile;
			         ulinfo.username=username;
			         ulinfo.password=pwd;
			         ulinfo.gameUsername=gameusername;
			         ulinfo.gameUserid=gameuserid;
				}
					
				cursor.close();
				cursor = null;
			}
			r_db.close();
			r_db = null;
			return ulinfo;
		}
}
