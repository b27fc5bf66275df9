/*
 * Clears the saved login and order data by writing null into each stored value through the two
 * preference helpers. The Context given to the constructor is used for every write.
 */
package com.rp.xywd.util;

import android.content.Context;

import com.rp.xywd.myhelper.MyOrderHelper;
import com.rp.xywd.myhelper.UserInfoSPHelper;

/**
 * 登录失效时删除本地保存的登录信息
 */
public class DeleteAllInfo {

	private Context context;

	public DeleteAllInfo(Context context) {
		this.context = context;
	}

	public void deleteInfo() {
		UserInfoSPHelper userInfoSPHelper = new UserInfoSPHelper();
		userInfoSPHelper.setRpAccessToken(null, context);
		userInfoSPHelper.setIs_saler(null, context);
		userInfoSPHelper.setUid(null, context);
		userInfoSPHelper.setNick(null, context);
		userInfoSPHelper.setLogoUrl(null, context);
		MyOrderHelper myOrderHelper = new MyOrderHelper();
		myOrderHelper.setOrderid(null, context);
		myOrderHelper.setPic_path(null, context);
		myOrderHelper.setShopName(null, context);
	}
}
