/*
 * Rounds a bitmap's corners by drawing a rounded rectangle as a mask and then drawing the picture
 * through it.
 */
package com.jallabex.likedadormom.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class ImageHelper {

	/**
	 * Returns a copy of the bitmap whose corners are rounded with the given radius in pixels; the
	 * area outside the corners is transparent.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		// ARGB_8888 gives the output an alpha channel, so the corners can be fully transparent
		// even when the source has no alpha.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), pixels, pixels, paint);
		// SRC_IN keeps source pixels only where the mask has already drawn and takes the mask's
		// alpha. The picture shows inside the rounded rectangle and nothing shows outside it,
		// while anti-aliasing gives the corner edges partial alpha.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
