/*
 * Provides small static helpers: the app version name, MD5 hex digests, a hashed device identifier
 * and UTF-8 URL encoding.
 */
package com.rp.xywd.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;

public class SomeUtil {

	// 应用版本号
	public static String GetVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string when the package manager cannot find this package.
			return "";
		}
	}

	// 32位小写MD5
	public static String getMD5ofStr(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking keeps each byte unsigned, so -1 prints "ff" and 10 prints "0a"; the 16
				// digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including a null input, surfaces as an unchecked exception.
			throw new RuntimeException(e);
		}
	}

	// 设备标识：MAC地址的MD5
	public static String getMacAddressOfMd5(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		// A missing Wi-Fi service, connection info or address all lead to hashing the empty
		// string, so such devices share one identifier.
		return getMD5ofStr(mac == null ? "" : mac);
	}

	public static String getUrlEncode(String str) throws UnsupportedEncodingException {
		return str == null ? null : URLEncoder.encode(str, "UTF-8");
	}

	// 把中文等字符转成UTF-8的%XX形式，用于URL路径
	public static String toUtf8String(String str) {
		try {
			// str must not be null: getUrlEncode would return null and replace would throw.
			// URLEncoder writes a space as "+", so "a b" becomes "a%20b". A literal "+" in the
			// input is already encoded as "%2B" and is left untouched.
			return getUrlEncode(str).replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}
}
