/*
 * Stand-in for the crop screen library, which no registry here serves: with no user to drag a
 * frame, it crops the picture at IMAGE_PATH to the largest centred ASPECT_X:ASPECT_Y area, writes
 * it back to that path and returns RESULT_OK with IMAGE_PATH; a picture it can't read or write
 * gives RESULT_CANCELED.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

	public static final String IMAGE_PATH = "image-path";
	public static final String SCALE = "scale";
	public static final String ASPECT_X = "aspectX";
	public static final String ASPECT_Y = "aspectY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		String path = getIntent().getStringExtra(IMAGE_PATH);
		Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
		if (picture != null) {
			// SCALE is never read here, and the crop is fixed and centred, where the real screen
			// lets the user move and size the frame.
			int aspectX = getIntent().getIntExtra(ASPECT_X, 1);
			int aspectY = getIntent().getIntExtra(ASPECT_Y, 1);
			int width = Math.min(picture.getWidth(), picture.getHeight() * aspectX / aspectY);
			int height = width * aspectY / aspectX;
			Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
					(picture.getHeight() - height) / 2, width, height);
			try {
				FileOutputStream out = new FileOutputStream(path);
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
			} catch (IOException e) {
				setResult(RESULT_CANCELED);
			}
		}
		finish();
	}
}
