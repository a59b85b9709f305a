/*
 * Keeps logged-in user records in a local SQLite table, reached through one shared instance from
 * getUserDBAction. insertUserInfo adds or updates a row by user Id, getCurrentUser rebuilds the
 * newest row flagged as current, and getAllUserInfos lists phone numbers by most recent login.
 * Each operation opens the database through the static helper, runs its query under the helper's
 * lock, then calls close, so the shared db field holds a connection only for one call.
 */
package com.norraria.shopper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norraria.library.util.DebugUtil;
import com.norraria.library.util.StringUtil;
import com.norraria.shopper.entity.UserInfo;

import java.util.ArrayList;

public class UserDBAction {
	/**
	 * Created on the first getUserDBAction call; the Context passed then is kept and later ones
	 * are ignored.
	 */
	private static UserDBAction dba;
	private static UserDBHelper dbh;
	private SQLiteDatabase db;
	private Context context;
	private static String insertUserInfo = "INSERT INTO userinfo(Id,phoneNum,md5Password,userName,"
			+ "description,imgUrl,currentUser,lastLoginTime,storeId)values(?,?,?,?,?,?,?,?,?)";
	private static String selectUserInfoById = "SELECT * FROM userinfo WHERE "+UserDBHelper.Id+" =?";
	private static String selectUserInfoOrderLastTime = "SELECT * FROM userinfo ORDER BY "+UserDBHelper.LastLoginTime +" desc";
	/**
	 * Rows with currentUser 1, newest lastLoginTime first, so when several rows are flagged the
	 * latest login wins.
	 */
	private static String selectLastLoginUserInfo = "SELECT * FROM userinfo WHERE "+UserDBHelper.CurrentUser+"="+1 +" ORDER BY " + UserDBHelper.LastLoginTime +" desc";

	private UserDBAction(Context cxt) {
		this.context = cxt;
		dbh = new UserDBHelper(context);
	}

	public static synchronized UserDBAction getUserDBAction(Context cxt) {
		if (dba == null) {
			dba = new UserDBAction(cxt);
		}
		return dba;
	}

	public synchronized void insertUserInfo(UserInfo u){
		if(u == null)
			return;
		synchronized (dbh) {
   		db = dbh.getWritableDatabase();
   		// Matches the Id column, not the autoincrement _id; the table puts no unique constraint on
   		// Id, so this lookup is what keeps one row per user.
   		Cursor oldUser = db.rawQuery(selectUserInfoById, new String[]{String.valueOf(u.getId())});
   		// Empty strings do not overwrite stored values, so a partial UserInfo keeps the older
   		// fields.
   		if(oldUser!= null&& oldUser.getCount()>0){//如果通过ID查询到了，则更新
   			ContentValues values = new ContentValues();
   			if(!StringUtil.isEmptyString(u.getPhoneNum())){
   				values.put(UserDBHelper.PhoneNum, u.getPhoneNum());
   			}
   			if(!StringUtil.isEmptyString(u.getUserName())){
   				values.put(UserDBHelper.UserName, u.getUserName());
   			}
   			if(!StringUtil.isEmptyString(u.getDescription())){
   				values.put(UserDBHelper.Description, u.getDescription());
   			}
   			if(!StringUtil.isEmptyString(u.getImageUrl())){
   				values.put(UserDBHelper.ImgUrl, u.getImageUrl());
   			}
   			if(!StringUtil.isEmptyString(u.getMd5Password())){
   				values.put(UserDBHelper.Md5Password, u.getMd5Password());
   			}
   			if(!StringUtil.isEmptyString(u.getStoreId())){
   				values.put(UserDBHelper.StoreId, u.getStoreId());
   			}
   			// Always written, so passing currentUser 0 clears the current-user flag on this row.
   			values.put(UserDBHelper.CurrentUser, u.getCurrentUser());
   			values.put(UserDBHelper.LastLoginTime, u.getLastLoginTime());
   			db.update(UserDBHelper.UserTableName, values, UserDBHelper.Id+"=?", new String[]{String.valueOf(u.getId())});
   		}else{//插入新的
   			db.execSQL(insertUserInfo, new Object[] {
	           				u.getId(), u.getPhoneNum(), u.getMd5Password(), u.getUserName(),
	           				u.getDescription(), u.getImageUrl(), u.getCurrentUser(), u.getLastLoginTime(),u.getStoreId()});
   		}
   		if(oldUser!= null){
   			oldUser.close();
   		}
   		close();
		}
	}
	
	/**
	 * 得到当前登陆用户
	 */
	public synchronized UserInfo getCurrentUser() {
		Cursor cursor = null;
		UserInfo ui = null;
		synchronized (dbh) {
			db = dbh.getReadableDatabase();
			cursor = db.rawQuery(selectLastLoginUserInfo, null);
			DebugUtil.log("select", selectLastLoginUserInfo);
		}

		if (cursor != null && cursor.getCount() >= 1) {
			DebugUtil.log("select", "1");
			cursor.moveToFirst();
			ui = new UserInfo();
			// Positional reads follow the CREATE TABLE order in UserDBHelper: index 0 is _id, so 1
			// is Id and 9 is storeId.
			ui.setId(cursor.getInt(1));
  			ui.setPhoneNum(cursor.getString(2));
  			ui.setMd5Password(cursor.getString(3));
  			ui.setUserName(cursor.getString(4));
  			ui.setDescription(cursor.getString(5));
  			ui.setImageUrl(cursor.getString(6));
  			ui.setCurrentUser(cursor.getInt(7));
  			ui.setLastLoginTime(cursor.getLong(8));
  			ui.setStoreId(cursor.getString(9));
		}

		if (cursor != null) {
			cursor.close();
		}
		close();
		// Null when no row has currentUser 1.
		return ui;
	}	
	
	/**
	 * 得到所有用户，排序规则是最近登陆
	 */
	public synchronized ArrayList<UserInfo> getAllUserInfos(){
		Cursor cursor = null;
		ArrayList<UserInfo> users = new ArrayList<UserInfo>();
		synchronized (dbh) {
		db = dbh.getReadableDatabase();
		cursor = db.rawQuery(selectUserInfoOrderLastTime, null);
		}
		if(cursor!= null&&cursor.getCount()>=1){
			cursor.moveToFirst();
			UserInfo u;
			while (!cursor.isAfterLast()){
				u = new UserInfo();
	   			// Only the phone number is filled; other fields keep their UserInfo defaults. No
	   			// rows gives an empty list.
	   			u.setPhoneNum(cursor.getString(2));
	   			users.add(u);
	   			cursor.moveToNext();
			}
		}
		if(cursor!=null){
  			cursor.close();
  		}
  		close();
		return users;
	}
	

	
	/**
	 * The next operation reopens the database through the helper.
	 */
	public synchronized void close() {
		synchronized (dbh) {
		 	if (db != null && db.isOpen()) {
		 		db.close();
		 	}
		}
	}
}
