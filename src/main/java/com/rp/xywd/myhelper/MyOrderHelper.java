/*
 * Stores and reads four shop and order strings in SharedPreferences, each in its own private file
 * named after its key; for example, the order id sits under key "orderid" in a file also named
 * "orderid". Setters commit synchronously and return whether the write reached storage. Getters
 * return null when nothing was stored.
 */
package com.rp.xywd.myhelper;

import android.content.Context;
import android.content.SharedPreferences;

public class MyOrderHelper {

    /**
     * This "orderid" file is separate from the "orderid" key that UserInfoSPHelper.setorderid
     * writes, so a value set through one helper is not seen by the other.
     */
    public Boolean setOrderid(String orderid, Context context) {

        SharedPreferences sp = context.getSharedPreferences("orderid", context.MODE_PRIVATE);

        SharedPreferences.Editor edit = sp.edit();

        // Under the SharedPreferences contract a null orderid removes the key, so getOrderid then
        // returns null again.
        edit.putString("orderid", orderid);

        return edit.commit();

    }


    public String getOrderid(Context context) {

        SharedPreferences sp = context.getSharedPreferences("orderid", context.MODE_PRIVATE);


        return sp.getString("orderid", null);

    }

    public Boolean setShopName(String shopname, Context context) {

        SharedPreferences sp = context.getSharedPreferences("shopname", context.MODE_PRIVATE);

        SharedPreferences.Editor edit = sp.edit();

        edit.putString("shopname", shopname);

        return edit.commit();

    }


    public String getShopName(Context context) {

        SharedPreferences sp = context.getSharedPreferences("shopname", context.MODE_PRIVATE);


        return sp.getString("shopname", null);

    }

    public Boolean setPic_path(String path, Context context) {

        SharedPreferences sp = context.getSharedPreferences("pic_path", context.MODE_PRIVATE);

        SharedPreferences.Editor edit = sp.edit();

        edit.putString("pic_path", path);

        return edit.commit();

    }


    public String getPic_path(Context context) {

        SharedPreferences sp = context.getSharedPreferences("pic_path", context.MODE_PRIVATE);


        return sp.getString("pic_path", null);

    }

    public Boolean setShopid(String shopid, Context context) {

        SharedPreferences sp = context.getSharedPreferences("shopid", context.MODE_PRIVATE);

        SharedPreferences.Editor edit = sp.edit();

        edit.putString("shopid", shopid);

        return edit.commit();

    }


    public String getShopid(Context context) {

        SharedPreferences sp = context.getSharedPreferences("shopid", context.MODE_PRIVATE);


        return sp.getString("shopid", null);

    }

}
