/*
 * Shared helpers for the Robolectric screen tests. They start activities, tap views, answer the
 * photo chooser, gallery pick and crop screens with made-up results, and run the main looper while
 * FaceDetect's worker thread answers. Photos are drawn from a seed, so the same seed always gives
 * the same picture, which the in-process face service scores 100 against itself. Nearly every
 * action ends with idle(), because posted work such as FaceDetect's callbacks and dialog clicks
 * waits in the main looper until it is run.
 */
package com.jallabex.likedadormom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** What the screens' tests do as a user would: tap, pick photos, wait for the face service. */
final class Screens {

	/**
	 * Static, so every gallery pick gets a media URI that this class has not handed out before.
	 */
	private static int picked;

	static <T extends Activity> T start(Class<T> screen) {
		// setup() takes the activity through its whole start until it is visible. idle() then runs
		// anything posted along the way.
		T activity = Robolectric.buildActivity(screen).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the slot and the dialog's entry (tvCamera or tvGallery). */
	static void choose(Activity activity, int slot, int entry) {
		click(activity, slot);
		// The chooser is the latest dialog, the one the slot click above opened.
		ShadowDialog.getLatestDialog().findViewById(entry).performClick();
		idle();
	}

	/** A photo with detail: shapes of colours that the seed chooses. */
	static Bitmap photo(int seed) {
		// A Random with a fixed seed gives the same sequence on every run, so photo(1) is the same
		// bitmap each time it is made.
		Random random = new Random(seed);
		Bitmap photo = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		canvas.drawColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
		Paint paint = new Paint();
		for (int i = 0; i < 15; i++) {
			paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
			// Radii run from 10 to 49 and centres may fall anywhere, so circles can reach past the
			// edges of the 240x180 picture.
			canvas.drawCircle(random.nextInt(240), random.nextInt(180), 10 + random.nextInt(40), paint);
		}
		return photo;
	}

	/** A photo of one flat colour, in which the face service finds no face. */
	static Bitmap faceless() {
		Bitmap flat = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// Every pixel is the same, so the grey levels have no spread at all.
		flat.eraseColor(Color.GRAY);
		return flat;
	}

	static byte[] jpeg(Bitmap photo) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	/** Picks the photo for the slot from the gallery, as its content URI, and lets it be cropped. */
	static void pickFromGallery(Activity activity, int slot, Bitmap photo) {
		choose(activity, slot, R.id.tvGallery);
		// Gallery starts a chooser, and the actual pick intent is wrapped in its EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		// The counter is incremented before it is used, so the first pick gives media/1.
		Uri image = Uri.parse("content://media/external/images/media/" + ++picked);
		// The screen reads the photo from this URI through its ContentResolver, as it would from a
		// real gallery. A ByteArrayInputStream is used up after one read.
		shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(jpeg(photo)));
		// The result goes back against the chooser intent that was started, as the system would
		// deliver it.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
		crop(activity);
	}

	/** Runs the crop screen that the activity started and hands its result back. */
	static void crop(Activity activity) {
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CropImage.class.getName(), request.getComponent().getClassName());
		// Only create() runs, so the result passed back is whatever CropImage set while it was
		// being created.
		Activity crop = Robolectric.buildActivity(CropImage.class, request).create().get();
		shadowOf(activity).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		idle();
	}

	/** The slot shows a square picture with rounded, transparent corners. */
	static void assertPhotoIn(Activity activity, int slot) {
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(slot)).getDrawable()).getBitmap();
		assertEquals(shown.getWidth(), shown.getHeight());
		// A fully transparent corner and a fully opaque centre show that the rounded mask was
		// applied.
		assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
		assertEquals(255, Color.alpha(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
	}

	/** Lets the main looper run until the face service's answers have made done true. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// The loop runs at most 2000 rounds of 5 ms, about 10 s of sleeping, before the final
		// assert fails. Each round runs whatever FaceDetect has posted to the main looper since
		// the last round.
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
			Thread.sleep(5);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static Field handlerField(Activity activity) throws Exception {
		// getDeclaredField searches only the activity's own class. A handler declared in a
		// superclass gives NoSuchFieldException.
		Field field = activity.getClass().getDeclaredField("mHandler");
		field.setAccessible(true);
		return field;
	}

	static Handler handler(Activity activity) throws Exception {
		return (Handler) handlerField(activity).get(activity);
	}

	/** Keeps the detections' messages from the screen, which gets only those that the test hands on. */
	static List<Message> hold(Activity activity) throws Exception {
		final List<Message> held = new ArrayList<Message>();
		// The replacement handler also runs on the main looper, so held messages arrive just as
		// the screen's would, but none reaches the screen's own code.
		handlerField(activity).set(activity, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) makes a copy, because the looper recycles the original once
				// handleMessage returns.
				held.add(Message.obtain(msg));
			}
		});
		return held;
	}

	/** Each error message that the face service can give chooses its own toast. */
	static void assertErrorToasts(Activity activity) throws Exception {
		Handler handler = handler(activity);
		String[][] cases = {
				{ "java.net.UnknownHostException: Unable to resolve host", activity.getString(R.string.internet_message_dialog) },
				{ "connect timeout", activity.getString(R.string.timed_out) },
				{ "server too busy", activity.getString(R.string.server_busy) },
				{ "INVALID_FACE_ID: 1", activity.getString(R.string.error) } };
		for (String[] error : cases) {
			// Each case goes straight to the screen's handler as what 1, with the error text as
			// obj. The latest toast must then be the string that text picks.
			handler.handleMessage(Message.obtain(handler, 1, error[0]));
			assertEquals(error[1], toast());
		}
	}

	/** likeApp opens the store app, or the web store page when no app takes market://; Up finishes. */
	static void assertStoreAndUp(Activity activity) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		shadowOf(activity.getApplication()).checkActivities(true);
		String details = "details?id=" + activity.getPackageName();
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + details)), app("browser"));
		activity.onOptionsItemSelected(menu.findItem(R.id.likeApp));
		assertEquals("http://play.google.com/store/apps/" + details, shadowOf(activity).getNextStartedActivity().getDataString());
		packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + details)), app("store"));
		activity.onOptionsItemSelected(menu.findItem(R.id.likeApp));
		assertEquals("market://" + details, shadowOf(activity).getNextStartedActivity().getDataString());
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(activity.isFinishing());
	}

	private static ResolveInfo app(String name) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = name;
		info.activityInfo.name = name + ".Main";
		return info;
	}

	/** Share sends a chooser over ACTION_SEND with a JPEG of the screen, the store link and the subject. */
	static void assertShared(Activity activity) {
		click(activity, R.id.share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(" CHECK YOURS NOW!! http://play.google.com/store/apps/details?id=com.jallabex.likedadormom",
				send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Like Dad or Mom?", send.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri shot = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// A file URI of the screenshot. Decoding it below shows that the JPEG was actually
		// written.
		assertEquals("file", shot.getScheme());
		Bitmap picture = BitmapFactory.decodeFile(shot.getPath());
		// Only the width is compared with the window.
		assertEquals(activity.getWindow().getDecorView().getWidth(), picture.getWidth());
	}
}
