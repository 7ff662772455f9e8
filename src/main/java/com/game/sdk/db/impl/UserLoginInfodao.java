/*
 * Reads the accounts stored in the userlogin table of the userlogin.db database, version 1,
 * through one lazily created instance. getInstance builds the DBHelper on its first call.
 * getUserLoginInfo opens a readable database, turns each row's username and password columns into
 * a YxfUserInfo, and closes the database before returning the list.
 */
package com.game.sdk.db.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.game.sdk.db.DBHelper;
import com.game.sdk.domain.YxfUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版本保存的账号(userlogin表), 首次安装时迁移到NewUserLoginInfodao
 */
public class UserLoginInfodao {

	public static final String TABLENAME = "userlogin";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";

	private DBHelper dbHelper = null;

	private static UserLoginInfodao userLoginInfodao;
	private UserLoginInfodao(Context context) {
		dbHelper = new DBHelper(context, "userlogin.db", null, 1);
	}

	/**
	 * The context from the first call is kept inside the DBHelper, and later calls ignore their
	 * argument.
	 */
	public static UserLoginInfodao getInstance(Context context) {
		if (null == userLoginInfodao) {
			userLoginInfodao = new UserLoginInfodao(context);
		}
		return userLoginInfodao;
	}

	public List<YxfUserInfo> getUserLoginInfo() {
		List<YxfUserInfo> userLoginInfos = new ArrayList<YxfUserInfo>();
		SQLiteDatabase r_db = dbHelper.getReadableDatabase();
		// If the database is not open, the list comes back empty and close is still called.
		if (r_db.isOpen()) {
			Cursor cursor = r_db.rawQuery("select * from " + TABLENAME, null);
			while (cursor.moveToNext()) {
				YxfUserInfo ulinfo = new YxfUserInfo();
				ulinfo.username = cursor.getString(cursor.getColumnIndex(USERNAME));
				ulinfo.password = cursor.getString(cursor.getColumnIndex(PASSWORD));
				userLoginInfos.add(ulinfo);
			}
			cursor.close();
		}
		r_db.close();
		return userLoginInfos;
	}
}
