/*
 * Creates and versions the local SQLite database holding the cart item, cart shop and store-view
 * tables that DataHelper reads and writes. Android calls onCreate the first time the database is
 * opened, and onUpgrade when the stored version is lower than DATABASEVERSION.
 */
package com.rp.xywd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelper extends SQLiteOpenHelper
{
	// 数据库基本信息
	
	private static final String DATABASENAME = "wddb";  //数据库名字
	/**
	 * Raising this number makes the next open run onUpgrade, which drops and recreates all three
	 * tables, so every stored cart and store-view row is lost.
	 */
	private static final int DATABASEVERSION = 200;   //数据库版本
	private static final String TABLENAME = "wdcarttable";  //二层购物车表
	
	private static final String TABLENAME3 = "storeview";  //仓库收藏表
	
	private static final String TABLENAME_SHOP = "wdshoptable";  //二层店铺表

	public SqliteHelper(Context context)
	{
		super(context, DATABASENAME, null, DATABASEVERSION);
	}

	//初始化三个表：购物车表、店铺表、仓库收藏表
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		//二层购物车
		String sql = "create table "+TABLENAME+" (item_title varchar not null,item_price varchar not null,now_price varchar not null," +
				"rp_iid varchar not null,item_pic varchar not null,shop_id varchar not null,item_stock varchar not null,order_count varchar not null)";
		// Every column is varchar NOT NULL with no key, and DataHelper reads the columns by
		// position, so changing the column order here means updating those reads as well.
		String sql_shop = "create table "+TABLENAME_SHOP+" (shop_name varchar not null,sid varchar not null,sprice varchar not null," +
				"fee varchar not null,shop_logo varchar not null,shop_id varchar not null)";
		
		
		db.execSQL(sql);
		db.execSQL(sql_shop);
		
		// storeview alone has an autoincrement id as column 0, which puts flag at index 3 for
		// DataHelper.searchstoreflag.
		String sql4 = "create table "+TABLENAME3+" (id INTEGER PRIMARY KEY AUTOINCREMENT" +
		",sid varchar not null,gid  varchar not null,flag int not null)";	
		db.execSQL(sql4);
		
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		
		String sql = "drop table if exists "+TABLENAME;
		String sql_shop = "drop table if exists "+TABLENAME_SHOP;
		String sql4 = "drop table if exists "+TABLENAME3;
		db.execSQL(sql);
		db.execSQL(sql_shop);
		db.execSQL(sql4);
		
		onCreate(db);
	}
}
