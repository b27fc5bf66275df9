/*
 * Builds a signed push-binding request URL from the app key, the app secret and the stored user,
 * channel and token values, and can then send it. Both methods compute the same URL into url_push.
 * geturl only stores it. Get also passes it to DataParsing.parsePushToBean and keeps the result in
 * pushToBean.
 */
package com.rp.xywd.util.zbc;

import android.content.Context;

import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.util.SomeUtil;
import com.rp.xywd.vo.zbc.PushToBean;
import com.selravel.wotaotao.R;

public class SubmitUrl {
		
	private String url_push;// 绑定推送
	private PushToBean pushToBean;
	private UserInfoSPHelper userInfoSPHelper=new UserInfoSPHelper();
	
	public void geturl(Context context){
		// The token input joins "RP", app key, app secret, hashed MAC, user id, channel id and
		// access token in this exact order. Changing the order or the set of parts changes token2.
		String tokenOr="RP"+context.getResources().getString(R.string.app_key)+HttpUrl.appsecret+SomeUtil.getMacAddressOfMd5(context.getApplicationContext())+userInfoSPHelper.getUserId(context)+userInfoSPHelper.getChannelId(context)+userInfoSPHelper.getRpAccessToken(context);
		String token2=SomeUtil.getMD5ofStr(tokenOr);
		// The app key and secret go only into the signed input, never into the URL path itself.
		url_push=HttpUrl.pushBuind+"/appoid/"+SomeUtil.getMacAddressOfMd5(context.getApplicationContext())+"/userid/"+userInfoSPHelper.getUserId(context)+"/channelid/"+userInfoSPHelper.getChannelId(context)+"/access_token/"+userInfoSPHelper.getRpAccessToken(context)+"/token/"+token2;
	}
	
	public void Get(Context context){
		String tokenOr="RP"+context.getResources().getString(R.string.app_key)+HttpUrl.appsecret+SomeUtil.getMacAddressOfMd5(context.getApplicationContext())+userInfoSPHelper.getUserId(context)+userInfoSPHelper.getChannelId(context)+userInfoSPHelper.getRpAccessToken(context);
		String token2=SomeUtil.getMD5ofStr(tokenOr);
		url_push=HttpUrl.pushBuind+"/appoid/"+SomeUtil.getMacAddressOfMd5(context.getApplicationContext())+"/userid/"+userInfoSPHelper.getUserId(context)+"/channelid/"+userInfoSPHelper.getChannelId(context)+"/access_token/"+userInfoSPHelper.getRpAccessToken(context)+"/token/"+token2;
		
		try {
			// A failure is printed and dropped, so pushToBean keeps its earlier value, which is
			// null if no call has succeeded.
			pushToBean=DataParsing.parsePushToBean(url_push, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
