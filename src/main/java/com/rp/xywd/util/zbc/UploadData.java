/*
 * Posts form parameters to a URL and turns the JSON reply into an OrderBean. post sends the
 * parameters as a UTF-8 URL-encoded body and returns the reply body as text. parseUploadCartData
 * calls post and picks an OrderBean constructor by the reply's "msg" value. "0" and "1" carry raw
 * data, "-3" carries per-shop fees, "-2" and "-1" carry one item's price and stock, and any other
 * value keeps status, islogin and msg.
 */
package com.rp.xywd.util.zbc;

import com.rp.xywd.vo.zbc.OrderBean;
import com.rp.xywd.vo.zbc.ShopFeeBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class UploadData {
	
	/**
	 * Creates a new client on every call, and encoding or network exceptions pass straight to the
	 * caller. Returns null when the response has no entity.
	 */
	public String post(String url,List<NameValuePair> params) throws Exception{  
		    String strResult = null; 
	        HttpClient httpClient = new DefaultHttpClient();  
	         HttpPost httpPost = new HttpPost(url);  
	         HttpEntity httpEntity = new UrlEncodedFormEntity(params, "utf-8");  
	         httpPost.setEntity(httpEntity);
	         HttpResponse response = httpClient.execute(httpPost);  
	         HttpEntity entity=response.getEntity();  
	         if (entity!=null) {  
	              strResult = EntityUtils.toString(entity, "utf-8");  
	         }  
		return strResult;  
	}  
	
	
	/**
	 * Returns null for a null or empty reply. A reply without "status" makes getString throw
	 * JSONException.
	 */
	public OrderBean parseUploadCartData(String url,List<NameValuePair> params)throws Exception {

		//返回值处理
		OrderBean orderBean=null;
		JSONObject jsonObject = null;
		String status=null;
		String msg=null;
		String data=null;
		
		String rp_iid=null;
		String shopId=null;
		String old_price=null;
		String new_price=null;
		String itemStock=null;
		JSONObject object = null;
		JSONArray jsonArray=null;
		ShopFeeBean shopFeeBean=null;
		List<ShopFeeBean> list_shops=null;
		String islogin=null;
		
		String strResult=post(url, params);
		
		if (strResult!=null && !strResult.equals("")) {
			JSONObject jsonObjectArray=new JSONObject(strResult);
			status=jsonObjectArray.getString("status");
			if (!jsonObjectArray.isNull("msg")) {
				msg=jsonObjectArray.getString("msg");
			}
			if (!jsonObjectArray.isNull("islogin")) {
				islogin=jsonObjectArray.getString("islogin");
			}
			// A reply without msg goes to the last branch with msg null.
			if ("0".equals(msg) || "1".equals(msg)) {
				// The "0" and "1" branch requires "data", and getString throws when it is absent.
				data=jsonObjectArray.getString("data");
				orderBean=new OrderBean(status, msg,data);
			}else if("-3".equals(msg) || "-2".equals(msg) || "-1".equals(msg)){
				if (msg.equals("-3")) {
					if (!jsonObjectArray.isNull("data")) {
						list_shops=new ArrayList<ShopFeeBean>();
						jsonArray=jsonObjectArray.getJSONArray("data");
						// Each element must be a JSON object, or the cast throws
						// ClassCastException. shopId carries over from the previous element when
						// one lacks it, and elements without "fee" are skipped. For example,
						// [{"shopId":"5","fee":"8"},{"fee":"3"}] yields (5,8) and (5,3).
						for(int i=0;i<jsonArray.length();i++){
							object=(JSONObject) jsonArray.get(i);
							if (!object.isNull("shopId")) {
								shopId=object.getString("shopId");
							}
							if (!object.isNull("fee")) {
								String fee=object.getString("fee");
								shopFeeBean=new ShopFeeBean(shopId, fee);
								list_shops.add(shopFeeBean);
							}
						}
					}
				}else{//-2，-1
					// For "-2" and "-1", "data" must be an object, or getJSONObject throws.
					jsonObject=jsonObjectArray.getJSONObject("data");
					if (!jsonObject.isNull("rp_iid")) {
						rp_iid=jsonObject.getString("rp_iid");
					}
					if (!jsonObject.isNull("shopId")) {
						shopId=jsonObject.getString("shopId");
					}
					if (!jsonObject.isNull("old_price")) {
						old_price=jsonObject.getString("old_price");
					}
					if (!jsonObject.isNull("new_price")) {
						new_price=jsonObject.getString("new_price");
					}
					if (!jsonObject.isNull("itemStock")) {
						itemStock=jsonObject.getString("itemStock");
					}
					if (!jsonObject.isNull("shopId")) {
						shopId=jsonObject.getString("shopId");
					}
				}
				// In the "-3" case the item fields stay null, and list_shops is null if "data" was
				// null. In the "-2" and "-1" cases list_shops is null.
				orderBean=new OrderBean(status, msg, rp_iid, shopId, old_price, new_price, itemStock, list_shops);
			}else{
				// data is only assigned in the "0" and "1" branch, so it is always null here.
				orderBean=new OrderBean(status, islogin, data, msg);
			}
		}
		return orderBean;
	}

	
}
