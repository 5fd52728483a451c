/*
 * Builds a fresh screenshot path and renders an activity's whole window, cut to a height, into a
 * JPEG at a path.
 */
package com.jallabex.likedadormom.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotUtils {

	/**
	 * A new file name on external storage, where the app that the screenshot is shared with can
	 * read it.
	 */
	public static String getshotFilePath() {
		// The millisecond timestamp keeps file names apart between calls. Two calls within the
		// same millisecond give the same path, and the second file overwrites the first.
		return new File(Environment.getExternalStorageDirectory(),
				"likedadormom_" + System.currentTimeMillis() + ".jpg").getPath();
	}

	/**
	 * Draws the activity's window into a bitmap, keeps its top height pixels (at most the window's
	 * own height) and saves them as a JPEG at path.
	 */
	public static void shotBitmap2(Activity activity, String path, int height) {
		View view = activity.getWindow().getDecorView();
		// Math.min keeps the bitmap inside the view, so callers may pass Integer.MAX_VALUE to get
		// the whole window. A view that has not been laid out has width 0, and createBitmap throws
		// for it.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), Math.min(height, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			// A failed write is only logged. The caller gets no signal, and the file may be
			// missing or partial.
			SmartLog.e("ScreenshotUtils", e.getMessage());
		}
	}
}
