/*
 * Wraps the SQLite database from SqliteHelper with cart, shop and store-view operations on three
 * tables. Every method opens the writable database, runs one statement or query, and closes it
 * before returning, so no connection is held between calls. Reads map cursor columns by position,
 * so they depend on the column order in SqliteHelper's create statements. Query methods return
 * null, not an empty list, when nothing matches. Neither cart table has a unique key, so inserts
 * do not check for duplicates themselves.
 */
package com.rp.xywd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rp.xywd.vo.CartBean;
import com.rp.xywd.vo.CartItemBean;

import java.util.ArrayList;
import java.util.List;

public class DataHelper
{
	// 数据操作类
	private SqliteHelper helper;
	
	//二层购物车表----------------------------------------------------------------------
	private static final String TABLENAME = "wdcarttable";
	
	//仓库收藏表
	private static final String TABLENAME3 = "storeview";
	
	//二层店铺表
	private static final String TABLENAME_SHOP = "wdshoptable";
	
	/**
	 * Only creates the open helper; the database file is opened, or created, on the first
	 * getWritableDatabase call.
	 */
	public DataHelper(Context context)
	{
		helper = new SqliteHelper(context);
	}
	
	
	/* 
	 * item_title 商品标题
	 * item_price 商品原价
	 * now_price 商品现价
	 * rp_iid 商品id
	 * item_pic 商品图片
	 * shop_id 店铺id
	 * item_stock 商品库存
	 * order_count 商品选择个数
	 */
	public void insert(String item_title,String item_price,String now_price,String rp_iid,String item_pic,
			String shop_id,String item_stock,String order_count)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("item_title", item_title);
		cv.put("item_price", item_price);
		cv.put("now_price", now_price);
		cv.put("rp_iid", rp_iid);
		cv.put("item_pic", item_pic);
		cv.put("shop_id", shop_id);
		cv.put("item_stock", item_stock);
		cv.put("order_count", order_count);
		// All columns are NOT NULL, so a null argument makes the insert fail;
		// SQLiteDatabase.insert logs the error and returns -1 rather than throwing.
		db.insert(TABLENAME, null, cv);
		db.close();
	}
	
	/* 
	 * shop_name 店铺名字
	 * sid 店铺id
	 * sprice 满多少包邮
	 * fee 邮费
	 * shop_logo 店铺logo
	 * shop_id 前缀_店铺id
	 */
	public void insertShop(String shop_name,String sid,String sprice,String fee,String shop_logo,String shop_id){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("shop_name", shop_name);
		cv.put("sid", sid);
		cv.put("sprice", sprice);
		cv.put("fee", fee);
		cv.put("shop_logo", shop_logo);
		cv.put("shop_id", shop_id);
		// CartDataHelper calls selectShop first so that the same shop_id is not inserted twice.
		db.insert(TABLENAME_SHOP, null, cv);
		db.close();
	}
	
	
	// 删除一行数据(按rp_iid)
	public void delete(String rp_iid)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		String whereClause = "rp_iid=?";
		String[] whereArgs = {rp_iid};
		// Removes all rows with this rp_iid, not only the first.
		db.delete(TABLENAME, whereClause, whereArgs);
		db.close();
	}
	
	
	public void deleteShop(String shop_id)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		String whereClause = "shop_id=?";
		String[] whereArgs = {shop_id};
		// Only the shop row is removed; item rows with this shop_id stay in the cart table.
		db.delete(TABLENAME_SHOP, whereClause, whereArgs);
		db.close();
	}
	
	
	
	// 删除所有数据
	public void deleteAllRows()
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(TABLENAME, null, null);
		db.close();
		
	}
	
	public void deleteAllShopRows()
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(TABLENAME_SHOP, null, null);
		db.close();
		
	}
	

	public void deleteStoreview()
	{
		
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(TABLENAME3, null, null);
		db.close();
		
	}
	
	
	// 通过rp_iid查询数据
	public CartItemBean select(String rp_iid)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		CartItemBean cartItemBean=null;
		String sql = "select * from "+TABLENAME+" where rp_iid=?";
		String[] agrs={rp_iid};
		Cursor result=db.rawQuery(sql, agrs);
		result.moveToFirst();
		// Reads through all matching rows and keeps the last one; with no match the loop never
		// runs and null is returned.
		while (result.isAfterLast() == false) 
		{
			// Column indices follow the create order: item_title, item_price, now_price, rp_iid,
			// item_pic, shop_id, item_stock, order_count.
			cartItemBean = new CartItemBean(result.getString(0), result.getString(1), result.getString(2),result.getString(3),
					result.getString(4), result.getString(5), result.getString(6), result.getString(7));			 
			result.moveToNext();
		}
		result.close();
		db.close();
		return cartItemBean;
		
	}
	
	// 通过shop_id查店铺信息
	public CartBean selectShop(String shop_id)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		CartBean cartBean=null;
		String sql = "select * from "+TABLENAME_SHOP+" where shop_id=?";
		String[] agrs={shop_id};
		Cursor result=db.rawQuery(sql, agrs);
		result.moveToFirst();
		while (result.isAfterLast() == false) 
		{
			// Columns 0 to 5 are shop_name, sid, sprice, fee, shop_logo and shop_id; the item list
			// is left null for CartDataHelper.getCartBeans to fill.
			cartBean = new CartBean(result.getString(0), result.getString(1), result.getString(2),result.getString(3),
					result.getString(4), result.getString(5), null);			 
			result.moveToNext();
		}
		result.close();
		db.close();
		return cartBean;
		
	}
	
	// 通过shop_id查询数据
	public List<CartItemBean> selectByShopId(String shop_id)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		List<CartItemBean> data = new ArrayList<CartItemBean>();
		CartItemBean cartItemBean=null;
		String sql = "select * from "+TABLENAME+" where shop_id=?";
		String[] agrs={shop_id};
		Cursor result=db.rawQuery(sql, agrs);
		// The cursor starts before the first row, so moveToNext alone visits every row and no
		// moveToFirst is needed.
		while (result.moveToNext()) 
		{
			cartItemBean = new CartItemBean(result.getString(0), result.getString(1), result.getString(2),result.getString(3),
					result.getString(4), result.getString(5), result.getString(6), result.getString(7));
			data.add(cartItemBean);
		}
		result.close();
		db.close();
		// cartItemBean stays null only when no row matched, so an empty result becomes null rather
		// than an empty list.
		if(cartItemBean == null){
			data = null;
		}
		return data;
	}
	
	// 查询属于已存店铺的购物车商品数
	public int selectByShopIdCount()
	{
		int count = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		// The join counts only cart rows whose shop_id has a row in the shop table, and each item
		// counts once per matching shop row.
		String sql = "select"+" count(*) "+"from "+TABLENAME +" as a,"+TABLENAME_SHOP+" as b"+" where a.shop_id=b.shop_id";
		Cursor result=db.rawQuery(sql, null);
		while (result.moveToNext()) 
		{
			// count(*) yields a single row, so this loop reads it once.
			count = result.getInt(0);
		}
		result.close();
		db.close();
		return count;
	}
	
	
	// 查询所有数据
	public List<CartItemBean> selectAll()
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		List<CartItemBean> data = new ArrayList<CartItemBean>();
		CartItemBean cartItemBean=null;
		String sql = "select * from "+TABLENAME ;
		Cursor result=db.rawQuery(sql, null);
		result.moveToFirst();
		while (result.isAfterLast() == false) 
		{
			cartItemBean = new CartItemBean(result.getString(0), result.getString(1), result.getString(2),result.getString(3),
				result.getString(4), result.getString(5), result.getString(6), result.getString(7));			 
			data.add(cartItemBean);
			
			result.moveToNext();
		}
		result.close();
		db.close();
		if(cartItemBean == null){
			data = null;
		}
		return data;
	}
	
	/*
	 * shop_id 店铺id
	 * shop_name 店铺名字
	 * sid 店铺id
	 * sprice 满多少包邮
	 * fee邮费
	 * shop_logo 店铺logo
	 */
	// 查询所有数据
	public List<CartBean> selectAllShop()
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		List<CartBean> data = new ArrayList<CartBean>();
		CartBean cartBean=null;
		String sql = "select * from "+TABLENAME_SHOP ;
		Cursor result=db.rawQuery(sql, null);
		result.moveToFirst();
		while (result.isAfterLast() == false) 
		{
			cartBean = new CartBean(result.getString(0), result.getString(1), result.getString(2),result.getString(3),
				result.getString(4), result.getString(5), null);			 
			data.add(cartBean);
			
			result.moveToNext();
		}
		result.close();
		db.close();
		if(cartBean != null){
			return data;
		}else {
			return null;
		}
		
	}

	
	
	// 修改订购数量(按rp_iid)
	public void updateOrderCount(String order_count,String rp_iid)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put("order_count", order_count);
		// Updates every row with this rp_iid; an rp_iid not in the table changes nothing and
		// raises no error.
		db.update(TABLENAME, cv, " rp_iid=? ", new String[]{rp_iid});
		db.close();
	}
	
	// 修改商品原价(按rp_iid)
	public void updateItemPrice(String item_price,String rp_iid)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put("item_price", item_price);
		db.update(TABLENAME, cv, " rp_iid=? ", new String[]{rp_iid});
		db.close();
	}
	
	// 修改商品库存(按rp_iid)
	public void updateItemStock(String item_stock,String rp_iid)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put("item_stock", item_stock);
		db.update(TABLENAME, cv, " rp_iid=? ", new String[]{rp_iid});
		db.close();
	}
	
	// 修改店铺邮费(按shop_id)
	public void updateShopFee(String fee,String shop_id)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put("fee", fee);
		// Only the fee column changes; sprice and the other shop fields stay as inserted.
		db.update(TABLENAME_SHOP, cv, " shop_id=? ", new String[]{shop_id});
		db.close();
	}
	
	//查询仓库中该商品的记录数
	public int searchcount(String sid,String gid)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "select * from "+TABLENAME3+" where sid = ? and gid = ?";
		String[] whereArgs = {sid,gid};
		Cursor result=db.rawQuery(sql, whereArgs);
		result.getCount();
		result.close();
		db.close();
		
		return result.getCount();
		
	}
	
	//进货仓库
	public void insertstore(String sid,String gid,int flag)
	{
		SQLiteDatabase db = helper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("sid", sid);
		cv.put("gid", gid);
		cv.put("flag", flag);
		
		// The id is filled by AUTOINCREMENT, and nothing here checks for an existing sid and gid
		// pair; callers can use searchcount or searchstoreflag first.
		db.insert(TABLENAME3, null, cv);
		db.close();
	}
	
	/**
	 * @param sid
	 * @param gid
	 * @return 返回进货仓库中商品的审核状态，没有记录时返回100。
	 */
	//查询该商品是否是审核过的商品
		public int searchstoreflag(String sid,String gid)
		{
			int flag = 100;
			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = "select * from "+TABLENAME3+" where sid = ? and gid = ?";
			String[] whereArgs = {sid,gid};
			Cursor result=db.rawQuery(sql, whereArgs);
			result.getCount();
			result.moveToFirst();
			
			while (result.isAfterLast() == false) 
			{
				// Column 3 is flag, after id, sid and gid. With several matching rows the last one
				// read wins, and with none flag keeps 100.
				flag =result.getInt(3);
				result.moveToNext();
			}
			
			result.close();
			db.close();
			
			return flag;
			
		}


		public void updatestoreflag(String sid,String gid,int flag)
		{
			SQLiteDatabase db = helper.getWritableDatabase();
			
			ContentValues cv = new ContentValues();
			cv.put("flag", flag);
			
			// Sets the flag on every row with this sid and gid; with no such row nothing is
			// changed and no row is added.
			db.update(TABLENAME3, cv, " sid = ? and gid = ? ", new String[]{sid,gid});
			db.close();
		}
	
	
}
