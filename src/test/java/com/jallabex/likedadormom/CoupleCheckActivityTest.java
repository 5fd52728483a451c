/*
 * Drives CoupleCheckActivity as a user would, through the Screens helpers, against the in-process
 * face service. Photos are picked from the gallery and cropped, Detect is tapped, and then the
 * similarity figures, the spinner, the counter, reset, sharing and the menu are checked.
 * detectBoth is the common path for tests that need a result on screen. open() starts a fresh
 * activity for every test.
 */
package com.jallabex.likedadormom;

import static com.jallabex.likedadormom.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jallabex.likedadormom.utils.PrefStore;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CoupleCheckActivityTest {

	private CoupleCheckActivity screen;

	@Before
	public void open() {
		screen = start(CoupleCheckActivity.class);
	}

	private void detectBoth() throws InterruptedException {
		pickFromGallery(screen, R.id.ivDadPhoto, photo(1));
		pickFromGallery(screen, R.id.ivMomPhoto, photo(2));
		click(screen, R.id.detect);
		// Detection answers arrive from FaceDetect's worker thread, so the test keeps running the
		// main looper until the result panel appears.
		await(() -> screen.findViewById(R.id.controlresult).getVisibility() == View.VISIBLE);
	}

	@Test
	public void galleryPhotoIsCroppedIntoItsSlot() {
		pickFromGallery(screen, R.id.ivMomPhoto, photo(1));
		assertPhotoIn(screen, R.id.ivMomPhoto);
		StartTest.assertAvatar(screen, R.id.ivDadPhoto, R.drawable.dad_avatar);
	}

	@Test
	public void cameraWithoutCameraSaysSo() {
		// With the camera feature switched off, choosing Camera must show a toast instead of
		// starting a capture.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		choose(screen, R.id.ivDadPhoto, R.id.tvCamera);
		assertEquals("Camera is not detected!", toast());
	}

	@Test
	public void detectShowsTheComparison() throws InterruptedException {
		detectBoth();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The pattern allows 0% to 99% only, so it also shows that the two different seeds did not
		// score as the same picture.
		assertTrue(text(screen, R.id.tvPercent).matches("\\d{1,2}%"));
		assertTrue(text(screen, R.id.tvEye).matches("Eye: \\d+%"));
		assertTrue(text(screen, R.id.tvEyeBrow).matches("Eyebrow: \\d+%"));
		assertTrue(text(screen, R.id.tvMouth).matches("Mouth: \\d+%"));
		assertTrue(text(screen, R.id.tvNose).matches("Nose: \\d+%"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tvNose).getVisibility());
		// The stored count grows by one for each photo detected: two here, and three on the parent
		// screen.
		assertEquals(2, PrefStore.loadNumberCheckedTime(screen));
	}

	@Test
	public void spinnerStaysUntilTheComparisonIsShown() throws Exception {
		// The screen's own handler is read before hold replaces it, so the test can still hand
		// messages to it.
		Handler screenHandler = handler(screen);
		List<Message> held = hold(screen);
		pickFromGallery(screen, R.id.ivDadPhoto, photo(1));
		pickFromGallery(screen, R.id.ivMomPhoto, photo(2));
		click(screen, R.id.detect);
		// Both detection answers are held. Handing on only the first must leave the spinner
		// showing while the other answer is still missing.
		await(() -> held.size() == 2);
		screenHandler.handleMessage(held.get(0));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		screenHandler.handleMessage(held.get(1));
		await(() -> screen.findViewById(R.id.controlresult).getVisibility() == View.VISIBLE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void detectNeedsBothPhotos() {
		pickFromGallery(screen, R.id.ivDadPhoto, photo(1));
		click(screen, R.id.detect);
		assertEquals(screen.getString(R.string.select_img_empty), toast());
	}

	@Test
	public void photoWithoutFaceGivesNoResult() throws InterruptedException {
		pickFromGallery(screen, R.id.ivDadPhoto, faceless());
		pickFromGallery(screen, R.id.ivMomPhoto, photo(2));
		click(screen, R.id.detect);
		// The test waits on the counter instead of the panel, because with a faceless photo the
		// panel never appears. The count still reaches 2 because the faceless photo was sent too.
		await(() -> PrefStore.loadNumberCheckedTime(screen) == 2);
		assertEquals(screen.getString(R.string.common_error), toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// INVISIBLE is also the state of a freshly started screen, as StartTest checks.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.controlresult).getVisibility());
	}

	@Test
	public void errorsChooseTheirToasts() throws Exception {
		assertErrorToasts(screen);
	}

	@Test
	public void resetClearsTheResult() throws InterruptedException {
		detectBoth();
		click(screen, R.id.reset);
		StartTest.assertAvatar(screen, R.id.ivDadPhoto, R.drawable.dad_avatar);
		StartTest.assertAvatar(screen, R.id.ivMomPhoto, R.drawable.mom_avatar);
		// Reset must put back the placeholder percentage and hide the component figures. The
		// Detect click below shows that the picked photos were forgotten as well.
		assertEquals("?%", text(screen, R.id.tvPercent));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.controlresult).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.tvEye).getVisibility());
		click(screen, R.id.detect);
		assertEquals(screen.getString(R.string.select_img_empty), toast());
	}

	@Test
	public void shareSendsTheScreen() throws InterruptedException {
		detectBoth();
		assertShared(screen);
	}

	@Test
	public void menuOpensTheStoreAndUpFinishes() {
		assertStoreAndUp(screen);
	}
}
