/*
 * Persists user, shop, location and flag values in SharedPreferences as independent setter and
 * getter pairs that share nothing beyond the preference files. Methods from setRpAccessToken to
 * getCoin open the file named by SP_NAME, "user_info". Those from setSchoolName onward pass the
 * literal text "SP_NAME", which names a different file, so a key written through one group is not
 * visible to the other. Each setter commits synchronously and returns the outcome. Each getter
 * looks the file up again and falls back to a per-key default of null, "", 0 or true.
 */
package com.rp.xywd.myhelper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用于操作与用户信息有关的SharedPreference
 */
public class UserInfoSPHelper {
    /**
     * Name of the preferences file used by the first group of methods only; the later methods pass
     * the literal "SP_NAME" instead of this constant.
     */
    public static final String SP_NAME = "user_info";

    public Boolean setRpAccessToken(String rp_access_token, Context context) {
        // MODE_PRIVATE is a static Context constant reached through the instance, and it limits
        // access to the file to the calling app.
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("rp_access_token", rp_access_token);
        // commit() writes on the calling thread and returns false if the write failed; that
        // boolean is boxed into the Boolean result, which is therefore never null.
        return edit.commit();

    }

    public String getRpAccessToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                context.MODE_PRIVATE);

        // A missing token yields null, unlike the phone number, nick, logo URL and uid getters
        // below, which yield an empty string, so callers must test each one accordingly.
        return sp.getString("rp_access_token", null);
    }

    public Boolean setPhoneNumber(String phoneNumber, Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Key "phoneNumber" in "user_info" is distinct from key "phonenum", which setPhonenum
        // writes in the other file.
        edit.putString("phoneNumber", phoneNumber);
        return edit.commit();

    }

    public String getPhoneNumber(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                context.MODE_PRIVATE);
        // With a default of "", a missing number and a stored empty string read the same.
        return sp.getString("phoneNumber", "");
    }

    public Boolean setNick(String Nick, Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("Nick", Nick);
        return edit.commit();

    }

    public String getNick(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                context.MODE_PRIVATE);
        return sp.getString("Nick", "");
    }

    public Boolean setLogoUrl(String LogoUrl, Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("LogoUrl", LogoUrl);
        return edit.commit();

    }

    public String getLogoUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                context.MODE_PRIVATE);
        return sp.getString("LogoUrl", "");
    }

    public Boolean setUid(String Uid, Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // putString treats null as a removal, so setUid(null) deletes the key and getUid then
        // returns "".
        edit.putString("Uid", Uid);
        return edit.commit();

    }

    public String getUid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                context.MODE_PRIVATE);
        return sp.getString("Uid", "");
    }

    /**
     * The method names say "saler" but the stored key is "is_seller", and the flag is kept as a
     * String, not a boolean.
     */
    public Boolean setIs_saler(String is_seller, Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("is_seller", is_seller);
        return edit.commit();

    }

    public String getIs_saler(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                context.MODE_PRIVATE);

        return sp.getString("is_seller", null);
    }

    public Boolean setCoin(int coin, Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Stored with putInt, so it must be read back with getInt; reading this key as another
        // type throws ClassCastException.
        edit.putInt("coin", coin);
        return edit.commit();
    }

    public int getCoin(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                context.MODE_PRIVATE);

        // Returns 0 both when no coin value exists and when 0 was stored.
        return sp.getInt("coin", 0);
    }

    public Boolean setSchoolName(String schName, Context context) {
        // From here on the file name is the literal "SP_NAME", not the value of the SP_NAME
        // constant, so these keys live in a separate file from the ones above.
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("schName", schName);
        return edit.commit();
    }

    public String getSchoolName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);

        return sp.getString("schName", null);
    }

    public Boolean setSid(String sid, Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("sid", sid);
        return edit.commit();
    }

    public String getSid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);
        return sp.getString("sid", null);
    }

    /**
     * Key "curShopid" here is apart from the "shopid" file kept by MyOrderHelper.
     */
    public Boolean setCurShopid(String shopid, Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("curShopid", shopid);
        return edit.commit();
    }

    public String getCurShopid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);
        return sp.getString("curShopid", null);
    }

    /**
     * Shop coordinates use the keys curShopLng and curShopLat, which are apart from the Lng and
     * Lat keys set by setLng and setLat; all of them are stored as strings, not numbers.
     */
    public Boolean setCurShopLng(String Lng, Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("curShopLng", Lng);
        return edit.commit();
    }

    public String getCurShopLng(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);
        return sp.getString("curShopLng", null);
    }

    /**
     * Reads the curShopLat key that setCurShopLat, just below, writes; returns null when it is
     * unset.
     */
    public String getCurShopLat(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);
        return sp.getString("curShopLat", null);
    }

    public Boolean setCurShopLat(String Lat, Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("curShopLat", Lat);
        return edit.commit();
    }

    /**
     * The price is kept as text, and no number format is checked before storing.
     */
    public Boolean setPrice(String price, Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("price", price);
        return edit.commit();
    }

    public String getPrice(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);

        return sp.getString("price", null);
    }

    public Boolean setposition(String position, Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("position", position);
        return edit.commit();
    }

    public String getposition(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);

        return sp.getString("position", null);
    }

    /**
     * Distinct from MyOrderHelper.setOrderid, whose value sits in a file named "orderid" rather
     * than in this one.
     */
    public Boolean setorderid(String orderid, Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("orderid", orderid);
        return edit.commit();
    }

    public String getorderid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);

        return sp.getString("orderid", null);
    }

    /**
     * Key "myorderid" is separate from "orderid" above, so storing one leaves the other unchanged.
     */
    public Boolean setMyorderid(String myorderid, Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("myorderid", myorderid);
        return edit.commit();
    }

    public String getMyorderid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);

        return sp.getString("myorderid", null);
    }

    public Boolean setPhonenum(String phonenum, Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("phonenum", phonenum);
        return edit.commit();
    }

    public String getPhonenum(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);

        return sp.getString("phonenum", null);
    }

    /**
     * Key "userId" in this file is not the same entry as "Uid" in the user_info file, so setUid
     * and setUserId never overwrite each other.
     */
    public Boolean setUserId(String userId, Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("userId", userId);
        return edit.commit();
    }

    public String getUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);

        return sp.getString("userId", null);
    }

    public Boolean setAddress(String address, Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("address", address);
        return edit.commit();
    }

    /**
     * Reader for the address key; unlike the other getters it has no get prefix, and it returns
     * null when the key is unset.
     */
    public String Address(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);

        return sp.getString("address", null);
    }

    public Boolean setChannelId(String channelId, Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("channelId", channelId);
        return edit.commit();
    }

    public String getChannelId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);

        return sp.getString("channelId", null);
    }

    /**
     * Lat and Lng are separate keys from curShopLat and curShopLng, and their getters default to
     * "" rather than null.
     */
    public Boolean setLat(String Lat, Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);

        SharedPreferences.Editor edit = sp.edit();

        edit.putString("Lat", Lat);

        return edit.commit();

    }


    public String getLat(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);
        return sp.getString("Lat", "");
    }

    public Boolean setLng(String Lng, Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);

        SharedPreferences.Editor edit = sp.edit();

        edit.putString("Lng", Lng);

        return edit.commit();

    }


    public String getLng(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);
        return sp.getString("Lng", "");
    }

    /**
     * is_first is a boxed Boolean, so passing null throws NullPointerException when it is unboxed
     * for putBoolean.
     */
    public Boolean setFirst(Boolean is_first, Context context) {

        SharedPreferences sp = context.getSharedPreferences("SP_NAME", context.MODE_PRIVATE);

        SharedPreferences.Editor edit = sp.edit();

        edit.putBoolean("is_first", is_first);

        return edit.commit();

    }


    public Boolean getFirst(Context context) {

        SharedPreferences sp = context.getSharedPreferences("SP_NAME", context.MODE_PRIVATE);

        // Defaults to true, so the flag reads true until a false is committed; for example, on a
        // fresh install getFirst returns true, and after setFirst(false) it returns false.
        return sp.getBoolean("is_first", true);

    }

    /**
     * Its own key "is_firstShop", apart from setFirst's "is_first".
     */
    public Boolean setFirstShop(Boolean is_firstShop, Context context) {

        // The same null rule as setFirst applies: a null is_firstShop fails when it is unboxed for
        // putBoolean.
        SharedPreferences sp = context.getSharedPreferences("SP_NAME", context.MODE_PRIVATE);

        SharedPreferences.Editor edit = sp.edit();

        edit.putBoolean("is_firstShop", is_firstShop);

        return edit.commit();

    }


    public Boolean getFirstShop(Context context) {

        SharedPreferences sp = context.getSharedPreferences("SP_NAME", context.MODE_PRIVATE);

        // Reads true until a false is stored, independently of is_first.
        return sp.getBoolean("is_firstShop", true);

    }

    /**
     * The time is stored as text exactly as passed, with no parsing or format check.
     */
    public Boolean setTime(String time, Context context) {

        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);

        SharedPreferences.Editor edit = sp.edit();

        edit.putString("time", time);

        return edit.commit();

    }


    public String getTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);
        return sp.getString("time", null);
    }

    /**
     * areaType is an int key and can be read back only with getInt.
     */
    public Boolean setAreaType(int areaType, Context context) {

        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);

        SharedPreferences.Editor edit = sp.edit();

        edit.putInt("areaType", areaType);

        return edit.commit();

    }

    public int getAreaType(Context context) {

        SharedPreferences sp = context.getSharedPreferences(
                "SP_NAME", context.MODE_PRIVATE);

        // With no stored value this returns 0, so 0 cannot be told apart from an unset area type.
        return sp.getInt("areaType", 0);
    }

}
