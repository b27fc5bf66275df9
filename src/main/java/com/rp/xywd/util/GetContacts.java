/*
 * Reads name and number pairs from the phone's contacts or from the SIM through the content
 * resolver. Both paths share one query routine, which drops entries without a number and strips
 * spaces from the rest.
 */
package com.rp.xywd.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.rp.xywd.vo.ContactsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机和SIM卡里的联系人
 */
public class GetContacts {

	private Context context;

	public GetContacts(Context context) {
		this.context = context;
	}

	// 手机联系人
	public List<ContactsBean> getContacts() {
		return query(Phone.CONTENT_URI, Phone.DISPLAY_NAME, Phone.NUMBER);
	}

	// SIM卡联系人
	public List<ContactsBean> getSIMContacts() {
		return query(Uri.parse("content://icc/adn"), "name", "number");
	}

	// 没有号码的联系人不要
	private List<ContactsBean> query(Uri uri, String name, String number) {
		List<ContactsBean> list = new ArrayList<ContactsBean>();
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { name, number }, null, null, null);
		// A null cursor yields an empty list rather than an error.
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			String phone = cursor.getString(1);
			if (!TextUtils.isEmpty(phone)) {
				// For example, "138 0000 1111" is stored as "13800001111"; other separators, such
				// as dashes, are kept.
				list.add(new ContactsBean(cursor.getString(0), phone.replace(" ", "")));
			}
		}
		cursor.close();
		return list;
	}
}
