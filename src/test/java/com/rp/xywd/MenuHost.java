package com.rp.xywd;

import android.content.Intent;
import android.widget.TabHost;

import com.rp.xywd.fragment.RightFragment;
import com.rp.xywd.lib.app.SlidingFragmentActivity;
import com.rp.xywd.util.AppFlag;
import com.selravel.wotaotao.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import shopserver.Store;

/**
 * Gives the tab screens what MainActivity gives them: RightFragment in the secondary menu of a sliding activity,
 * and a TabHost with the seven tabs (Robolectric's, which only remembers the current tab); and logged-in new users.
 */
public class MenuHost {

	public static SlidingFragmentActivity start() {
		SlidingFragmentActivity host = Robolectric.buildActivity(SlidingFragmentActivity.class).setup().get();
		host.getSlidingMenu().setSecondaryMenu(R.layout.right_menu_layout);
		RightFragment menu = new RightFragment(host);
		host.getSupportFragmentManager().beginTransaction().replace(R.id.rightMenu, menu).commitNow();
		TabHost tabs = new TabHost(host);
		for (String tag : new String[] { "StoreSquare", "MyStore", "CollectStore", "MyOrder", "Share", "Recommendation",
				"Setting" }) {
			tabs.addTab(tabs.newTabSpec(tag).setIndicator(tag).setContent(new Intent()));
		}
		AppFlag.setRightFragment(menu);
		AppFlag.setSlidingMenu(host.getSlidingMenu());
		AppFlag.setTabHost(tabs);
		return host;
	}

	/** A new buyer with this nickname, logged in. */
	public static Store.User logInNewUser(String nick) throws Exception {
		Store store = TestServer.get().store;
		Store.User u = new Store.User();
		u.uid = store.newId();
		u.phone = "139" + String.format("%08d", Integer.parseInt(u.uid));
		u.password = "123456";
		u.nick = nick;
		u.isseller = "0";
		store.users.put(u.uid, u);
		TestServer.logIn(RuntimeEnvironment.getApplication(), u.uid);
		return u;
	}
}
