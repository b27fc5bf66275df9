package com.rp.xywd.host;

import android.app.Activity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host configuration: empty shadows that let Robolectric run the real TabHost, so MainActivity's tabs start their
 * activities, and a tab's activity knows its parent, as on a phone (Robolectric's getParent() answers only what a
 * test set). Give all four in @Config(shadows = ...).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(SdkSandboxActivityAuthority.class)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	@Implements(Activity.class)
	public static class RealParent extends ShadowActivity {
		@RealObject
		private Activity activity;

		@Implementation
		@Override
		protected Activity getParent() {
			Activity set = super.getParent();
			return set != null ? set : (Activity) ReflectionHelpers.getField(activity, "mParent");
		}
	}
}
