/*
 * Drives ParentCheckActivity, which compares a child's photo with each parent, through the Screens
 * helpers and the in-process face service. Because the child and dad share a seed, dad's figures
 * are exact while mom's must lie strictly between 0% and 100%. That lets the tests tell the two
 * comparisons apart and catch a figure shown in the wrong parent's slot. Other tests hold back and
 * reorder the screen's Handler messages, run Detect again after a missing face, and send a camera
 * capture through InternalStorageContentProvider.
 */
package com.jallabex.likedadormom;

import static com.jallabex.likedadormom.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import com.facepp.error.FaceppParseException;
import com.jallabex.likedadormom.utils.PrefStore;

import java.io.OutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParentCheckActivityTest {

	private ParentCheckActivity screen;

	@Before
	public void open() {
		screen = start(ParentCheckActivity.class);
	}

	/** The child has dad's photo, so dad's figures are all 100%. */
	private void pickAll() {
		pickFromGallery(screen, R.id.ivDadPhoto, photo(1));
		pickFromGallery(screen, R.id.ivMomPhoto, photo(2));
		pickFromGallery(screen, R.id.ivChildPhoto, photo(1));
	}

	private void detectAll() throws InterruptedException {
		pickAll();
		click(screen, R.id.detect);
		await(() -> screen.findViewById(R.id.controlresult).getVisibility() == View.VISIBLE);
	}

	private void assertOwnFigures() {
		assertEquals("100%", text(screen, R.id.tvDadPercent));
		assertEquals("Eye: 100%", text(screen, R.id.tvEyeDad));
		assertEquals("Nose: 100%", text(screen, R.id.tvNoseDad));
		// [1-9]\d?% rules out both 0% and 100%. Mom's figures can therefore be neither a copy of
		// dad's nor an empty result.
		assertTrue(text(screen, R.id.tvMomPercent).matches("[1-9]\\d?%"));
		assertTrue(text(screen, R.id.tvEyeMom).matches("Eye: [1-9]\\d?%"));
		assertTrue(text(screen, R.id.tvEyeBrowMom).matches("Eyebrow: [1-9]\\d?%"));
		assertTrue(text(screen, R.id.tvMouthMom).matches("Mouth: [1-9]\\d?%"));
		assertTrue(text(screen, R.id.tvNoseMom).matches("Nose: [1-9]\\d?%"));
	}

	@Test
	public void cameraPhotoThroughTheProviderIsCroppedIntoItsSlot() throws Exception {
		// The camera is reported as present, so choosing Camera starts a capture intent instead of
		// showing a toast.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		choose(screen, R.id.ivChildPhoto, R.id.tvCamera);
		Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// A cancelled capture must keep the placeholder and start no crop screen. If it did start
		// one, the next started activity read below would be that crop instead of the second
		// capture.
		shadowOf(screen).receiveResult(capture, Activity.RESULT_CANCELED, null);
		StartTest.assertAvatar(screen, R.id.ivChildPhoto, R.drawable.child_avatar);

		choose(screen, R.id.ivChildPhoto, R.id.tvCamera);
		capture = shadowOf(screen).getNextStartedActivityForResult().intent;
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The capture must write into the provider's file. The test therefore writes a JPEG
		// through that same URI, as a camera app would, before reporting RESULT_OK.
		assertEquals(InternalStorageContentProvider.CONTENT_URI, output);
		try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
			out.write(jpeg(photo(3)));
		}
		shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
		crop(screen);
		assertPhotoIn(screen, R.id.ivChildPhoto);
	}

	@Test
	public void detectComparesTheChildWithEachParent() throws InterruptedException {
		detectAll();
		assertOwnFigures();
		// Three photos were detected, so three are counted.
		assertEquals(3, PrefStore.loadNumberCheckedTime(screen));
	}

	@Test
	public void eachComparisonStartsOnceWhateverTheOrder() throws Exception {
		Handler screenHandler = handler(screen);
		List<Message> held = hold(screen);
		pickAll();
		click(screen, R.id.detect);
		// Three detection messages are expected, one per photo.
		await(() -> held.size() == 3);
		// The messages are handed on for dad, child and mom in that order, taking arg1 as the
		// person each belongs to. This checks that the comparisons still start once each when the
		// child's detection is not the last to answer.
		for (int person : new int[] { 1, 3, 2 }) {
			for (Message message : held) {
				if (message.arg1 == person) {
					screenHandler.handleMessage(message);
				}
			}
		}
		await(() -> screen.findViewById(R.id.controlresult).getVisibility() == View.VISIBLE);
		assertOwnFigures();
	}

	/** A run with a faceless dad compares only mom; Detect again must not count the old comparison. */
	@Test
	public void detectAgainAfterAMissingFaceStartsClean() throws Exception {
		pickFromGallery(screen, R.id.ivDadPhoto, faceless());
		pickFromGallery(screen, R.id.ivMomPhoto, photo(2));
		pickFromGallery(screen, R.id.ivChildPhoto, photo(1));
		click(screen, R.id.detect);
		// The first run sends all three photos to detection but can compare only mom, because dad
		// has no face. The second click adds three more to the count, 6 in all.
		await(() -> PrefStore.loadNumberCheckedTime(screen) == 3);
		click(screen, R.id.detect);
		await(() -> PrefStore.loadNumberCheckedTime(screen) == 6);
		final boolean[] answered = { false };
		// FaceDetect runs one call at a time, in order. Once this comparison answers, every
		// request queued before it has answered too, and the empty ids always fail in the
		// in-process service.
		FaceDetect.compareFaces("", "", new FaceDetect.CallBack() {
			@Override
			public void success(JSONObject result) {
			}

			@Override
			public void error(FaceppParseException exception) {
				answered[0] = true;
			}
		});
		await(() -> answered[0]);
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.controlresult).getVisibility());
		// Mom's comparison succeeded in both runs, yet her slot must still read ?%, because no
		// figures are shown without a full result.
		assertEquals("?%", text(screen, R.id.tvMomPercent));
	}

	@Test
	public void errorsChooseTheirToasts() throws Exception {
		assertErrorToasts(screen);
	}

	@Test
	public void resetClearsTheResult() throws InterruptedException {
		detectAll();
		click(screen, R.id.reset);
		StartTest.assertAvatar(screen, R.id.ivDadPhoto, R.drawable.dad_avatar);
		StartTest.assertAvatar(screen, R.id.ivMomPhoto, R.drawable.mom_avatar);
		StartTest.assertAvatar(screen, R.id.ivChildPhoto, R.drawable.child_avatar);
		assertEquals("?%", text(screen, R.id.tvDadPercent));
		assertEquals("?%", text(screen, R.id.tvMomPercent));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.controlresult).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.tvEyeMom).getVisibility());
		click(screen, R.id.detect);
		assertEquals(screen.getString(R.string.select_img_empty), toast());
	}

	@Test
	public void shareSendsTheScreen() throws InterruptedException {
		detectAll();
		assertShared(screen);
	}

	@Test
	public void menuOpensTheStoreAndUpFinishes() {
		assertStoreAndUp(screen);
	}
}
