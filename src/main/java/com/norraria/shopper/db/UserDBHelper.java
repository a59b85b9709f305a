/*
 * Defines the userinfo table schema and its column-name constants, and lets SQLiteOpenHelper
 * create the NorrariaUser database or rebuild it when VERSION is raised.
 */
package com.norraria.shopper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDBHelper extends SQLiteOpenHelper {
   /**
    * Raising this triggers onUpgrade, which drops and recreates the table, so every stored user
    * row is lost.
    */
   private static final int VERSION = 2;
   public final static String  UserDBName = "NorrariaUser";		
   public final static String  UserTableName = "userinfo";
   public final static String  Id = "Id";
   public final static String  PhoneNum = "phoneNum";
   public final static String  Md5Password = "md5Password";
   public final static String  UserName = "userName";
   public final static String  Description = "description";
   public final static String  ImgUrl = "imgUrl";
   public final static String  CurrentUser = "currentUser";
   public final static String  LastLoginTime = "lastLoginTime";
   public final static String  StoreId = "storeId";
   
   /**
    * Spare columns created by onCreate; UserDBAction neither writes nor reads them.
    */
   public final static String Ext_1= "Ext_1";
   public final static String Ext_2= "Ext_2";
   public final static String Ext_3= "Ext_3";
   public final static String Ext_4= "Ext_4";
   public UserDBHelper(Context context) {
       super(context, UserDBName, null, VERSION);
   }

   @Override
   public void onCreate(SQLiteDatabase db) {
       // _id is the autoincrement key, while the application's user id lives in the separate Id
       // column with no unique constraint. The column order here fixes the cursor indexes that
       // UserDBAction.getCurrentUser reads.
       db.execSQL("CREATE TABLE " + UserTableName + "( _id integer primary key autoincrement"
       											+ ", " + Id + " integer"
       											+ ", " + PhoneNum + " varchar(20)"
       											+ ", " + Md5Password + " varchar(20)" 
       											+ ", " + UserName + " varchar(20)" 
       											+ ", " + Description + " varchar(20)" 
       											+ ", " + ImgUrl + " varchar(20)" 
       											+ ", " + CurrentUser + " integer" 
       											+ ", " + LastLoginTime + " integer" 
       											+ ", " + StoreId + " integer" 
       											+ ", " + Ext_1 + " varchar(20)"
       											+ ", " + Ext_2 + " varchar(20)"
       											+ ", " + Ext_3 + " varchar(20)"
       											+ ", " + Ext_4 + " varchar(20))");
   }

   /**
    * No migration: the old table and its rows are discarded whatever oldVersion is.
    */
   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
       // Drop older table if existed
       db.execSQL("DROP TABLE IF EXISTS " + UserTableName);
       // Create tables again
       onCreate(db);
   }
}
