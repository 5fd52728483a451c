/*
 * Resolves the manifest's launcher entries through the package manager and starts each named
 * activity with the launcher intent. Each screen is then checked for its start state, placeholder
 * avatars and a hidden result panel, and its full window is saved as a screenshot. The screen
 * tests also use assertAvatar to check that a slot shows its placeholder, or has gone back to it.
 */
package com.jallabex.likedadormom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.jallabex.likedadormom.utils.ScreenshotUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host: each launcher entry of the manifest opens its screen, whose picture
 * is saved as target/NAME.jpg.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void eachLauncherEntryOpensItsScreen() throws ClassNotFoundException {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		// Exactly two entries are expected. An extra or missing entry fails here before any screen
		// is opened.
		assertEquals(2, entries.size());
		for (ResolveInfo entry : entries) {
			// asSubclass throws ClassCastException if an entry names a class that is not an
			// Activity.
			Class<? extends Activity> screen = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name)).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			assertAvatar(activity, R.id.ivDadPhoto, R.drawable.dad_avatar);
			assertAvatar(activity, R.id.ivMomPhoto, R.drawable.mom_avatar);
			if (activity instanceof ParentCheckActivity) {
				assertAvatar(activity, R.id.ivChildPhoto, R.drawable.child_avatar);
			}
			assertEquals(View.INVISIBLE, activity.findViewById(R.id.controlresult).getVisibility());
			// Integer.MAX_VALUE asks for the whole window height, which shotBitmap2 limits to the
			// view's own. If the target directory is missing, the write fails and is only logged,
			// so the test still passes.
			ScreenshotUtils.shotBitmap2(activity, "target/" + screen.getSimpleName() + ".jpg", Integer.MAX_VALUE);
		}
	}

	static void assertAvatar(Activity activity, int slot, int avatar) {
		// Drawables loaded from the same resource share one ConstantState, so equal states mean
		// the slot still shows that resource.
		assertEquals(activity.getDrawable(avatar).getConstantState(),
				((ImageView) activity.findViewById(slot)).getDrawable().getConstantState());
	}
}
