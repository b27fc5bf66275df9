/*
 * Robolectric tests for the invite screen, which lists contacts that have a phone number, opens an
 * SMS invitation when one is tapped and shares text through the WeChat SDK. The nested Contacts
 * provider serves both the phone contacts and the SIM (icc) contacts. contacts() stores rows per
 * authority in a static map and registers the provider under that authority, and query() replays
 * those rows under the caller's projection. The WeChat test reads the request recorded in
 * WXAPIFactory.lastReq.
 */
package com.rp.xywd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.rp.xywd.vo.ContactsBean;
import com.selravel.wotaotao.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	/** The platform's contacts (authority com.android.contacts) or SIM contacts (icc): name and number rows. */
	public static class Contacts extends ContentProvider {

		/**
		 * Rows keyed by authority; static because Robolectric builds the provider from its class,
		 * so the test cannot hand rows to an instance.
		 */
		static final Map<String, Object[][]> rows = new HashMap<String, Object[][]>();

		@Override
		public boolean onCreate() {
			// There is nothing to set up; returning true marks the provider as loaded.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Column names come from the caller's projection, so the values in each row must
			// follow the order of the projection the screen passes.
			MatrixCursor cursor = new MatrixCursor(projection);
			// If an authority was registered with no put entry, rows.get would return null and
			// this loop would throw; contacts() always puts before it registers.
			for (Object[] row : rows.get(uri.getAuthority())) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// The provider is read-only: the write operations do nothing and report no rows
			// changed.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void contacts(String authority, Object[]... rows) {
		// Replaces any rows an earlier call gave this authority, then registers the provider under
		// it.
		Contacts.rows.put(authority, rows);
		Robolectric.setupContentProvider(Contacts.class, authority);
	}

	private static ListView list(ShareActivity activity) {
		return (ListView) activity.findViewById(R.id.listview);
	}

	@Test
	public void tappingAContactOpensTheSmsComposerWithTheInvitation() {
		// The second contact has no number and must be left out, so the list holds one row; the
		// spaces in the number are stripped in the smsto URI.
		contacts(ContactsContract.AUTHORITY, new Object[] { "小明", "139 0000 1111" }, new Object[] { "没号码", null });
		// The SMS intent is started through the parent activity, so the screen is given one and
		// the intent is read from the parent's shadow.
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
		shadowOf(activity).setParent(main);
		assertEquals(1, list(activity).getAdapter().getCount());
		shadowOf(list(activity)).performItemClick(0);
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900001111", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").startsWith("【我淘淘校园微店】"));
	}

	@Test
	public void withoutPhoneContactsTheSimOnesAreListed() {
		// The phone contacts are registered with no rows, so the screen falls back to the SIM
		// authority.
		contacts(ContactsContract.AUTHORITY);
		contacts("icc", new Object[] { "SIM联系人", "13900002222" });
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
		assertEquals("13900002222", ((ContactsBean) list(activity).getAdapter().getItem(0)).getPhoneNumber());
		// The empty view stays hidden while any contact is listed.
		assertEquals(View.GONE, activity.findViewById(R.id.relativelayout).getVisibility());
	}

	@Test
	public void withoutContactsTheEmptyViewShows() {
		// No contacts provider is set up here, so the screen finds no contacts.
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.relativelayout).getVisibility());
	}

	@Test
	public void theWeChatButtonHandsTheTextToWeChat() {
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
		activity.findViewById(R.id.weixinshare).performClick();
		// The cast expects the button to have sent a SendMessageToWX request.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertTrue(((WXTextObject) req.message.mediaObject).text.startsWith("本校店家，10分钟收货"));
		// The same text goes into the text object and into the message description.
		assertEquals(((WXTextObject) req.message.mediaObject).text, req.message.description);
		// The transaction id starts with the message kind, here text.
		assertTrue(req.transaction.startsWith("text"));
	}
}
